/*
 * Tests run against one hidden GeneradorDePantallas created once for the whole class. Each test
 * builds multifiles in its own temporary folder, calls the same conversion methods as main, and
 * reads the results back through GestorDMF or the file system. The -pan mode starts
 * IniciarAplicaciones.main in another JVM through the EditorAbierto entry point and checks its
 * printed output.
 */
package es.altenor.widgets.generador.main;

import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.ejecutar;
import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.multifichero;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Los modos de pantallas de IniciarAplicaciones: -pan por su main en otra JVM, y -m -x/-xg/-r, -g -x/-m y --reparar
 * con las llamadas que hace main sobre el generador oculto.
 */
@Timeout(60)
class GeneradorDePantallasTest {

	/** Pantalla con un cuadro; la navegación definida por el usuario evita el aviso modal al cargarla en el editor. */
	static final String PANTALLA = """
			<?xml version="1.0" encoding="UTF-8"?>
			<pantalla nombre="NOMBRE" id="1001" alto="10" ancho="60" titulo="Prueba">
			<tab nombre="Tab0" id="0" titulo="Principal" tipoNavegacion="DefinidaUsuario">
			<frame id="1" x="0" y="0" ancho="50" alto="5"/>
			<label nombre="l_codigo" id="2" x="2" y="1" ancho="8" titulo="Codigo:"/>
			<textBox nombre="CODIGO" id="3" x="11" y="1" ancho="6" tipoDato="1" defaultValue="" enabled="true" flags="0:0:0:0:1:0"/>
			</tab></pantalla>""";

	/**
	 * Shared by every test and disposed only after all of them.
	 */
	static Shell shell;
	static GeneradorDePantallas generador;

	/**
	 * A fresh folder for each test, since it is an instance field.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void crearGenerador() {
		shell = new Shell(Display.getDefault());
		generador = new GeneradorDePantallas(shell, SWT.NONE);
	}

	@AfterAll
	static void cerrar() {
		shell.dispose();
	}

	static String pantalla(String nombre) {
		return PANTALLA.replace("NOMBRE", nombre);
	}

	/**
	 * Writes three screens and then deletes "borrada.xml" through GestorDMF, so the file carries a
	 * removed document that conversions must skip.
	 */
	private File multificheroDePantallas(String nombre) {
		Path f = dir.resolve(nombre);
		multifichero(f, "dp01prue.xml", pantalla("dp01prue"), "borrada.xml", pantalla("borrada"), "dp01otra.xml", pantalla("dp01otra"));
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarEscritura(f.toString());
		gestor.escribirDMF(TipoEscritura.Eliminar, "borrada.xml", null);
		gestor.finalizarActividad();
		return f.toFile();
	}

	/** Arranca main; con su editor abierto, escribe el título de cada ventana y si su editor tiene el campo CODIGO, y termina. */
	public static class EditorAbierto {
		/**
		 * A background thread retries until the main thread's Display exists; until then asyncExec
		 * throws and is caught. The queued runnable runs inside main's event loop once the editor
		 * is open, prints, then exits the JVM.
		 */
		public static void main(String[] args) {
			Thread principal = Thread.currentThread();
			Thread espera = new Thread(() -> {
				for (boolean puesto = false; !puesto; ) {
					try {
						Display.findDisplay(principal).asyncExec(() -> {
							for (Shell ventana : Display.getCurrent().getShells())
								for (Control hijo : ventana.getChildren())
									if (hijo instanceof GeneradorDePantallas editor)
										System.out.println(ventana.getText() + " CODIGO=" + (editor.buscarPorNombre("CODIGO") != null));
							System.exit(0);
						});
						puesto = true;
					} catch (RuntimeException e) {
						// Aún no hay Display, o no ha terminado de crearse
						Thread.onSpinWait();
					}
				}
			});
			// Daemon, so this helper thread never keeps the JVM alive by itself.
			espera.setDaemon(true);
			espera.start();
			// Blocks in the UI loop until the queued runnable calls System.exit.
			IniciarAplicaciones.main(args);
		}
	}

	@Test
	void panAbreLaPantallaDelMultificheroEnElEditor() throws Exception {
		// main lee la pantalla de ../../rsc/dpant/multi/dp<caracteres 2 y 3>pant.dmf
		Files.createDirectories(dir.resolve("rsc/dpant/multi"));
		multificheroDePantallas("rsc/dpant/multi/dp01pant.dmf");
		// Running from a/b makes ../../rsc resolve to the temporary folder's rsc.
		Path trabajo = Files.createDirectories(dir.resolve("a/b"));
		var r = ejecutar(trabajo, EditorAbierto.class.getName(), "-pan", "dp01prue.xml");
		// The window title shows the relative multifile path, an at sign and the document name.
		assertTrue(r.salida().contains(" --- ../../rsc/dpant/multi/dp01pant.dmf@dp01prue.xml CODIGO=true"), r.salida());
	}

