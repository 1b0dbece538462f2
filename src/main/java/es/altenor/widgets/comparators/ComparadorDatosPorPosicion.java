/*
 * Sorts DatosNodo in row-major order, by fila first and then by columna.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.traductores.elementos.DatosNodo;

import java.util.Comparator;

public class ComparadorDatosPorPosicion implements Comparator<DatosNodo> {

	@Override
	public int compare(DatosNodo o1, DatosNodo o2) {
		int fila1 = o1.getFila();
		int fila2 = o2.getFila();
		int columna1 = o1.getColumna();
		int columna2 = o2.getColumna();
		// Fila 0 columna 9 comes before fila 1 columna 0, because columns are read only when the
		// filas match.
		if (fila1 > fila2)
			return 1;
		else if (fila1 < fila2)
			return -1;
		else
			if (columna1 > columna2)
				return 1;
			else if (columna1 < columna2)
				return -1;
		return 0;
	}

}
