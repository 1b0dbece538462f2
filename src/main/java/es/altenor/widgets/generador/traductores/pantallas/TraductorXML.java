/*
 * Converts screen definitions in both directions between an XML format and an editable INodo tree.
 * Loading (cargar, cargarTexto) parses the text into a DOM and walks the pantalla root's tab,
 * campoAsociado, acciones and mascara children. The cargarDatos* helpers build the nodes, and each
 * XML comment is attached to the next node that takes pending comments. Generating (generarTexto)
 * runs layout transformations on the tree and calls the inherited cargarArbol. It then reads the
 * inherited per-tab collections and writes frames, grids, fields, labels and canvases per tab
 * through the crear* helpers. Both directions call reiniciar first; loading also resets the static
 * frame counter, and the idGen lists are only filled when DEBUG is set.
 */
package es.altenor.widgets.generador.traductores.pantallas;

import es.altenor.widgets.comparators.ComparadorDatosGridPorOrden;
import es.altenor.widgets.comparators.ComparadorDatosPorAreaAscendente;
import es.altenor.widgets.comparators.ComparadorDatosPorId;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.AlineacionDatosGrid;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoCarga;
import es.altenor.widgets.enums.TipoNavegacion;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoScroll;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.generador.constantes.ConstantesPantallasXML;
import es.altenor.widgets.generador.estructuras.AccionDePantalla;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.estructuras.Regla;
import es.altenor.widgets.generador.traductores.elementos.CampoAsociado;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosColumna;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosComboGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosHidden;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.EstadoDePantalla;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.Nodo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.swt.graphics.Rectangle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Traductor entre el formato de las pantallas .xml y el árbol.pantalla.Nodo utilizado para la edición.
 * 
 * Ejemplo
 * 		TraductorXML traductor = new TraductorXML();
 * 		INodo pantalla = traductor.cargar(ficheroOrigen); //Cargamos la pantalla
 * 		// Realizamos las modificaciones en el árbol
 * 		traductor.generar(pantalla, ficheroDestino); //Generamos la nueva pantalla
 */
public class TraductorXML extends TraductorPantallas {

	/**
	 * When true, cargarTexto allocates the three idGen lists, and cargarDatosCampo and
	 * cargarDatosGrid record each idGen they read. After loading, each sorted list must read
	 * exactly 0, 1, 2, and so on; the first gap or duplicate logs one message for that list.
	 * Example: 0, 2, 1 sorts to 0, 1, 2 and passes, while 0, 1, 1 fails at index 2 because 1 is
	 * not 2. With false the lists stay null and no code touches them.
	 */
	boolean DEBUG = false;
	
	/** ID de los campos de salida de la pantalla. Nos sirve para comprobar que no hay campos con el mismo ID */
	private ArrayList<Integer> idGenSalida = null;
	/** ID de los campos de E/S de la pantalla. Nos sirve para comprobar que no hay campos con el mismo ID */
	private ArrayList<Integer> idGenES = null;
	/** ID de los campos de scroll. Nos sirve para comprobar que no hay campos con el mismo ID */
	private ArrayList<Integer> idGenScroll = null;
	/**
	 * Si esta variable es distinta de null le asociaremos al XML un campo llamado pantallaPadre que contendrá
	 * el nombre de la PantallaPadre. Esta variable deberá contener la ruta del archivo en el que se encuentra
	 * el mapeado que asocia las pantallas.
	 */
	private String asocia = null;
	
	/**
	 * Static, so every instance shares it. cargarTexto sets it back to zero before each load, and
	 * cargarCampos advances it once per frame element across the whole screen, not per tab; the
	 * value passed on is the one before the increment.
	 */
	private static int cuadros = 0;
	
	/**
	 * Without an association file, generarTexto takes pantallaPadre and the campoAsociado elements
	 * from the DatosPantalla itself.
	 */
	public TraductorXML(){
		
	}
	
	public TraductorXML(String asocia){
		// With a path, generarTexto gets pantallaPadre and the field associations from that file
		// through cargarAsociaciones instead of from the tree.
		this.asocia=asocia;
	}
	
	/** Crea una estructura en árbol a partir de un XML. */
	public INodo cargar(File ficheroXML) {
		
		// Only an existing regular file whose name ends in .xml, compared case-insensitively, is
		// read; any other file returns null without a log line. The bytes are decoded as UTF-8 and
		// handed to cargarTexto.
		INodo respuesta = null;

		//make sure the file exists!
		if(ficheroXML.exists() && ficheroXML.isFile() && ficheroXML.getName().toLowerCase().endsWith(".xml")) {

			String texto = null;
			try {
				DataInputStream dis = new DataInputStream( new FileInputStream( ficheroXML.getAbsolutePath() ) );
				// The buffer is sized from the file length so that a single readFully call reads
				// the whole content.
				long len = new File( ficheroXML.getAbsolutePath() ).length();
				byte bytes[] = new byte[(int)len];
				dis.readFully( bytes );
				texto = new String( bytes, "UTF-8" );
				dis.close();
			} catch(Exception e) {
				// After a read error texto stays null, and cargarTexto then returns null without
				// parsing.
				ConectorWidgets.sendLog("Excepcion al cargar el fichero: " + e.getMessage());
			}
			respuesta = cargarTexto(texto);
		}
		
		return respuesta;
	}
	
	/** Crea una estructura en árbol a partir de un texto XML. */
	public INodo cargarTexto(String texto) {
		
		// The lists are recreated on each DEBUG load, so the checks at the end never mix the ids
		// of two screens.
		if(DEBUG){
			idGenSalida = new ArrayList<Integer>();
			idGenES = new ArrayList<Integer>();
			idGenScroll = new ArrayList<Integer>();
		}
		INodo arbol = null;
		if (texto!=null) {
			// Windows line breaks are removed before parsing; lone LF characters remain.
			texto = texto.replace("\r\n", "");
			//Reiniciamos el contador estático de cuadros.
			cuadros = 0;
			// Inherited state is reset before a new tree is built, the same first step
			// generarTexto takes.
			reiniciar();
			try {
				// Set for unknown root children or unknown tab contents. The load still continues
				// and ends with only a log line, so the caller still gets the tree.
				boolean archivoMalFormado = false;
				// A parse error, or a missing or non-numeric required attribute anywhere below,
				// throws and is caught at the end. arbol then keeps what was built so far, or
				// stays null if the root itself failed.
				Document documento = FuncionesXML.cargarTextoXML(texto);
				// The <pantalla> element must be the document's root element. A comment or
				// processing instruction before it is skipped.
				Node raiz = documento.getDocumentElement();
				if (raiz != null && raiz.getNodeName().equals("pantalla")) {
					// cargarDatosPantalla needs nombre, id, alto and ancho on the root; without
					// them nothing below is read.
					arbol = new Nodo(cargarDatosPantalla(raiz));
					
					//Pantalla
					NodeList hijosRaiz = raiz.getChildNodes();
					ArrayList<String> comentarios = new ArrayList<String>();	//Almacena los comentarios que tengamos para añadirselos al futuro nodo.
					// Pending comments go to the next tab or mascara. A campoAsociado discards
					// them, and an acciones element leaves them pending for the element after it.
					// When the root has no tabInicial (still -1), the first tab in document order
					// becomes the default after the loop.
					for (int i = 0; i < hijosRaiz.getLength(); i++) {
						Node nodoTab = hijosRaiz.item(i);
						switch (nodoTab.getNodeType()) {
						case Node.ELEMENT_NODE:
							if(nodoTab.getNodeName().equals("tab")){
								// Tabs are added in document order, and that order decides the
								// default tabInicial.
								INodo tab = new Nodo(cargarDatosTab(nodoTab));
								arbol.addNodo(tab);
								for(String comentario : comentarios)
									tab.getDatos().addComentario(comentario);
								
								comentarios.clear(); //Reiniciamos el vector de comentarios
								//Tab
								if(!cargarCampos(nodoTab,tab))
									archivoMalFormado = true;
							}
							else if(nodoTab.getNodeName().equals("campoAsociado")){
								comentarios.clear(); //Reiniciamos el vector de comentarios
								// Associations are kept on the screen data, keyed by the
								// associated field name, and not as tree nodes.
								cargarCampoAsociado((DatosPantalla)arbol.getDatos(), nodoTab);
							}
							else if(nodoTab.getNodeName().equals("acciones")){
								((DatosPantalla)arbol.getDatos()).getAcciones().addAll(cargarAcciones(nodoTab, comentarios));
							}
							else if(nodoTab.getNodeName().equals("mascara")){
								((DatosPantalla)arbol.getDatos()).getEstados().add(cargarEstado(nodoTab, comentarios));
							}
							else
								archivoMalFormado = true;
							break;
						case Node.COMMENT_NODE:
							// Stored verbatim. Whitespace text nodes between elements match no
							// case and are skipped.
							comentarios.add(nodoTab.getTextContent());
							break;
						}
					}
					//Si no existe el tabInicial lo ponemos al primerTab.
					if(((DatosPantalla)arbol.getDatos()).getTabInicial() == -1 && arbol.getListaHijos().size() > 0)
						((DatosPantalla)arbol.getDatos()).setTabInicial(arbol.getListaHijos().get(0).getDatos().getId());
				} else
					archivoMalFormado = true;
				
				// The message is prefixed with the screen name when the root was read; a malformed
				// file still returns its tree.
				if(archivoMalFormado)
					ConectorWidgets.sendLog((arbol != null ? arbol.getDatos().getNombre() : "") + " : El archivo XML no esta formado correctamente.");
			} catch (Exception e) {
				// The whole XML text is also logged, so the failing input can be inspected.
				ConectorWidgets.sendLog("Excepcion al cargar el fichero XML: " + e.getMessage());
				ConectorWidgets.sendLog(texto);
			}
		}
		// Runs even when the text was null or the load failed; the lists are then empty or
		// partial.
		if(DEBUG){
			Collections.sort(idGenES);
			for(int i = 0; i < idGenES.size();i++){
				if(idGenES.get(i) != i){
					ConectorWidgets.sendLog(arbol.getDatos().getNombre() + " -- Campo ES con idGen erronea");
					break;
				}
			}
			Collections.sort(idGenSalida);
			for(int i = 0; i < idGenSalida.size();i++){
				if(idGenSalida.get(i) != i){
					ConectorWidgets.sendLog(arbol.getDatos().getNombre() + " -- Campo Salida con idGen erronea");
					break;
				}
			}
			Collections.sort(idGenScroll);
			for(int i = 0; i < idGenScroll.size();i++){
				if(idGenScroll.get(i) != i){
					ConectorWidgets.sendLog(arbol.getDatos().getNombre() + " -- Campo Scroll con idGen erronea");
					break;
				}
			}
		}
		return arbol;
	}


