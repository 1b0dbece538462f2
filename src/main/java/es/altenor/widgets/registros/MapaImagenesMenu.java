package es.altenor.widgets.registros;

/**
 * Nombres de las imagenes de los nodos del arbol de menus a partir del id de imagen del menu.
 */
public class MapaImagenesMenu {

	/**
	 * @param idImagen Id de la imagen del menu, puede ser null o vacio
	 * @param carpeta true para una carpeta, false para una opcion
	 * @return carpeta1 o carpeta2 sin id de imagen; si no, el id con ".gif"
	 */
	public static String getNombreIdImagenForTree(String idImagen, boolean carpeta) {
		if (idImagen == null || idImagen.trim().isEmpty())
			return carpeta ? "carpeta1" : "carpeta2";
		return idImagen + ".gif";
	}
}
