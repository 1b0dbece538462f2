package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.editor.EditorTree;
import es.altenor.widgets.editor.elements.EditorGroup;
import es.altenor.widgets.enums.TipoElementoArbol;
import es.altenor.widgets.generador.estructuras.CampoAgrupacion;
import es.altenor.widgets.generador.estructuras.CampoCanvas;
import es.altenor.widgets.generador.estructuras.CampoCombo;
import es.altenor.widgets.generador.estructuras.CampoDato;
import es.altenor.widgets.generador.estructuras.Cuadro;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.EditorPantalla;
import es.altenor.widgets.generador.estructuras.EditorTab;
import es.altenor.widgets.generador.estructuras.Etiqueta;
import es.altenor.widgets.resources.ResourceManager;

import java.util.Observable;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Componente grafico en forma de arbol, que facilita la navegacion sobre la jerarquia de elementos que componen una pantalla.
 *
 */
public class ArbolDePantalla extends EditorTree {

	/**
	 * Constructor de la clase. Crea un arbol de pantalla, vinculado con el componente pasado como parametro y con las opciones definidas en estilo.
	 * @param padre Objeto {@link Composite} sobre el que se aloja el componente.
	 * @param estilo Opciones de representacion del componente. 
	 */	
	public ArbolDePantalla(Composite padre, int estilo) {
		
		super(padre, estilo); 
		
		// Each element type gets its icon under the same TipoElementoArbol key that update() later
		// reads back with getImage, so a new node type needs an entry here too.
		addImage(TipoElementoArbol.PANTALLA, new Image(null, ResourceManager.getImage("pantalla2.png")));
		addImage(TipoElementoArbol.CAMPO_PANTALLA, new Image(null, ResourceManager.getImage("form_yellow.png")));
		addImage(TipoElementoArbol.GRID, new Image(null, ResourceManager.getImage("text_sum.png")));
		addImage(TipoElementoArbol.CUADRO_PANTALLA, new Image(null, ResourceManager.getImage("selection.png")));
		addImage(TipoElementoArbol.ETIQUETA_PANTALLA, new Image(null, ResourceManager.getImage("text.png")));
		addImage(TipoElementoArbol.TAB, new Image(null, ResourceManager.getImage("box.png")));
		addImage(TipoElementoArbol.COMBO, new Image(null, ResourceManager.getImage("combo.png")));
		addImage(TipoElementoArbol.CANVAS, new Image(null, ResourceManager.getImage("canvas.png")));
		addImage(TipoElementoArbol.AGRUPACION, new Image(null, ResourceManager.getImage("agrupacion_16.png")));
	}

