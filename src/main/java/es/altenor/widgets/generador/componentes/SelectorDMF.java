/*
 * Shows a filterable list of the document identifiers stored in the multifile named by dmf, and
 * lets the user rename, delete or choose entries. The constructor reads the identifiers once
 * through GestorDMF into listaDocumentos. After that, cargarDatos rebuilds the table from that
 * list and the filter text whenever either changes. open runs the event loop on the parent shell.
 * It returns documentosSeleccionados once a choosing handler fills it and disposes that shell.
 * Rename and delete write to the multifile and then patch listaDocumentos directly, so the list is
 * not read again from disk.
 */
package es.altenor.widgets.generador.componentes;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.resources.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import utils.LogDatisa;

public class SelectorDMF extends Composite
{
    private Shell shell;

    /**
     * Result handed back by open. It stays null until a handler records a choice, and every
     * choosing handler replaces it with a new list just before disposing the shell.
     */
    private ArrayList<String> documentosSeleccionados = null;
    private String dmf = null;
    private Table tablaDocumentos = null;
    private StyledText filtro = null;
    /**
     * Identifiers shown in the table, before filtering. cargarDatos sorts it in place on each
     * call.
     */
    private ArrayList<String> listaDocumentos = null;
    private Image imagenEliminar = null;
    private Image imagenRenombrar = null;
    private Image imagenSeleccionar = null;
    /**
     * Modal shell for the rename dialog. Any previous one is disposed before a new one is created.
     */
    private Shell shellDialogo = null;
    /**
     * Fixed at construction. When true, the table gets check boxes and multi-selection, and an
     * extra confirm button is added.
     */
    private boolean multiple = false;
    /**
     * When true, only identifiers whose sixth character is CHAR_INDICADOR_MENU are listed.
     */
    private boolean modoCopia = false;
    /** Caracter que, en la sexta posición del identificador, marca los documentos de Gestión de Menús. */
    private final static String CHAR_INDICADOR_MENU = "5";

    /**
     * Builds every widget and loads the identifiers at once, so dmf, multiple and modoCopia must
     * be assigned before crearComponentes runs.
     */
    public SelectorDMF(Shell padre, String multifile, boolean multi, boolean modoCopia)
    {
        super(padre, SWT.NONE);
        shell = padre;
        this.dmf = multifile;
        this.multiple = multi;
        this.modoCopia = modoCopia;
        listaDocumentos = new ArrayList<String>();

        crearComponentes();

        // The three button images are created by this class, so it frees them when the composite
        // is disposed.
        addListener(SWT.Dispose, new Listener()
        {
        @Override
            public void handleEvent(Event arg0)
            {
                if (imagenRenombrar != null && !imagenRenombrar.isDisposed())
                {
                    imagenRenombrar.dispose();
                }
                if (imagenSeleccionar != null && !imagenSeleccionar.isDisposed())
                {
                    imagenSeleccionar.dispose();
                }
                if (imagenEliminar != null && !imagenEliminar.isDisposed())
                {
                    imagenEliminar.dispose();
                }
            }
        });
    }

    /**
     * Same as the four-argument constructor, but modoCopia keeps its default of false, so every
     * identifier not starting with "*" is listed.
     */
    public SelectorDMF(final Shell padre, String multifile, boolean multi)
    {
        super(padre, SWT.NONE);
        shell = padre;
        this.dmf = multifile;
        this.multiple = multi;
        listaDocumentos = new ArrayList<String>();

        crearComponentes();

        addListener(SWT.Dispose, new Listener()
        {
            @Override
            public void handleEvent(Event arg0)
            {
                if (imagenRenombrar != null && !imagenRenombrar.isDisposed())
                {
                    imagenRenombrar.dispose();
                }
                if (imagenSeleccionar != null && !imagenSeleccionar.isDisposed())
                {
                    imagenSeleccionar.dispose();
                }
                if (imagenEliminar != null && !imagenEliminar.isDisposed())
                {
                    imagenEliminar.dispose();
                }
            }
        });
    }

    public SelectorDMF(Shell padre, String multifile)
    {
        this(padre, multifile, false);
    }