	/**
	 * Walks the children of a tab or other container element and creates one child node per known
	 * element in document order. An unknown element name makes it return false, but it does not
	 * stop the walk. Pending comments are attached to the next node created through nodoCreado.
	 * Labels are added without taking them, so comments before a label move on to the next field,
	 * frame, grid, canvas or grouping, and comments after the last such node are dropped.
	 */
	public boolean cargarCampos(Node nodoXML, INodo nodo){
		INodo nodoCreado;
		boolean correcto = true;
		String nombreNodo;
		NodeList hijosTab = nodoXML.getChildNodes();
		ArrayList<String> comentarios = new ArrayList<String>();	//Almacena los comentarios que tengamos para añadirselos al futuro nodo.
		for (int j = 0; j < hijosTab.getLength(); j++) {
			Node nodoActual = hijosTab.item(j);
			nodoCreado = null;			
			switch (nodoActual.getNodeType()) {
			case Node.ELEMENT_NODE:
				nombreNodo = nodoActual.getNodeName();
				if (nombreNodo.equals("label")) {
					nodo.addNodo(new Nodo(
							cargarDatosEtiqueta(nodoActual)));
				} else if (nombreNodo.equals("textBox")
						|| nombreNodo.equals("editBox")
						|| nombreNodo.equals("button")
						|| nombreNodo.equals("checkBox")
						|| nombreNodo.equals("browser")
						|| nombreNodo.equals("multiLine")
						|| nombreNodo.equals("multiText")
						|| nombreNodo.equals("combo")) {
					// All eight element names share cargarDatosCampo, which chooses combo,
					// input/output, output or scroll from the attributes and not from the element
					// name alone.
					nodoCreado = new Nodo(cargarDatosCampo(nodoActual));
					//Añadimos el campo al tab.
					nodo.addNodo(nodoCreado);
					//Si estamos en un tab comprobamos si es el campo inicial o final del tab y se lo indicamos.
					if(nodoXML.getAttributes().getNamedItem("campoInicial") != null && 
							nodoXML.getAttributes().getNamedItem("campoInicial").getNodeValue().equals(nodoCreado.getDatos().getNombre())
							&& nodo.getDatos() instanceof DatosTab)
						((DatosTab)nodo.getDatos()).setCampoInicial(nodoCreado.getDatos().getId());
					// The tab's campoInicial and campoFinal attributes hold field names. They
					// become ids by comparing each created field's name, so with duplicate names
					// the last match wins. Containers whose data is not a DatosTab ignore both
					// attributes.
					if(nodoXML.getAttributes().getNamedItem("campoFinal") != null && 
							nodoXML.getAttributes().getNamedItem("campoFinal").getNodeValue().equals(nodoCreado.getDatos().getNombre())
							&& nodo.getDatos() instanceof DatosTab)
						((DatosTab)nodo.getDatos()).setCampoFinal(nodoCreado.getDatos().getId());
					
				} else if (nombreNodo.equals("frame")) {
					// The value passed is the counter before it advances.
					nodoCreado = new Nodo(cargarDatosCuadro(nodoActual, cuadros++));
					nodo.addNodo(nodoCreado);
				} else if(nombreNodo.equals("grid")){
					// cargarDatosGrid returns a complete node with its column children already
					// attached.
					nodoCreado = cargarDatosGrid(nodoActual);
					nodo.addNodo(nodoCreado);
				} else if(nombreNodo.equals("canvas")){
					nodoCreado = new Nodo(cargarDatosCanvas(nodoActual));
					nodo.addNodo(nodoCreado);
				} else if(nombreNodo.equals("agrupacion")){
					nodoCreado = new Nodo(cargarDatosAgrupacion(nodoActual));
					nodo.addNodo(nodoCreado);
				} else {					
					// The unknown element and its subtree are skipped; only the return value
					// reports it.
					correcto = false;
				}
						
				break;
			case Node.COMMENT_NODE:
				comentarios.add(nodoActual.getTextContent());
				break;
			}
			//Añadimos los comentarios al nodo generado.
			if(nodoCreado!=null){
				//Añadimos los comentario que tengo al nodo y vacío mi vector de comentarios.
				for(String comentario : comentarios)
					nodoCreado.getDatos().addComentario(comentario);
				// The list is cleared only after a node took the comments, so comments before
				// unknown elements or labels carry forward.
				comentarios.clear();
				nodoCreado = null;
			}
		}
		return correcto;
	}
	
	/** Carga el árbol en el destino especificado. */
	public void generar(INodo arbol, String destino) {
		// Writes the XML to destino and discards the generated text; call generarTexto directly to
		// get it back.
		generarTexto(arbol, destino);
	}
	
	
	/**
	 * Devuelve el texto XML que representa la estructura introducida por parametro.
	 * @param arbol	Nodo que representa la pantalla.
	 * @return	Texto XML que compone la pantalla representada por el Nodo.
	 **/
	public String generarTexto(INodo arbol, String destino){
		
		// Returns null, and writes nothing, unless the root node's type is Pantalla.
		String textoXML = null;
		reiniciar();
		
		if(arbol!=null && arbol.getDatos().getTipoNodo()==TipoNodo.Pantalla){
			
			/** Conjunto de transformaciones necesarias antes de generar un XML de pantalla */
			HashSet<TransformacionesDePantalla.Transformacion> transformaciones = new HashSet<TransformacionesDePantalla.Transformacion>();
			// Both transformations run on the tree before any element is built.
			transformaciones.add(TransformacionesDePantalla.Transformacion.AlinearCampos);
			transformaciones.add(TransformacionesDePantalla.Transformacion.PantallaSinCampos);
			TransformacionesDePantalla.ejecutarTransformaciones(arbol, transformaciones);
			
			// Elements are created against this document but stay detached until the end, where
			// raiz is appended after all tabs and mascaras.
			Document documento = (Document)new DocumentImpl();
			Element raiz = documento.createElement("pantalla");
			
			// The collections read below (listTabs, mapCuadros, mapGrids, mapCamposSalida,
			// mapCamposES, mapCamposPrompt, mapCamposScrollExtendido, mapCamposScroll, mapOtros)
			// are inherited and are read only after this call. Each map is looked up by tab name
			// and the result is used without a null check, so every tab in listTabs needs an entry
			// in each map.
			cargarArbol(arbol, false);
			DatosPantalla pantalla = ((DatosPantalla)arbol.getDatos());
			
			raiz.setAttribute("nombre", pantalla.getNombre());
			raiz.setAttribute("titulo", pantalla.getTitulo());
			raiz.setAttribute("alto", String.valueOf(pantalla.getAlto()));
			raiz.setAttribute("ancho", String.valueOf(pantalla.getAncho()));
			raiz.setAttribute("id", String.valueOf(pantalla.getNumero()));
			// version is always written as 2; cargarDatosPantalla does not read it back.
			raiz.setAttribute("version", "2");
						
			//Escribimos la pantalla padre asociada a la pantalla que vamos a salvar.
			//Si la pantalla actual está asociada mediante campos la marcamos como pantalla asociada por campos.
			//Si no le añadimos el campo pantallaPadre.
			if(asocia == null){
				// When field associations exist, pantallaPadre gets the marker asociadaPorCampos
				// and one campoAsociado element is written per associated pair. The LinkedHashMap
				// iterates in insertion order, which is the order cargarCampoAsociado met them on
				// load. Otherwise the stored pantallaPadre is written as it is.
				if (pantalla.getCamposAsociados()!=null && !pantalla.getCamposAsociados().isEmpty()){
					raiz.setAttribute("pantallaPadre", "asociadaPorCampos");
					Iterator<String> iterador = pantalla.getCamposAsociados().keySet().iterator();
					while(iterador.hasNext()){
						String campo = iterador.next();
						ArrayList<CampoAsociado> asociados = pantalla.getCamposAsociados().get(campo);
						for(CampoAsociado asociado : asociados){
							crearCampoAsociado(documento, raiz, campo, asociado);
						}
					}
				}
				else
					raiz.setAttribute("pantallaPadre", pantalla.getPantallaPadre());				
			}
			// sinCampos and idMFC are written only when set (true, or above 0), so unset values
			// leave no attribute.
			if(pantalla.isSinCampos())
				raiz.setAttribute("sinCampos", String.valueOf(pantalla.isSinCampos()));
			if(pantalla.getIdMFC() > 0)
				raiz.setAttribute("idMFC", String.valueOf(pantalla.getIdMFC()));
			
			// Example: with tabInicial -1 and tabs with ids 3 and 7 in listTabs order, the root
			// gets tabInicial=3; with no tabs it gets -1.
			int tabInicial = -1;
			if(pantalla.getTabInicial() != -1)
				tabInicial = pantalla.getTabInicial();
			else //Sino existiera el tab inicial lo ponemos por defecto al primero.
				if(listTabs.size() > 0)
					tabInicial = listTabs.get(0).getId();
			
			raiz.setAttribute("tabInicial", String.valueOf(tabInicial));
			
			
			// Actions are appended before the tab loop, so they precede all tab elements under the
			// root.
			crearAcciones(documento, raiz, (DatosPantalla)arbol.getDatos());
			//Si nos han dado la ruta del fichero de asociaciones buscamos la asociación de la pantalla y le añadimos la pantalla padre.
			if(asocia != null){
				// Sets pantallaPadre, to an empty string when the file is missing or has no match,
				// and may add campoAsociado elements; all of this lands before the tabs.
				cargarAsociaciones(documento, raiz);
			}
			
			
			
			// Each tab writes its children in a fixed order: frames, grids, output fields,
			// input/output fields and groupings, extended-scroll fields, labels, then canvases.
			// The tab's own comments go under the root, just before the tab element.
			for(int n=0;n<listTabs.size();n++){
				//Antes de generar el tab generamos los comentarios pertenecientes al mismo.
						
				
				for(String comentario : listTabs.get(n).getComentarios())
					raiz.appendChild(documento.createComment(comentario));
				
				// The tab name is the key into every per-tab map below, and crearCampo reads it
				// back from the tab element's nombre attribute.
				String nombreTab = listTabs.get(n).getNombre();
				Element tab = documento.createElement("tab");
				tab.setAttribute("nombre", listTabs.get(n).getNombre());
				tab.setAttribute("titulo", listTabs.get(n).getTitulo());
				tab.setAttribute("id", String.valueOf(listTabs.get(n).getId()));
				tab.setAttribute("tipoNavegacion", listTabs.get(n).getTipoNavegacion().toString());
				// hayGrid is written as S or N.
				tab.setAttribute("hayGrid", (listTabs.get(n).tieneGrid()?"S":"N"));
				
				//Crear cuadros
				Collections.sort(mapCuadros.get(nombreTab),new ComparadorDatosPorAreaAscendente());
				// Frames are sorted smallest area first. A frame is dropped when it overlaps a
				// grid by a positive area smaller than the grid's own area, that is, when it cuts
				// across the grid; frames that miss the grid or fully enclose it are kept.
				// Example: a grid at (0,0) sized 10x5 has area 50. A frame at (5,0) sized 10x5
				// overlaps 5x5 = 25 < 50 and is dropped, while a frame at (0,0) sized 20x10
				// overlaps all 50 and is kept.
				for(int i=0; i<mapCuadros.get(nombreTab).size(); i++){
					boolean insertar = true;
					
					DatosNodo cuadro = (DatosNodo)mapCuadros.get(nombreTab).get(i);
					Rectangle areaCuadro = new Rectangle(cuadro.getColumna(),cuadro.getFila(),cuadro.getAncho(),cuadro.getAlto());
					
					for(int j=0;j<mapGrids.get(nombreTab).size();j++){
						DatosAreaGrid grid = mapGrids.get(nombreTab).get(j);
						Rectangle areaGrid = new Rectangle(grid.getColumna(),grid.getFila(),grid.getAncho(),grid.getAlto());
						Rectangle interseccion = areaGrid.intersection(areaCuadro);
						if(interseccion.height > 0 && interseccion.width > 0 && interseccion.height * interseccion.width <
								areaGrid.height * areaGrid.width){
							insertar = false;
							break;
						}
					}
					if(insertar)
						crearCuadro(documento, tab, mapCuadros.get(nombreTab).get(i));
				}
				
				//Crear grids
				for(int i=0; i<mapGrids.get(nombreTab).size(); i++){
					// Grids are written in map order; crearGrid sorts their columns.
					crearGrid(documento, tab, mapGrids.get(nombreTab).get(i),nombreTab,n);
				}
				
				//Crear campos de salida
				Collections.sort(mapCamposSalida.get(nombreTab),new ComparadorDatosPorId());
				
				// The four field lists are sorted in place with ComparadorDatosPorId, so the
				// output follows that comparator and not tree order.
				Collections.sort(mapCamposES.get(nombreTab),new ComparadorDatosPorId());
				Collections.sort(mapCamposPrompt.get(nombreTab),new ComparadorDatosPorId());
				Collections.sort(mapCamposScrollExtendido.get(nombreTab),new ComparadorDatosPorId());
				for(int i=0; i<mapCamposSalida.get(nombreTab).size();i++){
					crearCampo(documento, tab, mapCamposSalida.get(nombreTab).get(i));
				}
				
				//Crear campos de entrada / salida
				for(int i=0; i<mapCamposES.get(nombreTab).size();i++){
					DatosCampo datos = mapCamposES.get(nombreTab).get(i);
					
					// The tab's campoInicial and campoFinal ids are written back as field names,
					// matched against input/output fields only.
					if(datos.getId() == listTabs.get(n).getCampoInicial())
						tab.setAttribute("campoInicial", datos.getNombre());
					if(datos.getId() == listTabs.get(n).getCampoFinal())
						tab.setAttribute("campoFinal", datos.getNombre());
					//Las agrupaciones se generan con su propio elemento
					if(datos.getTipoNodo() == TipoNodo.Agrupacion)
						crearAgrupacion(documento, tab, datos);
					else
						crearCampo(documento, tab, datos);
				}
				//Crear campos de scroll extendido
				for(int i=0; i<mapCamposScrollExtendido.get(nombreTab).size();i++){
					crearCampo(documento, tab, mapCamposScrollExtendido.get(nombreTab).get(i));
				}
				//crear etiquetas
				for(int i=0; i<mapCamposPrompt.get(nombreTab).size();i++){
					
					// A label is dropped when it touches any grid enlarged by one cell on every
					// side, or when its title is exactly [ ]. Example: a grid at x=10, y=5, 20
					// wide and 4 high becomes the rectangle x 9 to 30, y 4 to 9. A label at x=30
					// on row 6 is dropped, and one at x=31 is kept.
					boolean insertar = true;
					DatosEtiqueta etiqueta = mapCamposPrompt.get(nombreTab).get(i);
					Rectangle areaEtiqueta = new Rectangle( etiqueta.getColumna(), etiqueta.getFila(), etiqueta.getAncho(), etiqueta.getAlto());
					
					for(int j=0;j<mapGrids.get(nombreTab).size();j++){
						DatosAreaGrid grid = mapGrids.get(nombreTab).get(j);
						Rectangle areaGrid = new Rectangle( grid.getColumna() -1, grid.getFila() -1, grid.getAncho() +2, grid.getAlto() +2);
												
						if(areaGrid.intersects(areaEtiqueta)){
							insertar = false;
							break;
						}
					}
					if (insertar && !etiqueta.getTitulo().equals("[ ]"))
						crearEtiqueta(documento, tab, etiqueta);
				}
				//crear otros. Actualmente son los canvas
				for(DatosCampo nodo : mapOtros.get(nombreTab)){
					// Only the Canvas type is written; any other type in mapOtros produces
					// nothing.
					switch(nodo.getTipoNodo()){
						case Canvas:
							crearCanvas(documento, tab, nodo);
							break;
					}
				}
				// When no input/output field matched the tab's campoInicial, the first field's
				// teclas[4] is looked up as a field id. Example: the first field has teclas[4] =
				// 12 and the field with id 12 is named NIF, so campoInicial=NIF; if no id matches,
				// the first field's own name is used. That first field must have teclas set.
				if(!tab.hasAttribute("campoInicial") && mapCamposES.get(nombreTab).size() > 0){
					String nombreCampoInicial = null;
					int idCampoInicial = mapCamposES.get(nombreTab).get(0).getTeclas()[4];
					ArrayList<DatosCampo> listaCampos = mapCamposES.get(nombreTab);
					for(int x = 0; x < listaCampos.size(); x++){
						if(listaCampos.get(x).getId() == idCampoInicial){
							nombreCampoInicial = listaCampos.get(x).getNombre(); 
							break;
						}
					}
					if(nombreCampoInicial == null)
						nombreCampoInicial = mapCamposES.get(nombreTab).get(0).getNombre();
					tab.setAttribute("campoInicial", nombreCampoInicial);
				}
				// Same lookup for campoFinal, using teclas[5] of the same first field.
				if(!tab.hasAttribute("campoFinal") && mapCamposES.get(nombreTab).size() > 0){
					String nombreCampoFinal = null;
					int idCampoInicial = mapCamposES.get(nombreTab).get(0).getTeclas()[5];
					ArrayList<DatosCampo> listaCampos = mapCamposES.get(nombreTab);
					for(int x = 0; x < listaCampos.size(); x++){
						if(listaCampos.get(x).getId() == idCampoInicial){
							nombreCampoFinal = listaCampos.get(x).getNombre(); 
							break;
						}
					}
					if(nombreCampoFinal == null)
						nombreCampoFinal = mapCamposES.get(nombreTab).get(0).getNombre();
					tab.setAttribute("campoFinal", nombreCampoFinal);
				}
				
				// The tab element is appended only after all its children and attributes are in
				// place, defaults included.
				raiz.appendChild(tab);
			}
	
			if(!raiz.hasAttribute("tabInicial") && listTabs.size() > 0)
				raiz.setAttribute("tabInicial", String.valueOf(listTabs.get(0).getId()));
			
			// Mascara elements come after all tabs, at the end of the root.
			crearEstados(documento, raiz, (DatosPantalla)arbol.getDatos());
			documento.appendChild(raiz);
			File fileDestino = null;
			if(destino!=null)
				fileDestino = new File(destino);
			// The returned text is what generarTexto gives back; when destino is null the File
			// argument is null.
			textoXML = FuncionesXML.generarXML(documento, fileDestino , true, true);
		}
		
		return textoXML;
	}	
			
