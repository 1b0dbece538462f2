package es.altenor.widgets.generador.componentes;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.EditorTreeToolActions;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.generador.estructuras.OpcionCombo;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Clase para el control de Combos, permite su modificacion y creacion
 */
public class GestorCombos extends Composite {

	/** Shell padre del componente */
	private Shell shell;

	/** Widgets de la interfaz */

	/** Panel de opciones */
	private EditorOptions opciones = null;

	/** Variable para controlar si se ha producido alguna modificacion */
	private boolean hayCambios = false;

	/** Texto para el campo de ruta */
	private Text ruta = null;

	/** Texto con el id del combo */
	private Text idCombo = null;

	/** Tabla con el Combo actual */
	private Table comboActual = null;

	/** Arbol con los combos relacionados */
	private Tree combosRelacionados = null;

	/** Columna de la Tabla con el Combo actual */
	private TableColumn columnaActual = null;

	/** Columna de la Tabla con la posicion del combo actual */
	private TableColumn idColumnaActual = null;

	/** Columna del arbol con los combos relacionados */
	private TreeColumn columnaRelacionados = null;

	/** Barra de herramientas del Combo actual */
	private ToolBarGenerica toolBarActual = null;

	/** Barra de herramientas de los combos relacionados */
	private ToolBarGenerica toolBarRelacionados = null;

	/** Boton para agregar un nuevo combo */
	private Button agregar = null;

	/** Boton para editar un combo existente */
	private Button editar = null;

	/** Boton para seleccionar el fichero dmf */
	private Button archivoDMF = null;

	/** Variable para controlar el redimensionamiento inicial de las columnas */
	private boolean resizable = true;

	/** Imagen para los combos */
	private Image imagenCombo = null;

	/** Imagen para los elementos de un combo */
	private Image imagenElemento = null;

	/** Lista de imagenes de los botones de la interfaz */
	private ArrayList<Image> imagenes = null;

	/** Editor de texto para los elementos del Combo actual */
	private TableEditor editorElemento = null;

	/** Hashmap para guardar los combos cargados del documento */
	private LinkedHashMap<String, ArrayList<OpcionCombo>> mapaCombos = null;

	/** Hashmap con los indices generados a partir de la ruta */
	private HashMap<String, File> mapaIndices = null;

	/** Lista para guardar los elementos a eliminar del documento */
	private HashSet<String> combosEliminar = null;

	/** Lista para guardar los elementos a modificar en el documento */
	private HashSet<String> combosUpdate = null;

	/** Lista de spinners */
	private ArrayList<Spinner> spinners = null;

	/** Variable para indicar si se debe realizar la busqueda contextual de combos */
	private boolean busquedaActiva = true;

	/** Cadena para guardar el nombre del fichero al que se va a enviar el combo seleccionado */
	private String fichero = null;

	/** Cadena para guardar el id del combo seleccionado */
	private String referencia = null;

	/** valor del Id para el texto */
	private static final int COLUMNA_TEXTO = 0;

	/** valor del Id para el numero */
	private static final int COLUMNA_ID = 1;

	/** Palabra clave para guardar el editor en el propertyData */
	private static final String EDITOR = "editor";

	/** Clave de la tecla de acceso rápido de la opción en su fila, para no perderla al guardar. */
	private static final String LETRA = "letra";

