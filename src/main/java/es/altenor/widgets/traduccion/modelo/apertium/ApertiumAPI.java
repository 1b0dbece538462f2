package es.altenor.widgets.traduccion.modelo.apertium;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Acceso al servicio de traduccion Apertium: clave, tiempo de espera y lectura de la respuesta JSON.
 */
public abstract class ApertiumAPI {

	/** Clave del servicio externo */
	protected static String apiClave;
	/** Tiempo de espera de conexion y lectura en milisegundos */
	private static int timeout = 0;

	/**
	 * Establece la clave del servicio externo
	 * @param clave clave del servicio
	 */
	public static void setClave(String clave) {
		apiClave = clave;
	}

	/**
	 * Establece el tiempo de espera de las conexiones
	 * @param timeout milisegundos
	 */
	public static void setTimeout(int timeout) {
		ApertiumAPI.timeout = timeout;
	}

	/**
	 * Realiza la peticion GET y devuelve el texto traducido de la respuesta JSON
	 * @param url direccion completa de la peticion
	 * @param nodoRespuesta objeto JSON que contiene la traduccion
	 * @param nodoTraduccion campo con el texto traducido
	 * @param interno servidor interno o externo (ambos responden igual)
	 * @return texto traducido
	 * @throws Exception si el servicio no responde correctamente
	 */
	protected static String recibirRespuesta(URL url, String nodoRespuesta, String nodoTraduccion, boolean interno) throws Exception {
		HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
		conexion.setConnectTimeout(timeout);
		conexion.setReadTimeout(timeout);
		if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("HTTP " + conexion.getResponseCode());
		try (InputStream is = conexion.getInputStream()) {
			return new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(nodoRespuesta).getString(nodoTraduccion);
		}
	}
}
