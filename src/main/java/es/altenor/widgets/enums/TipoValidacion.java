package es.altenor.widgets.enums;

/**
 * Distintos posibles tipos de validación
 */
public enum TipoValidacion {

    /**
     * Indica que se deben validar mediante el método de 32 caracteres
     */
    Serie32,

    /**
     * Se debe validar mediante el método mixto de 64 caracteres
     */
    Serie64,

    /**
     * Tipo de serie no reconocida, el código es inválido
     */
    Invalido;

}
