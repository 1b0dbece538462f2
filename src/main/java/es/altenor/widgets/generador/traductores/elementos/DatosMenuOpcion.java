package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

import java.io.Serializable;

/**
 * Clase para los datos de información de tipo de menú opción.
 * 
 */
public class DatosMenuOpcion extends DatosMenu implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Integer opcion;
	private String tituloGeneral;
	private String tituloEspecifico;

	/**
	 * Fixed image id and name replace the null values left by DatosMenu. The titles start as "".
	 */
	public DatosMenuOpcion(String nombre, int id)
	{
		super(TipoNodo.MenuOpcion, nombre, id);
		// Null until setOpcion, so callers that unbox it must check for null first.
		this.opcion = null;
		this.tituloGeneral = "";
		this.tituloEspecifico = "";

		this.setIdImagen("9901");
		this.setNombreImagen("carpeta2");
	}

	/**
	 * @return the opcion
	 */
	public Integer getOpcion()
	{
		return this.opcion;
	}

	/**
	 * @param opcion
	 *            the opcion to set
	 */
	public void setOpcion(Integer opcion)
	{
		this.opcion = opcion;
	}

	/**
	 * @return the tituloGeneral
	 */
	public String getTituloGeneral()
	{
		return this.tituloGeneral;
	}

	/**
	 * @param tituloGeneral
	 *            the tituloGeneral to set
	 */
	public void setTituloGeneral(String tituloGeneral)
	{
		this.tituloGeneral = tituloGeneral;
	}

	/**
	 * @return the tituloEspecifico
	 */
	public String getTituloEspecifico()
	{
		return this.tituloEspecifico;
	}

	/**
	 * @param tituloEspecifico
	 *            the tituloEspecifico to set
	 */
	public void setTituloEspecifico(String tituloEspecifico)
	{
		this.tituloEspecifico = tituloEspecifico;
	}
}
