/*
 * Holds a label's data: a Label node whose data type is fixed to the TipoDTD string id and whose
 * default value is "" instead of DatosCampo's null, plus a title and a maximum length that starts
 * at 0.
 */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoNodo;

public class DatosEtiqueta extends DatosCampo
{
	private static final long serialVersionUID = 1L;
	private String titulo;
	private int longitudMaxima;

	public DatosEtiqueta(String nombre, int id)
	{
		super(TipoNodo.Label, nombre, id);
		this.titulo = null;
		this.longitudMaxima = 0;
		this.setTipoDato(TipoDTD.idPorTipo(TipoDTD.DTDType.DTD_string));
		this.setDefaultValue("");
	}

	public String getTitulo()
	{
		return this.titulo;
	}

	public void setTitulo(String texto)
	{
		this.titulo = texto;
	}

	public int getLongitudMaxima()
	{
		return this.longitudMaxima;
	}

	public void setLongitudMaxima(int longitudMaxima)
	{
		this.longitudMaxima = longitudMaxima;
	}

}
