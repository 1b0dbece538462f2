package es.altenor.cliente.vista.componentes;

import es.altenor.cliente.modelo.enums.TipoBarras;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Ventana básica para las ventanas de Protocom.
 */
public abstract class VentanaBasicaProtocom extends VentanaProtocom {
    /** Composite principal de la ventana.*/
    private Composite composite;
    /** Toolbar de la ventana.*/
    private EditorOptions toolBar;
    /** Menú de la ventana.*/
    private Menu menu;
    /** Tipo de barras a mostrar.*/
    private TipoBarras tipoBarras;

    /**
     * Constructor.
     * @param parent Ventana padre.
     * @param style Estilo de la ventana (no se usa; el estilo es fijo).
     * @param datos Datos de la ventana.
     * @param tipoBarras Tipo de barras a mostrar por la ventana.
     */
    public VentanaBasicaProtocom(final Shell parent, final int style,
            final DatosPantalla datos, final TipoBarras tipoBarras) {
        // The style argument is ignored and every window of this type gets this fixed style.
        super(parent, 536873056, datos);
        this.tipoBarras = tipoBarras;

        // This runs inside the constructor, so the establecerDimensiones call at its end reaches
        // subclass overrides before their own fields are assigned. Overrides may only use state
        // set up here or in VentanaProtocom.
        inicializar();
    }

    /**
     * Inicializa la ventana y sus elementos.
     */
    private void inicializar() {
        // The single-column grid stacks children in creation order. The composite takes the first
        // row and the toolbar, created afterwards, the row below it. The menu bar is not a grid
        // child.
        shell.setLayout(new GridLayout(1, true));
        composite = new Composite(getShell(), SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
                1));
        // A null tipoBarras throws NullPointerException here. Any other value not listed leaves
        // both the menu and the toolbar null.
        switch (tipoBarras) {
        case MENU:
            inicializarMenu();
            break;
        case HERRAMIENTAS:
            inicializarToolBar();
            break;
        case TODAS:
            inicializarToolBar();
            inicializarMenu();
            break;
        default:
            break;
        }

        // This must run after the bars are created, because the extra height depends on getMenu
        // and getToolBar being non-null.
        establecerDimensiones();
    }

    /**
     * Inicializacion de la toolbar.
     */
    private void inicializarToolBar() {
        toolBar = new EditorOptions(getShell(), SWT.NONE);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1,
                1));

        Image image = new Image(null, ResourceManager.getImage("add2.png"));
        String toolTip = ResourceManager.getText("OptionsToolBar", "btLoad_toolTip");
        EditorOptionsActions action = EditorOptionsActions.Load;
        Listener listener = new Listener() {
            public void handleEvent(final Event event) {
            }
        };

        this.toolBar.addToolBarItem(image, toolTip, action, listener);
    }

    /**
     * Inicialización del menú.
     */
    private void inicializarMenu() {
        // A SWT.BAR menu only shows once the shell installs it with setMenuBar.
        this.menu = new Menu(getShell(), SWT.BAR);
        getShell().setMenuBar(menu);

        // The drop-down is parented on the bar and reached through the cascade item.
        Menu menuAux = new Menu(menu);
        MenuItem superior = new MenuItem(menu, SWT.CASCADE);
        superior.setText("Barra Menus");
        superior.setMenu(menuAux);
    }

    /**
     * With both bars the height is transformarAlto + 35 + 20 + 55, so 110 extra. The width is
     * always transformarAncho + 20.
     */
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

        setSize(ConstantesVisualizacion
                .transformarAncho(getDatos().getAncho()) + 10
                + 10, ConstantesVisualizacion
                .transformarAlto(getDatos().getAlto())
                + altoExtra);
        setText(getDatos().getTitulo());
    }

    @Override
    public Composite getComposite() {
        return composite;
    }

    @Override
    public EditorOptions getToolBar() {
        // This is non-null only when tipoBarras is HERRAMIENTAS or TODAS. getAjusteEjeY and the
        // window height depend on it.
        return this.toolBar;
    }

    @Override
    public Menu getMenu() {
        // This is non-null only when tipoBarras is MENU or TODAS.
        return this.menu;
    }
}
