/*
 * Sorts DatosNodo ascending by area (alto times ancho), breaking ties by fila and then by columna.
 */
package es.altenor.widgets.comparators;

import es.altenor.widgets.generador.traductores.elementos.DatosNodo;

import java.util.Comparator;

public class ComparadorDatosPorAreaAscendente implements Comparator<DatosNodo> {

	@Override
	public int compare(DatosNodo o1, DatosNodo o2) {
		int area1 = o1.getAlto() * o1.getAncho();
		int area2 = o2.getAlto() * o2.getAncho();
		if(area1 > area2)
			return 1;
		else if(area1 < area2)
			return -1;
		else
			if (o1.getFila() > o2.getFila())
				return 1;
			else if (o1.getFila() < o2.getFila())
				return -1;
			else
				if (o1.getColumna() > o2.getColumna())
					return 1;
				else if (o1.getColumna() < o2.getColumna())
					return -1;
		return 0;
	}

}
