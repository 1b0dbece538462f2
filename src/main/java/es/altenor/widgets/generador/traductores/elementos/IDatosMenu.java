package es.altenor.widgets.generador.traductores.elementos;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interfaz para manejar los datos relacionados con los menús.
 */
public interface IDatosMenu {

	/**
	 * Marca este nodo como menú expandido o contraído, de manera que se mostrarán
	 * sus hijos o se ocultarán al cargar el menú en la aplicación desplegada.
	 * @param expandido El estado de la clase.
	 */
	abstract void setExpandido(boolean expandido);
	
	/**
	 * Indica si el menú ha de aparecer por defecto expandido o contraído.
	 * @return True si ha de estar expandido por defecto.
	 */
	abstract boolean getExpandido();
	
	/**
	 * El menú podrá tener varios idiomas y los nombres no tienen porqué coincidir.
	 * @return Los nombres en todos los idiomas del menú.
	 */
	abstract ArrayList<String> getMenus();
	
	/**
	 * Lista con las imágenes de diferentes dimensiones asociadas al menú, si lo hubiese.
	 * @return Lista de imágenes del menú.
	 */
	abstract HashMap<ImagenDeMenu.DimensionImagen, ImagenDeMenu> getImagenes();
}
