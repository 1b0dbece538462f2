/*
 * Runs the fixed-text editor end to end. Each test writes a multi-file holding one textos.xml
 * document through the shared helper and builds the editor in a 650x780 shell. It then drives the
 * editor through its private cargarFichero method, private fields read by reflection, and toolbar
 * buttons looked up by tooltip. Once the shell is disposed, the multi-file is reopened with
 * GestorDMF and the saved document is searched for the expected texto elements.
 */
package es.altenor.widgets.generador.textosFijos;

import static es.altenor.widgets.generador.menus.GeneradorDeMenusTest.boton;
import static es.altenor.widgets.generador.menus.GeneradorDeMenusTest.campo;
import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.multifichero;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.main.GestorDMF;

import java.lang.reflect.Method;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class GeneradorDeTextosFijosTest {

	@Test
	@Timeout(60)
	void cargaEditaLasFilasYGuardaElDocumento(@TempDir Path dir) throws Exception {
		String dmf = multifichero(dir.resolve("dt01textos.dmf"), "textos.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<textosFijos aplicacion=\"APP\" idioma=\"Castellano\" codIdioma=\"001\">\n  <texto id=\"1\" macro=\"TXT_HOLA\" val=\"Hola\"/>\n"
				+ "  <texto id=\"2\" macro=\"TXT_ADIOS\" val=\"Adios\"/>\n</textosFijos>\n").toString();
		GestorDMF gestor = GestorDMF.getGestorDMF();

		// Como el menu de aplicaciones
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(650, 780);
		GeneradorDeTextosFijos generador = new GeneradorDeTextosFijos(shell, SWT.NONE);
		shell.open();
		try {
			// Lo que hace Cargar tras elegir el fichero, y doble clic en su documento
			Method cargar = GeneradorDeTextosFijos.class.getDeclaredMethod("cargarFichero", String.class, String.class);
			cargar.setAccessible(true);
			cargar.invoke(generador, dmf, null);
			Table documentos = campo(campo(generador, "selector"), "tablaDocumentos");
			documentos.select(0);
			// Row 0 is selected first because the bare double-click event names no row. The two
			// texto elements of the chosen document then fill the main table.
			documentos.notifyListeners(SWT.MouseDoubleClick, new Event());
			Table tabla = campo(generador, "tabla");
			assertEquals(2, tabla.getItemCount());

			// Row 0 is TXT_HOLA and only its text changes, so the saved element keeps id 1 and its
			// macro.
			seleccionar(tabla, 0);
			((StyledText) campo(generador, "editorTexto")).setText("Hola mundo");
			boton(generador, "btUpdateElement_toolTip").notifyListeners(SWT.Selection, new Event());
			seleccionar(tabla, 1);
			// Removing row 1 drops TXT_ADIOS, which is why no Adios may remain. The row added next
			// gets id 3, not the freed 2, as asserted below.
			boton(generador, "btRemoveElement_toolTip").notifyListeners(SWT.Selection, new Event());
			boton(generador, "btAddText_toolTip").notifyListeners(SWT.Selection, new Event());
			((StyledText) campo(generador, "editorMacro")).setText("TXT_NUEVO");
			((StyledText) campo(generador, "editorTexto")).setText("Nuevo");
			boton(generador, "btUpdateElement_toolTip").notifyListeners(SWT.Selection, new Event());
			// Saving writes the edited document back into the multi-file, which is read only after
			// the shell is gone.
			boton(generador, "btSave_toolTip").notifyListeners(SWT.Selection, new Event());
		}
		finally {
			shell.dispose();
		}
		gestor.iniciarLectura(dmf);
		String texto = gestor.leerDocumento("textos.xml");
		gestor.finalizarActividad();
		assertTrue(texto.contains("<texto id=\"1\" macro=\"TXT_HOLA\" val=\"Hola mundo\"/>"), texto);
		assertTrue(texto.contains("<texto id=\"3\" macro=\"TXT_NUEVO\" val=\"Nuevo\"/>"), texto);
		assertFalse(texto.contains("Adios"), texto);
	}

	/** Un documento con un comentario delante y un idioma que no esta en la lista se carga y se guarda con su idioma. */
	@Test
	@Timeout(60)
	void conservaElIdiomaDesconocidoDeUnDocumentoConComentario(@TempDir Path dir) throws Exception {
		// The two cases under test are the comment before the root element and the idioma Aleman
		// with code 014. Saving must keep idioma exactly as written.
		String dmf = multifichero(dir.resolve("dt02textos.dmf"), "textos.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- textos -->\n"
				+ "<textosFijos aplicacion=\"APP\" idioma=\"Aleman\" codIdioma=\"014\">\n  <texto id=\"1\" macro=\"TXT_HOLA\" val=\"Hallo\"/>\n</textosFijos>\n").toString();
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(650, 780);
		GeneradorDeTextosFijos generador = new GeneradorDeTextosFijos(shell, SWT.NONE);
		shell.open();
		try {
			Method cargar = GeneradorDeTextosFijos.class.getDeclaredMethod("cargarFichero", String.class, String.class);
			cargar.setAccessible(true);
			cargar.invoke(generador, dmf, "textos.xml");
			assertEquals(1, ((Table) campo(generador, "tabla")).getItemCount());
			boton(generador, "btSave_toolTip").notifyListeners(SWT.Selection, new Event());
		}
		finally {
			shell.dispose();
		}
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarLectura(dmf);
		String texto = gestor.leerDocumento("textos.xml");
		gestor.finalizarActividad();
		assertTrue(texto.contains("idioma=\"Aleman\""), texto);
	}

	/**
	 * item is filled with the row, as a real Selection event from the table would carry it,
	 * besides moving the selection.
	 */
	private static void seleccionar(Table tabla, int indice) {
		tabla.select(indice);
		Event evento = new Event();
		evento.item = tabla.getItem(indice);
		tabla.notifyListeners(SWT.Selection, evento);
	}
}
