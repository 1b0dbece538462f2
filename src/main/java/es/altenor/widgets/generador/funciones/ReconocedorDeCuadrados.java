package es.altenor.widgets.generador.funciones;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Finds rectangles drawn with line characters in a mask stored row after row, anchoMascara
 * characters per row. The mask and its size sit in static fields set on each call, so calls must
 * not overlap.
 */
public class ReconocedorDeCuadrados {
	static String mascara;
	static int anchoMascara;
	static int altoMascara;


	/**
	 * Obtiene el cuadrado de una máscara
	 * 
	 * @param fila
	 * @param columna
	 * 
	 * @return Tamaño en filas y columnas del cuadro
	 */
	public static Rectangle obtenerCuadroCompleto (String mascaraTmp, int anchoMascaraTmp, int altoMascaraTmp, int fila, int columna) {
		// Guardar la máscara en atributos para usarla en los métodos
		mascara = mascaraTmp;
		anchoMascara = anchoMascaraTmp;
		altoMascara = altoMascaraTmp;
		Rectangle recuadro = null;

		// Obtener si en esta posición comienza lo que podría ser un cuadrado
		int posicionEnMascara = (fila * anchoMascara) + columna;
		char caracter = mascara.charAt(posicionEnMascara);
		int caratecrInt = (int) caracter;

		// Only these four codes can start a rectangle; any other returns null.
		if ((caratecrInt == 9484) || (caratecrInt == 9516) || (caratecrInt == 9500) || (caratecrInt == 9532)) {
			// En caso afirmativo obtener el caso A del cuadrado (la primera posición despues de una esquina
			// que sí sea una esquina de un cuadrado
			Integer[] cortesDerecha = obtenerFinalesLadoA(fila, columna);

			// Si hay cortes tratar de seguir con el cuadrado
			int indiceCorte = 0;
			// Candidate ends are tried nearest first, and the first that closes wins. The result
			// is the narrowest rectangle, and the shortest one for that width.
			while ((indiceCorte < cortesDerecha.length) && (recuadro == null)) {
				int columnaCorte = cortesDerecha[indiceCorte];

				// El valor de recuadro de esta function será el definitivo o se seguirá buscando
				recuadro = obtenerCuadroDesdeB(fila, columnaCorte, fila, columna);
				indiceCorte++;
			}
		}
		
		return recuadro;
	}

	/**
	 * Obtiene el cuadro de una máscara a partir del punto B
	 * 
	 * @param fila
	 * @param columna
	 * @param filaInicioCuadro
	 * @param columnaInicioCuadro
	 * 
	 * @return El cuadrado que se ha obtenido si lo hay
	 */
	private static Rectangle obtenerCuadroDesdeB (int fila, int columna, int filaInicioCuadro, int columnaInicioCuadro) {
		Rectangle recuadro = null;

		Integer[] cortesAbajo = obtenerFinalesLadoB(fila, columna);

		// Si hay cortes tratar de seguir con el cuadrado
		int indiceCorte = 0;
		while ((indiceCorte < cortesAbajo.length) && (recuadro == null)) {
			int filaCorte = cortesAbajo[indiceCorte];

			// El valor de recuadro de esta function será el definitivo o se seguirá buscando
			recuadro = obtenerCuadroDesdeC(filaCorte, columna, filaInicioCuadro, columnaInicioCuadro);
			indiceCorte++;
		}
		indiceCorte--;

		return recuadro;
	}

