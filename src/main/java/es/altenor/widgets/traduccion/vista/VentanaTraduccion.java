/*
 * Builds an SWT panel where the user reviews translations of screen phrases, one table row per
 * node that has a non-zero maximum length. cargarNodos or cargarNodosFiltrados fill the table from
 * a node-to-translation map, asking the web-service manager for stored, expanded and external
 * translations. Each row stores its node, maximum length, translation object and cached expanded
 * or external text as item data, and the selection handler and the buttons read these back. Add,
 * confirm and the space key talk to the server for the selected row. The "next" button checks
 * every row's length, writes each translation back into its node and disposes the panel with its
 * parent.
 */
package es.altenor.widgets.traduccion.vista;

import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosColumna;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.TraduccionDePantallas;
import es.altenor.widgets.traduccion.modelo.Traduccion;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table rows have seven columns: 0 original text, 1 translation, 2 original length, 3 maximum
 * length, 4 translation length, 5 scope and 6 screen. Columns 5 and 6 also have named index
 * constants. Column 0 is what TableItem.getText() with no argument returns.
 */
public class VentanaTraduccion extends Composite {

    private Table tablaFrases;
    private Composite composite;

    private StyledText fraseOriginal;
    private StyledText fraseExpandida;
    private StyledText fraseTraducida;
    private StyledText fraseSugerida;
    private StyledText estado;

    private Label labelFraseOriginal;
    private Label labelFraseExpandida;
    private Label labelFraseTraducida;
    private Label labelFraseSugerida;

    private Button botonSiguienteTraduccion;
    private Button botonAbreviaturas;
    private Button botonAgregar;
    private Button botonConfirmar;


    /**
     * Blue marks a translation that is not revised, black a revised or present one, and red an
     * original with no translation or a translation length over the maximum. Only colorDisabled is
     * created here, so only it is disposed, because the system colors belong to the display.
     */
    private Color colorSinVerificar;
    private Color colorVerificado;
    private Color colorFondoInactivo;
    private Color colorSinTraducir;
    private Color colorTraducido;

    private CCombo comboAmbito;

    private GestorWSTraducciones gestor;

    private String idiomaOri;
    private String idiomaDes;
    private String ambito;

    /**
     * Starts true and is cleared only by the shell close listener, so a caller polling
     * getContinuar can tell the window was closed rather than finished with "next".
     */
    private boolean continuar = true;

    /**
     * Non-null only while the abbreviations window is open. The button handler sets it back to
     * null when its nested event loop ends, and a second click while it is open only moves focus
     * to it.
     */
    private VentanaAbreviatura abreviaturas = null;

    private Color colorDisabled = null;

    /**
     * The last map passed to either loader. The original-text editor and the abbreviations window
     * reuse it to rebuild the table from the same nodes.
     */
    private LinkedHashMap<INodo, Traduccion> mapaNodos = null;

    /**
     * Traducciones ya revisadas de las frases que no se muestran, por nodo. El botón "siguiente"
     * las guarda en sus nodos junto con las de la tabla.
     */
    private LinkedHashMap<INodo, String> traduccionesRevisadas = new LinkedHashMap<INodo, String>();

	private TipoTraduccion tipoTraduccion;
	/**
	 * Set by each table selection and cleared by the space-key confirmation, so the space key
	 * confirms at most once per selection event.
	 */
	private boolean seleccionado;
	
	//Indices 
	
	private final static int I_INDICE_AMBITO = 5;
	private final static int I_INDICE_PANTALLA = 6;
	
	
    // Claves de los items

    private final static String S_TRADUCCION_EXTERNA = "traduccionExterna";
    private final static String S_TRADUCCION = "traduccion";
    private final static String S_NODO = "nodo";
    private final static String S_LONGITUD = "longitud";
    private final static String S_FRASE_EXPANDIDA = "fraseExpandida"; 
    
