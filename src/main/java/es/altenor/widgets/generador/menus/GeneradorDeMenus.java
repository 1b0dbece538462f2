package es.altenor.widgets.generador.menus;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editores.EditorPDF;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoValidacionMenu;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.componentes.SelectorDMF;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.generador.traductores.elementos.DatosMenu;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuCarpeta;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuOpcion;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuPrincipal;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.IDatosMenu;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.generador.traductores.elementos.NodoOrdenado;
import es.altenor.widgets.generador.traductores.menus.TraductorMenu;
import es.altenor.widgets.generador.traductores.menus.TraductorMenuDat;
import es.altenor.widgets.generador.traductores.menus.TraductorMenuXML;
import es.altenor.widgets.registros.MapaImagenesMenu;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;
import es.altenor.widgets.traduccion.controlador.TraduccionDeMenus;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import utils.LogDatisa;

/**
 * Clase principal para la pestana "Menus".
 *
 * Esta clase es la encargada de cargar, editar y guardar los archivos de menu con formato XML.
 *
 * @see Composite
 *
 */
public class GeneradorDeMenus extends Composite {

	/** Composite padre para este Composite */
	private Composite parent = null;
	/** Atributo Composite que representa el panel de opciones de la aplicacion */
	private EditorOptions opcionesDeMenu = null;
	/** Arbol donde se visualizan los elementos de menu */
	private Tree tree = null;
	/** Menu contextual con las opciones disponibles (Copiar, Pegar, Eliminar) */
	private Menu menu = null;
	/** Menu con la lista de los ultimos ficheros cargados */
	private Menu menuUltimosCargados = null;
	/** Shell auxiliar utilizado como ventana para seleccionar documentos de un multifile */
	private Shell shellSelector = null;
	/** Shell auxiliar utilizado como ventana para obtener la informacion de los multifile a Merge */
	private Shell shellMerge = null;
	/** Label que indica el campo del atributo Nombre de menu */
	private Label labelNombre = null;
	/** Label que indica el campo del atributo Opcion del menu */
	private Label labelOpcion = null;
	/** Label que indica el campo del atributo Opcion por Defecto de menu */
	private Label labelOpcionPorDefecto = null;
	/** Label que indica el campo del atributo Acceso Rapido de menu */
	private Label labelAccesoRapido = null;
	/** Label que indica el campo del atributo Imagen del menu */
	private Label labelImagen = null;
	/** Label que indica el campo del atributo Imagens Avanzadas del menu */
	private Label labelImagenesAvanzadas = null;
	/** Label que indica el campo del atributo Marca de Enlace de menu */
	private Label labelMarcaEnlace = null;
	/** Texto para la ruta del XML seleccionado */
	private StyledText ruta = null;
	/** Texto para el campo del atributo Nombre del menu */
	private StyledText valorNombre = null;
	/** Texto para el campo del atributo Opcion del menu */
	private StyledText valorOpcion = null;
	/** Texto para el campo del atributo Opcion anterior del menu */
	private StyledText valorOpcionAnterior = null;
	/** Texto para el campo del atributo Opcion por Defecto del menu */
	private StyledText valorOpcionPorDefecto = null;
	/** Combo para el campo del atributo Acceso Rapido del menu (letras y numeros del nombre) */
	private Combo valorAccesoRapido = null;
	/** Texto para el campo del atributo Imagen del menu */
	private StyledText valorImagen = null;
	/** Tabla para el campo del atributo Imagenes Avanzadas del menu */
	private Table tablaImagenes = null;
	/** Lista de botones para las imagenes de menu */
	private ArrayList<Button> listaBotones = null;
	/** Texto para el campo del atributo Marca de Enlace del menu */
	private StyledText valorMarcaEnlace = null;
	/** Tabla para mostrar los resultados de la busqueda */
	private Table tablaBusqueda = null;
	/** Texto para el filtro de Nombre */
	private StyledText busquedaNombre = null;
	/** Texto para el filtro de Opcion */
	private StyledText busquedaOpcion = null;
	/** Label del filtro de Nombre */
	private Label labelBusquedaNombre = null;
	/** Label del filtro de Opcion */
	private Label labelBusquedaOpcion = null;
	/** Boton de busqueda */
	private Button botonBuscar = null;
	/** Boton de limpieza */
	private Button botonLimpiar = null;
	/** Check para buscar en el multifile */
	private Button checkMultifile = null;
	/** Ruta del archivo de textos correspondiente al menu seleccionado */
	private StyledText rutaTitulos = null;
	/** Texto del titulo General de la opcion de menu */
	private StyledText valorTituloGeneral = null;
	/** Texto del titulo Especifico de la opcion de menu */
	private StyledText valorTituloEspecifico = null;
	/** Label que indica el campo del atributo Titulo General de la opcion del menu */
	private Label labelTituloGeneral = null;
	/** Label que indica el campo del atributo Titulo Especifico de la opcion del menu */
	private Label labelTituloEspecifico = null;


	/** Color utilizado para el fondo cuando un campo se encuentra deshabilitado */
	private Color colorDisabled = null;

	/** Color utilizado para el fondo cuando un campo se encuentra habilitado */
	private Color colorEnabled = null;

	/** Color utilizado para el texto cuando no hay errores y en condiciones normales */
	private Color colorTexto = null;

	/** Color utilizado para el texto cuando hay errores o avisos en la validacion */
	private Color colorAviso = null;

	/** Color utilizado para el fondo cuando estamos en un Drag & Drop */
	private Color colorFondoDragAndDrop = null;

	/** Color utilizado para el fondo en el Tree, cuando no hay un Drag & Drop activo */
	private Color colorFondoNormal = null;

	/** Nodo seleccionado anteriormente en el arbol de menus */
	private INodo nodoAnterior = null;

	/** Nodo actualmente seleccionado en el arbol de menus */
	private INodo nodoActual = null;

	/** Nodo raiz del arbol de menus */
	private INodo raizActual = null;

	/** Identificador dat maximo asignado */
	private int idDatMax = 0;

	/** Ruta anterior */
	private String rutaAnterior = null;

	/** Multifile seleccionado */
	private String ficheroActual = null;

	/** Lista de ficheros segun la busqueda */
	private ArrayList<String> listaFicheros = new ArrayList<String>();


	/** Identificador para la busqueda de multiple ficheros */
	private boolean multifile = false;

	/** Indicador de validacion del contenido del menu */
	private boolean indicadorValidacion = true;

	/** Conjunto de nodos a copiar */
	private HashSet<INodo> nodosCopiados = new HashSet<INodo>();

	/** Relacion entre TreeItem y el arbol de menu */
	private HashMap<INodo, TreeItem> mapaNodos = new HashMap<INodo, TreeItem>();

	/** Mapa de las opciones y sus respectivos titulos */
	private HashMap<Integer, String> mapaTitulos = new HashMap<Integer, String>();

	/** Mapa de las opciones de integracion y sus respectivos titulos */
	private HashMap<Integer, String> mapaFijo = new HashMap<Integer, String>();

	/** Mapa de los nombres de las imagenes y sus respectivos cuadros de imagen */
	private HashMap<String, Image> mapaIconos = new HashMap<String, Image>();

	/** Mapa de los nombres de documento y sus respectivas rutas donde se copiaran */
	private HashMap<String, String> rutasCopiado = new HashMap<String, String>();


	/** Indicador para saber si se efectua la comprobacion de validez */
	private static boolean B_EFECTUAR_COMPROBACION = true;

	/** Indicador para saber si se pulso la tecla de control */
	private static boolean B_CONTROL = false;

	/** Caracter para reconocer, de un archivo DAT, los menus de definicion de combinaciones */
	private static final String CHAR_INDICADOR_MENU = "5";

	/** Nombre de la imagen para raiz de menu */
	private static final String IMAGEN_RAIZ = "combo.png";

	/** Nombre de la imagen para las opciones de menu */
	private static final String IMAGEN_OPCION = "view_delete.png";

	/** Clave para el tipo de error de cada nodo */
	private static final String TIPOERROR = "tipoError";

	/** Identificador del menu principal */
	private static final String MENU_PRINCIPAL = "menuPrincipal";

	/* TIPOS DE ERRORES POSIBLES */
	private enum TipoError { Ninguno, Opcion, Acceso, OpcionYAcceso };