	/**
	 * Obtiene el cuadro de la máscara désde la esquina C
	 * 
	 * @param fila
	 * @param columna
	 * @param filaInicioCuadro
	 * @param columnaInicioCuadro
	 * 
	 * @return Tamaño en filas/columnas del cuadro
	 */
	private static Rectangle obtenerCuadroDesdeC (int fila, int columna, int filaInicioCuadro, int columnaInicioCuadro) {
		Rectangle recuadro = null;

		Integer[] cortesIzquierda = obtenerFinalesLadoC(fila, columna);

		// Se debe verificar que se vuelva a llegar a la columna en la que comienza que está el inicito
		int indiceCorte = 0;
		while ((indiceCorte < cortesIzquierda.length) && (recuadro == null)) {
			int columnaCorte = cortesIzquierda[indiceCorte];

			// Only a left end exactly at the starting column closes the shape.
			if(columnaCorte == columnaInicioCuadro) {
				// El valor de recuadro será el que se obtenga por esta vía si se cierra el cuadrado.
				recuadro = obtenerCuadroDesdeD(fila, columnaCorte, filaInicioCuadro, columnaInicioCuadro);

				// Añadir el ancho
				if (recuadro != null) {
					// Width and height are index differences, e.g. corners at columns 2 and 7 give
					// width 5, with x and y at the top-left corner.
					recuadro.width = columna - columnaInicioCuadro;
				}
			}

			indiceCorte++;
		}

		return recuadro;
	}

	/**
	 * Obtiene el cuadro de la máscara désde la esquina D
	 * 
	 * @param fila
	 * @param columna
	 * @param filaInicioCuadro
	 * @param columnaInicioCuadro
	 * 
	 * @return Tamaño en filas/columnas del cuadro
	 */
	private static Rectangle obtenerCuadroDesdeD (int fila, int columna, int filaInicioCuadro, int columnaInicioCuadro) {
		Rectangle recuadro = null;

		Integer[] cortesArriba = obtenerFinalesLadoD(fila, columna);

		// Se debe verificar que se vuelva a llegar a la fila en la que comienza que está el inicito
		int indiceCorte = 0;
		while ((indiceCorte < cortesArriba.length) && (recuadro == null)) {
			int filaCorte = cortesArriba[indiceCorte];

			// Only an upper end exactly at the starting row closes the shape.
			if(filaCorte == filaInicioCuadro) {
				// Si se cierra el cuadrado se crea el recuadro. El ancho lo
				// computaremos, por el momento, despues
				recuadro = new Rectangle();
				recuadro.x = columnaInicioCuadro;
				recuadro.y = filaInicioCuadro;

				// Añadir el alto
				recuadro.height = fila - filaInicioCuadro;
			}

			indiceCorte++;
		}

		return recuadro;
	}

	/**
	 * Busca los posibles finales del tramo A
	 * 
	 * @param fila
	 * @param columna
	 * 
	 * @return Una lista con los posibles finales de este tramo
	 */
	private static Integer[] obtenerFinalesLadoA (int fila, int columna) {
		Integer[] devolver = null;

		// Posiciones donde puede terminar el tramo
		ArrayList<Integer> finales = new ArrayList<Integer>();

		// Si el recuadro no está bien terminado
		boolean recuadroRoto = false;
		boolean salirA = false;

		// Walks right from the next column. Plain line codes continue, intersections record a
		// possible end and continue, and corners record and stop. Any other code stops without
		// recording. Reaching the edge stops too, keeping the ends already found.
		columna += 1;
		while ((columna < anchoMascara) && (recuadroRoto == false) && (salirA == false)) {
			// Obtener la posición en String
			int posicionEnMascara = (fila * anchoMascara) + columna;
			char subCaracter = mascara.charAt(posicionEnMascara);
			int subCaratecrInt = (int) subCaracter;

			switch (subCaratecrInt) {
			// Caracteres válidos extras a tener en cuenta
			case 9472:
			case 9524:
				break;

				// Intersecciones
			case 9516:
			case 9532:
				finales.add(columna);
				break;

				// Esquinas y terminar esta ejecución
			case 9488:
			case 9508:
				finales.add(columna);
				salirA = true;
				break;

			default:
				recuadroRoto = true;
			}

			columna++;
		}

		columna--;

		// Devolver el valor
		devolver = finales.toArray(new Integer[0]);

		return devolver;
	}

