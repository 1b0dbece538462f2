package es.altenor.widgets.generador.estructuras;

import java.io.Serializable;

/**
 * Regla de validacion de un campo: limites maximo y minimo (elemento regla del XML).
 * Un limite null no esta establecido.
 */
public class Regla implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Integer maximo = null;
	private Integer minimo = null;

	public Integer getMaximo()
	{
		return this.maximo;
	}

	public void setMaximo(Integer maximo)
	{
		this.maximo = maximo;
	}

	public Integer getMinimo()
	{
		return this.minimo;
	}

	public void setMinimo(Integer minimo)
	{
		this.minimo = minimo;
	}
}
