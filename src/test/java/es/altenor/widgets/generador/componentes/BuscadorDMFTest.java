/*
 * Builds two screen multifiles plus an unrelated text file in a folder, then drives BuscadorDMF as
 * a user would: filling its private fields, toggling check boxes and pressing search. The result
 * table is read back as sorted rows. The finally block resets the recent-folders list the search
 * writes to.
 */
package es.altenor.widgets.generador.componentes;

import static es.altenor.widgets.generador.menus.GeneradorDeMenusTest.boton;
import static es.altenor.widgets.generador.menus.GeneradorDeMenusTest.campo;
import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.multifichero;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.widgets.resources.ResourceManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class BuscadorDMFTest {

	@Test
	@Timeout(60)
	void buscaCamposYTextosEnLasPantallasDeUnaCarpeta(@TempDir Path dir) throws Exception {
		// Each multifile holds one screen whose label title differs, so text searches can tell the
		// files apart.
		pantallas(dir.resolve("dp01pant.dmf").toString(), "dpPRUEBA", "Codigo:");
		pantallas(dir.resolve("dp02pant.dmf").toString(), "dpOTRA", "Referencia:");
		Files.writeString(dir.resolve("notas.txt"), "no es un multifichero");

		// Como el menu de aplicaciones
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(500, 520);
		BuscadorDMF buscador = new BuscadorDMF(shell, SWT.NONE);
		shell.open();
		try {
			((StyledText) campo(buscador, "ruta")).setText(dir.toString());
			marcar(buscador, "checkBoxNombre");
			((StyledText) campo(buscador, "textoNombre")).setText("c?d*");
			boton(buscador, "btSearch_toolTip").notifyListeners(SWT.Selection, new Event());
			// Each row is file, screen, element name and element type.
			assertEquals(List.of("dp01pant.dmf dpPRUEBA CODIGO EntradaSalida", "dp02pant.dmf dpOTRA CODIGO EntradaSalida"), filas(buscador));
			// Un patron que no es una expresion regular valida no encuentra nada
			((StyledText) campo(buscador, "textoNombre")).setText("cod(");
			boton(buscador, "btSearch_toolTip").notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of(), filas(buscador));

			// Etiquetas por su texto, distinguiendo mayusculas
			marcar(buscador, "checkBoxNombre");
			((Combo) campo(buscador, "comboTipoCampo")).select(4);
			marcar(buscador, "checkBoxTipoCampo");
			marcar(buscador, "checkBoxTexto");
			marcar(buscador, "checkBoxCaseTexto");
			((StyledText) campo(buscador, "textoTexto")).setText("Ref*:");
			boton(buscador, "btSearch_toolTip").notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of("dp02pant.dmf dpOTRA l_codigo Label"), filas(buscador));
			((StyledText) campo(buscador, "textoTexto")).setText("ref*:");
			boton(buscador, "btSearch_toolTip").notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of(), filas(buscador));
		}
		finally {
			shell.dispose();
			// La busqueda guarda la carpeta en los ultimos cargados
			ResourceManager.setUltimosCargados(new ArrayList<>(), ResourceManager.TipoRecurso.DMF_BUSQUEDA);
		}
	}

	/**
	 * Writes one screen document named after the lower-cased screen name plus ".xml", with a label
	 * of the given title and text boxes CODIGO and NOMBRE.
	 */
	private static void pantallas(String dmf, String nombre, String titulo) {
		multifichero(Path.of(dmf), nombre.toLowerCase() + ".xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pantalla nombre=\""
				+ nombre + "\" id=\"1001\" alto=\"10\" ancho=\"60\" titulo=\"Prueba\">\n<tab nombre=\"Tab0\" id=\"0\" titulo=\"Principal\">\n"
				+ "<label nombre=\"l_codigo\" id=\"2\" x=\"2\" y=\"1\" ancho=\"11\" titulo=\"" + titulo + "\"/>\n"
				+ "<textBox nombre=\"CODIGO\" id=\"3\" x=\"14\" y=\"1\" ancho=\"6\" tipoDato=\"1\" defaultValue=\"\" enabled=\"true\" flags=\"0:0:0:0:1:0\"/>\n"
				+ "<textBox nombre=\"NOMBRE\" id=\"4\" x=\"14\" y=\"2\" ancho=\"30\" tipoDato=\"2\" defaultValue=\"\" enabled=\"true\" flags=\"0:0:0:0:0:0\"/>\n"
				+ "</tab>\n</pantalla>\n");
	}

	/**
	 * Flips the check box and sends Selection by hand, since setSelection alone does not fire
	 * listeners.
	 */
	private static void marcar(BuscadorDMF buscador, String casilla) throws Exception {
		Button boton = campo(buscador, casilla);
		boton.setSelection(!boton.getSelection());
		boton.notifyListeners(SWT.Selection, new Event());
	}

	/** Las filas del resultado, ordenadas. */
	private static List<String> filas(BuscadorDMF buscador) throws Exception {
		List<String> filas = new ArrayList<>();
		for (TableItem item : ((Table) campo(buscador, "resultados")).getItems())
			filas.add(item.getText(0) + " " + item.getText(1) + " " + item.getText(2) + " " + item.getText(3));
		// Sorting in natural order makes the result independent of the order in which files are
		// scanned.
		filas.sort(null);
		return filas;
	}
}
