/*
 * Merges several menu files into one quick-access menu file. concatenarMenusRapidos builds a new
 * tree with a main root and one folder node, and loads each source file with TraductorMenuXML. It
 * moves the entries found one level below each loaded root into that folder, then writes the
 * combined tree to the destination with the same translator. The destination file's name, without
 * a .dat or .xml ending, becomes the menu name.
 */
package es.altenor.widgets.generador.traductores.menus;

import es.altenor.widgets.generador.traductores.elementos.DatosMenuCarpeta;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuPrincipal;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.NodoOrdenado;

import java.io.File;

public class FuncionesGeneradorMenu {
	
	public static void concatenarMenusRapidos(
			File[] menus,
			File destino){
		
		// Local counter for node ids in the new tree: the root gets 0 and the quick-access folder
		// gets 1. It is separate from the static counter in TraductorMenu.
		int id = 0;
		
		DatosMenuPrincipal datosPrincipal =
			new DatosMenuPrincipal(
					"menuPrincipal",
					id++);
		
		// The name is lower-cased before the suffix check, so "Rapido.DAT" yields "rapido"; any
		// other extension stays in the name.
		String nombreMenu = destino.getName().toLowerCase();
		if ( nombreMenu.endsWith(".dat")){
			
			nombreMenu = nombreMenu.substring(0, nombreMenu.length() - ".dat".length());
			
		}else if ( nombreMenu.endsWith(".xml")){
			
			nombreMenu = nombreMenu.substring(0, nombreMenu.length() - ".xml".length());
			
		}
		
		datosPrincipal.setNombreMenu(nombreMenu);
		
		INodo raiz = new NodoOrdenado(datosPrincipal);
		
		// Creamos un nodo que será el padre de todos los menus rapidos
		DatosMenuCarpeta datosMenuRapido =
			new DatosMenuCarpeta("Menu_rapido",
					id++);
		
		datosMenuRapido.setAccesoRapido("C");

		
		datosMenuRapido.setIdImagen("");
		datosMenuRapido.setNombreImagen("0101.png");
		datosMenuRapido.setOpcionPorDefecto(4);
		
		INodo nodoMenuRapido = new NodoOrdenado(datosMenuRapido);
	
		raiz.addNodo(nodoMenuRapido);
		
		TraductorMenuXML traductor = new TraductorMenuXML();
		// Cargamos cada menu y añadimos sus opciones al nodo de los menus rapidos
		if ( null != menus &&
			 null != destino &&
			 menus.length > 0){
			
			for ( int i = 0; i< menus.length; i++){
				
				File actual = menus[i];
				
				INodo nodoMenu = traductor.cargar(actual);
				
				// Como los hijos del nodo menu son multimenu tenemos que llegar un nivel más abajo
				if ( nodoMenu.getListaHijos().size() == 1){
					
					// Only a loaded root with exactly one child contributes; a file whose root has
					// zero or several children adds nothing to the folder.
					INodo nodoHijo = nodoMenu.getListaHijos().get(0);
					
					for ( int j = 0 ; j < nodoHijo.getListaHijos().size(); j++){
						
						nodoMenuRapido.addNodo(nodoHijo.getListaHijos().get(j));
					}
									
				}
			}
			
			// Output is written only when the file array is non-null and non-empty; otherwise no
			// file is generated.
			traductor.generar(raiz, destino.getAbsolutePath(), null, null);
		}
	}
}
