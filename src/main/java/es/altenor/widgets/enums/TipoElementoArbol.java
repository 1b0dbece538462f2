package es.altenor.widgets.enums;

/**
 * Enumerado con los posibles tipos de elementos que se pueden utilizar en el árbol
 * de edición
 */
public enum TipoElementoArbol {
    TEXT,
    FRAME,
    SECTION,
    SUM,
    AREA,
    ELEMENT,
    LINK,
    CANVAS,
    AGRUPACION,
    CAMPO_PANTALLA,
    COMBO,
    GRID,
    TAB,
    PANTALLA,
    CUADRO_PANTALLA,
    ETIQUETA_PANTALLA,
    DOCUMENTO,
    CAMPO_INFORME,
    CAMPO_CALCULADO,
    ETIQUETA_INFORME,
    TEXTO_EXTENDIDO,
    CUADRO_INFORME,
    SECCION,
    IMAGEN,
    CODIGO_BARRAS,
    LINEA,
    CAMPO_CONDICIONADO,
    CAMPO_MULTIFUENTE,
    PAGINA,
    FORMULA,
    GRAFICA,
    SECCION_FORMULAS,
    SECCION_DESCRIPCION_PERIODOS,
    SECCION_DESCRIPCION_FORMULAS,
    ELIMINAR,
    BAJAR,
    SUBIR,
    DUPLICAR,
    SEPARADOR;

    /**
     * Método que nos dice si el tipo de elemento es de tipo sección o no
     * @return boolean
     */
    public boolean isTipoSeccion(){
        // Only SECCION and its three variants count. The English SECTION does not.
        boolean esTipoSeccion = false;
        switch (this) {
            case SECCION:
            case SECCION_FORMULAS:
            case SECCION_DESCRIPCION_FORMULAS:
            case SECCION_DESCRIPCION_PERIODOS:
                esTipoSeccion = true;
        }
        return esTipoSeccion;
    }
}
