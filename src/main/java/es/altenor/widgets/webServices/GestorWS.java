package es.altenor.widgets.webServices;

import es.altenor.widgets.resources.ResourceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase base de los gestores de servicios web: envia las peticiones al servidor cuya URL indica
 * el ajuste urlServidorWS y analiza las respuestas XML (raiz "respuesta" con el atributo "ok").
 */
public abstract class GestorWS {

	/** Texto del ultimo error, o null si la ultima peticion fue correcta */
	protected String error;

	/**
	 * Devuelve el texto del ultimo error
	 * @return mensaje de error o null
	 */
	public String getError() {
		return error;
	}

	/**
	 * Envia una peticion POST al servicio indicado y devuelve la respuesta XML
	 * @param servicio nombre del servicio (se añade a la URL del servidor)
	 * @param peticion parametros ya codificados (nombre=valor&...)
	 * @return documento de la respuesta
	 * @throws Exception si falla la conexion, el servidor responde con error o la respuesta no es XML
	 */
	protected Document realizarPeticion(String servicio, String peticion) throws Exception {
		error = null;
		String url = ResourceManager.getConfigProperty("urlServidorWS", "generador.properties").trim() + servicio;
		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		conexion.setRequestMethod("POST");
		conexion.setDoOutput(true);
		conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream os = conexion.getOutputStream()) {
			os.write(peticion.getBytes(StandardCharsets.UTF_8));
		}
		if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("HTTP " + conexion.getResponseCode() + " en " + servicio);
		try (InputStream is = conexion.getInputStream()) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		}
	}

	/**
	 * Devuelve los elementos con la etiqueta indicada de una respuesta correcta
	 * @param doc documento de la respuesta
	 * @param etiqueta nombre de los elementos buscados
	 * @return lista de nodos (vacia si no hay ninguno) o null si la respuesta es un error
	 */
	protected ArrayList<Node> obtenerListaResultados(Document doc, String etiqueta) {
		if (confirmarOperacion(doc) != null)
			return null;
		ArrayList<Node> lista = new ArrayList<Node>();
		NodeList nodos = doc.getElementsByTagName(etiqueta);
		for (int i = 0; i < nodos.getLength(); i++)
			lista.add(nodos.item(i));
		return lista;
	}

	/**
	 * Codifica un texto para enviarlo como valor de un parametro
	 * @param texto texto a codificar
	 * @return texto codificado en UTF-8
	 */
	protected String codificar(String texto) {
		return URLEncoder.encode(texto, StandardCharsets.UTF_8);
	}

	/**
	 * Comprueba si la respuesta indica que la operacion se realizo correctamente
	 * @param doc documento de la respuesta
	 * @return null si es correcta; si no, el mensaje de error (que tambien queda en error)
	 */
	protected String confirmarOperacion(Document doc) {
		Node root = doc.getFirstChild();
		if (!root.getNodeName().equals("respuesta"))
			error = ResourceManager.getText("GestorWS", "respuestaMalFormada");
		else if (root.getAttributes().getNamedItem("ok") == null || !root.getAttributes().getNamedItem("ok").getNodeValue().equals("true"))
			error = tratarError(root);
		else
			return null;
		return error;
	}

	/**
	 * Traduce el codigo de error de la respuesta a un mensaje
	 * @param root nodo raiz de la respuesta
	 * @return mensaje de error
	 */
	protected abstract String tratarError(Node root);
}
