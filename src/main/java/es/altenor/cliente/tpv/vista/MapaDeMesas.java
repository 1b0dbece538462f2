/*
 * Placeholder class with no fields or methods.
 */
package es.altenor.cliente.tpv.vista;

public class MapaDeMesas {
}