	/**
	 * Crea las acciones para pantalla
	 * @param documento Documento xml que se esta montando.
	 * @param raiz Nodo de pantalla donde se colgarán las acciones.
	 * @param datos La instancia DatosPantalla que contiene la información de las acciones.
	 */
	private void crearAcciones(Document documento,Element raiz, DatosPantalla datos){
		// An empty action list writes no acciones element. Otherwise each action becomes one
		// accion element with its numeric id and title, in list order.
		if(datos != null && datos.getAcciones()!=null && datos.getAcciones().size()>0){
			Element acciones = documento.createElement("acciones");
			for(int i=0;i<datos.getAcciones().size();i++){
				Element accion = documento.createElement("accion");
				accion.setAttribute("id", String.valueOf(datos.getAcciones().get(i).getAccion()));
				accion.setAttribute("titulo", datos.getAcciones().get(i).getTitulo());
				acciones.appendChild(accion);
			}
			raiz.appendChild(acciones);
		}
	}
	
	/**
	 * Crea el código de cada uno de los estados en una pantalla
	 * @param documento Documento xml que se esta montando.
	 * @param raiz Nodo de pantalla donde se colgará el estado.
	 * @param datos La instancia DatosPantalla que contiene la información de todos los estados.
	 */
	private void crearEstados (Document documento,Element raiz, DatosPantalla datos){
		// A mascara's comments are written even when the mascara itself is skipped for having no
		// states. Each state becomes an estado element with idCampo and enabled as true or false,
		// in the map's iteration order.
		if(datos != null && datos.getEstados()!=null){
			for(EstadoDePantalla estado : datos.getEstados()){
				//Escribimos los comentarios correspondientes
				for(String comentario : estado.getComentarios())
					raiz.appendChild(documento.createComment(comentario));
				//Creamos el elemento
				if(!estado.getEstados().isEmpty()){
					Element mascara = documento.createElement("mascara");
					mascara.setAttribute("nombre", estado.getNombre());
					
					Iterator<String> iterador = estado.getEstados().keySet().iterator();
					
					while(iterador.hasNext()){
						String campo = iterador.next();
						Element estadoCampo = documento.createElement("estado");
						estadoCampo.setAttribute("idCampo", campo);
						estadoCampo.setAttribute("enabled", String.valueOf(estado.getEstados().get(campo)));
						mascara.appendChild(estadoCampo);
					}
					raiz.appendChild(mascara);
				}
			}
		}
	}
				
	/**
	 * Crear en el XML la información sobre un cuadro y lo inserta en el XML destino.
	 * @param documento Documento xml que se esta montando.
	 * @param raiz Nodo donde se colgará el cuadro.
	 * @param datos Información del cuadro a generar.
	 */
	private void crearCuadro(Document documento,Element raiz, DatosNodo datos){	
	
		// Comments go under the parent before the frame. Only position, size and id are written,
		// because cargarDatosCuadro rebuilds the frame's name from its id.
		for(String comentario : datos.getComentarios())
			raiz.appendChild(documento.createComment(comentario));
		
		Element cuadro = documento.createElement("frame");
		cuadro.setAttribute("x",Integer.toString(datos.getColumna()));
		cuadro.setAttribute("y",Integer.toString(datos.getFila()));
		cuadro.setAttribute("ancho",Integer.toString(datos.getAncho()));
		cuadro.setAttribute("alto",Integer.toString(datos.getAlto()));
		cuadro.setAttribute("id",Integer.toString(datos.getId()));
		raiz.appendChild(cuadro);		
		
	}//crearCuadro	
	
