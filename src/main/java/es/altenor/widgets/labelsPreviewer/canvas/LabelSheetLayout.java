/*
 * Layout for LabelsSheet that reports the statically stored sheet size, ignoring both hints, and
 * never moves or resizes any child.
 */
package es.altenor.widgets.labelsPreviewer.canvas;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class LabelSheetLayout extends Layout {
	
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
	
		int width = LabelsSheet.getWidth();
		int height = LabelsSheet.getHeight();
	
		return new Point(width, height);
	}

	protected void layout(Composite composite, boolean flushCache) {
	}
}