	@Test
	void multificheroAXmlZipYGen() throws Exception {
		File multifile = multificheroDePantallas("dp01pant.dmf");
		Path xml = Files.createDirectory(dir.resolve("xml")), xmlGen = Files.createDirectory(dir.resolve("Xg"));
		// With false, each remaining document is written as .xml plus .xml.zip; "borrada" is
		// absent because it was deleted.
		assertTrue(generador.multifileToXML(multifile, xml.toFile(), false));
		assertEquals(List.of("dp01otra.xml", "dp01otra.xml.zip", "dp01prue.xml", "dp01prue.xml.zip"), Arrays.stream(xml.toFile().list()).sorted().toList());
		assertTrue(Files.readString(xml.resolve("dp01prue.xml")).contains("nombre=\"CODIGO\""));
		assertTrue(generador.multifileToXML(multifile, xmlGen.toFile(), true));
		// Only checks that a non-trivial .gen file was written.
		assertTrue(Files.size(xmlGen.resolve("dp01prue.gen")) > 400);
	}

	@Test
	void genAXmlYAMultificheroConCuadroYFiltro() throws Exception {
		Path gen = Files.createDirectory(dir.resolve("gen")), xml = Files.createDirectory(dir.resolve("xml"));
		assertTrue(generador.multifileToXML(multificheroDePantallas("dp01pant.dmf"), gen.toFile(), true));
		// The filter "prue" converts only dp01prue, leaving dp01otra out.
		assertTrue(generador.genToXML(gen.toFile(), xml.toFile(), "prue"));
		assertArrayEquals(new String[] {"dp01prue.xml"}, xml.toFile().list());
		String texto = Files.readString(xml.resolve("dp01prue.xml"));
		assertTrue(texto.contains("<frame alto=\"5\" ancho=\"50\"") && texto.contains("nombre=\"CODIGO\""), texto);

		Path nuevo = dir.resolve("dpgen.dmf");
		// With a null filter, every .gen in the folder goes into the new multifile.
		assertTrue(generador.genToMultifile(gen.toFile(), nuevo.toFile(), null));
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarLectura(nuevo.toString());
		assertEquals(Set.of("dp01prue.xml", "dp01otra.xml"), gestor.getDocumentos());
		assertTrue(gestor.leerDocumento("dp01otra.xml").contains("<frame"));
		gestor.finalizarActividad();
	}

	@Test
	void multificheroARecursosMfc() throws Exception {
		Path origen = Files.createDirectory(dir.resolve("origen")), rc = Files.createDirectory(dir.resolve("rc"));
		Files.move(multificheroDePantallas("dp01pant.dmf").toPath(), origen.resolve("dp01pant.dmf"));
		multifichero(origen.resolve("dp01otro.dmf"), "dpotro.xml", pantalla("dpotro"));
		// Suffix X names the outputs genaX.h and genaX.rc.
		assertTrue(generador.multifileToRC(origen.resolve("dp01pant.dmf").toFile(), rc.toFile(), "X"));
		String h = Files.readString(rc.resolve("genaX.h"));
		// Both screens declare id 1001, yet dp01otra gets 1001 and dp01prue 1002, so view ids are
		// assigned, not copied.
		assertTrue(h.contains("#define IDC_DP01PRUE_CODIGO 11\n") && h.contains("#define IDV_DP01OTRA 1001\n")
				&& h.contains("#define IDV_DP01PRUE 1002\n"), h);
		assertTrue(Files.readString(rc.resolve("genaX.rc")).contains("IDV_DP01PRUE DIALOG"));

		// En un directorio solo cuentan dp*pant.dmf o dp*cust.dmf, y no se pueden mezclar
		assertTrue(generador.multifileToRC(origen.toFile(), rc.toFile(), null));
		assertFalse(Files.readString(rc.resolve("gena.h")).contains("DPOTRO"));
		multifichero(origen.resolve("dp02cust.dmf"), "dpmedida.xml", pantalla("dpmedida"));
		assertTrue(generador.multifileToRC(origen.resolve("dp02cust.dmf").toFile(), rc.toFile(), "C"));
		// A cust multifile numbers its view from 10001.
		assertTrue(Files.readString(rc.resolve("genaC.h")).contains("#define IDV_DPMEDIDA 10001\n"));
		// Once the folder holds both a pant and a cust file, the conversion fails and writes no
		// header.
		assertFalse(generador.multifileToRC(origen.toFile(), rc.toFile(), "M"));
		assertFalse(Files.exists(rc.resolve("genaM.h")));
	}

	@Test
	void repararReescribeLasPantallasYDejaLosDemasDocumentos() throws Exception {
		Path pantallas = dir.resolve("dp01pant.dmf"), menus = dir.resolve("dm01.dmf");
		// The second screen has a comment before its root element, and it must be repaired too.
		multifichero(pantallas, "dp01prue.xml", pantalla("dp01prue"), "dp01coment.xml", pantalla("dp01coment").replace("<pantalla", "<!-- Comentario -->\n<pantalla"));
		String menu = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<menuPrincipal/>";
		multifichero(menus, "dm01.xml", menu);
		byte[] antes = Files.readAllBytes(menus);
		assertTrue(generador.repararDMF(dir.toFile()));
		// The menus multifile must stay byte for byte the same.
		assertArrayEquals(antes, Files.readAllBytes(menus));
		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarLectura(pantallas.toString());
		// The repair adds an empty pantallaPadre attribute to each screen.
		assertTrue(gestor.leerDocumento("dp01prue.xml").contains("pantallaPadre=\"\""));
		assertTrue(gestor.leerDocumento("dp01coment.xml").contains("pantallaPadre=\"\""));
		gestor.finalizarActividad();
	}
}
