/*
 * Builds the screen designer window and keeps its parts in step. A toolbar of global options, a
 * DMF document selector, an element tree, a drawing canvas and a properties panel are all
 * registered as observers of one ContenedorDePantalla, so a change in the container refreshes the
 * canvas, tree and properties. Loading turns a Gen file, an XML file or a document read from a DMF
 * multifile into an INodo tree through a translator, and cargarArbol replays that tree into the
 * container tab by tab. Saving runs the other way: validar grades the layout, generarArbol
 * rebuilds an INodo tree from the editor elements, and generarPantallas writes it as Gen, as XML
 * or as a DMF document. Batch methods convert whole multifiles or directories between these
 * formats, and a most-recently-loaded list is kept through ResourceManager and mirrored in a popup
 * menu.
 */
package es.altenor.widgets.generador.main;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.comparators.ComparadorDatosGridPorOrden;
import es.altenor.widgets.comparators.ComparadorDatosPorColumnas;
import es.altenor.widgets.comparators.ComparadorNodosPorTipoYNombre;
import es.altenor.widgets.comparators.ComparadorTreeItemAlfabetico;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.EditorTreeToolActions;
import es.altenor.widgets.editor.EditorViewer;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorGroup;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoElementoArbol;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoValidacion;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.ArbolDePantalla;
import es.altenor.widgets.generador.componentes.ContenedorDePantalla;
import es.altenor.widgets.generador.componentes.EditorDeEstados;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.componentes.GestorIDs;
import es.altenor.widgets.generador.componentes.VisorDMF;
import es.altenor.widgets.generador.componentes.VisorPropiedadesPantalla;
import es.altenor.widgets.generador.componentes.VisorXML;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.Campo;
import es.altenor.widgets.generador.estructuras.CampoAgrupacion;
import es.altenor.widgets.generador.estructuras.CampoCanvas;
import es.altenor.widgets.generador.estructuras.CampoCombo;
import es.altenor.widgets.generador.estructuras.CampoComboGrid;
import es.altenor.widgets.generador.estructuras.CampoDato;
import es.altenor.widgets.generador.estructuras.CampoGrid;
import es.altenor.widgets.generador.estructuras.Cuadro;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.EditorPantalla;
import es.altenor.widgets.generador.estructuras.EditorTab;
import es.altenor.widgets.generador.estructuras.ElementoDePantalla;
import es.altenor.widgets.generador.estructuras.Etiqueta;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.funciones.FuncionesFicherosDeDefiniciones;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.generador.funciones.FuncionesNavegacion;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosColumna;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosComboGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.Nodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorGen;
import es.altenor.widgets.generador.traductores.pantallas.TraductorMFC;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;
import es.altenor.widgets.traduccion.controlador.TraduccionDePantallas;
import es.altenor.widgets.utils.MetricsUtils;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Clase principal del Generador de Pantallas, contiene las instancias de
 * los componentes que lo forman y los enlaces entre los mismos.
 *
 * @see Composite
 * @see ArbolDePantalla
 * @see ContenedorDePantalla
 * @see EditorOptions
 * @see VisorDMF
 * @see VisorPropiedadesPantalla
 * @see EditorViewer
 * @see EditorArea
 * @see EditorElement
 * @see EditorGroup
 * @see EditorTab
 */

public class GeneradorDePantallas extends Composite {

    //Instancias de los componentes
    /** Instancia del viewer de la pantalla. */
    private EditorViewer dibujoDePantalla = null;

    /** Instancia del árbol de elementos de la pantalla. */
    private ArbolDePantalla arbolDePantalla = null;

    /** Instancia del visor de las propiedades de cada elemento. */
    private VisorPropiedadesPantalla propiedadesElemento = null;

    /** Instancia del editor de opciones de la pantalla. */
    private EditorOptions opcionesDePantalla = null;

    /** Instancia del editor de la pantalla. */
    public ContenedorDePantalla contenedorDeElementos = null;

    /** Fuente de texto para el canvas. */
    private Font fuenteCanvas = null;

    /** Caja de dialogo principal (ventana del Generador de Pantallas). */
    private Shell parent = null;

    /** Instancia de la pantalla. */
    private EditorPantalla pantalla = null;

    /** Instancia del menu de ultimos cargados (multifiles). */
    private Menu menuUltimosCargados = null;

    /** Instancia del shell que contiene el visor XML. */
    private Shell shellVisor = null;

    /** Almacena un historial de los avisos de la validación. */
    private String avisosValidacion = null;

    /** Instancia del selector de ficheros. */
    private VisorDMF selector = null;

    /**
     * Static flag shared by every instance. cargarHijos sets it when any loaded DatosCampo has a
     * non-zero displacement, and cargarArbol reads it once all tabs are loaded, shows a single
     * warning and clears it, so the next load starts from false.
     */
    static private boolean B_DESPLAZAMIENTOS = false;
    /**
     * When true, multifileToRC writes the MFC id it assigned back into each document of the
     * multifile before generating that screen's resources. Nothing in this class changes it.
     */
    static private boolean B_DEBUG = false;

    /** Patron de caracteres permitidos para identificadores. (Unicamente Alfanumericos, espacio y simbolos .-_ )*/
    private final static String PATRON_NOMBRES = "[^A-Za-z0-9 ._-]";

