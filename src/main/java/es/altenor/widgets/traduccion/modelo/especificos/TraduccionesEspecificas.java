/*
 * Runs each registered language-specific translator over the window structure files in a source
 * directory. Both paths must be existing directories, otherwise only a log message is sent. For
 * each language key it recreates an "idioma.<key>" subdirectory under the destination. It then
 * hands every qualifying file to that language's translator.
 */
package es.altenor.widgets.traduccion.modelo.especificos;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;

/**
 * Esta clase instancia los traductores especificos y lanza la traduccion de los ficheros de estructuras de esas ventanas
 * 
 */
public class TraduccionesEspecificas {

	/**
	 * Keyed by language id; filled once in the static block.
	 */
	private static HashMap<String, ITraductorEspecifico> mapaTraductores = new HashMap<String, ITraductorEspecifico>();
	
	static {
		mapaTraductores.put("101", new TraductorAutobar());
	}
	
	public static void lanzarTraducciones(String pathOrigen, String pathDestino, Display displayRef, boolean modoConsola) {
		File directorioOrigen = new File(pathOrigen);
		File directorioDestino = new File(pathDestino);
		if (directorioOrigen.isDirectory() && directorioDestino.isDirectory()) {
			Iterator<String> iterador = mapaTraductores.keySet().iterator();
			while (iterador.hasNext()) {
				String idioma = iterador.next();
				ITraductorEspecifico traductorEspecifico = mapaTraductores.get(idioma);
				String ficheroDestino = directorioDestino.getAbsolutePath() + File.separator + "idioma." + idioma;
				File fileDestino = new File(ficheroDestino);
				// Clearing first keeps files from earlier runs out of the new output.
				if (fileDestino.exists()) borrarRecursivo(fileDestino);
				fileDestino.mkdir();
				File[] lista = directorioOrigen.listFiles();
				try {
					for (int i = 0; i < lista.length; i++) {
						// Name checks ignore case, so "DPventas.DMF" passes if GestorDMF also
						// accepts its content.
						if (lista[i].isFile() && lista[i].getName().toLowerCase().endsWith(".dmf") && lista[i].getName().toLowerCase().startsWith("dp") && GestorDMF.isDMF(lista[i].getAbsolutePath())) {
							traductorEspecifico.traducir(lista[i].getAbsolutePath(), fileDestino.getAbsolutePath(), idioma, displayRef, modoConsola);						
						}
					}	
				} catch (Exception e) {
					// An exception skips the remaining files of this language only.
					ConectorWidgets.sendLog("Errores en la traduccion del idioma " + idioma + ": " + e.getMessage());
				}		
			}
		} else {
			ConectorWidgets.sendLog("Las rutas especificadas no son validas");
		}
	}

	/**
	 * Children go first because File.delete fails on a non-empty directory; failures are logged,
	 * not thrown.
	 */
	private static void borrarRecursivo(File fichero) {
		File[] hijos = fichero.listFiles();
		if (hijos != null) {
			for (int i = 0; i < hijos.length; i++) borrarRecursivo(hijos[i]);
		}
		if (!fichero.delete()) ConectorWidgets.sendLog("No se pudo borrar " + fichero.getAbsolutePath());
	}
	
}
