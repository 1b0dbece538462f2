package es.altenor.widgets.enums;

/**
 * Enum que indica la relacion de compatibilidad de un menu dado con un tipo de licencia
 */
public enum TipoCompatibilidadMenu {
    /** Menu incompatible **/
    Incompatible,

    /** Menu completamente compatible **/
    Compatible,

    /** El tipo de licencia incluye el estado del menu **/
    CompatibleSuperior;
}
