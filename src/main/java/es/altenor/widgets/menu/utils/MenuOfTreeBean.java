package es.altenor.widgets.menu.utils;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Menu node whose hashMapItem holds its child items and submenus in document order.
 */
public class MenuOfTreeBean extends NodoTreeBean implements Serializable {

	/**
	 * Serial para exportación e importación.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Numero de la opcioón por defecto de la aplicación.
	 */
	private Integer opcionPorDefecto;

	/**
	 * El <code>HashMap</code> puede almacenar objetos de
	 * <code>ItemOfTreeBean</code> y/o <code>MenuOfTreeBean</code> para ordenar
	 * los submenu de un menu padre.
	 */
	private LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapItem = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();

	/**
	 * Constructor vacío para crear todos los <code>ImagenDeMenu</code>
	 * correspondientes.
	 */
	public MenuOfTreeBean() {

		super();
		// As in ItemOfTreeBean, every dimension starts with an empty-named image, so lookups by
		// dimension on a fresh bean never return null.
		for (ImagenDeMenu.DimensionImagen dimension : ImagenDeMenu.DimensionImagen.values()) {
			getImagenes().put(dimension, new ImagenDeMenu("", dimension));
		}
	}

	/**
	 * Obtiene la opcion por defecto de la aplicación.
	 */
	public Integer getOpcionPorDefecto() {
		return opcionPorDefecto;
	}

	/**
	 * @param opcionPorDefecto
	 *             opción por defecto de la aplicación.
	 */
	public void setOpcionPorDefecto(Integer opcionPorDefecto) {
		this.opcionPorDefecto = opcionPorDefecto;
	}

	/**
	 * Obtiene el mapa de items de este menú general
	 * 
	 * @return hashMapItem lista de items del menú general
	 */
	public LinkedHashMap<NodoTreeBean, NodoTreeBean> getHashMapItem() {
		return hashMapItem;
	}

	/**
	 * Obtiene la lista de los item de este menu
	 * 
	 * @return ArrayList<NodoTreeBean> lista de nodos de items del menú
	 */
	public ArrayList<NodoTreeBean> getListItem() {
		// Returns the map values in insertion order in a new list. The nodes themselves are shared
		// with the map.
		ArrayList<NodoTreeBean> lista = new ArrayList<NodoTreeBean>();
		Iterator<NodoTreeBean> iterador = hashMapItem.keySet().iterator();
		while (iterador.hasNext()) {
			lista.add(hashMapItem.get(iterador.next()));
		}
		return lista;
	}

	/**
	 * Asigna los item para este menu
	 * 
	 * @param hashMapItem
	 *            lista de items del menú
	 */
	public void setHashMapItem(
			LinkedHashMap<NodoTreeBean, NodoTreeBean> hashMapItem) {
		// The map is stored as given, so later changes the caller makes to it show up in this
		// menu.
		this.hashMapItem = hashMapItem;
	}

	/**
	 * Obtiene un String con la definición del objeto
	 * <code>MenuOfTreeBean</code>
	 * 
	 * @return definición del objeto
	 */
	@Override
	public String toString() {
		// A null opcionPorDefecto prints as empty and a null isTipoCheck as false.
		String retorno = " -Item: "
				+ ((getNombreItem() != null) ? getNombreItem() : "")
				+ " -Imagen: "
				+ ((getNombreImagen() != null) ? getNombreImagen() : "")
				+ " -ID imagen: " + ((getIdImagen() != null) ? getIdImagen() : "")
				+ " -Acceso: "
				+ ((getAccesoRapido() != null) ? getAccesoRapido() : "")
				+ " -Opcion defecto: "
				+ ((opcionPorDefecto != null) ? opcionPorDefecto : "")
				+ " -Is Check: "
				+ ((getIsTipoCheck() != null) ? getIsTipoCheck() : false);

		return retorno;
	}

}
