package es.altenor.widgets.comparators;

import es.altenor.widgets.traduccion.modelo.Frase;
import es.altenor.widgets.traduccion.modelo.Traduccion;

import java.util.Comparator;

/**
 * Compara dos frases del juego de traducci√≥n en funcion de los datos de su traduccion
 */
public class ComparadorFrasesPorTraduccion implements Comparator<Frase> {

	/**
	 * A phrase counts as untranslated when it has no Traduccion, or its text is null or empty.
	 */
	@Override
	public int compare(Frase f1, Frase f2) {
		Traduccion tr1 = f1.getTraduccion();
		Traduccion tr2 = f2.getTraduccion();
		
		// Miramos primero si tienen traducciones o no
		if((tr1==null || tr1.getTraduccion()==null || tr1.getTraduccion().equals(""))) {
			if((tr2==null || tr2.getTraduccion()==null || tr2.getTraduccion().equals("")))
				// Si no tiene traducciones, comparamos segun el texto 
				return f1.getFraseOri().compareToIgnoreCase(f2.getFraseOri());
			else
				// La segunda frase tiene traduccion
				return -1;
		} else {
			if((tr2==null || tr2.getTraduccion()==null || tr2.getTraduccion().equals("")))
				// La primera frase tiene traduccion
				return 1;
			else {
				// Cuando tienen traducciones, miramos si solo una de ellas esta revisada
				if(tr1.getEstado()==Traduccion.EstadoRevision.Revisada
						&& tr2.getEstado()!=Traduccion.EstadoRevision.Revisada)
					return 1;
				else
					if(tr2.getEstado()==Traduccion.EstadoRevision.Revisada
							&& tr1.getEstado()!=Traduccion.EstadoRevision.Revisada)
						return -1;
					else
						// En caso de que ambas o ninguna esten revisadas, comparamos segun su texto
						return tr1.getFraseOri().compareToIgnoreCase(tr2.getFraseOri());
			}
		}
	}

}
