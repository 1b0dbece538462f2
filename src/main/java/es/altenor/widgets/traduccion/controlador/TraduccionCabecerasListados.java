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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.widgets.Display;

import utils.LogDatisa;

/** Clase encargada de realizar el proceso de extracción/traducción/actualización de
 * frases para los ficheros de cabeceras de listados (DZ*List.dat)
 * 
 * 
 */
public class TraduccionCabecerasListados {
	
	// Variables globales que contendrán los datos de la traducción en curso
	private static String idiomaOri;
	/**
	 * These statics hold the current run. traducirDirectorio, traducirArchivo and traducir read
	 * them, so they must be set before any of those is called.
	 */
	private static String idiomaDes;
	private static String rutaOri;
	private static String rutaDes;
	private static String idiomaDef;
	
	
	/** Método principal para identificar si se trata de un directorio o de un único fichero 
	 * a traducir
	 * 
	 * @param rutaOri - Ruta del fichero/directorio original
	 * @param rutaDes - Ruta donde se va a generar el fichero traducido
	 * @return boolean - TRUE si todo fue OK / FALSE si algo ha fallado
	 */
	public static boolean traducirFicheros(String rutaOri, String rutaDes, String idiomaOri, String idiomaDes, String idiomaDef, boolean modConfirmadas, Display display) {
		boolean sinErrores = true;
		
		// Asignamos los datos a todas las variables globales
		TraduccionCabecerasListados.idiomaOri = idiomaOri;
		// All run values are assigned here, before the source type is checked.
		TraduccionCabecerasListados.idiomaDes = idiomaDes;
		TraduccionCabecerasListados.rutaOri = rutaOri;
		TraduccionCabecerasListados.rutaDes = rutaDes;
		TraduccionCabecerasListados.idiomaDef = idiomaDef;
		
		// Le pasamos al gestor de los Web Services el control de la ventana
		GestorWSTraducciones.getInstance().setDisplay(display);
		
		// Obtener fichero o directorio (origen)
		File fileOri = new File(rutaOri);
		if (fileOri.isDirectory()) {
			sinErrores = traducirDirectorio(modConfirmadas);
		}
		else if (fileOri.isFile()) {
			sinErrores = traducirArchivo(modConfirmadas);
		}
		else {
			sinErrores = false;
		}
		
		// Si hay traducciones pendientes de correccion
		if (GestorWSTraducciones.getInstance().getTraduccionesCorreccion() && idiomaDef == null) {
			// The correction window opens only when no default language was given, and it also
			// opens after a failed run.
			GestorWSTraducciones.getInstance().lanzarVentanaCorreccion(idiomaOri, idiomaDes, TipoTraduccion.Listados);
		}
				
		return sinErrores;
	}
	
	
	

