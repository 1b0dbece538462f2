package es.altenor.widgets.generador.traductores.pantallas;

import es.altenor.widgets.comparators.ComparadorDatosGridPorOrden;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.componentes.GestorIDs;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.Nodo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Esta clase tendrá aquellas funciones que sean
 * comunes a todos los traductores de pantallas
 */
public abstract class TraductorPantallas implements ITraductorPantallas
{
	/**
	 * Static and shared by every translator. asciiExtendida maps a source code to an extended
	 * code, and asciiInversa maps that extended code back to the source code plus 127. Both are
	 * filled once in the static block.
	 */
	protected static HashMap<Integer, Integer> asciiExtendida;
	protected static HashMap<Integer, Integer> asciiInversa;

	/**
	 * Per-tab state kept between calls. Every map is keyed by tab name, and cargarArbol only adds
	 * to it, so reiniciar must run before loading another tree.
	 */
	protected ArrayList<DatosTab> listTabs = new ArrayList<DatosTab>();
	protected HashMap<String, ArrayList<DatosCampo>> mapCamposSalida = new HashMap<String, ArrayList<DatosCampo>>();
	protected HashMap<String, ArrayList<DatosCampo>> mapCamposES = new HashMap<String, ArrayList<DatosCampo>>();
	/**
	 * Two levels: tab name, then grid name, then the Scroll columns of that grid.
	 */
	protected HashMap<String, HashMap<String, ArrayList<DatosCampo>>> mapCamposScroll = new HashMap<String, HashMap<String, ArrayList<DatosCampo>>>();
	protected HashMap<String, ArrayList<DatosCampo>> mapCamposScrollExtendido = new HashMap<String, ArrayList<DatosCampo>>(); // los campos que no pertenecen ha ningún grid
	protected HashMap<String, ArrayList<DatosEtiqueta>> mapCamposPrompt = new HashMap<String, ArrayList<DatosEtiqueta>>();
	protected HashMap<String, ArrayList<DatosCampo>> mapTextosFijos = new HashMap<String, ArrayList<DatosCampo>>();
	protected HashMap<String, ArrayList<DatosNodo>> mapCuadros = new HashMap<String, ArrayList<DatosNodo>>();
	protected HashMap<String, ArrayList<DatosAreaGrid>> mapGrids = new HashMap<String, ArrayList<DatosAreaGrid>>();
	protected HashMap<String, ArrayList<DatosCampo>> mapOtros = new HashMap<String, ArrayList<DatosCampo>>();

