package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clase para la información del menú principal, realizado como extensión de la interfaz IDatosMenu para tener acceso a sus miembros comunes.
 * 
 */
public class DatosMenuPrincipal extends DatosNodo implements IDatosMenu, Serializable
{
	/**
	 * Main menu data. It extends DatosNodo rather than DatosMenu, so it has no accesoRapido, image
	 * name or link mark, only what IDatosMenu asks for.
	 */
	private static final long serialVersionUID = 1L;
	private String datosGenerales;
	private boolean expandido;
	private ArrayList<String> menusRelacionados;
	private String ruta;
	private ArrayList<String> menus;
	private String nombreMenu;
	private int idDatMax;
	private HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu> imagenes;

	public DatosMenuPrincipal(String nombre, int id)
	{
		super(TipoNodo.Menu, nombre, id);
		// Default text kept exactly as written. setDatosGenerales replaces it as a whole.
		this.datosGenerales = "@00000 00001 00001 00002 00056 00056 00056 00001 00001 00007 00007 00007 00007 @";
		this.expandido = false;
		this.menusRelacionados = new ArrayList<String>();
		// ruta and nombreMenu stay null until set.
		this.ruta = null;
		this.menus = new ArrayList<String>();
		this.nombreMenu = null;
		this.idDatMax = 0;
		this.imagenes = new HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu>();

		// Same filling as DatosMenu: one entry per DimensionImagen with an empty image name, so no
		// dimension lookup returns null.
		for (ImagenDeMenu.DimensionImagen dimension : ImagenDeMenu.DimensionImagen.values())
		{
			this.imagenes.put(dimension, new ImagenDeMenu("", dimension));
		}
	}

	/**
	 * @return the datosGenerales
	 */
	public String getDatosGenerales()
	{
		return this.datosGenerales;
	}

	/**
	 * @param datosGenerales
	 *            the datosGenerales to set
	 */
	public void setDatosGenerales(String datosGenerales)
	{
		this.datosGenerales = datosGenerales;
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

	/**
	 * @return the menusRelacionados
	 */
	public ArrayList<String> getMenusRelacionados()
	{
		// Returns the stored list, so callers change it in place.
		return this.menusRelacionados;
	}

	/**
	 * @return the ruta
	 */
	public String getRuta()
	{
		return this.ruta;
	}

	/**
	 * @param ruta
	 *            the ruta to set
	 */
	public void setRuta(String ruta)
	{
		this.ruta = ruta;
	}

	/* (non-Javadoc)
	 * @see es.altenor.widgets.generador.traductores.elementos.IDatosMenu#getMenus() */
	@Override
	public ArrayList<String> getMenus()
	{
		// Returns the stored list, so callers change it in place.
		return this.menus;
	}

	/**
	 * @return the nombreMenu
	 */
	public String getNombreMenu()
	{
		return this.nombreMenu;
	}

	/**
	 * @param nombreMenu
	 *            the nombreMenu to set
	 */
	public void setNombreMenu(String nombreMenu)
	{
		this.nombreMenu = nombreMenu;
	}

	/**
	 * @return the idDatMax
	 */
	public int getIdDatMax()
	{
		return this.idDatMax;
	}

	/**
	 * @param idDatMax
	 *            the idDatMax to set
	 */
	public void setIdDatMax(int idDatMax)
	{
		this.idDatMax = idDatMax;
	}

	/* (non-Javadoc)
	 * @see es.altenor.widgets.generador.traductores.elementos.IDatosMenu#getImagenes() */
	@Override
	public HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu> getImagenes()
	{
		return this.imagenes;
	}
}
