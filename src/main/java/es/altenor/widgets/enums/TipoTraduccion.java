package es.altenor.widgets.enums;

/**
 * Indica que tipos de elementos se deben traducir dentro de un DMF
 */
public enum TipoTraduccion {

    /**
     * Indica que se deben traducir todos los elementos indicados en el dmf
     */
    Todos,

    /**
     * Indica que se deben traducir solo los elementos definidos en las pantallas del dmf
     */
    Pantallas,

    /**
     * Indica que se deben traducir solo los elementos definidos en las parametrizaciones del dmf
     */
    Parametrizaciones,

    /**
     * Indica que se deben traducir solo los elementos definidos en las opciones de menu del dmf
     */
    Menus,

    /**
     * Indica que se deben traducir solo los mensajes del dmf
     */
    Mensajes,

    /**
     * Indica que se deben traducir solo los elementos definidos en los listados del dmf
     */
    Listados,

    /**
     * Indica que se deben traducir solo los elementos definidos en el menu principal del dmf
     */
    TextosMenus;
}
