package es.altenor.widgets.generador.funciones;

import es.altenor.widgets.comparators.ComparadorColumnaGridPorOrden;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.generador.componentes.ContenedorDePantalla;
import es.altenor.widgets.generador.componentes.GestorIDs;
import es.altenor.widgets.generador.estructuras.Campo;
import es.altenor.widgets.generador.estructuras.CampoAgrupacion;
import es.altenor.widgets.generador.estructuras.CampoCanvas;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.EditorTab;
import es.altenor.widgets.generador.estructuras.ElementoConFoco;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Contiene las funciones necesarias para generar todos los datos/valores/teclas
 * relacionados con la navegación de los Tabs que sean de tipo horizontal o
 * vertical y sirve también para saber si la navegación por defecto ha sido
 * alterada
 */
public class FuncionesNavegacion {

	// Hashmap con cada Tab y su lista de ElementoConFoco no grid (campos E/S,
	// canvas y agrupaciones)
	private static HashMap<EditorTab, ArrayList<ElementoConFoco>> mapaTabsES;

	// Hashmap con cada Tab y su lista de columnas grid (campos Scroll)
	private static HashMap<EditorTab, ArrayList<IColumnaGrid>> mapaTabsScroll;

	// Variables globales con la información de las filas y columnas que hay por
	// defecto en una pantalla
	private static int filas = 0;
	private static int columnas = 0;

	// Variable con el ID del campo inicial vertical
	private static int campoIniVertical = -1;

	// Variable con el ID del campo final vertical
	private static int campoFinVertical = -1;

	// Variable con el contenedor de la pantalla original
	private static ContenedorDePantalla contenedorDeElementos = null;

	/**
	 * Carga los datos de navegación necesarios para generar los diferentes tipos de
	 * navegación
	 * 
	 * @param contenedor,contenedor    de la pantalla con todos los datos de las
	 *                                 tablas y sus filas y columnas
	 * @param numColumnas,numero       de columnas que hay por defecto en la pantalla
	 * @param numFilas,numero          de filas que hay por defecto en la pantalla
	 */
	private static void inicializar(ContenedorDePantalla contenedor, int numColumnas, int numFilas) {
		// The static maps and sizes are rebuilt on every call, so they always reflect only the
		// latest public call.
		contenedorDeElementos = contenedor;

		filas = numFilas;
		columnas = numColumnas;

		mapaTabsES = new HashMap<EditorTab, ArrayList<ElementoConFoco>>();
		mapaTabsScroll = new HashMap<EditorTab, ArrayList<IColumnaGrid>>();

		// Por cada Tab se agrega un ArrayList que contendra los ElementoConFoco no grid
		// y otro con las columnas grid
		for (int i = 0; i < contenedorDeElementos.getTabs().size(); i++) {
			mapaTabsES.put(contenedorDeElementos.getTabs().get(i), new ArrayList<ElementoConFoco>());
			mapaTabsScroll.put(contenedorDeElementos.getTabs().get(i), new ArrayList<IColumnaGrid>());
		}

		EditorEntity elemento = null;

		// Se recorre el mapa de los tabs
		Iterator<EditorTab> tabs = mapaTabsES.keySet().iterator();
		while (tabs.hasNext()) {
			EditorTab tab = tabs.next();

			Iterator<Integer> iteradorElementos = GestorIDs.getGestorIDs().getSectionIterator(tab.getId());
			while (iteradorElementos.hasNext()) {
				elemento = GestorIDs.getGestorIDs().getSectionElement(tab.getId(), iteradorElementos.next());

				if (elemento != null) {
					if (elemento instanceof Campo) {
						if (((Campo) elemento).getTipo() == TipoCampo.EntradaSalida) {
							mapaTabsES.get(tab).add((Campo) elemento);

						} else if (((Campo) elemento).getTipo() == TipoCampo.Scroll) {
							// Scroll fields are only collected as grid columns when they implement
							// IColumnaGrid. Other Campo types are ignored.
							if (elemento instanceof IColumnaGrid) {
								mapaTabsScroll.get(tab).add((IColumnaGrid) elemento);
							}
						}
					} else if (elemento instanceof CampoCanvas || elemento instanceof CampoAgrupacion) {
						// Canvases and groupings join E/S fields in the list used by
						// buscarMapaTabES, so they take part in every navigation pass.
						mapaTabsES.get(tab).add((ElementoConFoco) elemento);
					}
				}
			}
		}

	}

	/**
	 * Recorre y genera los diferentes tipos de navegación horizontal o vertical de
	 * cada Tab de la pantalla
	 * 
	 * @param contenedor,contenedor    de la pantalla con todos los datos de las
	 *                                 tablas y sus filas y columnas
	 * @param numColumnas,numero       de columnas que hay por defecto en la pantalla
	 * @param numFilas,numero          de filas que hay por defecto en la pantalla
	 */
	public static void generarNavegacion(ContenedorDePantalla contenedor, int numColumnas, int numFilas) {
		// Se inicializan los datos globales que se necesitan para generar la navegacion
		inicializar(contenedor, numColumnas, numFilas);

		// Se crea y se rellena un HashMap llamado mapaMatrices con el Tab y su matriz
		// de posiciones asignadas a cada uno de sus campos en su posicion iterada
		HashMap<EditorTab, int[][]> mapaMatrices = new HashMap<EditorTab, int[][]>();
		// The matrices of all tabs are built before any key is written.
		for (EditorTab tabActual : contenedorDeElementos.getTabs()) {
			mapaMatrices.put(tabActual, matrizPosiciones(tabActual));
		}

		// Se recorre el mapa mapaMatrices y se insertan navegaciones en los campos de
		// cada Tab en funcion del tipo de navegacion del Tab iterado
		Iterator<EditorTab> iteradorMapa = mapaMatrices.keySet().iterator();
		while (iteradorMapa.hasNext()) {
			EditorTab tabActual = iteradorMapa.next();

			switch (tabActual.getTipoNavegacion()) {
			case Horizontal:
				// En el caso de seleccionar horizontal se crean la navegacion horizontal Eje X
				// y vertical Eje X, inicioFin Eje X y Grids
				movimientoHorizontalEjeX(tabActual, mapaMatrices.get(tabActual), false);
				movimientoVerticalEjeX(tabActual, mapaMatrices.get(tabActual), false);
				movimientoInicioFinEjeX(tabActual, mapaMatrices.get(tabActual), false);
				// Grid columns are handled apart from the matrix. matrizPosiciones only places E/S
				// fields, canvases and groupings, so Scroll fields get no keys from the three
				// calls above.
				movimientoGrids(tabActual, false);
				break;

			case Vertical:
				// En el caso de seleccionar vertical se crean la navegacion vertical Eje Y y
				// horizontal Eje Y, inicioFin Eje Y y Grids
				campoIniVertical = -1;
				campoFinVertical = -1;

				// This call must run before movimientoInicioFinEjeY, which reads campoIniVertical
				// and campoFinVertical as this call leaves them.
				movimientoVerticalEjeY(tabActual, mapaMatrices.get(tabActual));
				movimientoHorizontalEjeY(tabActual, mapaMatrices.get(tabActual));
				movimientoInicioFinEjeY(tabActual, mapaMatrices.get(tabActual));
				movimientoGrids(tabActual, false);
				break;

			// Any other navigation type, such as DefinidaUsuario, leaves the tab's keys as they
			// are.
			default:
				break;
			}
		}

	}

