/*
 * Contract for menu translators: cargar reads a menu file into a node tree, and generar writes
 * such a tree to the file at the given path.
 */
package es.altenor.widgets.generador.traductores.menus;

import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.io.File;

public interface ITraductorMenus {
	
	public INodo cargar(
			File origen);
	
	public void generar(
			INodo arbol,
			String destino,
			String nombreMenu,
			String idMenu);
	
}
