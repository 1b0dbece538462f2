package es.altenor.widgets.traduccion.controlador;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.generador.traductores.elementos.DatosMenu;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.menus.TraductorMenuXML;
import es.altenor.widgets.traduccion.modelo.Frase;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

import utils.LogDatisa;

/**
 * Clase estatica con funciones para la traduccion de menus
 * 
 */
public class TraduccionDeMenus {

	// variables utilizadas durante las traducciones de multifile
	private static String multifileActual = null;
	/**
	 * Set only while traducirMultifile walks a multifile, so that cambiarDocumento can rewrite the
	 * document being translated; null at any other time.
	 */
	private static String documentoActual = null;
	private static INodo raizActual = null;

	/**
	 * Traduce el nodo indicado y sus hijos utilizando traducciones de la BD del cliente
	 * 
	 * @param arbol Arbol a traducir
	 * @param idiomaDes Idioma destino utilizado en la traduccion
	 * @param modConfirmadas indicador de modificacion de traducciones ya confirmadas
	 * @param display Instancia del Display de SWT
	 */
	public static void traducirMenuBD(INodo arbol, String idiomaDes, boolean modConfirmadas, Display display) {

		// busca las frases a traducir y traduce lo encontrado
		if (arbol != null) {
			
			// obtiene los nodos a traducir
			ArrayList<INodo> listaNodos = new ArrayList<INodo>();
			listarNodosATraducir(arbol,listaNodos);
			
			// traduce las frases
			GestorWSTraducciones.getInstance().setDisplay(display);
			GestorWSTraducciones.getInstance().traducirNodos(listaNodos, "001", idiomaDes, null, "0", modConfirmadas,TipoTraduccion.Menus);

		}
	}

	
	/**
	 * Traduce todos los multifiles de menus reconocidos contenidos en el directorio indicado como origen.
	 * 
	 * @param origen Fichero o directorio que contiene los multifiles de menus
	 * @param destino Fichero o directorio de destino de la traduccion realizada
	 * @param idiomaOri Idioma origen utilizado en la busqueda de traducciones
	 * @param idiomaDes Idioma destino utilizado en la traduccion
	 * @param idiomaDef Idioma por defecto que se aplicara en los textos no traducidos
	 * @param modConfirmadas indicador de modificacion de traducciones ya confirmadas
	 * @param display Instancia del Display de SWT
	 * @return true si el proceso de traduccion ha sido correcto, false si se ha cancelado el proceso de traduccion
	 */
	public static boolean traducirMultifiles(File origen, File destino, String idiomaOri, String idiomaDes, String idiomaDef, boolean modConfirmadas, Display display) {
		boolean sinErrores = true;

		if (origen.isDirectory()) {
			// selecciona los multifiles de menus (dm*.dmf)
			for (int i = 0; i < origen.listFiles().length; i++) {
				String nombre = origen.listFiles()[i].getName().toLowerCase();

				// Matching is case-insensitive: "DM01.DMF" qualifies, "menu.dmf" does not.
				if (nombre.endsWith(".dmf") && nombre.startsWith("dm")) {
					System.out.println("Menu :" + nombre);
					File nuevoDestino = new File(destino.getAbsolutePath() + File.separator + origen.listFiles()[i].getName());
					sinErrores &= traducirMultifile(origen.listFiles()[i], nuevoDestino, idiomaOri, idiomaDes, idiomaDef, modConfirmadas, display);
				}
				// The first cancelled multifile stops the scan, and the remaining files are left
				// untranslated.
				if (!sinErrores)
					break;
			}

		} else if (origen.isFile()) {
			String nombre = origen.getName().toLowerCase();
			if (nombre.endsWith(".dmf") && nombre.startsWith("dm")) {
				File nuevoDestino = null;
				// When destino is a directory, the source file name is kept inside it.
				if (destino.isDirectory())
					nuevoDestino = new File(destino.getAbsolutePath() + File.separator + origen.getName());
				else
					nuevoDestino = destino;
				sinErrores = traducirMultifile(origen, nuevoDestino, idiomaOri, idiomaDes, idiomaDef, modConfirmadas, display);
			}
		}
		
		// lanza la ventana de correcciones si hay traducciones a corregir y no se usa idioma por defecto
		if ( GestorWSTraducciones.getInstance().getTraduccionesCorreccion() ) {
			if ( idiomaDef == null )
				GestorWSTraducciones.getInstance().lanzarVentanaCorreccion(idiomaOri,idiomaDes,TipoTraduccion.Menus);
		}
		
		return sinErrores;
	}

