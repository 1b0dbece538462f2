/*
 * Wraps a flat SWT tool bar that fills this composite and keeps one push item and its image for
 * each EditorTreeToolActions key. Callers add a button through addToolBarItem, which creates the
 * item and then attaches the listener found under the same key. dispose releases every tracked
 * item and image before the tool bar and the composite.
 */
package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.editor.EditorTreeToolActions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * ToolBar correspondiente al editor de un árbol
 */
public class ToolBarGenerica extends Composite {

	/**
	 * Keyed by action so a listener can be attached after the item is created; registering the
	 * same action again overwrites its entry.
	 */
	private HashMap<EditorTreeToolActions, ToolItem> toolItemsMap = new HashMap<EditorTreeToolActions, ToolItem>();
	/**
	 * Images handed to createToolItem are kept here because the toolbar disposes them in vaciar,
	 * so the caller hands over their release.
	 */
	private HashMap<EditorTreeToolActions, Image> toolImagesMap = new HashMap<EditorTreeToolActions, Image>();	
	
	private ToolBar toolBar = null;
		
	public ToolBarGenerica(Composite parent, int style)
	{
		super(parent, style);			
		// Se construyen los componentes visuales
		setLayout(new FillLayout());	
		toolBar = new ToolBar(this, SWT.FLAT);		
	}

	public void addButtonListener(EditorTreeToolActions action, int type, Listener listener)
	{			
		// The action must already be registered through createToolItem; otherwise the lookup
		// yields null and this call throws a NullPointerException.
		toolItemsMap.get(action).addListener(type, listener);
	}

	@Override
	public void dispose() 
	{				
		// Items and images are released first, so none of them outlives the tool bar or the
		// composite.
		vaciar();			
		toolBar.dispose();
		super.dispose();
	}


	/**
	 * Disposes the tracked items and images but leaves both maps filled.
	 */
	public void vaciar() 
	{
		Iterator<Map.Entry<EditorTreeToolActions,ToolItem>> itItem = toolItemsMap.entrySet().iterator();
		while(itItem.hasNext())
		{
			itItem.next().getValue().dispose();
		}

		Iterator<Map.Entry<EditorTreeToolActions,Image>> itIm = toolImagesMap.entrySet().iterator();
		while(itIm.hasNext())
		{
			itIm.next().getValue().dispose();
		}		
	}

	public void createToolItem(Image image, 
			String toolTip, 
			EditorTreeToolActions action) 
	{
		ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);			
		// Se establece la imagen
		toolItem.setImage(image);
		// Se asigna el toolTip
		toolItem.setToolTipText(toolTip);			
		// Se añade un listener sobre el componente
		toolItem.addSelectionListener(new SelectionListener() 
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e) 
			{}
			@Override
			public void widgetSelected(SelectionEvent e) 
			{}
		});			
		toolItemsMap.put(action, toolItem);
		toolImagesMap.put(action, image);
	}

	public void addToolBarItem(
			Image image, 
			String toolTip, 
			EditorTreeToolActions action, 
			Listener listener) 
	{		
		// Creation must come first so that the map lookup in addButtonListener finds the new item.
		createToolItem(image, toolTip, action);
		addButtonListener(action, SWT.Selection, listener);
	}
}
