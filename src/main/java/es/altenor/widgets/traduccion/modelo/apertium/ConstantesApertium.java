/*
 * Holds the endpoint addresses and query-string fragments for requests to the Apertium translation
 * service. There are two variants: a keyed service using key, langpair and q, and an internal one
 * using direction, mark and textbox.
 */
package es.altenor.widgets.traduccion.modelo.apertium;

import es.altenor.widgets.resources.ResourceManager;

public class ConstantesApertium {
		
	/**
	 * Definicion de constantes para interactuar con el servicio Apertium
	 */
	public static final String STR_SERVICIO = ResourceManager.getConfigProperty("urlServicioApertium", "generador.properties");
	public static final String STR_RESPUESTA = "responseData";
	public static final String STR_TRADUCCION = "translatedText";
	public static final String STR_CLAVE = "key=";
	public static final String STR_IDIOMAS = "&langpair=";
	public static final String STR_TEXTO = "&q=";
	public static final String STR_ENCODING = "UTF-8";
	
	/**
	 * Both service URLs are static final, so each is read from generador.properties once, when the
	 * class loads.
	 */
	public static final String STR_SERVICIO_ALTENOR = ResourceManager.getConfigProperty("urlServicioApertiumInterno", "generador.properties");
	public static final String STR_IDIOMAS_ALTENOR = "direction=";
	public static final String STR_TEXTO_ALTENOR = "&textbox=";
	public static final String STR_MARCA_ALTENOR = "&mark=1";
}
