/*
 * Checks that resolverOperacion turns arithmetic text into a string with two decimals, or null
 * when the formula cannot be evaluated, and that GestorTiposFormula lists two formula types looked
 * up by their TipoFormula constants.
 */
package es.altenor.widgets.modelos.formulas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Evaluación de fórmulas aritméticas y catálogo de tipos de fórmula.
 */
class OperacionFormulasTest {

	@Test
	void evaluaConPrioridadesParentesisYDecimales() {
		assertEquals("14.00", OperacionFormulas.resolverOperacion("2*(3+4)"));
		// Precedence: 3*4 is done first, giving 14 rather than 20.
		assertEquals("14.00", OperacionFormulas.resolverOperacion("2 + 3*4"));
		// Left to right: (1-2)-3 = -4 rather than 1-(2-3) = 2; likewise (8/2)/2 = 2 on the next
		// line.
		assertEquals("-4.00", OperacionFormulas.resolverOperacion("1-2-3"));
		assertEquals("2.00", OperacionFormulas.resolverOperacion("8/2/2"));
		assertEquals("7.00", OperacionFormulas.resolverOperacion("5-(-2)"));
		assertEquals("-5.00", OperacionFormulas.resolverOperacion("-(2+3)"));
		// % is the remainder and ^ the power: 10%3 = 1, 2^3 = 8.
		assertEquals("1.00", OperacionFormulas.resolverOperacion("10%3"));
		assertEquals("8.00", OperacionFormulas.resolverOperacion("2^3"));
		// A comma is taken as the decimal point, so 1,5 + 1.5 = 3.
		assertEquals("3.00", OperacionFormulas.resolverOperacion("1,5+1.5"));
		// Results are rounded to two decimals: 0.666… becomes 0.67.
		assertEquals("0.67", OperacionFormulas.resolverOperacion("2/3"));
	}

	@Test
	void formulasMalFormadasDanNull() {
		// A leading minus and one after an opening bracket are accepted above, but a minus right
		// after *, an implicit product, division by zero and a negative exponent all give null.
		for (String formula : new String[] { "", "2+", "2)", "3*-2", "(1+2)(3)", "10/0", "2*(3", "2^(0-1)" }) {
			assertNull(OperacionFormulas.resolverOperacion(formula), formula);
		}
	}

	@Test
	void catalogoDeTiposDeFormula() {
		assertEquals(2, GestorTiposFormula.getTipos().size());
		assertTrue(GestorTiposFormula.getTipoFormula(TipoFormula.ACUMULADO).isAplicableEnLinea());
		assertFalse(GestorTiposFormula.getTipoFormula(TipoFormula.OPERACION).isAplicableEnLinea());
		// Lookup needs the exact constant, so the prefix "ope" finds nothing.
		assertNull(GestorTiposFormula.getTipoFormula("ope"));
	}
}
