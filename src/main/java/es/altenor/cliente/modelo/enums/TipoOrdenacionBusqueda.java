package es.altenor.cliente.modelo.enums;

/**
 * Enum con los tipos de ordenacion de las consultas
 * 
 */
public enum TipoOrdenacionBusqueda {

	/**
	 * Sort direction for query results: ascending or descending.
	 */
	ASC, DESC
}
