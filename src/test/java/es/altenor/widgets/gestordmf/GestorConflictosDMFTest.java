package es.altenor.widgets.gestordmf;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.funciones.FuncionesGenericas;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** --resolverconflictos: las copias x.dmf.mine y x.dmf.rN de svn se combinan en x.dmf al confirmar la ventana. */
@Timeout(60)
class GestorConflictosDMFTest {

	private static String multifichero(String... idYTexto) {
		StringBuilder texto = new StringBuilder("DMF 1\n\n");
		for (int i = 0; i < idYTexto.length; i += 2) texto.append("\n<<DMF:" + idYTexto[i] + ">>\n" + idYTexto[i + 1] + " ".repeat(20));
		return texto.toString();
	}

	/** Pulsa Confirmar en cada ventana de conflictos que se abra mientras no se pare. */
	private static void confirmarVentanas(Display display, boolean[] parar) {
		if (!parar[0]) display.timerExec(100, () -> confirmarVentanas(display, parar));
		for (Shell s : display.getShells()) {
			for (Control c : s.getChildren()) {
				if (c instanceof VentanaConflictos ventana) {
					// La ventana es tabla, Confirmar y Salir
					((Button) ventana.getChildren()[1]).notifyListeners(SWT.Selection, null);
					return;
				}
			}
		}
	}

	/** Gestiona los conflictos de la carpeta confirmando cada ventana que se abra. */
	private static void gestionarConfirmando(Path dir) {
		Display display = Display.getDefault();
		boolean[] parar = {false};
		display.timerExec(100, () -> confirmarVentanas(display, parar));
		Shell padre = new Shell(display);
		try {
			GestorConflictosDMF.gestionarConflictosDMF(dir.toString(), padre);
			// Cada conflicto se muestra en una ventana hija: la ventana padre sigue abierta
			assertFalse(padre.isDisposed());
		} finally {
			parar[0] = true;
			padre.dispose();
		}
	}

	@Test
	void combinaLosCambiosLocalesYDelRepositorioDeCadaConflicto(@TempDir Path dir) throws Exception {
		for (String nombre : List.of("Pedidos.dmf", "Ventas.dmf")) {
			Files.writeString(dir.resolve(nombre + ".r10"), multifichero("A.xml", "<a>1</a>", "B.xml", "<b>1</b>"));
			Files.writeString(dir.resolve(nombre + ".r15"), multifichero("A.xml", "<a>1</a>", "B.xml", "<b>2</b>"));
			Files.writeString(dir.resolve(nombre + ".mine"), multifichero("A.xml", "<a>2</a>", "B.xml", "<b>1</b>", "C.xml", "<c/>"));
			Files.writeString(dir.resolve(nombre), "<<<<<<< .mine");
		}
		Files.writeString(dir.resolve("Solo.dmf.mine"), multifichero("A.xml", "<a/>"));
		gestionarConfirmando(dir);
		GestorDMF gestor = GestorDMF.getGestorDMF();
		for (String nombre : List.of("Pedidos.dmf", "Ventas.dmf")) {
			gestor.iniciarLectura(dir.resolve(nombre).toString());
			assertEquals(List.of("<a>2</a>", "<b>2</b>", "<c/>"), List.of(gestor.leerDocumento("A.xml"), gestor.leerDocumento("B.xml"),
					gestor.leerDocumento("C.xml")), nombre);
			gestor.finalizarActividad();
			assertFalse(Files.exists(dir.resolve(nombre + ".mine")) || Files.exists(dir.resolve(nombre + ".r15")));
		}
		// Sin revisiones la copia local no se toca
		assertTrue(Files.exists(dir.resolve("Solo.dmf.mine")) && !Files.exists(dir.resolve("Solo.dmf")));
	}

	@Test
	void conUnaSolaRevisionLaBaseEsElRepositorioYSeConservaLoLocal(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("Caja.dmf.r10"), multifichero("A.xml", "<a>1</a>"));
		Files.writeString(dir.resolve("Caja.dmf.mine"), multifichero("A.xml", "<a>2</a>", "B.xml", "<b/>"));
		Files.writeString(dir.resolve("Caja.dmf"), "<<<<<<< .mine");
		gestionarConfirmando(dir);
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarLectura(dir.resolve("Caja.dmf").toString());
		assertEquals(List.of("<a>2</a>", "<b/>"), List.of(gestor.leerDocumento("A.xml"), gestor.leerDocumento("B.xml")));
		gestor.finalizarActividad();
		assertFalse(Files.exists(dir.resolve("Caja.dmf.mine")) || Files.exists(dir.resolve("Caja.dmf.r10")));
	}

	/** Los documentos se comparan por su MD5, en las 32 cifras hexadecimales de la norma. */
	@Test
	void elMd5DeUnTextoYDeUnFicheroEsElDeLaNorma(@TempDir Path dir) throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FuncionesGenericas.generarMD5("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FuncionesGenericas.generarMD5(Files.writeString(dir.resolve("abc.txt"), "abc").toFile()));
	}
}
