/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 * Lleva los registros de la biblioteca a la conexión del cliente, o a la salida estándar si no hay ninguna.
 */
package es.altenor.gestordmf.conexiones;

/**
 * Conector de la biblioteca DMF con el cliente.
 */
public class ConectorDMF {

	private static IConexionDMF conexion = null;

	/**
	 * @param conexion Conexión del cliente
	 */
	public static void iniciarConexion(IConexionDMF conexion) {
		ConectorDMF.conexion = conexion;
	}

	/**
	 * Registra un mensaje
	 * @param mensaje Mensaje
	 */
	public static void sendLog(String mensaje) {
		if (conexion != null) {
			conexion.sendLog(mensaje);
		} else {
			System.out.println(mensaje);
		}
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
