package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.webServices.esquemas.CampoBD;
import es.altenor.widgets.webServices.esquemas.GestorWSEsquemas;
import es.altenor.widgets.webServices.esquemas.IndiceBD;
import es.altenor.widgets.webServices.esquemas.TablaBD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Ventana de dialogo, heredera de <code>Dialog</code>, encargada de mostrar una relacion de los campos y tablas de una base de datos.
 *
 */
public class DBFieldDialog extends Dialog{

	/** Campo de texto donde se guarda el campo y tabla seleccionados.*/
	private String campo = "";
	
	/** Shell de la ventana de dialogo.*/
	private Shell shell = null;
	
	/** Barra de herramientas de la ventana de dialogo.*/
	private EditorOptions opcionesDePantalla = null;
	
	/** Imagen utilizada en el boton "Aceptar" de la barra de herramientas.*/
	private Image imagenAceptar = null;
	
	/** Imagen utilizada en el boton "Cancelar" de la barra de herramientas.*/
	private Image imagenCancelar = null;
	
	/** Combo para introducir la version de las tablas a consultar.*/
	private Combo comboVersion = null;
	
	/** Campo de texto para introducir el texto que filtrara las tablas.*/
	private StyledText textoBusqueda = null;
	
	/** Arbol con las tablas mostradas.*/
	private Tree arbolTablas = null;
	
	/** Lista de los campos de una tabla.*/
	private Table tablaCampos = null;
	
	/** Nodo del arbol con las tablas de la base de datos de la pantalla.*/
	private TreeItem tablasPantalla = null;
	
	/** Nodo del arbol con las tablas de la base de datos que coinciden con el texto buscado.*/
	private TreeItem tablasBusqueda = null;
	
	/** Nodo del arbol con todas las tablas de la base de datos.*/
	private TreeItem tablasTodas = null;
	
	/** Mapa con las tablas de cada version de la base de datos.*/
	private HashMap<String, ArrayList<TablaBD>> mapaVersiones = null;
	
	/** Lista de tablas de la base de datos con que se utiliza la pantalla.*/
	private HashSet<String> conjuntoTablas = null;
	
	/** Indice de la columna del nombre en la tabla de campos.*/
	private static final int COLUMNA_NOMBRE = 0; 
	
	/** Indice de la columna del tipo en la tabla de campos.*/
	private static final int COLUMNA_TIPO = 1; 
	
	/** Indice de la columna de la longitud en la tabla de campos.*/
	private static final int COLUMNA_LONGITUD = 2; 
	
	/** Indice de la columna del indice en la tabla de campos.*/
	private static final int COLUMNA_INDICE = 3; 

