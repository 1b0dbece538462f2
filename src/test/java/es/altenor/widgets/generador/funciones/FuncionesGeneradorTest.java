package es.altenor.widgets.generador.funciones;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FuncionesGeneradorTest {

	@Test
	void leeUnRecursoInternoPorSuRutaAbsoluta() {
		assertTrue(FuncionesGenerador.resourceFileToString("/es/altenor/widgets/resources/config/entidades.properties").contains("11=ALMACEN"));
		assertNull(FuncionesGenerador.resourceFileToString("/es/altenor/widgets/resources/config/noExiste.xml"));
	}
}
