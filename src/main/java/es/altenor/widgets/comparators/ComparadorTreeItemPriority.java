/*
 * Orders SWT TreeItems by descending "prioridad" data, then by the name stored under the item's
 * text key. compareValues ranks one item against a priority and name given directly, and ignores
 * its type argument.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.enums.TipoElementoArbol;

import org.eclipse.swt.widgets.TreeItem;

public class ComparadorTreeItemPriority implements ComparadorTreeItem {
	
	@Override
	public int compare(TreeItem t1, TreeItem t2) {
		
		String namet1 = (String) t1.getData(t1.getText());
		String namet2 = (String) t2.getData(t2.getText());
		
		/*
		 * Compara por prioridad 
		 */
		Integer priority1 = (Integer) t1.getData("prioridad");
		Integer priority2 = (Integer) t2.getData("prioridad");
		// intValue compares the values, because != on two Integer objects would compare
		// references.
		if(priority1 != null && priority2 != null &&  priority1.intValue() != priority2.intValue()) {
			// Negation puts higher priority first, so 5 sorts before 2.
			return -priority1.compareTo(priority2);
		}
		
		/*
		 * Compara alfabÃ©ticamente
		 */
		if(namet1 != null && namet2 != null) {
			return namet1.compareToIgnoreCase(namet2);
		}
		
		// Reached when the priorities are equal or missing and a name is missing, so the items
		// compare as equal.
		return 0;
	}

	@Override
	public int compareValues(TreeItem t1, TipoElementoArbol type, String name, Integer priority) {
		String namet1 = (String) t1.getData(t1.getText());
		
		/*
		 * Compara por prioridad 
		 */
		Integer priority1 = (Integer) t1.getData("prioridad");
		if(priority1 != null && priority != null &&  priority1.intValue() != priority.intValue()) {
			return -priority1.compareTo(priority);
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
