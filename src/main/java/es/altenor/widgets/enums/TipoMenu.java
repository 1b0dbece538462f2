package es.altenor.widgets.enums;

/**
 * Lista de los tipos de menus posibles.
 */
public enum TipoMenu {

    /**
     * Tipo de menu normal
     */
    Normal,
    
    /**
     * Tipo de menu booleano
     */
    Boolean
}
