/*
 * Drives VentanaGestionTraduccion as a user would. A translation is first stored through
 * GestorWSTraducciones, then the window is built in a Shell and its combos and styled texts are
 * found by type with buscar. The phrase is typed, F2 is released, and the result field is read
 * back.
 */
package es.altenor.widgets.traduccion.vista;

import static es.altenor.widgets.generador.main.Ventanas.buscar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Gestor de traducciones sobre los servicios (necesita el servidor sustituto y PostgreSQL en marcha, .ci/run).
 */
class VentanaGestionTraduccionTest {

	@Test
	@Timeout(60)
	void buscaLasTraduccionesDeUnaFrase() {
		// The base-36 nanoTime suffix makes the phrase new on every run, so translations saved by
		// earlier runs cannot match.
		String frase = "prueba mesa " + Long.toString(System.nanoTime(), 36);
		// Stored from language 001 to 012, which the window must show as Castellano and Inglés.
		GestorWSTraducciones.getInstance().agregarTraduccion(frase, "table", "001", "012", "0");
		Shell shell = new Shell(Display.getDefault());
		try {
			VentanaGestionTraduccion ventana = new VentanaGestionTraduccion(shell, SWT.NONE);
			List<Combo> idiomas = buscar(ventana, Combo.class);
			assertEquals("Castellano", idiomas.get(0).getText());
			assertTrue(Arrays.asList(idiomas.get(1).getItems()).contains("Inglés"));
			idiomas.get(1).setText("Inglés");
			List<StyledText> textos = buscar(ventana, StyledText.class);
			textos.get(0).setText(frase);
			Event tecla = new Event();
			tecla.keyCode = SWT.F2;
			// The search runs on F2 key release; notifyListeners calls the listener at once, so
			// the result is ready on the next line.
			textos.get(0).notifyListeners(SWT.KeyUp, tecla);
			// The stored "table" is expected back with a "[-]  " prefix and a capital first
			// letter.
			assertEquals("[-]  Table", textos.get(1).getText());
		} finally {
			shell.dispose();
		}
	}
}
