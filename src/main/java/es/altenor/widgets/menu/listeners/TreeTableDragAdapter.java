/*
 * Drag source for menu trees. dragSetData records the selected item's bean and TreeItem in
 * ObjetoDragAndDrop for the drop side. It then puts into the event data the bean returned by the
 * matching FuncionesMenu copy method, with its item name reset.
 */
package es.altenor.widgets.menu.listeners;

import es.altenor.widgets.menu.constantes.ConstantesMenuTree;
import es.altenor.widgets.menu.utils.FuncionesMenu;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 *@description  Adaptador para el drag and drop del arbol
 */
public class TreeTableDragAdapter extends DragSourceAdapter
{
	/**
	 *  Constructor Simple
	 */
	public TreeTableDragAdapter()
	{
	}

	/**
	 *  Metodo que prepara los datos del objeto arrastrado
	 *
	 *@param  event  evento de arrastre
	 */
	public void dragSetData(DragSourceEvent event)
	{
		// Traspaso de recursos al nuevo item
		Tree treeOrigen = (Tree) ((DragSource) event.getSource()).getControl();
		// A tree carrying tipoMenu data is treated as a quick menu. There the copy is named by the
		// item's own text; elsewhere it is named by the item's path from
		// FuncionesMenu.getRutaTreeItem.
		boolean esMenuRapido = treeOrigen.getData(ConstantesMenuTree.strTipoMenu)!=null;

		
		// Only the first selected item is dragged.
		TreeItem treeItem = treeOrigen.getSelection()[0];
		NodoTreeBean itemBean = ((NodoTreeBean) treeItem.getData());
		// Both slots are set before the event data is built; the drop adapter reads them, not
		// event.data, to do the move.
		ObjetoDragAndDrop.setObjeto(itemBean);
		ObjetoDragAndDrop.setPadre(treeItem);
		if(itemBean instanceof ItemOfTreeBean)
		{
			ItemOfTreeBean itemOfTreeBean = FuncionesMenu.copiaItemOfTreeBean((ItemOfTreeBean) itemBean);
			String nombreItem = null;
			if(esMenuRapido)
			{
				nombreItem = treeItem.getText();
			}
			else
			{
				nombreItem = FuncionesMenu.getRutaTreeItem(treeItem);
			}
			itemOfTreeBean.setNombreItem(nombreItem);
			
			event.data = itemOfTreeBean;
		}
		else if(itemBean instanceof MenuOfTreeBean)
		{
			MenuOfTreeBean menuOfTreeBean = FuncionesMenu.copiaMenuOfTreeBean((MenuOfTreeBean) itemBean);
			String nombreItem = null;
			if(esMenuRapido)
			{
				nombreItem = treeItem.getText();
			}
			else
			{
				nombreItem = FuncionesMenu.getRutaTreeItem(treeItem);
			}
			menuOfTreeBean.setNombreItem(nombreItem);
			event.data = menuOfTreeBean;
		}
	}
}
