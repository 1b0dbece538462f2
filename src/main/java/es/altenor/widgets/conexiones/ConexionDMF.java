package es.altenor.widgets.conexiones;

import es.altenor.gestordmf.conexiones.IConexionDMF;

/**
 * Conexión que se entrega al ConectorDMF y redirige sus logs al ConectorWidgets.
 * 
 *
 */
public class ConexionDMF implements IConexionDMF {

    @Override
    public void sendLog(Exception e, String mensaje) {
	// Routed through ConectorWidgets so DMF logs follow the widgets' connection state.
	ConectorWidgets.sendLog(e, mensaje);
    }

    @Override
    public void sendLog(String mensaje) {
	ConectorWidgets.sendLog(mensaje);
    }

}
