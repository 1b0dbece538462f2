package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;

import java.util.Comparator;

/**
 * Se ordenan las columnas por el valor de su orden y, en caso de que este
 * valor sea -1, se ordenan por su columna
 */
public class ComparadorDatosGridPorOrden implements Comparator<DatosCampo> {

	/**
	 * Sorts by orden, lowest first, so -1 comes before any non-negative orden. When both have -1,
	 * they are sorted by columna.
	 */
	@Override
	public int compare(DatosCampo o1, DatosCampo o2) {
		// An item that is not an IColumnaGrid sorts after every IColumnaGrid; two such items count as equal.
		if(!(o1 instanceof IColumnaGrid) || !(o2 instanceof IColumnaGrid)) {
			return (o1 instanceof IColumnaGrid ? 0 : 1) - (o2 instanceof IColumnaGrid ? 0 : 1);
		}
		int orden1 = ((IColumnaGrid) o1).getOrden();
		int orden2 = ((IColumnaGrid) o2).getOrden();
		if (orden1 > orden2)
			return 1;
		else if (orden1 < orden2)
			return -1;
		else if (orden1 == -1) {
			int columna1 = ((IColumnaGrid) o1).getColumna();
			int columna2 = ((IColumnaGrid) o2).getColumna();
			if(columna1>columna2)
				return 1;
			else if(columna1 < columna2)
				return -1;
			return 0;
		}
		// Equal orden values other than -1 count as equal, and columna is not checked.
		return 0;
	}

}
