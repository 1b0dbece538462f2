/*
 * Shows report editor elements as an SWT tree inside a titled group, with a cool bar of tool
 * buttons below it. As an Observer of a CustomObservable, it adds an item for each new area, text
 * or frame under the item whose stored id matches the element's parent. A String or Integer
 * argument removes the item with that text or id. Each item keeps its type, full text, id and
 * priority as keyed data, and lookups walk the tree recursively comparing that data.
 */
package es.altenor.widgets.editor;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.comparators.ComparadorTreeItem;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.editor.elements.EditorFrame;
import es.altenor.widgets.editor.elements.EditorText;
import es.altenor.widgets.enums.TipoElementoArbol;
import es.altenor.widgets.generador.componentes.ToolBarGenerica;
import es.altenor.widgets.resources.ResourceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Extends Canvas only as a host: the constructor gives it a single-column grid holding the group,
 * and callers reach the tree through the methods below.
 */
public class EditorTree extends Canvas implements Observer {
	
	/**
	 * Diseño elemento arbol
	 */
	private CoolBar coolBar;
	private	ToolBarGenerica toolBar;
	
	/**
	 * Arbol de elementos
	 */
	protected Tree tree;
	
	/**
	 * Imágenes de los elementos del arbol
	 */
	private HashMap<TipoElementoArbol,Image> treeImagesMap = new HashMap<TipoElementoArbol,Image>();
	
	/**
	 * Mapa de opciones del arbol
	 */
	protected HashMap<TipoElementoArbol, EditorTreeOption> mapaOpciones = new HashMap<TipoElementoArbol, EditorTreeOption>();

	/**
	 * Comparador de elementos de arbol
	 */
	private ComparadorTreeItem comparador;

	/*
	 * Claves de los datos de cada item y modo depuración
	 */
	public static final String ID = "id";
	public static final String TIPO = "type";
	public static final String TEXTO = "texto";
	public static final String PRIORIDAD = "prioridad";
	/**
	 * When true, intercambiar adds the priority to each swapped label, for example "Nombre 3"; the
	 * stored text stays unchanged.
	 */
	protected static boolean DEBUG = false;
	