	/** Método para ejecutar la traducción de un directorio (por cada fichero de cabecera de listados contenido)
	 * 
	 * @param modConfirmadas - Modalidad de traducción de las frases
	 */
	private static boolean traducirDirectorio(boolean modConfirmadas) {
		// Stays true, and nothing is done, when any of the four static values is null.
		boolean sinErrores = true;
		
		// Además, validamos que el idioma de origen y destino sean correctos
		if ( (idiomaOri != null) && (idiomaDes != null) && (rutaOri != null) && (rutaDes != null) ) {
						
			//Comprobamos que sean directorios para identificarlos correctamente
			File directorioOri = new File(rutaOri);
			File directorioDes = new File(rutaDes);
			
			if ( (directorioOri.exists()) && (directorioOri.isDirectory()) && (directorioDes.isDirectory()) ) {
				
				if (GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaOri) && GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaDes)) { 
					
					//Comprobamos que si no existe el directorio de Destino lo crea
					if (!directorioDes.exists()) {
						directorioDes.mkdir();
					}
					
					File[] archivos = directorioOri.listFiles();
					
					if(archivos != null) {
						for(int i=0; i<archivos.length; i++) {
							if(archivos[i].isFile()) {
								
								//En cada iteracion comprobamos que el nombre del fichero es valido.
								//Debería ser DZ*List.dat
								String nombreFichero = archivos[i].getName().toLowerCase();
								
								if (comprobarNombreFichero(nombreFichero)) {
									
									try {
										
										// The output keeps the source file's name as it is, not
										// the lowercased form used for the check.
										File fileDestino = new File(directorioDes.getAbsolutePath() + File.separator + archivos[i].getName());
										
										// Any previous output is deleted before translating. If
										// the translation step then fails, it is not rewritten.
										if (!fileDestino.exists()) {
											fileDestino.createNewFile();
										}
										else {
											fileDestino.delete();
										}
										
										// The first failing file stops the loop; files already
										// written stay in place.
										if ( !traducir(archivos[i].getAbsolutePath(), fileDestino.getAbsolutePath(), modConfirmadas) ) {
											sinErrores = false;
											break;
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
				else {
					ConectorWidgets.sendLog("Idiomas no soportados");
					sinErrores = false;
				}
			}
			else {
				ConectorWidgets.sendLog("Directorios no validos");
				sinErrores = false;
			}
		}
		
		return sinErrores;
	}
	
	
	
	/**
	 * Método para traducir un archivo.
	 * 
	 * @param modConfirmadas - Modalidad de traducción de las frases
	 * @return
	 */
	private static boolean traducirArchivo(boolean modConfirmadas) {
		// Stays true, and nothing is done, when any of the four static values is null.
		boolean sinErrores = true;
		
		// Además, validamos que el idioma de origen y destino sean correctos
		if ( (idiomaOri != null) && (idiomaDes != null) && (rutaOri != null) && (rutaDes != null)) {
			
			//Comprobamos que sean directorios y archivos para identificarlos correctamente
			File ficheroOri = new File(rutaOri);
			File ficheroDes = new File(rutaDes);
			
			if(ficheroDes.isDirectory() && ficheroOri.isFile()) {
				// When the destination is a directory, the output takes the source file's name
				// inside it.
				ficheroDes = new File(ficheroDes.getAbsolutePath() + File.separator + ficheroOri.getName());
			}
			
			// The destination must be an existing file, or must not exist yet and have an existing
			// parent directory.
			if ( ficheroOri.isFile() && (ficheroDes.isFile() || (!ficheroDes.exists() && ficheroDes.getParentFile()!= null && ficheroDes.getParentFile().exists()))) {			
			
				// A default language, when given, must also be a known language.
				if (GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaOri) && GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaDes) &&
					(idiomaDef == null || GestorWSTraducciones.getInstance().getMapaIdIdiomas().containsKey(idiomaDef)) ) {
					
					try {
						//Comprobamos que el nombre del fichero es valido.
						//Debería ser DZ*List.dat
						String nombreFichero = ficheroOri.getName();
						// A source whose name does not match is skipped, and the method still
						// reports success.
						if(comprobarNombreFichero(nombreFichero)) {
							if (!ficheroDes.exists()) {
								ficheroDes.createNewFile();
							}
							else {
								ficheroDes.delete();
							}
							
							sinErrores = traducir(ficheroOri.getAbsolutePath(), ficheroDes.getAbsolutePath(), modConfirmadas);
						}
					} catch (IOException ioe) {
						ConectorWidgets.sendLog(ioe.getMessage());
						sinErrores = false;
					}
				}
				else {
					ConectorWidgets.sendLog("Idiomas no soportados");
					sinErrores = false;
				}
			}
			else {
				ConectorWidgets.sendLog("Directorios no validos");
				sinErrores = false;
			}
		}
		
		return sinErrores;
	}
	
	
	
	/**
	 * Método real, encargado de traducir el fichero origen en su correspondiente fichero traducido.
	 * 
	 * Ambos ficheros se leen y escriben con la codificación Cp850.
	 * 
	 * Por cada linea el programa comprueba si es una cabecera, el tamaño y que tenga el formato adecuado.
	 * Si todo está bien verifica que la cadena de texto (frase) extraida sea traducible y la envía a traducir.
	 * Después, en el fichero destino se escribe cada cabecera traducida con el formato correcto
	 * y conservando el tamaño. Si la frase no se encuentra en el mapa, o la línea no es una cabecera,
	 * se escribirá de forma original en el fichero de salida.
	 * 
	 * 
	 * @param rutaOri contiene la ruta donde esta el fichero original.
	 * @param rutaDes contiene la ruta donde se va a generar el fichero traducido.
	 * @param modConfirmadas modalidad de traducción de las frases
	 * @return TRUE si se ha traducido todo bien / FALSE en caso de algún fallo
	 */
	private static boolean traducir(String rutaOri, String rutaDes, boolean modConfirmadas) {
		LogDatisa.getLoggerAplicacion().info("Traduccion de cabecera de listado: "+rutaOri);
		System.out.println("Traduccion de cabecera de listado: "+rutaOri);
		boolean sinErrores = true;
		File ficheroOri = new File(rutaOri);
		HashMap<String, ArrayList<Nodo>> mapaFrases = new HashMap<String, ArrayList<Nodo>>();
		ArrayList<INodo> listaFrases = new ArrayList<INodo>();
		
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(rutaOri),"Cp850");
			BufferedReader reader = new BufferedReader(isr);
			String linea = null;
			String lineaActual = null;
			String frase = null;
			int contador = 0;
			
			while((linea = reader.readLine()) != null) {
				lineaActual = linea;
				
				if(lineaActual.startsWith("@")) {
					if(lineaActual.length()>6) {
						if(lineaActual.substring(1).contains("@")) {
							// A header line is "@", five more characters, the phrase, then a final
							// "@". The phrase is everything from index 6 to the last "@". Example:
							// "@12345Cliente   @" gives the phrase "Cliente   ".
							frase = lineaActual.substring(6,lineaActual.lastIndexOf('@'));
							ArrayList<Nodo> etiquetas = new ArrayList<Nodo>();
							if(FuncionesDeTraduccion.textoTraducible(frase)) {
								// '|' is turned into '}' so that one split separates the columns.
								// Blank columns get no node. The second pass also skips blank
								// columns without advancing its index, which keeps both passes in
								// step.
								String[] tramos = frase.replace('|', '}').split("}");
								for (String tramo : tramos) {
									if(!tramo.trim().equals("")) {
										Nodo nodo;
										// contador runs over the whole file, so every node in it
										// gets a distinct number.
										DatosEtiqueta datos = new DatosEtiqueta("", contador++);
										datos.setTitulo(tramo.trim());
										// The maximum length is the trimmed original length, which
										// is the width of the column's text in the file.
										datos.setLongitudMaxima(tramo.trim().length());
										nodo = new Nodo(datos); 
										etiquetas.add(nodo);
										listaFrases.add(nodo);
									}
								}
								
								
								// The map is keyed by the phrase text. A repeated header keeps the
								// nodes of its last occurrence, and every copy of it is written
								// with the same titles.
								mapaFrases.put(frase, etiquetas);
							}
							
						}
					}
				}
			}
			reader.close();
			isr.close();
			

			// All nodes of the file go in one batch. The second pass reads the titles back from
			// these same Nodo objects, so whatever traducirNodos leaves in them is what gets
			// written. If this call fails, nothing is written to the destination.
			if (!GestorWSTraducciones.getInstance().traducirNodos(listaFrases, idiomaOri, idiomaDes, idiomaDef, ficheroOri.getName(), modConfirmadas, TipoTraduccion.TextosMenus)) {
				sinErrores = false;
			}
			else {
				
				// The source is read a second time and copied line by line, with the headers
				// replaced.
				isr = new InputStreamReader(new FileInputStream(rutaOri), "Cp850");
				reader = new BufferedReader(isr);
				linea = null;
				lineaActual = null;
				
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(rutaDes), "Cp850");
				BufferedWriter writer = new BufferedWriter(osw);
				boolean inicio = true;

				while ((linea = reader.readLine()) != null) {
					
					lineaActual = linea;
					
					//Añadir nueva línea
					if (!inicio) {
						// Separators go only between lines, so no trailing one is added. Line
						// breaks come out as the platform separator that newLine writes.
						writer.newLine();
					}
					else {
						inicio = false;
					}
					
					if(lineaActual.startsWith("@")) {
						if(lineaActual.length()>6 && lineaActual.startsWith("@")) {
							if(lineaActual.substring(1).contains("@")) {
								
								frase = lineaActual.substring(6,lineaActual.lastIndexOf('@'));
								
								if (mapaFrases.containsKey(frase)) {
									String seccion, seccionTraducida, aux;
									int i = 0;
									int j;
									// The first six characters of the header are copied unchanged.
									String traduccion = lineaActual.substring(0,6);
									aux = frase;
									if (!aux.contains("|")) {
										seccion = lineaActual.substring(6,lineaActual.lastIndexOf('@'));
										// Nodes are consumed in the same order in which the
										// columns were split in the first pass.
										seccionTraducida = ((DatosEtiqueta) mapaFrases.get(frase).get(i++).getDatos()).getTitulo();
										// Replacing only the trimmed text keeps the surrounding
										// spaces, and the loop below pads when the translation is
										// shorter, so the column keeps its width. Example:
										// "Cliente   " (10 characters) with "Client" becomes
										// "Client   " plus one space, still 10.
										traduccion += seccion.replace(seccion.trim(), seccionTraducida);
										for (j=0;j < (seccion.trim().length() - seccionTraducida.length()); j++) {
											traduccion += " ";
										}
										traduccion += "@";
									}
									else {
										// The text after the last bar is a column too: a bar is
										// added for the loop and taken off again after it.
										boolean sinBarraFinal = !aux.endsWith("|");
										if (sinBarraFinal) aux += "|";
										seccion = aux.substring(0,aux.indexOf('|'));
										while (aux.contains("|")) {
											seccion = aux.substring(0,aux.indexOf('|'));
											if (seccion.equals("") || seccion.trim().equals("")) {
												traduccion += seccion + "|";
											}
											else {
												if (mapaFrases.containsKey(frase)) {
													seccionTraducida = ((DatosEtiqueta) mapaFrases.get(frase).get(i++).getDatos()).getTitulo();
													traduccion += seccion.replace(seccion.trim(), seccionTraducida);
													for (j=0;j < (seccion.trim().length() - seccionTraducida.length()); j++) {
														traduccion += " ";
													}
													traduccion += "|";
												}												
											}
											aux = aux.substring(aux.indexOf('|') + 1);
										}
										if (sinBarraFinal) traduccion = traduccion.substring(0, traduccion.length() - 1);
										traduccion += "@";
									}
									
									writer.write(traduccion);
								}
								else {
									writer.write(lineaActual);
								}
							}
							else {
								writer.write(lineaActual);
							}
						}
						else {
							writer.write(lineaActual);
						}
					}
					else { 
						writer.write(lineaActual);
					}					
				}

				
				// Cerramos los flujos de datos
				reader.close();
				isr.close();
				if(writer != null) writer.close();
				if(osw != null) osw.close();
			}
			
			
			
		} catch (IOException ioe) {
			ConectorWidgets.sendLog(ioe.getMessage());
			sinErrores = false;
		}		
		return sinErrores;
	}
	