	/**
	 * Actualiza el arbol segun el elemento notificado: selecciona, añade o renombra nodos.
	 * @param obs Objeto observado que notifica el cambio.
	 * @param arg Elemento afectado por el cambio.
	 */	
	public void update(Observable obs, Object arg) {
				
		//Si ha cambiado algo...
		if (obs instanceof CustomObservable && arg != null) {
			
			//Seleccion de elemento
			if (arg instanceof EditorGroup) {
				
				// Only non-negative ids select a node; a negative id leaves the current selection
				// as it is.
				int id = ((EditorGroup)arg).getObservedElementId();
				if (id >= 0) {
					//Seleccionamos el elemento
					seleccionarItem(id);
				}
				
			} else if (arg instanceof CampoDato) {

				//Obtenemos las referencias necesarias
				CampoDato campo = (CampoDato)arg;
				Image image = getImage(TipoElementoArbol.CAMPO_PANTALLA);
				// The parent node must already be in the tree: item is used below with no null
				// check, so a child has to be notified after its parent.
				TreeItem item = findItemById(campo.getParent().getId());

				//Añadimos el elemento al arbol
				TreeItem nuevoItem = addItem(item, image, campo.getName(), TipoElementoArbol.CAMPO_PANTALLA, campo.getId(), campo.getPriority());
				// The model object is kept on the node so it can be read back later from the
				// TreeItem.
				nuevoItem.setData(arg);
				
				//Expandimos el nodo del arbol donde se situa el elemento
				item.setExpanded(true);
			}  else if (arg instanceof CampoCanvas) {

				//Obtenemos las referencias necesarias
				CampoCanvas campo = (CampoCanvas)arg;
				// Each branch below follows the same steps as CampoDato: pick the icon, find the
				// parent by id, insert with the element's priority, store the model object and
				// expand the parent.
				Image image = getImage(TipoElementoArbol.CANVAS);
				TreeItem item = findItemById(campo.getParent().getId());

				//Añadimos el elemento al arbol
				TreeItem nuevoItem = addItem(item, image, campo.getName(), TipoElementoArbol.CANVAS, campo.getId(), campo.getPriority());
				nuevoItem.setData(arg);
				
				//Expandimos el nodo del arbol donde se situa el elemento
				item.setExpanded(true);
			} else if (arg instanceof CampoAgrupacion) {

				//Obtenemos las referencias necesarias
				CampoAgrupacion campo = (CampoAgrupacion)arg;
				Image image = getImage(TipoElementoArbol.AGRUPACION);
				TreeItem item = findItemById(campo.getParent().getId());

				//Añadimos el elemento al arbol
				TreeItem nuevoItem = addItem(item, image, campo.getName(), TipoElementoArbol.AGRUPACION, campo.getId(), campo.getPriority());
				nuevoItem.setData(arg);
				
				//Expandimos el nodo del arbol donde se situa el elemento
				item.setExpanded(true);
			} else if (arg instanceof CampoCombo) {

				//Obtenemos las referencias necesarias
				CampoCombo combo = (CampoCombo)arg;
				Image image = getImage(TipoElementoArbol.COMBO);
				TreeItem item = findItemById(combo.getParent().getId());

				//Añadimos el elemento al arbol
				TreeItem nuevoItem = addItem(item, image, combo.getName(), TipoElementoArbol.COMBO, combo.getId(), combo.getPriority());
				nuevoItem.setData(arg);
				
				//Expandimos el nodo del arbol donde se situa el elemento
				item.setExpanded(true);
			} else if (arg instanceof Cuadro) {
								
				//Obtenemos las referencias necesarias
				Cuadro cuadro = (Cuadro)arg;
				Image image = getImage(TipoElementoArbol.CUADRO_PANTALLA);
				TreeItem item = findItemById(cuadro.getParent().getId());

				//Añadimos el elemento al arbol
				TreeItem nuevoItem = addItem(item, image, cuadro.getName(), TipoElementoArbol.CUADRO_PANTALLA, cuadro.getId(), cuadro.getPriority());
				nuevoItem.setData(arg);
				
				//Expandimos el nodo del arbol donde se situa el elemento
				item.setExpanded(true);
			} else if (arg instanceof Etiqueta) {
				
				//Obtenemos las referencias necesarias
				Etiqueta etiqueta = (Etiqueta)arg;
				Image image = getImage(TipoElementoArbol.ETIQUETA_PANTALLA);
				TreeItem item = findItemById(etiqueta.getParent().getId());

				//Añadimos el elemento al arbol
				TreeItem nuevoItem = addItem(item, image, etiqueta.getName(), TipoElementoArbol.ETIQUETA_PANTALLA, etiqueta.getId(), etiqueta.getPriority());
				nuevoItem.setData(arg);
				
				
				//Expandimos el nodo del arbol donde se situa el elemento
				item.setExpanded(true);
			} else if (arg instanceof EditorTab) {
				
				//Obtenemos las referencias necesarias
				EditorTab tab = (EditorTab)arg;
				Image image = getImage(TipoElementoArbol.TAB);
				// Tabs always hang from the screen's top node, not from tab.getParent(), so the
				// first root item must carry an Integer under "id".
				TreeItem item = findItemById((Integer)tree.getItem(0).getData("id"));

				//Añadimos el elemento al arbol
				if (!tab.isActualizarObservable()) {
					TreeItem nuevoItem = addItem(item, image, tab.getName(), TipoElementoArbol.TAB, tab.getId(), tab.getPriority());
					nuevoItem.setData(arg);
				} else {
					// The flag marks a notification that must not add a node; clearing it here
					// means only that one notification is skipped. The parent is expanded either
					// way.
					tab.setActualizarObservable(false);
				}
				
				//Expandimos el nodo del arbol donde se situa el elemento
				item.setExpanded(true);
			} else if (arg instanceof EditorGridArea) {
				
				//Obtenemos las referencias necesarias
				EditorGridArea grid = (EditorGridArea)arg;
				Image image = getImage(TipoElementoArbol.GRID);
				TreeItem item = findItemById(grid.getParent().getId());

				//Añadimos el elemento al arbol
				if (!grid.isActualizarObservable()) {
					TreeItem nuevoItem = addItem(item, image, grid.getName(), TipoElementoArbol.GRID, grid.getId(), grid.getPriority());
					nuevoItem.setData(arg);
				} else {
					// Same rule as for tabs: a flagged notification is consumed once without
					// adding a grid node.
					grid.setActualizarObservable(false);
				}
				
				//Expandimos el nodo del arbol
				item.setExpanded(true);
			} else if (arg instanceof EditorPantalla) {
								
				//Actualizamos en el arbol el nombre de la pantalla
				setText(tree.getItem(0), ((EditorPantalla)arg).getName());
				
				//Actualizamos el nombre de la pantalla en las propiedades del componente Item
				tree.getItem(0).setData("texto", ((EditorPantalla)arg).getName());
			} else {
				// Types not matched above go to EditorTree. The branches are tested in order, so a
				// class extending one of the listed types is handled by the first branch it
				// matches.
				super.update(obs, arg);		
			}
		}
	}
}
