/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 */
package es.altenor.gestordmf.estructuras;

import es.altenor.gestordmf.enums.OrigenModificacion;
import es.altenor.gestordmf.enums.TipoModificacion;

/**
 * Cambio de un documento entre dos versiones de un multifichero.
 */
public class Modificacion {

	private final String id;
	private TipoModificacion tipo;
	private final String md5;
	private OrigenModificacion origen = null;
	private boolean confirmada = false;
	private String estado = null;

	public Modificacion(String id, TipoModificacion tipo, String md5) {
		this.id = id;
		this.tipo = tipo;
		this.md5 = md5;
	}

	public String getId() {
		return id;
	}

	public String getMd5() {
		return md5;
	}

	public TipoModificacion getTipo() {
		return tipo;
	}

	public void setTipo(TipoModificacion tipo) {
		this.tipo = tipo;
	}

	public OrigenModificacion getOrigen() {
		return origen;
	}

	public void setOrigen(OrigenModificacion origen) {
		this.origen = origen;
	}

	public boolean getConfirmada() {
		return confirmada;
	}

	public void setConfirmada(boolean confirmada) {
		this.confirmada = confirmada;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}
}
