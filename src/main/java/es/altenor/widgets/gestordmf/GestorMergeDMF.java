package es.altenor.widgets.gestordmf;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.svn.GestorSVN;
import es.altenor.widgets.comparators.ComparadorModificacionesNodo;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.componentes.SelectorDMF;
import es.altenor.widgets.generador.traductores.elementos.DatosMenu;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuCarpeta;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuOpcion;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuPrincipal;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosTextoFijo;
import es.altenor.widgets.generador.traductores.elementos.DatosTextosFijos;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.generador.traductores.menus.TraductorMenuXML;
import es.altenor.widgets.generador.traductores.textosFijos.TraductorTextosFijos;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * <p>
 * Esta clase es la encargada de unir documentos de un dmf local con los
 * presentes en multifiles del repositorio subversion.
 * </p>
 * <p>
 * Para ello el usuario debe seleccionar el dmf local que se quiere actualizar,
 * el documento involucrado, la URL del multifile en el repositorio y las
 * revisiones involucradas en el merge.
 * </p>
 * <p>
 * El merge se effectuara en base a las diferencias entre las revisiones
 * seleccionadas.
 * </p>
 */

public class GestorMergeDMF extends Dialog {
    
    /**
     * Shell en el que esta contenido el Dialog.
     */
    private Shell shell;
    
    /**
     * Lugar donde aparece la ruta del dmf local que se pretende modificar.
     */
    private StyledText workingCopy;
    
    /**
     * Lugar donde aparece el documento del dmf local que se pretende
     * actualizar.
     */
    private StyledText XMLFile;
    
    /**
     * Lugar donde aparece la URL al multifile en el repositorio svn.
     */
    private StyledText url;
    
    /**
     * Tabla que muestra las revisiones.
     */
    private Table revisions;
    
    /**
     * Kinds of document tree that merge is given. Only MENUS and TEXTOS_FIJOS have a translator
     * branch in merge; with PANTALLAS the local tree stays null, so merge logs and returns false
     * before touching the repository. The Apply button always passes MENUS.
     */
    public enum TipoArbol {
        MENUS,
        PANTALLAS,
        TEXTOS_FIJOS
    }
    
    /**
     * Toolbar that crearToolbar places on the first grid row, spanning all three columns, holding
     * the exit and apply actions.
     */
    private EditorOptions opciones = null;
    
    /**
     * Boton para seleccionar el dmf local.
     */
    private Button botonFicheros = null;
    
    /**
     * Boton para cargar las revisiones de la URL especificada.
     */
    private Button botonRevisiones = null;
    
    /**
     * Boton para seleccionar el documento del dmf local.
     */
    private Button botonXML = null;
    
    /**
     * Window hosting the SelectorDMF document picker; only one exists at a time because a new pick
     * disposes the previous one, and widgetDispose closes whatever is left.
     */
    private Shell shellSelector = null;
    
    /**
     * Copies of the button icons made in crearComponentes; they are kept in fields so
     * widgetDispose can release them when the parent shell closes or is disposed.
     */
    private Image imagenFicheros = null;
    
    private Image imagenXML = null;
    
    private Image imagenRevisiones = null;
    
    /**
     * Constructor de la clase GestorMergeDMF.
     * 
     * @param padre
     *            Shell en el que se instanciara el Dialog.
     */
    public GestorMergeDMF(Shell padre) {
        // The style bits go to the Dialog, but every widget is built straight into padre, which is
        // also the shell whose disposal ends the event loop in open.
        super(padre, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        
        this.shell = padre;
        
        // Both the Close and the Dispose events run widgetDispose, so it can run twice for one
        // window; the null checks there, and SWT ignoring dispose on an already disposed resource
        // or widget, make the second run do nothing.
        this.shell.addListener(SWT.Close, new Listener() {
            @Override
            public void handleEvent(Event e) {
                widgetDispose();
            }
        });
        
        this.shell.addListener(SWT.Dispose, new Listener() {
            @Override
            public void handleEvent(Event e) {
                widgetDispose();
            }
        });
    }
    
    /**
     * Crea los componentes graficos que componen el Dialog.
     */
    private void crearComponentes() {
        
        // new Image(null, source) makes a copy on the default display from the image
        // ResourceManager returns; these copies are the ones widgetDispose releases.
        imagenFicheros = new Image(null,
                ResourceManager.getImage("guardar.png"));
        imagenXML = new Image(null, ResourceManager.getImage("adyacentes.png"));
        imagenRevisiones = new Image(null,
                ResourceManager.getImage("import.png"));
        
        // Three columns: each input row is a label, a growing field and a button, while the
        // toolbar and the revision table each span all three.
        shell.setLayout(new GridLayout(3, false));
        
        crearToolbar();
        
        Label labelWorkingCopy = new Label(shell, SWT.NONE);
        labelWorkingCopy.setText(ResourceManager.getText("GestorMerge",
                "workingCopy"));
        labelWorkingCopy.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
                false, false, 1, 1));
        
