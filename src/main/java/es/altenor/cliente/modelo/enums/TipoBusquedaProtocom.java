package es.altenor.cliente.modelo.enums;

/**
 * Enum con los tipos de busqueda que se pueden usar en Protocom
 *
 */
public enum TipoBusquedaProtocom {

	/**
	 * Only the constant names carry meaning here; no extra data is attached.
	 */
	ALL, ADV, VIEW, NORMAL;
}
