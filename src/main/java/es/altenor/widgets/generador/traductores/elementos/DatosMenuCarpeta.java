package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

import java.io.Serializable;

/**
 * Clase para los datos de información de tipo de menú carpeta.
 * 
 */
public class DatosMenuCarpeta extends DatosMenu implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Integer opcionPorDefecto;
	private int numeroOpciones;
	private int idDat;

	/**
	 * Fixed image id and name replace the null values left by DatosMenu.
	 */
	public DatosMenuCarpeta(String nombre, int id)
	{
		super(TipoNodo.MenuCarpeta, nombre, id);
		// Boxed 0, so unlike DatosMenuOpcion.opcion this starts out non-null.
		this.opcionPorDefecto = 0;
		this.numeroOpciones = 0;
		this.idDat = 0;

		this.setIdImagen("9900");
		this.setNombreImagen("carpeta1");
	}

	/**
	 * @return the opcionPorDefecto
	 */
	public Integer getOpcionPorDefecto()
	{
		return this.opcionPorDefecto;
	}

	/**
	 * @param opcionPorDefecto
	 *            the opcionPorDefecto to set
	 */
	public void setOpcionPorDefecto(Integer opcionPorDefecto)
	{
		this.opcionPorDefecto = opcionPorDefecto;
	}

	/**
	 * @return the numeroOpciones
	 */
	public int getNumeroOpciones()
	{
		return this.numeroOpciones;
	}

	/**
	 * @param numeroOpciones
	 *            the numeroOpciones to set
	 */
	public void setNumeroOpciones(int numeroOpciones)
	{
		this.numeroOpciones = numeroOpciones;
	}

	/**
	 * @return the idDat
	 */
	public int getIdDat()
	{
		return this.idDat;
	}

	/**
	 * @param idDat
	 *            the idDat to set
	 */
	public void setIdDat(int idDat)
	{
		this.idDat = idDat;
	}
}
