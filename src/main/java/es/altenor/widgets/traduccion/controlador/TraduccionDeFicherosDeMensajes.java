package es.altenor.widgets.traduccion.controlador;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.Nodo;
import es.altenor.widgets.traduccion.modelo.Frase;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.Display;

import utils.LogDatisa;

/**
 * La clase TraduccionDeFicherosDeMensajes implementa funcionalidades para la
 * traduccion de los ficheros de mensajes.
 */
public class TraduccionDeFicherosDeMensajes {

	/**
	 * All run settings live in static fields set by traducirFicheros. Two runs must not overlap,
	 * or they overwrite each other's languages and paths.
	 */
	private static String idiomaOri = null;
	private static String idiomaDes = null;
	private static String rutaOri = null;
	private static String rutaDes = null;
	private static String idiomaDef = null;
	private static TipoTraduccion tipoTraduccion = null;
	
	private static String strFicheroNT = null;

	/**
	 * Id range of composite menu phrases: ids from limitador up to limitador + 999. It is static
	 * and is reset for every file read, so it only holds for the file currently being processed.
	 */
	private static int limitador = 2000;

	/**
	 * Traduce un directorio con todos los ficheros de mensajes a traducir del
	 * idioma inicial al idioma final y los guarda con el mismo nombre en
	 * diferente directorio. Sino existe el directorio destino, lo crea. En el
	 * caso de que se vuelva a ejecutar esta funcion con el mismo directorio
	 * destino, se eliminan los archivos con el mismo nombre antes de
	 * realizar las traducciones.
	 * 
	 * @param rutaOri
	 *            Ruta del fichero o directorio origen
	 * @param rutaDes
	 *            Ruta del fichero o directorio destino de traduccion.
	 * @param idiomaOri
	 *            Idioma inicial de traduccion
	 * @param idiomaDes
	 *            Idioma al que se desea traducir
	 * @param idiomaDef
	 *            Idioma por defecto en el caso de que exista.
	 * @param display
	 *            Referencia al display de la aplicacion.
	 * @param modConfirmadas
	 *            Indica si se debe de realizar la traduccion de las frases con
	 *            modificada o confirmadas a false.
	 * @param tipo
	 *            Tipo de fichero a traducir.
	 * @param strFicheroNT
	 *            Ruta del fichero con los nombres de ficheros que no se traducen.
	 * @return true or false en funcion de si ha habido errores en el proceso.
	 */
	public static boolean traducirFicheros(String rutaOri, String rutaDes, String idiomaOri, String idiomaDes,
			String idiomaDef, Display display, boolean modConfirmadas, TipoTraduccion tipo, String strFicheroNT) {

		boolean sinErrores = true;
		TraduccionDeFicherosDeMensajes.idiomaOri = idiomaOri;
		TraduccionDeFicherosDeMensajes.idiomaDes = idiomaDes;
		TraduccionDeFicherosDeMensajes.rutaOri = rutaOri;
		TraduccionDeFicherosDeMensajes.rutaDes = rutaDes;
		TraduccionDeFicherosDeMensajes.idiomaDef = idiomaDef;
		TraduccionDeFicherosDeMensajes.strFicheroNT = strFicheroNT;
		tipoTraduccion = tipo;

		GestorWSTraducciones.getInstance().setDisplay(display);

		File fileOri = new File(rutaOri);

		if (fileOri.isDirectory()) {

			sinErrores = TraduccionDeFicherosDeMensajes.traducirDirectorio(modConfirmadas);
		} else if (fileOri.isFile()) {

			sinErrores = TraduccionDeFicherosDeMensajes.traducirArchivo(modConfirmadas);
		} else {

			sinErrores = false;
		}

		// lanza la ventana de correccion de las sentencias
		// traducidas automaticamente
		if (GestorWSTraducciones.getInstance().getTraduccionesCorreccion() && idiomaDef == null) {

			GestorWSTraducciones.getInstance().lanzarVentanaCorreccion(idiomaOri, idiomaDes, TipoTraduccion.TextosMenus);
		}

		return sinErrores;
	}

