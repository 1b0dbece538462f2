/*
 * Decides the selection when the mouse is released. The visitor walks areas and groups down to
 * their elements and converts the cursor position in activeElements from pixels to millimetres
 * with the stored DPI. It then asks each element whether that point collides with it. Areas only
 * pass the visit on to their children, so this visitor never tests an area itself. The shared
 * activeElements is read for the cursor, flags and selection, and changed by deselecting and
 * selecting.
 */
package es.altenor.widgets.editor;

import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorContainer;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.editor.elements.EditorGroup;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.Cuadro;
import es.altenor.widgets.utils.MetricsUtils;

public class MouseUpVisitor implements EditorVisitor {

    private ActiveElements activeElements;
    private EditorContainer contenedor;

    MouseUpVisitor(ActiveElements activeElements, EditorContainer contenedor) {
        super();
        this.activeElements = activeElements;
        this.contenedor = contenedor;
    }

    @Override
    public void visit(EditorEntity editorEntity) {
    }

    @Override
    public void visit(EditorElement editorElement) {
        // Only elements directly inside the container's current area are considered; when no area
        // is current, every visited element is.
        if (contenedor.getAreaActual() == null || contenedor.getAreaActual() == editorElement.getParent()) {
            double positionX = MetricsUtils.pixelToMm(activeElements.mousePosition.x, activeElements.dpi.x);
            double positionY = MetricsUtils.pixelToMm(activeElements.mousePosition.y, activeElements.dpi.y);
            int colisionType = editorElement.getColision(positionX, positionY);

            // -1: no collision
            if (colisionType != -1 && !activeElements.mouseChange && !activeElements.ctrl) {
                // A single selected element that is not under the cursor is deselected first, so
                // the checks below can start from an empty selection.
                if (activeElements.selectedElements.size() == 1) {
                    if (((EditorElement) activeElements.selectedElements.getElements().get(0)).getColision(positionX, positionY) == -1) {
                        activeElements.deselectAllElements();
                    }
                }

                if (ParametrosGenerador.B_CUADROS_SELECCIONABLES || !(editorElement instanceof Cuadro)) {
                    // A hit is selected only when the selection is empty or the first selected
                    // element has a lower priority; e.g. with priority 2 selected, a hit of
                    // priority 5 is selected but one of priority 1 is not.
                    if (activeElements.selectedElements.getElements().isEmpty() || ((EditorElement) activeElements.selectedElements.getElements().get(0)).getPriority() < editorElement.getPriority()) {
                        activeElements.selectElement(editorElement);
                    }
                }

            }
        }
    }

    @Override
    public void visit(EditorArea editorArea) {
        int size = editorArea.getElements().size();
        for (int i = 0; i < size; i++) {
            EditorElement editorElement = editorArea.getElements().get(i);
            editorElement.accept(this);
        }
    }

    @Override
    public void visit(EditorGroup editorGroup) {
        editorGroup.acceptElements(this);
    }

}
