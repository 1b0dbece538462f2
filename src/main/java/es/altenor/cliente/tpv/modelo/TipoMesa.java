/*
 * Two table shapes: circular or rectangular.
 */
package es.altenor.cliente.tpv.modelo;

public enum TipoMesa {
    CIRCULAR,
    RECTANGULAR
}
