package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

/**
 * Estructura de datos de un nodo TextosFijos.
 */
public class DatosTextosFijos extends DatosNodo {

	private static final long serialVersionUID = 1L;	
	
	/**
	 * All three fields start empty rather than null, so readers can compare them without a null
	 * check unless a setter stores null.
	 */
	private String aplicacion = "";
	private String idioma = "";
	private String codIdioma = "";

	/**
	 * The node type is always TextosFijos; only the name and id come from the caller.
	 */
	public DatosTextosFijos(String nombre, int id) {
		
		super(TipoNodo.TextosFijos, nombre, id);
	}

	/**
	 * @return the aplicacion
	 */
	public String getAplicacion() {
		return aplicacion;
	}

	/**
	 * @param aplicacion the aplicacion to set
	 */
	public void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	/**
	 * @return the idioma
	 */
	public String getIdioma() {
		return idioma;
	}

	/**
	 * @param idioma the idioma to set
	 */
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}

	/**
	 * @return the codIdioma
	 */
	public String getCodIdioma() {
		return codIdioma;
	}

	/**
	 * @param codIdioma the codIdioma to set
	 */
	public void setCodIdioma(String codIdioma) {
		this.codIdioma = codIdioma;
	}	
}
