package es.altenor.widgets.modelos.schemas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * Carga de la descripción de un esquema de base de datos desde un recurso (el esquema del cliente de ejemplo).
 */
class GestorSchemasTest {

	@Test
	void cargaTablasCamposIndicesYRelaciones() {
		Schema esquema = GestorSchemas.cargarEsquema("/es/altenor/ejemplo/esquema.xml");
		assertEquals("6011", esquema.getVersion());
		assertEquals("[facturas]", esquema.getDependencias().toString());
		SchemaTable clientes = GestorSchemas.getTabla("clientes");
		assertSame(clientes, esquema.getTablas().get(0));
		assertEquals(40, clientes.getCampos().get(1).getFieldSize());
		assertEquals("codigo", clientes.getIndices().get(0).getCampos().get(0).getPrimero());
		assertEquals("cliente", clientes.getRelaciones().get(0).getCampos().get(0).getSegundo());
		// La misma ruta no se vuelve a leer; otra que no existe vacía las tablas
		assertSame(esquema, GestorSchemas.cargarEsquema("/es/altenor/ejemplo/esquema.xml"));
		assertNull(GestorSchemas.cargarEsquema("/no/existe.xml"));
		assertNull(GestorSchemas.getTabla("clientes"));
	}

	@Test
	void trasUnaCargaFallidaSeVuelveALeerElEsquemaAnterior() {
		GestorSchemas.cargarEsquema("/es/altenor/ejemplo/esquema.xml");
		assertNull(GestorSchemas.cargarEsquema("/no/existe.xml"));
		assertEquals("6011", GestorSchemas.cargarEsquema("/es/altenor/ejemplo/esquema.xml").getVersion());
	}
}
