package es.altenor.cliente.vista.componentes;

import es.altenor.cliente.modelo.enums.TipoBarras;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Ventana protocom para ventanas con múltiples pestañas.
 */
public class VentanaMultiTabProtocom extends VentanaBasicaProtocom {
    /** Folder de pestañas.*/
    private TabFolder tabFolder;
    /** Composite actual del tab.*/
    private Composite tabActual;

    /**
     * Constructor.
     * @param shell Shell de la ventana.
     * @param datos Datos de la ventana.
     */
    public VentanaMultiTabProtocom(final Shell shell, final DatosPantalla datos) {
        // The super constructor has already created a composite and the toolbar. The tab folder
        // goes in the grid row after them.
        super(shell, 536873056, datos,
                TipoBarras.TODAS);
        this.tabFolder = new TabFolder(getShell(), SWT.NONE);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
        1));

        inicializar();
    }

    /**
     * Inicializa la ventana y sus elementos.
     */
    private void inicializar() {
        // The super constructor already invoked this same override, so this reapplies an identical
        // size.
        establecerDimensiones();
    }

    /**
     * Añade una nueva pestaña al TabFolder.
     * @param datos Datos del tab.
     */
    public void addTab(final DatosTab datos) {
        // The title falls back to the name when it is null or empty. If both are null, setText
        // rejects the null argument.
        TabItem item = new TabItem(tabFolder, SWT.NONE);
        String nombreTab = datos.getTitulo();
        if (nombreTab == null || nombreTab.equals("")) {
            nombreTab = datos.getNombre();
        }
        item.setText(nombreTab);
        Composite composite = new Composite(tabFolder, SWT.NONE);
        // Only the most recently added tab is tracked. Content added through getComposite goes to
        // that tab.
        tabActual = composite;
        item.setControl(composite);
    }

    @Override
    public Composite getComposite() {
        // This returns null until the first addTab.
        return tabActual;
    }

    /**
     * With both bars the height is transformarAlto + 65 + 20 + 55, so 140 extra. The width gets 40
     * extra to hold the tab folder.
     */
    @Override
    public void establecerDimensiones() {
        super.establecerDimensiones();
        // Da altura para menu y toolbar.
        int altoExtra = 65;

        if (getMenu() != null) {
            altoExtra += 20;
        }
        if (getToolBar() != null) {
            altoExtra += 55;
        }

        setSize(ConstantesVisualizacion
                .transformarAncho(getDatos().getAncho()) + 10 + 10
                + 20, ConstantesVisualizacion
                .transformarAlto(getDatos().getAlto())
                + altoExtra);
    }

    @Override
    public int getAjusteEjeY() {
        // With both bars this is 25 + 20 + 55 + 30 = 130.
        return super.getAjusteEjeY() + 30;
    }

    @Override
    public int getAjusteEjeX() {
        // This is 10 + 20 = 30.
        return super.getAjusteEjeX() + 20;
    }
}