	/**
	 * Busca los posibles finales del tramo B
	 * 
	 * @param fila
	 * @param columna
	 * 
	 * @return Una lista con los posibles finales de este tramo
	 */
	private static Integer[] obtenerFinalesLadoB (int fila, int columna) {
		Integer[] devolver = null;

		// Posiciones donde puede terminar el tramo
		ArrayList<Integer> finales = new ArrayList<Integer>();

		// Si el recuadro no está bien terminado
		boolean recuadroRoto = false;
		boolean salirB = false;

		// Same rules as the right walk, going down with its own code sets.
		fila += 1;
		while ((fila < altoMascara) && (recuadroRoto == false) && (salirB == false)) {
			// Obtener la posición en String
			int posicionEnMascara = (fila * anchoMascara) + columna;
			char subCaracter = mascara.charAt(posicionEnMascara);
			int subCaratecrInt = (int) subCaracter;

			switch (subCaratecrInt) {
			// Caracteres válidos extras a tener en cuenta
			case 9474:
			case 9500:
				break;

				// Intersecciones
			case 9508:
			case 9532:
				finales.add(fila);
				break;

				// Esquinas y terminar esta ejecución
			case 9496:
			case 9524:
				finales.add(fila);
				salirB = true;
				break;

			default:
				recuadroRoto = true;
			}

			fila++;
		}

		fila--;

		// Devolver el valor
		devolver = finales.toArray(new Integer[0]);

		return devolver;
	}

	/**
	 * Busca los posibles finales del tramo C
	 * 
	 * @param fila
	 * @param columna
	 * 
	 * @return Una lista con los posibles finales de este tramo
	 */
	private static Integer[] obtenerFinalesLadoC (int fila, int columna) {
		Integer[] devolver = null;

		// Posiciones donde puede terminar el tramo
		ArrayList<Integer> finales = new ArrayList<Integer>();

		// Si el recuadro no está bien terminado
		boolean recuadroRoto = false;
		boolean salirC = false;

		// Same rules, going left down to column 0.
		columna -= 1;
		while ((columna >= 0) && (recuadroRoto == false) && (salirC == false)) {
			// Obtener la posición en String
			int posicionEnMascara = (fila * anchoMascara) + columna;
			char subCaracter = mascara.charAt(posicionEnMascara);
			int subCaratecrInt = (int) subCaracter;

			switch (subCaratecrInt) {
			// Caracteres válidos extras a tener en cuenta
			case 9472:
			case 9516:
				break;

				// Intersecciones
			case 9524:
			case 9532:
				finales.add(columna);
				break;

				// Esquinas y terminar esta ejecución
			case 9492:
			case 9500:
				finales.add(columna);
				salirC = true;
				break;

			default:
				recuadroRoto = true;
			}

			columna--;
		}

		columna++;

		// Devolver el valor
		devolver = finales.toArray(new Integer[0]);

		return devolver;
	}

	/**
	 * Busca los posibles finales del tramo D
	 * 
	 * @param fila
	 * @param columna
	 * 
	 * @return Una lista con los posibles finales de este tramo
	 */
	private static Integer[] obtenerFinalesLadoD (int fila, int columna) {
		Integer[] devolver = null;

		// Posiciones donde puede terminar el tramo
		ArrayList<Integer> finales = new ArrayList<Integer>();

		// Si el recuadro no está bien terminado
		boolean recuadroRoto = false;
		boolean salirD = false;

		// Same rules, going up to row 0.
		fila -= 1;
		while ((fila >= 0) && (recuadroRoto == false) && (salirD == false)) {
			// Obtener la posición en String
			int posicionEnMascara = (fila * anchoMascara) + columna;
			char subCaracter = mascara.charAt(posicionEnMascara);
			int subCaratecrInt = (int) subCaracter;

			switch (subCaratecrInt) {
			// Caracteres válidos extras a tener en cuenta
			case 9474:
			case 9508:
				break;

				// Intersecciones
			case 9500:
			case 9532:
				finales.add(fila);
				break;

				// Esquinas y terminar esta ejecución
			case 9484:
			case 9516:
				finales.add(fila);
				salirD = true;
				break;

			default:
				recuadroRoto = true;
			}

			fila--;
		}

		fila++;

		// Devolver el valor
		devolver = finales.toArray(new Integer[0]);

		return devolver;
	}
}
