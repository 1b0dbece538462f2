/*
 * Translates the visible texts of screen definitions stored in DMF multifiles. Each document is
 * parsed into a node tree with TraductorXML, its translatable nodes are collected tab by tab, and
 * they are handed to the GestorWSTraducciones singleton. traducirMultifiles chooses the input
 * files, and traducirMultifile translates every document, writes the regenerated trees into a new
 * DMF and zips it. getFrasesDeMultifiles only gathers the source phrases. While a multifile is
 * being read, three static fields hold its path, current document name and tree, so that
 * cambiarDocumento can write the partly translated tree back into the source multifile.
 */
package es.altenor.widgets.traduccion.controlador;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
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

public class TraduccionDePantallas {

	/**
	 * Path of the multifile being translated. It is set at the start of traducirMultifile and
	 * cleared after its read loop, so cambiarDocumento does nothing outside that window.
	 */
	private static String multifileActual = null;
	/**
	 * Name of the document whose tree is held in raizActual, updated for each document whose name
	 * does not start with an asterisk.
	 */
	private static String documentoActual = null;
	/**
	 * Parsed tree of that document, the same object whose nodes are passed to traducirNodos and
	 * whose text cambiarDocumento regenerates.
	 */
	private static INodo raizActual = null;
	
	/**
	 * Accepts a directory or a single file, and only names starting with dp and ending in .dmf are
	 * translated, compared case-insensitively. Returns false as soon as one multifile fails. When
	 * correction mode is on and no default language is given, the correction window opens
	 * afterwards, even after a failure.
	 */
	public static boolean traducirMultifiles(File origen, File destino, String idiomaOri, String idiomaDes, String idiomaDef, boolean modConfirmadas, Display display)
	{
		boolean sinErrores = true;
		
		if (origen.isDirectory()) {                        // Si es un directorio, se procesan todos los ficheros DMF de ese directorio
			for (int i = 0; i < origen.listFiles().length; i++) {
				String nombre = origen.listFiles()[i].getName().toLowerCase();
				if (nombre.endsWith(".dmf") && nombre.startsWith("dp")) {
					File nuevoDestino = new File(destino.getAbsolutePath() + File.separator + origen.listFiles()[i].getName());
					sinErrores &= traducirMultifile(origen.listFiles()[i], nuevoDestino, idiomaOri, idiomaDes, idiomaDef, modConfirmadas, display);
				}
				// The flag is checked for every entry, so a failure skips all remaining files,
				// while non-matching files leave it unchanged.
				if (!sinErrores) break;
			}
		}
		else                                                                   // En otro caso, debe ser un fichero
			if (origen.isFile()) {
				String nombre = origen.getName().toLowerCase();
				if (nombre.endsWith(".dmf") && nombre.startsWith("dp")) {
					File nuevoDestino = null;
					// destino may be a directory, in which case the output keeps the source file
					// name inside it, or the exact output path.
					if (destino.isDirectory()) {
						nuevoDestino = new File(destino.getAbsolutePath() + File.separator + origen.getName());
					}
					else nuevoDestino = destino;
					sinErrores = traducirMultifile(origen, nuevoDestino, idiomaOri, idiomaDes, idiomaDef, modConfirmadas, display);
				}
			}
		
		if (GestorWSTraducciones.getInstance().getTraduccionesCorreccion() && idiomaDef == null)
			GestorWSTraducciones.getInstance().lanzarVentanaCorreccion(idiomaOri, idiomaDes, TipoTraduccion.Pantallas);
		return sinErrores;
	}
	
