/*
 * Shared string names for the menu XML: element tags for menus, items and images; attribute names
 * for items and images; three names for menu states (current, base, removed); and the quick-menu
 * value "Menu_rapido".
 */
package es.altenor.widgets.menu.constantes;

/**
 *@description Clase que contiene constantes para el manejo del XML de los menús
 */
public class ConstantesFicherosMenusXML
{
	public static final String strTagMenuPrincipal = "menuPrincipal";
	public static final String strTagMenuRapido = "menuRapido";
	public static final String strTagMenu = "menu";
	public static final String strTagMenuItem = "menuItem";
	public static final String strTagImagenes = "imagenes";
	public static final String strTagImagen = "imagen";
	/**
	 * From here on, the strAtributo constants name attributes; the strTag constants above name
	 * elements.
	 */
	public static final String strAtributoNombreImag = "nombreImagen";
	public static final String strAtributoNombreItem = "nombreItem";
	public static final String strAtributoColor = "color";
	public static final String strAtributoOpcion = "opcion";
	public static final String strAtributoIdImage = "idImagen";
	public static final String strAtributoDimensionImagen = "dimensionImagen";
	public static final String strAtributoAccesoRapido = "accesoRapido";
	public static final String strAtributoOpcionPorDefecto = "opcionPorDefecto";
	public static final String strAtributoCheck = "check";
	public static final String strMenuActual = "menuActual";
	public static final String strMenuBase = "menuBase";
	public static final String strMenuEliminados = "menuEliminados";
	public static final String strValorMenuRapido = "Menu_rapido";
}
