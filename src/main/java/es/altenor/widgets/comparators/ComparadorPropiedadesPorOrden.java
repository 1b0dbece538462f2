/*
 * Sorts EditorElementProperty entries ascending by getOrden of their type field; equal orders
 * compare as 0.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.editor.elements.EditorElementProperty;

import java.util.Comparator;

public class ComparadorPropiedadesPorOrden implements Comparator<EditorElementProperty> {

	@Override
	public int compare(EditorElementProperty e1, EditorElementProperty e2) {
		int o1 = e1.type.getOrden();
		int o2 = e2.type.getOrden();
		if(o1>o2)
			return 1;
		else if(o1<o2)
			return -1;
		return 0;
	}

}
