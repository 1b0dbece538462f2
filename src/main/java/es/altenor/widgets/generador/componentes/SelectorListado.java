package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.resources.ResourceManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialogo modal que permite seleccionar una cadena de un listado.
 * 
 */
public class SelectorListado extends Dialog
{
    /**
     * Built once in the constructor and disposed when a pick is made or the window closes, so each
     * instance can be opened only once.
     */
    private Shell shell;

    private String documentoSeleccionado = null;
    private Table tablaDocumentos = null;
    private ArrayList<String> listaTextos = null;
    /** Recurso grafico de seleccion, liberado al cerrar el dialogo. */
    private Image imagenSeleccionar = null;

    /**
     * Constructor de la clase, prepara todos los componentes necesarios
     * 
     * @param padre
     *            : Padre de la ventana de dialogo.
     * @param listado
     *            : Textos a mostrar.
     */
    public SelectorListado(final Shell padre, final ArrayList<String> listado)
    {
        super(padre, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        shell = new Shell(getParent(), getStyle());
        shell.setLayout(new GridLayout(2, true));
        shell.setLocation(400, 400);
        shell.setSize(400, 200);

        // Kept by reference. cargarDatos() re-reads the list on each open(), so changes the caller
        // makes before then are shown. A null list leaves the table empty.
        this.listaTextos = listado;

        crearComponentes();

        shell.addListener(SWT.Dispose, new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                if (imagenSeleccionar != null && !imagenSeleccionar.isDisposed())
                {
                    imagenSeleccionar.dispose();
                }
            }
        });
    }

    /** Gestiona todos los componentes visuales del dialogo. */
    private void crearComponentes()
    {
        // Columna de texto.
        tablaDocumentos = new Table(shell, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        tablaDocumentos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        tablaDocumentos.setLinesVisible(true);

        TableColumn columna = new TableColumn(tablaDocumentos, SWT.BORDER);
        columna.setWidth(350);

        tablaDocumentos.addListener(SWT.MouseDoubleClick, new Listener()
        {
            @Override
            public void handleEvent(Event arg0)
            {
                // A pick needs exactly one selected row, whether by double-click or by Enter.
                if (tablaDocumentos.getSelectionCount() == 1)
                {
                    documentoSeleccionado = tablaDocumentos.getItem(tablaDocumentos.getSelectionIndex()).getText();
                    shell.dispose();
                }
            }
        });
        tablaDocumentos.addListener(SWT.KeyDown, new Listener()
        {
            @Override
            public void handleEvent(Event evt)
            {
                if (evt.keyCode == SWT.CR)
                {
                    if (tablaDocumentos.getSelectionCount() == 1)
                    {
                        documentoSeleccionado = tablaDocumentos.getItem(tablaDocumentos.getSelectionIndex()).getText();
                        shell.dispose();
                    }
                }
            }
        });

        imagenSeleccionar = new Image(null, ResourceManager.getImage("validar.png"));
        cargarDatos();
    }


    /**
     * rutina principal, crea el dialogo modal, carga la configuracion previa y la muestra
     * 
     * @param posicion
     *            : Indice del elemento a mostrar seleccionado.
     * @return El elemento de texto seleccionado.
     */
    public String open(int posicion)
    {
        documentoSeleccionado = null;
        cargarDatos();

        shell.open();
        // The row at posicion is scrolled to the top and preselected, so Enter confirms it
        // straight away.
        tablaDocumentos.setTopIndex(posicion);
        tablaDocumentos.select(posicion);

        while (!shell.isDisposed())
        {
            if (!shell.getDisplay().readAndDispatch())
            {
                shell.getDisplay().sleep();
            }
        }
        return documentoSeleccionado;
    }

    /** Carga los datos iniciales en el dialogo */
    private void cargarDatos()
    {
        if (listaTextos != null)
        {
            // Cleared first so that a repeated load does not duplicate rows.
            tablaDocumentos.removeAll();
            for (int i = 0; i < listaTextos.size(); i++)
            {
                String id = listaTextos.get(i);
                TableItem item = new TableItem(tablaDocumentos, SWT.BORDER);
                item.setText(0, id);
            }
        }
    }
}
