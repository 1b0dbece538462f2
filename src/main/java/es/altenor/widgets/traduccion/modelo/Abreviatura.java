package es.altenor.widgets.traduccion.modelo;

/**
 * Abreviatura de una palabra o frase en un idioma, con su clave en la base de datos y su orden
 * de preferencia entre las abreviaturas de la misma frase. El idioma no se guarda: lo fija la consulta.
 */
public class Abreviatura {

	private String frase;
	private String abreviatura;
	private int id;
	private int orden;

	/**
	 * Crea una nueva abreviatura
	 */
	public Abreviatura(String frase, String abreviatura, String idiomaID, int id, int orden) {
		this.frase = frase;
		this.abreviatura = abreviatura;
		this.id = id;
		this.orden = orden;
	}

	/**
	 * Obtiene la frase completa
	 */
	public String getFrase() {
		return frase;
	}

	/**
	 * Obtiene la abreviatura
	 */
	public String getAbreviatura() {
		return abreviatura;
	}

	/**
	 * Obtiene el identificador de la abreviatura
	 */
	public int getId() {
		return id;
	}

	/**
	 * Obtiene el orden de la abreviatura
	 */
	public int getOrden() {
		return orden;
	}
}
