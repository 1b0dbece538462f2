package es.altenor.gestordmf.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.gestordmf.conexiones.ConectorDMF;
import es.altenor.gestordmf.conexiones.IConexionDMF;
import es.altenor.gestordmf.enums.TipoEscritura;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pruebas del multifichero tal como lo usan los programas: escritura, versiones, modo sin blancos, los añadidos en
 * bruto de los traductores, y los trabajos --check y --procesardmfparamatriz.
 */
class GestorDMFTest {

	private static final String EJEMPLO = "DMF 1\n\n<<DMF:A.xml>>\n<a>1</a>        \n<<DMF:B.xml>>\n<b/>";

	@TempDir
	Path dir;

	private final GestorDMF gestor = GestorDMF.getGestorDMF();

	private static String leer(Path fichero) throws Exception {
		return Files.readString(fichero, StandardCharsets.ISO_8859_1);
	}

	@Test
	void sustituyeEnSuSitioTrasladaAlFinalYElimina() throws Exception {
		Path f = Files.writeString(dir.resolve("dp01pant.dmf"), EJEMPLO);
		gestor.setModoSinBlancos(false);
		gestor.iniciarEscritura(f.toString());
		gestor.escribirDMF(TipoEscritura.Sustituir, "A.xml", "<a>12</a>");
		assertEquals("<a>12</a>", gestor.leerDocumento("A.xml"));
		gestor.finalizarActividad();
		assertEquals(EJEMPLO.replace("<a>1</a> ", "<a>12</a>"), leer(f));

		gestor.iniciarEscritura(f.toString());
		gestor.escribirDMF(TipoEscritura.Sustituir, "A.xml", "<a>123456789012</a>");
		// Abrir otra sesión cierra la de escritura y guarda lo escrito
		gestor.iniciarLectura(f.toString());
		assertEquals(List.of("*6", "B.xml", "A.xml"), gestor.getDocumentosOrdenados());
		assertEquals(56, gestor.getInfoDocumento("A.xml").getOffset());
		assertEquals("", gestor.leerDocumento("*6"));
		assertNull(gestor.leerDocumento("C.xml"));
		assertEquals("DMF 1\n\n<<DMF:*6>>\n" + " ".repeat(19) + "\n<<DMF:B.xml>>\n<b/>\n<<DMF:A.xml>>\n<a>123456789012</a>"
				+ " ".repeat(64), leer(f));

		gestor.iniciarEscritura(f.toString());
		gestor.escribirDMF(TipoEscritura.Eliminar, "B.xml", null);
		gestor.escribirDMF(TipoEscritura.Crear, "C.xml", "<c/>");
		gestor.iniciarLectura(f.toString());
		assertEquals(List.of("*6", "*37", "A.xml", "C.xml"), gestor.getDocumentosOrdenados());
		assertEquals(56, gestor.getInfoDocumento("A.xml").getOffset());
		assertEquals("<c/>", gestor.leerDocumento("C.xml"));
		gestor.finalizarActividad();
	}

	@Test
	void versionesModoSinBlancosYFicherosQueNoSonMultificheros() throws Exception {
		String v1 = gestor.crearDMFvacio(dir.resolve("v1.dmf").toString(), GestorDMF.VersionDMF.VERSION_INDICE_REVERSO);
		String v2 = gestor.crearDMFvacio(dir.resolve("v2.dmf").toString());
		assertEquals("DMF 1\n", leer(Path.of(v1)));
		assertEquals("\u00ef\u00bb\u00bfDMF 2\n", leer(Path.of(v2)));
		Files.copy(Path.of(v1), dir.resolve("v1.dmf.mine"));
		assertTrue(GestorDMF.isDMF(dir.resolve("v1.dmf.mine").toString()));
		assertFalse(GestorDMF.isDMF(dir.toString()));

		gestor.setModoSinBlancos(true);
		gestor.iniciarEscritura(v1);
		gestor.escribirDMF(TipoEscritura.Crear, "a", "<a/>");
		gestor.escribirDMF(TipoEscritura.Crear, "b", "<b/>");
		gestor.escribirDMF(TipoEscritura.Crear, "c", "");
		// El área libre de "c" no cabe en su sitio: sus bytes pasan como espacios a "b"
		gestor.escribirDMF(TipoEscritura.Eliminar, "c", null);
		gestor.finalizarActividad();
		gestor.setModoSinBlancos(false);
		assertEquals("DMF 1\n\n<<DMF:a>>\n<a/>\n<<DMF:b>>\n<b/>" + " ".repeat(11), leer(Path.of(v1)));
		gestor.iniciarLectura(v1);
		assertEquals(List.of("a", "b"), gestor.getDocumentosOrdenados());
		assertEquals("<b/>", gestor.leerDocumento("b"));

		// Un fichero que no es un multifichero no se toca nunca
		Path texto = Files.writeString(dir.resolve("texto.dmf"), "hola");
		assertNull(gestor.crearDMFvacio(texto.toString()));
		gestor.iniciarEscritura(texto.toString());
		assertTrue(gestor.getDocumentos().isEmpty());
		gestor.escribirDMF(TipoEscritura.Crear, "a", "<a/>");
		gestor.finalizarActividad();
		assertEquals("hola", leer(texto));

		// Un fichero que no existe da una sesión vacía, y solo se crea si se escribe algo
		Path nuevo = dir.resolve("nuevo.dmf");
		gestor.iniciarLectura(nuevo.toString());
		assertTrue(gestor.getDocumentos().isEmpty());
		gestor.iniciarEscritura(nuevo.toString());
		assertFalse(Files.exists(nuevo));
		gestor.escribirDMF(TipoEscritura.Crear, "a", "<a/>");
		gestor.finalizarActividad();
		assertTrue(leer(nuevo).startsWith("\u00ef\u00bb\u00bfDMF 2\n\n<<DMF:a>>\n<a/>"));
	}

