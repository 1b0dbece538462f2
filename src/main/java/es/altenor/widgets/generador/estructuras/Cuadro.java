/*
 * A frame element in the editor with a solid or dashed line style; the constructor names it after
 * its id when no name is given, places it at the given column and row, then fits its size to the
 * grid.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorFrame;

public class Cuadro extends EditorFrame {

	public enum TIPO_CUADRO {
		CONTINUO, DISCONTINUO;
	}
	
	/**
	 * Null until setTipo is called.
	 */
	private TIPO_CUADRO tipo; 

	public Cuadro(EditorArea padre, double columna, double fila,
			double ancho, double alto, String nombre, Integer id) {
		super(padre, ancho, alto, nombre, id);

		if (nombre == null)
			setName("Cuadro" + getId());

		this.setPosition(columna, fila);
		this.ajustarDimensionesACuadricula();

	}

	public TIPO_CUADRO getTipo() {
		return tipo;
	}

	public void setTipo(TIPO_CUADRO tipo) {
		this.tipo = tipo;
	}

}
