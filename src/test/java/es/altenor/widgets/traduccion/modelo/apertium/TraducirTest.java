package es.altenor.widgets.traduccion.modelo.apertium;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Necesita el servidor sustituto (que pasa las peticiones a apertium) en marcha (.ci/run). */
class TraducirTest {

	@Test
	void sugiereUnaTraduccionConservandoLaLongitudYMarcandoLasPalabrasDesconocidas() {
		assertEquals("  Record the changes", Traducir.traducir("  Grabar los cambios", "001", "012"));
		assertEquals("Gravar *Zorglub", Traducir.traducir("Grabar Zorglub", "001", "002").trim());
	}
}
