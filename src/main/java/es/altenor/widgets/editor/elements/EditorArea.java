/*
 * Models a rectangular editor region in millimetres that owns an ordered list of child elements,
 * some of which may be nested areas. Moving or re-centring the area shifts every child by the same
 * delta, though grid areas re-lay their columns instead when moved. Drawing sorts the children
 * with the priority comparator before painting them, and uses translucent gray fills to shade
 * selected and surrounding regions. Lookups by name or id descend recursively through nested
 * areas. getNextElementArea places new children next to the last added one, and
 * getNewElementPriority and changePriority assign and swap priorities.
 */
package es.altenor.widgets.editor.elements;

import es.altenor.widgets.comparators.ComparadorEntidadesPorPrioridad;
import es.altenor.widgets.editor.EditorVisitor;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.utils.SWTUtils2D;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Clase Area de editor. Area de editor.
 *
 */
public class EditorArea extends EditorElement {

    //Lista de entidades contenidas en el area
    private ArrayList<EditorElement> elements = new ArrayList<EditorElement>();

    //Ultimo elemento añadido
    private EditorElement lastElement = null;

    public EditorArea(EditorArea parent, double width, double height, String name, Integer id) {
        super(parent, width, height, name, id);
    }

    /**
     * A duplicate is neither added again nor made lastElement, but observers are notified in
     * either case.
     */
    public void addElement(EditorElement element) {
        if (!elements.contains(element)) {
            elements.add(element);
            lastElement = element;
        }
        observable.setObservableChanged();
        observable.notifyObservers(this);
    }

    /**
     * Clearing lastElement when it is the removed element makes getNextElementArea fall back to
     * the last child in the list. Unlike addElement, this does not notify observers.
     */
    public void removeElement(EditorElement element) {
        if (lastElement == element) {
            lastElement = null;
        }
        elements.remove(element);
    }

    /**
     * Walks backwards so that, if each element's remove() takes it out of this list, the indices
     * not yet visited stay valid.
     */
    public void removeElements() {
        int size = elements.size();
        EditorElement element;
        for (int i = size - 1; i >= 0; i--) {
            element = elements.get(i);
            element.remove();
        }
        lastElement = null;
        observable.setObservableChanged();
        observable.notifyObservers(this);
    }

    /**
     * Drops the children from the list without calling their remove(), unlike removeElements.
     */
    public void clearElements() {
        elements.clear();
        lastElement = null;
        observable.setObservableChanged();
        observable.notifyObservers(this);
    }

    /**
     * Sorting reorders the live list in place, so after a draw getElements and the list-order
     * fallback in getNextElementArea see the comparator's order. When this area is selected, child
     * areas are shaded and outlined over their own drawing, and this area's border is drawn last.
     */
    public void drawElement(GC gc) {
        EditorElement element;
        Collections.sort(elements, new ComparadorEntidadesPorPrioridad());
        for (EditorElement editorElement : elements) {
            element = editorElement;
            element.drawElement(gc);
            if (isSelected) {
                if (element instanceof EditorArea) {
                    ((EditorArea) element).drawInnerArea(gc);
                    ((EditorArea) element).drawBorder(gc);
                }
            }
        }

        if (isSelected) {
            super.drawBorder(gc);
        }
    }

    public void printElement(GC gc) {
        for (EditorElement element : elements) {
            element.printElement(gc);
        }
    }

    public void printElement(Graphics2D g2d) {
        for (EditorElement element : elements) {
            element.printElement(g2d);
        }
    }

    /**
     * Only children whose class is exactly EditorArea are shaded; subclasses such as
     * EditorGridArea are skipped. Then everything in the ancestors outside this area is dimmed and
     * this border is drawn on top.
     */
    public void drawAsSection(GC gc) {
        int size = elements.size();
        EditorElement element;
        for (int i = 0; i < size; i++) {
            element = elements.get(i);
            if (element.getClass() == EditorArea.class) {
                ((EditorArea) element).drawInnerArea(gc);
                ((EditorArea) element).drawBorder(gc);
            }
        }
        drawOuterArea(gc);
        drawBorder(gc);
    }

    @Override
    public void setPosition(double x, double y) {
        // The old origin is saved so children move by the distance super.setPosition actually
        // applied to mmArea, not by the requested coordinates.
        double initX = mmArea.x;
        double initY = mmArea.y;

        super.setPosition(x, y);

        // A grid area recomputes its columns instead of shifting its children.
        if (this instanceof EditorGridArea) {
            ((EditorGridArea) this).ajustarColumnas();
        } else {
            for (EditorElement element : elements) {
                element.movePosition(mmArea.x - initX, mmArea.y - initY);
            }
        }
    }

