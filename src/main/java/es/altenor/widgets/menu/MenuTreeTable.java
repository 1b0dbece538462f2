package es.altenor.widgets.menu;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.PreferenciaMenuRapido;
import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.menu.comparadorXML.ComparadorMenusXML;
import es.altenor.widgets.menu.listeners.TreeTableDragAdapter;
import es.altenor.widgets.menu.listeners.TreeTableDropAdapter;
import es.altenor.widgets.menu.listeners.TreeTableSelectionListener;
import es.altenor.widgets.menu.listeners.TreeTableTransfer;
import es.altenor.widgets.menu.utils.FuncionesMenu;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.LectorSAXMenu;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;
import es.altenor.widgets.registros.RegistroGeneralColores;
import es.altenor.widgets.registros.RegistroGeneralFuentes;
import es.altenor.widgets.registros.RegistroGeneralImagenes;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase para el manejo del tree que es el que genera los accesos rapidos de la aplicacion.
 *
 */
public class MenuTreeTable {
	
	/**
	 * Separacion entre la imagen y la letra.
	 */
	protected static final int SEPARACION_IMAG_TEXTO_ITEM = 6;

	/**
	 * Nombre del fichero que contiene el nombre del menu.
	 */
	public static String textoAuxiliarTree = null;
	
	/**
	 * Variable con el tree del menu.
	 */
	private Tree tree = null;
	
	/**
	 * Variable con el nombre del fichero a leer.
	 */
	private String ficheroXML = null;
	
	/**
	 * Mapa de items del tree para su manejo.
	 */
	private LinkedHashMap<NodoTreeBean, NodoTreeBean> mapaItems;
	
	/**
	 * Variable con el nombre del tree.
	 */
	private String nombre = null;
	
	/**
	 * Variable para saber el tipo de arranque del tree.
	 */
	private String nodoInicio = null;
	
	/**
	 * Variable de menu (Menu popup) creado.
	 */
	private Menu menu;
	
	/**
	 * Variable con el tipo de tree para saber como gestionarlo.
	 */
	private TipoMenuTree tipo = TipoMenuTree.NormalTree;
	
	/**
	 * Si es un tree normal o es un tree rapido
	 */
	public boolean B_MODO_TREE_RAPIDO = true;
	
	/**
	 * Mapa con las carpetas abiertas para recordarlas al recargar.
	 * Guarda el path completo.
	 */
	private ArrayList<String> carpetasAbiertas = new ArrayList<String>();
	
	/**
	 * Guarda el valor de la ultima opcion selecccionada, para recuperar la seleccion al recargar.
	 */
	private int ultimaOpcion = -1;
	
	/**
	 * String con el menu base para la edicion del menu.
	 */
	private String menuBase;
	
	/**
	 * Composite de donde se crea el tree.
	 */
	private Composite parent = null;
	
	/**
	 * Variable para saber si el arbol ha sido modificado.
	 */
	private boolean modificado = false;
	
	/**
	 * Variable con el constructor de la copia del item.
	 */
	private DragSource source = null;
	
	/**
	 * Variable para realizar la copia del item.
	 */
	private DropTarget targetCopy = null;
	
	/**
	 * Estilo de texto normal
	 */
	private static TextStyle estiloNormal = new TextStyle(RegistroGeneralFuentes.getFuente("fuenteApariencia"), Display.getCurrent().getSystemColor(SWT.COLOR_BLACK), null);

