package es.altenor.widgets.conexiones;

import es.altenor.gestordmf.conexiones.ConectorDMF;
import es.altenor.widgets.enums.PreferenciaMenuRapido;

import utils.LogDatisa;

/**
 * Clase que comunica los widgets con el cliente
 * e inicia a la vez la conexión del ConectorDMF.
 * 
 *
 */
public class ConectorWidgets {

	/**
	 * Conexion creada por el cliente
	 */
	private static IConexionWidgets conexion = null;
	
	/**
	 * Atributo que especifica si se ha iniciado ya la conexion con el cliente
	 */
	private static boolean iniciado = false;
	
	/**
	 * Marca para saber si se está accediendo desde el programa Aplicaciones.
	 */
	private static boolean aplicaciones = false;

	/**
	 * Método que inicia la conexión con el cliente
	 * @param conexion Conexión creada por el cliente
	 */
	public static void iniciarConexion(IConexionWidgets conexion) {
		
		// A null connection switches to Aplicaciones mode. Later calls then print to the console
		// instead of delegating, so the null connection is never used.
		if(conexion!=null) {
			ConectorWidgets.conexion = conexion;
			iniciado = true;
		}
		else {
			iniciado = true;
			aplicaciones = true;
		}
		
		//Iniciamos la conexion del DMF al mismo tiempo que la de los Widgets.
		ConexionDMF conexionDMF = new ConexionDMF();
		// The DMF connector is started on every call, including Aplicaciones mode. Its logs come
		// back here through ConexionDMF.
		ConectorDMF.iniciarConexion(conexionDMF);
		
	}
	
	/**
	 * Método para mandar un log con una excepción
	 * @param mensaje Mensaje que se quiere mostrar
	 * @param excepcion Excepcion que ha sido lanzada
	 */
	public static void sendLog(Exception excepcion, String mensaje) {
		// The application logger always gets the entry, whatever the connection state.
		LogDatisa.getLoggerAplicacion().error(excepcion);
		LogDatisa.getLoggerAplicacion().error(mensaje);
		if(iniciado) {
			if(!aplicaciones) {
				conexion.sendLog(excepcion, mensaje);
			}
			else {
				System.out.println("Excepcion: "+mensaje+" "+excepcion.getMessage());
			}
		} else {
			System.out.println("ConectorSinConexion: "+ mensaje);
		}
	}
	
	/**
	 * Método para mandar un log sin una excepción
	 * @param mensaje Mensaje que se quiere mostrar
	 */
	public static void sendLog(String mensaje) {
		LogDatisa.getLoggerAplicacion().info(mensaje);
		if(iniciado) {
			if(!aplicaciones) {
				conexion.sendLog(null,mensaje);
			}
			else {
				System.out.println("Log: "+mensaje);
			}
		} else {
			System.out.println("ConectorSinConexion: "+mensaje);
		}
	}

	/**
	 * Recupera la preferencia del menú rápido para saber si tiene que estar oculto o bloqueado
	 * 
	 * @return Enumerado que indica la preferencia del usuario sobre el menú rápido
	 * @see PreferenciaMenuRapido
	 */
	 public static PreferenciaMenuRapido getPreferenciaMenuRapido(){
		 // Stays null before initiation and in Aplicaciones mode, so callers must accept a null
		 // preference.
		 PreferenciaMenuRapido preferencia = null ;
		 
		 if(iniciado){
			if(!aplicaciones) {
				preferencia = conexion.getPreferenciaMenuRapido();
			}
			else {
				System.out.println("ConectorSinConexion");
			} 
		 }
		 return preferencia;
	 }
	 
	 /**
	  * Método que obtiene si la gestión de los menús es desde el DMF o desde Ofimática Principal. Cuando es falso quiere decir que es desde Ofimática Principal 
	  * @return TRUE (El DMF está gestionando los menús) FALSE (Ofimática Principal está gestionando los menús)
	  */
	 public static boolean isGestionMenuDMF(){
		 // Without a client connection the answer is false, meaning Ofimática Principal manages
		 // the menus.
		 boolean isDMF = false;
		 
		 if(iniciado){
			if(!aplicaciones) {
				isDMF = conexion.isGestionMenuDMF();
			}
			else {
				System.out.println("ConectorSinConexion");
			} 
		 }
		 return isDMF;
		 
	 }
}
