package es.altenor.cliente.modelo.enums;

/**
 * Enum con los tipos de Elementos Flotantes posibles en el cliente.
 *
 */
public enum TipoElementoFlotante {

	/**
	 * Kinds of floating element that can be attached to a control.
	 */
	BOCADILLO, BARRA_HERRAMIENTAS, BOTON_CAMPO;
}