	/**
	 * Carga aquellos nodos del arbol que son nodos tipo tab, y por tanto cada una de las pantallas 
	 * sobre aquellos parametros que afectan a cada uno de los tipos de elementos que puede tener la pantalla
	 * Guarda los datos específicos de cada uno en un mapa de colecciones distinto
	 * @param arbol Datos cargados del fichero de descripcion
	 */
	protected void cargarArbol(INodo arbol, boolean modoConsola)
	{
		// Only direct children of the root are examined, and each is cast to Nodo, so the root's
		// children must be Nodo instances.
		for(int indiceTab=0; indiceTab < arbol.getListaHijos().size(); indiceTab++) // TABS
		{
			Nodo tab = (Nodo) arbol.getListaHijos().get(indiceTab);
			// Children that are not Tab are skipped without error.
			if(tab.getDatos().getTipoNodo() == TipoNodo.Tab)
			{
				String nombreTab = tab.getDatos().getNombre();
				
				// listTabs keeps every tab in order, but the maps below are replaced per name, so
				// a repeated tab name keeps only the last tab's elements.
				listTabs.add((DatosTab)tab.getDatos());

				// en cada una de las pantallas entraremos y obtendremos sus mapas de datos por tipo de elemento
				mapCamposSalida.put(nombreTab, new ArrayList<DatosCampo>());
				mapCamposES.put(nombreTab, new ArrayList<DatosCampo>());
				mapCamposScroll.put(nombreTab, new HashMap<String, ArrayList<DatosCampo>>());
				mapCamposScrollExtendido.put(nombreTab, new ArrayList<DatosCampo>());
				mapCamposPrompt.put(nombreTab, new ArrayList<DatosEtiqueta>());
				mapTextosFijos.put(nombreTab, new ArrayList<DatosCampo>());
				mapCuadros.put(nombreTab, new ArrayList<DatosNodo>());
				mapGrids.put(nombreTab, new ArrayList<DatosAreaGrid>());
				mapOtros.put(nombreTab, new ArrayList<DatosCampo>());

				//recorremos los campos del tab
				Iterator<String> iteradorCampos = tab.getHijos().keySet().iterator();
				while(iteradorCampos.hasNext())
				{
					Nodo campo = (Nodo) tab.getHijos().get(iteradorCampos.next());
					// Node types not listed here are ignored.
					switch(campo.getDatos().getTipoNodo()) 
					{
						case Label:
							mapCamposPrompt.get(nombreTab).add((DatosEtiqueta) campo.getDatos());
							break;						
						case EntradaSalida:
							mapCamposES.get(nombreTab).add((DatosCampo) campo.getDatos());
							break;
						case Salida:
							mapCamposSalida.get(nombreTab).add((DatosCampo) campo.getDatos());
							break;
						case Combo:
							// An active combo is handled like an input/output field, and an
							// inactive one like an output-only field.
							if(((DatosCombo) campo.getDatos()).isComboActivo()){
								mapCamposES.get(nombreTab).add((DatosCampo) campo.getDatos());
							}else{
								mapCamposSalida.get(nombreTab).add((DatosCampo) campo.getDatos());
							}
							break;
						case Scroll:
							// los campos scroll que cuelgan directamente del tab van al mapa extendido
							mapCamposScrollExtendido.get(nombreTab).add((DatosCampo) campo.getDatos());
							break;
						case Grid:
							// este nodo contiene como hijos todos los campos tipo scroll que pertenecen a él
							((DatosTab) tab.getDatos()).setGrid(true);
							mapGrids.get(nombreTab).add((DatosAreaGrid) campo.getDatos());
							// entramos en cada uno de ellos
							HashMap<String,INodo> mapaColumnas = campo.getHijos();
							Iterator<String> iteradorColumnas = mapaColumnas.keySet().iterator();
							// en mapCamposScroll guardamos el mapa que tiene como id el nombre del grid
							mapCamposScroll.get(nombreTab).put(campo.getDatos().getNombre(), new ArrayList<DatosCampo>());
							while(iteradorColumnas.hasNext())
							{
								// recuperamos los datos comunes a todos los tipos de nodo columna
								DatosNodo columna = ((INodo)campo.getHijos().get(iteradorColumnas.next())).getDatos();
								// unicamente nos interesan las que sean a su vez del tipo scroll
								if(columna.getTipoNodo() == TipoNodo.Scroll)
									mapCamposScroll.get(nombreTab).get(campo.getDatos().getNombre()).add((DatosCampo) columna);									
							}	
							break;
						case Texto:
							mapTextosFijos.get(nombreTab).add((DatosCampo) campo.getDatos());
							break;
						case Cuadro:
							mapCuadros.get(nombreTab).add((DatosNodo) campo.getDatos());
							break;
						case Canvas:
							mapOtros.get(nombreTab).add((DatosCampo) campo.getDatos());
							break;
						case Agrupacion:
							mapCamposES.get(nombreTab).add((DatosCampo) campo.getDatos());
							break;
					}
				}

				// Console mode appends generated labels and boxes to the same per-tab lists that
				// hold the tab's own elements.
				if(modoConsola)
				{
					// si estamos en el modo consola y la tab tiene 
					// grid debemos ajustarlo a caracteres y crear las 
					// etiquetas de cada columna y los cuadros
					if(((DatosTab) tab.getDatos()).tieneGrid())
					{
						// si el tab tiene grid --> siempre solo uno
						Iterator<String> iterador = mapCamposScroll.get(nombreTab).keySet().iterator();
						while(iterador.hasNext())
						{
							// Sorting must come before the loop, since i numbers the generated
							// boxes (cuadroCabecera0, cuadroColumna0, ...) in display order.
							String nombreGrid = iterador.next();
							// ordenamos el scroll en funcion al orden de visualizacion
							Collections.sort(mapCamposScroll.get(nombreTab).get(nombreGrid), new ComparadorDatosGridPorOrden());
							// recorremos la coleccion y creamos
							for(int i = 0; i < mapCamposScroll.get(nombreTab).get(nombreGrid).size(); i++)
							{
								// una etiqueta por cada columna con el titulo y del ancho correspondiente a la columna
								DatosCampo columna = mapCamposScroll.get(nombreTab).get(nombreGrid).get(i);
								// The label takes the column's title, width and position with a
								// height of one row.
								DatosEtiqueta etiqueta = new DatosEtiqueta(((IColumnaGrid)columna).getTitulo(), GestorIDs.getGestorIDs().getId(null));
								etiqueta.setTitulo(((IColumnaGrid)columna).getTitulo());
								etiqueta.setAncho(columna.getAncho());
								etiqueta.setAlto(1);
								etiqueta.setFila(columna.getFila());
								etiqueta.setColumna(columna.getColumna());
								mapCamposPrompt.get(nombreTab).add(etiqueta);

								// los cuadros que van a indicar visualmente dichas columnas
								DatosNodo cuadroCabecera = new DatosNodo(TipoNodo.Cuadro, "cuadroCabecera"+i, GestorIDs.getGestorIDs().getId(null));
								// The header box starts one row above and one column left of the
								// column and is one wider. For example, a column at fila 5,
								// columna 10, ancho 8 gives a box at fila 4, columna 9, ancho 9,
								// alto 2.
								cuadroCabecera.setAlto(2);
								cuadroCabecera.setAncho(columna.getAncho() + 1);
								cuadroCabecera.setFila(columna.getFila() - 1);
								cuadroCabecera.setColumna(columna.getColumna() - 1);
								mapCuadros.get(nombreTab).add(cuadroCabecera);
								DatosNodo cuadroColumna = new DatosNodo(TipoNodo.Cuadro, "cuadroColumna"+i, GestorIDs.getGestorIDs().getId(null));
								// The body height comes from the tab's first grid, which relies on
								// a tab having a single grid. The box starts at fila+1, so in the
								// example above it begins at fila 6.
								cuadroColumna.setAlto(mapGrids.get(nombreTab).get(0).getAlto() - 1);
								cuadroColumna.setAncho(columna.getAncho() + 1);
								cuadroColumna.setFila(columna.getFila() + 1);
								cuadroColumna.setColumna(columna.getColumna() - 1);
								mapCuadros.get(nombreTab).add(cuadroColumna);
							}

						}
					}
				}
			}
		}
	}
	
