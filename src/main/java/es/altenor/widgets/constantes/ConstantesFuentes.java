/*
 * String constants for fonts: names such as "teclasRapidasFont" that identify font entries, the
 * family names Helvetica, Arial, Tahoma, Lucida Console, Futura and Sans, and three default
 * families built from those names.
 */
package es.altenor.widgets.constantes;

/**
 * Clase con constantes de fuentes
 * 
 * 
 * 
 */
public class ConstantesFuentes {

    public static final String			strTeclasRapidasFont				= "teclasRapidasFont";
    public static final String			strTreeItemFont						= "treeItemFont";

    public static final String			strAplicacionFont					= "fuenteAplicacion";
    public static final String			strAplicacionFontBold				= "fuenteAplicacionBold";
    public static final String			strAparienciaFont					= "fuenteApariencia";

    public static final String			strFuenteHelvetica					= "Helvetica";
    public static final String			strFuenteArial						= "Arial";
    public static final String			strFuenteTahoma						= "Tahoma";
    public static final String			strFuenteLucida						= "Lucida Console";
    public static final String			strFuenteFutura						= "Futura";
    public static final String			STR_FUENTE_SANS						= "Sans";

    /**
     * The defaults point at the family constants rather than repeating the strings, so changing a
     * family constant also changes any default built on it: Tahoma plain, Futura for the MAC
     * variant and Sans for the LINUX variant.
     */
    public static final String			FAMILIA_FUENTE_DEFECTO				= strFuenteTahoma;
    public static final String			FAMILIA_FUENTE_DEFECTO_MAC			= strFuenteFutura;
    public static final String			FAMILIA_FUENTE_DEFECTO_LINUX	  = ConstantesFuentes.STR_FUENTE_SANS;

}
