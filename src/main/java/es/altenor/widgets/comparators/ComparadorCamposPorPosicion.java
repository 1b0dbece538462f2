/*
 * Orders CampoDato fields by relative Y, then relative X, giving a row-major reading order.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.estructuras.CampoDato;

import java.util.Comparator;

/**
 * Ordena los campos por fila y por columna.
 */
public class ComparadorCamposPorPosicion implements Comparator<CampoDato> {

	@Override
	public int compare(CampoDato o1, CampoDato o2) {
		int fila1 = o1.getYRelativa();
		int fila2 = o2.getYRelativa();
		int columna1 = o1.getXRelativa();
		int columna2 = o2.getXRelativa();
		// The row decides first and the column only breaks ties, so (y=1, x=5) sorts before (y=2,
		// x=0).
		if (fila1 > fila2)
			return 1;
		else if (fila1 < fila2)
			return -1;
		else
			if (columna1 > columna2)
				return 1;
			else if (columna1 < columna2)
				return -1;
		// Fields at the same relative position compare as equal.
		return 0;
	}

}
