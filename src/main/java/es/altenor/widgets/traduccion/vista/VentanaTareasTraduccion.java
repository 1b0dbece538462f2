/*
 * Builds an SWT panel where the user queues translation tasks in a table, runs them in order
 * through the matching translator classes, and reaches a few related tools from a toolbar.
 * `crearComponentes` lays out the form, the task table and the buttons, and
 * `iniciarOpcionesGenerales` registers the toolbar actions: add, remove, clear, specific
 * translations and editing. `agregarTarea` copies the form into a table row and stores every value
 * under the string identifier keys, and `realizarTareas` and the table selection listener read
 * those keys back. The `tipoTraduccion` field, the combos and `mapaIdiomas` are shared between the
 * listeners. `mapaIdiomas` maps each displayed language name to the code passed to the
 * translators.
 */
package es.altenor.widgets.traduccion.vista;

import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.TraduccionCabecerasListados;
import es.altenor.widgets.traduccion.controlador.TraduccionDeFicherosDeMensajes;
import es.altenor.widgets.traduccion.controlador.TraduccionDeMenus;
import es.altenor.widgets.traduccion.controlador.TraduccionDePantallas;
import es.altenor.widgets.traduccion.modelo.especificos.TraduccionesEspecificas;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Clase que gestiona la interfaz correspondiente a la funcionalidad de la
 * traducción.
 * 
 */
public class VentanaTareasTraduccion extends Composite {
	
	/**
	 * Componente de contenedor padre.
	 */
	private Composite parent = null;

	/**
	 * Componente de opciones de funcionalidad de la pantalla.
	 */
	private EditorOptions opcionesDePantalla = null;

	/**
	 * Botón de selección de la ruta de origen.
	 */
	private Button botonRutaOrigen;

	/**
	 * Botón de selección de la ruta de destino.
	 */
	private Button botonRutaDestino;
	
	/**
	 * Botón de selección del fichero.
	 */
	private Button botonFichero;

	/**
	 * Botón de salir.
	 */
	private Button botonSalir;

	/**
	 * Botón definir idioma origen por defecto.
	 */
	private Button botonIdiomaPorDefecto;
	
	/**
	 * Botón definir generación gen.
	 */
	private Button botonGenerarGen;
	
	/**
	 * Check box for XML generation, paired with `botonGenerarGen`: enabled and keepable only while
	 * the type is Pantallas, and its state is saved in each task row under `generarXMLId` even
	 * though the box is hidden.
	 */
	private Button botonGenerarXML;

	/**
	 * Botón incluir o no las traducciones que ya están confirmadas.
	 */
	private Button botonTraduccionesConfirmadas;
	
	/**
	 * Botón realizar tareas de traducción.
	 */
	private Button botonRealizarTareas;
	
	/**
	 * Botón lanzar tareas por defecto.
	 */
	private Button botonTareasPorDefecto;

	/**
	 * Campo de entrada del tipo de traducción.
	 */
	private Combo comboTipoTraduccion;

	/**
	 * Campo de entrada de la aplicación.
	 */
	private Combo comboAplicacion;

	/**
	 * Campo de entrada del idioma originario.
	 */
	private Combo comboIdiomaOri;

	/**
	 * Campo de entrada del idioma destino.
	 */
	private Combo comboIdiomaDes;

	/**
	 * Mapa de idiomas.
	 */
	private HashMap<String, String> mapaIdiomas;


	/**
	 * Campo de entrada ruta al fichero de partida para la traducción.
	 */
	private StyledText rutaOrigen;

	/**
	 * Campo de entrada ruta al fichero a traducir.
	 */
	private StyledText rutaFichero;
	
	/**
	 * Campo de entrada ruta al fichero de destino para la traducción.
	 */
	private StyledText rutaDestino;
	
	/**
	 * Tipo de traducción.
	 */
	private TipoTraduccion tipoTraduccion;
	
	/**
	 * Tabla de tareas de traducción.
	 */
	private Table tablaTareas;

	/**
	 * Fichero NT con los mensajes de traducción.
	 */
	private String strFicheroNT;
	
	
	/** IDENTIFICADORES DE LAS TAREAS. */
	
	/**
	 * Identificador del tipo de traducción.
	 */
	private static final String tipoTraduccionId = "tipoTraduccion";
	
	/**
	 * Identificador para el idioma de origen.
	 */
	private static final String idiomaOriId = "idiomaOri";
	
	/**
	 * Identificador para el idioma de destino.
	 */
	private static final String idiomaDesId = "idiomaDes";
	
	
	/**
	 * Key of the default-language row value: the origin language name when the default box was
	 * ticked, otherwise an empty string, which the selection listener and `realizarTareas` both
	 * read as "no default language".
	 */
	private static final String idiomaDefId = "idiomaDef";
	