	/**
	 * Crear en el XML la información sobre un grid y lo inserta en el XML destino.
	 * @param documento Documento xml que se esta montando.
	 * @param raiz Nodo donde se colgará el grid.
	 * @param datos Información del grid a generar.
	 */	
	private void crearGrid(Document documento,Element raiz,DatosAreaGrid datos,String nombreTab,int n){
		
		// The grid's comments go before it in the tab. Its columns come from mapCamposScroll,
		// keyed first by tab name and then by grid name, and are sorted in place with
		// ComparadorDatosGridPorOrden before writing.
		for(String comentario : datos.getComentarios())
			raiz.appendChild(documento.createComment(comentario));
		
		Element grid = null;
		grid = documento.createElement("grid");
		grid.setAttribute("nombre", datos.getNombre());
		grid.setAttribute("id", String.valueOf(datos.getId()));
		grid.setAttribute("y", String.valueOf(datos.getFila()));
		grid.setAttribute("x", String.valueOf(datos.getColumna()));
		grid.setAttribute("alto", String.valueOf(datos.getAlto()));
		grid.setAttribute("ancho", String.valueOf(datos.getAncho()));		
		grid.setAttribute("grafico", String.valueOf(datos.isGrafico()));
		
		if((datos.getTablaBD() != null) && (!datos.getTablaBD().equals("")))
			grid.setAttribute("DBTable",datos.getTablaBD());
		if ((datos.getTablaKeyBD() != null) && (!datos.getTablaKeyBD().equals("")))
			grid.setAttribute("DBTableKey", datos.getTablaKeyBD());
		
		
		Collections.sort(mapCamposScroll.get(nombreTab).get(datos.getNombre()),new ComparadorDatosGridPorOrden());
		
		for(DatosCampo datosColumna : mapCamposScroll.get(nombreTab).get(datos.getNombre())){
			// Column comments are placed inside the grid element, right before their column, and
			// cargarDatosGrid reads them back there.
			for(String comentario : datosColumna.getComentarios())
				grid.appendChild(documento.createComment(comentario));

			Element columna = null;

			// Invisible DatosColumna entries become hidden elements carrying only id, name, order,
			// database names and data type; everything else becomes a col.
			if(datosColumna instanceof DatosColumna && !((DatosColumna)datosColumna).esVisible()){
				columna = documento.createElement("hidden");
				columna.setAttribute("id", String.valueOf(datosColumna.getId()));
				columna.setAttribute("nombre", datosColumna.getNombre());
				
				columna.setAttribute("orden", String.valueOf(((DatosColumna)datosColumna).getOrden()));
				if(datosColumna.getCampoBD()!=null && !datosColumna.getCampoBD().equals(""))
					columna.setAttribute("campoBD", datosColumna.getCampoBD());
				if(datosColumna.getClaveBD()!=null && !datosColumna.getClaveBD().equals(""))
					columna.setAttribute("claveBD", datosColumna.getClaveBD());
				columna.setAttribute("tipoDato", String.valueOf(datosColumna.getTipoDato()));
			}else{
			
				columna = documento.createElement("col");
				// A negative idGen leaves no attribute.
				if(datosColumna.getIdGen() >= 0)
					columna.setAttribute("idGen", String.valueOf(datosColumna.getIdGen()));
				columna.setAttribute("id", String.valueOf(datosColumna.getId()));
				columna.setAttribute("y", String.valueOf(datosColumna.getFila()));
				columna.setAttribute("x", String.valueOf(datosColumna.getColumna()));
	
				columna.setAttribute("ancho", String.valueOf(datosColumna.getAncho()));		
				columna.setAttribute("nombre", datosColumna.getNombre());
				columna.setAttribute("tipoDato", String.valueOf(datosColumna.getTipoDato()));
				
				// The grid's campoInicial and campoFinal are found by matching ids against col
				// entries only; hidden entries never set them.
				if(datosColumna.getId() == datos.getCampoFinal()){
					grid.setAttribute("campoFinal", datosColumna.getNombre());
				}
				if(datosColumna.getId() == datos.getCampoInicial()){
					grid.setAttribute("campoInicial", datosColumna.getNombre());
				}
				if(datosColumna instanceof DatosColumna)
					columna.setAttribute("orden", String.valueOf(((DatosColumna)datosColumna).getOrden()));
				// Combo columns carry defaultValue as an option index, written empty when below 0.
				// tipoCombo is bool or normal depending on the first flag value, and tipoCarga is
				// dinamico or normal; the flags array must be present here.
				if(datosColumna instanceof DatosComboGrid){
					columna.setAttribute("alineacion", String.valueOf(((DatosComboGrid)datosColumna).getAlineacionDatos()));
					if( ((DatosComboGrid)datosColumna).getOpcionDefecto() >= 0)
						columna.setAttribute("defaultValue", String.valueOf(((DatosComboGrid)datosColumna).getOpcionDefecto()));
					else
						columna.setAttribute("defaultValue", "");
					if(Flags.getFlag(0, datosColumna.getFlags()[0]) == Flags.CPN_BOOLEAN)
						columna.setAttribute("tipoCombo", "bool");
					else
						columna.setAttribute("tipoCombo", "normal");
					String carga = null;
					switch(((DatosComboGrid)datosColumna).getTipoCarga()){
					case Dinamico:
						carga = "dinamico";
						break;
					default:
						carga = "normal";
						break;
					}
					if(carga != null)
						columna.setAttribute("tipoCarga", carga);
				}else{
					columna.setAttribute("alineacion", String.valueOf(((DatosColumna)datosColumna).getAlineacionDatos()));
					columna.setAttribute("defaultValue",datosColumna.getDefaultValue());
					columna.setAttribute("idMaestro", String.valueOf(datosColumna.getIdMaestro()));
				}
				
				if(datosColumna.getCampoBD()!=null && !datosColumna.getCampoBD().equals(""))
					columna.setAttribute("campoBD", datosColumna.getCampoBD());
				if(datosColumna.getClaveBD()!=null && !datosColumna.getClaveBD().equals(""))
					columna.setAttribute("claveBD", datosColumna.getClaveBD());	
				if(datosColumna.getCampoReferencia()!=null && !datosColumna.getCampoReferencia().equals(""))
					columna.setAttribute("campoReferencia", datosColumna.getCampoReferencia());
				if(datosColumna.getCampoRelacionado()!=null && !datosColumna.getCampoRelacionado().equals(""))
					columna.setAttribute("rel", datosColumna.getCampoRelacionado());
						
				//Cogemos el titulo de la columna del grid y el ancho de datos
				columna.setAttribute("titulo", ((IColumnaGrid)datosColumna).getTitulo());
				columna.setAttribute("anchoDato", String.valueOf(((IColumnaGrid)datosColumna).getAnchoDatos()));
				// This overwrites the alineacion set in either branch above, because DOM
				// setAttribute replaces an existing value; the enum's name is what ends up in the
				// file, the form cargarDatosGrid parses with valueOf.
				columna.setAttribute("alineacion", ((IColumnaGrid)datosColumna).getAlineacionDatos().name());
				//Crear teclas
				if(datosColumna.getTeclas()!=null && datosColumna.getTeclas().length==8){
					// Written only with exactly 8 values, each under the attribute name at the
					// same index in ATR_TECLAS, the same names cargarTeclas reads.
					Element teclas =documento.createElement("teclas");
					for(int k=0;k<8;k++){
						teclas.setAttribute(ConstantesPantallasXML.ATR_TECLAS[k],String.valueOf(datosColumna.getTeclas()[k]));
					}
					columna.appendChild(teclas);
				}//teclas
				// Combo columns are always enabled. Plain columns are disabled only with scroll
				// type ScrollSalida, which cargarFlags sets when the first flag is CPN_SALIDA.
				if(datosColumna instanceof DatosComboGrid || (datosColumna instanceof DatosColumna && ((DatosColumna)datosColumna).getTipoScroll() != TipoScroll.ScrollSalida))
					columna.setAttribute("enabled", "true");
				else
					columna.setAttribute("enabled", "false");
				if(datosColumna instanceof DatosComboGrid)
					columna.setAttribute("tipoCol", "combo");
				else
					columna.setAttribute("tipoCol", "textBox");
				// Written only with exactly six values, joined by colons. Example: {2,0,0,0,0,1}
				// becomes 2:0:0:0:0:1, the form cargarFlags splits again.
				if(datosColumna.getFlags()!=null && datosColumna.getFlags().length==6){
					String valorFlag = "";
					for(int k=0;k<6;k++){
						if(k!=5)
							valorFlag+= datosColumna.getFlags()[k] + ":";
						else
							valorFlag+= datosColumna.getFlags()[k];								
					}
					columna.setAttribute("flags", valorFlag);								
				}
			}
			grid.appendChild(columna);
		}//columnas
				
		raiz.appendChild(grid);
		
	}//crearGrid
	
	/**
	 * Crear en el XML un nuevo campo. Estos campos pueden estar en el grid o en la seccion E/S
	 * @param documento Documento xml que se esta montando.
	 * @param raiz Elemento XML que será el padre del campo.
	 * @param datos Información del campo a generar.
	 */
	private void crearCampo(Document documento,Element raiz, DatosCampo datos){	
		
		// The element name depends on tipoDato alone, with textBox for every value not listed.
		// When tipoDato is 30, datos must be a DatosCombo because it is cast without a check, and
		// it also gets its load type, file, reference, default and option count.
		Element elemento = null;

		for(String comentario : datos.getComentarios())
			raiz.appendChild(documento.createComment(comentario));
		
		switch(datos.getTipoDato()){
		case 30:
			elemento = documento.createElement("combo");
			if(Flags.getFlag(0, datos.getFlags()[0]) == Flags.CPN_BOOLEAN)
				elemento.setAttribute("tipoCombo", "bool");
			else
				elemento.setAttribute("tipoCombo", "normal");
			String carga = null;
			switch(((DatosCombo)datos).getTipoCarga()){
			case Dinamico:
				carga = "dinamico";
				break;
			default:
				carga = "normal";
				break;
			}
			if(carga != null)
				elemento.setAttribute("tipoCarga", carga);
			elemento.setAttribute("fichero", ((DatosCombo)datos).getFichero());
			elemento.setAttribute("referencia", ((DatosCombo)datos).getReferencia());
			if( ((DatosCombo)datos).getOpcionDefecto() >= 0)
				elemento.setAttribute("defaultValue", String.valueOf(((DatosCombo)datos).getOpcionDefecto()));
			else
				elemento.setAttribute("defaultValue", "");
			elemento.setAttribute("numOpciones", String.valueOf(((DatosCombo)datos).getNumeroOpciones()));
			break;
		case 67:
			elemento = documento.createElement("multiLine");
			break;
		case 64:
			elemento = documento.createElement("multiText");
			break;
		case 57:
			elemento = documento.createElement("button");
			break;
		case 58:
			elemento = documento.createElement("checkBox");
			break;
		case 63:
			elemento = documento.createElement("browser");
			break;
		default:
			elemento = documento.createElement("textBox");
			break;
		}
		elemento.setAttribute("alto", String.valueOf(datos.getAlto()));
		// Written only when non-zero, as a double string: 3 becomes 3.0. cargarDatosCampo parses
		// it with Double.valueOf and truncates it back to an int.
		if(datos.getDesplazamiento() != 0)
			elemento.setAttribute("desplazamiento", String.valueOf((double)datos.getDesplazamiento()));
		elemento.setAttribute("id", String.valueOf(datos.getId()));
		elemento.setAttribute("y",String.valueOf(datos.getFila()));
		int posicionColumna = datos.getColumna();
		if(datos.getIdGen() >= 0)
			elemento.setAttribute("idGen", String.valueOf(datos.getIdGen()));
		elemento.setAttribute("x",String.valueOf(posicionColumna));
		elemento.setAttribute("ancho",String.valueOf(datos.getAncho()));
		// Teclas are written only for input/output fields, canvases, groupings and active combos
		// that hold exactly 8 values; output fields, scroll fields and inactive combos get none.
		if((datos.getTipoNodo() == TipoNodo.EntradaSalida || datos.getTipoNodo() == TipoNodo.Canvas || 
				datos.getTipoNodo() == TipoNodo.Agrupacion || (datos.getTipoNodo() == TipoNodo.Combo && ((DatosCombo)datos).isComboActivo()))
				&& (datos.getTeclas()!=null && datos.getTeclas().length==8)){
			Element teclas =documento.createElement("teclas");
			for(int k=0;k<8;k++){
				teclas.setAttribute(ConstantesPantallasXML.ATR_TECLAS[k],String.valueOf(datos.getTeclas()[k]));
			}
			elemento.appendChild(teclas);
		}//teclas	
		if(datos.getFlags()!=null && datos.getFlags().length==6){
			String valorFlag = "";
			for(int k=0;k<6;k++){
				if(k!=5)
					valorFlag+=datos.getFlags()[k] + ":";
				else
					valorFlag+=datos.getFlags()[k];
			}			
			elemento.setAttribute("flags", valorFlag);
			// The tab name is read back from the parent element, so the parent must already carry
			// nombre, as the tab elements built in generarTexto do. A field whose first flag is
			// CPN_DESPLAZAMIENTO is linked by id to the first grid of that tab, if the tab has
			// one.
			String nombreTab = raiz.getAttribute("nombre");
			if(Flags.getFlag(0, datos.getFlags()[0]) == Flags.CPN_DESPLAZAMIENTO && mapGrids.get(nombreTab)!=null && mapGrids.get(nombreTab).size() > 0)
				elemento.setAttribute("grid", String.valueOf(mapGrids.get(nombreTab).get(0).getId()));
		}			
		elemento.setAttribute("nombre", datos.getNombre());
		elemento.setAttribute("tipoDato", String.valueOf(datos.getTipoDato()));			
		// The combo default is set again with the same rule as above. Every other field gets
		// idMaestro and its default value string.
		if(datos.getTipoDato() == 30){
			if(((DatosCombo)datos).getOpcionDefecto() >= 0)
				elemento.setAttribute("defaultValue", String.valueOf(((DatosCombo)datos).getOpcionDefecto()));
			else
				elemento.setAttribute("defaultValue", "");
		}else{
			elemento.setAttribute("idMaestro", String.valueOf(datos.getIdMaestro()));
			elemento.setAttribute("defaultValue", datos.getDefaultValue());
		}
		if(datos.getCampoBD()!=null && !datos.getCampoBD().equals(""))
			elemento.setAttribute("campoBD", datos.getCampoBD());
		if(datos.getClaveBD()!=null && !datos.getClaveBD().equals(""))
			elemento.setAttribute("claveBD", datos.getClaveBD());
		if(datos.getCampoReferencia()!=null && !datos.getCampoReferencia().equals(""))
			elemento.setAttribute("campoReferencia", datos.getCampoReferencia());
		if(datos.getCampoRelacionado()!=null && !datos.getCampoRelacionado().equals(""))
			elemento.setAttribute("rel", datos.getCampoRelacionado());
		// enabled=false marks output fields, scroll fields and inactive combos. cargarDatosCampo
		// reads enabled=true back as input/output, and enabled=false on a combo as inactive.
		if(datos.getTipoNodo() == TipoNodo.Salida || datos.getTipoNodo() == TipoNodo.Scroll || (datos.getTipoNodo() == TipoNodo.Combo && !((DatosCombo)datos).isComboActivo()))
			elemento.setAttribute("enabled", "false");
		else
			elemento.setAttribute("enabled", "true");
		
		// An empty password attribute is added when the second flag value maps to CPN_INVISIBLE.
		if(datos.getFlags()!=null && Flags.getFlag(1, datos.getFlags()[1]) == Flags.CPN_INVISIBLE)
			elemento.setAttribute("password", "");
		
		// Each rule becomes a regla child holding maxInt and minInt only when set. A rule with
		// neither bound writes an empty element, which cargarReglas reads back as an empty Regla.
		if(datos.getReglas() != null){
			for (int i=0;i<datos.getReglas().size(); i++){
				Regla regla = datos.getReglas().get(i);
				Element elementoRegla = documento.createElement("regla");
				if(regla.getMaximo() != null)
					elementoRegla.setAttribute("maxInt", String.valueOf(regla.getMaximo()));
				if(regla.getMinimo() != null)
					elementoRegla.setAttribute("minInt", String.valueOf(regla.getMinimo()));
				elemento.appendChild(elementoRegla);
			}
		}
		raiz.appendChild(elemento);
	}//crearCampo
	
