package es.altenor.widgets.modelos.schemas;

import java.util.Comparator;

/**
 * Se utiliza para comparar campos de tablas por su descripcion.
 * @see Comparator
 * @see TableField
 */
public class ComparadorTableFieldPorTextoDescriptivo implements Comparator<TableField> {

	/**
	 * @see Comparator#compare(Object, Object)
	 */
	public int compare(TableField o1, TableField o2) {
		// Compares getTextoDescriptivo, which is the description or the name when there is none.
		// String.compareTo orders by UTF-16 code unit, so it is case-sensitive and "Z" sorts
		// before "a".
		String textoDescriptivo1 = o1.getTextoDescriptivo();
		String textoDescriptivo2 = o2.getTextoDescriptivo();
		return textoDescriptivo1.compareTo(textoDescriptivo2);
	}
}
