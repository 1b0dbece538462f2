package es.altenor.widgets.enums;

import es.altenor.widgets.comparators.ComparadorEntidadesPorNombre;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Entidad: identificador de su ventana de seleccion (10 o mas) y nombre.
 * Las entidades se leen del fichero entidades.properties de la configuracion interna.
 */
public class TipoEntidad {

	/** Fichero de entidades: id de la ventana de seleccion = nombre */
	private static final String FICHERO = "/es/altenor/widgets/resources/config/entidades.properties";

	/** Entidades cargadas: id (en decimal) y nombre */
	public static Map<String, String> ldapContent = new LinkedHashMap<String, String>();

	private final int ventanaSeleccion;
	private final String clave;

	public TipoEntidad(int ventanaSeleccion, String clave) {
		this.ventanaSeleccion = ventanaSeleccion;
		this.clave = clave;
	}

	public int getVentanaSeleccion() {
		return ventanaSeleccion;
	}

	public String getClave() {
		return clave;
	}

	/**
	 * Vacia las entidades y las vuelve a leer del fichero
	 * @throws Exception si el fichero falta o no se puede leer
	 */
	public static void cargaProperties() throws Exception {
		ldapContent.clear();
		Properties propiedades = new Properties();
		try (InputStream is = TipoEntidad.class.getResourceAsStream(FICHERO)) {
			if (is == null)
				throw new Exception("No existe el fichero de entidades " + FICHERO);
			propiedades.load(is);
		}
		for (String id : propiedades.stringPropertyNames())
			ldapContent.put(id.trim(), propiedades.getProperty(id).trim());
	}

	/**
	 * Carga las entidades si aun no hay ninguna; un error deja el mapa vacio
	 */
	private static void cargarSiVacio() {
		if (ldapContent.isEmpty()) {
			try {
				cargaProperties();
			} catch (Exception e) {
				// Sin fichero no hay entidades
			}
		}
	}

	/**
	 * @return el nombre de la entidad con ese id, o null si no existe
	 */
	public static String getEntidadProperties(int id) {
		cargarSiVacio();
		return ldapContent.get(String.valueOf(id));
	}

	/**
	 * @return true si hay una entidad con ese nombre (false para null)
	 */
	public static boolean existe(String nombre) {
		cargarSiVacio();
		return nombre != null && ldapContent.containsValue(nombre);
	}

	/**
	 * @return el id de la ventana de seleccion de la entidad con ese nombre, o -1 si no existe
	 */
	public static int getVentanaSeleccion(String nombre) {
		cargarSiVacio();
		for (Map.Entry<String, String> entrada : ldapContent.entrySet())
			if (entrada.getValue().equals(nombre))
				return Integer.parseInt(entrada.getKey());
		return -1;
	}

	/**
	 * Reordena las entidades por nombre
	 */
	public static void ordenaMapa() {
		List<TipoEntidad> entidades = new ArrayList<TipoEntidad>();
		for (Map.Entry<String, String> entrada : ldapContent.entrySet())
			entidades.add(new TipoEntidad(Integer.parseInt(entrada.getKey()), entrada.getValue()));
		Collections.sort(entidades, new ComparadorEntidadesPorNombre());
		ldapContent.clear();
		for (TipoEntidad entidad : entidades)
			ldapContent.put(String.valueOf(entidad.getVentanaSeleccion()), entidad.getClave());
	}
}
