/*
 * Runs the command-line entry point of the screen and menu generator. It prepares the per-user NT
 * file, opens an SWT display and shell, and connects to the widget and SVN services. It then reads
 * the arguments as option/value pairs, storing them in GestorParametros or in local variables. A
 * single mode is then picked from those values in a fixed order of precedence: a batch conversion,
 * a translation, or an SWT window kept alive by its own event loop. Odd argument counts go down a
 * separate path for single flags. At the end, rejected combinations send the usage text and exit
 * with status 1; otherwise the elapsed time is logged and the display disposed.
 */
package es.altenor.widgets.generador.main;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.CheckDMF;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.svn.conexiones.ConectorSVN;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoParametro;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.generador.componentes.GestorParametros;
import es.altenor.widgets.generador.constantes.ConstantesGenerador;
import es.altenor.widgets.generador.menus.GeneradorDeMenus;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
import es.altenor.widgets.gestordmf.GestorConflictosDMF;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;
import es.altenor.widgets.traduccion.controlador.TraduccionCabecerasListados;
import es.altenor.widgets.traduccion.controlador.TraduccionDeFicherosDeMensajes;
import es.altenor.widgets.traduccion.controlador.TraduccionDeMenus;
import es.altenor.widgets.traduccion.controlador.TraduccionDePantallas;
import es.altenor.widgets.traduccion.modelo.especificos.TraduccionesEspecificas;
import es.altenor.widgets.utils.PropertiesUtils;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.tools.internal.Sleak;

import utils.LogDatisa;

/********************************************************
 * 
 * Clase con el metodo Main
 * 
 *********************************************************/
public class IniciarAplicaciones {

	/**
	 * Absolute path of the per-user ficherosNT.txt, filled in by prepararFicheroConfig. It stays
	 * null until that method runs. Its value is passed to the message-file translator and to
	 * MenuAplicaciones.
	 */
	private static String strFicheroNT;

	// Definicion de parametros
	
	private static final boolean SLEAK = false;
	/**
	 * The parsing loop in main lowercases each option before comparing it, so an option string
	 * here only matches if it is entirely lowercase.
	 */
	private static final String paramMM = "-mm";
	private static final String paramM = "-m";
	private static final String paramX = "-x";
	private static final String paramG = "-g";
	private static final String paramR = "-r";
	private static final String paramXG = "-xg";
	private static final String paramF = "-f";
	private static final String paramS = "-s";
	private static final String paramO = "-o";
	private static final String paramD = "-d";
	private static final String paramDF = "-df";
	private static final String paramTFO = "-tfo";
	private static final String paramTFD = "-tfd";
	private static final String paramP = "-p";
	private static final String paramPAN = "-pan";
	private static final String paramDATM = "-datm";
	private static final String paramResolverConflictos = "--resolverconflictos";
	private static final String paramReparar = "--reparar";
	private static final String paramTraduccionMultiple = "--traduccionmultiple";
	private static final String paramCheck = "--check";
	private static final String paramH = "-h";	
	private static final String paramProcesarDMFParaMatriz = "--procesardmfparamatriz";
	private static final String paramV = "-v";
	private static final String paramDirDes = "-dirdes";
	private static final String paramDescripcion = "-?";
	private static final String paramTraducirTodo = "-traducirtodo";
	private static final String paramTraducirCodigo = "-traducircodigo";
	private static final String paramTraducirSelecta = "-traducirselecta";
	