	/**
	 * Genera la matriz de posiciones de un tab iterado en función del numero de
	 * filas y columnas que contiene
	 * 
	 * @param tab, pantalla
	 * @return int[][], matriz de posiciones de un tab iterado en función del
	 *         numero de filas y columnas que contiene
	 */
	private static int[][] matrizPosiciones(EditorTab tab) {
		// Se generan todas las posiciones de la matriz con valores de -1
		int[][] matriz = new int[filas][columnas];
		// -1 marks a free cell. Every pass treats negative values as empty, so field ids must be
		// non-negative.
		for (int b = 0; b < filas; b++) {
			for (int c = 0; c < columnas; c++) {
				matriz[b][c] = -1;
			}
		}

		// Se recorren los elementos del Tabs en busca de Campos E/S, Canvas o
		// Agrupaciones y se asigna el valor de su id al espacio en la matriz
		Iterator<Integer> iterador = GestorIDs.getGestorIDs().getSectionIterator(tab.getId());
		EditorElement elemento = null;
		while (iterador.hasNext()) {
			elemento = tab.findElementById(iterador.next());

			if (elemento != null && ((elemento instanceof Campo
					&& ((Campo) elemento).getTipo() == TipoCampo.EntradaSalida) || elemento instanceof CampoCanvas
					|| elemento instanceof CampoAgrupacion)) {
				// A field fills the rectangle from (YRelativa, XRelativa) with its height and
				// width. Where fields overlap, the cell keeps the id written last. A field
				// reaching past filas or columnas takes the index outside the array.
				for (int j = 0; j < elemento.getAltoRelativo(); j++) {
					for (int k = 0; k < elemento.getAnchoRelativo(); k++) {
						matriz[j + elemento.getYRelativa()][k + elemento.getXRelativa()] = elemento.getId();
					}
				}
			}

		}

		return matriz;
	}

	/**
	 * Crea y aplica la funcionalidad de navegación horizontal Eje X utilizada
	 * cuando se selecciona la opcion horizontal, o comprueba que no haya sido
	 * modificada
	 * 
	 * @param tab
	 * @param matriz           matriz de posiciones del tab
	 * @param soloComprobacion si solo se comprueba si se han modificado las teclas
	 * @return boolean, false si la comprobacion detecta teclas modificadas
	 */
	private static boolean movimientoHorizontalEjeX(EditorTab tab, int[][] matriz, boolean soloComprobacion) {

		// Se declaran todas las variables que se usan en el cálculo de la navegación
		// horizontal Eje X
		int inicio = -1;
		int primera = -1;
		int primeraPrev = -1;
		int ultima = -1;
		int ultimaPrev = -1;
		int fin = -1;
		int valorActual = -1;

		// Se recorre la matriz para obtener el ElementoConFoco de ese valor y
		// asignarle los keyRight y keyNext
		for (int a = 0; a < filas; a++) {
			for (int b = 0; b < columnas; b++) {
				// Se obtiene el id del elemento en la posicion iterada
				valorActual = matriz[a][b];

				// Si ese elemento iterado actualmente es distinto de -1 se crea la relacion
				// entre este elemento y el anterior de la fila
				if (valorActual >= 0) {
					// A field several cells wide repeats its id along the row. Comparing with
					// ultimaPrev links it only once, when the id changes.
					if (ultimaPrev != valorActual) {
						if (ultimaPrev >= 0) {
							// Buscar los elementos en el mapa
							ElementoConFoco valorPrevSgte = buscarMapaTabES(tab, ultimaPrev);
							ElementoConFoco valorSgte = buscarMapaTabES(tab, valorActual);
							if (valorPrevSgte != null && valorSgte != null) {
								if (soloComprobacion) {
									if (valorPrevSgte.getTeclas().getKeyRight() != valorActual
											|| valorPrevSgte.getTeclas().getKeyNext() != valorActual
											|| valorSgte.getTeclas().getKeyLeft() != ultimaPrev
											|| valorSgte.getTeclas().getKeyPrevious() != ultimaPrev) {
										return false;
									}
								} else {
									valorPrevSgte.getTeclas().setKeyRight(valorActual);
									valorPrevSgte.getTeclas().setKeyNext(valorActual);
									valorSgte.getTeclas().setKeyLeft(ultimaPrev);
									valorSgte.getTeclas().setKeyPrevious(ultimaPrev);
								}
							}
						}
						ultimaPrev = valorActual;
					}

					// Si todavia no tiene valor la variable primera se le asigna valorActual y se
					// genera keyNext para el ultimo elemento de la fila anterior en caso de que
					// la fila previa tenga elementos
					if (primera < 0) {
						primera = valorActual;
						// When an earlier row had fields, its last field (ultima) gets keyNext to
						// this row's first field. This replaces the wrap to its own row set at the
						// end of that row. Empty rows leave ultima untouched, so they are skipped
						// over.
						if (ultima >= 0) {
							// Buscar los elementos en el mapa
							ElementoConFoco ultimasigP = buscarMapaTabES(tab, ultima);
							ElementoConFoco primerasigP = buscarMapaTabES(tab, primera);
							if (ultimasigP != null && primerasigP != null
									&& !enlazarSiguiente(ultimasigP, ultima, primerasigP, primera, soloComprobacion)) {
								return false;
							}

							// primeraPrev keeps the previous row's last field, so the keyPrevious
							// set at the end of this row points back to it. On the first row it is
							// still -1 until the screen wrap at the end replaces it.
							primeraPrev = ultima;
							ultima = -1;
						}
					}

					// Primer elemento de toda la pantalla
					if (inicio < 0) {
						inicio = valorActual;
					}
				}
			}

			// Se crean la navegacion entre la primera y ultima columna de una fila siempre
			// y cuando haya datos en esta
			if (ultimaPrev >= 0) {
				// Inside a row navigation wraps: the last field's keyRight goes to the row's first
				// field, and the first field's keyLeft to the last. In a single-field row both
				// point to the field itself.
				ultima = ultimaPrev;
				// Buscar los elementos en el mapa
				ElementoConFoco ultimasigP = buscarMapaTabES(tab, ultima);
				ElementoConFoco primerasigP = buscarMapaTabES(tab, primera);
				if (ultimasigP != null && primerasigP != null) {
					if (soloComprobacion) {
						// Only keyRight and keyLeft are compared for the row ends. keyNext of
						// every row's last field is later replaced, either by the link to the next
						// row or by the screen wrap.
						if (ultimasigP.getTeclas().getKeyRight() != primera
								|| primerasigP.getTeclas().getKeyLeft() != ultima) {
							return false;
						}
					} else {
						ultimasigP.getTeclas().setKeyRight(primera);
						ultimasigP.getTeclas().setKeyNext(primera);
						primerasigP.getTeclas().setKeyLeft(ultima);
						primerasigP.getTeclas().setKeyPrevious(primeraPrev);
					}
				}
				fin = ultimaPrev;
			}

			// Se resetean las variables para la siguiente fila
			ultimaPrev = -1;
			primera = -1;
		}

		// Se enlaza el ultimo elemento de la pantalla con el primero
		ElementoConFoco finP = buscarMapaTabES(tab, fin);
		ElementoConFoco inicioP = buscarMapaTabES(tab, inicio);
		if (finP != null && inicioP != null && !enlazarSiguiente(finP, fin, inicioP, inicio, soloComprobacion)) {
			return false;
		}

		return true;
	}