	/**
	 * 
	 * Método para obtener las frases de una lista de ficheros, añadiéndolas al HashMap recibido
	 * 
	 * @param ficheros
	 * @param frases
	 */
	public static void getFrasesDeMultifiles(ArrayList<String> ficheros, HashMap<String, Frase> frases) {
		
		if(frases == null) {
			frases = new HashMap<String, Frase>();
		}
		
		for(String fichero : ficheros) {
			LogDatisa.getLoggerAplicacion().info("Extrayendo frases del fichero: "+fichero);
			try {
				ArrayList<INodo> nodos = new ArrayList<INodo>();
				InputStreamReader isr = new InputStreamReader(new FileInputStream(fichero),"Cp850");
				BufferedReader reader = new BufferedReader(isr);
				String linea = null;
				int contador = 0;
				while((linea = reader.readLine()) != null) {
					String lineaActual = linea;
					String frase = null;
					
					if(lineaActual.startsWith("@")) {
						if(lineaActual.length()>6) {
							if(lineaActual.substring(1).contains("@")) {
								frase = lineaActual.substring(6,lineaActual.lastIndexOf('@'));
								ArrayList<Nodo> etiquetas = new ArrayList<Nodo>();
								if(FuncionesDeTraduccion.textoTraducible(frase)) {
									String[] tramos = frase.replace('|', '}').split("}");
									for (String tramo : tramos) {
										if(!tramo.trim().equals("")) {
											Nodo nodo;
											DatosEtiqueta datos = new DatosEtiqueta("", contador++);
											datos.setTitulo(tramo.trim());
											datos.setLongitudMaxima(tramo.trim().length());
											nodo = new Nodo(datos); 
											etiquetas.add(nodo);
											nodos.add(nodo);
										}
									}
								}
								
							}
						}
					}
				}
				reader.close();
				isr.close();
				
				String original = null;
				for(INodo actual : nodos) {
					original = ((DatosEtiqueta) actual.getDatos()).getTitulo();
					
					if(original != null) {
						original = original.trim();
						if(!frases.containsKey(original)) {
							// The first file in which a phrase is found is the one recorded with
							// it.
							frases.put(original, new Frase(original, fichero, TipoTraduccion.Listados));
						}
						// Scope code "0" is added once per occurrence, so a phrase that repeats
						// across lines or files gets it added each time.
						frases.get(original).getAmbitos().add("0"); // Anyadimos el codigo de ambito 0
					}
				}
			} catch(Exception e) {
				// A failure in one file is logged, and the remaining files are still read.
				ConectorWidgets.sendLog(e.getMessage());
			}
		}
	}
	




	/** Función para comprobar si el nombre del fichero es correcto.
	 * 
	 * @param nombreFichero Nombre a comprobar si es correcto para continuar y extraer datos.
	 * @return TRUE si el nombre del fichero es correcto / FALSE en caso contrario
	 */
	private static boolean comprobarNombreFichero(String nombreFichero) {
		boolean resultado = false;
		
		String nombre = nombreFichero.toLowerCase();
			
		// The match ignores case: "DZVentasList.dat" and "dzventaslist.dat" both pass.
		if ( (nombre != null) && (nombre.startsWith("dz")) && (nombre.endsWith("list.dat")) ) {
			resultado = true;
		}
		
		return resultado;
	}
	
	
}