	/**
	 * Estilo de texto resaltado
	 */
	private static TextStyle estiloResaltado = new TextStyle(RegistroGeneralFuentes.getFuente("teclasRapidasFont"), Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE), null);
	
	/**
	 * Nombre del fichero de recursos para cargar el titulo del menu si existe.
	 */
	public static String ficheroTituloArbol = "tituloArbol"; 
	
	/**
	 * Constructor de la clase en el caso que sea un arbol de acceso rapido.
	 * @param ficheroXML					: String con el nombre del fichero xml a parsear
	 * @param parent						: Composite padre donde ubicar el arbol.
	 * @param menu							: Node con los check; si no es null se crea un arbol de check.
	 * @param nodoInicio 					: nodo inicio, es decir, si solo queremos coger un rama del arbol xml.
	 * @param treeMenu						: TipoMenuTree indicando el tipo de tree que hay que crear.
	 * @param bTreeMenuRapido				: Indica si es el simulador simple con un rapido simple o el simulador avanzado con el menu por grupo o el simulador protegido con menu rapido bloqueado.
	 */
	public MenuTreeTable(String ficheroXML, Composite parent, Node menu, String nodoInicio, TipoMenuTree treeMenu, boolean bTreeMenuRapido) {
		
		this.parent = parent;
		this.B_MODO_TREE_RAPIDO = bTreeMenuRapido;
		
		//Fichero XML que representará al arbol en cuestion
		setFicheroXML(ficheroXML);
		this.nodoInicio = nodoInicio;
		
		mapaItems = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
		
		
		// A non-null menu node always makes a check tree, whatever treeMenu says.
		if(menu != null) {
			tree = new Tree(this.parent, SWT.CHECK);
			tree.addListener(SWT.Selection, new TreeTableSelectionListener());
			setTipo(TipoMenuTree.CheckTree);
		}else {
			// Editor and normal trees allow several selected items; the quick types allow one.
			if(treeMenu == TipoMenuTree.EditorTree || treeMenu == TipoMenuTree.NormalTree) {
				tree = new Tree(this.parent, SWT.MULTI);
			}else {
				tree = new Tree(this.parent, SWT.SINGLE);
			}
			setTipo(treeMenu);
		}
		tree.setLayout(new FillLayout());
		addListeners();
		
		// Outside quick trees only the editor type gets drag and drop.
		if(!esTreeMenuRapido()){
			if(getTipo() == TipoMenuTree.EditorTree) {
				dragAndDrop(true);
			}
		}else {
			this.tree.setData("tipoMenu", "menuRapido");
			// The quick editor gets its popup and drag and drop only when the quick-menu
			// preference is not Grupo; null counts as not Grupo.
			if(getTipo() == TipoMenuTree.QuickEditorTree && (ConectorWidgets.getPreferenciaMenuRapido() == null || ConectorWidgets.getPreferenciaMenuRapido() != PreferenciaMenuRapido.Grupo)){
				asociarPopupMenuRapido();
				dragAndDrop(true);
			}
		}
	}
	
	/**
	 * Getter del nombre del fichero xml asociado.
	 * @return String con el nombre del fichero.
	 */
	public String getFicheroXML() {
		return ficheroXML;
	}

	/**
	 * Setter del nombre del fichero
	 * @param ficheroXML	String con el nombre del fichero.
	 */
	public void setFicheroXML(String ficheroXML) {
		this.ficheroXML = ficheroXML;
	}

	/**
	 * Metodo para cargar el tree con lo indicado en el mapa.
	 * @param Mapa con los datos a mostrar.
	 */
	public void cargar(LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa, Node menu) {
		
		NodoTreeBean nodo = null;
		TreeItem root = null;
		Image imagen = null;
		int medio= 0;
		
		liberarTextLayouts(tree.getItems());
		tree.clearAll(true);
		tree.removeAll();
		if(tipo == TipoMenuTree.EditorTree) {
			mapa = tratarMapaEdicion(mapa);
		}
		mapaItems = mapa;
		modificado = false;
		//Cargo el tree con el mapa
		Iterator<NodoTreeBean> iterador = mapaItems.keySet().iterator();
		while(iterador.hasNext()) {
			
			nodo = mapaItems.get(iterador.next());
			
			//Creo los iconos y añado el item
			root = new TreeItem(tree, SWT.NULL);
			root.setFont(RegistroGeneralFuentes.getFuente("fuenteApariencia"));
			root.setText(nodo.getNombreItem());
			root.setData(nodo);
			this.establecerTeclaRapida(root, root.getText());
			
			medio = root.getText().length() / 2;
			if(medio > 0) {
				root.setFont(medio, RegistroGeneralFuentes.getFuente("treeItemFont")); 
			}
			
			imagen = FuncionesMenu.obtenerImagen(nodo);
			if(imagen == null) {
				if(nodo.getNombreImagen() != null && !nodo.getNombreImagen().equals("")) {
					root.setImage(RegistroGeneralImagenes.getImagen(nodo.getNombreImagen()));
				}else{
					root.setImage(RegistroGeneralImagenes.getImagen("raizMenu"));
				}
			}else {
				root.setImage(imagen);
			}
			
			if(nodo instanceof MenuOfTreeBean) {
				// A child without data stands in for the unloaded contents so the folder shows an
				// expand arrow. expandir disposes these placeholders and builds the real children
				// on first expansion.
				new TreeItem(root, SWT.NULL);
			}
		}
		tree.setData(this);
		
		if(this.ficheroXML.contains(File.separator)) {
			// nombre is the file name without its directory and its last four characters, so a
			// path ending in ventas.xml gives ventas. ficheroXML must be at least four characters
			// long.
			nombre = this.ficheroXML.substring(this.ficheroXML.lastIndexOf(File.separator) + 1, this.ficheroXML.length() - 4);
		}else{
			nombre = this.ficheroXML.substring(0, this.ficheroXML.length() - 4);
		}
		
		tree.setSize(tree.getParent().getClientArea().width, tree.getParent().getClientArea().height);
		tree.setVisible(true);
		
		if(menu != null && tipo == TipoMenuTree.CheckTree) {
			cargarTreeCheck(menu);
		}
		
		// A single top-level item is expanded at once so its contents are visible.
		if(tree != null && tree.getItemCount() == 1 && tree.getItem(0) != null && tree.getItem(0).getData() != null) {
			expandeCarpeta(tree.getItem(0));
		}
		
		setTituloRaiz();
		
		//Si hay carpetas para reabrir es que ya se habia cargado previamente y se ha recargado el tree para incluir los cambios introducidos.
		reabrirCarpetas();
	}
	
	/**
	 * Metodo para reabrir carpetas que estaban abiertas.
	 */
	private void reabrirCarpetas() {
		
		// Each saved path is tried against the top-level items until one opens it. Setting j to
		// the item count ends the inner loop.
		for(int i=0; i < this.carpetasAbiertas.size(); i++) {
			for(int j=0; j < tree.getItemCount(); j++) {
				if(abrirCarpeta(this.carpetasAbiertas.get(i), tree.getItem(j))) {
					j = tree.getItemCount();
				}
			}
		}
		
		// The selection is restored after the folders are reopened, because only expanded folders
		// have children to search.
		if(this.ultimaOpcion != -1) {
			seleccionarUltima(getRaiz());
		}
	}
	
	/**
	 * Metodo para abrir las carpetas si estaban abiertas previamente.
	 * @param rutaCompleta 	: Path de la carpeta.
	 * @param itemInicial	: TreeItem en el que se va a buscar si esta esa carpeta.
	 * @return boolean indicando si se ha encontrado la carpeta.
	 */
	private boolean abrirCarpeta(String rutaCompleta, TreeItem itemInicial) {
		
		boolean encontrado = false;
		
		if(rutaCompleta.length() > 0) {
			String ruta = rutaCompleta;
			String carpeta = null;
			
			// The path is consumed one level per call. "A{@}B{@}C" opens A here and passes "B{@}C"
			// on; the 3 skips the separator. An empty remainder ends the recursion.
			if(rutaCompleta.contains("{@}")) {
				carpeta = ruta.substring(0, ruta.indexOf("{@}"));
				ruta = ruta.substring(ruta.indexOf("{@}") + 3);
			}else {
				carpeta = ruta;
				ruta = "";
			}
			
			// The item itself is tested first, so a path may start at a top-level item. Otherwise
			// only its direct children are searched.
			if(itemInicial.getData() != null && itemInicial.getData() instanceof MenuOfTreeBean && ((MenuOfTreeBean) itemInicial.getData()).getNombreItem().equals(carpeta)) {
				expandeCarpeta(itemInicial);
				encontrado = true;
				abrirCarpeta(ruta, itemInicial);
			}else {
				for(int i=0; i < itemInicial.getItemCount(); i++) {
					TreeItem item = itemInicial.getItem(i);
					if(item.getData() != null && item.getData() instanceof MenuOfTreeBean && ((MenuOfTreeBean) item.getData()).getNombreItem().equals(carpeta)) {
						expandeCarpeta(item);
						encontrado = true;
						abrirCarpeta(ruta, item);
					}
					if(encontrado) {
						return encontrado;
					}
				}
			}
		}
		
		return encontrado;
	}
	
	/**
	 * Seleccion la ultima opcion seleccionada.
	 * @param item TreeItem donde buscar.
	 */
	private void seleccionarUltima(TreeItem item) {
		
		// The search covers only items already created, so an option inside a folder that was not
		// reopened is not found.
		if(item != null && item.getData() != null && this.ultimaOpcion != -1) {
			if(item.getData() instanceof ItemOfTreeBean && ((ItemOfTreeBean) item.getData()).getOpcion().intValue() == this.ultimaOpcion) {
				tree.setSelection(item);
			}else {
				for(int i=0; i < item.getItemCount(); i++) {
					seleccionarUltima(item.getItem(i));
				}
			}
		}
	}
	
	/**
	 * Metodo para recargar, es decir, se rehace el tree desde el fichero XML.
	 */
	public void recargar() {
		
		//Han introducido nuevas opciones y se quieren ver reflejadas en el tree de edicion.
		LectorSAXMenu lectorSAX;
		
		try {
			lectorSAX = new LectorSAXMenu();
			// Reloading passes no check node, so check marks are not applied again.
			this.cargar(lectorSAX.cargar(getFicheroXML()), null);
			
		} catch (Exception e) {
			ConectorWidgets.sendLog(e, e.getMessage());
		}
	}
	
	/**
	 * Getter del tree.
	 * @return Tree propio.
	 */
	public Tree getTree() {
		return tree;
	}
	
	/**
	 * Setter del tipo.
	 * @param tipo: TipoMenuTree y su valor.
	 */
	public void setTipo(TipoMenuTree tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Getter del tipo.
	 * @return TipoMenuTree.
	 */
	public TipoMenuTree getTipo() {
		return tipo;
	}
	
	/**
	 * Metodo que indica si es un simulador simple (true) o avanzado o protegido (false).
	 * @return boolean indicando si es rapido (true) o no (false). Si es un check tambien sera false.
	 */
	public boolean esTreeMenuRapido() {
		
		boolean esRapido = false;
		
		switch (getTipo()) {
			case NormalTree:
			case EditorTree:
			case CheckTree:
				esRapido = false;
				break;
			case QuickNormalTree:
			case QuickEditorTree:
				esRapido = true;
				break;
			default:
				break;
		}
		
		return esRapido;
	}
	
	/**
	 * Metodo que devuelve el array list con todos los items del tree a pesar de estar
	 * plegados o no.
	 * @return ArrayList con los items.
	 */
	public ArrayList<TreeItem> getAlTreeItems() {
		
		ArrayList<TreeItem> lista = new ArrayList<TreeItem>();
		
		// Only top-level items are listed. A first item without data is listed too, so a root
		// without a bean is kept.
		if(getRaiz() != null && getRaiz().getData() == null) {
			lista.add(getRaiz());
		}
		
		for(int i=0; i < tree.getItems().length; i++) {
			if(tree.getItem(i).getData() != null) {
				lista.add(tree.getItems()[i]);
			}
		}
		
		return lista;
	}
	
	/**
	 * Getter del nombre del tree.
	 * @return String con el nombre del tree.
	 */
	public String getNombre() {
		return nombre;
	}
	
	/**
	 * Setter del nombre del tree.
	 * @param nombre : String para el nombre del tree.
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	/**
	 * Getter del nodo inicio de rama del tree.
	 * @return String con el nodo de inicio.
	 */
	public String getNodoInicio() {
		return nodoInicio;
	}
	
	/**
	 * Setter del nodo inicio que utilizamos para cargar el tree XML de acceso rapido.
	 * @param nodoInicio : String con el nodo de inicio.
	 */
	public void setNodoInicio(String nodoInicio) {
		this.nodoInicio = nodoInicio;
	}
	
	/**
	 * Actualiza el tree a mostrar.
	 * @param ficheroXML		: String con el nombre del fichero a leer.
	 * @param menu				: Node para saber los check si existen
	 * @param tipo				: TipoMenuTree con los valores del simulador en caso de ser rapido.
	 */
	public void actualizarTree(String ficheroXML, LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa, Node menu, TipoMenuTree tipo) {
		
		// Nothing happens when the same file is passed again, even if the map or type differ.
		if(!ficheroXML.equals(this.ficheroXML)) {
			liberarTextLayouts(tree.getItems());
			tree.removeAll();
			
			if(menu != null) {
				setTipo(TipoMenuTree.CheckTree);
			}else {
				setTipo(tipo);
			}
			
			this.ficheroXML = ficheroXML;
			// Drag and drop and the popup are torn down before being recreated for the new type. A
			// second DragSource on the same tree cannot be created.
			this.dragAndDrop(false);
			eliminarPopUp();
			
			if(getTipo() == TipoMenuTree.EditorTree) {
				dragAndDrop(true);
			}else if(getTipo() == TipoMenuTree.QuickEditorTree && (ConectorWidgets.getPreferenciaMenuRapido() == null || ConectorWidgets.getPreferenciaMenuRapido() != PreferenciaMenuRapido.Grupo)){
				asociarPopupMenuRapido();
				dragAndDrop(true);
			}
			
			cargar(mapa, menu);
			modificado = false;
		}
	}
	
	/**
	 * Setter del titulo del tree.
	 * @param titulo : String con el titulo.
	 */
	public void setTituloRaiz(String titulo) {
		if(getRaiz() != null && titulo != null) {
			getRaiz().setText(titulo);
		}
	}
	
	/**
	 * Devuelve el nodo raiz del tree.
	 * @return TreeItem con el raiz.
	 */
	public TreeItem getRaiz() {
		
		TreeItem treeItem = null;
		
		if(tree.getItemCount() > 0) {
			treeItem = tree.getItems()[0];
		}
		
		return treeItem;
	}
	
	/**
	 * Pone el titulo del nodo raiz. Tomandolo de la propiedad de tituloArbol cuyo fichero
	 * sera tituloArbolxxxxxx o si no existe tambien lo dejara seguira.
	 */
	public void setTituloRaiz() {
		
		String nombre = null;
		String tituloRaiz = null;
		
		if(getRaiz() != null) {
			if(getRaiz().getData() != null) {
				nombre = ((NodoTreeBean) getRaiz().getData()).getNombreItem();
				// Names that are null, empty or start with "dm" are looked up in the title
				// resource file. Other names are used as they stand.
				if(nombre == null || nombre.equals("") || nombre.startsWith("dm")) {
					tituloRaiz = getTituloRaizFromFile(((NodoTreeBean) getRaiz().getData()).getNombreItem());
				}else {
					tituloRaiz = nombre;
				}
			}else {
				tituloRaiz = getTituloRaizFromFile(getRaiz().getText());
			}
			
			if(tituloRaiz != null) {
				getRaiz().setText(tituloRaiz);
				((TextLayout) getRaiz().getData("textLayout")).setText(tituloRaiz);
				((TextLayout) getRaiz().getData("textLayout")).setStyle(estiloNormal, 0, tituloRaiz.length());
			}
		}
	}
	
	/**
	 * Metodo para obtener el titulo de un fichero de propiedades que se llamara
	 * tituloArbol + nombreMenu. Si el nodoMenu es null o vacio, entonces cogerá el titulo
	 * del raiz.
	 * @param nombreMenu	: String con el nombre del menu pero sin acabar en .xml.
	 * @return String con el titulo del menu.
	 */
	public String getTituloRaizFromFile(String nombreMenu) {
		
		String titulo = nombreMenu;
		
		if(nombreMenu != null) {
			try {
				// "Menu_rapido" skips the resource lookup. An empty or missing title falls back to
				// the name passed in.
				if(!nombreMenu.equals("Menu_rapido")){
					titulo = ResourceManager.getProperty(ficheroTituloArbol, nombreMenu);
				}
				
				if(titulo == null || titulo.equals("")) {
					titulo = nombreMenu;
				}
				
			}catch(Exception e) {
				ConectorWidgets.sendLog(e, e.getMessage());
			}
		}
		
		return titulo;
	}	
	
	/**
	 * Metodo para expandir el nodo correspondiente al treeItem que se pase como parametro.
	 * @param treeItem: TreeItem a expandir.
	 */
	public void expandeCarpeta(TreeItem treeItem) {
		
		TreeItem treeItemPorDefecto = null;
		Tree tree = null;
		NodoTreeBean item = (NodoTreeBean)treeItem.getData();
		
		int opcionSel;
		
		if(treeItem.getItemCount() > 0) {
			// setExpanded does not send SWT.Expand, so the lazy load in expandir has to be called
			// here explicitly.
			treeItem.setExpanded(true);
			
			expandir(treeItem);
			
			if(B_MODO_TREE_RAPIDO) {
				quitarTextoAccesoRapidoItemYHermanos(treeItem);
				ponerTextoAccesoRapidoHijos(treeItem);
			}
						
			if(treeItem.getExpanded()) {
				if(item != null) {
					opcionSel = 0;
					//La opcionSeleccionada debe restarse 1, porque las opciones empiezan a numerarse desde 1.
					if(((MenuOfTreeBean)item).getOpcionPorDefecto() != null) {
						// opcionPorDefecto counts from 1, so 3 selects child index 2. A value past
						// the last child falls back to the first child. Only folders get children,
						// so the cast to MenuOfTreeBean holds whenever this branch runs.
						opcionSel = ((MenuOfTreeBean)item).getOpcionPorDefecto().intValue() - 1;
					}
					if(opcionSel > treeItem.getItemCount() -1 ) {
						opcionSel = 0;
					}
					if (treeItem.getItemCount() > opcionSel){
						treeItemPorDefecto = treeItem.getItem(opcionSel);
						tree = treeItem.getParent();
						if(tree != null) {
							if(tree instanceof Tree) {
								tree.setSelection(new TreeItem[]{treeItemPorDefecto});
							}
						}
					}
				}
			}
		}else {
			if(B_MODO_TREE_RAPIDO) {
				ponerTextoAccesoRapidoItemYHermanos(treeItem);
			}
		}
	}
	
	/**
	 * Metodo para comprimir el nodo correspondiente al treeItem que se pase como parametro.
	 * @param treeItem: TreeItem a comprimir.
	 * @return En caso de que se comprima de forma normal, devolvera el mismo valor. En caso de que se comprima el padre,
	 * se devolvera el TreeItem padre correspondiente.
	 */
	public TreeItem comprimeCarpeta(TreeItem treeItem) {
		
		TreeItem treeItemPadre = null;
		
		if(treeItem.getExpanded() && treeItem.getItemCount() > 0) {
			treeItem.setExpanded(false);
			if(B_MODO_TREE_RAPIDO) {
				quitarTextoAccesoRapidoHijos(treeItem);
				ponerTextoAccesoRapidoItemYHermanos(treeItem);
			}
			return treeItem;
		}else {
			// When the item is collapsed or has no children, its parent is collapsed and selected
			// instead. At the top level nothing changes and null is returned.
			treeItemPadre = treeItem.getParentItem();
			if(treeItemPadre != null) {
				tree.setSelection(treeItemPadre);
				treeItemPadre.setExpanded(false);
				if(B_MODO_TREE_RAPIDO) {
					ponerTextoAccesoRapidoItemYHermanos(treeItemPadre);
				}
				return treeItemPadre;
			}
		}
		return null;
	}
	
	/**
	 * Metodo para expandir el item que se le pase en el parametro de entrada.
	 * @param TreeItem itemPadre del que queremos expandir
	 */
	public void expandir(TreeItem itemPadre) {
		
		TreeItem item;
		ArrayList<NodoTreeBean> nodos;
		NodoTreeBean nodo;
		Image imagen = null;
		TreeItem[] items = itemPadre.getItems();
		
		// Children are loaded lazily. If the first child already carries a bean, the folder is
		// loaded and nothing is rebuilt. Otherwise every placeholder without data is disposed
		// before the real items are created.
		for(int i=0; i < items.length; i++) {
			if(items[i].getData() != null ) {
				return;
			}else {
				items[i].dispose();
			}
		}
		
		if(itemPadre.getData() != null  && itemPadre.getData() instanceof NodoTreeBean) {
			nodo = (NodoTreeBean) itemPadre.getData();
			
			if (nodo instanceof MenuOfTreeBean) {
				
				nodos = ((MenuOfTreeBean)nodo).getListItem();
				if(!nodos.isEmpty()) {
					for (int i=0; i < nodos.size(); i++) {
						item = new TreeItem(itemPadre, SWT.NULL);
						if(!this.B_MODO_TREE_RAPIDO && esTreeMenuRapido()) {
							item.setData("accesoRapido", false);
						}else {
							item.setData("accesoRapido", true);
						}
						item.setFont(RegistroGeneralFuentes.getFuente("fuenteApariencia"));
						item.setText(nodos.get(i).getNombreItem());
						item.setData(nodos.get(i));
						
						this.establecerTeclaRapida(item, item.getText());
						
						int medio = item.getText().length() / 2;
						if(medio > 0) {
							item.setFont(medio, RegistroGeneralFuentes.getFuente("treeItemFont"));
						}
						if(nodos.get(i) instanceof MenuOfTreeBean) {
							new TreeItem(item, SWT.NULL);
						}
						imagen = FuncionesMenu.obtenerImagen(nodos.get(i));
						if(imagen == null) {
							item.setImage(RegistroGeneralImagenes.getImagen((nodos.get(i)).getNombreImagen()));
							if((nodos.get(i)).getNombreImagen() == null || (nodos.get(i)).getNombreImagen().equals("")) {
								if(tipo == TipoMenuTree.EditorTree) {
									item.setImage(RegistroGeneralImagenes.getImagen("raizMenu"));
								}
							}
						}else {
							item.setImage(imagen);
						}
						// In a check tree a checked parent forces its new children checked.
						// Otherwise each child takes its bean's stored state.
						if(tipo == TipoMenuTree.CheckTree) {
							if(itemPadre.getChecked()) {
								item.setChecked(itemPadre.getChecked());
							}else {
								item.setChecked(((NodoTreeBean)item.getData()).isChecked());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Actualiza la flag del tree rapido.
	 * @param item : TreeItem con el item para la modificacion de acceso rapido.
	 */
	private void ponerTextoItemConAccesoRapido(TreeItem item) {
	
		if(item != null) {
			item.setData("accesoRapido", true);
		}
	}
	
	/**
	 * Actualiza la flag del tree rapido.
	 * @param item : TreeItem para quitar el acceso rapido.
	 */
	private void quitarTextoItemConAccesoRapido(TreeItem item) {
	
		if(item != null) {
			item.setData("accesoRapido", false);
		}
	}
	
	/**
	 * Metodo para poner el texto de los items.
	 * @param item : TreeItem desde donde empezar.
	 */
	public void ponerTextoAccesoRapidoItemYHermanos(TreeItem item) {

		TreeItem padre = item.getParentItem();
		
		if(padre != null) {
			for(int i=0; i < padre.getItemCount(); i++) {
				ponerTextoItemConAccesoRapido(padre.getItem(i));
			}
		}
	}
	
	/**
	 * Metodo para quitar el texto de todos los items del arbol.
	 */
	public void quitarTextoAccesoRapidoTodosItemsArbol() {

		TreeItem item;
		
		for(int i=0; i < tree.getItemCount(); i++) {
			item = tree.getItem(i);
			if(item.getExpanded()) {
				quitarTextoAccesoRapidoItemEHijos(tree.getItem(i));
			}
		}
	}
	
	/**
	 * Metodo para quitar el texto del item que se pase y sus hermanos.
	 */
	public void quitarTextoAccesoRapidoItemYHermanos(TreeItem item) {

		TreeItem treeItemPadre = null;		
		TreeItem treeItemHermano = null;
		
		treeItemPadre = item.getParentItem();
		if(treeItemPadre != null) {
			for(int i=0; i < treeItemPadre.getItemCount(); i++) {
				treeItemHermano = treeItemPadre.getItem(i);
				quitarTextoItemConAccesoRapido(treeItemHermano);
			}
		}
	}
	
	/**
	 * Metodo para quitar el texto de los items.
	 * @param item : TreeItem desde donde empezar.
	 */
	private void quitarTextoAccesoRapidoItemEHijos(TreeItem item) {

		TreeItem hijo;
		
		quitarTextoItemConAccesoRapido(item);
		
		if(item.getItemCount() != 0) {
			for(int i=0; i < item.getItemCount(); i++) {
				hijo = item.getItem(i);
				
				if(hijo.getExpanded()) {
					quitarTextoAccesoRapidoItemEHijos(hijo);
				}else {
					quitarTextoItemConAccesoRapido(hijo);
				}
			}
		}
	}
	
	/**
	 * Metodo para poner el texto a los hijos del item que se pase por argumento.
	 * @param item : TreeItem con el item padre del que se mostraran el texto.
	 */
	private void ponerTextoAccesoRapidoHijos(TreeItem item) {

		TreeItem treeItemHijo = null;
		
		for(int i=0; i < item.getItemCount(); i++) {
			treeItemHijo = item.getItem(i);
			ponerTextoItemConAccesoRapido(treeItemHijo);
		}
	}
	
	/**
	 * Metodo para quitar el texto a los hijos del item que se pase por argumento.
	 * @param treeItem : TreeItem con el item padre a quitar el texto.
	 */
	private void quitarTextoAccesoRapidoHijos(TreeItem item) {

		TreeItem treeItemHijo = null;
		
		for(int i=0; i < item.getItemCount(); i++) {
			treeItemHijo = item.getItem(i);
			quitarTextoItemConAccesoRapido(treeItemHijo);
		}
	}
	
	/**
	 * Metodo para asociar el popUp solo en el caso de ser un Arbol Rapido.
	 */
	private void asociarPopupMenuRapido() {
		
		MenuItem menuItem = null;
		
		menu = new Menu(tree.getShell(), SWT.POP_UP);
				
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(ResourceManager.getText("MenuTreeTable", "STR_CAMBIAR_NOMBRE").trim());
		menuItem.addSelectionListener (new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		    	
		    	TreeItem treeItem = tree.getSelectionCount() > 0 ? tree.getSelection()[0] : null;
		    	if(treeItem != null) {
		    		cambiarNombreItem(treeItem, true);
		    	}
		    }
		});
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(ResourceManager.getText("MenuTreeTable", "STR_ELIMINAR").trim());
		menuItem.addSelectionListener (new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		    	
		    	TreeItem treeItem = tree.getSelectionCount() > 0 ? tree.getSelection()[0] : null;
		    	// The root item has no parent item, so it is never removed.
		    	if(treeItem != null && treeItem.getParentItem() != null) {
		    		eliminarItem(treeItem);
		    		grabarXMLTree();
		    		tree.update();
		    	}
		    }
		});
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(ResourceManager.getText("MenuTreeTable", "STR_CREAR_CARPETA").trim());
		menuItem.addSelectionListener (new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		    	
		    	//Crea una nueva carpeta en la raiz del item seleccionado.
		    	TreeItem treeItem = tree.getSelectionCount() > 0 ? tree.getSelection()[0] : null;
		    	TreeItem item = null;
		    	NodoTreeBean nodo = null;
		    	if(treeItem != null) {
		    		// When the selection is a leaf item with a parent, the new folder becomes its
		    		// sibling. Any other selected node with a bean gets the new folder as a child.
		    		if(treeItem.getData() != null && treeItem.getData() instanceof ItemOfTreeBean && treeItem.getParentItem() != null) {
		    			item = new TreeItem(treeItem.getParentItem(), SWT.NULL);
		    			nodo = (NodoTreeBean) treeItem.getParentItem().getData();
		    		}else if(treeItem.getData() != null) {
		    			nodo = (NodoTreeBean) treeItem.getData();
		    			item = new TreeItem(treeItem, SWT.NULL);
		    		}
		    		if(treeItem != null) {
		    			MenuOfTreeBean nuevoNodo = new MenuOfTreeBean();
		    			nuevoNodo.setIdImagen("9900");
		    			nuevoNodo.setOpcionPorDefecto(1);
		    			nuevoNodo.setNombreImagen("carpeta1");
		    			nuevoNodo.setNombreItem("Nueva Carpeta");
		    			
		    			if(item != null) {
		    				if(!B_MODO_TREE_RAPIDO && esTreeMenuRapido()) {
		    					item.setData("accesoRapido", false);
		    				}else {
		    					item.setData("accesoRapido", true);
		    				}
		    				item.setFont(RegistroGeneralFuentes.getFuente("fuenteApariencia"));
		    				item.setText(nuevoNodo.getNombreItem());
		    				item.setData(nuevoNodo);
		    				
		    				establecerTeclaRapida(item, item.getText());

		    				int medio = item.getText().length() / 2;
		    				if(medio > 0) {
		    					item.setFont(medio, RegistroGeneralFuentes.getFuente("treeItemFont"));
		    				}
		    				if(nuevoNodo instanceof MenuOfTreeBean) {
		    					new TreeItem(item, SWT.NULL);
		    				}
		    				Image imagen = FuncionesMenu.obtenerImagen(nuevoNodo);
		    				if(imagen == null) {
		    					item.setImage(RegistroGeneralImagenes.getImagen(nuevoNodo.getNombreImagen()));
		    					if(nuevoNodo.getNombreImagen() == null || nuevoNodo.getNombreImagen().equals("")) {
		    						if(tipo == TipoMenuTree.EditorTree) {
		    							item.setImage(RegistroGeneralImagenes.getImagen("raizMenu"));
		    						}
		    					}
		    				}else {
		    					item.setImage(imagen);
		    				}
		    				// Registering the new folder in the parent bean is what makes
		    				// grabarXMLTree save it, because saving walks the beans, not the
		    				// widgets.
		    				if(nodo != null && nodo instanceof MenuOfTreeBean) {
		    					((MenuOfTreeBean) nodo).getHashMapItem().put(nuevoNodo, nuevoNodo);
		    				}
		    				grabarXMLTree();
		    				tree.update();
		    			}
		    		}
		    	}
		    }
		});
		
		tree.setMenu(menu);
	}
	
	/**
	 * Metodo para eliminar el popUp
	 */
	public void eliminarPopUp() {
		
		if(tree.getMenu() != null) {
			tree.getMenu().dispose();
		}
		tree.setMenu(null);
		menu = null;
	}
	
	/**
	 * Metodo para asociar el popUp a la aplicacion.
	 * @param menuRapido	: MenuTreeTable con el menu rapido.
	 */
	public void asociarPopupMenuAplicacion(MenuTreeTable menuRapido, boolean menuRapidoEditable) {
		
		MenuItem menuItem = null;
		
		eliminarPopUp();
		
		if(tipo == TipoMenuTree.NormalTree && menuRapidoEditable) {

			PreferenciaMenuRapido preferencia =  ConectorWidgets.getPreferenciaMenuRapido();
			if(preferencia == null || preferencia != PreferenciaMenuRapido.Grupo) {
				menu = new Menu(tree.getShell(), SWT.POP_UP);
						
				menuItem = new MenuItem(menu, SWT.PUSH);
				menuItem.setText(ResourceManager.getText("MenuTreeTable", "STR_MENU_RAPIDO").trim());
				menuItem.addSelectionListener (new SelectionAdapter() {
				    public void widgetSelected(SelectionEvent e) {
			    	
				    	TreeItem treeItem = tree.getSelectionCount() > 0 ? tree.getSelection()[0] : null;
				    	NodoTreeBean nodo = treeItem != null ? (NodoTreeBean) treeItem.getData() : null;
				    	if(nodo != null) {
				    		MenuOfTreeBean menu = null;
				    		// The node is added to the quick tree's existing root bean, or to a
				    		// new root when the quick tree is empty. The quick tree is then
				    		// rebuilt from that single root and saved.
				    		if(menuRapido.getRaiz() != null) {
				    			menu = (MenuOfTreeBean) menuRapido.getRaiz().getData();
				    		}else {
								menu = new MenuOfTreeBean();
								menu.setAccesoRapido("C");
								menu.setIdImagen("-1");
								menu.setNombreImagen("");
								menu.setNombreItem(ResourceManager.getText("MenuTreeTable", "STR_MENU_RAPIDO").trim());
								menu.setOpcionPorDefecto(0);
				    		}
				    		menu.getHashMapItem().put(nodo, nodo);
				    		LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
				    		mapa.put(menu, menu);
				    		menuRapido.cargar(mapa, null);
				    		menuRapido.grabarXMLTree();
				    	}
				    }
				});
				tree.setMenu(menu);
			}
		}else if(tipo == TipoMenuTree.EditorTree) {
		
			menu = new Menu(tree.getShell(), SWT.POP_UP);
	
			menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText(ResourceManager.getText("MenuTreeTable", "STR_CAMBIAR_NOMBRE").trim());
			menuItem.addSelectionListener (new SelectionAdapter() {
			    public void widgetSelected(SelectionEvent e) {
			    	
			    	TreeItem treeItem = tree.getSelectionCount() > 0 ? tree.getSelection()[0] : null;
			    	// The deleted-elements folder can be neither renamed nor removed.
			    	if(treeItem != null && !((NodoTreeBean) treeItem.getData()).getNombreItem().equals(ResourceManager.getText("MenuTreeTable", "strElementosEliminados").trim())) {
			    		cambiarNombreItem(treeItem, true);
			    	}
			    }
			});
			
			menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText(ResourceManager.getText("MenuTreeTable", "STR_ELIMINAR").trim());
			menuItem.addSelectionListener (new SelectionAdapter() {
			    public void widgetSelected(SelectionEvent e) {
			    	
			    	TreeItem treeItem = tree.getSelectionCount() > 0 ? tree.getSelection()[0] : null;
			    	if(treeItem != null && treeItem.getParentItem() != null && !((NodoTreeBean) treeItem.getData()).getNombreItem().equals(ResourceManager.getText("MenuTreeTable", "strElementosEliminados").trim())) {
			    		// In the editor tree, removing moves the item into the deleted-elements
			    		// folder instead of discarding it, and the file is saved at once.
			    		trasladarAEliminados(treeItem);
			    		grabarXMLTree();
			    		tree.update();
			    	}
			    }
			});
			
			tree.setMenu(menu);
		}
	}
	
	/**
	 * Metodo para eliminar un item.
	 * @param treeItem : TreeItem con el item del tree.
	 */
	public void eliminarItem(TreeItem treeItem) {
		
		if(treeItem.getData() instanceof NodoTreeBean && treeItem.getParentItem() != null && treeItem.getParentItem().getData() instanceof MenuOfTreeBean) {
			MenuOfTreeBean menu = (MenuOfTreeBean) treeItem.getParentItem().getData();
			// The bean is taken out of its parent's map so the next save drops it. A top-level
			// item only loses its widget.
			menu.getHashMapItem().remove(treeItem.getData());
		}
		treeItem.dispose();
		modificado = true;
	}
	
	/**
	 * Metodo para llevar un item a Eliminados
	 * @param treeItem : TreeItem con el item del tree.
	 */
	@SuppressWarnings("unchecked")
	public void trasladarAEliminados(TreeItem treeItem) {
		
		MenuOfTreeBean menu = null;
		TreeItem itemNuevo;
		int medio;
		Image imagen;
		NodoTreeBean actual;
		
		if(!treeItem.isDisposed() && treeItem.getData() instanceof NodoTreeBean && treeItem.getParentItem() != null && treeItem.getParentItem().getData() instanceof MenuOfTreeBean) {
			NodoTreeBean nodo = (NodoTreeBean) treeItem.getData();
			menu = (MenuOfTreeBean) treeItem.getParentItem().getData();
			
			menu.getHashMapItem().remove(nodo);
			
			MenuOfTreeBean nuevoPadre = null;
			TreeItem itemPadre = null;
			// nuevoPadre is the last top-level folder named as the deleted-elements folder, but
			// itemPadre is simply the last top-level item. The moved item lands under that folder
			// only while it is the last top-level entry, as tratarMapaEdicion builds it.
			for(int i=0; i < tree.getItemCount(); i++) {
				itemPadre = tree.getItem(i);
				actual = (NodoTreeBean) tree.getItem(i).getData();
				if(actual instanceof MenuOfTreeBean && actual.getNombreItem().equals(ResourceManager.getText("MenuTreeTable", "strElementosEliminados").trim())) {
					nuevoPadre = (MenuOfTreeBean) actual;
				}
			}
			if(nuevoPadre != null) {
				nuevoPadre.getHashMapItem().put(nodo, nodo);
			}
			if(itemPadre != null) {
				itemNuevo = new TreeItem(itemPadre, SWT.NULL);
				if(!B_MODO_TREE_RAPIDO && esTreeMenuRapido()) {
					itemNuevo.setData("accesoRapido", false);
				}else {
					itemNuevo.setData("accesoRapido", true);
				}
				itemNuevo.setFont(RegistroGeneralFuentes.getFuente("fuenteApariencia"));
				itemNuevo.setText(nodo.getNombreItem());
				itemNuevo.setData(nodo);
				
				this.establecerTeclaRapida(itemNuevo, itemNuevo.getText());
				
				medio = itemNuevo.getText().length() / 2;
				if(medio > 0) {
					itemNuevo.setFont(medio, RegistroGeneralFuentes.getFuente("treeItemFont"));
				}
				if(nodo instanceof MenuOfTreeBean) {
					new TreeItem(itemNuevo, SWT.NULL);
				}
				imagen = FuncionesMenu.obtenerImagen(nodo);
				if(imagen == null) {
					if(nodo.getNombreImagen() == null || nodo.getNombreImagen().equals("")) {
						if(tipo == TipoMenuTree.EditorTree) {
							itemNuevo.setImage(RegistroGeneralImagenes.getImagen("raizMenu"));
						}
					}
					if(nodo.getNombreImagen() != null && !nodo.getNombreImagen().equals("")) {
						itemNuevo.setImage(RegistroGeneralImagenes.getImagen(nodo.getNombreImagen()));
					}else {
						itemNuevo.setImage(RegistroGeneralImagenes.getImagen("raizMenu"));
					}
				}else {
					itemNuevo.setImage(imagen);
				}
			}
		}
		// The widget is disposed and the tree marked modified even when the item could not be
		// moved into the deleted-elements folder.
		treeItem.dispose();
		modificado = true;
	}

	/**
	 * Metodo para actualizar el nombre del item del tree.
	 * @param treeItem		: TreeItem con el item que hay que modificar el nombre.
	 * @param nuevoNombre	: String con el nuevo nombre.
	 */
	public void actualizarNombreItem(TreeItem treeItem, String nuevoNombre) {
		
		// Nothing changes when the name is the same. Otherwise the widget text, the bean and the
		// access-key layout are updated together.
		if(!treeItem.getText().equals(nuevoNombre)) {
			treeItem.setText(nuevoNombre);
			((NodoTreeBean)treeItem.getData()).setNombreItem(nuevoNombre);
			establecerTeclaRapida(treeItem, nuevoNombre);
		}
	}
	
	/**
	 * Metodo para realizar el cambio de nombre del tree item. Se establece un componente Text para editarlo.
	 * @param treeItem: TreeItem con el treeItem a modificar el nombre.
	 * @param grabar	: boolean para saber si se graba o no el tree.
	 */
	public void cambiarNombreItem(final TreeItem treeItem, final boolean grabar) {
		
		final Tree tree = treeItem.getParent();
		if(tree != null) {
			if(tree instanceof Tree) {
				modificado = true;
				final TreeEditor editor = new TreeEditor(tree);
				editor.horizontalAlignment = SWT.LEFT;
				editor.grabHorizontal = true;
				final Text text = new Text(tree, SWT.NONE);
				text.setText(treeItem.getText());
				editor.setEditor(text, treeItem);
				text.addListener(SWT.Dispose, new Listener() {
					public void handleEvent(Event event) {
						editor.dispose();
					}
				});
				
				text.selectAll();
		        text.setFocus();
				
				text.addFocusListener(new FocusAdapter() {
		   
					public void focusLost(FocusEvent e) {
			        
						// Losing focus commits the edit just as Enter does. Escape disposes the
						// field without updating.
						actualizarNombreItem(treeItem, text.getText());
		        		if(grabar) {
		        			grabarXMLTree();
		        		}
		        		text.dispose();
		        	}
		        });
			        
				text.addKeyListener(new KeyAdapter() {
				        
					public void keyPressed(KeyEvent e) {
				        	
						if (e.keyCode == SWT.KEYPAD_CR || e.character == SWT.CR) {
		        			
		        			actualizarNombreItem(treeItem, text.getText());
		        			if(grabar) {
		        				grabarXMLTree();
		        			}
				            text.dispose();
				            treeItem.getParent().update();
				        }else if (e.character == SWT.ESC) {
		        			text.dispose();
		        		}
		        	}
				});
			}
		}
	}

	/**
	 * Metodo para grabar en el fichero el tree.
	 */
	@SuppressWarnings("deprecation")
	public void grabarXMLTree() {

		Document documento = null;
		Element raiz = null;
		Element base;
		
		try {
			documento = new org.apache.xerces.dom.DocumentImpl();
			raiz = documento.createElement("menuPrincipal");
			base = raiz;
			
			// In the editor tree the saved root is the first top-level item that is not the
			// deleted-elements folder, so deleted elements are never written.
			if(getTipo() == TipoMenuTree.EditorTree) {
				TreeItem itemRaiz = null;
				if(tree != null && tree.getItemCount() > 0) {
					for(int i = 0; i < tree.getItemCount(); i++) {
						if(!((NodoTreeBean) tree.getItem(i).getData()).getNombreItem().equals(ResourceManager.getText("MenuTreeTable", "strElementosEliminados").trim())) {
							itemRaiz = tree.getItem(i);
							break;
						}
					}
				}
				// When that root is missing, or is neither "Menu_rapido" nor the current-menu
				// folder, a "Menu_rapido" menu element is synthesized. The children are then
				// written under it instead of directly under menuPrincipal.
				if(itemRaiz == null || !((NodoTreeBean) itemRaiz.getData()).getNombreItem().equals("Menu_rapido") && !((NodoTreeBean) itemRaiz.getData()).getNombreItem().equals(ResourceManager.getText("MenuTreeTable", "strMenuActual"))) {
					Element nodoMenuRapido = documento.createElement("menu");
					nodoMenuRapido.setAttribute("accesoRapido", "C");
					nodoMenuRapido.setAttribute("nombreImagen", "0101.png");
					nodoMenuRapido.setAttribute("nombreItem", "Menu_rapido");
					nodoMenuRapido.setAttribute("opcionPorDefecto", "4");
					nodoMenuRapido.setAttribute("idImagen", "");
					raiz.appendChild(nodoMenuRapido);
					base = nodoMenuRapido;
				}
				if(itemRaiz != null) {
					expandir(itemRaiz);
					for(int i=0; i < itemRaiz.getItemCount(); i++) {
						// Only the first level comes from the widgets. Deeper levels are written
						// from each bean's HashMapItem, so folders never expanded are still saved
						// in full.
						grabarTag(itemRaiz.getItem(i).getData(), base);
					}
				}
			}else {
				// Other tree types write the whole root bean with all its descendants.
				if(getRaiz() != null && getRaiz().getData() instanceof MenuOfTreeBean) {
					grabarTag(getRaiz().getData(), raiz);
				}
			}
			documento.appendChild(raiz);
			File fileXML = null;
			if(ficheroXML != null) {
				fileXML = new File(ficheroXML);
			}
			//Generar XML
			FuncionesXML.generarXML(documento, fileXML, true, true);
		}catch(Exception e) {
			ConectorWidgets.sendLog(e, e.getMessage());
		}		
	}
	
	/**
	 * Metodo recursivo para ir grabando cada tag.
	 * @param tag		: NodoTreeBean que es del lo que se compone el tag.
	 * @param elemento	: Elemento del DOM al que hay que añadir los hijos.
	 */
	@SuppressWarnings("deprecation")
	public static void grabarTag(Object tag, Element elemento) {
		
		Element elementoItem;
		
		ItemOfTreeBean itemOfTreeBean;
		MenuOfTreeBean menuOfTreeBean;
		NodoTreeBean nodoTreeBean;
		Document documento = elemento.getOwnerDocument();
		Iterator<ImagenDeMenu.DimensionImagen> iterador;
		ArrayList<ImagenDeMenu> listaImagenes;
		Element imagenes;
		Element imagen;
		ImagenDeMenu.DimensionImagen dimension;
		ImagenDeMenu imagenDeMenu;
		
		if(tag instanceof ItemOfTreeBean) {
			itemOfTreeBean = ((ItemOfTreeBean)tag);
			elementoItem = documento.createElement("menuItem");
			elementoItem.setAttribute("idImagen", itemOfTreeBean.getIdImagen());
			elementoItem.setAttribute("nombreImagen", itemOfTreeBean.getNombreImagen());
			elementoItem.setAttribute("nombreItem", itemOfTreeBean.getNombreItem());
			if(itemOfTreeBean.getOpcion() != null) {
				elementoItem.setAttribute("opcion", itemOfTreeBean.getOpcion().toString());
			}
			elementoItem.setAttribute("accesoRapido", itemOfTreeBean.getAccesoRapido());
			if(itemOfTreeBean.getIsTipoCheck() != null) {
				elementoItem.setAttribute("check", itemOfTreeBean.getIsTipoCheck().toString());
			}
			listaImagenes = new ArrayList<ImagenDeMenu>();
			iterador = itemOfTreeBean.getImagenes().keySet().iterator();
			while(iterador.hasNext()) {
				dimension = iterador.next();
				imagenDeMenu = itemOfTreeBean.getImagenes().get(dimension);
				if(imagenDeMenu != null && imagenDeMenu.getImagen() != null && !imagenDeMenu.getImagen().equals("")) {
					listaImagenes.add(imagenDeMenu);
				}
			}
			if(!listaImagenes.isEmpty()) {
				imagenes = documento.createElement("imagenes");
				for(ImagenDeMenu itemImagen : listaImagenes) {
					imagen = documento.createElement("imagen");
					imagen.setAttribute("idImagen", itemImagen.getImagen());
					imagen.setAttribute("dimensionImagen", itemImagen.getDimension().name());
					imagenes.appendChild(imagen);
				}
				elementoItem.appendChild(imagenes);
			}
			elemento.appendChild(elementoItem);
		}else if(tag instanceof MenuOfTreeBean) {
			menuOfTreeBean = ((MenuOfTreeBean)tag);
			elementoItem = documento.createElement("menu");
			elementoItem.setAttribute("nombreItem", menuOfTreeBean.getNombreItem());
			elementoItem.setAttribute("idImagen", menuOfTreeBean.getIdImagen());
			elementoItem.setAttribute("nombreImagen", menuOfTreeBean.getNombreImagen());
			if(menuOfTreeBean.getOpcionPorDefecto() != null) {
				elementoItem.setAttribute("opcionPorDefecto", menuOfTreeBean.getOpcionPorDefecto().toString());
			}else {
				elementoItem.setAttribute("opcionPorDefecto", null);
			}
			elementoItem.setAttribute("accesoRapido", menuOfTreeBean.getAccesoRapido());
			if(menuOfTreeBean.getIsTipoCheck() != null) {
				elementoItem.setAttribute("check", menuOfTreeBean.getIsTipoCheck().toString());
			}
			listaImagenes = new ArrayList<ImagenDeMenu>();
			iterador = menuOfTreeBean.getImagenes().keySet().iterator();
			while(iterador.hasNext()) {
				dimension = iterador.next();
				imagenDeMenu = menuOfTreeBean.getImagenes().get(dimension);
				if(imagenDeMenu != null && imagenDeMenu.getImagen() != null && !imagenDeMenu.getImagen().equals("")) {
					listaImagenes.add(imagenDeMenu);
				}
			}
			if(!listaImagenes.isEmpty()) {
				imagenes = documento.createElement("imagenes");
				for(ImagenDeMenu itemImagen : listaImagenes) {
					imagen = documento.createElement("imagen");
					imagen.setAttribute("idImagen", itemImagen.getImagen());
					imagen.setAttribute("dimensionImagen", itemImagen.getDimension().name());
					imagenes.appendChild(imagen);
				}
				elementoItem.appendChild(imagenes);
			}
			elemento.appendChild(elementoItem);
			
			// Children are written in HashMapItem iteration order. Only nodes registered in that
			// map reach the file.
			Iterator<Map.Entry<NodoTreeBean, NodoTreeBean>> it = menuOfTreeBean.getHashMapItem().entrySet().iterator();
			nodoTreeBean = null;

			while(it.hasNext()) {
				nodoTreeBean = it.next().getKey();
				grabarTag(nodoTreeBean, elementoItem);
			}
		}
	}
	
	/**
	 * Metodo para seleccionar el siguiente item dentro de la misma rama.
	 * @param treeItem: TreeItem padre
	 */
	public void siguienteItemRamaActual(TreeItem treeItem) {
		
		Tree tree = null;
		Integer actual = null;
		int siguiente;
		TreeItem[] item;
		
		if(treeItem.getParentItem() != null) {
			tree = treeItem.getParent();
			// Moves to the next sibling of the current selection under treeItem's parent. At the
			// last sibling the selection stays, and a top-level item does nothing.
			actual = new Integer(treeItem.getParentItem().indexOf(tree.getSelection()[0]));
			if(actual.intValue() < treeItem.getParentItem().getItemCount()-1) {
				siguiente = actual.intValue() + 1;
				item = new TreeItem[]{treeItem.getParentItem().getItem(siguiente)};
				tree.setSelection(item);
			}
		}
	}
	
	/**
	 * Actualiza el check del arbol con el propio mantenido por el treeItem que se le pasa en el parametro.
	 * @param treeItem		: TreeItem del que hay que actualizar el check
	 */
	public void actualizarCheckArbol(TreeItem treeItem) {
		
		if(treeItem.getItemCount() > 0) {
			updateCheckCarpeta(treeItem);
		}
		
		if(treeItem.getParentItem() != null) {
			actualizaCheckPadreNodo(treeItem);
		}
	}
	
	/**
	 * Metodo para actualizar el check del nodo padre del nodo que se le pase por parametro.
	 * @param treeItem : TreeItem con el item a partir del que actualizar el padre.
	 */
	private void actualizaCheckPadreNodo(TreeItem treeItem) {
		
		TreeItem tItem = treeItem.getParentItem();
		
		if(tItem != null) {
			// Recomputes each ancestor from its children, innermost first, so the new state
			// reaches the top.
			cargaCheckCarpeta(tItem);
			actualizaCheckPadreNodo(tItem);
		}
	}
	
	/**
	 * Metoo para cargar el estado del check de la carpeta en la que estemos.
	 * @param treeItem : TreeItem de la carpeta.
	 */
	private void cargaCheckCarpeta(TreeItem treeItem) {
		
		int checkCount = 0;
		boolean unoGris = false;
		
		for(int i=0; i < treeItem.getItemCount(); i++) {
			// One grayed child is enough to gray the folder, so counting stops there.
			if(treeItem.getItem(i).getGrayed()) {
				unoGris = true;
				break;
			}
			if(treeItem.getItem(i).getChecked()) {
				checkCount++;
			}
		}

		// The folder's check has three states. All children checked gives checked; any checked or
		// grayed child gives grayed; none gives unchecked. For example, 2 of 3 checked gives
		// grayed, and a folder without children counts as all checked.
		if(treeItem.getItemCount() == checkCount) {
			treeItem.setChecked(true);
			treeItem.setGrayed(false);
		}else if(checkCount > 0 || unoGris) {
			treeItem.setGrayed(true);
			treeItem.setChecked(false);
		}else {
			treeItem.setGrayed(false);
			treeItem.setChecked(false);
		}
	}
	
	/**
	 * Metodo para actualizar el check de una carpeta. Recorre la sub carpetas recursivamente.
	 * @param treeItem : TreeItem con el item de la carpeta.
	 */
	private void updateCheckCarpeta(TreeItem treeItem) {
		
		boolean checkCarpeta = treeItem.getChecked();
		TreeItem itemHijo = null;
		
		// Pushes the folder's own state down to every descendant already created and clears gray.
		// Children not yet loaded are not touched.
		for(int i=0; i < treeItem.getItemCount(); i++) {
			itemHijo = treeItem.getItem(i);
			itemHijo.setChecked(checkCarpeta);
			itemHijo.setGrayed(false);
			if(itemHijo.getItemCount() > 0) {
				updateCheckCarpeta(itemHijo);
			}
		}
	}
	
	/**
	 * Metodo para cargar los check en el tree indicados en el check pasado a traves de XML.
	 * @param menu: Node que contiene los checks hechos
	 */
	private void cargarTreeCheck(Node menu) {
		
		HashSet<Integer> listCheck = cargarCheckFromNode(menu);
		
		if(tipo == TipoMenuTree.CheckTree) {
			if(listCheck != null) {
				if(tree.getItemCount() != 0 && listCheck.size() > 0) {
					for(int i = 0; i < tree.getItemCount(); i++) {
						cargarCheckTreeItem(tree.getItem(i), listCheck);
					}
				}
			}
		}
	}
	
	/**
	 * Metodo para cargar el check de un arbol desde un Node DOM.
	 * @param raiz : Node del que se cargaran los check.
	 */
	public static HashSet<Integer> cargarCheckFromNode(Node raiz){
		
		HashSet<Integer> listCheck = null;
		NodeList lNodo = null;
		Node nodo = null;
		NamedNodeMap lAtributos = null;
		String atributo = null;
		Integer opcion = null;
		
		lNodo = raiz.getChildNodes();

		// With no child nodes the result is null, not an empty set. cargarTreeCheck checks for
		// that.
		if(lNodo.getLength() > 0) {
			listCheck = new HashSet<Integer>();
			for(int i=0; i < lNodo.getLength();i++) {
				nodo = lNodo.item(i);
				if(nodo != null && nodo.getNodeType() == Node.ELEMENT_NODE) {
					lAtributos = nodo.getAttributes();
					if(lAtributos != null && lAtributos.getLength() > 0) {
						// Every element child with attributes must carry an "opcion" attribute. A
						// value that is not a number is logged and skipped.
						atributo = lAtributos.getNamedItem("opcion").getNodeValue();
						try {
							opcion = Integer.parseInt(atributo);
							listCheck.add(opcion);
						}catch(NumberFormatException e) {
							ConectorWidgets.sendLog(e, e.getMessage());
						}
					}
				}
			}
		}
		
		return listCheck;
	}
	
	/**
	 * Metodo para cargar cada uno de los check en el treeItem pasado.
	 * @param treeItem 	: TreeItem con el item del tree.
	 * @param listCheck : HashSet de Integer con las opciones seleccionadas.
	 */
	private void cargarCheckTreeItem(TreeItem treeItem, HashSet<Integer> listCheck) {
	
		if(treeItem != null && treeItem.getData() != null && treeItem.getData() instanceof NodoTreeBean) {
			cargarNodoCheck((NodoTreeBean) treeItem.getData(), listCheck);
		}
	}
	
	/**
	 * Metodo para actualizar el nodo con los items del arbol que esten checked.
	 * @param item
	 * @param listCheck
	 */
	private void cargarNodoCheck(NodoTreeBean item, HashSet<Integer> listCheck) {
		
		if(item instanceof MenuOfTreeBean) {
			MenuOfTreeBean nodo = (MenuOfTreeBean) item;
			for(int i=0; i < nodo.getListItem().size(); i++) {
				cargarNodoCheck(nodo.getListItem().get(i), listCheck);
			}
			// A folder counts as checked only when all its children are; a folder with no children
			// ends up checked.
			boolean checked = true;
			for(int i=0; i < nodo.getListItem().size(); i++) {
				checked &= nodo.getListItem().get(i).isChecked();
			}
			nodo.setChecked(checked);
		}else if(item instanceof ItemOfTreeBean) {
			ItemOfTreeBean nodo = (ItemOfTreeBean) item;
			// Items are only ever set to checked here. One missing from the set keeps its previous
			// state.
			if(listCheck.contains(((ItemOfTreeBean) nodo).getOpcion())) {
				nodo.setChecked(true);
			}
		}
	}
	
	/**
	 * Metodo para marcar el nodo como checked ya que se ha realizado una interaccion con el mismo.
	 * @param item : NodoTreeBean con el nodo del acceso rapido a modificar.
	 * @param padre : NodoTreeBean con el padre para realizar la propagacion de arriba a abajo.
	 * @param value : boolean con el estado del check.
	 */
	public void marcarNodoCheck(NodoTreeBean item, NodoTreeBean padre, boolean value) {
		
		boolean checked = true;
		
		if(item instanceof MenuOfTreeBean) {
			MenuOfTreeBean nodo = (MenuOfTreeBean) item;
			for(int i=0; i < nodo.getListItem().size(); i++) {
				marcarNodoCheck((NodoTreeBean) nodo.getListItem().get(i), nodo, value);
			}
			checked = true;
			for(int i=0; i < nodo.getListItem().size(); i++) {
				checked &= nodo.getListItem().get(i).isChecked();
			}
			nodo.setChecked(checked);
			if(padre != null) {
				marcarCheckPadre(padre, checked);
			}
		}else if(item instanceof ItemOfTreeBean) {
			ItemOfTreeBean nodo = (ItemOfTreeBean) item;
			nodo.setChecked(value);
			if(padre != null) {
				marcarCheckPadre(padre, value);
			}
		}
	}
	
	/**
	 * Metodo para actualizar el padre con los componentes que esten checked.
	 * @param padre : NodoTreeBean con el padre a actualizar.
	 * @param value : boolean con el valor.
	 */
	private void marcarCheckPadre(NodoTreeBean padre, boolean value) {
		
		boolean algunoFalso;
		boolean algunoCierto;
		
		if(padre instanceof MenuOfTreeBean && ((MenuOfTreeBean) padre).getListItem().size() > 0) {
			algunoFalso = false;
			algunoCierto = false;
			for(int i=0; i < ((MenuOfTreeBean)padre).getListItem().size(); i++) {
				NodoTreeBean nodo = ((MenuOfTreeBean)padre).getListItem().get(i);
				algunoFalso = algunoFalso || !nodo.isChecked();
				algunoCierto = algunoCierto || nodo.isChecked();
			}
			if(algunoFalso) {
				padre.setChecked(false);
			}else {
				padre.setChecked(true);
			}
		}else {
			padre.setIsTipoCheck(value);
		}
	}
	
	/**
	 * Metodo principal para grabar los check hechos en el tree.
	 * @return ArrayList de ItemOfTreeBean con los items seleccionados.
	 */
	public ArrayList<ItemOfTreeBean> grabaCheckTree() {
		
		ArrayList<ItemOfTreeBean> listCheck = new ArrayList<ItemOfTreeBean>();
		
		if(tipo == TipoMenuTree.CheckTree) {
			if(tree.getItemCount() != 0) {
				for(int i = 0; i < tree.getItemCount(); i++) {
					if(tree.getItem(i).getData() != null && tree.getItem(i).getData() instanceof NodoTreeBean) {
						grabaCheckTreeItem((NodoTreeBean) tree.getItem(i).getData(), listCheck);
					}
				}
			}
		}
		
		return listCheck;
	}
	
	/**
	 * Metodo para obtener todos los items seleccionados en el tree y guardarlos en el array que se proporciona como parametro.
	 * @param item 		: NodoTreeBean con el nodo a procesar.
	 * @param listCheck : ArrayList con los items checked.
	 */
	public void grabaCheckTreeItem(NodoTreeBean item, ArrayList<ItemOfTreeBean> listCheck) {
		
		if(item instanceof MenuOfTreeBean) {
			ArrayList<NodoTreeBean> lista = ((MenuOfTreeBean) item).getListItem();
			for(int i=0; i < lista.size(); i++) {
				grabaCheckTreeItem(lista.get(i), listCheck);
			}
		} else if(item instanceof ItemOfTreeBean) {
			// Every item is collected whatever its checked state. stringTreeCheck turns that state
			// into '1' or '0'.
			listCheck.add(((ItemOfTreeBean) item));
		}
	}
	
	/**
	 * Obtiene un string con el check seleccionado.
	 * @param listCheck		: ArrayList con las opciones seleccionadas.
	 * @return String con el check seleccionado.
	 */
	@SuppressWarnings("deprecation")
	public String stringTreeCheck(ArrayList<ItemOfTreeBean> listCheck) {
		
		Document documento = null;
		Element raiz = null;
		Iterator<ItemOfTreeBean> iterador;
		int opcion = -1;
		Character valor;
		String strTreeCheck = null;
		int posicion;
		ItemOfTreeBean itemOfTreeBean = null;
		// The mapaOpcion string starts as 6000 '9' characters, indices 0 to 5999, because
		// completarConNueves fills up to and including the index it is given.
		int numeroItemsMaximo = 5999;
		
		try {
			documento = new org.apache.xerces.dom.DocumentImpl();
			raiz = documento.createElement("muestraTree");
			raiz.setAttribute("tecla", "KBD_F2");
			//1. Creo un array de enteros que indique si el item está seleccionado o no.
			ArrayList<Character> elMapaDeOpciones = new ArrayList<Character>();

			//2. Completamos principio del mapa con 9s hasta el primer valor definido como funcion
			completarConNueves(elMapaDeOpciones, numeroItemsMaximo);
			
			//3. Recorremos el array de items seleccionado y a cada uno le asignamos un 1 o 0 
			iterador = listCheck.iterator();
			while(iterador.hasNext()) {
				
				itemOfTreeBean = (ItemOfTreeBean) iterador.next();
				opcion = itemOfTreeBean.getOpcion();
				
				// Options below 1000 are ignored. Options 1000 to 1999 map to position opcion-1000
				// and options from 2000 up map to opcion-2000. So 1042 and 2042 both write
				// position 42, and the later item in the list wins.
				if(opcion >= 1000 || opcion >= 2000) {
					//3.1.1 Pongo el valor apropiado en la posición apropiada
					if(opcion >= 1000 && opcion < 2000) {
						posicion = opcion - 1000;
					}else {
						posicion = opcion - 2000;
					}
					// Each listed item writes '1' when checked and '0' when not. Positions no item
					// maps to stay '9'.
					if(itemOfTreeBean.isChecked()) {
						valor = '1';
					}else {
						valor =  '0';
					}
					//3.1.2. Compruebo que la posición no es superior al tamaño del array.
					if(posicion > elMapaDeOpciones.size() -1){
						//3.1.3. Completamos el array hasta tener una posición válida.
						completarConNueves(elMapaDeOpciones, posicion);
						// A position above 5999, for example option 8000 giving 6000, pads the map
						// and then ends the whole process.
						ConectorWidgets.sendLog("Error en numero de opciones seleccionadas. habra que salir del sistema");
						System.exit(-1);
					}
					//4. Establecemos el valor 
					elMapaDeOpciones.set(posicion, valor);
					
				}
			}
			//5. Creamos en la raiz la base del Mapa de Opciones
			StringBuffer aux = new StringBuffer();
			for(int i=0; i < elMapaDeOpciones.size(); i++) {
				aux.append(elMapaDeOpciones.get(i));
			}
			
			raiz.setAttribute("mapaOpcion", aux.toString());
			documento.appendChild(raiz);
			
			strTreeCheck = DomDocumentToString(documento);

		}catch(Exception e) {
			ConectorWidgets.sendLog(e, e.getMessage());
		}
		
		return strTreeCheck;
	}
	
	/**
	 * Complemente con 9s el array hasta el tamaño indicado.
	 * @param array : ArrayList con el array de Character.
	 * @param hastaQueElemento : int con el tamaño al que completar. OJO! Valido son numeros superiores a 0...
	 */
	private static void completarConNueves(ArrayList<Character> array, int hastaQueElemento) {
		
		Character caracter;
		
		// Pads until the last index equals hastaQueElemento, so the size becomes hastaQueElemento
		// + 1. An array already that long is left as it is.
		for(int indice = array.size(); indice <= hastaQueElemento; indice++) {
			caracter = Character.valueOf('9');
			array.add(caracter);
		}
	}
	
	/**
	 * Convierte el documento que se pase por parametro a String.
	 * @param documento : Document con el documento a convertir.
	 * @return String con el resultado 
	 */
	private static String DomDocumentToString(Document documento) {
		
		String strDocumento = null;
		
		try {
			strDocumento = FuncionesXML.generarXML(documento, null, true, false);
			strDocumento.replace("\n", "");
			strDocumento = strDocumento.substring(0, strDocumento.length() - 2);
		}catch(Exception e) {
			ConectorWidgets.sendLog(e, e.getMessage());
		}
		
		return strDocumento;
	}
	
	/**
	 * Metodo para guardar las carpetas abiertas para recuperarlas cuando se esté recargando el tree.
	 */
	private void guardarCarpetasAbiertas() {
		carpetasAbiertas.clear();
		for(int i = 0; i < tree.getItemCount(); i++) {
			TreeItem item = tree.getItem(i);
			if(item.getExpanded() && item.getData() != null && item.getData() instanceof MenuOfTreeBean) {
				guardarCarpetaAbierta(item);
			}
		}
	}
	
	/**
	 * Añade el treeItem a la lista de carpetas abiertas y itera sobre sus hijos para ver si tienen hijos abiertos.
	 * @param item : TreeItem 
	 */
	private void guardarCarpetaAbierta(TreeItem item) {
		this.carpetasAbiertas.add(getPath(item));
		for(int i = 0; i < item.getItemCount(); i++) {
			TreeItem itemHijo = item.getItem(i);
			if(itemHijo.getExpanded() && itemHijo.getData() != null && itemHijo.getData() instanceof MenuOfTreeBean) {
				guardarCarpetaAbierta(itemHijo);
			}
		}
	}
	
	/**
	 * Devuelve el path completo de la carpeta para poder reabrir las mismas carpetas luego.
	 * @param item treeItem en el que estamos.
	 * @return String con el path de la carpeta, separando cada nivel con {@}.
	 */
	private String getPath(TreeItem item) {
		String path = null;
		if(item.getData() != null && item.getData() instanceof MenuOfTreeBean) {
			path = ((MenuOfTreeBean)item.getData()).getNombreItem();
			
			TreeItem padre = item.getParentItem();
			
			while(padre != null) {
				// The path is built from the root down, with "{@}" between levels, for example
				// "Menu{@}Ventas{@}Informes". abrirCarpeta splits it again.
				path = ((NodoTreeBean)padre.getData()).getNombreItem() + "{@}" + path;
				padre = padre.getParentItem();
			}
		}else {
			// For an item that is not a folder, the path of its parent folder is used. Such an
			// item must have a parent item.
			path = ((MenuOfTreeBean)item.getParentItem().getData()).getNombreItem();
			
			TreeItem padre = item.getParentItem().getParentItem();
			
			while(padre != null) {
				path = ((NodoTreeBean)padre.getData()).getNombreItem() + "{@}" + path;
				padre = padre.getParentItem();
			}
		}
		return path;
	}
	
	/**
	 * Guarda la ultima seleccion hecha.
	 * @param item
	 */
	public void ultimaAccion(TreeItem item) {
		if(item != null && item.getData() != null && item.getData() instanceof ItemOfTreeBean) {
			// Stores the option and takes a snapshot of the expanded folders, so the next cargar
			// can reopen them and reselect the option.
			ultimaOpcion = ((ItemOfTreeBean)item.getData()).getOpcion().intValue();
		}
		guardarCarpetasAbiertas();
	}
	
	/**
	 * Seter de la ultima opcion seleccionada.
	 * @param opcion : int de la opcion.
	 */
	public void setUltimaOpcion(int opcion) {
		this.ultimaOpcion = opcion;
	}
	
	/**
	 * Genera un mapa para poder editar el menu.
	 * @param mapa : LinkedHashMap con los que esten modificados desde su simulador.
	 * @return Nuevo mapa con la carpeta de elementos eliminados.
	 */
	public LinkedHashMap<NodoTreeBean, NodoTreeBean> tratarMapaEdicion(LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa) {
		
		LinkedHashMap<NodoTreeBean, NodoTreeBean> mapaEliminados = null;
		LinkedHashMap<NodoTreeBean, NodoTreeBean> nuevoMapa = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
		
		Iterator<NodoTreeBean> iterador = mapa.keySet().iterator();
		NodoTreeBean nodoActual;
		
		// Entries named "menuEliminados" are removed from the caller's map itself.
		while(iterador.hasNext()) {
			nodoActual = mapa.get(iterador.next());
			if(nodoActual.getNombreItem().equals("menuEliminados")) {
				iterador.remove();
			}
		}

		// The comparison writes ficheroXML plus ".comp", which is read straight back. If reading
		// fails, the incoming map is shown as it is, without the two wrapping folders.
		ComparadorMenusXML.extraerNuevasOpciones(this.menuBase, this.ficheroXML, this.ficheroXML + ".comp");
		
		LectorSAXMenu lectorSAX;
		try {
			lectorSAX = new LectorSAXMenu();
			mapaEliminados = lectorSAX.cargar(getFicheroXML() + ".comp");
		} catch (Exception e) {
			ConectorWidgets.sendLog(e, e.getMessage());
		}
		
		if(mapaEliminados != null) {
			MenuOfTreeBean raizOriginales = new MenuOfTreeBean();
			MenuOfTreeBean raizEliminados = new MenuOfTreeBean();
	    	
			raizOriginales.setNombreItem(ResourceManager.getText("MenuTreeTable", "strMenuActual").trim());
			raizEliminados.setNombreItem(ResourceManager.getText("MenuTreeTable", "strElementosEliminados").trim());
	    	
			raizOriginales.setHashMapItem(mapa);
			raizEliminados.setHashMapItem(mapaEliminados);
	    	
			// The current menu goes first and the deleted-elements folder last.
			// trasladarAEliminados and grabarXMLTree rely on this order.
			nuevoMapa.put(raizOriginales, raizOriginales);
			nuevoMapa.put(raizEliminados, raizEliminados);
		}else {
			nuevoMapa = mapa;
		}
		return nuevoMapa;
	}

	/**
	 * Establece el texto con formato para el treeItem. Resalta la letra de acceso rapido.
	 * @param item : TreeItem con el treeItem de donde obtener las referencias.
	 * @param texto : String con el texto a establecer.
	 */
	public void establecerTeclaRapida(TreeItem item, String texto) {
		
		TextLayout textLayout = null;
		String caracterRapido;
		int primeraCoincidencia;
		int finCoincidencia;
		int finCadena;
		
		if(item.getData() != null) {
			caracterRapido = "" + ((NodoTreeBean)item.getData()).getAccesoRapido();
			textLayout = (TextLayout) item.getData("textLayout");
			
			// The first case-insensitive occurrence of the access key is the one styled. For
			// "Ventas" with key "n" it starts at index 2.
			primeraCoincidencia = texto.toUpperCase().indexOf(caracterRapido.toUpperCase());
			finCoincidencia = primeraCoincidencia + caracterRapido.length();
			finCadena = texto.length();
	  	        		
			// The previous layout is disposed before it is replaced, because a TextLayout holds
			// native resources until it is disposed.
			if(textLayout != null) {
				textLayout.dispose();
			}
			textLayout = new TextLayout(tree.getDisplay());
			textLayout.setText(texto);
			// Later setStyle calls win where ranges overlap, so the normal, key, normal order is
			// needed. Quick trees draw the key in the normal style as well.
			textLayout.setStyle(estiloNormal, 0, primeraCoincidencia);
			if(!esTreeMenuRapido()) {
				textLayout.setStyle(estiloResaltado, primeraCoincidencia, finCoincidencia);
			}else {
				textLayout.setStyle(estiloNormal, primeraCoincidencia, finCoincidencia);
			}
			if(finCadena != finCoincidencia) {
				textLayout.setStyle(estiloNormal, finCoincidencia, finCadena);
			}
			item.setData("textLayout", textLayout);
			item.setData("textLayoutBounds", textLayout.getBounds());
			// The layout and its bounds are read back by the PaintItem and MeasureItem listeners.
			// Setting "accesoRapido" here overwrites any value the item was given before this
			// call.
			item.setData("accesoRapido", B_MODO_TREE_RAPIDO);
		}
	}
	
	/**
	 * Marca en el arbol los nodos check.
	 * @param item TreeItem con el item, nodo a desbloquear.
	 */
	public void recargarNodosCheck(TreeItem item) {
		
		if(item != null) {
			for(int i=0; i < item.getItemCount(); i++) {
				recargarNodosCheck(item.getItem(i));
			}
			if(item.getData() != null) {
				item.setChecked( ((NodoTreeBean) item.getData()).isChecked());
			}
		}
	}
	
	/**
	 * Libera los TextLayout guardados en los items y en sus hijos.
	 * @param items : TreeItem[] con los items a recorrer.
	 */
	private void liberarTextLayouts(TreeItem[] items) {
		for(TreeItem item : items) {
			if(item.getData("textLayout") != null) {
				((TextLayout) item.getData("textLayout")).dispose();
			}
			liberarTextLayouts(item.getItems());
		}
	}
	
	/**
	 * Metodo para realizar el dispose de todos los componentes del tree.
	 */
	public void dispose() {

		if(tree != null) {
			liberarTextLayouts(tree.getItems());
			//Hay que hacer dispose de todos los treeEdit que se han generado.
			for(int i=tree.getChildren().length - 1; i >= 0; i--) {
				// getChildren returns the controls placed on the tree, such as edit fields, not
				// TreeItems. Editors and layouts stored on those controls are disposed with them.
				if(tree.getChildren()[i].getData("editorDenegado") != null) {//Si se utiliza los diferentes bloqueos en el tree. Hace falta hacer dispose de ellos.
					((TreeEditor)tree.getChildren()[i].getData("editorDenegado")).dispose();
				}
				if(tree.getChildren()[i].getData("editorPermitido") != null) {//Si se utiliza los diferentes bloqueos en el tree. Hace falta hacer dispose de ellos.
					((TreeEditor)tree.getChildren()[i].getData("editorPermitido")).dispose();
				}
				if(tree.getChildren()[i].getData("textLayout") != null) {
					((TextLayout)tree.getChildren()[i].getData("textLayout")).dispose();
				}
				
				tree.getChildren()[i].dispose();
			}
			
			tree.dispose();
		}
		
		if(menu != null) {
			menu.dispose();
		}
	}

	/**
	 * Metodo que añade todos los listener al TreeItem.
	 */
	private void addListeners() {
		
		//Listener que ordena que al expandir un item, se carguen los hijos.
		tree.addListener(SWT.Expand, new Listener() {
			
			public void handleEvent(Event event) {
				
				final TreeItem itemPadre = (TreeItem) event.item;
				expandir(itemPadre);
			}
		});
		
		//Listener que ordena la accion cuando se colapsa un item.
		tree.addListener(SWT.Collapse, new Listener() {
		
			public void handleEvent(Event event) {
				
				final TreeItem itemPadre = (TreeItem) event.item;
				
				// Collapsing a folder forgets its saved path and every saved path that begins with
				// it. The i-- compensates for the removal shifting later entries down.
				if(itemPadre.getData() instanceof MenuOfTreeBean) {//Solo actuamos si el colapsado ha sido una carpeta.
					String path = getPath(itemPadre);
					for(int i=0; i < carpetasAbiertas.size(); i++) {
						if(carpetasAbiertas.get(i).equals(path) || carpetasAbiertas.get(i).startsWith(path + "{@}")) {
							carpetasAbiertas.remove(i);
							i--;
						}
					}
				}
			}
		});
		
		//Listener que pinta el texto del item con la tecla rapida resaltada.
		tree.addListener(SWT.PaintItem, new Listener() {
			
			public void handleEvent(Event event) {
				
				if(event.index == 0) {
					final TreeItem treeItem = (TreeItem) event.item;
					
					// Items flagged for access keys, and the root, are drawn from their
					// TextLayout. The native text is blanked and the layout is drawn after the
					// image plus SEPARACION_IMAG_TEXTO_ITEM pixels. Other items get their bean
					// name back as plain text.
					if(((treeItem.getData("accesoRapido") != null && (Boolean) treeItem.getData("accesoRapido")) || treeItem == getRaiz()) && treeItem.getData("textLayout") != null) {
						
        				int ancho = event.x;
        				if (treeItem.getImage() != null) {
        					ancho += treeItem.getImage().getBounds().width + SEPARACION_IMAG_TEXTO_ITEM;
        				}
						((TreeItem) event.item).setText(""); 
        				((TextLayout) treeItem.getData("textLayout")).draw(event.gc, ancho, event.y);
					}else if(treeItem.equals(getRaiz())) {
						setTituloRaiz();
					}else {
						treeItem.setText(((NodoTreeBean) treeItem.getData()).getNombreItem());
					}
		        }
	   		}
		});
			
		//Listener que gestiona el tamaño que deberá tener el treeItem en celdas.
		tree.addListener(SWT.MeasureItem, new Listener() {
			
			public void handleEvent(Event event) {

				if(event.index == 0) {
					final TreeItem treeItem = (TreeItem) event.item;
					
					if(treeItem.getData("accesoRapido") != null && treeItem.getData("textLayoutBounds") != null) {
						if((Boolean) treeItem.getData("accesoRapido")) {
							if(treeItem.getImage() != null) {
								// The width matches what PaintItem draws. For example, 80 px of
								// text and a 16 px image give 80 + 16 + 6 = 102. The height adds 2
								// pixels to the layout height.
								event.width = ((Rectangle)treeItem.getData("textLayoutBounds")).width + treeItem.getImage().getBounds().width + SEPARACION_IMAG_TEXTO_ITEM;
							}else {
								event.width = ((Rectangle)treeItem.getData("textLayoutBounds")).width;
							}
							event.height = ((Rectangle)treeItem.getData("textLayoutBounds")).height + 2;
						}
					}
				}
			}
		});
		
        // Listener que solo se encarga de pintar un gradiente del color principal seleccionado y el fondo de la lista. 
		tree.addListener(SWT.EraseItem, new Listener() {
			
			public void handleEvent(Event event) {
					
				// Clearing HOT suppresses the native hover highlight.
				event.detail &= ~SWT.HOT;
				
				if((event.detail & SWT.SELECTED) != 0) {
					
				    GC gc = event.gc;
				    Rectangle area = tree.getClientArea();
				    int columnCount = tree.getColumnCount();
				    // For the last column, or when there are no columns, the clip is widened to
				    // the client width so the gradient reaches the right edge.
				    if(event.index == columnCount - 1 || columnCount == 0) {
				    	int width = area.x + area.width;
				    	if (width > 0) {
				    		Region region = new Region();
				    		gc.getClipping(region);
				    		region.add(event.x, event.y, width, event.height);
				    		gc.setClipping(region);
				    		region.dispose();
				    	}
				    }
				    gc.setAdvanced(true);
				    // The gradient is half transparent only when advanced graphics are available.
				    if (gc.getAdvanced()) gc.setAlpha(127);
				       
				    Rectangle rect = event.getBounds();
				    Color foreground = gc.getForeground();
				    Color background = gc.getBackground();
                        
					Color color = RegistroGeneralColores.getColor("colorLineaMenuResaltada");

                    if(color != null) {
                    	gc.setForeground(color); //Color inicial del gradiente.
                    }
				    gc.setBackground(tree.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)); //Color final del gradiente.
				         
				    // The gradient runs horizontally over a fixed 500 pixels, from
				    // colorLineaMenuResaltada (or the current foreground when that color is
				    // missing) to the list background.
				    gc.fillGradientRectangle(0, rect.y, 500, rect.height, false);
                         
				    gc.setForeground(foreground);
				    gc.setBackground(background);
				            
				    // Clearing SELECTED stops the native selection from being painted over the
				    // gradient.
				    event.detail &= ~SWT.SELECTED;
				}
			}
		});
	      
	      
		// The selection listener is added only to trees that are not quick trees. It acts only
		// outside the editor tree and with B_MODO_TREE_RAPIDO on.
		if(!esTreeMenuRapido()) {
			//Listener del treeItem desde el que se puede ir navegando por el arbol de seleccion.
			tree.addSelectionListener(new SelectionAdapter() {
				
		        public void widgetSelected(SelectionEvent e) {
		        	
		        	if(getTipo() != TipoMenuTree.EditorTree) {
			        	if(B_MODO_TREE_RAPIDO) {
					        Tree tree = (Tree)e.getSource();
					        TreeItem treeItemSeleccionado = null;
				        
					        // With several items selected, the selection is reduced to the item of
					        // the event.
					        if(tree.getSelectionCount() == 1) {
					        	treeItemSeleccionado = tree.getSelection()[0];
					        }else if(e.item != null && e.item instanceof TreeItem){
					        	treeItemSeleccionado = (TreeItem) e.item;
					        	tree.setSelection(treeItemSeleccionado);
					        }
				      		
					        // Flags are cleared across the expanded branches first. Then only the
					        // selected item and its siblings are flagged, so access keys show on
					        // one level only.
					        quitarTextoAccesoRapidoTodosItemsArbol();
					      		
					        if(treeItemSeleccionado != null ) {
					        	ponerTextoAccesoRapidoItemYHermanos(treeItemSeleccionado);
					        }
				    		tree.redraw();
			        	}
		        	}
		        }
			});
		}
	}

	/**
	 * Setter del menu base para la edicion del menu rapido.
	 * @param menu : String con el codigo del menu base.
	 */
	public void setMenuBase(String menu) {
		this.menuBase = menu;
	}

	/**
	 * Getter para saber el modificado del arbol.
	 * @return boolean para saber si el arbol ha sido modificado.
	 */
	public boolean getModificado() {
		return this.modificado;
	}
	
	/**
	 * Metodo para activar o desactivar el Drag Drop en el tree segun lo indique el parametro booleano.
	 * Estará activado cuando sea tipo Editor.
	 * @param estado : Estado a establecer (true para activado o false para desactivado).
	 */
	private void dragAndDrop(boolean estado) {
	
		if(estado) {
			// A control can hold only one DragSource and one DropTarget, so drag and drop must be
			// turned off before it is turned on again.
			source = new DragSource(tree, DND.DROP_COPY);
			source.addDragListener(new TreeTableDragAdapter());
			source.setTransfer(new Transfer[] {TreeTableTransfer.getInstance()});
			
			targetCopy = new DropTarget(tree, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
			targetCopy.setTransfer(new Transfer[] {TreeTableTransfer.getInstance()});
			targetCopy.addDropListener(new TreeTableDropAdapter());
		}else {
			if(source != null) {
				source.dispose();
			}
			source = null;
			if(targetCopy != null) {
				targetCopy.dispose();
			}
			targetCopy = null;
		}
	}

	/**
	 * Metodo para comprobar si un item es hijo de un padre.
	 * @param hijo	: TreeItem a analizar si es tataranieto, hijo, etc.
	 * @param padre	: TreeItem que se supone que es ancestro del primero.
	 * @return true en caso de ser descendiente y false si no lo fuera.
	 */
	public static boolean esDescendiente(TreeItem hijo, TreeItem padre) {
		
		boolean esHijo = false;
		
		// Only items already created are searched, so descendants of folders never expanded are
		// not found.
		if(padre.getItemCount() > 0) {
			TreeItem actual;
			for(int i=0;i < padre.getItems().length; i++) {
				actual = padre.getItems()[i];
				if(hijo == actual) {
					esHijo = true;
				}else {
					esHijo = esDescendiente(hijo, actual);
				}
				
				if(esHijo) {
					return esHijo;
				}
			}
		}
		return esHijo;
	}
}
