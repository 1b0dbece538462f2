/*
 * Treats several editor elements as one selection so that they can be moved, resized, aligned,
 * edited and removed together. The group keeps its mm area equal to the bounding box of its
 * members and recomputes it before each geometry change. Only the first member is observed, and
 * its notifications are re-sent through the group's own observable. Property reads merge the
 * members' maps; property writes and visitor calls are passed on to every member.
 */
package es.altenor.widgets.editor.elements;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.editor.EditorVisitor;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.utils.SWTUtils2D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class EditorGroup extends EditorElement implements Observer {
	
	/**
	 * Members in insertion order; addElement keeps entries unique, so indexOf gives each member's
	 * own position.
	 */
	private ArrayList<EditorElement> elements = new ArrayList<EditorElement>();
	
	/**
	 * The single member whose notifications this group forwards; null while the group is empty.
	 */
	private EditorElement observedElement = null;

	public EditorGroup() {
		// A group starts with no parent; addElement later copies the parent of the last element
		// added.
		super(null, 0, 0, "", -1);
	}

	public void accept(EditorVisitor visitor) {
		visitor.visit(this);
	}

	public int size() {
		return elements.size();
	}
	
	private void setMmAreaFromElements() {
		mmArea = getElementsArea();
	}

	public void addElement(EditorElement element) {
		// Adding an element that is already a member does nothing, so no observer or area update
		// happens.
		if (!elements.contains(element)) {
			elements.add(element);
			setObservedElement();
			this.parent = element.getParent();
			setMmAreaFromElements();
		}
	}

	public void removeElement(EditorElement element) {
		// Removing the observed member detaches it first, so setObservedElement then observes the
		// new first member.
		if (observedElement.equals(element)) {
			observedElement.deleteObserver(this);
			observedElement = null;
		}
		elements.remove(element);
		setObservedElement();
		setMmAreaFromElements();
	}
	
	public void movePositionX(double x) {
		// The group's own area is refreshed first so the base call starts from the members'
		// current bounding box; the change it makes to mmArea.x is then passed to every member.
		// For example, if x goes from 10 to 25, each member gets movePositionX(15).
		setMmAreaFromElements();
		double initX = mmArea.x;
		super.movePositionX(x);
		double xIncrement = mmArea.x - initX;
		if (xIncrement != 0) {
			for (EditorElement element : elements)
				element.movePositionX(xIncrement);
		}
	}
	
	public void movePositionY(double y) {
		setMmAreaFromElements();
		double initY = mmArea.y;
		super.movePositionY(y);
		double yIncrement = mmArea.y - initY;
		if (yIncrement != 0) {
			for (EditorElement element : elements)
				element.movePositionY(yIncrement);
		}
	}
	
	/**
	 * Each member grows by the same amount as the group rather than in proportion: group width 40
	 * to 50 turns a 10-wide member into 20.
	 */
	public void setWidth(double width) {
		setMmAreaFromElements();
		double initWidth = mmArea.width;
		super.setWidth(width);
		double widthIncrement = mmArea.width - initWidth;
		if (widthIncrement != 0) {
			for (EditorElement element : elements)
				element.setWidth(element.mmArea.width + widthIncrement);
		}
	}
	
	public void setHeight(double height) {
		setMmAreaFromElements();
		double initHeight = mmArea.height;
		super.setHeight(height);
		double heightIncrement = mmArea.height - initHeight;
		if (heightIncrement != 0) {
			for (EditorElement element : elements)
				element.setHeight(element.mmArea.height + heightIncrement);
		}
	}
	
	/**
	 * Members are tested in list order and the first hit other than -1 wins; -1 means no member
	 * was hit.
	 */
	public int getColision(double x, double y) {
		int collision = -1;
		for (EditorElement element : elements) {
			collision = element.getColision(x, y);
			if (collision != -1)
				return collision;
		}
		return collision;
	}

	/**
	 * Builds the bounds from every member's mm rectangle; an empty group passes an empty array.
	 */
	public MmRectangle getElementsArea() {
		int size = elements.size();
		MmRectangle[] rectangles = new MmRectangle[size];
		for (int i = 0; i < size; i++) {
			EditorElement element = elements.get(i);
			rectangles[i] = element.getMmBounds();
		}
		MmRectangle elementsArea = SWTUtils2D.getElementsArea(rectangles);
		return elementsArea;
	}
	
	private void setObservedElement() {
		// Only picks a member while none is observed, so later additions never replace the
		// observer.
		if (!elements.isEmpty() && observedElement == null) {
			observedElement = elements.get(0);
			observedElement.addObserver(this);
		}
	}
	
	@Override
	public Map<PropertyType, EditorElementProperty> getProperties() {
		Map<PropertyType, EditorElementProperty> comunProperties = new TreeMap<PropertyType, EditorElementProperty>();
		if (!elements.isEmpty()) {
			// A lone member's map is returned unchanged, keeping its real name and geometry.
			if (elements.size() == 1)
				comunProperties = observedElement.getProperties();
			else {
				Map<PropertyType, EditorElementProperty> checkProperties;
				checkProperties = elements.get(0).getProperties();
				// Only property types that every member has are kept. A value that differs between
				// members is blanked to "", so two texts with different fonts show an empty Font.
				for (EditorElementProperty checkProperty : checkProperties.values()) {
					boolean exist = true;
					for (EditorElement element : elements) {
						EditorElementProperty property = element.getProperties().get(checkProperty.type);
						if (property == null) {
							exist = false;
							break;
						}
						else {
							if (!checkProperty.value.equals(property.value))
								checkProperty.value = "";
						}
					}
					if (exist)
						comunProperties.put(checkProperty.type, checkProperty);
				}
				// Multi-member groups show a fixed, read-only name, and geometry is left out
				// because it is edited through the group methods.
				comunProperties.get(PropertyType.Name).value = "Grupo";
				comunProperties.get(PropertyType.Name).editable = false;
				comunProperties.remove(PropertyType.PositionX);
				comunProperties.remove(PropertyType.PositionY);
				comunProperties.remove(PropertyType.Height);
				comunProperties.remove(PropertyType.Width);
				comunProperties.remove(PropertyType.CodeBarMask);
			}
		}
		return comunProperties;
	}

	@Override
	public void setProperty(EditorElementProperty property) {
		for (EditorElement element : elements)
			element.setProperty(property);
	}
	
	@Override
	public void setProperties(Map<PropertyType, EditorElementProperty> properties) {
		for (EditorElement element : elements)
			element.setProperties(properties);
	}

	@Override
	public void update(Observable obs, Object arg) {
		observable.setObservableChanged();
		observable.notifyObservers(arg);
	}
	
	public void clearElements() {
		// Detach before clearing so the former member stops notifying this group.
		if (observedElement != null) {
			observedElement.deleteObserver(this);
			this.observedElement = null;
		}
		elements.clear();
		setMmAreaFromElements();
		this.parent = null;
	}
	
	public void deselectElements() {
		for (EditorElement element : elements)
			element.setIsSelected(false, 0);
	}
	
	public void removeElements() {
		for (EditorElement element : elements)
			element.remove();
		
		clearElements();
	}

	/**
	 * External observers get each member's name before it is removed. Grid columns are also
	 * removed from their grid area by order, which assumes their parent is an EditorGridArea.
	 */
	public void removeElements(CustomObservable externObservable) {
		for (EditorElement element : elements) {
			externObservable.setObservableChanged();
			externObservable.notifyObservers(element.getName());
			
			if(element instanceof IColumnaGrid){
				EditorGridArea areaGrid = (EditorGridArea)element.getParent();
				areaGrid.deleteCampo(((IColumnaGrid)element).getOrden());
			}
			element.remove();
		}
		
		clearElements();
	}
	
	public void selectElement(EditorElement element, int order) {
		if (elements.contains(element))
			element.setIsSelected(true, order);
	}
	
	public void reorderSelectedElements() {
		// Renumbers the selection order to each selected member's 1-based list position, so gaps
		// left by removals disappear.
		for (EditorElement element : elements) {
			if (element.isSelected)
				element.setIsSelected(true, elements.indexOf(element)+1);
		}
	}

	public void deselectNoAreaElements(EditorArea area) {
		for (EditorElement element : elements) {
			if (element.getParent() != area)
				element.setIsSelected(false, 0);
		}
	}
	
	public void removeNoAreaElements(EditorArea area) {
		// Removal is deferred to a second loop because removeElement edits the list being
		// iterated.
		ArrayList<EditorElement> noAreaElements = new ArrayList<EditorElement>();
		for (EditorElement element : elements) {
			if (element.getParent() != area)
				noAreaElements.add(element);
		}
		for (EditorElement element : noAreaElements) {
			removeElement(element);
		}
		
		noAreaElements.clear();
		reorderSelectedElements();
	}

	public void acceptElements(EditorVisitor visitor) {
		for (EditorElement element : elements) 
			element.accept(visitor);
	}
	
	public void alignLeftElements() {
		// The first member is the reference for left, top, right and bottom alignment and for size
		// matching.
		if (!elements.isEmpty()) {
			double x = elements.get(0).mmArea.x;
			for (EditorElement element : elements) 
				element.setPosition(x, element.mmArea.y);
		}
	}
	
	public void alignTopElements() {
		if (!elements.isEmpty()) {
			double y = elements.get(0).mmArea.y;
			for (EditorElement element : elements)
				element.setPosition(element.mmArea.x, y);
		}
	}
	
	public void alignCenterElements() {
		if (!elements.isEmpty()) {
			for (EditorElement element : elements) {
				// Centering uses each member's own parent area, not the other members; members
				// without a parent stay put.
				if (element.hasParent())
					element.setCenterX(element.getParent().mmArea.x+element.getParent().mmArea.width/2);
			}
		}
	}
	
	public void alignMiddleElements() {
		if (!elements.isEmpty()) {
			for (EditorElement element : elements) {
				if (element.hasParent())
					element.setCenterY(element.getParent().mmArea.y+element.getParent().mmArea.height/2);
			}
		}
	}
	
	public void alignRightElements() {
		if (!elements.isEmpty()) {
			// Aligns right edges on the first member's edge: first at x=10 with width 30 gives 40,
			// so a 12-wide member moves to x=28.
			double x = elements.get(0).mmArea.x;
			x += elements.get(0).mmArea.width;
			for (EditorElement element : elements) 
				element.setPosition(x-element.mmArea.width, element.mmArea.y);
		}
	}
	
	public void alignBottomElements() {
		if (!elements.isEmpty()) {
			double y = elements.get(0).mmArea.y;
			y += elements.get(0).mmArea.height;
			for (EditorElement element : elements) 
				element.setPosition(element.mmArea.x, y-element.mmArea.height);
		}
	}

	public void matchWidthElements() {
		if (!elements.isEmpty()) {
			double width = elements.get(0).mmArea.width;
			for (EditorElement element : elements) 
				element.setSize(width, element.mmArea.height);
		}
	}
	
	public void matchHeightElements() {
		if (!elements.isEmpty()) {
			double height = elements.get(0).mmArea.height;
			for (EditorElement element : elements) 
				element.setSize(element.mmArea.width, height);
		}
	}

	public String getObservedElementName() {
		// The three observed-element getters answer only for a single-member group; otherwise they
		// return "", -1 or null.
		if (elements.size() == 1)
			return observedElement.getName();
		return "";
	}
	
	public int getObservedElementId() {
		if (elements.size() == 1)
			return observedElement.getId();
		return -1;
	}

	public EditorElement getObservedElement() {
		if (elements.size() == 1)
			return observedElement;
		return null;
	}
	
	public ArrayList<Integer> getElementsIDs() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (EditorElement elemento : elements) {
			ids.add(elemento.getId());
		}
		return ids;
	}

	public void ajustarElementos() {
		// Adjustment runs only when one of the two generator flags is on.
		if (ParametrosGenerador.B_BORDES_MAGNETICOS ||  ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32){
			Iterator<?> i = elements.iterator();
			while (i.hasNext()) {
				EditorElement element = (EditorElement)i.next();
				element.ajustarDimensionesACuadricula();
			}
		}
	}
	
	/**
	 * Returns the live list, so edits made through it skip the observer and area updates done by
	 * addElement and removeElement.
	 */
	public ArrayList<EditorElement> getElements() {
		return elements;
	}
	
}
