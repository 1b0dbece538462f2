/*
 * Drop target for menu trees. It turns a default drop into a copy. On drop, it takes the bean and
 * TreeItem recorded by ObjetoDragAndDrop, reorders the target menu's LinkedHashMap of children to
 * include the bean, disposes the dragged TreeItem, builds a new TreeItem at the same index, and
 * saves through MenuTreeTable.grabarXMLTree. Dropping on an option places the bean relative to it
 * inside that option's parent menu. Dropping on a menu, or on empty space (the root), makes it
 * that menu's first child. The transferred event data only gates the final refresh.
 */
package es.altenor.widgets.menu.listeners;

import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.menu.constantes.ConstantesFicherosMenusXML;
import es.altenor.widgets.menu.utils.FuncionesMenu;
import es.altenor.widgets.menu.utils.ItemOfTreeBean;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;
import es.altenor.widgets.menu.utils.NodoTreeBean;
import es.altenor.widgets.registros.RegistroGeneralFuentes;
import es.altenor.widgets.registros.RegistroGeneralImagenes;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 *@description  Adaptador para el drag and drop del arbol
 */
public class TreeTableDropAdapter extends DropTargetAdapter
{
	/**
	 *  Constructor Simple
	 */
	public TreeTableDropAdapter()
	{
	}

	/**
	 *  Metodo que se encarga de inicializar el valor del drag and drop
	 *
	 *@param  event  Evento pasado por el drop
	 */
	public void dragEnter(DropTargetEvent event)
	{
		// Operacion por defecto: copiar
		if(event.detail == DND.DROP_DEFAULT)
		{
			// Without this, a drop with no modifier would carry DROP_DEFAULT rather than a
			// concrete operation.
			event.detail = DND.DROP_COPY;
		}
	}


	/**
	 *  Metodo que se encarga de decirle si se usa el mover o copiar drag and drop
	 *
	 *@param  event  evento de drop and drag
	 */
	public void dragOperationChanged(DropTargetEvent event)
	{
		// Operacion por defecto: copiar
		if(event.detail == DND.DROP_DEFAULT)
		{
			event.detail = DND.DROP_COPY;
		}
	}


