/*
 * Checks MmRectangle.intersects against the 1x1 rectangles that SWTUtils2D.pointToMmRectangle
 * builds for clicks, so points on the far edges do not hit.
 */
package es.altenor.widgets.editor.elements;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.widgets.utils.SWTUtils2D;

import org.junit.jupiter.api.Test;

class MmRectangleTest {

	/** Un clic se comprueba como un rectangulo de 1x1 (SWTUtils2D.pointToMmRectangle) */
	@Test
	void clicDentroConBordesAbiertos() {
		// Covers x from 10 to 30 and y from 10 to 15.
		MmRectangle r = new MmRectangle(10, 10, 20, 5);
		assertTrue(r.intersects(SWTUtils2D.pointToMmRectangle(10, 10)));
		// The click square spans 29.5 to 30.5 and 14.5 to 15.5, so half of it lies inside the
		// rectangle.
		assertTrue(r.intersects(SWTUtils2D.pointToMmRectangle(29.5, 14.5)));
		// This square only touches the right edge at x=30 and does not count; the same holds for
		// the bottom edge at y=15 below.
		assertFalse(r.intersects(SWTUtils2D.pointToMmRectangle(30, 12)));
		assertFalse(r.intersects(SWTUtils2D.pointToMmRectangle(9, 12)));
		assertFalse(r.intersects(SWTUtils2D.pointToMmRectangle(15, 15)));
	}
}
