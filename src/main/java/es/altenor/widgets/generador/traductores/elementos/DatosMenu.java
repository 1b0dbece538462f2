/*
 * Holds the data shared by menu nodes on top of DatosNodo: a shortcut, an image name and id, an
 * expanded flag, a list of menu names, one ImagenDeMenu per image size, and a link mark. The
 * constructor fills two things from the start: the shortcut from the first letter of the name, and
 * the image map with an empty-named entry for every DimensionImagen value. getMenus and
 * getImagenes return the live collections, so callers change this object through them.
 */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clase para los datos comunes a información de tipo de menú.
 * 
 */
public abstract class DatosMenu extends DatosNodo implements IDatosMenu, Serializable
{
	private static final long serialVersionUID = 1L;
	private String accesoRapido;
	private String nombreImagen;
	private String idImagen;
	private boolean expandido;
	private ArrayList<String> menus;
	private HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu> imagenes;
	private String marcaEnlace;

	public DatosMenu(TipoNodo tipo, String nombre, int id)
	{
		super(tipo, nombre, id);
		this.accesoRapido = null;
		this.nombreImagen = null;
		this.idImagen = null;
		this.expandido = false;
		this.menus = new ArrayList<String>();
		this.imagenes = new HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu>();
		this.marcaEnlace = "";

		// A null or "" name leaves accesoRapido null; otherwise the first character is upper-cased
		// and passed to eliminarAcentuacion, so a name "ventas" gives "V" before that call.
		if ((nombre != null) && (!nombre.equals("")))
		{
			this.setAccesoRapido(FuncionesGenerador.eliminarAcentuacion(String.valueOf(nombre.charAt(0)).toUpperCase()));
		}

		// Pre-filling every dimension means getImagenes().get(dimension) on a new object returns
		// an entry, not null, for any DimensionImagen value.
		for (ImagenDeMenu.DimensionImagen dimension : ImagenDeMenu.DimensionImagen.values())
		{
			this.imagenes.put(dimension, new ImagenDeMenu("", dimension));
		}
	}

	/**
	 * @return the accesoRapido
	 */
	public String getAccesoRapido()
	{
		return this.accesoRapido;
	}

	/**
	 * @param accesoRapido
	 *            the accesoRapido to set
	 */
	public void setAccesoRapido(String accesoRapido)
	{
		this.accesoRapido = accesoRapido;
	}

	/**
	 * @return the nombreImagen
	 */
	public String getNombreImagen()
	{
		return this.nombreImagen;
	}

	/**
	 * @param nombreImagen
	 *            the nombreImagen to set
	 */
	public void setNombreImagen(String nombreImagen)
	{
		this.nombreImagen = nombreImagen;
	}

	/**
	 * @return the idImagen
	 */
	public String getIdImagen()
	{
		return this.idImagen;
	}

	/**
	 * @param idImagen
	 *            the idImagen to set
	 */
	public void setIdImagen(String idImagen)
	{
		this.idImagen = idImagen;
	}

	/* (non-Javadoc)
	 * @see es.altenor.widgets.generador.traductores.elementos.IDatosMenu#setExpandido(boolean) */
	@Override
	public void setExpandido(boolean estado)
	{
		this.expandido = estado;
	}

	/* (non-Javadoc)
	 * @see es.altenor.widgets.generador.traductores.elementos.IDatosMenu#getExpandido() */
	@Override
	public boolean getExpandido()
	{
		return this.expandido;
	}

	/* (non-Javadoc)
	 * @see es.altenor.widgets.generador.traductores.elementos.IDatosMenu#getMenus() */
	@Override
	public ArrayList<String> getMenus()
	{
		return this.menus;
	}

	/* (non-Javadoc)
	 * @see es.altenor.widgets.generador.traductores.elementos.IDatosMenu#getImagenes() */
	@Override
	public HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu> getImagenes()
	{
		return this.imagenes;
	}

	public String getMarcaEnlace()
	{
		return this.marcaEnlace;
	}

	public void setMarcaEnlace(String marcaEnlace)
	{
		this.marcaEnlace = marcaEnlace;
	}
}