	/**
	 * Crea el elemento XML dentro de elementoTab para el campo que le demos por parámetro.
	 * @param documento Documento xml que se esta montando.
	 * @param raiz Nodo donde se colgará el campo.
	 * @param datos Información del campo a generar.
	 */
	private void crearCanvas(Document documento,Element raiz, DatosCampo datos){
		
		// Comments go under the parent before the canvas. The canvas keeps its id, geometry, name
		// and, when present, its 8 teclas: the set cargarDatosCanvas reads back, with alto
		// required.
		for(String comentario : datos.getComentarios())
			raiz.appendChild(documento.createComment(comentario));
		
		Element elemento = null;
		elemento = documento.createElement("canvas");		
		elemento.setAttribute("id", String.valueOf(datos.getId()));
		elemento.setAttribute("y",String.valueOf(datos.getFila()));
		elemento.setAttribute("x",String.valueOf(datos.getColumna()));
		elemento.setAttribute("ancho",String.valueOf(datos.getAncho()));
		elemento.setAttribute("alto",String.valueOf(datos.getAlto()));		
		elemento.setAttribute("nombre", datos.getNombre());
		//Crear teclas
		if(datos.getTeclas()!=null && datos.getTeclas().length==8){
			Element teclas =documento.createElement("teclas");
			for(int k=0;k<8;k++){
				teclas.setAttribute(ConstantesPantallasXML.ATR_TECLAS[k],String.valueOf(datos.getTeclas()[k]));
			}
			elemento.appendChild(teclas);
		}//teclas
			
		raiz.appendChild(elemento);
	}//crearCanvas
	
	/**
	 * Crea el elemento XML dentro de elementoTab para el campo que le demos por parámetro.
	 * @param documento Documento xml que se esta montando.
	 * @param raiz Nodo donde se colgará el campo.
	 * @param datos Información del campo a generar.
	 */
	private void crearAgrupacion(Document documento,Element raiz, DatosCampo datos){
		
		// Same layout as crearCanvas, written as an agrupacion element and read back by
		// cargarDatosAgrupacion.
		for(String comentario : datos.getComentarios())
			raiz.appendChild(documento.createComment(comentario));
		
		Element elemento = null;
		elemento = documento.createElement("agrupacion");		
		elemento.setAttribute("id", String.valueOf(datos.getId()));
		elemento.setAttribute("y",String.valueOf(datos.getFila()));
		elemento.setAttribute("x",String.valueOf(datos.getColumna()));
		elemento.setAttribute("ancho",String.valueOf(datos.getAncho()));
		elemento.setAttribute("alto",String.valueOf(datos.getAlto()));		
		elemento.setAttribute("nombre", datos.getNombre());
		//Crear teclas
		if(datos.getTeclas()!=null && datos.getTeclas().length==8){
			Element teclas =documento.createElement("teclas");
			for(int k=0;k<8;k++){
				teclas.setAttribute(ConstantesPantallasXML.ATR_TECLAS[k],String.valueOf(datos.getTeclas()[k]));
			}
			elemento.appendChild(teclas);
		}//teclas
			
		raiz.appendChild(elemento);
	}//crearAgrupacion
	
	
	/**
	 * Crear en el XML una nueva etiqueta.
	 * @param documento Documento xml que se esta montando.
	 * @param raiz Elemento XML que será el padre de la etiqueta.
	 * @param datos Información de la etiqueta a generar.
	 */
	private void crearEtiqueta(Document documento,Element raiz, DatosCampo datos){
		
		// datos must be a DatosEtiqueta, because the title is read through a cast. alto is always
		// written; cargarDatosEtiqueta falls back to 1 only when it is absent.
		for(String comentario : datos.getComentarios())
			raiz.appendChild(documento.createComment(comentario));
		
		Element elemento = null;
			elemento = documento.createElement("label");
			elemento.setAttribute("id", String.valueOf(datos.getId()));
			elemento.setAttribute("y",String.valueOf(datos.getFila()));
			elemento.setAttribute("x",String.valueOf(datos.getColumna()));	
			elemento.setAttribute("alto",String.valueOf(datos.getAlto()));	
			elemento.setAttribute("ancho",String.valueOf(datos.getAncho()));
			elemento.setAttribute("nombre", datos.getNombre());
			elemento.setAttribute("titulo", ((DatosEtiqueta)datos).getTitulo());
			raiz.appendChild(elemento);
	}	
	
	/** Resetea todas las variables. */
	protected void reiniciar(){
		// Only delegates; the static frame counter is reset in cargarTexto, not here.
		super.reiniciar();
	}
	
	/**
	 * Writes one association as a campoAsociado element with the three attribute names
	 * cargarCampoAsociado reads; an incomplete entry is logged and left out.
	 */
	private void crearCampoAsociado(Document documento, Element raiz, String campo, CampoAsociado campoAsociado){
		//Solo se crea el elemento si el campo asociado está completo.
		if(campo != null && campoAsociado != null && campoAsociado.getCampo() != null &&
				campoAsociado.getPantalla() != null){
			Element elemento = documento.createElement("campoAsociado");
			elemento.setAttribute("asociado", campo);
			elemento.setAttribute("pantallaPadre", campoAsociado.getPantalla());
			elemento.setAttribute("principal", campoAsociado.getCampo());
			raiz.appendChild(elemento);
		}else
			ConectorWidgets.sendLog("Campo asociado imcompleto");
	}
	
	/**
	 * nombre, id, alto and ancho are required, and a missing or non-numeric one throws to
	 * cargarTexto's catch. The id serves as both the constructor id and numero, which generarTexto
	 * writes back as id. titulo, pantallaPadre and tabInicial are optional, and cargarTexto treats
	 * a tabInicial of -1 as unset.
	 */
	private DatosPantalla cargarDatosPantalla(Node raiz){
		//El nombre y ID no lo modifico.
		String nombre = raiz.getAttributes().getNamedItem("nombre").getNodeValue();
		int id = Integer.valueOf(raiz.getAttributes().getNamedItem("id").getNodeValue());
		
		DatosPantalla datosPantalla = new DatosPantalla(nombre, id);
		
		//Sino existiera el dato lanzar la excepción.
		datosPantalla.setAlto(Integer.valueOf(raiz.getAttributes().getNamedItem("alto").getNodeValue()));
		datosPantalla.setAncho(Integer.valueOf(raiz.getAttributes().getNamedItem("ancho").getNodeValue()));		
		datosPantalla.setNumero(Integer.valueOf(raiz.getAttributes().getNamedItem("id").getNodeValue()));
		datosPantalla.setNombre(raiz.getAttributes().getNamedItem("nombre").getNodeValue());
		if(raiz.getAttributes().getNamedItem("titulo")!=null)
			datosPantalla.setTitulo(raiz.getAttributes().getNamedItem("titulo").getNodeValue());
		
		if(raiz.getAttributes().getNamedItem("pantallaPadre")!=null)
			datosPantalla.setPantallaPadre(raiz.getAttributes().getNamedItem("pantallaPadre").getNodeValue());
		
		if(raiz.getAttributes().getNamedItem("tabInicial") != null)
			datosPantalla.setTabInicial(Integer.valueOf(raiz.getAttributes().getNamedItem("tabInicial").getNodeValue()));
		
		return datosPantalla;
		
	}
	
