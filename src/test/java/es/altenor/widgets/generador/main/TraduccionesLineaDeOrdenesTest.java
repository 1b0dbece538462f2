/*
 * Runs IniciarAplicaciones in a child JVM and reads back what it wrote: multifiles through
 * GestorDMF, message files as Cp850 lines. The temporary folder is both the child's working
 * directory and its user.home. Translations are seeded first through the GestorWSTraducciones
 * singleton, each text carrying a base-36 nanoTime suffix so entries saved by other runs do not
 * match. ejecutar ends its result with "rc=" and the exit code, which is why tests assert on the
 * tail. pantalla, mensajes and multifichero build the inputs, and documento reads one document
 * back.
 */
package es.altenor.widgets.generador.main;

import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.multifichero;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Modos de traduccion de la linea de ordenes (multifichero, traduccion multiple, ficheros de mensajes, traducir todo,
 * traducciones especificas y lista de idiomas), por el main del programa en otro proceso, con su propio
 * directorio de trabajo (./config) y su propio user.home. Necesita PostgreSQL y el servidor sustituto en marcha (.ci/run).
 */
@Timeout(300)
class TraduccionesLineaDeOrdenesTest {

	/**
	 * Message files are written and read back in Cp850, so text compares byte for byte with what
	 * the child wrote.
	 */
	private static final Charset CP850 = Charset.forName("Cp850");
	/** Texto distinto en cada ejecucion, para no chocar con lo guardado por otras */
	private final String unico = Long.toString(System.nanoTime(), 36);
	@TempDir
	Path dir;