	/*****************************************************
	 * Metodo Main
	 * Generador De Pantallas: Crea un objeto de la clase GeneradorDePantallas
	 * 
	 * @param args
	 */
	public static void main (String[] args) {

		// Must run before anything else, because it sets strFicheroNT, which the translation modes
		// and the application menu read later.
		prepararFicheroConfig();
		Display display = null;
		Sleak sleak = null;
		display = new Display ();
		
		// This shell hosts GeneradorDePantallas in the window and batch modes. Each mode sets its
		// own size and title.
		Shell shell = new Shell (display);
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		FillLayout fillLayout = new FillLayout ();
		shell.setLayout (fillLayout);
		shell.setImage(new Image(display, ResourceManager.getImage("altenor.png")));
		
		//Inicializaciones de control
		long inicial = System.currentTimeMillis ();
		LogDatisa.getLoggerAplicacion().info ("Iniciando ejecucion");
		// parametrosErroneos sends the usage text and exits with status 1 at the end, unless
		// tradIdioma was set by one of the translation options. modConfirmadas stays false in main
		// and is passed to every translation call.
		boolean parametrosErroneos = false;
		boolean modConfirmadas = false;
		boolean tradIdioma = false;
		
		//Parametros
		String pantalla = null;
		String pantalla_pro = null;
		String directorioConflictos = null;
		String rutaReparar = null;
		String traduccionMultiple = null;
		String dirCheck = null;
		String dirDMFParaMatriz = null;
		
		//Inicializacion y control de la conexion con los ws
		ConectorWidgets.iniciarConexion(null);
		ConectorSVN.iniciarConexion(null);
		
		//Control de las preferencias de usuario
		File directorioConfiguracion = new File(ConstantesGenerador.strRutaFicherosConfig);
		// mkdir creates only the last directory level, so a missing parent also leads to the
		// logged message rather than an exception.
		if (!directorioConfiguracion.exists())
			if (!directorioConfiguracion.mkdir()) {
				ConectorWidgets.sendLog("No existe el directorio de configuracion");
			}
			
		GestorParametros gestor = GestorParametros.getGestor();

		// An even count is read as option/value pairs, so args[i+1] always exists. An odd count
		// goes to the single-flag handling further down.
		if (args.length % 2 == 0) {
			
			// Parejas de argumento y valor
			for (int i = 0; i< args.length; i=i+2) {
				// Only the option is lowercased; values keep their case. Unknown options are
				// skipped silently. For options stored in locals, a repeated option keeps its last
				// value.
				String argumento = args[i].toLowerCase();
				String valor = args[i+1];
				if (argumento.equals("-m")) {
					gestor.setParametro(TipoParametro.RutaDMF, valor);
				} else if (argumento.equals("-mm")) {
					gestor.setParametro(TipoParametro.RutaMenuDMF, valor);
				} else if (argumento.equals("-x")) {
					gestor.setParametro(TipoParametro.RutaXML, valor);
				} else if (argumento.equals("-g")) {
					gestor.setParametro(TipoParametro.RutaGEN, valor);
				} else if (argumento.equals("-r")) {
					gestor.setParametro(TipoParametro.RutaMFC, valor);
				} else if (argumento.equals("-xg")) {
					// -xg points both the GEN and the XML destinations at the same directory. With
					// -m this selects multifileToXML with GEN output enabled.
					gestor.setParametro(TipoParametro.RutaGEN, valor);
					gestor.setParametro(TipoParametro.RutaXML, valor);
				} else if (argumento.equals("-datm")) {
					gestor.setParametro(TipoParametro.RutaDATMenu, valor);
				} else if (argumento.equals("-f")) {
					gestor.setParametro(TipoParametro.Filtro, valor);
				} else if (argumento.equals("-s")) {
					gestor.setParametro(TipoParametro.Sufijo, valor);
				} else if (argumento.equals("-o")) {
					gestor.setParametro(TipoParametro.IdiomaOri, valor);
				} else if (argumento.equals("-d")) {
					gestor.setParametro(TipoParametro.IdiomaDes, valor);
				} else if (argumento.equals("-df")) {
					gestor.setParametro(TipoParametro.IdiomaDef, valor);
				} else if (argumento.equals("-tfo")) {
					gestor.setParametro(TipoParametro.FicherosOri, valor);
				} else if (argumento.equals("-tfd")) {
					gestor.setParametro(TipoParametro.FicherosDes, valor);
				} else if (argumento.equals("-p")) {
					pantalla = valor;
				} else if (argumento.equals("-pan")) {
					pantalla_pro = valor;
				} else if (argumento.equals("--resolverconflictos")) {
					directorioConflictos = valor;
				} else if (argumento.equals("--reparar")) {
					rutaReparar = valor;
				} else if (argumento.equals("--traduccionmultiple")) {
					traduccionMultiple = valor;
				} else if (argumento.equals("--check")) {
					dirCheck = valor;
				} else if (argumento.equals("-v")) {
					gestor.setParametro(TipoParametro.Version, valor);
				} else if (argumento.equals("-dirdes")) {
					gestor.setParametro(TipoParametro.DirDes, valor);
				} else if (argumento.equals("--procesardmfparamatriz")) {
					dirDMFParaMatriz = valor;
				}else if (argumento.equals(paramTraducirCodigo)) {
					// Translation here runs inside the parsing loop, before any mode is chosen.
					// For "-traducircodigo 012" alone, no later mode matches and
					// parametrosErroneos becomes true. Only tradIdioma then keeps the usage text
					// and exit from happening.
					tradIdioma = true;
					String rutaOrigenIdioma = ResourceManager.getConfigProperty("rutaOrigenIdioma", "generador.properties");
					ConectorWidgets.sendLog("Ruta de Origen del idioma Castellano en: "+rutaOrigenIdioma);
					String rutaDestinoIdioma = ResourceManager.getConfigProperty("rutaDestinoIdioma","generador.properties");
					ConectorWidgets.sendLog("Ruta de Destino de la traducci\u00f3n final en: "+rutaDestinoIdioma);
					// Only these four target codes are accepted, each translated from "001". Any
					// other value only logs that the code is unknown.
					switch(valor){
						case "012":
							ConectorWidgets.sendLog("Traduciendo al Ingl\u00e9s");
							traducir(rutaOrigenIdioma, rutaDestinoIdioma, "001","012");
							break;
						case "013":
							ConectorWidgets.sendLog("Traduciendo al Franc\u00e9s");
							traducir(rutaOrigenIdioma, rutaDestinoIdioma, "001","013");
							break;
						case "011":
							ConectorWidgets.sendLog("Traduciendo al Portugu\u00e9s");
							traducir(rutaOrigenIdioma, rutaDestinoIdioma, "001","011");
							break;
						case "002":
							ConectorWidgets.sendLog("Traduciendo al Catal\u00e1n");
							traducir(rutaOrigenIdioma, rutaDestinoIdioma, "001","002");
							break;
						default:
							ConectorWidgets.sendLog("C\u00f3digo de Idioma a traducir desconocido.");
					
					}
				}
			}
			// "--procesardmfparamatriz -?" as the only pair shows the help for the matrix mode
			// instead of processing a directory named "-?".
			if (args.length == 2 && dirDMFParaMatriz != null && dirDMFParaMatriz.equals(paramDescripcion)) {
				String msj = "--ProcesarDMFParaMatriz dirOrigen -dirDes dirDestino [-v Version]\n"+
				"Valores del parametro version:\n"+
				"1 - Version sin BOM y con indices internos\n"+
				"2 - Version con BOM y con indices externos";
				ConectorWidgets.sendLog(msj);
			}else if (pantalla != null && args.length == 2) {
				// Each of the following modes except the matrix one runs only when its option is
				// the sole pair, that is, args.length == 2. Here, "-p name" opens the editor on
				// that screen's XML and blocks in the event loop until the window is closed.
				shell.setSize (1300, 700);
				shell.setText(ResourceManager.getText("GeneradorDePantallas", "titulo"));
				GeneradorDePantallas generador = new GeneradorDePantallas(shell,SWT.NONE);
				shell.open();
				generador.cargarPantalla(pantalla);
				while (!shell.isDisposed()) {
					if (!display.readAndDispatch()) display.sleep();
				}
				generador.dispose();
			} else if (pantalla_pro != null && args.length == 2) {
				Set<String> documentos;
				// The multifile name is built from characters 2 and 3 of the screen name. For
				// "dp12abc" the path is ../../rsc/dpant/multi/dp12pant.dmf, relative to the
				// working directory. A name shorter than 4 characters throws outside the try.
				File multifile = new File("../../rsc/dpant/multi/dp"+pantalla_pro.substring(2, 4)+"pant.dmf");
				// Any failure in starting the read or listing the documents happens outside the
				// try below and is not caught here.
				GestorDMF gestor_pro = GestorDMF.getGestorDMF();
				gestor_pro.iniciarLectura(multifile.getAbsolutePath());
				documentos = gestor_pro.getDocumentos();
				// A name starting with "*" or missing from the multifile gets no match in the loop
				// below. The reader is closed here instead, and no window opens.
				if (pantalla_pro.startsWith("*") || !documentos.contains(pantalla_pro)) {
					gestor_pro.finalizarActividad();
				}
				// documentos is a Set, so at most one entry can equal the name, and the window
				// opens at most once.
				for (String documento : documentos) {
					if(!documento.startsWith("*") && pantalla_pro.equals(documento)) {
						try {
							String textoXML;
							try {
								textoXML= gestor_pro.leerDocumento(documento);
							} finally {
								// The finally closes the multifile before the window opens, so it
								// is not held open during the event loop and is also closed when
								// the read fails.
								gestor_pro.finalizarActividad();
							}
							shell.setSize (1300, 700);
							shell.setText(ResourceManager.getText("GeneradorDePantallas", "titulo"));
							GeneradorDePantallas generador = new GeneradorDePantallas(shell,SWT.NONE);
							shell.open();
							TraductorXML traductor = new TraductorXML();
							INodo arbol = traductor.cargarTexto(textoXML);
							((DatosPantalla) arbol.getDatos()).setRuta(multifile+"@"+pantalla_pro);
							generador.cargarArbol(arbol);
							while (!shell.isDisposed()) {
								if (!display.readAndDispatch()) display.sleep();
							}
							generador.dispose();
						} catch (Exception e) {
							ConectorWidgets.sendLog("Error al leer el multifile: "+multifile+" de la pantalla "+pantalla_pro+" : "+e.getMessage());
						}
					}
				}
			} else if (directorioConflictos != null && args.length == 2) {
				GestorConflictosDMF.gestionarConflictosDMF(directorioConflictos,shell);
			} else if (dirCheck != null && args.length == 2) {
				int salida = CheckDMF.chequear(dirCheck);
				// The process exit code is the value CheckDMF returns, so scripts can test the
				// check result.
				System.exit(salida);
			} else if (dirDMFParaMatriz != null) {
				// This mode needs -dirdes; without it the arguments are treated as erroneous.
				// Unlike the modes above, it accepts other pairs alongside it, such as -v.
				if (gestor.getParametro(TipoParametro.DirDes) != null) {
					File dirOrigen = new File(dirDMFParaMatriz);
					File dirDestino = new File(gestor.getParametro(TipoParametro.DirDes));
					// "-v 1" selects VERSION_INDICE_REVERSO and "-v 2" selects VERSION_ACTUAL. Any
					// other value, or no -v at all, keeps DEFAULT_VERSION.
					GestorDMF.VersionDMF versionDMF = GestorDMF.DEFAULT_VERSION;
					String parametroVersion = gestor.getParametro(TipoParametro.Version);
					if (parametroVersion != null) {
						if (parametroVersion.equals("1")) {
							versionDMF = GestorDMF.VersionDMF.VERSION_INDICE_REVERSO;
						} else if (parametroVersion.equals("2")) {
							versionDMF = GestorDMF.VersionDMF.VERSION_ACTUAL;
						}
					}
					if (dirOrigen.isDirectory() && dirDestino.isDirectory()) {
						try {
							ArrayList<File> multifiles = new ArrayList<File>();
							// listFiles returns null on an I/O error. The resulting
							// NullPointerException is caught by the outer catch and logged for the
							// whole run.
							for (File file : dirOrigen.listFiles()) {
								if (file.exists() && !file.isDirectory()) {
									String nombre = file.getName().toLowerCase();
									// Only files named dm*.dmf or dp*.dmf, compared
									// case-insensitively, that also pass isDMF are copied into the
									// new format.
									if (nombre.endsWith(".dmf") && (nombre.startsWith("dm") || nombre.startsWith("dp"))) {
										if (GestorDMF.isDMF(file.getAbsolutePath())) {
											multifiles.add(file);
										}
									}
								}
							}
							
							// Generar los nuevos multifiles
							GestorDMF gestorDMF = GestorDMF.getGestorDMF();
							// Set once on the instance that is reused for every multifile below,
							// so it applies to all the reads and writes.
							gestorDMF.setModoSinBlancos(true);
							for (File multifileFile : multifiles) {
								String multifile = multifileFile.getAbsolutePath();
								// activo records whether the GestorDMF has a read or write in
								// progress. The catch closes it only in that case, and then moves
								// on to the next multifile.
								boolean activo = false;

									// Leer el multifile original
									try {
										// Every non-"*" document is read into memory first and the
										// read is finished. Only then is the destination created,
										// so the source is closed before writing starts.
										HashMap<String, String> mapaTextos = new HashMap<String, String>();
										gestorDMF.iniciarLectura(multifile);
										activo = true;
										ArrayList<String> documentos = gestorDMF.getDocumentosOrdenados();
										for (String documento : documentos) {
											if (!documento.startsWith("*")) {
												String texto = gestorDMF.leerDocumento(documento);
												mapaTextos.put(documento, texto);
											}
										}
										gestorDMF.finalizarActividad();
										activo = false;
	
										// Crear el nuevo multifile
										gestorDMF.crearDMFvacio(dirDestino.getAbsolutePath()+File.separator+multifileFile.getName(), versionDMF);
	
										// Escribir el nuevo multifile
										gestorDMF.iniciarEscritura(dirDestino.getAbsolutePath()+File.separator+multifileFile.getName());
										activo = true;
	
										// Documents are written in the order given by
										// getDocumentosOrdenados, with the same names, into a file
										// with the source's name under dirDestino.
										for (String documento : documentos) {
											if (!documento.startsWith("*")) {
												String actual = documento;
												gestorDMF.escribirDMF(TipoEscritura.Crear, actual, mapaTextos.get(actual));
											}
										}
										gestorDMF.finalizarActividad();
									} catch (Exception e){
										ConectorWidgets.sendLog("Error al generar el multifile: "+multifile);
										ConectorWidgets.sendLog(e.getMessage());
										if (activo) {
											gestorDMF.finalizarActividad();
										}
									}
							}
						} catch (Exception e){
							ConectorWidgets.sendLog("Error al generar los multifiles para la matriz: "+e.getMessage());
						}
					} else {
						ConectorWidgets.sendLog("Directorios no validos al generar los multifiles para la matriz");
					}
				} else {
					parametrosErroneos = true;
				}
			} else {
				// Default path: the mode depends on which paths and languages were given. The
				// checks below run in order, and the first combination that matches wins.
				shell.setSize (1300, 700);
				shell.setText(ResourceManager.getText("GeneradorDePantallas", "titulo"));
				GeneradorDePantallas generador = new GeneradorDePantallas(shell,SWT.NONE);
				
				File fileDMF = null;
				File fileMenuDMF = null;
				File fileGEN = null;
				File fileXML = null;
				File fileMFC = null;
				File fileDATMenu = null;
				
				String filtro = gestor.getParametro(TipoParametro.Filtro);
				String idiomaOri = gestor.getParametro(TipoParametro.IdiomaOri);
				String idiomaDes = gestor.getParametro(TipoParametro.IdiomaDes);
				String idiomaDef = gestor.getParametro(TipoParametro.IdiomaDef);
				String ficherosOri = gestor.getParametro(TipoParametro.FicherosOri);
				String ficherosDes = gestor.getParametro(TipoParametro.FicherosDes);
				String sufijo = gestor.getParametro(TipoParametro.Sufijo);
										
				//Comprobaciones
				String valor = null;
				valor = gestor.getParametro(TipoParametro.RutaDMF);
				if (valor != null) fileDMF = new File(valor);
				valor = gestor.getParametro(TipoParametro.RutaMenuDMF);
				if (valor != null) fileMenuDMF = new File(valor);
				valor = gestor.getParametro(TipoParametro.RutaGEN);
				if (valor != null) fileGEN = new File(valor);
				valor = gestor.getParametro(TipoParametro.RutaXML);
				if (valor != null) fileXML = new File(valor);
				valor = gestor.getParametro(TipoParametro.RutaMFC);
				if (valor != null) fileMFC = new File(valor);
				valor = gestor.getParametro(TipoParametro.RutaDATMenu);
				if (valor != null) fileDATMenu = new File(valor);
				
				//Segun el modo seleccionado realiza una accion u otra
				if ((fileDMF != null) && (fileXML != null || fileMFC != null)) {
					// The source must exist and be either a valid multifile or a directory.
					// Directories are passed on without further checks.
					if (fileDMF.exists() && ((fileDMF.isFile() && GestorDMF.isDMF(fileDMF.getAbsolutePath())) || fileDMF.isDirectory())) {
						if (fileMFC != null) {
							if (fileMFC.exists() && fileMFC.isDirectory())
								generador.multifileToRC(fileDMF, fileMFC,sufijo);
							else
								ConectorWidgets.sendLog("El destino MFC especificado no es un directorio");
						}else{
							// fileXML is non-null here, because fileMFC is null and the outer
							// condition needs one of the two.
							if (fileXML.exists() && fileXML.isDirectory()) {
								if (fileGEN != null) {
									if (fileGEN.exists() && fileGEN.isDirectory())
										generador.multifileToXML(fileDMF, fileXML, true);
									else
										ConectorWidgets.sendLog("El destino GEN especificado no es un directorio");
								} else {
									generador.multifileToXML(fileDMF, fileXML, false);						
								}							
							}else
								ConectorWidgets.sendLog("El destino XML especificado no es un directorio");
						}
					}else
						ConectorWidgets.sendLog("El archivo especificado no es un multifile valido: " + fileDMF.getName());
					
				} else if ((fileGEN != null) && (fileXML != null || fileDMF != null)) {
					
					if (fileGEN.exists() && fileGEN.isDirectory()) {
						if (fileXML != null) {
							if (fileXML.exists() && fileXML.isDirectory()) {
								generador.genToXML(fileGEN, fileXML, filtro);
							} else {
								ConectorWidgets.sendLog("El destino XML especificado no es un directorio");
							}
						} else if (fileDMF != null) {
							generador.genToMultifile(fileGEN, fileDMF, filtro);
						}
					} else {
						ConectorWidgets.sendLog("El directorio de archivos .gen especificado no es valido");
					}
					
				} else if ((fileDATMenu!=null) && (fileXML != null || fileDMF != null) && traduccionMultiple == null) {
					
					if (fileDATMenu.exists() && fileDATMenu.isDirectory()) {
						GeneradorDeMenus generadorDeMenus = new GeneradorDeMenus(shell,SWT.NONE);
						if (fileXML != null) {
							if (fileXML.exists() && fileXML.isDirectory()) {
								generadorDeMenus.datToXML(fileDATMenu, fileXML, filtro);
							} else {
								ConectorWidgets.sendLog("El destino XML especificado no es un directorio");
							}
						} else if (fileDMF != null) {
							generadorDeMenus.datToMultifile(fileDATMenu, fileDMF, filtro);
						}
						generadorDeMenus.dispose();
					} else {
						ConectorWidgets.sendLog("El directorio de archivos de menu .dat especificado no es valido");
					}
				
				} else if (fileMenuDMF != null && fileXML != null) {
					
					// The menu multifile must be an existing file and the XML target an existing
					// directory.
					if (fileMenuDMF.isFile() && fileXML.isDirectory()) {
						GeneradorDeMenus generadorDeMenus = new GeneradorDeMenus(shell,SWT.NONE);
						generadorDeMenus.multifileToXML(fileMenuDMF, fileXML);
					} else {
						ConectorWidgets.sendLog("Debe indicar un fichero multifile de menus y un directorio donde extraerlo");
					}
				
				} else if (fileDMF != null && idiomaOri != null && idiomaDes != null) {
					
					// Both language codes are checked against the translation service before any
					// file is touched.
					if (GestorWSTraducciones.getInstance().idiomaSoportado(idiomaOri) &&
							GestorWSTraducciones.getInstance().idiomaSoportado(idiomaDes)) {
						if (fileDMF.exists() && fileDMF.isFile() && GestorDMF.isDMF(fileDMF.getAbsolutePath())) {
							// The output sits next to the source in an idioma.<code> folder with
							// the same file name. For example, /x/dp12pant.dmf with -d 012 is
							// written to /x/idioma.012/dp12pant.dmf.
							File directorioIdioma = new File(fileDMF.getAbsoluteFile().getParent()+File.separator+"idioma."+idiomaDes);
							if (!directorioIdioma.isDirectory()) {
								directorioIdioma.mkdir();
							}
							TraduccionDePantallas.traducirMultifiles(fileDMF, new File(directorioIdioma.getAbsolutePath()+File.separator+fileDMF.getName()), idiomaOri, idiomaDes, idiomaDef, modConfirmadas, display);
						} else {
							ConectorWidgets.sendLog("El archivo especificado no es un multifile valido: " + fileDMF.getName());
						}
					} else {
						ConectorWidgets.sendLog(
							"Idiomas incorrectos o no soportados, ejecute la opcion [-l] para mostrar una lista de los idiomas soportados"
						);
					}
				
				} else if (traduccionMultiple != null) {
					
					// If both -m and -datm are given, the multifile branch is the one that runs.
					if (fileDMF != null) {
						File destino = new File(traduccionMultiple);
						// A file given as the destination is replaced by its parent directory.
						if (destino.isFile()) {
							destino = destino.getParentFile();
						}
						ArrayList<File> ficheros = new ArrayList<File>();
						// A directory is scanned only at its top level. A missing path leaves the
						// list empty, but the language folders below are still created.
						if (fileDMF.exists()) {
							if (fileDMF.isFile()) {
								ficheros.add(fileDMF);
							} else {
								// Buscar en el directorio
								for (File file : fileDMF.listFiles()) {
									if (file.isFile()) {
										ficheros.add(file);
									}
								}
							}
						}
						// Runs once per language known to the translation service, in the key
						// order of the HashMap, which is not guaranteed. "001" and "101" are
						// skipped, and "001" is always the source.
						HashMap<String,String> mapa = GestorWSTraducciones.getInstance().getMapaIdiomas();
						Iterator<String> iterador = mapa.keySet().iterator();
						while(iterador.hasNext()){
							String idioma = iterador.next();
							String idIdioma = mapa.get(idioma);
							if (!idIdioma.equals("001") && !idIdioma.equals("101")) {
								ConectorWidgets.sendLog(ResourceManager.getText("MenuAplicaciones","msgTraduciendoIdioma")+" "+idioma);
								// Crear la carpeta del idioma
								File directorioIdioma = new File(destino.getAbsolutePath()+File.separator+"idioma."+idIdioma);
								if (!directorioIdioma.exists()) {
									directorioIdioma.mkdir();
								}
								for (File fichero : ficheros) {
									String nombre = fichero.getName().toLowerCase();
									// The .dmf suffix is tested case-insensitively, but the filter
									// is matched against the original name, so the filter is
									// case-sensitive.
									if (nombre.endsWith(".dmf") && (filtro == null || fichero.getName().contains(filtro))) {
										ConectorWidgets.sendLog(ResourceManager.getText("MenuAplicaciones","msgTraduciendoMultifile")+" "+ fichero.getName());
										// The name prefix picks the translator: dm for menus, dp
										// for screens. Other .dmf files are skipped.
										if (nombre.startsWith("dm")) {
											// Multifile de menu
											TraduccionDeMenus.traducirMultifiles(
												fichero, 
												new File(directorioIdioma.getAbsolutePath()+File.separator+fichero.getName()), 
												"001",
												idIdioma,
												idiomaDef,
												modConfirmadas,
												display
											);
										} else if (nombre.startsWith("dp")) {
											// Multifile de pantalla
											TraduccionDePantallas.traducirMultifiles(
												fichero, 
												new File(directorioIdioma.getAbsolutePath()+File.separator+fichero.getName()), 
												"001",
												idIdioma,
												idiomaDef,
												modConfirmadas,
												display
											);
										}
									}
								}
							}
						}
					} else if (fileDATMenu != null) {
						File destino = new File(traduccionMultiple);
						if (destino.isFile()) {
							destino = destino.getParentFile();
						}
						ArrayList<File> ficheros = new ArrayList<File>();
						if (fileDATMenu.exists()) {
							if (fileDATMenu.isFile()) {
								ficheros.add(fileDATMenu);
							} else {
								// Buscar en el directorio
								for (File file : fileDATMenu.listFiles()) {
									if (file.isFile()) {
										ficheros.add(file);
									}
								}
							}
						}
						HashMap<String,String> mapa = GestorWSTraducciones.getInstance().getMapaIdiomas();
						Iterator<String> iterador = mapa.keySet().iterator();
						while(iterador.hasNext()){
							String idioma = iterador.next();
							String idIdioma = mapa.get(idioma);
							if (!idIdioma.equals("001") && !idIdioma.equals("101")) {
								// Crear la carpeta del idioma
								ConectorWidgets.sendLog(ResourceManager.getText("MenuAplicaciones","msgTraduciendoIdioma")+" "+idioma);
								File directorioIdioma = new File(destino.getAbsolutePath()+File.separator+"idioma."+idIdioma);
								if (!directorioIdioma.exists()) {
									directorioIdioma.mkdir();
								}
								for (File fichero : ficheros) {
									String nombre = fichero.getName().toLowerCase();
									if (filtro == null || fichero.getName().contains(filtro)) {
										// The type comes from the lowercased name. For example,
										// db*.dat gives Mensajes, dz*text.dat gives TextosMenus,
										// dd*.fld gives Parametrizaciones and dz01list.dat gives
										// Listados. A file matching none of these leaves tipo null
										// and is skipped.
										TipoTraduccion tipo = null;
										if (nombre.startsWith("db") && nombre.endsWith(".dat")) {
											tipo = TipoTraduccion.Mensajes;
										} else if (nombre.startsWith("dz") && nombre.endsWith("text.dat")) {
											tipo = TipoTraduccion.TextosMenus;
										} else if (nombre.endsWith(".fld") && nombre.startsWith("dd")) {
											tipo = TipoTraduccion.Parametrizaciones;
										} else if (nombre.startsWith("dz") && nombre.endsWith("list.dat")) {
											tipo = TipoTraduccion.Listados;
										}
										if (tipo != null) {
											if (tipo == TipoTraduccion.Listados) {
												TraduccionCabecerasListados.traducirFicheros(fichero.getAbsolutePath(), 
														directorioIdioma.getAbsolutePath()+File.separator+fichero.getName(), 
														"001", 
														idIdioma, 
														idiomaDef,
														modConfirmadas,
														display);
											} else if (tipo == TipoTraduccion.Mensajes ||
													tipo == TipoTraduccion.Parametrizaciones ||
														tipo == TipoTraduccion.TextosMenus) {
												// This translator takes display before
												// modConfirmadas, the reverse of
												// TraduccionCabecerasListados above. Keep that order
												// when changing either call.
												TraduccionDeFicherosDeMensajes.traducirFicheros(fichero.getAbsolutePath(), 
													directorioIdioma.getAbsolutePath()+File.separator+fichero.getName(), 
													"001", 
													idIdioma, 
													idiomaDef,
													display,
													modConfirmadas,
													tipo, strFicheroNT);
											}
										}
									}
								}
							}
						}
					}
				} else if (ficherosOri != null && ficherosDes != null && idiomaOri != null && idiomaDes != null) {
					
					// -tfo/-tfd with -o/-d translates files from one language to another. No
					// default language is passed here.
					if (GestorWSTraducciones.getInstance().idiomaSoportado(idiomaOri) &&
							GestorWSTraducciones.getInstance().idiomaSoportado(idiomaDes)) {
						
						// Each file is read by the type its name gives, as traducir() does.
						TraduccionDeFicherosDeMensajes.traducirFicheros(ficherosOri, ficherosDes, idiomaOri, idiomaDes, null, display, modConfirmadas, TipoTraduccion.Todos, strFicheroNT);
					
					} else {
						ConectorWidgets.sendLog(
							"Idiomas incorrectos o no soportados, ejecute la opcion [-l] para mostrar una lista de los idiomas soportados"
						);
					}
					
				} else if(args.length == 0 || (args.length == 2 && args[0].equals("-a"))) {
					//Abre la ventana del menu de aplicaciones
					Shell nuevaShell = new Shell(display);
					nuevaShell.setBackgroundMode(SWT.INHERIT_DEFAULT);
					nuevaShell.setLayout(fillLayout);
					nuevaShell.setText("Menu de aplicaciones");
					nuevaShell.setSize(300,270);
					Image imagen = new Image(display, ResourceManager.getImage("altenor.png")); 
					nuevaShell.setImage(imagen);
					new MenuAplicaciones(nuevaShell, SWT.NONE,strFicheroNT);
					nuevaShell.open();
					while (!nuevaShell.isDisposed()) {
						if (!display.readAndDispatch()) display.sleep();
					}
					imagen.dispose();
				} else if (rutaReparar != null) {
					
					// A path that does not exist is ignored without any message.
					File ruta = new File(rutaReparar);
					if (ruta.exists()) {
						generador.repararDMF(ruta);
					}
					
				} else {
					parametrosErroneos = true;
				}
				// Disposes the generator if the chosen mode left it alive, so that its resources
				// are released before the display.
				if (generador != null) {
					if (!generador.isDisposed()) {
						generador.dispose();
					}
				}
			}
		}else{
			// With odd counts, only a single flag is understood. Any other odd count prints
			// "Parametros incorrectos" to standard output.
			if (args.length == 1) {
				String arg = args[0].toLowerCase();
				if(arg.equals("-l")){
					FuncionesDeTraduccion.listarIdiomas();
				}else if(arg.equals(paramH)){
					imprimirParametros();
				}else if(arg.equals(paramTraducirTodo)){
					tradIdioma = true;
					// Reads the same origin and destination paths from generador.properties as
					// -traducircodigo, then runs traducir once for each of the four target codes
					// in turn.
					String rutaOrigenIdioma = ResourceManager.getConfigProperty("rutaOrigenIdioma", "generador.properties");
					ConectorWidgets.sendLog("Ruta de Origen del idioma Castellano en: "+rutaOrigenIdioma);
					String rutaDestinoIdioma = ResourceManager.getConfigProperty("rutaDestinoIdioma","generador.properties");
					ConectorWidgets.sendLog("Ruta de Destino de la traducci\u00f3n final en: "+rutaDestinoIdioma);
					ConectorWidgets.sendLog("Traduciendo al Ingl\u00e9s");
					traducir(rutaOrigenIdioma, rutaDestinoIdioma, "001","012");
					ConectorWidgets.sendLog("Traduciendo al Franc\u00e9s");
					traducir(rutaOrigenIdioma, rutaDestinoIdioma, "001","013");
					ConectorWidgets.sendLog("Traduciendo al Portugu\u00e9s");
					traducir(rutaOrigenIdioma, rutaDestinoIdioma, "001","011");
					ConectorWidgets.sendLog("Traduciendo al Catal\u00e1n");
					traducir(rutaOrigenIdioma, rutaDestinoIdioma, "001","002");
					ConectorWidgets.sendLog("Traducciones finalizadas");
				}else if(arg.equals(paramTraducirSelecta)){
					tradIdioma = true;
					String rutaOrigenIdiomaSelecta = ResourceManager.getConfigProperty("rutaOrigenIdioma", "generador.properties");
					ConectorWidgets.sendLog("Ruta de Origen de Selecta es: "+rutaOrigenIdiomaSelecta);
					String rutaDestinoIdiomaSelecta = ResourceManager.getConfigProperty("rutaDestinoIdioma","generador.properties");
					ConectorWidgets.sendLog("Ruta de Destino de Selecta es: "+rutaDestinoIdiomaSelecta);
					// The translation only starts when both configured paths are non-empty.
					// Otherwise this option only logs them.
					if(!rutaOrigenIdiomaSelecta.equals("") && !rutaDestinoIdiomaSelecta.equals("")){
						TraduccionesEspecificas.lanzarTraducciones(rutaOrigenIdiomaSelecta, rutaDestinoIdiomaSelecta, null, true);
					}
				}
			}else{ System.out.println("Parametros incorrectos"); }
			// Every odd-length argument list is marked erroneous. Only the translation flags,
			// which set tradIdioma, avoid the usage text and exit status 1 below.
			parametrosErroneos=true;
		}
		// Exits before the timing log and before the display is disposed.
		if (parametrosErroneos && !tradIdioma) {
			imprimirParametros();
			System.exit(1);
		}
		// Elapsed wall-clock time of the run in milliseconds.
		ConectorWidgets.sendLog("Ejecucion realizada en: "+(System.currentTimeMillis () - inicial));
		if (display != null && !display.isDisposed()) {
			display.dispose ();
		}
	}
	