	/**
	 * Returns null, without a log line, when nombre or id is missing. tipoNavegacion must exactly
	 * match a TipoNavegacion constant name, because Enum.valueOf throws otherwise; an empty value
	 * keeps the default. A missing titulo falls back to the tab name.
	 */
	private DatosTab cargarDatosTab(Node nodoActual){
		DatosTab datosTab = null;
		if(nodoActual.getAttributes().getNamedItem("nombre") != null && nodoActual.getAttributes().getNamedItem("id") != null){
			datosTab = new DatosTab(nodoActual.getAttributes().getNamedItem("nombre").getNodeValue(),
										Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
			
			if(nodoActual.getAttributes().getNamedItem("tipoNavegacion")!=null &&
					!nodoActual.getAttributes().getNamedItem("tipoNavegacion").getNodeValue().equals(""))
				datosTab.setTipoNavegacion(TipoNavegacion.valueOf(nodoActual.getAttributes().getNamedItem("tipoNavegacion").getNodeValue()));
			if(nodoActual.getAttributes().getNamedItem("titulo")!=null)
				datosTab.setTitulo(nodoActual.getAttributes().getNamedItem("titulo").getNodeValue());
			else
				datosTab.setTitulo(datosTab.getNombre());
		}
		return datosTab;
	}
	
	
	/**
	 * Reads only accion children. A missing titulo or id, or a non-numeric id, throws and discards
	 * every action of this element, not just the bad one, so the result is all or nothing. The
	 * comments list is left untouched.
	 */
	private ArrayList<AccionDePantalla> cargarAcciones(Node nodoActual, ArrayList<String> comentarios){
		ArrayList<AccionDePantalla> acciones = new ArrayList<AccionDePantalla>();
		try{
			NodeList hijos = nodoActual.getChildNodes();
			for(int i=0; i < hijos.getLength(); i++){
				Node nodoAccion = hijos.item(i);
				if(nodoAccion.getNodeType() == Node.ELEMENT_NODE && nodoAccion.getNodeName().equals("accion")){
					String titulo = nodoAccion.getAttributes().getNamedItem("titulo").getNodeValue();
					int id = Integer.valueOf(nodoAccion.getAttributes().getNamedItem("id").getNodeValue());
					AccionDePantalla accion = new AccionDePantalla(titulo,id);
					acciones.add(accion);
				}
			}
		}
		catch(Exception e){
			acciones.clear();
		}
		return acciones;
	}
	
	/**
	 * All three attributes are required; otherwise the element is logged and ignored. The map is
	 * created on first use. A field associated with several screens keeps one list entry per
	 * element, in document order: two elements with asociado=A and pantallaPadre P1 and P2 give A
	 * -> [P1 entry, P2 entry].
	 */
	private void cargarCampoAsociado(DatosPantalla pantalla, Node nodo){
		String campo=null, campoAsociado=null, pantallaAsociada=null;
		if(nodo.getAttributes().getNamedItem("asociado") != null)
			campo = nodo.getAttributes().getNamedItem("asociado").getNodeValue();
		if(nodo.getAttributes().getNamedItem("pantallaPadre") != null)
			pantallaAsociada = nodo.getAttributes().getNamedItem("pantallaPadre").getNodeValue();
		if(nodo.getAttributes().getNamedItem("principal") != null)
			campoAsociado = nodo.getAttributes().getNamedItem("principal").getNodeValue();
		if(campo != null && campoAsociado != null && pantallaAsociada != null){
			if(pantalla.getCamposAsociados() == null)
				pantalla.setCamposAsociados(new LinkedHashMap<String,ArrayList<CampoAsociado>>());
			//Por los campos que se asocian múltiples veces a varias pantallas utilizamos una colección
			CampoAsociado asociado = new CampoAsociado(pantallaAsociada, campoAsociado);
			if(pantalla.getCamposAsociados().containsKey(campo))
				pantalla.getCamposAsociados().get(campo).add(asociado);
			else{
				ArrayList<CampoAsociado> asociados = new ArrayList<CampoAsociado>();
				asociados.add(asociado);
				pantalla.getCamposAsociados().put(campo, asociados);
			}
		}
		else{
			ConectorWidgets.sendLog("Faltan atributos al cargar el campo asociado");
		}
	}
	
	/**
	 * Returns null when the mascara has no nombre, and the pending comments then stay in place.
	 * Otherwise the pending comments move onto the state and comments inside the mascara are added
	 * too. Each estado child needs both idCampo and enabled; one missing either is skipped
	 * silently. enabled is parsed with Boolean.valueOf, so any value other than true (ignoring
	 * case) becomes false.
	 */
	private EstadoDePantalla cargarEstado(Node nodoActual, ArrayList<String> comentarios){
		EstadoDePantalla estado = null;
		String nombreEstado = null;
		if(nodoActual.getAttributes().getNamedItem("nombre") != null){
			nombreEstado = nodoActual.getAttributes().getNamedItem("nombre").getNodeValue();
		}
		if(nombreEstado != null){
			estado = new EstadoDePantalla(nombreEstado);
			for(String comentario : comentarios)
				estado.addComentario(comentario);
			comentarios.clear();
			NodeList hijos = nodoActual.getChildNodes();
			for(int i = 0; i < hijos.getLength(); i++){
				Node nodoEstado = hijos.item(i);
				if(nodoEstado.getNodeType() == Node.ELEMENT_NODE && nodoEstado.getNodeName().equals("estado")){
					//Si el estado no tiene uno de los campos no lo añado.
					try{
						String idCampo = nodoEstado.getAttributes().getNamedItem("idCampo").getNodeValue();
						Boolean enabled = Boolean.valueOf(nodoEstado.getAttributes().getNamedItem("enabled").getNodeValue());
						if(idCampo != null && enabled != null)
							estado.getEstados().put(idCampo,enabled);
					}
					catch(Exception e){
						
					}
				}
				else if(nodoEstado.getNodeType() == Node.COMMENT_NODE){
					estado.addComentario(nodoEstado.getTextContent());
				}
			}
		}
		return estado;
	}
	
	/**
	 * nombre, id, x, y, ancho and titulo are required, and alto falls back to 1. The name is set
	 * twice with the same value, through the constructor and through setNombre.
	 */
	private DatosEtiqueta cargarDatosEtiqueta(Node nodoActual){
		DatosEtiqueta datos = new DatosEtiqueta(nodoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
				Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
		datos.setFila(Integer.valueOf(nodoActual.getAttributes().getNamedItem("y").getNodeValue()));
		datos.setColumna(Integer.valueOf(nodoActual.getAttributes().getNamedItem("x").getNodeValue()));
		datos.setAncho(Integer.valueOf(nodoActual.getAttributes().getNamedItem("ancho").getNodeValue()));
		if(nodoActual.getAttributes().getNamedItem("alto") != null)
			datos.setAlto(Integer.valueOf(nodoActual.getAttributes().getNamedItem("alto").getNodeValue()));
		else
			datos.setAlto(1);
		datos.setNombre(nodoActual.getAttributes().getNamedItem("nombre").getNodeValue());
		datos.setTitulo(nodoActual.getAttributes().getNamedItem("titulo").getNodeValue());
		return datos;
	}
	
	
	/**
	 * The node type is decided in this order. A combo element or tipoDato 30 gives a DatosCombo,
	 * which is inactive when enabled=false. Otherwise an editBox or enabled=true gives
	 * EntradaSalida. Anything else is Salida, or Scroll when the flags string starts with the
	 * CPN_DESPLAZAMIENTO value followed by a colon. Teclas are read for active combos,
	 * input/output fields and scroll fields, and skipped for the rest.
	 */
	private DatosCampo cargarDatosCampo(Node nodoActual){
		DatosCampo datos = null;
		boolean generarTeclas = true;
		boolean esScrollExtendido = false;
		
		TipoNodo tipo = TipoNodo.Salida;
		//si es un combo no miraremos si hay salida o entrada.
		if((nodoActual.getNodeName().equals("combo") || (nodoActual.getAttributes().getNamedItem("tipoDato") != null 
				&& nodoActual.getAttributes().getNamedItem("tipoDato").getNodeValue().equals(String.valueOf(30))))){
			generarTeclas = true;
			datos = new DatosCombo(nodoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
					Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
			if(nodoActual.getAttributes().getNamedItem("enabled") != null && 
					nodoActual.getAttributes().getNamedItem("enabled").getNodeValue().equals("false")){
				((DatosCombo)datos).setComboActivo(false);
				generarTeclas = false;
			}
		}
		else if(nodoActual.getNodeName().equals("editBox") || (nodoActual.getAttributes().getNamedItem("enabled") != null && 
				nodoActual.getAttributes().getNamedItem("enabled").getNodeValue().equals("true"))){
			tipo = TipoNodo.EntradaSalida;
			datos = new DatosCampo(tipo,nodoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
					Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
		}
		else{
			generarTeclas = false;
			if(nodoActual.getAttributes().getNamedItem("flags")!=null){
				String valoresFlags = nodoActual.getAttributes().getNamedItem("flags").getNodeValue();
				// The trailing colon makes this an exact match on the first value: with a value v,
				// flags v:0:0:0:0:0 match, but a first value that only begins with v's digits does
				// not.
				if(valoresFlags.startsWith(Flags.CPN_DESPLAZAMIENTO.getValor() + ":")){
					esScrollExtendido = true;
					generarTeclas = true;
					tipo = TipoNodo.Scroll;
				}
			}
			datos = new DatosCampo(tipo,nodoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
					Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
		}
		if(nodoActual.getAttributes().getNamedItem("desplazamiento")!=null){
			Double desplazamiento = Double.valueOf(nodoActual.getAttributes().getNamedItem("desplazamiento").getNodeValue());
			// Parsed as a double because crearCampo writes it as one, then truncated toward zero.
			datos.setDesplazamiento(desplazamiento.intValue());
		}
		datos.setFila(Integer.valueOf(nodoActual.getAttributes().getNamedItem("y").getNodeValue()));
		datos.setColumna(Integer.valueOf(nodoActual.getAttributes().getNamedItem("x").getNodeValue()));
		datos.setAncho(Integer.valueOf(nodoActual.getAttributes().getNamedItem("ancho").getNodeValue()));
		datos.setNombre(nodoActual.getAttributes().getNamedItem("nombre").getNodeValue());
		// tipoDato, y, x, ancho, nombre and defaultValue are required for every field, and fichero
		// and referencia for combo elements; a missing one throws to cargarTexto's catch.
		datos.setTipoDato(Integer.valueOf(nodoActual.getAttributes().getNamedItem("tipoDato").getNodeValue()));
		if(nodoActual.getAttributes().getNamedItem("idGen") != null){
			datos.setIdGen(Integer.valueOf(nodoActual.getAttributes().getNamedItem("idGen").getNodeValue()));	
		
			// In DEBUG, input/output fields and active combos are checked as one idGen sequence;
			// output fields, inactive combos and extended scroll fields form the other.
			if(DEBUG){
				if(generarTeclas && !esScrollExtendido){
					idGenES.add(datos.getIdGen());
				}
				else{
					idGenSalida.add(datos.getIdGen());
				}
			}
		}
		if(nodoActual.getAttributes().getNamedItem("alto") != null)				
			datos.setAlto(Integer.valueOf(nodoActual.getAttributes().getNamedItem("alto").getNodeValue()));
		else
			datos.setAlto(1);
		// Only an element named combo reads the combo attributes; a textBox with tipoDato 30 is
		// still a DatosCombo but takes the else branch. An empty defaultValue maps to -1, which
		// crearCampo writes back as empty. A tipoCarga other than dinamico gives Normal, and an
		// absent one keeps the DatosCombo default.
		if(nodoActual.getNodeName().equals("combo")){
			if(nodoActual.getAttributes().getNamedItem("defaultValue").getNodeValue().equals(""))
				((DatosCombo)datos).setOpcionDefecto(-1);
			else
				((DatosCombo)datos).setOpcionDefecto(Integer.valueOf(nodoActual.getAttributes().getNamedItem("defaultValue").getNodeValue()));
			((DatosCombo)datos).setFichero(nodoActual.getAttributes().getNamedItem("fichero").getNodeValue());
			((DatosCombo)datos).setReferencia(nodoActual.getAttributes().getNamedItem("referencia").getNodeValue());
			if(nodoActual.getAttributes().getNamedItem("tipoCarga")!=null){
				String carga = nodoActual.getAttributes().getNamedItem("tipoCarga").getNodeValue();
				if(carga!=null && carga.equals("dinamico"))
					((DatosCombo)datos).setTipoCarga(TipoCarga.Dinamico);
				else
					((DatosCombo)datos).setTipoCarga(TipoCarga.Normal);
			}
		}
		else{
			datos.setDefaultValue(nodoActual.getAttributes().getNamedItem("defaultValue").getNodeValue());
		}
		if(nodoActual.getAttributes().getNamedItem("campoBD")!=null)
			datos.setCampoBD(nodoActual.getAttributes().getNamedItem("campoBD").getNodeValue());
		if(nodoActual.getAttributes().getNamedItem("claveBD")!=null)
			datos.setClaveBD(nodoActual.getAttributes().getNamedItem("claveBD").getNodeValue());
		if(nodoActual.getAttributes().getNamedItem("campoReferencia")!=null)
			datos.setCampoReferencia(nodoActual.getAttributes().getNamedItem("campoReferencia").getNodeValue());
		if(nodoActual.getAttributes().getNamedItem("rel")!=null)
			datos.setCampoRelacionado(nodoActual.getAttributes().getNamedItem("rel").getNodeValue());

		if(nodoActual.getAttributes().getNamedItem("idMaestro")!=null)
			datos.setIdMaestro(Integer.valueOf(nodoActual.getAttributes().getNamedItem("idMaestro").getNodeValue()));
		
		cargarFlags(nodoActual, datos);
		// Must run after cargarFlags, because it edits the array that call stored: an output field
		// whose first flag is CPN_ENTSAL gets CPN_SALIDA instead.
		if((datos.getFlags()!=null) && (datos.getFlags()[0] == Flags.CPN_ENTSAL.getValor()) && (datos.getTipoNodo() == TipoNodo.Salida)){
			
			//Un campo de salida con la flag de entrada/salida pasa a tener la flag de salida
			datos.getFlags()[0] = Flags.CPN_SALIDA.getValor();
		}
		
		if(generarTeclas)			
			cargarTeclas(nodoActual, datos);
		
		cargarReglas(nodoActual,datos);
		
		return datos;
	}
	
	/**
	 * Canvas elements require nombre, id, x, y, ancho and alto, and their teclas are always read.
	 */
	private DatosCampo cargarDatosCanvas(Node nodoActual){
		DatosCampo datos = null;

		datos = new DatosCampo(TipoNodo.Canvas,nodoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
									Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
		datos.setFila(Integer.valueOf(nodoActual.getAttributes().getNamedItem("y").getNodeValue()));
		datos.setColumna(Integer.valueOf(nodoActual.getAttributes().getNamedItem("x").getNodeValue()));
		datos.setAncho(Integer.valueOf(nodoActual.getAttributes().getNamedItem("ancho").getNodeValue()));
		datos.setAlto(Integer.valueOf(nodoActual.getAttributes().getNamedItem("alto").getNodeValue()));
		datos.setNombre(nodoActual.getAttributes().getNamedItem("nombre").getNodeValue());
		cargarTeclas(nodoActual, datos);
		
		return datos;
	}
	
	/**
	 * Same as cargarDatosCanvas except for the Agrupacion node type; generarTexto writes
	 * Agrupacion entries found in the input/output list through crearAgrupacion.
	 */
	private DatosCampo cargarDatosAgrupacion(Node nodoActual){
		DatosCampo datos = null;

		datos = new DatosCampo(TipoNodo.Agrupacion, nodoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
				Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
		datos.setFila(Integer.valueOf(nodoActual.getAttributes().getNamedItem("y").getNodeValue()));
		datos.setColumna(Integer.valueOf(nodoActual.getAttributes().getNamedItem("x").getNodeValue()));
		datos.setAncho(Integer.valueOf(nodoActual.getAttributes().getNamedItem("ancho").getNodeValue()));
		datos.setAlto(Integer.valueOf(nodoActual.getAttributes().getNamedItem("alto").getNodeValue()));
		datos.setNombre(nodoActual.getAttributes().getNamedItem("nombre").getNodeValue());
		cargarTeclas(nodoActual, datos);
		
		return datos;
	}
	
	/**
	 * Parses a colon-separated flags attribute into six ints: 3:0:0:0:0:1 gives {3,0,0,0,0,1}. On
	 * a parse error the values read so far are kept, the rest stay 0, the raw text is logged and
	 * the array is still stored. For example, 3:0 gives {3,0,0,0,0,0}, because the second colon
	 * search finds nothing. Without the attribute the field's flags are left as they were.
	 */
	private void cargarFlags(Node nodoActual,DatosCampo datos){
		int[] flags = {0,0,0,0,0,0};
		String valoresFlags;
		if(nodoActual.getAttributes().getNamedItem("flags")!=null){
			valoresFlags = nodoActual.getAttributes().getNamedItem("flags").getNodeValue();
			try{
				for(int k=0;k<5;k++){
					flags[k] = Integer.valueOf(valoresFlags.substring(0,valoresFlags.indexOf(":")));
					valoresFlags = valoresFlags.substring(valoresFlags.indexOf(":")+1);
				}
				flags[5] = Integer.valueOf(valoresFlags);
			}catch(Exception e){
				ConectorWidgets.sendLog("Valor incorrecto de las flags: " + nodoActual.getAttributes().getNamedItem("flags").getNodeValue());
			}
			datos.setFlags(flags);
			// For grid columns the first flag also sets the scroll type. Any other value is logged
			// and leaves the type unchanged, and crearGrid relies on ScrollSalida to write
			// enabled=false.
			if(datos instanceof DatosColumna){
				switch(Flags.getFlag(0, datos.getFlags()[0])){
				case CPN_SALIDA:
					((DatosColumna)datos).setTipoScroll(TipoScroll.ScrollSalida);
					break;
				case CPN_ENTSAL:
					((DatosColumna)datos).setTipoScroll(TipoScroll.ScrollES);
					break;
				case CPN_CLAVE_OBLIG:
					((DatosColumna)datos).setTipoScroll(TipoScroll.ClaveObligatorio);
					break;
				case CPN_CLAVE_NO_OBLIG:
					((DatosColumna)datos).setTipoScroll(TipoScroll.ClaveNoObligatorio);
					break;
				default:
					ConectorWidgets.sendLog("Campo de scroll de tipo raro : " + datos.getNombre() + " : " + datos.getFlags()[0]);
					break;
				}
			}
		}
	}
	
	/**
	 * Each regla child becomes a Regla with its optional integer bounds, appended in document
	 * order; a non-numeric bound throws to the caller.
	 */
	private void cargarReglas(Node nodoActual,DatosCampo datos){
		Regla regla;
		NodeList nodosHijo = nodoActual.getChildNodes();
		for(int j=0;j<nodosHijo.getLength();j++){
			if (nodosHijo.item(j).getNodeType()!=Node.TEXT_NODE && nodosHijo.item(j).getNodeType()==Node.ELEMENT_NODE && nodosHijo.item(j).getNodeName().equals("regla")){
				regla = new Regla();
				if(null != nodosHijo.item(j).getAttributes().getNamedItem("maxInt")){
					regla.setMaximo(Integer.valueOf(nodosHijo.item(j).getAttributes().getNamedItem("maxInt").getNodeValue()));
				}
				if(null != nodosHijo.item(j).getAttributes().getNamedItem("minInt")){
					regla.setMinimo(Integer.valueOf(nodosHijo.item(j).getAttributes().getNamedItem("minInt").getNodeValue()));
				}
				datos.addRegla(regla);
			}
		}
	}
	
	/**
	 * Each teclas child must carry all 8 attributes named in ATR_TECLAS as integers, or the call
	 * throws. With several teclas children the last one wins, and with none the field's teclas are
	 * left unchanged.
	 */
	private void cargarTeclas(Node nodoActual,DatosCampo datos){
		int[] teclas;
		NodeList nodosHijo = nodoActual.getChildNodes();
		for(int j=0;j<nodosHijo.getLength();j++){
			if (nodosHijo.item(j).getNodeType()!=Node.TEXT_NODE && nodosHijo.item(j).getNodeType()==Node.ELEMENT_NODE && nodosHijo.item(j).getNodeName().equals("teclas")){
				teclas = new int[]{0,0,0,0,0,0,0,0};
				for(int k=0;k<8;k++){
					teclas[k] = Integer.valueOf(nodosHijo.item(j).getAttributes().getNamedItem(ConstantesPantallasXML.ATR_TECLAS[k]).getNodeValue());
				}
				datos.setTeclas(teclas);					
			}//teclas
		}
	}
	
	/** Carga un cuadro. */
	private DatosNodo cargarDatosCuadro(Node nodoActual, int cuadros){
		// The name comes from the id, so id 4 gives Cuadro4, which is why crearCuadro writes no
		// name. x, y, ancho and alto are required.
		DatosNodo datos = new DatosNodo(TipoNodo.Cuadro, "Cuadro"+Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()),
				Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
		datos.setColumna(Integer.valueOf(nodoActual.getAttributes().getNamedItem("x").getNodeValue()));
		datos.setFila(Integer.valueOf(nodoActual.getAttributes().getNamedItem("y").getNodeValue()));
		datos.setAncho(Integer.valueOf(nodoActual.getAttributes().getNamedItem("ancho").getNodeValue()));
		datos.setAlto(Integer.valueOf(nodoActual.getAttributes().getNamedItem("alto").getNodeValue()));
		
		return datos;
	}
	
	/**
	 * Método para cargar un Grid, con sus columnas incluidas.
	 * @param nodoActual El nodo del XML
	 * @return El nodo ya convertido
	 */
	private INodo cargarDatosGrid(Node nodoActual){
		// Reads the grid's geometry and its optional grafico, DBTable and DBTableKey, then its col
		// and hidden children in document order. A col with tipoDato 30 becomes a DatosComboGrid,
		// any other col a DatosColumna, and hidden a DatosHidden. Other element names are ignored
		// and leave their pending comments for the next column.
		DatosAreaGrid datos = new DatosAreaGrid(nodoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
				Integer.valueOf(nodoActual.getAttributes().getNamedItem("id").getNodeValue()));
		datos.setColumna(Integer.valueOf(nodoActual.getAttributes().getNamedItem("x").getNodeValue()));
		datos.setFila(Integer.valueOf(nodoActual.getAttributes().getNamedItem("y").getNodeValue()));
		datos.setAncho(Integer.valueOf(nodoActual.getAttributes().getNamedItem("ancho").getNodeValue()));
		datos.setAlto(Integer.valueOf(nodoActual.getAttributes().getNamedItem("alto").getNodeValue()));

		if(nodoActual.getAttributes().getNamedItem("grafico")!=null)
			datos.setEsGrafico(Boolean.valueOf(nodoActual.getAttributes().getNamedItem("grafico").getNodeValue()));
		
		if(nodoActual.getAttributes().getNamedItem("DBTable")!=null)
			datos.setTablaBD(nodoActual.getAttributes().getNamedItem("DBTable").getNodeValue());		
		if(nodoActual.getAttributes().getNamedItem("DBTableKey")!=null)
			datos.setTablaKeyBD(nodoActual.getAttributes().getNamedItem("DBTableKey").getNodeValue());		
		
		INodo nodoGrid = new Nodo(datos);
		
		NodeList nodosHijo = nodoActual.getChildNodes();
		INodo nodoCreado;		
		ArrayList<String> comentarios = new ArrayList<String>();	//Almacena los comentarios que tengamos para añadirselos al futuro nodo.
		for(int j=0;j<nodosHijo.getLength();j++){
			
			Node hijoActual = nodosHijo.item(j);
			nodoCreado = null;
			
			switch(hijoActual.getNodeType()){
				case Node.ELEMENT_NODE:
					
					if(hijoActual.getNodeName().equals("col")){
						// Both col kinds require nombre, id, x, y, ancho, titulo, tipoDato,
						// defaultValue and anchoDato. orden falls back to -1 and alto is fixed at
						// 1. alineacion must be an AlineacionDatosGrid constant name, the form
						// crearGrid writes with name(). For combo columns an empty defaultValue
						// maps to -1.
						if(hijoActual.getAttributes().getNamedItem("tipoDato")!=null && hijoActual.getAttributes().getNamedItem("tipoDato").getNodeValue().equals(String.valueOf(30))){
							DatosComboGrid datosComboGrid = new DatosComboGrid(hijoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
									Integer.valueOf(hijoActual.getAttributes().getNamedItem("id").getNodeValue()));
							datosComboGrid.setColumna(Integer.valueOf(hijoActual.getAttributes().getNamedItem("x").getNodeValue()));
							datosComboGrid.setFila(Integer.valueOf(hijoActual.getAttributes().getNamedItem("y").getNodeValue()));
							datosComboGrid.setAncho(Integer.valueOf(hijoActual.getAttributes().getNamedItem("ancho").getNodeValue()));
							datosComboGrid.setAlto(1);
							datosComboGrid.setTitulo(hijoActual.getAttributes().getNamedItem("titulo").getNodeValue());
							datosComboGrid.setTipoDato(Integer.valueOf(hijoActual.getAttributes().getNamedItem("tipoDato").getNodeValue()));
							if(hijoActual.getAttributes().getNamedItem("defaultValue").getNodeValue().equals(""))
								datosComboGrid.setOpcionDefecto(-1);
							else
								datosComboGrid.setOpcionDefecto(Integer.valueOf(hijoActual.getAttributes().getNamedItem("defaultValue").getNodeValue()));
							if(hijoActual.getAttributes().getNamedItem("campoBD")!=null)
								datosComboGrid.setCampoBD(hijoActual.getAttributes().getNamedItem("campoBD").getNodeValue());
							if(hijoActual.getAttributes().getNamedItem("claveBD")!=null)
								datosComboGrid.setClaveBD(hijoActual.getAttributes().getNamedItem("claveBD").getNodeValue());
							if(hijoActual.getAttributes().getNamedItem("orden")!=null)
								datosComboGrid.setOrden(Integer.valueOf(hijoActual.getAttributes().getNamedItem("orden").getNodeValue()));
							else
								datosComboGrid.setOrden(-1);
							if(hijoActual.getAttributes().getNamedItem("alineacion")!=null)
								datosComboGrid.setAlineacionDatos(AlineacionDatosGrid.valueOf(hijoActual.getAttributes().getNamedItem("alineacion").getNodeValue()));
							datosComboGrid.setAnchoDatos(Integer.valueOf(hijoActual.getAttributes().getNamedItem("anchoDato").getNodeValue()));
							if(hijoActual.getAttributes().getNamedItem("idGen")!=null){
								datosComboGrid.setIdGen(Integer.valueOf(hijoActual.getAttributes().getNamedItem("idGen").getNodeValue()));
								if(DEBUG)
									idGenScroll.add(datosComboGrid.getIdGen());
							}
							
							cargarFlags(hijoActual, datosComboGrid);
							cargarTeclas(hijoActual, datosComboGrid);
							
							// The grid's campoInicial and campoFinal attributes hold column names;
							// they become ids here by name match, and crearGrid turns them back
							// into names.
							if(nodoActual.getAttributes().getNamedItem("campoInicial")!=null && 
									nodoActual.getAttributes().getNamedItem("campoInicial").getNodeValue().equals(datosComboGrid.getNombre()))
								datos.setCampoInicial(datosComboGrid.getId());
							if(nodoActual.getAttributes().getNamedItem("campoFinal")!=null && 
									nodoActual.getAttributes().getNamedItem("campoFinal").getNodeValue().equals(datosComboGrid.getNombre()))
								datos.setCampoFinal(datosComboGrid.getId());
														
							nodoCreado = new Nodo(datosComboGrid);
						}						
						else{
							//col normal
							DatosColumna datosColumna = new DatosColumna(hijoActual.getAttributes().getNamedItem("nombre").getNodeValue(), 
									Integer.valueOf(hijoActual.getAttributes().getNamedItem("id").getNodeValue()));
							datosColumna.setColumna(Integer.valueOf(hijoActual.getAttributes().getNamedItem("x").getNodeValue()));
							datosColumna.setFila(Integer.valueOf(hijoActual.getAttributes().getNamedItem("y").getNodeValue()));
							datosColumna.setAncho(Integer.valueOf(hijoActual.getAttributes().getNamedItem("ancho").getNodeValue()));
							datosColumna.setAlto(1);
							datosColumna.setTitulo(hijoActual.getAttributes().getNamedItem("titulo").getNodeValue());
							datosColumna.setTipoDato(Integer.valueOf(hijoActual.getAttributes().getNamedItem("tipoDato").getNodeValue()));				
							datosColumna.setDefaultValue(hijoActual.getAttributes().getNamedItem("defaultValue").getNodeValue());
							if(hijoActual.getAttributes().getNamedItem("campoBD")!=null)
								datosColumna.setCampoBD(hijoActual.getAttributes().getNamedItem("campoBD").getNodeValue());
							if(hijoActual.getAttributes().getNamedItem("claveBD")!=null)
								datosColumna.setClaveBD(hijoActual.getAttributes().getNamedItem("claveBD").getNodeValue());
							if(hijoActual.getAttributes().getNamedItem("orden")!=null)
								datosColumna.setOrden(Integer.valueOf(hijoActual.getAttributes().getNamedItem("orden").getNodeValue()));
							else
								datosColumna.setOrden(-1);
							if(hijoActual.getAttributes().getNamedItem("campoReferencia")!=null)
								datosColumna.setCampoReferencia(hijoActual.getAttributes().getNamedItem("campoReferencia").getNodeValue());
							if(hijoActual.getAttributes().getNamedItem("rel")!=null)
								datosColumna.setCampoRelacionado(hijoActual.getAttributes().getNamedItem("rel").getNodeValue());
							if(hijoActual.getAttributes().getNamedItem("alineacion")!=null)
								datosColumna.setAlineacionDatos(AlineacionDatosGrid.valueOf(hijoActual.getAttributes().getNamedItem("alineacion").getNodeValue()));
							datosColumna.setAnchoDatos(Integer.valueOf(hijoActual.getAttributes().getNamedItem("anchoDato").getNodeValue()));
							if(hijoActual.getAttributes().getNamedItem("idGen")!=null){
								datosColumna.setIdGen(Integer.valueOf(hijoActual.getAttributes().getNamedItem("idGen").getNodeValue()));	
								if(DEBUG)
									idGenScroll.add(datosColumna.getIdGen());
							}				
							if(hijoActual.getAttributes().getNamedItem("idMaestro")!=null)
								datosColumna.setIdMaestro(Integer.valueOf(hijoActual.getAttributes().getNamedItem("idMaestro").getNodeValue()));
							cargarFlags(hijoActual, datosColumna);
							cargarTeclas(hijoActual, datosColumna);
							
							if(nodoActual.getAttributes().getNamedItem("campoInicial")!=null && 
									nodoActual.getAttributes().getNamedItem("campoInicial").getNodeValue().equals(datosColumna.getNombre()))
								datos.setCampoInicial(datosColumna.getId());
							if(nodoActual.getAttributes().getNamedItem("campoFinal")!=null && 
									nodoActual.getAttributes().getNamedItem("campoFinal").getNodeValue().equals(datosColumna.getNombre()))
								datos.setCampoFinal(datosColumna.getId());
							
							nodoCreado = new Nodo(datosColumna);
						}
					} else if(hijoActual.getNodeName().equals("hidden")) {
						//También podría ser un campo hidden
						DatosHidden campoHidden = new DatosHidden(hijoActual.getAttributes().getNamedItem("nombre").getNodeValue(),
								Integer.valueOf(hijoActual.getAttributes().getNamedItem("id").getNodeValue()));
						// Hidden entries need nombre, id, tipoDato and orden, and carry no
						// geometry, flags or teclas.
						campoHidden.setTipoDato(Integer.valueOf(hijoActual.getAttributes().getNamedItem("tipoDato").getNodeValue()));
						if(hijoActual.getAttributes().getNamedItem("campoBD")!=null)
							campoHidden.setCampoBD(hijoActual.getAttributes().getNamedItem("campoBD").getNodeValue());
						if(hijoActual.getAttributes().getNamedItem("claveBD")!=null)
							campoHidden.setClaveBD(hijoActual.getAttributes().getNamedItem("claveBD").getNodeValue());
						
						campoHidden.setOrden(Integer.valueOf(hijoActual.getAttributes().getNamedItem("orden").getNodeValue()));						
						
						nodoCreado = new Nodo(campoHidden);
					
					}
					
					// Comments are attached only to a created column, so comments before an
					// unknown child move on to the next column and comments after the last column
					// are dropped.
					if(nodoCreado != null){
						nodoGrid.addNodo(nodoCreado);
						//Añadimos los comentarios a la columna y vamos vaciando el vector de comentarios.
						for(String comentario : comentarios)
							nodoCreado.getDatos().addComentario(comentario);								
						comentarios.clear();
					}
					break;
				case Node.COMMENT_NODE:
					comentarios.add(hijoActual.getTextContent());
					break;
				default:
					break;
			}
		}
		
		return nodoGrid;
	}
	
	/**
	 * Finds the screen in the asocia file by its upper-cased name. A line qualifies when it
	 * contains the name anywhere but does not start with it, and it must contain a space. Each
	 * match keeps the line's first word, with DP replaced by dp, followed by whatever comes right
	 * after the name up to the next space.
	 */
	private void cargarAsociaciones(Document documento, Element raiz){
		File ficheroAsocia = null;
		String nombrePantalla = raiz.getAttribute("nombre").toUpperCase();
		String pantallaPadre = "";
		ArrayList<String> listaAsociaciones = new ArrayList<String>();
		if(asocia != null)
			ficheroAsocia = new File(asocia);
		if(ficheroAsocia != null && ficheroAsocia.isFile()){
			BufferedReader reader = null;
			try {
				FileReader fileReader = new FileReader(ficheroAsocia);
				reader = new BufferedReader(fileReader);
				String linea = "";
				String datos = "";
				while((linea = reader.readLine()) != null){
					
					// Example for screen ALTA: the line DPMENU ALTA"A-B,C-D" x gives
					// dpMENU"A-B,C-D", and the line DPMENU ALTA gives just dpMENU.
					if(linea.contains(nombrePantalla) && !linea.startsWith(nombrePantalla)){
						datos = linea.substring(linea.indexOf(nombrePantalla)+nombrePantalla.length());
						if(datos.contains(" "))
							datos = datos.substring(0,datos.indexOf(" "));
						datos = linea.substring(0,linea.indexOf(" ")).replace("DP", "dp") + datos;
						listaAsociaciones.add(datos);
					}
				}	
				reader.close();
				// A single match without a dash is taken as the parent screen name. A single match
				// with a dash, or several matches, mark the screen asociadaPorCampos, and each
				// match is split into campoAsociado elements.
				if(listaAsociaciones.size() == 1 && listaAsociaciones.get(0).indexOf("-") == -1)
					pantallaPadre = listaAsociaciones.get(0);
				else
					if(listaAsociaciones.size() != 0){
						pantallaPadre = "asociadaPorCampos";
						for(int i=0;i<listaAsociaciones.size();i++){
							crearCampoAsociado(documento,raiz,listaAsociaciones.get(i));
						}
					}
			}
			catch(FileNotFoundException e){
				ConectorWidgets.sendLog("Fichero de asociaciones no encontrado: " + asocia);
			}
			catch(IOException e){
				ConectorWidgets.sendLog("Excepcion al leer el fichero de asociaciones: " + e.getMessage());
			}
			finally{
				if(reader != null)
					try{ reader.close(); }catch(IOException e){}
			}
		}
		else
			ConectorWidgets.sendLog("Fichero de asociaciones no encontrado: " + asocia);
		// Always written: as an empty string when the file is missing or unreadable or no line
		// matches.
		raiz.setAttribute("pantallaPadre", pantallaPadre);
	}
	
	/**
	 * Expects text of the form parent"field-main,field-main" ending with the closing quote. The
	 * part before the first quote is the parent screen, and each comma-separated pair gives
	 * asociado before its dash and principal after it; every pair must contain a dash. Example:
	 * dpMENU"A-B,C-D" yields (A, B) and (C, D) under pantallaPadre dpMENU. Text without a quote is
	 * logged and produces nothing.
	 */
	private void crearCampoAsociado(Document documento, Element raiz, String campoAsociado){
		Element elemento;
		if(campoAsociado.indexOf("\"") == -1){
			ConectorWidgets.sendLog("Campo asociado imcompleto: " + campoAsociado);
			return;
		}
		String pantallaPadre = campoAsociado.substring(0,campoAsociado.indexOf("\""));
		// length()-1 drops the last character, the closing quote in the expected form.
		String campos = campoAsociado.substring(campoAsociado.indexOf("\"")+1,campoAsociado.length()-1);		
		// Every pair followed by a comma is written in the loop; the final pair, with no comma
		// after it, is written below.
		while(campos.contains(",")){
			elemento = documento.createElement("campoAsociado");
			elemento.setAttribute("asociado", campos.substring(0, campos.indexOf("-")));
			elemento.setAttribute("pantallaPadre", pantallaPadre);
			elemento.setAttribute("principal", campos.substring(campos.indexOf("-")+1,campos.indexOf(",")));
			raiz.appendChild(elemento);
			campos = campos.substring(campos.indexOf(",")+1);
		}
		
		elemento = documento.createElement("campoAsociado");
		elemento.setAttribute("asociado", campos.substring(0, campos.indexOf("-")));
		elemento.setAttribute("pantallaPadre", pantallaPadre);
		elemento.setAttribute("principal", campos.substring(campos.indexOf("-")+1));
		raiz.appendChild(elemento);
		
	}	
}
