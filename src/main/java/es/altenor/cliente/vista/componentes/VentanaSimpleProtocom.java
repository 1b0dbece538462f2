package es.altenor.cliente.vista.componentes;

import es.altenor.cliente.modelo.enums.TipoBarras;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Ventana Protocom.
 */
public class VentanaSimpleProtocom extends VentanaBasicaProtocom {

    /**
     * Composite principal de la ventana.
     */
    private Composite composite;

    /**
     * Instancia una nueva ventana principal.
     * @param shell Shell de la ventana.
     * @param datos Datos de la ventana.
     */
    public VentanaSimpleProtocom(final Shell shell, final DatosPantalla datos) {
        // This always builds both bars, so the height grows by 110.
        super(shell, 536873056, datos,
                TipoBarras.TODAS);
        inicializar();
    }

    /**
     * Inicializa la ventana y sus elementos.
     */
    private void inicializar() {
        // This is a second composite in the row after the toolbar. getComposite returns it and not
        // the one VentanaBasicaProtocom created first.
        this.composite = new Composite(getShell(), SWT.NONE);
        this.composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
                true, 1, 1));
        // The super constructor already ran this override. This call reapplies the same size and
        // title.
        establecerDimensiones();
    }

    @Override
    public void establecerDimensiones() {
        // Da altura para menu y toolbar.
        int altoExtra = 35;

        if (getMenu() != null) {
            altoExtra += 20;
        }
        if (getToolBar() != null) {
            altoExtra += 55;
        }

        // Example: transformarAncho 400 gives width 420, and transformarAlto 300 gives height 410
        // with both bars.
        setSize(ConstantesVisualizacion
                .transformarAncho(getDatos().getAncho()) + 10
                + 10, ConstantesVisualizacion
                .transformarAlto(getDatos().getAlto())
                + altoExtra);
        setText(getDatos().getTitulo());
    }

    @Override
    public Composite getComposite() {
        return this.composite;
    }
}
