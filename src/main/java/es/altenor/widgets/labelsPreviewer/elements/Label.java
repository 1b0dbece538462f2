package es.altenor.widgets.labelsPreviewer.elements;

import es.altenor.widgets.labelsPreviewer.canvas.LabelsSheet;

/**
 * Etiqueta de una hoja de etiquetas: posicion, tamaño y numero (desde 1).
 */
public class Label {

	private final int x;
	private final int y;
	private final int ancho;
	private final int alto;
	private final int numero;

	public Label(int x, int y, int ancho, int alto, int numero) {
		this.x = x;
		this.y = y;
		this.ancho = ancho;
		this.alto = alto;
		this.numero = numero;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getAncho() {
		return ancho;
	}

	public int getAlto() {
		return alto;
	}

	public int getNumero() {
		return numero;
	}

	/**
	 * Indica si el punto pulsado cae dentro de la etiqueta, tal como se dibuja desplazada por el margen de la hoja
	 */
	public boolean belongsToSelection(int px, int py) {
		int m = LabelsSheet.getMargenVisualizacion();
		return x + m < px && px < x + ancho + m && y + m < py && py < y + alto + m;
	}
}
