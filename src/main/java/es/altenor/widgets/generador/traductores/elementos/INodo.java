package es.altenor.widgets.generador.traductores.elementos;

import java.util.ArrayList;

/**
 * Interfaz para la manipulación de nodos.
 */
public interface INodo {

	// Separador en la jerarquía
	public static final String SALTO_GENERACION = " -> ";
	
	/**
	 * Elimina el nodo del padre.
	 */
	abstract void eliminarse();

	/**
	 * Borra uno de los nodos hijos y lo elimina del árbol.
	 */
	abstract void eliminarNodo(String nombre);
		
	/**
	 * Añade al nodo hijo con nombre "nombreHijo" un nuevo nodo hijo.
	 * @param nieto Nodo a añadir al hijo
	 * @param nombreHijo Nombre del nodo hijo
	 */
	abstract void addNodoAHijo(INodo nieto, String nombreHijo);
	
	/**
	 * Añade un nuevo nodo hijo a los ya existentes.
	 * @param hijo Nodo hijo a adjuntar
	 */
	abstract void addNodo(INodo hijo);
	
	/**
	 * Obtiene los hijos del nodo.
	 * @return Los hijos del nodo
	 */
	abstract ArrayList<INodo> getListaHijos();
	
	/**
	 * Obtiene el nodo padre.
	 * @return Datos del padre.
	 */
	abstract INodo getPadre();
	
	/**
	 * Establece el padre del nodo.
	 * @param padre Objeto Nodo padre.
	 */
	abstract void setPadre(INodo padre);
		
	/**
	 * Obtiene el objeto de datos que define el tipo, nombre e identificador del nodo.
	 * @return La información correspondiente del nodo.
	 */
    abstract DatosNodo getDatos();

    /**
     * Establece el objeto de datos asociado al nodo.
     * @param datos Objeto de datos con la información del nodo.
     */
    abstract void setDatos(DatosNodo datos);
    
    /**
     * Verifica si existe un nombre entre los hijos.
     * @param nombre Nombre a comprobar si existe en la lista.
     * @return True si existe, false si no.
     */
    abstract boolean existeNombre(String nombre);
    
    /**
     * Obtiene la jerarquía de nodos hasta llegar a la raiz, separada por SALTO_GENERACION.
     * @return
     * ACCESOS_COMPUTOS -> TIMESHEET -> CALENDARIO -> ICONOS
     */
    abstract String getGenealogia();
	
    /**
     * Busca el nodo solicitado a partir de la genealogía, que empieza por
     * el nombre del nodo actual.
     * @param genealogia ACCESOS_COMPUTOS -> TIMESHEET -> CALENDARIO -> ICONOS
     * @return El nodo ICONOS o null si no lo localiza.
     */
    abstract INodo getDescendiente(String genealogia);

    /**
     * Establece el nombre de la pantalla en la que el nodo está.
     * @param idPantalla Pantalla padre del nodo actual.
     */
    abstract void setPantalla(String idPantalla);
    
    /**
     * Obtiene el nombre de la pantalla a la que pertenece el nodo.
     * @return Id de la pantalla en la que está.
     */
    abstract String getPantalla();
}
