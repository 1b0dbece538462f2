package es.altenor.widgets.enums;

/**
 * Enum con los posibles tipos de campo
 */
public enum TipoCampo {
    /** Entrada o salida **/
    EntradaSalida,
    /** Salida **/
    Salida,
    /** Scroll **/
    Scroll
}
