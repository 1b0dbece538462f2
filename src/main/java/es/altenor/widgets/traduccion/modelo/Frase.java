package es.altenor.widgets.traduccion.modelo;

import es.altenor.widgets.enums.TipoTraduccion;

import java.util.ArrayList;

/**
 * A phrase to be translated: the original text, the screen it comes from, its type, and the
 * Traduccion found for it, if any.
 */
public class Frase {

	private String fraseOri = null;
	/**
	 * Starts empty rather than null, so getFraseAbreviada returns a string until null is set
	 * explicitly.
	 */
	private String fraseAbreviada = "";
	private Traduccion traduccion = null;
	private String origen = null;
	private ArrayList<String> ambitos = new ArrayList<String>();
	private TipoTraduccion tipoTraduccion = null;

	/**
	 * Crea una nueva frase para traducir.
	 * 
	 * @param fraseOri - frase original.
	 * @param origen - pantalla en la que se busca la traduccion.
	 * @param tipo - tipo de traduccion.
	 */
	public Frase(String fraseOri, String origen, TipoTraduccion tipo) {
		this.fraseOri = fraseOri;
		this.origen = origen;
		this.tipoTraduccion = tipo;
	}

	/**
	 * Obtiene la traduccion
	 */
	public Traduccion getTraduccion() {
		return traduccion;
	}

	/**
	 * Establece la traduccion
	 */
	public void setTraduccion(Traduccion traduccion) {
		this.traduccion = traduccion;
	}

	/**
	 * Obtiene la frase abreviada
	 */
	public String getFraseAbreviada() {
		return fraseAbreviada;
	}

	/**
	 * Establece la frase abreviada
	 */
	public void setFraseAbreviada(String fraseAbreviada) {
		this.fraseAbreviada = fraseAbreviada;
	}

	/**
	 * Obtiene el origen de la frase
	 */
	public String getOrigen() {
		return origen;
	}

	/**
	 * Obtiene la frase original
	 */
	public String getFraseOri() {
		return fraseOri;
	}

	/**
	 * Obtiene los ambitos de la frase
	 */
	public ArrayList<String> getAmbitos() {
		// Returns the list itself, so callers add ambitos to this phrase directly through it.
		return ambitos;
	}

	/**
	 * Obtiene el tipo de traduccion
	 */
	public TipoTraduccion getTipoTraduccion() {
		return tipoTraduccion;
	}

}