	/**
	 * Identificador para la ruta de origen.
	 */
	private static final String rutaOrigenId = "rutaOrigen";
	
	/**
	 * Identificador para la ruta de destino.
	 */
	private static final String rutaDestinoId = "rutaDestino";
	
	/**
	 * Identificador para la ruta del fichero.
	 */
	private static final String rutaFicheroId = "rutaFichero";
	
	/**
	 * Identificador para la generación GEN.
	 */
	private static final String generarGenId = "generarGen";
	
	/**
	 * Identificador para la generación XML.
	 */
	private static final String generarXMLId = "generarXML";
	
	/**
	 * Identificador para incluir o no las traducciones que ya estén confirmadas.
	 */
	private static final String incluirTConfirmadas = "incluirConfirmadas";
	
	
	
	/**
	 * Constructor. Crea una objeto de tipo <code>VentanaTareasTraduccion</code>
	 * a partir del <code>Composite</code> padre y el estilo.
	 * @param padre Contenedor padre.
	 * @param estilo Estilo de la ventana.
	 * @param strFicheroNT Fichero NT con los mensajes de traducción.
	 */
	public VentanaTareasTraduccion(Composite padre, int estilo, String strFicheroNT) {
		super(padre, estilo);
		parent = padre;
		this.strFicheroNT = strFicheroNT;
		// Must run before the combo is touched below, because `comboTipoTraduccion` and every
		// other widget field is only created inside `crearComponentes`.
		crearComponentes();

		tipoTraduccion = TipoTraduccion.Todos;
		
		comboTipoTraduccion.setText(tipoTraduccion.name());

		// Four columns, matching the horizontal span of 4 given to the toolbar and the group so
		// both fill the panel width.
		setLayout(new GridLayout(4, false));

	}
	