	/**
	 * Enlaza un elemento con el siguiente por keyNext y, de vuelta, por keyPrevious. Con
	 * soloComprobacion no cambia nada y devuelve si ya estaban enlazados así.
	 */
	private static boolean enlazarSiguiente(ElementoConFoco ultimoP, int ultimo, ElementoConFoco primeroP, int primero,
			boolean soloComprobacion) {
		if (soloComprobacion) {
			return ultimoP.getTeclas().getKeyNext() == primero && primeroP.getTeclas().getKeyPrevious() == ultimo;
		}
		ultimoP.getTeclas().setKeyNext(primero);
		primeroP.getTeclas().setKeyPrevious(ultimo);
		return true;
	}

	/**
	 * Crea y aplica la funcionalidad de navegación horizontal Eje Y utilizada
	 * cuando se selecciona la opcion vertical, asignando keyRight y keyLeft
	 * 
	 * @param tab
	 * @param matriz matriz de posiciones del tab
	 */
	private static void movimientoHorizontalEjeY(EditorTab tab, int[][] matriz) {

		// Se declaran todas las variables que se usan en el cálculo de la navegación
		// horizontal Eje Y
		int inicio = -1;
		int primera = -1;
		int ultima = -1;
		int ultimaPrev = -1;
		int valorActual = -1;

		// Se recorre la matriz para obtener el ElementoConFoco de ese valor y
		// asignarle el keyRight
		for (int a = 0; a < filas; a++) {
			for (int b = 0; b < columnas; b++) {
				// Se obtiene el id del elemento en la posicion iterada
				valorActual = matriz[a][b];

				// Si ese elemento iterado actualmente es distinto de -1 se crea la relacion
				// entre este elemento y el anterior de la fila
				if (valorActual >= 0) {
					if (ultimaPrev != valorActual) {
						if (ultimaPrev >= 0) {
							// Buscar los elementos en el mapa
							ElementoConFoco valorPrevSgte = buscarMapaTabES(tab, ultimaPrev);
							ElementoConFoco valorSgte = buscarMapaTabES(tab, valorActual);
							if (valorPrevSgte != null && valorSgte != null) {
								valorPrevSgte.getTeclas().setKeyRight(valorActual);
								valorSgte.getTeclas().setKeyLeft(ultimaPrev);
							}
						}
						ultimaPrev = valorActual;
					}

					// Si todavia no tiene valor la variable primera se le asigna valorActual
					if (primera < 0) {
						primera = valorActual;
						if (ultima >= 0) {
							ultima = -1;
						}
					}

					if (inicio < 0) {
						inicio = valorActual;
					}
				}
			}

			// Se crean la navegacion entre la primera y ultima columna de una fila siempre
			// y cuando haya datos en esta
			if (ultimaPrev >= 0) {
				ultima = ultimaPrev;
				// Buscar los elementos en el mapa
				ElementoConFoco ultimasigP = buscarMapaTabES(tab, ultima);
				ElementoConFoco primerasigP = buscarMapaTabES(tab, primera);
				if (ultimasigP != null && primerasigP != null) {
					ultimasigP.getTeclas().setKeyRight(primera);
					primerasigP.getTeclas().setKeyLeft(ultima);
				}
			}

			// Se resetean las variables para la siguiente fila
			ultimaPrev = -1;
			primera = -1;
		}
	}