	/**
	 * Runs the screen, menu, message-file and listing translators in turn over the same origin,
	 * all into rutaDestinoIdioma/idioma.<idiomaFinal>. The origin code doubles as the default
	 * language, with no display and with modConfirmadas false. For example, traducir(src, dst,
	 * "001", "012") writes into dst/idioma.012.
	 */
	private static void traducir(String rutaOrigenIdioma, String rutaDestinoIdioma, String idiomaOrigen, String idiomaFinal){
		//idiomaOrigen 001 Castellano, 012 Inglés, 013 Francés, 011 Portugués, 002 Catalán
		String rutaDestinoFinal = rutaDestinoIdioma+File.separator+"idioma."+idiomaFinal;
		File fileDestino = new File(rutaDestinoFinal);
		// mkdir creates only the final idioma.<code> level, so rutaDestinoIdioma itself must
		// already exist.
		if(!fileDestino.exists()) fileDestino.mkdir();
		TraduccionDePantallas.traducirMultifiles(new File(rutaOrigenIdioma), new File(rutaDestinoFinal), idiomaOrigen, idiomaFinal, idiomaOrigen, false, null);
		TraduccionDeMenus.traducirMultifiles(new File(rutaOrigenIdioma), new File(rutaDestinoFinal), idiomaOrigen, idiomaFinal, idiomaOrigen, false, null);
		TraduccionDeFicherosDeMensajes.traducirFicheros(rutaOrigenIdioma, rutaDestinoFinal, idiomaOrigen, idiomaFinal, idiomaOrigen, null, false, TipoTraduccion.valueOf("Todos"), strFicheroNT);
		TraduccionCabecerasListados.traducirFicheros(rutaOrigenIdioma, rutaDestinoFinal, idiomaOrigen, idiomaFinal, idiomaOrigen, false, null);
	}
	
