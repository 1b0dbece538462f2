/*
 * Builds a search panel over DMF multifiles: the user picks a file or folder, ticks criteria, and
 * the panel lists every matching field in a table that can be saved to a text file. The criterion
 * listeners keep mapaBusqueda in step with the widgets, and the search reads only that map, not
 * the widgets. iniciarBusqueda opens each multifile through the GestorDMF singleton, parses each
 * document with TraductorXML into an INodo tree and passes it to buscarEnPantalla, which hands
 * each field to comprobarCampo. multifileActual and pantallaActual are set by the two outer loops
 * while they run, and comprobarCampo reads them when it adds a row, so it only works inside that
 * call chain.
 */
package es.altenor.widgets.generador.componentes;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoDTD.DTDType;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.resources.ResourceManager.TipoRecurso;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BuscadorDMF extends Composite {

	private EditorOptions opcionesDePantalla = null;
	private Menu menuUltimosCargados = null;
	/**
	 * When true, iniciarBusqueda logs each active criterion and its stored value through
	 * ConectorWidgets before searching.
	 */
	private static boolean DEBUG=false;
	
	/**
	 * Each value is a possible key of mapaBusqueda, and comprobarCampo tests them in this
	 * declaration order. The listeners never leave both NOMBRE and NOMBRE_CASE in the map at once,
	 * nor both TEXTO and TEXTO_CASE.
	 */
	private enum Criterio{
		NOMBRE, NOMBRE_CASE,
		TIPO_DATO,
		ANCHO,
		TIPO_CAMPO,
		F6,
		F11,
		TEXTO, TEXTO_CASE
	}
	
	/**
	 * Holds only the ticked criteria. NOMBRE and TEXTO store a regex built from the user's
	 * wildcards, TIPO_CAMPO and TIPO_DATO store an enum name, and ANCHO, F6 and F11 store the raw
	 * text typed. An empty map makes iniciarBusqueda warn instead of searching.
	 */
	private HashMap<Criterio, String> mapaBusqueda = null;
	
	//COMPONENTES DEL COMPOSITE
	private StyledText ruta = null;
	private Button checkBoxNombre = null;
	private StyledText textoNombre = null;
	private Button checkBoxCaseNombre = null;
	private Button checkBoxTipoDato = null;
	private Combo comboTipoDato = null;
	private Button checkBoxAncho = null;
	private StyledText textoAncho = null;
	private Button checkBoxTipoCampo = null;
	private Combo comboTipoCampo = null;
	private Button checkF6 = null;
	private StyledText textoF6 = null;
	private Button checkF11 = null;
	private StyledText textoF11 = null;
	private Button checkBoxTexto = null;
	private StyledText textoTexto = null;
	private Button checkBoxCaseTexto = null;
	
	private Table resultados = null;
	private TableColumn columnaDMF = null;
	private TableColumn columnaId = null;
	private TableColumn columnaCampo = null;
	private TableColumn columnaTipo = null;
	
	//Nombre del multifile en que está buscando
	private String multifileActual= null;
	//Nombre de la pantalla por donde está buscando.
	private String pantallaActual= null;

	public BuscadorDMF(Composite padre, int estilo) {
		super(padre, estilo);
		setLayout(new GridLayout(1, true));

		// The map is created before crearComponentes so that any listener event raised by the new
		// widgets finds it.
		mapaBusqueda  = new HashMap<Criterio, String>();
		
		crearComponentes();
	}

	/** Crea y organiza los componentes. */
	private void crearComponentes() {
		// The toolbar must exist before iniciarOpcionesGenerales runs, because that method adds
		// its buttons to it.
		opcionesDePantalla = new EditorOptions(this, SWT.NONE);
		opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
				true, false, 1, 1));
		iniciarOpcionesGenerales();

		Group grupoRuta = new Group(this, SWT.NONE);
		grupoRuta.setLayout(new GridLayout(1, true));
		grupoRuta.setText(ResourceManager.getText("MenuAplicaciones","BuscadorRutaBusqueda"));
		grupoRuta.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 1, 1));
		
		ruta = new StyledText(grupoRuta, SWT.BORDER | SWT.SINGLE);
		ruta.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		
		Group grupoBusqueda = new Group(this, SWT.NONE);
		grupoBusqueda.setLayout(new GridLayout(5, false));
		grupoBusqueda.setText(ResourceManager.getText("MenuAplicaciones","BuscadorCriteriosBusqueda"));
		grupoBusqueda.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 1, 1));
		
		
		//TIPOS DE CAMPO
		Listener listenerTipoCampo = new Listener() {
			// Shared by the checkbox and the combo, so picking another type while ticked replaces
			// the stored value. The text criteria only make sense for Label nodes, because TEXTO
			// compares DatosEtiqueta titles. For any other type they are cleared, disabled and
			// removed from the map. The listener refers to text widgets created further down,
			// which works because events only fire after construction.
			public void handleEvent(Event e) {
				if (checkBoxTipoCampo.getSelection()) {
					//si el combo está a label, las opciones sobre texto se habilitan, y si no, se deshabilitan.
					mapaBusqueda.put(Criterio.TIPO_CAMPO, comboTipoCampo.getText());
					if (comboTipoCampo.getText().equals(TipoNodo.Label.name())){
						checkBoxTexto.setEnabled(true);
						textoTexto.setEnabled(true);
						checkBoxCaseTexto.setEnabled(true);
					}else{
						checkBoxTexto.setSelection(false);
						checkBoxTexto.setEnabled(false);
						textoTexto.setText("");
						textoTexto.setEnabled(false);
						checkBoxCaseTexto.setSelection(false);
						checkBoxCaseTexto.setEnabled(false);
						mapaBusqueda.remove(Criterio.TEXTO);
						mapaBusqueda.remove(Criterio.TEXTO_CASE);
					}
				} else {
					// Unticking the type also clears and removes the text criteria, since they
					// depend on the Label type being chosen.
					mapaBusqueda.remove(Criterio.TIPO_CAMPO);
					//si se deselecciona el tipo de campo, se deshabilitan texto y check
					checkBoxTexto.setSelection(false);
					checkBoxTexto.setEnabled(false);
					textoTexto.setText("");
					textoTexto.setEnabled(false);
					checkBoxCaseTexto.setSelection(false);
					checkBoxCaseTexto.setEnabled(false);
					mapaBusqueda.remove(Criterio.TEXTO);
					mapaBusqueda.remove(Criterio.TEXTO_CASE);
				}
			}
		};
		checkBoxTipoCampo = new Button(grupoBusqueda, SWT.CHECK);
		checkBoxTipoCampo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, true, 1, 1));
		checkBoxTipoCampo.addListener(SWT.Selection, listenerTipoCampo);

		Label labelTipoCampo = new Label(grupoBusqueda, SWT.NONE);
		labelTipoCampo.setText(ResourceManager.getText("MenuAplicaciones","BuscadorTipoCampo"));
		labelTipoCampo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		
		comboTipoCampo = new Combo(grupoBusqueda, SWT.READ_ONLY);
		comboTipoCampo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 3, 1));
		comboTipoCampo.addListener(SWT.Selection, listenerTipoCampo);
		//Añadir items al combo de tipos de campo
		comboTipoCampo.add(TipoNodo.EntradaSalida.name());
		comboTipoCampo.add(TipoNodo.Salida.name());
		comboTipoCampo.add(TipoNodo.Scroll.name());
		comboTipoCampo.add(TipoNodo.Combo.name());
		comboTipoCampo.add(TipoNodo.Label.name());
		//Seleccionar el primer item del combo por defecto
		comboTipoCampo.select(0);
		
		//NOMBRE Y CASE
		Listener listenerNombre = new Listener() {
			public void handleEvent(Event e) {
				if (checkBoxNombre.getSelection()) {
					// Turns the user's wildcards into a regex: '?' becomes one letter, digit,
					// underscore or accented vowel, and '*' becomes any run of them. For example
					// "CLI*" becomes "CLI[a-zA-Z_0-9áéíóúÁÉÍÓÚ]*", which matches "CLIENTE". Other
					// regex characters such as '.' pass through with their regex meaning.
					String nombre = textoNombre.getText().replace("?",
							"[a-zA-Z_0-9áéíóúÁÉÍÓÚ]")
							.replace("*", "[a-zA-Z_0-9áéíóúÁÉÍÓÚ]*");

						// The case checkbox only decides which key receives the pattern. The other
						// key of the pair is removed so that a single name test applies.
						if (checkBoxCaseNombre.getSelection()) {
							mapaBusqueda.put(Criterio.NOMBRE_CASE,nombre);
							mapaBusqueda.remove(Criterio.NOMBRE);
						} else {
							mapaBusqueda.put(Criterio.NOMBRE, nombre);
							mapaBusqueda.remove(Criterio.NOMBRE_CASE);
						}
				} else {
					mapaBusqueda.remove(Criterio.NOMBRE);
					mapaBusqueda.remove(Criterio.NOMBRE_CASE);
				}
			}
		};
		// The same listener is attached to this checkbox, to the text's Modify event and to the
		// case checkbox. Each event rebuilds the entry from the current state of all three
		// widgets.
		checkBoxNombre = new Button(grupoBusqueda, SWT.CHECK);
		checkBoxNombre.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, true, 1, 1));
		checkBoxNombre.addListener(SWT.Selection, listenerNombre);
		
		Label labelNombre = new Label(grupoBusqueda, SWT.NONE);
		labelNombre.setText(ResourceManager.getText("MenuAplicaciones","BuscadorNombre"));
		labelNombre.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		
		textoNombre = new StyledText(grupoBusqueda, SWT.BORDER | SWT.SINGLE);
		textoNombre.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,true, true, 1, 1));
		textoNombre.addListener(SWT.Modify, listenerNombre);

		Label labelCase = new Label(grupoBusqueda, SWT.NONE);
		labelCase.setText(ResourceManager.getText("MenuAplicaciones","BuscadorCase"));
		labelCase.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		
		checkBoxCaseNombre = new Button(grupoBusqueda, SWT.CHECK);
		checkBoxCaseNombre.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false, true, 1, 1));
		checkBoxCaseNombre.addListener(SWT.Selection, listenerNombre);
		
		
		//TEXTO Y CASE TEXTO
		Listener listenerTexto = new Listener() {
			public void handleEvent(Event e) {
				if (checkBoxTexto.getSelection()) {
					// Same translation as for the name, but the character class also allows a
					// space. A '*' can therefore span words, so "Fecha*" matches "Fecha de alta".
					String nombre = textoTexto.getText().replace("?",
							"[a-zA-Z_0-9áéíóúÁÉÍÓÚ _]")
							.replace("*", "[a-zA-Z_0-9áéíóúÁÉÍÓÚ _]*");

						if (checkBoxCaseTexto.getSelection()) {
							mapaBusqueda.put(Criterio.TEXTO_CASE,nombre);
							mapaBusqueda.remove(Criterio.TEXTO);
						} else {
							mapaBusqueda.put(Criterio.TEXTO, nombre);
							mapaBusqueda.remove(Criterio.TEXTO_CASE);
						}
				} else {
					mapaBusqueda.remove(Criterio.TEXTO);
					mapaBusqueda.remove(Criterio.TEXTO_CASE);
				}
			}
		};
		checkBoxTexto = new Button(grupoBusqueda, SWT.CHECK);
		checkBoxTexto.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, true, 1, 1));
		checkBoxTexto.addListener(SWT.Selection, listenerTexto);
		
		Label labelTexto = new Label(grupoBusqueda, SWT.NONE);
		labelTexto.setText(ResourceManager.getText("MenuAplicaciones","BuscadorTexto"));
		labelTexto.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		
		textoTexto = new StyledText(grupoBusqueda, SWT.BORDER | SWT.SINGLE);
		textoTexto.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,true, true, 1, 1));
		textoTexto.addListener(SWT.Modify, listenerTexto);

		Label labelCaseTexto = new Label(grupoBusqueda, SWT.NONE);
		labelCaseTexto.setText(ResourceManager.getText("MenuAplicaciones","BuscadorCaseTexto"));
		labelCaseTexto.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		
		checkBoxCaseTexto = new Button(grupoBusqueda, SWT.CHECK);
		checkBoxCaseTexto.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false, true, 1, 1));
		checkBoxCaseTexto.addListener(SWT.Selection, listenerTexto);
		
		// They start disabled because the type checkbox starts unticked; listenerTipoCampo enables
		// them once Label is the chosen type.
		checkBoxTexto.setEnabled(false);
		textoTexto.setEnabled(false);
		checkBoxCaseTexto.setEnabled(false);
		
		
		//TIPOS DE DATO
		Listener listenerTipoDato = new Listener() {
			public void handleEvent(Event e) {
				if (checkBoxTipoDato.getSelection()) {
					// Stores the DTDType name. comprobarCampo turns it back with DTDType.valueOf
					// and maps it to a numeric id with TipoDTD.idPorTipo.
					mapaBusqueda.put(Criterio.TIPO_DATO, comboTipoDato.getText());
				} else {
					mapaBusqueda.remove(Criterio.TIPO_DATO);
				}
			}
		};
		checkBoxTipoDato = new Button(grupoBusqueda, SWT.CHECK);
		checkBoxTipoDato.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, true, 1, 1));
		checkBoxTipoDato.addListener(SWT.Selection, listenerTipoDato);
		
		Label labelTipoDato = new Label(grupoBusqueda, SWT.NONE);
		labelTipoDato.setText(ResourceManager.getText("MenuAplicaciones","BuscadorTipoDato"));
		labelTipoDato.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,true, 1, 1));
		
		comboTipoDato = new Combo(grupoBusqueda, SWT.READ_ONLY);
		comboTipoDato.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,true, 3, 1));
		comboTipoDato.addListener(SWT.Selection, listenerTipoDato);
		//Añadir items al combo de tipos de datos
		for (DTDType tipo : DTDType.values()){
			comboTipoDato.add(tipo.name());
		}
		//Seleccionar el primer item del combo por defecto
		comboTipoDato.select(0);
		
		
		//ANCHO
		Listener listenerAncho = new Listener() {
			public void handleEvent(Event e) {
				if (checkBoxAncho.getSelection()) {
					// The raw text is compared as a string with String.valueOf of the field width.
					// "8" matches a width of 8, but "08" or "8 " never do.
					mapaBusqueda.put(Criterio.ANCHO, textoAncho.getText());
				} else {
					mapaBusqueda.remove(Criterio.ANCHO);
				}
			}
		};
		checkBoxAncho = new Button(grupoBusqueda, SWT.CHECK);
		checkBoxAncho.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, true, 1, 1));
		checkBoxAncho.addListener(SWT.Selection, listenerAncho);
		
		Label labelAncho = new Label(grupoBusqueda, SWT.NONE);
		labelAncho.setText(ResourceManager.getText("MenuAplicaciones","BuscadorAncho"));
		labelAncho.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true,1, 1));
		
		textoAncho = new StyledText(grupoBusqueda, SWT.BORDER | SWT.SINGLE);
		textoAncho.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true,3, 1));
		textoAncho.addListener(SWT.Modify, listenerAncho);
		
		
		//F6
		Listener listenerF6 = new Listener() {
			public void handleEvent(Event e) {
				if (checkF6.getSelection()) {
					// Compared in comprobarCampo with the first element of the field's flags
					// array, again as decimal text.
					mapaBusqueda.put(Criterio.F6, textoF6.getText());
				} else {
					mapaBusqueda.remove(Criterio.F6);
				}
			}
		};
		checkF6 = new Button(grupoBusqueda, SWT.CHECK);
		checkF6.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, true, 1, 1));
		checkF6.addListener(SWT.Selection, listenerF6);
		
		Label labelF6 = new Label(grupoBusqueda, SWT.NONE);
		labelF6.setText(ResourceManager.getText("MenuAplicaciones","BuscadorF6"));
		labelF6.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true,1, 1));
		
		textoF6 = new StyledText(grupoBusqueda, SWT.BORDER | SWT.SINGLE);
		textoF6.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true,3, 1));
		textoF6.addListener(SWT.Modify, listenerF6);
		
		
		//F11
		Listener listenerF11 = new Listener() {
			public void handleEvent(Event e) {
				if (checkF11.getSelection()) {
					// Compared in comprobarCampo with the field's getIdMaestro value, as decimal
					// text.
					mapaBusqueda.put(Criterio.F11, textoF11.getText());
				} else {
					mapaBusqueda.remove(Criterio.F11);
				}
			}
		};
		checkF11 = new Button(grupoBusqueda, SWT.CHECK);
		checkF11.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,false, true, 1, 1));
		checkF11.addListener(SWT.Selection, listenerF11);
		
		Label labelF11 = new Label(grupoBusqueda, SWT.NONE);
		labelF11.setText(ResourceManager.getText("MenuAplicaciones","BuscadorF11"));
		labelF11.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true,1, 1));
		
		textoF11 = new StyledText(grupoBusqueda, SWT.BORDER | SWT.SINGLE);
		textoF11.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true,3, 1));
		textoF11.addListener(SWT.Modify, listenerF11);
		
		
		//EDITOR DE RESULTADOS
		Group grupoResultados = new Group(this, SWT.NONE);
		grupoResultados.setLayout(new GridLayout(1, false));
		grupoResultados.setText(ResourceManager.getText("MenuAplicaciones",
				"BuscadorResultados"));
		grupoResultados.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		
		//TABLA RESULTADOS
		resultados = new Table(grupoResultados, SWT.BORDER | SWT.FULL_SELECTION);
		resultados.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		resultados.setHeaderVisible(true);
		resultados.setLinesVisible(true);
		
		columnaDMF = new TableColumn(resultados, SWT.NONE);
		columnaDMF.setText(ResourceManager.getText("MenuAplicaciones","BuscadorColumnaDMF"));
		columnaDMF.setWidth(100);
		
		columnaId = new TableColumn(resultados, SWT.NONE);
		columnaId.setText(ResourceManager.getText("MenuAplicaciones","BuscadorColumnaID"));
		columnaId.setWidth(100);
		
		columnaCampo = new TableColumn(resultados, SWT.NONE);
		columnaCampo.setText(ResourceManager.getText("MenuAplicaciones","BuscadorColumnaCampo"));
		columnaCampo.setWidth(120);
		
		columnaTipo = new TableColumn(resultados, SWT.NONE);
		columnaTipo.setText(ResourceManager.getText("MenuAplicaciones","BuscadorColumnaTipo"));
		columnaTipo.setWidth(80);		
	}
	
	/**
	 * Añade las herramientas al menú principal (cargar ruta de los multifiles, 
	 * ultimos cargados, buscar y exportar)
	 * */
	private void iniciarOpcionesGenerales(){
		//Importar ruta
		Image image = new Image(null, ResourceManager.getImage("open.png"));
		String toolTip = ResourceManager.getText("OptionsToolBar", "btLoad_toolTip");
		EditorOptionsActions action = EditorOptionsActions.Load;
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				seleccionarRuta();
			}
		};
		opcionesDePantalla.addToolBarItem(image,
				toolTip, action, listener);
		//Últimos cargados
		image = new Image(null, ResourceManager.getImage("open_last.png"));
		toolTip = ResourceManager.getText("OptionsToolBar",
				"btLoadLast_toolTip");
		action = EditorOptionsActions.LoadLast;
		// This item's own listener does nothing. Choices are made through menuUltimosCargados,
		// whose items write the chosen entry into the path box.
		listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
			}
		};
		// The menu must be created and filled before it is handed to addToolBarItem.
		menuUltimosCargados = new Menu(getShell(),
				SWT.POP_UP);
		cargarMenuUltimosCargados();
		opcionesDePantalla.addToolBarItem(image,
				toolTip, action, listener, menuUltimosCargados);
		//Buscar
		image = new Image(null,ResourceManager.getImage("adyacentes_32.png"));
		toolTip = ResourceManager.getText("OptionsToolBar", "btSearch_toolTip");
		action = EditorOptionsActions.SEARCH;
		listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				iniciarBusqueda();
			}
		};
		opcionesDePantalla.addToolBarItem(image,
				toolTip, action, listener);
		//Exportar para copiar y pegar
		image = new Image(null, ResourceManager.getImage("save.png"));
		toolTip =  ResourceManager.getText("OptionsToolBar", "btSave_toolTip");
		action = EditorOptionsActions.Save;
		listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				exportar();
			}
		};
		opcionesDePantalla.addToolBarItem(image,
				toolTip, action, listener);
	}
	
	/**
	 * Carga mediante subitems la lista de los últimos ficheros cargados/componentes 
	 * generados
	 */
	private void cargarMenuUltimosCargados() {
		// Always disposes item 0, because the remaining items shift down after each dispose until
		// the menu is empty.
		while (menuUltimosCargados.getItemCount() > 0) {
			menuUltimosCargados.getItem(0).dispose();
		}
		ArrayList<String> ficheros = ResourceManager.getUltimosCargados(TipoRecurso.DMF_BUSQUEDA);
		for (int i = 0; i < ficheros.size(); i++) {
			// A final copy per iteration is needed so each item's listener captures its own entry.
			final String fichero = ficheros.get(i);
			MenuItem item = new MenuItem(menuUltimosCargados, SWT.PUSH);
			item.setText(fichero);
			item.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					ruta.setText(fichero);
				}
			});
		}
	}
	
	/**
	 * Seleccionar la ruta en la que se buscará
	 * */
	private void seleccionarRuta(){
		// The dialog filter only offers files named "dp" followed by anything and ending in
		// ".dmf".
		String[] filtro = { "dp*.dmf" };
		ArrayList<String> ultimos = ResourceManager
				.getUltimosCargados(TipoRecurso.DMF_BUSQUEDA);
		String path = null;
		if (ultimos != null && ultimos.size() > 0) {
			File file;
			// Recent entries can carry an "@name" suffix after ".dmf", which is cut at the last
			// '@' to get the file. For example "dir/dp01.dmf@PANT" gives "dir/dp01.dmf", and the
			// dialog opens in "dir". If the file no longer exists, path stays null.
			if (ultimos.get(0) != null
					&& ultimos.get(0).toLowerCase().contains(".dmf@")) {
				file = new File(ultimos.get(0).substring(0, ultimos.get(0).lastIndexOf("@")));
			} else {
				file = new File(ultimos.get(0));
			}
			if (file.exists()) {
				if (file.isDirectory()) {
					path = file.getAbsolutePath();
				} else {
					path = file.getParent();
				}
			}
		}
		// Only the first returned name is used; null means the dialog was cancelled and nothing
		// changes.
		String fichero = FuncionesGenericas.openFileDialog(getShell(),
				SWT.OPEN, null, filtro, path, null)[0];
		if (fichero != null) {
			ruta.setText(fichero);
			actualizarUltimosCargados(fichero);
		}
	}
	
	/**
	 * Añadir la ruta indicada a la lista de los últimos cargados y la actualiza
	 * @param fichero
	 * */
	private void actualizarUltimosCargados(String fichero) {
		// Si el fichero está formado por el nombre del fichero y un @NOMBRE, se
		// guarda también la ruta sin el @NOMBRE
		if (fichero.contains("@")) {
			// The recursive call first stores the path without its suffix, then the full entry is
			// inserted ahead of it. For example "a.dmf@X" leaves the list as "a.dmf@X", "a.dmf",
			// then the older entries.
			actualizarUltimosCargados(fichero.substring(0, fichero.lastIndexOf("@")));
		}

		ArrayList<String> ficheros = ResourceManager
				.getUltimosCargados(TipoRecurso.DMF_BUSQUEDA);
		// Comprobar si el fichero ya estaba en la lista, y si está, guardar la
		// posición
		int encontrado = -1;
		for (int i = 0; i < ficheros.size(); i++) {
			// The comparison ignores case, and the match is removed before re-inserting at the
			// front. A repeated path therefore moves to the top instead of appearing twice.
			if (ficheros.get(i).toLowerCase().equals(fichero.toLowerCase())) {
				encontrado = i;
				break;
			}
		}
		// Si estaba, se elimina
		if (encontrado > -1)
			ficheros.remove(encontrado);

		// Añadir el nuevo fichero en primera posicion
		ficheros.add(0, fichero);
		// The list is saved through ResourceManager first, and then the menu is rebuilt from it.
		ResourceManager.setUltimosCargados(ficheros, TipoRecurso.DMF_BUSQUEDA);

		// Actualizar el menú
		cargarMenuUltimosCargados();
	}
	
	/**
	 * Comprobar y cargar los documentos de los multifiles que coincidan con el patrón, después 
	 * cargar sus documentos para parsearlos, buscar en cada uno de ellos los campos que cumplan 
	 * los criterios especificados y por último, mostrar el resultado en la tabla.
	 * */
	private void iniciarBusqueda(){
		// The checks run in order (path not empty, path exists, at least one criterion), and each
		// failure shows its own predefined warning. The path is recorded in the recent list before
		// these checks, so it is kept even when the search then stops.
		if (!ruta.getText().equals("")) {
			actualizarUltimosCargados(ruta.getText());
			File fileRuta = new File(ruta.getText());
			if (fileRuta.exists()) {
				if (!mapaBusqueda.isEmpty()) {
					Iterator<Criterio> iterador = mapaBusqueda.keySet().iterator();
					if (DEBUG)
						while (iterador.hasNext()) {
							Criterio criterio = iterador.next();
							ConectorWidgets.sendLog(criterio.name()+ " "+mapaBusqueda.get(criterio));
						}
					// Borrar resultados anteriores
					vaciarResultados();
					// Obtener la lista de multifiles en los que comprobar las
					// pantallas
					ArrayList<File> multifiles = new ArrayList<File>();
					if (fileRuta.isDirectory()) {
						// For a folder, only its direct children that GestorDMF.isDMF accepts are
						// searched, with no descent into subfolders. A single file path is used as
						// is.
						for (File file : fileRuta.listFiles()) {
							if (file.exists() && !file.isDirectory() && GestorDMF.isDMF(file.getAbsolutePath())) {
								multifiles.add(file);
							}}
					}else{
						multifiles.add(fileRuta);
					}
					// For each multifile the reader is opened with iniciarLectura, its documents
					// are read in getDocumentosOrdenados order, and it is closed with
					// finalizarActividad. An exception shows a warning and the loop moves on to
					// the next multifile. Rows already added for that multifile stay in the table.
					GestorDMF gestor = GestorDMF.getGestorDMF();
					for (File multifileFile : multifiles) {
						multifileActual = multifileFile.getName();
						String multifile = multifileFile.getAbsolutePath();
						try {
							gestor.iniciarLectura(multifile);
							ArrayList<String> documentos = gestor.getDocumentosOrdenados();
							for (String documento : documentos) {
								// Document names starting with '*' are skipped.
								if (!documento.startsWith("*")) {
									// Se obtiene el documento en bruto
									String texto = gestor.leerDocumento(documento);
									//Se parsea el documento para convertirlo en INodo
									TraductorXML traductor = new TraductorXML();
									INodo nodo = traductor.cargarTexto(texto);
									// Se buscan las combinaciones adecuadas en el documento
									// parseado en el INodo
									buscarEnPantalla(nodo);
								}
							}
							gestor.finalizarActividad();
						} catch (Exception e) {
							FuncionesAvisos.mostrarAviso(
									getShell(),
									ResourceManager.getText("MenuAplicaciones","Buscador_Titulo_Excepcion"),
									e.getMessage());
						}
						// Cleared so that comprobarCampo never sees a stale multifile name outside
						// this loop.
						multifileActual = null;
					}
				} else {
					FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "MenuAplicaciones",
							"Buscador_Titulo_SinCriterios",
							"Buscador_Texto_SinCriterios");
				}
			} else {
				FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "MenuAplicaciones",
						"Buscador_Titulo_RutaErronea",
						"Buscador_Texto_RutaErronea");
			}
		} else {
			FuncionesAvisos.mostrarAvisoPredefinido(getShell(), "MenuAplicaciones",
					"Buscador_Titulo_SinRuta",
					"Buscador_Texto_SinRuta");
		}

	}
	
	/**
	 * Borrar de la tabla los resultados de una operación anterior
	 * */
	private void vaciarResultados() {
		//Obtener los TableItem y borrarlos
		for (TableItem item : resultados.getItems()){		
			// Disposing a TableItem removes its row; getItems returns a copy, so disposing while
			// iterating is fine.
			item.dispose();
		}
	}
	
	
	/**
	 * Busca en la pantalla lo que se haya especificado en los criterios de una búsqueda
	 * @param raiz pantalla donde se va a buscar
	 * */
	private void buscarEnPantalla(INodo raiz) {
		// Walks a fixed depth: root screen, then its tabs, then each tab's fields. Children of a
		// Grid are checked before the Grid itself, and the Grid is checked as well, so it can
		// appear as a row too. Nodes deeper than a Grid's children are not visited.
		pantallaActual = raiz.getDatos().getNombre();
		for (INodo tab : raiz.getListaHijos()) {
			for (INodo campo : tab.getListaHijos()) {
				//Si es un grid, se comprueba cada subcampo
				switch (campo.getDatos().getTipoNodo()) {
				case Grid:
					for (INodo hijo : campo.getListaHijos()) {
						comprobarCampo(hijo);
					}
					break;
				default:
					break;
				}
				comprobarCampo(campo);
			}
		}
		pantallaActual = null;
	}
	
	/**
	 * Comprobar cada campo y comprobar con cada criterio.
	 * @param campo
	 * */
	private void comprobarCampo(INodo campo) {
		// The criteria are combined with AND: the flag starts true and any failing criterion turns
		// it false, with no early exit. F6, F11 and TIPO_DATO only pass for DatosCampo data, and
		// TEXTO and TEXTO_CASE only for DatosEtiqueta data.
		boolean encontrado = true;
		for (Criterio criterio : Criterio.values()) {
			if (mapaBusqueda.containsKey(criterio)&& mapaBusqueda.get(criterio)!=null) {
				// An exception inside a criterion sets encontrado to false, so that criterion
				// excludes the field. This happens, for instance, when the user pattern is
				// not a valid regex.
				try {
					switch (criterio) {
					case ANCHO:
						if(!String.valueOf(campo.getDatos().getAncho()).equals(mapaBusqueda.get(criterio))){
							encontrado = false;
						}
						break;
					case F11:
						if (campo.getDatos() instanceof DatosCampo) {
							int f11= ((DatosCampo) campo.getDatos()).getIdMaestro();
							if(!String.valueOf(f11).equals(mapaBusqueda.get(criterio))){
								encontrado = false;
							}
						}else{
							encontrado = false;
						}
						break;
					case F6:
						if (campo.getDatos() instanceof DatosCampo) {
							// Only the first flag is compared; a field with an empty flags array
							// throws, and the catch below excludes it.
							int f6= ((DatosCampo) campo.getDatos()).getFlags()[0];
							if(!String.valueOf(f6).equals(mapaBusqueda.get(criterio))){
								encontrado = false;
							}
						}else{
							encontrado = false;
						}
						break;
					// COMPROBACIONES DE NOMBRE Y TEXTO CON EXPRESIONES REGULARES
					case NOMBRE:
					{	Pattern p = Pattern.compile(mapaBusqueda.get(criterio), Pattern.CASE_INSENSITIVE);
						// matches() needs the whole name to fit the pattern, ignoring case, so
						// "cli[...]*" accepts "CLIENTE" but not "XCLIENTE".
						Matcher m = p.matcher(campo.getDatos().getNombre());
						if (!m.matches())
							encontrado = false;
					}
						break;
					case NOMBRE_CASE:
						// Pattern.matches is a case-sensitive match of the whole name.
						if (!Pattern.matches(mapaBusqueda.get(criterio), campo.getDatos().getNombre())) {
							encontrado = false;
						}
						break;
					case TIPO_CAMPO:
						TipoNodo tipoNodo = campo.getDatos().getTipoNodo();
						if (!tipoNodo.name().equals(mapaBusqueda.get(criterio))) {
							encontrado = false;
						}
						break;
					case TIPO_DATO:
						if (campo.getDatos() instanceof DatosCampo) {
							int tipoDato = ((DatosCampo) campo.getDatos()).getTipoDato();
							// valueOf turns the stored combo text back into the enum, and
							// idPorTipo gives the numeric id that DatosCampo keeps.
							if (tipoDato != TipoDTD.idPorTipo(DTDType.valueOf(mapaBusqueda.get(criterio)))) {
								encontrado = false;
							}
						}else{
							encontrado=false;
						}
						break;
					case TEXTO:
						if (campo.getDatos() instanceof DatosEtiqueta) {
							String texto = ((DatosEtiqueta) campo.getDatos()).getTitulo();
							Pattern pattern = Pattern.compile(mapaBusqueda.get(criterio), Pattern.CASE_INSENSITIVE);
							Matcher matcher = pattern.matcher(texto);
							if (!matcher.matches())
								encontrado = false;
						}else{
							encontrado = false;
						}
						break;
					case TEXTO_CASE:
						if (campo.getDatos() instanceof DatosEtiqueta) {
							String texto = ((DatosEtiqueta) campo.getDatos()).getTitulo();
							if (!Pattern.matches(mapaBusqueda.get(criterio), texto)) {
								encontrado = false;
							}
						}else{
							encontrado=false;
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					encontrado = false;
				}
			}
		}
		if (encontrado) {
			//VENTANA, CAMPO Y TIPO DE NODO
			TableItem item = new TableItem(resultados, SWT.NONE);
			// Columns 0 to 3 take the multifile and screen names set by the calling loops, then
			// the field name and its node type.
			item.setText(0,multifileActual);
			item.setText(1,pantallaActual);
			item.setText(2, campo.getDatos().getNombre());
			item.setText(3,campo.getDatos().getTipoNodo().name());
		}
	}
	
	/**
	 * Exportar los resultados a un fichero de texto
	 * */
	private void exportar(){
		// A cancelled dialog returns null, and then nothing is written.
		String[] filtro = { "*.txt"};
		String fichero = FuncionesGenericas.openFileDialog(getShell(), SWT.SAVE, null,
				filtro, null, null)[0];
		try {

			if (fichero != null) {
				// ".txt" is appended unless the name already ends with it, ignoring case.
				if (!fichero.toLowerCase().endsWith(".txt"))
					fichero += ".txt";
				File file = new File(fichero);
				// An existing file is deleted and created again, so earlier contents are lost.
				if (file.exists())
					file.delete();

				file.createNewFile();
				FileWriter fileWriter = new FileWriter(file);
				PrintWriter writer= new PrintWriter(fileWriter);
				for (TableItem item : resultados.getItems()) {
					String espacios=""; 
					// Pads the field name to 20 characters so the type column lines up. For
					// example "CODCLI" (6 characters) gets 14 spaces, and a name of 20 or more
					// characters gets none.
					for(int i=item.getText(2).length();i<20;i++){
						espacios+=" ";
					}
					writer.println(item.getText(0)+"    "+
							item.getText(1)+"    "+
							item.getText(2)+espacios+
							item.getText(3));
				}
				// Closing flushes the PrintWriter to disk. An I/O failure before this point skips
				// it and shows a warning with the exception message instead.
				writer.close();
			}
		} catch (Exception e) {
			FuncionesAvisos.mostrarAviso(
						getShell(),
						ResourceManager.getText("MenuAplicaciones","Buscador_Titulo_Excepcion"),
						e.getMessage());
		}
	}
}
