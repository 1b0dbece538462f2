package es.altenor.widgets.traduccion.modelo.especificos;

import org.eclipse.swt.widgets.Display;

/**
 * Implementations are registered by language id in TraduccionesEspecificas and called once per
 * window-structure file. The destination directory is created before the call.
 */
public interface ITraductorEspecifico {

	/**
	 * Metodo de traduccion especifico
	 * Este metodo sera invocado desde TraduccionesEspecificas por cada fichero de estructuras de ventanas que deba tratarse con este traductor
	 * 
	 * @param pathOrigen el path del fichero de estructuras a tratar
	 * @param pathDestino el path del directorio donde se dumpearan las estructuras
	 * @param idioma El id del idioma que se esta tratando
	 * @param displayRef El display del widget. Para situaciones sin display utilizar null, pero obligatoriamente asignar modoConsola a true
	 * @param modoConsola Para evitar tomar el display cuando se esta tratando en consola
	 */
	public void traducir(String pathOrigen, String pathDestino, String idioma, Display displayRef, boolean modoConsola);
	
}
