/*
 * String keys for the appearance XML. The txtXML constants name the file's sections with
 * underscore-separated labels. The colour constants and imagenFondo each have a value equal to the
 * constant's own name, including the spelling of fondiGridFilaImpar, so code that looks them up
 * must use these exact strings. The two font-family encoding codes are the strings "1" and "2".
 */
package es.altenor.widgets.menu.constantes;

/**
 *@description  Constantes para el tratamiento del XML de aparencias
 */
public class ConstantesTrataXMLApariencias
{
	// Etiquetas del fichero

	/**
	 *  Campos_editables
	 */
	public final static String txtXMLCamposEditables = "Campos_editables";

	/**
	 *  Constante Campos_no_editables
	 */
	public final static String txtXMLCamposNoEditables = "Campos_no_editables";

	/**
	 *  txtXMLBarraDeProgreso
	 */
	public final static String txtXMLBarraDeProgreso = "Barra_de_progreso";

	/**
	 *  Constante Filas_resaltadas
	 */
	public final static String txtXMLFilasResaltadas = "Filas_resaltadas";

	/**
	 *  Constante Filas_no_resaltadas
	 */
	public final static String txtXMLFilasNoResaltadas = "Filas_no_resaltadas";

	/**
	 *  Constante Campo_con_foco
	 */
	public final static String txtXMLCampoConFoco = "Campo_con_foco";

	/**
	 *  Constante Campo_protegido
	 */
	public final static String txtXMLCampoProtegido = "Campo_protegido";

	/**
	 *  Constante Texto_protegido
	 */
	public final static String txtXMLTextoProtegido = "Texto_protegido";

	/**
	 *  Constante Linea_menu_remarcada
	 */
	public final static String txtXMLLineaMenuRemarcada = "Linea_menu_remarcada";

	// Constantes de colores del fichero
	/**
	 *  fondoCajaTextoDisabled
	 */
	public final static String fondoCajaTextoDisabled = "fondoCajaTextoDisabled";

	/**
	 *  fondoCajaTextoEnabled
	 */
	public final static String fondoCajaTextoEnabled = "fondoCajaTextoEnabled";

	/**
	 *  fondoGridFilaPar
	 */
	public final static String fondoGridFilaPar = "fondoGridFilaPar";

	/**
	 *  fondiGridFilaImpar
	 */
	public final static String fondiGridFilaImpar = "fondiGridFilaImpar";

	/**
	 *  fondoGridFilaResaltada
	 */
	public final static String fondoGridFilaResaltada = "fondoGridFilaResaltada";

	/**
	 *  fondoGridFilaNoResaltada
	 */
	public final static String fondoGridFilaNoResaltada = "fondoGridFilaNoResaltada";

	/**
	 *  fondoCajaTextoFoco
	 */
	public final static String fondoCajaTextoFoco = "fondoCajaTextoFoco";

	/**
	 *  fondoCajaTextoProtegido
	 */
	public final static String fondoCajaTextoProtegido = "fondoCajaTextoProtegido";

	/**
	 *  colorBarraProgreso
	 */
	public final static String colorBarraProgreso = "colorBarraProgreso";

	/**
	 *  colorTextoProtegido
	 */
	public final static String colorTextoProtegido = "colorTextoProtegido";

	/**
	 *  colorFondoPantalla
	 */
	public final static String colorFondoPantalla = "colorFondoPantalla";

	/**
	 *  colorLineaMenuResaltada
	 */
	public final static String colorLineaMenuResaltada = "colorLineaMenuResaltada";

	/**
	 *  colorLineasCuadro
	 */
	public final static String colorLineasCuadro = "colorLineasCuadro";

	/**
	 *  colorLineasInternasCuadro
	 */
	public final static String colorLineasInternasCuadro = "colorLineasInternasCuadro";

	/**
	 * Colour keys for the background and the font of the dark header. Like the colour keys above,
	 * each value equals the constant's name.
	 */
	public final static String colorFondoCabeceraOscura = "colorFondoCabeceraOscura";
	public final static String colorFuenteCabeceraOscura = "colorFuenteCabeceraOscura";

	
	/**
	 * Key for a background image; it sits outside the colour group but follows the same naming
	 * pattern.
	 */
	public final static String imagenFondo = "imagenFondo";
	
	/**
	 * Encoding codes are held as strings, so compare them with equals rather than as numbers or
	 * with ==.
	 */
	public final static String strCodificacionFuenteFamiliaNormal = "1";
	public final static String strCodificacionFuenteFamiliaConCaracteres = "2";
}
