/*
 * Groups INodo by a string key derived from its TipoNodo, comparing keys case-insensitively, then
 * orders by nombre within a group.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.util.Comparator;

public class ComparadorNodosPorTipoYNombre implements Comparator<INodo> {

	@Override
	public int compare(INodo o1, INodo o2) {
		TipoNodo tipo1 = o1.getDatos().getTipoNodo();
		TipoNodo tipo2 = o2.getDatos().getTipoNodo();
		String claveTipo1 = null;
		String claveTipo2 = null;
		// EntradaSalida, Salida and Combo share the key "campo", so they sort together, and Scroll
		// uses "gridColumna". Pantalla's "a" sorts before every other non-empty key, and Tab gets
		// "b"; any other type uses its enum name.
		if (tipo1 == TipoNodo.EntradaSalida || tipo1 == TipoNodo.Salida
				|| tipo1 == TipoNodo.Combo)
			claveTipo1 = "campo";
		else
			if (tipo1 == TipoNodo.Scroll)
				claveTipo1 = "gridColumna";
			else
				if (tipo1 == TipoNodo.Pantalla)
					claveTipo1 = "a";
				else if (tipo1 == TipoNodo.Tab)
					claveTipo1 = "b";
				else
					claveTipo1 = tipo1.name();

		if (tipo2 == TipoNodo.EntradaSalida || tipo2 == TipoNodo.Salida
				|| tipo2 == TipoNodo.Combo)
			claveTipo2 = "campo";
		else
			if (tipo2 == TipoNodo.Scroll)
				claveTipo2 = "gridColumna";
			else
				if (tipo2 == TipoNodo.Pantalla)
					claveTipo2 = "a";
				else if (tipo2 == TipoNodo.Tab)
					claveTipo2 = "b";
				else
					claveTipo2 = tipo2.name();
		String nombre1 = o1.getDatos().getNombre();
		String nombre2 = o2.getDatos().getNombre();
		// Both keys come from string literals or name(), so a shared key is the same String object
		// and == detects it; in that case nombre decides, case-insensitively.
		if (claveTipo1 == claveTipo2)
			return nombre1.compareToIgnoreCase(nombre2);
		else
			return claveTipo1.compareToIgnoreCase(claveTipo2);
	}

}
