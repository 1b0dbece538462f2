package es.altenor.widgets.generador.estructuras;

import java.io.Serializable;

/**
 * Opcion de un combo (elemento opc del XML de combos).
 */
public class OpcionCombo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String texto;
	private final int posicion;
	private final String letra;
	private final String valor;

	/**
	 * @param texto Texto de la opcion (txt)
	 * @param posicion Posicion de la opcion en el combo
	 * @param letra Tecla de acceso rapido (shrt)
	 * @param valor Valor de la opcion (idx)
	 */
	public OpcionCombo(String texto, int posicion, String letra, String valor)
	{
		this.texto = texto;
		this.posicion = posicion;
		this.letra = letra;
		this.valor = valor;
	}

	public String getTexto()
	{
		return this.texto;
	}

	public String getValor()
	{
		return this.valor;
	}

	public String getLetra()
	{
		return this.letra;
	}
}
