package es.altenor.widgets.resources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.generador.constantes.ConstantesGenerador;

/**
 * Acceso a los recursos de los widgets: textos, imágenes, configuración y
 * ficheros cargados recientemente. Ningún método lanza excepciones: un recurso
 * que no se puede leer se trata como ausente.
 */
public class ResourceManager {

	/**
	 * Tipos de listas de últimos ficheros cargados
	 */
	public enum TipoRecurso { PANTALLA, MENU, DMF_BUSQUEDA }

	/**
	 * Ficheros de propiedades ya cargados, por nombre de recurso
	 */
	private static final Map<String, Properties> cache = new HashMap<String, Properties>();

	private ResourceManager() {
	}

	/**
	 * Obtiene un texto de la sección indicada
	 * @param seccion Nombre del fichero de textos (sin extensión)
	 * @param clave Clave del texto
	 * @return El texto o null si no existe
	 */
	public static String getText(String seccion, String clave) {
		return getProperty("textos/" + seccion, clave);
	}

	/**
	 * Obtiene un valor de un fichero de propiedades interno
	 * @param fichero Nombre del fichero (sin extensión)
	 * @param clave Clave del valor
	 * @return El valor o null si no existe
	 */
	public static synchronized String getProperty(String fichero, String clave) {
		Properties propiedades = cache.get(fichero);
		if (propiedades == null) {
			propiedades = new Properties();
			try (InputStream is = ResourceManager.class.getResourceAsStream(fichero + ".properties")) {
				if (is != null) {
					propiedades.load(new InputStreamReader(is, StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				propiedades.clear();
			}
			cache.put(fichero, propiedades);
		}
		return propiedades.getProperty(clave);
	}

	/**
	 * Obtiene una imagen interna
	 * @param nombre Nombre de la imagen
	 * @return Flujo con la imagen o null si no existe
	 */
	public static InputStream getImage(String nombre) {
		try (InputStream is = ResourceManager.class.getResourceAsStream("imagenes/" + nombre)) {
			return is == null ? null : new ByteArrayInputStream(is.readAllBytes());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Obtiene una imagen del disco
	 * @param ruta Ruta del fichero
	 * @return Flujo con la imagen o null si no se puede leer
	 */
	public static InputStream getExternalImage(String ruta) {
		try {
			return new ByteArrayInputStream(Files.readAllBytes(new File(ruta).toPath()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Obtiene un valor de configuración del fichero de usuario y, si no lo tiene, del fichero interno.
	 * El fichero de usuario se crea como copia del interno cuando no existe.
	 * @param clave Clave del valor
	 * @param fichero Nombre del fichero de configuración
	 * @return El valor o null si no existe
	 */
	public static String getConfigProperty(String clave, String fichero) {
		File usuario = new File(ConstantesGenerador.strRutaFicherosConfig + File.separator + fichero);
		if (!usuario.exists()) {
			try (InputStream is = ResourceManager.class.getResourceAsStream("config/" + fichero)) {
				if (is != null) {
					usuario.getParentFile().mkdirs();
					Files.copy(is, usuario.toPath());
				}
			} catch (Exception e) {
				ConectorWidgets.sendLog("No se ha podido crear el fichero de configuracion " + usuario.getPath());
			}
		}
		String valor = leerPropiedades(usuario).getProperty(clave);
		return valor != null ? valor : getProperty("config/" + fichero.replaceAll("\\.properties$", ""), clave);
	}

	/**
	 * Obtiene la lista de últimos ficheros cargados, el más reciente primero
	 * @param tipo Tipo de lista
	 * @return Lista nueva, vacía si no hay ninguno
	 */
	public static ArrayList<String> getUltimosCargados(TipoRecurso tipo) {
		Properties propiedades = leerPropiedades(ficheroUltimos());
		ArrayList<String> lista = new ArrayList<String>();
		for (String valor; (valor = propiedades.getProperty(tipo + "." + lista.size())) != null; ) {
			lista.add(valor);
		}
		return lista;
	}

	/**
	 * Guarda la lista de últimos ficheros cargados de un tipo, conservando las de los demás tipos
	 * @param lista Lista a guardar
	 * @param tipo Tipo de lista
	 */
	public static void setUltimosCargados(ArrayList<String> lista, TipoRecurso tipo) {
		File fichero = ficheroUltimos();
		Properties propiedades = leerPropiedades(fichero);
		propiedades.keySet().removeIf(k -> k.toString().startsWith(tipo + "."));
		for (int i = 0; i < lista.size(); i++) {
			propiedades.setProperty(tipo + "." + i, lista.get(i));
		}
		fichero.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(fichero), StandardCharsets.UTF_8)) {
			propiedades.store(w, null);
		} catch (Exception e) {
			ConectorWidgets.sendLog("No se ha podido guardar el fichero " + fichero.getPath());
		}
	}

	private static File ficheroUltimos() {
		return new File(ConstantesGenerador.strRutaFicherosConfig + File.separator + ConstantesGenerador.strFicheroUltimosCargados);
	}

	private static Properties leerPropiedades(File fichero) {
		Properties propiedades = new Properties();
		try (InputStream is = new FileInputStream(fichero)) {
			propiedades.load(new InputStreamReader(is, StandardCharsets.UTF_8));
		} catch (Exception e) {
			propiedades.clear();
		}
		return propiedades;
	}
}
