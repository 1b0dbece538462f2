package es.altenor.widgets.menu.listeners;

import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 *@description  Listener para el click/dobleclick del arbol que define un MenuTree
 */
public class TreeTableSelectionListener implements Listener
{
	/**
	 *  Constructor Simple
	 */
	public TreeTableSelectionListener()
	{
	}

	/**
	 *  Metodo que gestiona el marcado de los nodos del arbol
	 *
	 *@param  event  Evento de la pulsacion en el arbol
	 */
	@Override
	public void handleEvent(Event event)
	{
		TreeItem treeItem = (TreeItem) event.item;
		Tree tree = treeItem.getParent();
		MenuTreeTable menu = (MenuTreeTable) tree.getData();
		
		// Only checkbox clicks in a CheckTree change marks. Afterwards the checks are reloaded
		// from the root so that parents and children show the new state.
		if(event.detail == SWT.CHECK && menu.getTipo() == TipoMenuTree.CheckTree)
		{
			if(treeItem.getData()!=null && treeItem.getData() instanceof NodoTreeBean)
			{
				NodoTreeBean padre = null;
				// padre stays null for top-level items and for a parent item that has no data.
				if(treeItem.getParentItem()!=null &&
				   treeItem.getParentItem().getData()!=null)
				{
					padre = (NodoTreeBean)treeItem.getParentItem().getData();
				}
				menu.marcarNodoCheck((NodoTreeBean) treeItem.getData(), padre, treeItem.getChecked());
				menu.recargarNodosCheck(menu.getRaiz());
			}
		}
		if (menu.B_MODO_TREE_RAPIDO && !tree.isDisposed())
		{
			tree.redraw();
		}
	}
}
