/*
 * Lists the three horizontal alignments that a grid column's data can take.
 */
package es.altenor.widgets.enums;

public enum AlineacionDatosGrid {
    Centrado,
    Izquierda,
    Derecha;
}
