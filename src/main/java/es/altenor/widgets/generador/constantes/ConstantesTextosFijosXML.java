package es.altenor.widgets.generador.constantes;

/**
 * Constantes de ficheros DMF para tratamiento de los textos fijos en pantalla
 */
public interface ConstantesTextosFijosXML {
	
	/**
	 * TAGs de primer nivel en los DMF de textos fijos
	 */
	String TAG_TEXTOS_FIJOS          = "textosFijos";
	
	/**
	 * TAGs de segundo nivel en los DMF de textos fijos
	 */
	String TAG_TEXTO                 = "texto";
	
	/**
	 * Atributos de primer nivel en los DMF 
	 */
	String ATR_APLICACION            = "aplicacion";
	String ATR_IDIOMA                = "idioma";
	String ATR_COD_IDIOMA            = "codIdioma";
	
	/**
	 * Atributos de segundo nivel en los DMF
	 */
	String ATR_ID                    = "id";
	String ATR_MACRO                 = "macro";
	/**
	 * The text value attribute is "val" here but "valor" in ConstantesPantallasXML.ATR_VALOR. Use
	 * the constant of the file type being read.
	 */
	String ATR_VALOR                 = "val";

}
