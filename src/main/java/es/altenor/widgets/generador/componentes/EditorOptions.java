package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.enums.EditorOptionsActions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Canvas that hosts a ToolBar whose items are looked up by EditorOptionsActions. The images passed
 * in are disposed when this widget is disposed or reset.
 */
public class EditorOptions extends Canvas {
	
	private ToolBar toolBar;
	/**
	 * One entry per action. A later item with the same action replaces the entry: the earlier item
	 * stays on the toolbar, but lookups reach only the later one.
	 */
	private HashMap<EditorOptionsActions, ToolItem> toolItemsMap = new HashMap<EditorOptionsActions, ToolItem>();
	private HashMap<EditorOptionsActions, Image> toolImagesMap = new HashMap<EditorOptionsActions, Image>();
	private boolean vertical = false;
	
	private static final String S_MENU = "menu";
		
	public EditorOptions(Composite parent, int style) {
		this(parent, style, false);
	}
	
	public EditorOptions(Composite parent, int style, boolean tablaVertical) {
		super(parent, style);
		
		vertical = tablaVertical;
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		
		GridData toolBarLayoutStyle = new GridData(SWT.CENTER,
												   SWT.CENTER, 
												   false, false, 1, 1);
		
		int estilo = SWT.FLAT | SWT.NO_FOCUS;
		
		if (vertical){
			estilo |= SWT.VERTICAL;
		}
				
		toolBar = new ToolBar(this, estilo);
				
		toolBar.setLayoutData(toolBarLayoutStyle);
		
		// Disposing the canvas cascades into disposeWidget, which frees the menus and images SWT
		// would not free on its own.
		addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				disposeWidget();
			}
		});
	}
	
	/**
	 * Realiza las acciones necesarias en este widget para su liberación.<br>
	 * Libera los menus, las imagenes y los items de la toolbar.
	 */
	private void disposeWidget(){
		Iterator<Map.Entry<EditorOptionsActions, ToolItem>> itemIterator = toolItemsMap.entrySet().iterator();
		while(itemIterator.hasNext()){
			ToolItem item = itemIterator.next().getValue();
			// Only drop-down items store a menu; push items store null under S_MENU.
			if (item.getData(S_MENU) != null){
				((Menu) item.getData(S_MENU)).dispose();
			}
		}				
		Iterator<Map.Entry<EditorOptionsActions, Image>> imageIterator = toolImagesMap.entrySet().iterator();
		while(imageIterator.hasNext()){
			imageIterator.next().getValue().dispose();
		}		
		
		toolItemsMap.clear();
		
		toolImagesMap.clear();
		
		// Separators are not in the maps, so the toolbar's own item list is used to dispose every
		// item.
		for(ToolItem item : toolBar.getItems()){
			item.dispose();
		}
		
		toolBar.dispose();
	}
	
	/**
	 * Añade un nuevo item a la toobar de tipo pulsador.
	 * @param image Imagen que se asignará como icono.
	 * @param toolTip Texto a mostrar en la descripción de la tool.
	 * @param action Identificador a registrar para poder ser consultado.
	 * @param listener manejador de eventos de la imagen
	 */
	public void addToolBarItem(Image image, String toolTip, EditorOptionsActions action, Listener listener){		 
		// The item must be created first, because addButtonListener looks the action up in
		// toolItemsMap.
		createToolItem(image, toolTip, action, null);
		addButtonListener(action, SWT.Selection, listener);
	}
	
	/**
	 * Añade un desplegable al toolbar con dos funciones: una para la imagen y otra para el desplegable.
	 * @param image icono para la toolbar
	 * @param toolTip descripcion del widget
	 * @param action Identificador a registrar para poder ser consultado.
	 * @param listener manejador de eventos de la imagen
	 * @param menu evento de visualizar
	 */
	public void addToolBarItem(Image image, String toolTip, EditorOptionsActions action, Listener listener, Menu menu){
		createToolItem(image, toolTip, action, menu);
		addButtonListener(action, SWT.Selection, listener);
	}	
		
	/**
	 * Añade un nuevo item separador a la toolbar
	 */
	public void addToolBarSeparator(){
		new ToolItem(toolBar, SWT.SEPARATOR);
	}
	
	/**
	 * Creamos el elemento de tipo ToolItem con alguna de las variedades
	 * @param image
	 * @param toolTip
	 * @param action
	 * @param menu
	 */
	private void createToolItem(Image image, String toolTip, EditorOptionsActions action, final Menu menu){
		ToolItem toolItem = null;
		if (menu != null){
			toolItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		} else {
			toolItem = new ToolItem(toolBar, SWT.PUSH);
		}
		toolItem.setImage(image);
		toolItem.setToolTipText(toolTip);
		toolItem.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
			}
		});
		toolItem.setData(S_MENU, menu);
		
		final ToolItem toolItemFinal = toolItem;		
		
		toolItem.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				toolBar.setFocus();
				// al pulsar la flecha se muestra el menu bajo el item
				if (event.detail == SWT.ARROW) {
					// The menu opens at the item's bottom-left corner, converted to display
					// coordinates.
					Rectangle rect = toolItemFinal.getBounds();
					Point pt = new Point(rect.x, rect.y + rect.height);
					pt = toolBar.toDisplay(pt);
					menu.setLocation(pt.x, pt.y);
					menu.setVisible(true);
				}
			}

		});

		toolItemsMap.put(action, toolItem);	
		toolImagesMap.put(action, image);
	}
	
	/**
	 * Asignamos un listener a la accion pedida.
	 * @param action
	 * @param type
	 * @param listener
	 */
	public void addButtonListener(EditorOptionsActions action, int type, Listener listener){
		
		// Precondition: the action must already be registered. An unknown action makes get return
		// null, and the call then throws NullPointerException.
		toolItemsMap.get(action).addListener(type, listener);
		
	}
	
	/**
	 * Actualiza el Item indicado con los parametros pasados
	 * @param image Si tiene valor, actualiza el icono. En caso contrario mantiene el anterior.
	 * @param toolTip Si tiene valor, actualiza el tooltip. En caso contrario mantiene el anterior.
	 * @param action Indica el id de la accion como identificador.
	 */
	public void modifyToolItem(Image image, String toolTip, EditorOptionsActions action){
		
		if (toolItemsMap.containsKey(action)){
			
			if (toolTip != null){
				toolItemsMap.get(action).setToolTipText(toolTip);
			}
			
			if (image != null){
				// The previous image is disposed before being replaced. From now on the new image
				// is owned by this widget and freed on dispose.
				Image oldImage = toolItemsMap.get(action).getImage();
				if (oldImage != null && oldImage != image){
					oldImage.dispose();
				}
				toolItemsMap.get(action).setImage(image);
				toolImagesMap.remove(action);
				toolImagesMap.put(action, image);
			}
		}
		
		redraw();
		
	}
	
	/**
	 * Nos da el numero de opciones que dispone el toolbar
	 * @return numero de opciones creadas
	 */
	public int getOptionsNumber(){
		if (toolBar != null){
			return toolBar.getItemCount();
		} else {
			return 0;
		}
	}
	
	/**
	 * Esta funcion vacia y destruye el Toolbar y crea uno nuevo con el mismo estilo
	 */
	public void reset(){
		// This disposes the current toolbar and its images. The new toolbar repeats the
		// constructor's style calculation, so keep the two in sync.
		disposeWidget();
		
		int estilo = SWT.FLAT | SWT.NO_FOCUS;
		
		if (vertical){
			estilo |= SWT.VERTICAL;
		}
				
		toolBar = new ToolBar(this, estilo);				
		toolBar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
	}
}
