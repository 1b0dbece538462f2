package es.altenor.widgets.editor;

import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.editor.elements.EditorGroup;

/**
 * Patrón de diseño Visitor utilizado para implementar
 * operaciones independientes de la configuración de un objeto
 * EditorArea. En este paquete se aplica para implementar las
 * funcionalidades de drag, mouseDown, etc.
 *
 */
public interface EditorVisitor {

	/**
	 * One overload per element type. The static type at the call picks the overload, which is why
	 * callers cast to choose one.
	 */
	public void visit(EditorEntity entity);
	public void visit(EditorElement element);
	public void visit(EditorArea area);
	public void visit(EditorGroup group);
}
