/*
 * Builds a modal SWT window for translating phrases taken from screen, menu, listing-header and
 * message files into a language chosen from a combo. The constructor sorts the given path, or
 * every file in the given folder, into four lists by file-name prefix and extension. open() builds
 * the widgets and runs the event loop. Picking a language fills a table with the untranslated
 * phrases, and the result is cached per language in mapaFrasesIdiomas. Selecting a row redraws its
 * source screen in the viewer and shows a suggested translation. That suggestion can be saved with
 * "Usar", or the toolbar can translate and re-sort every row at once.
 */
package es.altenor.widgets.traduccion.vista;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.comparators.ComparadorDatosPorColumnas;
import es.altenor.widgets.comparators.ComparadorFrasesPorTraduccion;
import es.altenor.widgets.comparators.ComparadorNodosPorTipoYNombre;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.EditorViewer;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.generador.componentes.ContenedorDePantalla;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.componentes.GestorIDs;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.EditorPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.Nodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.TraduccionCabecerasListados;
import es.altenor.widgets.traduccion.controlador.TraduccionDeFicherosDeMensajes;
import es.altenor.widgets.traduccion.controlador.TraduccionDeMenus;
import es.altenor.widgets.traduccion.controlador.TraduccionDePantallas;
import es.altenor.widgets.traduccion.modelo.Frase;
import es.altenor.widgets.traduccion.modelo.Traduccion;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import utils.LogDatisa;

/**
 * Builds its widgets directly into the shell passed as parent, so closing or disposing that shell
 * ends the dialog and its event loop.
 */
public class VentanaEdicionTraduccion extends Dialog {
	private Shell shell = null;
	private EditorOptions opciones = null;
	private EditorViewer dibujoDePantalla = null;
	public ContenedorDePantalla contenedorDeElementos = null;
	private EditorPantalla pantalla = null;
	private Table tabla = null;
	private Combo comboIdiomas = null;
	private StyledText traduccionSugerida = null;
	private Button botonUsar = null;
	private TableColumn columnaOriginal = null;
	private TableColumn columnaTraduccion = null;
	private Font fuenteCanvas = null;
	
	// Mapa de idiomas con sus respectivas claves.
	private HashMap<String, String> mapaIdiomas;
	
	/**
	 * These lists hold absolute paths and are filled once in the constructor. Parametrization,
	 * message and menu-text files all share listaFicherosMensajes.
	 */
	private ArrayList<String> listaDMFPantallas	= null;
	private ArrayList<String> listaDMFMenus		= null;
	private ArrayList<String> listaFicherosCabeceras = null;
	private ArrayList<String> listaFicherosMensajes	= null;
	
	private TipoTraduccion tipo = TipoTraduccion.Todos;
	
	//Mapa de frases con su traduccion para un cierto idioma
	private HashMap<String, HashMap<String, Frase>> mapaFrasesIdiomas = null;
	
	/**
	 * Column indexes used with TableItem.setText/getText for the original phrase and its
	 * translation.
	 */
	private final int I_COLUMNA_ORIGINAL	= 0;
	private final int I_COLUMNA_TRADUCCION	= 1;
	
	/**
	 * Keys for TableItem.setData. S_FRASE holds the row's Frase and S_TRADUCCION caches the
	 * suggested translation fetched from the web service.
	 */
	private final String S_FRASE		= "frase";
	private final String S_TRADUCCION	= "traduccion";
	
