/*
 * A canvas that wraps a TreeWidget built over a TreeComponent model and turns toolbar buttons,
 * menu entries and key presses into edits of that model. Every edit reads the selected id from the
 * TreeWidget, finds elements with findById and changes the model; lookup or leaf errors are caught
 * and sent to ConectorWidgets.sendLog. Linking and unlinking take two steps: the action stores the
 * selected id as pending, and the next tree selection adds or removes that element under the newly
 * selected one. On dispose the inner tree widget is disposed and the model reference is dropped.
 */
package es.altenor.widgets.customTree;

import es.altenor.widgets.commons.dialogs.TextDialog;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.customTree.elements.TreeComponent;
import es.altenor.widgets.customTree.elements.TreeComposite;
import es.altenor.widgets.customTree.elements.TreeItem;
import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CustomTreeWidget extends Canvas {

	/**
	 * Model that every handler edits by id; it is set to null when the widget is disposed.
	 */
	private TreeComponent treeComponent;
	private TreeWidget treeWidget;
	/**
	 * Id of the element waiting to be linked; the empty string means no link is pending, and
	 * linkElement() resets it after one attempt.
	 */
	private String linkElement = "";
	/**
	 * Id of the element waiting to be unlinked, with the same empty-string rule as linkElement.
	 */
	private String unlinkElement = "";
	
	public CustomTreeWidget(Composite parent, int style, TreeComponent initTreeComponent) {
		super(parent, style);
		
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
	    
		// Keeps the tree left-aligned and lets it fill and grab the vertical space of the single
		// column, but not the horizontal space.
		final GridData treeLayoutStyle = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);

		treeComponent = initTreeComponent;
		treeWidget = new TreeWidget(this, SWT.NONE, treeComponent);
		treeWidget.setLayoutData(treeLayoutStyle);
		
		// A pending link wins over a pending unlink: if both are set, this selection only links,
		// and the unlink stays pending until the next selection.
		treeWidget.addTreeListener(SWT.Selection, new Listener()
	      {
	        @Override
			public void handleEvent(Event event)
	        {
	          if (!linkElement.equals(""))
	          {
	            linkElement();
	          }
	          else if (!unlinkElement.equals(""))
	          {
	            unlinkElement();
	          }
	        }
	      });
		
		treeWidget.addTreeKeyListener(new KeyAdapter()
	      {
	        @Override
			public void keyPressed(KeyEvent event)
	        {
	          //Estudiamos si pertenece a alguna combinacion de teclas
	          keyboardAction(event.keyCode, event.stateMask);
	        }
	      });
		
		// Each action has a toolbar button here and a menu entry below that call the same handler,
		// so when an action is added, both must be wired to keep them in step.
		treeWidget.addButtonListener(CustomTreeWidgetToolActions.AddComposite, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				addComposite();
			}
		});

		treeWidget.addButtonListener(CustomTreeWidgetToolActions.AddItem, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				addItem();
			}
		});

		treeWidget.addButtonListener(CustomTreeWidgetToolActions.EditElement, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				editSelected();
			}
		});

		treeWidget.addButtonListener(CustomTreeWidgetToolActions.LinkElement, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				setLinkElement();
			}
		});

		treeWidget.addButtonListener(CustomTreeWidgetToolActions.UnlinkElement, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				setUnlinkElement();
			}
		});

		treeWidget.addButtonListener(CustomTreeWidgetToolActions.DelElement, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				removeSelected();
			}
		});

		treeWidget.addMenuListener(CustomTreeWidgetToolActions.AddComposite, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				addComposite();
			}
		});

		treeWidget.addMenuListener(CustomTreeWidgetToolActions.AddItem, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				addItem();
			}
		});

		treeWidget.addMenuListener(CustomTreeWidgetToolActions.EditElement, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				editSelected();
			}
		});

		treeWidget.addMenuListener(CustomTreeWidgetToolActions.LinkElement, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				setLinkElement();
			}
		});

		treeWidget.addMenuListener(CustomTreeWidgetToolActions.UnlinkElement, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				setUnlinkElement();
			}
		});

		treeWidget.addMenuListener(CustomTreeWidgetToolActions.DelElement, SWT.Selection, new Listener()
		{
	        @Override
			public void handleEvent(Event event)
			{
				removeSelected();
			}
		});
		
		addDisposeListener(new DisposeListener()
	      {
	        @Override
			public void widgetDisposed(final DisposeEvent e)
	        {
	          CustomTreeWidget.this.widgetDisposed(e);
	        }
	      });
	}
	
	
	private void widgetDisposed(final DisposeEvent e)
	{
		treeWidget.dispose();
		if (treeComponent!=null)
			treeComponent=null;
	}
	
	/**
	 * Exceptions thrown by removeById are not caught here, unlike in the other handlers.
	 */
	private void removeSelected() {
		String id = treeWidget.getSelectedId();

		treeComponent.removeById(id);
	}

	/**
	 * Asks for a name and adds a new TreeComposite, using that name as both constructor arguments,
	 * under the selected element.
	 */
	private void addComposite() {

		String title = ResourceManager.getText("CustomTreeToolBar", "txtAddComposite_windowTitle");
        String question = ResourceManager.getText("CustomTreeToolBar", "txtAddComposite_windowQuestion");
        TextDialog promptDialog = new TextDialog(getShell(), title, question);
        String name = promptDialog.open();
        
        // Only an exact empty string skips the add; any other result, null included, goes on to
        // the lookup.
        if (!"".equals(name)) {

        	//Cogemos el padre sobre el que se va a añadir el nuevo elemento
        	String id = treeWidget.getSelectedId();
        	TreeComposite item = new TreeComposite(name, name);
    		// A NullPointerException from the lookup or the add is logged as a parent that was not
    		// found, and an UnsupportedOperationException from add is logged as a target that
    		// cannot take children.
    		try{
    			treeComponent.findById(id).add(item);
    		} catch (NullPointerException e) {
    			ConectorWidgets.sendLog("No se encuentra un padre para crear un item");
    		} catch (UnsupportedOperationException e) {
    			ConectorWidgets.sendLog("No se pueden agregar items a una hoja");
    		}
        }

	}	
	
	/**
	 * Follows the same flow as addComposite, but the new child is a TreeItem.
	 */
	private void addItem() {
		String title = ResourceManager.getText("CustomTreeToolBar", "txtAddItem_windowTitle");
        String question = ResourceManager.getText("CustomTreeToolBar", "txtAddItem_windowQuestion");
        TextDialog promptDialog = new TextDialog(getShell(), title, question);
        String name = promptDialog.open();
        
        if (!"".equals(name)) {

        	//Cogemos el padre sobre el que se va a añadir el nuevo elemento
        	String id = treeWidget.getSelectedId();
    		TreeItem item = new TreeItem(name, name, true);
    		try{
    			treeComponent.findById(id).add(item);
    		} catch (NullPointerException e) {
    			ConectorWidgets.sendLog("No se encuentra un padre para crear un item");
    		} catch (UnsupportedOperationException e) {
    			ConectorWidgets.sendLog("No se pueden agregar items a una hoja");
    		}            
        
        }

	}		
	
	/**
	 * Renames the selected element with the text entered; only a NullPointerException is caught,
	 * since nothing is added.
	 */
	private void editSelected() {
		String title = ResourceManager.getText("CustomTreeToolBar", "txtEditElement_windowTitle");
        String question = ResourceManager.getText("CustomTreeToolBar", "txtEditElement_windowQuestion");
        TextDialog promptDialog = new TextDialog(getShell(), title, question);
        String name = promptDialog.open();
        	
        if (!"".equals(name)) {

        	String id = treeWidget.getSelectedId();
	        
        	try {
       			treeComponent.findById(id).setName(name);
        	} catch (NullPointerException e) {
        		ConectorWidgets.sendLog("No se encuentra el elemento");
        	}
        }

	}

	/**
	 * Only records the source; the link happens in linkElement() when the tree next reports a
	 * selection.
	 */
	private void setLinkElement() {
		linkElement = treeWidget.getSelectedId();
	}
	
	/**
	 * Example: select A and press Link, so linkElement holds A's id; then select B, and B.add(A)
	 * runs. The finally block clears the pending id even when this fails, so a failed link is not
	 * retried on the next selection.
	 */
	private void linkElement() {
  		String id = treeWidget.getSelectedId();
  		
		try {
			treeComponent.findById(id).add(treeComponent.findById(linkElement));
		} catch (NullPointerException e) {
			ConectorWidgets.sendLog("No se encuentra el elemento");
		} catch (UnsupportedOperationException e) {
			ConectorWidgets.sendLog("No se pueden agregar items a una hoja");
		} finally {
			linkElement = "";
		}
		
	}

	private void setUnlinkElement() {
		unlinkElement = treeWidget.getSelectedId();
	}

	/**
	 * Removes the pending element from the newly selected one; the leaf message for
	 * UnsupportedOperationException is reused even though this is a removal.
	 */
	private void unlinkElement() {

  		String id = treeWidget.getSelectedId();		
		
		try {
			treeComponent.findById(id).remove(treeComponent.findById(unlinkElement));
		} catch (NullPointerException e) {
			ConectorWidgets.sendLog("No se encuentra el elemento");
		} catch (UnsupportedOperationException e) {
			ConectorWidgets.sendLog("No se pueden agregar items a una hoja");
		} finally {
			unlinkElement = "";
		}
		
	}
	
	/**
	 * Metodo que ejecuta la accion a realizar dada una combinacion de teclas
	 */
	private void keyboardAction(int keyCode, int stateMask)
	{
		// Delete and Enter act whatever modifiers are held. Letter keys test a single modifier
		// bit: Ctrl+i sets SWT.CTRL in stateMask and calls addItem, while a plain i does nothing.
		// Extra modifiers such as Ctrl+Shift+i still pass, because only that bit is checked.
		switch (keyCode)
    {
      case SWT.DEL:
    	removeSelected();
        break;
      
      case SWT.CR:
        editSelected();
        break;
        
        
      //Acciones con Control pulsado
      case 'i':
    	if((stateMask&SWT.CTRL)!=0) addItem();
    	break;
      case 'y':
    	if((stateMask&SWT.CTRL)!=0) addComposite();
    	break;
    	
      //Acciones con Alt pulsado
      case 'o':  
    	// Alt+o is a second shortcut for the same removal as Delete.
    	if((stateMask&SWT.ALT)!=0) removeSelected();
    	break;
    }
	}
	
}
