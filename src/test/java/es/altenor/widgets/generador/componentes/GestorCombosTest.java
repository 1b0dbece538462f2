/*
 * Runs GestorCombos on a hand-made combos multifile. It loads the file through the private
 * cargarRuta, edits, removes and adds options, and saves a copy under a new id through the private
 * validar. The saved documents are then read back with GestorDMF. A third test queries the Lucene
 * index from IndexadorCombos directly.
 */
package es.altenor.widgets.generador.componentes;

import static es.altenor.widgets.generador.menus.GeneradorDeMenusTest.campo;
import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.multifichero;
import static es.altenor.widgets.generador.main.Ventanas.tecla;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.editor.EditorTreeToolActions;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class GestorCombosTest {

	@Test
	@Timeout(60)
	void cargaEditaAgregaYGuardaCombos(@TempDir Path dir) throws Exception {
		String dmf = combos(dir);
		// Como su main
		Shell shell = new Shell(Display.getDefault());
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		shell.setLayout(new FillLayout());
		shell.setSize(600, 550);
		GestorCombos gestor = new GestorCombos(shell, SWT.NONE);
		shell.open();
		try {
			// Lo que hace el boton de seleccion tras elegir el fichero
			((Text) campo(gestor, "ruta")).setText(dmf);
			// Called by reflection, as the file chooser would after setting the path; it also
			// creates the ".index" folder next to the file.
			privado(gestor, "cargarRuta");
			assertTrue(new File(dmf + ".index").isDirectory());
			Tree arbol = campo(gestor, "combosRelacionados");
			// One root item per combo in the file: TIPOS and FORMAS.
			assertEquals(2, arbol.getItemCount());
			arbol.setSelection(arbol.getItem(0));
			((Button) campo(gestor, "editar")).notifyListeners(SWT.Selection, new Event());

			// Editar una opcion: el arbol muestra solo los combos parecidos (indice de Lucene)
			Table combo = campo(gestor, "comboActual");
			combo.setSelection(1);
			Event evento = new Event();
			// The event carries the row, as a real click would, so the handler can open the cell
			// editor on row 1 (Credito).
			evento.item = combo.getItem(1);
			combo.notifyListeners(SWT.Selection, evento);
			Control editor = ((TableEditor) campo(gestor, "editorElemento")).getEditor();
			((Text) editor).setText("Credito a 30 dias");
			// FocusOut commits the edited text into the option.
			editor.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("TIPOS", arbol.getItem(0).getText());
			// After the edit, the tree is filtered to combos similar to the current one, leaving
			// just TIPOS.
			assertEquals(1, arbol.getItemCount());

			// Quitar la primera opcion, agregar otra y guardar el combo con otro id
			Map<EditorTreeToolActions, ToolItem> botones = campo(campo(gestor, "toolBarActual"), "toolItemsMap");
			combo.setSelection(0);
			// Removes row 0, Contado, before adding a new option.
			botones.get(EditorTreeToolActions.DelElement).notifyListeners(SWT.Selection, new Event());
			botones.get(EditorTreeToolActions.AddElement).notifyListeners(SWT.Selection, new Event());
			// Bajar a -2 el valor de la opcion nueva con la flecha del teclado; la columna lo muestra
			Spinner valor = (Spinner) ((TableEditor) combo.getItem(1).getData("editor")).getEditor();
			assertTrue(combo.getColumn(1).getWidth() >= valor.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
			// Real key presses only reach the Spinner when the shell is active and the Spinner has
			// focus.
			shell.forceActive();
			valor.setFocus();
			tecla(SWT.ARROW_DOWN);
			tecla(SWT.ARROW_DOWN);
			// Pumps events for up to 3 s until both arrow presses have been processed and the
			// value reads -2.
			for (long fin = System.currentTimeMillis() + 3000; valor.getSelection() != -2 && System.currentTimeMillis() < fin;) {
				shell.getDisplay().readAndDispatch();
			}
			((Text) campo(gestor, "idCombo")).setText("PAGOS");
			((Button) campo(gestor, "agregar")).notifyListeners(SWT.Selection, new Event());
			// validar is the private save step; it writes PAGOS into the multifile.
			privado(gestor, "validar");
		}
		finally {
			shell.dispose();
		}
		GestorDMF gestorDMF = GestorDMF.getGestorDMF();
		gestorDMF.iniciarLectura(dmf);
		String pagos = gestorDMF.leerDocumento("PAGOS");
		// TIPOS still has its original text "Credito"; the edit went only into the copy saved as
		// PAGOS.
		assertTrue(gestorDMF.leerDocumento("TIPOS").contains("txt=\"Credito\""));
		gestorDMF.finalizarActividad();
		// PAGOS holds the edited option at idx -3 and the new one at idx -2, in that order.
		assertTrue(pagos.matches("(?s).*<combo .*nombre=\"PAGOS\".*idx=\"-3\" txt=\"Credito a 30 dias\".*idx=\"-2\" txt=\"Nuevo Elemento\".*"), pagos);
		assertFalse(pagos.contains("Contado"), pagos);
	}

	@Test
	@Timeout(60)
	void guardaTambienLosCombosQueElFiltroNoMuestra(@TempDir Path dir) throws Exception {
		String dmf = combos(dir);
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(600, 550);
		GestorCombos gestor = new GestorCombos(shell, SWT.NONE);
		shell.open();
		try {
			((Text) campo(gestor, "ruta")).setText(dmf);
			privado(gestor, "cargarRuta");
			Tree arbol = campo(gestor, "combosRelacionados");
			Table combo = campo(gestor, "comboActual");
			// Editar con una opcion desplegada seleccionada no carga nada
			Event evento = new Event();
			evento.item = arbol.getItem(0);
			arbol.notifyListeners(SWT.Selection, evento);
			arbol.setSelection(arbol.getItem(0).getItem(0));
			((Button) campo(gestor, "editar")).notifyListeners(SWT.Selection, new Event());
			// Editar with an option rather than a combo selected loads no rows.
			assertEquals(0, combo.getItemCount());

			// Copiar TIPOS como PAGOS y empezar otro combo: el arbol filtrado ya no muestra PAGOS
			arbol.setSelection(arbol.getItem(0));
			((Button) campo(gestor, "editar")).notifyListeners(SWT.Selection, new Event());
			((Text) campo(gestor, "idCombo")).setText("PAGOS");
			((Button) campo(gestor, "agregar")).notifyListeners(SWT.Selection, new Event());
			Map<EditorTreeToolActions, ToolItem> botones = campo(campo(gestor, "toolBarActual"), "toolItemsMap");
			botones.get(EditorTreeToolActions.AddElement).notifyListeners(SWT.Selection, new Event());
			// After adding an element, the filtered tree no longer lists PAGOS, yet validar must
			// still save it.
			for (TreeItem item : arbol.getItems())
				assertNotEquals("PAGOS", item.getText());
			privado(gestor, "validar");
		}
		finally {
			shell.dispose();
		}
		GestorDMF gestorDMF = GestorDMF.getGestorDMF();
		gestorDMF.iniciarLectura(dmf);
		String pagos = gestorDMF.leerDocumento("PAGOS");
		gestorDMF.finalizarActividad();
		// La copia conserva la tecla de acceso rápido de cada opción
		assertTrue(pagos.contains("shrt=\"C\" txt=\"Contado\"") && pagos.contains("txt=\"Credito\"/>"), pagos);
	}

	@Test
	void indiceDeLasOpciones(@TempDir Path dir) throws Exception {
		// The index goes into its own folder, created before indexing.
		File dmf = new File(combos(dir)), indice = dir.resolve("indice").toFile();
		indice.mkdir();
		IndexadorCombos.indexarCombos(dmf, indice, true);
		// The upper-case query still finds the option Efectivo, so the query does not depend on
		// case.
		assertEquals(List.of("FORMAS"), IndexadorCombos.buscarCombos(indice, IndexadorCombos.OPCIONES, "EFECTIVO"));
		// Primero el que mas palabras comparte
		assertEquals(List.of("TIPOS", "FORMAS"), IndexadorCombos.buscarCombos(indice, IndexadorCombos.OPCIONES, "contado credito efectivo"));
		// Una consulta mal formada o un indice que no es una carpeta no dan nada
		assertEquals(List.of(), IndexadorCombos.buscarCombos(indice, IndexadorCombos.OPCIONES, "(contado"));
		// Passing the multifile itself, which is not a folder, as the index gives an empty list.
		assertEquals(List.of(), IndexadorCombos.buscarCombos(dmf, IndexadorCombos.OPCIONES, "contado"));
	}

	/** Un multifichero de combos escrito a mano. */
	private static String combos(Path dir) {
		// TIPOS has Contado (idx 1, shortcut C) and Credito (idx -3); FORMAS has Transferencia
		// bancaria and Efectivo; returns the file path as a string.
		return multifichero(dir.resolve("combos.dmf"), "TIPOS", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<combo nombre=\"TIPOS\" defaultValue=\"0\" "
				+ "numeroOpciones=\"2\">\n  <opc idx=\"1\" txt=\"Contado\" shrt=\"C\"/>\n  <opc idx=\"-3\" txt=\"Credito\"/>\n</combo>\n",
				"FORMAS", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<combo nombre=\"FORMAS\" defaultValue=\"0\" "
				+ "numeroOpciones=\"2\">\n  <opc idx=\"1\" txt=\"Transferencia bancaria\"/>\n  <opc idx=\"2\" txt=\"Efectivo\"/>\n</combo>\n").toString();
	}

	/**
	 * Calls a no-argument method declared on the object's own class by reflection;
	 * getDeclaredMethod does not search superclasses.
	 */
	private static void privado(Object objeto, String metodo) throws Exception {
		Method m = objeto.getClass().getDeclaredMethod(metodo);
		m.setAccessible(true);
		m.invoke(objeto);
	}
}
