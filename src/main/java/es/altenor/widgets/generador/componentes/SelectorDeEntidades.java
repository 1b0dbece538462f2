/*
 * Modal dialog that lists entity choices and returns an integer for the one the user picks. open
 * builds the table, centres the shell and loops until a handler disposes it. Rows can be optional
 * Flags entries, then the entities loaded into TipoEntidad.ldapContent, then a final "other" row.
 * The value returned depends on the type stored in the chosen row's data, and the double-click and
 * Enter handlers apply the same rules.
 */
package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoEntidad;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.resources.ResourceManager;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Clase que se encarga de mostrar la panatalla que seleccionará de entre las Entidades del LDAP
 * y devolver el valor de la entidad.
 */
public class SelectorDeEntidades extends Dialog
{

    private Shell shell;
    private Table tablaEntidades = null;
    /**
     * Returned by open. It stays 0 if the dialog is closed without a choice.
     */
    private int valorEntidad = 0;
    /**
     * When true, Flags rows are listed ahead of the entities and can be chosen.
     */
    private boolean conFlags = false;

    /**
     * Constante que indica donde empieza el grupo de entidades de DVU.
     * Se suma al número introducido en el editor de entidades.
     */
    public static final int CPN_INICIO_DVU_IDS = 10;

    public SelectorDeEntidades( Shell parent, boolean conFlags)
    {
        super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        setText(ResourceManager.getText("GeneradorDePantallas", "selectorEntidadesTitulo"));
        this.conFlags = conFlags;
    }

    /**
     * Returns only after the shell is disposed. A choosing handler does that, or the user closes
     * the window.
     */
    public int open()
    {
        shell = new Shell(getParent(), getStyle());
        shell.setText(getText());
        crearComponentes(shell);
        shell.setSize(170, 300);
        FuncionesGenericas.centraVentana(shell);
        shell.open();
        Display display = getParent().getDisplay();
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        return valorEntidad;
    }

    private void crearComponentes(final Shell shell)
    {
        // A failure loading the properties is only printed. The table is still built from whatever
        // ldapContent holds.
        try
        {
            TipoEntidad.cargaProperties();
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        shell.setLayout(new FillLayout());
        tablaEntidades = new Table(shell, SWT.SINGLE | SWT.FULL_SELECTION| SWT.BORDER);
        tablaEntidades.addListener(SWT.MouseDoubleClick, new Listener()
        {
            @Override
            public void handleEvent(Event arg0)
            {
                if (tablaEntidades.getSelectionCount() == 1)
                {
                    // The "other" row stores a text string as its data, so a match here opens
                    // EditorDeEntidades and offsets its result. For example, a returned 3 gives 3
                    // + 10 = 13.
                    if (tablaEntidades.getSelection()[0].getData().equals(ResourceManager.getText("GeneradorDePantallas", "elementoOtrosData")))
                    {
                        EditorDeEntidades selector = new EditorDeEntidades(shell);
                        valorEntidad=selector.open()+SelectorDeEntidades.CPN_INICIO_DVU_IDS;
                    }
                    else
                    {
                        // When conFlags is false, every row other than "other" holds a
                        // TipoEntidad. When it is true, any row that is not a TipoEntidad holds a
                        // Flags value.
                        if (conFlags && !(tablaEntidades.getSelection()[0].getData() instanceof TipoEntidad))
                        {
                            valorEntidad = ((Flags) tablaEntidades.getSelection()[0].getData()).getValor();
                        }
                        else
                        {
                            valorEntidad =  ((TipoEntidad) tablaEntidades.getSelection()[0].getData()).getVentanaSeleccion();
                        }
                    }
                    shell.dispose();
                }
            }
        });

        // Same selection rules as the double-click handler, so the two blocks must be changed
        // together.
        tablaEntidades.addListener(SWT.KeyDown, new Listener()
        {
            @Override
            public void handleEvent(Event arg0)
            {
                if (arg0.keyCode == SWT.CR)
                {
                    if (tablaEntidades.getSelectionCount() == 1)
                    {
                        if (tablaEntidades.getSelection()[0].getData().equals(ResourceManager.getText("GeneradorDePantallas", "elementoOtrosData")))
                        {
                            EditorDeEntidades selector = new EditorDeEntidades(shell);
                            valorEntidad = selector.open() + SelectorDeEntidades.CPN_INICIO_DVU_IDS;
                        }
                        else
                        {
                            if (conFlags && !(tablaEntidades.getSelection()[0].getData() instanceof TipoEntidad))
                            {
                                valorEntidad = ((Flags) tablaEntidades.getSelection()[0].getData()).getValor();
                            }
                            else
                            {
                                valorEntidad =  ((TipoEntidad) tablaEntidades.getSelection()[0].getData()).getVentanaSeleccion();
                            }
                        }
                        shell.dispose();

                    }
                }
            }
        });

        if (conFlags)
        {
            for (Flags flag : Flags.getFlags(0))
            {
                TableItem item = new TableItem(tablaEntidades, SWT.NULL);
                item.setData(flag);
                item.setText(flag.name());
            }
        }

        // The map is sorted first, so entity rows follow its order.
        TipoEntidad.ordenaMapa();
        for (Map.Entry<String, String> entry : TipoEntidad.ldapContent.entrySet())
        {
            TableItem itemNuevo = new TableItem(tablaEntidades, SWT.NULL);
            // Each key must parse as an int, or Integer.parseInt throws and the dialog is not
            // built.
            TipoEntidad entidadNueva = new TipoEntidad(Integer.parseInt(entry.getKey()), entry.getValue());
            itemNuevo.setData(entidadNueva);
            itemNuevo.setText(entry.getValue());

        }
        
        //Una última linea para metes por ahora el cuadro de Texto que habilite las entidades de DVU.
        TableItem item = new TableItem(tablaEntidades, SWT.NULL);
        item.setData(ResourceManager.getText("GeneradorDePantallas", "elementoOtrosData"));
        item.setText(ResourceManager.getText("GeneradorDePantallas", "elementoOtrosText"));
    }

}