	/**
	 * Crea y aplica la funcionalidad de navegación vertical Eje X utilizada
	 * cuando se selecciona la opcion horizontal, o comprueba que no haya sido
	 * modificada
	 * 
	 * @param tab
	 * @param matriz           matriz de posiciones del tab
	 * @param soloComprobacion si solo se comprueba si se han modificado las teclas
	 * @return boolean, false si la comprobacion detecta teclas modificadas
	 */
	private static boolean movimientoVerticalEjeX(EditorTab tab, int[][] matriz, boolean soloComprobacion) {
		// Primero se calcula el keyUp de cada elemento recorriendo la matriz por
		// columnas
		int val = -1;
		int val2 = -1;
		int ultimaPos = -1;
		HashSet<Integer> array_aux = new HashSet<Integer>();

		// Scanning column by column, a rectangular field is first met at its leftmost column and
		// top row, so c is its top row when it is studied.
		for (int b = 0; b < columnas; b++) {
			for (int c = 0; c < filas; c++) {
				val = matriz[c][b];

				// Cada elemento se estudia una sola vez aunque ocupe varias posiciones
				if (val >= 0 && !array_aux.contains(val)) {
					val2 = -1;
					ultimaPos = -1;

					array_aux.add(val);

					if (c > 0) { // si hay campos hacia arriba

						// Se recorren todos los elementos de arriba en busca de su valor mayor a 0 y no
						// igual a ultimaPos
						for (int i = c - 1; i >= 0; i--) {
							for (int j = 0; j < columnas; j++) {
								// Si el elemento iterado no es -1 y es distinto al ultimo añadido a la posicion
								// se guarda
								if (matriz[i][j] >= 0 && matriz[i][j] != ultimaPos) {
									ultimaPos = matriz[i][j];
									// En caso de que val2 no tenga asignado todavia un valor se le asigna ultimaPos
									// y en caso contrario se elige entre val2 y ultimaPos el que este mas
									// cerca horizontalmente del elemento iterado
									if (val2 < 0) {
										val2 = ultimaPos;
									} else {
										// Buscar los elementos en el mapa
										ElementoConFoco valPos = buscarMapaTabES(tab, val2);
										ElementoConFoco ultimaPosPos = buscarMapaTabES(tab, ultimaPos);
										ElementoConFoco valPosicion = buscarMapaTabES(tab, val);

										// The candidate replaces val2 only if it is strictly
										// closer in X and val2's right edge reaches no more than
										// half of val's width past val's left edge. Example: val
										// at X 10 with width 8, and val2 at X 2 with width 10,
										// ending at 12; 12-10=2 <= 4, so a candidate at X 9 wins.
										// With val2 width 14 it ends at 16; 6 > 4 and val2 stays.
										// The halving is integer division, so width 7 gives 3.
										if (Math.abs(valPosicion.getXRelativa()
												- ultimaPosPos.getXRelativa()) < Math.abs(
														valPosicion.getXRelativa() - valPos.getXRelativa())
												&& (valPos.getAnchoRelativo() + valPos.getXRelativa()
														- valPosicion.getXRelativa()) <= (valPosicion.getAnchoRelativo()
																/ 2)) {

											val2 = ultimaPosPos.getId();
										} else {
											val2 = valPos.getId();
										}
									}
								}
							}
							if (val2 >= 0)
								break;
						}
					}

					// Si val2 no tiene valor no hay elementos por encima y se busca desde la ultima
					// fila
					if (val2 < 0) {

						// Se recorren todos los elementos de abajo en busca de su valor mayor a 0 y no
						// igual a ultimaPos
						for (int i = filas - 1; i > c; i--) {
							for (int j = 0; j < columnas; j++) {

								// Si el elemento iterado no es -1 y es distinto al ultimo añadido a la posicion
								// se guarda
								if (matriz[i][j] >= 0 && matriz[i][j] != ultimaPos) {
									ultimaPos = matriz[i][j];
									// En caso de que val2 no tenga asignado todavia un valor se le asigna ultimaPos
									// y en caso contrario se elige entre val2 y ultimaPos el que este mas
									// cerca horizontalmente del elemento iterado
									if (val2 < 0) {
										val2 = ultimaPos;
									} else {
										// Buscar los elementos en el mapa
										ElementoConFoco valPos = buscarMapaTabES(tab, val2);
										ElementoConFoco ultimaPosPos = buscarMapaTabES(tab, ultimaPos);
										ElementoConFoco valPosicion = buscarMapaTabES(tab, val);

										if (Math.abs(valPosicion.getXRelativa()
												- ultimaPosPos.getXRelativa()) < Math.abs(
														valPosicion.getXRelativa() - valPos.getXRelativa())
												&& (valPos.getAnchoRelativo() + valPos.getXRelativa()
														- valPosicion.getXRelativa()) <= (valPosicion.getAnchoRelativo()
																/ 2)) {

											val2 = ultimaPosPos.getId();
										} else {
											val2 = valPos.getId();
										}
									}
								}
							}
							if (val2 >= 0)
								break;
						}
					}

					ElementoConFoco valInf = buscarMapaTabES(tab, val);
					if (valInf != null) {
						// In check mode the first field whose keyUp differs ends the whole check
						// with false.
						if (val2 < 0) {
							if (soloComprobacion) {
								if (valInf.getTeclas().getKeyUp() != val) {
									return false;
								}
							} else {
								valInf.getTeclas().setKeyUp(val);
							}
						} else {
							if (soloComprobacion) {
								if (valInf.getTeclas().getKeyUp() != val2) {
									return false;
								}
							} else {
								valInf.getTeclas().setKeyUp(val2);
							}
						}

					}
				}
			}
		}

		// Despues se calcula el keyDown de cada elemento
		val = -1;
		val2 = -1;
		ultimaPos = -1;
		array_aux = new HashSet<Integer>();

		for (int b = 0; b < columnas; b++) {
			for (int c = 0; c < filas; c++) {
				val = matriz[c][b];

				// Cada elemento se estudia una sola vez aunque ocupe varias posiciones
				if (val >= 0 && !array_aux.contains(val)) {

					val2 = -1;
					ultimaPos = -1;

					array_aux.add(val);

					// Same search downwards: the nearest occupied row below wins, wrapping to the
					// topmost occupied row when there is none below.
					if (c < filas - 1) { // si hay campos hacia abajo
						// Se recorren todos los elementos de abajo en busca de su valor mayor a 0 y no
						// igual a ultimaPos
						for (int i = c + 1; i <= filas - 1; i++) {
							for (int j = 0; j < columnas; j++) {
								// Si el elemento iterado no es -1 y es distinto al ultimo añadido a la posicion
								// se guarda
								if (matriz[i][j] >= 0 && matriz[i][j] != ultimaPos) {

									ultimaPos = matriz[i][j];

									// En caso de que val2 no tenga asignado todavia un valor se le asigna ultimaPos
									// y en caso contrario se elige entre val2 y ultimaPos el que este mas
									// cerca horizontalmente del elemento iterado
									if (val2 < 0) {
										val2 = ultimaPos;
									} else {
										// Buscar los elementos en el mapa
										ElementoConFoco valPos = buscarMapaTabES(tab, val2);
										ElementoConFoco ultimaPosPos = buscarMapaTabES(tab, ultimaPos);
										ElementoConFoco valPosicion = buscarMapaTabES(tab, val);

										if (Math.abs(valPosicion.getXRelativa()
												- ultimaPosPos.getXRelativa()) < Math.abs(
														valPosicion.getXRelativa() - valPos.getXRelativa())
												&& (valPos.getAnchoRelativo() + valPos.getXRelativa()
														- valPosicion.getXRelativa()) <= (valPosicion.getAnchoRelativo()
																/ 2)) {

											val2 = ultimaPosPos.getId();
										} else {
											val2 = valPos.getId();
										}
									}

								}

							}

							if (val2 >= 0) {
								break;
							}
						}

					}

					// Si val2 no tiene valor no hay elementos por debajo y se busca desde la primera
					// fila
					if (val2 < 0) {
						// Se recorren todos los elementos de arriba en busca de su valor mayor a 0 y no
						// igual a ultimaPos
						for (int i = 0; i <= c - 1; i++) {
							for (int j = 0; j < columnas; j++) {
								// Si el elemento iterado no es -1 y es distinto al ultimo añadido a la posicion
								// se guarda
								if (matriz[i][j] >= 0 && matriz[i][j] != ultimaPos) {

									ultimaPos = matriz[i][j];

									// En caso de que val2 no tenga asignado todavia un valor se le asigna ultimaPos
									// y en caso contrario se elige entre val2 y ultimaPos el que este mas
									// cerca horizontalmente del elemento iterado
									if (val2 < 0) {
										val2 = ultimaPos;
									} else {
										// Buscar los elementos en el mapa
										ElementoConFoco valPos = buscarMapaTabES(tab, val2);
										ElementoConFoco ultimaPosPos = buscarMapaTabES(tab, ultimaPos);
										ElementoConFoco valPosicion = buscarMapaTabES(tab, val);

										if (Math.abs(valPosicion.getXRelativa()
												- ultimaPosPos.getXRelativa()) < Math.abs(
														valPosicion.getXRelativa() - valPos.getXRelativa())
												&& (valPos.getAnchoRelativo() + valPos.getXRelativa()
														- valPosicion.getXRelativa()) <= (valPosicion.getAnchoRelativo()
																/ 2)) {

											val2 = ultimaPosPos.getId();
										} else {
											val2 = valPos.getId();
										}
									}

								}

							}

							if (val2 >= 0) {
								break;
							}
						}
					}
					ElementoConFoco valInf = buscarMapaTabES(tab, val);
					if (valInf != null) {
						if (val2 < 0) {
							if (soloComprobacion) {
								if (valInf.getTeclas().getKeyDown() != val) {
									return false;
								}
							} else {
								valInf.getTeclas().setKeyDown(val);
							}
						}

						else {
							if (soloComprobacion) {
								if (valInf.getTeclas().getKeyDown() != val2) {
									return false;
								}
							} else {
								valInf.getTeclas().setKeyDown(val2);
							}

						}
					}

				}

			}

		}

		return true;
	}