	/**
	 * Traduce un multifile de menus
	 * 
	 * @param multifile Fichero multifile de menus
	 * @param destino Fichero de destino de la traduccion realizada
	 * @param idiomaOri Idioma origen utilizado en la busqueda de traducciones
	 * @param idiomaDes Idioma destino utilizado en la traduccion
	 * @param idiomaDef Idioma por defecto que se aplicara en los textos no traducidos
	 * @param modConfirmadas indicador de modificacion de traducciones ya confirmadas
	 * @param display Instancia del Display de SWT
	 * @return true si el proceso de traduccion ha sido correcto, false si se ha cancelado el proceso de traduccion
	 */
	private static boolean traducirMultifile(File multifile, File destino, String idiomaOri, String idiomaDes, String idiomaDef, boolean modConfirmadas, Display display) {
		LogDatisa.getLoggerAplicacion().info("Traduccion de multifile de menus: "+multifile.getAbsolutePath());
		multifileActual = multifile.getAbsolutePath();
		
		boolean sinErrores = true;
		boolean salir = false;
		String filePath = null;
		File file = null;
		PrintWriter pw = null;

		GestorDMF gestor = GestorDMF.getGestorDMF();
		gestor.iniciarLectura(multifile.getAbsolutePath());
		ArrayList<String> documentos = gestor.getDocumentosOrdenados();
		// Insertion order is kept, so documents are written in the order given by
		// getDocumentosOrdenados.
		LinkedHashMap<String,String> traducciones = new LinkedHashMap<String, String>();
		TraductorMenuXML traductor = new TraductorMenuXML();
		GestorWSTraducciones.getInstance().setDisplay(display);
		
		for (String documento : documentos) {
			// Documents whose names start with "*" are neither translated nor copied to the
			// destination.
			if (! documento.startsWith("*")) {
				
				LogDatisa.getLoggerAplicacion().info("Traduccion de menu: "+documento);
				System.out.println("Traduccion de menu: "+documento);
				
				String texto = gestor.leerDocumento(documento);
				// Every ".xml" is removed to form the identifier, e.g. "dm01.xml" gives "dm01".
				INodo raiz = traductor.cargarTexto(texto, documento.replace(".xml", ""));

				// Set before the nodes are translated, so a cambiarDocumento call made during
				// traducirNodos writes this document's tree.
				documentoActual = documento;
				raizActual = raiz;
				
				// Only the root's children are walked; the root itself is never listed.
				for (int i=0; i<raiz.getListaHijos().size(); i++) {
					INodo nodo = (INodo) raiz.getListaHijos().get(i);
					
					// obtiene la lista de nodos a traducir
					ArrayList<INodo> nodos = new ArrayList<INodo>();
					listarNodosATraducir(nodo,nodos);
					
					// traduce el contenido de los nodos
					// (las traducciones ya están aplicadas al arbol del mantenimiento)
					if ( !GestorWSTraducciones.getInstance().traducirNodos(nodos, idiomaOri, idiomaDes, idiomaDef, documento.replace(".xml", ""),modConfirmadas,TipoTraduccion.Menus) ) {
						salir = true;
						sinErrores = false;
						break;
					}
				}
				
				if (salir)
					break;

				// The tree was changed in place by traducirNodos, so the generated text already
				// holds the translations.
				String traduccion = traductor.generarTexto(raiz,null,null,null);
				traducciones.put(documento, traduccion);
			}
		}
		
		// Cleared on both the normal and the cancelled path, so a later cambiarDocumento does
		// nothing.
		raizActual = null;
		documentoActual = null;
		multifileActual = null;
		
		// The source activity is ended before the same gestor creates and writes the destination.
		gestor.finalizarActividad();
		if (salir)
			return sinErrores;

		// guarda los nuevos datos traducidos
		if (destino.exists())
			destino.delete();

		// genera el nuevo fichero
		String rutaDestino = destino.getAbsolutePath();
		filePath = gestor.crearDMFvacio(rutaDestino, GestorDMF.DEFAULT_VERSION);
		gestor.setModoSinBlancos(true);
		gestor.iniciarEscritura(rutaDestino);

		file = new File(filePath);
	    try {
			// Opened in append mode so the documents go after whatever crearDMFvacio wrote; UTF-8
			// with autoflush.
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true),"UTF8"), true);
		} catch (IOException e) {
			e.printStackTrace();
			sinErrores = false;
		}
		
		Iterator<String> iterador = traducciones.keySet().iterator();
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("\n");
		
		while (iterador.hasNext()) {
			String documentoId = iterador.next();
			
			// escribe el indice del documento
			strBuilder.append(gestor.obtenerIndice(documentoId));

			// escribe el documento con las traducciones aplicadas
			strBuilder.append(traducciones.get(documentoId));
		}
	   
		if (pw != null) {
			pw.print(strBuilder.toString());
			pw.close();
		}

		gestor.finalizarActividad();
		gestor.setModoSinBlancos(false);

		try {
			// Only the file name is lowercased, e.g. "/Out/DMA.dmf" gives "/Out/dma.dmf.zip". A
			// compression failure is only logged and does not change the result.
			String rutaDestinoZip = destino.getAbsoluteFile().getParent()+File.separator+destino.getName().toLowerCase()+".zip";
			FuncionesDeTraduccion.comprimirFichero(rutaDestino, rutaDestinoZip);
		} catch (Exception e) {
			ConectorWidgets.sendLog("Excepcion al comprimir el fichero: "+e.getMessage());
		}
		
		return sinErrores;
	}
	
	/**
	 * Devuelve la lista de nodos del arbol indicado por raiz con textos que deberian ser traducidos.
	 * 
	 * @param raiz Raiz del arbol a recorrer
	 * @param nodos Lista con los nodos a traducir encontrados en el arbol indicado
	 */
	private static void listarNodosATraducir(INodo raiz, ArrayList<INodo> nodos) {
		TipoNodo tipo = raiz.getDatos().getTipoNodo();

		// Menu nodes are only walked. A folder's children are listed before the folder itself,
		// options are leaves, and any other type is skipped together with its subtree.
		switch (tipo) {
		case Menu:
			for (int i=0; i<raiz.getListaHijos().size(); i++)
				listarNodosATraducir((INodo) raiz.getListaHijos().get(i), nodos);
			break;
		case MenuCarpeta:
			for (int i=0; i<raiz.getListaHijos().size(); i++)
				listarNodosATraducir((INodo) raiz.getListaHijos().get(i), nodos);
			if (FuncionesDeTraduccion.textoTraducible(raiz.getDatos().getNombre())) {
				raiz.getDatos().setAncho(2000); // sin restriccion de longitud por presentacion
				nodos.add(raiz);
			}
			break;
		case MenuOpcion:
			if (FuncionesDeTraduccion.textoTraducible(raiz.getDatos().getNombre())) {
				raiz.getDatos().setAncho(2000); // sin restriccion de longitud por presentacion
				nodos.add(raiz);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sustituye el documento actual en el multifille de menus con la informacion del mantenimiento de traduccion y su arbol de elementos, si es que los hay.
	 */
	public static void cambiarDocumento() { 
		// Acts only while traducirMultifile is inside a document.
		if (multifileActual != null && raizActual != null && documentoActual != null) {
			GestorDMF gestor = GestorDMF.getGestorDMF();
			TraductorMenuXML traductor = new TraductorMenuXML();
			String nuevoDocumento = traductor.generarTexto(raizActual,null,null,null);

			// Ends the current activity, writes the replacement into the source multifile, then
			// reopens it for reading so the translation loop can keep reading it.
			gestor.finalizarActividad();
			gestor.iniciarEscritura(multifileActual);
			gestor.escribirDMF(TipoEscritura.Sustituir,documentoActual, nuevoDocumento);
			gestor.finalizarActividad(); gestor.iniciarLectura(multifileActual);
		}
	}
	
	/**
	 * Rellena la tabla indicada con las frases encontradas en los multifiles de menus indicados
	 * 
	 * @param multifiles Multifiles de menus
	 * @param frases Tabla con las frases encontradas
	 */
	public static void getFrasesDeMultifiles(ArrayList<String> multifiles, HashMap<String,Frase> frases) {

		if ( frases == null )
			frases = new HashMap<String, Frase>();

		for (String multifile : multifiles) {
			LogDatisa.getLoggerAplicacion().info("Extrayendo frases del multifile: "+multifile);
			
			try {
				TraductorMenuXML traductor = new TraductorMenuXML();
	
				GestorDMF gestor = GestorDMF.getGestorDMF();
				gestor.iniciarLectura(multifile);
				Set<String> documentos = gestor.getDocumentos();
				
				for (String documento : documentos) {
					if (! documento.startsWith("*")) {
	
						LogDatisa.getLoggerAplicacion().info("    Documento: "+documento);
						
						String texto = gestor.leerDocumento(documento);
						INodo raiz = traductor.cargarTexto(texto, null);
						
						for (int i=0; i<raiz.getListaHijos().size(); i++) {
							INodo nodo = (INodo) raiz.getListaHijos().get(i);
							
							// obtiene la lista de nodos a traducir
							ArrayList<INodo> nodos = new ArrayList<INodo>();
							listarNodosATraducir(nodo,nodos);
							
							// crea la lista las posibles traducciones de texto
							String original = null;
							for (INodo actual : nodos) {
								DatosMenu datos = ((DatosMenu)(actual.getDatos()));
								original = datos.getNombre();
	
								if ( original != null ) {
									// Phrases are keyed by trimmed text. The first
									// multifile@document seen is kept as the origin, and later
									// hits only add a scope.
									original = original.trim();
		
									if ( ! frases.containsKey(original) )
										frases.put(original, new Frase(original,multifile+"@"+documento,TipoTraduccion.Menus) );
									
									// The scope is lowercased before ".xml" is removed, e.g.
									// "Ventas.XML" gives "ventas".
									frases.get(original).getAmbitos().add(documento.toLowerCase().replace(".xml", ""));
								}
							}
						}
					}
				}
	
				gestor.finalizarActividad();
			} catch (Exception e) {
				ConectorWidgets.sendLog(e.getMessage());
				GestorDMF.getGestorDMF().finalizarActividad();
			}
		}
	}
}
