package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.conexiones.ConectorWidgets;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Elemento nodo de un árbol que conserva el orden de sus hijos. Almacena su nombre
 * (nombre del campo, nombre del menú, etc.) y relaciona los nodos.
 */
public class NodoOrdenado implements INodo, Serializable {

	private static final long serialVersionUID = 1L;
	
	private INodo padre = null;
	/**
	 * A list keeps insertion order and allows several children with the same name. Lookups by name
	 * scan it and act on the first match.
	 */
	private ArrayList<INodo> hijos = null;
	private DatosNodo datos;
	// Pantalla a la que pertenece el nodo
	private String idPantalla;
	
	/**
	 * Crea el nodo en un árbol y almacena los datos pasados por parámetro referidos
	 * al propio nodo, no al padre ni a los hijos.
	 * 
	 * @param datos Información del objeto y su posición en el árbol.
	 */
	public NodoOrdenado(DatosNodo datos) {
		
		setPadre(null);
		setDatos(datos);
		hijos = new ArrayList<INodo>();
	}
	
	/**
	 * Eliminación del nodo, junto con todos sus descendientes, del padre.
	 */
	@Override
	public void eliminarse() {
		
		if (getPadre() != null) {
			
			if (getPadre() instanceof NodoOrdenado) {
				
				getPadre().getListaHijos().remove(this);
			} else {
				
				getPadre().eliminarNodo(getDatos().getNombre());
			}
		}
		
		// Cleared for roots too, so the removed subtree no longer links upward.
		setPadre(null);
	}

	/**
	 * Eliminación lógica del nodo, lo elimina de la lista de hijos.
	 */
	@Override
	public void eliminarNodo(String nombre) {
		
		// Removes only the first child with that name. A child with null datos or name throws
		// here.
		for (int cursorHijos = 0; cursorHijos < hijos.size(); cursorHijos++) {
			
			if (hijos.get(cursorHijos).getDatos().getNombre().equals(nombre)) {
				
				hijos.remove(cursorHijos);
				break;
			}
		}
		
		// El padre ni se entera de que se ha eliminado
	}
	
	/**
	 * Añade al nodo hijo con nombre "nombreHijo" un nuevo nodo hijo.
	 */
	@Override
	public void addNodoAHijo(INodo nieto, String nombreHijo) {
		
		// Hay que recorrer la lista porque no hay búsqueda directa por nombre
		for (int cursorHijos = 0; cursorHijos < hijos.size(); cursorHijos++) {
			
			// Only the first child with that name receives the nieto. With no match nothing
			// happens.
			if (hijos.get(cursorHijos).getDatos().getNombre().equals(nombreHijo)) {
				
				hijos.get(cursorHijos).addNodo(nieto);
				break;
			}
		}
	}
	
	/**
	 * Añade un nuevo nodo hijo a los ya existentes.
	 * @param hijo Nodo hijo a adjuntar
	 */
	@Override
	public void addNodo(INodo hijo) {
		
		boolean existe = false;
		
		// No se comprueba si el hijo ya existe
		if (!existe) {
			
			hijo.setPadre(this);
			// getListaHijos returns the stored list, so the child is appended at the end of the
			// children.
			getListaHijos().add(hijo);
		} else {
			
			ConectorWidgets.sendLog("Se ha intentado insertar un hijo ya existente: " + hijo.getDatos().getNombre());
		}
	}
	
	/**
	 * Añade un nuevo nodo hijo en la posición indicada de la lista de hijos.
	 * 
	 * @param hijo Nodo hijo a adjuntar.
	 * @param orden Posición del orden a la que se ha de añadir.
	 */
	public void aniadirNodoOrdenado(INodo hijo, int orden) {
		
		boolean existe = false;
		
		if (!existe) {
			
			hijo.setPadre(this);
			
			// La posición se ajusta a los límites de la lista
			if (orden < 0) {
				
				orden = 0;
			} else if (orden > getListaHijos().size()) {
				
				orden = getListaHijos().size();
			}
			
			// Example: with 3 children, orden -2 inserts at 0 and orden 7 appends at 3. Otherwise
			// the child goes before the one now at orden.
			getListaHijos().add(orden, hijo);
		} else {
			
			ConectorWidgets.sendLog("Se ha intentado insertar un hijo ya existente: " + hijo.getDatos().getNombre());
		}
	}
	
	/**
	 * Obtiene la lista de hijos como ArrayList contigua, en orden de inserción.
	 * @return La lista de hijos.
     */
	@Override
	public ArrayList<INodo> getListaHijos() {
		
		// Returns the stored list, not a copy. Adds or removes through it change the children
		// directly, without setting padre.
		return hijos;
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
		
		boolean existe = false;
		
		for (int cursorHijos = 0; cursorHijos < hijos.size(); cursorHijos++) {

			// Stops at the first match. A child with null datos or name throws here.
			if (hijos.get(cursorHijos).getDatos().getNombre().equals(nombre)) {
				
				existe = true;
				break;
			}
		}
		
		return existe;
	}

	/**
	 * Recurses up to the root. Example: root A with child B gives "A -> B".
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
	 * Same path rule as in Nodo, but the child is found by a scan that skips children with null
	 * datos or name. Example: on A, "A -> B" returns the first child named B.
	 */
	@Override
	public INodo getDescendiente(String genealogia) {
		
		INodo descendiente = null;
		
		// El argumento puede ser null
		if ((genealogia != null) && (getDatos() != null) && (genealogia.equals(getDatos().getNombre()) || genealogia.startsWith(getDatos().getNombre() + INodo.SALTO_GENERACION))) {

			// Split no conserva los separadores
			String[] generaciones = genealogia.split(INodo.SALTO_GENERACION);
			if (generaciones.length == 1) { // Soy yo
			
				descendiente = this;
			} else {
				
				// Si más de un hijo coincide, se usa el primero
				for (INodo hijo : hijos) {
					
					if ((hijo.getDatos() != null) && (hijo.getDatos().getNombre() != null) && (hijo.getDatos().getNombre().equals(generaciones[1]))) {

						// Se continúa la búsqueda en el hijo con la genealogía sin el nodo actual ni el separador
						descendiente = hijo.getDescendiente(genealogia.substring((getDatos().getNombre() + INodo.SALTO_GENERACION).length()));
						break;
					}
				}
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
