package es.altenor.widgets.generador.traductores.elementos;

import java.io.Serializable;

/**
 * Campo de otra pantalla al que se asocia un campo de la pantalla (elemento campoAsociado del XML).
 */
public class CampoAsociado implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String pantalla;
	private final String campo;

	/**
	 * @param pantalla Pantalla padre (atributo pantallaPadre)
	 * @param campo Campo de esa pantalla (atributo principal)
	 */
	public CampoAsociado(String pantalla, String campo)
	{
		this.pantalla = pantalla;
		this.campo = campo;
	}

	public String getPantalla()
	{
		return this.pantalla;
	}

	public String getCampo()
	{
		return this.campo;
	}
}
