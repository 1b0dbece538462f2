/*
 * Sustituto de la biblioteca SVN del fabricante, que no se puede obtener.
 * Lleva los registros de la biblioteca a la conexión del cliente, o a la salida estándar si no hay ninguna.
 */
package es.altenor.svn.conexiones;

/**
 * Conector de la biblioteca SVN con el cliente.
 */
public class ConectorSVN {

	private static IConexionSVN conexion = null;

	/**
	 * @param conexion Conexión del cliente, o null para registrar en la salida estándar
	 */
	public static void iniciarConexion(IConexionSVN conexion) {
		ConectorSVN.conexion = conexion;
	}

	/**
	 * Registra una excepción capturada
	 * @param e Excepción, nunca null
	 * @param mensaje Mensaje
	 */
	public static void sendLog(Exception e, String mensaje) {
		if (conexion != null) {
			conexion.sendLog(e, mensaje);
		} else {
			System.out.println(mensaje + " " + e.getMessage());
		}
	}
}
