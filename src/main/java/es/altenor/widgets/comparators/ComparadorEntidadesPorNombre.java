/*
 * Orders TipoEntidad values by the natural, case-sensitive String order of getClave.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.enums.TipoEntidad;

import java.util.Comparator;

public class ComparadorEntidadesPorNombre implements Comparator<TipoEntidad> {

	@Override
	public int compare(TipoEntidad e1, TipoEntidad e2) {
		return (e1.getClave().compareTo(e2.getClave()));
	}
}