	/*
	 * Traduce todos los ficheros de mensajes del directorio origen al idioma
	 * final y los guarda con el mismo nombre en diferente directorio. Sino
	 * existe el directorio destino, lo crea. En el caso de que se vuelva
	 * a ejecutar esta funcion con el mismo directorio destino, se eliminan
	 * los archivos con el mismo nombre antes de realizar las traducciones.
	 */
	private static boolean traducirDirectorio(boolean modConfirmadas) {

		boolean sinErrores = true;

		if (idiomaOri != null && idiomaDes != null && rutaOri != null && rutaDes != null) {

			File directorioOri = new File(rutaOri);
			File directorioDes = new File(rutaDes);

			// The destination directory must already exist.
			if (!directorioOri.exists() || !directorioOri.isDirectory() || !directorioDes.isDirectory()) {

				ConectorWidgets.sendLog("Directorios no validos");
				sinErrores = false;

			} else if (!GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaOri)
					|| !GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaDes)) {

				ConectorWidgets.sendLog("Idiomas no soportados");
				sinErrores = false;
			} else {

				if (!directorioDes.exists()) {

					directorioDes.mkdir();

				}

				File[] archivos = directorioOri.listFiles();

				if (archivos != null) {

					for (int i = 0; i < archivos.length; i++) {

						/*
						 * Se comprueban que sea fichero y que no termine en
						 * dmfidx o dmf o zip
						 */
						if (archivos[i].isFile() && !archivos[i].getName().endsWith(".dmfidx")
								&& !archivos[i].getName().endsWith(".dmf") && !archivos[i].getName().endsWith(".zip")) {

							try {

								// The destination has the same name in the destination directory.
								// An existing copy is deleted first, so a rerun starts from an
								// empty file.
								File fileDestino = new File(directorioDes.getAbsolutePath() + File.separator
										+ archivos[i].getName());

								if (!fileDestino.exists()) {

									fileDestino.createNewFile();
								} else {

									fileDestino.delete();
								}

								// Files named in the list of untranslatable files (compared
								// ignoring case) are copied byte for byte instead of translated.
								if (esTraducible(archivos[i].getName().toLowerCase())) {
									if (!traducir(archivos[i].getAbsolutePath(), fileDestino.getAbsolutePath(),
											modConfirmadas)) {

										// The first failed translation stops the loop, so the
										// remaining files are not written.
										sinErrores = false;
										break;
									}
								} else {

									FileUtils.copyFile(archivos[i], fileDestino);
								}

							} catch (IOException ioe) {

								ConectorWidgets.sendLog(ioe.getMessage());
								sinErrores = false;

								break;
							}
						}
					}
				}
			}
		}

		return sinErrores;
	}

	/*
	 * Traduce el fichero de mensajes origen al idioma final y lo guarda con el
	 * mismo nombre en diferente directorio. En el caso de que se vuelva a
	 * ejecutar esta funcion con el mismo destino, se elimina el archivo con el
	 * mismo nombre antes de realizar la traduccion. El destino puede ser un
	 * directorio o el fichero destino.
	 */
	private static boolean traducirArchivo(boolean modConfirmadas) {

		boolean sinErrores = true;

		if (idiomaOri != null && idiomaDes != null && rutaOri != null && rutaDes != null) {

			File ficheroOri = new File(rutaOri);
			File ficheroDes = new File(rutaDes);

			if (ficheroDes.isDirectory() && ficheroOri.isFile()) {

				ficheroDes = new File(ficheroDes.getAbsolutePath() + File.separator + ficheroOri.getName());

			}

			// The destination must be an existing file, or a new file whose parent directory
			// already exists.
			if (ficheroOri.isFile()
					&& (ficheroDes.isFile() || (!ficheroDes.exists() && ficheroDes.getParentFile() != null && ficheroDes.getParentFile().exists()))) {

				// && binds tighter than ||, so the default language is only checked when one is
				// given.
				if (!GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaOri)
						|| !GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaDes)
						|| idiomaDef != null
						&& !GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaDef)) {

					ConectorWidgets.sendLog("Idiomas no soportados");
					sinErrores = false;

				} else {

					try {

						// If the name does not fit the chosen type, nothing is written and the
						// result stays true.
						if (comprobarNombreFichero(ficheroOri.getName())) {
							if (!ficheroDes.exists()) {

								ficheroDes.createNewFile();
							} else {

								ficheroDes.delete();
							}

							sinErrores = traducir(ficheroOri.getAbsolutePath(), ficheroDes.getAbsolutePath(),
									modConfirmadas);
						}

					} catch (IOException ioe) {

						ConectorWidgets.sendLog(ioe.getMessage());
						sinErrores = false;

					}
				}
			} else {

				ConectorWidgets.sendLog("Directorios no validos");
				sinErrores = false;
			}
		}

		return sinErrores;
	}

	/*
	 * Traduce el fichero al idioma seleccionado.
	 */
	private static boolean traducir(String rutaOri, String rutaDes, boolean modConfirmadas) {

		LogDatisa.getLoggerAplicacion().info("Traduccion de fichero de mensajes: " + rutaOri);

		System.out.println("Traduccion de fichero de mensajes: " + rutaOri);

		boolean sinErrores = true;

		File ficheroOri = new File(rutaOri);
		String original = null;
		String traduccion = null;
		HashMap<String, Nodo> mapaFrases = new HashMap<String, Nodo>();
		ArrayList<INodo> listaFrases = new ArrayList<INodo>();
		HashMap<String, Nodo> mapaSubFrases = new HashMap<String, Nodo>();

		try {

			// The same Cp850 encoding is used for reading and writing, so untouched lines keep
			// their bytes.
			InputStreamReader isr = new InputStreamReader(new FileInputStream(rutaOri), "Cp850");

			limitador = 2000;

			// A file whose name has "00" in characters 2 and 3 uses 1000 instead of 2000. For
			// example, dz00text.dat treats ids 1000 to 1999 as composite and dz01text.dat treats
			// ids 2000 to 2999. The length check keeps substring(2, 4) in range.
			if (ficheroOri.getName().length() > 3 && ficheroOri.getName().substring(2, 4).equals("00")) {

				limitador = 1000;
			}

			BufferedReader reader = new BufferedReader(isr);

			String linea = null;
			int contador = 0;

			while ((linea = reader.readLine()) != null) {

				boolean procesado = false;
				String lineaActual = linea;
				original = null;

				/*
				 * Strings para mensajes comienza con un @NNNNN y tiene
				 * mas arrobas a la derecha
				 */
				if (lineaActual.startsWith("@") && lineaActual.length() > 6 && lineaActual.substring(1).contains("@")) {

					if (tipoTraduccion == TipoTraduccion.Mensajes
							|| (tipoTraduccion == TipoTraduccion.Todos && comprobarTipoFichero(ficheroOri.getName(), TipoTraduccion.Mensajes))) {
						/*
						 * Tipo de fichero -> Mensajes (Comienzas con db y
						 * terminan en .dat) Localizamos el texto entre cinco
						 * digitos y la ultima arroba
						 */
						original = lineaActual.substring(6, lineaActual.lastIndexOf('@')).trim();
					} else if (tipoTraduccion == TipoTraduccion.TextosMenus
							|| (tipoTraduccion == TipoTraduccion.Todos && comprobarTipoFichero(ficheroOri.getName(), TipoTraduccion.TextosMenus))) {
						/*
						 * Tipo de fichero -> TextosMenu (Comienzas con dz y
						 * terminan en text.dat) Localizamos el texto antes del
						 * | y entre cinco digitos y la ultima arroba
						 */

						try {

							// A line whose id is not numeric is caught below. It then adds no menu
							// node.
							int id = Integer.valueOf(lineaActual.substring(1, 6));

							if (id >= limitador && id < limitador + 1000) { // -> Es una frase compuesta

								original = lineaActual.substring(6, lineaActual.indexOf('|')).trim();
								String parte2 = lineaActual.substring(lineaActual.indexOf('|') + 1, lineaActual.lastIndexOf('@')).trim();

								if (parte2 != null && !parte2.equals("")) {

									DatosEtiqueta datos = new DatosEtiqueta("", contador++);
									datos.setTitulo(parte2);
									datos.setLongitudMaxima(2000);
									Nodo nodo = new Nodo(datos);
									// Keyed by the whole line, not by the text. This lets the
									// second pass find the second part of this exact line again.
									mapaSubFrases.put(lineaActual, nodo);
									listaFrases.add(nodo);
								}

							} else {

								original = lineaActual.substring(6, lineaActual.lastIndexOf('@')).trim();

								DatosEtiqueta datos = new DatosEtiqueta("", contador++);
								datos.setTitulo(original);
								// A simple menu text may be no longer than the original text. All
								// other texts are allowed up to 2000 characters.
								datos.setLongitudMaxima(original.length());
								Nodo nodo = new Nodo(datos);
								mapaFrases.put(original, nodo);
								listaFrases.add(nodo);
								// Marks the text as already queued, so the shared block below does
								// not add it a second time.
								procesado = true;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (tipoTraduccion == TipoTraduccion.Parametrizaciones
							|| (tipoTraduccion == TipoTraduccion.Todos && comprobarTipoFichero(ficheroOri.getName(), TipoTraduccion.Parametrizaciones))) {
						/*
						 * Tipo de fichero -> Parametrizaciones (Comienzan con dd
						 * y terminan en .fld) Localizamos el texto desde la
						 * posicion 13 hasta la ultima arroba
						 */
						original = lineaActual.substring(13, lineaActual.lastIndexOf('@')).trim();
					}

					// Texts repeated in the file share one node and are translated once. In
					// composite lines, only the first part before '|' reaches this block.
					if (!procesado && !mapaFrases.containsKey(original) && FuncionesDeTraduccion.textoTraducible(original)) {

						DatosEtiqueta datos = new DatosEtiqueta("", contador++);
						datos.setTitulo(original);
						datos.setLongitudMaxima(2000);
						Nodo nodo = new Nodo(datos);
						mapaFrases.put(original, nodo);
						listaFrases.add(nodo);
					}
				}

				original = null;
				traduccion = null;
			}

			if (reader != null) {

				reader.close();
			}

			if (isr != null) {

				isr.close();
			}

			// Traduzco la lista de frases completas

			if (!GestorWSTraducciones.getInstance().traducirNodos(listaFrases, idiomaOri, idiomaDes, idiomaDef, ficheroOri.getName(), modConfirmadas, tipoTraduccion)) {

				sinErrores = false;
			} else {

				isr = new InputStreamReader(new FileInputStream(rutaOri), "Cp850");

				reader = new BufferedReader(isr);

				linea = null;

				// BufferedWriter para escribir el archivo.
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(rutaDes), "Cp850");
				BufferedWriter writer = new BufferedWriter(osw);
				boolean segundaParte = false;

				while ((linea = reader.readLine()) != null) {

					segundaParte = false;
					String lineaActual = linea;
					original = null;
					traduccion = null;

					if (lineaActual.startsWith("@") && lineaActual.length() > 6 && lineaActual.substring(1).contains("@")) {

						if (tipoTraduccion == TipoTraduccion.Mensajes
								|| (tipoTraduccion == TipoTraduccion.Todos && comprobarTipoFichero(ficheroOri.getName(), TipoTraduccion.Mensajes))) {

							original = lineaActual.substring(6, lineaActual.lastIndexOf('@')).trim();
						} else if (tipoTraduccion == TipoTraduccion.TextosMenus
								|| (tipoTraduccion == TipoTraduccion.Todos && comprobarTipoFichero(ficheroOri.getName(), TipoTraduccion.TextosMenus))) {

							// As in the first pass, a line whose id is not numeric, or a composite
							// one with no bar, has no node and is written as it is.
							try {

								int id = Integer.valueOf(lineaActual.substring(1, 6));

								if (id >= limitador && id < limitador + 1000) { // Es una
									// frase
									// compuesta

									original = lineaActual.substring(6, lineaActual.indexOf('|')).trim();
									segundaParte = true;

								} else {

									original = lineaActual.substring(6, lineaActual.lastIndexOf('@')).trim();
								}

							} catch (Exception e) {
							}

						} else if (tipoTraduccion == TipoTraduccion.Parametrizaciones
								|| (tipoTraduccion == TipoTraduccion.Todos && comprobarTipoFichero(ficheroOri.getName(), TipoTraduccion.Parametrizaciones))) {

							original = lineaActual.substring(13, lineaActual.lastIndexOf('@')).trim();
						}

						if (mapaFrases.containsKey(original)) {

							if (segundaParte) {

								// Rebuilds a composite line. It keeps everything up to the last
								// '|', swaps in the translated first part, then appends the
								// translated second part and " @". For example,
								// "@02001Abrir|Fichero@" is written as "@02001<first part>|
								// <second part> @".
								traduccion = lineaActual.substring(0, lineaActual.lastIndexOf('|'));

								traduccion = traduccion.replace(original, ((DatosEtiqueta) mapaFrases.get(original).getDatos()).getTitulo());

								traduccion = traduccion + "| ";

								if (mapaSubFrases.containsKey(lineaActual)) {

									traduccion = traduccion + ((DatosEtiqueta) mapaSubFrases.get(lineaActual).getDatos()).getTitulo() + " @";
								} else {

									traduccion = traduccion + "@";
								}

								writer.write(traduccion);

							} else {

								traduccion = lineaActual.replace(original, ((DatosEtiqueta) mapaFrases.get(original).getDatos()).getTitulo());

								writer.write(traduccion);
							}

						} else {

							// A first part with no translation is kept as is, but the second part
							// is still rewritten from its own node.
							if (segundaParte) {

								traduccion = lineaActual.substring(0, lineaActual.lastIndexOf('|'));
								traduccion = traduccion + "| ";

								if (mapaSubFrases.containsKey(lineaActual)) {

									traduccion = traduccion + ((DatosEtiqueta) mapaSubFrases.get(lineaActual).getDatos()).getTitulo() + " @";
								} else {

									traduccion = traduccion + "@";
								}

								writer.write(traduccion);

							} else {

								writer.write(lineaActual);
							}
						}

					} else {

						writer.write(lineaActual);
					}

					writer.newLine();
				}

				if (reader != null) {

					reader.close();
				}

				if (isr != null) {

					isr.close();
				}

				if (writer != null) {

					writer.close();
				}

				if (osw != null) {

					osw.close();
				}
			}

		} catch (IOException ioe) {

			ConectorWidgets.sendLog(ioe.getMessage());
			sinErrores = false;
		}

		return sinErrores;

	}

	/*
	 * Comprueba si el fichero tiene un nombre adecuado para el proceso de
	 * traduccion.
	 */
	private static boolean comprobarNombreFichero(String nombreFichero) {

		boolean resultado = false;

		String nombre = nombreFichero.toLowerCase();

		if (nombre != null) {

			// Si es mensajes y empieza por db y termina en .dat
			if (tipoTraduccion == TipoTraduccion.Mensajes) {

				if (nombre.endsWith(".dat") && nombre.startsWith("db")) {

					resultado = true;
				}

			}
			// Si es textos de menus y empieza por dz y termina en text.dat
			else if (tipoTraduccion == TipoTraduccion.TextosMenus) {

				if (nombre.endsWith("text.dat") && nombre.startsWith("dz")) {

					resultado = true;
				}
			}

			// Si es parametrizaciones y empieza por dd y termina en .fld
			else if (tipoTraduccion == TipoTraduccion.Parametrizaciones) {

				if (nombre.endsWith(".fld") && nombre.startsWith("dd")) {

					resultado = true;
				}
			}
			// Si es todos
			else if (tipoTraduccion == null || tipoTraduccion == TipoTraduccion.Todos) {

				// Si empieza por db y termina en .dat es mensajes

				if (nombre.endsWith(".dat") && nombre.startsWith("db")) {

				}

				// Si empieza por dd y termina en .fld es parametrizaciones
				else if (nombre.endsWith(".fld") && nombre.startsWith("dd")) {

				}
				// Si empieza por dz y termina en text.dat es menus
				else if (nombre.endsWith("text.dat") && nombre.startsWith("dz")) {

				}

				// Si termina en .json y empieza por dm es pantallas
				else if (nombre.endsWith(".json") && nombre.startsWith("dm")) {// PANTALLAS

				}

				resultado = true;
			}
		}

		return resultado;
	}

	/*
	 * Comprueba el fichero si es del tipo especificado.
	 */
	private static boolean comprobarTipoFichero(String nombreFichero, TipoTraduccion tipo) {

		boolean resultado = false;

		String nombre = nombreFichero.toLowerCase();

		if (nombre != null) {

			// Si es mensajes y empieza por db y termina en .dat
			if (tipo == TipoTraduccion.Mensajes) {

				if (nombre.endsWith(".dat") && nombre.startsWith("db")) {

					resultado = true;
				}

			}
			// Si es textos de menus y empieza por dz y termina en text.dat
			else if (tipo == TipoTraduccion.TextosMenus) {

				if (nombre.endsWith("text.dat") && nombre.startsWith("dz")) {

					resultado = true;
				}
			}

			// Si es parametrizaciones y empieza por dd y termina en .fld
			else if (tipo == TipoTraduccion.Parametrizaciones) {

				if (nombre.endsWith(".fld") && nombre.startsWith("dd")) {

					resultado = true;
				}
			}

		}

		return resultado;
	}
	
	/*
	 * Indica si el fichero no aparece en la lista de ficheros no traducibles.
	 */
	private static boolean esTraducible(String nombreFichero){

		boolean esTraducible = true;

		BufferedReader buffer = null;

		if (strFicheroNT != null) {

			try {

				buffer = new BufferedReader(new FileReader(strFicheroNT));

				String ficheroNT = null;

				while ((ficheroNT = buffer.readLine()) != null) {


					if (ficheroNT != null && ficheroNT.equalsIgnoreCase(nombreFichero)) {

						esTraducible = false;
						buffer.close();

						break;
					}
				}

				buffer.close();

			} catch (Exception e) {

				try {

					if (buffer != null) {

						buffer.close();
					}

				} catch (IOException e1) {

					e1.printStackTrace();
				}

				e.printStackTrace();

			}
		}

		return esTraducible;
	}
	
	/**
	 * Adds every text found in the given files to frases, keyed by the trimmed text. Callers must
	 * pass a non-null map to receive them, because a map created here is never returned.
	 */
	public static void getFrasesDeMultifiles(ArrayList<String> ficheros, HashMap<String, Frase> frases){
		
		if(frases == null){
			
			frases = new HashMap<String, Frase>();
		}

		for (String fichero : ficheros) {

			LogDatisa.getLoggerAplicacion().info("Extrayendo frases del fichero: " + fichero);

			try {
				
				File ficheroOri = new File(fichero);
				String original = null;
				HashMap<String, Nodo> mapaFrases = new HashMap<String, Nodo>();
				ArrayList<INodo> nodos = new ArrayList<INodo>();

				InputStreamReader isr = new InputStreamReader(new FileInputStream(fichero), "Cp850");

				limitador = 2000;

				if (ficheroOri.getName().length() > 3 && ficheroOri.getName().substring(2, 4).equals("00")) {

					limitador = 1000;
				}

				BufferedReader reader = new BufferedReader(isr);

				String linea = null;
				int contador = 0;
				// Files that match no known pattern stay as Pantallas, and no text is taken from
				// their lines.
				TipoTraduccion tipo = TipoTraduccion.Pantallas;
				String nombre = ficheroOri.getName().toLowerCase();
				
				if (nombre.startsWith("db") && nombre.endsWith(".dat")) {

					tipo = TipoTraduccion.Mensajes;

				} else if (nombre.startsWith("dz") && nombre.endsWith("text.dat")) {

					tipo = TipoTraduccion.TextosMenus;

				} else if (nombre.endsWith(".fld") && nombre.startsWith("dd")) {

					tipo = TipoTraduccion.Parametrizaciones;
				}

				while ((linea = reader.readLine()) != null) {

					boolean procesado = false;
					String lineaActual = linea;
					original = null;

					/*
					 * Strings para mensajes comienza con un @NNNNN y tiene
					 * mas arrobas a la derecha
					 */
					if (lineaActual.startsWith("@") && lineaActual.length() > 6
							&& lineaActual.substring(1).contains("@")) {

						if (tipo == TipoTraduccion.Mensajes) {
							/*
							 * Tipo de fichero -> Mensajes (Comienzas con db y
							 * terminan en .dat) Localizamos el texto entre
							 * cinco digitos y la ultima arroba
							 */
							original = lineaActual.substring(6, lineaActual.lastIndexOf('@')).trim();

						} else if (tipo == TipoTraduccion.TextosMenus) {
							/*
							 * Tipo de fichero -> TextosMenu (Comienzas con dz
							 * y terminan en text.dat) Localizamos el texto
							 * antes del | y entre cinco digitos y la ultima
							 * arroba
							 */

							int id = Integer.valueOf(lineaActual.substring(1, 6));

							if (id >= limitador && id < limitador + 1000) { // -> Es una
								// frase
								// compuesta

								original = lineaActual.substring(6, lineaActual.indexOf('|')).trim();
								String parte2 = lineaActual.substring(lineaActual.indexOf('|') + 1, lineaActual.lastIndexOf('@')).trim();

								if (parte2 != null && !parte2.equals("")) {

									DatosEtiqueta datos = new DatosEtiqueta("", contador++);
									datos.setTitulo(parte2);
									datos.setLongitudMaxima(2000);
									Nodo nodo = new Nodo(datos);
									// Here second parts go only into nodos, not into mapaFrases,
									// so each one becomes a phrase of its own.
									nodos.add(nodo);
								}

							} else {

								original = lineaActual.substring(6, lineaActual.lastIndexOf('@')).trim();

								DatosEtiqueta datos = new DatosEtiqueta("", contador++);
								datos.setTitulo(original);
								datos.setLongitudMaxima(original.length());
								Nodo nodo = new Nodo(datos);
								mapaFrases.put(original, nodo);
								nodos.add(nodo);
								procesado = true;
							}

						} else if (tipo == TipoTraduccion.Parametrizaciones) {
							/*
							 * Tipo de fichero -> Parametrizaciones (Comienzan
							 * con dd y terminan en .fld) Localizamos el texto
							 * desde la posicion 13 hasta la ultima arroba
							 */
							original = lineaActual.substring(13, lineaActual.lastIndexOf('@')).trim();
						}

						if (!procesado && !mapaFrases.containsKey(original)
								&& FuncionesDeTraduccion.textoTraducible(original)) {

							DatosEtiqueta datos = new DatosEtiqueta("", contador++);
							datos.setTitulo(original);
							datos.setLongitudMaxima(2000);
							Nodo nodo = new Nodo(datos);
							mapaFrases.put(original, nodo);
							nodos.add(nodo);
						}
					}

					original = null;
				}

				if (reader != null) {

					reader.close();
				}

				if (isr != null) {

					isr.close();
				}

				// Copio la lista de frases completas
				original = null;

				for (INodo actual : nodos) {

					original = ((DatosEtiqueta) actual.getDatos()).getTitulo();
					
					if (original != null) {
						original = original.trim();
						// The first file that contains a text decides its file and type. Later
						// occurrences only add scopes.
						if (!frases.containsKey(original)) {
							frases.put(original, new Frase(original, fichero, tipo));
						}

						// One "0" scope is added per occurrence, so a repeated text collects
						// several entries.
						frases.get(original).getAmbitos().add("0");
					}
				}

			} catch (Exception e) {
				
				// A failing file is logged and skipped, and the remaining files are still read.
				ConectorWidgets.sendLog(e.getMessage());
			}
		}
	}
}
