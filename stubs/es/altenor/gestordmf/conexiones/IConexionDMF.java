/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 * Conexión por la que la biblioteca envía sus registros al programa que la usa.
 */
package es.altenor.gestordmf.conexiones;

/**
 * Conexión que el cliente entrega al ConectorDMF.
 */
public interface IConexionDMF {

	void sendLog(Exception e, String mensaje);

	void sendLog(String mensaje);
}
