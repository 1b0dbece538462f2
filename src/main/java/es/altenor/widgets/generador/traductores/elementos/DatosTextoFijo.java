package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

/**
 * Estructura de datos de un nodo TextoFijo.
 */
public class DatosTextoFijo extends DatosNodo {

	private static final long serialVersionUID = 1L;	
	
	/**
	 * Both strings default to empty rather than null until a setter stores another value.
	 */
	private String valor = "";
	private String macro = "";

	public DatosTextoFijo(String nombre, int id) {
		
		super(TipoNodo.TextoFijo, nombre, id);
	}

	/**
	 * @return the valor
	 */
	public String getValor() {
		return valor;
	}

	/**
	 * @param valor the valor to set
	 */
	public void setValor(String valor) {
		this.valor = valor;
	}
	
    public String getMacro() {
		return macro;
	}

	public void setMacro(String macro) {
		this.macro = macro;
	}	
}
