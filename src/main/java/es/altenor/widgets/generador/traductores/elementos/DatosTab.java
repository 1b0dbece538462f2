package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNavegacion;
import es.altenor.widgets.enums.TipoNodo;

/**
 * Estructura de datos de un nodo Tab.
 */
public class DatosTab extends DatosNodo {

	private static final long serialVersionUID = 1L;	
	
	/**
	 * Both indices stay at -1 until their setters are called.
	 */
	private int campoInicial = -1; // Índice del campo inicial
	private int campoFinal = -1; // Índice del campo final
	
	// Indica si la navegación con los tabs es horizontal o vertical
	private TipoNavegacion tipoNavegacion;
	
	private String titulo = null;
	
	// Indica si el tab contiene un grid
	private boolean grid = false;

	/**
	 * The title starts as the node name and navigation as horizontal, so both have a value before
	 * any setter runs.
	 */
	public DatosTab(String nombre, int id) {
		
		super(TipoNodo.Tab, nombre, id);
		titulo = nombre;
		tipoNavegacion = TipoNavegacion.Horizontal;
	}

	/**
	 * @return the campoInicial
	 */
	public int getCampoInicial() {
		return campoInicial;
	}

	/**
	 * @param campoInicial the campoInicial to set
	 */
	public void setCampoInicial(int campoInicial) {
		this.campoInicial = campoInicial;
	}

	/**
	 * @return the campoFinal
	 */
	public int getCampoFinal() {
		return campoFinal;
	}

	/**
	 * @param campoFinal the campoFinal to set
	 */
	public void setCampoFinal(int campoFinal) {
		this.campoFinal = campoFinal;
	}

	public TipoNavegacion getTipoNavegacion() {
		return tipoNavegacion;
	}

	public void setTipoNavegacion(TipoNavegacion tipo) {
		this.tipoNavegacion = tipo;
	}

	/**
	 * False unless setGrid(true) has been called.
	 */
	public boolean tieneGrid() {
		return grid;
	}

	public void setGrid(boolean grid) {
		this.grid = grid;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}	
}
