/*
 * Search conditions, each carrying a display alias read from the Cliente text resources when the
 * enum is first loaded. Static methods group them into the sets offered for date, number, text and
 * boolean fields. Each group method builds a new array on every call, so a caller can change its
 * result without affecting other callers.
 */
package es.altenor.cliente.modelo.enums;

import es.altenor.widgets.resources.ResourceManager;

/**
 * Enum con los tipos de condiciones para las búsquedas.
 * 
 */
public enum TipoCondicionBusqueda {

	/**
	 * Each alias is looked up under the key condicion followed by the constant's name, so adding a
	 * constant needs a matching resource key.
	 */
	DATE(ResourceManager.getText("Cliente", "condicionDATE")), SINCE(ResourceManager.getText(
			"Cliente", "condicionSINCE")), UNTIL(ResourceManager.getText("Cliente",
			"condicionUNTIL")), MONTH(ResourceManager.getText("Cliente", "condicionMONTH")), YEAR(
			ResourceManager.getText("Cliente", "condicionYEAR")), GE(ResourceManager.getText(
			"Cliente", "condicionGE")), EQ(ResourceManager.getText("Cliente", "condicionEQ")), LE(
			ResourceManager.getText("Cliente", "condicionLE")), GT(ResourceManager.getText(
			"Cliente", "condicionGT")), LT(ResourceManager.getText("Cliente", "condicionLT")), PREF(
			ResourceManager.getText("Cliente", "condicionPREF")), CONT(ResourceManager.getText(
			"Cliente", "condicionCONT")), FROM(ResourceManager.getText("Cliente", "condicionFROM")), TILL(
			ResourceManager.getText("Cliente", "condicionTILL"));
	private String alias;

	private TipoCondicionBusqueda(String alias) {

		this.alias = alias;
	}

	public String getAlias() {

		return alias;
	}

	public static TipoCondicionBusqueda[] getCondicionesFecha() {

		TipoCondicionBusqueda[] condiciones = { DATE, SINCE, UNTIL, MONTH, YEAR };
		return condiciones;
	}

	public static TipoCondicionBusqueda[] getCondicionesNumero() {

		TipoCondicionBusqueda[] condiciones = { GE, EQ, LE, GT, LT };
		return condiciones;
	}

	public static TipoCondicionBusqueda[] getCondicionesCadena() {

		TipoCondicionBusqueda[] condiciones = { PREF, CONT, FROM, TILL };
		return condiciones;
	}

	public static TipoCondicionBusqueda[] getCondicionesBoolean() {

		// Booleans reuse EQ, the same constant that is also listed among the number conditions.
		TipoCondicionBusqueda[] condiciones = { EQ };
		return condiciones;
	}
}
