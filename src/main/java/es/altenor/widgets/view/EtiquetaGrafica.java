package es.altenor.widgets.view;

/**
 * Clase que guarda la información de una etiqueta para 
 * poder dibujarla en el canvas de la hoja de etiquetas
 *
 */
class EtiquetaGrafica{	
	/**
	 * Position and size in sheet coordinates, without the drawing margin that HojaEtiquetas adds.
	 */
	int x;
	int y;
	int ancho;
	int alto;
	/**
	 * Número de la etiqueta
	 */
	int numero;
	
	public EtiquetaGrafica(int x, int y, int ancho, int alto, int numero) {
		super();
		this.x = x;
		this.y = y;
		this.ancho = ancho;
		this.alto = alto;
		this.numero = numero;
	}
	
	/**
	 * Devuelve si el par de coordenadas se corresponde con una zona de la etiqueta
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean perteneceSeleccion(int x, int y){
		return perteneceX(x) && perteneceY(y);
	}

	private boolean perteneceX(int puntoX){
		// Both bounds are strict and shifted by the margin: with x=0 and ancho=50 only 11..59 hit,
		// so a click on a border line selects nothing.
		if (puntoX > this.x+HojaEtiquetas.MARGEN_VISUALIZACION && puntoX < this.x + this.ancho+HojaEtiquetas.MARGEN_VISUALIZACION){
			return true;
		}
		return false;
	}

	private boolean perteneceY(int puntoY){
		if (puntoY > this.y+HojaEtiquetas.MARGEN_VISUALIZACION && puntoY < this.y + this.alto+HojaEtiquetas.MARGEN_VISUALIZACION){
			return true;
		}
		return false;
	}
}
