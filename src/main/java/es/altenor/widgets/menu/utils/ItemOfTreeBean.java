package es.altenor.widgets.menu.utils;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;

import java.io.Serializable;

/**
 * Leaf node of the menu tree. opcion is the option number read from the menu XML.
 */
public class ItemOfTreeBean extends NodoTreeBean implements Serializable {

	/**
	 * Serial para exportación e importación.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Numero de la opción para los menus de opciones.
	 */
	private Integer opcion;

	/**
	 * Constructor vacío para crear todos los <code>ImagenDeMenu</code>
	 * correspondientes.
	 */
	public ItemOfTreeBean() {

		// Filling every dimension keeps getImagenes().get(d) non-null for a fresh bean, which the
		// copy helpers and obtenerImagen rely on.
		super();
		for (ImagenDeMenu.DimensionImagen dimension : ImagenDeMenu.DimensionImagen.values()) {
			getImagenes().put(dimension, new ImagenDeMenu("", dimension));
		}
	}

	/**
	 * Obtiene la opción para los menus de opciones.
	 */
	public Integer getOpcion() {
		return opcion;
	}

	/**
	 * @param opcion
	 *             para los menus de opciones.
	 */
	public void setOpcion(Integer opcion) {
		this.opcion = opcion;
	}

	/**
	 * Obtiene un String con la definición del objeto
	 * <code>ItemOfTreeBean</code>
	 * 
	 * @return definición del objeto
	 */
	@Override
	public String toString() {
		// A null isTipoCheck is printed as false.
		String retorno = " -Item: "
				+ ((getNombreItem() != null) ? getNombreItem() : "")
				+ " -Imagen: "
				+ ((getNombreImagen() != null) ? getNombreImagen() : "")
				+ " -ID imagen: " + ((getIdImagen() != null) ? getIdImagen() : "")
				+ " -Acceso: "
				+ ((getAccesoRapido() != null) ? getAccesoRapido() : "")
				+ " -Opcion: " + ((getOpcion() != null) ? getOpcion() : "")
				+ " -Is Check: "
				+ ((getIsTipoCheck() != null) ? getIsTipoCheck() : false);

		return retorno;
	}

}
