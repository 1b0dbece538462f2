/*
 * Runs the application's main and the menu comparator in child JVMs, then checks each one's exit
 * status, console text and written files. ejecutar builds a java command from the current
 * java.home and class path and runs it in the test's temporary folder. It returns the status
 * together with stdout and stderr merged. Before the child starts, multifichero writes the input
 * multifiles to disk through the GestorDMF singleton, inside the test's own JVM, so the child
 * reads them as ordinary files.
 */
package es.altenor.widgets.generador.main;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Los modos que main resuelve por sí mismo (estado de salida, uso, --check, --procesardmfparamatriz) y el comparador
 * de menús: se arrancan en otra JVM, como la orden de arranque, porque terminan con System.exit.
 */
@Timeout(120)
public class IniciarAplicacionesTest {

	/**
	 * The comparator is named by a string literal, so renaming that class is not caught at compile
	 * time.
	 */
	private static final String APLICACIONES = IniciarAplicaciones.class.getName();
	private static final String COMPARADOR = "es.altenor.widgets.menu.comparadorXML.LanzarComparadorMenusXML";

	/**
	 * JUnit gives each test a fresh folder. It also serves as the child's working directory, so
	 * relative names such as a.xml resolve there.
	 */
	@TempDir
	Path dir;

	/**
	 * Holds the child's exit code and all its stdout and stderr text, decoded as UTF-8.
	 */
	record Resultado(int estado, String salida) {}

