/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 * Comprueba los multificheros de un directorio.
 */
package es.altenor.gestordmf.main;

import es.altenor.gestordmf.conexiones.ConectorDMF;

import java.io.File;
import java.io.StringReader;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Comprobación de multificheros.
 */
public class CheckDMF {

	/**
	 * Comprueba los ficheros .dmf de un directorio (sin entrar en subdirectorios): que sean multificheros, con el
	 * preámbulo en blanco, identificadores no vacíos ni repetidos, y documentos XML bien formados. Registra cada
	 * problema encontrado.
	 * @param dir Directorio
	 * @return 0 si no hay problemas, 1 si los hay, 2 si el directorio no es válido
	 */
	public static int chequear(String dir) {
		File directorio = new File(dir);
		if (!directorio.isDirectory()) {
			ConectorDMF.sendLog("Directorio no valido: " + dir);
			return 2;
		}
		int resultado = 0;
		for (File fichero : directorio.listFiles()) {
			if (fichero.getName().toLowerCase().endsWith(".dmf") && !chequearFichero(fichero)) resultado = 1;
		}
		return resultado;
	}

	/**
	 * @return true si el fichero no tiene problemas
	 */
	private static boolean chequearFichero(File fichero) {
		if (!GestorDMF.isDMF(fichero.getPath())) return problema(fichero, "no es un multifichero");
		boolean correcto = true;
		GestorDMF gestor = new GestorDMF();
		gestor.iniciarLectura(fichero.getPath());
		for (byte b : gestor.preambulo) {
			if (b != ' ' && b != '\r' && b != '\n') {
				correcto = problema(fichero, "el preambulo no esta en blanco");
				break;
			}
		}
		HashSet<String> ids = new HashSet<String>();
		for (GestorDMF.Entrada entrada : gestor.entradas) {
			if (entrada.id.isEmpty()) {
				correcto = problema(fichero, "indice sin identificador en el offset " + entrada.offset);
			} else if (!ids.add(entrada.id)) {
				correcto = problema(fichero, "identificador repetido " + entrada.id);
			}
			if (!entrada.id.startsWith("*")) {
				try {
					DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					parser.setErrorHandler(new DefaultHandler());
					parser.parse(new InputSource(new StringReader(entrada.texto())));
				} catch (Exception e) {
					correcto = problema(fichero, "el documento " + entrada.id + " no es XML bien formado: " + e.getMessage());
				}
			}
		}
		gestor.finalizarActividad();
		return correcto;
	}

	private static boolean problema(File fichero, String problema) {
		ConectorDMF.sendLog(fichero.getName() + ": " + problema);
		return false;
	}
}