	/**
	 * Crea y aplica la funcionalidad de navegación vertical Eje Y utilizada
	 * cuando se selecciona la opcion vertical, asignando keyUp, keyDown, keyNext y
	 * keyPrevious
	 * 
	 * @param tab
	 * @param matriz matriz de posiciones del tab
	 */
	private static void movimientoVerticalEjeY(EditorTab tab, int[][] matriz) {

		int val = -1;
		int val2 = -1;
		int ultPos = -1;
		int idContiguo = -1;
		int ultimoPrev = -1;
		int val2Prev = -1;
		boolean cambioColumna = false;
		HashSet<Integer> array_aux = new HashSet<Integer>();

		// This pass only looks within the current column b. A field's keyUp and keyDown go to its
		// neighbours in its own leftmost column, not to the nearest field in X as in horizontal
		// mode.
		for (int b = 0; b < columnas; b++) {

			// Ultimo elemento valido de la columna anterior
			val2Prev = ultimoPrev;
			for (int c = 0; c < filas; c++) {
				val = matriz[c][b];
				// Cada elemento se estudia una sola vez aunque ocupe varias posiciones
				if (val >= 0 && !array_aux.contains(val)) {

					// La variable ultimoPrev se utiliza para poder mantener una referencia del
					// ultimo elemento de esa columna que sea de navegacion
					ultimoPrev = val;

					// El campo inicial vertical es el primer elemento valido encontrado y el
					// final el ultimo
					if (campoIniVertical < 0) {
						campoIniVertical = val;
					}
					campoFinVertical = val;

					val2 = -1;
					idContiguo = -1;
					ultPos = -1;

					array_aux.add(val);

					if (c > 0) { // si hay campos hacia arriba
						// Se recorren todos los elementos de arriba en busca de su valor mayor a 0 y no
						// igual a ultPos
						for (int i = c - 1; i >= 0; i--) {
							// Si el elemento iterado no es -1 y es distinto al ultimo añadido a la posicion
							// se guarda
							if (matriz[i][b] >= 0 && matriz[i][b] != ultPos) {

								ultPos = matriz[i][b];

								if (val2 < 0) {
									val2 = ultPos;
								} else {
									ElementoConFoco valPos = buscarMapaTabES(tab, val2);
									val2 = valPos.getId();
								}

							}

							if (val2 >= 0) {
								break;
							}

						}
					}

					// Si val2 no tiene valor no hay elementos por encima en la columna y se busca
					// desde la ultima fila
					if (val2 < 0) {

						// Se recorren todos los elementos de abajo en busca de su valor mayor a 0 y no
						// igual a ultPos
						for (int i = filas - 1; i > c; i--) {

							// Si el elemento iterado no es -1 y es distinto al ultimo añadido a la posicion
							// se guarda
							if (matriz[i][b] >= 0 && matriz[i][b] != ultPos) {

								ultPos = matriz[i][b];

								if (val2 < 0) {
									val2 = ultPos;
								} else {
									ElementoConFoco valPos = buscarMapaTabES(tab, val2);
									val2 = valPos.getId();
								}

							}

							if (val2 >= 0) {
								break;
							}

						}

						// El elemento anterior es el ultimo de la columna previa
						if (val2Prev > 0) {
							idContiguo = val2Prev;
							cambioColumna = true;
						}

					} else {
						idContiguo = val2;
					}
					ElementoConFoco valInf = buscarMapaTabES(tab, val);
					if (valInf != null) {
						if (val2 < 0) {
							valInf.getTeclas().setKeyUp(val);
						}

						else {
							valInf.getTeclas().setKeyUp(val2);

						}

						// Si idContiguo tiene asignado un valor lo asignamos como keyPrevious al elemento
						// iterado
						if (idContiguo >= 0) {
							valInf.getTeclas().setKeyPrevious(idContiguo);
						}

						// Si hay cambio de columna se asigna el elemento iterado como keyNext del
						// ultimo elemento de la columna anterior
						if (cambioColumna) {
							// Buscar los elementos en el mapa
							ElementoConFoco valSgteAnterior = buscarMapaTabES(tab, idContiguo);
							valSgteAnterior.getTeclas().setKeyNext(val);
							cambioColumna = false;
						}
					}

				}

			}

		}

		val = -1;
		val2 = -1;
		ultPos = -1;
		array_aux = new HashSet<Integer>();

		for (int b = 0; b < columnas; b++) {

			for (int c = 0; c < filas; c++) {
				val = matriz[c][b];
				if (val >= 0 && !array_aux.contains(val)) {

					val2 = -1;
					ultPos = -1;
					idContiguo = -1;

					array_aux.add(val);

					if (c < filas - 1) { // si hay campos hacia abajo

						// Se recorren todos los elementos de abajo en busca de su valor mayor a 0 y no
						// igual a ultPos
						for (int i = c + 1; i <= filas - 1; i++) {
							// Si el elemento iterado no es -1 y es distinto al ultimo añadido a la posicion
							// se guarda
							if (matriz[i][b] >= 0 && matriz[i][b] != ultPos) {

								ultPos = matriz[i][b];

								if (val2 < 0) {
									val2 = ultPos;
								} else {
									ElementoConFoco valPos = buscarMapaTabES(tab, val2);
									val2 = valPos.getId();
								}

							}

							if (val2 >= 0) {
								break;
							}

						}
					}

					// Si val2 no tiene valor no hay elementos por debajo en la columna y se busca
					// desde la primera fila
					if (val2 < 0) {
						// Se recorren todos los elementos de arriba en busca de su valor mayor a 0 y no
						// igual a ultPos
						for (int i = 0; i <= c - 1; i++) {

							// Si el elemento iterado no es -1 y es distinto al ultimo añadido a la posicion
							// se guarda
							if (matriz[i][b] >= 0 && matriz[i][b] != ultPos) {

								ultPos = matriz[i][b];
								if (val2 < 0) {
									val2 = ultPos;
								} else {
									ElementoConFoco valPos = buscarMapaTabES(tab, val2);
									val2 = valPos.getId();
								}

							}

							if (val2 >= 0) {
								break;
							}

						}
					}

					else {
						// keyNext is only set when a field below exists in the same column. The
						// last field of each column keeps the keyNext that the first pass gave it
						// from the next column's first field.
						idContiguo = val2;
					}
					ElementoConFoco valInf = buscarMapaTabES(tab, val);
					if (valInf != null) {
						if (val2 < 0) {
							valInf.getTeclas().setKeyDown(val);
						}

						else {
							valInf.getTeclas().setKeyDown(val2);

						}

						if (idContiguo >= 0) {
							valInf.getTeclas().setKeyNext(idContiguo);
						}
					}

				}

			}

		}

		// The last field in column order wraps its keyNext to the first, and the first field's
		// keyPrevious to the last, closing the cycle. campoFinVertical is only final after the
		// first pass, so this cannot move inside it.
		if (campoFinVertical >= 0) {
			ElementoConFoco ultimoVEle = buscarMapaTabES(tab, campoFinVertical);
			if (ultimoVEle != null) {
				ultimoVEle.getTeclas().setKeyNext(campoIniVertical);
			}
		}

		if (campoIniVertical >= 0) {
			ElementoConFoco primerVEle = buscarMapaTabES(tab, campoIniVertical);
			if (primerVEle != null) {
				primerVEle.getTeclas().setKeyPrevious(campoFinVertical);
			}
		}

	}

