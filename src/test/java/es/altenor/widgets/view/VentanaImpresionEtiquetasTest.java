/*
 * Builds VentanaImpresionEtiquetas with 3 and 2 for the sheet, clicks a label on its sheet canvas
 * and sends a key to the window's composite. F2 is expected to close the shell and keep the
 * choice; Escape closes it with the start label back at 0.
 */
package es.altenor.widgets.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Ventana de impresión de etiquetas: se elige la cuarta etiqueta de una hoja de 3x2 y se valida con F2.
 */
class VentanaImpresionEtiquetasTest {

	/** Elige la cuarta etiqueta con un clic y pulsa la tecla dada */
	private static VentanaImpresionEtiquetas elegirCuartaYPulsar(Shell shell, int tecla) {
		VentanaImpresionEtiquetas ventana = new VentanaImpresionEtiquetas(3, 2, "Impresora", shell);
		// The canvas is the first child of the composite's third child, so this depends on the
		// order the window builds its controls.
		Control hoja = ((Composite) ventana.composite.getChildren()[2]).getChildren()[0];
		Event clic = new Event();
		// The point is 10 + 75 + 30 = 115 across and 10 + 66 + 30 = 106 down, where 10 is the view
		// margin; the test expects it to fall inside the fourth label.
		clic.x = 10 + 75 + 30;
		clic.y = 10 + 66 + 30;
		hoja.notifyListeners(SWT.MouseDown, clic);
		Event pulsacion = new Event();
		pulsacion.keyCode = tecla;
		// The key goes to the composite, where the window reacts to F2 and Escape.
		ventana.composite.notifyListeners(SWT.KeyDown, pulsacion);
		return ventana;
	}

	@Test
	void eligeLaEtiquetaInicialYValida() {
		Shell shell = new Shell(Display.getDefault());
		VentanaImpresionEtiquetas ventana = elegirCuartaYPulsar(shell, SWT.F2);
		assertTrue(shell.isDisposed());
		// The start label is reported as 3 while selected holds 4.
		assertEquals(3, ventana.getEtiquetaInicial());
		assertEquals(4, ventana.selected);
		assertEquals("Impresora", ventana.getImpresora());
	}

	@Test
	void alCancelarSeIgnoraLaEtiquetaElegida() {
		Shell shell = new Shell(Display.getDefault());
		VentanaImpresionEtiquetas ventana = elegirCuartaYPulsar(shell, SWT.ESC);
		assertTrue(shell.isDisposed());
		// After Escape the start label is 0 even though a label had been clicked.
		assertEquals(0, ventana.getEtiquetaInicial());
	}
}