    /**
     * The colors are created before crearComponentes because it paints backgrounds with
     * colorFondoInactivo, which is the same object as colorDisabled. tipoTraduccion must also be
     * set first, since it decides whether the original field gets edit listeners.
     */
    public VentanaTraduccion(final Composite padre, int estilo, String idiomaOri, String idiomaDes, final TipoTraduccion tipo) {
        super(padre, estilo);

        composite = padre;
        tipoTraduccion = tipo;

        colorDisabled = new Color(getDisplay(), 210, 210, 210);
        gestor = GestorWSTraducciones.getInstance();

        this.idiomaOri = idiomaOri;
        this.idiomaDes = idiomaDes;

        colorSinVerificar = padre.getDisplay().getSystemColor(SWT.COLOR_BLUE);
        colorVerificado = padre.getDisplay().getSystemColor(SWT.COLOR_BLACK);
        colorFondoInactivo = colorDisabled;
        colorSinTraducir = padre.getDisplay().getSystemColor(SWT.COLOR_RED);
        colorTraducido = padre.getDisplay().getSystemColor(SWT.COLOR_BLACK);

        // Closing the shell disposes the abbreviations shell first, then this panel's resources
        // and parent, and records that the user did not finish.
        getShell().addListener(SWT.Close, new Listener() {
            public void handleEvent(Event e) {
                if (abreviaturas != null) {
                    abreviaturas.getShell().dispose();
                }

                disposeWidget();
                continuar = false;                
            }
        });

        this.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                disposeWidget();
            }
        });

        crearComponentes();
    }

    /**
     * Guarda la traduccion en el nodo, en el campo que cargarNodos lee como original para su tipo.
     * El ancho solo crece, nunca se reduce.
     */
    private static void guardarEnNodo(INodo nodoActual, String traduccion) {
        // The branches follow the same node types cargarNodos uses to pick the original text, so
        // the translation replaces the text the row showed. A Scroll node that is neither
        // DatosColumna nor IColumnaGrid gets no text, but its width can still grow below.
        if (nodoActual.getDatos().getTipoNodo() == TipoNodo.Label) {
            ((DatosEtiqueta) nodoActual.getDatos()).setTitulo(traduccion);
        } else if (nodoActual.getDatos().getTipoNodo() == TipoNodo.Scroll) {
            if ( nodoActual.getDatos() instanceof DatosColumna ) {
                ( (DatosColumna) nodoActual.getDatos() ).setTitulo(traduccion);
            } else if ( nodoActual.getDatos() instanceof IColumnaGrid ) {
                ( (IColumnaGrid) nodoActual.getDatos() ).setTitulo(traduccion);
            }
        } else if (nodoActual.getDatos().getTipoNodo() == TipoNodo.EntradaSalida) {
            ( (DatosCampo) nodoActual.getDatos() ).setDefaultValue(traduccion);
        } else {
            nodoActual.getDatos().setNombre(traduccion);
        }

        // Example: width 10 and translation "Cancelar pedido" (15 characters) sets width 15. A
        // 6-character translation leaves the width at 10.
        if (nodoActual.getDatos().getAncho() < traduccion.length()) {
            nodoActual.getDatos().setAncho(traduccion.length());
        }
    }

    /**
     * Each control needs its own GridData, so the templates below are copied for every extra
     * control. Only alignment, grab and span are copied; size hints and indents are not.
     */
    private static GridData copiarLayout(GridData original) {
        return new GridData(original.horizontalAlignment, original.verticalAlignment,
                original.grabExcessHorizontalSpace, original.grabExcessVerticalSpace,
                original.horizontalSpan, original.verticalSpan);
    }

    private void crearComponentes() {

        // Three columns: a label takes one and its text field spans two. The table, both groups
        // and the status area span all three. The same layout object is also set on both groups.
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        setLayout(gridLayout);

        GridData tablaLayoutStyle = new GridData(SWT.FILL, SWT.FILL, false, true, 3, 1);
        GridData grupoLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
        GridData fraseLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        GridData labelLayoutStyle = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        GridData estadoLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        GridData botonesLayoutStyle = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1);

        tablaFrases = new Table(this, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
        tablaFrases.setLinesVisible (true);
        tablaFrases.setHeaderVisible (true);
        tablaFrases.setLayoutData(tablaLayoutStyle);

        // A selection fills the detail fields and caches the expanded phrase on the row through
        // seleccionarItem, then arms the space-key confirmation.
        tablaFrases.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                seleccionarItem((TableItem) e.item);
                seleccionado = true;
                
                System.out.println("He seleccionado una variable");
                
    		    TableItem itemActualAux = (TableItem) e.item;
    		    Traduccion traduccionActualAux = (Traduccion) (itemActualAux.getData(S_TRADUCCION));
    		    
    		    if(traduccionActualAux != null) {
	    		    System.out.println("TraduccionID = " + traduccionActualAux.getId());
    		    }
            }
        });

    	// Space confirms the selected row's stored translation on the server, like the confirm
    	// button. It needs a fresh selection event, and rows without a stored Traduccion do
    	// nothing.
    	tablaFrases.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				
			    if (seleccionado && e.keyCode == SWT.SPACE && tablaFrases.getSelectionCount() > 0) {
			    	
				    TableItem itemActualAux = tablaFrases.getSelection()[0];
				    Traduccion traduccionActualAux = (Traduccion) (itemActualAux.getData(S_TRADUCCION));
				    
				    System.out.println(traduccionActualAux);
				    
				    seleccionado = false;
					
					if (tablaFrases.getSelectionCount() == 1) {
						    TableItem itemActual = tablaFrases.getSelection()[0];
						    Traduccion traduccionActual = (Traduccion) (itemActual.getData(S_TRADUCCION));

						    System.out.println("Voy a confirmar");
						    System.out.println(traduccionActual);
						    
						    if(traduccionActual != null) {
				
								// A null answer means success. Every row holding a translation
								// with the same id turns state 1 and black, because several nodes
								// can share one translation. Any other answer is shown in the
								// status area.
								String respuesta = gestor.confirmarTraduccion(traduccionActual.getId());
								
								if (respuesta == null) {
								    for(int i=0; i < tablaFrases.getItemCount(); i++) {
								        Traduccion traduccion = (Traduccion) (tablaFrases.getItem(i).getData(S_TRADUCCION));
								
								        if (traduccion != null && traduccion.getId() == traduccionActual.getId()) {
								            traduccion.setEstado(1);
								            tablaFrases.getItem(i).setForeground(1, colorVerificado);
								        }
								    }
								} else {
								    estado.setText(respuesta);
								}
						    }
				    	
				    }
					
				}
			}

		});
    	
        // Column order here fixes the indexes used by getText and setText everywhere else,
        // including I_INDICE_AMBITO and I_INDICE_PANTALLA.
        TableColumn columnaOriginal = new TableColumn(tablaFrases, SWT.NONE);
        columnaOriginal.setText(ResourceManager.getText("GestorTraducciones", "fraseOriginal").trim());
        columnaOriginal.setWidth(225);
        
        TableColumn columnaTraduccion = new TableColumn(tablaFrases, SWT.NONE);
        columnaTraduccion.setText(ResourceManager.getText("GestorTraducciones", "traduccion").trim());
        columnaTraduccion.setWidth(225);
        
        TableColumn columnaAnchoOriginal = new TableColumn(tablaFrases, SWT.NONE);
        columnaAnchoOriginal.setText(ResourceManager.getText("GestorTraducciones", "anchoOriginal").trim());
        columnaAnchoOriginal.setWidth(40);

        TableColumn columnaAnchoMaximo = new TableColumn(tablaFrases, SWT.NONE);
        columnaAnchoMaximo.setText(ResourceManager.getText("GestorTraducciones", "anchoMaximo").trim());
        columnaAnchoMaximo.setWidth(40);

        TableColumn columnaAnchoTraduccion = new TableColumn(tablaFrases, SWT.NONE);
        columnaAnchoTraduccion.setText(ResourceManager.getText("GestorTraducciones", "anchoTraduccion").trim());
        columnaAnchoTraduccion.setWidth(40);

        TableColumn columnaAmbito = new TableColumn(tablaFrases, SWT.NONE);
        columnaAmbito.setText(ResourceManager.getText("GestorTraducciones", "ambito").trim());
        columnaAmbito.setWidth(90);

        TableColumn columnaIdPantalla = new TableColumn(tablaFrases, SWT.NONE);
        columnaIdPantalla.setText(ResourceManager.getText("GestorTraducciones", "pantalla").trim());
        columnaIdPantalla.setWidth(90);

        Group group = new Group (this, SWT.SHADOW_ETCHED_IN);
        group.setLayout (gridLayout);
        group.setLayoutData(grupoLayoutStyle);

        labelFraseOriginal = new Label(group, SWT.NONE);
        labelFraseOriginal.setLayoutData(labelLayoutStyle);
        labelFraseOriginal.setText(ResourceManager.getText("GestorTraducciones", "fraseOriginal").trim() + "      ");

        // Read-only and grey by default. Only in Pantallas mode can a double-click make it
        // editable, and only while exactly one row is selected.
        fraseOriginal = new StyledText(group, SWT.SINGLE | SWT.BORDER);
        fraseOriginal.setLayoutData(fraseLayoutStyle);
        fraseOriginal.setEditable(false);
        fraseOriginal.setBackground(colorFondoInactivo);
        // Este listener se usa solo en las traducciones de pantallas. Al hacer doble click se podrá editar el campo de texto
        // si pulsan enter, se le preguntará al usuario si quiere cambiar el original
        if (tipoTraduccion == TipoTraduccion.Pantallas) {
	        fraseOriginal.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					if (tablaFrases.getSelectionCount() == 1) {
						fraseOriginal.setEditable(true);
					}
				}
			});
	        fraseOriginal.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(final KeyEvent e) {
					// Enter matters only while the field is editable, that is, after the
					// double-click above.
					if (e.keyCode == SWT.CR && fraseOriginal.getEditable()) {
						final int respuesta =  FuncionesAvisos.mostrarPreguntaPredefinida(fraseTraducida.getShell(),
								"GestorTraducciones",
								"titleCambioOriginal",
								"msgCambioOriginal",
								SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						final TableItem itemActual = tablaFrases.getSelection()[0];
						
						if (respuesta == SWT.YES) {
							
							// The new original may not exceed the row's maximum length. Example: a
							// maximum of 12 and a 15-character text only shows a warning, and the
							// field stays editable for another try.
							if ( fraseOriginal.getText().length() > (Integer) itemActual.getData(S_LONGITUD) ) {
								FuncionesAvisos.mostrarAvisoPredefinido(fraseTraducida.getShell(),
										"GestorTraducciones",
										"titleNuevaPalabraLarga",
										"msgNuevaPalabraLarga");
								
							} else {

								// The node receives the new original in the same field the loader
								// showed for labels, grid columns and input/output fields; any
								// other node gets it as its name. Its width grows if the text is
								// longer.
								final INodo nodoActual = (INodo) itemActual.getData(S_NODO);
								if (nodoActual.getDatos().getTipoNodo() == TipoNodo.Label) {
									((DatosEtiqueta) nodoActual.getDatos()).setTitulo(fraseOriginal.getText());
								} else if (nodoActual.getDatos().getTipoNodo() == TipoNodo.Scroll && nodoActual.getDatos() instanceof IColumnaGrid) {
									( (IColumnaGrid) nodoActual.getDatos() ).setTitulo(fraseOriginal.getText());
								} else if (nodoActual.getDatos().getTipoNodo() == TipoNodo.EntradaSalida) {
									((DatosCampo) nodoActual.getDatos()).setDefaultValue(fraseOriginal.getText());
								} else {
									nodoActual.getDatos().setNombre(fraseOriginal.getText());
								}
								if (nodoActual.getDatos().getAncho() < fraseOriginal.getText().length()) {
									nodoActual.getDatos().setAncho(fraseOriginal.getText().length());
								}

								// The document is marked as changed, then the table is rebuilt
								// from mapaNodos so the row shows the new original with fresh
								// lookups. The rebuild also drops the current selection.
								TraduccionDePantallas.cambiarDocumento();
								cargarNodos(mapaNodos);
								fraseOriginal.setEditable(false);
							}
							
						} else {
							// Answering no puts back the row's column 0 text and locks the field
							// again.
							fraseOriginal.setText(itemActual.getText());
							fraseOriginal.setEditable(false);
						}
					}
				}
			});
        }

        labelFraseExpandida = new Label(group, SWT.NONE);
        labelFraseExpandida.setLayoutData(copiarLayout(labelLayoutStyle));
        labelFraseExpandida.setText(ResourceManager.getText("GestorTraducciones", "fraseExpandida").trim());

        fraseExpandida = new StyledText(group, SWT.SINGLE | SWT.BORDER);
        fraseExpandida.setLayoutData(copiarLayout(fraseLayoutStyle));
        fraseExpandida.setEnabled(false);
        fraseExpandida.setBackground(colorFondoInactivo);

        labelFraseTraducida = new Label(group, SWT.NONE);
        labelFraseTraducida.setLayoutData(copiarLayout(labelLayoutStyle));
        labelFraseTraducida.setText(ResourceManager.getText("GestorTraducciones", "fraseTraducida").trim());

        fraseTraducida = new StyledText(group, SWT.SINGLE | SWT.BORDER);
        fraseTraducida.setLayoutData(copiarLayout(fraseLayoutStyle));

        labelFraseSugerida = new Label(group, SWT.NONE);
        labelFraseSugerida.setLayoutData(copiarLayout(labelLayoutStyle));
        labelFraseSugerida.setText(ResourceManager.getText("GestorTraducciones", "fraseSugerida").trim());

        // Double-clicking the suggestion copies it into the editable translation field after
        // removing asterisks that sit just before a letter.
        fraseSugerida = new StyledText(group, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
        fraseSugerida.setLayoutData(copiarLayout(fraseLayoutStyle));
        fraseSugerida.setBackground(colorFondoInactivo);
        fraseSugerida.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                fraseTraducida.setText(quitaAsteriscosSiSePuede(fraseSugerida.getText().trim()));
            }

            // Splits on single spaces, cleans only the words that contain '*', and rejoins them
            // with one space each before a final trim. Empty pieces from double spaces are kept,
            // so inner spacing survives.
            private String quitaAsteriscosSiSePuede(String text) {
                String resultado = "";

                String[] palabras = text.split(" ");
                for(int i=0; i < palabras.length; i++) {
                    String palabra = palabras[i];

                    if (palabra.contains("*")) {
                        palabras[i] = palabraSinAster(palabras[i]);
                    }

                    resultado+=palabras[i]+" ";
                }

                return resultado.trim();
            }

            // One pass runs per asterisk, and each pass looks only at the first remaining '*',
            // removing it if a letter follows. Example: "*casa" becomes "casa" and "casa*" is
            // unchanged. In "**a" the first asterisk is followed by '*', so both passes keep it
            // and the word stays "**a".
            private String palabraSinAster(String palabra) {
                ArrayList<Character> chars = new ArrayList<Character>();

                for (char c : palabra.toCharArray()) {
                    chars.add(c);
                }

                int ocurrencias = Collections.frequency(chars, '*');

                for (int i=0; i < ocurrencias; i++) {
                    int indice = chars.indexOf('*');
                    if (indice < chars.size() - 1 && Character.isLetter(chars.get(indice + 1))) {
                        chars.remove(indice);
                    }
                }

                return getStringRepresentation(chars);
            }

            String getStringRepresentation(ArrayList<Character> list) {
                StringBuilder builder = new StringBuilder(list.size());
                for (Character ch : list) {
                    builder.append(ch);
                }

                return builder.toString();
            }
        });

        botonAbreviaturas = new Button(this, SWT.NONE);
        botonAbreviaturas.setLayoutData(botonesLayoutStyle);
        botonAbreviaturas.setText(ResourceManager.getText("GestorTraducciones", "gestionarAbreviaturas").trim());
        botonAbreviaturas.setEnabled(true);

        botonAbreviaturas.addListener (SWT.Selection, new Listener () {
            public void handleEvent (Event e) {

                // The abbreviations window opens in its own top-level shell with a map from each
                // row's lowercased expanded original to its lowercased column 1 text. Rows with
                // the same expansion overwrite one another, so the last one wins.
                if (abreviaturas == null) {
                    final Shell shell = new Shell(composite.getDisplay());
                    shell.setSize(420, 500);
                    shell.setLocation(100, 100);
                    shell.setText(ResourceManager.getText("GestorTraducciones", "tituloVentanaAbreviaturas").trim());
                    shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
                    FillLayout fillLayout = new FillLayout();
                    shell.setLayout(fillLayout);

                    abreviaturas = new VentanaAbreviatura(shell, SWT.NONE, idiomaOri, idiomaDes);

                    HashMap<String, String> mapaFrases = new HashMap<String, String>();

                    for(int i=0; i<tablaFrases.getItemCount(); i++) {
                        // Se reutiliza la frase expandida guardada en el item si existe, para no volver a expandirla
                        TableItem item = tablaFrases.getItem(i);
                        String expandida;
                        // A row with a cached expansion skips the server call. Otherwise the
                        // lowercased original is expanded, and the result is not stored back on
                        // the row.
                        if (item.getData(S_FRASE_EXPANDIDA) != null) expandida = (String) item.getData(S_FRASE_EXPANDIDA);
                        else expandida = gestor.expandirFrase(tablaFrases.getItem(i).getText(0).toLowerCase(), idiomaOri);
                        mapaFrases.put(expandida.toLowerCase(), tablaFrases.getItem(i).getText(1).toLowerCase());
                    }

                    abreviaturas.setMapaFrases(mapaFrases);
                    abreviaturas.cargarPalabras(idiomaOri);
                    abreviaturas.setFocus();
                    // The parent is hidden and this handler spins the display's event loop until
                    // the abbreviations shell or the parent is disposed. The handler blocks here
                    // for as long as that window is used.
                    composite.setVisible(false);
                    shell.open();
                    while (!shell.isDisposed() && !composite.isDisposed ()) {
                        if (!composite.getDisplay().readAndDispatch ()) composite.getDisplay().sleep();
                    }

                    // getRecargar is read before disposing the window. If the main window was
                    // closed meanwhile, the handler stops before touching the disposed parent.
                    // Otherwise the table is rebuilt only when a reload was requested and a map
                    // was loaded.
                    boolean recargar = abreviaturas.getRecargar();
                    abreviaturas.dispose();
                    abreviaturas = null;
                    if (composite.isDisposed()) return;
                    composite.setVisible(true);
                    composite.setFocus();
                    if (recargar && mapaNodos != null) {
                        cargarNodos(mapaNodos);
                    }

                } else abreviaturas.setFocus();
            }
        });

        // Disabled until seleccionarItem runs, so it never acts before a row has been shown in the
        // detail fields.
        botonAgregar = new Button(this, SWT.NONE);
        botonAgregar.setLayoutData(copiarLayout(botonesLayoutStyle));
        botonAgregar.setText(ResourceManager.getText("GestorTraducciones", "agregarTraduccion").trim());
        botonAgregar.setEnabled(false);
        botonAgregar.addListener(SWT.Selection, new Listener () {
            public void handleEvent (Event e) {
            	
                if (tablaFrases.getSelectionCount() == 1) {
                    TableItem itemActual = tablaFrases.getSelection()[0];
                    int longitud = (Integer) itemActual.getData(S_LONGITUD);
                    
                    // An empty translation only shows a message. A translation longer than the
                    // expanded phrase shows a warning but is still saved.
                    if (fraseTraducida.getText() != null && !fraseTraducida.getText().equals("")) {
                    	
                        if (fraseTraducida.getText().length() > fraseExpandida.getText().length()) {
    						FuncionesAvisos.mostrarAvisoPredefinido(fraseTraducida.getShell(),
    								"GestorTraducciones",
    								"titleTraduccionMayor",
    								"msgTraduccionMayor");
                        }

                        int indice = comboAmbito.getSelectionIndex();
                        String ambitoActual = comboAmbito.getItem(indice);

                        Traduccion traduccionActual = (Traduccion) itemActual.getData(S_TRADUCCION);
                        // A stored translation with a positive id is changed on the server and
                        // rebuilt locally with the new text and state value 2. The id, languages,
                        // scope, original and modifying user are kept.
                        if (traduccionActual != null && traduccionActual.getId() > 0) {
                            gestor.modificarTraduccion(traduccionActual.getId(), fraseTraducida.getText() );

                            Traduccion traduccionMod = new Traduccion(traduccionActual.getId(), traduccionActual.getIdiomaOri(), traduccionActual.getIdiomaDes(), traduccionActual.getAmbito(), 
                            		traduccionActual.getFraseOri(), fraseTraducida.getText(), 2, null, traduccionActual.getUsuarioModificacion());
                            recargarFraseActual(traduccionMod);

                        } else {

                            // Otherwise a new translation is created from the expanded phrase, not
                            // the raw original, under the scope chosen in the combo. A null result
                            // means the server refused, and its error text goes to the status
                            // area.
                            Traduccion traduccion = gestor.agregarTraduccion(fraseExpandida.getText(), fraseTraducida.getText(), idiomaOri, idiomaDes, ambitoActual);
                            if (traduccion == null) {
                                if (gestor.getError().equals("Traducción ya existente")){
 
                                }
                                estado.setText(gestor.getError());
                            } else {
                                recargarFraseActual(traduccion);
                            }
                        }

                    } else {
                        estado.setText(ResourceManager.getText("GestorTraducciones", "sinTraduccion").trim());
                    }
                }
            }
        });

        botonConfirmar = new Button(this, SWT.NONE);
        botonConfirmar.setLayoutData(copiarLayout(botonesLayoutStyle));
        botonConfirmar.setText(ResourceManager.getText("GestorTraducciones", "confirmarTraduccion").trim());
        botonConfirmar.setEnabled(false);
        botonConfirmar.addListener(SWT.Selection, new Listener () {
            // Same confirmation as the space key, without the fresh-selection check: with exactly
            // one row selected and a stored translation, every row sharing its id turns confirmed,
            // or the server's message is shown.
            public void handleEvent (Event e) {

                if (tablaFrases.getSelectionCount() == 1) {
                    TableItem itemActual = tablaFrases.getSelection()[0];
                    Traduccion traduccionActual = (Traduccion) (itemActual.getData(S_TRADUCCION));

                    System.out.println(traduccionActual);
                    
                    if(traduccionActual != null) {
			
						String respuesta = gestor.confirmarTraduccion(traduccionActual.getId());
						
						if (respuesta == null) {
						    for(int i=0; i < tablaFrases.getItemCount(); i++) {
						        Traduccion traduccion = (Traduccion) (tablaFrases.getItem(i).getData(S_TRADUCCION));
						
						        if (traduccion != null && traduccion.getId() == traduccionActual.getId()) {
						            traduccion.setEstado(1);
						            tablaFrases.getItem(i).setForeground(1, colorVerificado);
						        }
						    }
						} else {
						    estado.setText(respuesta);
						}
                    }
                }
            }
        });

        botonSiguienteTraduccion = new Button(this, SWT.NONE);
        botonSiguienteTraduccion.setLayoutData(copiarLayout(botonesLayoutStyle));
        botonSiguienteTraduccion.setText(ResourceManager.getText("GestorTraducciones", "siguienteTraduccion").trim());
        botonSiguienteTraduccion.addListener (SWT.Selection, new Listener () {
            public void handleEvent (Event e) {

                // First pass: the first row whose translation is empty or longer than its maximum
                // blocks everything. Example: a maximum of 20 and a 23-character translation
                // selects that row, shows it in the details with a warning and saves nothing.
                int elementoInvalido = -1;
                for(int i=0; i<tablaFrases.getItemCount(); i++) {
                    int sizeTraduccion = tablaFrases.getItem(i).getText(1).length();
                    if (sizeTraduccion > (Integer) tablaFrases.getItem(i).getData(S_LONGITUD) || sizeTraduccion == 0) {
                        elementoInvalido = i;
                        break;
                    }
                }

                if (elementoInvalido >= 0) {
					FuncionesAvisos.mostrarAvisoPredefinido(fraseTraducida.getShell(),
							"GestorTraducciones",
							"titleTraduccionesInvalidas",
							"msgTraduccionesInvalidas");
                    tablaFrases.setSelection(elementoInvalido);
                    seleccionarItem(tablaFrases.getSelection()[0]);
                } else {

                    // Second pass, reached only when every row is valid. Rows without a stored
                    // Traduccion but with text, such as external suggestions, are sent as new
                    // translations from their column 0 original and column 5 scope, and every
                    // row's text is written into its node.
                    for(int i=0; i<tablaFrases.getItemCount(); i++) {
                        TableItem itemActual = tablaFrases.getItem(i);

                        if (itemActual.getData(S_TRADUCCION) == null && !itemActual.getText(1).equals("")) {
                            // Example: original "Total" with translation "*Total" is not sent to
                            // the server, but it is still written into the node below.
                            String ambitoActual = itemActual.getText(I_INDICE_AMBITO);

                            // No se guardan traducciones con asteriscos salvo que el original también los tenga
                            if(!itemActual.getText(1).contains("*")|| itemActual.getText(0).contains("*")) gestor.agregarTraduccion(itemActual.getText(0), itemActual.getText(1), idiomaOri, idiomaDes, ambitoActual);
                        }

                        INodo nodoActual = (INodo) itemActual.getData(S_NODO);
                        if (nodoActual != null) {
                            guardarEnNodo(nodoActual, itemActual.getText(1));
                        }
                    }
                    // Las frases revisadas no tienen fila: su traducción se guarda igual en el nodo
                    for (INodo nodoActual : traduccionesRevisadas.keySet()) {
                        guardarEnNodo(nodoActual, traduccionesRevisadas.get(nodoActual));
                    }
                    // After saving, the table is emptied, any abbreviations shell is closed, and
                    // the panel and its parent are disposed.
                    tablaFrases.removeAll();
                    
                    if (abreviaturas != null) {
                        abreviaturas.getShell().dispose();
                    }

                    disposeWidget();
                }
            }
        });

        // Starts showing the application scope. Choosing another scope writes its label into
        // column 5 of the selected row, which the next button uses when it adds that row's
        // translation.
        comboAmbito = new CCombo(this, SWT.NONE);
        comboAmbito.setLayoutData(copiarLayout(botonesLayoutStyle));
        comboAmbito.setText(Traduccion.TipoAmbito.Aplicacion.toString());
        comboAmbito.add(Traduccion.TipoAmbito.Aplicacion.toString());
        comboAmbito.add(Traduccion.TipoAmbito.Componente.toString());
        comboAmbito.add(Traduccion.TipoAmbito.Generico.toString());
        comboAmbito.add(Traduccion.TipoAmbito.Pantalla.toString());
        comboAmbito.addListener (SWT.Selection, new Listener () {
            public void handleEvent (Event e) {
                int indice = comboAmbito.getSelectionIndex();
                String itemSeleccionado = comboAmbito.getItem(indice);

                if ((tablaFrases.getSelection() != null) && (tablaFrases.getSelection().length > 0)){

                    TableItem itemActual = tablaFrases.getSelection()[0];
                    itemActual.setText(I_INDICE_AMBITO, itemSeleccionado);
                }
            }
        });
        
        // The second group holds the multi-line status area that shows server errors and messages.
        // The group variable is reused for it.
        group = new Group (this, SWT.SHADOW_ETCHED_IN);
        group.setLayout (gridLayout);
        group.setLayoutData(copiarLayout(grupoLayoutStyle));
        group.setText(ResourceManager.getText("GestorTraducciones", "titleAvisos").trim());

        estado = new StyledText(group, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
        estado.setLayoutData(estadoLayoutStyle);
        estado.setEnabled(false);
        estado.setBackground(colorFondoInactivo);
    }

    /**
     * Rebuilds the table from nodes in map order and clears the hidden revised translations. A
     * node whose type-specific maximum length is 0 gets no row and is not saved by the next
     * button.
     */
    public void cargarNodos(LinkedHashMap<INodo, Traduccion> nodos) {

        mapaNodos = nodos;
        tablaFrases.removeAll();
        traduccionesRevisadas.clear();

        Iterator<INodo> iterador = nodos.keySet().iterator();
        while(iterador.hasNext()) {
            INodo nodo = iterador.next();

            int longitud = 0;
            if (nodo.getDatos().getTipoNodo() == TipoNodo.Label) {
                longitud = ((DatosEtiqueta) nodo.getDatos()).getLongitudMaxima();
            } else if (nodo.getDatos().getTipoNodo() == TipoNodo.Scroll) {
                if ( nodo.getDatos() instanceof DatosColumna ) {
                    longitud = ((DatosColumna) nodo.getDatos()).getAncho();
                } else if ( nodo.getDatos()instanceof IColumnaGrid ) {
                    longitud = ((IColumnaGrid) nodo.getDatos()).getAncho();
                }
            } else if (nodo.getDatos().getTipoNodo() == TipoNodo.EntradaSalida) {
                longitud = ((DatosCampo) nodo.getDatos()).getAncho();
            } else {
                longitud = nodo.getDatos().getAncho();
            }

            if (longitud == 0) continue;

            final TableItem frase = new TableItem(tablaFrases, SWT.NONE);
            
            // Counted after the row is added, so the new row sits at posUltimaFrase - 1, the index
            // removed below when the translation is already revised.
            int posUltimaFrase = tablaFrases.getItems().length;
            boolean eliminarUltimaFrase = false;
            
            if (nodo.getDatos().getTipoNodo() == TipoNodo.Label) {
                frase.setText(0, ((DatosEtiqueta) nodo.getDatos()).getTitulo());
                
                if(	frase.getText().equals("!&Modelo. Campo OBLIGATORIO: Impuesto sobre Sociedades en Pesetas: 201 Impuesto sobre la Renta de No Residentes Establecimientos Permanen[0011/0001/0003]")) {
                	System.out.println(3);
                }

                longitud = ((DatosEtiqueta) nodo.getDatos()).getLongitudMaxima();

            } else if (nodo.getDatos().getTipoNodo() == TipoNodo.Scroll) {
                if ( nodo.getDatos() instanceof DatosColumna ) {
                    frase.setText(0, ((DatosColumna) nodo.getDatos()).getTitulo());
                    longitud = ((DatosColumna) nodo.getDatos()).getAncho();

                } else if ( nodo.getDatos() instanceof IColumnaGrid ) {
                    frase.setText(0, ((IColumnaGrid) nodo.getDatos()).getTitulo());
                    longitud = ((IColumnaGrid) nodo.getDatos()).getAncho();
                }
            } else if (nodo.getDatos().getTipoNodo() == TipoNodo.EntradaSalida) {
                frase.setText(0, ((DatosCampo) nodo.getDatos()).getDefaultValue());
                longitud = ((DatosCampo) nodo.getDatos()).getAncho();
            } else {
                frase.setText(0, nodo.getDatos().getNombre());
                longitud = nodo.getDatos().getAncho();
            }

            // A null map value means no known translation yet, so the server is asked using the
            // row text, both languages, the ambito field and the maximum length.
            Traduccion traduccion = (Traduccion) nodos.get(nodo);
            
            //Si no la contiene...la traduce 
            if (traduccion == null) {
                traduccion = gestor.traducirFrase(frase.getText(), idiomaOri, idiomaDes, ambito, longitud);
            }

            frase.setData(S_NODO, nodo);
            frase.setData(S_LONGITUD, longitud);

            if(traduccion !=null) {
            
            	frase.setText(I_INDICE_AMBITO, traduccion.getTipoAmbito(traduccion.getAmbito()).toString());
            	
            }
            else { //Si no hay traduccion le pone ambito genérico
            	
            	frase.setText(I_INDICE_AMBITO, Traduccion.TipoAmbito.Generico.toString());
            }

            frase.setText(I_INDICE_PANTALLA, nodo.getPantalla());

            // With a translation, column 0 is black and column 1 is black when revised or blue
            // otherwise. Without one, column 0 is red and an external translation of the expanded
            // phrase may fill column 1 in blue.
            if (traduccion != null) {
                frase.setForeground(0, colorTraducido);

                if (traduccion.getEstado() == Traduccion.EstadoRevision.Revisada) {
                    frase.setForeground(1, colorVerificado);
                    eliminarUltimaFrase = true;
                } else {
                    frase.setForeground(1, colorSinVerificar);
                }

                frase.setText(1, traduccion.getTraduccion());
                frase.setData(S_TRADUCCION, traduccion);

            } else {
                frase.setForeground(0, colorSinTraducir);
                // Si no está traducida, se usa la traducción externa

                String expandida = gestor.expandirFrase(frase.getText(), idiomaOri); //Se expande la frase original en el idioma original
                // Caching the expansion and the external text on the row saves seleccionarItem and
                // the abbreviations window from repeating these server calls.
                frase.setData(S_FRASE_EXPANDIDA, expandida);
                String traduccionExterna = gestor.traduccionExterna(expandida, idiomaOri, idiomaDes);
                if(traduccionExterna!=null)
	                {
	                frase.setData(S_TRADUCCION_EXTERNA, traduccionExterna);
	                frase.setText(1, traduccionExterna);
	                frase.setForeground(1, colorSinVerificar);
	                }
            }

            // Example: original "Nombre" (6), maximum 10 and translation "Nombre completo" (15)
            // give columns 2 to 4 as 6, 10 and 15, with column 4 red.
            frase.setText(2, String.valueOf(frase.getText(0).length()));
            frase.setText(3, String.valueOf(longitud));
            frase.setText(4, String.valueOf(frase.getText(1).length()));

            if (frase.getText(1).length() > (Integer) frase.getData(S_LONGITUD) ) {
                frase.setForeground(4, colorSinTraducir);
            } else {
                frase.setForeground(4, colorVerificado);
            }

            /**
             * Las frases ya revisadas no se muestran: se elimina la fila que se acaba de añadir.
             */
            if(eliminarUltimaFrase) {
                // Revised translations are still built as rows and then dropped, so the table
                // shows only pending phrases. Their text is kept to be saved with the rest.
                // cargarNodosFiltrados does not drop them.
                traduccionesRevisadas.put(nodo, traduccion.getTraduccion());
                tablaFrases.remove(posUltimaFrase-1);
            }
            
            System.gc();
        }

    }


    /**
     * Loads rows the same way as cargarNodos, except that revised translations stay as visible
     * rows and column 6 is not filled. traduccionesRevisadas is cleared and stays empty, so the
     * next button saves only what the table holds.
     */
    public void cargarNodosFiltrados(LinkedHashMap<INodo, Traduccion> nodos) {

        mapaNodos = nodos;
        tablaFrases.removeAll();
        traduccionesRevisadas.clear();

        Iterator<INodo> iterador = nodos.keySet().iterator();
        while(iterador.hasNext()) {
            INodo nodo = iterador.next();

            //Obtiene la longitud del Nodo
            int longitud = 0;
            if (nodo.getDatos().getTipoNodo() == TipoNodo.Label) {
                longitud = ((DatosEtiqueta) nodo.getDatos()).getLongitudMaxima();
            } else if (nodo.getDatos().getTipoNodo() == TipoNodo.Scroll) {
                if ( nodo.getDatos() instanceof DatosColumna ) {
                    longitud = ((DatosColumna) nodo.getDatos()).getAncho();
                } else if ( nodo.getDatos()instanceof IColumnaGrid ) {
                    longitud = ((IColumnaGrid) nodo.getDatos()).getAncho();
                }
            } else if (nodo.getDatos().getTipoNodo() == TipoNodo.EntradaSalida) {
                longitud = ((DatosCampo) nodo.getDatos()).getAncho();
            } else {
                longitud = nodo.getDatos().getAncho();
            }

            if (longitud == 0) continue;

            int longitud0 = tablaFrases.getItems().length; //Length de la lista de elementos a traducir
            System.out.println("Longitud antes del new :" + longitud0);
        	final TableItem frase = new TableItem(tablaFrases, SWT.NONE); //Creo una nueva frase a traducir
        	longitud0 = tablaFrases.getItems().length; //Length de la lista de elementos a traducir (Deberia sumar uno 
        	System.out.println("Longitud después del new :" + longitud0);
        	if(tablaFrases.getItem(longitud0-1)==frase) System.out.println("Son iguales");
            
            if (nodo.getDatos().getTipoNodo() == TipoNodo.Label)
            {
                frase.setText(0, ((DatosEtiqueta) nodo.getDatos()).getTitulo());
                longitud = ((DatosEtiqueta) nodo.getDatos()).getLongitudMaxima();

            } else if (nodo.getDatos().getTipoNodo() == TipoNodo.Scroll) {
                if ( nodo.getDatos() instanceof DatosColumna ) {
                    frase.setText(0, ((DatosColumna) nodo.getDatos()).getTitulo());
                    longitud = ((DatosColumna) nodo.getDatos()).getAncho();

                } else if ( nodo.getDatos() instanceof IColumnaGrid ) {
                    frase.setText(0, ((IColumnaGrid) nodo.getDatos()).getTitulo());
                    longitud = ((IColumnaGrid) nodo.getDatos()).getAncho();
                }
            } else if (nodo.getDatos().getTipoNodo() == TipoNodo.EntradaSalida) {
                frase.setText(0, ((DatosCampo) nodo.getDatos()).getDefaultValue());
                longitud = ((DatosCampo) nodo.getDatos()).getAncho();
            } else {
                frase.setText(0, nodo.getDatos().getNombre());
                longitud = nodo.getDatos().getAncho();
            }
            
            Traduccion traduccion = (Traduccion) nodos.get(nodo); //Traducción ya asociada al nodo
            if (traduccion == null)
            {
            	//Si no la contiene...la traduce
                traduccion = gestor.traducirFrase(frase.getText(), idiomaOri, idiomaDes, ambito, longitud); 
            }
            
            frase.setData(S_NODO, nodo);
            frase.setData(S_LONGITUD, longitud);

            if(traduccion !=null)
            {
            	frase.setText(5, traduccion.getTipoAmbito(traduccion.getAmbito()).toString());
            }
            else //Si no hay traduccion le pone ambito genérico
            {
            	frase.setText(5, Traduccion.TipoAmbito.Generico.toString());
            }
            
            if (traduccion != null) {
                frase.setForeground(0, colorTraducido);

                if (traduccion.getEstado() == Traduccion.EstadoRevision.Revisada) {
                    frase.setForeground(1, colorVerificado);
                } else {
                    frase.setForeground(1, colorSinVerificar);
                }

                frase.setText(1, traduccion.getTraduccion());
                frase.setData(S_TRADUCCION, traduccion);

            } else
            {
                frase.setForeground(0, colorSinTraducir);
                // Si no está traducida, se usa la traducción externa
                
                String expandida = gestor.expandirFrase(frase.getText(), idiomaOri); //Se expande la frase original en el idioma original
                frase.setData(S_FRASE_EXPANDIDA, expandida);
                String traduccionExterna = gestor.traduccionExterna(expandida, idiomaOri, idiomaDes);
                if(traduccionExterna!=null)
	                {
	                frase.setData(S_TRADUCCION_EXTERNA, traduccionExterna);
	                frase.setText(1, traduccionExterna);
	                frase.setForeground(1, colorSinVerificar);
	                }
            }
            
            frase.setText(2, String.valueOf(frase.getText(0).length())); //Longitud original
            frase.setText(3, String.valueOf(longitud)); //Longitud máxima
            frase.setText(4, String.valueOf(frase.getText(1).length())); //Longitud de la traducción

            if (frase.getText(1).length() > (Integer) frase.getData(S_LONGITUD) ) {
                frase.setForeground(4, colorSinTraducir);
            } else {
                frase.setForeground(4, colorVerificado);
            }

            System.gc();
        }

    }

    /**
     * Recarga en pantalla la información de la frase traducida.
     * @param traduccion traducción de la frase seleccionada
     */
    private void recargarFraseActual(Traduccion traduccion) {
        // Updates the selected row, which the add handler guarantees is exactly one. The length
        // columns are not refreshed here; seleccionarItem recomputes them on the next selection.
        estado.setText("");
        TableItem frase = tablaFrases.getItem(tablaFrases.getSelectionIndex());

        if (traduccion != null) {
            frase.setForeground(0, colorTraducido);

            if (traduccion.getEstado() == Traduccion.EstadoRevision.Revisada) {
                frase.setForeground(1, colorVerificado);
            } else {
                frase.setForeground(1, colorSinVerificar);
            }

            frase.setText(1, traduccion.getTraduccion());
            frase.setData(S_TRADUCCION, traduccion);
            // Column 5 receives the translation's scope string as returned, and setComboAmbito
            // later matches it against the combo labels ignoring case.
            frase.setText(I_INDICE_AMBITO, traduccion.getAmbito());

        } else {
            frase.setForeground(0, colorSinTraducir);
        }
    }

    /**
     * Disposing the parent also disposes this panel as its child. Both the "next" button and the
     * close listener end here.
     */
    private void disposeWidget() {
        colorDisabled.dispose();

        if (abreviaturas != null) abreviaturas.dispose();

        tablaFrases.dispose();
        composite.dispose();
    }

  //Muestra en los campos de texto los datos del item seleccionado
    private void seleccionarItem(TableItem itemSeleccionado) 
    {
        // Any edit left open in the original field is cancelled and replaced by the row's column 0
        // text.
        estado.setText("");
        fraseOriginal.setEditable(false);
        fraseOriginal.setText(itemSeleccionado.getText());

        // The expansion is fetched once per row and cached, so later selections and the
        // abbreviations window reuse it.
        if ( itemSeleccionado.getData(S_FRASE_EXPANDIDA) != null)
        {
        	fraseExpandida.setText((String) itemSeleccionado.getData(S_FRASE_EXPANDIDA));
        }
        else
        {
        	fraseExpandida.setText(gestor.expandirFrase(fraseOriginal.getText(), idiomaOri));
        	itemSeleccionado.setData(S_FRASE_EXPANDIDA, fraseExpandida.getText());
        }

        botonAgregar.setEnabled(true);
        botonAgregar.setText(ResourceManager.getText("GestorTraducciones", "agregarTraduccion").trim());
        botonConfirmar.setEnabled(true);
        botonConfirmar.setText(ResourceManager.getText("GestorTraducciones", "confirmarTraduccion").trim());
        
        // A stored translation fills both the editable field and the suggestion. Otherwise the
        // editable field is emptied and the suggestion comes from the cached external text, or
        // from a new server call whose result is not cached.
        if (itemSeleccionado.getData(S_TRADUCCION) != null) //Si tenemos traduccion se muestra como traducida y sugerida
        {
            fraseTraducida.setText(((Traduccion) itemSeleccionado.getData(S_TRADUCCION)).getTraduccion());
            fraseSugerida.setText(fraseTraducida.getText().trim());

        } else //Si no hay traduccion
        {
            String traduccionExterna = null; //Si no esta se almacena en traduccionExterna
            if (itemSeleccionado.getData(S_TRADUCCION_EXTERNA) != null)
            {
            	traduccionExterna = (String) itemSeleccionado.getData(S_TRADUCCION_EXTERNA);
            }
            else
            { //Si no lo esta en la referencia interna hay que buscarlo
            	traduccionExterna = gestor.traduccionExterna(fraseExpandida.getText(), idiomaOri, idiomaDes);
            }

            if(traduccionExterna != null)
            {
            	fraseSugerida.setText(traduccionExterna);
            }
            else
            {
            	fraseSugerida.setText("");
            }
            fraseTraducida.setText("");
        }
        
        setComboAmbito(itemSeleccionado); //Buscamos y asignamos el ámbito de la frase seleccionada

        // The length columns are recomputed on every selection, so a row changed by the add button
        // shows its current lengths here.
        itemSeleccionado.setText(2, String.valueOf(itemSeleccionado.getText(0).length()));
        itemSeleccionado.setText(3, String.valueOf((Integer) itemSeleccionado.getData(S_LONGITUD))); //Almacenamos la longitud máxima almacenada en el objeto en la tabla en posición de longitud
        itemSeleccionado.setText(4, String.valueOf(itemSeleccionado.getText(1).length()));

        if (itemSeleccionado.getText(1).length() > (Integer) itemSeleccionado.getData(S_LONGITUD)) { //Comparamos si excede
            itemSeleccionado.setForeground(4, colorSinTraducir); //Si lo excede se marca en rojo
        } else
        {
            itemSeleccionado.setForeground(4, colorVerificado);
        }
    }


    /**
     * Selecciona el tipo ambito de la frase seleccionada buscándolo en los items del Combo
     * @param itemSeleccionado frase seleccionada en la tabla
     */
    private void setComboAmbito(TableItem itemSeleccionado) 
    {
        // Matches the trimmed column 5 text against the combo labels, ignoring case, and selects
        // the first match. An empty or unmatched scope leaves the previous combo selection, which
        // the add button then uses. This local variable hides the ambito field.
        String ambito = itemSeleccionado.getText(5); //Cojo Ambito guardado
        
        if (ambito != null && !ambito.equals("")) //si ambito no es vacío busco en el ComboAmbito un item igual y lo selecciono
        {
            int indice = 0;
            for(String itemAmbito : comboAmbito.getItems())
            {
            	if(ambito.trim().equalsIgnoreCase(itemAmbito.trim()) )
            	{
            		comboAmbito.select(indice);
            		break;
            	}
            	indice++;
            }
        }
    }

    /**
     * False once the shell has been closed, as set by the close listener.
     */
    public boolean getContinuar() {
        return continuar;
    }

}
