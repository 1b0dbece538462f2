package es.altenor.widgets.traduccion.controlador;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.traduccion.modelo.Traduccion;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Esta clase contendrá las funciones de traducción que se van a utilizar de 
 * forma más generalizada en las diferentes aplicaciones y ventanas.
 * 
 * Todos los métodos serán estáticos.
 */
public class FuncionesDeTraduccion {

	
	/**
	 * Función para comprobar si un texto es o no traducible.
	 * 
	 * Esto lo hará comprobando que no esté vacío y que tenga al menos dos letras.
	 * 
	 * Si comienza por DM, DB, DP o DD y su tamaño es mayor de tres, entonces
	 * se comprobará que del tercer caracter al último haya al menos una letra.
	 * 
	 * @param texto Cadena de texto de la que se van a comprobar las reglas para considerarla
	 * traducible o no. 
	 * @return true si es traducible.
	 */
	public static boolean textoTraducible(String texto) {
		// Null and empty text are never translatable.
		boolean esTraducible = true;
		
		//Si el texto está vacío automáticamente no es traducibles
		if (texto == null) {
			esTraducible = false;
		}
		else if (texto.equals("")) {
			esTraducible = false;			
		}
		else {
			//Regla para los textos que comienzan por DM, DB, DP o DD
			if ( (texto.length() > 3) && (texto.toLowerCase().startsWith("dm") || texto.toLowerCase().startsWith("db") || texto.toLowerCase().startsWith("dp") || texto.toLowerCase().startsWith("dd")) ) {
				// The prefix already supplies two letters, so the general rule would pass any such
				// text; here only letters from index 2 on count. "DM12" is not translatable,
				// "DM1A" is. A text of exactly three characters, as "DMX", falls to the general
				// rule.
				int numLetras = 0;
				for (int i = 2; i < texto.length(); i++) {
					if (Character.isLetter(texto.charAt(i)))
						numLetras++;
				}
				if (numLetras < 1)
					esTraducible = false;
			}
			else {
				int numLetras = 0;
				for (int i = 0; i < texto.length(); i++) {
					if (Character.isLetter(texto.charAt(i)))
						numLetras++;
				}
				// At least two letters anywhere are needed: "A1" and "12-3" are rejected, "OK"
				// passes.
				if (numLetras < 2)
					esTraducible = false;
			}
		}
		
		return esTraducible;
	}
	
	
	/**
	 * Función para mostrar un listado de los idiomas que son permitidos en las
	 * traducciones.
	 */
	public static void listarIdiomas() {
		
		ConectorWidgets.sendLog("Listado de idiomas permitidos:");
		
		HashMap<String, String> mapa = GestorWSTraducciones.getInstance().getMapaIdiomas();
		// Output order follows HashMap iteration and is not sorted; each line shows the value,
		// then the key.
		Iterator<String> iterador = mapa.keySet().iterator();
		
		while (iterador.hasNext()) {
			
			// Imprimimos las clave y valor del objeto.
			String idioma = iterador.next();
			String codigo = mapa.get(idioma);
			ConectorWidgets.sendLog(codigo + " - " + idioma);
		}
		
	}
	
	
	
