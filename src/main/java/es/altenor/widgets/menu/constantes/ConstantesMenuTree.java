package es.altenor.widgets.menu.constantes;

import java.util.HashMap;

/**
 *@description  Constante para la clase MenuTreeTable
 */
public class ConstantesMenuTree
{

	/**
	 *  Identificador para el menu
	 */
	public static final String strMenu = "Menu";

	/**
	 *  Identificador para el menu rapido
	 */
	public static final String strmenuRapido = "menuRapido";

	/**
	 *  Indica si se muestra el arbol
	 */
	public static final String strMuestraTree = "muestraTree";
	
	/**
	 *  Constante del mapa entre las opciones de los botones rapidos
	 */
	public static final String strMapaOpcion = "mapaOpcion";

	/**
	 *  Constante para una de las teclas asociadas
	 */
	public static final String strTecla = "tecla";

	/**
	 *  Identificador para Editar el tipo de menu 
	 */
	public static final String strTipoMenu = "tipoMenu";

	/**
	 *  Codigo de la tecla que contrae el menu en arbol
	 */
	public static final String strKbdContraerMenuArbol = "KBD_CONTRAER_MENU_ARBOL";
	
	/**
	 * desplazamiento para añadir los botones rapidos en caso de que el menu se genere
	 * en caso de que este menu este vacio
	 */
	public static final int desplazamiento = 9999;
	
	/**
	 * Numero maximo de elementos relacionados en la lista tree
	 */
	public static final int MAX_ELEMENTOS = 5999;
	
	/**
	 *  Codigo que contiene el numero de opcion  del menu pulsado en el menu superior
	 */
	public static HashMap<Integer, String> opcionesMenuSuperior = new HashMap<Integer, String>();


	/**
	 *  Hashmap toolBar
	 */
	public static HashMap<String, Integer> opcionesToolBar = null;

	/**
	 *  Metodo que mete los botones que no son opciones de menu
	 */
	public static void opcionesToolBar(String opcion)
	{
		// Se registra la opcion sin los puntos suspensivos
		if(ConstantesMenuTree.opcionesToolBar==null)
		{
			// The map is created lazily on the first registration, so it stays null until a button
			// registers and readers must check for null.
			ConstantesMenuTree.opcionesToolBar = new HashMap<String, Integer>();
		}
		
		String token = "...";
		// Dots and surrounding spaces are stripped so variants share one key, for example
		// "Abrir... " becomes "Abrir". Only presence matters: the value is always 0, and repeats
		// overwrite.
		opcion = opcion.replace(token,"").trim();
		ConstantesMenuTree.opcionesToolBar.put(opcion, 0);
	}
}