	/** Ejecuta el programa en dir; devuelve la salida seguida de "rc=" y el estado de salida */
	private String ejecutar(String... args) throws Exception {
		// Setting user.home to the temp folder sends anything the child reads or writes under the
		// home directory into the test folder.
		List<String> orden = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + dir, IniciarAplicaciones.class.getName()));
		orden.addAll(List.of(args));
		Process proceso = new ProcessBuilder(orden).directory(dir.toFile()).redirectErrorStream(true).start();
		// The output is drained before waiting and decoded with the platform default charset, not
		// UTF-8.
		String salida = new String(proceso.getInputStream().readAllBytes());
		// The 200-second wait stays under the class's 300-second timeout. If it runs out, the
		// assertion fails and shows the output collected so far.
		assertTrue(proceso.waitFor(200, TimeUnit.SECONDS), salida);
		// For example, a run that prints its usage and exits with 1 returns "...usage
		// text...rc=1", which endsWith("rc=1") matches.
		return salida + "rc=" + proceso.exitValue();
	}

	/** Guarda en el servicio una traduccion ya revisada */
	private static void revisada(String frase, String traduccion, String idioma) {
		GestorWSTraducciones gestor = GestorWSTraducciones.getInstance();
		// The pair is stored with "001" as third argument, the code the tests pass as -o. The id
		// of the returned entry is then confirmed, so the service holds it as reviewed.
		gestor.confirmarTraduccion(gestor.agregarTraduccion(frase, traduccion, "001", idioma, "0").getId());
	}

	private static String pantalla(String etiqueta) {
		// Builds a screen with a label holding the text to translate, ALMACEN at x 30 with width
		// 4, and NOMBRE at x 35 with width 20. The translation-specific tests check how these
		// positions shift.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><pantalla nombre=\"dpPRUEBA\" id=\"1\" alto=\"10\" ancho=\"60\">"
				+ "<tab nombre=\"Tab0\" id=\"0\"><label nombre=\"l1\" id=\"2\" x=\"2\" y=\"1\" ancho=\"20\" titulo=\"" + etiqueta + "\"/>"
				+ "<textBox nombre=\"ALMACEN\" id=\"3\" x=\"30\" y=\"1\" ancho=\"4\" tipoDato=\"1\" defaultValue=\"\" enabled=\"true\"/>"
				+ "<textBox nombre=\"NOMBRE\" id=\"4\" x=\"35\" y=\"1\" ancho=\"20\" tipoDato=\"2\" defaultValue=\"\" enabled=\"true\"/>"
				+ "</tab></pantalla>";
	}

	private static String documento(Path ruta, String id) {
		GestorDMF gestor = GestorDMF.getGestorDMF();
		// Opens a read session, reads one document by id and closes the session before returning.
		gestor.iniciarLectura(ruta.toString());
		String texto = gestor.leerDocumento(id);
		gestor.finalizarActividad();
		return texto;
	}

	/** Ficheros de mensajes de los cuatro tipos, con textos que tienen traduccion al ingles */
	private Path mensajes(Path carpeta) throws Exception {
		// Each seed maps a Spanish text to English under code 012, the code that -l lists as "012
		// - Ingl...".
		revisada("Mensaje " + unico, "Message " + unico, "012");
		revisada("Abrir" + unico, "Open" + unico, "012");
		revisada("Nombre" + unico, "Name" + unico, "012");
		revisada("Fecha" + unico, "Date" + unico, "012");
		Files.createDirectories(carpeta);
		// The header line carries no @number marker and is expected back unchanged.
		Files.write(carpeta.resolve("db01.dat"), List.of("Cabecera", "@00001Mensaje " + unico + "@"), CP850);
		// The second line has X where a digit should be. It checks that a menu line without a
		// number is copied as is.
		Files.write(carpeta.resolve("dz01text.dat"), List.of("@02001Abrir" + unico + "|Abrir" + unico + "@", "@0200XAbrir" + unico + "@"), CP850);
		Files.write(carpeta.resolve("dd01.fld"), List.of("@00001CLI0001Nombre" + unico + "@"), CP850);
		// The field is padded to unico length plus 7. For example, with an 11-character unico,
		// "Fecha" plus unico is 16 characters, padded to 18, so two spaces come before "|".
		Files.write(carpeta.resolve("DZ01List.dat"), List.of(String.format("@00001%-" + (unico.length() + 7) + "s|@", "Fecha" + unico),
				"@00002Fecha" + unico + "|Nombre" + unico + "@"), CP850);
		return carpeta;
	}

	@Test
	void traduceUnMultificheroDePantallasConIdiomaPorDefecto() throws Exception {
		revisada("Cliente " + unico, "Customer " + unico, "012");
		// El multifichero en la carpeta de trabajo, por su nombre solo, como muestra el uso
		multifichero(dir.resolve("dpPrueba.dmf"), "dpPRUEBA.xml", pantalla("Cliente " + unico));
		assertTrue(ejecutar("-m", "dpPrueba.dmf", "-o", "001", "-d", "012", "-df", "001").endsWith("rc=0"));
		// Output goes to idioma.012 under the working directory.
		assertTrue(documento(dir.resolve("idioma.012/dpPrueba.dmf"), "dpPRUEBA.xml").contains("titulo=\"Customer " + unico + "\""));
		// A zip copy with a lower-cased name is also expected beside the translated multifile.
		assertTrue(Files.exists(dir.resolve("idioma.012/dpprueba.dmf.zip")));
	}

	@Test
	void traduceMultificherosYMensajesATodosLosIdiomasDelServicio() throws Exception {
		// Only 013 gets a translation of this text. Other languages keep "Ventas".
		revisada("Ventas " + unico, "Sales " + unico, "013");
		Path multi = dir.resolve("Multi");
		multifichero(multi.resolve("dmPrueba.dmf"), "dmPRUEBA.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><menuPrincipal>"
				+ "<menu nombreItem=\"Ventas " + unico + "\" opcionPorDefecto=\"1\" accesoRapido=\"V\" nombreImagen=\"carpeta1\"/></menuPrincipal>");
		multifichero(multi.resolve("dpPrueba.dmf"), "dpPRUEBA.xml", pantalla("Ventas " + unico));
		Files.createDirectories(dir.resolve("Destino"));
		// The exit status is not checked. Results are judged by the files written under Destino.
		ejecutar("--traduccionmultiple", dir.resolve("Destino").toString(), "-m", multi.toString(), "-df", "001");
		ejecutar("--traduccionmultiple", dir.resolve("Destino").toString(), "-datm", mensajes(dir.resolve("Mensajes")).toString(), "-df", "001");
		for (String idioma : List.of("002", "011", "012", "013")) {
			// Eight entries per language fits two multifiles, a zip of each as in the
			// single-multifile test, and the four message files.
			assertEquals(8, new File(dir.resolve("Destino/idioma." + idioma).toString()).list().length, idioma);
		}
		assertTrue(documento(dir.resolve("Destino/idioma.013/dmPrueba.dmf"), "dmPRUEBA.xml").contains("\"Sales " + unico + "\""));
		assertTrue(documento(dir.resolve("Destino/idioma.013/dpPrueba.dmf"), "dpPRUEBA.xml").contains("\"Sales " + unico + "\""));
		Path ingles = dir.resolve("Destino/idioma.012");
		assertEquals(List.of("Cabecera", "@00001Message " + unico + "@"), Files.readAllLines(ingles.resolve("db01.dat"), CP850));
		// Una linea de menu sin numero se copia tal cual
		assertEquals(List.of("@02001Open" + unico + "| Open" + unico + " @", "@0200XAbrir" + unico + "@"), Files.readAllLines(ingles.resolve("dz01text.dat"), CP850));
		assertEquals(List.of("@00001CLI0001Name" + unico + "@"), Files.readAllLines(ingles.resolve("dd01.fld"), CP850));
		List<String> cabeceras = Files.readAllLines(ingles.resolve("DZ01List.dat"), CP850);
		// Tambien se traduce la ultima columna que no acaba en barra, con el mismo ancho
		assertTrue(cabeceras.get(0).startsWith("@00001Date" + unico + " ") && cabeceras.get(1).equals("@00002Date" + unico + " |Name" + unico + "  @"), cabeceras.toString());
	}

	@Test
	void traduceFicherosDeMensajesPorSuNombre() throws Exception {
		Path destino = Files.createDirectories(dir.resolve("Traducidos"));
		String salida = ejecutar("-tfo", mensajes(dir.resolve("Mensajes")).toString(), "-tfd", destino.toString(), "-o", "001", "-d", "012");
		assertTrue(salida.endsWith("rc=0"), salida);
		assertEquals(List.of("Cabecera", "@00001Message " + unico + "@"), Files.readAllLines(destino.resolve("db01.dat"), CP850));
		assertEquals(List.of("@00001CLI0001Name" + unico + "@"), Files.readAllLines(destino.resolve("dd01.fld"), CP850));
	}

	@Test
	void traduceLasRutasDeLaConfiguracion() throws Exception {
		revisada("Articulo " + unico, "Item " + unico, "012");
		// One source text with a different translation per language shows that each output folder
		// takes its own language's translation.
		revisada("Articulo " + unico, "Article " + unico, "013");
		multifichero(dir.resolve("Origen/dpPrueba.dmf"), "dpPRUEBA.xml", pantalla("Articulo " + unico));
		mensajes(dir.resolve("Origen"));
		Files.createDirectories(dir.resolve("Destino"));
		Files.createDirectories(dir.resolve("config"));
		// No paths are given on the command line. The child takes the origin and destination roots
		// from config/generador.properties under its working directory.
		Files.writeString(dir.resolve("config/generador.properties"), "rutaOrigenIdioma=" + dir.resolve("Origen") + "\nrutaDestinoIdioma="
				+ dir.resolve("Destino") + "\n");
		assertTrue(ejecutar("-traducircodigo", "012").endsWith("rc=0"));
		// Translating one code creates only that code's folder.
		assertArrayEquals(new String[] { "idioma.012" }, dir.resolve("Destino").toFile().list());
		assertTrue(documento(dir.resolve("Destino/idioma.012/dpPrueba.dmf"), "dpPRUEBA.xml").contains("\"Item " + unico + "\""));
		assertEquals(List.of("Cabecera", "@00001Message " + unico + "@"), Files.readAllLines(dir.resolve("Destino/idioma.012/db01.dat"), CP850));
		assertTrue(ejecutar("-traducirtodo").endsWith("rc=0"));
		// -traducirtodo ends with four language folders in Destino, including the 012 one made
		// earlier.
		assertEquals(4, dir.resolve("Destino").toFile().list().length);
		assertTrue(documento(dir.resolve("Destino/idioma.013/dpPrueba.dmf"), "dpPRUEBA.xml").contains("\"Article " + unico + "\""));
		// Lo que no tiene traduccion se queda como el original
		assertEquals(List.of("Cabecera", "@00001Mensaje " + unico + "@"), Files.readAllLines(dir.resolve("Destino/idioma.002/db01.dat"), CP850));
	}

	@Test
	void lasTraduccionesEspecificasEnsanchanLosCamposDeAlmacen() throws Exception {
		// No translation is seeded for "Almacen", so only the layout changes are checked.
		multifichero(dir.resolve("Origen/dpPrueba.dmf"), "dpPRUEBA.xml", pantalla("Almacen"));
		Files.createDirectories(dir.resolve("config"));
		Files.createDirectories(dir.resolve("Destino"));
		Files.writeString(dir.resolve("config/generador.properties"), "rutaOrigenIdioma=" + dir.resolve("Origen") + "\nrutaDestinoIdioma="
				+ dir.resolve("Destino") + "\n");
		// This mode writes to idioma.101.
		assertTrue(ejecutar("-traducirselecta").endsWith("rc=0"));
		String texto = documento(dir.resolve("Destino/idioma.101/dpPrueba.dmf"), "dpPRUEBA.xml");
		// ALMACEN widens from 4 to 5, so NOMBRE, which started right after it at x 35, moves to
		// 36. (?s) lets the match span lines, [^>]* keeps each pair inside one element, and the
		// output is expected to list ancho before nombre.
		assertTrue(texto.matches("(?s).*ancho=\"5\"[^>]*nombre=\"ALMACEN\".*nombre=\"NOMBRE\"[^>]*x=\"36\".*"), texto);
	}

	@Test
	void lasTraduccionesEspecificasCorrenLaFilaContiguaYEnsanchanCadaGridUnaVez() throws Exception {
		// Pegado a NOMBRE va un guion de una posicion, que tambien debe correrse; cada pestaña tiene un grid con almacen
		String grid = "<grid nombre=\"LINEAS\" id=\"6\" x=\"2\" y=\"3\" ancho=\"30\" alto=\"5\"><col nombre=\"ALMACEN\" id=\"7\" x=\"2\" y=\"3\""
				+ " ancho=\"4\" titulo=\"Alm\" tipoDato=\"2\" defaultValue=\"\" anchoDato=\"4\"/></grid>";
		// GUION goes at x 55, where NOMBRE ends (x 35 plus width 20). A second tab gets a copy of
		// the grid with a new name and new ids.
		multifichero(dir.resolve("Origen/dpPrueba.dmf"), "dpPRUEBA.xml", pantalla("Almacen").replace("</tab>",
				"<label nombre=\"GUION\" id=\"5\" x=\"55\" y=\"1\" ancho=\"1\" titulo=\"-\"/>" + grid + "</tab><tab nombre=\"Tab1\" id=\"8\">"
				+ grid.replace("LINEAS", "OTRAS").replace("\"6\"", "\"9\"").replace("\"7\"", "\"10\"") + "</tab>"));
		Files.createDirectories(dir.resolve("config"));
		Files.createDirectories(dir.resolve("Destino"));
		Files.writeString(dir.resolve("config/generador.properties"), "rutaOrigenIdioma=" + dir.resolve("Origen") + "\nrutaDestinoIdioma="
				+ dir.resolve("Destino") + "\n");
		String salida = ejecutar("-traducirselecta");
		assertTrue(salida.endsWith("rc=0"), salida);
		String texto = documento(dir.resolve("Destino/idioma.101/dpPrueba.dmf"), "dpPRUEBA.xml");
		// Widening ALMACEN by one moves NOMBRE from 35 to 36 and, because GUION touches NOMBRE's
		// end, GUION from 55 to 56.
		assertTrue(texto.matches("(?s).*nombre=\"NOMBRE\"[^>]*x=\"36\".*nombre=\"GUION\"[^>]*x=\"56\".*"), texto);
		// Each grid grows from 30 to 31 exactly once, in both tabs.
		assertTrue(texto.matches("(?s).*<grid[^>]* ancho=\"31\"[^>]*nombre=\"LINEAS\".*") && texto.matches("(?s).*<grid[^>]* ancho=\"31\"[^>]*nombre=\"OTRAS\".*"), texto);
	}

	@Test
	void listaLosIdiomasYTerminaConElUso() throws Exception {
		String salida = ejecutar("-l");
		// -l prints the language codes with their names, then the usage, which mentions [-l].
		assertTrue(salida.contains("012 - Ingl") && salida.contains("[-l]"), salida);
		assertTrue(salida.endsWith("rc=1"));
	}

	@Test
	void sinIdiomaSoportadoNiDestinoNoSeEscribeNada() throws Exception {
		Path origen = multifichero(dir.resolve("Pantallas/dpPrueba.dmf"), "dpPRUEBA.xml", pantalla("Cliente"));
		// Destination code 999 is rejected with a message, and nothing is written beside the
		// source multifile.
		assertTrue(ejecutar("-m", origen.toString(), "-o", "001", "-d", "999").contains("Idiomas incorrectos o no soportados"));
		// The -tfd folder does not exist, and the run must not create it.
		ejecutar("-tfo", mensajes(dir.resolve("Mensajes")).toString(), "-tfd", dir.resolve("NoExiste").toString(), "-o", "001", "-d", "012");
		// The source folder still holds only the original multifile after both runs.
		assertArrayEquals(new String[] { "dpPrueba.dmf" }, dir.resolve("Pantallas").toFile().list());
		assertFalse(Files.exists(dir.resolve("NoExiste")));
	}
}
