package es.altenor.widgets.labelsPreviewer.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Elección de la primera etiqueta con un clic en la hoja (el margen de la vista es 10).
 */
class LabelsSheetTest {

	static void clic(LabelsSheet hoja, int x, int y) {
		Event evento = new Event();
		evento.x = x;
		evento.y = y;
		hoja.notifyListeners(SWT.MouseDown, evento);
	}

	@Test
	void unClicEligeLaEtiquetaBajoElPuntero() {
		Shell shell = new Shell(Display.getDefault());
		try {
			LabelsSheet hoja = new LabelsSheet(shell, 300, 400, 4, 3, true);
			assertEquals(-1, hoja.getEtiquetaInicio());
			clic(hoja, 160, 160);
			assertEquals(5, hoja.getEtiquetaInicio());
			// En el margen o en el borde de una etiqueta no se elige nada
			clic(hoja, 5, 5);
			clic(hoja, 110, 50);
			assertEquals(5, hoja.getEtiquetaInicio());
			hoja.modificarFilasYColumnas(2, 2);
			clic(hoja, 170, 20);
			assertEquals(2, hoja.getEtiquetaInicio());
		} finally {
			shell.dispose();
		}
	}
}
