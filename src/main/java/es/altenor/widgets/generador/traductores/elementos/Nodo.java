package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.conexiones.ConectorWidgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Elemento nodo de un árbol. Almacena su nombre (nombre del campo,
 * nombre del menú, etc.) y relaciona los nodos.
 */
public class Nodo implements INodo {	
	
	private INodo padre = null;
	/**
	 * Children are keyed by name, so names are unique per parent and the child order is not kept.
	 */
	private HashMap<String, INodo> hijos = null;
	private DatosNodo datos;
	// Pantalla a la que pertenece el nodo
	private String idPantalla;
	
	/**
	 * Crea el nodo en un árbol y almacena los datos pasados por parámetro
	 * referidos al propio nodo, no al padre ni a los hijos.
	 * @param datos Información del objeto y su posición en el árbol.
	 */
	public Nodo(DatosNodo datos) {
		
		setPadre(null);
		setDatos(datos);
		hijos = new HashMap<String, INodo>();
	}
	
	/**
	 * Eliminación del nodo, junto con todos sus descendientes, del padre.
	 */
	@Override
	public void eliminarse() {
		
		// A root node has no parent, so nothing is removed.
		if (getPadre() != null) {
			
			getPadre().eliminarNodo(getDatos().getNombre());
		}
	}

	/**
	 * Eliminación lógica del nodo, lo elimina de la lista de hijos.
	 */
	@Override
	public void eliminarNodo(String nombre) {
		
		// Unknown names are ignored.
		if (getHijos().containsKey(nombre)) {
			
			getHijos().remove(nombre);
		}
		
		// El padre ni se entera de que se ha eliminado
	}
	
	/**
	 * Añade al nodo hijo con nombre "nombreHijo" un nuevo nodo hijo.
	 */
	@Override
	public void addNodoAHijo(INodo nieto, String nombreHijo) {
		
		// Si existe el nodo hijo, lo inserto; si no, no se hace nada
		if (getHijos().containsKey(nombreHijo)) {
			
			// Delegates to the child's own addNodo, so the duplicate rule of the child's type
			// applies. With no such child the nieto is dropped.
			getHijos().get(nombreHijo).addNodo(nieto);
		}
	}
	
	/**
	 * Añade un nuevo nodo hijo a los ya existentes.
	 * @param hijo Nodo hijo a adjuntar
	 */
	@Override
	public void addNodo(INodo hijo) {
		
		// Si existe el nodo-hijo, no lo inserto
		if (!getHijos().containsKey(hijo.getDatos().getNombre())) {
			
			// The padre link is set only for a new name. A duplicate leaves the existing child in
			// place and is only logged.
			hijo.setPadre(this);
			getHijos().put(hijo.getDatos().getNombre(), hijo);
		} else {
			
			ConectorWidgets.sendLog("Se ha intentado insertar un hijo ya existente: " + hijo.getDatos().getNombre());
		}
	}
	
	/**
	 * Obtiene la lista de nodos hijos del nodo en proceso (los descendientes no se recuperan).
	 * @return La lista de los hijos del nodo.
	 */
	public HashMap<String, INodo> getHijos() {
		
		return hijos;
	}
	
	/**
	 * Obtiene la lista de hijos como ArrayList contigua, sin orden garantizado.
	 * @return La lista de hijos en ArrayList.
	 */
	@Override
	public ArrayList<INodo> getListaHijos() {
		
		// A new list on each call: adding to it adds no children, and its order follows the
		// HashMap.
		ArrayList<INodo> lista = new ArrayList<INodo>();
		
		Iterator<String>iterador = hijos.keySet().iterator();
		while (iterador.hasNext()) {
			
			lista.add(hijos.get(iterador.next()));
		}

		return lista;
	}
	
	/**
	 * Obtiene el padre del nodo en proceso.
	 * @return Como tal es un nodo se obtienen todos sus datos y propiedades.
	 */
	@Override
	public INodo getPadre() {
	
		return padre;
	}

	/**
	 * Establece el padre del nodo en proceso.
	 * @param padre Como tal es un nodo se obtienen todos sus datos y propiedades.
	 */
	@Override
	public void setPadre(INodo padre) {
	
		this.padre = padre;
	}

	/**
	 * Obtiene los datos específicos del nodo en proceso.
	 */
	@Override
	public DatosNodo getDatos() {
	
		return datos;
	}

	/**
	 * Establece los datos del nodo en proceso.
	 */
	@Override
	public void setDatos(DatosNodo datos) {
	
		this.datos = datos;
	}

	/**
	 * Verifica si existe un nombre entre los hijos.
	 */	
	@Override
	public boolean existeNombre(String nombre) {
		
		return getHijos().containsKey(nombre);
	}

	/**
	 * Recurses up to the root, so the root name comes first. Example: root A with child B gives "A
	 * -> B".
	 */
	@Override
	public String getGenealogia() {
		
		String genealogia = getDatos().getNombre();
		
		if (getPadre() != null) {
			
			genealogia = getPadre().getGenealogia() + INodo.SALTO_GENERACION + genealogia;
		}
		
		return genealogia;
	}
	
	/**
	 * The path must start with this node's name. The next segment picks the child, and the rest,
	 * without this name and the separator, is passed down. Example: on A, "A -> B -> C" looks up B
	 * and calls it with "B -> C". Null when a segment has no child.
	 */
	@Override
	public INodo getDescendiente(String genealogia) {
		
		INodo descendiente = null;
		
		// El argumento puede ser null
		if ((genealogia != null) && (getDatos() != null) && (genealogia.startsWith(getDatos().getNombre()))) {

			// Split no conserva los separadores
			String[] generaciones = genealogia.split(INodo.SALTO_GENERACION);
			if (!generaciones[0].equals(getDatos().getNombre())) { // No soy yo
				
				descendiente = null;
			} else if (generaciones.length == 1) { // Soy yo
			
				descendiente = this;
			} else if (hijos.containsKey(generaciones[1])) {
				
				// Se continúa la búsqueda en el hijo con la genealogía sin el nodo actual ni el separador
				descendiente = hijos.get(generaciones[1]).getDescendiente(genealogia.substring((getDatos().getNombre() + INodo.SALTO_GENERACION).length()));
			}
		}
		
		return descendiente;
	}

	@Override
	public void setPantalla(String idPantalla) {
		this.idPantalla = idPantalla;
	}
	
	@Override
	public String getPantalla() {
		return this.idPantalla;
	}
}
