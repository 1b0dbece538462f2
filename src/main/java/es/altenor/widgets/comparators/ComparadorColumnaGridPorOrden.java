/*
 * Sorts IColumnaGrid columns ascending by getOrden; equal orders return 0, so a stable sort keeps
 * their earlier order.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.estructuras.IColumnaGrid;

import java.util.Comparator;

public class ComparadorColumnaGridPorOrden implements Comparator<IColumnaGrid> {

	@Override
	public int compare(IColumnaGrid o1, IColumnaGrid o2) {
		int orden1 = o1.getOrden();
		int orden2 = o2.getOrden();
		if(orden1>orden2)
			return 1;
		else	if(orden1<orden2)
			return -1;
		 return 0;
	}

}
