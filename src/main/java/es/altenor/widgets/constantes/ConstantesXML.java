package es.altenor.widgets.constantes;

/**
 * Constantes genericas que se utilizan para tratar con XML
 * 
 *
 */
public class ConstantesXML {
    /** La constante VERSION_XML. */
    public static final String  VERSION_XML       = "1.0";
    /** La constante CODIFICACION_XML. */
    public static final String  CODIFICACION_XML  = "UTF-8"; 
}