	/**
	 * Constructor por defecto.
	 *
	 * @param padre El widget Composite que contendra este Composite
	 * @param estilo El estilo del Composite
	 */
	public GeneradorDeMenus(Composite padre, int estilo) {
		super(padre, estilo);
		this.setLayout(new GridLayout(10, true));
		this.parent = padre;

		listaBotones = new ArrayList<Button>(); // Inicializacion de la lista de elementos

		// Colores utilizados
		colorDisabled = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		colorEnabled = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		colorTexto = parent.getDisplay().getSystemColor(SWT.COLOR_BLACK);
		colorAviso = parent.getDisplay().getSystemColor(SWT.COLOR_RED);
		// This is the only Color created here rather than taken from the Display, so widgetDispose
		// must free it.
		colorFondoDragAndDrop = new Color(parent.getDisplay(), 255, 239, 133);
		colorFondoNormal = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		// Creamos un Listener para detectar cuando el widget es cerrado
		getShell().addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				// Closing the shell is vetoed when the question is cancelled.
				if(confirmarBorrado())
					widgetDispose();
				else
					event.doit = false;
			}
		});

		// Destruir todos los elementos descargados al cerra el menu
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				widgetDispose();
			}
		});

		crearComponentes();
	}

	/**
	 * Funcion que crea los componentes graficos asociamos a este widget
	 */
	private void crearComponentes() {

		// 1 - Panel con opciones de menu
		opcionesDeMenu = new EditorOptions(this, SWT.NULL);
		opcionesDeMenu.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 10, 1));

		// Rellenamos las opciones disponibles
		iniciarOpcionesGenerales();

		Group grupo = null;

		/* Panel de atributos */
		// 2 - Panel de la Ruta del Archivo
		{
			grupo = new Group(this, SWT.NONE);
			grupo.setLayout(new GridLayout(8, true));
			grupo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 10, 1));

			ruta = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			ruta.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 8, 1));
		}

		// 3 - Rellenar el panel de atributos
		{
			// labelNombre
			labelNombre = new Label(grupo, SWT.NONE);
			labelNombre.setText(ResourceManager.getText("GeneradorDeMenus", "labelNombre"));
			labelNombre.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));

			// valorNombre
			valorNombre = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			valorNombre.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 6, 1));
			valorNombre.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event e) {
					// Empty text is ignored. This also makes the setText("") in desactivar and the
					// filling in seleccionarItem harmless.
					if(nodoActual!=null && !valorNombre.getText().equals("") && !nodoActual.getDatos().getNombre().equals(valorNombre.getText())) {

						String nuevoNombre = valorNombre.getText();
						// Names are made unique only among siblings, by appending "*". The item's
						// own text is excluded so it does not clash with itself. The root has no
						// parent item and is never renamed this way.
						if(tree.getSelection()[0].getParentItem()!=null) {

							HashSet<String> nombres = new HashSet<String>();
							for(int i=0; i<tree.getSelection()[0].getParentItem().getItemCount(); i++) {
								TreeItem actual = tree.getSelection()[0].getParentItem().getItem(i);
								if(actual!=tree.getSelection()[0])
									nombres.add(actual.getText());
							}

							while(nombres.contains(nuevoNombre)) {
								nuevoNombre += "*";
							}
						}

						if(nodoActual.getDatos() instanceof DatosMenuPrincipal) {
							nodoActual.getDatos().setNombre(nuevoNombre);
							((DatosMenuPrincipal) nodoActual.getDatos()).setNombreMenu(nuevoNombre);
							tree.getSelection()[0].setText(nuevoNombre);
						}
						else {
							valorAccesoRapido.removeAll();
							for(int i=0; i<nuevoNombre.length(); i++) {
								if(Character.isLetter(nuevoNombre.charAt(i)) || Character.isDigit(nuevoNombre.charAt(i))) {
									valorAccesoRapido.add(FuncionesGenerador.eliminarAcentuacion(String.valueOf(nuevoNombre.charAt(i)).toUpperCase()));
								}
							}

							// Si no estaba definido el acceso rapido, o no corresponde con ninguna letra del nuevo nombre
							String accesoRapido = ((DatosMenu) nodoActual.getDatos()).getAccesoRapido();
							// The current access key is kept only when it still appears in the new
							// name, compared without accents and in upper case. Otherwise the
							// name's first character is used, even if it is not a letter or digit.
							if(accesoRapido==null || accesoRapido.equals("") || !FuncionesGenerador.eliminarAcentuacion(nuevoNombre).toUpperCase().contains(accesoRapido)) {
								((DatosMenu) nodoActual.getDatos()).setAccesoRapido(FuncionesGenerador.eliminarAcentuacion(String.valueOf(nuevoNombre.charAt(0)).toUpperCase()));
							}
							valorAccesoRapido.setText(((DatosMenu) nodoActual.getDatos()).getAccesoRapido());

							// En cualquier caso, actualizamos el nombre del nodo y su equivalente en el
							// arbol de menu
							nodoActual.getDatos().setNombre(nuevoNombre);
							tree.getSelection()[0].setText(nuevoNombre);

							comprobarValidez();
						}
					}
				}
			});

			// labelOpcion
			labelOpcion = new Label(grupo, SWT.NONE);
			labelOpcion.setText(ResourceManager.getText("GeneradorDeMenus", "labelOpcion"));
			labelOpcion.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));

			// valorOpcion
			valorOpcion = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			valorOpcion.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
			valorOpcion.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					String anterior = valorOpcion.getText();
					// This checks the text as it would look after the edit. For example, "123"
					// plus "4" typed at the end is allowed, while a fifth character is rejected.
					// The limit includes the minus sign, so the lowest value that fits is -999.
					String nueva = anterior.substring(0, e.start) + e.text + anterior.substring(e.end);
					if(nueva.length()>4)
						e.doit = false;
				}
			});
			valorOpcion.addListener(SWT.FocusOut, new Listener() {
				public void handleEvent(Event e) {
					validarOpcionMenu(true);
				}
			});
			valorOpcion.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event e) {
					if(nodoActual!=null && nodoActual.getDatos() instanceof DatosMenuOpcion) {
						DatosMenuOpcion datos = (DatosMenuOpcion) nodoActual.getDatos();
						// A lone "-" is left alone so a negative number can be typed. Text that
						// does not parse restores the node's current option.
						if(!valorOpcion.getText().equals("") && !valorOpcion.getText().equals("-") && !datos.getOpcion().toString().equals(valorOpcion.getText())) {
							boolean negativo = false;
							String texto = valorOpcion.getText();
							if(texto.startsWith("-")) {
								negativo = true;
								texto = texto.substring(1);
							}

							int valor = 0;
							try {
								valor = Integer.valueOf(texto);
							}
							catch(NumberFormatException nfe) {
								negativo = false;
								valor = datos.getOpcion();
								valorOpcion.setText(String.valueOf(valor));
							}

							if(negativo)
								datos.setOpcion(valor * -1);
							else
								datos.setOpcion(valor);

							// Negative options have no titles. For zero and up, the titles come
							// from mapaTitulos, split at the first '|' and trimmed.
							if (datos.getOpcion() < 0) {
								desactivar(valorTituloGeneral);
								desactivar(valorTituloEspecifico);
							} else {
								activar(valorTituloGeneral);
								activar(valorTituloEspecifico);
								if (mapaTitulos.containsKey(datos.getOpcion())) {
									String textoCompleto = mapaTitulos.get(datos.getOpcion());
									datos.setTituloGeneral(textoCompleto.substring(0, textoCompleto.indexOf('|')).trim());
									datos.setTituloEspecifico(textoCompleto.substring(textoCompleto.indexOf('|') + 1).trim());
									valorTituloGeneral.setText(datos.getTituloGeneral());
									valorTituloEspecifico.setText(datos.getTituloEspecifico());
								}
							}
							comprobarValidez();
						}
					}
				}
			});

			// labelImagenesAvanzadas
			labelImagenesAvanzadas = new Label (grupo, SWT.NONE);
			labelImagenesAvanzadas.setText(ResourceManager.getText("GeneradorDeMenus", "labelImagenesAvanzadas"));
			labelImagenesAvanzadas.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 4, 1));

			// labelOpcionPorDefecto
			labelOpcionPorDefecto = new Label(grupo, SWT.NONE);
			labelOpcionPorDefecto.setText(ResourceManager.getText("GeneradorDeMenus", "labelOpcionPorDefecto"));
			labelOpcionPorDefecto.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));

			// valorOpcionPorDefecto
			valorOpcionPorDefecto = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			valorOpcionPorDefecto.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
			valorOpcionPorDefecto.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event e) {
					if(nodoActual!=null && !valorOpcionPorDefecto.getText().equals("")) {
						int valor = 0;
						try {
							valor = Integer.valueOf(valorOpcionPorDefecto.getText());
						}
						catch(NumberFormatException nfe) {
							valor = 1;
							valorOpcionPorDefecto.setText(String.valueOf(valor));
						}

						// The default option is clamped to the number of children. For example,
						// with 3 children, 7 becomes 3 and 0 becomes 1. With no children any value
						// becomes 0. Unparsable text becomes 1 before clamping.
						if(valor>nodoActual.getListaHijos().size()) {
							valor = nodoActual.getListaHijos().size();
							valorOpcionPorDefecto.setText(String.valueOf(valor));
						}
						else if(valor<1 && nodoActual.getListaHijos().size()>0) {
							valor = 1;
							valorOpcionPorDefecto.setText(String.valueOf(valor));
						}

						// Solo las carpetas tienen opcion por defecto
						switch(nodoActual.getDatos().getTipoNodo()) {
							case MenuCarpeta:
								((DatosMenuCarpeta) nodoActual.getDatos()).setOpcionPorDefecto(valor);
								break;
						}
					}
				}
			});

			// tablaImagenes
			tablaImagenes = new Table(grupo, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
			tablaImagenes.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 4, 4));
			tablaImagenes.setHeaderVisible(true);
			tablaImagenes.setLinesVisible(true);

			TableColumn columna = new TableColumn(tablaImagenes, SWT.BORDER);
			columna.setWidth(60);
			columna.setText(ResourceManager.getText("GeneradorDeMenus", "columnaDimension"));

			columna = new TableColumn(tablaImagenes, SWT.BORDER);
			columna.setWidth(160);
			columna.setText(ResourceManager.getText("GeneradorDeMenus", "columnaImagen"));

			columna = new TableColumn(tablaImagenes, SWT.BORDER);
			columna.setWidth(30);

			columna = new TableColumn(tablaImagenes, SWT.BORDER);
			columna.setWidth(30);

			// labelAccesoRapido
			labelAccesoRapido = new Label(grupo, SWT.NONE);
			labelAccesoRapido.setText(ResourceManager.getText("GeneradorDeMenus", "labelAccesoRapido"));
			labelAccesoRapido.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));

			// valorAccesoRapido
			valorAccesoRapido = new Combo(grupo, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			valorAccesoRapido.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
			valorAccesoRapido.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event e) {
					if(nodoActual!=null && !valorAccesoRapido.getText().equals("")) {
						// Actualizamos el acceso rapido segun el tipo de nodo
						String valorAnterior = "";
						switch(nodoActual.getDatos().getTipoNodo()) {
							case MenuCarpeta:
								valorAnterior = ((DatosMenuCarpeta) nodoActual.getDatos()).getAccesoRapido();
								((DatosMenuCarpeta) nodoActual.getDatos()).setAccesoRapido(valorAccesoRapido.getText());
								break;
							case MenuOpcion:
								valorAnterior = ((DatosMenuOpcion) nodoActual.getDatos()).getAccesoRapido();
								((DatosMenuOpcion) nodoActual.getDatos()).setAccesoRapido(valorAccesoRapido.getText());
								break;
						}

						// Validation reruns only when the access key really changed.
						if(!valorAccesoRapido.getText().equals(valorAnterior)) {
							comprobarValidez();
						}
					}
				}
			});

			// labelImagen
			labelImagen = new Label(grupo, SWT.NONE);
			labelImagen.setText(ResourceManager.getText("GeneradorDeMenus", "labelImagen"));
			labelImagen.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));

			// valorImagen
			valorImagen = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			valorImagen.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 2, 1));
			valorImagen.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event e) {
					if(nodoActual!=null && !valorImagen.getText().equals("")) {
						// Actualizamos la imagen segun el tipo de nodo
						switch(nodoActual.getDatos().getTipoNodo()) {
							case MenuCarpeta:
								((DatosMenuCarpeta) nodoActual.getDatos()).setIdImagen(valorImagen.getText());
								((DatosMenuCarpeta) nodoActual.getDatos()).setNombreImagen(MapaImagenesMenu.getNombreIdImagenForTree(valorImagen.getText(), true));
								break;
							case MenuOpcion:
								((DatosMenuOpcion) nodoActual.getDatos()).setIdImagen(valorImagen.getText());
								((DatosMenuOpcion) nodoActual.getDatos()).setNombreImagen(MapaImagenesMenu.getNombreIdImagenForTree(valorImagen.getText(), false));
								break;
						}
					}
				}
			});

			// labelMarcaEnlace
			labelMarcaEnlace = new Label(grupo, SWT.NONE);
			labelMarcaEnlace.setText(ResourceManager.getText("GeneradorDeMenus", "labelMarcaEnlace"));
			labelMarcaEnlace.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));

			// valorMarcaEnlace
			valorMarcaEnlace = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			valorMarcaEnlace.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 2, 1));
			valorMarcaEnlace.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event e) {
					// Empty text leaves the previous value on the node, so this field cannot clear
					// it.
					if(nodoActual!=null && !valorMarcaEnlace.getText().equals("")) {
						((DatosMenu) nodoActual.getDatos()).setMarcaEnlace(valorMarcaEnlace.getText());
					}
				}
			});
		}

		/* Panel de definicion de opciones */
		// 6 - Panel con la ruta donde estan almacenados los textos
		{
			grupo = new Group(this, SWT.NONE);
			grupo.setText(ResourceManager.getText("GeneradorDeMenus", "rutaTextos"));
			grupo.setLayout(new GridLayout(10, true));
			grupo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 10, 1));

			rutaTitulos = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			rutaTitulos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 9, 1));

			Button botonTitulos = new Button(grupo, SWT.PUSH);
			botonTitulos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			botonTitulos.setText("...");
			botonTitulos.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					String[] filtro = new String[] { "*.dat" };
					String fichero = FuncionesGenericas.openFileDialog(getShell(), SWT.OPEN, null, filtro, null, null)[0];
					if(fichero!=null) {
						rutaTitulos.setText(fichero);
					}
					// Titles are reloaded even if the dialog was cancelled. In that case the path
					// already in the field is used.
					cargarTitulos(raizActual, rutaTitulos.getText());
					if(tree.getSelectionCount()==1)
						seleccionarItem(tree.getSelection()[0]);
				}
			});

			// labelTituloGeneral
			labelTituloGeneral = new Label(grupo, SWT.NONE);
			labelTituloGeneral.setText(ResourceManager.getText("GeneradorDeMenus", "labelTituloGeneral"));
			labelTituloGeneral.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));

			// valorTituloGeneral
			valorTituloGeneral = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			valorTituloGeneral.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 8, 1));
			valorTituloGeneral.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event e) {
					if(nodoActual!=null && nodoActual.getDatos() instanceof DatosMenuOpcion) {
						if(!((DatosMenuOpcion) nodoActual.getDatos()).getTituloGeneral().equals(valorTituloGeneral.getText())) {
							((DatosMenuOpcion) nodoActual.getDatos()).setTituloGeneral(valorTituloGeneral.getText());
							// Marcamos el codigo como candidato para ser agregado en el fichero de textos
							if(((DatosMenuOpcion) nodoActual.getDatos()).getOpcion()>=1000)
								mapaTitulos.put(((DatosMenuOpcion) nodoActual.getDatos()).getOpcion(), valorTituloGeneral.getText() + " | " + valorTituloEspecifico.getText());
						}
					}
				}
			});

			// labelTituloEspecifico
			labelTituloEspecifico = new Label(grupo, SWT.NONE);
			labelTituloEspecifico.setText(ResourceManager.getText("GeneradorDeMenus", "labelTituloEspecifico"));
			labelTituloEspecifico.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));

			// valorTituloEspecifico
			valorTituloEspecifico = new StyledText(grupo, SWT.BORDER | SWT.SINGLE);
			valorTituloEspecifico.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 8, 1));
			valorTituloEspecifico.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event e) {
					if(nodoActual!=null && nodoActual.getDatos() instanceof DatosMenuOpcion) {
						if(!((DatosMenuOpcion) nodoActual.getDatos()).getTituloEspecifico().equals(valorTituloEspecifico.getText())) {
							((DatosMenuOpcion) nodoActual.getDatos()).setTituloEspecifico(valorTituloEspecifico.getText());
							// Marcamos el codigo como candidato para ser agregado en el fichero de textos
							if(((DatosMenuOpcion) nodoActual.getDatos()).getOpcion()>=1000)
								mapaTitulos.put(((DatosMenuOpcion) nodoActual.getDatos()).getOpcion(), valorTituloGeneral.getText() + " | " + valorTituloEspecifico.getText());
						}
					}
				}
			});
		}

		// 7 - Panel para visualizar el arbol de menus
		{
			tree = new Tree(this, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.FULL_SELECTION);
			tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 10, 1));

			TreeColumn columnaDatos = new TreeColumn(tree, SWT.NONE);
			columnaDatos.setWidth(490);
		}

		// 8 - Panel de busqueda
		{
			Group grupoBusqueda = new Group(this, SWT.NONE);
			grupoBusqueda.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 10, 1));
			grupoBusqueda.setLayout(new GridLayout(7, false));
			grupoBusqueda.setText(ResourceManager.getText("GeneradorDeMenus", "labelBusqueda"));

			// Nombre
			labelBusquedaNombre = new Label(grupoBusqueda, SWT.NONE);
			labelBusquedaNombre.setText(ResourceManager.getText("GeneradorDeMenus", "labelBusquedaNombre"));
			labelBusquedaNombre.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1));

			// Campo para el nombre
			busquedaNombre = new StyledText(grupoBusqueda, SWT.BORDER | SWT.SINGLE);
			busquedaNombre.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			// Opcion
			labelBusquedaOpcion = new Label(grupoBusqueda, SWT.NONE);
			labelBusquedaOpcion.setText(ResourceManager.getText("GeneradorDeMenus", "labelBusquedaOpcion"));
			labelBusquedaOpcion.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1));

			// Campo para la opcion
			busquedaOpcion = new StyledText(grupoBusqueda, SWT.BORDER | SWT.SINGLE);
			busquedaOpcion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			// Check para busqueda multiple
			checkMultifile = new Button(grupoBusqueda, SWT.CHECK);
			checkMultifile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			checkMultifile.setText("Buscar en Multifile");

			checkMultifile.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					multifile = !multifile;
				}
			});

			// Boton de busqueda
			botonBuscar = new Button(grupoBusqueda, SWT.PUSH);
			botonBuscar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			botonBuscar.setText("Buscar");
			botonBuscar.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					if(raizActual!=null) {
						tablaBusqueda.removeAll();
						if(multifile) {

							NodoOrdenado arbol = null;
							// Only documents whose sixth character is CHAR_INDICADOR_MENU are
							// searched. Each one is read with its own open and close of the
							// multifile.
							leerMultifile();
							for(String fichero : listaFicheros) {
								GestorDMF.getGestorDMF().iniciarLectura(ficheroActual);
								String documento = GestorDMF.getGestorDMF().leerDocumento(fichero);
								GestorDMF.getGestorDMF().finalizarActividad();
								TraductorMenuXML traductor = new TraductorMenuXML();
								TraductorMenu.resetear();
								arbol = traductor.cargarTexto(documento, fichero.replace(".xml", ""));

								for(INodo nodo : arbol.getListaHijos())
									buscar(nodo);
							}
						}
						else {
							buscar(raizActual);
						}
						// La tabla de resultados crece con lo encontrado
						layout(true, true);
					}
				}
			});

			// Boton de limpieza
			botonLimpiar = new Button(grupoBusqueda, SWT.PUSH);
			botonLimpiar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			botonLimpiar.setText("Limpiar");
			botonLimpiar.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					if(raizActual!=null) {
						busquedaNombre.setText("");
						busquedaOpcion.setText("");
						tablaBusqueda.removeAll();
					}
				}
			});

			tablaBusqueda = new Table(grupoBusqueda, SWT.BORDER | SWT.FULL_SELECTION);
			tablaBusqueda.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 7, 1));
		}

		// Agregar los listeners y el Drag & Drop
		addListeners();
		addDragAndDrop();

		// Agregar el menu contextual
		addPopUp();

		// Inicialmente todo desactivado
		desactivar(ruta);
		desactivar(valorNombre);
		desactivar(valorOpcion);
		desactivar(valorOpcionPorDefecto);
		desactivar(valorAccesoRapido);
		desactivar(valorImagen);
		desactivar(valorMarcaEnlace);
		desactivar(rutaTitulos);
		desactivar(valorTituloGeneral);
		desactivar(valorTituloEspecifico);

		// Inicializamos las estructuras de datos para la creacion del arbol de menu
		DatosMenuPrincipal datos = new DatosMenuPrincipal(MENU_PRINCIPAL, TraductorMenu.getUltimoId());
		datos.setNombreMenu("Sin definir");
		datos.getMenus().add("Sin definir");

		// Creamos el arbol inicialmente
		INodo nodo = new NodoOrdenado(datos);
		raizActual = nodo;
		recargar();
		seleccionarItem(tree.getTopItem());
	}

	/**
	 * Funcion que inicia las opciones de cargar, guardar, etc que apareceran en las opciones generales, asociadas al menu
	 */
	private void iniciarOpcionesGenerales() {

		// Boton Cargar
		Image image = new Image(null, ResourceManager.getImage("open.png"));
		String toolTip = ResourceManager.getText("OptionsToolBar", "btLoad_toolTip");
		EditorOptionsActions action = EditorOptionsActions.Load;
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				if(confirmarBorrado()) {
					limpiar();

					String fichero = seleccionarFichero();
					if(fichero!=null) {
						cargarFichero(fichero);
					}
					ficheroActual = fichero;
				}
			}
		};
		opcionesDeMenu.addToolBarItem(image, toolTip, action, listener);

		// Boton de ultimos cargados
		image = new Image(null, ResourceManager.getImage("open_last.png"));
		toolTip = ResourceManager.getText("OptionsToolBar", "btLoadLast_toolTip");
		action = EditorOptionsActions.LoadLast;
		listener = new Listener() {
			public void handleEvent(Event event) {
				// El listener no es necesario
			}
		};
		menuUltimosCargados = new Menu(getShell(), SWT.POP_UP);
		cargarMenuUltimosCargados();
		opcionesDeMenu.addToolBarItem(image, toolTip, action, listener, menuUltimosCargados);

		// Boton Guardar
		image = new Image(null, ResourceManager.getImage("save.png"));
		toolTip = ResourceManager.getText("OptionsToolBar", "btSave_toolTip");
		action = EditorOptionsActions.Save;
		listener = new Listener() {
			public void handleEvent(Event event) {
				if(validar(false)==TipoValidacionMenu.MenuValido) {
					if(ruta.getText().equals("")) {
						String fichero = seleccionarRutaGuardado(false);
						if(fichero!=null) {
							rutaAnterior = ruta.getText();
							ruta.setText(fichero);
							guardarDatos(true);
						}
					}
					else {
						guardarDatos(false);
					}
				}
				else {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "OptionsToolBar", "titleMenuNoValido", "msgMenuNoValido");
				}
			}
		};
		opcionesDeMenu.addToolBarItem(image, toolTip, action, listener);

		// Boton Guardar Como
		image = new Image(null, ResourceManager.getImage("save_as.png"));
		toolTip = ResourceManager.getText("OptionsToolBar", "btSaveAs_toolTip");
		action = EditorOptionsActions.SaveAs;
		listener = new Listener() {
			public void handleEvent(Event event) {
				if(validar(false)==TipoValidacionMenu.MenuValido) {
					String fichero = seleccionarRutaGuardado(false);
					if(fichero!=null) {
						rutaAnterior = ruta.getText();
						String nuevaRuta = fichero;
						if(fichero.toLowerCase().endsWith(".dmf")) {
							File file = new File(fichero);
							if(!file.exists())
								GestorDMF.getGestorDMF().crearDMFvacio(fichero);

							if(rutaAnterior.toLowerCase().contains(".dmf@"))
								nuevaRuta = fichero + "@" + raizActual.getListaHijos().get(0).getDatos().getNombre() + ".xml";
							else if(!rutaAnterior.equals(""))
								nuevaRuta = fichero + "@" + rutaAnterior.substring(rutaAnterior.lastIndexOf(File.separator) + 1);
						}
						ruta.setText(nuevaRuta);
						guardarDatos(true);
					}
				}
				else {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "OptionsToolBar", "titleMenuNoValido", "msgMenuNoValido");
				}
			}
		};
		opcionesDeMenu.addToolBarItem(image, toolTip, action, listener);

		// Boton Guardar y Cerrar
		image = new Image(null, ResourceManager.getImage("save_close.png"));
		toolTip = ResourceManager.getText("OptionsToolBar", "btSaveAndClose_toolTip");
		action = EditorOptionsActions.SaveAndClose;
		listener = new Listener() {
			public void handleEvent(Event event) {
				if(validar(false)==TipoValidacionMenu.MenuValido) {
					if(ruta.getText().equals("")) {
						String fichero = seleccionarRutaGuardado(false);
						if(fichero!=null) {
							rutaAnterior = ruta.getText();
							ruta.setText(fichero);
							guardarDatos(true);
							limpiar();
						}
					}
					else {
						guardarDatos(false);
						limpiar();
					}

				}
				else {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "OptionsToolBar", "titleMenuNoValido", "msgMenuNoValido");
				}
			}
		};
		opcionesDeMenu.addToolBarItem(image, toolTip, action, listener);

		// Boton Limpiar
		image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		toolTip = ResourceManager.getText("OptionsToolBar", "btCleanMenu_toolTip");
		action = EditorOptionsActions.Clean;
		listener = new Listener() {
			public void handleEvent(Event event) {
				if(confirmarBorrado())
					limpiar();
			}
		};
		opcionesDeMenu.addToolBarItem(image, toolTip, action, listener);

		// Boton de Traduccion segun los idiomas disponibles en el WS

		image = new Image(null, ResourceManager.getImage("traduccion.png"));
		toolTip = ResourceManager.getText("OptionsToolBar", "btTranslation_toolTip");
		action = EditorOptionsActions.Translation;
		listener = new Listener() {
			public void handleEvent(Event event) {
				// El listener no es necesario
			}
		};
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		HashMap<String, String> mapaIdiomas = null;
		try {
			mapaIdiomas = GestorWSTraducciones.getInstance().getMapaIdiomas();
			if(mapaIdiomas != null) {
				Iterator<String> iterador = mapaIdiomas.keySet().iterator();
				while(iterador.hasNext()) {
					final String idioma = iterador.next();
					final String id = mapaIdiomas.get(idioma);
					MenuItem item = new MenuItem(menu, SWT.PUSH);
					item.setText(idioma);
					// Anadimos un listener a cada boton de idioma para poder manejar cada opcion del WS
					item.addListener(SWT.Selection, new Listener() {
						public void handleEvent(Event e) {
							if(raizActual!=null) {
								// Each language item translates the tree loaded at the time of the
								// click, using that language's id.
								TraduccionDeMenus.traducirMenuBD(raizActual, id, false, parent.getDisplay());
							}
						}
					});
				}
			}
		}
		catch (Exception e) {
			// If the languages cannot be read, the translation menu stays empty and only a log
			// entry is written.
			ConectorWidgets.sendLog("Error al obtener los idiomas: " + e.getMessage());
		}
		opcionesDeMenu.addToolBarItem(image, toolTip, action, listener, menu);

		// Boton Info Menu
		image = new Image(null, ResourceManager.getImage("textoXML.png"));
		toolTip = ResourceManager.getText("OptionsToolBar", "btInfoMenu_toolTip");
		action = EditorOptionsActions.XML;
		listener = new Listener() {
			public void handleEvent(Event event) {
				imprimirInfo();
			}
		};
		opcionesDeMenu.addToolBarItem(image, toolTip, action, listener);
	}

	/**
	 * Carga el arbol de menu asociado al nodo
	 *
	 * @param nodoRaiz La raiz del arbol de menu
	 */
	private void cargar(INodo nodoRaiz) {
		mapaNodos.clear();

		if(nodoRaiz.getDatos().getTipoNodo()==TipoNodo.Menu) {
			this.raizActual = nodoRaiz;

			// Marcamos el arbol como vacio, y agregamos el primer valor (Raiz)
			tree.removeAll();
			TreeItem raiz = new TreeItem(tree, SWT.NONE);
			raiz.setData(nodoRaiz);
			raiz.setText(nodoRaiz.getDatos().getNombre());

			// Cargamos los iconos por defecto
			if(!mapaIconos.containsKey(IMAGEN_RAIZ) || mapaIconos.get(IMAGEN_RAIZ).isDisposed())
				mapaIconos.put(IMAGEN_RAIZ, new Image(null, ResourceManager.getImage(IMAGEN_RAIZ)));
			if(!mapaIconos.containsKey(IMAGEN_OPCION) || mapaIconos.get(IMAGEN_OPCION).isDisposed())
				mapaIconos.put(IMAGEN_OPCION, new Image(null, ResourceManager.getImage(IMAGEN_OPCION)));
			// The root gets the shared cached icon, which the Dispose listener frees when the tree
			// is cleared.
			final Image imagenRaiz = mapaIconos.get(IMAGEN_RAIZ);
			raiz.setImage(imagenRaiz);

			// Dispose de la imagen cuando el item es cerrado (al vaciar el arbol el item ya no
			// esta en el modelo de GTK y no se le puede pedir su imagen)
			raiz.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					if(!imagenRaiz.isDisposed())
						imagenRaiz.dispose();
				}
			});

			// Recorremos todos los nodos hijos, para mostrar el arbol completo
			for(int i=0; i<nodoRaiz.getListaHijos().size(); i++) {
				cargarNodo(nodoRaiz.getListaHijos().get(i), raiz);
			}

			// Expandimos el menu raiz
			raiz.setExpanded(true);
			((IDatosMenu) nodoRaiz.getDatos()).setExpandido(true);
		}
		else {
			ConectorWidgets.sendLog("Se ha intentado cargar un arbol cuya raiz no es un nodo de menu principal");
		}

		// Comprobamos la validez del arbol para marcar las Opciones o Accesos Rapidos repetidos o no validos
		comprobarValidez();
	}

	/**
	 * Recarga el arbol de menu asociado al nodo
	 */
	private void recargar() {
		if(raizActual!=null)
			cargar(raizActual);
	}

	/**
	 * Limpia el arbol, dejandolo solo con el nodo raiz
	 */
	private void limpiar() {
		// Reinicio el valor de las opciones de menu
		ConstantesGeneradorDeMenus.I_ID_OPCION = 2000;
		TraductorMenu.resetear();

		if(raizActual!=null)
			raizActual.getListaHijos().clear();

		DatosMenuPrincipal datos = new DatosMenuPrincipal(MENU_PRINCIPAL, TraductorMenu.getUltimoId());
		datos.setNombreMenu("Sin definir");
		datos.getMenus().add("Sin definir");

		// Creamos el arbol inicialmente
		INodo nodo = new NodoOrdenado(datos);
		raizActual = nodo;
		nodoActual = raizActual;
		recargar();
		ruta.setText("");
		labelOpcion.setForeground(colorTexto);
		labelAccesoRapido.setForeground(colorTexto);

		seleccionarItem(tree.getTopItem());
	}

	/**
	 * Carga en el arbol de menu un nodo, con todos sus subniveles de menu o subarbol
	 *
	 * @param nodo El nodo a mostrar en el arbol de menu
	 * @param raiz El TreeItem que representa el nodo padre o raiz para el nodo que queremos cargar
	 */
	private void cargarNodo(INodo nodo, TreeItem raiz) {
		TreeItem hoja = null;

		// Obtenemos los datos del nodo para generar una nueva rama con sus datos y propiedades
		switch(nodo.getDatos().getTipoNodo()) {
			case MenuCarpeta:
				hoja = new TreeItem(raiz, SWT.NONE);
				hoja.setData(nodo);
				hoja.setText(nodo.getDatos().getNombre());
				hoja.setData(TIPOERROR, TipoError.Ninguno);
				cargarImagen(hoja, (DatosMenu) nodo.getDatos());
				for(int i=0; i<nodo.getListaHijos().size(); i++) {
					cargarNodo(nodo.getListaHijos().get(i), hoja);
				}
				// Folder expansion is restored from the model flag kept by the Expand and Collapse
				// listeners.
				hoja.setExpanded(((IDatosMenu) nodo.getDatos()).getExpandido());
				break;
			case MenuOpcion:
				hoja = new TreeItem(raiz, SWT.NONE);
				hoja.setData(nodo);
				hoja.setText(nodo.getDatos().getNombre());
				hoja.setData(TIPOERROR, TipoError.Ninguno);
				cargarImagen(hoja, (DatosMenu) nodo.getDatos());
				break;
			default:
				ConectorWidgets.sendLog("Estructura del menu no valida, se encontro un nodo de tipo " + nodo.getDatos().getTipoNodo().toString());
				break;
		}

		// Marcamos este nodo en el mapeo entre arbol de menu y TreeItem
		if(hoja!=null) {
			mapaNodos.put(nodo, hoja);
			// After a rebuild, the item of the previously current node is selected again. The
			// match is by reference.
			if(nodo==nodoActual)
				seleccionarItem(hoja);
		}
	}

	/**
	 * Gestiona la carga de un recurso de imagen, considerando si tiene formato de IdImagen o nombre de archivo de imagen SVN
	 *
	 * @param hoja El TreeItem al que se asigna la imagen
	 * @param datos Los datos del nodo de menu con la imagen a cargar
	 */
	private void cargarImagen(TreeItem hoja, DatosMenu datos) {

		ImagenDeMenu imagen = null;
		if(datos.getImagenes()!=null) {
			imagen = datos.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16);
		}

		// With no 16x16 image the default option icon is used. An existing file path is copied
		// into the local images folder. Any other name is loaded from that folder. Icons are
		// cached by image name, and failures fall back to the default icon.
		if(imagen==null || imagen.getImagen()==null || imagen.getImagen().equals("")) {
			String idImagen = datos.getIdImagen();
			if(idImagen!=null && !idImagen.equals("")) {
				hoja.setImage(mapaIconos.get(IMAGEN_OPCION));
			}
			else {
				hoja.setImage(mapaIconos.get(IMAGEN_OPCION));
			}
		}
		else {
			// Ruta del icono
			if(mapaIconos.containsKey(imagen.getImagen())) {
				hoja.setImage(mapaIconos.get(imagen.getImagen()));
			}
			else {
				try {
					File fileImagen = new File(imagen.getImagen());
					if(fileImagen.isFile())
						actualizarImagen(fileImagen, imagen);
					else
						mapaIconos.put(imagen.getImagen(), new Image(null, ResourceManager.getExternalImage(ResourceManager.getConfigProperty("rutaLocalImagenesSVN", "generador.properties") + File.separator + imagen.getImagen())));
					hoja.setImage(mapaIconos.get(imagen.getImagen()));
				}
				catch(Exception e) {
					hoja.setImage(mapaIconos.get(IMAGEN_OPCION));
					ConectorWidgets.sendLog("Error al cargar imagen: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Deshabilita un campo, poniendo algun valor por defecto y desactivar la caja
	 *
	 * @param control El campo que hay que deshabilitar
	 */
	private void desactivar(Control control) {
		if(control instanceof StyledText) {
			((StyledText) control).setText("");
		}
		else if(control instanceof Combo) {
			((Combo) control).setText("");
		}
		else if(control instanceof Table) {
			((Table) control).removeAll();
		}
		control.setEnabled(false);
		control.setBackground(colorDisabled);
	}

	/**
	 * Habilita un campo, para que quede accesible y editable
	 *
	 * @param control El control a activar
	 */
	private void activar(Control control) {
		control.setEnabled(true);
		control.setBackground(colorEnabled);
	}

	/**
	 * Elimina la seleccion actual y su subarbol.
	 */
	private void eliminarSeleccion() {
		INodo nodoPadre = null;
		if(tree.getSelectionCount()>0) {
			// The parent is reselected only when exactly one item was deleted. Otherwise the top
			// item is selected.
			if(tree.getSelectionCount()==1 && tree.getSelection()[0].getParentItem()!=null) {
				nodoPadre = (INodo) tree.getSelection()[0].getParentItem().getData();
			}
			for(int i=0; i<tree.getSelectionCount(); i++) {
				TreeItem item = tree.getSelection()[i];
				INodo nodo = (INodo) item.getData();

				// Para mantener actualizado el valor del nodo por defecto
				INodo nodoPorDefecto = null;
				if(nodo.getPadre()!=null && nodo.getPadre().getDatos() instanceof DatosMenuCarpeta) {
					DatosMenuCarpeta datosPadre = (DatosMenuCarpeta) nodo.getPadre().getDatos();
					if(datosPadre.getOpcionPorDefecto()!=null && datosPadre.getOpcionPorDefecto()>0 && datosPadre.getOpcionPorDefecto()<=nodo.getPadre().getListaHijos().size()) {
						// The default option is a 1-based child index, so the default node is
						// captured before removal and its index recomputed afterwards. Removing
						// the default itself resets it to 1.
						nodoPorDefecto = nodo.getPadre().getListaHijos().get(datosPadre.getOpcionPorDefecto() - 1);
					}
				}

				// Eliminamos el nodo de la estructura de menu
				INodo padre = nodo.getPadre();
				nodo.eliminarse();

				if(nodoPorDefecto!=null) {
					if(nodoPorDefecto==nodo)
						((DatosMenuCarpeta) padre.getDatos()).setOpcionPorDefecto(1);
					else
						((DatosMenuCarpeta) padre.getDatos()).setOpcionPorDefecto(padre.getListaHijos().indexOf(nodoPorDefecto) + 1);
				}
			}
			recargar();

			if(nodoPadre!=null)
				seleccionarNodo(nodoPadre);
			else
				seleccionarItem(tree.getTopItem());
		}
	}

	/**
	 * Selecciona un nodo que se encuentra en el arbol de menu. Si el nodo no existe se selecciona la raiz.
	 *
	 * @param nodo El nodo en la estructura de menu que queremos seleccionar
	 */
	private void seleccionarNodo(INodo nodo) {
		if(nodo!=null && mapaNodos.containsKey(nodo))
			seleccionarItem(mapaNodos.get(nodo));
		else
			seleccionarItem(tree.getTopItem());
	}

	/**
	 * Selecciona el nodo correspondiente al item que hemos pinchado
	 *
	 * @param hoja El TreeItem que se ha seleccionado en el arbol
	 */
	private void seleccionarItem(TreeItem hoja) {
		// Cleared here and set back at the end of the method. Nothing in between may return early,
		// or validation would stay off.
		B_EFECTUAR_COMPROBACION = false;

		// Reiniciar las labels para apagar todos los avisos (en caso de que el item seleccionado haya cambiado)
		labelOpcion.setForeground(colorTexto);
		labelAccesoRapido.setForeground(colorTexto);

		// A null hoja comes from the tree's Selection event and is used only when exactly one item
		// is selected. With several items selected the fields are cleared, but the selection is
		// kept for copy and delete.
		if(tree.getSelectionCount()==1 || hoja!=null) {
			TreeItem item = null;
			if(hoja!=null)
				item = hoja;
			else
				item = tree.getSelection()[0];

			if(item.getData()!=null) {
				// Marcamos el item del arbol como seleccionado, y borramos selecciones previas
				tree.deselectAll();
				tree.setSelection(item);

				// Cargamos los datos del nodo para mostrar sus valores, y activar/desactivar los controles segun corresponda
				INodo nodo = (INodo) item.getData();
				nodoActual = nodo;
				DatosNodo datos = nodo.getDatos();

				if(datos instanceof DatosMenuCarpeta) {
					DatosMenuCarpeta menu = (DatosMenuCarpeta) datos;

					// Activamos los campos principales
					activar(valorNombre);
					desactivar(valorOpcion);
					activar(valorOpcionPorDefecto);
					activar(valorAccesoRapido);
					activar(valorMarcaEnlace);

					// Deshabilitamos el campo de la imagen
					desactivar(valorImagen);

					// Las carpetas no tienen titulos de opcion
					desactivar(valorTituloGeneral);
					desactivar(valorTituloEspecifico);

					// Colocamos los valores iniciales para los atributos del menu
					valorMarcaEnlace.setText(menu.getMarcaEnlace());
					valorNombre.setText(menu.getNombre());
					valorOpcionPorDefecto.setText(String.valueOf(menu.getOpcionPorDefecto()));
					valorAccesoRapido.removeAll();
					for(int i=0; i<menu.getNombre().length(); i++) {
						if(Character.isLetter(menu.getNombre().charAt(i)) || Character.isDigit(menu.getNombre().charAt(i))) {
							valorAccesoRapido.add(FuncionesGenerador.eliminarAcentuacion(String.valueOf(menu.getNombre().charAt(i)).toUpperCase()));
						}
					}

					if(menu.getAccesoRapido()!=null) {
						valorAccesoRapido.setText(menu.getAccesoRapido());
					}
					if(menu.getIdImagen()!=null) {
						valorImagen.setText(menu.getIdImagen());
					}
					cargarImagen(item, menu);
				}
				else if(datos instanceof DatosMenuOpcion) {
					DatosMenuOpcion opcion = (DatosMenuOpcion) datos;
					activar(valorNombre);
					activar(valorOpcion);
					desactivar(valorOpcionPorDefecto);
					activar(valorAccesoRapido);
					activar(valorMarcaEnlace);
					valorMarcaEnlace.setText(opcion.getMarcaEnlace());
					desactivar(valorImagen);

					// Si la ruta de textos esta vacia, no estamos en modo de definicion de textos, no mostrara
					// los campos de edicion para los titulos, ni siquiera si tienen opcion valida
					if(rutaTitulos.getText().equals("") || opcion.getOpcion()<0) {
						desactivar(valorTituloGeneral);
						desactivar(valorTituloEspecifico);
					}
					else {
						activar(valorTituloGeneral);
						activar(valorTituloEspecifico);
					}

					valorNombre.setText(opcion.getNombre());
					valorOpcion.setText(String.valueOf(opcion.getOpcion()));
					valorAccesoRapido.removeAll();
					for(int i=0; i<opcion.getNombre().length(); i++) {
						if(Character.isLetter(opcion.getNombre().charAt(i)) || Character.isDigit(opcion.getNombre().charAt(i))) {
							valorAccesoRapido.add(FuncionesGenerador.eliminarAcentuacion(String.valueOf(opcion.getNombre().charAt(i)).toUpperCase()));
						}
					}
					valorAccesoRapido.setText(opcion.getAccesoRapido());
					valorImagen.setText(opcion.getIdImagen());
					valorTituloGeneral.setText(opcion.getTituloGeneral());
					valorTituloEspecifico.setText(opcion.getTituloEspecifico());

					cargarImagen(item, opcion);
				}
				else if(datos instanceof DatosMenuPrincipal) {
					DatosMenuPrincipal opcion = (DatosMenuPrincipal) datos;
					desactivar(valorNombre);
					valorNombre.setText(opcion.getNombre());
					desactivar(valorOpcion);
					desactivar(valorOpcionPorDefecto);
					desactivar(valorAccesoRapido);
					desactivar(valorImagen);
					desactivar(valorMarcaEnlace);
					desactivar(valorTituloGeneral);
					desactivar(valorTituloEspecifico);
				}
				else {
					desactivar(valorNombre);
					desactivar(valorOpcion);
					desactivar(valorOpcionPorDefecto);
					desactivar(valorAccesoRapido);
					desactivar(valorMarcaEnlace);
					desactivar(valorImagen);
					desactivar(valorTituloGeneral);
					desactivar(valorTituloEspecifico);
				}

				if(datos instanceof DatosMenu) {
					activar(tablaImagenes);

					// Dispose de los botones existentes en la tabla de imagenes
					for(int i=0; i<listaBotones.size(); i++) {
						listaBotones.get(i).dispose();
					}

					// Borramos todos los elementos de la tabla
					tablaImagenes.removeAll();

					for(ImagenDeMenu.DimensionImagen dimension : ImagenDeMenu.DimensionImagen.values()) {
						ImagenDeMenu imagen = ((DatosMenu) datos).getImagenes().get(dimension);
						if(imagen!=null && imagen.getImagen()!=null) {
							TableItem itemImagen = new TableItem(tablaImagenes, SWT.NONE);
							itemImagen.setText(0, imagen.getAncho() + "x" + imagen.getAlto());
							itemImagen.setText(1, imagen.getImagen());

							Button botonSeleccion = new Button(tablaImagenes, SWT.PUSH);
							botonSeleccion.setData(imagen);
							botonSeleccion.setText("+");
							botonSeleccion.pack();
							botonSeleccion.addListener(SWT.Selection, new Listener() {
								public void handleEvent(Event e) {
									Button boton = (Button) e.widget;
									ImagenDeMenu imagen = (ImagenDeMenu) boton.getData();
									seleccionarImagen(imagen);
								}
							});
							listaBotones.add(botonSeleccion);

							TableEditor editor = new TableEditor(tablaImagenes);
							editor.grabHorizontal = true;
							editor.setEditor(botonSeleccion, itemImagen, 2);

							Button botonEliminar = new Button(tablaImagenes, SWT.PUSH);
							botonEliminar.setData(imagen);
							botonEliminar.setText("-");
							botonEliminar.pack();
							botonEliminar.addListener(SWT.Selection, new Listener() {
								public void handleEvent(Event e) {
									Button boton = (Button) e.widget;
									ImagenDeMenu imagen = (ImagenDeMenu) boton.getData();
									// An empty name clears the image. Selecting the item again
									// rebuilds the table.
									imagen.setImagen("");
									seleccionarItem(tree.getSelection()[0]);
								}
							});
							listaBotones.add(botonEliminar);

							TableEditor editorEliminar = new TableEditor(tablaImagenes);
							editorEliminar.grabHorizontal = true;
							editorEliminar.setEditor(botonEliminar, itemImagen, 3);
						}
					}
				}
				else {
					desactivar(tablaImagenes);

					// Dispose de los botones existentes en la tabla de imagenes
					for(int i=0; i<listaBotones.size(); i++) {
						listaBotones.get(i).dispose();
					}
				}
			}
			else
				nodoActual = null;

			// The root has no error type, because cargar does not set one on it.
			if(item.getData(TIPOERROR)!=null) {
				TipoError tipo = (TipoError) item.getData(TIPOERROR);
				switch(tipo) {
					case Ninguno:
						labelOpcion.setForeground(colorTexto);
						labelAccesoRapido.setForeground(colorTexto);
						break;
					case Opcion:
						labelOpcion.setForeground(colorAviso);
						break;
					case Acceso:
						labelAccesoRapido.setForeground(colorAviso);
						break;
					case OpcionYAcceso:
						labelOpcion.setForeground(colorAviso);
						labelAccesoRapido.setForeground(colorAviso);
						break;
					default:
						break;
				}
			}
			else {
				if(item.getData()!=null && ((INodo) item.getData()).getDatos().getTipoNodo()==TipoNodo.Menu) {
					// Es la raiz
				}
				else {
					ConectorWidgets.sendLog("Sin tipo de error");
				}
			}
		}
		else {
			nodoActual = null;
			desactivar(valorNombre);
			desactivar(valorOpcion);
			desactivar(valorOpcionPorDefecto);
			desactivar(valorAccesoRapido);
			desactivar(valorMarcaEnlace);
			desactivar(valorImagen);
			desactivar(valorTituloGeneral);
			desactivar(valorTituloEspecifico);
		}

		B_EFECTUAR_COMPROBACION = true;
	}

	/**
	 * Permite seleccionar un fichero desde el explorador, para guardar los datos en un menu
	 *
	 * @return La ruta del fichero seleccionado, para guardar los datos
	 */
	private String seleccionarRutaGuardado(boolean sugerir) {
		String fichero = null;
		// One filter entry with patterns separated by ";". Multifiles are only offered when their
		// name contains "dm".
		String[] filtro = new String[] { "*.dat;*.xml;*dm*.dmf" };
		String path = null;
		ArrayList<String> ultimos = ResourceManager.getUltimosCargados(ResourceManager.TipoRecurso.MENU);
		if(ultimos != null && ultimos.size() > 0) {
			File file;
			// The dialog starts in the folder of the most recent entry. For a "multifile@document"
			// entry, the part from the last "@" is cut off first. A missing file leaves the start
			// folder unset.
			if(ultimos.get(0) != null && ultimos.get(0).toLowerCase().contains(".dmf@"))
				file = new File(ultimos.get(0).substring(0, ultimos.get(0).lastIndexOf("@")));
			else
				file = new File(ultimos.get(0));

			if (file.exists()) {
				if (file.isDirectory())
					path = file.getAbsolutePath();
				else
					path = file.getParent();
			}
		}

		String filterName = null;
		if(sugerir && !ruta.getText().equals("")) {
			filterName = ruta.getText();
			if(ruta.getText().contains("@"))
				filterName = ruta.getText().substring(ruta.getText().lastIndexOf("@") + 1);
			else if(ruta.getText().toLowerCase().endsWith(".dat"))
				filterName = ruta.getText().substring(0, ruta.getText().length() - ".dat".length()) + " Copia" + ".dat";
			else if(ruta.getText().toLowerCase().endsWith(".xml"))
				filterName = ruta.getText().substring(0, ruta.getText().length() - ".xml".length()) + " Copia" + ".dat";
		}

		fichero = FuncionesGenericas.openFileDialog(getShell(), SWT.SAVE, null, filtro, path, filterName)[0];
		return fichero;
	}

	/**
	 * Permite seleccionar un fichero desde el explorador, para cargar los datos
	 *
	 * @return La ruta del fichero seleccionado, para cargar los datos
	 */
	private String seleccionarFichero() {
		String[] filtro = new String[] { "*.dat;*.xml;*dm*.dmf" };
		ArrayList<String> ultimos = ResourceManager.getUltimosCargados(ResourceManager.TipoRecurso.MENU);
		String path = null;
		if(ultimos != null && ultimos.size() > 0) {
			File file;
			if(ultimos.get(0) != null && ultimos.get(0).toLowerCase().contains(".dmf@"))
				file = new File(ultimos.get(0).substring(0, ultimos.get(0).lastIndexOf("@")));
			else
				file = new File(ultimos.get(0));

			if (file.exists()) {
				if (file.isDirectory())
					path = file.getAbsolutePath();
				else
					path = file.getParent();
			}
		}

		return FuncionesGenericas.openFileDialog(getShell(), SWT.OPEN | SWT.SINGLE, null, filtro, path, null)[0];
	}

	/**
	 * Cargar el archivo indicado y mostrar sus valores
	 *
	 * @param fichero La ruta del archivo a mostrar
	 */
	private void cargarFichero(String fichero) {

		boolean cargaDMF = false;
		INodo arbol = null;
		File file = new File(fichero);
		String rutaDMF = null;
		String idDocumento = null;

		if(fichero.toLowerCase().contains(".dmf")) {
			// Si contiene la @ quiere decir que ya ha sido seleccionado un documento
			if(fichero.contains("@") && !fichero.endsWith("@")) {
				rutaDMF = fichero.substring(0, fichero.lastIndexOf("@"));
				idDocumento = fichero.substring(fichero.lastIndexOf("@") + 1);
			}
			else { // Seleccion del documento dentro del multifile
				// Any earlier selector shell is disposed first, so only one is alive at a time.
				if(shellSelector!=null)
					shellSelector.dispose();
				shellSelector = new Shell(getDisplay());
				shellSelector.setBackgroundMode(SWT.INHERIT_DEFAULT);
				shellSelector.setLayout(new FillLayout());
				shellSelector.setSize(200, 305);
				shellSelector.setText("Documentos");
				SelectorDMF selector = new SelectorDMF(shellSelector, fichero, false);
				rutaDMF = fichero;
				ArrayList<String> documentos = selector.open();
				// Exactly one document must be chosen. Zero or several leave idDocumento null, and
				// nothing is loaded.
				if(documentos!=null && documentos.size()==1)
					idDocumento = documentos.get(0);
			}

			if(idDocumento!=null && rutaDMF!=null) {
				cargaDMF = true;
				// Cargamos el documento seleccionado a partir de su id
				GestorDMF.getGestorDMF().iniciarLectura(rutaDMF);
				String documento = GestorDMF.getGestorDMF().leerDocumento(idDocumento);
				GestorDMF.getGestorDMF().finalizarActividad();
				TraductorMenuXML traductor = new TraductorMenuXML();
				// TraductorMenu is reset before every translator run, as at every load in this
				// class.
				TraductorMenu.resetear();
				arbol = traductor.cargarTexto(documento, idDocumento.replace(".xml", ""));

				ruta.setText(rutaDMF + "@" + idDocumento);
			}
		}
		else if(fichero.toLowerCase().endsWith(".xml")) {
			TraductorMenuXML traductor = new TraductorMenuXML();
			TraductorMenu.resetear();
			arbol = traductor.cargar(file);
		}
		else if(fichero.toLowerCase().endsWith(".dat")) {
			TraductorMenuDat traductor = new TraductorMenuDat();
			TraductorMenu.resetear();
			arbol = traductor.cargar(file);
		}

		if(arbol!=null) {

			if(arbol!=null && arbol.getDatos() instanceof DatosMenuPrincipal)
				idDatMax = ((DatosMenuPrincipal) arbol.getDatos()).getIdDatMax();

			if(arbol.getDatos() instanceof DatosMenuPrincipal) {
			}

			// Cargar el archivo de textos, para obtener los titulos de las opciones
			try {
				// The texts file is looked up three levels above the menu file, in dText, and
				// named after characters 2 and 3 of the menu file's name. For example,
				// /base/x/y/dm01ab.dat gives /base/dText/dz01text.dat. A missing parent or a name
				// shorter than four characters throws, which leaves the texts path empty.
				File rutaTextos = new File(file.getParentFile().getParentFile().getParentFile().getAbsolutePath() + File.separator + "dText"
						+ File.separator + "dz" + file.getName().substring(2, 4) + "text.dat");
				if(rutaTextos.exists()) {
					rutaTitulos.setText(rutaTextos.getAbsolutePath());
				}
				else {
					rutaTitulos.setText("");
				}
			}
			catch(Exception e) {
				rutaTitulos.setText("");
			}

			// Titles are loaded into the new tree before cargar, so cargar already shows them.
			cargarTitulos(arbol, rutaTitulos.getText());

			if(!cargaDMF)
				ruta.setText(fichero);

			if(arbol!=null) {
				if(arbol!=null) {
					if(cargaDMF) {
						((DatosMenuPrincipal) arbol.getDatos()).setRuta(rutaDMF + "@" + idDocumento);
						// For a multifile, both "multifile@document" and the bare multifile are
						// recorded as recently loaded.
						actualizarUltimosCargados(rutaDMF + "@" + idDocumento);
					}
					else {
						((DatosMenuPrincipal) arbol.getDatos()).setRuta(fichero);
						actualizarUltimosCargados(fichero);
					}
				}
				cargar(arbol);
			}
		}
	}

	/**
	 * Cargar el archivo indicado y devolver sus valores
	 *
	 * @param fichero La ruta del archivo a cargar
	 * @return Los arboles de los documentos seleccionados, o null si no se selecciono ninguno
	 */
	private INodo[] cargarFicheroParaCopia(String fichero) {

		File file = new File(fichero);
		String rutaDMF = null;
		String idDocumento = null;
		INodo arbolDestino = null;

		ArrayList<INodo> nodos = new ArrayList<INodo>();
		INodo[] vNodos = null;

		// Seleccion de los documentos dentro del multifile
		Shell fileSelectorShell = new Shell();
		fileSelectorShell.setBackgroundMode(SWT.INHERIT_NONE);
		fileSelectorShell.setLayout(new FillLayout());
		fileSelectorShell.setSize(200, 305);
		fileSelectorShell.setText("Documentos");
		SelectorDMF selector = new SelectorDMF(fileSelectorShell, fichero, true, true);
		rutaDMF = fichero;
		ArrayList<String> documentos = selector.open();
		// Null is returned when the dialog closes with no document selected.
		if(!(documentos == null || documentos.isEmpty()) ) {
			int indice = 0;
			vNodos = new INodo[documentos.size()];
			for (String doc: documentos) {
				idDocumento = doc;
				if(idDocumento!=null && rutaDMF!=null) {
					// Cargamos el documento seleccionado a partir de su id
					GestorDMF.getGestorDMF().iniciarLectura(rutaDMF);
					String documento = GestorDMF.getGestorDMF().leerDocumento(idDocumento);
					GestorDMF.getGestorDMF().finalizarActividad();
					TraductorMenuXML traductor = new TraductorMenuXML();
					TraductorMenu.resetear();
					String nombreDocumento = idDocumento.replace(".xml", "");
					arbolDestino = traductor.cargarTexto(documento, nombreDocumento);
					// Each document name without ".xml" is mapped to "multifile@document", so
					// guardarA can write the copy back to it.
					rutasCopiado.put(nombreDocumento, rutaDMF + "@" + idDocumento);
					nodos.add(arbolDestino);
					vNodos[indice] = arbolDestino;
					indice++;
				}
				else if(fichero.toLowerCase().endsWith(".xml")) {
					TraductorMenuXML traductor = new TraductorMenuXML();
					TraductorMenu.resetear();
					arbolDestino = traductor.cargar(file);
					nodos.add(arbolDestino);
					vNodos[indice] = arbolDestino;
					indice++;
				}
				else if(fichero.toLowerCase().endsWith(".dat")) {
					TraductorMenuDat traductor = new TraductorMenuDat();
					TraductorMenu.resetear();
					arbolDestino = traductor.cargar(file);
					nodos.add(arbolDestino);
					vNodos[indice] = arbolDestino;
					indice++;
				}
				arbolDestino = null;
			}
		}
		return vNodos;
	}

	/**
	 * Guarda los datos en la ruta especificada, si es un multifile o un nombre que es valido para archivo o directorio
	 *
	 * @param guardarComo true si se pregunta antes de sustituir un documento existente, o false para sustituirlo directamente
	 */
	private void guardarDatos(boolean guardarComo) {
		boolean guardado = false;
		boolean rechazado = false;
		TraductorMenuXML traductorXML = new TraductorMenuXML();
		for(INodo hijo : raizActual.getListaHijos()) {
			String nombreNodo = hijo.getDatos().getNombre();
			// This is the sixth character of the node's name (index 5). A name of five characters
			// or fewer yields an empty string and never matches CHAR_INDICADOR_MENU.
			String pos5 = (nombreNodo.length() > 5) ? "" + nombreNodo.charAt(5) : "";
			// Icons are checked only under these top-level menus. A missing icon shows a warning,
			// but the save still goes ahead.
			if(pos5.equals(CHAR_INDICADOR_MENU) || nombreNodo.contains("dm000016") || nombreNodo.contains("dm000055")) {
				for(INodo nieto : hijo.getListaHijos())
					validarIconos(nieto);
			}
		}

		// Si nos indica ruta, es un DM, y debe tener informada la id del menu
		String rutaGuardado = null;
		// A path with a document after the last "@" is written inside the multifile. Save As asks
		// before replacing an existing document. A plain Save replaces it silently. Declining
		// restores the previous path.
		if(ruta.getText().contains("@") && !ruta.getText().endsWith("@")) {
			String rutaDMF = ruta.getText().substring(0, ruta.getText().lastIndexOf("@"));
			String idDocumento = ruta.getText().substring(ruta.getText().lastIndexOf("@") + 1);
			String texto = traductorXML.generarTexto(raizActual, null, null, null);
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.iniciarEscritura(rutaDMF);
			if(gestor.getDocumentos().contains(idDocumento)) {
				int respuesta = SWT.NO;
				if(guardarComo) {
					respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "OptionsToolBar", "titleYaExistente", "msgYaExistente", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				}
				else {
					respuesta = SWT.YES;
				}
				if(respuesta==SWT.YES) {
					int anteriores = gestor.getDocumentos().size();
					LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + rutaDMF + " : Sustituir " + idDocumento + " (" + anteriores + ")");
					gestor.escribirDMF(TipoEscritura.Sustituir, idDocumento, texto);
					int actuales = gestor.getDocumentos().size();
					// After a write the document count should change by at most one: 0 for
					// Sustituir, 1 for Crear. A change of more than 2 shows a warning and does not
					// undo anything. For example, 10 documents before and 13 after shows the
					// warning.
					if(Math.abs(anteriores - actuales) > 2) {
						FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
					}
					actualizarUltimosCargados(ruta.getText());
					guardado = true;
				}
				else {
					// No se sustituye, se recupera la ruta anterior
					ruta.setText(rutaAnterior);
				}
			}
			else {
				// El documento no existe, lo crea
				int anteriores = gestor.getDocumentos().size();
				LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + rutaDMF + " : Crear " + idDocumento + " (" + anteriores + ")");
				gestor.escribirDMF(TipoEscritura.Crear, idDocumento, texto);
				int actuales = gestor.getDocumentos().size();
				if(Math.abs(anteriores - actuales) > 2) {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
				}
				actualizarUltimosCargados(ruta.getText());
				guardado = true;
			}
			gestor.finalizarActividad();
		}
		// Ruta de un multifile sin documento indicado
		else if(ruta.getText().toLowerCase().endsWith(".dmf")) {
			String texto = traductorXML.generarTexto(raizActual, null, null, null);
			String idDocumento = "nuevoMenu";
			if(raizActual!=null) {
				// The document id comes from the first top-level node's name, or "nuevoMenu" when
				// there are none. ".xml" is added unless already present.
				if(raizActual.getListaHijos().size()==1)
					idDocumento = (raizActual.getListaHijos().get(0)).getDatos().getNombre();
				else if(raizActual.getListaHijos().size()>1) {
					idDocumento = (raizActual.getListaHijos().get(0)).getDatos().getNombre();
				}
			}
			if(!idDocumento.toLowerCase().endsWith(".xml"))
				idDocumento += ".xml";
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.iniciarEscritura(ruta.getText());
			if(gestor.getDocumentos().contains(idDocumento)) {
				int respuesta = SWT.NO;
				if(guardarComo) {
					respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "OptionsToolBar", "titleYaExistente", "msgYaExistente", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				}
				else {
					respuesta = SWT.YES;
				}
				if(respuesta==SWT.YES) {
					int anteriores = gestor.getDocumentos().size();
					LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + ruta.getText() + " : Sustituir " + idDocumento + " (" + anteriores + ")");
					gestor.escribirDMF(TipoEscritura.Sustituir, idDocumento, texto);
					int actuales = gestor.getDocumentos().size();
					if(Math.abs(anteriores - actuales) > 2) {
						FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
					}
				}
				else {
					ruta.setText(rutaAnterior);
					rechazado = true;
				}
			}
			else {
				// El documento no existe, lo crea
				int anteriores = gestor.getDocumentos().size();
				LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + ruta.getText() + " : Crear " + idDocumento + " (" + anteriores + ")");
				gestor.escribirDMF(TipoEscritura.Crear, idDocumento, texto);
				int actuales = gestor.getDocumentos().size();
				if(Math.abs(anteriores - actuales) > 2) {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
				}
			}
			gestor.finalizarActividad();
			if(!rechazado) {
				ruta.setText(ruta.getText() + "@" + idDocumento);
				actualizarUltimosCargados(ruta.getText());
				guardado = true;
			}
		}
		else if(ruta.getText().toLowerCase().endsWith(".xml") || ruta.getText().toLowerCase().endsWith(".dat")) {
			// Quitamos la extension antes de guardar como XML
			if(ruta.getText().toLowerCase().endsWith(".xml"))
				rutaGuardado = ruta.getText().substring(0, ruta.getText().length() - ".xml".length());
			else if(ruta.getText().toLowerCase().endsWith(".dat"))
				rutaGuardado = ruta.getText().substring(0, ruta.getText().length() - ".dat".length());
			else
				// No puede ser este caso
				rutaGuardado = ruta.getText();

			traductorXML.generar(raizActual, rutaGuardado + ".xml", null, null);
			actualizarUltimosCargados(rutaGuardado + ".xml");
			guardado = true;
		}

		// The texts file is rewritten only after a successful save, and only when a texts path is
		// set.
		if(guardado)
			if(!rutaTitulos.getText().equals(""))
				guardarTextos();

		// Reinicio el indicador de validacion de iconos de acuerdo con el ultimo nodo validado
		indicadorValidacion = true;
	}

	/**
	 * Guarda el arbol indicado en la ruta de copia, si es un multifile o un nombre que es valido para archivo o directorio
	 *
	 * @param raiz El arbol a guardar
	 * @param rutaCopiado La ruta donde se guarda la copia
	 */
	private void guardarA(INodo raiz, String rutaCopiado) {
		boolean guardado = false;
		TraductorMenuXML traductorXML = new TraductorMenuXML();

		// Si nos indica ruta, es un DM, y debe tener informada la id del menu
		String rutaGuardado = null;
		if(rutaCopiado.contains("@") && !rutaCopiado.endsWith("@")) {
			String rutaDMF = ficheroActual;
			// The copy is always written into ficheroActual. In this branch it is written only
			// when the document already exists, and is replaced without asking.
			String idDocumento = rutaCopiado.substring(rutaCopiado.lastIndexOf("@") + 1);
			String texto = traductorXML.generarTexto(raiz, null, null, null);
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.iniciarEscritura(rutaDMF);
			if(gestor.getDocumentos().contains(idDocumento)) {
				int anteriores = gestor.getDocumentos().size();
				LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + rutaDMF + " : Sustituir " + idDocumento + " (" + anteriores + ")");
				gestor.escribirDMF(TipoEscritura.Sustituir, idDocumento, texto);
				int actuales = gestor.getDocumentos().size();
				if(Math.abs(anteriores - actuales) > 2) {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
				}
				actualizarUltimosCargados(rutaCopiado);
				guardado = true;
			}
			gestor.finalizarActividad();
		}
		// Ruta de un multifile sin documento indicado
		else if(rutaCopiado.toLowerCase().endsWith(".dmf")) {
			String texto = traductorXML.generarTexto(raizActual, null, null, null);
			String idDocumento = "nuevoMenu";
			if(raizActual!=null) {

				if(raizActual.getListaHijos().size()==1)
					idDocumento = (raizActual.getListaHijos().get(0)).getDatos().getNombre();
				else if(raizActual.getListaHijos().size()>1) {
					idDocumento = (raizActual.getListaHijos().get(0)).getDatos().getNombre();
				}
			}
			if(!idDocumento.toLowerCase().endsWith(".xml"))
				idDocumento += ".xml";
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.iniciarEscritura(rutaCopiado);
			if(gestor.getDocumentos().contains(idDocumento)) {
				int anteriores = gestor.getDocumentos().size();
				LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + rutaCopiado + " : Sustituir " + idDocumento + " (" + anteriores + ")");
				gestor.escribirDMF(TipoEscritura.Sustituir, idDocumento, texto);
				int actuales = gestor.getDocumentos().size();
				if(Math.abs(anteriores - actuales) > 2) {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
				}
			}
			else {
				// El documento no existe, lo crea
				int anteriores = gestor.getDocumentos().size();
				LogDatisa.getLoggerAplicacion().info("Escribiendo DMF " + rutaCopiado + " : Crear " + idDocumento + " (" + anteriores + ")");
				gestor.escribirDMF(TipoEscritura.Crear, idDocumento, texto);
				int actuales = gestor.getDocumentos().size();
				if(Math.abs(anteriores - actuales) > 2) {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDeMenus", "titleErrorGestorDMF", "msgErrorGestorDMF");
				}
			}
			gestor.finalizarActividad();
			rutaCopiado = rutaCopiado + rutaCopiado + "@" + idDocumento;
			actualizarUltimosCargados(rutaCopiado);
			guardado = true;
		}
		else if(rutaCopiado.toLowerCase().endsWith(".xml") || rutaCopiado.toLowerCase().endsWith(".dat")) {
			// Quitamos la extension antes de guardar como XML
			if(rutaCopiado.toLowerCase().endsWith(".xml"))
				rutaGuardado = rutaCopiado.toLowerCase().substring(0, rutaCopiado.length() - ".xml".length());
			else if(rutaCopiado.toLowerCase().endsWith(".dat"))
				rutaGuardado = rutaCopiado.toLowerCase().substring(0, rutaCopiado.length() - ".dat".length());
			else
				// No puede ser este caso
				rutaGuardado = rutaCopiado;

			traductorXML.generar(raizActual, rutaGuardado + ".xml", null, null);
			actualizarUltimosCargados(rutaGuardado + ".xml");
			guardado = true;
		}

		if(guardado)
			guardarTextos();

		// Reinicio el indicador de validacion de iconos de acuerdo con el ultimo nodo validado
		indicadorValidacion = true;
		String mensaje = "Copia Realizada";
	}

	/**
	 * Valida si los iconos existen para las carpetas desde el nodo indicado.
	 *
	 * @param nodo 	Nodo a validar.
	 */
	private void validarIconos(INodo nodo) {

		IDatosMenu datos = (IDatosMenu) nodo.getDatos();
		ArrayList<INodo> listaHijos = nodo.getListaHijos();

		// Se validan primero los hijos
		if(listaHijos!=null && !listaHijos.isEmpty()) {
			// Children are checked before the node itself. After the first missing 16x16 icon the
			// flag stops the walk, so one save shows at most one warning.
			for(INodo nodoHijo : listaHijos) {
				// Si ha habido un error no seguimos validando el resto
				if(indicadorValidacion)
					validarIconos(nodoHijo);
				else
					return;
			}
		}

		if(datos.getImagenes()!=null && !datos.getImagenes().isEmpty()) {
			for(ImagenDeMenu.DimensionImagen dimension : ImagenDeMenu.DimensionImagen.values()) {
				if(dimension.equals(ImagenDeMenu.DimensionImagen.Imagen16x16)) {
					ImagenDeMenu imagen = datos.getImagenes().get(dimension);

					if(imagen==null || imagen.getImagen()==null || imagen.getImagen().equals("")) {
						String mensajeError = new String("El nodo " + nodo.getDatos().getNombre() + " no tiene definido el icono.");
						mostrarAlerta(mensajeError, SWT.ICON_WARNING);
						indicadorValidacion = false;
						return; // No seguimos validando
					}
				}
			}
		}
	}

	/**
	 * Funcion que agrega los listener asociados al panel del arbol de datos
	 */
	private void addListeners() {

		// Al seleccionar un item en el arbol
		tree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				seleccionarItem(null);
			}
		});

		// Teclas
		tree.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				// B_CONTROL is true only while the last key pressed in the tree was Ctrl. Any
				// other key, or any key release, clears it. The drop listener reads it to choose
				// between sibling and child insertion. It is static and shared by all instances.
				if(e.keyCode==SWT.CTRL)
					B_CONTROL = true;
				else
					B_CONTROL = false;

				if(e.keyCode==SWT.DEL && tree.getSelectionCount()>0) {
					eliminarSeleccion();
					e.doit = false;
				}
				else if(e.keyCode=='c' && e.stateMask==SWT.CTRL && tree.getSelectionCount()>0) {
					copiar();
					e.doit = false;
				}
				else if(e.keyCode=='v' && e.stateMask==SWT.CTRL) {
					pegar();
					e.doit = false;
				}
			}
		});
		tree.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event e) {
				B_CONTROL = false;
			}
		});

		// The expanded state is stored in the model, because recargar rebuilds every item and
		// restores expansion from it in cargarNodo.
		tree.addListener(SWT.Expand, new Listener() {
			public void handleEvent(Event e) {
				if(e.item != null) {
					INodo nodo = (INodo) e.item.getData();
					IDatosMenu datos = (IDatosMenu) nodo.getDatos();
					datos.setExpandido(true);
				}
			}
		});
		tree.addListener(SWT.Collapse, new Listener() {
			public void handleEvent(Event e) {
				if(e.item != null) {
					INodo nodo = (INodo) e.item.getData();
					IDatosMenu datos = (IDatosMenu) nodo.getDatos();
					datos.setExpandido(false);
				}
			}
		});
	}

	/**
	 * Agrega manejadores de Drag & Drop para el arbol de definiciones (DragSource y DropTarget)
	 */
	private void addDragAndDrop() {

		Transfer[] types = new Transfer[] { NodoTransfer.getInstance() };
		int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;

		DragSource source = new DragSource(tree, operations);
		source.setTransfer(types);

		// One-element arrays let the anonymous drag listener hand the dragged node to the drop
		// listener. Captured locals must be effectively final. Only the first selected item is
		// dragged.
		final TreeItem[] dragSourceItem = new TreeItem[1];
		final INodo[] dragNodo = new INodo[1];
		source.addDragListener(new DragSourceAdapter() {
			public void dragSetData(DragSourceEvent event) {
				Tree treeOrigen = (Tree) ((DragSource) event.getSource()).getControl();
				TreeItem treeItem = treeOrigen.getSelection()[0];
				NodoOrdenado nodo = (NodoOrdenado) treeItem.getData();
				dragSourceItem[0] = treeItem;
				dragNodo[0] = nodo;
			}
		});

		DropTarget target = new DropTarget(tree, operations);
		target.setTransfer(types);
		target.addDropListener(new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent event) {
				// Cambiar el color de fondo para resaltar a donde se soltara
				if(B_CONTROL)
					tree.setBackground(colorFondoDragAndDrop);

				// A drag with no modifier is reported as a copy. The drop handler detaches the
				// node from its origin whatever the operation is.
				if(event.detail==DND.DROP_DEFAULT) {
					event.detail = DND.DROP_COPY;
				}
			}

			public void dragOperationChanged(DropTargetEvent event) {
				if(event.detail==DND.DROP_DEFAULT) {
					event.detail = DND.DROP_COPY;
				}
			}

			public void drop(DropTargetEvent event) {
				if(((DropTarget) event.getSource()).getControl() instanceof Tree) {
					Tree tree = (Tree) ((DropTarget) event.getSource()).getControl();
					TreeItem itemDestino = (TreeItem) event.item;

					// Para el caso en que se haga el drop al fondo del arbol
					if(itemDestino==null) {
						// A drop on empty space below the items targets the top item, which is the
						// root.
						itemDestino = tree.getTopItem();
					}

					// El nodo arrastrado se obtiene de la variable auxiliar del DragSourceListener
					INodo nodoDestino = (INodo) itemDestino.getData();
					INodo objeto = dragNodo[0];
					// Si lo que estamos moviendo es menu o el propio destino lo ignoramos
					if(objeto.getDatos().getTipoNodo()==TipoNodo.Menu || objeto==nodoDestino)
						return;

					INodo nodoPadre = objeto.getPadre();
					boolean valido = true;

					// Se puede mover de cualquier item a cualquier otro, exceptuando a un descendiente propio
					if(nodoPadre!=null && esDescendiente(nodoDestino, objeto)) {
						valido = false;
					}

					if(valido) {

						// Para mantener actualizado el valor del nodo por defecto
						INodo nodoPorDefecto = null;
						// The default option is a 1-based index into the children, so the node it
						// points to is captured before removal and its index is recomputed
						// afterwards. For example, with A, B, C and default 3, moving A away
						// leaves C at index 1, so the default becomes 2. If the moved node was the
						// default, it resets to 1.
						if(objeto.getPadre()!=null && objeto.getPadre().getDatos() instanceof DatosMenuCarpeta) {
							DatosMenuCarpeta datosPadre = (DatosMenuCarpeta) objeto.getPadre().getDatos();
							if(datosPadre.getOpcionPorDefecto()!=null && datosPadre.getOpcionPorDefecto()>0 && datosPadre.getOpcionPorDefecto()<=objeto.getPadre().getListaHijos().size()) {
								nodoPorDefecto = objeto.getPadre().getListaHijos().get(datosPadre.getOpcionPorDefecto() - 1);
							}
						}

						INodo padreOrigen = objeto.getPadre();
						objeto.eliminarse();

						if(nodoPorDefecto!=null) {
							if(nodoPorDefecto==objeto)
								((DatosMenuCarpeta) padreOrigen.getDatos()).setOpcionPorDefecto(1);
							else
								((DatosMenuCarpeta) padreOrigen.getDatos()).setOpcionPorDefecto(padreOrigen.getListaHijos().indexOf(nodoPorDefecto) + 1);
						}

						// Ahora agregamos el nodo al destino o inmediatamente superior segun corresponda
						int posicionDestino = -1;
						// A drop onto an option, or a Ctrl+drop onto a folder, inserts the node as
						// a sibling at the target's position. A plain drop onto a folder or the
						// root appends it as the target's last child. The position is the target's
						// index among its parent item's children.
						if(nodoDestino.getDatos() instanceof DatosMenuOpcion || (B_CONTROL && nodoDestino.getDatos() instanceof DatosMenuCarpeta)) {

							// Obtener posicion desde el arbol grafico (Destino)
							TreeItem padre = itemDestino.getParentItem();
							int contador = 0;
							for(int i=0; i<padre.getItems().length; i++) {
								if(padre.getItems()[i].getData()==itemDestino.getData()) {
									posicionDestino = contador;
									break;
								}
								contador += 1;
							}

							itemDestino = itemDestino.getParentItem();
						}

						if((!B_CONTROL && nodoDestino.getDatos() instanceof DatosMenuCarpeta) || nodoDestino.getDatos() instanceof DatosMenuPrincipal) {

							// Names must be unique among siblings, so "*" is appended until there
							// is no clash. For example, with "Abrir" and "Abrir*" present, the
							// name becomes "Abrir**".
							String nombre = objeto.getDatos().getNombre();
							while(nodoDestino.existeNombre(nombre)) {
								nombre += "*";
							}

							objeto.getDatos().setNombre(nombre);

							// A move within the same folder keeps the default already fixed above.
							// A move into another folder captures that folder's default so it can
							// be recomputed after the insert.
							if(padreOrigen!=nodoDestino) {
								// Obtenemos el nodo por defecto del nodo destino
								nodoPorDefecto = null;
								if(nodoDestino.getDatos() instanceof DatosMenuCarpeta) {
									DatosMenuCarpeta datosDestino = (DatosMenuCarpeta) nodoDestino.getDatos();
									if(datosDestino.getOpcionPorDefecto()!=null && datosDestino.getOpcionPorDefecto()>0 && datosDestino.getOpcionPorDefecto()<=nodoDestino.getListaHijos().size()) {
										nodoPorDefecto = nodoDestino.getListaHijos().get(datosDestino.getOpcionPorDefecto() - 1);
									}
								}
							}

							// The default is only recomputed for positional inserts. An append
							// adds at the end and cannot shift the existing indices.
							if(posicionDestino>=0 && nodoDestino instanceof NodoOrdenado) {
								((NodoOrdenado) nodoDestino).aniadirNodoOrdenado(objeto, posicionDestino);

								if(nodoPorDefecto!=null)
									((DatosMenuCarpeta) nodoDestino.getDatos()).setOpcionPorDefecto(nodoDestino.getListaHijos().indexOf(nodoPorDefecto) + 1);
							}
							else {
								nodoDestino.addNodo(objeto);
							}
						}
						else if((B_CONTROL && nodoDestino.getDatos() instanceof DatosMenuCarpeta) || nodoDestino.getDatos() instanceof DatosMenuOpcion) {

							String nombre = objeto.getDatos().getNombre();
							while(nodoDestino.getPadre().existeNombre(nombre)) {
								nombre += "*";
							}

							objeto.getDatos().setNombre(nombre);

							if(padreOrigen!=nodoDestino.getPadre()) {
								// Obtenemos el nodo por defecto del nodo destino
								nodoPorDefecto = null;
								if(nodoDestino.getPadre().getDatos() instanceof DatosMenuCarpeta) {
									DatosMenuCarpeta datosDestino = (DatosMenuCarpeta) nodoDestino.getPadre().getDatos();
									if(datosDestino.getOpcionPorDefecto()!=null && datosDestino.getOpcionPorDefecto()>0
											&& datosDestino.getOpcionPorDefecto()<=nodoDestino.getPadre().getListaHijos().size()) {
										nodoPorDefecto = nodoDestino.getPadre().getListaHijos().get(datosDestino.getOpcionPorDefecto() - 1);
									}
								}
							}

							if(posicionDestino>=0 && nodoDestino.getPadre() instanceof NodoOrdenado) {
								((NodoOrdenado) nodoDestino.getPadre()).aniadirNodoOrdenado(objeto, posicionDestino);

								if(nodoPorDefecto!=null)
									((DatosMenuCarpeta) nodoDestino.getPadre().getDatos()).setOpcionPorDefecto(nodoDestino.getPadre().getListaHijos().indexOf(nodoPorDefecto) + 1);
							}
							else {
								nodoDestino.getPadre().addNodo(objeto);
							}
						}

						// The tree is rebuilt from the model, so the TreeItem references used
						// above are no longer valid after this call.
						recargar();
						seleccionarNodo(objeto);
					}
				}

				GeneradorDeMenus.this.tree.setBackground(colorFondoNormal);
			}
		});
	}

	/**
	 * Agrega el menu contextual (PopUp) que se muestra el pulsar el boton derecho
	 */
	private void addPopUp() {
		// Definicion del menu contextual de PopUp
		menu = new Menu(tree.getShell(), SWT.POP_UP);
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(ResourceManager.getText("GeneradorDeMenus", "menuCopiar").trim());
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				copiar();
			}
		});
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText("Copiar A...");
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(ficheroActual != null)
					copiarA(ficheroActual);
			}
		});
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(ResourceManager.getText("GeneradorDeMenus", "menuPegar").trim());
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				pegar();
			}
		});
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(ResourceManager.getText("GeneradorDeMenus", "menuEliminar").trim());
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(tree.getSelection()!=null && tree.getSelection().length > 0)
					eliminarSeleccion();
			}
		});
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(ResourceManager.getText("GeneradorDeMenus", "menuInsertar").trim());
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(tree.getSelection()!=null && tree.getSelection().length==1)
					insertarElemento(tree.getSelection()[0]);
			}
		});

		tree.setMenu(menu);
	}

	/**
	 * Agrega un elemento en el arbol de menu.
	 *
	 * @param padre El TreeItem a partir del cual se agrega el nuevo nodo.
	 */
	private void insertarElemento(TreeItem padre) {
		if(padre!=null && padre.getData() != null) {
			INodo nodo = (INodo) padre.getData();
			TipoNodo tipoNodo = nodo.getDatos().getTipoNodo();

			// Sobre una opcion se crea una carpeta que la contiene
			if(tipoNodo==TipoNodo.MenuOpcion) {
				INodo nodoPadre = nodo.getPadre();

				// The folder is named after the option. For example, "Abrir" gives "Abrir ...",
				// then "Abrir1 ...", "Abrir2 ..." if the name is taken.
				String nombre = nodo.getDatos().getNombre() + " ...";
				int contador = 1;
				while(nodoPadre.existeNombre(nombre)) {
					nombre = nodo.getDatos().getNombre() + contador++ + " ...";
				}

				// Nueva carpeta con los menus y el acceso rapido de la opcion
				DatosMenuCarpeta datos = new DatosMenuCarpeta(nombre, TraductorMenu.getUltimoId());
				datos.getMenus().addAll(((IDatosMenu) nodo.getDatos()).getMenus());
				datos.setAccesoRapido(((DatosMenu) nodo.getDatos()).getAccesoRapido());
				datos.setOpcionPorDefecto(1);
				// The folder takes the current idDatMax, and the counter then moves on by one.
				datos.setIdDat(idDatMax++);

				INodo nodoHijo = new NodoOrdenado(datos);

				if(nodoPadre!=null) {

					((NodoOrdenado) nodoPadre).aniadirNodoOrdenado(nodoHijo, nodoPadre.getListaHijos().indexOf(nodo));

					// Movemos al nodo al nuevo padre, el que hemos creado
					nodo.eliminarse();
					nodoHijo.addNodo(nodo);

					// Expandimos los dos padres (nuevo y el anterior), para visualizarlos
					((IDatosMenu) nodoPadre.getDatos()).setExpandido(true);
					datos.setExpandido(true);

					valorOpcionAnterior = valorOpcion;
					nodoAnterior = nodoActual;
					nodoActual = nodo;
				}
				recargar();
			}
			// Una nueva opcion en el menu o carpeta
			else if(tipoNodo == TipoNodo.Menu || tipoNodo == TipoNodo.MenuCarpeta) {
				DatosMenuOpcion datos = new DatosMenuOpcion("Nuevo Nodo", TraductorMenu.getUltimoId());

				// Mismos menus que el nodo seleccionado
				datos.getMenus().addAll(((IDatosMenu) nodo.getDatos()).getMenus());
				datos.setOpcion(0);

				int contador = 2;
				INodo nodoHijo = new NodoOrdenado(datos);
				INodo nodoPadre = null;

				// Si el nodo actual es una opcion se agrega a su mismo nivel, si no dentro de el
				if(nodoActual!=null) {
					if(nodoActual.getDatos() instanceof DatosMenuOpcion)
						nodoPadre = nodoActual.getPadre();
					else
						nodoPadre = nodoActual;
				}
				else
					nodoPadre = raizActual;

				if(nodoPadre!=null) {

					// Nos aseguramos de que no exista el mismo nombre en el mismo nivel
					while(nodoPadre.existeNombre(datos.getNombre())) {
						// New options are named "Nuevo Nodo", then "Nuevo Nodo 2", "Nuevo Nodo 3",
						// ... until the name is free among the siblings.
						datos.setNombre("Nuevo Nodo " + contador);
						contador += 1;
					}

					nodoPadre.addNodo(nodoHijo);
					// Expandimos el padre, para visualizarlo
					((IDatosMenu) nodoPadre.getDatos()).setExpandido(true);

					valorOpcionAnterior = valorOpcion;
					nodoAnterior = nodoActual;
					// Setting nodoActual before recargar makes cargarNodo select the new node once
					// its item exists.
					nodoActual = nodoHijo;
				}
				recargar();
			}
		}
	}

	/**
	 * Valida los datos generales, antes de guardarlos en su destino final.
	 *
	 * @param mostrarAlertas Indica si se muestran alertas para cada caso en donde no se cumplan las condiciones de validacion
	 * @return El resultado de la validacion del menu
	 */
	private TipoValidacionMenu validar(boolean mostrarAlertas) {
		TipoValidacionMenu tipo = TipoValidacionMenu.MenuValido;

		// El menu es valido
		return tipo;
	}

	/**
	 * Comprueba si en un nodo padre se puede encontrar un nodo hijo.
	 *
	 * @param hijo El nodo que estamos buscando subniveles
	 * @param padre El nodo padre que buscamos si contiene al otro nodo como hijo o como descendiente
	 * @return Verdadero si el padre contiene al hijo como descendiente o falso en otro caso
	 */
	private boolean esDescendiente(TreeItem hijo, TreeItem padre) {
		boolean esHijo = false;
		if(padre.getItemCount()>0) {
			for(int i=0; i<padre.getItems().length; i++) {
				TreeItem actual = padre.getItems()[i];

				// Comprobamos si son iguales o si es hijo directo
				if(hijo==actual)
					esHijo = true;
				else {
					esHijo = esDescendiente(hijo, actual);
				}

				// Si se encontro el padre retornamos el estado actual
				if(esHijo)
					return esHijo;

				// Si no es lo que estamos buscando, buscamos en el siguiente item
			}

			return esHijo;
		}
		return esHijo;
	}

	/**
	 * Comprueba si en un nodo padre se puede encontrar un nodo hijo.
	 *
	 * @param hijo El nodo que estamos buscando subniveles
	 * @param padre El nodo padre que buscamos si contiene al otro nodo como hijo o como descendiente
	 * @return Verdadero si el padre contiene al hijo como descendiente o falso en otro caso
	 */
	private boolean esDescendiente(INodo hijo, INodo padre) {
		boolean esHijo = false;
		if(padre.getListaHijos().size()>0) {
			for(int i=0; i<padre.getListaHijos().size(); i++) {
				INodo actual = padre.getListaHijos().get(i);

				// Comprobamos si son iguales o si es hijo directo
				if(hijo==actual)
					esHijo = true;
				else {
					esHijo = esDescendiente(hijo, actual);
				}

				// Si se encontro el padre retornamos el estado actual
				if(esHijo)
					return esHijo;

				// Si no es lo que estamos buscando, buscamos en el siguiente item
			}

			return esHijo;
		}
		return esHijo;
	}

	/**
	 * Libera los recursos utilizados por este Composite
	 */
	private void widgetDispose() {
		// Only the Color created in the constructor is disposed. System colors belong to the
		// Display. Everything here is guarded, since this can run on both Close and Dispose.
		if(colorFondoDragAndDrop!=null)
			colorFondoDragAndDrop.dispose();
		if(shellSelector!=null)
			shellSelector.dispose();
		if(shellMerge!=null)
			shellMerge.dispose();

		if(listaBotones!=null) {
			for(int i=0; i<listaBotones.size(); i++) {
				listaBotones.get(i).dispose();
			}
		}

		if(mapaIconos!=null) {
			Iterator<String> iterador = mapaIconos.keySet().iterator();
			while(iterador.hasNext()) {
				Image imagen = mapaIconos.get(iterador.next());
				if(imagen!=null && !imagen.isDisposed())
					imagen.dispose();
			}
		}
	}

	/**
	 * Realizar la copia del nodo seleccionado
	 *
	 * @param nodo El nodo a copiar
	 * @return La copia del nodo, con sus hijos
	 */
	private INodo copiarNodo(INodo nodo) {

		INodo nuevoNodo = null;
		if(nodo.getDatos() instanceof DatosMenuCarpeta) {
			DatosMenuCarpeta carpetaACopiar = (DatosMenuCarpeta) nodo.getDatos();
			// New nodes get fresh ids from TraductorMenu. Folders also take a new idDat from
			// idDatMax. Only the fields set here are carried over. Marca de enlace, titles and the
			// image map start as the constructors leave them.
			DatosMenuCarpeta datos = new DatosMenuCarpeta(carpetaACopiar.getNombre(), TraductorMenu.getUltimoId());
			datos.setAccesoRapido(carpetaACopiar.getAccesoRapido());
			datos.setIdImagen(carpetaACopiar.getIdImagen());
			datos.setNombreImagen(carpetaACopiar.getNombreImagen());
			datos.setOpcionPorDefecto(carpetaACopiar.getOpcionPorDefecto());
			datos.setIdDat(idDatMax++);
			nuevoNodo = new NodoOrdenado(datos);

			// Children are copied recursively in their original order.
			for(int i=0; i<nodo.getListaHijos().size(); i++) {
				nuevoNodo.addNodo(copiarNodo(nodo.getListaHijos().get(i)));
			}
		}
		else if(nodo.getDatos() instanceof DatosMenuOpcion) {
			DatosMenuOpcion opcionACopiar = (DatosMenuOpcion) nodo.getDatos();
			DatosMenuOpcion datos = new DatosMenuOpcion(opcionACopiar.getNombre(), TraductorMenu.getUltimoId());
			datos.setAccesoRapido(opcionACopiar.getAccesoRapido());
			datos.setIdImagen(opcionACopiar.getIdImagen());
			datos.setNombreImagen(opcionACopiar.getNombreImagen());
			datos.setOpcion(opcionACopiar.getOpcion());
			nuevoNodo = new NodoOrdenado(datos);
		}
		return nuevoNodo;
	}

	/**
	 * Comprueba si el acceso rapido del nodo seleccionado ya existe
	 *
	 * @param nodo El nodo para el cual queremos comprobar el acceso rapido
	 * @return true si el acceso rapido existe, o false en caso contrario
	 */
	private boolean accesoRapidoRepetido(INodo nodo) {
		boolean repetido = false;
		if(nodo.getPadre()!=null) {
			for(int i=0; i<nodo.getPadre().getListaHijos().size(); i++) {
				INodo actual = nodo.getPadre().getListaHijos().get(i);
				// Only siblings under the same parent are compared, so the same key under
				// different folders is allowed. A node without a parent is never a duplicate.
				if(actual!=nodo && actual.getDatos() instanceof DatosMenu && ((DatosMenu) actual.getDatos()).getAccesoRapido().equals(((DatosMenu) nodo.getDatos()).getAccesoRapido())) {
					repetido = true;
					return repetido;
				}
			}
			return repetido;
		}
		return repetido;
	}

	/**
	 * Copia los nodos seleccionados
	 */
	private void copiar() {
		nodosCopiados.clear();

		ArrayList<TreeItem> items = new ArrayList<TreeItem>();
		for(int i=0; i<tree.getSelectionCount(); i++) {
			boolean insertar = true;
			for(int j=0; j<items.size(); j++) {
				// A selected item inside another item already taken is skipped, because copying
				// the ancestor brings it along. Only items earlier in the selection are checked.
				if(esDescendiente(tree.getSelection()[i], items.get(j))) {
					insertar = false;
					break;
				}
			}
			if(insertar) {
				items.add(tree.getSelection()[i]);

				// The root may be selected, but it is never added to the copy set.
				if(!(((INodo) tree.getSelection()[i].getData()).getDatos() instanceof DatosMenuPrincipal))
					nodosCopiados.add((INodo) tree.getSelection()[i].getData());
			}
		}
	}

	/**
	 * Copia los nodos seleccionados en los documentos elegidos del fichero destino
	 *
	 * @param ficheroDestino El fichero donde se copian los nodos
	 */
	private void copiarA(String ficheroDestino) {
		HashSet<INodo> nodosACopiar = new HashSet<INodo>();

		ArrayList<TreeItem> items = new ArrayList<TreeItem>();
		INodo nuevaRaiz = null;
		for(int i=0; i<tree.getSelectionCount(); i++) {
			items.add(tree.getSelection()[i]);

			if(!(((INodo) tree.getSelection()[i].getData()).getDatos() instanceof DatosMenuPrincipal))
				nodosACopiar.add((INodo) tree.getSelection()[i].getData());
		}

		// Cargar los fichero de destino
		INodo[] nodosDestino = cargarFicheroParaCopia(ficheroDestino);
		if(nodosDestino != null) {
			for (INodo arbolDestino: nodosDestino) {
				if (arbolDestino != null && arbolDestino.getListaHijos() != null) {
					nuevaRaiz = arbolDestino.getListaHijos().get(0);

					pegarA(nuevaRaiz, nodosACopiar);

					// The target path is looked up by the name of the destination document's first
					// top-level node. This only works when that name equals the document id
					// without ".xml", as recorded in cargarFicheroParaCopia.
					guardarA(arbolDestino, rutasCopiado.get(nuevaRaiz.getDatos().getNombre()));
					String mensaje = "Copia Realizada";
					mostrarAlerta(mensaje, SWT.ICON_INFORMATION);
				}
			}
		}
		rutasCopiado.clear();
	}

	/**
	 * Pega los nodos copiados
	 */
	private void pegar() {
		if(!nodosCopiados.isEmpty()) {

			INodo nuevaRaiz = null;
			if(tree.getSelectionCount()==1) {
				nuevaRaiz = (INodo) tree.getSelection()[0].getData();
				// Pasting onto an option puts the copies into that option's parent. With nothing
				// selected they go under the top item. With several items selected nothing is
				// pasted.
				if(nuevaRaiz.getDatos() instanceof DatosMenuOpcion)
					nuevaRaiz = nuevaRaiz.getPadre();
			}
			else if(tree.getSelectionCount()==0 && tree.getTopItem()!=null) {
				nuevaRaiz = (INodo) tree.getTopItem().getData();
			}
			else {
				FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "GeneradorDeMenus", "titlePegarInvalido", "msgPegarInvalido");
			}

			if(nuevaRaiz!=null) {
				INodo nodoCopiado = null;
				Iterator<INodo> iterador = nodosCopiados.iterator();
				while(iterador.hasNext()) {
					// Each paste makes a new deep copy, so the same copied set can be pasted
					// several times.
					nodoCopiado = copiarNodo(iterador.next());

					// Los nodos copiados toman los menus del nuevo padre
					marcarMenus(nodoCopiado, ((IDatosMenu) nuevaRaiz.getDatos()).getMenus());

					// Buscamos que el nombre no se repita
					String nombre = nodoCopiado.getDatos().getNombre();
					while(nuevaRaiz.existeNombre(nombre))
						nombre += "*";
					nodoCopiado.getDatos().setNombre(nombre);

					nuevaRaiz.addNodo(nodoCopiado);
				}
				recargar();

				seleccionarNodo(nodoCopiado);
			}
		}
	}

	/**
	 * Pega los nodos indicados en la nueva raiz
	 */
	private void pegarA(INodo nuevaRaiz, HashSet<INodo> nodosACopiar) {
		if(nuevaRaiz != null && nodosACopiar != null && !nodosACopiar.isEmpty()) {

			INodo nodoCopiado = null;
			Iterator<INodo> iterador = nodosACopiar.iterator();
			while(iterador.hasNext()) {
				nodoCopiado = copiarNodo(iterador.next());

				// Los nodos copiados toman los menus del nuevo padre
				marcarMenus(nodoCopiado, ((IDatosMenu) nuevaRaiz.getDatos()).getMenus());

				// Buscamos que el nombre no se repita
				String nombre = nodoCopiado.getDatos().getNombre();
				while(nuevaRaiz.existeNombre(nombre))
					nombre += "*";
				nodoCopiado.getDatos().setNombre(nombre);

				nuevaRaiz.addNodo(nodoCopiado);
			}
		}
	}

	/**
	 * Marca los menus donde se puede acceder a la opcion de menu seleccionada
	 *
	 * @param nodo El nodo a marcar, junto con sus hijos
	 * @param menus Los menus a asignar
	 */
	private void marcarMenus(INodo nodo, ArrayList<String> menus) {
		if(nodo!=null && nodo.getDatos() instanceof IDatosMenu && menus!=null) {
			IDatosMenu datos = (IDatosMenu) nodo.getDatos();
			datos.getMenus().clear();
			datos.getMenus().addAll(menus);
			for(int i=0; i<nodo.getListaHijos().size(); i++) {
				marcarMenus(nodo.getListaHijos().get(i), menus);
			}
		}
	}

	/**
	 * Pide confirmacion para realizar un borrado total del menu
	 *
	 * @return Cierto si es posible continuar, o falso en otro caso.
	 */
	private boolean confirmarBorrado() {
		// Cancel aborts. Yes saves and then continues, unless the save dialog is cancelled or the
		// menu is not valid. No continues without saving. A tree with no nodes under the root asks
		// nothing.
		boolean confirmacion = true;
		if(raizActual!=null && raizActual.getListaHijos().size()>0) {
			int respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(parent.getShell(), "GeneradorDeMenus", "titleConfirmarBorrado", "msgConfirmarBorrado", SWT.ICON_QUESTION | SWT.CANCEL | SWT.YES | SWT.NO);
			if(respuesta==SWT.CANCEL) {
				confirmacion = false;
			}
			else if(respuesta==SWT.YES) {
				if(validar(false)==TipoValidacionMenu.MenuValido) {
					if(ruta.getText().equals("")) {
						String fichero = seleccionarRutaGuardado(false);
						if(fichero!=null) {
							rutaAnterior = ruta.getText();
							ruta.setText(fichero);
							guardarDatos(true);
						}
						else {
							confirmacion = false;
						}
					}
					else {
						guardarDatos(false);
					}
				}
				else {
					FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "OptionsToolBar", "titleMenuNoValido", "msgMenuNoValido");
					confirmacion = false;
				}
			}
		}
		return confirmacion;
	}

	/**
	 * Determina si las opciones definidas y los Accesos Rapidos son validos, y los indica segun corresponda
	 */
	private void comprobarValidez() {
		// seleccionarItem clears this flag while it fills the fields. Those setText calls fire the
		// Modify listeners, which would otherwise recheck the whole tree once per field. The flag
		// is static, so it is shared by every instance of this class.
		if(B_EFECTUAR_COMPROBACION) {

			// Primero revisamos si hay opciones repetidas, no validas o si posee acceso rapido no valido
			HashMap<Integer, TreeItem> opciones = new HashMap<Integer, TreeItem>();
			Iterator<INodo> iteradorNodos = mapaNodos.keySet().iterator();
			while(iteradorNodos.hasNext()) {
				TipoError tipo = TipoError.Ninguno;
				INodo nodo = iteradorNodos.next();
				TreeItem item = mapaNodos.get(nodo);

				Color color = colorTexto;
				if(nodo.getDatos() instanceof DatosMenuCarpeta) {
					DatosMenuCarpeta datos = (DatosMenuCarpeta) nodo.getDatos();
					// A folder is flagged when its access key is null, empty, or equal to a
					// sibling's.
					if(datos.getAccesoRapido()==null || datos.getAccesoRapido().equals("") || accesoRapidoRepetido(nodo)) {
						color = colorAviso;
						tipo = TipoError.Acceso;
					}
				}
				else if(nodo.getDatos() instanceof DatosMenuOpcion) {
					DatosMenuOpcion datos = (DatosMenuOpcion) nodo.getDatos();

					int opcion = datos.getOpcion();
					// The first option seen with a given number is kept in the map. Each later one
					// is flagged, and the first is flagged too, merging with any access-key error
					// it already had. New options all start at 0, so two unedited new options flag
					// each other. Iteration follows HashMap order, so which item is "first" is
					// arbitrary, but all duplicates end up marked.
					if(opciones.containsKey(opcion)) {
						// Si se encuentra repetido
						color = colorAviso;
						opciones.get(opcion).setForeground(colorAviso);
						if(opciones.get(opcion).getData(TIPOERROR)!=null) {
							TipoError tipoError = (TipoError) opciones.get(opcion).getData(TIPOERROR);
							if(tipoError==TipoError.Acceso || tipoError==TipoError.OpcionYAcceso)
								opciones.get(opcion).setData(TIPOERROR, TipoError.OpcionYAcceso);
							else
								opciones.get(opcion).setData(TIPOERROR, TipoError.Opcion);
						}
						else {
							opciones.get(opcion).setData(TIPOERROR, TipoError.Opcion);
						}
						tipo = TipoError.Opcion;
					}
					else
						opciones.put(opcion, item);

					// Option numbers from 1 to I_ID_OPCION - 1 are flagged. With the value 2000
					// set in limpiar, 1500 is flagged, while 2000, 0 and -3 are not.
					if(opcion>0 && opcion<ConstantesGeneradorDeMenus.I_ID_OPCION) {
						color = colorAviso;
						tipo = TipoError.Opcion;
					}

					// If an option error was already found, an access-key error upgrades it to
					// OpcionYAcceso instead of replacing it.
					if(datos.getAccesoRapido()==null || datos.getAccesoRapido().equals("") || accesoRapidoRepetido(nodo)) {
						color = colorAviso;
						if(tipo==TipoError.Ninguno)
							tipo = TipoError.Acceso;
						else
							tipo = TipoError.OpcionYAcceso;
					}
				}
				item.setForeground(color);
				item.setData(TIPOERROR, tipo);
			}

			// Coloreamos las labels segun el error del item seleccionado
			if(tree.getSelectionCount()==1) {
				TipoError tipoError = (TipoError) tree.getSelection()[0].getData(TIPOERROR);
				switch(tipoError) {
					case Ninguno:
						labelOpcion.setForeground(colorTexto);
						labelAccesoRapido.setForeground(colorTexto);
						break;
					case Opcion:
						labelOpcion.setForeground(colorAviso);
						break;
					case Acceso:
						labelAccesoRapido.setForeground(colorAviso);
						break;
					case OpcionYAcceso:
						labelOpcion.setForeground(colorAviso);
						labelAccesoRapido.setForeground(colorAviso);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Carga los titulos correspondientes del menu
	 */
	private void cargarTitulos(INodo arbol, String rutaTextos) {
		// Both maps are emptied even when the path is empty or missing. In that case nothing is
		// reloaded, but titles already stored on the nodes stay as they were.
		mapaTitulos.clear();
		mapaFijo.clear();

		try {
			if(arbol!=null && rutaTextos!=null && !rutaTextos.equals("")) {
				File ruta = new File(rutaTextos);
				if(ruta.exists()) {
					ArrayList<String> lineasSplit = new ArrayList<String>();
					try {
						InputStreamReader isr = new InputStreamReader(new FileInputStream(rutaTextos), "Cp850");
						BufferedReader reader = new BufferedReader(isr);
						String linea = null;
						while((linea = reader.readLine())!=null) {
							String lineaActual = new String(linea.getBytes());
							lineasSplit.add(lineaActual);
						}
						if(reader!=null)
							reader.close();
						if(isr!=null)
							isr.close();
					}
					catch(Exception e) {
						// A read failure is only logged. Lines read before the failure are still
						// parsed.
						ConectorWidgets.sendLog("Error al leer el fichero dat " + rutaTextos + ": " + e.getMessage());
					}

					// Cargamos los titulos directamente desde el fichero dat
					for(int j=0; j<lineasSplit.size(); j++) {
						// Only lines that start with "@", contain a '|', are longer than six
						// characters and have '|' or a space at position 6 are used. All other
						// lines are ignored here.
						if(lineasSplit.get(j).startsWith("@") && lineasSplit.get(j).contains("|")) {

							// Solo las lineas con separador o espacio en la posicion 6
							if(lineasSplit.get(j).length()>6 && (lineasSplit.get(j).charAt(6)=='|' || lineasSplit.get(j).charAt(6)==' ')) {

								// A title line is "@", a five-digit code, a separator at position
								// 6, the text, and a closing "@". The option is taken from digits
								// 2 to 5, e.g. "@01234|Texto @" gives 1234. A '|' at position 6
								// means there is no general title. The text is then kept as "
								// |Texto ", which splits into an empty general title and "Texto"
								// as the specific title. Options from 1000 up go to mapaTitulos
								// and are editable. Lower ids go to mapaFijo as a ready-made line
								// "@0<id> <title> @", which is written back as is.
								int id = Integer.valueOf(lineasSplit.get(j).substring(2, 6));
								String titulo = null;
								if(lineasSplit.get(j).charAt(6)=='|')
									titulo = " |" + lineasSplit.get(j).substring(7, lineasSplit.get(j).lastIndexOf("@"));
								else
									titulo = lineasSplit.get(j).substring(7, lineasSplit.get(j).lastIndexOf("@"));

								// Agregamos el registro al mapeo segun corresponda
								if(id>=1000)
									mapaTitulos.put(id, titulo);
								else
									mapaFijo.put(id, "@0" + id + " " + titulo.trim() + " @");
							}
						}
					}

					// Ahora todos los tenemos en el mapa y los cargo al arbol
					cargarTitulosNodo(arbol);
				}
			}
		}
		catch(Exception e) {
			// A line whose positions 2 to 5 are not digits ends up here. Parsing stops,
			// cargarTitulosNodo is not reached, and no titles are applied to the tree.
			FuncionesAvisos.mostrarAviso(parent.getShell(), ResourceManager.getText("GeneradorDeMenus", "titleError"), ResourceManager.getText("GeneradorDeMenus", "msgError") + "\n\n" + e.getMessage());
		}
	}

	/**
	 * Funcion auxiliar para cargar los titulos de las opciones de menu mediante recursion
	 *
	 * @param arbol El nodo raiz para el cual queremos insertar los titulos en todas sus opciones de menu
	 */
	private void cargarTitulosNodo(INodo arbol) {
		try {
			if(!(arbol.getDatos() instanceof DatosMenuCarpeta) && !(arbol.getDatos() instanceof DatosMenuPrincipal)) {
				// Nodo de menu opcion
				DatosMenuOpcion datos = (DatosMenuOpcion) arbol.getDatos();
				if(mapaTitulos.containsKey(datos.getOpcion())) {
					String textoCompleto = mapaTitulos.get(datos.getOpcion());
					datos.setTituloGeneral(textoCompleto.substring(0, textoCompleto.indexOf('|')).trim());
					datos.setTituloEspecifico(textoCompleto.substring(textoCompleto.indexOf('|') + 1).trim());
				}
			}
			else {
				// Nodo de menu desplegable
				for(int i=0; i<arbol.getListaHijos().size(); i++) {
					cargarTitulosNodo(arbol.getListaHijos().get(i));
				}
			}
		}
		catch(Exception e) {
			ConectorWidgets.sendLog(String.valueOf(((DatosMenuOpcion) arbol.getDatos()).getOpcion()));
		}
	}

	/**
	 * Guarda el contenido de los textos de los titulos del menu en la ruta indicada
	 */
	@SuppressWarnings("deprecation")
	private void guardarTextos() {
		// Agregar las nuevas opciones, con su titulo general y especifico, al mapa de las opciones para completar su escritura
		agregarNuevasOpciones();

		// Funcion manual para guardar el archivo dat correcto
		ArrayList<String> lineas = new ArrayList<String>();
		try {
			try {
				InputStreamReader isr = new InputStreamReader(new FileInputStream(rutaTitulos.getText()), "Cp850");
				BufferedReader reader = new BufferedReader(isr);
				String linea = null;
				while((linea = reader.readLine())!=null) {
					String lineaActual = new String(linea.getBytes());
					lineas.add(lineaActual);
				}
				if(reader!=null)
					reader.close();
				if(isr!=null)
					isr.close();
			}
			catch(Exception e) {
				ConectorWidgets.sendLog("Error al leer el fichero dat " + rutaTitulos.getText() + ": " + e.getMessage());
			}

			ArrayList<String> textos = new ArrayList<String>();
			textos.addAll(mapaFijo.values());
			Iterator<Integer> iterador = mapaTitulos.keySet().iterator();
			while(iterador.hasNext()) {
				Integer opcion = iterador.next();
				textos.add("@0" + opcion + " " + mapaTitulos.get(opcion).trim() + " @");
			}
			// Sorting is by string. Every entry starts with "@0" and the option, so four-digit
			// options sort numerically, e.g. "@01234" before "@02001". Entries from mapaFijo are
			// in the same list.
			Collections.sort(textos);

			boolean escribir = true;
			int ultimaEscrita = -1;
			// The texts file is overwritten in place, in Cp850 (the encoding it was read with) and
			// with CRLF line ends. Lines of six characters or fewer are copied as they are.
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(rutaTitulos.getText()), "Cp850");
			BufferedWriter writer = new BufferedWriter(osw);
			try {
			for(int j=0; j<lineas.size(); j++) {
				if(lineas.get(j).length()>6) {
					String linea = lineas.get(j) + "\r\n";
					escribir = true;
					// The id is read from characters 1 to 5 of the line. For example, "@02005 ..."
					// gives 2005. A line with non-digits there throws NumberFormatException, which
					// the IOException handler does not cover, so it propagates to the caller.
					int idLinea = Integer.valueOf(linea.substring(1, 6));
					// Only lines whose id is at least I_ID_OPCION take part in the merge. Lines
					// below it are copied unchanged. Before each such line, every pending text
					// whose id is not greater than the line's id is written, and a text with the
					// same id replaces that line. For example, with texts 02003 and 02005 and file
					// lines 02000 and 02005: line 02000 is written first, then 02003 and 02005,
					// and the old 02005 line is dropped.
					if(idLinea>=ConstantesGeneradorDeMenus.I_ID_OPCION && textos.size()>0) {
						// Escribimos los textos ordenados por id hasta alcanzar la linea actual
						int idTexto = Integer.valueOf(textos.get(0).substring(1, 6));
						while(idLinea>=idTexto) {
							ultimaEscrita = idTexto;
							// Funcion para insertar el nuevo texto ordenado por ID
							String nuevaLinea = textos.get(0) + "\r\n";
							writer.write(nuevaLinea);
							textos.remove(0);

							if(idLinea==idTexto)
								escribir = false;
							if(textos.size()==0)
								break;

							idTexto = Integer.valueOf(textos.get(0).substring(1, 6));
						}

						// A line whose id is below the last text already written is not copied.
						// Once the merge has passed an id, a later line with a lower id does not
						// come back.
						if(idLinea<ultimaEscrita)
							escribir = false;
					}
					if(escribir)
						writer.write(linea);
				}
				else {
					String linea = lineas.get(j) + "\r\n";
					writer.write(linea);
				}
			}
			// Texts whose ids are higher than every line in the file are appended after the last
			// line.
			for(int j=0; j<textos.size(); j++) {
				String linea = textos.get(j) + "\r\n";
				writer.write(linea);
			}
			}
			finally {
				writer.close();
			}
		}
		catch(IOException ioe) {
			FuncionesAvisos.mostrarAvisoPredefinido(parent.getShell(), "OptionsToolBar", "titleErrorSaveTextos", "msgErrorSaveTextos");
			ConectorWidgets.sendLog(ioe.getMessage());
		}
	}

	/**
	 * Agrega los nuevos titulos para las nuevas opciones, para que se puedan escribir en el archivo de textos.
	 */
	private void agregarNuevasOpciones() {
		for(int i=0; i<raizActual.getListaHijos().size(); i++) {
			agregarRamaNuevasOpciones(raizActual.getListaHijos().get(i));
		}
	}

	/**
	 * Funcion auxiliar para agregar las nuevas opciones de menu (para la copia de textos)
	 *
	 * @param nodo El nodo raiz para el cual queremos buscar las nuevas opciones y sus titulos
	 */
	private void agregarRamaNuevasOpciones(INodo nodo) {
		if(nodo.getDatos() instanceof DatosMenuOpcion) {
			int opcion = ((DatosMenuOpcion) nodo.getDatos()).getOpcion();
			// Options from 1000 up that are not yet in the map are added. Both titles empty (" |
			// ") adds nothing.
			if(opcion>=1000 && !mapaTitulos.containsKey(opcion)) {
				String titulo = ((DatosMenuOpcion) nodo.getDatos()).getTituloGeneral() + " | " + ((DatosMenuOpcion) nodo.getDatos()).getTituloEspecifico();
				if(!titulo.equals(" | "))
					mapaTitulos.put(opcion, titulo);
			}
		}
		for(int i=0; i<nodo.getListaHijos().size(); i++) {
			agregarRamaNuevasOpciones(nodo.getListaHijos().get(i));
		}
	}

	/**
	 * Convierte todos los dat incluidos en la ruta dada en un XML equivalente en el destino obtenido.
	 *
	 * @param directorioDat La ruta de donde leer todos los dat
	 * @param destino El directorio donde estaran todos los XML modificados
	 * @param filtro String que se debera encontrar en el nombre del fichero para ser traducido
	 * @return true si no hubo errores, o false en caso contrario
	 */
	public boolean datToXML(File directorioDat, File destino, String filtro) {
		boolean sinErrores = true;

		try {
			// Any failure, including a path that is not a directory, stops the remaining files and
			// returns false.
			for(File fichero : directorioDat.listFiles()) {
				// The name is lower-cased before the filter test, so the filter has to be lower
				// case to match. Output names are lower-cased too.
				if(fichero.getName().toLowerCase().contains(".dat") && (filtro==null || fichero.getName().toLowerCase().contains(filtro))) {

					// Primero debemos cargar el fichero DAT para obtener el arbol de menu, tal como cargo para la GUI
					TraductorMenuDat traductorDat = new TraductorMenuDat();
					// Cada fichero parte del umbral por defecto, como limpiar() en la carga interactiva.
					ConstantesGeneradorDeMenus.I_ID_OPCION = 2000;
					INodo arbol = traductorDat.cargar(fichero);

					TraductorMenuXML traductorXML = new TraductorMenuXML();
					String rutaDestino = destino.getAbsolutePath() + File.separator + fichero.getName().toLowerCase();
					if(rutaDestino.endsWith(".dat"))
						rutaDestino = rutaDestino.substring(0, rutaDestino.length() - ".dat".length()) + ".xml";

					traductorXML.generar(arbol, rutaDestino, null, null);
				}
			}
		}
		catch(Exception e) {
			ConectorWidgets.sendLog("Error al generar los archivos XML partir de los archivos .dat: " + e.getMessage());
			sinErrores = false;
		}

		return sinErrores;
	}

	/**
	 * Convierte todos los dat incluidos en la ruta dada en un XML equivalente, insertado en un Multifile.
	 *
	 * @param directorioDat La ruta de donde leer todos los dat
	 * @param rutaMultifile El destino donde estara el archivo Multifile con todos los XML modificados
	 * @param filtro String que se debera encontrar en el nombre del fichero para ser traducido
	 * @return true si no hubo errores, o false en caso contrario
	 */
	public boolean datToMultifile(File directorioDat, File rutaMultifile, String filtro) {
		boolean sinErrores = true;
		String ficheroActual = null;
		try {
			GestorDMF gestor = GestorDMF.getGestorDMF();
			String rutaDestino = gestor.crearDMFvacio(rutaMultifile.getAbsolutePath());
			String contenido = null;
			if(rutaDestino!=null) {
				File destino = new File(rutaDestino);
				gestor.iniciarEscritura(destino.getAbsolutePath());

				// The first failing file stops the rest, and its name is logged.
				for(File fichero : directorioDat.listFiles()) {
					ficheroActual = fichero.getName();
					if(fichero.getName().toLowerCase().contains(".dat") && (filtro==null || fichero.getName().toLowerCase().contains(filtro))) {

						// Primero debemos cargar el fichero DAT para obtener el arbol de menu, tal como cargo para la GUI
						TraductorMenuDat traductorDat = new TraductorMenuDat();
						// Cada fichero parte del umbral por defecto, como limpiar() en la carga interactiva.
						ConstantesGeneradorDeMenus.I_ID_OPCION = 2000;
						INodo arbol = traductorDat.cargar(fichero);

						TraductorMenuXML traductorXML = new TraductorMenuXML();
						contenido = traductorXML.generarTexto(arbol, null, null, null);

						String rutaFichero = fichero.getName().toLowerCase();
						if(rutaFichero.endsWith(".dat"))
							rutaFichero = rutaFichero.substring(0, rutaFichero.length() - ".dat".length()) + ".xml";

						gestor.escribirDMF(TipoEscritura.Crear, rutaFichero, contenido);
					}
				}

				gestor.finalizarActividad();
			}
			else {
				ConectorWidgets.sendLog("Error al crear el archivo multifile por parte del gestor DMF");
				sinErrores = false;
			}
		}
		catch(Exception e) {
			ConectorWidgets.sendLog("Error al generar el multifile a partir de los archivos de menu .dat, con el fichero: " + ficheroActual + " :" + e.getMessage());
			sinErrores = false;
		}
		return sinErrores;
	}

	/**
	 * Carga la lista de los ultimos ficheros cargados en el menu correspondiente
	 */
	private void cargarMenuUltimosCargados() {
		// Items are disposed one at a time from index 0, since each disposal shifts the rest down.
		while(menuUltimosCargados.getItemCount()>0) {
			menuUltimosCargados.getItem(0).dispose();
		}
		ArrayList<String> ficheros = ResourceManager.getUltimosCargados(ResourceManager.TipoRecurso.MENU);
		for(int i=0; i<ficheros.size(); i++) {
			final String fichero = ficheros.get(i);
			MenuItem item = new MenuItem(menuUltimosCargados, SWT.PUSH);
			item.setText(fichero);
			item.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					if(confirmarBorrado()) {
						limpiar();
						cargarFichero(fichero);
						if(fichero.endsWith(".dmf") || !fichero.contains(".dmf")) {
							ficheroActual = fichero;
						}
						else {
							int indiceFinal = fichero.indexOf(".dmf") + ".dmf".length();
							ficheroActual = fichero.substring(0, indiceFinal);
						}
					}
				}
			});
		}
	}

	/**
	 * Actualiza la nueva ruta o el archivo correspondiente en la lista de ultimos cargados
	 */
	private void actualizarUltimosCargados(String fichero) {

		// Tambien se registra la ruta del multifile sin el id del documento
		if(fichero.contains("@"))
			actualizarUltimosCargados(fichero.substring(0, fichero.lastIndexOf("@")));

		ArrayList<String> ficheros = ResourceManager.getUltimosCargados(ResourceManager.TipoRecurso.MENU);

		int encontrado = -1;
		for(int i=0; i<ficheros.size(); i++) {
			if(ficheros.get(i).toLowerCase().equals(fichero.toLowerCase())) {
				encontrado = i;
				break;
			}
		}

		if(encontrado>-1)
			ficheros.remove(encontrado);

		// Agregamos/movemos el fichero al inicio
		ficheros.add(0, fichero);

		// Actualizamos la nueva lista con los ultimos cargados y recargamos el menu
		ResourceManager.setUltimosCargados(ficheros, ResourceManager.TipoRecurso.MENU);
		cargarMenuUltimosCargados();
	}

	/**
	 * Genera un PDF con la informacion de los menus de un multifile y lo abre
	 */
	private void imprimirInfo() {
		String[] filtro = new String[] { "*dm*.dmf" };
		String fichero = FuncionesGenericas.openFileDialog(getShell(), SWT.OPEN, null, filtro, null, null)[0];
		if(fichero!=null) {

			File file = new File(fichero);
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.iniciarLectura(fichero);
			if(gestor.getDocumentos()!=null) {

				try {
					// Contruccion del archivo PDF
					File tempFile = File.createTempFile(file.getName(), Long.toString(System.currentTimeMillis()) + ".pdf");

					ConectorWidgets.sendLog("Imprimiendo el fichero " + tempFile.getAbsolutePath());
					tempFile.deleteOnExit();

					EditorPDF editor = new EditorPDF(tempFile);
					editor.escribirTexto("Menus contenidos en el Multifile " + file.getName(), 1, true);
					editor.lineaSiguiente();
					editor.lineaSiguiente();

					for(String documento : gestor.getDocumentos()) {
						if(!documento.startsWith("*")) {
							TraductorMenuXML traductor = new TraductorMenuXML();
							INodo nodo = traductor.cargarTexto(gestor.leerDocumento(documento), documento.replace(".xml", ""));
							if(nodo!=null) {
								for(INodo nodoHijo : nodo.getListaHijos()) {
									// Ignoramos los menus que son combos
									if(!isCombo(nodoHijo)) {
										imprimirInfoMenu(nodoHijo, 1, editor);
										editor.lineaSiguiente();
									}
								}
							}
						}
					}

					editor.finalizar();

					// Abrimos el PDF generado con la aplicacion del sistema
					if(Desktop.isDesktopSupported()) {
						try {
							Desktop.getDesktop().open(tempFile);
						}
						catch(Exception e) {
							ConectorWidgets.sendLog("Excepcion al tratar de abrir el fichero: " + tempFile.getAbsolutePath());
						}
					}
				}
				catch(Exception e) {
					ConectorWidgets.sendLog("Excepcion al imprimir la informacion del fichero: " + fichero);
				}
			}
			else {
				ConectorWidgets.sendLog("Multifile no valido: " + fichero);
			}
			gestor.finalizarActividad();
		}
	}

	/**
	 * Escribe la informacion del menu, y todos sus items
	 *
	 * @param nodo El nodo a escribir
	 * @param nivel El nivel de sangria
	 * @param editor El editor del PDF
	 */
	private void imprimirInfoMenu(INodo nodo, int nivel, EditorPDF editor) {
		if(nodo!=null) {
			if(nodo.getDatos() instanceof DatosMenuOpcion) {
				DatosMenuOpcion opcion = (DatosMenuOpcion) nodo.getDatos();
				editor.escribirTexto("- " + opcion.getNombre(), nivel, false);
				if(opcion.getImagenes()!=null) {
					ImagenDeMenu imagen16 = opcion.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16);
					if(imagen16==null || imagen16.getImagen()==null || imagen16.getImagen().equals("")) {
						editor.escribirTexto("Sin imagen", 20, true);
					}
				}
				editor.lineaSiguiente();
			}
			else if(nodo.getDatos() instanceof DatosMenuCarpeta) {
				DatosMenuCarpeta carpeta = (DatosMenuCarpeta) nodo.getDatos();
				// First-level folders are written as headings. Deeper folders are written with
				// "+", options with "-".
				if(nivel==1)
					editor.escribirTexto(carpeta.getNombre(), nivel, true);
				else
					editor.escribirTexto("+ " + carpeta.getNombre(), nivel, false);
				if(carpeta.getImagenes()!=null) {
					ImagenDeMenu imagen16 = carpeta.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16);
					if(imagen16==null || imagen16.getImagen()==null || imagen16.getImagen().equals("")) {
						editor.escribirTexto("Sin imagen", 20, true);
					}
				}
				editor.lineaSiguiente();
				for(INodo nodoHijo : nodo.getListaHijos()) {
					imprimirInfoMenu(nodoHijo, nivel + 1, editor);
				}
			}
		}
	}

	/**
	 * Selecciona un archivo de imagen
	 *
	 * @param imagen La imagen asociada al tipo de dimension
	 */
	private void seleccionarImagen(ImagenDeMenu imagen) {
		String[] filtro = new String[] { "*.png;*.jpeg;*.jpg;*.gif" };
		String fichero = FuncionesGenericas.openFileDialog(getShell(), SWT.OPEN, null, filtro, null, null)[0];
		if(fichero!=null) {
			File nuevaImagen = new File(fichero);
			actualizarImagen(nuevaImagen, imagen);

			// Actualizar la seleccion
			seleccionarItem(tree.getSelection()[0]);
		}
	}

	/**
	 * Actualiza una imagen nueva
	 *
	 * @param nuevaImagen La nueva imagen para el nodo de menu
	 * @param imagen El tipo de imagen asociada al nodo de menu
	 */
	private void actualizarImagen(File nuevaImagen, ImagenDeMenu imagen) {
		try {
			if(nuevaImagen.isFile()) {
				// Para mantener el archivo replicado, copiamos el archivo elegido, si no existe o su MD5 es diferente
				File anteriorImagen = new File(ResourceManager.getConfigProperty("rutaLocalImagenesSVN", "generador.properties") + File.separator + nuevaImagen.getName());
				// The file is copied when it is missing from the local images folder or its MD5
				// differs. The node stores only the file name.
				if(!anteriorImagen.exists() || !FuncionesGenericas.generarMD5(anteriorImagen).equals(FuncionesGenericas.generarMD5(nuevaImagen))) {
					FuncionesGenericas.copiarFichero(nuevaImagen.getAbsolutePath(), ResourceManager.getConfigProperty("rutaLocalImagenesSVN", "generador.properties")
							+ File.separator + nuevaImagen.getName());
				}

				imagen.setImagen(nuevaImagen.getName());
				mapaIconos.put(nuevaImagen.getName(), new Image(null, ResourceManager.getExternalImage(nuevaImagen.getAbsolutePath())));
			}
			else {
				ConectorWidgets.sendLog("No se selecciono una imagen correcta");
			}
		}
		catch(Exception e) {
			FuncionesAvisos.mostrarAviso(getShell(), "Imagen no cargada", "Se produjo un error al intentar cargar la imagen seleccionada: " + e.getMessage());
		}
	}

	/**
	 * Comprueba si el menu es de combinaciones
	 *
	 * @param menu El nodo de menu a comprobar
	 * @return Verdadero si el menu es de combinaciones, o falso en caso contrario
	 */
	private static boolean isCombo(INodo menu) {
		// A folder or principal menu counts as a combo only when every option under it has a
		// negative number. For example, -1 and -2 is a combo, while -1 and 5 is not. An empty
		// folder counts as a combo.
		boolean isCombo = true;
		if(menu.getDatos() instanceof DatosMenuPrincipal) {
			for(INodo hijo : menu.getListaHijos()) {
				isCombo = isCombo && isCombo(hijo);
				if(!isCombo)
					break;
			}
		}
		else if(menu.getDatos() instanceof DatosMenuCarpeta) {
			for(INodo hijo : menu.getListaHijos()) {
				isCombo = isCombo && isCombo(hijo);
				if(!isCombo)
					break;
			}
		}
		else if(menu.getDatos() instanceof DatosMenuOpcion) {
			if(((DatosMenuOpcion) menu.getDatos()).getOpcion()>=0) {
				isCombo = false;
			}
		}
		else {
			isCombo = false;
		}

		return isCombo;
	}

	/**
	 * Convierte un multifile en archivos XML
	 *
	 * @param multifile El archivo DMF con todos los archivos XML que queremos separar
	 * @param directorioDestino El directorio destino donde se guardaran todos los XML
	 * @return true si no hubo errores, o false en caso contrario
	 */
	public boolean multifileToXML(File multifile, File directorioDestino) {
		boolean sinErrores = true;

		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarLectura(multifile.getAbsolutePath());
		Set<String> documentos = gestor.getDocumentos();
		for(String documento : documentos) {
			if(!documento.startsWith("*")) {
				// Any existing XML is deleted first, and a .zip is written next to the new one. A
				// failing document is logged and the others go on.
				File archivoXML = new File(directorioDestino + File.separator + ((documento.toLowerCase().endsWith(".xml")) ? documento : documento + ".xml"));
				if(archivoXML.exists())
					archivoXML.delete();

				try {
					String textoXML = gestor.leerDocumento(documento);
					TraductorMenuXML traductorXML = new TraductorMenuXML();
					INodo raiz = traductorXML.cargarTexto(textoXML, null);
					traductorXML.generar(raiz, archivoXML.getAbsolutePath(), null, null);
					FuncionesDeTraduccion.comprimirFichero(archivoXML.getAbsolutePath(), archivoXML.getAbsolutePath() + ".zip");
				}
				catch(Exception e) {
					ConectorWidgets.sendLog("Error al crear archivo: " + documento + " : " + e.getMessage());
					sinErrores = false;
				}
			}
		}
		gestor.finalizarActividad();

		return sinErrores;
	}

	/**
	 * Busca los nodos que cumplen los filtros de nombre y/o opcion
	 *
	 * @param raiz El nodo desde el que se busca
	 */
	private void buscar(INodo raiz) {
		switch(raiz.getDatos().getTipoNodo()) {
			// The root is not listed, but its children are still searched.
			case Menu:
				break;
			case MenuCarpeta:
				if(busquedaOpcion.getText().equals("")) {
					if(raiz.getDatos().getNombre().toLowerCase().contains(busquedaNombre.getText().toLowerCase())) {
						TableItem item = new TableItem(tablaBusqueda, SWT.NONE);
						item.setText(raiz.getGenealogia());
					}
				}
				break;
			case MenuOpcion:
				// An option matches when each filter is empty or passes. The option filter is an
				// exact string match, so "05" does not match 5. The name filter is a
				// case-insensitive substring match. Folders are listed only while the option
				// filter is empty.
				if(!(!busquedaOpcion.getText().equals("") && !busquedaOpcion.getText().equals(((DatosMenuOpcion) raiz.getDatos()).getOpcion().toString()))) {
					if(!(!busquedaNombre.getText().equals("") && !raiz.getDatos().getNombre().toLowerCase().contains(busquedaNombre.getText().toLowerCase()))) {
						TableItem item = new TableItem(tablaBusqueda, SWT.NONE);
						item.setText(raiz.getGenealogia());
					}
				}
				break;
			default:
				break;
		}
		for(INodo hijo : raiz.getListaHijos())
			buscar(hijo);
	}

	/**
	 * Muestra mensaje de alerta
	 *
	 * @param mensaje El mensaje a mostrar
	 * @param icono El icono correspondiente a la alerta
	 */
	private void mostrarAlerta(String mensaje, int icono) {
		String titulo = "Aviso";
		MessageBox cuadroMensaje = new MessageBox(super.getShell(), icono | SWT.OK);
		cuadroMensaje.setMessage(mensaje);
		cuadroMensaje.setText(titulo);
		cuadroMensaje.open();
	}

	/**
	 * Validar la opcion del menu anterior
	 *
	 */
	private boolean validarOpcionMenuAnterior(boolean mostrarAlerta) {

		if((nodoAnterior != null) && (!nodoAnterior.getDatos().getNombre().equals(MENU_PRINCIPAL)) && ((nodoAnterior.getListaHijos() == null) || (nodoAnterior.getListaHijos().isEmpty()))
				&& ((valorOpcionAnterior.getText() == null) || (valorOpcionAnterior.getText().equals("")) || (valorOpcionAnterior.getText().equals("0")))) {
			if(mostrarAlerta) {
				String mensaje = "El número de ocpión de un nodo final no puede ser cero (0)";
				mostrarAlerta(mensaje, SWT.ICON_WARNING);
			}
			return false;
		}
		else
			return true;
	}

	/**
	 * Validar la opcion del menu actual
	 *
	 */
	private boolean validarOpcionMenu(boolean mostrarAlerta) {

		// An empty or "0" option on a node without children is warned about when the field loses
		// focus. This includes empty folders, but not the principal menu, which is named
		// MENU_PRINCIPAL.
		if((nodoActual != null) && (!nodoActual.getDatos().getNombre().equals(MENU_PRINCIPAL)) && ((nodoActual.getListaHijos() == null) || (nodoActual.getListaHijos().isEmpty()))
				&& ((valorOpcion.getText() == null) || (valorOpcion.getText().equals("")) || (valorOpcion.getText().equals("0")))) {
			if(mostrarAlerta) {
				String mensaje = "El número de ocpión de un nodo final no puede ser cero (0)";
				mostrarAlerta(mensaje, SWT.ICON_WARNING);
			}
			return false;
		}
		else
			return true;
	}

	/**
	 * Leer el archivo multifile seleccionado
	 *
	 */
	private void leerMultifile() {
		listaFicheros.clear();
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarLectura(ficheroActual);

		if(gestor.getDocumentos()!=null) {

			// Ids are sorted. Documents whose id starts with "*" are skipped, as in imprimirInfo
			// and multifileToXML.
			TreeSet<String> documentos = new TreeSet<String>(gestor.getDocumentos());
			Iterator<String> iterador = documentos.iterator();

			while(iterador.hasNext()) {
				String id = iterador.next();
				if(!id.startsWith("*")) {
					String pos5 = (id.length() > 5) ? "" + id.charAt(5) : "";
					if(pos5.equals(CHAR_INDICADOR_MENU)) {
						listaFicheros.add(id);
					}
				}
			}
		}
		gestor.finalizarActividad();
	}
}
