package es.altenor.cliente.vista.componentes;

import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Definición de ventana con la opción de fullscreen.
 */
public class VentanaCompletaProtocom extends VentanaProtocom {

    /**
     * Instancia una nueva ventana principal.
     * @param shell Shell de la ventana.
     * @param datos Datos de la ventana.
     */
    public VentanaCompletaProtocom(final Shell shell, final DatosPantalla datos) {
        // This window has no menu or toolbar, so the inherited getAjusteEjeY gives 25.
        super(shell, SWT.BORDER, datos);

        inicializar();
    }

    /**
     * Inicializa la ventana y sus elementos.
     */
    private void inicializar() {
        // establecerDimensiones is empty, so no later setSize overrides these full-screen bounds.
        // No title is set.
        getShell().setMaximized(true);
        getShell().setFullScreen(true);
    }

    @Override
    public void establecerDimensiones() {
        // A pantalla completa no se fijan dimensiones.
    }
}