	/**
	 *  Coloca el nodo soltado en su nueva posicion del arbol
	 *
	 *@param  event  evento del widget
	 */
	public void drop(DropTargetEvent event)
	{
		// Controla que sea un arbol
		if(((DropTarget) event.getSource()).getControl() instanceof Tree)
		{
			Tree tree = (Tree) ((DropTarget) event.getSource()).getControl();

			// The Tree's data is expected to be its MenuTreeTable.
			MenuTreeTable menu = (MenuTreeTable) tree.getData();
			TreeItem nodoDestino = (TreeItem) event.item;
			if(nodoDestino == null)
			{
				nodoDestino = menu.getRaiz();
			}
			
			
			// Traspaso de recursos al nuevo item
			Object objeto = ObjetoDragAndDrop.getObjeto();
			
			// Conservo el padre otorgado
			Object padre = ObjetoDragAndDrop.getPadre();
			// The drop is refused inside the dragged item's own subtree, which would make a node
			// its own ancestor, and when no bean was dragged from a tree of this process.
			boolean valido = objeto instanceof NodoTreeBean;
			// padre is the dragged TreeItem from the drag adapter; it is read only once here
			// because getPadre clears it.
			if(padre != null && padre instanceof TreeItem )
			{
				if(MenuTreeTable.esDescendiente(nodoDestino, (TreeItem)padre))
				{
					valido = false;
				}
			}
			if(valido)
			{
			
				// destino is the insertion index within the destination menu; it stays 0 when the
				// drop lands on a menu.
				int destino = 0;
				
				// Buscamos a para donde va esto
				if(nodoDestino.getData() instanceof ItemOfTreeBean
						|| nodoDestino.getData() == objeto)
				{
					int contador = 0;
					// Requires the target item to have a parent item whose data is a
					// MenuOfTreeBean.
					LinkedHashMap<NodoTreeBean, NodoTreeBean> mapa = ((MenuOfTreeBean) nodoDestino.getParentItem().getData()).getHashMapItem();
	
					// destino becomes the target's position among its siblings. For example, in
					// [A, B, C] a drop on C gives 2.
					for(Iterator<NodoTreeBean> iterador = mapa.keySet().iterator(); iterador.hasNext(); )
					{
						if(iterador.next() == nodoDestino.getData())
						{
							destino = contador;
						}
						else
						{
							contador = contador + 1;
						}
					}
					nodoDestino = nodoDestino.getParentItem();
				}

				// The old parent item is read before dispose, since SWT throws on a disposed
				// widget.
				TreeItem abuelo = (padre instanceof TreeItem) ? ((TreeItem) padre).getParentItem() : null;
				if(padre instanceof TreeItem)
				{
					((TreeItem) padre).dispose();
				}
				
				if(objeto instanceof MenuOfTreeBean)
				{
					// Coloca las opciones del nodo
					LinkedHashMap<NodoTreeBean,NodoTreeBean> nuevoMapa = new LinkedHashMap<NodoTreeBean,NodoTreeBean>();
					int contador = 0;
					// The bean is removed first so that a drop back into its own menu leaves no
					// duplicate key. destino was counted before this removal. For example, moving
					// A onto C in [A, B, C] gives destino 2, the loop sees only [B, C] and never
					// reaches 2, so A is appended: [B, C, A]. Moving C onto A gives destino 0 and
					// [C, A, B].
					if(((MenuOfTreeBean)nodoDestino.getData()).getHashMapItem().containsKey(objeto))
					{
						((MenuOfTreeBean)nodoDestino.getData()).getHashMapItem().remove(objeto);
					}
					boolean insertado = false;
					// LinkedHashMap keeps insertion order but has no positional insert, so the map
					// is rebuilt. insertado covers a destino at or past the end.
					for(Iterator<NodoTreeBean> iterador = ((MenuOfTreeBean)nodoDestino.getData()).getHashMapItem().keySet().iterator(); iterador.hasNext();)
					{
						if (contador == destino)
						{
							nuevoMapa.put((MenuOfTreeBean)objeto, (MenuOfTreeBean)objeto);
							insertado = true;
						}
						NodoTreeBean nodo = iterador.next();
						nuevoMapa.put(nodo, nodo);
						contador++;
					}
					if(!insertado)
					{
						nuevoMapa.put((MenuOfTreeBean)objeto, (MenuOfTreeBean)objeto);
					}
					
					((MenuOfTreeBean)nodoDestino.getData()).setHashMapItem(nuevoMapa);
					// Drops the bean from its former menu's map when that menu is not the
					// destination; in the same menu, the earlier removal already did it.
					if(abuelo!=null && abuelo.getData() instanceof MenuOfTreeBean && abuelo != nodoDestino)
					{
						MenuOfTreeBean nodoMenu = (MenuOfTreeBean)abuelo.getData();
						nodoMenu.getHashMapItem().remove(objeto);
					}
					// The model is saved after the maps are rebuilt and before the visible item is
					// created.
					menu.grabarXMLTree();
					menu.ultimaAccion(null);
				}
				else if(objeto instanceof ItemOfTreeBean)
				{
					// Coloca las opciones del nodo
					LinkedHashMap<NodoTreeBean,NodoTreeBean> nuevoMapa = new LinkedHashMap<NodoTreeBean,NodoTreeBean>();
					int contador = 0;
					// Same removal and index rules as the menu branch above.
					if(((MenuOfTreeBean)nodoDestino.getData()).getHashMapItem().containsKey(objeto))
					{
						((MenuOfTreeBean)nodoDestino.getData()).getHashMapItem().remove(objeto);
					}
					boolean insertado = false;
					for(Iterator<NodoTreeBean> iterador = ((MenuOfTreeBean)nodoDestino.getData()).getHashMapItem().keySet().iterator(); iterador.hasNext();)
					{
						if (contador == destino)
						{
							nuevoMapa.put((ItemOfTreeBean)objeto, (ItemOfTreeBean)objeto);
							insertado = true;
						}
						NodoTreeBean nodo = iterador.next();
						nuevoMapa.put(nodo, nodo);
						contador++;
					}
					if(!insertado)
					{
						nuevoMapa.put((ItemOfTreeBean)objeto, (ItemOfTreeBean)objeto);
					}
					((MenuOfTreeBean)nodoDestino.getData()).setHashMapItem(nuevoMapa);
					if(abuelo!=null && abuelo.getData() instanceof MenuOfTreeBean && abuelo != nodoDestino)
					{
						MenuOfTreeBean nodoMenu = (MenuOfTreeBean)abuelo.getData();
						nodoMenu.getHashMapItem().remove(objeto);
					}
					menu.grabarXMLTree();
					// For a moved option, its number is also passed to setUltimaOpcion.
					menu.setUltimaOpcion(((ItemOfTreeBean)objeto).getOpcion());
					menu.ultimaAccion(null);
				}
	
				// When the destination's only child has no data (the kind of placeholder this
				// method gives each new menu item), no visible item is built here.
				if((nodoDestino.getItemCount() != 1) || (nodoDestino.getItem(0).getData() != null))
				{
					TreeItem itemNuevo = new TreeItem(nodoDestino, SWT.NONE, destino);
					if(menu.esTreeMenuRapido())
					{
						itemNuevo.setData(ConstantesFicherosMenusXML.strAtributoAccesoRapido, true);
					}
					else
					{
						itemNuevo.setData(ConstantesFicherosMenusXML.strAtributoAccesoRapido, false);
					}
					itemNuevo.setFont(RegistroGeneralFuentes.getFuente("fuenteApariencia"));
					itemNuevo.setText(((NodoTreeBean) objeto).getNombreItem());
					itemNuevo.setData(objeto);

					menu.establecerTeclaRapida(itemNuevo, itemNuevo.getText());

					int medio = itemNuevo.getText().length() / 2;
					if(medio > 0)
					{
						itemNuevo.setFont(medio, RegistroGeneralFuentes.getFuente("treeItemFont"));
					}
	
					// A menu item gets an empty child, which lets it show as expandable.
					if(objeto instanceof MenuOfTreeBean)
					{
						new TreeItem(itemNuevo, SWT.NONE);
					}
	
					Image imagen = FuncionesMenu.obtenerImagen((NodoTreeBean) objeto);
	
					// Fallback when obtenerImagen gives nothing: the registry image named by the
					// bean if it has a non-empty name, else the raizMenu image.
					if(imagen == null)
					{
						if (((((NodoTreeBean) objeto).getNombreImagen() == null) || 
							 (((NodoTreeBean) objeto).getNombreImagen().equals(""))) && 
							  menu.getTipo() == TipoMenuTree.EditorTree)
						{
							itemNuevo.setImage(RegistroGeneralImagenes.getImagen("raizMenu"));
						}
						if (((NodoTreeBean) objeto).getNombreImagen() != null && 
							!((NodoTreeBean) objeto).getNombreImagen().equals(""))
						{
							itemNuevo.setImage(RegistroGeneralImagenes.getImagen(((NodoTreeBean) objeto).getNombreImagen()));
						}
						else
						{
							itemNuevo.setImage(RegistroGeneralImagenes.getImagen("raizMenu"));
						}
						
					}
					else
					{
						itemNuevo.setImage(imagen);
					}
	
				}
	
				// The refresh runs only if the drop carried transferred data and the destination
				// is still alive. Editor and quick-editor trees skip recargar and are only
				// redrawn.
				if(!nodoDestino.isDisposed() && event.data != null)
				{
					if (menu.getTipo() != TipoMenuTree.EditorTree && 
							menu.getTipo() != TipoMenuTree.QuickEditorTree) 
					{
						menu.recargar();
					}
					tree.getShell().redraw();
					tree.getShell().update();
				}
			}
		}
	}
}
