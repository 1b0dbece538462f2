package es.altenor.widgets.generador.estructuras;

/**
 * Holds eight key ids at fixed indexes that match the getter/setter pairs below.
 */
public class MovimientosTeclas {
	
	/**
	 * Tamaño del array de teclas mapeadas para saltar de un control a otro.
	 */
	public static final int TAM_ARRAY_TECLAS = 8;
	
	/**
	 * Array para las teclas de movimientos. 
	 * 0 -> arriba
	 * 1 -> abajo
	 * 2 -> derecha
	 * 3 -> izquierda
	 * 4 -> inicio
	 * 5 -> fin
	 * 6 -> anterior
	 * 7 -> siguiente
	 * 
	 * El valor por defecto es -99.
	 */
	private int [] teclasId = new int [TAM_ARRAY_TECLAS]; 
	
	public MovimientosTeclas () {
		// establecer los valores por defecto como -99
		for (int i=0; i<TAM_ARRAY_TECLAS; i++) {
			teclasId [i] = -99;
		}
	}
	
	public int getKeyUp () {
		return teclasId [0];
	}
	
	public int getKeyDown () {
		return teclasId [1];
	}
	
	public int getKeyRight () {
		return teclasId [2];
	}
	
	public int getKeyLeft () {
		return teclasId [3];
	}
	
	public int getKeyBegin () {
		return teclasId [4];
	}
	
	public int getKeyEnd () {
		return teclasId [5];
	}
	
	public int getKeyPrevious () {
		return teclasId [6];
	}
	
	public int getKeyNext () {
		return teclasId [7];
	}

	
	public void setKeyUp (int valor) {
		teclasId [0] = valor;
	}
	
	public void setKeyDown (int valor) {
		teclasId [1] = valor;
	}
	
	public void setKeyRight (int valor) {
		teclasId [2] = valor;
	}
	
	public void setKeyLeft (int valor) {
		teclasId [3] = valor;
	}
	
	public void setKeyBegin (int valor) {
		teclasId [4] = valor;
	}
	
	public void setKeyEnd (int valor) {
		teclasId [5] = valor;
	}
	
	public void setKeyPrevious (int valor) {
		teclasId [6] = valor;
	}
	
	public void setKeyNext (int valor) {
		teclasId [7] = valor;
	}
	
	/**
	 * Returns the internal array itself, so writes through it change the bindings directly.
	 */
	public int [] getTeclas () {
		return teclasId;
	}
	
	public void setTeclas (int [] teclas) {
		// An array of any other length is ignored without error, and null throws. An accepted
		// array is stored as is, so the caller still shares it.
		if (teclas.length == TAM_ARRAY_TECLAS) {
			this.teclasId = teclas;
		}
	}

}