    /**
     * Lays out a two-column grid with the filter and table spanning both columns, then the rename
     * and delete buttons side by side, then the optional confirm button across both columns. It
     * ends with a first call to cargarDatos.
     */
    private void crearComponentes()
    {
        GridLayout layoutPadre;

        layoutPadre = new GridLayout(2, false);
        setLayout(layoutPadre);

        filtro = new StyledText(this, SWT.SINGLE | SWT.BORDER);
        filtro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Each keystroke in the filter rebuilds the table from listaDocumentos.
        filtro.addListener(SWT.Modify, new Listener()
        {
            @Override
            public void handleEvent(Event evt)
            {
                cargarDatos();
            }
        });
        filtro.addListener(SWT.KeyDown, new Listener()
        {
            @Override
            public void handleEvent(Event evt)
            {
                // With exactly one matching row, Enter returns that row straight away. With
                // several rows, focus moves to the table with the first row selected. With none,
                // nothing happens.
                if (evt.keyCode == SWT.CR)
                {
                    if (tablaDocumentos.getItemCount() == 1)
                    {
                        documentosSeleccionados = new ArrayList<String>();
                        documentosSeleccionados.add(tablaDocumentos.getItem(0).getText());
                        shell.dispose();
                    }
                    else if (tablaDocumentos.getItemCount() > 1)
                    {
                        tablaDocumentos.setFocus();
                        tablaDocumentos.select(0);
                    }
                }
                else if (evt.keyCode == SWT.ARROW_DOWN)
                {
                    if (tablaDocumentos.getItemCount() >= 1)
                    {
                        tablaDocumentos.setFocus();
                        tablaDocumentos.select(0);
                    }
                }

            }
        });

        if (multiple)
        {
            tablaDocumentos = new Table(this, SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
        }
        else
        {
            tablaDocumentos = new Table(this, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        }
        tablaDocumentos.setLinesVisible(true);
        tablaDocumentos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        TableColumn columna = new TableColumn(tablaDocumentos, SWT.BORDER);
        columna.setWidth(150);

        // Without a multifile name the table stays empty, and no double-click or Enter handlers
        // are attached to it.
        if (dmf != null)
        {
            GestorDMF gestor = GestorDMF.getGestorDMF();
            gestor.iniciarLectura(dmf);
            if (gestor.getDocumentos() != null)
            {
                // Copying into a TreeSet sorts the identifiers and drops duplicates before
                // filtering.
                TreeSet<String> documentos = new TreeSet<String>(gestor.getDocumentos());
                Iterator<String> iterador = documentos.iterator();
                while (iterador.hasNext())
                {
                    String id = iterador.next();
                    // Identifiers starting with "*" are never listed.
                    if (!id.startsWith("*"))
                    {
                        String pos5 = "";
                        // charAt(5) is the sixth character. For "ABCDE5.xml" that is '5', so the
                        // entry is kept in copy mode. An identifier shorter than six characters
                        // leaves pos5 empty, so it is always excluded in copy mode.
                        if (id.length() > 5)
                            pos5 = String.valueOf(id.charAt(5));
                        // En modo copia solo los que sean de Gestión de Menús.
                        if (!modoCopia)
                            listaDocumentos.add(id);
                        else
                        {
                            if (pos5.equals(CHAR_INDICADOR_MENU))
                            {
                                listaDocumentos.add(id);
                            }
                        }
                    }
                }
                // The read session is closed on both branches, once the identifiers have been
                // copied.
                gestor.finalizarActividad();

                // A double-click returns only the single row under selection, even when the table
                // is in multiple mode.
                tablaDocumentos.addListener(SWT.MouseDoubleClick, new Listener()
                {
                    @Override
                    public void handleEvent(Event arg0)
                    {
                        if (tablaDocumentos.getSelectionIndex() > -1)
                        {
                            documentosSeleccionados = new ArrayList<String>();
                            documentosSeleccionados.add(tablaDocumentos.getItem(tablaDocumentos.getSelectionIndex()).getText());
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
                            if (tablaDocumentos.getSelectionIndex() > -1)
                            {
                                documentosSeleccionados = new ArrayList<String>();
                                documentosSeleccionados.add(tablaDocumentos.getItem(tablaDocumentos.getSelectionIndex()).getText());
                                shell.dispose();
                            }
                        }
                    }
                });

            }
            else
            {
                gestor.finalizarActividad();
            }
        }

        // Boton para cambiarle nombre al fichero.
        imagenRenombrar = new Image(null, ResourceManager.getImage("redo.png"));
        final Button botonRenombrar = new Button(this, SWT.PUSH);
        botonRenombrar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        botonRenombrar.setToolTipText(ResourceManager.getText("GeneradorDePantallas", "selectorDMFRenombrar"));
        botonRenombrar.setImage(imagenRenombrar);
        botonRenombrar.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                // Renaming needs exactly one highlighted row.
                if (tablaDocumentos.getSelectionCount() == 1)
                {
                    String idAnterior = tablaDocumentos.getSelection()[0].getText();
                    if (shellDialogo != null)
                        shellDialogo.dispose();
                    shellDialogo = new Shell(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
                    DialogoTextual dialogo = new DialogoTextual(shellDialogo, 0);
                    // Places the dialog 10 pixels right of the shell's left edge and just below
                    // the rename button.
                    String nombre = dialogo.open(shell.getLocation().x + 10, shell.getLocation().y + botonRenombrar.getLocation().y + botonRenombrar.getSize().y);
                    // A null or empty answer is treated as a cancelled rename.
                    if (nombre != null && !nombre.equals(""))
                    {
                        // The ".xml" suffix check ignores case: "menu" becomes "menu.xml", while
                        // "Menu.XML" is left as it is.
                        if (!nombre.toLowerCase().endsWith(".xml"))
                            nombre = nombre + ".xml";
                        // The duplicate check is case-sensitive and compares against the in-memory
                        // list only.
                        if (listaDocumentos.contains(nombre))
                        {
                            FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "GeneradorDePantallas", "selectorDMFtitleYaExistente", "selectorDMFmsgYaExistente");
                        }
                        else
                        {
                            // A rename is done as read, delete, then create. The old content is
                            // read in its own read session before the write session starts, then
                            // written back under the new name.
                            GestorDMF gestor = GestorDMF.getGestorDMF();
                            gestor.iniciarLectura(dmf);
                            String documento = gestor.leerDocumento(idAnterior);
                            gestor.finalizarActividad();
                            gestor.iniciarEscritura(dmf);
                            int anteriores = gestor.getDocumentos().size();
                            LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + dmf + " : Eliminar " + idAnterior + " (" + anteriores + ")");
                            anteriores = gestor.getDocumentos().size();
                            gestor.escribirDMF(TipoEscritura.Eliminar, idAnterior, null);
                            LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + dmf + " : Crear " + nombre + " (" + anteriores + ")");
                            int actuales = gestor.getDocumentos().size();
                            // If the document count moved by more than 2 after an operation that
                            // should change it by one, the user gets a warning. The sequence still
                            // carries on.
                            if (Math.abs(anteriores - actuales) > 2)
                            {
                                FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
                            }
                            gestor.escribirDMF(TipoEscritura.Crear, nombre, documento);
                            actuales = gestor.getDocumentos().size();
                            if (Math.abs(anteriores - actuales) > 2)
                            {
                                FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
                            }
                            gestor.finalizarActividad();
                            // Updates the local list to match the write, so cargarDatos can show
                            // the new name without reading the multifile again.
                            listaDocumentos.remove(idAnterior);
                            listaDocumentos.add(nombre);
                            cargarDatos();
                        }
                    }
                }
            }
        });

        // Boton para eliminar el fichero.
        imagenEliminar = new Image(null, ResourceManager.getImage("limpiar.png"));
        Button botonEliminar = new Button(this, SWT.PUSH);
        botonEliminar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        botonEliminar.setToolTipText(ResourceManager.getText("GeneradorDePantallas", "selectorDMFEliminar"));
        botonEliminar.setImage(imagenEliminar);
        botonEliminar.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event evt)
            {
                // Like rename, deletion acts only when exactly one row is highlighted, and only
                // after the user answers YES.
                if (tablaDocumentos.getSelectionCount() == 1)
                {
                    int respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(getShell(), "GeneradorDePantallas", "titleConfirmarEliminar", "msgConfirmarEliminar", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    if (respuesta == SWT.YES)
                    {
                        String id = tablaDocumentos.getSelection()[0].getText();
                        GestorDMF gestor = GestorDMF.getGestorDMF();
                        gestor.iniciarEscritura(dmf);
                        int anteriores = gestor.getDocumentos().size();
                        LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + dmf + " : Eliminar " + id + " (" + anteriores + ")");
                        gestor.escribirDMF(TipoEscritura.Eliminar, id, null);
                        int actuales = gestor.getDocumentos().size();
                        // Same count guard as in rename: a change of more than 2 documents
                        // triggers the warning.
                        if (Math.abs(anteriores - actuales) > 2)
                        {
                            FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
                        }
                        gestor.finalizarActividad();
                        listaDocumentos.remove(id);
                        cargarDatos();
                    }
                }
            }
        });

        // Created even when multiple is false, so the dispose listener still has an image to free.
        imagenSeleccionar = new Image(null, ResourceManager.getImage("validar.png"));
        if (multiple)
        {
            Button botonSeleccionar = new Button(this, SWT.PUSH);
            botonSeleccionar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
            botonSeleccionar.setToolTipText(ResourceManager.getText("GeneradorDePantallas", "selectorDMFSeleccionar"));
            botonSeleccionar.setImage(imagenSeleccionar);
            botonSeleccionar.addListener(SWT.Selection, new Listener()
            {
                @Override
                public void handleEvent(Event evt)
                {
                    // Checked rows take priority. If none are checked, the highlighted rows are
                    // used instead. If neither exists, an empty list is returned rather than null.
                    documentosSeleccionados = new ArrayList<String>();
                    for (TableItem item : tablaDocumentos.getItems())
                    {
                        if (item.getChecked())
                            documentosSeleccionados.add(item.getText());
                    }
                    if (documentosSeleccionados.size() == 0)
                        for (TableItem item : tablaDocumentos.getSelection())
                            documentosSeleccionados.add(item.getText());

                    shell.dispose();
                }
            });
        }
        cargarDatos();
    }

    /**
     * Blocks in a nested event loop until some handler disposes the shell, then returns the
     * recorded choice, or null if the shell was closed another way.
     */
    public ArrayList<String> open()
    {
        // Clears any earlier result, so a second call cannot return a stale choice.
        documentosSeleccionados = null;
        cargarDatos();
        shell.open();

        while (!shell.isDisposed())
        {
            if (!shell.getDisplay().readAndDispatch())
            {
                shell.getDisplay().sleep();
            }
        }
        return documentosSeleccionados;
    }

    /**
     * Shows every entry when the filter is empty. Otherwise it keeps entries whose lowercase form
     * contains the lowercase filter text: "menu" matches "MenuPrincipal.xml".
     */
    private void cargarDatos()
    {
        Collections.sort(listaDocumentos);
        // Removes all existing rows first, so repeated calls never stack duplicate rows.
        tablaDocumentos.removeAll();
        for (int i = 0; i < listaDocumentos.size(); i++)
        {
            String id = listaDocumentos.get(i);
            if (filtro.getText().equals("") || id.toLowerCase().contains(filtro.getText().toLowerCase()))
            {
                TableItem item = new TableItem(tablaDocumentos, SWT.BORDER);
                item.setText(0, id);
                if (multiple)
                {
                    // In multiple mode, each row gets a handler that reads the document named by
                    // the event text and returns its content, not its identifier, as the only
                    // result.
                    item.addListener(SWT.MouseDoubleClick, new Listener()
                    {
                        @Override
                        public void handleEvent(Event e)
                        {
                            GestorDMF.getGestorDMF().iniciarLectura(dmf);
                            documentosSeleccionados = new ArrayList<String>();
                            documentosSeleccionados.add(GestorDMF.getGestorDMF().leerDocumento(e.text));
                            GestorDMF.getGestorDMF().finalizarActividad();
                            shell.dispose();
                        }
                    });
                }
            }
        }
    }
}