        workingCopy = new StyledText(shell, SWT.BORDER);
        workingCopy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false, 1, 1));
        // The field is disabled so its text only changes through the file dialog below; the XML
        // button and Apply both read it to know which multifile to use.
        workingCopy.setEnabled(false);
        
        botonFicheros = new Button(shell, SWT.PUSH);
        botonFicheros.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
                false, 1, 1));
        botonFicheros.setToolTipText(ResourceManager.getText("GestorMerge",
                "botonFicheros"));
        botonFicheros.setImage(imagenFicheros);
        botonFicheros.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                // Only files matching dm*.dmf are offered; a cancelled dialog leaves the first
                // element null, so the previous path stays as it was.
                String[] filtro = { "dm*.dmf" };
                String[] fichero = FuncionesGenericas.openFileDialog(shell,
                        SWT.NONE, null, filtro, null, null);
                if (fichero[0] != null) {
                    workingCopy.setText(fichero[0]);
                }
            }
        });
        
        Label labelXMLFile = new Label(shell, SWT.NONE);
        labelXMLFile.setText(ResourceManager.getText("GestorMerge", "XMLFile"));
        labelXMLFile.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
                false, 1, 1));
        
        XMLFile = new StyledText(shell, SWT.BORDER);
        XMLFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
                1, 1));
        XMLFile.setEnabled(false);
        
        botonXML = new Button(shell, SWT.PUSH);
        botonXML.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
                false, 1, 1));
        botonXML.setToolTipText(ResourceManager.getText("GestorMerge",
                "botonXML"));
        botonXML.setImage(imagenXML);
        botonXML.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                // A document can only be chosen once a local multifile is set, because SelectorDMF
                // is built on that path; otherwise the titleSinDMF warning is shown.
                if (!workingCopy.getText().equals("")) {
                    // Any earlier selector window is disposed before a new one is made, so
                    // repeated clicks never stack several pickers.
                    if (shellSelector != null) {
                        shellSelector.dispose();
                    }
                    
                    shellSelector = new Shell(shell);
                    shellSelector.setBackgroundMode(SWT.INHERIT_DEFAULT);
                    shellSelector.setLayout(new FillLayout());
                    shellSelector.setSize(200, 305);
                    
                    shellSelector.setText("Documentos");
                    
                    SelectorDMF selector = new SelectorDMF(shellSelector,
                            workingCopy.getText(), false);
                    
                    ArrayList<String> documentos = selector.open();
                    
                    // Only a selection of exactly one document is taken; a null, empty or multiple
                    // result leaves the field unchanged.
                    if (documentos != null && documentos.size() == 1) {
                        XMLFile.setText(documentos.get(0));
                    }
                } else {
                    FuncionesAvisos.mostrarAvisoPredefinido(shell,
                            "GestorMerge", "titleSinDMF", "textoSinDMF");
                }
            }
        });
        
        Label labelURL = new Label(shell, SWT.NONE);
        labelURL.setText(ResourceManager.getText("GestorMerge", "url"));
        labelURL.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
                false, 1, 1));
        
        // Unlike the other two fields, the URL stays editable, since no button fills it and the
        // user types it in.
        url = new StyledText(shell, SWT.BORDER);
        url.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        
        botonRevisiones = new Button(shell, SWT.PUSH);
        botonRevisiones.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
                false, false, 1, 1));
        botonRevisiones.setToolTipText(ResourceManager.getText("GestorMerge",
                "botonRevisiones"));
        botonRevisiones.setImage(imagenRevisiones);
        botonRevisiones.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                // An empty URL shows the titleSinUrl warning instead of querying the repository.
                if (!url.getText().equals("")) {
                    // The arguments 0 and -1 are passed to getHistorial as they stand; the map's
                    // keys are the revision numbers shown in column 0 and its values the
                    // descriptions shown in column 1.
                    LinkedHashMap<Long, String> revisiones = GestorSVN
                            .getGestorSVN()
                            .getHistorial(url.getText(), 0, -1);
                    
                    // The table is only cleared once a non-empty history has arrived, so a null or
                    // empty result keeps the rows already shown and warns instead.
                    if (revisiones != null && !revisiones.isEmpty()) {
                        vaciarTabla();
                        
                        ArrayList<Long> numeracion = new ArrayList<Long>();
                        ArrayList<String> descripciones = new ArrayList<String>();
                        
                        // Keys and values are copied into two parallel lists so the rows can be
                        // added backwards; with map order 5, 6, 7 the table shows 7, 6, 5 from the
                        // top.
                        Iterator<Long> iterador = revisiones.keySet().iterator();
                        while (iterador.hasNext()) {
                            Long id = iterador.next();
                            numeracion.add(id);
                            descripciones.add(revisiones.get(id));
                        }
                        
                        for (int i = numeracion.size() - 1; i >= 0; i--) {
                            TableItem item = new TableItem(revisions, SWT.NONE);
                            item.setText(0, String.valueOf(numeracion.get(i)));
                            item.setText(1,
                                    String.valueOf(descripciones.get(i)));
                        }
                    } else {
                        FuncionesAvisos.mostrarAvisoPredefinido(shell,
                                "GestorMerge", "titleSinRevisiones",
                                "textoSinRevisiones");
                    }
                } else {
                    FuncionesAvisos.mostrarAvisoPredefinido(shell,
                            "GestorMerge", "titleSinUrl", "textoSinUrl");
                }
            }
        });
        
        // SWT.CHECK gives each row a checkbox; the checked states, read top to bottom, are what
        // the Apply action turns into revision ranges.
        revisions = new Table(shell, SWT.BORDER | SWT.CHECK);
        revisions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3,
                1));
        revisions.setLinesVisible(true);
        revisions.setHeaderVisible(true);
        
        // Column 0 holds the revision number, which Apply parses back with Long.valueOf, and
        // column 1 the description.
        TableColumn columnaRevision = new TableColumn(revisions, SWT.NONE);
        columnaRevision.setText(ResourceManager.getText("GestorMerge",
                "columnaRevision"));
        columnaRevision.setWidth(80);
        
        TableColumn columnaDescripcion = new TableColumn(revisions, SWT.NONE);
        columnaDescripcion.setText(ResourceManager.getText("GestorMerge",
                "columnaDescripcion"));
        columnaDescripcion.setWidth(400);
    }
    
    /**
     * <p>
     * Crea los elementos de la barra de herramientas de la parte superior de la
     * pantalla.
     * </p>
     * <p>
     * Esta consta de:
     * <ul>
     * <li>Salir</li>
     * <li>Aplicar</li>
     * </ul>
     * 
     */
    private void crearToolbar() {
        
        // The toolbar row spans three columns so it sits above the three-column input rows.
        GridData opcionesLayoutStyle = new GridData(SWT.FILL, SWT.BOTTOM, true,
                false, 3, 1);
        this.opciones = new EditorOptions(shell, SWT.NONE);
        this.opciones.setLayoutData(opcionesLayoutStyle);
        
        Image image = new Image(null,
                ResourceManager.getImage("limpiar_32.png"));
        String toolTip = ResourceManager
                .getText("GestorMerge", "botonSalir");
        EditorOptionsActions action = EditorOptionsActions.Exit;
        // Exit disposes the parent shell, which ends the event loop in open and fires the Dispose
        // listener that runs widgetDispose.
        Listener listener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                shell.dispose();
            }
        };
        this.opciones.addToolBarItem(image, toolTip, action, listener);
        
        image = new Image(null, ResourceManager.getImage("validar_32.png"));
        toolTip = ResourceManager.getText("GestorMerge", "botonAplicar");
        action = EditorOptionsActions.Save;
        listener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Merging needs the local multifile, the repository URL and the document all set;
                // if any is empty the titleSinArchivos warning is shown and nothing is merged.
                if (!workingCopy.getText().equals("") && !url.getText().equals("") && !XMLFile.getText().equals("")) {
                	ArrayList<Revision> revisiones = new ArrayList<Revision>();
                	// Holds the number of the first checked row of the current block, or null
                	// while the scan is outside a block.
                	Long ultimaRevision = null;
                	
                	// Cada bloque de revisiones marcadas consecutivas forma un rango
                	for (int i = 0; i < revisions.getItemCount(); i++) {
                		TableItem item = revisions.getItem(i);
                		// Only the first checked row of a block stores its number; further checked
                		// rows in the same block are passed over, so just the block's first row
                		// and the row right after it matter.
                		if (item.getChecked()) {
                			if (ultimaRevision == null) {
                				ultimaRevision = Long.valueOf(item.getText(0));
                			}
                		} else {
                			// The first unchecked row after a block closes it, pairing its own
                			// number with the block's first number in one Revision. Example: rows
                			// 10, 9, 8, 7 with 9 and 8 checked give Revision(7, 9).
                			if (ultimaRevision != null) {
                				revisiones.add(new Revision(Long.valueOf(item.getText(0)), ultimaRevision));
                				ultimaRevision = null;
                			}
                		}
                				
                	}
                	
                	// A block that runs to the last row has no unchecked row after it, so 0 is
                	// used as the other end; rows 10, 9, 8 with only 8 checked give Revision(0,
                	// 8).
                	if (ultimaRevision != null) {
                		revisiones.add(new Revision(0, ultimaRevision));
                	}
                	
                	if (!revisiones.isEmpty()) {
                		// Apply always merges as a MENUS tree. The success notice appears only
                		// when merge returns true; on false merge has already logged why, and
                		// shows its own notices only for per-range problems.
                		if (merge(TipoArbol.MENUS, new File(workingCopy.getText()), url.getText(), XMLFile.getText(), revisiones, shell)) {
                			FuncionesAvisos.mostrarAvisoPredefinido(shell,
                					"GestorMerge", "titleMergeCorrecto", "textoMergeCorrecto");
                		}
                	} else {
                		FuncionesAvisos.mostrarAvisoPredefinido(shell,
                				"GestorMerge", "titleSinSeleccionRevisiones", "textoSinSeleccionRevisiones");
                	}
                } else {
                	FuncionesAvisos.mostrarAvisoPredefinido(shell,
                			"GestorMerge", "titleSinArchivos", "textoSinArchivos");
                }
            }
        };
        this.opciones.addToolBarItem(image, toolTip, action, listener);
    }
    
    /**
     * Vacia la tabla de revisiones.
     */
    private void vaciarTabla() {
        // Each item is disposed and then removeAll runs, so the table holds no rows before the new
        // history is added.
        for (TableItem item : revisions.getItems()) {
            item.dispose();
        }
        
        revisions.removeAll();
    }
    
    /**
     * Libera las imagenes y el selector de documentos.
     */
    private void widgetDispose() {
        if (imagenFicheros != null) {
            imagenFicheros.dispose();
        }
        if (imagenXML != null) {
            imagenXML.dispose();
        }
        if (imagenRevisiones != null) {
            imagenRevisiones.dispose();
        }
        if (shellSelector != null) {
            shellSelector.dispose();
        }
    }
    
    /**
     * Abre el Dialog, creando sus componentes y mostrandolo en pantalla. El
     * hilo se mantendra en espera hasta que se cierre el Dialog.
     */
    public void open() {
        // Components are built only when open runs, so the fields and icons are null until then.
        // The loop keeps dispatching events and returns only once the shell is disposed, which
        // makes the call block until the window goes away.
        crearComponentes();
        shell.setSize(550, 400);
        shell.open();
        Display display = getParent().getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
    
    /**
     * Realiza el merge completo.
     * 
     * @param tipo
     *            - Tipo de arbol en el que se aplicara el merge
     * @param dmfLocal
     *            - multifile local en el que se pretende aplicar el merge
     * @param ficheroSVN
     *            - fichero del repositorio svn que contiene el multifile al que se hara
     *                  el merge
     * @param documento
     *            - Documento del multifile que se pretende actualizar
     * @param revisiones
     *            - Revisiones de las se que aplicaran las diferencias al
     *                  documento local
     * @param shell
     *            - Shell en caso de tener que mostrar algun aviso
     * @return True en caso de finalizar correctamente, false en caso contrario
     */
    public static boolean merge(TipoArbol tipo, File dmfLocal, String ficheroSVN, String documento, ArrayList<Revision> revisiones, Shell shell) {
        // Starts false and becomes true only after the merged text is written back, so every early
        // exit reports failure.
        boolean correcto = false;
        
        // dmfLocal must name an existing regular file and no argument may be null; otherwise a log
        // entry is written and false returned without opening anything.
        if (tipo != null && ficheroSVN != null && dmfLocal != null && dmfLocal.isFile() && documento != null && revisiones != null) {
            if (GestorDMF.isDMF(dmfLocal.getAbsolutePath())) {
                GestorDMF gestorDMF = GestorDMF.getGestorDMF();
                
                // GestorDMF is shared, so each iniciarLectura or iniciarEscritura below is paired
                // with finalizarActividad before the next file is opened.
                gestorDMF.iniciarLectura(dmfLocal.getAbsolutePath());
                
                // The document must exist in the local multifile; otherwise reading is closed, the
                // absence logged and false returned.
                if (gestorDMF.getDocumentos().contains(documento)) {
                	INodo local = null;
                	// The local tree is built first; it is the tree every change is applied to and
                	// the one turned back into text at the end.
                	switch (tipo) {
                	case MENUS:
                		TraductorMenuXML traductorMenu = new TraductorMenuXML();
                		// Menu parsing takes the document name as well as its text, while fixed
                		// texts need only the text.
                		local = traductorMenu.cargarTexto(gestorDMF.leerDocumento(documento), documento);
                		break;
                	case TEXTOS_FIJOS:
                		TraductorTextosFijos traductorTextosFijos = new TraductorTextosFijos();
                		local = traductorTextosFijos.cargarTexto(gestorDMF.leerDocumento(documento));
                		break;
                	default:
                		break;
                	}
                	
                	// Reading is closed before the null check, so the local multifile is released
                	// even when no tree was built.
                	gestorDMF.finalizarActividad();
                    
                    if (local == null) {
                        ConectorWidgets.sendLog("No se genero el arbol del documento local");
                        return correcto;
                    }
                    
                    GestorSVN gestor = GestorSVN.getGestorSVN();
                    gestor.iniciar("YOUR_SVN_USER", "YOUR_SVN_PASSWORD");
                    
                    // Only a path prefix, never created itself. Each revision folder appends an
                    // underscore and the revision number, such as revision_<millis>__7 beside the
                    // local file, and the time stamp keeps folders of separate runs apart.
                    File base = new File(dmfLocal.getParent() + File.separator + "revision_" + System.currentTimeMillis() + "_");
                    
                    // Keyed by each range's final revision, in the order of revisiones; a later
                    // range with the same final revision replaces the earlier list but keeps its
                    // position.
                    LinkedHashMap<Long, ArrayList<ModificacionNodo>> mapaModificaciones = new LinkedHashMap<Long, ArrayList<ModificacionNodo>>();
                    
                    // Ranges are handled one at a time, each with its own pair of checkout folders
                    // that are deleted before the next range starts.
                    for (Revision revision : revisiones) {
                        File dirInicial = new File(base.getAbsolutePath() + "_" + revision.getRevisionInicial());
                        dirInicial.mkdir();
                        File dirFinal = new File(base.getAbsolutePath() + "_" + revision.getRevisionFinal());
                        dirFinal.mkdir();
                        
                        // Both ends of the range are checked out into separate folders so the
                        // document can be read as it was at each revision.
                        gestor.checkoutFile(ficheroSVN, dirInicial, revision.getRevisionInicial());
                        gestor.checkoutFile(ficheroSVN, dirFinal, revision.getRevisionFinal());
                        
                        // The multifile name is the part of ficheroSVN from its last slash, so the
                        // URL must contain one; for a URL ending in /menus.dmf this is /menus.dmf
                        // inside the checkout folder, and dmfFinal reuses the same name.
                        File dmfInicial = new File(dirInicial.getAbsolutePath() + File.separator + ficheroSVN.substring(ficheroSVN.lastIndexOf("/")));
                        File dmfFinal = new File(dirFinal.getAbsolutePath() + File.separator + dmfInicial.getName());
                        
                        gestorDMF.iniciarLectura(dmfInicial.getAbsolutePath());
                        
                        String documentoInicial = null;
                        // Comprobar que el documento existe en esta revision.
                        if (gestorDMF.getDocumentos().contains(documento)) {
                            // The start text is kept as a plain string and the start multifile
                            // closed before the end one is opened, since GestorDMF reads one file
                            // at a time.
                            documentoInicial = gestorDMF.leerDocumento(documento);
                            gestorDMF.finalizarActividad();
                            
                            gestorDMF.iniciarLectura(dmfFinal.getAbsolutePath());
                            
                            // Comprobar que el documento existe en esta revision.
                            if (gestorDMF.getDocumentos().contains(documento)) {
                                String documentoFinal = gestorDMF.leerDocumento(documento);
                                
                                // Identical texts add no entry, so ranges that did not touch the
                                // document are skipped without parsing.
                                if (!documentoFinal.equals(documentoInicial)) {
                                	INodo anterior = null;
                                	INodo posterior = null;
                                	switch (tipo) {
                                	case MENUS:
                                		TraductorMenuXML traductorMenu = new TraductorMenuXML();
                                		anterior = traductorMenu.cargarTexto(documentoInicial, documento);
                                		posterior = traductorMenu.cargarTexto(documentoFinal, documento);
                                		break;
                                	case TEXTOS_FIJOS:
                                		TraductorTextosFijos traductorTextosFijos = new TraductorTextosFijos();
                                		anterior = traductorTextosFijos.cargarTexto(documentoInicial);
                                		posterior = traductorTextosFijos.cargarTexto(documentoFinal);
                                		break;
                                	default:
                                		break;
                                	}
                                	
                                    // With both trees present compararArboles returns a list,
                                    // which is empty when no attribute, order or child differs.
                                    if (anterior != null && posterior != null) {
                                    	ArrayList<ModificacionNodo> modificaciones = compararArboles(tipo, anterior, posterior);
                                    	mapaModificaciones.put(revision.getRevisionFinal(), modificaciones);
                                    } else {
                                        // A failed parse only skips this range; the loop goes on
                                        // with the next one and the merge can still end as a
                                        // success.
                                        String mensaje = "No se generaron los arboles correctamente";
                                        ConectorWidgets.sendLog(mensaje);
                                        if (shell != null) {
                                            FuncionesAvisos.mostrarAviso(shell, "Arboles no generados", mensaje);
                                        }
                                    }
                                }
                            } else {
                                // A document missing at either end of a range only skips that
                                // range, with a log entry and, when a shell was given, a notice.
                                String mensaje = "En la revision " + revision.getRevisionFinal() + " no existe el documento " + documento;
                                ConectorWidgets.sendLog(mensaje);
                                if (shell != null) {
                                    FuncionesAvisos.mostrarAviso(shell, "Documento inexistente", mensaje);
                                }
                            }
                            
                            // Closes the end multifile whether or not the document was found in
                            // it.
                            gestorDMF.finalizarActividad();
                        } else {
                            gestorDMF.finalizarActividad();
                            String mensaje = "En la revision " + revision.getRevisionInicial() + " no existe el documento " + documento;
                            ConectorWidgets.sendLog(mensaje);
                            if (shell != null) {
                                FuncionesAvisos.mostrarAviso(shell, "Documento inexistente", mensaje);
                            }
                        }
                        
                        // Both checkout folders are removed after each range whatever happened,
                        // and deleteQuietly does not throw if removal fails.
                        FileUtils.deleteQuietly(dirInicial);
                        FileUtils.deleteQuietly(dirFinal);
                    }
                    
                    // Lists are applied in map order, each to the local tree as already changed by
                    // the previous ones.
                    if (!mapaModificaciones.isEmpty()) {
                    	Iterator<Long> iterador = mapaModificaciones.keySet().iterator();
                    	
                    	while (iterador.hasNext()) {
                    		ArrayList<ModificacionNodo> modificaciones = mapaModificaciones.get(iterador.next());
                    		// Each list goes through aplicarModificaciones, which sorts it before
                    		// applying it to local.
                    		aplicarModificaciones(local, tipo, modificaciones);
                    	}
                    }
                    
                    // The text is regenerated even when no range produced changes, in which case
                    // the document is rewritten from the unchanged local tree.
                    String textoAlterado = null;
                    switch (tipo) {
                    case MENUS:
                    	TraductorMenuXML traductorMenu = new TraductorMenuXML();
                    	textoAlterado = traductorMenu.generarTexto(local, null, null, null);
                    	break;
                    case TEXTOS_FIJOS:
                    	TraductorTextosFijos traductorTextosFijos = new TraductorTextosFijos();
                    	textoAlterado = traductorTextosFijos.generarTexto(local);
                    	break;
                    default:
                    	break;
                    }
                    
                    // Writing starts only after every range is processed and all checkout folders
                    // are gone; the document is written under its own name with
                    // TipoEscritura.Sustituir.
                    gestorDMF.iniciarEscritura(dmfLocal.getAbsolutePath());
                    gestorDMF.escribirDMF(TipoEscritura.Sustituir, documento, textoAlterado);
                    gestorDMF.finalizarActividad();
                    
                    // Success means the text was written; ranges skipped along the way do not turn
                    // the result false.
                    correcto = true;
                } else {
                    // The multifile was opened for reading above, so it is closed before the
                    // absence of the document is logged.
                    gestorDMF.finalizarActividad();
                    ConectorWidgets.sendLog("El multifile local no contiene el documento especificado");
                }
            } else {
                ConectorWidgets.sendLog("Se ha intentando hacer un merge de un fichero que no es un multifile");
            }
        } else {
            ConectorWidgets.sendLog("Parametros no validos en el merge");
        }
        
        return correcto;
    }
    
    /**
     * Compara dos arboles y devuelve una estructura con los cambios.
     * 
     * @param tipoArbol
     * @param anterior
     * @param posterior
     * @return
     */
    public static ArrayList<ModificacionNodo> compararArboles(TipoArbol tipoArbol, INodo anterior, INodo posterior) {
    	// Returns null when either tree is null; otherwise a list, possibly empty, that
    	// compararRamas fills starting from the two roots.
    	ArrayList<ModificacionNodo> listaModificaciones = null; 
    	
    	if (posterior != null && anterior != null) {
    		listaModificaciones = new ArrayList<ModificacionNodo>();
    		
    		compararRamas(anterior, posterior, tipoArbol, listaModificaciones);
    	}
    	
    	return listaModificaciones;
    }
    
    /**
     * Compara recursivamente dos nodos y sus hijos, emparejados por nombre,
     * y agrega las diferencias encontradas a la lista.
     */
    private static void compararRamas(INodo anterior, INodo posterior, TipoArbol tipoArbol, ArrayList<ModificacionNodo> listaModificaciones) {
    	
    	// Stays null when the two nodes' data are of different kinds, and that null is what
    	// selects the replace branch below.
    	ArrayList<ModificacionAtributo<?>> modificaciones = null;
    	
    	String genealogiaAnterior = null;
    	String genealogiaPosterior = null;
    	
    	switch (tipoArbol) {
    	case MENUS:
	    	// For menus the node data are compared first, and the child order check is only added
	    	// when the data are of the same kind.
	    	modificaciones = compararDatosMenu(anterior.getDatos(), posterior.getDatos());
	    	
	    	if (modificaciones != null) {
	    		ModificacionAtributo<?> modificacion = compararSubmenus(anterior, posterior);
	    		
	    		if (modificacion != null) {
	    			modificaciones.add(modificacion);
	    		}
	    	}
	    	
	    	// Menu nodes are identified by genealogy, which aplicarModificaciones later resolves
	    	// from the root with getDescendiente.
	    	genealogiaAnterior = anterior.getGenealogia();
	    	genealogiaPosterior = posterior.getGenealogia();
	    	break;
    	case TEXTOS_FIJOS:
    		// Fixed-text nodes are identified by their numeric id as a string, which
    		// aplicarModificaciones parses back with Integer.valueOf.
    		modificaciones = compararDatosTextoFijo(anterior.getDatos(), posterior.getDatos());
    		genealogiaAnterior = String.valueOf(anterior.getDatos().getId());
	    	genealogiaPosterior = String.valueOf(posterior.getDatos().getId());
    		break;
    	// For PANTALLAS nothing is compared, so modificaciones stays null and the replace branch
    	// runs with null ids.
    	default:
    		break;
    	}
    	
    	// Nodos de distinto tipo: se sustituye el anterior por el posterior
    	if (modificaciones == null) {
    		// The later node is recorded whole under its own id, and the earlier one is removed by
    		// its id; the order these run in is set by the sort in aplicarModificaciones.
    		listaModificaciones.add(new ModificacionNodo(TipoModificacionNodo.CREAR, genealogiaPosterior, null, posterior));
    		listaModificaciones.add(new ModificacionNodo(TipoModificacionNodo.ELIMINAR, genealogiaAnterior, null, null));
    	} else {
    		// A MODIFICAR entry is added only when at least one attribute changed, but the
    		// children are compared either way.
    		if (!modificaciones.isEmpty()) {
        		listaModificaciones.add(new ModificacionNodo(TipoModificacionNodo.MODIFICAR, genealogiaAnterior, modificaciones, null));
        	}
    		
	    	// Children are matched by name; if two siblings share a name the later one replaces
	    	// the earlier in the map, so only that one is compared.
	    	HashMap<String, INodo> hijosAnterior = new HashMap<String, INodo>();
	    	HashMap<String, INodo> hijosPosterior = new HashMap<String, INodo>();
	    	
	    	for (INodo hijo : anterior.getListaHijos()) {
	    		hijosAnterior.put(hijo.getDatos().getNombre(), hijo);
	    	}
	    	
	    	for (INodo hijo : posterior.getListaHijos()) {
	    		hijosPosterior.put(hijo.getDatos().getNombre(), hijo);
	    	}
	    	
	    	// Set differences split the names into removed, only before; added, only after; and
	    	// kept, in both. Example: before A, B, C and after B, C, D give removed A, added D and
	    	// kept B, C.
	    	HashSet<String> eliminados = new HashSet<String>(hijosAnterior.keySet());
	    	eliminados.removeAll(hijosPosterior.keySet());

	    	HashSet<String> agregados = new HashSet<String>(hijosPosterior.keySet());
	    	agregados.removeAll(hijosAnterior.keySet());
	    	
	    	HashSet<String> mantenidos = new HashSet<String>(hijosAnterior.keySet());
	    	mantenidos.removeAll(eliminados);
	    	
	    	// HashSet order is unspecified, so these entries can land in any order;
	    	// aplicarModificaciones sorts the list before applying it.
	    	for (String eliminado : eliminados) {
	    		INodo nodo = hijosAnterior.get(eliminado);
	    		String genealogia = null;
	    		switch (tipoArbol) {
	    		case MENUS:
	    			genealogia = nodo.getGenealogia();
	    			break;
	    		case TEXTOS_FIJOS:
	    			genealogia = String.valueOf(nodo.getDatos().getId());
	    			break;
	    		default:
	    			break;
	    		}
	    		
	    		// A removed child carries only its id, with no node or attribute list.
	    		listaModificaciones.add(new ModificacionNodo(TipoModificacionNodo.ELIMINAR, genealogia, null, null));
	    	}
	    	
	    	for (String agregado : agregados) {
	    		INodo nodo = hijosPosterior.get(agregado);
	    		String genealogia = null;
	    		switch (tipoArbol) {
	    		case MENUS:
	    			genealogia = nodo.getGenealogia();
	    			break;
	    		case TEXTOS_FIJOS:
	    			genealogia = String.valueOf(nodo.getDatos().getId());
	    			break;
	    		default:
	    			break;
	    		}
	    		
	    		// An added child carries the whole node from the later tree, which
	    		// aplicarModificaciones attaches to the local tree.
	    		listaModificaciones.add(new ModificacionNodo(TipoModificacionNodo.CREAR, genealogia, null, nodo));
	    	}
	    	
	    	// Kept children are compared recursively, so changes deep in the tree are found as
	    	// long as each ancestor keeps its name.
	    	for (String mantenido : mantenidos) {
	    		compararRamas(hijosAnterior.get(mantenido), hijosPosterior.get(mantenido), tipoArbol, listaModificaciones);
	    	}
    	}
    }
    
    /**
     * Comprueba el orden de los submenus.
     * 
     * @param anterior
     * @param posterior
     * @return
     */
    private static ModificacionAtributo<?> compararSubmenus(INodo anterior, INodo posterior) {
    	// Returns null when the order did not change; otherwise a MENU_SUB_MENUS change whose
    	// value is the full list of child names in the later order.
    	ModificacionAtributo<?> modificacion = null;
    	
    	if (anterior != null && posterior != null) {
    		ArrayList<String> ordenes = new ArrayList<String>();
    		
    		ArrayList<INodo> hijosPosterior = posterior.getListaHijos();
    		ArrayList<INodo> hijosAnterior = anterior.getListaHijos();
    		
    		// setAnterior lists, in earlier order, only names that still exist later, so additions
    		// and removals alone never count as a reorder.
    		ArrayList<String> setAnterior = new ArrayList<String>();
    		LinkedHashSet<String> setPosterior = new LinkedHashSet<String>();
    		
    		for (INodo hijo : hijosPosterior) {
    			ordenes.add(hijo.getDatos().getNombre());
    			setPosterior.add(hijo.getDatos().getNombre());
    		}
    		
    		for (INodo hijo : hijosAnterior) {
    			String nombre = hijo.getDatos().getNombre();
    			if (setPosterior.contains(nombre)) {
    				setAnterior.add(nombre);
    			}
    		}
    		
    		int tratados = 0;
    		
    		// Greedily checks whether setAnterior appears in ordenes in the same relative order.
    		// Before A, B, C and after A, D, B give setAnterior A, B, both matched, so no change.
    		// After B, A, D instead, A matches only once B has passed, tratados is 1 of 2 and the
    		// order B, A, D is recorded.
    		for (int i = 0; i < ordenes.size(); i++) {
    			if (tratados < setAnterior.size() && ordenes.get(i).equals(setAnterior.get(tratados))) {
    				tratados++;
    			}
    		}
    		
    		if (tratados != setAnterior.size()) {
    			modificacion = new ModificacionAtributo<ArrayList<String>>(AtributoAfectado.MENU_SUB_MENUS, ordenes);
    		}
    	}
    	
    	return modificacion;
    }
    
    /**
     * Compara los datos de dos nodos de menu. Devuelve null si los datos no
     * son del mismo tipo.
     */
    private static ArrayList<ModificacionAtributo<?>> compararDatosMenu(DatosNodo datosAnterior, DatosNodo datosPosterior) {
    	// Returns null only when the two data objects are neither both DatosMenu nor both
    	// DatosMenuPrincipal, which compararRamas treats as a change of node kind.
    	ArrayList<ModificacionAtributo<?>> listaModificaciones = null;
    	
    	if (datosAnterior instanceof DatosMenu && datosPosterior instanceof DatosMenu) {
    		listaModificaciones = new ArrayList<ModificacionAtributo<?>>();
    		
    		DatosMenu menuAnterior = (DatosMenu) datosAnterior;
    		DatosMenu menuPosterior = (DatosMenu) datosPosterior;
    		
    		// Each attribute is recorded with the later value when the earlier value is null or
    		// differs; a null earlier value is thus recorded even when the later one is null as
    		// well.
    		if (menuAnterior.getMarcaEnlace() == null || !menuAnterior.getMarcaEnlace().equals(menuPosterior.getMarcaEnlace())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.MENU_MARCA_ENLACE, menuPosterior.getMarcaEnlace()));
    		}
    		
    		if (menuAnterior.getNombre() == null || !menuAnterior.getNombre().equals(menuPosterior.getNombre())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.MENU_NOMBRE, menuPosterior.getNombre()));
    		}

    		if (menuAnterior.getAccesoRapido() == null || !menuAnterior.getAccesoRapido().equals(menuPosterior.getAccesoRapido())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.MENU_ACCESO_RAPIDO, menuPosterior.getAccesoRapido()));
    		}
    		
    		if (menuAnterior.getNombreImagen() == null || !menuAnterior.getNombreImagen().equals(menuPosterior.getNombreImagen())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.MENU_NOMBRE_IMAGEN, menuPosterior.getNombreImagen()));
    		}
    		
    		if (menuAnterior.getIdImagen() == null || !menuAnterior.getIdImagen().equals(menuPosterior.getIdImagen())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.MENU_ID_IMAGEN, menuPosterior.getIdImagen()));
    		}
    		
    		// Images are looked up by size in each node's image map; a missing 16x16 or 128x128
    		// entry gives null.
    		ImagenDeMenu imagen16Anterior = menuAnterior.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16);
    		ImagenDeMenu imagen128Anterior = menuAnterior.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen128x128);
    		
    		ImagenDeMenu imagen16Posterior = menuPosterior.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16);
    		ImagenDeMenu imagen128Posterior = menuPosterior.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen128x128);

    		// The earlier image counts as changed when it is missing, its getImagen is null, or it
    		// is not equal to the later one; the later image, which may be null, is what gets
    		// recorded.
    		if (imagen16Anterior == null || imagen16Anterior.getImagen() == null || !imagen16Anterior.equals(imagen16Posterior)) {
    			listaModificaciones.add(new ModificacionAtributo<ImagenDeMenu>(AtributoAfectado.MENU_IMAGEN_16, imagen16Posterior));
    		}
    		
    		if (imagen128Anterior == null || imagen128Anterior.getImagen() == null || !imagen128Anterior.equals(imagen128Posterior)) {
    			listaModificaciones.add(new ModificacionAtributo<ImagenDeMenu>(AtributoAfectado.MENU_IMAGEN_128, imagen128Posterior));
    		}
			
    		// Folder and option data add one integer attribute each; when one side is a folder and
    		// the other an option, neither branch runs and the pair still counts as the same kind.
    		if (datosAnterior instanceof DatosMenuCarpeta && datosPosterior instanceof DatosMenuCarpeta) {
    			DatosMenuCarpeta carpetaAnterior = (DatosMenuCarpeta) datosAnterior;
    			DatosMenuCarpeta carpetaPosterior = (DatosMenuCarpeta) datosPosterior;
    			
    			if (carpetaAnterior.getOpcionPorDefecto().intValue() != carpetaPosterior.getOpcionPorDefecto().intValue()) {
    				listaModificaciones.add(new ModificacionAtributo<Integer>(AtributoAfectado.MENU_CARPETA_OPCION_POR_DEFECTO, carpetaPosterior.getOpcionPorDefecto()));
    			}
    		} else if (datosAnterior instanceof DatosMenuOpcion && datosPosterior instanceof DatosMenuOpcion) {
    			DatosMenuOpcion opcionAnterior = (DatosMenuOpcion) datosAnterior;
    			DatosMenuOpcion opcionPosterior = (DatosMenuOpcion) datosPosterior;
    			
    			if (opcionAnterior.getOpcion().intValue() != opcionPosterior.getOpcion().intValue()) {
    				listaModificaciones.add(new ModificacionAtributo<Integer>(AtributoAfectado.MENU_OPCION_OPCION, opcionPosterior.getOpcion()));
    			}
    		}
    	} else if (datosAnterior instanceof DatosMenuPrincipal && datosPosterior instanceof DatosMenuPrincipal) {
    		// The main menu is not a DatosMenu, so only its name is compared.
    		listaModificaciones = new ArrayList<ModificacionAtributo<?>>();
    		
    		DatosMenuPrincipal menuAnterior = (DatosMenuPrincipal) datosAnterior;
    		DatosMenuPrincipal menuPosterior = (DatosMenuPrincipal) datosPosterior;
    		
    		if (menuAnterior.getNombre() == null || !menuAnterior.getNombre().equals(menuPosterior.getNombre())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.MENU_PRINCIPAL_NOMBRE, menuPosterior.getNombre()));
    		}
    	}
    	
    	return listaModificaciones;
    }
    
    /**
     * Compara los datos de dos nodos de textos fijos. Devuelve null si los
     * datos no son del mismo tipo.
     */
    private static ArrayList<ModificacionAtributo<?>> compararDatosTextoFijo(DatosNodo datosAnterior, DatosNodo datosPosterior) {
    	// Returns null unless both data are DatosTextosFijos or both are DatosTextoFijo.
    	ArrayList<ModificacionAtributo<?>> listaModificaciones = null;
    	
    	if (datosAnterior instanceof DatosTextosFijos && datosPosterior instanceof DatosTextosFijos) {
    		listaModificaciones = new ArrayList<ModificacionAtributo<?>>();
    		
    		DatosTextosFijos anterior = (DatosTextosFijos) datosAnterior;
    		DatosTextosFijos posterior = (DatosTextosFijos) datosPosterior;
    		
    		// As in compararDatosMenu, a null earlier value always produces an entry carrying the
    		// later value.
    		if (anterior.getAplicacion() == null || !anterior.getAplicacion().equals(posterior.getAplicacion())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.TEXTOS_FIJOS_APLICACION, posterior.getAplicacion()));
    		}
    		
    		if (anterior.getIdioma() == null || !anterior.getIdioma().equals(posterior.getIdioma())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.TEXTOS_FIJOS_IDIOMA, posterior.getIdioma()));
    		}

    		if (anterior.getCodIdioma() == null || !anterior.getCodIdioma().equals(posterior.getCodIdioma())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.TEXTOS_FIJOS_COD_IDIOMA, posterior.getCodIdioma()));
    		}
    	} else if (datosAnterior instanceof DatosTextoFijo && datosPosterior instanceof DatosTextoFijo) {
    		listaModificaciones = new ArrayList<ModificacionAtributo<?>>();
    		
    		DatosTextoFijo anterior = (DatosTextoFijo) datosAnterior;
    		DatosTextoFijo posterior = (DatosTextoFijo) datosPosterior;
    		
    		if (anterior.getValor() == null || !anterior.getValor().equals(posterior.getValor())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.TEXTO_FIJO_VALOR, posterior.getValor()));
    		}
    		
    		if (anterior.getMacro() == null || !anterior.getMacro().equals(posterior.getMacro())) {
    			listaModificaciones.add(new ModificacionAtributo<String>(AtributoAfectado.TEXTO_FIJO_MACRO, posterior.getMacro()));
    		}
    		
    		// An id change is recorded with the later id, while the MODIFICAR entry built in
    		// compararRamas still targets the node by its earlier id.
    		if (anterior.getId() != posterior.getId()) {
    			listaModificaciones.add(new ModificacionAtributo<Integer>(AtributoAfectado.TEXTO_FIJO_ID, posterior.getId()));
    		}
    	}
    	
    	return listaModificaciones;
	}
	
    /**
     * Aplicar las modificaciones de la diferencia entre dos arboles
     * al arbol original.
     * 
     * @param raiz
     * @param tipo
     * @param modificaciones
     */
	public static void aplicarModificaciones(INodo raiz, TipoArbol tipo, ArrayList<ModificacionNodo> modificaciones) {
    	// The caller's list is sorted in place with ComparadorModificacionesNodo before any change
    	// is applied, so the order built by compararRamas does not decide the order of
    	// application.
    	Collections.sort(modificaciones, new ComparadorModificacionesNodo());
    	
    	for (ModificacionNodo modificacion : modificaciones) {
    	    
    	    INodo afectado = null;
    	    
    	    // Buscar nodo afectado
    	    switch (tipo) {
            case MENUS:
                // Menu ids are genealogies resolved from the root; a failed lookup leaves afectado
                // null, which the branches below log.
                afectado = raiz.getDescendiente(modificacion.getId());
                break;
            case TEXTOS_FIJOS:
                // Fixed texts are searched only among the root's direct children, and the first
                // child whose id equals the parsed id is taken.
                for (INodo nodo : raiz.getListaHijos()) {
                    if (nodo.getDatos().getId() == (Integer.valueOf(modificacion.getId())).intValue()) {
                        afectado = nodo;
                        break;
                    }
                }
                break;
            default:
                break;
            }
    	    
    	    // Aplicar cambios
            switch (modificacion.getTipo()) {
            case CREAR:
        	// For a menu CREAR the id must contain " -> ". The text before the last occurrence is the
        	// parent's genealogy. Example: "Raiz -> Archivo -> Abrir" attaches under "Raiz ->
        	// Archivo". Fixed texts are attached to the root. The node found by the earlier lookup
        	// is discarded here.
        	String genealogiaPadre = tipo == TipoArbol.TEXTOS_FIJOS ? null : modificacion.getId().substring(0, modificacion.getId().lastIndexOf(" -> "));
        	afectado = genealogiaPadre == null ? raiz : raiz.getDescendiente(genealogiaPadre);
        	
        	if (afectado != null) {
        		// The node object comes from the later revision's tree; eliminarse is called on it
        		// before addNodo attaches it under the parent found above.
        		modificacion.getNodo().eliminarse();
        		afectado.addNodo(modificacion.getNodo());
        	} else {
        	    ConectorWidgets.sendLog("Nodo no encontrado " + genealogiaPadre);
        	}
        	break;
            case ELIMINAR:
        	// A missing node is only logged, and the remaining modifications are still applied.
        	if (afectado != null) {
		    afectado.eliminarse();
		} else {
		    ConectorWidgets.sendLog("Nodo no encontrado " + modificacion.getId());
		}
        	break;
            case MODIFICAR:
        	if (afectado != null) {
        		// Every attribute change of this entry is applied to the single node found.
        		modificarAtributo(afectado, modificacion.getModificaciones());
        	} else {
        	    ConectorWidgets.sendLog("Nodo no encontrado " + modificacion.getId());
        	}
        	break;
            default:
        	break;
            }
        }
    }
    
    /**
     * Modificar un atributo de los datos de un nodo.
     * 
     * @param nodo
     * @param modificaciones
     */
    @SuppressWarnings("unchecked")
	private static void modificarAtributo(INodo nodo,
	    ArrayList<ModificacionAtributo<?>> modificaciones) {
	// A null node, or one without data, is passed over without any log entry.
	if (nodo != null && nodo.getDatos() != null) {
	    for (ModificacionAtributo<?> modificacion : modificaciones) {
		// afectaDatos checks the attribute against the node's data before the casts below; a
		// mismatch is logged and that attribute skipped.
		if (modificacion.getTipo().afectaDatos(nodo.getDatos())) {
		    // Any exception from a cast or setter is logged, and the loop moves on to the next
		    // attribute.
		    try {
			
			switch (modificacion.getTipo()) {
			case MENU_ACCESO_RAPIDO:
			    ((DatosMenu) nodo.getDatos())
				    .setAccesoRapido((String) modificacion
					    .getValor());
			    break;
			case MENU_CARPETA_OPCION_POR_DEFECTO:
			    ((DatosMenuCarpeta) nodo.getDatos())
				    .setOpcionPorDefecto((Integer) modificacion
					    .getValor());
			    break;
			case MENU_ID_IMAGEN:
			    ((DatosMenu) nodo.getDatos())
				    .setIdImagen((String) modificacion.getValor());
			    break;
			// Image changes replace the entry for that size in the node's image map with the
			// recorded image.
			case MENU_IMAGEN_128:
			    ((DatosMenu) nodo.getDatos())
				    .getImagenes()
				    .put(ImagenDeMenu.DimensionImagen.Imagen128x128,
					    (ImagenDeMenu) modificacion
						    .getValor());
			    break;
			case MENU_IMAGEN_16:
			    ((DatosMenu) nodo.getDatos())
				    .getImagenes()
				    .put(ImagenDeMenu.DimensionImagen.Imagen16x16,
					    (ImagenDeMenu) modificacion
						    .getValor());
			    break;
			case MENU_NOMBRE:
			    ((DatosMenu) nodo.getDatos())
				    .setNombre((String) modificacion.getValor());
			    break;
			case MENU_NOMBRE_IMAGEN:
			    ((DatosMenu) nodo.getDatos())
				    .setNombreImagen((String) modificacion
					    .getValor());
			    break;
			case MENU_OPCION_OPCION:
			    ((DatosMenuOpcion) nodo.getDatos())
				    .setOpcion((Integer) modificacion.getValor());
			    break;
			case MENU_MARCA_ENLACE:
			    ((DatosMenu) nodo.getDatos())
				    .setMarcaEnlace((String) modificacion.getValor());
			    break;
			case MENU_PRINCIPAL_NOMBRE:
			    ((DatosMenuPrincipal) nodo.getDatos())
				    .setNombre((String) modificacion
					    .getValor());
			    break;
			case MENU_SUB_MENUS:
			    // This unchecked cast is why the method suppresses warnings; compararSubmenus
			    // stores an ArrayList of child names under this attribute.
			    ArrayList<String> listaSubmenus = (ArrayList<String>) modificacion
				    .getValor();
			    HashMap<String, INodo> mapa = new HashMap<String, INodo>();

			    // The map is filled from a copy of the child list, which is cleared below. The
			    // children are then placed in the recorded order. Names with no local child are
			    // skipped, and local children missing from the list are appended in their
			    // previous order.
			    ArrayList<INodo> hijos = new ArrayList<INodo>(nodo.getListaHijos());
			    for (INodo hijo : hijos) {
				mapa.put(hijo.getDatos().getNombre(), hijo);
			    }
			    
			    nodo.getListaHijos().clear();
			    
			    // Example: recorded order B, A, D and local children A, B, C give B, A (D has no
			    // local child), then C is appended, ending as B, A, C. The contains check stops a
			    // name listed twice from adding its node twice.
			    for (String submenu : listaSubmenus) {
				INodo hijoOrdenado = mapa.get(submenu);
				if (hijoOrdenado != null && !nodo.getListaHijos().contains(hijoOrdenado)) {
				    nodo.getListaHijos().add(hijoOrdenado);
				}
			    }
			    
			    for (INodo hijo : hijos) {
				if (!nodo.getListaHijos().contains(hijo)) {
				    nodo.getListaHijos().add(hijo);
				}
			    }
			    break;
			case TEXTOS_FIJOS_APLICACION:
			    ((DatosTextosFijos) nodo.getDatos())
				    .setAplicacion((String) modificacion
					    .getValor());
			    break;
			case TEXTOS_FIJOS_COD_IDIOMA:
			    ((DatosTextosFijos) nodo.getDatos())
				    .setCodIdioma((String) modificacion
					    .getValor());
			    break;
			case TEXTOS_FIJOS_IDIOMA:
			    ((DatosTextosFijos) nodo.getDatos())
				    .setIdioma((String) modificacion.getValor());
			    break;
			// Changing the id also changes how later fixed-text modifications find this node,
			// since they look children up by id.
			case TEXTO_FIJO_ID:
			    ((DatosTextoFijo) nodo.getDatos())
				    .setId((Integer) modificacion.getValor());
			    break;
			case TEXTO_FIJO_MACRO:
			    ((DatosTextoFijo) nodo.getDatos())
				    .setMacro((String) modificacion.getValor());
			    break;
			case TEXTO_FIJO_VALOR:
			    ((DatosTextoFijo) nodo.getDatos())
				    .setValor((String) modificacion.getValor());
			    break;
			default:
			    break;
			}
		    } catch (Exception e) {
			ConectorWidgets.sendLog(e, "Excepcion al aplicar una modificacion");
		    }
		} else {
		    ConectorWidgets.sendLog("Se trato de aplicar una modificacion incorrecta");
		}
	    }
	}
    }
}
