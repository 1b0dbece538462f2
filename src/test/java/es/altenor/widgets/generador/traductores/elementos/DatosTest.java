package es.altenor.widgets.generador.traductores.elementos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import es.altenor.widgets.enums.TipoNodo;

import org.junit.jupiter.api.Test;

class DatosTest {

	@Test
	void igualesPorTipoIdYNombre() {
		assertEquals(new DatosNodo(TipoNodo.Cuadro, null, 1), new DatosNodo(TipoNodo.Cuadro, null, 1));
		assertEquals(new DatosNodo(TipoNodo.Label, "a", 1), new DatosNodo(TipoNodo.Label, "a", 1));
		assertNotEquals(new DatosNodo(TipoNodo.Label, null, 1), new DatosNodo(TipoNodo.Label, "a", 1));
		assertNotEquals(new DatosNodo(TipoNodo.Label, "a", 1), new DatosNodo(TipoNodo.Label, null, 1));
		assertNotEquals(new DatosNodo(TipoNodo.Label, "a", 1), new DatosNodo(TipoNodo.Label, "a", 2));
		assertNotEquals(new DatosNodo(TipoNodo.Label, "a", 1), new DatosNodo(TipoNodo.Cuadro, "a", 1));
	}
}