	/**
	 * Builds the config folder from the user home, the base returned by
	 * PropertiesUtils.obtenerRuta, then dTraductor and config. For a home of /h and a base of B,
	 * the result is /h/B/dTraductor/config/ficherosNT.txt.
	 */
	public static void prepararFicheroConfig() {
	    String usrDir = System.getProperty("user.home");
	    String altenorDir = PropertiesUtils.obtenerRuta();
	    String tradDir = "dTraductor";
	    String configDir = "config";
	    String fichero = "ficherosNT.txt";
	    String separador  = File.separator;
	    String path  = usrDir + separador + altenorDir + separador + tradDir + separador + configDir;
	    
		File archivo = new File(path);
	    
		if(!archivo.exists()) {
	       archivo.mkdirs();
	    }
	    
	    path = path + separador + fichero;
	    archivo = new File(path);
	    
	    // The bundled copy of ficherosNT.txt is copied from the classpath only when no file
	    // exists, so a user's edited copy is kept.
	    if( !archivo.exists() ) {
	        try {
		    	InputStream inputStream = TraduccionDeFicherosDeMensajes.class.getClassLoader().getResourceAsStream(fichero);
				ConectorWidgets.sendLog("Copiando el fichero: "+fichero+" en la ruta: "+archivo);
				FileUtils.copyInputStreamToFile(inputStream, archivo);
				inputStream.close();
			} catch (IOException e) {
				// A failed copy is only printed to the stack trace, and execution continues.
				e.printStackTrace();
			}
	    }
	    // Set whether or not the copy succeeded, so later readers receive the path even if the
	    // file was never written.
	    strFicheroNT = archivo.getAbsolutePath();
	}

