/*
 * Builds a FormEditor on a throwaway shell and drives it through its widgets. The first test
 * selects the first tree section and presses the add-text toolbar button, checking that the
 * element Datos de cabecera/pie_Texto appears only afterwards. The second pushes the zoom far past
 * both ends and checks the clamp values.
 */
package es.altenor.widgets;

import static es.altenor.widgets.generador.main.Ventanas.buscar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import es.altenor.widgets.editor.EditorViewer;
import es.altenor.widgets.resources.ResourceManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Editor de informes tal como lo crea un cliente: elegir una sección en el árbol y añadirle un texto.
 */
class FormEditorTest {

	@Test
	@Timeout(60)
	void seleccionarSeccionYAnadirTexto() {
		Shell shell = new Shell(Display.getDefault());
		try {
			FormEditor editor = new FormEditor(shell, SWT.NONE);
			EditorViewer visor = buscar(editor, EditorViewer.class).get(0);
			Tree arbol = buscar(editor, Tree.class).get(0);
			TreeItem seccion = arbol.getItem(0);
			// setSelection alone fires no Selection event in SWT, so the event is sent by hand
			// with item set to the chosen section.
			arbol.setSelection(seccion);
			Event evento = new Event();
			evento.item = seccion;
			arbol.notifyListeners(SWT.Selection, evento);
			assertNull(visor.getContent().findElementByName("Datos de cabecera/pie_Texto"));
			// Every toolbar item whose tooltip matches is pressed; if none matches, the element
			// stays absent and the final assertion fails.
			for (ToolBar barra : buscar(editor, ToolBar.class)) {
				for (ToolItem boton : barra.getItems()) {
					if (ResourceManager.getText("TreeToolBar", "btAddText_toolTip").equals(boton.getToolTipText())) {
						boton.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
			assertNotNull(visor.getContent().findElementByName("Datos de cabecera/pie_Texto"));
		} finally {
			shell.dispose();
		}
	}

	@Test
	@Timeout(60)
	void elZoomNoPasaDeSusLimites() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ZoomSlider zoom = buscar(new FormEditor(shell, SWT.NONE), ZoomSlider.class).get(0);
			// Steps of 1000 in either direction stop at 10 and 400.
			zoom.zoomOut(1000);
			assertEquals(10, zoom.getZoom().intValue());
			zoom.zoomIn(1000);
			assertEquals(400, zoom.getZoom().intValue());
		} finally {
			shell.dispose();
		}
	}
}
