/*
 * Checks ResourceManager's lookups: texts by section and key, images by file name, configuration
 * properties read from a user file under config/ with bundled values behind it, and the lists of
 * recently loaded files kept per TipoRecurso. Missing keys, sections and images give null rather
 * than an exception.
 */
package es.altenor.widgets.resources;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.graphics.ImageLoader;
import org.junit.jupiter.api.Test;

import es.altenor.widgets.resources.ResourceManager.TipoRecurso;

class ResourceManagerTest {

	@Test
	void textosEImagenesAusentesDanNull() {
		assertNotNull(ResourceManager.getText("MenuAplicaciones", "botonGeneradorPantallas"));
		assertNull(ResourceManager.getText("MenuAplicaciones", "noExiste"));
		assertNull(ResourceManager.getText("NoExiste", "botonSalir"));
		// The returned image is decoded with ImageLoader; a 16-pixel-wide first frame shows the
		// stream holds a readable image.
		assertEquals(16, new ImageLoader().load(ResourceManager.getImage("altenor.png"))[0].width);
		assertNull(ResourceManager.getImage("noExiste.png"));
	}

	@Test
	void configuracionDeUsuarioConRespaldoInterno() throws Exception {
		File usuario = new File("config/generador.properties");
		// With the user file deleted, the first lookup is answered from the bundled values and
		// leaves the file created again.
		usuario.delete();
		assertEquals("10000", ResourceManager.getConfigProperty("intTimeoutConexionExterna", "generador.properties"));
		assertTrue(usuario.exists());
		// The user file now holds only rutaOrigenIdioma, so that key comes from it, urlServidorWS
		// still comes from the bundled values and an unknown key gives null.
		Files.writeString(usuario.toPath(), "rutaOrigenIdioma=/tmp/origen\n");
		assertEquals("/tmp/origen", ResourceManager.getConfigProperty("rutaOrigenIdioma", "generador.properties"));
		assertEquals("http://127.0.0.1:8095/ws/", ResourceManager.getConfigProperty("urlServidorWS", "generador.properties"));
		assertNull(ResourceManager.getConfigProperty("noExiste", "generador.properties"));
		// Deleted again so the next run starts from the same state.
		usuario.delete();
	}

	@Test
	void ultimosCargadosPorTipo() {
		ResourceManager.setUltimosCargados(new ArrayList<>(Arrays.asList("a.dmf@dp01", "b.xml")), TipoRecurso.PANTALLA);
		ResourceManager.setUltimosCargados(new ArrayList<>(Arrays.asList("m.dmf")), TipoRecurso.MENU);
		// A second call for PANTALLA replaces its earlier list instead of appending, MENU keeps
		// its own, and a type never set gives an empty list, not null.
		ResourceManager.setUltimosCargados(new ArrayList<>(Arrays.asList("c.xml")), TipoRecurso.PANTALLA);
		assertEquals(Arrays.asList("c.xml"), ResourceManager.getUltimosCargados(TipoRecurso.PANTALLA));
		assertEquals(Arrays.asList("m.dmf"), ResourceManager.getUltimosCargados(TipoRecurso.MENU));
		assertTrue(ResourceManager.getUltimosCargados(TipoRecurso.DMF_BUSQUEDA).isEmpty());
	}
}
