package es.altenor.widgets.comparators;

import es.altenor.widgets.gestordmf.ModificacionNodo;
import es.altenor.widgets.gestordmf.TipoModificacionNodo;

import java.util.Comparator;

/**
 * Ordena las modificaciones de actualización antes que la de borrado
 */
public class ComparadorModificacionesNodo implements
		Comparator<ModificacionNodo> {

	/**
	 * Modifications of type MODIFICAR come first. Every other type, including null, comes after
	 * them.
	 */
	@Override
	public int compare(ModificacionNodo o1, ModificacionNodo o2) {
		TipoModificacionNodo tipo1 = o1.getTipo();
		TipoModificacionNodo tipo2 = o2.getTipo();
		// Los nodos que se vayan a modificar van los primeros
		if(tipo1 == TipoModificacionNodo.MODIFICAR) {
			if(tipo2 == TipoModificacionNodo.MODIFICAR)
				return 0;
			else
				return -1;
		} else { // el nodo 1 se va a borrar
			// Two non-MODIFICAR entries count as equal, so their order among themselves is not set
			// here.
			if(tipo2 == TipoModificacionNodo.MODIFICAR)
				return 1;
			else
				return 0;
		}
	}

}