    /**
     * Constructor de la clase: se crean y asocian las instancias de los
     * componentes que forman el Generador de Pantallas.
     * También se establecen las opciones de visualización por defecto.
     */
    public GeneradorDePantallas (Shell shell, int style) {
        // The order of the steps below matters. The parent shell is stored before any listener can
        // use it, the shared id manager and colours are prepared before any element exists, and
        // every component is created before the observer registrations and toolbar setup that
        // refer to it.
        super (shell, style);
        
        //Iniciamos las variables con los elementos necesarios
        parent = shell;
        // With three columns and the creation order below, the options bar and the selector share
        // the top row beside the tree, which spans two rows. The viewer then spans two columns and
        // three rows under them, and the properties panel fills the two free cells under the tree.
        setLayout(new GridLayout(3, false));
        // The id manager is a shared singleton. It is reset here, before the container, the screen
        // and its tree item below are created and given ids.
        GestorIDs.getGestorIDs().reset();
        // Colours are created on this display and released again by eliminarColores in
        // widgetDispose.
        ParametrosGenerador.iniciarColores(getDisplay());
        
        //Opciones por defecto
        ParametrosGenerador.B_BORDES_MAGNETICOS = true;
        // These defaults live in static fields of ParametrosGenerador, so each new generator
        // overwrites whatever an earlier instance left there.
        ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32 = true;
        
        //Creamos los parámetros de formato de los elementos
        GridData opcionesLayout = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
        // The selector does not grab extra width, so the options bar in the same row takes the
        // horizontal slack.
        GridData selectorLayout = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
        GridData arbolLayout = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 2);
        GridData viewerLayout = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3);
        GridData propiedadesLayout = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 2);
        
        // Closing the window goes through confirmarBorrado. Setting doit to false vetoes the close
        // when the user cancels or the save fails. Otherwise resources are released before the
        // shell goes away.
        getShell().addListener(SWT.Close, new Listener() {
            public void handleEvent(Event e) {
                if (confirmarBorrado()) {
                    widgetDispose();
                } else {
                    e.doit = false;
                }
            }
        });
        
        // Releases the same resources when this composite is disposed without the shell close
        // path, for example when its parent disposes it.
        this.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event arg0) {
                widgetDispose();
            }
        });
        
        // The options toolbar must exist before iniciarOpcionesGenerales adds its buttons and
        // before the first validar call, which changes the icon of the Validate item.
        opcionesDePantalla = new EditorOptions (this, SWT.NONE);
        opcionesDePantalla.setLayoutData(opcionesLayout);
        
        // The selector's listener receives a list of document ids in e.data. Only the first id is
        // loaded, after the current screen is cleared without asking.
        selector = new VisorDMF (this, null, true);
        selector.setLayoutData(selectorLayout);
        Listener listener = new Listener() {
            public void handleEvent(Event e) {
                if(e.data != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> lista = (ArrayList<String>)e.data;
                    if (!lista.isEmpty()) {
                        limpiar(false);
                        // origenSelector is true, so cargarFichero does not reset the selector and
                        // its listing of the multifile stays visible.
                        cargarFichero(selector.getDMF(), lista.get(0), true);
                    }
                }
            }
        };
        // The listener uses selector through the field, so the assignment on the line before must
        // stay ahead of this registration.
        selector.setAccionSeleccion(listener);
        
        //Árbol de elementos
        arbolDePantalla = new ArbolDePantalla (this, SWT.NONE);
        // Sorts tree items alphabetically. cargarFichero removes this comparator while a file
        // loads and puts a new one back afterwards.
        arbolDePantalla.setComparador(new ComparadorTreeItemAlfabetico());
        arbolDePantalla.setLayoutData(arbolLayout);
        // addPopUpArbol checks arbolDePantalla for null, so it must run after the tree is created.
        this.addPopUpArbol();
        
        //Viewer de la pantalla
        dibujoDePantalla = new EditorViewer (this, SWT.NONE, true, false, true);
        // The screen is placed at the container origin and starts at 21 rows by 80 columns. These
        // are the same limits validar uses to decide whether a layout still grades as Serie32.
        contenedorDeElementos = new ContenedorDePantalla (this, 381.0, 254.0, "Contenedor");
        pantalla = new EditorPantalla (contenedorDeElementos, 0.0, 0.0, "Pantalla", SWT.NONE);
        contenedorDeElementos.setDibujarPuntosDeReferencia(true);
        pantalla.establecerDimensiones(21, 80);
        dibujoDePantalla.setLayoutData(viewerLayout);
        // Binds the canvas to the container, so selections and section areas on the canvas refer
        // to this container's elements.
        dibujoDePantalla.setContainer(contenedorDeElementos);
        
        //Viewer de las propiedades de cada elemento
        propiedadesElemento = new VisorPropiedadesPantalla (this, SWT.NONE, this);
        propiedadesElemento.setLayoutData(propiedadesLayout);
        
        // The root tree item represents the screen. Its id is the screen's id, so seleccionarHoja
        // and seleccionarItem can reach it after a load.
        arbolDePantalla.addItem (null, arbolDePantalla.getImage(TipoElementoArbol.PANTALLA),pantalla.getName(), TipoElementoArbol.PANTALLA, pantalla.getId(), SWT.NONE);
        
        //Cambiamos la fuente
        FontData[] fontData = shell.getFont().getFontData();
        // A copy of the shell font is raised to height 16 for the canvas. The Font built from it
        // is owned here and disposed in widgetDispose.
        for (int i = 0; i < fontData.length; i++) {
            fontData[i].setHeight(16);
        }
        fuenteCanvas = new Font(getDisplay(), fontData);
        dibujoDePantalla.getEditorCanvas().setFont(fuenteCanvas);        
        // The canvas's own key-down handling is removed, so arrow, Delete and Escape keys are
        // handled only by the listener added next.
        dibujoDePantalla.deleteCanvasListeners(SWT.KeyDown);
        dibujoDePantalla.getEditorCanvas().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                // One arrow press moves the selection by one character cell. The cell size factors
                // in ParametrosGenerador are converted from pixels to millimetres at 96 dots per
                // inch, because element positions are kept in millimetres.
                double movimientoVertical = MetricsUtils.pixelToMm(ParametrosGenerador.I_FACTOR_ALTURA, 96);
                double movimientoHorizontal = MetricsUtils.pixelToMm(ParametrosGenerador.I_FACTOR_ANCHURA, 96);
                EditorGroup elementos = contenedorDeElementos.activeElements.selectedElements;
                // Keys do nothing unless at least one element is selected. Once something is
                // selected, the observers are notified after every key, including keys not handled
                // by the switch, so canvas, tree and properties redraw.
                if (elementos != null && elementos.size() > 0) {
                    switch (event.keyCode) {
                        case SWT.ARROW_DOWN:
                            elementos.movePositionY(movimientoVertical);
                            break;
                        case SWT.ARROW_UP:
                            elementos.movePositionY(-movimientoVertical);
                            break;
                        case SWT.ARROW_LEFT:
                            elementos.movePositionX(-movimientoHorizontal);
                            break;
                        case SWT.ARROW_RIGHT:
                            elementos.movePositionX(movimientoHorizontal);
                            break;
                        // Delete goes through eliminarElemento, which asks for confirmation and
                        // also frees the ids in GestorIDs.
                        case SWT.DEL:
                            eliminarElemento();
                            break;
                        case SWT.ESC:
                            desSeleccionar(true);
                            break;
                    }
                    // The selected group is passed as the notification argument, so observers
                    // receive the moved elements.
                    contenedorDeElementos.getObservable().setObservableChanged();
                    contenedorDeElementos.getObservable().notifyObservers(elementos);
                }
            }
        });
        
        //Definimos las relaciones observer-observable
        contenedorDeElementos.addActiveElementsObserver(dibujoDePantalla.getEditorCanvas());
        contenedorDeElementos.addObserver(arbolDePantalla);
        contenedorDeElementos.addActiveElementsObserver(propiedadesElemento);
        contenedorDeElementos.addActiveElementsObserver(arbolDePantalla);
        contenedorDeElementos.addObserver(propiedadesElemento);
        
        //Generamos las opciones del arbol y generales
        iniciarOpcionesArbol();
        iniciarOpcionesGenerales ();
        
        // Routes a tree selection to the canvas. A tab item switches to that tab and selects its
        // section. A grid item switches to its parent tab and selects the grid area. Any other
        // element switches to its owning tab before it is selected by id. The screen item only
        // notifies observers with the screen.
        arbolDePantalla.addTreeListener (SWT.Selection, new Listener(){
            public void handleEvent(Event event) {
                TreeItem item = (TreeItem)event.item;
                TipoElementoArbol tipo = (TipoElementoArbol)item.getData("type");
                if (tipo == TipoElementoArbol.TAB){
                    // The id is stored as item data and parsed through toString, so the tab id is
                    // rebuilt from its text form.
                    contenedorDeElementos.cambiarTab(Integer.valueOf(item.getData("id").toString()));
                    contenedorDeElementos.activeElements.selectSection(contenedorDeElementos.getTabActual());
                    repintar();
                }
                else if (tipo == TipoElementoArbol.GRID){
                    // A grid item is a direct child of its tab item, so the parent's id is the tab
                    // to activate.
                    contenedorDeElementos.cambiarTab(Integer.valueOf((item.getParentItem()).getData("id").toString()));
                    dibujoDePantalla.selectSectionByName(item.getData("texto").toString());
                    EditorArea area = contenedorDeElementos.getTabActual().findAreaByName(item.getData("texto").toString());
                    // Only grid areas get the extra notification. setActualizarObservable(true) is
                    // set before notifying, so observers refresh for this area.
                    if(area != null && area instanceof EditorGridArea) {
                        ((EditorGridArea)area).setActualizarObservable(true);
                        contenedorDeElementos.getObservable().setObservableChanged();
                        contenedorDeElementos.getObservable().notifyObservers(area);
                        repintar();
                    }
                }
                else if (tipo != TipoElementoArbol.PANTALLA){
                    // A column inside a grid sits two levels below its tab: column, then grid,
                    // then tab. In that case the grandparent's id is used. Other elements hang
                    // directly under the tab.
                    if((TipoElementoArbol)(item.getParentItem()).getData("type") == TipoElementoArbol.GRID) { //it is Campo inside a Grid
                        contenedorDeElementos.cambiarTab(Integer.valueOf(((TreeItem)(item.getParentItem().getParentItem())).getData("id").toString()));
                    } else {
                        contenedorDeElementos.cambiarTab(Integer.valueOf(((TreeItem)(item.getParentItem())).getData("id").toString()));
                    }
                    // The tab has to be current before this call, because the element is looked up
                    // by id in the active tab.
                    dibujoDePantalla.selectElementById(Integer.valueOf(item.getData("id").toString()));
                } else { //Pantalla
                    contenedorDeElementos.getObservable().setObservableChanged();
                    contenedorDeElementos.getObservable().notifyObservers(pantalla);
                    repintar();
                }
            }
        });
        
        // Every canvas repaint re-validates silently, so the Validate toolbar icon always shows
        // the grade of the current layout.
        dibujoDePantalla.getEditorCanvas().addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent event) {
                validar(false);
            }
        });
        
        addMouseListener(new MouseListener() {
            // Pressing on this composite outside the children clears the tree selection and the
            // canvas section area.
            public void mouseDown(MouseEvent event) {
                arbolDePantalla.deselectAll();
                dibujoDePantalla.disposeSectionArea();
            }
            public void mouseUp(MouseEvent event) {
                // On release, if no section area is active, the current tab's section is selected
                // again, so something stays selected for the add actions.
                if(contenedorDeElementos.activeElements.sectionArea == null && contenedorDeElementos.getTabActual() != null) {
                    dibujoDePantalla.selectSectionByName(contenedorDeElementos.getTabActual().getName());
                }
            }
            public void mouseDoubleClick(MouseEvent event) {
            }
        });
        
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent arg0) {
                widgetDispose();
            }
        }); 

    }
    
    /**
     * Función que carga los datos por defecto de la barra de herramientas del árbol.
     */
    private void iniciarOpcionesArbol() {
        // Rebuilds the tree toolbar from scratch. Each button pairs an icon from ResourceManager,
        // a tooltip from the TreeToolBar text group, an action enum value and a listener.
        arbolDePantalla.reiniciarToolBar();
        Image image;
        String toolTip;
        EditorTreeToolActions action;
        Listener listener;
        
        // The image is built from the resource stream without a device, like every toolbar image
        // in this class.
        image = new Image (null, ResourceManager.getImage("box_add.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btAddTab_toolTip");
        action = EditorTreeToolActions.AddTab;
        listener = new Listener() {
            public void handleEvent (Event e) {
                addTab();
            }
        };
        // The order of the addToolBarItem calls sets the left-to-right order of the buttons.
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("form_yellow_add.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btAddCampo_toolTip");
        action = EditorTreeToolActions.AddElement;
        listener = new Listener() {
            public void handleEvent (Event e) {
                addCampo();
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("text.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btAddText_toolTip");
        action = EditorTreeToolActions.AddText;
        listener = new Listener() {
            public void handleEvent (Event e) {
                addLabel();
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("combo.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btAddCombo_toolTip");
        action = EditorTreeToolActions.AddCombo;
        listener = new Listener() {
            public void handleEvent (Event e) {
                addCombo();
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("selection.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btAddMark_toolTip");
        action = EditorTreeToolActions.AddMark;
        listener = new Listener() {
            public void handleEvent (Event e) {
                addFrame();
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("insertarFila.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btAddGrid_toolTip");
        action = EditorTreeToolActions.AddGrid;
        listener = new Listener() {
            public void handleEvent (Event e) {
                addGrid();
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("canvas.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btAddCanvas_toolTip");
        action = EditorTreeToolActions.AddCanvas;
        listener = new Listener() {
            public void handleEvent (Event e) {
                addCanvas();
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("agrupacion_16.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btAddAgrupacion_toolTip");
        action = EditorTreeToolActions.AddGroup;
        listener = new Listener() {
            public void handleEvent (Event e) {
                addAgrupacion();
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("copy.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btCopyElement_toolTip");
        action = EditorTreeToolActions.CopyElement;
        // The copy button shows only a predefined notice from the GeneradorDePantallas text group.
        listener = new Listener() {
            public void handleEvent (Event e) {
                FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDePantallas", "titleOpcionEnDesarrollo", "msgOpcionEnDesarrollo");
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("garbage.png"));
        toolTip = ResourceManager.getText("TreeToolBar", "btDelElement_toolTip");
        action = EditorTreeToolActions.DelElement;
        listener = new Listener() {
            public void handleEvent (Event e) {
                eliminarElemento();
            }
        };
        arbolDePantalla.addToolBarItem (image, toolTip, action, listener);
        
    }
    
    /**
     * Función genérica del borrado de elementos, se llama desde la barra de herramientas y el menu emergente del arbol.
     */
    private void eliminarElemento(){
        // The current tree item must not be null. Confirmation is asked only when that item is a
        // tab or a grid, or when the canvas has selected elements. Otherwise the call does
        // nothing.
        TreeItem actual = arbolDePantalla.getCurrentItem();
        if (actual.getData("type") == TipoElementoArbol.TAB || actual.getData("type") == TipoElementoArbol.GRID || contenedorDeElementos.activeElements.selectedElements.size() != 0) {
            int respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "TreeToolBar", "titleConfirmarBorrado", "msgConfirmarBorrado", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            if(respuesta == SWT.YES){
                // Tabs and grids are chosen by the tree item's type, not by the canvas selection.
                // Deleting a tab is left to eliminarTabActual.
                if(actual.getData("type") == TipoElementoArbol.TAB) {
                    contenedorDeElementos.eliminarTabActual();
                } else if(actual.getData("type") == TipoElementoArbol.GRID) {
                    // The selection is cleared before a grid is removed by its tree id. The id is
                    // then released in GestorIDs under the current tab's id.
                    desSeleccionar(false);
                    int id = (Integer)actual.getData("id");
                    contenedorDeElementos.removeElement(Integer.valueOf(id));
                    GestorIDs.getGestorIDs().delElement(id, contenedorDeElementos.getTabActual().getId());
                } else {
                    // The ids are read before removeSelectedElements runs, because the loop after
                    // it needs them to release each one in GestorIDs.
                    ArrayList<Integer> ids = contenedorDeElementos.activeElements.selectedElements.getElementsIDs();
                    contenedorDeElementos.removeSelectedElements();
                    for (Integer id : ids) {
                        GestorIDs.getGestorIDs().delElement(id, contenedorDeElementos.getTabActual().getId());                        
                    }
                }
                repintar();
            }
        }
    }
    
    /**
     * Funcion que añade una tab al editor de pantalla desde la barra de herramientas del arbol.
     */
    private void addTab() {
        // Passing null asks the container for a new, empty tab. The load path passes the INodo to
        // rebuild instead. Every add helper below follows the same rule.
        contenedorDeElementos.addTab(null);
    }

    /**
     * Funcion que abre el asistente para añadir un campo simple al editor de pantalla desde la barra de herramientas del arbol (ventana nueva).
     */    
    private void addCampo() {
        EditorArea areaSeleccionada = null;
        // A section area is taken into account only when one is active on the canvas. Its name is
        // then looked up among the container's areas.
        if(dibujoDePantalla.getEditorCanvas().getContainer().activeElements.sectionArea != null) {
            areaSeleccionada = contenedorDeElementos.getContent().findAreaByName(dibujoDePantalla.getSelectedAreaName());
        }
        // When the active area is a grid, the new field becomes a column of that grid. In every
        // other case, including no active area, it becomes a plain field of the current tab.
        if(areaSeleccionada instanceof EditorGridArea) {
            contenedorDeElementos.addGridColumn(null, (EditorGridArea)areaSeleccionada);
        } else {
            contenedorDeElementos.addElementCampo(null);
        }
        this.repintar();
    }

    /**
     * Funcion que abre el asistente para añadir un label al editor de pantalla (ventana nueva).
     */ 
    private void addLabel() {
        contenedorDeElementos.addElementEtiqueta(null);
        this.repintar();
    }
    
    /**
     * Funcion que abre el asistente para añadir un combo al editor de pantalla (ventana nueva).
     */
    private void addCombo() {
        EditorArea areaSeleccionada = null;
        if(dibujoDePantalla.getEditorCanvas().getContainer().activeElements.sectionArea != null) {
            areaSeleccionada = contenedorDeElementos.getContent().findAreaByName(dibujoDePantalla.getSelectedAreaName());
        }
        // Same choice as addCampo: inside a grid area the combo becomes a grid combo column,
        // otherwise a plain combo element.
        if(areaSeleccionada instanceof EditorGridArea) {
            contenedorDeElementos.addGridCombo(null, (EditorGridArea)areaSeleccionada);
        } else {
            contenedorDeElementos.addElementCombo(null);
        }
        this.repintar();
    }
    
    /**
     * Funcion que abre el asistente para añadir un cuadro de selección al editor de pantalla (ventana nueva).
     */
    private void addFrame() {
        contenedorDeElementos.addElementCuadro(null);
        this.repintar();
    }

    /**
     * Funcion que abre el asistente para añadir una grid al editor de pantalla (ventana nueva).
     */
    private void addGrid() {
        contenedorDeElementos.addGrid(null);
        this.repintar();
    }
    
    /**
     * Funcion que abre el asistente para añadir un canvas al editor de pantalla (ventana nueva).
     */
    private void addCanvas() {
        contenedorDeElementos.addElementCanvas(null);
        this.repintar();
    }

    /**
     * Funcion que abre el asistente para añadir una agrupación al editor de pantalla (ventana nueva).
     */
    private void addAgrupacion() {
        contenedorDeElementos.addElementAgrupacion(null);
        this.repintar();
    }
    /**
     * Funcion para deseleccionar todos los elementos editables de la pantalla.
     * @param repintar Si es true se repinta el visor tras deseleccionar.
     */
    public void desSeleccionar(boolean repintar) {
        // The null checks allow this to be called before the container or its active-element set
        // exists, in which case only the optional repaint happens.
        if(contenedorDeElementos != null && contenedorDeElementos.activeElements != null) {
            contenedorDeElementos.activeElements.deselectAllElements();
        }
        if(repintar) {
            this.repintar();
        }
    }

    /**
     * Funcion reservada para reseleccionar los elementos editables de la pantalla; no realiza ninguna acción.
     */
    public void reSeleccionar() {
        
    }
    
    /**
     * Función que carga los datos por defecto de la barra de herramientas del viewer de la pantalla.
     */
    private void iniciarOpcionesGenerales () {
        // Builds the global options toolbar. Button order follows the call order, with separators
        // between the file group, the save group and the tool group.
        Image image;
        String toolTip;
        EditorOptionsActions action;
        Listener listener;
        
        image = new Image (null, ResourceManager.getImage("open.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btLoad_toolTip");
        action = EditorOptionsActions.Load;
        listener = new Listener() {
            public void handleEvent (Event e) {
                // The current screen is offered for saving first. Only if the user does not
                // cancel, and any save succeeds, is the editor cleared and the file dialog opened.
                if (confirmarBorrado()) {
                    limpiar(false);
                    seleccionarFichero();
                }
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);

        image = new Image (null, ResourceManager.getImage("open_last.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btLoadLast_toolTip");
        action = EditorOptionsActions.LoadLast;
        // The load-last button does nothing on its own. Its drop-down menu menuUltimosCargados
        // provides the entries.
        listener = new Listener() {
            public void handleEvent (Event e) {
                
            }
        };
        //Cargamos el menu de los ultimos cargados.
        menuUltimosCargados = new Menu (getShell(), SWT.POP_UP);
        // The menu must exist before it is filled, and it is filled before it is attached to the
        // button.
        cargarMenuUltimosCargados();
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener, menuUltimosCargados);
        
        image = new Image (null, ResourceManager.getImage("save.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btSave_toolTip");
        action = EditorOptionsActions.Save;
        listener = new Listener() {
            public void handleEvent (Event e) {
                // Save overwrites the current route without a dialog when the screen already has
                // one. Save As passes false, which always opens the save dialog.
                guardar(true);
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("save_as.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btSaveAs_toolTip");
        action = EditorOptionsActions.SaveAs;
        listener = new Listener() {
            public void handleEvent (Event e) {
                guardar(false);
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        opcionesDePantalla.addToolBarSeparator();
        
        image = new Image (null, ResourceManager.getImage("save_close.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btSaveAndClose_toolTip");
        action = EditorOptionsActions.SaveAndClose;
        listener = new Listener() {
            public void handleEvent (Event e) {
                // Navigation is regenerated before validating, so the saved file carries current
                // neighbours. The editor is cleared only when generarPantallas reports success, so
                // a refused or failed save keeps the work on screen.
                FuncionesNavegacion.generarNavegacion(contenedorDeElementos, pantalla.getColumnas(), pantalla.getFilas());
                TipoValidacion tipoValidacion = validar(false);
                switch (tipoValidacion) {
                    case Serie64:
                    case Serie32:
                        if (generarPantallas(true, tipoValidacion)) {
                            limpiar(false);
                        }
                        break;
                    case Invalido:
                        FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "OptionsToolBar", "titleNoCompatible", "msgNoValida");
                        break;
                    default:
                        break;
                }
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btClean_toolTip");
        action = EditorOptionsActions.Clean;
        listener = new Listener() {
            public void handleEvent (Event e) {
                if (confirmarBorrado()) {
                    limpiar(false);
                }
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        opcionesDePantalla.addToolBarSeparator();

        //Boton: Frames seleccionables
        image = new Image (null, ResourceManager.getImage("selection.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btSelectableFrames_toolTip");
        action = EditorOptionsActions.SelectionFrames;
        listener = new Listener() {
            public void handleEvent (Event e) {
                // Toggles the static flag and swaps icon and tooltip to match. For example, after
                // the first click the flag is true and the button shows the active-frames icon
                // with the no-selectable tooltip.
                ParametrosGenerador.B_CUADROS_SELECCIONABLES = !ParametrosGenerador.B_CUADROS_SELECCIONABLES;
                if(ParametrosGenerador.B_CUADROS_SELECCIONABLES) {
                    opcionesDePantalla.modifyToolItem(new Image (null, ResourceManager.getImage("frames_activo.png")), ResourceManager.getText("OptionsToolBar", "btNoSelectableFrames_toolTip"), EditorOptionsActions.SelectionFrames);
                } else {
                    opcionesDePantalla.modifyToolItem(new Image (null, ResourceManager.getImage("selection.png")), ResourceManager.getText("OptionsToolBar", "btSelectableFrames_toolTip"), EditorOptionsActions.SelectionFrames);
                }
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);        

        //Boton: Elementos adyacentes
        image = new Image (null, ResourceManager.getImage("adyacentes_32.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btNeighbours_toolTip");
        action = EditorOptionsActions.GenerateNeighbours;
        listener = new Listener() {
            public void handleEvent (Event e) {
                // Rebuilds navigation between elements using the screen's column and row counts.
                FuncionesNavegacion.generarNavegacion(contenedorDeElementos, pantalla.getColumnas(), pantalla.getFilas());
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);

        //Boton: Validar
        image = new Image (null, ResourceManager.getImage("validacion_verde.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btValidacion_toolTip");
        action = EditorOptionsActions.Validate;
        listener = new Listener() {
            public void handleEvent (Event e) {
                // Passing true shows the validation message to the user instead of storing it
                // silently.
                GeneradorDePantallas.this.validar(true);
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("traduccion.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btTranslation_toolTip");
        action = EditorOptionsActions.Translation;
        listener = new Listener() {
            public void handleEvent (Event e) {
                
            }
        };
        // The language menu is built once, here. The languages come from the translation web
        // service. If the call fails, the error is logged and the button keeps an empty menu.
        Menu menu = new Menu (getShell(), SWT.POP_UP);
        HashMap <String, String> mapaIdiomas = null;
        try {
            mapaIdiomas = GestorWSTraducciones.getInstance().getMapaIdiomas();
            if(mapaIdiomas != null) {
                Iterator<String> iterador = mapaIdiomas.keySet().iterator();
                while (iterador.hasNext()) {
                    // Each menu item captures its own language name and id in final locals, so
                    // every click sends the id of the language it shows.
                    final String idioma = iterador.next();
                    final String id = mapaIdiomas.get(idioma);
                    MenuItem item = new MenuItem (menu, SWT.PUSH);
                    item.setText(idioma);
                    item.addListener (SWT.Selection, new Listener() {
                        public void handleEvent(Event e) {
                            // Translation runs only for a screen that does not grade Invalido. The
                            // screen is serialised to XML text from the editor's current state,
                            // not from the file on disk.
                            TipoValidacion tipoValidacion = validar(false);
                            if(tipoValidacion != TipoValidacion.Invalido) {
                                TraductorXML traductor = new TraductorXML();
                                INodo raiz = GeneradorDePantallas.this.generarArbol();
                                String texto = traductor.generarTexto(raiz, null);
                                TraduccionDePantallas.traducirPantallaBD(texto, id, false, parent.getDisplay());
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            ConectorWidgets.sendLog("Error al obtener los idiomas: " + e.getMessage());
        }
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener, menu);
        
        image = new Image (null, ResourceManager.getImage("textoXML.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btXML_toolTip");
        action = EditorOptionsActions.XML;
        listener = new Listener() {
            public void handleEvent (Event e) {
                // Only one XML viewer is kept open. An earlier viewer shell is disposed before the
                // new one is created, and the current one is also disposed in widgetDispose.
                TipoValidacion tipo = GeneradorDePantallas.this.validar(false);
                if(tipo != TipoValidacion.Invalido) {
                    INodo raiz = generarArbol();
                    TraductorXML traductor = new TraductorXML();
                    if(shellVisor != null) {
                        shellVisor.dispose();
                    }
                    shellVisor = new Shell(getDisplay());
                    shellVisor.setBackgroundMode(SWT.INHERIT_DEFAULT);
                    shellVisor.setLayout(new FillLayout());
                    shellVisor.setSize(800, 600);
                    shellVisor.setText(ResourceManager.getText("GeneradorDePantallas","visorXML"));
                    shellVisor.setImage(parent.getImage());
                    VisorXML visor = new VisorXML(shellVisor, GeneradorDePantallas.this);
                    // The viewer receives the XML text generated from the editor together with the
                    // screen's current route.
                    visor.open(traductor.generarTexto(raiz, null), pantalla.getRuta());
                } else {
                    FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDePantallas", "titleSinPantalla", "msgSinPantalla");
                }
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);

        image = new Image (null, ResourceManager.getImage("preferences.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btEstados_toolTip");
        action = EditorOptionsActions.States;
        listener = new Listener() {
            public void handleEvent (Event e) {
                TipoValidacion tipo = GeneradorDePantallas.this.validar(false);
                if(tipo != TipoValidacion.Invalido) {
                    INodo raiz = generarArbol();
                    // The state editor works on the DatosPantalla of a freshly generated tree, not
                    // on the screen itself.
                    EditorDeEstados editor = new EditorDeEstados(GeneradorDePantallas.this.getParent().getShell(), raiz, GeneradorDePantallas.this);
                    editor.setText(ResourceManager.getText("GeneradorDePantallas","editorEstados"));
                    // States are copied back into the screen only when open returns true, so
                    // leaving the editor any other way keeps the previous states.
                    if(editor.open()) {
                        pantalla.getEstados().clear();
                        pantalla.getEstados().addAll(((DatosPantalla)raiz.getDatos()).getEstados());
                    }
                }  else {
                    FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDePantallas", "titleSinPantalla", "msgSinPantalla");
                }                
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("find_selection.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btAsocitions_toolTip");
        action = EditorOptionsActions.ShowAsociations;
        listener = new Listener() {
            public void handleEvent (Event e) {
                TipoValidacion tipo = GeneradorDePantallas.this.validar(false);
                if(tipo != TipoValidacion.Invalido) {
                    if(pantalla.getRuta().contains("@")) {
                        String rutaDMF = pantalla.getRuta().substring(0,pantalla.getRuta().lastIndexOf("@"));
                        String idDocumento = pantalla.getRuta().substring(pantalla.getRuta().lastIndexOf("@") + 1);

                        ArrayList<String> asociadas = GeneradorDePantallas.this.buscarAsociadas(rutaDMF, idDocumento);
                        if(!asociadas.isEmpty()) {
                            String lista = "";
                            for(String asociada : asociadas) {
                                // Each associated document id ends up on its own line of the
                                // notice.
                                lista += asociada + "\n";
                            }
                            FuncionesAvisos.mostrarAviso(parent.getShell(), ResourceManager.getText("GeneradorDePantallas", "titleAsociadas"), lista);
                        } else {
                            FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDePantallas", "titleSinAsociacion", "msgSinAsociacion");
                        }
                    }
                }  else {
                    FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDePantallas", "titleSinPantalla", "msgSinPantalla");
                }
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);
        
        image = new Image (null, ResourceManager.getImage("defines.png"));
        toolTip = ResourceManager.getText("OptionsToolBar", "btDefines_toolTip");
        action = EditorOptionsActions.DEFINE_GENERATOR;
        listener = new Listener() {
            public void handleEvent (Event e) {
                TipoValidacion tipo = GeneradorDePantallas.this.validar(false);
                if(tipo != TipoValidacion.Invalido) {
                    INodo raiz = generarArbol();
                    
                    // The directory dialog returns null when closed without a choice, and then no
                    // definition files are written.
                    DirectoryDialog dialog = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
                    String directorio = dialog.open();
                    if (directorio != null) {
                        try {
                            // Failures while writing definition files are only logged, with no
                            // message to the user.
                            FuncionesFicherosDeDefiniciones.generarDefinicionesDePantalla(raiz, new File(directorio));
                        } catch (Exception e2) {
                            ConectorWidgets.sendLog("Error al generar los ficheros de defines: " + e2.getMessage());
                        }
                    }

                } else {
                    FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDePantallas", "titleSinPantalla", "msgSinPantalla");
                }
            }
        };
        opcionesDePantalla.addToolBarItem (image, toolTip, action, listener);
        
    }

    /**
     * Funcion que hace un redraw del background del visor
     */
    public void repintar(){
        dibujoDePantalla.redrawCanvas();
    }
    
    /**
     * Selecciona en el árbol de elementos la hoja correspondiente al id.
     * 
     * @param id Identificador del elemento a seleccionar.
     */
    public void seleccionarHoja(int id) {
        arbolDePantalla.seleccionarItem(id);
    }	
    
    /**
     * Funcion que libera correctamente los recursos usados al cerrar el generador de pantallas.
     */
    private void widgetDispose () {
        // Releases what this class created: the canvas font, the viewer, the shared colours and
        // the XML viewer shell if one is open.
        fuenteCanvas.dispose();
        dibujoDePantalla.dispose();
        ParametrosGenerador.eliminarColores();
        if(shellVisor != null) {
            shellVisor.dispose();
        }
    }

    /**
     * Función que carga un fichero gen, dmf o xml con el generador de pantallas.
     *
     * @param rutaPantalla Ruta de la pantalla a cargar. Puede ser de cualquier tipo de fichero aceptado por el generador de pantallas.
     * @see GeneradorDePantallas#cargarFichero(String, String, boolean)
     */
    public void cargarPantalla (String rutaPantalla) {
        File fichero = null;
        String id = null;
        // A multifile document is written as "file.dmf:document", split at the last colon, so a
        // drive-letter colon earlier in the path is kept. For example, "C:\p\dpa.dmf:alta" gives
        // the file "C:\p\dpa.dmf" and the id "alta.xml". A path ending in ':' is not split, so an
        // empty id is never produced.
        if (rutaPantalla.toLowerCase().contains(".dmf") && rutaPantalla.lastIndexOf(":")!=-1 && !rutaPantalla.endsWith(":")) {
            fichero = new File(rutaPantalla.substring(0, rutaPantalla.lastIndexOf(":")));
            id = rutaPantalla.substring(rutaPantalla.lastIndexOf(":")+1);
            if(!id.toLowerCase().endsWith(".xml")) {
                id += ".xml";
            }
        } else if(rutaPantalla.toLowerCase().endsWith(".gen")) {
            fichero = new File(rutaPantalla);
        } else if(rutaPantalla.toLowerCase().endsWith(".xml")) {
            fichero = new File(rutaPantalla);
        }
        if (fichero!=null && fichero.exists()) {
            // origenSelector is false, so a multifile load resets the selector.
            cargarFichero(fichero.getAbsolutePath(), id, false);
        } else {
            ConectorWidgets.sendLog("No se pudo encontrar la pantalla a cargar");
        }
    }
    
    /**
     * Función que abre un FileChooser para seleccionar el fichero a cargar en GeneradorDePantallas.
     * Si se elige un fichero se llama a la función cargarFichero().
     */
    private void seleccionarFichero() {
        
        // A single filter entry holds three patterns separated by semicolons, covering multifiles
        // whose names start with "dp", XML files and Gen files.
        String[] filtroFicheros = {"dp*.dmf;*.xml;*.gen"};
        ArrayList<String> ultimos = ResourceManager.getUltimosCargados(ResourceManager.TipoRecurso.PANTALLA);
        String path = null;
        // The dialog opens in the folder of the most recent entry. A multifile document entry
        // "path.dmf@doc" is cut back to the multifile path first, and when the entry is a file its
        // parent directory is used. If the path no longer exists, the dialog gets a null start
        // path.
        if(ultimos != null && ultimos.size() > 0) {
            File file;
            if(ultimos.get(0) != null && ultimos.get(0).toLowerCase().contains(".dmf@")) {
                file = new File(ultimos.get(0).substring(0, ultimos.get(0).lastIndexOf("@")));
            } else {
                file = new File(ultimos.get(0));
            }
            if(file.exists()) {
                if(file.isDirectory()){
                    path = file.getAbsolutePath();
                } else {
                    path = file.getParent();
                }
            }
        }
        // Only the first element of the returned array is used. A null there means nothing was
        // chosen.
        String fichero = FuncionesGenericas.openFileDialog (parent, SWT.OPEN, null, filtroFicheros, path, null)[0];
        if (fichero != null) {
            cargarFichero(fichero, null, false);
        }
    }

    /**
     * Carga el contenido del fichero seleccionado (dmf, xml o gen).
     * @param origenSelector Si es true la carga proviene del selector de pantallas y no se reinicia.
     */
    private void cargarFichero(String fichero, String id, boolean origenSelector) {
        boolean cargaDMF = false;
        // The tree's comparator is cleared for the whole load and a new alphabetical one is set at
        // the end, whether or not anything was loaded.
        arbolDePantalla.setComparador(null);
        INodo arbol = null;
        String idDocumento = id;
        if (fichero.toLowerCase().contains(".dmf")) {
            // A multifile without a document id is not loaded into the editor. The selector is
            // reloaded to list its documents, and the multifile alone goes into the recent list.
            if (idDocumento == null) { //Selector de pantallas
                selector.reset();
                selector.recargar(fichero);
                actualizarUltimosCargados(fichero);
            } else {
                // When the load comes from the selector, the selector is left as it is so its
                // current listing stays visible.
                if (!origenSelector) {
                    selector.reset();
                }
                // Reading a document is bracketed by iniciarLectura and finalizarActividad on the
                // shared GestorDMF. The document text is read before the activity is closed.
                GestorDMF.getGestorDMF().iniciarLectura(fichero);
                String documento = GestorDMF.getGestorDMF().leerDocumento(idDocumento);
                GestorDMF.getGestorDMF().finalizarActividad();
                TraductorXML traductor = new TraductorXML();
                arbol = traductor.cargarTexto(documento);
                cargaDMF = true;
            }
        } else {
            File file = new File(fichero);
            // Non-multifile paths are chosen by extension. A path that is neither .xml nor .gen
            // leaves arbol null, so nothing is loaded and the recent list is not touched.
            if (fichero.toLowerCase().endsWith(".xml")) {
                TraductorXML traductor = new TraductorXML();
                arbol = traductor.cargar(file);
            } else if (fichero.toLowerCase().endsWith(".gen")) {
                TraductorGen traductor = new TraductorGen();
                arbol = traductor.cargar(file);
            }
        }
        if(arbol != null){
            // A multifile document's route is stored as "file@document" so a later save writes
            // back to the same document. actualizarUltimosCargados also records the multifile on
            // its own for such routes.
            if(cargaDMF) {
                ((DatosPantalla)arbol.getDatos()).setRuta(fichero + "@" + idDocumento);
                actualizarUltimosCargados(fichero + "@" + idDocumento);
            } else {
                ((DatosPantalla)arbol.getDatos()).setRuta(fichero);
                actualizarUltimosCargados(fichero);
            }
            cargarArbol(arbol);            
        }
        arbolDePantalla.setComparador(new ComparadorTreeItemAlfabetico());
    }

    /**
     * Función que carga un árbol de la pantalla, rellenando el árbol de elementos de nuestra
     * interfaz con todas las tabs y fichas de la pantalla.
     *
     * @param arbol Referencia al nodo raíz del árbol de pantalla.
     * @see ContenedorDePantalla#addTab(INodo)
     * @see GeneradorDePantallas#cargarHijos(INodo)
     */
    public void cargarArbol (INodo arbol) {
        // Only a tree whose root is a Pantalla node is accepted. Any other root, or null, is
        // logged and changes nothing.
        if(arbol != null && arbol.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
            pantalla.setName(arbol.getDatos().getNombre());
            // establecerDimensiones takes height then width. The tree's alto and ancho map to the
            // screen's rows and columns, matching what generarArbol writes.
            pantalla.establecerDimensiones(arbol.getDatos().getAlto(), arbol.getDatos().getAncho());
            pantalla.setRuta(((DatosPantalla)arbol.getDatos()).getRuta());
            parent.setText(ResourceManager.getText("GeneradorDePantallas","titulo") + " --- " + pantalla.getRuta());
            pantalla.setNumero(((DatosPantalla)arbol.getDatos()).getNumero());
            pantalla.setPermisos(((DatosPantalla)arbol.getDatos()).getPermisos());
            pantalla.setNombrePantalla(((DatosPantalla)arbol.getDatos()).getNombrePantalla());
            pantalla.setTitulo(((DatosPantalla)arbol.getDatos()).getTitulo());
            pantalla.setLineasScroll(((DatosPantalla)arbol.getDatos()).getLineasScroll());
            pantalla.setTabInicial(((DatosPantalla)arbol.getDatos()).getTabInicial());
            // Actions and states are cleared and refilled in place, so the screen keeps its own
            // list objects.
            pantalla.getAcciones().clear();
            pantalla.getAcciones().addAll(((DatosPantalla)arbol.getDatos()).getAcciones());
            pantalla.getEstados().clear();
            pantalla.getEstados().addAll(((DatosPantalla)arbol.getDatos()).getEstados());
            pantalla.setPantallaPadre(((DatosPantalla)arbol.getDatos()).getPantallaPadre());
            pantalla.setCamposAsociados(((DatosPantalla)arbol.getDatos()).getCamposAsociados());
            
            // Observers are notified with the screen before the tabs load, so the properties panel
            // shows the new screen data first.
            contenedorDeElementos.getObservable().setObservableChanged();
            contenedorDeElementos.getObservable().notifyObservers(pantalla);
            
            INodo tab;
            for (int m = 0; m < arbol.getListaHijos().size(); m++){
                tab = arbol.getListaHijos().get(m);
                // Every direct child of the root is expected to be a tab. Other node types are
                // logged and skipped with their whole subtree.
                if(tab.getDatos().getTipoNodo() == TipoNodo.Tab) {
                    contenedorDeElementos.addTab(tab);
                    // The new tab is made current before its children load, because the add
                    // methods and cargarGrid work on the current tab.
                    contenedorDeElementos.cambiarTab(tab.getDatos().getId());
                    cargarHijos (tab);
                } else {
                    ConectorWidgets.sendLog("Tab no valida");
                }                
            }
            
            if(pantalla != null){
                // Once all tabs are loaded, the selection is cleared and the screen item is
                // selected in the tree, so the properties panel shows the screen rather than the
                // last loaded element.
                this.desSeleccionar(false);
                contenedorDeElementos.getObservable().setObservableChanged();
                contenedorDeElementos.getObservable().notifyObservers(pantalla);
                arbolDePantalla.seleccionarItem(pantalla.getId());
                repintar();
                //Comprobamos si la pantalla cargada contiene elementos con desplazamiento
                if(B_DESPLAZAMIENTOS) {
                    FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(),"GeneradorDePantallas","titlePantallaConDesplazamiento","msgPantallaConDesplazamiento");
                    B_DESPLAZAMIENTOS = false;
                }
                //Comprobamos si la pantalla tiene navegación definida por defecto
                if(!FuncionesNavegacion.comprobarNavegacionPorDefecto(contenedorDeElementos, pantalla.getColumnas(), pantalla.getFilas())) {
                    FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(),"GeneradorDePantallas","titlePantallaConMovimientoNoHorizontal","msgPantallaConMovimientoNoHorizontal");
                }
            }
        } else {
            ConectorWidgets.sendLog("El arbol no existe o su estructura no es correcta");
        }
    }

    /**
     * Recorre los nodos hijos del nodo selecconado (para cargar una pantalla) y llama a las funciones correspondientes del
     * contenedor de pantalla para cargar cada tipo de nodo.
     *
     * @param tab Referencia al nodo a cargar.
     * @see GeneradorDePantallas#cargarGrid(INodo)
     */
    private void cargarHijos (INodo tab) {
        // The children are copied before sorting, so the order of the node's own child list is
        // left unchanged.
        ArrayList<INodo> listaNodos = new ArrayList<INodo>();
        for(INodo nodo : tab.getListaHijos()) {
            listaNodos.add(nodo);            
        }
        // Elements are added to the container in the order ComparadorNodosPorTipoYNombre gives,
        // not in file order.
        Collections.sort(listaNodos, new ComparadorNodosPorTipoYNombre());

        for (int i = 0; i < listaNodos.size(); i++) {
            INodo campo = listaNodos.get(i);
            
            // Only DatosCampo nodes are checked. One non-zero displacement anywhere in the screen
            // is enough to trigger the warning after the load.
            if(campo.getDatos() instanceof DatosCampo && ((DatosCampo)campo.getDatos()).getDesplazamiento() != 0) {
                B_DESPLAZAMIENTOS = true;
            }
            
            switch (campo.getDatos().getTipoNodo()) {
                case Label:
                    contenedorDeElementos.addElementEtiqueta(campo);
                    break;
                // Input-output, output and scroll fields all go through addElementCampo, which
                // takes the kind from the node data.
                case EntradaSalida:
                    contenedorDeElementos.addElementCampo(campo);
                    break;
                case Salida:
                    contenedorDeElementos.addElementCampo(campo);
                    break;
                case Scroll:
                    contenedorDeElementos.addElementCampo(campo);
                    break;
                case Cuadro:
                    contenedorDeElementos.addElementCuadro(campo);
                    break;
                case Combo:
                    contenedorDeElementos.addElementCombo(campo);
                    break;
                // Grids need their columns loaded and ordered, which cargarGrid handles.
                case Grid:
                    cargarGrid(campo);
                    break;
                case Canvas:
                    contenedorDeElementos.addElementCanvas(campo);
                    break;
                case Agrupacion:
                    contenedorDeElementos.addElementAgrupacion(campo);
                    break;
                // Unknown node types are logged and skipped, so the rest of the tab still loads.
                default:
                    ConectorWidgets.sendLog("Hijo de tipo no identificado: " + campo.getDatos().getTipoNodo() );
                    break;
            }

        }
    }

    /**
     * Rellena el contenido de una grid del nodo seleccionado (para cargar la pantalla) y llama a las funciones correspondientes para cada tipo de columna.
     * Estas se añaden en el orden indicado de menor a mayor.
     * 
     * @param grid Referencia al nodo con los datos de la grid a cargar.
     */
    private void cargarGrid(INodo grid) {
        ArrayList<DatosCampo> listaColumnas = new ArrayList<DatosCampo>();
        
        // The grid is added to the current tab and then found again there by name. If it cannot be
        // found, no columns are loaded.
        this.contenedorDeElementos.addGrid(grid);
        EditorGridArea areaGrid = (EditorGridArea)contenedorDeElementos.getTabActual().findAreaByName(grid.getDatos().getNombre());
        HashMap<Integer, String> mapaOrdenes = new HashMap<Integer, String>();
        
        if(areaGrid != null) {
            HashMap<DatosCampo, INodo> mapa = new HashMap<DatosCampo, INodo>();
            // Only Scroll children become grid columns. Other children of a grid node are ignored.
            // The map lets each column's data be traced back to its full node.
            for (INodo campo : grid.getListaHijos()) {
                switch (campo.getDatos().getTipoNodo()) {
                    case Scroll:
                        listaColumnas.add((DatosCampo)campo.getDatos());
                        mapa.put((DatosCampo)campo.getDatos(), campo);                        
                        break;
                    default:
                        break;
                }
            }
            
            // Columns are first added in the order given by ComparadorDatosPorColumnas.
            Collections.sort(listaColumnas, new ComparadorDatosPorColumnas());
            
            for(DatosCampo datosCampo : listaColumnas) {
                // The node's data type decides between a combo column and an ordinary column.
                if(datosCampo.getTipoDato() == 30) {
                    contenedorDeElementos.addGridCombo(mapa.get(datosCampo), areaGrid);
                } else {
                    this.contenedorDeElementos.addGridColumn(mapa.get(datosCampo), areaGrid);
                }                
            }
            
            // The same list is sorted again with ComparadorDatosGridPorOrden, and each position
            // maps to a column name. For example, if the second sort puts column B before column
            // A, mapaOrdenes becomes {0→"B", 1→"A"}, which ordenarColumnas then applies to the
            // grid.
            Collections.sort(listaColumnas, new ComparadorDatosGridPorOrden());
            
            for(int i = 0; i < listaColumnas.size(); i++) {
                mapaOrdenes.put(i, listaColumnas.get(i).getNombre());
            }
            
            areaGrid.ordenarColumnas(mapaOrdenes);
            areaGrid.ajustarColumnas();
            this.repintar();
        }
    }
    
    /*****************************
     * Generación de pantalla
     *****************************/

    /**
     * Función que lee los campos de la pantalla validando su contenido y genera el árbol y el fichero correspondiente.
     *
     * @param sobreescribir Si es true se sobreescribe el fichero original, false si se quiere o debe comprobar el destino.
     * @param tipoValidacion Resultado de la validación de la pantalla.
     * @see GeneradorDePantallas#generarArbol()
     */
    private boolean generarPantallas(boolean sobreescribir, TipoValidacion tipoValidacion) {
        // Returns true only when the screen was written. Every refusal, cancelled dialog or
        // missing name leaves false.
        boolean resultado = true;
        String rutaDestino = null;
        // A screen without a name is never written. The user is told why.
        if (pantalla != null && pantalla.getName() != null && !pantalla.getName().equals("")) {
            // Overwrite mode reuses the current route and skips the dialog. Without a route, it
            // falls back to the Save dialog like Save As.
            if (sobreescribir && pantalla.getRuta() != null && !pantalla.getRuta().equals("")) {
                rutaDestino = pantalla.getRuta();
            } else {
                String[] filtroFicheros = new String[1];
                filtroFicheros[0] = "dp*.dmf;*.xml;*.gen";
                ArrayList<String> ultimos = ResourceManager.getUltimosCargados(ResourceManager.TipoRecurso.PANTALLA);
                String path = null;
                // The dialog starts in the same folder that seleccionarFichero would use, derived
                // from the most recent entry.
                if(ultimos != null && ultimos.size() > 0) {
                    File file;
                    if(ultimos.get(0) != null && ultimos.get(0).toLowerCase().contains(".dmf@")) {
                        file = new File(ultimos.get(0).substring(0, ultimos.get(0).lastIndexOf("@")));
                    } else {
                        file = new File(ultimos.get(0));
                    }
                    if(file.exists()) {
                        if(file.isDirectory()){
                            path = file.getAbsolutePath();
                        } else {
                            path = file.getParent();
                        }
                    }
                }

                rutaDestino = FuncionesGenericas.openFileDialog (parent, SWT.SAVE, null, filtroFicheros, path, null)[0];
                // Choosing a multifile that does not exist yet creates an empty one, so the write
                // further down can open it.
                if (rutaDestino != null && rutaDestino.toLowerCase().endsWith(".dmf")) {
                    File fileDMF = new File(rutaDestino);
                    if (!fileDMF.exists()) {
                        GestorDMF.getGestorDMF().crearDMFvacio(rutaDestino);
                    }
                }
            }
            
            if (rutaDestino != null) {
                boolean dmf = false;
                boolean nombresDistintos = false;
                if(rutaDestino.toLowerCase().endsWith(".dmf")) {
                    rutaDestino += "@" + pantalla.getName() + ".xml";
                    dmf = true;
                } else if(rutaDestino.contains("@")){
                    dmf = true;
                    if(!rutaDestino.toLowerCase().endsWith("@" + pantalla.getName().toLowerCase() + ".xml")) {
                        nombresDistintos = true;
                    }
                } else if(!rutaDestino.toLowerCase().endsWith(pantalla.getName().toLowerCase() + ".xml") && !rutaDestino.toLowerCase().endsWith(pantalla.getName().toLowerCase() + ".gen")) {
                    nombresDistintos = true;
                }

                if(nombresDistintos) {
                    int respuesta = FuncionesAvisos.mostrarPregunta(parent.getShell(), ResourceManager.getText("GeneradorDePantallas", "titlePantallaYRutaDistintos"), ResourceManager.getText("GeneradorDePantallas", "msgPantallaYRutaDistintos") + "\n\nNombre de Pantalla: " + pantalla.getName() + "\nDestino: " + rutaDestino, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    if(respuesta != SWT.YES) {
                        return false;
                    }
                }
                
                // A multifile target with a name starting with "pantalla", such as the default
                // "Pantalla" set by limpiar, needs explicit agreement before it is written.
                if(dmf && pantalla.getName().toLowerCase().startsWith("pantalla")) {
                    int respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "GeneradorDePantallas", "titlePantallaSinNombre", "msgPantallaSinNombre", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    if(respuesta != SWT.YES) {
                        return false;
                    }
                }

                // The route and window title are updated before writing, so they already show the
                // new target even if a later question is declined.
                pantalla.setRuta(rutaDestino);
                parent.setText(ResourceManager.getText("GeneradorDePantallas","titulo") + " --- " + pantalla.getRuta());
                
                INodo raiz = this.generarArbol();
                TraductorGen traductorGen = new TraductorGen();
                TraductorXML traductorXML = new TraductorXML();

                // A Gen file is written only for a Serie32 screen. A Serie64 screen targeting .gen
                // returns false without writing.
                if(rutaDestino.toLowerCase().endsWith(".gen")) {
                    if(tipoValidacion == TipoValidacion.Serie32) {
                        File fileGen = new File(rutaDestino);
                        if(fileGen.exists()) {
                            fileGen.delete();
                        }
                        traductorGen.generar(raiz, fileGen.getAbsolutePath());
                        actualizarUltimosCargados(pantalla.getRuta());
                    } else {
                        resultado = false;
                    }
                } else {
                    // The Gen translator is run over the tree with no target path before XML text
                    // is produced, the same step genToMultifile takes before generating XML.
                    traductorGen.generar(raiz, null);
                    
                    if(dmf) {
                        String nuevoDocumento = traductorXML.generarTexto(raiz, null);
                        
                        // The route is split at the last '@' into the multifile path and the
                        // document id, as in the associations button.
                        String rutaDMF = pantalla.getRuta().substring(0,pantalla.getRuta().lastIndexOf("@"));
                        String idDocumento = pantalla.getRuta().substring(pantalla.getRuta().lastIndexOf("@") + 1);
                        
                        GestorDMF gestor = GestorDMF.getGestorDMF();
                        // The write is bracketed by iniciarEscritura and finalizarActividad. The
                        // activity is closed even when the user declines to replace an existing
                        // document.
                        gestor.iniciarEscritura(rutaDMF);
                        
                        if(gestor.getDocumentos().contains(idDocumento)) {
                            int respuesta = SWT.YES;
                            // In overwrite mode an existing document is replaced without asking.
                            // Save As asks first, and declining makes the method return false.
                            if (!sobreescribir) {
                                respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "OptionsToolBar", "titleYaExistente", "msgYaExistente", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                            }
                            if (respuesta == SWT.YES) {
                                gestor.escribirDMF(TipoEscritura.Sustituir, idDocumento, nuevoDocumento);
                            } else {
                                resultado = false;
                            }
                        } else {
                            gestor.escribirDMF(TipoEscritura.Crear, idDocumento, nuevoDocumento);
                        }
                        
                        gestor.finalizarActividad();
                        actualizarUltimosCargados(pantalla.getRuta());
                    } else {
                        File fileXML = new File(pantalla.getRuta());
                        if(fileXML.exists()) {
                            int respuesta = SWT.YES;
                            // An existing XML file is deleted before the translator writes it
                            // again, but only after the same overwrite rule as for multifile
                            // documents.
                            if (!sobreescribir) {
                                respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "OptionsToolBar", "titleYaExistente", "msgYaExistente", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                            }
                            if (respuesta == SWT.YES) { //sobreescribimos
                                fileXML.delete();
                                traductorXML.generar(raiz, pantalla.getRuta());    
                            } else {
                                resultado = false;
                            }
                        } else {
                            traductorXML.generar(raiz, pantalla.getRuta());
                        }
                        actualizarUltimosCargados(pantalla.getRuta());
                    }
                }
                desSeleccionar(false);
            } else {
                resultado = false;
            }
        } else {
            resultado = false;
            FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDePantallas", "titlePantallaSinNombre", "msgPantallaSinNombre");
        }
        return resultado;
    }
    
    /**
     * Función que recorre cada elemento del editor y genera el árbol que representa la pantalla a generar.
     *
     * @return Devuelve el nodo raíz del árbol de pantalla generado.
     * @see INodo
     * @see EditorTab
     * @see GeneradorDePantallas#generarNodosTab(EditorTab, INodo)
     */
    private INodo generarArbol(){
        EditorTab tab;
        INodo nodoRaiz, nodoTab;
        // The root DatosPantalla takes the screen name and id 0. Rows go to alto and columns to
        // ancho, mirroring how cargarArbol reads them back.
        nodoRaiz = new Nodo (new DatosPantalla(pantalla.getName(), 0));
        nodoRaiz.getDatos().setAlto(pantalla.getFilas());
        nodoRaiz.getDatos().setAncho(pantalla.getColumnas());
        ((DatosPantalla)nodoRaiz.getDatos()).setNumero(pantalla.getNumero());
        ((DatosPantalla)nodoRaiz.getDatos()).setPermisos(pantalla.getPermisos());
        ((DatosPantalla)nodoRaiz.getDatos()).setNombrePantalla(pantalla.getNombrePantalla());
        ((DatosPantalla)nodoRaiz.getDatos()).setTitulo(pantalla.getTitulo());
        ((DatosPantalla)nodoRaiz.getDatos()).setLineasScroll(pantalla.getLineasScroll());
        ((DatosPantalla)nodoRaiz.getDatos()).setTabInicial(pantalla.getTabInicial());
        ((DatosPantalla)nodoRaiz.getDatos()).getAcciones().addAll(pantalla.getAcciones());
        ((DatosPantalla)nodoRaiz.getDatos()).getEstados().addAll(pantalla.getEstados());
        ((DatosPantalla)nodoRaiz.getDatos()).setPantallaPadre(pantalla.getPantallaPadre());
        ((DatosPantalla)nodoRaiz.getDatos()).setCamposAsociados(pantalla.getCamposAsociados());
        // Tabs become child nodes in the container's order, each keeping its editor id, so a later
        // load can make tabs current by the same ids.
        for (int i = 0; i < contenedorDeElementos.getTabs().size(); i++){
            tab = contenedorDeElementos.getTabs().get(i);
            DatosTab datosTab = new DatosTab(tab.getName(), tab.getId());
            datosTab.setTipoNavegacion(tab.getTipoNavegacion());
            datosTab.setTitulo(tab.getTitulo());
            datosTab.setCampoInicial(tab.getCampoInicial());
            datosTab.setCampoFinal(tab.getCampoFinal());
            for (String comentario : tab.getComentarios()) {
                datosTab.addComentario(comentario);                
            }
            nodoTab = new Nodo(datosTab);
            nodoRaiz.addNodo(nodoTab);
            generarNodosTab (tab, nodoTab);
        }
        return nodoRaiz;
    }
    /**
     * Función que recorre cada uno de los elmentos del editor de la tab y genera su respectivo nodo para la pantalla a generar.
     *
     * @param itemPadre Tab de la cuál se procesan los elementos.
     * @param nodoPadre Referencia al nodo de la tab a la que se añaden sus hijos.
     * @see INodo
     * @see EditorTab
     * @see Campo#getDesplazamiento()
     * @see EditorGridArea
     * @see GeneradorDePantallas#generarNodosGrid(EditorGridArea, INodo)
     */
    private void generarNodosTab (EditorTab itemPadre, INodo nodoPadre) {
        EditorElement hijo;
        INodo nodoHijo;
        DatosNodo datos;
        // Each element is turned into node data according to its class. Null entries, and elements
        // of classes not listed here, produce no node.
        for (int i = 0; i < itemPadre.getElements().size(); i++){
            hijo = itemPadre.getElements().get(i);
            nodoHijo = null;
            datos = null;
            if (hijo != null) {
                if(hijo instanceof Etiqueta) {
                    datos = new DatosEtiqueta (hijo.getName(), hijo.getId());
                    ((DatosEtiqueta)datos).setTitulo(((Etiqueta)hijo).getTitulo());
                } else if(hijo instanceof CampoDato) {
                    // Name checks only warn. The node is generated whatever the result. Labels are
                    // the one element kind whose names are not checked.
                    validarNombre(hijo.getName());
                    if(((CampoDato)hijo).getTipo() == TipoCampo.EntradaSalida) {
                        // The editor field kind is converted to TipoNodo by its enum name, so both
                        // enums must share constant names.
                        datos = new DatosCampo(TipoNodo.valueOf(((CampoDato)hijo).getTipo().toString()), hijo.getName(), hijo.getId());
                    } else {
                        datos = new DatosCampo(TipoNodo.valueOf(((CampoDato)hijo).getTipo().toString()), hijo.getName(), hijo.getId());
                    }
                    ((DatosCampo)datos).setTeclas(((CampoDato)hijo).getTeclas().getTeclas());
                    ((DatosCampo)datos).setDefaultValue(((CampoDato)hijo).getDefaultValue());
                    ((DatosCampo)datos).setCampoBD(((CampoDato)hijo).getCampoBD());
                    ((DatosCampo)datos).setClaveBD(((CampoDato)hijo).getClaveBD());
                    ((DatosCampo)datos).setCampoReferencia(((CampoDato)hijo).getCampoReferencia()); 
                    ((DatosCampo)datos).setTipoDato(((CampoDato)hijo).getTipoDTD());
                    ((DatosCampo)datos).setFlags(((CampoDato)hijo).getFlags());
                    ((DatosCampo)datos).setIdMaestro(((CampoDato)hijo).getIdMaestro());
                    ((DatosCampo)datos).setReglas(((CampoDato)hijo).getReglas());
                    ((DatosCampo)datos).setCampoRelacionado(((Campo)hijo).getCampoRelacionado());
                } else if(hijo instanceof CampoCanvas) {
                    validarNombre(hijo.getName());
                    datos = new DatosCampo(TipoNodo.Canvas, hijo.getName(), hijo.getId());
                    ((DatosCampo)datos).setTeclas((((CampoCanvas)hijo).getTeclas().getTeclas()));
                } else if(hijo instanceof CampoAgrupacion) {
                    validarNombre(hijo.getName());
                    datos = new DatosCampo(TipoNodo.Agrupacion, hijo.getName(), hijo.getId());
                    ((DatosCampo)datos).setTeclas((((CampoAgrupacion)hijo).getTeclas().getTeclas()));
                }else if(hijo instanceof CampoCombo) {
                    validarNombre(hijo.getName());
                    // The combo data's database field and key are set through the DatosCampo cast,
                    // the same setters used for plain fields.
                    datos = new DatosCombo(hijo.getName(), hijo.getId());
                    ((DatosCombo)datos).setFlags(((CampoCombo)hijo).getFlags());
                    ((DatosCombo)datos).setTeclas((((CampoCombo)hijo).getTeclas().getTeclas()));
                    ((DatosCombo)datos).setTipoDato(((CampoCombo)hijo).getTipoDTD());
                    ((DatosCampo)datos).setCampoBD(((CampoCombo)hijo).getCampoBD());
                    ((DatosCampo)datos).setClaveBD(((CampoCombo)hijo).getClaveBD());
                    ((DatosCombo)datos).setFichero(((CampoCombo)hijo).getFichero());
                    ((DatosCombo)datos).setOpciones(((CampoCombo)hijo).getOpciones());
                    ((DatosCombo)datos).setOpcionDefecto(((CampoCombo)hijo).getOpcionDefecto());
                    ((DatosCombo)datos).setReferencia(((CampoCombo)hijo).getReferencia());
                    ((DatosCombo)datos).setTipoCarga(((CampoCombo)hijo).getTipoCarga());
                    ((DatosCombo)datos).setComboActivo(((CampoCombo)hijo).isComboActivo());
                } else if(hijo instanceof Cuadro) {
                    validarNombre(hijo.getName());
                    datos = new DatosCampo(TipoNodo.Cuadro, hijo.getName(), hijo.getId());
                } else if (hijo instanceof EditorGridArea) {
                    validarNombre(hijo.getName());
                    // Grid areas become DatosAreaGrid nodes. Their columns are added further down
                    // by generarNodosGrid.
                    datos = new DatosAreaGrid (hijo.getName(), hijo.getId());
                    ((DatosAreaGrid)datos).setCampoFinal(((EditorGridArea)hijo).getCampoFinal());
                    ((DatosAreaGrid)datos).setCampoInicial(((EditorGridArea)hijo).getCampoInicial());
                    ((DatosAreaGrid)datos).setEsGrafico(((EditorGridArea)hijo).isGrafico());
                    ((DatosAreaGrid)datos).setTablaBD(((EditorGridArea)hijo).getTablaBD());
                    ((DatosAreaGrid)datos).setTablaKeyBD(((EditorGridArea)hijo).getTablaKeyBD());
                }

                if(datos != null) {
                    datos.setNombre(hijo.getName());
                    // Geometry is stored in millimetres in the editor and converted to rows and
                    // columns here. Sizes pass false and positions pass true to the
                    // FuncionesGenerador conversions.
                    datos.setAlto(FuncionesGenerador.coordenadaRelativaY(hijo.getMmBounds().height, false));
                    datos.setAncho(FuncionesGenerador.coordenadaRelativaX(hijo.getMmBounds().width, false));
                    datos.setFila(FuncionesGenerador.coordenadaRelativaY(hijo.getMmBounds().y, true));
                    datos.setColumna(FuncionesGenerador.coordenadaRelativaX(hijo.getMmBounds().x, true));
                    for (String comentario : hijo.getComentarios()) {
                        datos.addComentario(comentario);                        
                    }
                    // Displacement is copied only when both the element is a Campo and its data is
                    // a DatosCampo.
                    if(hijo instanceof Campo && datos instanceof DatosCampo) {
                        ((DatosCampo)datos).setDesplazamiento(((Campo)hijo).getDesplazamiento());
                    }
                    nodoHijo = new Nodo(datos);
                    nodoPadre.addNodo(nodoHijo);
                    // Only grid nodes recurse. Their column elements are turned into children of
                    // the grid node, not of the tab.
                    if(datos.getTipoNodo() == TipoNodo.Grid) {
                        generarNodosGrid((EditorGridArea)hijo, nodoHijo);
                    }
                }
            }
        }
    }

    /**
     * Función que recorre cada una de las columnas de la grid y genera su respectivo nodo para la pantalla a generar.
     *
     * @param itemPadre Grid de la cuál se procesan las columnas.
     * @param nodoPadre Referencia al nodo de la grid al que se añaden sus hijos.
     * @see INodo
     * @see CampoGrid#getTipoScroll()
     * @see IColumnaGrid
     * @see CampoComboGrid
     */    
    private void generarNodosGrid (EditorGridArea itemPadre, INodo nodoPadre) {
        EditorElement hijo;
        INodo nodoHijo;
        DatosNodo datos;
        for (int i = 0; i < itemPadre.getElements().size(); i++){
            hijo = itemPadre.getElements().get(i);
            nodoHijo = null;
            datos = null;
            if(hijo != null) {
                // Only elements that are IColumnaGrid become columns. CampoGrid maps to
                // DatosColumna and CampoComboGrid to DatosComboGrid, and the shared column fields
                // are then set through the interfaces.
                if(hijo instanceof IColumnaGrid) {
                    if(hijo instanceof CampoGrid) {
                        datos = new DatosColumna(hijo.getName(), ((ElementoDePantalla)hijo).getId());
                        ((DatosColumna)datos).setAncho(FuncionesGenerador.coordenadaRelativaX(hijo.getMmBounds().width, false));
                        ((DatosColumna)datos).setFlags(((CampoGrid)hijo).getFlags());
                        ((DatosColumna)datos).setTeclas((((CampoGrid)hijo).getTeclas().getTeclas()));
                        ((DatosColumna)datos).setTipoDato(((CampoGrid)hijo).getTipoDTD());
                        ((DatosColumna)datos).setTipoScroll(((CampoGrid)hijo).getTipoScroll());
                        ((DatosColumna)datos).setIdMaestro(((CampoGrid)hijo).getIdMaestro());
                        ((DatosColumna)datos).setOrden(((CampoGrid)hijo).getOrden());
                        ((DatosColumna)datos).setDefaultValue(((CampoGrid)hijo).getDefaultValue());
                        ((DatosCampo) datos).setCampoReferencia(((Campo)hijo).getCampoReferencia());
                    } else if(hijo instanceof CampoComboGrid) {
                        datos = new DatosComboGrid(hijo.getName(), ((ElementoDePantalla)hijo).getId());
                        ((DatosComboGrid)datos).setAncho(FuncionesGenerador.coordenadaRelativaX(hijo.getMmBounds().width, false));
                        ((DatosComboGrid)datos).setFlags(((CampoComboGrid)hijo).getFlags());
                        ((DatosComboGrid)datos).setOrden(((CampoComboGrid)hijo).getOrden());
                        ((DatosComboGrid)datos).setTeclas((((CampoComboGrid)hijo).getTeclas().getTeclas()));
                        ((DatosComboGrid)datos).setTipoDato(((CampoComboGrid)hijo).getTipoDTD());
                    }
                    ((DatosCampo)datos).setCampoBD(((Campo)hijo).getCampoBD());
                    ((DatosCampo)datos).setClaveBD(((Campo)hijo).getClaveBD());
                    ((IColumnaGrid)datos).setTitulo(((IColumnaGrid)hijo).getTitulo());
                    ((IColumnaGrid)datos).setVisible(((IColumnaGrid)hijo).esVisible());
                    ((IColumnaGrid)datos).setAnchoDatos(((IColumnaGrid)hijo).getAnchoDatos());
                    ((IColumnaGrid)datos).setAlineacionDatos(((IColumnaGrid)hijo).getAlineacionDatos());
                    ((IColumnaGrid)datos).setOrden(((IColumnaGrid)hijo).getOrden());
                    ((DatosCampo)datos).setCampoRelacionado(((Campo)hijo).getCampoRelacionado());
                }
                // Comments and the common geometry are applied last, with the same
                // millimetre-to-cell conversion as tab elements.
                if(datos != null) {
                    for (String comentario : hijo.getComentarios()) {
                        datos.addComentario(comentario);                        
                    }
                    datos.setNombre(hijo.getName());
                    datos.setAlto(FuncionesGenerador.coordenadaRelativaY(hijo.getMmBounds().height, false));
                    datos.setAncho(FuncionesGenerador.coordenadaRelativaX(hijo.getMmBounds().width, false));
                    datos.setFila(FuncionesGenerador.coordenadaRelativaY(hijo.getMmBounds().y, true));
                    datos.setColumna(FuncionesGenerador.coordenadaRelativaX(hijo.getMmBounds().x, true));
                    nodoHijo = new Nodo(datos);
                    nodoPadre.addNodo(nodoHijo);
                }
            }
        }
    }
    
    /**
     * Función que valida la pantalla.
     *
     * @param mostrarAvisos Si es true se muestra el resultado de la validación al usuario.
     * @return Nivel de compatibilidad de la pantalla: Invalido, Serie64 o Serie32.
     * @see GeneradorDePantallas#elementosSuperpuestos()
     */
    private TipoValidacion validar(boolean mostrarAvisos){
        // The grade starts at Serie32 and only goes down. Each rule can lower Serie32 to Serie64,
        // only the overlap check sets Invalido, and the guards keep an Invalido grade from rising
        // back to Serie64.
        TipoValidacion tipo = TipoValidacion.Serie32;
        String mensaje = "";
        InputStream imagen = null;
        
        // More than one tab drops the grade to Serie64. No tabs makes it Invalido. Grid rules are
        // checked only for a single tab.
        if (contenedorDeElementos.getTabs().size() > 1) {
            if(tipo != TipoValidacion.Invalido) {
                tipo = TipoValidacion.Serie64;
            }
            mensaje += ResourceManager.getText("OptionsToolBar", "errNumeroTabs") + "\n";
        } else if (contenedorDeElementos.getTabs().size() == 0) {
            tipo = TipoValidacion.Invalido;
            mensaje += ResourceManager.getText("OptionsToolBar", "errSinTabs") + "\n";
        } else {
            EditorTab tab = contenedorDeElementos.getTabs().get(0);
            int numeroGrids = 0;
            boolean nombreValido = true;
            // With one tab, more than one grid area gives Serie64, and so does a single grid whose
            // name is not exactly "nombreGrid". With no grids, nombreValido stays true and nothing
            // is added.
            for (int i = 0; i < tab.getElements().size(); i++) {
                if (tab.getElements().get(i) instanceof EditorGridArea) {
                    numeroGrids++;
                    nombreValido = nombreValido && tab.getElements().get(i).getName().equals("nombreGrid");
                }
            }
            if (numeroGrids > 1) {
                if(tipo != TipoValidacion.Invalido) {
                    tipo = TipoValidacion.Serie64;
                }
                mensaje += ResourceManager.getText("OptionsToolBar", "errNumeroGrids") + "\n";
            } else if (!nombreValido) {
                if(tipo != TipoValidacion.Invalido) {
                    tipo = TipoValidacion.Serie64;
                }
                mensaje += ResourceManager.getText("OptionsToolBar", "errNombreGrids") + "\n";
            }
        }

        // The dimension rule matches the 80 by 21 start size. For example, two tabs plus 90
        // columns still give only Serie64, with both messages in the text.
        if (pantalla.getColumnas() > 80 || pantalla.getFilas() > 21) {
            if(tipo != TipoValidacion.Invalido) {
                tipo = TipoValidacion.Serie64;
            }
            mensaje += ResourceManager.getText("OptionsToolBar", "errDimensiones") + "\n";
        }

        if (elementosSuperpuestos()) {
            tipo = TipoValidacion.Invalido;
            mensaje += ResourceManager.getText("OptionsToolBar", "errSuperposicion") + "\n";
        }
        
        // The Validate button icon is replaced on every call to show green, yellow or red. The
        // grade's headline message is placed before the collected reasons.
        switch(tipo) {
            case Serie64:
                imagen = ResourceManager.getImage("validacion_amarillo.png");
                mensaje = ResourceManager.getText("OptionsToolBar", "msgValidacionSerie64_toolTip") + "\n" + mensaje;
                break;
            case Serie32:
                imagen = ResourceManager.getImage("validacion_verde.png");
                mensaje = ResourceManager.getText("OptionsToolBar", "msgValidacionSerie32_toolTip") + "\n" + mensaje;
                break;
            case Invalido:
                imagen = ResourceManager.getImage("validacion_rojo.png");
                mensaje = ResourceManager.getText("OptionsToolBar", "msgValidacionInvalido_toolTip") + "\n" + mensaje;
                break;
        }
        opcionesDePantalla.modifyToolItem(new Image (null, imagen), null, EditorOptionsActions.Validate);
        
        // In silent mode only the latest message is kept. Each silent call overwrites
        // avisosValidacion.
        if(mostrarAvisos) {
            FuncionesAvisos.mostrarAviso(parent.getShell(), ResourceManager.getText("OptionsToolBar", "titleValidacion_toolTip"), mensaje);
        } else {
            avisosValidacion = mensaje;
        }
        return tipo;
    }
    
    /**
     * Función que limpia los contenedores y elimina todos los elementos del viewer.
     * El observable eventualmente limpiará cada viewer. 
     * @param confirmar Si es true se pide confirmación antes de limpiar.
     */
    public void limpiar(boolean confirmar){
        // With confirmar false the answer is taken as Yes and nothing is asked. The repaint at the
        // end happens even when the user declines.
        int respuesta = SWT.NO;
        if(confirmar) {
            respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "OptionsToolBar", "titleConfirmarBorrado", "msgConfirmarBorrado", SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
        } else {
            respuesta = SWT.YES;
        }
        if(respuesta == SWT.YES){
            // After the container is emptied, the screen is reset to the default name "Pantalla"
            // with an empty route, and the title loses its route suffix. Observers are then told
            // about the screen so the tree and properties reset.
            contenedorDeElementos.limpiar();
            pantalla.setName("Pantalla");
            pantalla.setRuta("");
            parent.setText(ResourceManager.getText("GeneradorDePantallas","titulo"));
            pantalla.getAcciones().clear();
            pantalla.getEstados().clear();
            contenedorDeElementos.getObservable().setObservableChanged();
            contenedorDeElementos.getObservable().notifyObservers(pantalla);
        }
        repintar();
    }
    
    /**
     * Función que devuelve verdadero si hay elementos superpuestos.
     * Actualmente no realiza comprobación y siempre devuelve falso.
     *
     * @return Verdadero si los hay, falso si no los encuentra.
     */
    private boolean elementosSuperpuestos() {
        return false;
    }
    
    /**
     * Función que cambia el nombre de un elemento de la pantalla (pantalla, tab, elemento o área).
     *
     * @param antiguo Nombre antiguo del elemento.
     * @param nuevo Nombre nuevo a cambiar.
     * @return Verdadero si se ha encontrado y renombrado el elemento.
     * @see ContenedorDePantalla#getTab(String)
     */
    public boolean cambiarNombre(String antiguo, String nuevo){
        boolean bEncontrado = false;
        EditorElement elemento;
        // A null new name fails at once. An unchanged name succeeds without touching anything.
        if(nuevo == null) {
            return false;
        }
        if (antiguo.equals(nuevo)) {
            return true;
        }
        // Names are cut to 15 characters before the uniqueness check. For example,
        // "ClientesPendientesHoy" becomes "ClientesPendien".
        if (nuevo.length() > 15) {
            nuevo = nuevo.substring(0, 15);
        }
        // A name already used by the screen, any tab or any element or area in any tab is refused
        // with a notice, and false is returned.
        if (!bEncontrado && this.buscarNombre(nuevo)) {
            FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(),"GeneradorDePantallas","titleIdUsada","msgIdUsada");
        } else {
            // The rename happens only if a tree item has the old name. The target is found in a
            // fixed order: the screen, then a tab, then an element or area of the current tab
            // only.
            TreeItem treeItem = arbolDePantalla.findItemByName(antiguo);
            if(treeItem != null) {
                if(pantalla.getName().equals(antiguo)) {
                    // The screen name is cut further to 11 characters. For example,
                    // "ClientesPendien" becomes "ClientesPen".
                    if (nuevo.length() > 11) {
                        nuevo = nuevo.substring(0, 11);
                    }
                    pantalla.setName(nuevo);
                    bEncontrado = true;
                } else if(contenedorDeElementos.getTab(antiguo) != null) {
                    contenedorDeElementos.getTab(antiguo).setName(nuevo);
                    bEncontrado = true;
                } else if(contenedorDeElementos.getTabActual() != null) {
                    elemento = contenedorDeElementos.getTabActual().findElementByName(antiguo);
                    if (elemento == null) {
                        elemento = contenedorDeElementos.getTabActual().findAreaByName(antiguo);
                    }
                    if (elemento != null){
                        elemento.setName(nuevo);
                        bEncontrado = true;
                    }
                }
                // The tree item's text and "texto" data are both updated. Tree grid selection
                // looks areas up by that data, so it must follow the new name.
                if(bEncontrado) {
                    treeItem.setText(nuevo);
                    treeItem.setData("texto", nuevo);
                    this.repintar();
                }
            }
        }
        return bEncontrado;
    }
    
    /**
     * Busca un elementos con el nombre dado dentro de la pantalla.
     * @param nombre Nombre del elemento buscado.
     * @return Verdadero si lo encuentra.
     */
    public boolean buscarNombre(String nombre){
        // Checks the screen name first, then tab names, then elements and areas in every tab. It
        // stops at the first tab holding a match. Matching is case-sensitive.
        boolean bEncontrado = false;
        EditorElement elemento;
        if(pantalla.getName().equals(nombre)){
            bEncontrado = true;
        } else {
            if(contenedorDeElementos.getTab(nombre) != null) {
                bEncontrado = true;
            } else {
                for (int i = 0; i < contenedorDeElementos.getTabs().size(); i++){
                    elemento = contenedorDeElementos.getTabs().get(i).findElementByName(nombre);
                    if (elemento == null) {
                        elemento = contenedorDeElementos.getTabs().get(i).findAreaByName(nombre);
                    }
                    if (elemento != null){
                        bEncontrado = true;
                        break;
                    }
                }
            }
        }
        return bEncontrado;
    }

    /**
     * Devuelve un conjunto con los nombres de todas las tablas de la BD con las que se relacionan los elementos de datos de la pantalla.
     * 
     * @return Un HashSet con los nombres de las tablas.
     */
    public HashSet<String> getTablasBD() {
        // Only top-level elements of each tab are read. Grid columns are not visited, and a grid
        // contributes only its own table name.
        HashSet<String> tablasBD = new HashSet <String>();
        if (pantalla != null){
            for (EditorTab tab : contenedorDeElementos.getTabs()) {
                for (EditorElement elem : tab.getElements()) {
                    if(elem instanceof CampoCombo || elem instanceof CampoDato) {
                        String campoBD = ((Campo)elem).getCampoBD();
                        // The table is the text before the last dot of the database field. For
                        // example, "clientes.codigo" gives "clientes" and "db.clientes.codigo"
                        // gives "db.clientes". Values without a dot add nothing, and the set
                        // removes duplicates.
                        if(campoBD != null && !campoBD.equals("") && campoBD.contains(".")){
                            tablasBD.add(campoBD.substring(0,campoBD.lastIndexOf(".")));
                        }
                        String claveBD = ((Campo)elem).getClaveBD();
                        if(claveBD != null && !claveBD.equals("") && claveBD.contains(".")) {
                            tablasBD.add(claveBD.substring(0,claveBD.lastIndexOf(".")));
                        }
                    } else if(elem instanceof EditorGridArea) {
                        String tablaBD = ((EditorGridArea)elem).getTablaBD();
                        if(tablaBD != null && !tablaBD.equals("")){
                            tablasBD.add(tablaBD);
                        }
                        
                    }
                }
            }
        }
        return tablasBD;
    }

    /**
     * Recibe una referencia a un multifile o a un directorio de multifiles y genera los ficheros de recursos .rc y .h en el directorio destino. 
     *
     * @param multifile Referencia al multifile o directorio de multifiles a traducir.
     * @param directorioDestino Referencia al directorio donde se crean los ficheros de recursos.
     * @param sufijo Sufijo que se añade al nombre de los ficheros generados, puede ser null.
     * @return True si la traducción se ha realizado correctamente.
     */
    public boolean multifileToRC(File multifile, File directorioDestino, String sufijo) {
        // Returns false when screen and measure multifiles are mixed, or when any exception
        // occurs. Null arguments return true without doing anything.
        boolean sinErrores = true;
        boolean pantallasDeMedida = false;
        if(multifile != null && directorioDestino != null) {
            ArrayList<String> multifiles = new ArrayList<String>();
            if(multifile.isDirectory()) {
                int pantallas = 0;
                int medidas = 0;
                for (File file : multifile.listFiles()) {
                    String nombre = file.getName().toLowerCase();
                    // In a directory, only multifiles whose names start with "dp" are used: those
                    // ending "pant.dmf" count as screens and those ending "cust.dmf" as measures.
                    // Any other file is skipped.
                    if(nombre.startsWith("dp") && file.exists() && !file.isDirectory() && GestorDMF.isDMF(file.getAbsolutePath())) {
                        if(nombre.endsWith("pant.dmf")) {
                            pantallas++;
                            multifiles.add(file.getAbsolutePath());
                        } else if(nombre.endsWith("cust.dmf")) {
                            pantallasDeMedida = true;
                            medidas++;
                            multifiles.add(file.getAbsolutePath());
                        }
                    }
                }
                if(pantallas != 0 && medidas != 0) {
                    ConectorWidgets.sendLog("Error al crear los recursos: Se han intentado usar multifiles de pantallas y de medidas");
                    sinErrores = false;
                }
            } else {
                // A single file is used whatever its name. Only a "cust.dmf" ending switches id
                // numbering to the measure range.
                multifiles.add(multifile.getAbsolutePath());
                if(multifile.getName().toLowerCase().endsWith("cust.dmf")) {
                    pantallasDeMedida = true; 
                }
            }
            if (sinErrores) {
                // Multifile paths are sorted, so screens are generated in the same order on every
                // run.
                Collections.sort(multifiles);
                GestorDMF gestor = GestorDMF.getGestorDMF();
                TraductorXML traductorXML = null;
                TraductorMFC traductorMFC = null;
                FileOutputStream fosRC = null;
                FileOutputStream fosH = null;
                
                try {
                    traductorXML = new TraductorXML();
                    traductorMFC = new TraductorMFC();
                    // Both outputs share one base name. For example, suffix "_es" gives gena_es.rc
                    // and gena_es.h. Existing files are deleted before they are created again.
                    String destino = directorioDestino + File.separator + "gena" + ".rc";
                    String nombreFichero = "gena";
                    if(sufijo != null){
                        destino =  directorioDestino + File.separator + "gena" + sufijo + ".rc";
                        nombreFichero = "gena" + sufijo;
                    }
                    File fileDestino = new File(destino);
                    String destinoH = destino;
                    if (destinoH.endsWith(".rc")) {
                        destinoH = destinoH.substring(0, destinoH.length() - ".rc".length()) + ".h";
                    }
                    File fileDestinoH = new File(destinoH);
                    if(fileDestino.exists()) {
                        fileDestino.delete();
                    }
                    if (fileDestinoH.exists()) {
                        fileDestinoH.delete();
                    }
                    if(fileDestino.createNewFile() && fileDestinoH.createNewFile()) {
                        fosRC = new FileOutputStream(fileDestino);
                        fosH = new FileOutputStream(fileDestinoH);
                        
                        traductorMFC.generarCabecera(nombreFichero, fosRC, fosH);
                        ArrayList<String> identificadoresMFC = new ArrayList<String>();
                        // A first pass collects the lower-cased ids of documents ending in ".xml"
                        // and not starting with '*' from every multifile. The reader is closed in
                        // finally even if listing fails.
                        for(int i = 0; i < multifiles.size(); i++) {
                            gestor.iniciarLectura(multifiles.get(i));
                            try {
                            Set<String> documentos = gestor.getDocumentos();
                            for(String documento : documentos) {
                                if(!documento.startsWith("*") && documento.toLowerCase().endsWith(".xml")) {
                                    identificadoresMFC.add(documento.toLowerCase());
                                }
                            }
                            } finally {
                                gestor.finalizarActividad();
                            }
                        }
                        // After sorting, each id without ".xml" gets its position plus 1001, or
                        // plus 10001 for measure multifiles. For example, ["alta.xml", "baja.xml"]
                        // gives alta→1001 and baja→1002. A name found in two multifiles keeps the
                        // number of its later position.
                        Collections.sort(identificadoresMFC);
                        HashMap<String, Integer> mapaPantallas = new HashMap<String, Integer>();
                        for(int i = 0; i < identificadoresMFC.size(); i++) {
                            mapaPantallas.put(identificadoresMFC.get(i).substring(0, identificadoresMFC.get(i).length()-".xml".length()), (i + (pantallasDeMedida?10001:1001)));
                        }

                        traductorMFC.setMapaPantallas(mapaPantallas);
                        
                        // The second pass translates every document not starting with '*',
                        // including ones without the ".xml" suffix, writing each screen into both
                        // streams.
                        for(int i = 0; i < multifiles.size(); i++) {
                            gestor.iniciarLectura(multifiles.get(i));
                            try {
                            HashSet<String> documentos = new HashSet<String>();
                            documentos.addAll(gestor.getDocumentos());
                            for(String documento : documentos) {
                                if(!documento.startsWith("*")) {
                                    String textoXML = gestor.leerDocumento(documento);
                                    INodo arbol = traductorXML.cargarTexto(textoXML);
                                    // The debug path switches the shared manager from reading to
                                    // writing and back, so the document can be replaced and
                                    // reading can go on.
                                    if(B_DEBUG) {
                                        String nombreDocumento = documento.toLowerCase();
                                        if(nombreDocumento.endsWith(".xml")) {
                                            nombreDocumento = nombreDocumento.substring(0, nombreDocumento.length() - (".xml".length()));
                                        }
                                        ((DatosPantalla)arbol.getDatos()).setIdMFC(mapaPantallas.get(nombreDocumento));
                                        gestor.finalizarActividad();
                                        gestor.iniciarEscritura(multifiles.get(i));
                                        gestor.escribirDMF(TipoEscritura.Sustituir, documento, traductorXML.generarTexto(arbol, null));
                                        gestor.finalizarActividad();
                                        gestor.iniciarLectura(multifiles.get(i));
                                    }
                                    traductorMFC.generarPantalla(arbol, fosRC, fosH);
                                }
                            }
                            } finally {
                                gestor.finalizarActividad();
                            }
                        }
                        // The footer is written with the .rc file's directory.
                        traductorMFC.generarFinal(nombreFichero, fosRC, fosH, fileDestino.getParent());
                        fosRC.close();
                        fosH.close();
                    }
                } catch (Exception e) {
                    ConectorWidgets.sendLog("Error al crear los recursos: " + e.getMessage());
                    sinErrores = false;
                } finally {
                    // Each stream is closed separately, so a failure closing the .rc file does not
                    // stop the .h file from being closed.
                    try {
                        if (fosRC != null) {
                            fosRC.close();
                        }
                    } catch (Exception e) {
                        ConectorWidgets.sendLog("Error al cerrar los recursos: " + e.getMessage());
                    }
                    try {
                        if (fosH != null) {
                            fosH.close();
                        }
                    } catch (Exception e) {
                        ConectorWidgets.sendLog("Error al cerrar los recursos: " + e.getMessage());
                    }
                }
            }
        }
        return sinErrores;
    }
    
    /**
     * Recibe una referencia a un multifile, realiza la traducción al formato single file y guarda los cambios en el directorio. 
     *
     * @param multifile Referencia al multifile a traducir.
     * @param directorioDestino Referencia al directorio donde se crean los archivos XML.
     * @param generarGen Si es true se traducen todas las pantallas XML a Gen.
     * @return True si la traducción se ha realizado correctamente.
     */
    public boolean multifileToXML(File multifile, File directorioDestino, boolean generarGen) {
        // Each document not starting with '*' becomes its own XML file in the target folder. For
        // example, document "Menu" gives "Menu.xml" plus a compressed "Menu.xml.zip" beside it.
        boolean sinErrores = true;
        GestorDMF gestor = GestorDMF.getGestorDMF();
        gestor.iniciarLectura(multifile.getAbsolutePath());
        Set<String> documentos = gestor.getDocumentos();
        for (String documento : documentos) {
            if(!documento.startsWith("*")) {
                File archivoXML = new File(directorioDestino + File.separator + (documento.toLowerCase().endsWith(".xml")?documento:documento+".xml"));
                if(archivoXML.exists()) {
                    archivoXML.delete();
                }
                // Errors are caught per document, so one bad screen is logged and the rest are
                // still written. The method then returns false.
                try {
                    String textoXML = gestor.leerDocumento(documento);
                    TraductorXML traductorXML = new TraductorXML();
                    INodo raiz = traductorXML.cargarTexto(textoXML);
                    traductorXML.generar(raiz, archivoXML.getAbsolutePath());
                    FuncionesDeTraduccion.comprimirFichero(archivoXML.getAbsolutePath(), archivoXML.getAbsolutePath() + ".zip");
                    
                    if(generarGen) {
                        // The .gen is named after the XML file lowercased, with the extension
                        // swapped.
                        String rutaXML = archivoXML.getAbsoluteFile().getParent() + File.separator + archivoXML.getName().toLowerCase();
                        if (rutaXML.endsWith(".xml")) {
                            rutaXML = rutaXML.substring(0, rutaXML.length() - ".xml".length()) + ".gen";
                        }
                        File archivoGen = new File(rutaXML);
                        if (archivoGen.exists()) {
                            archivoGen.delete();
                        }
                        TraductorGen traductorGen = new TraductorGen();
                        traductorGen.generar(raiz, archivoGen.getAbsolutePath());                        
                    }
                } catch (Exception e) {
                    ConectorWidgets.sendLog("Error al crear archivo: " + documento + " : " + e.getMessage());
                    sinErrores = false;
                }
            }
        }
        // The reader opened at the start is closed only after the loop finishes.
        gestor.finalizarActividad();
        return sinErrores;
    }

    /**
     * Recibe una referencia a un directorio, realiza la traducción de todos los archivos *.gen y los guarda en un multifile. 
     *
     * @param directorioGen Referencia al directorio con los archivos gen por cargar.
     * @param rutaMultifile Referencia al multifile destino que se crea.
     * @param filtro Patrón para cargar solo algunos ficheros, dejar a null para cargar todos.
     * @return True si la traducción ha sido satisfactoria.
     */
    public boolean genToMultifile(File directorioGen, File rutaMultifile, String filtro) {
        // The multifile is created empty first. crearDMFvacio returns the path actually used, or
        // null, which is logged and gives false.
        boolean sinErrores = true;
        String ficheroActual = null;
        try {
            GestorDMF gestor = GestorDMF.getGestorDMF();
            String rutaDestino = gestor.crearDMFvacio(rutaMultifile.getAbsolutePath());
            String contenido = null;
            if(rutaDestino != null) {
                File destino = new File(rutaDestino);
                gestor.iniciarEscritura(destino.getAbsolutePath());
                try {
                for (File fichero : directorioGen.listFiles()) {
                    ficheroActual = fichero.getName();
                    // A file qualifies when its lower-cased name contains ".gen" and, if a filter
                    // is given, contains the filter too. The filter itself is not lower-cased, so
                    // only a lower-case filter can match.
                    if(fichero.getName().toLowerCase().contains(".gen") && (filtro==null||fichero.getName().toLowerCase().contains(filtro))) {
                        TraductorGen traductorGen = new TraductorGen();
                        INodo arbol = traductorGen.cargar(fichero);
                        traductorGen.generar(arbol, null);
                        TraductorXML traductorXML = new TraductorXML();
                        contenido = traductorXML.generarTexto(arbol, null);
                        
                        // The document id is the lower-cased file name with ".gen" replaced by
                        // ".xml". For example, "ALTA.GEN" becomes "alta.xml".
                        String rutaFichero = fichero.getName().toLowerCase();
                        if(rutaFichero.endsWith(".gen")) {
                            rutaFichero = rutaFichero.substring(0, rutaFichero.length() - ".gen".length()) + ".xml";
                        }
                        gestor.escribirDMF(TipoEscritura.Crear, rutaFichero, contenido);
                    }
                }
                } finally {
                    // The writer is closed in finally. Any exception still ends the whole run, and
                    // ficheroActual names the file that was being processed.
                    gestor.finalizarActividad();
                }
            } else {
                ConectorWidgets.sendLog("Error al crear el archivo multifile por parte del gestor DMF");
                sinErrores = false;
            }
        } catch (Exception e) {
            ConectorWidgets.sendLog("Error al generar el multifile a partir de los archivos .gen, con el fichero: " + ficheroActual + " :" + e.getMessage());
            sinErrores = false;
        }
        return sinErrores;
    }
    
    /**
     * Función que recorre el directorio pasado como parametro generando los ficheros XML correspondientes.
     * 
     * @param directorioGen File que contiene la ruta de los ficheros gen a traducir.
     * @param destino Directorio donde se guardarán los ficheros generados.
     * @param filtro Patrón para cargar solo algunos ficheros, dejar a null para cargar todos.
     * @return Booleano que es cierto si no ha ocurrido ningún error al traducir los ficheros.
     */
    public boolean genToXML(File directorioGen, File destino, String filtro) {
        // Same file selection as genToMultifile. Each file is written to the target folder with
        // its lower-cased name and ".xml" in place of ".gen". The first exception stops the
        // remaining files.
        boolean sinErrores = true;
        try {
            for (File fichero : directorioGen.listFiles()) {
                if(fichero.getName().toLowerCase().contains(".gen") && (filtro==null||fichero.getName().toLowerCase().contains(filtro))) {
                    TraductorGen traductorGen = new TraductorGen();
                    INodo arbol = traductorGen.cargar(fichero);
                    TraductorXML traductorXML = new TraductorXML();

                    String rutaDestino = destino.getAbsolutePath() + File.separator + fichero.getName().toLowerCase();
                    if(rutaDestino.endsWith(".gen")) {
                        rutaDestino = rutaDestino.substring(0, rutaDestino.length()-".gen".length()) + ".xml";
                    }
                    traductorXML.generar(arbol, rutaDestino);
                }
            }
        } catch (Exception e) {
            ConectorWidgets.sendLog("Error al generar los archivos XML partir de los archivos .gen: " + e.getMessage());
            sinErrores = false;
        }
        return sinErrores;
    }
    
    /**
     * Función para regrabar un multifile o directorio con dmfs, reescribiendo los textos XML
     * de los documentos enlazados.
     *
     * @param ruta Ruta absoluta al multifile o directorio de multifiles que se quiere regrabar.
     * @return Booleano que a cierto si se la operación ha sido satisfactoria.
     */
    public boolean repararDMF(File ruta) {
        // Rewrites every document by loading its XML and generating it again. A directory is
        // scanned for DMF files, while a single path is used as given.
        boolean sinErrores = true;
        try {
            ArrayList<String> multifiles = new ArrayList<String>();
            if(ruta.isDirectory()) {
                for (File file : ruta.listFiles()) {
                    if(file.exists() && !file.isDirectory() && GestorDMF.isDMF(file.getAbsolutePath())) {
                        multifiles.add(file.getAbsolutePath());
                    }
                }
            } else {
                multifiles.add(ruta.getAbsolutePath());
            }
            
            GestorDMF gestor = GestorDMF.getGestorDMF();
            
            for(String multifile : multifiles) {
                try {
                    // Each multifile is handled in two phases. All new texts are built while
                    // reading, and the reader is closed before the writer is opened, so the same
                    // document list is replayed for writing.
                    HashMap<String, String> mapaTextos = new HashMap<String, String>();
                    gestor.iniciarLectura(multifile);
                    Object[] documentos;
                    try {
                    documentos = gestor.getDocumentos().toArray();
                    //Conseguimos los textos de los documentos enlazados
                    for (Object documento : documentos) {
                        String actual = (String)documento;
                        if(!actual.startsWith("*")) {
                            String texto = gestor.leerDocumento(actual);
                            TraductorXML traductor = new TraductorXML();
                            INodo nodo = traductor.cargarTexto(texto);
                            // The text stored is the round trip of load and generate, so each
                            // document is written back in the translator's current output form.
                            mapaTextos.put(actual, traductor.generarTexto(nodo, null));
                        }
                    }
                    } finally {
                        gestor.finalizarActividad();
                    }
                    //Sobreescribimos los documentos con los nuevos textos XML
                    gestor.iniciarEscritura(multifile);
                    try {
                    for (Object documento : documentos) {
                        String actual = (String)documento;
                        if(!actual.startsWith("*")) {
                            gestor.escribirDMF(TipoEscritura.Sustituir, actual, mapaTextos.get(actual));
                        }                    
                    }
                    } finally {
                        gestor.finalizarActividad();
                    }
                } catch (Exception ex) {
                    ConectorWidgets.sendLog("Error al regrabar el multifile: " + multifile);
                    ConectorWidgets.sendLog(ex.getMessage());
                    sinErrores = false;
                }
            }
        } catch (Exception ex) {
            ConectorWidgets.sendLog("Error al regrabar los multifiles: " + ex.getMessage());
            sinErrores = false;
        }
        return sinErrores;
    }
    
    /**
     * Cambiamos el nombre de una hoja del árbol.
     * 
     * @param actual Nombre actual de la hoja que queremos renombrar.
     * @param nuevo Nuevo nombre de la hoja.
     */
    public void renombrarHoja(String actual, String nuevo) {
        arbolDePantalla.renombrarHoja(actual, nuevo);
    }

    /**
     * Actualiza el menu de ultimos cargados.
     */
    private void cargarMenuUltimosCargados() {
        // Old entries are disposed from the front until the menu is empty, then rebuilt from the
        // stored list in its current order.
        while(menuUltimosCargados.getItemCount() > 0) {
            menuUltimosCargados.getItem(0).dispose();
        }
        
        ArrayList<String> ficheros = ResourceManager.getUltimosCargados(ResourceManager.TipoRecurso.PANTALLA);
        for(int i = 0; i < ficheros.size(); i++) {
            final String fichero = ficheros.get(i);
            MenuItem item = new MenuItem (menuUltimosCargados, SWT.PUSH);
            item.setText(fichero);
            item.addListener (SWT.Selection, new Listener() {
                public void handleEvent(Event e) {
                    if (confirmarBorrado()) {
                        limpiar(false);
                        // Entries holding '@' are split into multifile and document and loaded
                        // directly. Plain multifile entries load with a null id, which only
                        // refreshes the selector's listing.
                        if(fichero.contains("@")) {
                            String rutaDMF = fichero.substring(0,fichero.lastIndexOf("@"));
                            String idDocumento = fichero.substring(fichero.lastIndexOf("@") + 1);
                            cargarFichero(rutaDMF, idDocumento, false);
                        } else {
                            cargarFichero(fichero, null, false);
                        }
                    }
                }
            });
        }        
    }
    
    /**
     * Busca un elemento por su nombre y lo devuelve.
     * @param nombre El nombre que se busca.
     * @return El elemento o null si no se ha encontrado.
     */
    public ElementoDePantalla buscarPorNombre(String nombre) {
        // The loop does not stop at the first match, so when several tabs hold the same name the
        // element from the last such tab is returned.
        ElementoDePantalla campo = null;
        for (int i = 0; i < contenedorDeElementos.getTabs().size(); i++){
            EditorTab tab = contenedorDeElementos.getTabs().get(i);
            EditorElement elemento = tab.findElementByName(nombre);
            if (elemento != null && elemento instanceof ElementoDePantalla) {
                campo = (ElementoDePantalla) tab.findElementByName(nombre);
            }
        }
        return campo;
    }
    
    /**
     * Coloca el fichero al principio de la lista de últimos cargados y actualiza el menu.
     * @param fichero Ruta del fichero cargado (si contiene @ también se añade el multifile).
     */
    private void actualizarUltimosCargados (String fichero) {
        if(fichero.contains("@")) {
            actualizarUltimosCargados(fichero.substring(0, fichero.lastIndexOf("@")));
        }
        ArrayList<String> ficheros = ResourceManager.getUltimosCargados(ResourceManager.TipoRecurso.PANTALLA);
        int encontrado = -1;
        // Existing entries are matched without regard to case, so the same path with different
        // letter case is moved rather than duplicated.
        for(int i = 0; i < ficheros.size(); i++) {
            if(ficheros.get(i).toLowerCase().equals(fichero.toLowerCase())) {
                encontrado = i;
                break;
            }
        }
        if(encontrado > -1) {
            ficheros.remove(encontrado);
        }
        ficheros.add(0, fichero);
        
        // The list is stored back through ResourceManager before the menu is rebuilt from it.
        ResourceManager.setUltimosCargados(ficheros, ResourceManager.TipoRecurso.PANTALLA);
        cargarMenuUltimosCargados();
    }

    /**
     * Muestra una confirmación de borrado en función de la validez del árbol de pantalla.
     * @return False si se cancela o no se guarda, true en otro caso (si se elige Sí se guarda antes).
     */
    private boolean confirmarBorrado(){
        boolean confirmacion = true;
        // Silent validation decides whether the save question is asked at all.
        TipoValidacion tipoValidacion = validar(false);
        // The save question appears only for a screen that validates, so an invalid screen is
        // discarded without asking. Cancel returns false, Yes saves over the current route and
        // continues only if the save succeeds, and No continues without saving.
        if(pantalla != null && tipoValidacion != TipoValidacion.Invalido) {
            int respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "GeneradorDePantallas", "titleConfirmarBorrado", "msgConfirmarBorrado", SWT.ICON_QUESTION | SWT.CANCEL | SWT.YES | SWT.NO);
            if(respuesta == (SWT.CANCEL)){ //Si se cancela no se hace nada
                confirmacion = false;
            } else if(respuesta == SWT.YES) { //Queremos guardar
                // The caller proceeds only if the save succeeds.
                FuncionesNavegacion.generarNavegacion(contenedorDeElementos, pantalla.getColumnas(), pantalla.getFilas());
                // Validation runs again after navigation is regenerated, so the grade passed to
                // the save matches the screen as it will be written.
                tipoValidacion = validar(false);
                if (tipoValidacion == TipoValidacion.Invalido) {
                    FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "OptionsToolBar", "titleNoCompatible", "msgNoValida");
                    confirmacion = false;
                } else {
                    confirmacion = generarPantallas(true, tipoValidacion);
                }
            }
        }
        return confirmacion;
    }

    /**
     * Función de guardado de la pantalla.
     * @param sobreescribir Se sobreescribe automáticamente si es true.
     */
    private void guardar(boolean sobreescribir) {
        // Navigation is rebuilt before validating, as in Save and Close. An Invalido grade only
        // shows a notice, and nothing is written.
        FuncionesNavegacion.generarNavegacion(contenedorDeElementos, pantalla.getColumnas(), pantalla.getFilas());
        TipoValidacion tipoValidacion = validar(false);
        switch (tipoValidacion) {
            case Serie64:
            case Serie32:
                generarPantallas(sobreescribir, tipoValidacion);
                break;
            case Invalido:
                FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "OptionsToolBar", "titleNoCompatible", "msgNoValida");
                break;
            default:
                break;
        }
    }
    /**
     * Añade un menu emergente al árbol donde se permite añadir y borrar tabs y elementos.
     */
    private void addPopUpArbol() {
        if(arbolDePantalla != null) {
            final Menu menu = new Menu(parent.getShell(), SWT.POP_UP);
            arbolDePantalla.addPopUp(menu);
            // The menu is rebuilt each time it is shown, from the current tree selection. With
            // anything other than exactly one selected item it stays empty.
            menu.addListener(SWT.Show, new Listener() { //Action Listener for the context menu
                public void handleEvent(Event event) {
                    MenuItem[] menuItems = menu.getItems();
                    for (int i = 0; i < menuItems.length; i++) {
                        menuItems[i].dispose();
                    }
                    TreeItem[] treeItems = arbolDePantalla.getSelection();

                    if (treeItems.length == 1) {
                        TipoElementoArbol tipo = (TipoElementoArbol) treeItems[0].getData("type");
                        MenuItem menuItem = null;
                        
                        // The screen item offers adding a tab and every element kind, but no
                        // delete.
                        if (tipo == TipoElementoArbol.PANTALLA) {
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddTab"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addTab();
                                }
                            });
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddCampo"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addCampo();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddCombo"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addCombo();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddLabel"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addLabel();
                                }
                            });
                            
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddGrid"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addGrid();
                                }
                            });
                            
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddFrame"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addFrame();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddCanvas"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addCanvas();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddAgrupacion"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addAgrupacion();
                                }
                            });                            
                            
                        } else if (tipo == TipoElementoArbol.TAB) {
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas","menuArbolEliminar"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    eliminarElemento();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddCampo"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addCampo();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddCombo"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addCombo();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddLabel"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addLabel();
                                }
                            });
                            
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddGrid"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addGrid();
                                }
                            });
                            
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddFrame"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addFrame();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddCanvas"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addCanvas();
                                }
                            });
                            
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddAgrupacion"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addAgrupacion();
                                }
                            });
                            
                        } else if (tipo == TipoElementoArbol.GRID) {
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas","menuArbolEliminar"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    eliminarElemento();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddCampo"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addCampo();
                                }
                            });

                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas", "menuArbolAddCombo"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    addCombo();
                                }
                            });
                        } else if (tipo == TipoElementoArbol.CAMPO_PANTALLA || tipo == TipoElementoArbol.ETIQUETA_PANTALLA ||
                            tipo == TipoElementoArbol.COMBO || tipo == TipoElementoArbol.CUADRO_PANTALLA ||
                            tipo == TipoElementoArbol.CANVAS || tipo == TipoElementoArbol.AGRUPACION) {
                            menuItem = new MenuItem(menu, SWT.PUSH);
                            menuItem.setText(ResourceManager.getText("GeneradorDePantallas","menuArbolEliminar"));
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                public void widgetSelected(SelectionEvent e) {
                                    eliminarElemento();
                                }
                            });
                            
                        } else {
                            ConectorWidgets.sendLog("Seleccion de arbol no identificada: " + tipo);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Método que recibe una ruta al fichero DMF y el id de la página y devuelve una lista con los IDs de las páginas asociadas.
     * 
     * @param multifile La ruta al fichero DMF que contiene todas las page.
     * @param pantalla El id de la pagina que se quiere mirar qué otras page tiene asociadas
     * @return Una lista que contiene los id que están asociados a la pagina
     */
    private ArrayList<String> buscarAsociadas(String multifile, String pantalla) {
        // Returns the ids of other documents in the multifile whose parent screen equals this
        // document's id without ".xml". For example, "alta.xml" matches documents whose parent is
        // "alta". A missing file or a null argument gives an empty list.
        ArrayList<String> asociadas = new ArrayList<String>();
        if(multifile != null && pantalla != null) {
            File file = new File(multifile);
            if(file.exists()) {
                GestorDMF gestor = GestorDMF.getGestorDMF();
                gestor.iniciarLectura(file.getAbsolutePath());
                for (String id : gestor.getDocumentos()) {
                    // Documents whose ids start with '*', and the document itself, are skipped.
                    if(!id.startsWith("*") && !id.equals(pantalla)) {
                        String texto = gestor.leerDocumento(id);
                        TraductorXML traductor = new TraductorXML();
                        INodo raiz = traductor.cargarTexto(texto);
                        if(raiz != null && raiz.getDatos() instanceof DatosPantalla) {
                            String padre = ((DatosPantalla)raiz.getDatos()).getPantallaPadre();
                            if(padre != null && padre.equals(pantalla.replace(".xml", ""))) {
                                asociadas.add(id);
                            }
                        }
                    }
                }
                gestor.finalizarActividad();
            }
        }
        return asociadas;
    }

    /**
     * Obtiene la pantalla.
     * @return La pantalla completa (incluyendo acciones, estados y tabs).
     */
    public EditorPantalla getPantalla() {
        return pantalla;
    }

    /**
	 * Comprueba que el nombre no tenga caracteres especiales ni supere 15 caracteres, avisando en caso contrario.
	 * 
	 * @param nombre Nombre a validar.
	 */
    private void validarNombre(String nombre) {
    	// Null or empty names are not checked. Both checks only warn, so generation goes on either
    	// way.
    	if(nombre != null && !nombre.equals("")) {
        	Pattern regEx  = Pattern.compile(PATRON_NOMBRES);
            Matcher comparador = regEx.matcher(nombre);    
            // The pattern matches any character other than letters, digits, space, dot, underscore
            // and hyphen. For example, "Cliente#1" warns because of '#'.
            if(comparador.find()){
            	String mensaje = "Existen caracteres especiales, no permitidos, en el nombre ";
            	showAlert(mensaje + nombre);
            }
            
            // A name of 16 or more characters warns. For example, "NombreMuyLargo16" has exactly
            // 16 characters and warns, while a 15-character name passes.
            if(nombre.length() >= 16) {
                String mensaje = "La variable " + nombre + " supera la cantidad máxima de caracteres(15), "
                		+ "se creará mal el multifile";
                showAlert(mensaje);
            }
    	}
    }
    
    /**
     * Lanza mensaje cuadro Texto para generar Aviso
     * 
     * @param mensaje Texto del aviso.
     */
    private void showAlert(String mensaje) {
    	String titulo = "Aviso";
        // The box is modal on this composite's shell and uses a fixed Spanish title rather than
        // ResourceManager text.
        MessageBox cuadroTexto = new MessageBox(super.getShell(), SWT.ICON_WARNING | SWT.OK);
        cuadroTexto.setMessage(mensaje);
        cuadroTexto.setText(titulo);
        cuadroTexto.open();
    }
    
}
