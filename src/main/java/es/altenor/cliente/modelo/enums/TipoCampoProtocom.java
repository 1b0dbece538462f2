/*
 * Sorts field types into date, number, boolean or text groups and maps each group to the search
 * conditions that getCondiciones offers for it.
 */
package es.altenor.cliente.modelo.enums;

/**
 * Enum con los tipos de campo de Protocom.
 * 
 */
public enum TipoCampoProtocom {

	DSTRING, DCHAR, DUCHAR, DSHORT, DUSHORT, DINT, DUNSIGNED, DDOUBLE, DFLOAT, DBOOL, DFECHA, DFECHAHORA, DBINDATA;

	public boolean esFecha() {
		boolean isFecha = false;
		switch (this) {
			case DFECHA:
			case DFECHAHORA:
				isFecha = true;
				break;
			default:
				break;
		}
		return isFecha;
	}

	/**
	 * Only DDOUBLE, DFLOAT and DINT count as numbers, so DSHORT, DUSHORT, DUNSIGNED and DCHAR
	 * return false here.
	 */
	public boolean esNumero() {
		boolean isNumero = false;
		switch (this) {
			case DDOUBLE:
			case DFLOAT:
			case DINT:
				isNumero = true;
				break;
			default:
				break;
		}
		return isNumero;
	}

	public boolean esCadena() {
		boolean isString = false;
		if (this == TipoCampoProtocom.DSTRING) {
			isString = true;
		}
		return isString;
	}

	public boolean esBoolean() {
		boolean isBoolean = false;
		if (this == TipoCampoProtocom.DBOOL) {
			isBoolean = true;
		}
		return isBoolean;
	}

	/**
	 * The checks run date, then number, then boolean; any type matching none of them, such as
	 * DSHORT or DBINDATA, gets the text conditions.
	 */
	public TipoCondicionBusqueda[] getCondiciones() {
		if (this.esFecha()) {
			return TipoCondicionBusqueda.getCondicionesFecha();
		} else if (this.esNumero()) {
			return TipoCondicionBusqueda.getCondicionesNumero();
		} else if (this.esBoolean()) {
			return TipoCondicionBusqueda.getCondicionesBoolean();
		} else {
			return TipoCondicionBusqueda.getCondicionesCadena();
		}
	}
}
