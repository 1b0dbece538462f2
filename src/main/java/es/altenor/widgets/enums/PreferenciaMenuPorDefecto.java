package es.altenor.widgets.enums;

/**
 * Enum que indica que ruta de navegación se está siguiendo:
 * aplicación, menu rápido o buscador.
 */
public enum PreferenciaMenuPorDefecto {

    /**
     * Navegación en la estructura de la aplicación
     */
    Aplicacion,

    /**
     * Navegación usando el menu rápido
     */
    Rapido,

    /**
     * Navegación usando el cuadro de búsqueda de menus
     */
    Buscador;
}
