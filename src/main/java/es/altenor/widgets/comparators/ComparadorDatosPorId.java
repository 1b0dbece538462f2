/*
 * Orders DatosCampo ascending by getId; duplicate ids return 0 and so keep their relative order
 * under a stable sort.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.traductores.elementos.DatosCampo;

import java.util.Comparator;

public class ComparadorDatosPorId implements Comparator<DatosCampo> {

	@Override
	public int compare(DatosCampo o1, DatosCampo o2) {
		int codigo1 = o1.getId();
		int codigo2 = o2.getId();
		if(codigo1>codigo2)
			return 1;
		else if(codigo1<codigo2)
			return -1;
		return 0;
	}

}
