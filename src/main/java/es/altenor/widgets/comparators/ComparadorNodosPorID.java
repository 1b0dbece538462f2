package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.util.Comparator;

public class ComparadorNodosPorID implements Comparator<INodo> {

	/**
	 * Ordena por el id de los datos del nodo, de menor a mayor.
	 */
	@Override
	public int compare(INodo o1, INodo o2) {
		return Integer.compare(o1.getDatos().getId(), o2.getDatos().getId());
	}

}