	/**
	 * Creates the group, tree, default images, column and toolbar in that order. The toolbar
	 * buttons are added by initToolBar before its size is computed.
	 */
	public EditorTree(Composite parent, int style) {
		super(parent, style);
		
		/*
		 * Establecimiento del estilo de los componentes
		 */
		GridLayout gridLayout = new org.eclipse.swt.layout.GridLayout();
		gridLayout.numColumns = 1;
		// The same GridLayout instance is set again on the group below, so both use one column.
		setLayout(gridLayout);

		GridData groupLayoutStyle = new GridData(
				org.eclipse.swt.layout.GridData.FILL,
				org.eclipse.swt.layout.GridData.FILL,
				true, true, 1, 1);	
		
		GridData treeLayoutStyle = new GridData(
				org.eclipse.swt.layout.GridData.FILL,
				org.eclipse.swt.layout.GridData.FILL,
				true, true, 1, 1);
		
		GridData toolBarLayoutStyle = new GridData(
				org.eclipse.swt.layout.GridData.FILL,
				org.eclipse.swt.layout.GridData.CENTER,
				true, false, 1, 1);
		/*
		 * Cuadro de estructura de elementos
		 */
		Group group = new Group(this, SWT.SHADOW_ETCHED_IN | SWT.V_SCROLL);
		group.setText(ResourceManager.getText("TreeToolBar","elements_title"));
		group.setLayout(gridLayout);
		group.setLayoutData(groupLayoutStyle);
		
		/*
		 * Arbol de elementos
		 */
		tree = new Tree(group, SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
		// This fixed size is only a starting value; the FILL GridData set next lets the layout
		// stretch the tree to fill the group.
		tree.setSize(250, 100);

		tree.setLayoutData(treeLayoutStyle);
		
		// The five default images are owned by the map, and widgetDisposed disposes every entry
		// when this widget goes away.
		treeImagesMap.put(TipoElementoArbol.SECTION, new Image(null, ResourceManager.getImage("box.png")));
		treeImagesMap.put(TipoElementoArbol.LINK, new Image(null, ResourceManager.getImage("carabiner.png")));
		treeImagesMap.put(TipoElementoArbol.ELEMENT, new Image(null, ResourceManager.getImage("form_yellow.png")));
		treeImagesMap.put(TipoElementoArbol.SUM, new Image(null, ResourceManager.getImage("text_sum.png")));
		treeImagesMap.put(TipoElementoArbol.FRAME, new Image(null, ResourceManager.getImage("selection.png")));

		TreeColumn column1 = new TreeColumn(tree, SWT.LEFT);
		column1.setWidth(200);

		// Keeps the single column as wide as the visible area. For a 250-pixel tree with a 1-pixel
		// border the width is 250 - 2 - 20 = 228, or 211 when a 17-pixel vertical scroll bar
		// shows.
		tree.addListener (SWT.Resize, new Listener () {
			public void handleEvent (Event e) {
			    int width = tree.getSize().x - 2 * tree.getBorderWidth()-20;
			    if (tree.getVerticalBar() != null && tree.getVerticalBar().isVisible()) {
			       width -= tree.getVerticalBar().getSize().x; // subtract the actual width of the vertical bar
			     }
				column1.setWidth(width);
			}
		});

		/*
		 * Botones del arbol
		 */
		coolBar = new CoolBar(group, 0);
		coolBar.setLayoutData(toolBarLayoutStyle);
		
		toolBar = new ToolBarGenerica(coolBar, SWT.FLAT);
		toolBar.setLayoutData(toolBarLayoutStyle);
		initToolBar(toolBar);

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				EditorTree.this.widgetDisposed(e);
			}
		});
	}

	/**
	 * Runs when this widget is disposed. Every image in the map is disposed, including any added
	 * through addImage, so images passed there are owned by this widget from then on.
	 */
	private void widgetDisposed(DisposeEvent e) {
		toolBar.dispose();
		
		Iterator<Map.Entry<TipoElementoArbol, Image>> it = treeImagesMap.entrySet().iterator();
		while(it.hasNext())
			it.next().getValue().dispose();
		
		tree.dispose();
	}

	/**
	 * Adds nine buttons. Each gets a new image, a tooltip from the TreeToolBar text group, and the
	 * action that addButtonListener later uses to find it.
	 */
	private void initToolBar(ToolBarGenerica toolBar) {
		Image image;
		String toolTip;
		EditorTreeToolActions action;
		image = new Image(null, ResourceManager.getImage("box_add.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btAddSection_toolTip");
		action = EditorTreeToolActions.AddSection;
		toolBar.createToolItem(image, toolTip, action);
		
		image = new Image(null, ResourceManager.getImage("form_yellow_add.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btAddElement_toolTip");
		action = EditorTreeToolActions.AddElement;
		toolBar.createToolItem(image, toolTip, action);

		image = new Image(null, ResourceManager.getImage("arrow_down_blue.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btDownElement_toolTip");
		action = EditorTreeToolActions.DownElement;
		toolBar.createToolItem(image, toolTip, action);

		image = new Image(null, ResourceManager.getImage("arrow_up_blue.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btUpElement_toolTip");
		action = EditorTreeToolActions.UpElement;
		toolBar.createToolItem(image, toolTip, action);
		
		image = new Image(null, ResourceManager.getImage("copy.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btCopyElement_toolTip");
		action = EditorTreeToolActions.CopyElement;
		toolBar.createToolItem(image, toolTip, action);
		
		// Grupo Texto
		image = new Image(null, ResourceManager.getImage("text.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btAddText_toolTip");
		action = EditorTreeToolActions.AddText;
		toolBar.createToolItem(image, toolTip, action);

		// Grupo Frames
		image = new Image(null, ResourceManager.getImage("selection.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btAddFrame_toolTip");
		action = EditorTreeToolActions.AddFrame;
		toolBar.createToolItem(image, toolTip, action);

		// Grupo Imagenes
		image = new Image(null, ResourceManager.getImage("photo_scenery.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btAddPicture_toolTip");
		action = EditorTreeToolActions.AddPicture;
		toolBar.createToolItem(image, toolTip, action);

		// Borrar elementos
		image = new Image(null, ResourceManager.getImage("garbage.png"));
		toolTip = ResourceManager.getText("TreeToolBar","btDelElement_toolTip");
		action = EditorTreeToolActions.DelElement;
		toolBar.createToolItem(image, toolTip, action);
		
		// The CoolItem is sized only after all buttons exist: the toolbar's preferred size is
		// converted to the item's outer size, so the item fits the nine buttons above.
		CoolItem item = new CoolItem(coolBar, SWT.NULL);
		item.setControl(toolBar);
		Point pt = toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		pt = item.computeSize(pt.x, pt.y);
		item.setSize(pt);
	}

	public void reiniciarToolBar() {
		this.toolBar.vaciar();
	}
	
	/************************************************************************************************
	 * 						IMAGENES ARBOL
	 ************************************************************************************************/
	public Image getImage(TipoElementoArbol tipo) {
		return this.treeImagesMap.get(tipo);
	}

	/**
	 * Replaces any image already stored for that type; the new image is disposed together with
	 * this widget.
	 */
	public void addImage(TipoElementoArbol tipo, Image imagen) {
		this.treeImagesMap.put(tipo, imagen);
	}
	
	/************************************************************************************************
	 * 						NODOS ARBOL
	 ************************************************************************************************/
	
	public TreeItem addItem(TreeItem itemParent, Image image, 
			String text, TipoElementoArbol type, Integer id, Integer priority) {
		// With a parent, the new child goes to the index chosen by newItemPosition; without one it
		// is added at the end of the top level. Both paths then store the label and keyed data the
		// same way.
		TreeItem item = null;

		if (itemParent != null){
			item = new TreeItem(itemParent, SWT.NONE, newItemPosition(itemParent, text, type, priority));
		}else{
			item = new TreeItem(tree, SWT.NONE);
		}
		
		loadTreeItem(item, image, text, type, id, priority);

		return item;
	}
	
	/**
	 * The tree is SWT.SINGLE, so at most one item can be selected; when none is, this returns the
	 * topmost visible item instead.
	 */
	public TreeItem getCurrentItem() {
		if(this.tree.getSelectionCount() == 1)
			return this.tree.getSelection()[0];
		
		return this.tree.getTopItem();
	}

	/**
	 * The int is passed to Tree.addListener as the SWT event type, so the listener is attached to
	 * the inner tree, not to this canvas.
	 */
	public void addTreeListener(int mouseUp, Listener listener) {
		this.tree.addListener(mouseUp, listener);
	}

	public void deselectAll() {
		this.tree.deselectAll();
	}
	
	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable obs, Object arg) {
		// Only notifications from a CustomObservable are handled. The argument's class picks the
		// action: an element adds an item, a String removes the item with that text, and an
		// Integer removes the item with that id; other arguments are ignored.
		if (obs instanceof CustomObservable) {
			if (arg instanceof EditorArea) {
				EditorArea area = (EditorArea) arg;
				// Areas are shown with the SECTION image but stored with type AREA, which has no
				// entry in the image map.
				Image image = this.treeImagesMap.get(TipoElementoArbol.SECTION);

				// An area whose parent has an empty name becomes a top-level item; any other area
				// goes under the item that holds its parent's id.
				if (area.getParent().getName().equals(""))
				{
					
					TreeItem  item = new TreeItem(tree, SWT.NONE);
					loadTreeItem(item, image, area.getName(), TipoElementoArbol.AREA, area.getId(), area.getPriority());
				} else {
					int parentId = area.getParent().getId();
					TreeItem item = findItemById(parentId);
					String text = area.getName();
					String[] texts = text.split("_");
					int length = texts.length;
					if(length>1)
						text = texts[length-1];
					addItem(item, image, area.getName(), TipoElementoArbol.AREA, area.getId(), area.getPriority());
				}
			}				
			
			if(arg instanceof EditorText){
				EditorText editorText = (EditorText)arg;

				int parentId = editorText.getParent().getId();
				// The parent must already be in the tree: its item is found by id and expanded
				// after the child is added, so the new text shows at once.
				TreeItem item = findItemById(parentId);

				Image image = this.treeImagesMap.get(TipoElementoArbol.ELEMENT);
				addItem(item, image, editorText.getName(), TipoElementoArbol.TEXT, editorText.getId(), editorText.getPriority());
				
				item.setExpanded(true);
			}

			if(arg instanceof EditorFrame){
				EditorFrame editorFrame = (EditorFrame)arg;

				int parentId = editorFrame.getParent().getId();
				TreeItem item = findItemById(parentId);

				Image image = this.treeImagesMap.get(TipoElementoArbol.FRAME);

				String text = editorFrame.getName();
				String[] texts = text.split("_");
				int length = texts.length;
				if(length>1)
					text = texts[length-1];
				addItem(item, image, editorFrame.getName(), TipoElementoArbol.FRAME, editorFrame.getId(), editorFrame.getPriority());

				item.setExpanded(true);
			}
			
			if(arg instanceof String){
				String name = (String)arg;
				
				// Removes the item whose stored full text matches, as found by findItemByName;
				// disposing an item also disposes its children.
				TreeItem item = findItemByName(name);
				if(item!=null){
					item.dispose();
				}
			}
			
			if(arg instanceof Integer){
				Integer id=(Integer)arg;
				
				// Ids are compared with equals on the stored Integer, so the match works for any
				// id value, not only small cached ones.
				TreeItem item = findItemById(id);
				if(item!=null){
					item.dispose();
				}
				
			}
		}
	}
	
	/**
	 * The label may be cut to 35 characters by setText, but TEXTO keeps the full text, so
	 * findItemByName must be given the untruncated name. The int id is boxed to an Integer here,
	 * matching what findItemById compares with equals.
	 */
	private void loadTreeItem(TreeItem item, Image image, 
			String text, TipoElementoArbol type, int id, Integer priority) {
		item.setImage(image);
		setText(item, text);
		item.setData(TIPO, type);
		item.setData(TEXTO, text);
		item.setData(ID, id);
		item.setData(PRIORIDAD, priority);
		
		
	}


	/************************************************************************************************
	 * 						BUSCAR NODOS
	 ************************************************************************************************/
	public TreeItem findItemByName(String name) {
		// Checks the top-level items in order and searches below each one while nothing has been
		// found. A later sibling whose own text matches still replaces a match found in an earlier
		// subtree, so with duplicate names the result is not always the first one in tree order.
		TreeItem items[] = this.tree.getItems();
		TreeItem foundItem = null;
		int lenght = items.length;
		for (int i = 0; i < lenght; i++) {
			if (items[i].getData(TEXTO).equals(name)) {
				foundItem = items[i];
				break;
			} else {
				if (foundItem == null) {
					foundItem = findItemByName(items[i], name);
				}
			}
		}
		return foundItem;
	}

	/**
	 * The same search as the public overload, applied to one item's children; returns null when no
	 * descendant matches.
	 */
	private TreeItem findItemByName(TreeItem item, String name) {
		TreeItem items[] = item.getItems();
		TreeItem foundItem = null;
		int lenght = items.length;
		for (int i = 0; i < lenght; i++) {
			if (items[i].getData(TEXTO).equals(name)) {
				foundItem = items[i];
				break;
			} else {
				if (foundItem == null) {
					foundItem = findItemByName(items[i], name);
				}
			}
		}
		return foundItem;
	}

	/**
	 * Looks items up by their stored ID value in the same order as findItemByName and returns null
	 * when none matches.
	 */
	public TreeItem findItemById(Integer id) {
		TreeItem items[] = this.tree.getItems();
		TreeItem foundItem = null;
		int lenght = items.length;
		for (int i = 0; i < lenght; i++) {
			if (items[i].getData(ID).equals(id)) {
				foundItem = items[i];
				break;
			} else {
				if (foundItem == null) {
					foundItem = findItemById(items[i],id);
				}
			}		
		}
		
		return foundItem;
	}

	private TreeItem findItemById(TreeItem item, Integer id) {
		TreeItem items[] = item.getItems();
		TreeItem foundItem = null;
		int lenght = items.length;
		for (int i = 0; i < lenght; i++) {
			if (items[i].getData(ID).equals(id)) {
				foundItem = items[i];
				break;
			} else {
				if (foundItem == null) {
					foundItem = findItemById(items[i],id);
				}
			}
		}
		
		return foundItem;
	}

	/**
	 * Without a comparator the child is added at the end: the result is the current child count,
	 * or 0 for an empty parent. With one, the child goes before the first existing child for which
	 * compareValues is positive. If children 0 and 1 give 0 or less and child 2 gives 1, the
	 * result is 2; if none is positive, the child is added at the end.
	 */
	private int newItemPosition(TreeItem padre, String name, TipoElementoArbol type, Integer priority){
		int posicion = 0;
		if(comparador == null){
			if (padre.getItemCount()!=0){
				posicion = padre.getItemCount();
			}
			return posicion;
		}

		Arrays.sort(padre.getItems(), comparador);
		for (int i = 0; i < padre.getItems().length; i++){
			if (comparador.compareValues(padre.getItem(i), type, name, priority) > 0){
				return i;
			}
		}
		return padre.getItems().length;
	}
	
	public void setComparador(ComparadorTreeItem comparador) {
		this.comparador = comparador;
	}

	public void addPopUp(Menu menu) {
		this.tree.setMenu(menu);
	}

	public TreeItem[] getSelection() {
		return this.tree.getSelection();
	}

	public void seleccionarItem(int id) {
		this.tree.select(findItemById(id));
	}

	protected void refrescarOpciones() {
		// Lo sobreescriben las clases hijas.
	}

	/**
	 * Finds the item by its old stored text, then takes the new label and text from the name of
	 * the EditorEntity held as the item's unkeyed data. Items without such data are left
	 * unchanged.
	 */
	public void renombrarHoja(String actual, String nuevo) {
		if (this.tree != null) {
			TreeItem item = findItemByName(actual);
			if (item != null) {
				if(item.getData() != null) {
					if (item.getData() instanceof EditorEntity) {
						EditorEntity entidad = (EditorEntity)item.getData();
						String texto = entidad.getName();
						setText(item, texto);
						// The literal "texto" is the TEXTO key, so later name lookups see the new
						// name.
						item.setData("texto", texto);
					}
				}
			}
		}
	}
	
	/**
	 * Actions identify the buttons made in initToolBar, so a listener can be attached to an
	 * existing button by its action.
	 */
	public void addButtonListener(EditorTreeToolActions action, int eventType, Listener listener) {
		this.toolBar.addButtonListener(action, eventType, listener);
	}

	public void addToolBarItem(Image image, String toolTip, EditorTreeToolActions action, Listener listener) {
		this.toolBar.addToolBarItem(image, toolTip, action, listener);
	}

	/**
	 * Swaps what two items show and store instead of moving the items: image, label, type, text,
	 * id and priority change places, while each item's children stay where they are.
	 */
	public void intercambiar(TreeItem item, TreeItem itemIntercambiado) {
		/*
		 * Almacén temporal... 
		 */
		String texto = (String)item.getData(TEXTO);
		// The first item's values are saved here because they are overwritten before the second
		// item receives them.
		int id = (Integer)item.getData(ID);
		Integer prioridad = (Integer)item.getData(PRIORIDAD);
		Image imagen = item.getImage();
		TipoElementoArbol tipo = (TipoElementoArbol)item.getData(TIPO);
		
		/*
		 * Copia del intercambiado en el recien seleccionado
		 */
		item.setImage(itemIntercambiado.getImage());
		if(DEBUG) {
			setText(item, itemIntercambiado.getData(TEXTO) + " " +  itemIntercambiado.getData(PRIORIDAD));
		}
		else {
			String textoIntercambiado = (String)itemIntercambiado.getData(TEXTO);
			setText(item, textoIntercambiado);
		}
		item.setData(TIPO, itemIntercambiado.getData(TIPO));
		item.setData(TEXTO, itemIntercambiado.getData(TEXTO));
		item.setData(ID, itemIntercambiado.getData(ID));
		item.setData(PRIORIDAD, itemIntercambiado.getData(PRIORIDAD));

		/*
		 * Copia de los datos del almacén temporal en el intercambiado
		 */
		itemIntercambiado.setImage(imagen);
		if(DEBUG) {
			setText(itemIntercambiado, texto + " " + prioridad);
		}
		else {
			setText(itemIntercambiado, texto);
		}			
		itemIntercambiado.setData(TIPO, tipo);
		itemIntercambiado.setData(TEXTO, texto);
		itemIntercambiado.setData(ID, id);
		itemIntercambiado.setData(PRIORIDAD, prioridad);
		
	}

	/**
	 * Shows at most 35 characters plus an ellipsis: a 40-character text appears as its first 35
	 * characters followed by "...", 38 in all. A null text or item leaves the label unchanged.
	 */
	protected void setText(TreeItem item, String text) {
		int length = 35;
		if(text != null && item != null) {
			if(text.length() > length) {
				item.setText(text.substring(0, length) + "...");
			}
			else {
				item.setText(text);
			}
		}
		
	}

	/**
	 * Keeps one option per type; adding another for the same type replaces the earlier one.
	 */
	public void agregarOpcion(TipoElementoArbol tipo, EditorTreeOption opcion) {
		mapaOpciones.put(tipo, opcion);
	}
}