	/**
	 * Se traducirá una frase de un idioma a otro utilizando los webservices.
	 * 
	 * @param frase Frase a traducir.
	 * @param idiomaOri Idioma origen.
	 * @param idiomaDes Idioma destino de la traducción.
	 * @param longitud máxima a aplicar en la traducción de la frase
	 * @return Texto ya traducido.
	 */
	public static String traducirFrase(String frase, String idiomaOri, String idiomaDes, int longitud) {
		
		// Every phrase translated through this method uses the generic scope.
		String ambito = Traduccion.TipoAmbito.Generico.name();
		// Stays empty when the service returns no Traduccion, so in that case callers get ""
		// rather than null.
		String fTraducida = new String("");
		
		ConectorWidgets.sendLog("Se traducirá la frase: " + frase + "; de " + idiomaOri + " a " + idiomaDes);
		
		Traduccion traduccion = GestorWSTraducciones.getInstance().traducirFrase(frase, idiomaOri, idiomaDes, ambito, longitud);
		if (traduccion != null)
			fTraducida = traduccion.getTraduccion();
		
		return fTraducida;
	}
	
	
	/**
	 * 
	 * @param frase Frase a traducir.
	 * @param idiomaOri Idioma origen.
	 * @param idiomaDes Idioma destino de la traducción.
	 * @param longitud máxima a aplicar en la traducción de la frase
	 * @param ambito ambito de al que pertenece la frase a traducir
	 * 
	 * @return listaTraducciones lista de traducciones de la frase a traducir.
	 */
	public static ArrayList<Traduccion> obtenerListaTraduccionesFrase(String frase, String idiomaOri, String idiomaDes, int longitud, String ambito) {
		
		ArrayList<Traduccion> listaTraducciones = GestorWSTraducciones.getInstance().obtenerListaTraduccionesFrase(frase, idiomaOri, idiomaDes, ambito, longitud);
			
		return listaTraducciones;
	}
	
	
	/**
	 * 
	 * 
	 * @param frase frase a traducir
	 * @param idiomaOri
	 * @param idiomaDes
	 * 
	 * @return lista de traducciones disponibles para la frase e idiomas indicados.
	 */
	public static ArrayList<Traduccion> obtenerListaTraduccionesPorCriterio(String frase, String idiomaOri, String idiomaDes) {
		
		ArrayList<Traduccion> listaTraducciones = GestorWSTraducciones.getInstance().getListaTraduccionesPorCriterio(frase, idiomaOri, idiomaDes);
			
		return listaTraducciones;
	}
	
	
	
	
	/**
	 * Se agregará una traducción en el servidor.
	 * 
	 * @param frase frase origen.
	 * @param traduccion Frase a agregar a modo de traducción.
	 * @param idiomaOri Idioma origen de la nueva traducción.
	 * @param idiomaDes Idioma destino de la nueva traducción.
	 * @param ambito ambito al que pertenece la traducción.
	 * 
	 * @return identificador de la traducción agregada.
	 */
	public static int agregarTraduccion(String frase, String traduccion, String idiomaOri, String idiomaDes, String ambito) {
		
		Traduccion objTraduccion = GestorWSTraducciones.getInstance().agregarTraduccion(frase, traduccion, idiomaOri, idiomaDes, ambito);
		
		// A refusal of the service gives null, returned as 0 (the error stays in the gestor).
		return objTraduccion != null ? objTraduccion.getId() : 0;
	}
	
	
	/**
	 * 
	 * @param idTraduccion identificador de la traducción
	 * @param traduccion nueva traduccion
	 */
	public static void modificarTraduccion(String idTraduccion, String traduccion) {
		GestorWSTraducciones.getInstance().modificarTraduccion(idTraduccion, traduccion);

	}
	
	
	/**
	 * Sin implementación.
	 * 
	 * @param idTraduccion identificador de la traducción
	 */
	public static void eliminarTraduccion(int idTraduccion) {
		
	}
	
	
	/**
	 * Función para poder crear ficheros comprimidos en ZIP.
	 * 
	 * @param origen
	 * @param destino
	 * @throws IOException 
	 */
	public static void comprimirFichero(String origen, String destino) throws IOException {
		
		// An existing file at destino is overwritten.
		ZipOutputStream ficheroZip = new ZipOutputStream(new FileOutputStream(destino));
		try {

		// Agregar archivo
        File fileOrigen = new File(origen);
        // A single entry named by the file's base name only, so the archive holds no directory
        // path.
        ZipEntry entrada = new ZipEntry(fileOrigen.getName());
        ficheroZip.putNextEntry(entrada);
        
        // Abrimos el fichero que tenemos que comprimir
        FileInputStream fis = new FileInputStream(fileOrigen.getAbsolutePath());
        try {
         
        // Creamos el buffer de lectura
        byte[] buffer = new byte[1024];
        // read returns -1 at end of file, which ends the loop; only the bytes actually read are
        // written.
        int leido = 0;
         
        // Escribimos el contenido del fichero en el el ZIP 
        while (0 < (leido = fis.read(buffer)))
        	ficheroZip.write(buffer, 0, leido);	
         
        } finally {
        // Cerramos y terminamos partes del proceso
        fis.close();
        }
        // The entry is closed before the stream, and closing the stream then writes the archive's
        // closing directory.
        ficheroZip.closeEntry();
		} finally {
        ficheroZip.close();
		}
		
	}
}
