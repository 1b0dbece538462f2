/*
 * Immutable pair of a title string and an integer action id, set once by the constructor and only
 * read afterwards.
 */
package es.altenor.widgets.generador.estructuras;

public class AccionDePantalla {
	private String titulo = null;
	private int accion = -1;

	public AccionDePantalla(String titulo, int id) {
		this.titulo = titulo;
		this.accion = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public int getAccion() {
		return accion;
	}
}