	/**
	 * Crea y aplica la funcionalidad de navegación inicioFin Eje X cuando se
	 * utiliza la opcion horizontal; en esta funcionalidad se asignan keyBegin,
	 * keyEnd y los campos inicial y final del tab
	 * 
	 * @param tab
	 * @param matriz           matriz de posiciones del tab
	 * @param soloComprobacion si solo se comprueba si se han modificado las teclas
	 * @return boolean, false si la comprobacion detecta teclas modificadas
	 */
	private static boolean movimientoInicioFinEjeX(EditorTab tab, int[][] matriz, boolean soloComprobacion) {

		// Variable que indicara que elemento se encuentra con un id
		int valorActual = -1;

		// Bucles que se encargan de encontrar la primera posicion de la matriz
		// ocupada por un valor (no -1)
		for (int a = 0; a < filas; a++) {
			for (int b = 0; b < columnas; b++) {
				valorActual = matriz[a][b];

				if (valorActual >= 0) {
					break;
				}
			}

			// The inner break only leaves the column loop, and this second test leaves the row
			// loop. A fully empty row ends its inner loop with valorActual at -1, so the search
			// goes on to the next row.
			if (valorActual >= 0) {
				break;
			}
		}

		// Asignacion del keyBegin en funcion de la posicion de la primera posicion de
		// la matriz ocupada por un valor (no -1) valorActual
		if (valorActual >= 0) {
			EditorElement elementoBegin = null;

			// Every E/S field, canvas and grouping of the tab gets the same keyBegin: the first
			// occupied cell in row-major order. Scroll fields are left out by the type test.
			for (int i = 0; i < tab.getElements().size(); i++) {
				elementoBegin = (EditorElement) tab.getElements().get(i);

				if (elementoBegin instanceof Campo) {
					if (((Campo) elementoBegin).getTipo() == TipoCampo.EntradaSalida) {
						if (soloComprobacion) {
							if (((Campo) elementoBegin).getTeclas().getKeyBegin() != valorActual) {
								return false;
							}
						} else {
							((Campo) elementoBegin).getTeclas().setKeyBegin(valorActual);
						}
					}
				} else if (elementoBegin instanceof CampoCanvas || elementoBegin instanceof CampoAgrupacion) {
					if (soloComprobacion) {
						if (((ElementoConFoco) elementoBegin).getTeclas().getKeyBegin() != valorActual) {
							return false;
						}
					} else {
						((ElementoConFoco) elementoBegin).getTeclas().setKeyBegin(valorActual);
					}
				}
			}
		}

		// Asignacion del campoInicial de la pantalla en funcion de la posicion de la
		// primera posicion de la matriz ocupada por un valor (no -1) valorActual
		if (soloComprobacion) {
			if (tab.getCampoInicial() != valorActual) {
				return false;
			}
		} else {
			// campoInicial is written even when no cell is occupied, so an empty tab gets -1.
			tab.setCampoInicial(valorActual);
		}

		// Se resetea la variable valorActual a -1
		valorActual = -1;

		// Bucles que se encargan de encontrar la ultima posicion de la matriz
		// ocupada por un valor (no -1)
		for (int a = filas - 1; a >= 0; a--) {
			// Scanning backwards from the bottom-right, the end field is the one owning the
			// bottom-most, right-most occupied cell.
			for (int b = columnas - 1; b >= 0; b--) {
				valorActual = matriz[a][b];

				if (valorActual >= 0) {
					break;
				}
			}

			if (valorActual >= 0) {
				break;
			}
		}

		// Asignacion del keyEnd en funcion de la posicion de la ultima posicion y de
		// la matriz ocupada por un valor (no -1) valorActual
		if (valorActual >= 0) {
			EditorElement elementoEnd = null;

			for (int i = 0; i < tab.getElements().size(); i++) {
				elementoEnd = (EditorElement) tab.getElements().get(i);

				if (elementoEnd instanceof Campo) {
					if (((Campo) elementoEnd).getTipo() == TipoCampo.EntradaSalida) {
						if (soloComprobacion) {
							if (((Campo) elementoEnd).getTeclas().getKeyEnd() != valorActual) {
								return false;
							}
						} else {
							((Campo) elementoEnd).getTeclas().setKeyEnd(valorActual);
						}
					}
				} else if (elementoEnd instanceof CampoCanvas || elementoEnd instanceof CampoAgrupacion) {
					if (soloComprobacion) {
						if (((ElementoConFoco) elementoEnd).getTeclas().getKeyEnd() != valorActual) {
							return false;
						}
					} else {
						((ElementoConFoco) elementoEnd).getTeclas().setKeyEnd(valorActual);
					}
				}
			}
		}

		// Asignacion del campoFinal de la pantalla en funcion de la ultima posicion de
		// la matriz ocupada por un valor (no -1) valorActual
		if (soloComprobacion) {
			if (tab.getCampoFinal() != valorActual) {
				return false;
			}
		} else {
			tab.setCampoFinal(valorActual);
		}

		return true;
	}

