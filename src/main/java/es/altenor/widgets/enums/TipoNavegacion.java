package es.altenor.widgets.enums;

/**
 * Enum que indica los posibles valores soportados por el componente
 * de menu rápido
 */
public enum TipoNavegacion {

    /**
     * Tipo de disposición horizontal, no da la opción de arrastrar ni cambiar
     */
    Horizontal,

    /**
     * Tipo de disposición vertical, no da la opción de arrastrar ni cambiar
     */
    Vertical,

    /**
     * Permite al usuario personalizar la disposición en vertical
     * dando la opción de arrastrar y de modificar disposiciones
     */
    DefinidaUsuario;
}