	/** Ejecuta el main de la clase en otra JVM con la carpeta de la prueba como directorio de trabajo. */
	static Resultado ejecutar(Path trabajo, String clase, Object... args) throws Exception {
		// Using the running JVM's own java binary and class path lets the child load the same
		// compiled classes and libraries as the test.
		List<String> orden = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), clase));
		// toString lets callers pass Path values directly, as the --check and matrix tests do.
		for (Object arg : args) orden.add(arg.toString());
		// With stderr merged there is only one stream to drain, so the child cannot stall on an
		// unread error pipe.
		Process proceso = new ProcessBuilder(orden).directory(trabajo.toFile()).redirectErrorStream(true).start();
		// The output is read to end of stream before waitFor, because waiting first could hang if
		// the child filled the pipe buffer.
		String salida = new String(proceso.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Resultado(proceso.waitFor(), salida);
	}

	/** Crea un multifichero, y su carpeta, con los documentos dados (id, texto), con las llamadas de genToMultifile. */
	public static Path multifichero(Path fichero, String... idYTexto) {
		// mkdirs creates any missing parent folders, and its result is ignored, so an existing
		// folder is not an error.
		fichero.toFile().getParentFile().mkdirs();
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.crearDMFvacio(fichero.toString());
		gestor.iniciarEscritura(fichero.toString());
		// Arguments are read in pairs, id then text. An odd count makes idYTexto[i + 1] run past
		// the array and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < idYTexto.length; i += 2) gestor.escribirDMF(TipoEscritura.Crear, idYTexto[i], idYTexto[i + 1]);
		gestor.finalizarActividad();
		return fichero;
	}

	@Test
	void ayudaYArgumentosErroneosMuestranElUsoYTerminanCon1() throws Exception {
		// -h prints the usage and exits with 1, the same status the two invalid-argument cases
		// below give.
		Resultado r = ejecutar(dir, APLICACIONES, "-h");
		assertEquals(1, r.estado());
		assertTrue(r.salida().contains("[-pan] Nombre pantalla"), r.salida());
		r = ejecutar(dir, APLICACIONES, "-noexiste", "x");
		assertEquals(1, r.estado());
		assertTrue(r.salida().contains("Argumentos invalidos"), r.salida());
		// A valid -m with an unknown trailing flag gets a different message from an unknown first
		// option.
		r = ejecutar(dir, APLICACIONES, "-m", "a.dmf", "-x");
		assertEquals(1, r.estado());
		assertTrue(r.salida().contains("Parametros incorrectos"), r.salida());
	}

	@Test
	void checkDaElResultadoComoEstadoDeSalida() throws Exception {
		multifichero(dir.resolve("dp01pant.dmf"), "a.xml", "<a/>");
		// A folder whose only multifile holds a well-formed document gives status 0, and a folder
		// that does not exist gives 2.
		assertEquals(0, ejecutar(dir, APLICACIONES, "--check", dir).estado());
		assertEquals(2, ejecutar(dir, APLICACIONES, "--check", dir.resolve("falta")).estado());
		// "<b>" is never closed. Adding this multifile changes the same folder's result from 0 to
		// 1.
		multifichero(dir.resolve("dp02pant.dmf"), "b.xml", "<b>");
		assertEquals(1, ejecutar(dir, APLICACIONES, "--check", dir).estado());
	}

	@Test
	void procesarParaMatrizCopiaCompactosLosDmYDp() throws Exception {
		Path origen = Files.createDirectory(dir.resolve("origen")), destino = Files.createDirectory(dir.resolve("destino"));
		multifichero(origen.resolve("dp01pant.dmf"), "a.xml", "<a/>", "b.xml", "<b/>");
		GestorDMF gestor = GestorDMF.getGestorDMF();
		// An Eliminar of a.xml is appended to the existing multifile, so the source ends up with
		// one deleted entry and one live entry.
		gestor.iniciarEscritura(origen.resolve("dp01pant.dmf").toString());
		gestor.escribirDMF(TipoEscritura.Eliminar, "a.xml", null);
		gestor.finalizarActividad();
		multifichero(origen.resolve("textos.dmf"), "t.xml", "<t/>");
		Resultado r = ejecutar(dir, APLICACIONES, "--procesardmfparamatriz", origen, "-dirdes", destino, "-v", "1");
		assertEquals(0, r.estado(), r.salida());
		// The compact copy holds only the live b.xml: a header line, a blank line, a <<DMF:id>>
		// marker line, then the text. The deleted a.xml is dropped.
		assertEquals("DMF 1\n\n<<DMF:b.xml>>\n<b/>", Files.readString(destino.resolve("dp01pant.dmf")));
		// The same run writes no copy of textos.dmf to the destination.
		assertFalse(Files.exists(destino.resolve("textos.dmf")));

		// -? after the mode prints that mode's own usage and exits with 0, unlike -h, which exits
		// with 1.
		r = ejecutar(dir, APLICACIONES, "--procesardmfparamatriz", "-?");
		assertEquals(0, r.estado());
		assertTrue(r.salida().contains("--ProcesarDMFParaMatriz dirOrigen -dirDes dirDestino"), r.salida());
		// Leaving out -dirdes gives status 1.
		assertEquals(1, ejecutar(dir, APLICACIONES, "--procesardmfparamatriz", origen).estado());
	}

	@Test
	void comparadorDeMenusEscribeLasOpcionesQueNoEstanEnElSegundo() throws Exception {
		// Both files share this menu wrapper, and %s receives their menuItem elements, so only the
		// set of options differs.
		String menu = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<menuPrincipal><menu nombreItem=\"Ventas\" opcionPorDefecto=\"1\""
				+ " accesoRapido=\"V\" nombreImagen=\"carpeta1\">%s</menu></menuPrincipal>";
		String opcion = "<menuItem nombreItem=\"%s\" opcion=\"%s\" accesoRapido=\"F\" idImagen=\"0101\" nombreImagen=\"0101.gif\"/>";
		// a.xml holds options 2002 and 2003, while b.xml below holds only 2002.
		Files.writeString(dir.resolve("a.xml"), menu.formatted(opcion.formatted("Facturas", 2002) + opcion.formatted("Albaranes", 2003)));
		Files.writeString(dir.resolve("b.xml"), menu.formatted(opcion.formatted("Facturas", 2002)));
		assertEquals(0, ejecutar(dir, COMPARADOR, "-o", "a.xml", "-O", "b.xml", "-d", "salida.xml").estado());
		String salida = Files.readString(dir.resolve("salida.xml"));
		// The output must contain 2003, the only option missing from b.xml, and must not contain
		// 2002, which both files share.
		assertTrue(salida.contains("opcion=\"2003\"") && !salida.contains("opcion=\"2002\""), salida);
		// Without -O the comparator exits with 255 and prints a usage text that names -o.
		Resultado r = ejecutar(dir, COMPARADOR, "-o", "a.xml", "-d", "salida.xml");
		assertEquals(255, r.estado());
		assertTrue(r.salida().contains("-o Fichero de menu 1"), r.salida());
	}
}