	/**
	 * Constructor de la clase: construye el dialogo.
	 * 
	 * @param padre Ventana superior de la ventana de dialogo.
	 */
	public DBFieldDialog(Shell padre) {
		
		//Padre
		super(padre, SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		
		//Shell
		shell = new Shell(getParent(), getStyle());
		// The dialog opens 200 pixels right of and below the parent window's top-left corner.
		shell.setLocation(padre.getLocation().x + 200, padre.getLocation().y + 200);
		
		//Layout
		GridLayout layout = new GridLayout(2, true);
		// Two equal columns: the toolbar fills the left column over two rows, the version and
		// search groups stack on the right, and the tables and fields groups each span both
		// columns.
		shell.setLayout(layout);
		
		//Tamaño
		shell.setSize(430, 400);
		
		//Texto
		shell.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogTitulo"));
		
		//Mapa de versiones
		mapaVersiones = new HashMap<String, ArrayList<TablaBD>>();
		
		//Obtenemos las imagenes
		imagenAceptar = new Image(null, ResourceManager.getImage("validar_32.png"));
		// Both images must exist before crearToolbar runs, since they are handed to the toolbar
		// items there. The toolbar must also be created before the other groups, because
		// GridLayout places children in creation order.
		imagenCancelar = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		
		//Liberamos las imagenes al destruir la ventana
		shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				// Images built with new Image are not released with the shell, so they are freed
				// here; the checks skip an image that is already disposed.
				if (imagenAceptar != null && !imagenAceptar.isDisposed()) {
					imagenAceptar.dispose();
				}
				if (imagenCancelar != null && !imagenCancelar.isDisposed()) {
					imagenCancelar.dispose();
				}
			}
		});
		
		//Creamos la barra de herramientas
		crearToolbar();
		
		//Creamos los componentes graficos
		crearComponentes();
	}

	/**
	 * Crea y muestra todos los componentes visuales del dialogo:
	 * <ul>
	 * <li>Combo para introducir la version de pantalla con que se trabaja.</li>
	 * <li>Campo de texto para introducir el patron de busqueda en las tablas de la base de datos.</li>
	 * <li>Arbol con las tablas de la base de datos.</li>
	 * <li>Tabla con los campos de una tabla.</li>
	 * </ul>
	 */
	private void crearComponentes() {
		
		//Cuadro de grupo de version
		Group grupoVersion = new Group(shell, SWT.NONE);
		grupoVersion.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogGrupoVersion"));
		GridData layoutLayoutGrupoVersion = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		grupoVersion.setLayoutData(layoutLayoutGrupoVersion);
		grupoVersion.setLayout(new FillLayout());
		
		//Combo de versiones
		comboVersion = new Combo(grupoVersion, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Each entry is used as it is, both as the key of mapaVersiones and as the argument to
		// getListaTablas.
		comboVersion.add("6011");
		comboVersion.add("5902");
		comboVersion.add("5901");
		comboVersion.add("5802");
		comboVersion.add("5801");
		comboVersion.add("5701");
		comboVersion.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				
				// The web service is queried only the first time a version is chosen. A null
				// result is cached too, so that version is not queried again and the tree is left
				// as it was.
				if (! mapaVersiones.containsKey(comboVersion.getText())) {
					
					//Se obtiene el gestor de los web services de esquemas
					GestorWSEsquemas gestor = GestorWSEsquemas.getInstance();
					mapaVersiones.put(comboVersion.getText(), gestor.getListaTablas(comboVersion.getText()));
				}
				
				//Obtenemos la lista de tablas correspondientes a la version seleccionada
				ArrayList<TablaBD> tablas = mapaVersiones.get(comboVersion.getText());
				
				//Si se obtuvo la informacion sobre las tablas...
				if (tablas != null) {
					
					//Borramos todas las tablas del nodo
					for (TreeItem item : tablasTodas.getItems()) {
						// Both nodes are emptied before refilling so that switching versions does
						// not mix tables. The search node is refilled only when Enter is pressed
						// in the search box.
						item.dispose();
					}
					
					//Borramos todas las tablas del nodo
					for (TreeItem item : tablasPantalla.getItems()) {
						item.dispose();
					}

					//Por cada una de las tablas actuales...
					for (TablaBD tabla : tablas) {
						
						//Añadimos al arbol la tabla
						TreeItem item = new TreeItem(tablasTodas, SWT.NONE);
						item.setText(tabla.getNombre());
						item.setData(tabla);
						
						//Si forma parte de la pantalla...
						if (conjuntoTablas.contains(tabla.getNombre())) {
							
							//Añadimos al nodo de la pantalla
							TreeItem itemPantalla = new TreeItem(tablasPantalla, SWT.NONE);
							itemPantalla.setText(tabla.getNombre());
							itemPantalla.setData(tabla);
						}
					}
				}
			}
		});
		
		//Cuadro de busqueda de grupo
		Group grupoBusqueda = new Group(shell, SWT.NONE);
		grupoBusqueda.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogGrupoBusqueda"));
		GridData layoutLayoutGrupoBusqueda = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		grupoBusqueda.setLayoutData(layoutLayoutGrupoBusqueda);
		grupoBusqueda.setLayout(new FillLayout());
		
		//Texto de busqueda
		textoBusqueda = new StyledText(grupoBusqueda, SWT.SINGLE | SWT.BORDER);
		textoBusqueda.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				
				// Search runs only on Enter, and only over the list already loaded for the
				// selected version. Matching is a case-insensitive substring test, so empty text
				// lists every table.
				if (e.keyCode == SWT.CR) {
					
					//Si hay una version seleccionada...
					if (! comboVersion.getText().equals("")) {
					
						//Obtenemos la lista de tablas correspondientes a la version seleccionada
						ArrayList<TablaBD> tablas = mapaVersiones.get(comboVersion.getText());
						
						//Si se obtuvo la informacion sobre las tablas...
						if (tablas != null) {
							
							//Borramos todas las tablas del nodo
							for (TreeItem item : tablasBusqueda.getItems()) {
								item.dispose();
							}

							//Por cada una de las tablas actuales...
							for (TablaBD tabla : tablas) {
								
								//Si coincide con el patron introducido
								if (tabla.getNombre().toLowerCase().contains(textoBusqueda.getText().toLowerCase())) {

									//Añadimos al arbol la tabla
									TreeItem item = new TreeItem(tablasBusqueda, SWT.NONE);
									item.setText(tabla.getNombre());
									item.setData(tabla);
								}
							}
						}
					}
				}
			}
		});
		
		//Cuadro de grupo de tablas
		Group grupoTablas = new Group(shell, SWT.SHADOW_NONE);
		grupoTablas.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogGrupoTablas"));
		GridData layoutLayoutGrupoTablas = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3);
		grupoTablas.setLayoutData(layoutLayoutGrupoTablas);
		grupoTablas.setLayout(new FillLayout());
		
		arbolTablas = new Tree(grupoTablas, SWT.SINGLE | SWT.BORDER);
		arbolTablas.addListener(SWT.Selection, new Listener() {
			
			public void handleEvent(Event e) {
				
				// The three category nodes carry no data, so selecting one leaves the fields table
				// unchanged.
				if (arbolTablas.getSelectionCount() == 1) {
					
					if (arbolTablas.getSelection()[0].getData() != null) {
						
						TablaBD tabla = (TablaBD)arbolTablas.getSelection()[0].getData();

						//Si no se ha cargado
						if (! tabla.isCargada()) {
							
							//Se obtiene el gestor de los web services de esquemas
							GestorWSEsquemas gestor = GestorWSEsquemas.getInstance();
							// Fields and indices are fetched once per TablaBD. The same object
							// backs the entries under every category node, so loading it from one
							// node also serves the others.
							gestor.getInfoTabla(tabla);
							tabla.setCargada(true);
						}
						
						//Borramos los campos existentes
						tablaCampos.removeAll();
						for (CampoBD campo : tabla.getCampos()) {
							
							//Insertamos el campo en la tabla
							TableItem item = new TableItem(tablaCampos, SWT.NONE);
							item.setText(COLUMNA_NOMBRE, campo.getNombre());
							item.setText(COLUMNA_TIPO, campo.getDescripcionTipo());
							// The table name is stored on each row so that the selection handler
							// can build TABLA.CAMPO without looking at the tree.
							item.setData(tabla.getNombre());
							
							//Si tiene longitud...
							if (campo.getLongitud() != null) {
								// The length cell stays empty when the field has no length.
								item.setText(COLUMNA_LONGITUD, campo.getLongitud().toString());
							}
							
							//Buscamos el indice del campo
							IndiceBD indicePrincipal = null;
							// Only the first index whose field list contains the field is shown;
							// membership uses CampoBD.equals.
							for (IndiceBD indice : tabla.getIndices()) {
								
								if (indice.getCampos().contains(campo)) {
									indicePrincipal = indice; 
									break;
								}
							}
							
							//Si lo encontramos...
							if (indicePrincipal != null) {
								item.setText(COLUMNA_INDICE, indicePrincipal.getNombre());
							}
						}
					}
				}
			}
		});
		
		// The category nodes are added in this order, which is the order in which they appear in
		// the tree.
		tablasPantalla = new TreeItem(arbolTablas, SWT.NONE);
		tablasPantalla.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogTablasPantalla"));
		tablasBusqueda = new TreeItem(arbolTablas, SWT.NONE);
		tablasBusqueda.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogTablasBusqueda"));
		tablasTodas = new TreeItem(arbolTablas, SWT.NONE);
		tablasTodas.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogTodasLasTablas"));
		
		//Cuadro de campos de grupo
		Group grupoCampos = new Group(shell, SWT.NONE);
		grupoCampos.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogGrupoCampos"));
		GridData layoutLayoutGrupoCampos = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3);
		grupoCampos.setLayoutData(layoutLayoutGrupoCampos);
		grupoCampos.setLayout(new FillLayout());
	
		//Tabla de listado de campos
		tablaCampos = new Table(grupoCampos, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		tablaCampos.addListener(SWT.Selection, new Listener() {
			
			public void handleEvent(Event e) {
				
				if (tablaCampos.getSelectionCount() == 1) {
				
					campo = tablaCampos.getSelection()[0].getData() + "." + tablaCampos.getSelection()[0].getText(COLUMNA_NOMBRE);
					
					//Guardamos el indice
					String indice = tablaCampos.getSelection()[0].getText(COLUMNA_INDICE); 
					// An unset column reads as an empty string, so only an index name that is
					// actually shown gets appended.
					if (indice != null && ! indice.equals("")) {
						campo += "@" + indice;
					} 
				}
			}
		});
		
		//Doble click para aceptar
		tablaCampos.addListener(SWT.MouseDoubleClick, new Listener() {
			
			public void handleEvent(Event e) {
				
				// Double click accepts: the shell is closed and open() returns the last selection
				// stored in campo.
				shell.dispose();
			}
		});
		
		//Encabezado visible y lineas
		tablaCampos.setHeaderVisible(true);
		tablaCampos.setLinesVisible(true);
		
		//Columna nombre
		TableColumn nombre = new TableColumn(tablaCampos, SWT.NONE);
		nombre.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogColumnaNombre"));
		nombre.setWidth(90); 
		
		//Columna tipo
		TableColumn tipo = new TableColumn(tablaCampos, SWT.NONE);
		tipo.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogColumnaTipo"));
		tipo.setWidth(120); 
		
		//Columna longitud
		TableColumn longitud = new TableColumn(tablaCampos, SWT.NONE);
		longitud.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogColumnaLongitud"));
		longitud.setWidth(60); 
		
		//Columna indice
		TableColumn indice = new TableColumn(tablaCampos, SWT.NONE);
		indice.setText(ResourceManager.getText("GeneradorDePantallas", "dbDialogColumnaIndice"));
		indice.setWidth(110); 
		
	}
	
	/**
	 * Se crea y muestra la barra de herramientas:
	 * <ul>
	 * <li>Aceptar.</li>
	 * <li>Cancelar.</li>
	 * </ul>
	 */
	private void crearToolbar() {
		
		//Barra de herramientas
		GridData opcionesLayoutStyle = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 2);
		opcionesDePantalla = new EditorOptions(shell, SWT.NONE);
		opcionesDePantalla.setLayoutData(opcionesLayoutStyle);

		//Opcion para aceptar
		String toolTip = ResourceManager.getText("GeneradorDePantallas", "dbDialogBotonAceptar");
		EditorOptionsActions action = EditorOptionsActions.Validate;
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// Accept only closes the shell. open() then returns campo, which is still the
				// empty string if no field was selected.
				shell.dispose();
			}
		};
		opcionesDePantalla.addToolBarItem(imagenAceptar, toolTip, action, listener);
		
		//Opcion para cancelar
		toolTip = ResourceManager.getText("GeneradorDePantallas", "dbDialogBotonCancelar");
		action = EditorOptionsActions.Exit;
		listener = new Listener() {
			public void handleEvent(Event event) {
				// Cancel clears the result so that open() returns null. Closing with the title-bar
				// button keeps the last selection instead.
				campo = null;
				shell.dispose();
			}
		};
		opcionesDePantalla.addToolBarItem(imagenCancelar, toolTip, action, listener);
	}
	
	/**
	 * Abre el dialogo y devuelve el campo con su tabla.
	 * 
	 * @param tablas Lista de todas las tablas (sin version) que componen la pantalla.
	 * @return Campo con el nombre de la tabla, formando un string del tipo TABLA.CAMPO.
	 */
	public String open(HashSet<String> tablas) {
		
		// A copy is kept, so later changes to the caller's set do not affect the dialog. tablas
		// must not be null, because addAll would throw.
		conjuntoTablas = new HashSet<String>();
		conjuntoTablas.addAll(tablas);
		
		//Se muestra el representante visual del dialogo
		shell.open();
		
		//Gestion de eventos
		Display display = shell.getDisplay();
		// Blocks until the shell is disposed by accept, cancel, double click or the close button.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
			
		//Devolucion del resultado
		return campo;
	}
}
