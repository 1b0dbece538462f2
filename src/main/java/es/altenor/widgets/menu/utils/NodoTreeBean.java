package es.altenor.widgets.menu.utils;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Common state of menu tree nodes. This class and both subclasses keep Object's equals and
 * hashCode, so nodes used as map keys compare by identity: two nodes with equal fields are
 * distinct keys.
 */
public abstract class NodoTreeBean implements Serializable {

	/**
	 * Serial para exportación e importación: el estado común viaja con cada nodo.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * Tipo de accesio rápido en formato texto.
	 */
	private String accesoRapido;

	/**
	 * Identificador de la imagen.
	 */
	private String idImagen;

	/**
	 * Nombre de la imagen en formato texto.
	 */
	private String nombreImagen;

	/**
	 * Colección de imagenes para el menú
	 */
	private HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu> imagenes = new HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu>();

	/**
	 * Nombre del item del menú.
	 */
	private String nombreItem;

	/**
	 * Indica si es un item con check si no es null.
	 */
	private Boolean isTipoCheck = null;

	/**
	 * Indica si el item está marcado.
	 */
	private boolean checked = false;

	/**
	 * Obtiene si es un item con check si no es null, muestra si o no.
	 */
	public Boolean getIsTipoCheck() {
		// Null means no check attribute was given. The parser always sets a value for items, but
		// for menus only when the attribute is present.
		return isTipoCheck;
	}

	/**
	 * @param isCheck si el elemento tiene check.
	 */
	public void setIsTipoCheck(Boolean isCheck) {
		this.isTipoCheck = isCheck;
	}

	/**
	 * Obtiene el tipo de acceso rápido.
	 */
	public String getAccesoRapido() {
		return accesoRapido;
	}

	/**
	 * @param accesoRapido
	 *             tipo de acceso rápido.
	 */
	public void setAccesoRapido(String accesoRapido) {
		this.accesoRapido = accesoRapido;
	}

	/**
	 * Obtiene el identificador de imagen del menu.
	 */
	public String getIdImagen() {
		return idImagen;
	}

	/**
	 * @param idImagen
	 *            identificador de la imagen para el menu.
	 */
	public void setIdImagen(String idImagen) {
		this.idImagen = idImagen;
	}

	/**
	 * Obtiene el nombre del menu.
	 */
	public String getNombreItem() {
		return nombreItem;
	}

	/**
	 * @param nombreItem
	 *             nombre del item.
	 */
	public void setNombreItem(String nombreItem) {
		this.nombreItem = nombreItem;
	}

	/**
	 * Obtiene el nombre de la imagen.
	 */
	public String getNombreImagen() {
		return nombreImagen;
	}

	/**
	 * @param imagen
	 *            el nombre de la imagen para el menu.
	 */
	public void setNombreImagen(String imagen) {
		this.nombreImagen = imagen;
	}

	/**
	 * @return el checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Obtiene el mapa que contiene la colección de imagenes para el menu.
	 * 
	 * @return la colección de imagenes del menu.
	 */
	public HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu> getImagenes() {
		// Returns the live map, not a copy. The parser and the copy helpers write into it
		// directly.
		return imagenes;
	}

}
