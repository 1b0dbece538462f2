package es.altenor.widgets.comparators;

import es.altenor.widgets.enums.TipoElementoArbol;

import java.util.Comparator;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Orders TreeItems. compareValues ranks an existing item against the values that a new item would
 * carry.
 */
public interface ComparadorTreeItem extends Comparator<TreeItem> {

	/**
	 * Compara el valor del objeto TreeItem con un set de datos para ordenar dichos elementos
	 * @param t1 
	 * @param tipo 
	 * @param nombre 
	 * @param prioridad 
	 * @return El resultado de la comparacion 
	 */
	int compareValues(TreeItem t1, TipoElementoArbol tipo, String nombre,
			Integer prioridad);
}
