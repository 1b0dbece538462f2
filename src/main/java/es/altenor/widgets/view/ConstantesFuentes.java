/*
 * Shared string constants: preference keys for fonts, a set of font family names, and a default
 * family per platform, where the Mac and Linux defaults repeat the Futura and Sans names declared
 * above.
 */
package es.altenor.widgets.view;

public class ConstantesFuentes{
	public static final String strTeclasRapidasFont="teclasRapidasFont";
	/**
	 * Tipografía para los items del árbol
	 */
	public static final String strTreeItemFont="treeItemFont";
	//preferencias
	public static final String strAplicacionFont="fuenteAplicacion";		
	/**
	 * Built from the base key, so its value is "fuenteAplicacionBold".
	 */
	public static final String strAplicacionFontBold=strAplicacionFont+"Bold";		
	public static final String strAparienciaFont="fuenteApariencia";
	public static final String strFuenteHelvetica="Helvetica";
	public static final String strFuenteArial="Arial";
	public static final String strFuenteTahoma="Tahoma";
	public static final String strFuenteLucida="Lucida Console";
	public static final String strFuenteFutura="Futura";
	//linux
	public static final String STR_FUENTE_SANS = "Sans";
	/**
	 * familia de la fuente por defecto
	 */
	public static final String FAMILIA_FUENTE_DEFECTO = "Tahoma";
	public static final String FAMILIA_FUENTE_DEFECTO_MAC = "Futura";
	public static final String FAMILIA_FUENTE_DEFECTO_LINUX = "Sans";


}