	/**
	 * Empties every per-tab collection so the next cargarArbol starts from nothing. The static
	 * tables are left untouched.
	 */
	protected void reiniciar(){
		mapCamposSalida.clear();
		mapCamposES.clear();
		mapCamposScroll.clear();
		mapCamposScrollExtendido.clear();
		mapCamposPrompt.clear();
		mapTextosFijos.clear();
		mapCuadros.clear();
		mapGrids.clear();
		mapOtros.clear();
		listTabs.clear();
	}
	
	/**
	 * The inverse table must be built after every entry of asciiExtendida is in place, since it is
	 * derived from the finished map.
	 */
	static
	{
		// importante! solo dejar aquellos caracteres que existan en el ascii extendido
		// y que por tanto se puedan traducir a su caracter correspondiente, los demas
		// se dejarán sin traducir
		asciiExtendida = new HashMap<Integer, Integer>();
		asciiExtendida.put(new Integer(33),new Integer(165));
		asciiExtendida.put(new Integer(34),new Integer(164));
		asciiExtendida.put(new Integer(35),new Integer(160));
		asciiExtendida.put(new Integer(36),new Integer(130));
		asciiExtendida.put(new Integer(37),new Integer(161));
		asciiExtendida.put(new Integer(38),new Integer(162));
		asciiExtendida.put(new Integer(39),new Integer(163));
		asciiExtendida.put(new Integer(41),new Integer(128));	
		asciiExtendida.put(new Integer(42),new Integer(135));
		asciiExtendida.put(new Integer(43),new Integer(166));
		asciiExtendida.put(new Integer(44),new Integer(167));	
		asciiExtendida.put(new Integer(45),new Integer(168));
		asciiExtendida.put(new Integer(46),new Integer(173));
		asciiExtendida.put(new Integer(47),new Integer(219));
		asciiExtendida.put(new Integer(48),new Integer(223));
		asciiExtendida.put(new Integer(49),new Integer(220));
		asciiExtendida.put(new Integer(50),new Integer(221));
		asciiExtendida.put(new Integer(51),new Integer(221));
		asciiExtendida.put(new Integer(52),new Integer(133));
		asciiExtendida.put(new Integer(53),new Integer(138));
		asciiExtendida.put(new Integer(54),new Integer(141));
		asciiExtendida.put(new Integer(55),new Integer(149));	
		asciiExtendida.put(new Integer(56),new Integer(151));
		asciiExtendida.put(new Integer(57),new Integer(198));
		asciiExtendida.put(new Integer(58),new Integer(228));
		asciiExtendida.put(new Integer(59),new Integer(131));
		asciiExtendida.put(new Integer(60),new Integer(136));
		asciiExtendida.put(new Integer(61),new Integer(140));
		asciiExtendida.put(new Integer(62),new Integer(147));	
		asciiExtendida.put(new Integer(63),new Integer(150));
		asciiExtendida.put(new Integer(64),new Integer(181));
		asciiExtendida.put(new Integer(65),new Integer(144));
		asciiExtendida.put(new Integer(66),new Integer(214));
		asciiExtendida.put(new Integer(67),new Integer(224));
		asciiExtendida.put(new Integer(68),new Integer(233));
		asciiExtendida.put(new Integer(69),new Integer(183));
		asciiExtendida.put(new Integer(70),new Integer(212));
		asciiExtendida.put(new Integer(71),new Integer(222));
		asciiExtendida.put(new Integer(72),new Integer(227));	
		asciiExtendida.put(new Integer(73),new Integer(235));
		asciiExtendida.put(new Integer(74),new Integer(182));
		asciiExtendida.put(new Integer(75),new Integer(210));
		asciiExtendida.put(new Integer(76),new Integer(215));	
		asciiExtendida.put(new Integer(77),new Integer(226));
		asciiExtendida.put(new Integer(78),new Integer(234));
		asciiExtendida.put(new Integer(79),new Integer(199));
		asciiExtendida.put(new Integer(80),new Integer(229));
		asciiExtendida.put(new Integer(81),new Integer(132));
		asciiExtendida.put(new Integer(82),new Integer(137));	
		asciiExtendida.put(new Integer(83),new Integer(139));
		asciiExtendida.put(new Integer(84),new Integer(148));
		asciiExtendida.put(new Integer(85),new Integer(129));
		asciiExtendida.put(new Integer(86),new Integer(142));	
		asciiExtendida.put(new Integer(87),new Integer(211));
		asciiExtendida.put(new Integer(88),new Integer(216));
		asciiExtendida.put(new Integer(89),new Integer(153));
		asciiExtendida.put(new Integer(90),new Integer(154));

		// modo consola
		asciiExtendida.put(new Integer(1),new Integer(218));
		// Keys 1 to 22 cover console mode. After the +127 shift they become 128 to 149 in the
		// inverse, clear of the 160 to 217 that keys 33 to 90 become.
		asciiExtendida.put(new Integer(2),new Integer(191));
		asciiExtendida.put(new Integer(3),new Integer(192));
		asciiExtendida.put(new Integer(4),new Integer(217));
		asciiExtendida.put(new Integer(5),new Integer(201));
		asciiExtendida.put(new Integer(6),new Integer(187));
		asciiExtendida.put(new Integer(7),new Integer(200));
		asciiExtendida.put(new Integer(8),new Integer(188));
		asciiExtendida.put(new Integer(9),new Integer(194));
		asciiExtendida.put(new Integer(10),new Integer(193));
		asciiExtendida.put(new Integer(11),new Integer(195));
		asciiExtendida.put(new Integer(12),new Integer(180));
		asciiExtendida.put(new Integer(13),new Integer(203));
		asciiExtendida.put(new Integer(14),new Integer(202));
		asciiExtendida.put(new Integer(15),new Integer(204));
		asciiExtendida.put(new Integer(16),new Integer(185));
		asciiExtendida.put(new Integer(17),new Integer(197));
		asciiExtendida.put(new Integer(18),new Integer(206));
		asciiExtendida.put(new Integer(19),new Integer(196));
		asciiExtendida.put(new Integer(20),new Integer(179));
		asciiExtendida.put(new Integer(21),new Integer(205));
		asciiExtendida.put(new Integer(22),new Integer(186));
		
		//inversa
		asciiInversa = new HashMap<Integer, Integer>();		
		// Example: key 33 maps to 165, so asciiInversa maps 165 to 160. When two keys share a
		// value (50 and 51 both give 221), only one of them remains in the inverse.
		Iterator<Integer> iterador = asciiExtendida.keySet().iterator();
		while (iterador.hasNext()) 
		{
			Integer clave = iterador.next();
			Integer valor = (Integer) asciiExtendida.get(clave);
			// la clave original se desplaza por encima de 0x7F (127)
			asciiInversa.put(valor, clave.intValue()+127);
		}
	}
	
}
