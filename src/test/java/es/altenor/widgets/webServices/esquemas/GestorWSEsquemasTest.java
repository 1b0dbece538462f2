/*
 * Reads table metadata for schema 6011 through GestorWSEsquemas: the table list first, then
 * getInfoTabla fills one table's fields and indexes in that same object. A table with no fields
 * keeps an empty list and leaves the error text set.
 */
package es.altenor.widgets.webServices.esquemas;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.widgets.resources.ResourceManager;

import org.junit.jupiter.api.Test;

/** Necesita el servidor sustituto de servicios y PostgreSQL en marcha (.ci/run). */
class GestorWSEsquemasTest {

	private final GestorWSEsquemas gestor = GestorWSEsquemas.getInstance();

	@Test
	void listaLasTablasYLosCamposDeLaBaseDeDatos() {
		TablaBD idiomas = gestor.getListaTablas("6011").stream().filter(t -> t.getNombre().equals("trad_idiomas")).findFirst().get();
		// Fields and indexes are read from the same TablaBD after this call, so getInfoTabla fills
		// it in place.
		gestor.getInfoTabla(idiomas);
		assertEquals("idiomaid", idiomas.getCampos().get(0).getNombre());
		assertEquals(3, idiomas.getCampos().get(0).getLongitud());
		assertEquals("FLD_TYPE_STRING", idiomas.getCampos().get(0).getDescripcionTipo());
		IndiceBD clave = idiomas.getIndices().stream().filter(i -> i.getNombre().equals("trad_idiomas_pkey")).findFirst().get();
		assertEquals(1, clave.getUnico());
		// The index holds the very field object from the table's field list.
		assertSame(idiomas.getCampos().get(0), clave.getCampos().get(0));
	}

	@Test
	void unaTablaSinCamposDaSuError() {
		TablaBD tabla = new TablaBD("no_existe", "", "6011");
		gestor.getInfoTabla(tabla);
		assertTrue(tabla.getCampos().isEmpty());
		// The error is the resource text errorNoCamposTabla.
		assertEquals(ResourceManager.getText("GestorWS", "errorNoCamposTabla"), gestor.getError());
	}
}
