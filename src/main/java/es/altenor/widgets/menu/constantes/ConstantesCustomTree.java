package es.altenor.widgets.menu.constantes;

/**
 *@description  Constantes para la clase custom tree para las pantallas de las
 *@description  distintas areas de aplicaciones (utilidades y aplicaciones)
 */

public class ConstantesCustomTree
{

	/**
	 *  Valor inicial para las opciones del tree de utilidades
	 */
	public static final int VALOR_OPCION_INICAL_UTILIDADES = 1000;

	/**
	 *  Valor inicial para las opciones de aplicacione 
	 */
	public static final int VALOR_OPCION_INICIAL_APLICACIONES = 2000;
}
