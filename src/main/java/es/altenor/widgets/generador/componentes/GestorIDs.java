package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Esta clase se encarga de gestionar las ids que seran usadas en el editor de pantallas
 *
 */
public class GestorIDs {
	
	/**
	 * Singleton whose state is all static and shared by every user of getGestorIDs.
	 */
	private static GestorIDs gestorID = null;
	
	private static HashMap<Integer, HashMap<Integer,EditorEntity>> elementos = null;
	private static EditorEntity ultimoElemento = null;
	private static HashSet<Integer> idsUsadas = null;
		
	public static GestorIDs getGestorIDs(){
		createInstance(); 
		return gestorID;
	}

	/**
	 * Creation is synchronized so that concurrent first calls build a single instance.
	 */
	private static synchronized void createInstance() {
		if (gestorID == null) {
			gestorID = new GestorIDs();
		}
	}
	
	private GestorIDs(){
		elementos = new HashMap<Integer, HashMap<Integer,EditorEntity>>();
		idsUsadas = new HashSet<Integer>();
	}
	
	/**
	 * Devuelve la primera id libre a partir de 1 y la marca como usada
	 * @param elemento
	 * @return id asignada
	 */
	public int getId(EditorEntity elemento) {		
		// Linear scan for the lowest free id starting at 1. For example, with {1, 2, 4} used, it
		// returns 3 and marks 3 as used. The elemento argument is not read.
		Integer id = 1;		
		while(idsUsadas.contains(id)){
			id++;
		}
		
		idsUsadas.add(id);	
		
		return id;
	}
	
	//liberar todo
	public void reset(){
		// Clears the state but keeps the same instance, which getGestorIDs keeps returning.
		elementos.clear();
		idsUsadas.clear();
		ultimoElemento = null;
	}
	
	public void addSection(Integer seccion) {
		if (elementos.containsKey(seccion)){
			ConectorWidgets.sendLog("Se intento agregar una seccion ya existente: " + seccion); //$NON-NLS-1$
		} else {
			elementos.put(seccion,  new HashMap<Integer,EditorEntity>());	
			ultimoElemento = null;
		}
	}

	public void addElement(EditorEntity elemento) {
		//registramos el elemento
		if (ultimoElemento == null){
			// Only an entity with a positive id becomes pending. It stays pending until
			// setSectionToElement files it.
			if (elemento.getId() > 0){
				ultimoElemento = elemento;
			}
		} else if (elementos.size() > 0){
			//error a avisar
			ConectorWidgets.sendLog("No se asigno el elemento anterior: " + ultimoElemento.getId());	 //$NON-NLS-1$
		}
	}

	public void setIdUsed(Integer id) {
		// Negative ids are ignored. A duplicate is logged and not added again.
		if (id >= 0){
			if (idsUsadas.contains(id)){
				ConectorWidgets.sendLog("Error de duplicidad de id: " + id); //$NON-NLS-1$
			} else {
				idsUsadas.add(id);
			}
		}
	}
	
	public void setSectionToElement(Integer section, EditorEntity campo) {
		// Identity comparison: only the pending element is stored. The section must already exist,
		// or get returns null and put throws.
		if (campo == ultimoElemento){
			elementos.get(section).put(campo.getId(), campo);
			ultimoElemento = null;
		}	
	}
	
	public void delSection(Integer section) {
		elementos.remove(section);
	}

	public void delElement(Integer element, Integer section) {
		if (elementos.get(section) != null){
			elementos.get(section).remove(element);		
		} else {			
			ConectorWidgets.sendLog("Error al eliminar elemento, no se encuentra la seccion: " + section); //$NON-NLS-1$
		}
	}
	
	/**
	 * Devuelve un iterador que permite acceder a todos los elementos de una seccion
	 * @param section
	 * @return
	 */
	public Iterator<Integer> getSectionIterator(Integer section){
		// Precondition: the section must have been added with addSection. Otherwise get returns
		// null and this call throws NullPointerException.
		return elementos.get(section).keySet().iterator();
	}
	
	/**
	 * Devuelve el elemento y que se encuentra en una seccion x
	 * @param section
	 * @param element
	 * @return
	 */
	public EditorEntity getSectionElement(Integer section, Integer element){
		return elementos.get(section).get(element);
	}
}
