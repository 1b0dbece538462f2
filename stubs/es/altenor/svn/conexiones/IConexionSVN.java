/*
 * Sustituto de la biblioteca SVN del fabricante, que no se puede obtener.
 * Conexión por la que la biblioteca envía sus registros al programa que la usa.
 */
package es.altenor.svn.conexiones;

/**
 * Conexión que el cliente entrega al ConectorSVN.
 */
public interface IConexionSVN {

	void sendLog(Exception e, String mensaje);
}