    @Override
    public void movePositionX(double vx) {
        double initX = mmArea.x;

        super.movePositionX(vx);

        // Children follow only a non-zero actual change; e.g. if mmArea.x goes from 10 to 13, each
        // child moves by 3.
        double incrementoX = mmArea.x - initX;
        if (this instanceof EditorGridArea) {
            ((EditorGridArea) this).ajustarColumnas();
        } else if (incrementoX != 0) {
            for (EditorElement element : elements) {
                element.movePositionX(incrementoX);
            }
        }
    }

    @Override
    public void movePositionY(double vy) {
        double initY = mmArea.y;

        super.movePositionY(vy);

        // Same rule as movePositionX, on the vertical axis.
        double incrementoY = mmArea.y - initY;
        if (this instanceof EditorGridArea) {
            ((EditorGridArea) this).ajustarColumnas();
        } else if (incrementoY != 0) {
            for (EditorElement element : elements) {
                element.movePositionY(incrementoY);
            }
        }
    }

    @Override
    public void setWidth(double width) {
        // The first and last branches act the same; grid columns are re-adjusted only when the new
        // right edge, mmArea.x + width, does not pass the right edge of the children's bounding
        // box.
        MmRectangle elementsArea = this.getElementsArea();
        if (mmArea.x + width > elementsArea.x + elementsArea.width) {
            super.setWidth(width);
        } else if (this instanceof EditorGridArea) {
            super.setWidth(width);
            ((EditorGridArea) this).ajustarColumnas();
        } else {
            super.setWidth(width);
        }
    }

    @Override
    public void setHeight(double height) {
        // Same rule as setWidth, using the bottom edges.
        MmRectangle elementsArea = this.getElementsArea();
        if (mmArea.y + height > elementsArea.y + elementsArea.height) {
            super.setHeight(height);
        } else if (this instanceof EditorGridArea) {
            super.setHeight(height);
            ((EditorGridArea) this).ajustarColumnas();
        } else {
            super.setHeight(height);
        }
    }

    @Override
    public void setCenterX(double vx) {
        double initX = mmArea.x;

        super.setCenterX(vx);

        // Unlike the move methods, children are shifted even for grid areas and even when the
        // delta is zero.
        double incrementoX = mmArea.x - initX;
        for (EditorElement element : elements) {
            element.movePositionX(incrementoX);
        }
    }

    @Override
    public void setCenterY(double vy) {
        double initY = mmArea.y;

        super.setCenterY(vy);

        double incrementoY = mmArea.y - initY;
        for (EditorElement element : elements) {
            element.movePositionY(incrementoY);
        }
    }

    public void drawBorder(GC gc) {
        // The line width and both colours are saved and restored so the dark gray one-pixel
        // outline does not change later drawing on this GC.
        int auxLineWidth = gc.getLineWidth();
        Color auxForegroundColor = gc.getForeground();
        Color auxBackgroundColor = gc.getBackground();
        gc.setLineWidth(1);
        gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
        gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
        Point screenDPI = gc.getDevice().getDPI();
        gc.drawRectangle(getPixelBounds(screenDPI.x, screenDPI.y));
        gc.setForeground(auxForegroundColor);
        gc.setBackground(auxBackgroundColor);
        gc.setLineWidth(auxLineWidth);
    }

    public void drawOuterArea(GC gc) {
        // Dims the four bands of the parent's pixel bounds outside this area, then repeats for the
        // parent, so each enclosing level adds another translucent layer. E.g. parent x=0
        // width=100 and area x=20 width=50 give a left band of width 20 and a right band from x=70
        // of width 30; left and right bands span the parent's full height, top and bottom ones
        // only the area's width.
        if (this.hasParent()) {
            Point screenDPI = gc.getDevice().getDPI();
            Rectangle parentBounds = parent.getPixelBounds(screenDPI.x, screenDPI.y);
            gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_GRAY));
            int aux_alpha = gc.getAlpha();
            gc.setAlpha(150);
            Rectangle areaPixelBouds = getPixelBounds(screenDPI.x, screenDPI.y);

            //Izquierda
            gc.fillRectangle(parentBounds.x, parentBounds.y, areaPixelBouds.x - parentBounds.x, parentBounds.height);
            //Arriba
            gc.fillRectangle(areaPixelBouds.x, parentBounds.y, areaPixelBouds.width, areaPixelBouds.y - parentBounds.y);
            //Abajo
            gc.fillRectangle(areaPixelBouds.x, areaPixelBouds.y + areaPixelBouds.height, areaPixelBouds.width,
                    parentBounds.y + parentBounds.height - areaPixelBouds.y - areaPixelBouds.height);
            //Derecha
            gc.fillRectangle(areaPixelBouds.x + areaPixelBouds.width, parentBounds.y,
                    parentBounds.x + parentBounds.width - areaPixelBouds.x - areaPixelBouds.width, parentBounds.height);

