package es.altenor.widgets.registros;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Registro de imagenes: cada imagen se crea una vez y se guarda mientras dure el proceso.
 * Quien la recibe no la libera.
 */
public class RegistroGeneralImagenes {

	private static final Map<String, Image> imagenes = new HashMap<String, Image>();

	/**
	 * @param nombre Nombre de una imagen interna
	 * @return La imagen, o null si no existe
	 */
	public static Image getImagen(String nombre) {
		if (!imagenes.containsKey(nombre))
			imagenes.put(nombre, crear(ResourceManager.getImage(nombre), 0));
		return imagenes.get(nombre);
	}

	/**
	 * @param dim Tamaño de la imagen
	 * @param nombre Fichero de la imagen en la carpeta de imagenes de menus (rutaLocalImagenesSVN)
	 * @return La imagen escalada a ese tamaño, o null si no existe
	 */
	public static Image getImagenDimension(ImagenDeMenu.DimensionImagen dim, String nombre) {
		String clave = dim + File.pathSeparator + nombre;
		if (!imagenes.containsKey(clave)) {
			String ruta = ResourceManager.getConfigProperty("rutaLocalImagenesSVN", "generador.properties") + File.separator + nombre;
			imagenes.put(clave, crear(ResourceManager.getExternalImage(ruta), dim == ImagenDeMenu.DimensionImagen.Imagen16x16 ? 16 : 128));
		}
		return imagenes.get(clave);
	}

	public static String getNombreIdImagenForTree(String idImagen, boolean carpeta) {
		return MapaImagenesMenu.getNombreIdImagenForTree(idImagen, carpeta);
	}

	/**
	 * @param lado Lado al que se escala la imagen, 0 para dejarla como esta
	 * @return La imagen, o null si no hay flujo o no es una imagen
	 */
	private static Image crear(InputStream flujo, int lado) {
		if (flujo == null)
			return null;
		try {
			ImageData datos = new ImageData(flujo);
			if (lado > 0 && (datos.width != lado || datos.height != lado))
				datos = datos.scaledTo(lado, lado);
			return new Image(Display.getDefault(), datos);
		} catch (Exception e) {
			return null;
		}
	}
}
