/*
 * Exercises GestorWSTraducciones against the service: languages, adding, finding, changing and
 * confirming translations, the error text left by each rejected call, and abbreviations with their
 * order and expansion. Rejections show as null, false or 0 with the reason in getError, and after
 * the successful search checked here getError is null. The unique suffix keeps each run's phrases
 * apart from saved ones.
 */
package es.altenor.widgets.webServices.traducciones;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;
import es.altenor.widgets.traduccion.modelo.Abreviatura;
import es.altenor.widgets.traduccion.modelo.Traduccion;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** Necesita el servidor sustituto de servicios y PostgreSQL en marcha (.ci/run). */
class GestorWSTraduccionesTest {

	private final GestorWSTraducciones gestor = GestorWSTraducciones.getInstance();
	/** Texto distinto en cada ejecucion, para no chocar con lo guardado por otras */
	private final String unico = Long.toString(System.nanoTime(), 36);

	@Test
	void listaLosIdiomasDelServicio() {
		// listarIdiomas fills the map read through getMapaIdiomas, where Inglés maps to 012.
		FuncionesDeTraduccion.listarIdiomas();
		assertEquals("012", gestor.getMapaIdiomas().get("Inglés"));
		assertTrue(gestor.idiomaSoportado("013"));
		assertFalse(gestor.idiomaSoportado("999"));
	}

	@Test
	void agregaTraduceModificaYVerificaUnaFrase() {
		String frase = "Cliente " + unico;
		Traduccion nueva = gestor.agregarTraduccion(frase, "Customer " + unico, "001", "012", "0");
		// A new translation starts as SinRevisar.
		assertEquals(Traduccion.EstadoRevision.SinRevisar, gestor.traducirFrase(frase, "001", "012", "0", 0).getEstado());
		assertTrue(gestor.modificarTraduccion(nueva.getId(), "Client " + unico));
		// confirmarTraduccion gives null when it succeeds.
		assertNull(gestor.confirmarTraduccion(nueva.getId()));
		// The upper-cased phrase still finds the entry, and the translation comes back upper-cased
		// too, now Revisada.
		Traduccion hallada = gestor.traducirFrase(frase.toUpperCase(), "001", "012", "0", 0);
		assertEquals(("Client " + unico).toUpperCase(), hallada.getTraduccion());
		assertEquals(Traduccion.EstadoRevision.Revisada, hallada.getEstado());
	}

	@Test
	void losRechazosDelServicioDanSuMensaje() {
		String frase = "Factura " + unico;
		assertTrue(FuncionesDeTraduccion.agregarTraduccion(frase, "Invoice", "001", "012", "0") > 0);
		// The wrapper gives an id above 0 on success and 0 when the phrase already has a
		// translation for this pair, keeping the service message.
		assertEquals(0, FuncionesDeTraduccion.agregarTraduccion(frase, "Bill", "001", "012", "0"));
		assertEquals("Traducción ya existente", gestor.getError());
		// The same source and target language are rejected with null.
		assertNull(gestor.agregarTraduccion(frase, "Factura", "001", "001", "0"));
		assertEquals(ResourceManager.getText("GestorTraducciones", "errorIdiomasIguales"), gestor.getError());
		assertFalse(gestor.modificarTraduccion(-1, "x"));
		assertEquals(ResourceManager.getText("GestorTraducciones", "errorBDActualizacion"), gestor.getError());
	}

	@Test
	void sinCoincidenciasLaListaEstaVaciaYConErrorEsNull() {
		// No match gives an empty list and no error; an empty word gives null and
		// errorCadenaInvalida.
		assertEquals(0, gestor.getListaAbreviaturas("nada" + unico, "001").size());
		assertNull(gestor.getError());
		assertNull(gestor.getListaAbreviaturas("", "001"));
		assertEquals(ResourceManager.getText("GestorTraducciones", "errorCadenaInvalida"), gestor.getError());
	}

	@Test
	void agregaMueveYEliminaAbreviaturas() {
		String palabra = "departamento" + unico;
		Abreviatura dpto = gestor.agregarAbreviatura(palabra, "dpto" + unico, "001");
		Abreviatura dp = gestor.agregarAbreviatura(palabra, "dp" + unico, "001");
		// Order counts from 1 per word, so the second abbreviation gets 2.
		assertEquals(2, dp.getOrden());
		// An abbreviation differing only in case is rejected.
		assertNull(gestor.agregarAbreviatura(palabra, "DP" + unico, "001"));
		// Moving dp to position 1 pushes dpto to 2; deleting dp then renumbers dpto to 1.
		gestor.moverAbreviatura(dp.getId(), 1);
		ArrayList<Abreviatura> lista = gestor.getListaAbreviaturas(palabra, "001");
		assertEquals(dp.getId(), lista.get(0).getId());
		assertEquals(2, lista.get(1).getOrden());
		assertTrue(gestor.eliminarAbreviatura(dp.getId()));
		lista = gestor.getListaAbreviaturas(palabra, "001");
		assertEquals(dpto.getId(), lista.get(0).getId());
		assertEquals(1, lista.get(0).getOrden());
	}

	@Test
	void expandeAbreviaturasConservandoLaMayusculaYElPunto() {
		gestor.agregarAbreviatura("señor", "sr" + unico, "001");
		// "Sr<suffix>." expands to Señor: the capital is kept, the abbreviation's own period is
		// dropped, the double space becomes one and "etc." keeps its period.
		assertEquals("Señor García etc.", gestor.expandirFrase("Sr" + unico + ". García  etc.", "001"));
	}
}