	/**
	 * Sends the usage text through ConectorWidgets.sendLog rather than standard output.
	 */
	private static void imprimirParametros() {
		String msj = "Argumentos invalidos: "+
		"\n[-pan] Nombre pantalla\t\t\t\t\t\t   Cargar pantalla directamente desde el multifile"+
		"\n[-p] Nombre pantalla\t\t\t\t\t\t   Cargar pantalla desde su .xml en generador"+
		"\n[-m] Multifile"+
		"\n     [-r] destino                              Generacion de archivos .rc"+
		"\n     [-x] destino                              Generacion de archivos .xml"+
		"\n     [-xg] destino                             Generacion de archivos .xml y .gen"+
		"\n[-g] Ruta gen's"+
		"\n     [-m] destino [-f] filtro                  Generacion de multifile"+
		"\n     [-x] destino [-f] filtro                  Generacion de .xml"+
		"\n[-datm] Ruta dat's menus"+
		"\n     [-m] destino [-f] filtro                  Generacion de multifile"+
		"\n     [-x] destino [-f] filtro                  Generacion de .xml"+
		"\n[-m] Multifile a traducir"+
		"\n     [-o] idioma origen  [-d] idioma destino   Traduccion de un multifile"+
		"\n[-tfo] Ruta origen [-tfd] ruta destino"+
		"\n     [-o] idioma origen  [-d] idioma destino   Traduccion de ficheros fld y dat"+
		"\n[-l]                                           Listar idiomas disponibles"+
		"\nOTROS ARGUMENTOS:"+
		"\n[--ProcesarDMFParaMatriz] dirOrigen [-dirDes] dirDestino [-v] version]"+
		"\nProcesar un directorio de multifiles para la matriz, el parametro version es opcional, sus valores posibles son:"+
		"\n1 - Multifile sin BOM y con indice interno"+
		"\n2 - Multifile con BOM y con indice externo"+
		"\nARGUMENTOS PARA AUTOMATIZAR TRADUCCIONES:"+
		"\n[-traducirtodo] \t\t\t\tTraduce a todos los idiomas partiendo del Castellano"+
		"\n[-traducircodigo] codigo de idioma\t\tTraduce solo al c\u00f3digo de idioma indicado"+
		"\n[-traducirselecta]  Traduce el idioma Selecta"+
		"\n";		
		ConectorWidgets.sendLog(msj);
	}
}
