package es.altenor.widgets.editor;

import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.editor.elements.EditorGroup;
import es.altenor.widgets.utils.MetricsUtils;

/**
 * Clase helper de EditorArea que implementa el
 * funcionamiento de arrastrar los elementos con el
 * ratón. Esta separación en una clase específica se
 * debe a la utilización del patrón de diseño Visitor
 * que se aplica sobre los elementos de EditorArea,
 * que al implementar recursividad, permite hacerlo.
 *
 */
public class MouseDragVisitor implements EditorVisitor {
	
	/**
	 * Clase que contiene los componentes
	 * activos para que se vea afectada por
	 * las acciones que reproduce MouseDragVisitor.
	 * 
	 */
	private ActiveElements activeElements;
	
	/*-------------------------------------------
	 * constructor
	 *-------------------------------------------*/
	MouseDragVisitor(ActiveElements activeElements){
		this.activeElements = activeElements;
	}

	/*
	 * (non-Javadoc)
	 * @see es.altenor.widgets.editor.EditorVisitor#visit(es.altenor.widgets.editor.elements.EditorEntity)
	 */
	public void visit(EditorEntity entity){
	}
	
	/*
	 * (non-Javadoc)
	 * @see es.altenor.widgets.editor.EditorVisitor#visit(es.altenor.widgets.editor.elements.EditorElement)
	 */
	public void visit(EditorElement element){
		// Only elements under the pointer change. Position and increment are both converted to
		// millimetres.
		double positionX = MetricsUtils.pixelToMm(activeElements.mousePosition.x, activeElements.dpi.x);
		double positionY = MetricsUtils.pixelToMm(activeElements.mousePosition.y, activeElements.dpi.y);
		
		if (element.getColision(positionX, positionY) != -1){
			double incrementX = MetricsUtils.pixelToMm(activeElements.mouseIncrement.x, activeElements.dpi.x);
			double incrementY = MetricsUtils.pixelToMm(activeElements.mouseIncrement.y, activeElements.dpi.y);
			
			// dragType: zona del elemento por la que se arrastra
			switch(activeElements.dragType){
				case 0:
					element.pullNW(incrementX, incrementY);
					break;
				case 1:
					element.pullW(incrementX);
					break;
				case 2:
					element.pullSW(incrementX, incrementY);
					break;
				case 3:
					element.pullN(incrementY);
					break;
				case 4:
					element.pullS(incrementY);
					break;
				case 5:
					element.pullNE(incrementX, incrementY);
					break;
				case 6:
					element.pullE(incrementX);
					break;
				case 7:
					element.pullSE(incrementX, incrementY);
					break;
				case 8:
					element.movePosition(incrementX, incrementY);				
					break;
				default:
					break;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see es.altenor.widgets.editor.EditorVisitor#visit(es.altenor.widgets.editor.elements.EditorArea)
	 */
	public void visit(EditorArea area){
		// Unselected areas are not dragged, and their children are not visited.
		if (area.getIsSelected()){
			visit((EditorElement) area);
		}
	}

	/**
	 * A group is dragged as one element; its members are not visited one by one.
	 */
	public void visit(EditorGroup group) {
		visit((EditorElement) group);
	}
}
