/*
 * Exercises TipoEntidad's static ldapContent map, filled from its properties file, for lookups by
 * name or code and for sorting.
 */
package es.altenor.widgets.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class TipoEntidadTest {

	@Test
	void consultasCarganElFicheroDeEntidades() {
		// Empties the shared map so the next query has to load the entities again.
		TipoEntidad.ldapContent.clear();
		assertEquals(11, TipoEntidad.getVentanaSeleccion("ALMACEN"));
		assertEquals(-1, TipoEntidad.getVentanaSeleccion("NO_EXISTE"));
		assertEquals("SIN_ENTIDAD", TipoEntidad.getEntidadProperties(10));
		// Code 0 has no entry and gives null; an unknown name gives -1 instead.
		assertNull(TipoEntidad.getEntidadProperties(0));
		assertTrue(TipoEntidad.existe("ALMACEN"));
		assertFalse(TipoEntidad.existe(null));
	}

	@Test
	void ordenaMapaPorNombre() throws Exception {
		TipoEntidad.cargaProperties();
		TipoEntidad.ldapContent.put("12", "CLIENTE");
		TipoEntidad.ordenaMapa();
		// After sorting by name, ALMACEN (11), CLIENTE (12) and SIN_ENTIDAD (10) give key order
		// 11, 12, 10.
		assertEquals("[11, 12, 10]", new ArrayList<String>(TipoEntidad.ldapContent.keySet()).toString());
		assertEquals(12, TipoEntidad.getVentanaSeleccion("CLIENTE"));
	}
}
