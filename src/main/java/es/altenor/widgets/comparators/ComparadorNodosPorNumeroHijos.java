package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.util.Comparator;

/**
 * Ordena ascendentemente por el numero de hijos que contiene el nodo
 */
public class ComparadorNodosPorNumeroHijos implements Comparator<INodo> {

	/**
	 * Nodes with fewer children come first. getListaHijos must not return null.
	 */
	@Override
	public int compare(INodo o1, INodo o2) {
		int num1 = o1.getListaHijos().size();
		int num2 = o2.getListaHijos().size();
		if(num1>num2)
			return 1;
		else if(num1<num2)
			return -1;
		return 0;
	}

}
