package es.altenor.widgets.traduccion.modelo.apertium;

/**
 * Query fragments for the two translation endpoints. Fragments starting with "&" must follow an
 * earlier parameter, as the order used in Traducir does.
 */
public class ConstantesApertium {
		
	/**
	 * Definicion de constantes para interactuar con el servicio Apertium
	 */
	public static final String STR_SERVICIO = "http://api.apertium.org/json/translate?";
	public static final String STR_RESPUESTA = "responseData";
	public static final String STR_TRADUCCION = "translatedText";
	public static final String STR_CLAVE = "key=";
	public static final String STR_IDIOMAS = "&langpair=";
	public static final String STR_TEXTO = "&q=";
	public static final String STR_ENCODING = "UTF-8";
	
	public static final String STR_SERVICIO_ALTENOR = "http://apertium.translator.example/translatetext.php?";
	public static final String STR_IDIOMAS_ALTENOR = "direction=";
	public static final String STR_TEXTO_ALTENOR = "&textbox=";
	public static final String STR_MARCA_ALTENOR = "&mark=1";
}
