package es.altenor.widgets.enums;

/**
 * Enum con los diferentes tipos de carga
 */
public enum TipoCarga {
    /** Normal **/
    Normal,
    /** Dinamico **/
    Dinamico
}
