/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 */
package es.altenor.gestordmf.comparators;

import es.altenor.gestordmf.estructuras.Documento;

import java.util.Comparator;

/**
 * Ordena los documentos por offset ascendente.
 */
public class ComparadorOffset implements Comparator<Documento> {

	@Override
	public int compare(Documento a, Documento b) {
		return Integer.compare(a.getOffset(), b.getOffset());
	}
}
