/*
 * Opens the "Menu de aplicaciones" SWT window in the test JVM and uses the Ventanas helpers to
 * find its buttons and fire their selection listeners. abrirYCerrar schedules its check with luego
 * before pressing a button. The timer then runs inside whatever event loop the opened tool starts,
 * where it checks the tool window and disposes it.
 */
package es.altenor.widgets.generador.main;

import static es.altenor.widgets.generador.main.Ventanas.*;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.widgets.resources.ResourceManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** La ventana "Menu de aplicaciones" que abre IniciarAplicaciones sin argumentos. */
class MenuAplicacionesTest {

	static Shell abrirMenu() {
		Shell menu = new Shell(DISPLAY);
		menu.setLayout(new FillLayout());
		menu.setText("Menu de aplicaciones");
		menu.setSize(300, 270);
		new MenuAplicaciones(menu, SWT.NONE, "ficherosNT.txt");
		menu.open();
		return menu;
	}

	/** Pulsa el botón y, ya abierta su herramienta, la comprueba y la cierra. */
	static void abrirYCerrar(Button boton, String titulo) {
		// This must be scheduled before pulsar: the press may not return until this action, fired
		// 400 ms later, closes the tool.
		luego(() -> {
			Shell herramienta = ventana(ResourceManager.getText("MenuAplicaciones", titulo));
			completa(herramienta);
			herramienta.dispose();
		});
		pulsar(boton);
	}

	@Test
	@Timeout(120)
	void cadaBotonAbreSuHerramientaYSalirTermina() {
		Shell menu = abrirMenu();
		List<Button> botones = buscar(menu, Button.class);
		// buscar returns the buttons in widget-tree order. The test handles index 3 separately and
		// presses index 6 last.
		assertEquals(7, botones.size());
		// The null at index 3 skips the search tool, which closes the menu, so it is tested at the
		// end on a fresh menu. Index 6 is outside the array.
		String[] titulos = { "tituloGeneradorPantallas", "tituloGeneradorMenus", "tituloGeneradorTextosFijos", null,
				"tituloModificacionMasivaTraduccion", "tituloGestorTraduccionesDMF" };
		for (int i = 0; i < titulos.length; i++) {
			if (titulos[i] != null) {
				abrirYCerrar(botones.get(i), titulos[i]);
				// Each tool must leave the menu open behind it.
				assertTrue(menu.isVisible(), titulos[i]);
			}
		}
		menu.forceActive();
		// Index 6 closes the menu outright.
		pulsar(botones.get(6));
		assertTrue(menu.isDisposed());

		// El buscador cierra el menú: al cerrarlo termina el programa
		menu = abrirMenu();
		abrirYCerrar(buscar(menu, Button.class).get(3), "tituloBuscadorDMF");
		assertTrue(menu.isDisposed());
	}
}
