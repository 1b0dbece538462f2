/*
 * Converts between a fixed-layout binary screen file and a tree of Nodo objects made of a screen
 * root, one tab named Tab0 and, optionally, one grid. cargar reads the header, the fixed texts,
 * the prompts and three field sections (through addCampo), and then the default values. It then
 * decodes the screen mask to build labels, grid column widths and boxes, and renumbers ids with
 * traducirIdsDesdeGen. generar works the other way: it fills the inherited per-tab maps with
 * cargarArbol, gives ids their file form with traducirIdsAGen, writes the same sections in the
 * same order with writeCampo, and paints a character matrix for the mask. Both entry points start
 * with reiniciar because every helper shares the same instance fields.
 */
package es.altenor.widgets.generador.traductores.pantallas;

import es.altenor.widgets.comparators.ComparadorDatosPorColumnas;
import es.altenor.widgets.comparators.ComparadorDatosPorPosicion;
import es.altenor.widgets.comparators.ComparadorNodosPorID;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.AlineacionDatosGrid;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoScroll;
import es.altenor.widgets.generador.constantes.ConstantesGenerador;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.generador.funciones.ReconocedorDeCuadrados;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosColumna;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosComboGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.Nodo;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class TraductorGen extends TraductorPantallas
{
	/**
	 * Names already handed out to fields and labels during one run. Each new name is checked
	 * against this set and gets a _1, _2, ... suffix until it is unique.
	 */
	HashSet<String> nombresElementos = new HashSet<String>();
	/**
	 * Header values copied unchanged between the file and DatosPantalla.
	 */
	private int numero = 0;
	private int permisos = 0;
	/**
	 * Counts of the file sections. cargar reads them from the header, and generar recomputes them
	 * from the list sizes before writing. procesarLabelsGrid lowers maxPrompt for each label it
	 * moves into the grid headers.
	 */
	private int maxCampos = 0;
	private int maxOutCamp = 0;
	private int maxTextosFijos = 0;
	private int maxPrompt = 0;
	private int maxScrollCamp = 0;
	private int linScroll = 0;
	/**
	 * Screen size in characters. The mask is stored row by row, so a cell's offset is
	 * fila*anchoPant+columna.
	 */
	private int anchoPant = 0;
	private int altoPant = 0;
	private String achNombPant = null;
	/**
	 * Single-character grid marker from the header. The value "S" turns on grid creation, column
	 * adjustment and header processing.
	 */
	private String chScroll = null;
	/**
	 * Grid corners in the order top row, left column, bottom row, right column. cargar lowers the
	 * top row by 2 after reading it, and generar writes the grid row plus 2, so the two cancel
	 * out. For example, a file value of 7 becomes grid row 5 and is written back as 7.
	 */
	private int [] esquinasTabla = null; 
	private String nombre = null;
	/**
	 * Character canvas of altoPant rows by anchoPant columns. Only generar fills it, and it is
	 * written out as the mask.
	 */
	private char[][] matrizPantalla = null;
	private Nodo arbol = null;
	private int tabs = 0;
	/**
	 * Marks with 1 each row that holds a fixed text, a prompt or a field. It has altoPant+1 slots,
	 * and calcularAlto searches it for the next occupied row below a field.
	 */
	private int[] filasOcupadas = null;
	/**
	 * Keeps the grid-overlap warning to one message per load.
	 */
	boolean aviso = false;
	/**
	 * First tab used by generar. writeCampo reads its initial and final field ids.
	 */
	DatosTab tab = null;
	
	/**
	 * Keys used for the grid and the first tab, both in the node tree and in the per-tab maps.
	 */
	private final String NOMBRE_GRID = "nombreGrid";
	private final String NOMBRE_TAB_0 = "Tab0";
	
	@Override
	public INodo cargar(File fileOrigen) {
		// Clears maps, counters and names left over from any earlier run on this instance.
		reiniciar();
		if(!fileOrigen.isFile())
		{
			ConectorWidgets.sendLog("La ruta especificada no es valida");
			return null;
		}
		//Si el fichero de origen no existe se sale
		String nombreFicheroOrigen = fileOrigen.getName();
		String rutaOrigen = fileOrigen.getPath();
		// Strips the file name to leave the directory. The next line drops the trailing separator,
		// so "dir/PANT.GEN" becomes "dir/" and then "dir". With the pattern "*" any name matches,
		// so esArchivoGen only checks that the file exists.
		rutaOrigen = rutaOrigen.substring(0, rutaOrigen.length() - nombreFicheroOrigen.length());
		if (rutaOrigen.length() > 0) rutaOrigen = rutaOrigen.substring(0, rutaOrigen.length() - 1);
		if (esArchivoGen(nombreFicheroOrigen, rutaOrigen, "*"))
		{
			FileInputStream fileInputStream = null;
			try
			{
				fileInputStream = new FileInputStream(fileOrigen);
				nombre = fileOrigen.getName();
				// Keeps the text before the first dot as the screen name, so "PANT.GEN" gives
				// "PANT".
				if (nombre.indexOf(".") >= 0) nombre = nombre.substring(0, nombre.indexOf("."));
				arbol = new Nodo(new DatosPantalla(nombre, 0));
				// tabs++ gives this tab id 0 and the root also starts at 0. Both are renumbered
				// later by traducirIdsDesdeGen.
				DatosTab datosTab = new DatosTab(NOMBRE_TAB_0, tabs++);
				arbol.addNodo(new Nodo(datosTab));
				this.listTabs.add(datosTab);
				// Every per-tab list is created empty up front, so later get calls on NOMBRE_TAB_0
				// find a list even when a section has zero entries.
				this.mapCamposSalida.put(NOMBRE_TAB_0, new ArrayList<DatosCampo>());
				this.mapCamposES.put(NOMBRE_TAB_0, new ArrayList<DatosCampo>());
				this.mapCamposScroll.put(NOMBRE_TAB_0, new HashMap<String, ArrayList<DatosCampo>>());
				this.mapCamposScroll.get(NOMBRE_TAB_0).put(NOMBRE_GRID, new ArrayList<DatosCampo>());
				this.mapCamposPrompt.put(NOMBRE_TAB_0, new ArrayList<DatosEtiqueta>());
				this.mapTextosFijos.put(NOMBRE_TAB_0, new ArrayList<DatosCampo>());
				this.mapCuadros.put(NOMBRE_TAB_0, new ArrayList<DatosNodo>());
				this.mapGrids.put(NOMBRE_TAB_0, new ArrayList<DatosAreaGrid>());

				// SE OBTIENEN CAMPOS
				numero = leerInt(fileInputStream, 4);
				permisos = leerInt(fileInputStream, 4);
				maxCampos = leerInt(fileInputStream, 4);
				maxOutCamp = leerInt(fileInputStream, 4);
				maxTextosFijos = leerInt(fileInputStream, 4);
				maxPrompt = leerInt(fileInputStream, 4);
				maxScrollCamp = leerInt(fileInputStream, 4);
				fileInputStream.skip(375);
				linScroll = leerInt(fileInputStream, 4);
				anchoPant = leerInt(fileInputStream, 4);
				altoPant = leerInt(fileInputStream, 4);

				achNombPant = leer(fileInputStream, 11).trim();
				// The size altoPant+1 lets the row index altoPant be marked. Row 0 is always
				// marked as taken by the tab.
				filasOcupadas = new int[altoPant + 1];
				ocuparFila(0); //Primera fila de tab
				arbol.getDatos().setAncho(anchoPant);
				arbol.getDatos().setAlto(altoPant);
				((DatosPantalla) arbol.getDatos()).setNumero(numero);
				((DatosPantalla) arbol.getDatos()).setPermisos(permisos);
				((DatosPantalla) arbol.getDatos()).setNombrePantalla(achNombPant);
				((DatosPantalla) arbol.getDatos()).setLineasScroll(linScroll);

				chScroll = leer(fileInputStream, 1);
				// Each corner is a single raw byte from 0 to 255, or -99 if the stream has already
				// ended.
				esquinasTabla = leerArrayInt(fileInputStream, 4);
				esquinasTabla[0] = esquinasTabla[0] - 2;
				if(chScroll.equals("S")) {
					DatosAreaGrid grid = new DatosAreaGrid(NOMBRE_GRID, 0);
					// Worked example: corners 7, 2, 12, 40 become a top row of 5 after the
					// subtraction. That gives alto 12-5+1=8, ancho 40-2+1=39, fila 5 and columna
					// 2.
					grid.setAncho(esquinasTabla[3] - esquinasTabla[1] + 1);
					grid.setAlto(esquinasTabla[2] - esquinasTabla[0] + 1);
					grid.setFila(esquinasTabla[0]);
					grid.setColumna(esquinasTabla[1]);
					this.mapGrids.get(NOMBRE_TAB_0).add(grid);
					arbol.addNodoAHijo(new Nodo(grid), NOMBRE_TAB_0);
				}

				// Each fixed text is five 5-character numbers: id, fila, columna, ancho and
				// atributo. Its row is marked as occupied for the height calculation.
				if (maxTextosFijos > 0) {
					for (int i = 0; i < maxTextosFijos; i++)
					{
						int id = leerInt(fileInputStream, 5);
						DatosCampo campo = new DatosCampo(TipoNodo.Texto, null, id);
						campo.setFila(leerInt(fileInputStream, 5));
						campo.setColumna(leerInt(fileInputStream, 5));
						// Warns when a text sits on the grid's adjusted top row, inside its column
						// span from the left corner up to but not including the right corner.
						if (campo.getFila() == esquinasTabla[0] && campo.getColumna() < esquinasTabla[3] &&
								campo.getColumna() >= esquinasTabla[1] && !this.aviso){
							ConectorWidgets.sendLog(nombre+" : Superposicion con grid");
							this.aviso = true;
						}
						campo.setAncho(leerInt(fileInputStream, 5));
						campo.setAtributo(leerInt(fileInputStream, 5));
						ocuparFila(campo.getFila());
						this.mapTextosFijos.get(NOMBRE_TAB_0).add(campo);
					}
				}
				
				// Prompts use the same five-number record. Their height is fixed at 1, and the
				// overlap check looks at the row just above the grid's adjusted top row.
				if (maxPrompt > 0) {
					for (int i = 0; i < maxPrompt; i++)
					{
						int id = leerInt(fileInputStream, 5);
						DatosEtiqueta campo = new DatosEtiqueta(null, id);
						campo.setFila(leerInt(fileInputStream, 5));
						campo.setColumna(leerInt(fileInputStream, 5));
						campo.setAncho(leerInt(fileInputStream, 5));
						if (campo.getFila() == esquinasTabla[0] - 1 && campo.getColumna() < esquinasTabla[3] &&
								campo.getColumna() >= esquinasTabla[1] && !this.aviso){
							ConectorWidgets.sendLog(nombre+" : Superposicion con grid");
							this.aviso = true;
						}
						campo.setAlto(1);
						campo.setAtributo(leerInt(fileInputStream, 5));
						ocuparFila(campo.getFila());
						this.mapCamposPrompt.get(NOMBRE_TAB_0).add(campo);
					}
				}
				// The calls must run in this order because each addCampo consumes its section's
				// records and then its section's names. The default values for the three sections
				// follow afterwards in the same order.
				addCampo(fileInputStream, maxOutCamp, this.mapCamposSalida.get(NOMBRE_TAB_0), TipoNodo.Salida);
				addCampo(fileInputStream, maxCampos, this.mapCamposES.get(NOMBRE_TAB_0), TipoNodo.EntradaSalida);
				addCampo(fileInputStream, maxScrollCamp, this.mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID), TipoNodo.Scroll);
				
				// Each default value sits after a block of ancho bytes that is skipped. generar
				// writes ancho zero bytes there and then the padded value.
				if (maxOutCamp > 0) {
					for (int i = 0; i < maxOutCamp; i++) {
						DatosCampo campo = this.mapCamposSalida.get(NOMBRE_TAB_0).get(i);
						fileInputStream.skip(campo.getAncho());
						campo.setDefaultValue(leer(fileInputStream, campo.getAncho()));
						arbol.addNodoAHijo(new Nodo(campo), NOMBRE_TAB_0);
					}
				}
				
				if (maxCampos > 0) {
					for (int i = 0; i < maxCampos; i++) {
						DatosCampo campo = this.mapCamposES.get(NOMBRE_TAB_0).get(i);
						fileInputStream.skip(campo.getAncho());
						campo.setDefaultValue(leer(fileInputStream, campo.getAncho()));
						arbol.addNodoAHijo(new Nodo(campo), NOMBRE_TAB_0);
					}
				}
				
				if (maxScrollCamp > 0) {
					for (int i = 0; i < maxScrollCamp; i++) {
						// Scroll columns use anchoDatos for their default value and are attached
						// under the grid node instead of directly under the tab.
						INodo tab = arbol.getHijos().get(NOMBRE_TAB_0);
						INodo grid = ((Nodo) tab).getHijos().get(NOMBRE_GRID);
						
						DatosCampo campo = this.mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).get(i);
						fileInputStream.skip(((IColumnaGrid)campo).getAnchoDatos());
						campo.setDefaultValue(leer(fileInputStream, ((IColumnaGrid)campo).getAnchoDatos()));
						grid.addNodo(new Nodo(campo));
					}
				}
				
				// The mask is read with extended-byte mapping. Zero bytes are dropped, so the
				// string can be shorter than altoPant*anchoPant.
				String mascara = leerMascara(fileInputStream, altoPant*anchoPant);
				String mascaraAux = "";
				boolean tieneLineasDobles = false;
				char ultimoCaracter = 'a';
				boolean avisoTitulado = false;
				// A single pass does two jobs. It replaces characters listed in traduccionLineas
				// and logs once if any were found. It also warns once when a letter or space
				// follows a single or double horizontal line, which is taken to be a titled box.
				for(int c = 0; c<mascara.length(); c++)
				{
					char caracter = mascara.charAt(c);
					if (!avisoTitulado && (Character.isLetter(caracter) || caracter == ' ') &&
						(ultimoCaracter == 0x2550 || ultimoCaracter == 0x2500)) {
						ConectorWidgets.sendLog(nombre+" : Pantalla con cuadro titulado");
						avisoTitulado = true;
					}
					if(ConstantesGenerador.traduccionLineas.containsKey(caracter))
					{
						mascaraAux += ConstantesGenerador.traduccionLineas.get(caracter);
						tieneLineasDobles = true;
					}
					else
					{
						mascaraAux += caracter;
					}
					ultimoCaracter = caracter;
				}
				mascara = mascaraAux;
				if(tieneLineasDobles)
				{
					ConectorWidgets.sendLog(nombre+" : Pantalla con lineas dobles");
				}
				ArrayList<DatosEtiqueta> listaCabeceras = null;
				if(chScroll.equals("S")) {
					// Column widths are fixed before the header labels are pulled out.
					// procesarLabelsGrid removes the labels inside the grid from the prompt list,
					// and ajustarTituloCabecera resets each label's title to its leading blanks.
					ajustarColumnas(mascara);
					listaCabeceras = procesarLabelsGrid(NOMBRE_TAB_0);
					for(int i=0; i<listaCabeceras.size(); i++) {
						ajustarTituloCabecera(listaCabeceras.get(i), mascara);
					}
				}
				// A recognised box is skipped when it is exactly two rows high, starts on the row
				// just below the grid (fila+alto) and overlaps the grid's columns. Every other box
				// goes both to the tree and to mapCuadros, which generar later redraws.
				Rectangle[] recuadros = obtenerCuadrados(mascara);
				for (int j = 0; j < recuadros.length; j++) {
					DatosNodo cuadro = new DatosNodo(TipoNodo.Cuadro, "Cuadro" + j, j);
					cuadro.setAncho(recuadros[j].width);
					cuadro.setAlto(recuadros[j].height);
					cuadro.setColumna(recuadros[j].x);
					cuadro.setFila(recuadros[j].y);
					boolean insertar = true;
					if(chScroll.equals("S")) {
						for(int k=0; k<this.mapGrids.get(NOMBRE_TAB_0).size(); k++) {
							DatosAreaGrid gridActual = this.mapGrids.get(NOMBRE_TAB_0).get(k);
							if(cuadro.getFila() == gridActual.getFila() + gridActual.getAlto()) {
								if(cuadro.getAlto() == 2 &&
										(cuadro.getColumna() + cuadro.getAncho()) >= gridActual.getColumna() &&
											cuadro.getColumna() < (gridActual.getColumna() + gridActual.getAncho())) {
									insertar = false;
								}
							}
						}
					}
					if(insertar) {
						arbol.addNodoAHijo(new Nodo(cuadro), NOMBRE_TAB_0);
						this.mapCuadros.get(NOMBRE_TAB_0).add(cuadro);
					}
				}
				// Runs over the prompts still left after the grid headers were removed, and sets
				// each title from the mask. A prompt whose title is exactly "[ ]" is never added
				// to the tree.
				for (int i = 0; i < maxPrompt; i++) {
					DatosEtiqueta campo = this.mapCamposPrompt.get(NOMBRE_TAB_0).get(i);
					addTextoPrompt(campo, mascara, false);
					if(!campo.getTitulo().equals("[ ]")) {
						//Revisar los brackets en los labels.
						if (campo.getTitulo().startsWith("[ ]")) {
							// Removes a leading bracket marker and moves the label to match. For
							// example, "[ ]Nombre" at column 10 with width 9 becomes "Nombre" at
							// column 13 with width 6, and it is renamed l_Nombre if that name is
							// still free.
							campo.setTitulo(campo.getTitulo().substring(3));
							campo.setColumna(campo.getColumna() + 3);
							campo.setAncho(campo.getAncho() - 3);
							if (!this.nombresElementos.contains("l_" + campo.getTitulo())) {
								campo.setNombre("l_" + campo.getTitulo());
								this.nombresElementos.add(campo.getNombre());
								this.nombresElementos.remove("[ ]" + campo.getTitulo());
							}
						}
						if (campo.getTitulo().endsWith("[ ]")) {
							// Removes a trailing bracket marker. The width shrinks by 3 but the
							// column stays the same.
							campo.setTitulo(campo.getTitulo().substring(0, campo.getTitulo().length() - 3));
							campo.setAncho(campo.getAncho() - 3);
							if (!this.nombresElementos.contains("l_" + campo.getTitulo())) {
								campo.setNombre("l_" + campo.getTitulo());
								this.nombresElementos.add(campo.getNombre());
								this.nombresElementos.remove(campo.getTitulo() + "[ ]");
							}
						}

							arbol.addNodoAHijo(new Nodo(campo), NOMBRE_TAB_0);

					}
				}
				
				// Both the scroll fields and the headers are sorted by column, so the i-th header
				// is matched with the i-th column from left to right.
				Collections.sort(this.mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID), new ComparadorDatosPorColumnas());
				
				if(chScroll.equals("S")) {
					// Only min(headers, columns) pairs receive titles. With 3 headers and 5
					// columns, columns 0 to 2 take header text and order, and columns 3 and 4 get
					// an empty title and a width of anchoDatos.
					int totalColumnas = listaCabeceras.size();
					if (mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).size() < listaCabeceras.size()) {
						ConectorWidgets.sendLog(nombre+" : El grid tiene mas cabeceras que columnas");
						totalColumnas = mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).size();
					}
					Collections.sort(listaCabeceras, new ComparadorDatosPorColumnas());
					for(int i=0; i<totalColumnas; i++) {
						// With traeTexto true, the mask text is appended to the leading blanks
						// that ajustarTituloCabecera left in the title.
						addTextoPrompt(listaCabeceras.get(i), mascara, true);
						((IColumnaGrid) this.mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).get(i)).setTitulo(listaCabeceras.get(i).getTitulo());
						((IColumnaGrid) this.mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).get(i)).setOrden(i);
					}
					if (listaCabeceras.size() < mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).size()) {
						ConectorWidgets.sendLog(nombre+" : El grid no tiene texto de cabecera para todas sus columnas.");
						for (int i = listaCabeceras.size(); i < mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).size(); i++) {
								((IColumnaGrid) this.mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).get(i)).setTitulo("");
								this.mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).get(i).setAncho(((IColumnaGrid) this.mapCamposScroll.get(NOMBRE_TAB_0).get(NOMBRE_GRID).get(i)).getAnchoDatos());

						}
					}
				}
				// Must run after every node has been attached, because it renumbers the whole tab
				// subtree and rewrites key references.
				traducirIdsDesdeGen();
				try
				{
					Iterator<DatosCampo> iterador = this.mapCamposSalida.get(NOMBRE_TAB_0).iterator();
					while(iterador.hasNext())
					{
						DatosCampo campo = iterador.next();
						// Only data types 63 and 67 get a computed height. A failure here is
						// logged and does not stop the load.
						if(campo.getTipoDato() == 63 || campo.getTipoDato() == 67)
						{
							campo.setAlto(calcularAlto(campo));
						}
					}
					iterador = this.mapCamposES.get(NOMBRE_TAB_0).iterator();
					while(iterador.hasNext())
					{
						DatosCampo campo = iterador.next();
						if(campo.getTipoDato() == 63 || campo.getTipoDato() == 67)
						{
							campo.setAlto(calcularAlto(campo));
						}
					}				
				}
				catch(Exception e)
				{
					ConectorWidgets.sendLog("Error realizando el calculo dinamico de alturas: "+e.getMessage());
				}
				fileInputStream.close();
				INodo tab = arbol.getHijos().get(NOMBRE_TAB_0);
				INodo grid = ((Nodo) tab).getHijos().get(NOMBRE_GRID);
				// Every grid column is moved to the grid's own row. This is why writeCampo adds 2
				// back when writing scroll rows.
				if(grid != null) {
					for(int i=0; i<grid.getListaHijos().size(); i++) {
						grid.getListaHijos().get(i).getDatos().setFila(grid.getDatos().getFila());
					}
				}
			}
			catch (Exception e)
			{
				// Any exception during parsing is logged, the stream is closed and the caller
				// receives null instead of a partial tree.
				ConectorWidgets.sendLog("Error procesando pantalla "+e.getMessage());
				try {
					if (fileInputStream != null) fileInputStream.close();
				} catch (IOException ex) {
				}
				return null;
			}
		}
		else
		{
			ConectorWidgets.sendLog("Fichero no encontrado");
			return null;
		}

		return arbol;
	}

	@Override
	public void generar(INodo arbol, String destino) {
		// Clears state from earlier runs. Only a tree whose root is a Pantalla node is accepted.
		reiniciar();
		String estado = "Inicio";
		if (arbol==null || arbol.getDatos().getTipoNodo()!=TipoNodo.Pantalla )
		{
			ConectorWidgets.sendLog("Arbol nulo");
			return;
		}
		// Everything written afterwards comes from listTabs and the per-tab maps rather than from
		// walking the tree, so those must be populated by this call.
		cargarArbol(arbol,true);
		anchoPant = arbol.getDatos().getAncho();
		altoPant = arbol.getDatos().getAlto();
		nombre = arbol.getDatos().getNombre();
		numero = ((DatosPantalla) arbol.getDatos()).getNumero();
		permisos = ((DatosPantalla) arbol.getDatos()).getPermisos();
		achNombPant = ((DatosPantalla) arbol.getDatos()).getNombrePantalla();
		linScroll = ((DatosPantalla) arbol.getDatos()).getLineasScroll();
		String nombreTab = null;
		if(this.listTabs.size()>0)
		{
			tab = this.listTabs.get(0);
			nombreTab = tab.getNombre();
		}
		// Makes sure a scroll list exists under the grid key, so the count and writeCampo always
		// have a list to read.
		if(nombreTab != null && this.mapCamposScroll.get(nombreTab).get(NOMBRE_GRID) == null) {
			this.mapCamposScroll.get(nombreTab).put(NOMBRE_GRID, new ArrayList<DatosCampo>());
		}
		// File-form ids and key arrays are recomputed only when there is exactly one tab.
		if(this.listTabs.size()==1) {
			traducirIdsAGen(nombreTab);
		}
		
		// When destino is null, only the preparation above runs and nothing is written.
		if (destino != null)
		{
			// The canvas starts filled with spaces. Prompts, boxes, junctions and brackets are
			// painted over it later.
			matrizPantalla = new char[altoPant][anchoPant];
			String valor = " ";
			for (int i = 0; i < altoPant; i++) {
				for (int j = 0; j < anchoPant; j++) {
					matrizPantalla[i][j] = valor.charAt(0);
				}
			}

		//Si el fichero de destino no se pudo generar se sale
			File fileDestino = new File(destino);
			try {
				// createNewFile returns false when the file already exists, so an existing
				// destination is never overwritten and only a log message is produced.
				if (fileDestino.createNewFile()) {
					String nombreFicheroDestino = fileDestino.getName();
					String rutaDestino = fileDestino.getPath();
					rutaDestino = rutaDestino.substring(0, rutaDestino.length()
							- nombreFicheroDestino.length());
					if (rutaDestino.length() > 0)
						rutaDestino = rutaDestino.substring(0,
								rutaDestino.length() - 1);
					FileOutputStream fileOutputStream = null;
					if (esArchivoGen(nombreFicheroDestino, rutaDestino, "*")) {
						try {
							// Without a tab the exception goes to the catch below, which deletes
							// the newly created file.
							if(tab == null) throw new Exception("No existe tab que cargar.");
							int i = 0;
							fileOutputStream = new FileOutputStream(fileDestino);
							escribirInt(fileOutputStream, 4, this.numero);
							escribirInt(fileOutputStream, 4, this.permisos);
							maxCampos = this.mapCamposES.get(nombreTab).size();
							maxOutCamp = this.mapCamposSalida.get(nombreTab).size();
							maxTextosFijos = this.mapTextosFijos.get(nombreTab).size();
							maxPrompt = this.mapCamposPrompt.get(nombreTab).size();
							maxScrollCamp = this.mapCamposScroll.get(nombreTab).get(NOMBRE_GRID).size();
							escribirInt(fileOutputStream, 4, maxCampos);
							escribirInt(fileOutputStream, 4, maxOutCamp);
							escribirInt(fileOutputStream, 4, maxTextosFijos);
							escribirInt(fileOutputStream, 4, maxPrompt);
							escribirInt(fileOutputStream, 4, maxScrollCamp);
							// Writes 375 zero bytes into the region that cargar skips.
							escribir(fileOutputStream, 375, null);
							escribirInt(fileOutputStream, 4, this.linScroll);
							escribirInt(fileOutputStream, 4, anchoPant);
							escribirInt(fileOutputStream, 4, altoPant);
							escribir(fileOutputStream, 11, achNombPant);
							escribir(fileOutputStream, 1, (tab.tieneGrid()) ? "S" : "N");
							// The corners stay 0 when there is no grid. Otherwise they are rebuilt
							// from the first grid, with fila+2 undoing the subtraction in cargar
							// and fila+alto-1 giving the original bottom row.
							this.esquinasTabla = new int[]{0,0,0,0};
							if(tab.tieneGrid() && this.mapGrids.get(nombreTab).size() > 0) {
								this.esquinasTabla[0] += this.mapGrids.get(nombreTab).get(0).getFila()+2;
								this.esquinasTabla[1] += this.mapGrids.get(nombreTab).get(0).getColumna();
								this.esquinasTabla[2] += this.mapGrids.get(nombreTab).get(0).getFila()+this.mapGrids.get(nombreTab).get(0).getAlto()-1;
								this.esquinasTabla[3] += this.mapGrids.get(nombreTab).get(0).getColumna()+this.mapGrids.get(nombreTab).get(0).getAncho()-1;
							}
							escribirArrayInt(fileOutputStream, 4, this.esquinasTabla);
							// estado records the section being written, so an error message names
							// where it failed.
							estado = "TextosFijos";
							if (maxTextosFijos > 0) {
								for (i = 0; i < maxTextosFijos; i++) {
									escribirInt(fileOutputStream, 5,
											this.mapTextosFijos.get(nombreTab).get(i).getIdGen());
									escribirInt(fileOutputStream, 5,
											this.mapTextosFijos.get(nombreTab).get(i).getFila());
									escribirInt(fileOutputStream, 5,
											this.mapTextosFijos.get(nombreTab).get(i).getColumna());
									escribirInt(fileOutputStream, 5,
											this.mapTextosFijos.get(nombreTab).get(i).getAncho());
									escribirInt(fileOutputStream, 5,
											this.mapTextosFijos.get(nombreTab).get(i).getAtributo());
								}
							}
							estado = "Prompts";
							if (maxPrompt > 0) {
								for (i = 0; i < maxPrompt; i++) {
									escribirInt(fileOutputStream, 5,
											this.mapCamposPrompt.get(nombreTab).get(i).getIdGen());
									escribirInt(fileOutputStream, 5,
											this.mapCamposPrompt.get(nombreTab).get(i).getFila());
									escribirInt(fileOutputStream, 5,
											this.mapCamposPrompt.get(nombreTab).get(i).getColumna());
									escribirInt(fileOutputStream, 5,
											this.mapCamposPrompt.get(nombreTab).get(i).getAncho());
									escribirInt(fileOutputStream, 5,
											this.mapCamposPrompt.get(nombreTab).get(i).getAtributo());
								}
							}
							estado = "CamposSalida";
							writeCampo(fileOutputStream, maxOutCamp, this.mapCamposSalida.get(nombreTab), TipoNodo.Salida);
							estado = "Campos ES";
							writeCampo(fileOutputStream, maxCampos, this.mapCamposES.get(nombreTab), TipoNodo.EntradaSalida);
							estado = "Campos Scroll";
							writeCampo(fileOutputStream, maxScrollCamp, this.mapCamposScroll.get(nombreTab).get(NOMBRE_GRID), TipoNodo.Scroll);
							estado = "PorDefecto Salida";
							if (maxOutCamp > 0) {
								for (i = 0; i < maxOutCamp; i++) {
									DatosCampo campo = this.mapCamposSalida.get(nombreTab).get(i);
									escribir(fileOutputStream, campo.getAncho(), null);
									escribir(fileOutputStream, campo.getAncho(), campo.getDefaultValue());
								}
							}
							estado = "PorDefecto ES";
							if (maxCampos > 0) {
								for (i = 0; i < maxCampos; i++) {
									DatosCampo campo = this.mapCamposES.get(nombreTab).get(i);
									escribir(fileOutputStream, campo.getAncho(), null);
									escribir(fileOutputStream, campo.getAncho(), campo.getDefaultValue());
								}
							}
							estado = "PorDefecto Scroll";
							if (maxScrollCamp > 0) {
								for (i = 0; i < maxScrollCamp; i++) {
									DatosCampo campo = this.mapCamposScroll.get(nombreTab).get(NOMBRE_GRID).get(i);
									escribir(fileOutputStream, ((IColumnaGrid)campo).getAnchoDatos(), null);
									escribir(fileOutputStream, ((IColumnaGrid)campo).getAnchoDatos(), campo.getDefaultValue());
								}
							}
							estado = "Mascara";
							escribirMascara(fileOutputStream, nombreTab);
							estado = "Final";
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (Exception e) {
							ConectorWidgets.sendLog(nombre+" : Error procesando los datos:  estado = " + estado
									+ ", error = " + e.getMessage());
							if (fileOutputStream != null) fileOutputStream.close();
							fileDestino.delete();
						}
					} else {
						ConectorWidgets.sendLog("Fichero no encontrado");
					}
				} else {
					ConectorWidgets.sendLog(
							"No se pudo generar el fichero de destino correctamente");
				}
			} catch (IOException e) {
				ConectorWidgets.sendLog( "Excepcion al crear el fichero de destino: " + e.getMessage());
			}
		}
	}

	/**
	 * Reads numItem records in the file's two-pass layout. The first pass reads the numeric part
	 * of every record, and the second reads names, types, keys and flags for the same records in
	 * the same order. Before returning, it checks initial and final fields and links them.
	 */
	private void addCampo(FileInputStream fileInputStream, int numItem, ArrayList<DatosCampo> lista, TipoNodo tipo) {
		if (numItem > 0) {
			int i = 0;
			for (i = 0; i < numItem; i++) {
				try {
					// The numeric record is id, permisos, fila, columna, ancho (anchoDatos for
					// scroll columns) and atributo, each 5 characters, followed by 15 skipped
					// bytes. writeCampo fills those 15 bytes with zeros.
					int id = leerInt(fileInputStream, 5);
					DatosCampo campo = null;
					if(tipo == TipoNodo.Scroll) {
						campo = new DatosColumna(null, id);
					} else {
						campo = new DatosCampo(tipo, null, id);
					}
					campo.setIdGen(id);
					campo.setPermisos(leerInt(fileInputStream, 5));
					campo.setAlto(1);
					campo.setFila(leerInt(fileInputStream, 5));
					ocuparFila(campo.getFila());
					campo.setColumna(leerInt(fileInputStream, 5));
					if(tipo == TipoNodo.Scroll && campo instanceof IColumnaGrid) {
						((IColumnaGrid)campo).setAnchoDatos(leerInt(fileInputStream, 5));
						campo.setAncho(((IColumnaGrid)campo).getAnchoDatos());
					} else {
						campo.setAncho(leerInt(fileInputStream, 5));

						if (campo.getFila() == esquinasTabla[0] && campo.getColumna() < esquinasTabla[3] &&
								campo.getColumna() >= esquinasTabla[1] && !this.aviso){
							ConectorWidgets.sendLog(nombre+" : Superposicion con grid");
							this.aviso = true;
						}
					}
					campo.setAtributo(leerInt(fileInputStream, 5));
					lista.add(campo);
					fileInputStream.skip(15);
				} catch (Exception e) {
					ConectorWidgets.sendLog("Error en addCampo "+e.getMessage());
				}
			}
			// Segunda pasada: nombre, tipo de dato, teclas y flags de cada campo
			for (i = 0; i < numItem; i++) {
				try {
					DatosCampo campo = lista.get(i);
					// A name is 15 characters. A blank one becomes "Anonymous". A taken name gets
					// a suffix on its base: if "CODIGO" and "CODIGO_1" both exist, the field
					// becomes "CODIGO_2".
					campo.setNombre(leer(fileInputStream, 15).trim());
					if (campo.getNombre().matches(" *")||campo.getNombre().equals(""))
					{
						campo.setNombre("Anonymous");
					}
					int contador = 1;
					String aux = campo.getNombre();
					if(this.nombresElementos.contains(aux)){
						ConectorWidgets.sendLog(nombre+" : Pantalla con campos con nombre duplicado");
					}
					while (nombresElementos.contains(aux)) {
						aux = campo.getNombre() + "_" + contador;
						contador++;
					}
					campo.setNombre(aux);
					// Data type and master id are single raw bytes, and the key array is 8 raw
					// bytes. Key slot 6 or 7 holding the field's own id marks it as the initial or
					// final field.
					campo.setTipoDato(leerUnInt(fileInputStream));
					campo.setIdMaestro(leerUnInt(fileInputStream));
					campo.setTeclas(leerArrayInt(fileInputStream, 8));
					if (tipo == TipoNodo.EntradaSalida) {
						if (campo.getTeclas()[6] == campo.getId()) {
							if(this.listTabs.get(0).getCampoInicial() >= 0){
								ConectorWidgets.sendLog(nombre+" : Pantalla con mas de un campo inicial");
							}
							this.listTabs.get(0).setCampoInicial(campo.getId());
						}
						if (campo.getTeclas()[7] == campo.getId()) {
							if(this.listTabs.get(0).getCampoFinal() >= 0){
								ConectorWidgets.sendLog(nombre+" : Pantalla con mas de un campo final");
							}
							this.listTabs.get(0).setCampoFinal(campo.getId());
						}						
					} else if (tipo == TipoNodo.Scroll) {
						if (campo.getTeclas()[6] == campo.getId()) {
							// Scroll columns record their initial and final field on the first
							// grid of the first tab, so a grid must already exist when scroll
							// fields are present.
							if(this.mapGrids.get(this.listTabs.get(0).getNombre()).get(0).getCampoInicial() >= 0){
								ConectorWidgets.sendLog(nombre+" : Grid con mas de un campo inicial");
							}
							this.mapGrids.get(this.listTabs.get(0).getNombre()).get(0).setCampoInicial(campo.getId());
						}
						if (campo.getTeclas()[7] == campo.getId()) {
							if(this.mapGrids.get(this.listTabs.get(0).getNombre()).get(0).getCampoFinal() >= 0){
								ConectorWidgets.sendLog(nombre+" : Grid con mas de un campo final");
							}
							this.mapGrids.get(this.listTabs.get(0).getNombre()).get(0).setCampoFinal(campo.getId());
						}						
					}
					// Six raw flag bytes. For scroll columns, the first flag must be one of the
					// listed values; any other value is only logged.
					campo.setFlags(leerArrayInt(fileInputStream, 6));
					if(tipo == TipoNodo.Scroll) {
						int valor = campo.getFlags()[0];
						switch(valor) {
							case 0:
							case 1:
							case 3:
							case 5:
							case 6:
							case 7:
								break;
							default:
								ConectorWidgets.sendLog(nombre+" : Campo de scroll de tipo no esperado: "+campo.getNombre()+" : "+valor);
						}
					}
					this.nombresElementos.add(campo.getNombre());
					if ((Flags.getFlag(0,campo.getFlags()[0]) == Flags.CPN_OTRO_INP || Flags.getFlag(0,campo.getFlags()[0]) == Flags.CPN_BOOLEAN ) && campo.getTipoDato() != 30) {
						ConectorWidgets.sendLog(nombre+" : Campo menu no especificado: "+campo.getNombre());
					}
					// Data type 30 turns the field into a combo. A new DatosCombo, or
					// DatosComboGrid for scroll columns, copies every attribute and replaces the
					// field at the same index, so index i still refers to the same record. Combos
					// in the output section are marked inactive.
					if (campo.getTipoDato() == 30) {
						DatosCombo temp = null;						
						if(tipo == TipoNodo.Scroll) {
							temp = new DatosComboGrid(campo.getNombre(), campo.getId());
						} else {
							temp = new DatosCombo(campo.getNombre(), campo.getId());
						}
						if(tipo == TipoNodo.Salida) {
							temp.setComboActivo(false);
						}
						temp.setIdGen(campo.getIdGen());
						temp.setPermisos(campo.getPermisos());
						temp.setFila(campo.getFila());
						temp.setAlto(1);
						temp.setColumna(campo.getColumna());
						if(tipo == TipoNodo.Scroll) {
							((DatosComboGrid)temp).setAnchoDatos(((IColumnaGrid)campo).getAnchoDatos());
							temp.setAncho(((DatosComboGrid)temp).getAnchoDatos());
						} else {
							temp.setAncho(campo.getAncho());
						}
						temp.setAtributo(campo.getAtributo());
						temp.setNombre(campo.getNombre());
						temp.setTipoDato(campo.getTipoDato());
						temp.setTeclas(campo.getTeclas());
						temp.setFlags(campo.getFlags());
						lista.remove(i);
						lista.add(i, temp);						
					} else if (tipo == TipoNodo.Scroll && campo instanceof DatosColumna) {
						// Non-combo scroll columns get their TipoScroll from the first flag.
						// Unmatched values are logged and leave the scroll type unset.
						switch(Flags.getFlag(0,campo.getFlags()[0])) {
							case CPN_SALIDA:
								((DatosColumna)campo).setTipoScroll(TipoScroll.ScrollSalida);
								break;
							case CPN_ENTSAL:
								((DatosColumna)campo).setTipoScroll(TipoScroll.ScrollES);								
								break;
							case CPN_CLAVE_OBLIG:
								((DatosColumna)campo).setTipoScroll(TipoScroll.ClaveObligatorio);
								break;
							case CPN_CLAVE_NO_OBLIG:
								((DatosColumna)campo).setTipoScroll(TipoScroll.ClaveNoObligatorio);
								break;
							default:
								ConectorWidgets.sendLog(nombre+" : Campo de scroll de tipo no esperado: "+campo.getNombre()+" : "+campo.getFlags()[0]);
						}
					}
				} catch (Exception e) {
					ConectorWidgets.sendLog("Error en addCampo "+e.getMessage());
				}
			}
			// Links the initial and final fields in a cycle. For example, with initial id 3 and
			// final id 9, field 3 gets key slot 6 = 9 and field 9 gets key slot 7 = 3. The grid
			// branch below does the same for scroll columns.
			if (tipo == TipoNodo.EntradaSalida && numItem > 0) {
				if(this.listTabs.get(0).getCampoInicial() < 0) {
					ConectorWidgets.sendLog(nombre+" : Pantalla sin campo inicial");
				}
				if(this.listTabs.get(0).getCampoFinal() < 0) {
					ConectorWidgets.sendLog(nombre+" : Pantalla sin campo final");
				}
				for (i = 0; i < numItem; i++) {
					DatosCampo campo = lista.get(i);
					if(campo.getId() == this.listTabs.get(0).getCampoInicial()) {
						campo.getTeclas()[6] = this.listTabs.get(0).getCampoFinal(); 
					}
					if(campo.getId() == this.listTabs.get(0).getCampoFinal()) {
						campo.getTeclas()[7] = this.listTabs.get(0).getCampoInicial(); 
					}						
				}								
			} else if(tipo == TipoNodo.Scroll && numItem > 0) {
				DatosAreaGrid grid = this.mapGrids.get(this.listTabs.get(0).getNombre()).get(0);
				if(grid.getCampoInicial() < 0) {
					ConectorWidgets.sendLog(nombre+" : Grid sin campo inicial");
				}
				if(grid.getCampoFinal() < 0) {
					ConectorWidgets.sendLog(nombre+" : Grid sin campo final");
				}
				for (i = 0; i < numItem; i++) {
					DatosCampo campo = lista.get(i);
					if(campo.getId() == grid.getCampoInicial()) {
						campo.getTeclas()[6] = grid.getCampoFinal(); 
					}
					if(campo.getId() == grid.getCampoFinal()) {
						campo.getTeclas()[7] = grid.getCampoInicial(); 
					}						
				}												
			}
		}
	}

	/**
	 * Takes the title from the mask at offset fila*anchoPant+columna. For example, with anchoPant
	 * 80, fila 2, columna 10 and ancho 8, it takes characters 170 to 177, trimmed. With traeTexto
	 * true, the text is appended to the existing title. The name is "l_" plus the cleaned title,
	 * made unique with a numeric suffix and registered. When the mask is empty, both title and
	 * name become "L_" plus the id.
	 */
	private void addTextoPrompt(DatosEtiqueta campoPrompt, String mascara, boolean traeTexto) {
		if (mascara.length() > 0) {
			int posicionTexto=campoPrompt.getFila()*anchoPant+campoPrompt.getColumna();
			String titulo = mascara.substring(posicionTexto,posicionTexto+campoPrompt.getAncho()).trim();
			if(traeTexto) {
				campoPrompt.setTitulo(campoPrompt.getTitulo()+titulo);				
			} else {
				campoPrompt.setTitulo(titulo);				
			}
			String nombre = FuncionesGenerador
					.eliminarCaracteresXML(FuncionesGenerador.eliminarCaracteresEspeciales(campoPrompt.getTitulo()));
			nombre = "l_" + nombre;
			int contador = 1;
			String aux = nombre;
			while (nombresElementos.contains(aux)) {			
				aux = nombre + "_" + contador;
				contador++;
			}
			campoPrompt.setNombre(aux);
			this.nombresElementos.add(aux);
		} else {
			campoPrompt.setTitulo("L_" + campoPrompt.getId());
			campoPrompt.setNombre("L_" + campoPrompt.getId());
		}
	}
	
	/*
	 * Busca en la mascara los separadores verticales que delimitan cada columna del grid
	 * para ajustar el ancho, la columna y la alineacion de sus campos
	 */
	private void ajustarColumnas(String mascara) {
		// For each grid column, searches the mask row two below the column's row for the nearest
		// vertical bar on each side. The gap between the bars becomes the column width and sets
		// the data alignment.
		INodo tab = arbol.getHijos().get(NOMBRE_TAB_0);
		INodo grid = ((Nodo) tab).getHijos().get(NOMBRE_GRID);
		Iterator<String> iterador = ((Nodo) grid).getHijos().keySet().iterator();
		int anchoTotal = -1;
		int numeroColumnas = 0;
		while(iterador.hasNext()) {
			numeroColumnas++;
			DatosCampo datos = (DatosCampo)((Nodo) grid).getHijos().get(iterador.next()).getDatos();
			//Linea de la mascara en la que se buscan los separadores
			String fila = mascara.substring((datos.getFila()+2)*anchoPant, (datos.getFila()+3)*anchoPant);
			int posicionIni = -1;
			int posicionFin = -1;
			int cortado = 0;
			// fila is cut after each bar found, and cortado keeps the offset already removed, so
			// posicion always refers to the full row. A bar exactly at the field's column counts
			// neither as a left nor a right bound.
			while(fila.indexOf('\u2502') != -1){
				int posicion = fila.indexOf('\u2502');
				fila = fila.substring(posicion+1);
				posicion += cortado;
				cortado = posicion+1;
				if(posicion < datos.getColumna()){
					posicionIni = posicion;
				} 
				if(posicion > datos.getColumna()){
					posicionFin = posicion;
					break;
				}
				
			}
			if (posicionIni != -1 && posicionFin != -1) {
				// Example with bars at 4 and 15: the width is 10. A field at column 5 is
				// left-aligned. A field at column 9 with anchoDatos 6 ends at 15, so it is
				// right-aligned and its column becomes 5. Any other position is centred and also
				// starts at 5.
				datos.setAncho(posicionFin - posicionIni - 1);
				if (posicionIni == datos.getColumna() - 1) {
					((IColumnaGrid) datos).setAlineacionDatos(AlineacionDatosGrid.Izquierda);
				} else {
					if (posicionFin == datos.getColumna() + ((IColumnaGrid) datos).getAnchoDatos()) {
						((IColumnaGrid) datos).setAlineacionDatos(AlineacionDatosGrid.Derecha);
						datos.setColumna(posicionIni+1);
					} else {
						((IColumnaGrid) datos).setAlineacionDatos(AlineacionDatosGrid.Centrado);
						datos.setColumna(posicionIni+1);
					}
				}
			}
			else{
				// Without a bar on both sides, the column keeps its data width and is
				// left-aligned.
				datos.setAncho(((IColumnaGrid) datos).getAnchoDatos());
				((IColumnaGrid) datos).setAlineacionDatos(AlineacionDatosGrid.Izquierda);
			}
			// The total starts at -1 and adds width+1 per column, giving the sum of widths plus
			// the separators between columns. For example, widths 10, 8 and 12 give 32, which must
			// equal the grid width.
			anchoTotal = anchoTotal + datos.getAncho() + 1;
		}
		if(anchoTotal != grid.getDatos().getAncho() && numeroColumnas > 1){
			ConectorWidgets.sendLog(nombre+" : Pantalla con columnas de ancho no esperado");
		}
	}
	
	/*
	 * Obtiene el array con todos los rectangulos deducidos a partir de la
	 * mascara
	 */
	private Rectangle[] obtenerCuadrados(String mascara) {
		// Asks the recogniser for a box at each cell of the mask. With a grid present, a box is
		// kept only when it misses the grid area entirely (the intersection has a negative size)
		// or covers at least the whole grid area.
		ArrayList<Rectangle> cuadrados = new ArrayList<Rectangle>();
		try {
			for (int fila = 0; fila < altoPant; fila++) {
				for (int columna = 0; columna < anchoPant; columna++) {
					Rectangle recuadroSimple = ReconocedorDeCuadrados.obtenerCuadroCompleto(mascara, anchoPant, altoPant,
							fila, columna);
					if (recuadroSimple != null) {
						if(!chScroll.equalsIgnoreCase("S")) {
							cuadrados.add(recuadroSimple);
						} else{
							// The grid area starts at the adjusted top row. Its height is bottom
							// minus top minus 1.
							Rectangle areaGrid = new Rectangle(esquinasTabla[1],esquinasTabla[0],esquinasTabla[3] - esquinasTabla[1] + 1 , esquinasTabla[2] - esquinasTabla[0] - 1);
							//Se descartan los recuadros que solapan solo parcialmente el area del grid
							Rectangle interseccion = areaGrid.intersection(recuadroSimple);
							if(interseccion.height < 0 || interseccion.width < 0 || (interseccion.height * interseccion.width) >= (areaGrid.height * areaGrid.width)) {
								cuadrados.add(recuadroSimple);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cuadrados.toArray(new Rectangle[0]);
	}

	/**
	 * Turns a wildcard pattern into a case-insensitive regex, so "*.gen" becomes "^(?i).*\.gen$".
	 * The file must then exist in ruta, or, when ruta is empty, under the bare name.
	 */
	private boolean esArchivoGen(String nombreFichero, String ruta, String patron) {
		boolean devolver = false;
		patron = patron.replace(".", "\\.");
		patron = patron.replace("*", ".*");
		patron = patron.replace("?", ".?");
		patron = "^(?i)" + patron + "$";
		if (nombreFichero.matches(patron)) {
			File ficheroAux = new File(ruta + File.separator + nombreFichero);
			if (ruta.length() == 0 && !ficheroAux.isFile()) {
				ficheroAux = new File(nombreFichero);
			}
			if (ficheroAux.exists() && ficheroAux.isFile()) {
				devolver = true;
			}
		}
		return devolver;
	}

	/**
	 * Reads a fixed-width text number with every space removed, so "   42" gives 42. An empty
	 * field gives 0. A field that cannot be parsed is logged and also gives 0.
	 */
	private int leerInt(FileInputStream fileInputStream, int numCaracter) {
		int i = 0;
		try {
			String lectura = leer(fileInputStream,numCaracter).replace(" ", "");
			if (lectura.length() > 0) {
				i =Integer.parseInt(lectura);
			}
		} catch (NumberFormatException e) {
			ConectorWidgets.sendLog(nombre+" : Error en leerInt "+e.getMessage());
		}
		return i;
	}

	private String leer(FileInputStream fileInputStream,int numCaracter) {
		return leerGen(fileInputStream, numCaracter, false);
	}
	
	/**
	 * Reads exactly numCaracter bytes but keeps only the non-zero ones, and stops adding bytes at
	 * end of stream, then decodes them as Cp850. In mask mode, bytes of 128 and above go through
	 * asciiExtendida with key leido-127, and unmapped bytes are kept as they are. On an error the
	 * method returns null.
	 */
	private String leerGen(FileInputStream fileInputStream, int numCaracter, boolean bIsMascara) {
		String texto=null;
		int leido=0,indice = -1;
		byte[] textoLeido = new byte[16384];
		try {
			for(int i =0;i<numCaracter;i++){
				if((leido=fileInputStream.read())!=-1 && leido != 0){
					if(bIsMascara) {
						if(leido < 128) {
							textoLeido[++indice] = (byte)leido;
						} else {
							Integer integerCaracter = asciiExtendida.get(leido-127);
							if(integerCaracter != null) {
								textoLeido[++indice] = (byte)integerCaracter.intValue();
							} else {
								// Esto es un caso erroneo que no debiera suceder
								// Se incluye para no perder el caracter
								textoLeido[++indice] = (byte)leido;
							}
						}
					} else {
						textoLeido[++indice] = (byte)leido;						
					}
				}
			}
			texto = new String(textoLeido, 0, ++indice, "Cp850");
		} catch (Exception e) {
			ConectorWidgets.sendLog("Error en leerGen "+e.getMessage());
			e.printStackTrace();
		}
		return texto;
	}

	/**
	 * Reads raw bytes as values from 0 to 255. Slots past the end of the stream keep the -99
	 * marker, which escribirArrayInt writes back as 0.
	 */
	private int[] leerArrayInt(FileInputStream fileInputStream, int numCaracter) {
		int[] resultado = new int[numCaracter];
		Arrays.fill(resultado, -99);
		try {
			int j = 0;
			for (int i = 0; i < numCaracter; i++) {
				if ((j = fileInputStream.read()) != -1) {
					resultado[i] = j;
				}
			}
		} catch (Exception e) {
			ConectorWidgets.sendLog("Error en leerArrayInt "+e.getMessage());
		}
		return resultado;
	}
	
	private String leerMascara(FileInputStream fileInputStream, int numCaracter) {
		return leerGen(fileInputStream, numCaracter, true);
	}

	/**
	 * Reads one raw byte, giving -1 at end of stream and 0 after a logged error.
	 */
	private int leerUnInt(FileInputStream fileInputStream) {
		int i = 0;
		try {
			i = fileInputStream.read();
		} catch (Exception e) {
				e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * Writes a section in the same two-pass layout that addCampo reads, after sorting the fields
	 * by position. Before writing, the initial and final fields put their own idGen into key slots
	 * 6 and 7.
	 */
	private void writeCampo(FileOutputStream fileOutputStream, int numItem, ArrayList<DatosCampo> lista, TipoNodo tipo) {
		Collections.sort(lista, new ComparadorDatosPorPosicion());
		if (numItem > 0) {
			for (int i = 0; i < numItem; i++) {
				try{
					DatosCampo campo = lista.get(i);
					if(tipo == TipoNodo.EntradaSalida) {
						if(this.tab.getCampoInicial() == campo.getId()) {
							campo.getTeclasGen()[6] = campo.getIdGen();
						}
						if(this.tab.getCampoFinal() == campo.getId()) {
							campo.getTeclasGen()[7] = campo.getIdGen();
						}
					} else if(tipo == TipoNodo.Scroll) {
						if(this.mapGrids.get(this.tab.getNombre()).get(0).getCampoInicial() == campo.getId()) {
							campo.getTeclasGen()[6] = campo.getIdGen();
						}
						if(this.mapGrids.get(this.tab.getNombre()).get(0).getCampoFinal() == campo.getId()) {
							campo.getTeclasGen()[7] = campo.getIdGen();
						}
					}
					escribirInt(fileOutputStream, 5, campo.getIdGen());
					escribirInt(fileOutputStream, 5, campo.getPermisos());

					if (tipo == TipoNodo.Scroll) {
						// Scroll rows are written as fila+2 because on load every column was moved
						// to the grid row, which is the file's top corner minus 2.
						escribirInt(fileOutputStream, 5, campo.getFila() + 2);

						int columna = 0;
						// Rebuilds the data column from the cell column and alignment. With cell
						// column 5, width 10 and anchoDatos 6: centred gives 5+(4/2)=7, left gives
						// 5 and right gives 9.
						switch (((IColumnaGrid) campo).getAlineacionDatos()) {
						case Centrado:
							columna = campo.getColumna()
									+ ((campo.getAncho() - ((IColumnaGrid) campo).getAnchoDatos()) / 2);
							break;
						case Izquierda:
							columna = campo.getColumna();
							break;
						case Derecha:
							columna = campo.getColumna() + campo.getAncho() - ((IColumnaGrid) campo).getAnchoDatos();
							break;
						}
						escribirInt(fileOutputStream, 5, columna);
						escribirInt(fileOutputStream, 5, ((IColumnaGrid) campo).getAnchoDatos());
					} else {
						escribirInt(fileOutputStream, 5, campo.getFila());
						escribirInt(fileOutputStream, 5, campo.getColumna());
						escribirInt(fileOutputStream, 5, campo.getAncho());
					}
					escribirInt(fileOutputStream, 5, campo.getAtributo());
					escribir(fileOutputStream, 15, null);
				}catch(Exception e){
					ConectorWidgets.sendLog("Error en writeCampo 1: "+e.getMessage());
				}

			}
			for(int i=0;i< numItem;i++){
				try{
					DatosCampo campo = lista.get(i);			
					escribir(fileOutputStream, 15, campo.getNombre());
					escribirUnInt(fileOutputStream, campo.getTipoDato());
					escribirUnInt(fileOutputStream, campo.getIdMaestro());
					// A field without file-form keys gets eight spaces in place of the key bytes.
					if(campo.getTeclasGen() != null) {
						escribirArrayInt(fileOutputStream, 8, campo.getTeclasGen());
					} else {
						escribir(fileOutputStream, 8, "        ");
					}
					escribirArrayInt(fileOutputStream, 6, campo.getFlags());
				}catch(Exception e){
					ConectorWidgets.sendLog("Error en writeCampo 2: "+e.getMessage());

				}
			}
			Collections.sort(lista, new ComparadorDatosPorPosicion());
			// Links the first and last fields by position through teclasGen, in the same cyclic
			// way addCampo links initial and final fields.
			if (tipo == TipoNodo.EntradaSalida) {
				lista.get(0).getTeclasGen()[6] = lista.get(lista.size() - 1).getIdGen();
				lista.get(lista.size() - 1).getTeclasGen()[7] = lista.get(0).getIdGen();
			}
		}
	}
	
	/**
	 * Right-aligns a number in a fixed-width text field padded with spaces, so 42 in width 5
	 * becomes "   42". A longer value keeps its first numCaracteres-1 digits before padding, so
	 * 123456 becomes " 1234".
	 */
	private void escribirInt(FileOutputStream fileOutputStream, int numCaracteres, int valor) {
		try {
			if (numCaracteres > 0) {
				String cadena = String.valueOf(valor);
				if (cadena.length() > numCaracteres) {
					cadena = cadena.substring(0, numCaracteres - 1);
				}
				while (cadena.length() < numCaracteres) {
					cadena = " " + cadena;
				}
				fileOutputStream.write(cadena.getBytes());
			}
		} catch (IOException e) {
			ConectorWidgets.sendLog("Error en escribirInt "+e.getMessage());

		}
	}

	/**
	 * A null string writes numCaracteres zero bytes. This is the filler cargar skips or drops.
	 */
	private void escribir(FileOutputStream fileOutputStream, int numCaracteres, String cadena) {
		if(cadena != null) {
			escribirGen(fileOutputStream, numCaracteres, cadena, false);
		} else {
			try {
				for (int i = 0; i < numCaracteres; i++) {
					fileOutputStream.write(0);
				}
			} catch (Exception e) {
				ConectorWidgets.sendLog("Error en escribir "+e.getMessage());
			}
		}
	}

	/**
	 * Pads with spaces or cuts to exactly numCaracteres characters and encodes as Cp850. In mask
	 * mode, bytes of 128 and above are mapped back through asciiInversa, the reverse of the table
	 * leerGen uses.
	 */
	private void escribirGen(FileOutputStream fileOutputStream, int numCaracteres, String cadena, boolean bEsMascara) {
		try {
			if (numCaracteres > cadena.length()) {
				for (int i = cadena.length(); i < numCaracteres; i++) {
					cadena = cadena + " ";
				}
			} else if (numCaracteres < cadena.length()) {
				cadena = cadena.substring(0, numCaracteres);
			}
			byte[] textoEscribir = cadena.getBytes("Cp850");
			for(int i = 0;i<numCaracteres;i++){
				if(bEsMascara) {
					int escribir = textoEscribir[i] & 0xFF;
					// Solo es necesario hacer esta traduccion si pertenece al rango del ASCII EXTENDIDO DE PC. Si es menor de 0x80 lo dejamos tal cual.
					if(escribir<128) {
						fileOutputStream.write(escribir);
					} else {
						fileOutputStream.write(asciiInversa.get(escribir));
					}
				} else {
					fileOutputStream.write(textoEscribir[i]);
				}
			}			
		} catch (Exception e) {
			ConectorWidgets.sendLog("Error en escribirGen "+e.getMessage());
		}
	}

	/**
	 * Writes each element as one raw byte and writes the -99 marker as 0. The array is written
	 * only when its length equals numCaracteres; otherwise nothing is written for it.
	 */
	private void escribirArrayInt(FileOutputStream fileOutputStream, int numCaracteres, int[] array) {
		if (array != null) {
			if (array.length == numCaracteres) {
				try {
					for (int i = 0; i < numCaracteres; i++) {
						if (array[i] != -99) { // -99 marca una posicion sin valor
							fileOutputStream.write(array[i]);
						} else {
							fileOutputStream.write(0);
						}
					}
				} catch (Exception e) {
					ConectorWidgets.sendLog("Error en escribirArrayInt "+e.getMessage());
				}
			}
		}
	}
	
	// MASCARA GEN
	private void escribirMascara(FileOutputStream fileOutputStream, String nombreTab)
	{
		// Paints the prompt titles first, clipped to their width. Boxes are then drawn over them,
		// junctions are merged, and brackets are added before the canvas is written cell by cell.
		for (int i = 0; i < this.mapCamposPrompt.get(nombreTab).size(); i++)
		{
			String texto = this.mapCamposPrompt.get(nombreTab).get(i).getTitulo();
			int ancho = this.mapCamposPrompt.get(nombreTab).get(i).getAncho();
			int fila = this.mapCamposPrompt.get(nombreTab).get(i).getFila();
			int columna = this.mapCamposPrompt.get(nombreTab).get(i).getColumna();

			if (texto != null)
			{
				if (ancho >= texto.length())
				{
					for (int j = 0; j < texto.length(); j++)
					{
						matrizPantalla[fila][columna + j] = texto.charAt(j);
					}
				}
				else
				{
					for (int j = 0; j < ancho; j++)
					{
						matrizPantalla[fila][columna + j] = texto.charAt(j);
					}
				}
			}
		}
		for(int i=0; i<this.mapCuadros.get(nombreTab).size(); i++)
		{
			int fila = this.mapCuadros.get(nombreTab).get(i).getFila();
			int columna = this.mapCuadros.get(nombreTab).get(i).getColumna();
			insertarCuadro(columna, fila, this.mapCuadros.get(nombreTab).get(i).getAncho(), this.mapCuadros.get(nombreTab).get(i).getAlto());
		}

		for (int y = 0; y < altoPant; y++)
		{
			for (int x = 0; x < anchoPant; x++)
			{
				completarLineas(x, y);
			}
		}
		// Input-output fields of data type 58 get '[' just before their first cell and ']' just
		// after their last, which matches the "[ ]" markers cargar removes from labels.
		for(int i=0; i<this.mapCamposES.get(nombreTab).size(); i++)
		{
			DatosCampo campo = this.mapCamposES.get(nombreTab).get(i);
			if(campo.getTipoDato() == 58)
			{
				matrizPantalla[campo.getFila()][campo.getColumna()-1] = '[';
				matrizPantalla[campo.getFila()][campo.getColumna()+campo.getAncho()] = ']';
			}
		}
		for (int i = 0; i < altoPant; i++)
		{
			for (int j = 0; j < anchoPant; j++)
			{
				String caracter = String.valueOf(matrizPantalla[i][j]);
				if (caracter != null)
				{
					escribirGen(fileOutputStream, 1, caracter, true);
				}
				else
				{
					escribirGen(fileOutputStream, 1, " ", true);
				}
			}
		}
	}
	
	/**
	 * Turns box corners and lines that touch into tee or cross junctions by looking at the four
	 * neighbours. Cells are visited row by row, left to right, and some checks rewrite the cell to
	 * the left or above once its neighbour has been seen. For example, a top-left corner with a
	 * horizontal line to its left becomes a down tee.
	 */
	private void completarLineas(int x, int y)
	{
		int tamBuffer = anchoPant*altoPant;
		if (anchoPant > x && altoPant > y)
		{
			if (x + y * anchoPant >= tamBuffer)
			{
				return;
			}
			// Es la interseccion central -
			if (x > 0 && x < anchoPant - 1 && y > 0 && y < altoPant - 1 && matrizPantalla[y - 1][x] == '\u2502'
					&& matrizPantalla[y + 1][x] == '\u2502' && matrizPantalla[y][x - 1] == '\u2500'
					&& matrizPantalla[y][x + 1] == '\u2500')
			{
				matrizPantalla[y][x] = '\u253c';
			}
			if (x > 0)
			{
				if (matrizPantalla[y][x - 1] == '\u2500')
				{
					// Superior izq T
					if (matrizPantalla[y][x] == '\u250c')
					{
						matrizPantalla[y][x] = '\u252c';
					}
					// Inferior izq T
					if (matrizPantalla[y][x] == '\u2514')
					{
						matrizPantalla[y][x] = '\u2534';
					}
				}
				if (matrizPantalla[y][x] == '\u2500')
				{
					// Superior der T
					if (matrizPantalla[y][x - 1] == '\u2510')
					{
						matrizPantalla[y][x - 1] = '\u252c';
					}
					// Inferior der T
					if (matrizPantalla[y][x - 1] == '\u2518')
					{
						matrizPantalla[y][x - 1] = '\u2534';
					}
				}
				// Extremo del borde derecha
				if (x == anchoPant - 1 && 0 < y && y < altoPant - 1 && (matrizPantalla[y - 1][x] == '\u2502' || matrizPantalla[y - 1][x] == '\u2524' || matrizPantalla[y - 1][x] == '\u2510')
						&& (matrizPantalla[y + 1][x] == '\u2502' || matrizPantalla[y + 1][x] == '\u2524' || matrizPantalla[y + 1][x] == '\u2518' || matrizPantalla[y + 1][x] == '\u2510')
						&& matrizPantalla[y][x - 1] == '\u2500')
				{
					matrizPantalla[y][x] = '\u2524';// izq T
				}
			}
			else
			{
				// Extremo borde izquierda |-
				if (x == 0 && 0 < y && y < altoPant - 1 && matrizPantalla[y - 1][x] == '\u2502' && matrizPantalla[y + 1][x] == '\u2502'
						&& matrizPantalla[y][x + 1] == '\u2500')
				{
					matrizPantalla[y][x] = '\u251c'; // der T
				}
			}
			if (y > 0)
			{
				if (matrizPantalla[y - 1][x] == '\u2502')
				{
					// Superior izq T
					if (matrizPantalla[y][x] == '\u250c')
					{
						matrizPantalla[y][x] = '\u251c';
					}

					// Superior der T
					if (matrizPantalla[y][x] == '\u2510')
					{
						matrizPantalla[y][x] = '\u2524';
					}

					// Superior T inferior
					if (matrizPantalla[y][x] == '\u2500')
					{
						matrizPantalla[y][x] = '\u2534';
					}
				}
				if (matrizPantalla[y][x] == '\u2502')
				{
					// Inferior izq T
					if (matrizPantalla[y - 1][x] == '\u2514')
					{
						matrizPantalla[y - 1][x] = '\u251c';
					}

					// Inferior der T
					if (matrizPantalla[y - 1][x] == '\u2518')
					{
						matrizPantalla[y - 1][x] = '\u2524';
					}

					// Inferior T superior
					if (matrizPantalla[y - 1][x] == '\u2500')
					{
						matrizPantalla[y - 1][x] = '\u252c';
					}
				}
			}
		}
	}
	
	/**
	 * Draws a box whose corners are (fila, columna) and (fila+alto, columna+ancho), so it spans
	 * ancho+1 columns and alto+1 rows. A box at row 2, column 3 with ancho 10 and alto 4 has its
	 * bottom-right corner at row 6, column 13.
	 */
	private void insertarCuadro(int columna, int fila, int ancho, int alto)
	{
		for (int i = fila + 1; i < fila + alto; i++)
		{
			matrizPantalla[i][columna] = '\u2502';
			matrizPantalla[i][columna + ancho] = '\u2502';
		}
		for (int i = columna + 1; i < columna + ancho; i++)
		{
			matrizPantalla[fila][i] = '\u2500';
			matrizPantalla[fila + alto][i] = '\u2500';
		}
		matrizPantalla[fila][columna] = '\u250c';
		matrizPantalla[fila][columna + ancho] = '\u2510';
		matrizPantalla[fila + alto][columna] = '\u2514';
		matrizPantalla[fila + alto][columna + ancho] = '\u2518';
	}
	
	private void escribirUnInt(FileOutputStream fileOutputStream, int valor)
	{
		try
		{
			fileOutputStream.write(valor);
		}
		catch (Exception e)
		{
			ConectorWidgets.sendLog("Excepcion en escribirUnInt " + e.getMessage());
		}
	}
	
	/**
	 * Moves every prompt that overlaps the grid out of the prompt list into a new list sorted by
	 * column. The index steps back after each removal so the next prompt is not skipped, and
	 * maxPrompt drops so the later prompt loop in cargar stays in range.
	 */
	private ArrayList<DatosEtiqueta> procesarLabelsGrid(String nombreTab) {
		ArrayList<DatosEtiqueta> lista = new ArrayList<DatosEtiqueta>();
		for(int i=0; i<this.mapCamposPrompt.get(nombreTab).size(); i++) {
			DatosEtiqueta datos = this.mapCamposPrompt.get(nombreTab).get(i);
			if(estaEnGrid(datos)) {
				lista.add(datos);
				this.mapCamposPrompt.get(nombreTab).remove(i);
				this.maxPrompt--;
				i--;
			}
		}
		
		Collections.sort(lista, new ComparadorDatosPorColumnas());
		return lista;
	}
	
	/**
	 * Overlap test against the adjusted corners. It covers rows from the top corner up to one row
	 * above the bottom corner, and columns from the left corner to the right corner, inclusive at
	 * both ends.
	 */
	private boolean estaEnGrid(DatosCampo datos) {
		if(datos.getFila() <= esquinasTabla[2] - 1 && (datos.getFila() + datos.getAlto()) > esquinasTabla[0] &&
				datos.getColumna() <= esquinasTabla[3] && (datos.getColumna() + datos.getAncho()) >= esquinasTabla[1]) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the title to one space for each blank directly left of the label on its mask row. For
	 * example, a row reading "AB   " before column 5 gives a title of three spaces.
	 */
	private void ajustarTituloCabecera(DatosEtiqueta datos, String mascara) {
		String lineaActual = mascara.substring(datos.getFila() * anchoPant, (datos.getFila() * anchoPant) + datos.getColumna());
		datos.setTitulo("");
			
		while(lineaActual.length() > 0 && lineaActual.endsWith(" ")) {
			lineaActual = lineaActual.substring(0, lineaActual.length()-1);
			datos.setTitulo(" "+datos.getTitulo());
		}
	}
	
	@Override
	protected void reiniciar() {
		super.reiniciar();
		this.nombresElementos.clear();
		this.numero = 0;
		this.permisos = 0;
		this.maxCampos = 0;
		this.maxOutCamp = 0;
		this.maxTextosFijos = 0;
		this.maxPrompt = 0;
		this.maxScrollCamp = 0;
		this.linScroll = 0;
		this.anchoPant = 0;
		this.altoPant = 0;
		this.achNombPant = null;
		this.chScroll = null;
		this.esquinasTabla = null; 
		this.nombre = null;
		this.tabs = 0;
		this.matrizPantalla = null;
		this.arbol = null;
		this.aviso = false;
	}
	
	/**
	 * The height is the distance to the next occupied row, capped at 10 for data type 63 and at 4
	 * otherwise. For example, a field at row 5 of type 67 whose next occupied row is 12 gets
	 * min(7, 4) = 4.
	 */
	private int calcularAlto(DatosCampo campo) {
		int altoMaximo = 4;
		if(campo.getTipoDato() == 63) {
			altoMaximo = 10;
		}
		int filaMasCercana = filaOcupadaMasCercana(campo.getFila());
		return (filaMasCercana - campo.getFila()) > altoMaximo ? altoMaximo : (filaMasCercana - campo.getFila()); 
	}
	
	/**
	 * Returns the first marked row below filaActual, or altoPant+1 when none is marked.
	 */
	private int filaOcupadaMasCercana(int filaActual) {
		int filaMasCercana = altoPant+1;
		for(int i=filaActual+1; i<=altoPant; i++) {
			if(filasOcupadas[i] == 1) {
				filaMasCercana = i;
				break;
			}
		}
		return filaMasCercana;
	}
	
	/**
	 * A row outside the array is logged instead of stopping the load.
	 */
	private void ocuparFila(int fila) {
		try
		{
			this.filasOcupadas[fila] = 1;
		}
		catch(Exception e)
		{
			ConectorWidgets.sendLog("Error al calcular las filas ocupadas: "+e.getMessage());
		}
	}
	
	/**
	 * Sorts each list by position and sets each field's idGen to its index. Extended scroll fields
	 * are numbered after the output fields, so with 3 output fields the extended ones start at 3.
	 * Keys are then rebuilt as teclasGen through the scroll or ES id maps.
	 */
	private void traducirIdsAGen(String nombreTab) {
		ArrayList<DatosCampo> camposSalida = this.mapCamposSalida.get(nombreTab);
		ArrayList<DatosCampo> camposES = this.mapCamposES.get(nombreTab);
		ArrayList<DatosCampo> camposScroll = this.mapCamposScroll.get(nombreTab).get(this.NOMBRE_GRID);
		ArrayList<DatosCampo> camposScrollExtendido = this.mapCamposScrollExtendido.get(nombreTab);
		
		HashMap<Integer, Integer> traduccionScroll = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> traduccionES = new HashMap<Integer, Integer>();
		
		Collections.sort(camposSalida, new ComparadorDatosPorPosicion());
		Collections.sort(camposES, new ComparadorDatosPorPosicion());
		Collections.sort(camposScroll, new ComparadorDatosPorPosicion());
		Collections.sort(camposScrollExtendido, new ComparadorDatosPorPosicion());
		 
		int idCamposScroll = 0;
		for(int i=0; i<camposSalida.size(); i++) {
			camposSalida.get(i).setIdGen(i);
			idCamposScroll++;
		}
		for(int i=0; i<camposScroll.size(); i++) {
			camposScroll.get(i).setIdGen(i);
			traduccionScroll.put(camposScroll.get(i).getId(), i);
		}
		for(int i=0; i<camposScrollExtendido.size(); i++) {
			camposScrollExtendido.get(i).setIdGen(i+idCamposScroll);
			traduccionScroll.put(camposScrollExtendido.get(i).getId(), i+idCamposScroll);
		}
		for(int i=0; i<camposES.size(); i++) {
			camposES.get(i).setIdGen(i);
			traduccionES.put(camposES.get(i).getId(), i);
		}
		for(int i=0; i<camposScroll.size(); i++) {
			int[] teclas = camposScroll.get(i).getTeclas();
			int[] teclasGen = new int[8];
			for(int j=0; j<teclas.length; j++) {
				if(traduccionScroll.containsKey(teclas[j])) {
					teclasGen[j] = traduccionScroll.get(teclas[j]);
				} else {
					// Negative markers -252 to -255 become their positive values. Any other
					// unknown key becomes -99 and is logged.
					switch(teclas[j]) {
					case -255:
						teclasGen[j] = 255;
						break;
					case -254:
						teclasGen[j] = 254;
						break;
					case -253:
						teclasGen[j] = 253;
						break;
					case -252:
						teclasGen[j] = 252;
						break;
					default:
						teclasGen[j] = -99;
						ConectorWidgets.sendLog(nombre+" : Valor de teclas incorrecto: "+teclas[j]+" Campo de scroll: "+camposScroll.get(i).getNombre());
					}
				}
			}
			camposScroll.get(i).setTeclasGen(teclasGen);
		}
		for(int i=0; i<camposES.size(); i++) {
			int[] teclas = camposES.get(i).getTeclas();
			int[] teclasGen = new int[8];
			for(int j=0; j<teclas.length; j++) {
				if(traduccionES.containsKey(teclas[j])) {
					teclasGen[j] = traduccionES.get(teclas[j]);
				} else {
					teclasGen[j] = -99;
					ConectorWidgets.sendLog(nombre+" : Valor de teclas incorrecto: "+teclas[j]+" Campo ES: "+camposES.get(i).getNombre());
				}
			}
			camposES.get(i).setTeclasGen(teclasGen);
		}
	}
	
/**
 * Renumbers the loaded tree in sequence: root 0, tabs next, then the tab's children in the order
 * set by ComparadorNodosPorID. A grid takes its id before its columns, so if the sorted order is
 * an ES field and then a grid with two columns, they get ids 2, 3, 4 and 5. Old-to-new maps are
 * built for ES and active combo fields and for scroll fields, and key references are rewritten
 * through them.
 */
private void traducirIdsDesdeGen() {
		int id = 0;
		HashMap<Integer, Integer> traduccionScroll = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> traduccionES = new HashMap<Integer, Integer>();
		this.arbol.getDatos().setId(id++);
		
		ArrayList<INodo> listaTabs = arbol.getListaHijos();
		for (int i = 0; i < listaTabs.size(); i++) {
			listaTabs.get(i).getDatos().setId(id++);
		}
		
		INodo tab = null;
		if (listaTabs.size()>0)
		{
			tab = listaTabs.get(0);
		}

		if (tab != null) {
			ArrayList<INodo> listaCampos = tab.getListaHijos();
			Collections.sort(listaCampos, new ComparadorNodosPorID());
			for (int i = 0; i < listaCampos.size(); i++) {
				INodo campo = listaCampos.get(i);
				DatosNodo datos = (DatosNodo) campo.getDatos();

				int nuevaId = id++;

				switch (datos.getTipoNodo()) {
				case EntradaSalida:
					traduccionES.put(datos.getId(), nuevaId);
					break;
				case Combo:
					if(datos instanceof DatosCombo && ((DatosCombo)datos).isComboActivo()) {
						traduccionES.put(datos.getId(), nuevaId);
					}
					break;
				case Scroll:
					traduccionScroll.put(datos.getId(), nuevaId);
					break;
				case Grid:
					ArrayList<INodo> listaColumnas = campo.getListaHijos();
					for (int j = 0; j < listaColumnas.size(); j++) {
						int idColumna = id++;
						traduccionScroll.put(listaColumnas.get(j).getDatos().getId(), idColumna);
						listaColumnas.get(j).getDatos().setId(idColumna);
					}
					break;
				}
				
				datos.setId(nuevaId);
			}
			// The tab's initial and final field ids are renumbered through the ES map so they stay
			// linked to the same fields.
			if(((DatosTab)tab.getDatos()).getCampoFinal() >= 0) {
				((DatosTab)tab.getDatos()).setCampoFinal(traduccionES.get(((DatosTab)tab.getDatos()).getCampoFinal()));
			}
			if(((DatosTab)tab.getDatos()).getCampoInicial() >= 0) {				
				((DatosTab)tab.getDatos()).setCampoInicial(traduccionES.get(((DatosTab)tab.getDatos()).getCampoInicial()));
			}
			
			for (int i = 0; i < listaCampos.size(); i++) {
				INodo campo = listaCampos.get(i);
				DatosNodo datos = (DatosNodo) campo.getDatos();
				
				switch (datos.getTipoNodo()) {
				case EntradaSalida:
					break;
				case Combo:
					if(datos instanceof DatosCombo && ((DatosCombo)datos).isComboActivo()) {
						break;
					} else {
						continue;
					}
				case Scroll:
					// For scroll keys, 252 to 255 become negative markers, ids are renumbered, and
					// anything unknown becomes -99 and is logged. traducirIdsAGen reverses these
					// markers on generation.
					int[] teclas = ((DatosCampo)datos).getTeclas();
					for(int j=0; j< teclas.length; j++) {
						switch(teclas[j]) {
						case 252:
							teclas[j] = -252;
							break;
						case 253:
							teclas[j] = -253;
							break;
						case 254:
							teclas[j] = -254;
							break;
						case 255:
							teclas[j] = -255;
							break;
						default :
							if(traduccionScroll.containsKey(teclas[j])) {
								teclas[j] = traduccionScroll.get(teclas[j]);
							} else {
								ConectorWidgets.sendLog(nombre+" : Valor de teclas incorrecto: "+teclas[j]+" Campo Scroll: "+datos.getNombre());
								teclas[j] = -99;
							}
						}
					}
					continue;
				case Cuadro:
					// Los cuadros no tienen teclas.
					continue;
				case Grid:
					if(((DatosAreaGrid) datos).getCampoFinal() >= 0) {
						((DatosAreaGrid) datos).setCampoFinal(traduccionScroll.get(((DatosAreaGrid) datos).getCampoFinal()));
					}
					if(((DatosAreaGrid) datos).getCampoInicial() >= 0) {
						((DatosAreaGrid) datos).setCampoInicial(traduccionScroll.get(((DatosAreaGrid) datos).getCampoInicial()));
					}
					ArrayList<INodo> listaColumnas = campo.getListaHijos();
					for(int k=0; k<listaColumnas.size() ;k++) {
						teclas = ((DatosCampo)listaColumnas.get(k).getDatos()).getTeclas();
						for(int j=0; j< teclas.length; j++) {
							switch(teclas[j]) {
							case 252:
								teclas[j] = -252;
								break;
							case 253:
								teclas[j] = -253;
								break;
							case 254:
								teclas[j] = -254;
								break;
							case 255:
								teclas[j] = -255;
								break;
							default :
								if(traduccionScroll.containsKey(teclas[j])) {
									teclas[j] = traduccionScroll.get(teclas[j]);
								} else {
									ConectorWidgets.sendLog(nombre+" : Valor de teclas incorrecto: "+teclas[j]+" Campo Scroll: "+listaColumnas.get(k).getDatos().getNombre());
									teclas[j] = -99;
								}
							}
						}
					}
					continue;
				}
				// Reached by ES fields, by active combos and by any node type without its own
				// case. Their keys are renumbered through the ES map, with -99 for any id the map
				// does not contain.
				int[] teclas = ((DatosCampo)datos).getTeclas();
				for(int j=0; j< teclas.length; j++) {
					if(traduccionES.containsKey(teclas[j])) {
						teclas[j] = traduccionES.get(teclas[j]);
					} else {
						ConectorWidgets.sendLog(nombre+" : Valor de teclas incorrecto: "+teclas[j]+" Campo ES: "+datos.getNombre());
						teclas[j] = -99;
					}
				}
			}
		}
		
	}

	/**
	 * Loading from text is not handled here; the method always returns null.
	 */
	@Override
	public INodo cargarTexto(String texto) {
		return null;
	}

	/**
	 * Producing text is not handled here; the method always returns null.
	 */
	@Override
	public String generarTexto(INodo arbol, String destino) {
		return null;
	}
}
