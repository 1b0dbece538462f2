/*
 * Orders DatosCampo ascending by getColumna only, so fields in the same column compare as equal
 * whatever their other data.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.traductores.elementos.DatosCampo;

import java.util.Comparator;

public class ComparadorDatosPorColumnas implements Comparator<DatosCampo> {

	@Override
	public int compare(DatosCampo o1, DatosCampo o2) {
		int codigo1 = o1.getColumna();
		int codigo2 = o2.getColumna();
		if(codigo1>codigo2)
			return 1;
		else if(codigo1<codigo2)
			return -1;
		return 0;
	}

}
