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

	@Test
	void eligeLaEtiquetaInicialYValida() {
		Shell shell = new Shell(Display.getDefault());
		VentanaImpresionEtiquetas ventana = new VentanaImpresionEtiquetas(3, 2, "Impresora", shell);
		Control hoja = ((Composite) ventana.composite.getChildren()[2]).getChildren()[0];
		Event clic = new Event();
		clic.x = 10 + 75 + 30;
		clic.y = 10 + 66 + 30;
		hoja.notifyListeners(SWT.MouseDown, clic);
		Event tecla = new Event();
		tecla.keyCode = SWT.F2;
		ventana.composite.notifyListeners(SWT.KeyDown, tecla);
		assertTrue(shell.isDisposed());
		assertEquals(3, ventana.getEtiquetaInicial());
		assertEquals(4, ventana.selected);
		assertEquals("Impresora", ventana.getImpresora());
	}

	@Test
	void alCancelarSeIgnoraLaEtiquetaElegida() {
		Shell shell = new Shell(Display.getDefault());
		VentanaImpresionEtiquetas ventana = new VentanaImpresionEtiquetas(3, 2, "Impresora", shell);
		Control hoja = ((Composite) ventana.composite.getChildren()[2]).getChildren()[0];
		Event clic = new Event();
		clic.x = 10 + 75 + 30;
		clic.y = 10 + 66 + 30;
		hoja.notifyListeners(SWT.MouseDown, clic);
		Event tecla = new Event();
		tecla.keyCode = SWT.ESC;
		ventana.composite.notifyListeners(SWT.KeyDown, tecla);
		assertTrue(shell.isDisposed());
		assertEquals(0, ventana.getEtiquetaInicial());
	}
}