	/**
	 * Constructor de la clase GestorCombos
	 * @param parent Shell padre
	 * @param style Estilo SWT
	 */
	public GestorCombos(Shell parent, int style) {
		super(parent, style);
		shell = parent;
		// The shell gets a FillLayout so this composite fills it.
		shell.setLayout(new FillLayout());
		this.setLayout(new GridLayout(1, false));
		// Se inicializan las estructuras de informacion de la clase
		imagenes = new ArrayList<Image>();
		spinners = new ArrayList<Spinner>();
		combosEliminar = new HashSet<String>();
		combosUpdate = new HashSet<String>();
		mapaIndices = new HashMap<String, File>();
		// Se carga la imagen para los combos
		imagenCombo = new Image(null, ResourceManager.getImage("combo.png"));
		imagenes.add(imagenCombo);
		// Se carga la imagen para los elementos
		imagenElemento = new Image(null, ResourceManager.getImage("box.png"));
		imagenes.add(imagenElemento);
		// Se crea la estructura para guardar la informacion
		mapaCombos = new LinkedHashMap<String, ArrayList<OpcionCombo>>();
		// Se muestran los elementos
		crearToolbar();
		crearComponentes();
		// Se procesa el boton de cerrar la interfaz
		shell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// The shell is disposed by cerrar only when the user confirms.
				e.doit = false;
				cerrar();
			}
		});
		// Se procesa el evento dispose del shell
		shell.addListener(SWT.Dispose, new Listener() {
			// Frees toolbars and images whatever path disposed the shell.
			public void handleEvent(Event e) {
				widgetDispose();
			}
		});
	}

	/**
	 * Metodo main de prueba
	 * @param args Argumentos pasados al programa
	 */
	public static void main(String args[]) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		FillLayout fillLayout = new FillLayout();
		shell.setLayout(fillLayout);
		shell.setSize(600, 550);
		shell.setText("Prueba");
		new GestorCombos(shell, SWT.NONE);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
	}

	/**
	 * Metodo para crear los componentes graficos de la interfaz
	 */
	private void crearComponentes() {
		// Grupo general
		Group grupoGeneral = new Group(this, SWT.NONE);
		grupoGeneral.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grupoGeneral.setLayout(new GridLayout(3, false));
		// Canvas para los elementos de ruta
		Canvas grupoRutas = new Canvas(grupoGeneral, SWT.NONE);
		grupoRutas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		grupoRutas.setLayout(new GridLayout(3, false));
		// Etiqueta para la ruta
		Label labelRuta = new Label(grupoRutas, SWT.NONE);
		labelRuta.setText(ResourceManager.getText("GestorCombos", "labelRuta"));
		labelRuta.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Texto para la ruta
		ruta = new Text(grupoRutas, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		ruta.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Boton para añadir el dmf de opciones
		archivoDMF = new Button(grupoRutas, SWT.PUSH);
		archivoDMF.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		archivoDMF.setToolTipText(ResourceManager.getText("GestorCombos", "botonSeleccionar"));
		Image imagen = new Image(null, ResourceManager.getImage("import.png"));
		imagenes.add(imagen);
		archivoDMF.setImage(imagen);
		archivoDMF.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String[] filtro = {"*.dmf"};
				String fichero = FuncionesGenericas.openFileDialog(shell, SWT.OPEN, null, filtro, null, null)[0];
				if (fichero != null) {
					ruta.setText(fichero);
					cargarRuta();
				}
			}
		});
		// Etiqueta para el id del combo
		Label labelId = new Label(grupoRutas, SWT.NONE);
		labelId.setText(ResourceManager.getText("GestorCombos", "labelId"));
		labelId.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Texto para el id del combo
		idCombo = new Text(grupoRutas, SWT.BORDER | SWT.SINGLE);
		idCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Canvas para el combo actual
		Canvas grupoActual = new Canvas(grupoGeneral, SWT.NONE);
		grupoActual.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grupoActual.setLayout(new GridLayout(1, false));
		// Tabla con el Combo actual
		comboActual = new Table(grupoActual, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		comboActual.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		comboActual.setLinesVisible(true);
		comboActual.setHeaderVisible(true);
		comboActual.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (resizable) {
					int anchoTotal = comboActual.getClientArea().width;
					// Columns split the client width in halves on the first Resize only, so the
					// value column fits a spinner showing -10000; with a width of 499, 249 each.
					columnaActual.setWidth(anchoTotal / 2);
					idColumnaActual.setWidth(anchoTotal / 2);
					// Cleared so later resizes keep whatever widths the user set.
					resizable = false;
				}
			}
		});
		comboActual.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final TableItem item = (TableItem) e.item;
				if (item == null) return;
				final Text newEditor = new Text(comboActual, SWT.NONE);
				// The row is stored on the editor so the focus-lost handler knows which row to
				// update.
				newEditor.setData("item", item);
				newEditor.setText(item.getText(0));
				newEditor.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent fe) {
					}
					public void focusLost(FocusEvent fe) {
						editTableItem(fe);
					}
				});
				newEditor.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent event) {
						switch (event.keyCode) {
							case SWT.CR:
							case SWT.KEYPAD_CR:
								Text text = (Text) event.getSource();
								// Moving focus to the table makes the editor lose focus, which
								// commits the text through editTableItem.
								if (text.getParent() != null) text.getParent().forceFocus();
								break;
						}
					}
				});
				newEditor.selectAll();
				newEditor.setFocus();
				// Only column 0 is edited as text; column 1 holds the spinner.
				editorElemento.setEditor(newEditor, item, 0);
			}
		});
		// Columnas del combo actual
		columnaActual = new TableColumn(comboActual, SWT.NONE);
		columnaActual.setText(ResourceManager.getText("GestorCombos", "labelActual"));
		columnaActual.setAlignment(SWT.CENTER);
		idColumnaActual = new TableColumn(comboActual, SWT.NONE);
		idColumnaActual.setText(ResourceManager.getText("GestorCombos", "idActual"));
		idColumnaActual.setAlignment(SWT.CENTER);
		// ToolBar del Combo actual
		toolBarActual = new ToolBarGenerica(grupoActual, SWT.FLAT);
		toolBarActual.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Editor de elemento del combo actual
		editorElemento = new TableEditor(comboActual);
		editorElemento.horizontalAlignment = SWT.LEFT;
		editorElemento.grabHorizontal = true;
		// Canvas para los botones de agregar y editar
		Canvas grupoAcciones = new Canvas(grupoGeneral, SWT.CHECK);
		grupoAcciones.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true, 1, 1));
		grupoAcciones.setLayout(new GridLayout(1, false));
		// Boton agregar
		agregar = new Button(grupoAcciones, SWT.PUSH);
		agregar.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false, true, 1, 1));
		agregar.setToolTipText(ResourceManager.getText("GestorCombos", "botonAgregar"));
		agregar.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				agregarCombo();
			}
		});
		imagen = new Image(null, ResourceManager.getImage("arrow_right_blue.png"));
		imagenes.add(imagen);
		agregar.setImage(imagen);
		// Boton editar
		editar = new Button(grupoAcciones, SWT.PUSH);
		editar.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, true, 1, 1));
		editar.setToolTipText(ResourceManager.getText("GestorCombos", "botonEditar"));
		editar.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				editarCombo();
			}
		});
		imagen = new Image(null, ResourceManager.getImage("arrow_left_blue.png"));
		imagenes.add(imagen);
		editar.setImage(imagen);
		// Canvas para combos relacionados
		Canvas grupoRelacionados = new Canvas(grupoGeneral, SWT.NONE);
		grupoRelacionados.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grupoRelacionados.setLayout(new GridLayout(1, false));
		// Lista de elementos
		combosRelacionados = new Tree(grupoRelacionados, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		combosRelacionados.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		combosRelacionados.setHeaderVisible(true);
		combosRelacionados.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// The tree has a single column spanning the whole client width.
				columnaRelacionados.setWidth(combosRelacionados.getClientArea().width);
			}
		});
		combosRelacionados.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TreeItem item = (TreeItem) e.item;
				// Children are added only when the row has none, so selecting it again does not
				// duplicate its options; option rows hold a String, which desplegarCombo ignores.
				if (item.getItemCount() == 0) desplegarCombo((TreeItem) e.item);
			}
		});
		// Columna del arbol de combos relacionados
		columnaRelacionados = new TreeColumn(combosRelacionados, SWT.CENTER);
		columnaRelacionados.setWidth(combosRelacionados.getClientArea().width);
		columnaRelacionados.setText(ResourceManager.getText("GestorCombos", "labelRelacionados"));
		// ToolBar de los combos relacionados
		toolBarRelacionados = new ToolBarGenerica(grupoRelacionados, SWT.FLAT);
		toolBarRelacionados.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Se agregan los botones de las ToolBar
		inicializarToolBars();
	}

	/**
	 * Metodo para destruir el contenido de los widgets
	 */
	private void widgetDispose() {
		// Se procesa la destruccion del ToolBar de combo actual
		if (toolBarActual != null) toolBarActual.dispose();
		// Se procesa la destruccion del ToolBar de combos relacionados
		if (toolBarRelacionados != null) toolBarRelacionados.dispose();
		// These images were created by this class and are freed here.
		for (Image imagen : imagenes) {
			imagen.dispose();
		}
	}

	/**
	 * Metodo para cerrar la interfaz
	 */
	private void cerrar() {
		// Se obtiene la respuesta del usuario en caso de que existan cambios pendientes
		int respuesta = SWT.YES;
		if (hayCambios) {
			respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "GestorCombos", "titleCambiosSinGuardar", "msgCambiosSinGuardar",
					SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		}
		// Se procesa la respuesta del usuario en caso de existir cambios pendientes
		if (respuesta == SWT.YES) {
			// Resources are freed before the shell is disposed.
			widgetDispose();
			shell.dispose();
		}
	}

	/**
	 * Metodo para crear el ToolBar de opciones
	 */
	private void crearToolbar() {
		// Se añade el panel de opciones
		GridData opcionesLayoutStyle = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1);
		opciones = new EditorOptions(this, 0);
		opciones.setLayoutData(opcionesLayoutStyle);
		Image image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		String toolTip = ResourceManager.getText("GestorCombos", "botonDescartar");
		EditorOptionsActions action = EditorOptionsActions.Exit;
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				int respuesta = SWT.YES;
				if (hayCambios) {
					respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "GestorCombos", "titleCambiosSinGuardar", "msgCambiosSinGuardar",
							SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				}
				if (respuesta == SWT.YES) {
					widgetDispose();
					shell.dispose();
				}
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);
		image = new Image(null, ResourceManager.getImage("validar_32.png"));
		toolTip = ResourceManager.getText("GestorCombos", "botonAplicar");
		action = EditorOptionsActions.Save;
		listener = new Listener() {
			public void handleEvent(Event event) {
				validar();
				FuncionesAvisos.mostrarAvisoPredefinido(shell, "GestorCombos", "titleValidacion", "msgValidacion");
				// After saving, the current combo is cleared and the tree rebuilt from the map.
				borrarComboActual();
				cargarCombos();
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);
		// Se crea el boton de añadir al widget
		image = new Image(null, ResourceManager.getImage("validar_32.png"));
		toolTip = ResourceManager.getText("GestorCombos", "botonAplicar");
		action = EditorOptionsActions.Load;
		listener = new Listener() {
			public void handleEvent(Event event) {
				int respuesta = SWT.YES;
				if (hayCambios) {
					respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "GestorCombos", "titleCambiosSinGuardar", "msgCambiosSinGuardar",
							SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				}
				if (respuesta == SWT.YES) {
					if (combosRelacionados.getSelectionCount() == 1) {
						// Only the file name is kept, not its directory.
						fichero = new File(ruta.getText()).getName();
						// The selected row may be a combo or one of its expanded options; either
						// way its text becomes the reference.
						referencia = combosRelacionados.getSelection()[0].getText();
					} else FuncionesAvisos.mostrarAvisoPredefinido(shell, "GestorCombos", "titleSinSeleccion", "msgSinSeleccion");
				}
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);
	}

	/**
	 * Metodo para cargar un archivo dmf con combos definidos
	 */
	private void cargarRuta() {
		// Se comprueba que se haya indicado una ruta
		if (!ruta.getText().equals("")) {
			File fichero = new File(ruta.getText());
			if (fichero.exists()) {
				// Se comprueba que sea un DMF valido
				if (GestorDMF.isDMF(fichero.getAbsolutePath())) {
					// Se borran los combos que pueda contener el mapa
					mapaCombos.clear();
					// Se cargan los combos del DMF
					GestorDMF gestor = GestorDMF.getGestorDMF();
					gestor.iniciarLectura(fichero.getAbsolutePath());
					// Se recorren la lista de documentos
					for (String documento : gestor.getDocumentos()) {
						// Se ignoran los documentos que empiezan por '*'
						if (!documento.startsWith("*")) {
							try {
								ArrayList<OpcionCombo> listaOpciones = FuncionesXML.cargarOpcionesCombo(FuncionesXML.cargarTextoXML(gestor
										.leerDocumento(documento)).getFirstChild());
								// Documents with no options are left out of the map.
								if (listaOpciones != null && listaOpciones.size() > 0) mapaCombos.put(documento, listaOpciones);
							} catch (Exception e) {
								// A document that fails to parse is reported by name and skipped;
								// loading of the rest continues.
								FuncionesAvisos.mostrarAviso(shell, ResourceManager.getText("GestorCombos", "titleErrorCargaCombo"), ResourceManager.getText(
										"GestorCombos", "msgErrorCargaCombo")
										+ " " + documento);
							}
						}
					}
					// Reading is closed once for the whole loop, also after documents that failed.
					gestor.finalizarActividad();
					// Se cargan los combos en el widget
					cargarCombos();
					// Se indexa el fichero dmf
					indexarFichero(fichero);
				} else {
					// Se muestra el aviso
					FuncionesAvisos.mostrarAvisoPredefinido(shell, "GestorCombos", "titleRutaNoDMF", "msgRutaNoDMF");
					// The rejected path is cleared so it is not kept as the current file.
					ruta.setText("");
				}
			} else {
				// Se muestra el aviso
				FuncionesAvisos.mostrarAvisoPredefinido(shell, "GestorCombos", "titleRutaNoExiste", "msgRutaNoExiste");
				ruta.setText("");
			}
		} else {
			// Se muestra el aviso
			FuncionesAvisos.mostrarAvisoPredefinido(shell, "GestorCombos", "titleSinRuta", "msgSinRuta");
			ruta.setText("");
		}
	}

	/**
	 * Metodo para cargar el arbol de combos disponibles
	 */
	private void cargarCombos() {
		combosRelacionados.removeAll();
		Iterator<String> iterador = null;
		// Se comprueba si hace falta realizar una busqueda de combos a partir de la seleccion actual
		if (mapaIndices.containsKey(ruta.getText()) && busquedaActiva && comboActual.getItemCount() > 0) {
			String texto = "";
			for (int i = 0; i < comboActual.getItemCount(); i++) {
				// Element texts are joined with a trailing space each, e.g. "Rojo" and "Verde"
				// give "Rojo Verde ".
				texto += comboActual.getItem(i).getText() + " ";
			}
			ArrayList<String> lista = IndexadorCombos.buscarCombos(mapaIndices.get(ruta.getText()), "opciones", texto);
			iterador = lista.iterator();
		} else {
			iterador = mapaCombos.keySet().iterator();
		}
		// Se cargan los combos en el arbol
		while (iterador.hasNext()) {
			String id = iterador.next();
			TreeItem item = new TreeItem(combosRelacionados, SWT.NONE);
			item.setImage(imagenCombo);
			item.setText(id);
			// An id returned by the index that is no longer in the map gets null data;
			// desplegarCombo skips such rows through its null check.
			item.setData(mapaCombos.get(id));
		}
	}

	/**
	 * Metodo para añadir los botones de las ToolBar
	 */
	private void inicializarToolBars() {
		// Se añade un boton para el ToolBar actual
		Image image = new Image(null, ResourceManager.getImage("box_add.png"));
		String toolTip = ResourceManager.getText("GestorCombos", "agregarElemento");
		EditorTreeToolActions action = EditorTreeToolActions.AddElement;
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				addElemento();
			}
		};
		toolBarActual.addToolBarItem(image, toolTip, action, listener);
		image = new Image(null, ResourceManager.getImage("garbage.png"));
		toolTip = ResourceManager.getText("GestorCombos", "eliminarElemento");
		action = EditorTreeToolActions.DelElement;
		listener = new Listener() {
			public void handleEvent(Event event) {
				deleteElemento();
			}
		};
		toolBarActual.addToolBarItem(image, toolTip, action, listener);
		image = new Image(null, ResourceManager.getImage("arrow_down_blue.png"));
		toolTip = ResourceManager.getText("GestorCombos", "bajarElemento");
		action = EditorTreeToolActions.DownElement;
		listener = new Listener() {
			public void handleEvent(Event event) {
				bajarElemento();
			}
		};
		toolBarActual.addToolBarItem(image, toolTip, action, listener);
		image = new Image(null, ResourceManager.getImage("arrow_up_blue.png"));
		toolTip = ResourceManager.getText("GestorCombos", "subirElemento");
		action = EditorTreeToolActions.UpElement;
		listener = new Listener() {
			public void handleEvent(Event event) {
				subirElemento();
			}
		};
		toolBarActual.addToolBarItem(image, toolTip, action, listener);
		// Se añaden los botones para el ToolBar de relacionados
		image = new Image(null, ResourceManager.getImage("garbage.png"));
		toolTip = ResourceManager.getText("GestorCombos", "eliminarElemento");
		action = EditorTreeToolActions.DelElement;
		listener = new Listener() {
			public void handleEvent(Event event) {
				deleteCombo();
			}
		};
		toolBarRelacionados.addToolBarItem(image, toolTip, action, listener);
	}

	/*
	 * Metodos para procesar la accion de las botones de la ToolBar
	 */

	/**
	 * Metodo para agregar un elemento nuevo al combo actual
	 */
	private void addElemento() {
		// Se añade un item al listado
		TableItem item = new TableItem(comboActual, SWT.NONE);
		item.setText(0, "Nuevo Elemento");
		// Se añade el spinner
		TableEditor editorSpinner = new TableEditor(comboActual);
		editorSpinner.grabHorizontal = true;
		editorSpinner.grabVertical = true;
		// Spinners allow only values from -10000 to 0.
		Spinner spinner = new Spinner(comboActual, SWT.RIGHT_TO_LEFT);
		spinner.setMaximum(0);
		spinner.setMinimum(-10000);
		// New elements start with value 0.
		spinner.setSelection(0);
		editorSpinner.setEditor(spinner, item, 1);
		// Stored on the row so delete and move actions can find the spinner.
		item.setData(EDITOR, editorSpinner);
		// Se guarda el spinner en la lista para poder eliminarlo del widget posteriormente
		spinners.add(spinner);
		// Se actualiza el contexto de busqueda de los combos
		if (busquedaActiva) cargarCombos();
	}

	/**
	 * Metodo para eliminar un elemento del combo actual
	 */
	private void deleteElemento() {
		// Se procesa la seleccion del elemento del combo actual
		if (comboActual.getSelectionCount() == 1) {
			// Se borra el editor, si esta activo
			if (editorElemento.getEditor() != null) {
				// Any open text editor is closed before the row is removed.
				editorElemento.getEditor().dispose();
			}
			// Se eliminan los posibles editores que pueda tener el TableItem
			TableItem item = comboActual.getItem(comboActual.getSelectionIndex());
			TableEditor editor = (TableEditor) item.getData(EDITOR);
			if (editor != null) {
				// The spinner is a child of the table, not of the row, so it must be disposed
				// explicitly or it stays drawn after the row is removed.
				if (editor.getEditor() != null) editor.getEditor().dispose();
				editor.dispose();
			}
			comboActual.remove(comboActual.getSelectionIndex());
		}
	}

	/**
	 * Metodo para subir un elemento una posicion
	 */
	private void subirElemento() {
		// Se procesa la seleccion del elemento del combo actual
		if (comboActual.getSelectionCount() == 1) {
			// Se borra el editor, si esta activo
			if (editorElemento.getEditor() != null) {
				editorElemento.getEditor().dispose();
			}
			// Se mueve el elemento de la posicion anterior
			if (comboActual.getSelectionIndex() > 0) {
				// Se obtiene el valor del elemento seleccionado
				int seleccion = comboActual.getSelectionIndex();
				String textoSeleccionado = comboActual.getItem(seleccion).getText(COLUMNA_TEXTO);
				// Every row has a spinner editor under EDITOR, because addElemento and editarCombo
				// always set one; a row without it would fail this cast.
				int idSeleccionado = ((Spinner) ((TableEditor) comboActual.getItem(seleccion).getData(EDITOR)).getEditor()).getSelection();
				// Se obtiene el valor del elemento anterior
				String textoAnterior = comboActual.getItem(seleccion - 1).getText(COLUMNA_TEXTO);
				int idAnterior = ((Spinner) ((TableEditor) comboActual.getItem(seleccion - 1).getData(EDITOR)).getEditor()).getSelection();
				// Se modifica el elemento de abajo al que estaba arriba
				comboActual.getItem(seleccion).setText(COLUMNA_TEXTO, textoAnterior);
				((Spinner) ((TableEditor) comboActual.getItem(seleccion).getData(EDITOR)).getEditor()).setSelection(idAnterior);
				// Se modifica el elemento de arriba al que estaba abajo
				comboActual.getItem(seleccion - 1).setText(COLUMNA_TEXTO, textoSeleccionado);
				((Spinner) ((TableEditor) comboActual.getItem(seleccion - 1).getData(EDITOR)).getEditor()).setSelection(idSeleccionado);
				// Se actualiza la seleccion de la tabla
				comboActual.setSelection(seleccion - 1);
			}
		}
	}

	/**
	 * Metodo para bajar un elemento una posicion
	 */
	private void bajarElemento() {
		// Se procesa la seleccion del elemento del combo actual
		if (comboActual.getSelectionCount() == 1) {
			// Se borra el editor, si esta activo
			if (editorElemento.getEditor() != null) {
				editorElemento.getEditor().dispose();
			}
			// Se mueve el elemento de la posicion inferior
			if (comboActual.getSelectionIndex() < comboActual.getItemCount() - 1) {
				// Se obtiene el valor del elemento seleccionado
				int seleccion = comboActual.getSelectionIndex();
				String textoSeleccionado = comboActual.getItem(seleccion).getText(COLUMNA_TEXTO);
				int idSeleccionado = ((Spinner) ((TableEditor) comboActual.getItem(seleccion).getData(EDITOR)).getEditor()).getSelection();
				// Se obtiene el valor del elemento siguiente
				String textoSuperior = comboActual.getItem(seleccion + 1).getText(COLUMNA_TEXTO);
				int idSuperior = ((Spinner) ((TableEditor) comboActual.getItem(seleccion + 1).getData(EDITOR)).getEditor()).getSelection();
				// Se modifica el elemento de arriba al que estaba abajo
				comboActual.getItem(seleccion).setText(COLUMNA_TEXTO, textoSuperior);
				((Spinner) ((TableEditor) comboActual.getItem(seleccion).getData(EDITOR)).getEditor()).setSelection(idSuperior);
				// Se modifica el elemento de abajo al que estaba arriba
				comboActual.getItem(seleccion + 1).setText(COLUMNA_TEXTO, textoSeleccionado);
				((Spinner) ((TableEditor) comboActual.getItem(seleccion + 1).getData(EDITOR)).getEditor()).setSelection(idSeleccionado);
				// Se actualiza la seleccion de la tabla
				comboActual.setSelection(seleccion + 1);
			}
		}
	}

	/**
	 * Metodo para modificar el texto del elemento
	 * @param fe Evento al perder el focus
	 */
	public void editTableItem(FocusEvent fe) {
		Text text = (Text) fe.getSource();
		TableItem item = (TableItem) text.getData("item");
		// The row may have been removed while the editor was open, so its text is written back
		// only if it still exists.
		if (item != null && !item.isDisposed()) {
			item.setText(COLUMNA_TEXTO, text.getText());
		}
		// The editor is discarded after every edit; a new one is created on the next selection.
		text.dispose();
		// Se actualiza la lista
		cargarCombos();
	}

	/*
	 * Metodos para procesar las acciones de los botones
	 */

	/**
	 * Metodo para añadir el combo a la interfaz
	 */
	private void agregarCombo() {
		boolean continuar = true;
		// Se crea la lista de opciones
		ArrayList<OpcionCombo> listaOpciones = new ArrayList<OpcionCombo>();
		// Se comprueba que se dispongan de elementos
		if (comboActual.getItemCount() == 0) continuar = false;
		// Se crea el mapa para verificar que no hay valores repetidos
		HashSet<String> textos = new HashSet<String>();
		// Se procesa cada uno de los elementos
		if (continuar) {
			for (int i = 0; i < comboActual.getItemCount(); i++) {
				TableItem item = comboActual.getItem(i);
				// Se comprueba que se haya introducido un texto
				if (item.getText(0).equals("")) {
					// Se muestra el aviso
					FuncionesAvisos.mostrarAvisoPredefinido(shell, "GestorCombos", "titleOpcionVacia", "msgOpcionVacia");
					// Se marca la accion como NO ejecutada
					continuar = false;
					break;
				}
				// Se comprueba que no se repita el valor
				if (textos.contains(item.getText(0))) {
					// Se muestra el aviso
					FuncionesAvisos.mostrarAvisoPredefinido(shell, "GestorCombos", "titleOpcionRepetida", "msgOpcionRepetida");
					// Se marca la accion como NO ejecutada
					continuar = false;
					break;
				}
				textos.add(item.getText(0));
				// The option value is the spinner selection as text, e.g. -3 becomes "-3".
				OpcionCombo opcion = new OpcionCombo(item.getText(0), 0, Objects.toString(item.getData(LETRA), ""),
						String.valueOf(((Spinner) ((TableEditor) item.getData(EDITOR)).getEditor()).getSelection()));
				listaOpciones.add(opcion);
			}
		}
		if (continuar) {
			// Se comprueba el id del combo
			if (idCombo.getText().equals("")) {
				// Se muestra el aviso
				FuncionesAvisos.mostrarAvisoPredefinido(shell, "GestorCombos", "titleSinIdCombo", "msgSinIdCombo");
				// Se marca la accion como NO ejecutada
				continuar = false;
			} else if (mapaCombos.containsKey(idCombo.getText())) {
				// Se pregunta por el reemplazo del combo
				int respuesta = SWT.NO;
				respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "GestorCombos", "titleComboYaExistente", "msgComboYaExistente",
						SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				// Se actualiza el combo
				if (respuesta == SWT.YES) {
					combosUpdate.add(idCombo.getText());
				} else continuar = false;
			} else if (combosEliminar.contains(idCombo.getText())) {
				// Se pregunta por el reemplazo del combo
				int respuesta = SWT.NO;
				respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "GestorCombos", "titleComboEnEliminados", "msgComboEnEliminados",
						SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				// Se actualiza el combo
				if (respuesta == SWT.YES) {
					combosEliminar.remove(idCombo.getText());
				}
			}
		}
		// Se comprueba que se haya establecido un archivo
		if (continuar && ruta.getText().equals("")) {
			continuar = false;
			// Se pregunta por la creacion de un archivo nuevo
			int respuesta = SWT.NO;
			respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "GestorCombos", "titleSinArchivo", "msgSinArchivo",
					SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			// Se crea el archivo
			if (respuesta == SWT.YES) {
				// Se obtiene el nombre
				String[] filtro = {"*.dmf"};
				String fichero = FuncionesGenericas.openFileDialog(shell, SWT.SAVE, null, filtro, null, null)[0];
				if (fichero != null) {
					// The empty DMF is created on disk at once, before validar writes anything to
					// it.
					GestorDMF.getGestorDMF().crearDMFvacio(fichero);
					ruta.setText(fichero);
					continuar = true;
				}
			}
		}
		// Se procesa la accion
		if (continuar) {
			// Se añade el elemento al mapa total
			mapaCombos.put(idCombo.getText(), listaOpciones);
			hayCambios = true;
			// Se borra el combo actual
			borrarComboActual();
			// Se actualiza la lista principal
			cargarCombos();
		}
	}

	/**
	 * Metodo para editar el combo actual
	 */
	private void editarCombo() {
		if (combosRelacionados.getSelectionCount() == 1) {
			TreeItem item = combosRelacionados.getSelection()[0];
			// Only combo rows carry an option list.
			if (!(item.getData() instanceof ArrayList<?>)) return;
			@SuppressWarnings("unchecked")
			ArrayList<OpcionCombo> lista = (ArrayList<OpcionCombo>) item.getData();
			// Clears the table and its spinners before loading the selected combo.
			borrarComboActual();
			for (int i = 0; i < lista.size(); i++) {
				final TableItem tableItem = new TableItem(comboActual, SWT.NONE);
				tableItem.setText(0, lista.get(i).getTexto());
				tableItem.setData(LETRA, lista.get(i).getLetra());
				final TableEditor editorSpinner = new TableEditor(comboActual);
				editorSpinner.grabHorizontal = true;
				editorSpinner.grabVertical = true;
				Spinner spinner = new Spinner(comboActual, SWT.RIGHT_TO_LEFT);
				spinner.setMaximum(0);
				spinner.setMinimum(-10000);
				// The stored value is parsed as an int; the spinner keeps it within -10000..0.
				spinner.setSelection(Integer.valueOf(lista.get(i).getValor()));
				editorSpinner.setEditor(spinner, tableItem, 1);
				tableItem.setData(EDITOR, editorSpinner);
				spinners.add(spinner);
			}
			// The id field gets the combo id, so adding it again takes the "already exists" path.
			idCombo.setText(item.getText());
		}
	}

	/**
	 * Metodo para aplicar los cambios en el documento
	 */
	private void validar() {
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarEscritura(ruta.getText());
		// Se eliminan los combos marcados
		for (String combo : combosEliminar) {
			if (gestor.getDocumentos().contains(combo)) {
				// Only ids still present in the document are deleted.
				gestor.escribirDMF(TipoEscritura.Eliminar, combo, null);
			}
		}
		// Se procesan los combos restantes
		for (String id : mapaCombos.keySet()) {
			// Se genera el combo XML
			ArrayList<OpcionCombo> opciones = mapaCombos.get(id);
			String textoXML = FuncionesXML.generarCombo(id, opciones, 0);
			// Se comprueba si hay que actualizar el contenido
			if (gestor.getDocumentos().contains(id)) {
				// Solo se sustituyen los combos marcados para actualizar
				if (combosUpdate.contains(id)) gestor.escribirDMF(TipoEscritura.Sustituir, id, textoXML);
			} else {
				// Se crea el combo nuevo
				gestor.escribirDMF(TipoEscritura.Crear, id, textoXML);
			}
		}
		// Writing is closed only after deletions and all creations or replacements.
		gestor.finalizarActividad();
		hayCambios = false;
	}

	/*
	 * Metodos auxiliares para el control de la interfaz
	 */

	/**
	 * Metodo para desplegar los elementos de un combo en el arbol
	 * @param combo Combo a desplegar
	 */
	private void desplegarCombo(TreeItem combo) {
		// Only combo rows carry an option list; option rows and rows without data are ignored.
		if (combo != null && combo.getData() != null && combo.getData() instanceof ArrayList<?>) {
			@SuppressWarnings("unchecked")
			ArrayList<OpcionCombo> lista = (ArrayList<OpcionCombo>) combo.getData();
			// Se obtienen los elementos del combo
			for (OpcionCombo opcion : lista) {
				TreeItem item = new TreeItem(combo, SWT.NONE);
				item.setImage(imagenElemento);
				item.setText(opcion.getTexto());
				item.setData(opcion.getValor());
			}
			// Expanded right away so the new options are visible.
			combo.setExpanded(true);
		}
	}

	/**
	 * Metodo para borrar el combo actual
	 */
	private void borrarComboActual() {
		// Se borran los editores del combo
		for (int i = 0; i < spinners.size(); i++) {
			// removeAll only removes rows; the spinner controls are children of the table and have
			// to be disposed here.
			spinners.get(i).dispose();
		}
		spinners.clear();
		for (TableItem item : comboActual.getItems()) {
			TableEditor editor = (TableEditor) item.getData(EDITOR);
			if (editor != null) editor.dispose();
		}
		// Se borran los elementos del combo actual
		comboActual.removeAll();
		idCombo.setText("");
	}

	/**
	 * Metodo para eliminar un combo de la lista
	 */
	private void deleteCombo() {
		if (combosRelacionados.getSelectionCount() == 1) {
			TreeItem item = combosRelacionados.getSelection()[0];
			int respuesta = SWT.NO;
			respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "GestorCombos", "titleEliminarCombo", "msgEliminarCombo", SWT.YES
					| SWT.NO | SWT.ICON_QUESTION);
			if (respuesta == SWT.YES) {
				// The combo leaves the map, is marked for deletion and loses any update mark, so
				// validar deletes it and does not replace it.
				mapaCombos.remove(item.getText());
				combosEliminar.add(item.getText());
				combosUpdate.remove(item.getText());
				hayCambios = true;
				cargarCombos();
			}
		}
	}

	/**
	 * Metodo para indexar el contenido del dmf
	 * @param dmfCombo Fichero DMF
	 */
	private void indexarFichero(File dmfCombo) {
		if (dmfCombo != null && dmfCombo.exists()) {
			// The index is a directory beside the DMF named after it, e.g. colores.dmf gets
			// colores.dmf.index.
			File indice = new File(dmfCombo.getParent() + File.separator + dmfCombo.getName() + ".index");
			// Se genera el directorio de indice si no existe
			if (!indice.exists() && !indice.mkdir()) {
				// Se registra en el log el problema de indexacion
				ConectorWidgets.sendLog("Problemas al generar el indice " + indice.getAbsolutePath());
			} else {
				IndexadorCombos.indexarCombos(dmfCombo, indice, true);
				// Se guarda la referencia del fichero
				mapaIndices.put(dmfCombo.getAbsolutePath(), indice);
			}
		}
	}

	/**
	 * Metodo para recuperar el nombre del fichero al que se ha de enviar el elemento seleccionado
	 * @return el nombre del fichero
	 */
	public String getFichero() {
		// Null until the Load action is confirmed with one tree row selected.
		return fichero;
	}

	/**
	 * Metodo para recuperar el identificador del elemento seleccionado
	 * @return el id reemplazo
	 */
	public String getReferencia() {
		// Null until the Load action is confirmed with one tree row selected.
		return referencia;
	}
}