	/**
	 * Reads and translates every document first, keeping the texts in memory, and only then writes
	 * the output. If traducirNodos fails, reading stops, but the documents finished before that
	 * are still written and zipped, and the return value reports the failure.
	 */
	private static boolean traducirMultifile(File multifile, File destino, String idiomaOri, String idiomaDes, String idiomaDef, boolean modConfirmadas, Display display)
	{
		LogDatisa.getLoggerAplicacion().info("Traduccion de multifile de pantallas: " + multifile.getAbsolutePath());
		
		// Published for cambiarDocumento while the read session below is open.
		multifileActual = multifile.getAbsolutePath(); 
		boolean sinErrores = true;
		boolean salir = false;
		String filePath = null;
		File file = null;
		PrintWriter pw = null;

		GestorDMF gestor = GestorDMF.getGestorDMF();
		
		// Opens a read session, which getDocumentosOrdenados and leerDocumento rely on until
		// finalizarActividad.
		gestor.iniciarLectura(multifile.getAbsolutePath());
		ArrayList<String> documentos = gestor.getDocumentosOrdenados();
		// Insertion order is kept, so documents are written to the output in the order they were
		// read.
		LinkedHashMap<String, String> traducciones = new LinkedHashMap<String, String>();
		
		TraductorXML traductor = new TraductorXML();
		GestorWSTraducciones.getInstance().setDisplay(display);  // Enganchamos el display al gestor de traducciones
		
		for (String documento : documentos) {
			// Documents whose names start with an asterisk are neither translated nor copied to
			// the output.
			if (!(documento.startsWith("*"))) {
				LogDatisa.getLoggerAplicacion().info("Traduccion de pantalla: " + documento);
				System.out.println("Traduccion de pantalla: " + documento);
				String texto = gestor.leerDocumento(documento);
				INodo raiz = traductor.cargarTexto(texto);
				documentoActual = documento;
				raizActual = raiz;
				
		    	// Only direct children of type Tab are traversed, so other top-level children are
		    	// never translated.
		    	for (int i = 0; i < raiz.getListaHijos().size(); i++) {
		    		INodo tab = (INodo) raiz.getListaHijos().get(i);
		    		if (tab.getDatos().getTipoNodo() == TipoNodo.Tab) {
		    			ArrayList<INodo> nodos = new ArrayList<INodo>();
		    			listarNodosATraducir(tab, nodos);
		    			// Sets each label's available width before its node is handed to
		    			// traducirNodos.
		    			calcularLongitudesMaximas(raiz, tab, nodos);
			    		// A false result ends the tab loop and, through salir, the document loop
			    		// as well.
			    		if (!(GestorWSTraducciones.getInstance().traducirNodos(nodos, idiomaOri, idiomaDes, idiomaDef, raiz.getDatos().getNombre(), modConfirmadas, TipoTraduccion.Pantallas)))
			    		{
			    			salir = true;
			    			sinErrores = false;
			    			break;
			    		}
		    		}
		    	}
				if (salir) break;
				// Regenerates the text from the same tree whose nodes were just passed to
				// traducirNodos.
				String traduccion = traductor.generarTexto(raiz, null);
				traducciones.put(documento, traduccion);
			}
		}
		
		// Cleared before the read session closes, so cambiarDocumento cannot act on a multifile
		// that is no longer open.
		raizActual = null;
		documentoActual = null;
		multifileActual = null;
		
		gestor.finalizarActividad();
	    
		// Any earlier output is deleted before crearDMFvacio creates the empty container.
		if (destino.exists()) destino.delete();
		String rutaDestino = destino.getAbsolutePath();
		
		// The writer below appends to the returned path, not to rutaDestino.
		filePath = gestor.crearDMFvacio(rutaDestino, GestorDMF.DEFAULT_VERSION);
		gestor.setModoSinBlancos(true);
		gestor.iniciarEscritura(rutaDestino);

		// Se activa el stream de escritura
		file = new File(filePath);
		try {
			// Append mode keeps what crearDMFvacio wrote, and autoflush is on. If opening fails,
			// pw stays null, nothing is appended and the result is false, but the zip step still
			// runs.
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF8"), true);     //Genera fichero UTF8
		} catch (IOException e) {
			e.printStackTrace();
			sinErrores = false;
		}
		
		
		Iterator<String> iterador = traducciones.keySet().iterator();
		StringBuilder strBuilder = new StringBuilder();
		// After a leading newline, each document is written as its entry from obtenerIndice
		// followed by its translated text.
		strBuilder.append("\n");
		while (iterador.hasNext()) {
			String documentoId = iterador.next();
			
			strBuilder.append(gestor.obtenerIndice(documentoId));
			strBuilder.append(traducciones.get(documentoId));
		}
		

		if (pw != null) {
			pw.print(strBuilder.toString());
			pw.close();
		}
		
		// Closes the write session and restores the whitespace mode that was switched on before
		// writing.
		gestor.finalizarActividad();
		gestor.setModoSinBlancos(false);
		try {
			// Se comprime el fichero resultante con extensión .zip (nombre en minúsculas, la carpeta no)
			String rutaDestinoZip = destino.getAbsoluteFile().getParent() + File.separator + destino.getName().toLowerCase() + ".zip";
			FuncionesDeTraduccion.comprimirFichero(rutaDestino, rutaDestinoZip);
		}
		catch(Exception e) {
			// Compression errors are only logged and do not change the returned result.
			ConectorWidgets.sendLog("Excepcion al comprimir el fichero: " + e.getMessage());
		}
		return sinErrores;
	}

