/*
 * Sustituto de la clase Ruta de la biblioteca "utils" del fabricante, que no se puede obtener.
 * Solo tiene el miembro que usa este proyecto.
 */
package utils;

/**
 * Nombre de la carpeta de la aplicación dentro de la carpeta del usuario.
 */
public class Ruta {

	/**
	 * @return Nombre relativo de la carpeta, sin separadores
	 */
	public static String obtenerRuta() {
		return "altenor";
	}
}
