package es.altenor.widgets.conexiones;

import es.altenor.widgets.enums.PreferenciaMenuRapido;

/**
 * Interfaz que se creara para poder crear la conexion con el cliente
 * 
 *
 */
public interface IConexionWidgets {

	/**
	 * Método para mandar un log para mostrar una excepción 
	 * @param excepcion Excepcion que ha sido lanzada
	 * @param mensaje Mensaje que se quiere mostrar
	 */
	public void sendLog(Exception excepcion, String mensaje);
	

	/**
	 * Recupera la preferencia del menú rápido
	 * 
	 * @return Enumerado que indica la preferencia del usuario sobre el menú rápido
	 * @see PreferenciaMenuRapido
	 */
	public PreferenciaMenuRapido getPreferenciaMenuRapido();
	
	/**
	 * Método que obtiene si la gestión de los menús es desde el DMF o desde Ofimática Principal. Cuando es falso quiere decir que es desde Ofimática Principal 
	 * @return TRUE (El DMF está gestionando los menús) FALSE (Ofimática Principal está gestionando los menús)
	 */
	public boolean isGestionMenuDMF();
}
