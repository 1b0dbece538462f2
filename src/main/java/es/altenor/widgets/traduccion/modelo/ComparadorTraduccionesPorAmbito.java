package es.altenor.widgets.traduccion.modelo;

import java.util.Comparator;

public class ComparadorTraduccionesPorAmbito  implements Comparator<Traduccion> 
{

   /**
	* Comparador que ordena las traducciones atendiendo al ambito de mayor a menor
	* @param objOrd1 primer ambito de comparacion
	* @param objOrd2 segundo ambito de comparacion
	* @return entero que determina por cual ambito iria primero dependiendo del 
	*         nivel de pertenencia 
	*/
   @Override
   public int compare(Traduccion objOrd1, Traduccion objOrd2) {
	   // A null ambito ties with anything. It is neither sorted nor thrown on, and keeps its place
	   // in a stable sort.
	   if (objOrd1.getAmbito() == null || objOrd2.getAmbito() == null) {
		   return 0;
	   }
	   // A longer ambito sorts first, so an 8-character screen ambito precedes a 4-character
	   // application one.
	   if (objOrd1.getAmbito().length() > objOrd2.getAmbito().length()) {
			return -1;
	   }
	   if (objOrd1.getAmbito().length() < objOrd2.getAmbito().length()) {
			return 1;
	   }
	   return 0;

   }
   
}
