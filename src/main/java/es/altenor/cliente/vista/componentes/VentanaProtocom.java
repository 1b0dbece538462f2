package es.altenor.cliente.vista.componentes;

import es.altenor.cliente.modelo.controles.ControlProtocom;
import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.cliente.modelo.interfaces.IVentanaProtocom;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;

import java.util.HashMap;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Ventana de Protocom.
 */
public abstract class VentanaProtocom implements IVentanaProtocom {
    /** Shell de la ventana.*/
    protected Shell shell;
    /** Lista de controles en la ventana organizados por nombre.*/
    private HashMap<String, ControlProtocom> controles;
    /** Lista de controles en la ventana organizados por identificador.*/
    private HashMap<Integer, ControlProtocom> identificadores;
    /** Datos de la ventana.*/
    private DatosPantalla datos;

    /**
     * Crea una nueva ventana de Protocom.
     * @param display Display de la ventana.
     * @param style Estilo de la ventana.
     * @param datos Datos de la ventana.
     */
    public VentanaProtocom(final Display display, final int style,
            final DatosPantalla datos) {
        // The maps are created by the private inicializar before any subclass constructor body
        // runs, so addControl works from there.
        this.shell = new Shell(display, style);
        this.datos = datos;

        inicializar();
    }

    /**
     * Crea una nueva ventana de Protocom.
     * @param shellPadre Shell padre de la ventana.
     * @param style Estilo de la ventana.
     * @param datos Datos de la ventana.
     */
    public VentanaProtocom(final Shell shellPadre, final int style,
            final DatosPantalla datos) {
        this.shell = new Shell(shellPadre, style);
        this.datos = datos;

        inicializar();
    }

    /**
     * Inicializa la ventana y sus elementos.
     */
    private void inicializar() {
        this.controles = new HashMap<String, ControlProtocom>();
        this.identificadores = new HashMap<Integer, ControlProtocom>();
        // Code that holds only the Shell can get back to this window through getData().
        this.shell.setData(this);
    }

    @Override
    public Shell getShell() {
        return this.shell;
    }

    @Override
    public boolean isDisposed() {
        return this.shell.isDisposed();
    }

    @Override
    public void setLayout(final Layout layout) {
        this.shell.setLayout(layout);
    }

    @Override
    public void open() {
        this.shell.open();
    }

    @Override
    public void setText(final String texto) {
        this.shell.setText(texto);
    }

    @Override
    public void addControl(final ControlProtocom control) {
        // A null control is ignored without logging.
        if (control != null) {
            // A control is rejected if either its name or its id is already registered. Each
            // control is therefore in both maps or in neither, and both lookups stay consistent.
            if (!this.controles.containsKey(control.getNombre())
                    && !this.identificadores.containsKey(control.getId())) {
                this.controles.put(control.getNombre(), control);
                this.identificadores.put(control.getId(), control);
            } else {
                ConectorWidgets.sendLog("Control ya existente: "
                        + control.getNombre() + " " + control.getId());
            }
        }
    }

    @Override
    public IControlProtocom getControlPorId(final int id) {
        // This returns null for an unknown id.
        return this.identificadores.get(id);
    }

    @Override
    public IControlProtocom getControlPorNombre(final String nombre) {
        return this.controles.get(nombre);
    }

    @Override
    public void setLocation(final int x, final int y) {
        this.shell.setLocation(x, y);
    }

    @Override
    public void setSize(final int ancho, final int alto) {
        this.shell.setSize(ancho, alto);
    }

    @Override
    public String getNombre() {
        // This returns null when the window was built without datos.
        if (this.datos != null) {
            return this.datos.getNombre();
        }
        return null;
    }

    @Override
    public Composite getComposite() {
        // By default content goes directly on the shell. Subclasses with their own composite
        // override this.
        return getShell();
    }

    @Override
    public DatosPantalla getDatos() {
        return this.datos;
    }

    @Override
    public int getAjusteEjeY() {
        // With both bars this is 25 + 20 + 55 = 100. With the null defaults below it stays at 25.
        int ret = 25;
        if (getMenu() != null) {
            ret += 20;
        }
        if (getToolBar() != null) {
            ret += 55;
        }
        return ret;
    }

    @Override
    public int getAjusteEjeX() {
        return 10;
    }

    @Override
    public EditorOptions getToolBar() {
        // This returns null by default. Only subclasses that build a toolbar override it, and that
        // feeds into getAjusteEjeY.
        return null;
    }

    @Override
    public Menu getMenu() {
        // This returns null by default, for the same reason as getToolBar.
        return null;
    }
}
