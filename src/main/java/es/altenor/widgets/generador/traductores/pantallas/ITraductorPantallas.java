package es.altenor.widgets.generador.traductores.pantallas;

import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.io.File;

/**
 * Implementations pair loading with generation: the node returned by cargar or cargarTexto is what
 * generar and generarTexto take as nodoPantallas. generar writes to rutaArchivo, while
 * generarTexto only returns the class text.
 */
public interface ITraductorPantallas
{
	/**
	 * Permite cargar los datos desde un archivo XML con las descripciones de cada una de las pantallas, segun el tipo de archivo concreto
	 * @param archivo Archivo XML con la descripcion
	 * @return Nodo raiz con los datos cargados
	 */
	INodo cargar (File archivo);

	/**
	 * Permite cargar los datos desde una cadena con el XML de descripción de las pantallas, segun el tipo de archivo concreto
	 * @param texto Texto del XML con la descripcion
	 * @return Nodo raiz con los datos cargados
	 */
	INodo cargarTexto (String texto);

	/**
	 * Este metodo permitira la creacion del archivo o clase java correspondiente a las pantallas cargadas por el método cargar
	 * @param nodoPantallas Nodo raiz con las pantallas cargadas
	 * @param rutaArchivo Ruta del archivo a generar
	 */
	void generar(INodo nodoPantallas, String rutaArchivo);

	/**
	 * Este método permitirá crear el texto de la clase java que define el código de las pantallas
	 * @param nodoPantallas Nodo raiz con las pantallas cargadas
	 * @param nombreClaseSinPaquete Nombre de la clase sin el paquete
	 * @return Texto de la clase generada
	 */
	String generarTexto (INodo nodoPantallas, String nombreClaseSinPaquete);

}
