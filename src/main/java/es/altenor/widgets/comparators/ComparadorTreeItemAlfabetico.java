/*
 * Orders SWT TreeItems by their "type" data, then by a name stored as data under the item's text.
 * compareValues applies the same rule to one item against a type and name given directly, and
 * ignores its priority argument.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.enums.TipoElementoArbol;

import org.eclipse.swt.widgets.TreeItem;

public class ComparadorTreeItemAlfabetico implements ComparadorTreeItem {
	
	@Override
	public int compare(TreeItem t1, TreeItem t2) {
		
		// The name comes from getData using the item's text as the key, not from getText itself; a
		// null result skips the name step.
		String namet1 = (String) t1.getData(t1.getText());
		String namet2 = (String) t2.getData(t2.getText());
		
		/*
		 * Compara por tipo 
		 */
		TipoElementoArbol typet1 = (TipoElementoArbol) t1.getData("type");
		TipoElementoArbol typet2 = (TipoElementoArbol) t2.getData("type");
		// Type decides only when both items have one and the two differ; the enum names are
		// compared case-insensitively.
		if(typet1 != null && typet2 != null && !typet1.equals(typet2)) {
			return typet1.name().compareToIgnoreCase(typet2.name());
		}
		
		/*
		 * Compara alfabÃ©ticamente
		 */
		if(namet1 != null && namet2 != null) {
			return namet1.compareToIgnoreCase(namet2);
		}
		
		
		// Reached when a type or name is missing on either side, so such items compare as equal.
		return 0;
	}

	@Override
	public int compareValues(TreeItem t1, TipoElementoArbol type, String name, Integer priority) {
		
		String namet1 = (String) t1.getData(t1.getText());
		
		/*
		 * Compara por tipo 
		 */
		TipoElementoArbol typet1 = (TipoElementoArbol) t1.getData("type");
		if(typet1 != null && type != null && !typet1.equals(type)) {
			return typet1.name().compareToIgnoreCase(type.name());
		}
		
		/*
		 * Compara alfabÃ©ticamente
		 */
		if(namet1 != null && name != null) {
			return namet1.compareToIgnoreCase(name);
		}
		
		return 0;
	}
	

}
