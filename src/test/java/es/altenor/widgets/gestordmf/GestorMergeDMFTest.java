package es.altenor.widgets.gestordmf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.generador.main.IniciarAplicacionesTest;
import es.altenor.widgets.gestordmf.GestorMergeDMF.TipoArbol;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

/**
 * Fusión de revisiones de un menú de un repositorio file:// en el documento de un multifichero local.
 */
class GestorMergeDMFTest {

	@TempDir
	File dir;

	static String menu(String... opciones) {
		StringBuilder texto = new StringBuilder("<menuPrincipal><menu nombreItem=\"Ventas\" opcionPorDefecto=\"1\" accesoRapido=\"V\" idImagen=\"\" nombreImagen=\"carpeta1\">");
		for (String opcion : opciones) {
			// Each option's number is its place in this fixed list plus one, from Facturas 1 to
			// Notas 4. An option therefore keeps the same number wherever it appears, and the
			// reorder test changes only positions.
			int numero = List.of("Facturas", "Albaranes", "Devoluciones", "Notas").indexOf(opcion) + 1;
			texto.append("<menuItem nombreItem=\"" + opcion + "\" opcion=\"" + numero + "\" accesoRapido=\"X\" idImagen=\"\" nombreImagen=\"carpeta2\"/>");
		}
		return texto + "</menu></menuPrincipal>";
	}

	/** Multifichero con el menú como documento menu.xml */
	static File multifichero(File fichero, String menu) {
		return IniciarAplicacionesTest.multifichero(fichero.toPath(), "menu.xml", menu).toFile();
	}

	/** Confirma una revisión que añade o cambia el fichero en la raíz del repositorio */
	static void confirmar(SVNURL url, File fichero, boolean nuevo) throws Exception {
		// The editor steps nest in this order: root, file, text delta, close file, close root, and
		// close edit, which sends the commit.
		ISVNEditor editor = SVNRepositoryFactory.create(url).getCommitEditor("cambio", null);
		editor.openRoot(-1);
		// Only the first commit adds the file; later ones open the path that already exists.
		if (nuevo) {
			editor.addFile(fichero.getName(), null, -1);
		} else {
			editor.openFile(fichero.getName(), -1);
		}
		editor.applyTextDelta(fichero.getName(), null);
		// With the checksum flag set, sendDelta returns the MD5 of the full new text, which
		// closeFile passes along with the file.
		String md5 = new SVNDeltaGenerator().sendDelta(fichero.getName(), new ByteArrayInputStream(Files.readAllBytes(fichero.toPath())), editor, true);
		editor.closeFile(fichero.getName(), md5);
		editor.closeDir();
		editor.closeEdit();
	}

	static String documento(File dmf) {
		GestorDMF.getGestorDMF().iniciarLectura(dmf.getPath());
		String texto = GestorDMF.getGestorDMF().leerDocumento("menu.xml");
		GestorDMF.getGestorDMF().finalizarActividad();
		return texto;
	}

	@Test
	void aplicaLosCambiosDelRepositorioSinPerderLosLocales() throws Exception {
		SVNURL url = SVNRepositoryFactory.createLocalRepository(new File(dir, "repo"), true, false);
		// The revisions are written in separate folders under the same file name, so both commits
		// touch one repository path. Revision 2 adds Devoluciones, while the local copy adds Notas
		// instead.
		confirmar(url, multifichero(new File(dir, "r1/dm01menu.dmf"), menu("Facturas", "Albaranes")), true);
		confirmar(url, multifichero(new File(dir, "r2/dm01menu.dmf"), menu("Facturas", "Albaranes", "Devoluciones")), false);
		String fichero = url.appendPath("dm01menu.dmf", false).toString();
		File local = multifichero(new File(dir, "local/dm01menu.dmf"), menu("Facturas", "Albaranes", "Notas"));

		// The range 1 to 2 carries only the Devoluciones addition, so a result holding both
		// Devoluciones and Notas shows that neither side was lost.
		assertTrue(GestorMergeDMF.merge(TipoArbol.MENUS, local, fichero, "menu.xml", new ArrayList<>(List.of(new Revision(1, 2))), null));
		String fusionado = documento(local);
		assertTrue(fusionado.contains("Devoluciones") && fusionado.contains("Notas"), fusionado);
		// Las carpetas de las revisiones extraídas no quedan junto al multifichero local
		assertEquals(List.of("dm01menu.dmf"), List.of(local.getParentFile().list()));

		// Un rango desde la revisión 0 se salta: el documento aún no existía
		assertTrue(GestorMergeDMF.merge(TipoArbol.MENUS, local, fichero, "menu.xml", new ArrayList<>(List.of(new Revision(0, 1))), null));
		assertEquals(fusionado, documento(local));
		// Un documento que no está en el multifichero local no se fusiona
		assertFalse(GestorMergeDMF.merge(TipoArbol.MENUS, local, fichero, "otro.xml", new ArrayList<>(List.of(new Revision(1, 2))), null));
	}

	@Test
	void reordenarConservaLasOpcionesSoloLocales() throws Exception {
		SVNURL url = SVNRepositoryFactory.createLocalRepository(new File(dir, "repo"), true, false);
		confirmar(url, multifichero(new File(dir, "r1/dm01menu.dmf"), menu("Facturas", "Albaranes")), true);
		// Revision 2 only swaps Albaranes and Facturas. The expected order puts the swapped pair
		// first and the local-only Notas after both.
		confirmar(url, multifichero(new File(dir, "r2/dm01menu.dmf"), menu("Albaranes", "Facturas")), false);
		File local = multifichero(new File(dir, "local/dm01menu.dmf"), menu("Facturas", "Albaranes", "Notas"));

		assertTrue(GestorMergeDMF.merge(TipoArbol.MENUS, local, url.appendPath("dm01menu.dmf", false).toString(), "menu.xml",
				new ArrayList<>(List.of(new Revision(1, 2))), null));
		String fusionado = documento(local);
		assertTrue(fusionado.indexOf("Albaranes") < fusionado.indexOf("Facturas") && fusionado.indexOf("Facturas") < fusionado.indexOf("Notas"), fusionado);
	}

	@Test
	void salirCierraLaVentana() {
		Shell shell = new Shell(Display.getDefault());
		boolean[] cerrada = {false};
		// The runnable queued before open runs once open dispatches events. It records whether
		// Salir disposed the shell, then disposes it anyway, which ends the window even if Salir
		// did not.
		shell.getDisplay().asyncExec(() -> {
			// Primer botón de la barra de herramientas: Salir
			((ToolBar) ((Composite) shell.getChildren()[0]).getChildren()[0]).getItem(0).notifyListeners(SWT.Selection, new Event());
			cerrada[0] = shell.isDisposed();
			shell.dispose();
		});
		new GestorMergeDMF(shell).open();
		assertTrue(cerrada[0]);
	}
}
