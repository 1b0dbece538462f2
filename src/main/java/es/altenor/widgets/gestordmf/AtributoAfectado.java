package es.altenor.widgets.gestordmf;

import es.altenor.widgets.generador.traductores.elementos.DatosMenu;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuCarpeta;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuOpcion;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuPrincipal;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosTextoFijo;
import es.altenor.widgets.generador.traductores.elementos.DatosTextosFijos;

/**
 * Descripción: Paquete de definiciones, aquí se listan todos los atributos posibles y que pueden sufrir modificaciones
 * 
 */
public enum AtributoAfectado
	{
		/**
		 * Each constant belongs to one kind of node, and afectaDatos holds that mapping. A new
		 * constant needs a case there, or it never affects any node.
		 */
		TEXTOS_FIJOS_APLICACION,
		TEXTOS_FIJOS_IDIOMA,
		TEXTOS_FIJOS_COD_IDIOMA,
		TEXTO_FIJO_ID,
		TEXTO_FIJO_VALOR,
		TEXTO_FIJO_MACRO,
		MENU_PRINCIPAL_NOMBRE,
		MENU_CARPETA_OPCION_POR_DEFECTO,
		MENU_OPCION_OPCION,
		MENU_NOMBRE,
		MENU_MARCA_ENLACE,
		MENU_NOMBRE_IMAGEN,
		MENU_ACCESO_RAPIDO,
		MENU_ID_IMAGEN,
		MENU_IMAGEN_16,
		MENU_IMAGEN_128,
		MENU_SUB_MENUS;
		
	/**
	 * Permite determinar si el atributo concreto afecta a los datos pasados.
	 * 
	 * @param datos Objeto de datos a comprobar, puede ser de menú, carpeta, textosfijos...
	 * @return true o false dependiendo si el atributo afecta.
	 * 
	 */
	public boolean afectaDatos(DatosNodo datos)
		{
		boolean afecta = false;
		
		// A null node is never affected, because instanceof is false for null. MENU_SUB_MENUS is
		// the only attribute checked against two node classes: folders and the main menu.
		switch (this)
			{
			case TEXTOS_FIJOS_APLICACION: 
			case TEXTOS_FIJOS_IDIOMA: 
			case TEXTOS_FIJOS_COD_IDIOMA: 
				if (datos instanceof DatosTextosFijos == true) 
					{afecta = true;} break;
			case TEXTO_FIJO_ID: 
			case TEXTO_FIJO_VALOR: 
			case TEXTO_FIJO_MACRO:
				if (datos instanceof DatosTextoFijo == true) 
					{afecta = true;} break;
			case MENU_CARPETA_OPCION_POR_DEFECTO: 
				if (datos instanceof DatosMenuCarpeta == true) 
					{afecta = true;} break;
			case MENU_OPCION_OPCION: 
				if (datos instanceof DatosMenuOpcion == true) 
					{afecta = true;} break;
			case MENU_PRINCIPAL_NOMBRE: 
				if (datos instanceof DatosMenuPrincipal == true) 
					{afecta = true;} break;
			case MENU_NOMBRE: 
			case MENU_MARCA_ENLACE: 
			case MENU_NOMBRE_IMAGEN: 
			case MENU_ACCESO_RAPIDO: 
			case MENU_ID_IMAGEN: 
			case MENU_IMAGEN_128: 
			case MENU_IMAGEN_16: 
				if (datos instanceof DatosMenu == true) 
					{afecta = true;} break;
			case MENU_SUB_MENUS:	
				if (datos instanceof DatosMenuCarpeta == true || datos instanceof DatosMenuPrincipal == true) 
					{afecta = true;} break;
			}
		return afecta;
		}
	}
