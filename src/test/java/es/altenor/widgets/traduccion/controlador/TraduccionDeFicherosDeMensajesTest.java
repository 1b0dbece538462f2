package es.altenor.widgets.traduccion.controlador;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Necesita el servidor sustituto de servicios y PostgreSQL en marcha (.ci/run). */
class TraduccionDeFicherosDeMensajesTest {

	@Test
	void traduceLosMensajesDeUnaCarpetaConMayusculas(@TempDir Path dir) throws Exception {
		String texto = "Cliente no encontrado " + System.nanoTime();
		GestorWSTraducciones gestor = GestorWSTraducciones.getInstance();
		gestor.confirmarTraduccion(gestor.agregarTraduccion(texto, "Customer not found", "001", "012", "0").getId());
		Path origen = Files.createDirectories(dir.resolve("Origen")), destino = Files.createDirectories(dir.resolve("Destino"));
		Charset cp850 = Charset.forName("Cp850");
		Files.write(origen.resolve("db01.dat"), List.of("Mensajes", "@00001" + texto + "@"), cp850);
		assertTrue(TraduccionDeFicherosDeMensajes.traducirFicheros(origen.toString(), destino.toString(), "001", "012", null, null, false,
				TipoTraduccion.Todos, Files.createFile(dir.resolve("ficherosNT.txt")).toString()));
		assertEquals(List.of("Mensajes", "@00001Customer not found@"), Files.readAllLines(destino.resolve("db01.dat"), cp850));
	}
}
