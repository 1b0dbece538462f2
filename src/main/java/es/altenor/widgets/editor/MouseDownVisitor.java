package es.altenor.widgets.editor;

import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorContainer;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.editor.elements.EditorGroup;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.Cuadro;
import es.altenor.widgets.utils.MetricsUtils;

/**
 * Clase helper de EditorArea que implementa el
 * funcionamiento de pulsar el ratón. Esta separación
 * en una clase específica se debe a la utilización
 * del patrón de diseño Visitor que se aplica sobre
 * los elementos de EditorArea, que al implementar
 * recursividad, permite hacerlo.
 *
 */
public class MouseDownVisitor implements EditorVisitor {
	
	/**
	 * Clase que contiene los componentes
	 * activos para que se vea afectada por
	 * las acciones que reproduce MouseDownVisitor.
	 * 
	 */
	private ActiveElements activeElements;
	private EditorContainer contenedor;
	
	/*-------------------------------------------
	 * constructor
	 *-------------------------------------------*/
	MouseDownVisitor(ActiveElements activeElements, EditorContainer contenedor){
		this.activeElements = activeElements;
		this.contenedor = contenedor;
	}
	
	/*
	 * (non-Javadoc)
	 * @see es.altenor.widgets.editor.EditorVisitor#visit(es.altenor.widgets.editor.elements.EditorEntity)
	 */
	public void visit(EditorEntity entity) {
	}

	/*
	 * (non-Javadoc)
	 * @see es.altenor.widgets.editor.EditorVisitor#visit(es.altenor.widgets.editor.elements.EditorElement)
	 */
	public void visit(EditorElement element) {
		// Elements whose isFirstParent is true are ignored.
		if (!element.isFirstParent()) {
			//si el elemento es hijo directo del área activa
			if (contenedor.getAreaActual() == null || contenedor.getAreaActual() == element.getParent()){
				
				// Collisions are tested in millimetres, so the pixel position is converted per
				// axis with its own dpi.
				double positionX = MetricsUtils.pixelToMm(activeElements.mousePosition.x, activeElements.dpi.x);
				double positionY = MetricsUtils.pixelToMm(activeElements.mousePosition.y, activeElements.dpi.y);
				
				// -1: el ratón no toca el elemento
				int collision = element.getColision(positionX, positionY);

				if (collision != -1){
					// Keeps the zone that was hit. MouseDragVisitor uses it to choose between
					// resizing and moving.
					activeElements.dragType = collision;
					
					if (!activeElements.ctrl){
						if (!element.getIsSelected() &&
								(ParametrosGenerador.B_CUADROS_SELECCIONABLES || !(element instanceof Cuadro)) ){
							//Si estaba seleccionado el area, deseleccionarla
							if (activeElements.selectedElements.size() == 1 && 
								activeElements.selectedElements.getElements().get(0).getColision(positionX, positionY) == -1){
								activeElements.deselectAllElements();
							}
							
							//Seleccionar unicamente el elemento clicado, si es de máxima prioridad
							if (activeElements.selectedElements.getElements().isEmpty() || activeElements.selectedElements.getElements().get(0).getPriority() < element.getPriority()){
								activeElements.deselectAllElements();
								activeElements.selectElement(element);
							}
						}
					}else{
						if (element.getIsSelected()){
							if (ParametrosGenerador.B_CUADROS_SELECCIONABLES || !(element instanceof Cuadro)){
								activeElements.deselectElement(element);
							}
						}else if (activeElements.sectionArea != null){
							if (element.getParent() == activeElements.sectionArea && 
								(ParametrosGenerador.B_CUADROS_SELECCIONABLES || !(element instanceof Cuadro))){
								activeElements.selectElement(element);
							}
						}
					}
				}else{
					// On a miss without ctrl, a selected element stays selected if the click hits
					// any selected element, so clicking inside a multi-selection keeps it whole.
					if (!activeElements.ctrl && element.getIsSelected()){
						boolean enGrupo = false;
						for(EditorElement elemento : activeElements.selectedElements.getElements()) {							
							int colisionGrupo = elemento.getColision(positionX, positionY);
							if (colisionGrupo != -1){
								enGrupo = true;
								break;
							}
						}
						if (!enGrupo){
							activeElements.deselectElement(element);
						}
					}				
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see es.altenor.widgets.editor.EditorVisitor#visit(es.altenor.widgets.editor.elements.EditorArea)
	 */
	public void visit(EditorArea area) {
		// A selected area is tested as a single element. Otherwise its children go first, and the
		// area itself is tried only if no child set dragType and its parent is the section area.
		// This relies on dragType being -1 when the press starts.
		if (area.getIsSelected()){
			visit((EditorElement) area);
		}else{
			for (int i = 0, size = area.getElements().size(); i < size; i++) {
				EditorElement element = (EditorElement) area.getElements().get(i);
				element.accept(this);
			}
			
			if (activeElements.dragType == -1){
				if(activeElements.sectionArea == area.getParent()){
					visit((EditorElement) area);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see es.altenor.widgets.editor.EditorVisitor#visit(es.altenor.widgets.editor.elements.EditorGroup)
	 */
	public void visit(EditorGroup group) {
		group.acceptElements(this);
	}
}
