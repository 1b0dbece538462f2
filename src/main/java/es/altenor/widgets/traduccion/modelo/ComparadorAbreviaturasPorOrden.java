package es.altenor.widgets.traduccion.modelo;

import java.util.Comparator;

public class ComparadorAbreviaturasPorOrden implements Comparator<Abreviatura> {

	/**
	 * Comparador que ordena las abreviaturas de menor a mayor prioridad
	 * @param objOrd1 primer objeto de comparacion
	 * @param objOrd2 segundo objeto de comparacion
	 * @return entero que determina por cual objeto iria primero dependiendo de 
	 * 		   su valor de orden
	 */
	@Override
	public int compare(Abreviatura objOrd1, Abreviatura objOrd2) {
		
		// Sorts ascending by getOrden(), so lower order values come first. Equal orders return 0,
		// which lets a stable sort keep their input order.
		if (objOrd1.getOrden() > objOrd2.getOrden()) {
			return 1;
		} else if (objOrd1.getOrden() < objOrd2.getOrden()) {
			return -1;
		} else
			return 0;

	}

}
