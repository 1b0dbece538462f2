package es.altenor.widgets.enums;

/**
 * Enum para definir que tipo de scroll es cada uno
 */
public enum TipoScroll {
    /** Scroll entrada salida **/
    ScrollES,
    /** Scroll de salida (solo lectura) **/
    ScrollSalida,
    /** Scroll de clave obligatoria **/
    ClaveObligatorio,
    /** Scroll de clave no obligatoria **/
    ClaveNoObligatorio
}
