/*
 * Checks value equality of node data and name lookup in the node classes. DatosNodo instances
 * compare equal when type, name and number match, two null names included. They differ when any of
 * these differs, and a null name never equals a set one in either order. Equal DatosCampo
 * instances must hash alike for a HashSet to find them. getDescendiente on a node named A returns
 * null for AB, so a name that merely begins with a node's name does not match it.
 */
package es.altenor.widgets.generador.traductores.elementos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.widgets.enums.TipoNodo;

import java.util.HashSet;
import java.util.List;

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

	@Test
	void camposIgualesSeEncuentranEnUnConjunto() {
		assertTrue(new HashSet<>(List.of(new DatosCampo(TipoNodo.EntradaSalida, "a", 1))).contains(new DatosCampo(TipoNodo.EntradaSalida, "a", 1)));
	}

	@Test
	void elDescendienteExigeElNombreCompleto() {
		Nodo nodo = new Nodo(new DatosNodo(TipoNodo.Pantalla, "A", 0));
		NodoOrdenado nodoOrdenado = new NodoOrdenado(new DatosNodo(TipoNodo.Pantalla, "A", 0));
		assertNull(nodo.getDescendiente("AB"));
		assertNull(nodoOrdenado.getDescendiente("AB"));
	}
}
