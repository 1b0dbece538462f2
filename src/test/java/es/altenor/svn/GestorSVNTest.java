package es.altenor.svn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

/**
 * Historial y extracción de un multifichero de un repositorio file:// creado por la prueba.
 */
class GestorSVNTest {

	@TempDir
	File dir;

	/** Confirma una revisión que añade o cambia un fichero de la raíz del repositorio */
	private static void confirmar(SVNURL url, String fichero, String texto, boolean nuevo) throws Exception {
		ISVNEditor editor = SVNRepositoryFactory.create(url).getCommitEditor(nuevo ? "" : "cambio de " + fichero, null);
		editor.openRoot(-1);
		if (nuevo) {
			editor.addFile(fichero, null, -1);
		} else {
			editor.openFile(fichero, -1);
		}
		editor.applyTextDelta(fichero, null);
		String md5 = new SVNDeltaGenerator().sendDelta(fichero, new ByteArrayInputStream(texto.getBytes(StandardCharsets.UTF_8)),
				editor, true);
		editor.closeFile(fichero, md5);
		editor.closeDir();
		editor.closeEdit();
	}

	@Test
	void leeElHistorialYExtraeUnaRevision() throws Exception {
		GestorSVN gestor = GestorSVN.getGestorSVN();
		SVNURL url = SVNRepositoryFactory.createLocalRepository(new File(dir, "repo"), true, false);
		confirmar(url, "dm01.dmf", "DMF 2\n\n<<DMF:M.xml>>\n<m/>", true);
		confirmar(url, "otro.dmf", "DMF 2\n", true);
		confirmar(url, "dm01.dmf", "DMF 2\n\n<<DMF:M.xml>>\n<m a=\"1\"/>", false);
		String fichero = url.appendPath("dm01.dmf", false).toString();

		LinkedHashMap<Long, String> historial = gestor.getHistorial(fichero, 0, -1);
		assertEquals("{1=, 3=cambio de dm01.dmf}", historial.toString());
		assertNull(gestor.getHistorial(url.appendPath("falta.dmf", false).toString(), 0, -1));

		gestor.iniciar("usuario", "clave");
		File revision = new File(dir, "r1");
		revision.mkdir();
		gestor.checkoutFile(fichero, revision, 1);
		assertArrayEquals("DMF 2\n\n<<DMF:M.xml>>\n<m/>".getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File(revision, "dm01.dmf").toPath()));
		// En la revisión 0 el fichero no existe: no se escribe nada
		File cero = new File(dir, "r0");
		cero.mkdir();
		gestor.checkoutFile(fichero, cero, 0);
		assertFalse(new File(cero, "dm01.dmf").exists());
	}
}