	/**
	 * Crea y aplica la funcionalidad de navegación inicioFin Eje Y cuando se
	 * utiliza la opcion vertical; en esta funcionalidad se asignan keyBegin,
	 * keyEnd y los campos inicial y final del tab
	 * 
	 * @param tab
	 * @param matriz matriz de posiciones del tab
	 */
	private static void movimientoInicioFinEjeY(EditorTab tab, int[][] matriz) {

		// Begin and end here follow column-major order as left by movimientoVerticalEjeY, not the
		// row-major scan used in horizontal mode.
		if (campoIniVertical >= 0) {
			EditorElement campoIni = null;
			for (int i = 0; i < tab.getElements().size(); i++) {
				campoIni = (EditorElement) tab.getElements().get(i);

				if (campoIni instanceof Campo) {
					if (((Campo) campoIni).getTipo() == TipoCampo.EntradaSalida) {
						((Campo) campoIni).getTeclas().setKeyBegin(campoIniVertical);
					}
				} else if (campoIni instanceof CampoCanvas || campoIni instanceof CampoAgrupacion) {
					((ElementoConFoco) campoIni).getTeclas().setKeyBegin(campoIniVertical);
				}
			}
		}
		// With no fields in the tab both values stay at -1 from the reset in generarNavegacion and
		// are written as such.
		tab.setCampoInicial(campoIniVertical);

		if (campoFinVertical >= 0) {
			EditorElement campoFinal = null;
			for (int i = 0; i < tab.getElements().size(); i++) {
				campoFinal = (EditorElement) tab.getElements().get(i);

				if (campoFinal instanceof Campo) {
					if (((Campo) campoFinal).getTipo() == TipoCampo.EntradaSalida) {
						((Campo) campoFinal).getTeclas().setKeyEnd(campoFinVertical);
					}
				} else if (campoFinal instanceof CampoCanvas || campoFinal instanceof CampoAgrupacion) {
					((ElementoConFoco) campoFinal).getTeclas().setKeyEnd(campoFinVertical);
				}

			}
		}
		tab.setCampoFinal(campoFinVertical);
	}

	/**
	 * Crea y aplica la funcionalidad de navegación para las columnas tipo grid,
	 * o comprueba que las teclas de los diferentes elementos no hayan sido
	 * modificadas. Las columnas se ordenan y se enlazan entre si con keyLeft,
	 * keyRight, keyNext y keyPrevious; keyUp, keyDown y los extremos de la fila
	 * reciben valores especiales negativos
	 * 
	 * @param tab,             pestaña a la que pertenecen los elementos a calcular
	 * @param soloComprobacion si se trata de comprobar si se han modificado los
	 *                         elementos
	 * @return boolean, false si la comprobacion detecta teclas modificadas
	 */
	private static boolean movimientoGrids(EditorTab tab, boolean soloComprobacion) {

		// All Scroll columns of the tab form one chain, even when they belong to different
		// EditorGridArea parents. The first column sets campoInicial on its own parent and the
		// last sets campoFinal on its own.
		if (mapaTabsScroll.containsKey(tab)) {
			ArrayList<IColumnaGrid> listaGrids = mapaTabsScroll.get(tab);

			// Se ordenan las columnas por su orden
			Collections.sort(listaGrids, new ComparadorColumnaGridPorOrden());

			// Worked example with columns 20,21,22 after sorting: 20 gets keyPrevious 22, keyLeft
			// -253 and keyRight/keyNext 21. 21 gets left/previous 20 and right/next 22. 22 gets
			// keyNext 20, left/previous 21 and keyRight -252. All three get keyBegin 20 and keyEnd
			// 22. An empty list skips the loop and returns true.
			for (int i = 0; i < listaGrids.size(); i++) {
				// The cast holds because inicializar only adds elements that are Campo of type
				// Scroll.
				Campo campoI = (Campo) listaGrids.get(i);

				// -255, -254, -253 and -252 are fixed values written in generate mode and compared
				// exactly in check mode, so a change to one must be made in both branches.
				if (soloComprobacion) {
					if (((Campo) campoI).getTeclas().getKeyUp() != -255
							|| ((Campo) campoI).getTeclas().getKeyDown() != -254
							|| ((Campo) campoI).getTeclas().getKeyBegin() != ((Campo) listaGrids.get(0)).getId()
							|| ((Campo) campoI).getTeclas().getKeyEnd() != ((Campo) listaGrids
									.get(listaGrids.size() - 1)).getId()) {
						return false;
					}
				} else {
					((Campo) campoI).getTeclas().setKeyUp(-255);
					((Campo) campoI).getTeclas().setKeyDown(-254);

					((Campo) campoI).getTeclas().setKeyBegin(((Campo) listaGrids.get(0)).getId());
					((Campo) campoI).getTeclas().setKeyEnd(((Campo) listaGrids.get(listaGrids.size() - 1)).getId());
				}

				// La primera columna es el campo inicial del grid, su keyPrevious es la ultima
				// columna y su keyLeft recibe el valor especial -253
				if (i == 0) {
					if (soloComprobacion) {
						// Each column's parent is expected to be an EditorGridArea; the cast fails
						// for any other parent.
						if (((EditorGridArea) campoI.getParent()).getCampoInicial() != campoI.getId()
								|| ((Campo) campoI).getTeclas().getKeyPrevious() != ((Campo) listaGrids
										.get(listaGrids.size() - 1)).getId()
								|| ((Campo) campoI).getTeclas().getKeyLeft() != -253) {
							return false;
						}
					} else {
						((EditorGridArea) campoI.getParent()).setCampoInicial(campoI.getId());
						((Campo) campoI).getTeclas()
								.setKeyPrevious(((Campo) listaGrids.get(listaGrids.size() - 1)).getId());
						((Campo) campoI).getTeclas().setKeyLeft(-253);
					}

					// A grid with a single column points keyRight and keyNext to itself and is
					// both first and last column.
					if (listaGrids.size() > 1) {
						if (soloComprobacion) {
							if (((Campo) campoI).getTeclas().getKeyRight() != ((Campo) listaGrids.get(i + 1)).getId()
									|| ((Campo) campoI).getTeclas().getKeyNext() != ((Campo) listaGrids.get(i + 1))
											.getId()) {
								return false;
							}
						} else {
							((Campo) campoI).getTeclas().setKeyRight(((Campo) listaGrids.get(i + 1)).getId());
							((Campo) campoI).getTeclas().setKeyNext(((Campo) listaGrids.get(i + 1)).getId());
						}
					} else {
						if (soloComprobacion) {
							if (((EditorGridArea) campoI.getParent()).getCampoFinal() != campoI.getId()
									|| ((Campo) campoI).getTeclas().getKeyRight() != ((Campo) listaGrids.get(i)).getId()
									|| ((Campo) campoI).getTeclas().getKeyNext() != ((Campo) listaGrids.get(i))
											.getId()) {
								return false;
							}
						} else {
							((EditorGridArea) campoI.getParent()).setCampoFinal(campoI.getId());
							((Campo) campoI).getTeclas().setKeyRight(((Campo) listaGrids.get(i)).getId());
							((Campo) campoI).getTeclas().setKeyNext(((Campo) listaGrids.get(i)).getId());
						}
					}
				}
				// La ultima columna es el campo final del grid, su keyNext es la primera
				// columna y su keyRight recibe el valor especial -252
				else if (i == listaGrids.size() - 1) {
					if (soloComprobacion) {
						if (((EditorGridArea) campoI.getParent()).getCampoFinal() != campoI.getId()
								|| ((Campo) campoI).getTeclas().getKeyNext() != ((Campo) listaGrids.get(0)).getId()
								|| ((Campo) campoI).getTeclas().getKeyPrevious() != ((Campo) listaGrids.get(i - 1))
										.getId()
								|| ((Campo) campoI).getTeclas().getKeyLeft() != ((Campo) listaGrids.get(i - 1))
										.getId()
								|| ((Campo) campoI).getTeclas().getKeyRight() != -252) {
							return false;
						}
					} else {
						((EditorGridArea) campoI.getParent()).setCampoFinal(campoI.getId());
						((Campo) campoI).getTeclas().setKeyNext(((Campo) listaGrids.get(0)).getId());
						((Campo) campoI).getTeclas().setKeyPrevious(((Campo) listaGrids.get(i - 1)).getId());
						((Campo) campoI).getTeclas().setKeyLeft(((Campo) listaGrids.get(i - 1)).getId());
						((Campo) campoI).getTeclas().setKeyRight(-252);
					}
				} else {
					if (soloComprobacion) {
						if (((Campo) campoI).getTeclas().getKeyNext() != ((Campo) listaGrids.get(i + 1)).getId()
								|| ((Campo) campoI).getTeclas().getKeyRight() != ((Campo) listaGrids.get(i + 1))
										.getId()
								|| ((Campo) campoI).getTeclas().getKeyPrevious() != ((Campo) listaGrids.get(i - 1))
										.getId()
								|| ((Campo) campoI).getTeclas().getKeyLeft() != ((Campo) listaGrids.get(i - 1))
										.getId()) {
							return false;
						}
					} else {
						((Campo) campoI).getTeclas().setKeyNext(((Campo) listaGrids.get(i + 1)).getId());
						((Campo) campoI).getTeclas().setKeyRight(((Campo) listaGrids.get(i + 1)).getId());

						((Campo) campoI).getTeclas().setKeyPrevious(((Campo) listaGrids.get(i - 1)).getId());
						((Campo) campoI).getTeclas().setKeyLeft(((Campo) listaGrids.get(i - 1)).getId());
					}
				}
			}
		}
		return true;
	}