            gc.setAlpha(aux_alpha);
            parent.drawOuterArea(gc);
        }
    }

    /**
     * Fills the whole area with translucent gray; only alpha is restored afterwards, so the
     * background colour stays gray.
     */
    public void drawInnerArea(GC gc) {
        gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_GRAY));
        int aux_alpha = gc.getAlpha();
        gc.setAlpha(150);
        Point screenDPI = gc.getDevice().getDPI();
        gc.fillRectangle(getPixelBounds(screenDPI.x, screenDPI.y));
        gc.setAlpha(aux_alpha);
    }

    /**
     * Returns the collision code of the last child that reports one, or -1 if none does; children
     * whose class is exactly EditorArea are asked through getInnerColision, so their code comes
     * from their own children.
     */
    public int getInnerColision(double x, double y) {
        // -1: no collision
        int innerCollision = -1;
        int size = elements.size();
        int elementCollision = -1;
        EditorElement element;
        EditorArea area;
        for (int i = 0; i < size; i++) {
            element = elements.get(i);
            elementCollision = element.getColision(x, y);
            if (element.getClass() == EditorArea.class) {
                area = (EditorArea) element;
                elementCollision = area.getInnerColision(x, y);
            } else {
                elementCollision = element.getColision(x, y);
            }
            if (elementCollision != -1) {
                innerCollision = elementCollision;
            }
        }
        return innerCollision;
    }

    /**
     * Get Elements Area
     *
     * @return Elements Area Bounds
     */
    public MmRectangle getElementsArea() {
        // Collects every child's millimetre bounds and lets SWTUtils2D.getElementsArea combine
        // them; setWidth and setHeight compare against this result.
        int size = elements.size();
        MmRectangle elementsBounds[] = new MmRectangle[size];
        EditorElement element;
        for (int i = 0; i < size; i++) {
            element = elements.get(i);
            elementsBounds[i] = element.getMmBounds();
        }
        return SWTUtils2D.getElementsArea(elementsBounds);
    }

    /**
     * @return el elements
     */
    public ArrayList<EditorElement> getElements() {
        // Returns the live list itself, so changes made by callers alter this area's children
        // directly and notify no observers.
        return elements;
    }

    public int getElementsCount() {
        return (elements == null) ? 0 : elements.size();
    }

    /**
     * Find Area by name
     *
     * @param name
     * @return EditorArea
     */
    public EditorArea findAreaByName(String name) {
        // A later match overwrites an earlier one, so the last matching area in depth-first order
        // is returned, and descendants of a matching area are not searched. Objects.equals lets
        // name be null.
        EditorArea found = null;
        int size = elements.size();

        for (int i = 0; i < size; i++) {
            EditorElement element = elements.get(i);
            if (element instanceof EditorArea) {
                EditorArea area = (EditorArea) element;
                if (Objects.equals(area.getName(), name)) {
                    found = area;
                } else {
                    EditorArea new_area = area.findAreaByName(name);
                    if (new_area != null) {
                        found = area.findAreaByName(name);
                    }
                }
            }
        }
        return found;
    }

    /**
     * Find Element By Name
     *
     * @param name EditorElement Name
     * @return EditorElement
     */
    public EditorElement findElementByName(String name) {
        // Returns the first match in depth-first order and stops there; name must not be null
        // because name.equals is called on it.
        EditorElement found = null;
        int size = elements.size();

        for (int i = 0; i < size; i++) {
            EditorElement element = elements.get(i);
            if (name.equals(element.getName())) {
                found = element;
                break;
            } else if (element instanceof EditorArea) {
                EditorArea area = (EditorArea) element;
                EditorElement foundElement = area.findElementByName(name);
                if (foundElement != null) {
                    found = foundElement;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Find Area by ID
     *
     * @param id
     * @return EditorArea
     */
    public EditorArea findAreaById(int id) {
        // Same search as findAreaByName, comparing ids: the last matching area wins.
        EditorArea found = null;
        int size = elements.size();

        for (int i = 0; i < size; i++) {
            EditorElement element = elements.get(i);
            if (element instanceof EditorArea) {
                EditorArea area = (EditorArea) element;
                if (area.getId() == id) {
                    found = area;
                } else {
                    EditorArea new_area = area.findAreaById(id);
                    if (new_area != null) {
                        found = area.findAreaById(id);
                    }
                }
            }
        }
        return found;
    }

    /**
     * Find Element By ID
     *
     * @param id EditorElement ID
     * @return EditorElement
     */
    public EditorElement findElementById(int id) {
        // Same first-match depth-first search as findElementByName, comparing ids.
        EditorElement found = null;
        int size = elements.size();

        for (int i = 0; i < size; i++) {
            EditorElement element = elements.get(i);
            if (id == element.getId()) {
                found = element;
                break;
            } else if (element instanceof EditorArea) {
                EditorArea area = (EditorArea) element;
                EditorElement foundElement = area.findElementById(id);
                if (foundElement != null) {
                    found = foundElement;
                    break;
                }
            }
        }
        return found;
    }

    @Override
    public void accept(EditorVisitor editorVisitor) {
        editorVisitor.visit(this);
    }

    @Override
    public void remove() {
        // Children are removed before the area itself.
        this.removeElements();
        super.remove();
    }

    public MmRectangle getNextElementArea(double ancho, double alto) {
        return getNextElementArea(ancho, alto, false);
    }

    public MmRectangle getNextElementArea(double ancho, double alto, boolean ajustarAlPie) {
        // Default result, kept when neither placement rule below fits: the area's top-left corner.
        MmRectangle posicion = new MmRectangle(mmArea.x, mmArea.y, ancho, alto);
        if (elements.isEmpty()) {
            // With ajustarAlPie the first element is placed so its bottom edge meets the area's
            // bottom edge.
            if (ajustarAlPie) {
                posicion = new MmRectangle(mmArea.x, mmArea.y + mmArea.height - alto, ancho, alto);
            } else {
                posicion = new MmRectangle(mmArea.x, mmArea.y, ancho, alto);
            }
        } else {
            EditorElement ultimoElemento = lastElement;
            if (ultimoElemento == null) {
                ultimoElemento = elements.get(elements.size() - 1);
            }
            // Tries to the right of the last element on its row, then at the left edge just below
            // it; both tests use strict less-than, so an exact fit falls through. E.g. area x=0
            // y=0 width=100 height=50 with last element x=10 y=5 width=30 height=10: width 20
            // gives 60 < 100, placed at (40, 5); width 70 gives 110, then height 10 gives 25 < 50,
            // placed at (0, 15).
            if (ultimoElemento.getMmBounds().x + ultimoElemento.getMmBounds().width + ancho < mmArea.x + mmArea.width) {
                posicion = new MmRectangle(ultimoElemento.getMmBounds().x + ultimoElemento.getMmBounds().width, ultimoElemento.getMmBounds().y, ancho, alto);
            } else if (ultimoElemento.getMmBounds().y + ultimoElemento.getMmBounds().height + alto < mmArea.y + mmArea.height) {
                posicion = new MmRectangle(mmArea.x, ultimoElemento.getMmBounds().y + ultimoElemento.getMmBounds().height, ancho, alto);
            }
        }
        return posicion;
    }

    /**
     * Returns one more than the highest child priority, or 0 for an empty area; e.g. priorities 2
     * and 5 give 6, while all-negative priorities such as -3 still give 0.
     */
    public int getNewElementPriority() {
        int priority = 0;
        if (this.elements != null && !this.elements.isEmpty()) {
            for (EditorElement elemento : this.elements) {
                priority = Math.max(priority, elemento.getPriority() + 1);
            }
        }
        return priority;
    }

    /**
     * Sorts the children, then swaps priority values with the neighbour just after the element
     * (aumentar) or just before it in that order. Returns that neighbour, or null when the element
     * is not a child or is already at the end it is moving toward.
     */
    public EditorElement changePriority(EditorElement elemento, boolean aumentar) {
        if (this.getElements().contains(elemento)) {
            Collections.sort(this.elements, new ComparadorEntidadesPorPrioridad());
            int posicion = this.elements.indexOf(elemento);
            EditorElement elementoIntercambiado = elemento;

            if (aumentar && posicion != this.elements.size() - 1) {
                elementoIntercambiado = this.elements.get(posicion + 1);
            } else if (!aumentar && posicion != 0) {
                elementoIntercambiado = this.elements.get(posicion - 1);
            }

            if (elementoIntercambiado != elemento) {
                int prioridad = elementoIntercambiado.getPriority();
                elementoIntercambiado.setPriority(elemento.getPriority());
                elemento.setPriority(prioridad);
                return elementoIntercambiado;
            }
        }
        return null;
    }

}