	public VentanaEdicionTraduccion(Shell padre, int style, String rutaDMF, TipoTraduccion tipoTraduccion, String filtroAplicacion) {
		// The style argument is ignored and the dialog style is fixed to trimmed and
		// application-modal.
		super(padre, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		shell = padre;
		if (tipoTraduccion != null) {
			tipo = tipoTraduccion;
		}
		
		// Each collection is created here so that cargarDatos can pass it on even when no file
		// matched.
		mapaFrasesIdiomas	= new HashMap<String, HashMap<String,Frase>>();
		listaDMFPantallas	= new ArrayList<String>();
		listaDMFMenus		= new ArrayList<String>();
		listaFicherosCabeceras	= new ArrayList<String>();
		listaFicherosMensajes	= new ArrayList<String>();
		
		// The file name is lower-cased before matching but the filter is not, so only a lower-case
		// filter can match. With an empty filter, for example, "dp01.dmf" matches the screen rule.
		String filtro = filtroAplicacion;
		if (filtro == null) {
			filtro = "";			// Por si el filtro es null.
		}
		
		// Clasificamos los ficheros de la ruta seleccionada segun su tipo.
		if (rutaDMF != null) {
			File fileDMF = new File(rutaDMF);
			
			// For a directory, only its direct files are classified and subfolders are not
			// entered. If the path is neither a readable directory nor a file, listFiles() can
			// return null.
			if (fileDMF.isDirectory()) {
				for (File file : fileDMF.listFiles()) {
					if (file.isFile()) {
						String nombre = file.getName().toLowerCase();
						
						// The rules are tried in order and the first match wins, so each file ends
						// up in at most one list. Matching needs both the prefix plus filter and
						// the extension; "dz…list.dat" is tested before "dz…text.dat".
						if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Pantallas) && nombre.startsWith("dp" + filtro) && nombre.endsWith(".dmf")) {
							listaDMFPantallas.add(file.getAbsolutePath());
							
						} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Menus) && nombre.startsWith("dm" + filtro) && nombre.endsWith(".dmf")) {
							listaDMFMenus.add(file.getAbsolutePath());
							
						} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Listados) && nombre.startsWith("dz"+ filtro) && nombre.endsWith("list.dat")) {
							listaFicherosCabeceras.add(file.getAbsolutePath());
							
						} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Parametrizaciones) && nombre.startsWith("dd"+ filtro) && nombre.endsWith(".fld")) {
							listaFicherosMensajes.add(file.getAbsolutePath());
							
						} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Mensajes) && nombre.startsWith("db"+ filtro) && nombre.endsWith(".dat")) {
							listaFicherosMensajes.add(file.getAbsolutePath());
							
						} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.TextosMenus) && nombre.startsWith("dz"+ filtro) && nombre.endsWith("text.dat")) {
							listaFicherosMensajes.add(file.getAbsolutePath());
						}
					}
				}
			} else {
				// A single file given as rutaDMF goes through the same prefix and extension rules
				// as files found in a directory.
				String nombre = fileDMF.getName().toLowerCase();
				
				if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Pantallas) && nombre.startsWith("dp" + filtro) && nombre.endsWith(".dmf")) {
					listaDMFPantallas.add(fileDMF.getAbsolutePath());
					
				} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Menus) && nombre.startsWith("dm" + filtro) && nombre.endsWith(".dmf")) {
					listaDMFMenus.add(fileDMF.getAbsolutePath());
					
				} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Listados) && nombre.startsWith("dz"+ filtro) && nombre.endsWith("list.dat")) {
					listaFicherosCabeceras.add(fileDMF.getAbsolutePath());
					
				} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Parametrizaciones) && nombre.startsWith("dd"+ filtro) && nombre.endsWith(".fld")) {
					listaFicherosMensajes.add(fileDMF.getAbsolutePath());
					
				} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.Mensajes) && nombre.startsWith("db"+ filtro) && nombre.endsWith(".dat")) {
					listaFicherosMensajes.add(fileDMF.getAbsolutePath());
					
				} else if ((tipo == TipoTraduccion.Todos || tipo == TipoTraduccion.TextosMenus) && nombre.startsWith("dz"+ filtro) && nombre.endsWith("text.dat")) {
					listaFicherosMensajes.add(fileDMF.getAbsolutePath());
				}
			}
		}
		
		// Closing the window disposes the shell.
		shell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event e) {
				cerrar();
			}
		});
		
		// Disposing the shell releases the canvas font.
		shell.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				widgetDispose();
			}
		});
	}

	/**
	 * Must run before cargarDatos or any listener fires, because it creates every widget and loads
	 * mapaIdiomas.
	 */
	private void crearComponentes() {
		// Reiniciamos el gestor de identificadores.
		GestorIDs.getGestorIDs().reset();
		
		// The layout has six equal columns. Later spans of 6 take a full row, and the label,
		// combo, suggestion text and button split a row as 1, 1, 4 and 1.
		shell.setLayout(new GridLayout(6, true));
		
		opciones = new EditorOptions(shell, 0);
		opciones.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 6, 1));
		crearOpciones();
		
		dibujoDePantalla = new EditorViewer(shell, SWT.NONE, false, false, true);
		// The screen starts at 21 rows by 80 columns, and cargarArbol replaces this size with the
		// loaded screen's own.
		contenedorDeElementos = new ContenedorDePantalla(null, 381, 254, "Contenedor");
		pantalla = new EditorPantalla(contenedorDeElementos, 0, 0, "Pantalla", 0);
		contenedorDeElementos.setDibujarPuntosDeReferencia(true);
		pantalla.establecerDimensiones(21, 80);
		dibujoDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 6, 6));
		dibujoDePantalla.setContainer(contenedorDeElementos);
		// The canvas font copies the shell font with its height set to 16. It is an OS resource,
		// so widgetDispose releases it.
		FontData[] fontData = shell.getFont().getFontData();
		
		// Modificando la fuente para su visualizacion.
		for (int i = 0; i < fontData.length; i++) {
			fontData[i].setHeight(16);
		}
		
		fuenteCanvas = new Font(shell.getDisplay(), fontData);
		dibujoDePantalla.getEditorCanvas().setFont(fuenteCanvas);
		// Removes a canvas listener from the viewer and registers the canvas as an observer of the
		// container, so screen changes notified by the container repaint it.
		dibujoDePantalla.deleteCanvasListeners(1);
		contenedorDeElementos.addActiveElementsObserver(dibujoDePantalla.getEditorCanvas());
		
		// Label combo idiomas
		Label labelComboIdiomas = new Label(shell, SWT.NONE);
		labelComboIdiomas.setText(ResourceManager.getText("MenuAplicaciones", "EditTradComboIdiomas"));
		labelComboIdiomas.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		// Combo de idiomas
		comboIdiomas = new Combo(shell, SWT.READ_ONLY);
		comboIdiomas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		// Obtenemos el mapa con los idiomas desde el WS de traducciones
		mapaIdiomas = GestorWSTraducciones.getInstance().getMapaIdiomas();
		
		// If the service returns no map the combo stays empty, and cargarDatos then never loads
		// the table.
		if (mapaIdiomas != null) {
			Iterator<String> iterador = mapaIdiomas.keySet().iterator();
			
			while(iterador.hasNext()){
				String idioma = iterador.next();
				
				// Cargamos el combo de idiomas sin los idiomas 001 y 101
				if (!mapaIdiomas.get(idioma).equals("101") && !mapaIdiomas.get(idioma).equals("001")) {
					comboIdiomas.add(idioma);
				}
			}
		}
		
		// Añadimos el listener para detectar cuando un idioma es seleccionado
		comboIdiomas.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Each time a language is chosen the table is rebuilt for it. Only the first
				// choice of a language queries the service; later ones reuse the cache.
				cargarDatos();
			}
		});
		
		// Tabla de frases para las respectivas traducciones
		tabla = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tabla.setHeaderVisible(true);
		tabla.setLinesVisible(true);
		// The table starts with five empty rows that have no Frase data. cargarDatos clears them
		// with removeAll once a language is selected.
		new TableItem(tabla, SWT.NONE);
		new TableItem(tabla, SWT.NONE);
		new TableItem(tabla, SWT.NONE);
		new TableItem(tabla, SWT.NONE);
		new TableItem(tabla, SWT.NONE);
		tabla.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 2));
		
		// Cuando se hace click sobre un TableItem de la tabla, mostramos una traduccion sugerida
		// y cargamos en el dibujo de pantalla los datos de dicha frase
		tabla.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Rows without a Frase skip the screen preview, but a suggestion is still looked
				// up for them.
				if (e.item != null && e.item instanceof TableItem) {
					if (e.item.getData(S_FRASE) != null) {
						Frase frase = (Frase)e.item.getData(S_FRASE);
						String fichero = frase.getOrigen();
						
						try {
							// Limpiamos los componentes del dibujo de pantalla
							limpiar();
							
							// Only screen phrases have a preview. Their origin has the form
							// "file@document": for "dp01.dmf@12" the file is "dp01.dmf" and the
							// document id is "12", split at the last '@'.
							if (frase.getTipoTraduccion() == TipoTraduccion.Pantallas) {
								String dmf			= fichero.substring(0, fichero.lastIndexOf("@"));
								String idDocumento	= fichero.substring(fichero.lastIndexOf("@") + 1);
								
								// GestorDMF is opened, read and closed in this order for each
								// selection. An exception before finalizarActividad is only
								// logged, and the window title is then not updated.
								GestorDMF.getGestorDMF().iniciarLectura(dmf);
								String documento = GestorDMF.getGestorDMF().leerDocumento(idDocumento);
								GestorDMF.getGestorDMF().finalizarActividad();
								
								TraductorXML traductorXML = new TraductorXML();
								INodo arbol = traductorXML.cargarTexto(documento);
								
								if (arbol != null) {
									cargarArbol(arbol);
								}
							}
							
							// The title shows the phrase type and its origin, for example
							// "Pantallas --> dp01.dmf@12".
							shell.setText(frase.getTipoTraduccion().name() + " --> " + fichero);
							
						} catch (Exception ex) {
							ConectorWidgets.sendLog(ex.getMessage());
						}
					}
						
					// The suggestion is fetched from the service only on the first selection of a
					// row and is cached under S_TRADUCCION. A missing result is stored as "", so
					// that row is not queried again.
					if (e.item.getData("traduccion") == null) {
						// Obtenemos una traduccion sugerida desde el idioma 001
						String traduccionExterna = GestorWSTraducciones.getInstance().traduccionExterna(((TableItem)e.item).getText(I_COLUMNA_ORIGINAL), "001", mapaIdiomas.get(comboIdiomas.getText()));
						
						if (traduccionExterna != null) {
							e.item.setData(S_TRADUCCION, traduccionExterna);
							traduccionSugerida.setText(traduccionExterna);
							
						} else {
							e.item.setData(S_TRADUCCION, "");
							traduccionSugerida.setText("");
						}
						
					} else {
						traduccionSugerida.setText((String)e.item.getData("traduccion"));
					}
				}
			}
		});
		
		// Columna con las frases originales a traducir.
		columnaOriginal = new TableColumn(tabla, SWT.NONE);
		columnaOriginal.setWidth(370);
		columnaOriginal.setText(ResourceManager.getText("MenuAplicaciones", "EditTradColumnaOri"));
		
		// Columna con la traduccion que se haya indicado para la frase.
		columnaTraduccion = new TableColumn(tabla, SWT.NONE);
		columnaTraduccion.setWidth(370);
		columnaTraduccion.setText(ResourceManager.getText("MenuAplicaciones", "EditTradColumnaTrad"));
		
		// Label para la traduccion sugerida. Esta traduccion se obtiene del wsTraducciones.
		Label labelTraduccionSugerida = new Label(shell, SWT.NONE);
		labelTraduccionSugerida.setText(ResourceManager.getText("MenuAplicaciones", "EditTradTraduccionSugerida"));
		labelTraduccionSugerida.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		// Texto con la traduccion sugerida
		traduccionSugerida = new StyledText(shell, SWT.BORDER);
		traduccionSugerida.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		
		// Boton "Usar" para aplicar la traduccion sugerida en la frase a traducir
		botonUsar = new Button(shell, SWT.PUSH);
		botonUsar.setText(ResourceManager.getText("MenuAplicaciones", "EditTradBotonUsar"));
		botonUsar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		botonUsar.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Acts only when exactly one row is selected and the suggestion text is not empty.
				// The typed suggestion is written into the translation cell before it is saved.
				TableItem[] itemSeleccionado = tabla.getSelection();
				
				if (tabla.getSelectionCount() == 1 && !traduccionSugerida.getText().equals("")) {
					tabla.getSelection()[0].setText(I_COLUMNA_TRADUCCION, traduccionSugerida.getText());
					
					if (itemSeleccionado[0].getData(S_FRASE) != null) {
						Frase frase = (Frase) itemSeleccionado[0].getData(S_FRASE);
						
						// An existing translation is updated by its id with lower-cased text.
						// Otherwise a new one is added from the lower-cased, trimmed original and
						// suggestion, from "001" to the chosen language. Its result is stored in
						// the Frase, so the phrase is hidden the next time this language is
						// reloaded.
						if (frase.getTraduccion() != null) {
							// Si existe una traduccion para la frase seleccionada la actualizamos con
							// la traduccion sugerida.
							GestorWSTraducciones.getInstance().modificarTraduccion(frase.getTraduccion().getId(), traduccionSugerida.getText().toLowerCase());
							
						} else {
							// Si no existe traduccion para la frase seleccionada insertamos ambas columnas (Original-Traduccion)
							// en el wsTraducciones.
							frase.setTraduccion(GestorWSTraducciones.getInstance().agregarTraduccion(frase.getFraseOri().toLowerCase().trim(), traduccionSugerida.getText().toLowerCase().trim(), "001", mapaIdiomas.get(comboIdiomas.getText()), "0"));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Adds two toolbar buttons: exit, which disposes the shell, and automatic translation.
	 */
	private void crearOpciones() {
		Image image				= new Image(null, ResourceManager.getImage("limpiar_32.png"));
		String toolTip			= ResourceManager.getText("MenuAplicaciones", "EditTradBotonSalir");
		EditorOptionsActions action		= EditorOptionsActions.Exit;
		Listener listener		= new Listener() {
			@Override
			public void handleEvent(Event event) {
				cerrar();
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);
		
		image		= new Image(null, ResourceManager.getImage("refresh.png"));
		toolTip		= ResourceManager.getText("MenuAplicaciones", "EditTradBotonTraduccionAutomatica");
		action		= EditorOptionsActions.Translation;
		listener	= new Listener() {
			@Override
			public void handleEvent(Event event) {
				traduccionAutomatica();
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);
	}
	
	/**
	 * The order matters: widgets are built, the shell is opened, and then the first load runs.
	 * That first load does nothing while no language is selected. The loop dispatches events until
	 * the shell is disposed.
	 */
	public void open() {
		crearComponentes();
		
		Display display = getParent().getDisplay();
		shell.open();
		
		// Carga de datos iniciales.
		cargarDatos();
		
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Metodo encargado de cargar los datos en la tabla correspondiente.
	 */
	private void cargarDatos() {
		// Solo se carga la tabla si hay un idioma seleccionado.
		if (comboIdiomas.getText() != null && !comboIdiomas.getText().equals("")) {
			
			tabla.removeAll();
			
			// On a language's first load, each file list is read into one map that is shared
			// across all four readers. Each phrase is then looked up with the service from "001"
			// to the chosen code, and the lookup passes a null scope and 5000.
			if (!mapaFrasesIdiomas.containsKey(comboIdiomas.getText())) {
				HashMap<String, Frase> frases = new HashMap<String, Frase>();
				
				TraduccionDePantallas.getFrasesDeMultifiles(listaDMFPantallas, frases);
				TraduccionDeMenus.getFrasesDeMultifiles(listaDMFMenus, frases);
				TraduccionCabecerasListados.getFrasesDeMultifiles(listaFicherosCabeceras, frases);
				TraduccionDeFicherosDeMensajes.getFrasesDeMultifiles(listaFicherosMensajes, frases);
				
				Iterator<String> iterador = frases.keySet().iterator();
				String frase = null;
				String ambito = null;

				while(iterador.hasNext()){
					frase = iterador.next();
					Frase nuevaFrase = frases.get(frase);
					nuevaFrase.setTraduccion(GestorWSTraducciones.getInstance().traducirFrase(frase, "001", mapaIdiomas.get(comboIdiomas.getText()), ambito, 5000));
				}
				
				mapaFrasesIdiomas.put(comboIdiomas.getText(), frases);
			}
			
			// Only phrases whose Traduccion is null, or whose text is null or empty, are listed
			// and then sorted. Phrases already translated stay in the cache but are not shown.
			HashMap<String, Frase> mapaFrases = mapaFrasesIdiomas.get(comboIdiomas.getText());
			
			if (mapaFrases != null) {
				// Si la traduccion existe nos saltamos a la siguiente frase, en otro caso añadimos la frase al array.
				ArrayList<Frase> frases = new ArrayList<Frase>();
				Iterator<String> iterador = mapaFrases.keySet().iterator();
				
				while (iterador.hasNext()) {
					String fraseOriginal = iterador.next();
					// Obtenemos la frase.
					Frase frase = mapaFrases.get(fraseOriginal);
					
					if (frase.getTraduccion() == null || (frase.getTraduccion().getTraduccion() == null || frase.getTraduccion().getTraduccion().equals(""))) {
						frases.add(mapaFrases.get(fraseOriginal));
					}
				}
				
				// Ordenamos la lista.
				Collections.sort(frases, new ComparadorFrasesPorTraduccion());
				
				// Cargamos las traducciones en la tabla.
				for (Frase frase : frases) {
					TableItem item = new TableItem(tabla, SWT.NONE);
					item.setText(I_COLUMNA_ORIGINAL, frase.getFraseOri());
					
					// The translation cell is left empty when there is no translated text.
					if (frase.getTraduccion() != null && frase.getTraduccion().getTraduccion() != null) {
						item.setText(I_COLUMNA_TRADUCCION, frase.getTraduccion().getTraduccion());
					}
					
					// Guardamos los datos de la frase que hemos cargado.
					item.setData(S_FRASE, frase);
				}
			}
		}
	}
	
	/**
	 * Releases the canvas font created in crearComponentes.
	 */
	private void widgetDispose() {
		fuenteCanvas.dispose();
	}
	
	/**
	 * Metodo encargado de pintar el arbol en el dibujo de pantalla.
	 * @param arbol
	 */
	public void cargarArbol(INodo arbol) {
		if (arbol != null && arbol.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
			pantalla.setName(arbol.getDatos().getNombre());
			pantalla.establecerDimensiones(arbol.getDatos().getAlto(), arbol.getDatos().getAncho());
			pantalla.setRuta(((DatosPantalla)arbol.getDatos()).getRuta());
			pantalla.setNumero(((DatosPantalla)arbol.getDatos()).getNumero());
			pantalla.setPermisos(((DatosPantalla)arbol.getDatos()).getPermisos());
			pantalla.setNombrePantalla(((DatosPantalla)arbol.getDatos()).getNombrePantalla());
			pantalla.setTitulo(((DatosPantalla)arbol.getDatos()).getTitulo());
			pantalla.setLineasScroll(((DatosPantalla)arbol.getDatos()).getLineasScroll());
			pantalla.setTabInicial(((DatosPantalla)arbol.getDatos()).getTabInicial());
			pantalla.getAcciones().clear();
			pantalla.getAcciones().addAll(((DatosPantalla)arbol.getDatos()).getAcciones());
			pantalla.getEstados().clear();
			pantalla.getEstados().addAll(((DatosPantalla)arbol.getDatos()).getEstados());
			pantalla.setPantallaPadre(((DatosPantalla)arbol.getDatos()).getPantallaPadre());
			pantalla.setCamposAsociados(((DatosPantalla)arbol.getDatos()).getCamposAsociados());
			contenedorDeElementos.getObservable().setObservableChanged();
			contenedorDeElementos.getObservable().notifyObservers(pantalla);
			
			// The tab must be made current before its children load, because cargarHijos and
			// cargarGrid add elements to the current tab. Children that are not tabs are only
			// logged.
			for (int m = 0; m < arbol.getListaHijos().size(); m++) {
				Nodo tab = (Nodo)arbol.getListaHijos().get(m);
				
				if (tab.getDatos().getTipoNodo() == TipoNodo.Tab) {
					contenedorDeElementos.addTab(tab);
					contenedorDeElementos.cambiarTab(tab.getDatos().getId());
					cargarHijos(tab);
					
				} else {
					ConectorWidgets.sendLog("Tab no valida");
				}
			}
			
			if (pantalla != null) {
				contenedorDeElementos.getObservable().setObservableChanged();
				contenedorDeElementos.getObservable().notifyObservers(pantalla);
				dibujoDePantalla.redrawCanvas();
			}
			
		} else {
			ConectorWidgets.sendLog("El arbol no existe o su estructura no es correcta");
		}
	}
	
	/**
	 * Metodo encargado de cargar los hijos de cada nodo del arbol.
	 * @param tab
	 */
	private void cargarHijos(Nodo tab) {
		ArrayList<Nodo> listaNodos = new ArrayList<Nodo>();
		Iterator<INodo> iterador = tab.getHijos().values().iterator();
		
		while (iterador.hasNext()) {
			listaNodos.add((Nodo)iterador.next());
		}
		
		Collections.sort(listaNodos, new ComparadorNodosPorTipoYNombre());
		
		for (int i = 0; i < listaNodos.size(); i++) {
			Nodo campo = listaNodos.get(i);
			
			switch (campo.getDatos().getTipoNodo()) {
				case Label:
					contenedorDeElementos.addElementEtiqueta(campo);
					break;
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
				case Grid:
					cargarGrid(campo);
					break;
				case Canvas:
					contenedorDeElementos.addElementCanvas(campo);
					break;
				case Agrupacion:
					contenedorDeElementos.addElementAgrupacion(campo);
					break;
				default:
					ConectorWidgets.sendLog("Hijo de tipo no identificado: " + campo.getDatos().getTipoNodo());
					break;
			}
		}
	}
	
	/**
	 * Metodo encargado de cargar un grid desde el nodo. Si el nodo viene definido con los hijos
	 * correspondientes los cargamos.
	 * @param grid
	 */
	private void cargarGrid(Nodo grid) {
		ArrayList<DatosCampo> listaColumnas = new ArrayList<DatosCampo>();
		contenedorDeElementos.addGrid(grid);
		EditorGridArea areaGrid = (EditorGridArea)contenedorDeElementos.getTabActual().findAreaByName(grid.getDatos().getNombre());
		HashMap<Integer, String> mapaOrdenes = new HashMap<Integer, String>();
		
		if (areaGrid != null) {
			Iterator<INodo> iterador = grid.getHijos().values().iterator();
			
			while(iterador.hasNext()){
				Nodo campo = (Nodo)iterador.next();
				
				switch (campo.getDatos().getTipoNodo()) {
					case Scroll:
						if (((DatosCampo)campo.getDatos()).getTipoDato() == 30) {
							contenedorDeElementos.addGridCombo(campo, areaGrid);
							
						} else {
							contenedorDeElementos.addGridColumn(campo, areaGrid);
						}
						
						listaColumnas.add(((DatosCampo)campo.getDatos()));
						break;
						
					default:
						break;
				}
			}
			
			// Ordenamos la lista.
			Collections.sort(listaColumnas, new ComparadorDatosPorColumnas());
			
			// Obtenemos las columnas y las ordenamos: nombre y orden.
			for (int i = 0; i < listaColumnas.size(); i++) {
				mapaOrdenes.put(i, listaColumnas.get(i).getNombre());
			}
			
			areaGrid.ordenarColumnas(mapaOrdenes);
			areaGrid.ajustarColumnas();
			dibujoDePantalla.redrawCanvas();
		}
	}
	
	/**
	 * Limpia los componentes dibujados en el viewer.
	 */
	private void limpiar() {
		contenedorDeElementos.limpiar();
		pantalla.setName("Pantalla");
		pantalla.setRuta("");
		pantalla.getAcciones().clear();
		pantalla.getEstados().clear();
		contenedorDeElementos.getObservable().setObservableChanged();
		contenedorDeElementos.getObservable().notifyObservers(pantalla);
	}
	
	private void cerrar() {
		shell.dispose();
	}
	
	/**
	 * Metodo encargado de realizar la traduccion automatica de las frases.
	 */
	private void traduccionAutomatica() {
		LogDatisa.getLoggerAplicacion().info("Proceso de traduccion automatico");
		// Lanzamos el proceso de traduccion automatica sobre todas las frases
		for (TableItem item : tabla.getItems()) {
			if (item.getData(S_FRASE) != null) {
				Frase frase = (Frase)item.getData(S_FRASE);
				
				LogDatisa.getLoggerAplicacion().info("Procesando frase: " + frase.getFraseOri());
				
				if (frase.getTraduccion() == null) {
					// Obtenemos una traduccion sugerida desde el idioma 001
					String traduccionExterna = GestorWSTraducciones.getInstance().traduccionExterna(item.getText(I_COLUMNA_ORIGINAL), "001", mapaIdiomas.get(comboIdiomas.getText()));
					
					if (traduccionExterna != null) {
						item.setData(S_TRADUCCION, traduccionExterna);
						
					} else {
						item.setData(S_TRADUCCION, "");
					}
					
					LogDatisa.getLoggerAplicacion().info("   Traduccion: " + traduccionExterna);
					// A suggestion is not saved when it is null or empty, or when it contains '*'
					// while the original does not. For example, "hola" translated as "*hi" is
					// skipped.
					if (traduccionExterna == null || traduccionExterna.equals("") 
							|| (traduccionExterna.contains("*") && !item.getText(I_COLUMNA_ORIGINAL).contains("*"))) {
						// No se añade en los siguientes casos: la traduccion no existia, 
						// la traduccion esta vacia o en el caso de que el texto a traducir no contenga el caracter '*' pero si lo
						// contenga la traducción
					} else {
						// Unlike the "Usar" button, this path lower-cases only the original and
						// keeps the suggestion's case. The row and its Frase are updated only when
						// the service returns a Traduccion; otherwise the service's error is
						// logged.
						Traduccion traduccion = GestorWSTraducciones.getInstance().agregarTraduccion(frase.getFraseOri().toLowerCase().trim(), traduccionExterna.trim(), "001", mapaIdiomas.get(comboIdiomas.getText()), "0");
					
						if (traduccion != null) {
							LogDatisa.getLoggerAplicacion().info("    OK");
							item.setText(I_COLUMNA_TRADUCCION, traduccionExterna);
							
							frase.setTraduccion(traduccion);
						} else {
							LogDatisa.getLoggerAplicacion().info("   ERROR: " + GestorWSTraducciones.getInstance().getError());
						}
					}
				}
			} else {
				LogDatisa.getLoggerAplicacion().info("SIN FRASE: " + item.getText(0));
			}
		}
		
		LogDatisa.getLoggerAplicacion().info("REORDENANDO");
		
		// Reordenamos la tabla
		TableItem[] items = tabla.getItems();
		Collator collator = Collator.getInstance(Locale.getDefault());
		
		for (int i = 1; i < items.length; i++) {
			String traduccion1 = items[i].getText(1);
			String original1 = items[i].getText(0);
			
			for (int j = 0; j < i; j++) {
				String traduccion2 = items[j].getText(1);
				String original2 = items[j].getText(0);
				
				if ((!traduccion1.equals("") && collator.compare(original1, original2) < 0) || collator.compare(traduccion1, traduccion2) < 0) {
					// SWT table rows cannot be moved, so the text and both data keys are copied,
					// the old row is disposed and a new row is created at j. Any other data on the
					// row is lost.
					String[] values = {items[i].getText(0), items[i].getText(1)};
					Object dataFrase		= items[i].getData(S_FRASE);
					Object dataTraduccion	= items[i].getData(S_TRADUCCION);
					
					// Eliminamos el elemento.
					items[i].dispose();
					
					// Añadimos un item nuevo en la posicion correspondiente.
					TableItem item = new TableItem(tabla, SWT.NONE, j);
					item.setData(S_FRASE, dataFrase);
					item.setData(S_TRADUCCION, dataTraduccion);
					item.setText(values);
					
					// The array is reloaded because inserting at j shifts the rows between j and
					// i. Rows after i keep their positions, so the outer loop can carry on.
					items = tabla.getItems();
					
					break;
				}
			}
		}
		
		LogDatisa.getLoggerAplicacion().info("FIN DE REORDENACION");
	}
}