	/**
	 * Función auxiliar utilizada para obtener el elemento de tipo ElementoConFoco
	 * con el id indicado dentro de la lista del tab en el HashMap mapaTabsES
	 * 
	 * @param tab
	 * @param id
	 * @return ElementoConFoco, elemento encontrado o null si no existe
	 */
	private static ElementoConFoco buscarMapaTabES(EditorTab tab, int id) {

		ElementoConFoco campo = null;

		// Linear search over the tab's list. It returns the first match, and null for -1 or any id
		// not in the list. Callers that test for null then skip the link.
		if (mapaTabsES.containsKey(tab)) {
			ArrayList<ElementoConFoco> array = mapaTabsES.get(tab);

			for (int i = 0; i < array.size(); i++) {
				if (array.get(i).getId() == id) {
					campo = array.get(i);
					break;
				}
			}
		}

		return campo;
	}

	/**
	 * Comprueba si la navegación por defecto de la pantalla ha sido modificada
	 * 
	 * @param contenedor,contenedor     de la pantalla con todos los datos de las
	 *                                  tablas y sus filas y columnas
	 * @param numColumnas,número        de columnas que hay por defecto en la
	 *                                  pantalla
	 * @param numFilas,número           de filas que hay por defecto en la pantalla
	 * @return boolean, true si la navegación por defecto no ha sido modificada o
	 *         no se comprueba, false si ha sido modificada
	 */
	public static boolean comprobarNavegacionPorDefecto(ContenedorDePantalla contenedor, int numColumnas,
			int numFilas) {
		// Starts as false, so a single tab with a navigation type not listed below reports a
		// change.
		boolean navegacionCorrecta = false;

		// Se inicializan los datos globales que se necesitan para generar la navegacion
		inicializar(contenedor, numColumnas, numFilas);

		// Se crea y se rellena un HashMap llamado mapaMatrices con el Tab y su matriz
		// de posiciones asignadas a cada uno de sus campos en su posicion iterada
		HashMap<EditorTab, int[][]> mapaMatrices = new HashMap<EditorTab, int[][]>();
		for (EditorTab tabActual : contenedorDeElementos.getTabs()) {
			mapaMatrices.put(tabActual, matrizPosiciones(tabActual));
		}

		// La comprobacion solo se realiza cuando hay exactamente un tab
		if (mapaMatrices.size() != 1) {
			navegacionCorrecta = true;
		} else {

			EditorTab tabActual = mapaMatrices.keySet().iterator().next();

			// The checks run in order and && stops at the first that fails, so later passes are
			// skipped once a change is found.
			switch (tabActual.getTipoNavegacion()) {
			case Horizontal:
				// En el caso de seleccionar horizontal se comprueba la navegación horizontal
				// Eje X, vertical Eje X, inicioFin Eje X y Grids
				if (movimientoHorizontalEjeX(tabActual, mapaMatrices.get(tabActual), true)
						&& movimientoVerticalEjeX(tabActual, mapaMatrices.get(tabActual), true)
						&& movimientoInicioFinEjeX(tabActual, mapaMatrices.get(tabActual), true)
						&& movimientoGrids(tabActual, true)) {
					navegacionCorrecta = true;
				}
				break;

			case Vertical:
			case DefinidaUsuario:
				// En el caso de la navegacion vertical o definida por el usuario no se
				// realiza la comprobacion
				navegacionCorrecta = true;
				break;

			default:
				break;
			}

		}

		return navegacionCorrecta;
	}

}