	@Test
	void losAnadidosEnBrutoDeLosTraductoresSeLeen() throws Exception {
		// Los mismos pasos que TraduccionDePantallas al escribir el multifichero traducido
		String ruta = dir.resolve("dp01pant.dmf").toString();
		String filePath = gestor.crearDMFvacio(ruta, GestorDMF.DEFAULT_VERSION);
		gestor.setModoSinBlancos(true);
		gestor.iniciarEscritura(ruta);
		try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF8"), true)) {
			pw.print("\n" + gestor.obtenerIndice("P1.xml") + "<?xml version=\"1.0\"?>\n<p t=\"Año\"/>"
					+ gestor.obtenerIndice("P2.xml") + "<q/>");
		}
		gestor.finalizarActividad();
		gestor.setModoSinBlancos(false);
		gestor.iniciarLectura(ruta);
		assertEquals(List.of("P1.xml", "P2.xml"), gestor.getDocumentosOrdenados());
		assertEquals("<?xml version=\"1.0\"?>\n<p t=\"Año\"/>", gestor.leerDocumento("P1.xml"));
		assertEquals("<q/>", gestor.leerDocumento("P2.xml"));
		gestor.finalizarActividad();
		assertEquals(0, CheckDMF.chequear(dir.toString()));
	}

	@Test
	void checkDevuelveElEstadoDeSalidaYRegistraCadaProblema() throws Exception {
		List<String> registro = new ArrayList<String>();
		ConectorDMF.iniciarConexion(new IConexionDMF() {
			public void sendLog(Exception e, String mensaje) {
				registro.add(mensaje);
			}

			public void sendLog(String mensaje) {
				registro.add(mensaje);
			}
		});
		try {
			Files.writeString(dir.resolve("bueno.DMF"), EJEMPLO);
			Files.writeString(dir.resolve("otro.txt"), "no se mira");
			assertEquals(0, CheckDMF.chequear(dir.toString()));
			assertEquals(2, CheckDMF.chequear(dir.resolve("falta").toString()));
			Files.writeString(dir.resolve("preambulo.dmf"), "DMF 2\nx\n<<DMF:a>>\n<a/>");
			Files.writeString(dir.resolve("repetido.dmf"), "DMF 2\n\n<<DMF:a>>\n<a/>\n<<DMF:a>>\n<a/>\n<<DMF:>>\n<b/>");
			Files.writeString(dir.resolve("malformado.dmf"), "DMF 2\n\n<<DMF:a>>\n<a><b></a>");
			Files.writeString(dir.resolve("texto.dmf"), "hola");
			registro.clear();
			assertEquals(1, CheckDMF.chequear(dir.toString()));
			assertEquals(5, registro.size(), registro.toString());
			for (String fichero : List.of("preambulo", "repetido", "malformado", "texto")) {
				assertTrue(registro.stream().anyMatch(m -> m.startsWith(fichero + ".dmf: ")), fichero);
			}
		} finally {
			ConectorDMF.iniciarConexion(null);
		}
	}
}