	/**
	 * Crea todos los componentes de la ventana y establece los valores iniciales de los mismos.
	 */
	private void crearComponentes() {
		
		//Mesa de trabajo.
		opcionesDePantalla = new EditorOptions(this, SWT.None);
		// The toolbar is created first so it is the first row. Its listeners reference widgets
		// built later in this method, which is fine because they only run on user events.
		opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 4, 1));
		iniciarOpcionesGenerales();
		
		Group grupo = new Group(this, SWT.NONE);
		// Each row of the group is built so its cells add up to four columns; for example a label,
		// a two-column text and a "..." button make one path row.
		grupo.setLayout(new GridLayout(4, false));
		grupo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		GridData data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		
		Label labelTipoTraduccion = new Label(grupo, SWT.NONE);
		labelTipoTraduccion.setText(ResourceManager.getText("MenuAplicaciones", "tipoTraduccion").trim());
		labelTipoTraduccion.setLayoutData(data);
		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// Read-only and filled only with enum constant names, so `TipoTraduccion.valueOf` on its
		// text cannot meet a free-typed value.
		comboTipoTraduccion = new Combo(grupo, SWT.READ_ONLY);
		TipoTraduccion[] tipos = TipoTraduccion.values();
		
		for (TipoTraduccion tipo: tipos){
			comboTipoTraduccion.add(tipo.name());
		}
		
		comboTipoTraduccion.setLayoutData(data);
		comboTipoTraduccion.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				// An empty text leaves the previous `tipoTraduccion` in place rather than calling
				// `valueOf` with "".
				if (comboTipoTraduccion.getText() != null && !comboTipoTraduccion.getText().equals("")){
					tipoTraduccion = TipoTraduccion.valueOf(comboTipoTraduccion.getText());
				}
				// Only Pantallas tasks may request XML/Gen output; for any other type the boxes
				// are disabled and unticked so a stale tick is not stored in the next task.
				if (tipoTraduccion == TipoTraduccion.Pantallas){
					botonGenerarGen.setEnabled(true);
					botonGenerarXML.setEnabled(true);
				} else {
					botonGenerarGen.setEnabled(false);
					botonGenerarXML.setEnabled(false);
					botonGenerarGen.setSelection(false);
					botonGenerarXML.setSelection(false);
				}
			}

		});
		
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
		Label labelAplicacion = new Label(grupo, SWT.NONE);
		labelAplicacion.setText(ResourceManager.getText("MenuAplicaciones", "aplicacion").trim());
		labelAplicacion.setLayoutData(data);
		
		data = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		// The application code chosen here is not stored in task rows; it is only passed to the
		// edition window opened from the toolbar.
		comboAplicacion = new Combo(grupo, SWT.READ_ONLY);
		comboAplicacion.setLayoutData(data);
		//Aplicaciones propias.
		comboAplicacion.add("");
		comboAplicacion.add("00");
		comboAplicacion.add("01");
		comboAplicacion.add("02");
		comboAplicacion.add("03");
		comboAplicacion.add("04");
		comboAplicacion.add("05");
		comboAplicacion.add("06");
		comboAplicacion.add("10");
		comboAplicacion.add("15");
		comboAplicacion.add("30");
		comboAplicacion.add("31");
		comboAplicacion.add("40");
		comboAplicacion.add("sy");
		// Starts with the empty entry selected, so the edition window gets "" unless the user
		// picks a code.
		comboAplicacion.setText("");
		
		data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		Label labelArchivo = new Label(grupo, SWT.NONE);
		labelArchivo.setText(ResourceManager.getText("MenuAplicaciones", "rutaOrigen").trim());
		labelArchivo.setLayoutData(data);

		data = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		// Editable by hand as well as through the "..." button; `agregarTarea` only checks that
		// the text names an existing directory.
		rutaOrigen = new StyledText(grupo, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		rutaOrigen.setLayoutData(data);

		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1);
		botonRutaOrigen = new Button(grupo, SWT.PUSH);
		botonRutaOrigen.setText("...");
		botonRutaOrigen.setLayoutData(data);
		
		botonRutaOrigen.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// `open` returns null on cancel, in which case the field keeps its previous text.
				DirectoryDialog dlg = new DirectoryDialog(Display.getCurrent()
						.getActiveShell(), SWT.OPEN);
				String seleccion = dlg.open();
				if (seleccion != null) {
					rutaOrigen.setText(seleccion);
				}
			}

		});
		
		data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		Label labelFichero = new Label(grupo, SWT.NONE);
		labelFichero.setText(ResourceManager.getText("MenuAplicaciones", "rutaFichero").trim());
		labelFichero.setLayoutData(data);
		
		data = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		rutaFichero = new StyledText(grupo, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		rutaFichero.setLayoutData(data);

		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1);
		botonFichero = new Button(grupo, SWT.PUSH);
		botonFichero.setText("...");
		botonFichero.setLayoutData(data);
		
		botonFichero.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String path = null;
				// The origin directory becomes the dialog's starting path only when filled;
				// otherwise null is passed and the dialog picks its own start.
				if (!rutaOrigen.getText().equals("")) {
					path = rutaOrigen.getText();
				}
				String[] filtros = null;
				
				switch(tipoTraduccion){
				case Pantallas:
					String[] filtroPantallas = {"dp*.dmf"};
					filtros = filtroPantallas;
					break;
				case Menus:
					String[] filtroMenus = {"dm*.dmf"};
					filtros = filtroMenus;
					break;
				case Mensajes:
					String[] filtroDAT = {"db*.dat"};
					filtros = filtroDAT;
					break;
				case Parametrizaciones:
					String[] filtroFLD = {"dd*.fld"};
					filtros = filtroFLD;
					break;
				case Listados:
					String[] filtroListados = {"dz*list.dat"};
					filtros = filtroListados;
					break;
				case TextosMenus:
					String[] filtroTextosMenus = {"dz*text.dat"};
					filtros = filtroTextosMenus;
					break;
				case Todos:
					String[] filtroTodos = {"dp*.dmf;dm*.dmf;db*.dat;dd*.fld;dz*list.dat;dz*text.dat;dm*.json"};
					filtros = filtroTodos;
					break;				
				}
				
				
				// Element 0 of the returned array is only tested for null to detect a cancelled
				// dialog; element 1 is what is written into the file field.
				String[] resultado = FuncionesGenericas.openFileDialog(Display
						.getCurrent().getActiveShell(), SWT.OPEN, null,
						filtros, path, null);
				String seleccion = resultado[0];
				if (seleccion != null) {
					rutaFichero.setText(resultado[1]);
				}
			}

		});
		
		data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		Label labelDestino = new Label(grupo, SWT.NONE);
		labelDestino.setText(ResourceManager.getText("MenuAplicaciones", "rutaDestino").trim());
		labelDestino.setLayoutData(data);

		data = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		rutaDestino = new StyledText(grupo, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		rutaDestino.setLayoutData(data);

		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1);
		botonRutaDestino = new Button(grupo, SWT.PUSH);
		botonRutaDestino.setText("...");
		botonRutaDestino.setLayoutData(data);
		
		botonRutaDestino.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				DirectoryDialog dlg = new DirectoryDialog(Display.getCurrent()
						.getActiveShell(), SWT.OPEN);
				String seleccion = dlg.open();
				if (seleccion != null) {
					rutaDestino.setText(seleccion);
				}
			}

		});
		
		data = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		Label labelIdiomaOri = new Label(grupo, SWT.NONE);
		labelIdiomaOri.setText(ResourceManager.getText("MenuAplicaciones", "idiomaOriginal").trim());
		labelIdiomaOri.setLayoutData(data);

		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		comboIdiomaOri = new Combo(grupo, SWT.READ_ONLY);
		comboIdiomaOri.setLayoutData(data);

		data = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
		Label labelIdiomaDes = new Label(grupo, SWT.NONE);
		labelIdiomaDes.setText(ResourceManager.getText("MenuAplicaciones", "idiomaTraduccion").trim());
		labelIdiomaDes.setLayoutData(data);

		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		comboIdiomaDes = new Combo(grupo, SWT.READ_ONLY);
		comboIdiomaDes.setLayoutData(data);
		
		// Keys are the language names shown in the combos; values are the codes sent to the
		// translators and used in destination folder names.
		mapaIdiomas = GestorWSTraducciones.getInstance().getMapaIdiomas();
		
		// When the service gives no map, both language combos stay empty, and `agregarTarea` will
		// then refuse every task for lack of languages.
		if (mapaIdiomas != null){
			Iterator<String> iterador = mapaIdiomas.keySet().iterator();
			
			// HashMap iteration order is unspecified, so the order of languages in both combos is
			// not alphabetical or stable.
			while (iterador.hasNext()){
				String idioma = iterador.next();
				//El idioma con código 101 no se muestra en el combo.
				if (!mapaIdiomas.get(idioma).equals("101")){
					comboIdiomaOri.add(idioma);
					comboIdiomaDes.add(idioma);
					// The language whose code is "001" is preselected as the origin; if several
					// entries had that code, the last one iterated would win.
					if (mapaIdiomas.get(idioma).equals("001")){
						comboIdiomaOri.setText(idioma);
					}
				}
			}
			
		}

		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1);
		botonIdiomaPorDefecto = new Button(grupo, SWT.CHECK);
		botonIdiomaPorDefecto.setLayoutData(data);
		botonIdiomaPorDefecto.setText(ResourceManager.getText("MenuAplicaciones", "botonIPorDefecto").trim());
		
		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1);
		// Hidden, yet `agregarTarea` still saves its selection and the type listeners still enable
		// or clear it.
		botonGenerarXML = new Button(grupo, SWT.CHECK);
		botonGenerarXML.setLayoutData(data);
		botonGenerarXML.setText(ResourceManager.getText("MenuAplicaciones", "botonGenerarXML").trim());
		
		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1);
		botonGenerarGen = new Button(grupo, SWT.CHECK);
		botonGenerarGen.setLayoutData(data);
		botonGenerarGen.setText(ResourceManager.getText("MenuAplicaciones", "botonGenerarGen").trim());
		
		//Los botones de generación XML y GEN permanecen ocultos.
		botonGenerarXML.setVisible(false);
		botonGenerarGen.setVisible(false);
		
		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1);
		botonTraduccionesConfirmadas = new Button(grupo, SWT.CHECK);
		botonTraduccionesConfirmadas.setLayoutData(data);
		botonTraduccionesConfirmadas.setText(ResourceManager.getText("MenuAplicaciones", "botonTConfirmadas").trim());
		
		
		
		// Spans all four columns and four rows and grabs extra vertical space, so the table takes
		// whatever height the panel has left.
		data = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 4);
		tablaTareas = new Table(grupo, SWT.SINGLE | SWT.BORDER
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		tablaTareas.setLayoutData(data);
		tablaTareas.setLinesVisible(true);
		tablaTareas.setHeaderVisible(true);
		
		tablaTareas.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event e) {
	            // Loads the chosen row back into the form. Every row carries all ten data keys,
	            // from both `agregarTarea` and `tareasPorDefecto`, so none of these reads comes
	            // back null.
	            TableItem item = (TableItem) e.item;
	            comboTipoTraduccion.setText((String) item.getData(tipoTraduccionId));
	            tipoTraduccion = TipoTraduccion.valueOf((String) item.getData(tipoTraduccionId));
	            rutaOrigen.setText((String) item.getData(rutaOrigenId));
	            rutaDestino.setText((String) item.getData(rutaDestinoId));
	            rutaFichero.setText((String) item.getData(rutaFicheroId));
	            comboIdiomaOri.setText((String) item.getData(idiomaOriId));
	            comboIdiomaDes.setText((String) item.getData(idiomaDesId));
	            // Any non-empty default-language value means the default box was ticked when the
	            // row was added.
	            botonIdiomaPorDefecto.setSelection(!((String) item.getData(idiomaDefId)).equals(""));
	            botonTraduccionesConfirmadas.setSelection((Boolean) item.getData(incluirTConfirmadas));
	            // Same rule as the type combo listener: the row's stored XML/Gen choices are shown
	            // only for Pantallas, and are otherwise cleared and disabled.
	            if (comboTipoTraduccion.getText().equals(TipoTraduccion.Pantallas.name())){
	            	botonGenerarXML.setEnabled(true);
	            	botonGenerarGen.setEnabled(true);
	            	botonGenerarXML.setSelection((Boolean) item.getData(generarXMLId));
	            	botonGenerarGen.setSelection((Boolean) item.getData(generarGenId));
	            } else {
	            	botonGenerarXML.setEnabled(false);
	            	botonGenerarGen.setEnabled(false);
	            	botonGenerarXML.setSelection(false);
	            	botonGenerarGen.setSelection(false);
	            }
	            
	        }
	    });
		
		
		// Only the type, origin, destination and default-language texts are visible. Paths, file
		// name and flags live only in the row's data.
		TableColumn columna = new TableColumn(tablaTareas, SWT.BORDER);
		columna.setText(ResourceManager.getText("MenuAplicaciones", "columnaTipo").trim());
		columna.setWidth(200);
		columna = new TableColumn(tablaTareas, SWT.BORDER);
		columna.setText(ResourceManager.getText("MenuAplicaciones", "columnaIdiomaOri").trim());
		columna.setWidth(80);
		columna = new TableColumn(tablaTareas, SWT.BORDER);
		columna.setText(ResourceManager.getText("MenuAplicaciones", "columnaIdiomaDes").trim());
		columna.setWidth(80);
		columna = new TableColumn(tablaTareas, SWT.BORDER);
		columna.setText(ResourceManager.getText("MenuAplicaciones", "columnaIdiomaDef").trim());
		columna.setWidth(80);
		
		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		botonTareasPorDefecto = new Button(grupo, SWT.PUSH);
		botonTareasPorDefecto.setText(ResourceManager.getText("MenuAplicaciones", "botonTareasPorDefecto").trim());
		botonTareasPorDefecto.setLayoutData(data);
		
		// Replaces the whole table with the preset rows built by `tareasPorDefecto`.
		botonTareasPorDefecto.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				tareasPorDefecto();
			}

		});
		
		//Botón oculto que ocupa una celda de la rejilla.
		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// Fills the second cell of the last row so that Ejecutar and Salir land in the third and
		// fourth columns.
		Button boton = new Button(grupo, SWT.PUSH);
		boton.setLayoutData(data);
		boton.setVisible(false);
		
		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		botonRealizarTareas = new Button(grupo, SWT.PUSH);
		botonRealizarTareas.setText(ResourceManager.getText("MenuAplicaciones", "botonEjecutar").trim());
		botonRealizarTareas.setLayoutData(data);
		
		botonRealizarTareas.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				realizarTareas();
			}

		});
		
		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		botonSalir = new Button(grupo, SWT.PUSH);
		botonSalir.setText(ResourceManager.getText("MenuAplicaciones", "botonSalir").trim());
		botonSalir.setLayoutData(data);
		
		botonSalir.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Disposes whatever shell is active at click time, not necessarily only this
				// panel.
				disposeWidget();
			}

		});

	}
	
	
	/**
	 * Cierra la ventana.
	 */
	private void disposeWidget() {
		// Uses the display's active shell, which is the window that received the Salir click.
		getDisplay().getActiveShell().dispose();
	}
	


	/**
	 * Agrega una nueva tarea de traducción.
	 */
	private void agregarTarea() {
		
		// Both languages are required; each check guards against a null and an empty text.
		if (comboIdiomaOri.getText() == null || comboIdiomaOri.getText().equals("") 
				|| comboIdiomaDes.getText() == null || comboIdiomaDes.getText().equals("")){
			FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "MenuAplicaciones", "tituloSinIdiomas", "msgSinIdiomas");
		} else {
			
			// An empty path gives `new File("")`, which does not exist, so a blank origin or
			// destination falls into the invalid-paths warning.
			File origen = new File(rutaOrigen.getText());
			File destino = new File(rutaDestino.getText());
			
			// Only the two directories are checked; the optional file name is stored as typed and
			// only joined to the origin when the task runs.
			if (origen.exists() && destino.exists() && origen.isDirectory() && destino.isDirectory()){
				TableItem tarea = new TableItem(tablaTareas, SWT.FULL_SELECTION);
				tarea.setText(0, comboTipoTraduccion.getText());
				tarea.setText(1, comboIdiomaOri.getText());
				tarea.setText(2, comboIdiomaDes.getText());
				
				// Column 3 shows the origin language only when it is also to be used as the
				// default language, and is blank otherwise.
				if (botonIdiomaPorDefecto.getSelection()){
					tarea.setText(3, comboIdiomaOri.getText());
				} else{
					tarea.setText(3, "");
				}
				
				// The row's data holds the full task, keyed by the identifier constants.
				// `realizarTareas` uses only this data, never the visible column texts.
				tarea.setData(incluirTConfirmadas, botonTraduccionesConfirmadas.getSelection());
				tarea.setData(tipoTraduccionId, comboTipoTraduccion.getText());
				tarea.setData(rutaOrigenId, rutaOrigen.getText());
				tarea.setData(rutaDestinoId, rutaDestino.getText());
				tarea.setData(idiomaOriId, comboIdiomaOri.getText());
				tarea.setData(idiomaDesId, comboIdiomaDes.getText());
				tarea.setData(idiomaDefId, botonIdiomaPorDefecto.getSelection() ? comboIdiomaOri.getText() : "");
				tarea.setData(rutaFicheroId, rutaFichero.getText());
				tarea.setData(generarXMLId, botonGenerarXML.getSelection());
				tarea.setData(generarGenId, botonGenerarGen.getSelection());
				// Clears the form but keeps the table, so several tasks can be queued one after
				// another.
				limpiarDatos(false);
			} else {
				FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "MenuAplicaciones", "tituloRutasNoValidas", "msgRutasNoValidas");
			}
		}
		
	}
	
	/**
	 * Lanza las tareas de traducción.
	 */
	private void realizarTareas() {
		
		// An empty table does nothing and shows no message.
		if (tablaTareas.getItemCount() > 0){
			Boolean resultado = true;
			
			// Rows run top to bottom, one after another, on the UI thread; a failing row does not
			// stop the rows after it.
			for (int i = 0; i < tablaTareas.getItemCount(); i++){
				TableItem tareaActual = tablaTareas.getItem(i);
				TipoTraduccion tipo = TipoTraduccion.valueOf((String)tareaActual.getData(tipoTraduccionId));
				String idiomaOrigen = (String)tareaActual.getData(idiomaOriId);
				String idiomaDestino = (String)tareaActual.getData(idiomaDesId);
				String idiomaDefecto = (String)tareaActual.getData(idiomaDefId);
				String rutaOri = (String)tareaActual.getData(rutaOrigenId);
				String rutaDes = (String)tareaActual.getData(rutaDestinoId);
				String rutaFichero = (String)tareaActual.getData(rutaFicheroId);
				boolean modConfirmadas = (Boolean)tareaActual.getData(incluirTConfirmadas);
				
				// Each task writes into a subfolder named after the target language code. For
				// example, destination "out" and a code "ab" give "out" + separator + "idioma.ab".
				rutaDes += File.separator + "idioma." + mapaIdiomas.get(idiomaDestino);
				
				File fileDestino = new File(rutaDes);
				// `mkdir` creates only this last level; the destination itself was checked to
				// exist when the task was added.
				if (!fileDestino.exists()){
					fileDestino.mkdir();
				}
				
				// Converts the stored display names into the codes the translators expect, using
				// the same map that filled the combos.
				String idiomaOri = mapaIdiomas.get(idiomaOrigen);
				String idiomaDes = mapaIdiomas.get(idiomaDestino);
				String idiomaDef = null;
				
				// The default-language code stays null when the row stored an empty default.
				if (idiomaDefecto != null && !idiomaDefecto.equals("")){
					idiomaDef = mapaIdiomas.get(idiomaDefecto);
				}
				
				// With a file name the origin passed on becomes that single file inside the origin
				// directory; otherwise the whole directory is processed.
				if (rutaFichero != null && !rutaFichero.equals("")){
					rutaOri += File.separator + rutaFichero;
				}
				
				boolean parcial = true;
				
				// Mensajes, Parametrizaciones and TextosMenus share one translator, which receives
				// the type to tell them apart, and is the only one given `strFicheroNT`.
				switch(tipo){
				case Pantallas:
					parcial = TraduccionDePantallas.traducirMultifiles(new File(rutaOri), new File(rutaDes),
							idiomaOri, idiomaDes, idiomaDef, modConfirmadas, parent.getDisplay());
					break;
				case Menus:
					parcial = TraduccionDeMenus.traducirMultifiles(new File(rutaOri), new File(rutaDes),
							idiomaOri, idiomaDes, idiomaDef, modConfirmadas, parent.getDisplay());
					break;
				case Mensajes:
				case Parametrizaciones:
				case TextosMenus:	
					parcial = TraduccionDeFicherosDeMensajes.traducirFicheros(rutaOri, rutaDes,
							idiomaOri, idiomaDes, idiomaDef, parent.getDisplay(), modConfirmadas, tipo, strFicheroNT);
					break;
				case Listados:
					parcial = TraduccionCabecerasListados.traducirFicheros(rutaOri, rutaDes,
							idiomaOri, idiomaDes, idiomaDef, modConfirmadas, parent.getDisplay());
					break;
				// Runs all four translators on the same paths. The non-short-circuit `&` makes
				// each one run even after an earlier one returned false, while any false makes the
				// task fail.
				case Todos:
					parcial = TraduccionDePantallas.traducirMultifiles(new File(rutaOri), new File(rutaDes),
							idiomaOri, idiomaDes, idiomaDef, modConfirmadas, parent.getDisplay());
					parcial = parcial & TraduccionDeMenus.traducirMultifiles(new File(rutaOri), new File(rutaDes),
							idiomaOri, idiomaDes, idiomaDef, modConfirmadas, parent.getDisplay());
					parcial = parcial & TraduccionDeFicherosDeMensajes.traducirFicheros(rutaOri, rutaDes,
							idiomaOri, idiomaDes, idiomaDef, parent.getDisplay(), modConfirmadas, tipo, strFicheroNT);
					parcial = parcial & TraduccionCabecerasListados.traducirFicheros(rutaOri, rutaDes,
							idiomaOri, idiomaDes, idiomaDef, modConfirmadas, parent.getDisplay());
					break;
				
				}
				
				// Each failed task gets its own warning naming the type and the code pair, e.g.
				// "Menus ab->cd".
				if (!parcial){
					FuncionesAvisos.mostrarAviso(parent.getShell(), 
							ResourceManager.getText("MenuAplicaciones", "tituloTareaNoCorrecta").trim(),
							ResourceManager.getText("MenuAplicaciones", "msgTareaNoCorrecta").trim() + ": " + tipo.name() + " " + idiomaOri + "->" + idiomaDes);
				}
				
				// Any failed task prevents the final success message.
				resultado = resultado && parcial;
			}
			
			// Success is reported once, only when every row returned true.
			if (resultado){
				FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "MenuAplicaciones", "tituloTareasCorrectas", "msgTareasCorrectas");
			}
			
		}
		
		
	}
	
	
	/**
	 * Inicializa las opciones de la barra de herramientas.
	 */
	private void iniciarOpcionesGenerales() {
		// The image is built on the default device because `null` is passed; it backs the first of
		// five toolbar buttons, each registered with its action kind and listener.
		Image image = new Image(null, ResourceManager.getImage("nodoOpcion.png"));
		String toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipAgregarTarea");
		EditorOptionsActions action = EditorOptionsActions.AddItem;
		Listener listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				agregarTarea();
			}
		};
		
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
		
		image = new Image(null, ResourceManager.getImage("eliminarNodoOpcion.png"));
		toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipBorrarTarea");
		action = EditorOptionsActions.RemoveItem;
		listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				
				// Removal needs exactly one selected row; the table is single-selection, so this
				// rejects the no-selection case with a warning.
				if (tablaTareas.getSelectionCount() == 1){
					int respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(),
							"MenuAplicaciones", "tituloEliminarTarea", "msgEliminarTarea", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					
					// Only an explicit Yes removes the row. The form is then cleared, keeping the
					// remaining rows.
					if (respuesta == SWT.YES){
						tablaTareas.remove(tablaTareas.getSelectionIndex());
						limpiarDatos(false);
					}
					
				} else {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), 
							"MenuAplicaciones", "tituloTareaNoSeleccionada", "msgTareaNoSeleccionada");
				}
				
			}
		};
		
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
		
		image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipBorrarDatos");
		action = EditorOptionsActions.Clean;
		listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// True here, unlike the other callers, so the task table is emptied too.
				limpiarDatos(true);
			}
		};
		
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
		
		image = new Image(null, ResourceManager.getImage("traduccion.png"));
		toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipTraduccionesEspecificas");
		action = EditorOptionsActions.Translation;
		listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// Runs the folder-to-folder specific translations, independent of the task table.
				traduccionesEspecificas();				
			}
		};
		
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
		
		image = new Image(null, ResourceManager.getImage("textoXML.png"));
		toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipEdicionTraducciones");
		action = EditorOptionsActions.Edition;
		listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				
				// Editing needs an origin directory; the file name is joined to it even when
				// empty.
				if (!rutaOrigen.getText().equals("")){
					// The task panel is hidden while the edition window is open and shown and
					// focused again once `open` returns.
					parent.setVisible(false);
					Shell ventanaEdicion = new Shell(VentanaTareasTraduccion.this.getDisplay());
					ventanaEdicion.setSize(800, 800);
					// The application code and the current type from the combos are passed along
					// with the combined origin path.
					VentanaEdicionTraduccion ventana = new VentanaEdicionTraduccion(ventanaEdicion,
							SWT.None, rutaOrigen.getText() + File.separator + rutaFichero.getText(),
							TipoTraduccion.valueOf(comboTipoTraduccion.getText()), comboAplicacion.getText());
					ventana.open();
					parent.setVisible(true);
					parent.setFocus();
				} else {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), 
							"MenuAplicaciones", "EditTradTituloEdicionNoValida", "EditTradMsgEdicionNoValida");
				}
				
			}
		};
		
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
	}
	
	/**
	 * Añade las tareas por defecto.
	 */
	private void tareasPorDefecto(){
		// Without a language map there is nothing to build, and the existing table is left
		// untouched.
		if (mapaIdiomas == null){
			return;
		}
		// The current tasks are discarded before the preset rows are added.
		tablaTareas.removeAll();
		Iterator<String> iterador = mapaIdiomas.keySet().iterator();
		
		// Only the key equal to the literal checked below produces a row; since map keys are
		// unique, at most one row is added, a Listados task from Castellano to it with Castellano
		// as default.
		while (iterador.hasNext()){
			String idioma = iterador.next();
			
			//Sólo se añade la traducción del castellano al inglés.
			if (!idioma.equals("Castellano") && idioma.equals("Ingl\u00e9s")){
				TableItem tarea = new TableItem(tablaTareas, SWT.FULL_SELECTION);
				tarea.setText(0, TipoTraduccion.Listados.name());
				tarea.setText(1, "Castellano");
				tarea.setText(2, idioma);
				tarea.setText(3, "Castellano");
				
				tarea.setData(tipoTraduccionId, TipoTraduccion.Listados.name());
				// The origin and destination are a fixed literal directory, not the form's fields.
				tarea.setData(rutaOrigenId, "D:\\Pruebas\\Traduccion");
				tarea.setData(rutaDestinoId, "D:\\Pruebas\\Traduccion");
				tarea.setData(rutaFicheroId, "");
				tarea.setData(idiomaOriId, "Castellano");
				tarea.setData(idiomaDesId, idioma);
				tarea.setData(idiomaDefId, "Castellano");
				tarea.setData(incluirTConfirmadas, false);
				tarea.setData(generarXMLId, false);
				tarea.setData(generarGenId, false);
			}
		}
		
		// Resets the form without touching the rows just added.
		limpiarDatos(false);
	}
	
	/**
	 * Limpia los datos de la pantalla.
	 */
	private void limpiarDatos(boolean limpiarTabla){
		// Re-enables both generation boxes whatever the type. select(0) shows the first enum
		// constant, and the tipoTraduccion field is set to match it.
		if (limpiarTabla){
			// Only the toolbar clear action passes true; add, remove and the default tasks keep
			// the table.
			tablaTareas.removeAll();
		}
		// The application and language combos are not reset, so the next task starts with the same
		// languages.
		rutaDestino.setText("");
		rutaOrigen.setText("");
		rutaFichero.setText("");
		botonIdiomaPorDefecto.setSelection(false);
		tablaTareas.deselectAll();
		comboTipoTraduccion.select(0);
		tipoTraduccion = TipoTraduccion.valueOf(comboTipoTraduccion.getText());
		// Focus goes to the type combo as the first field of the next task.
		comboTipoTraduccion.setFocus();
		botonGenerarGen.setEnabled(true);
		botonGenerarGen.setSelection(false);
		botonGenerarXML.setEnabled(true);
		botonGenerarXML.setSelection(false);
		botonTraduccionesConfirmadas.setSelection(false);
	}
	
	
	/**
	 * Lanza las traducciones específicas.
	 */
	private void traduccionesEspecificas(){
		// Asks for the origin and then the destination; cancelling either dialog stops without
		// translating. The dialogs hang from this window's shell: right after a message box closes,
		// GTK may report no active shell yet.
		FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "MenuAplicaciones", "titleSeleccionarOrigen", "msgSeleccionarOrigen");
		String directorioOrigen = null;
		DirectoryDialog dlg = new DirectoryDialog(parent.getShell(), SWT.OPEN);
		directorioOrigen = dlg.open();
		
		if (directorioOrigen != null){
			FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "MenuAplicaciones", "titleSeleccionarDestino", "msgSeleccionarDestino");
			String directorioDestino = null;
			dlg = new DirectoryDialog(parent.getShell(), SWT.OPEN);
			directorioDestino = dlg.open();
			
			if (directorioDestino != null){
				// The completion message follows as soon as `lanzarTraducciones` returns; no
				// result from it is checked before showing it.
				TraduccionesEspecificas.lanzarTraducciones(directorioOrigen, directorioDestino, getDisplay(), false);
				FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "MenuAplicaciones", "titleTraduccionesRealizadas", "msgTraduccionesRealizadas");
			}
		}
		
		
		
	}
	

}
