package es.altenor.widgets.enums;

/**
 * Tipos de componente MenuTree.
 */
public enum TipoMenuTree {

    /**
     * Arbol con checks para selección multiple
     */
    CheckTree,

    /**
     * Arbol normal con opcion de carpetas y menus
     */
    NormalTree,

    /**
     * Mira si se debe filtrar para dejar solo los menus modificables
     */
    EditorTree,

    /**
     * Mira si se debe filtrar para dejar solo los menus sin carpetas
     */
    QuickNormalTree,

    /**
     * Mira si se debe filtrar para dejar los menus modificables y no tiene carpetas
     */
    QuickEditorTree;
}
