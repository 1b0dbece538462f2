package es.altenor.widgets.enums;

/**
 * Tipo de validacion del menu
 */
public enum TipoValidacionMenu {

    /**
     * There is no neutral value, so every menu gets one of these two states.
     */
    MenuValido,
    MenuInvalido;
}
