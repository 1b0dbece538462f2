/*
 * Exercises the menu editing tree end to end. The first two tests write a small menu XML into a
 * temporary directory, load it into a MenuTreeTable in editor mode, change it only through the
 * tree's own methods, save it with grabarXMLTree and read the file back. The third test sends a
 * copied MenuOfTreeBean through the system clipboard with TreeTableTransfer and checks what
 * arrives. Each test that creates a Shell on the default Display disposes it in finally, so a
 * failed assertion does not leave it open.
 */
package es.altenor.widgets.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.menu.listeners.TreeTableTransfer;
import es.altenor.widgets.menu.utils.FuncionesMenu;
import es.altenor.widgets.menu.utils.MenuOfTreeBean;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Árbol de edición de un menú: se carga, se renombra y se quita una opción, y se graba el XML.
 */
class MenuTreeTableTest {

	/**
	 * Builds one menuItem element whose accesoRapido is the first letter of the name, so
	 * ("Facturas", 1) gives opcion="1" and accesoRapido="F"; an empty name would throw at
	 * charAt(0).
	 */
	static String opcion(String nombre, int numero) {
		return "<menuItem nombreItem=\"" + nombre + "\" opcion=\"" + numero + "\" accesoRapido=\"" + nombre.charAt(0)
				+ "\" idImagen=\"\" nombreImagen=\"carpeta2\"/>";
	}

	/**
	 * Wraps the given items in a single "Ventas" folder under menuPrincipal, with opcionPorDefecto
	 * 1.
	 */
	static String menu(String opciones) {
		return "<menuPrincipal><menu nombreItem=\"Ventas\" opcionPorDefecto=\"1\" accesoRapido=\"V\" idImagen=\"\" nombreImagen=\"carpeta1\">"
				+ opciones + "</menu></menuPrincipal>";
	}

	@Test
	@Timeout(60)
	void editarYGrabarElMenu(@TempDir Path dir) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			Path fichero = Files.writeString(dir.resolve("menu.xml"), menu(opcion("Facturas", 1) + opcion("Albaranes", 2)));
			// The base menu has one more option, 4 "Devoluciones", which the edited menu lacks;
			// the test expects it under the second root item.
			Path base = Files.writeString(dir.resolve("base.xml"), menu(opcion("Facturas", 1) + opcion("Albaranes", 2) + opcion("Devoluciones", 4)));
			MenuTreeTable arbol = new MenuTreeTable(fichero.toString(), shell, null, null, TipoMenuTree.EditorTree, false);
			// The base is set before recargar, and the root count is only checked after that
			// reload.
			arbol.setMenuBase(base.toString());
			arbol.recargar();
			// El menú actual y, aparte, las opciones del menú base que faltan en él
			assertEquals(2, arbol.getTree().getItemCount());
			TreeItem eliminados = arbol.getTree().getItem(1);
			// Each folder is expanded with expandeCarpeta before its children are read, down to
			// the Devoluciones item.
			arbol.expandeCarpeta(eliminados);
			arbol.expandeCarpeta(eliminados.getItem(0));
			assertEquals("Devoluciones", eliminados.getItem(0).getItem(0).getText());
			arbol.expandeCarpeta(arbol.getTree().getItem(0));
			// After expanding, the Ventas folder holds the options in file order: item 0 is
			// Facturas and item 1 is Albaranes.
			TreeItem ventas = arbol.getTree().getItem(0).getItem(0);
			arbol.expandeCarpeta(ventas);
			// Albaranes is renamed before Facturas is moved out, so index 1 still points at it;
			// the saved file must keep opcion="2" beside the new name and must not contain the
			// moved option or the base-only one.
			arbol.actualizarNombreItem(ventas.getItem(1), "Notas");
			arbol.trasladarAEliminados(ventas.getItem(0));
			arbol.grabarXMLTree();
			String xml = Files.readString(fichero);
			assertTrue(xml.contains("nombreItem=\"Notas\" opcion=\"2\""), xml);
			assertFalse(xml.contains("Facturas") || xml.contains("Devoluciones"), xml);
		} finally {
			shell.dispose();
		}
	}

	@Test
	@Timeout(60)
	void grabarSinDesplegarConservaElMenu(@TempDir Path dir) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			Path fichero = Files.writeString(dir.resolve("menu.xml"), menu(opcion("Facturas", 1) + opcion("Albaranes", 2)));
			MenuTreeTable arbol = new MenuTreeTable(fichero.toString(), shell, null, null, TipoMenuTree.EditorTree, false);
			// Using the same file as the base leaves no missing options to list apart.
			arbol.setMenuBase(fichero.toString());
			arbol.recargar();
			// Nothing is expanded before saving, yet both options must still be written.
			arbol.grabarXMLTree();
			String xml = Files.readString(fichero);
			assertTrue(xml.contains("nombreItem=\"Facturas\"") && xml.contains("nombreItem=\"Albaranes\""), xml);
		} finally {
			shell.dispose();
		}
	}

	@Test
	@Timeout(60)
	void elNodoArrastradoLlegaConSuNombreSuImagenYSuTipoCheck() {
		MenuOfTreeBean carpeta = new MenuOfTreeBean();
		carpeta.setNombreItem("Ventas");
		carpeta.setNombreImagen("carpeta1");
		carpeta.setIsTipoCheck(true);
		Clipboard portapapeles = new Clipboard(Display.getDefault());
		try {
			// The bean is copied with copiaMenuOfTreeBean and stored under the tree's own transfer
			// type, the one a drag between trees uses.
			portapapeles.setContents(new Object[] {FuncionesMenu.copiaMenuOfTreeBean(carpeta)}, new Transfer[] {TreeTableTransfer.getInstance()});
			MenuOfTreeBean llegado = (MenuOfTreeBean) portapapeles.getContents(TreeTableTransfer.getInstance());
			// Name, image name and check flag are compared as one list, so a single assertion
			// shows all three values.
			assertEquals(Arrays.asList("Ventas", "carpeta1", true), Arrays.asList(llegado.getNombreItem(), llegado.getNombreImagen(), llegado.getIsTipoCheck()));
		} finally {
			// The Clipboard holds a system resource and is disposed in finally.
			portapapeles.dispose();
		}
	}
}