	/**
	 * Translates a screen passed as text, tab by tab, with source language 001 and no default
	 * language. The result of traducirNodos is not checked, so every tab is sent even if an
	 * earlier one fails.
	 */
	public static void traducirPantallaBD(String texto, String idiomaDes, boolean modConfirmadas, Display display)
	{
		TraductorXML traductor = new TraductorXML();
		INodo raiz = traductor.cargarTexto(texto);
		
    	for (int i = 0; i < raiz.getListaHijos().size(); i++) {
    		INodo tab = (INodo) raiz.getListaHijos().get(i);
    		if (tab.getDatos().getTipoNodo() == TipoNodo.Tab) {
    			ArrayList<INodo> nodos = new ArrayList<INodo>();
    			listarNodosATraducir(tab, nodos);
    			calcularLongitudesMaximas(raiz, tab, nodos);
    			GestorWSTraducciones.getInstance().setDisplay(display); // Enganchamos el display al gestor de traducciones
	    		GestorWSTraducciones.getInstance().traducirNodos(nodos, "001", idiomaDes, null, raiz.getDatos().getNombre(), modConfirmadas, TipoTraduccion.Pantallas);
    		}
    	}
	}

	/**
	 * Regenerates the text of the tree being translated and replaces that document inside the
	 * source multifile, then reopens the multifile for reading so the traducirMultifile loop can
	 * go on calling leerDocumento. Unless such a loop is in progress, it does nothing.
	 */
	public static void cambiarDocumento() {
		if (multifileActual!=null && raizActual!= null && documentoActual!= null)
		{
			GestorDMF gestor = GestorDMF.getGestorDMF();
			TraductorXML traductor = new TraductorXML();
			
			String nuevoDocumento = traductor.generarTexto(raizActual, null);
			
			// Ends the open read session before switching the same manager to writing.
			gestor.finalizarActividad();	    
			
			gestor.iniciarEscritura(multifileActual);
		    gestor.escribirDMF(TipoEscritura.Sustituir, documentoActual, nuevoDocumento);
		    gestor.finalizarActividad();

		    gestor.iniciarLectura(multifileActual);
		}
	}
	
