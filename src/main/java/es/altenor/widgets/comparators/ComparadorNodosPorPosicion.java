/*
 * Orders INodo by the fila and then the columna taken from getDatos, the same row-major rule used
 * for DatosNodo.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.util.Comparator;

public class ComparadorNodosPorPosicion implements Comparator<INodo> {

	@Override
	public int compare(INodo o1, INodo o2) {
		int fila1 = o1.getDatos().getFila();
		int fila2 = o2.getDatos().getFila();
		int columna1 = o1.getDatos().getColumna();
		int columna2 = o2.getDatos().getColumna();
		// The column is read only when the filas tie; nodes at the same position return 0.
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
