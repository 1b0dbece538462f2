/*
 * Declares accept, so a visitor can dispatch on an element's concrete type.
 */
package es.altenor.widgets.editor.elements;

import es.altenor.widgets.editor.EditorVisitor;

public interface EditorVisitable {

	public void accept(EditorVisitor visitor);
}