	/**
	 * Depth-first walk that appends nodes in tree order when their visible text passes
	 * textoTraducible. These are label titles, titles of Scroll nodes that are grid columns, and
	 * default values of EntradaSalida fields whose data type is 57. Pantalla, Grid and Tab only
	 * lead into their children, and every other type, including Cuadro, is skipped together with
	 * its children.
	 */
	private static void listarNodosATraducir(INodo raiz, ArrayList<INodo> nodos)
	{
		TipoNodo tipo = raiz.getDatos().getTipoNodo();
		int i;
		
		switch (tipo)
		{
		case Pantalla:
		case Grid:
		case Tab:
			for (i = 0; i < raiz.getListaHijos().size(); i++)
				listarNodosATraducir((INodo) raiz.getListaHijos().get(i), nodos);
			break;
		case Label:
			if (FuncionesDeTraduccion.textoTraducible(((DatosEtiqueta) raiz.getDatos()).getTitulo()))
				nodos.add(raiz);
			break;
		case Scroll:
			if (raiz.getDatos() instanceof IColumnaGrid &&
				FuncionesDeTraduccion.textoTraducible(((IColumnaGrid) raiz.getDatos()).getTitulo())        ) nodos.add(raiz);
			break;
		case EntradaSalida:
			if (((DatosCampo) raiz.getDatos()).getTipoDato() == 57)
				if (FuncionesDeTraduccion.textoTraducible(((DatosCampo) raiz.getDatos()).getDefaultValue()))
					nodos.add(raiz);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Collects phrases from each non-asterisk document into frases, keyed by trimmed text. The
	 * first occurrence fixes the origin as multifile@document, and each occurrence adds the
	 * document name to the scopes, lowercased and without .xml, so Clientes.XML gives clientes. An
	 * exception in one multifile is logged and the next one is processed.
	 */
	public static void getFrasesDeMultifiles(ArrayList<String> multifiles, HashMap<String, Frase> frases) {
		String original;
			
		if (frases == null) frases = new HashMap<String, Frase>();
		
		for (String multifile:multifiles) {
			LogDatisa.getLoggerAplicacion().info("Extrayendo frases del multifile: " + multifile);
	    	try {
		    	TraductorXML traductor = new TraductorXML();
		
		    	GestorDMF gestor = GestorDMF.getGestorDMF();
		    	gestor.iniciarLectura(multifile);
		
		    	// getDocumentos is used instead of getDocumentosOrdenados, so documents are
		    	// visited in the set's iteration order.
		    	Set<String> documentos = gestor.getDocumentos();
		    	for (String documento : documentos) {
		    		if (!(documento.startsWith("*"))) {                                            // Se omiten los documentos cuyo nombre empieza por asterisco
		    			LogDatisa.getLoggerAplicacion().info("    Documento: " + documento);
		    			String texto = gestor.leerDocumento(documento);
		    			INodo raiz = traductor.cargarTexto(texto);
		    			
				    	for (int i = 0; i < raiz.getListaHijos().size(); i++) {
				    		INodo tab = (INodo) raiz.getListaHijos().get(i);
				    		if (tab.getDatos().getTipoNodo() == TipoNodo.Tab) {
				    			ArrayList<INodo> nodos = new ArrayList<INodo>();
				    			listarNodosATraducir(tab, nodos);
				    			original = null;
				    			
				    			for (INodo actual:nodos)
				    			{
				    				original = null;
				    				if (actual.getDatos().getTipoNodo() == TipoNodo.Label)
				    				{
				    					DatosEtiqueta datos = (DatosEtiqueta) actual.getDatos();
				    					original = datos.getTitulo();
				    				} else
			    					if (actual.getDatos().getTipoNodo() == TipoNodo.Scroll && actual.getDatos() instanceof IColumnaGrid)
				    				{
				    					IColumnaGrid datosColumna = (IColumnaGrid) actual.getDatos();
				    					original = datosColumna.getTitulo();
				    				} else
				    				if (actual.getDatos().getTipoNodo() == TipoNodo.EntradaSalida)
		    						{
		    							DatosCampo datos = (DatosCampo) actual.getDatos();
		    							original = datos.getDefaultValue();
		    						}
		    						else {
		    							DatosNodo datos = actual.getDatos();
		    							original = datos.getNombre();
		    						}
				    				
				    				// Titles may be null, and trimming makes texts that differ
				    				// only in surrounding spaces share one Frase.
				    				if (original != null) { 
						    			original = original.trim();
						    			
						    			if (!frases.containsKey(original))
						    				frases.put(original, new Frase(original, multifile + "@" + documento, TipoTraduccion.Pantallas));
				    					frases.get(original).getAmbitos().add(documento.toLowerCase().replace(".xml", ""));
					    			}
				    			}
			    			}
				    	}
		    		}
		    	}
		    	gestor.finalizarActividad();
	    	}
	    	catch(Exception e) {
	    		ConectorWidgets.sendLog(e.getMessage());
	    	}
		}
	}


	// Solo se calcula si el nodo raíz es de tipo Pantalla
	private static void calcularLongitudesMaximas(INodo raiz, INodo tab, ArrayList<INodo> nodos) {
		// Builds an occupancy grid of the screen, 0 for free and 1 for taken, from the tab's
		// direct children, then extends each label to the right over free cells. For a label at
		// row 3, column 10, width 5, where the next taken cell on row 3 is column 20, the scan
		// covers columns 15 to 19 and the maximum length becomes 10.
		if (raiz != null && raiz.getDatos().getTipoNodo() == TipoNodo.Pantalla) {
			int altoPant = raiz.getDatos().getAlto(), anchoPant = raiz.getDatos().getAncho();
		
		    int [][]matriz = new int[altoPant][anchoPant];
		    for (int i=0; i<altoPant; i++)
		    	for (int j=0; j<anchoPant; j++)
		    		matriz[i][j] = 0;
			
		    if (tab.getDatos().getTipoNodo() == TipoNodo.Tab) {
		    	for (int m = 0; m < tab.getListaHijos().size(); m++) {
		    		DatosNodo datos = ((INodo) tab.getListaHijos().get(m)).getDatos();
		    		if (datos.getTipoNodo() != TipoNodo.Cuadro)
		    		{
		    			int desplazamientoIzquierdo = 0, desplazamientoDerecho = 0;
		    			// A negative displacement widens the taken span to the left and a positive
		    			// one to the right, so column 10, width 4, displacement -2 marks columns 8
		    			// to 13.
		    			if (datos.getDesplazamiento() < 0) desplazamientoIzquierdo = Math.abs(datos.getDesplazamiento());
		    			else if (datos.getDesplazamiento() > 0) desplazamientoDerecho = datos.getDesplazamiento();
		    			
		    			for (int i=datos.getFila(); i < datos.getFila() + datos.getAlto(); i++)
		    				for (int j=datos.getColumna()-desplazamientoIzquierdo; j < datos.getColumna() + desplazamientoDerecho + datos.getAncho(); j++)
		    					matriz[i][j] = 1;
		    		}
		    		else         // Es un Cuadro: solo se marcan sus bordes
		    		{
		    			// A Cuadro marks only its outline, so labels inside the box can still
		    			// extend across its empty interior. Its right and bottom edges lie at
		    			// column plus width and row plus height.
		    			for (int i=datos.getFila(); i < datos.getFila() + datos.getAlto(); i++)
		    			{
		    				matriz[i][datos.getColumna()] = 1;										// Laterales izquierdo y derecho
		    				matriz[i][datos.getColumna() + datos.getAncho()] = 1;
		    			}
		    			for (int j=datos.getColumna(); j < datos.getColumna() + datos.getAncho(); j++)
		    			{
		    				matriz[datos.getFila()][j] = 1;											// Laterales superior e inferior
		    				matriz[datos.getFila() + datos.getAlto()][j] = 1;
		    			}
		    		}
		    	}

				// Only labels get a maximum length. The scan stops at the first taken cell or the
				// screen edge, so the result is never below the label's own width.
				for (int i=0; i<nodos.size(); i++) {
					INodo campo = nodos.get(i);
					if (campo.getDatos().getTipoNodo() == TipoNodo.Label) {
						DatosEtiqueta datos = (DatosEtiqueta) campo.getDatos();
						int longitud = datos.getAncho();
						for (int j = datos.getColumna() + datos.getAncho(); j < anchoPant && matriz[datos.getFila()][j] == 0; j++) longitud++;
						datos.setLongitudMaxima(longitud);
					}
			    }
		    }
		}
	}
	
}
