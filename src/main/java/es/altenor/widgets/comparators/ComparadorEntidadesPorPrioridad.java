/*
 * Sorts EditorEntity objects ascending by getPriority, so lower numbers come first; equal
 * priorities compare as 0.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.editor.elements.EditorEntity;

import java.util.Comparator;

public class ComparadorEntidadesPorPrioridad implements
		Comparator<EditorEntity> {

	@Override
	public int compare(EditorEntity entity1, EditorEntity entity2) {
		int p1 = entity1.getPriority();
		int p2 = entity2.getPriority();
		if (p1 > p2)
			return 1;
		else if (p1 < p2)
			return -1;
		return 0;
	}

}
