package es.altenor.widgets.enums;

/**
 * Enum que indica los tipos de elementos que debe pintar un nodo de un
 * arbol de edicion
 */
public enum TipoNodo {
    /**
     * Etiqueta, texto de informe
     */
    Label,

    /**
     * Campo de entrada salida o solo entrada
     */
    EntradaSalida,

    /**
     * Campo de salida
     */
    Salida,
    
    /**
     * Campo para collector (combo)
     */
    Combo,

    /**
     * Campo para grid
     */
    Grid,

    /**
     * Estos son componentes TabPane, no objeto Tab
     */
    Tab,

    /**
     * Cuadro, implica un componente con etiqueta y un cuadro donde puede o no ir un icono
     */
    Cuadro,

    /**
     * Pantalla que se quiere editar
     */
    Pantalla,

    /**
     * Scroll (cuadro especial que debe ir aparte)
     */
    Scroll,

    /**
     * Texto, tiene color fuente, color fondo, cursiva, subrayado, negrita etc...
     */
    Texto,

    /**
     * Canvas
     */
    Canvas,

    /**
     * Menu principal
     */
    Menu,

    /**
     * Menus que tendran subcarpetas y/o opciones de menu
     */
    MenuCarpeta,

    /**
     * Elementos de menu (opciones)
     */
    MenuOpcion,

    /**
     * Agrupacion tipo RadioButton
     */
    Agrupacion,

    /**
     * Texto fijo
     */
    TextoFijo,

    /**
     * Texto fijo agrupado
     */
    TextosFijos;
}
