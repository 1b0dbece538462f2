/*
 * Four table states: occupied, free, reserved and invoiced.
 */
package es.altenor.cliente.tpv.modelo;

public enum TipoEstadoMesa {
    OCUPADA,
    LIBRE,
    RESERVADA,
    FACTURADA
}
