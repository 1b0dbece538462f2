package es.altenor.cliente.modelo.enums;

/**
 * Enum con los tipos de comportamiento
 *
 */
public enum TipoComportamiento {

	/**
	 * Each value maps to its list of listener types in ComportamientosGenericos.
	 */
	CONTROL, MOVIMIENTO
}
