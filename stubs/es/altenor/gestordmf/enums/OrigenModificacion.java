/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 */
package es.altenor.gestordmf.enums;

/**
 * Copia de la que procede un cambio al resolver un conflicto.
 */
public enum OrigenModificacion {
	Local, Repositorio
}
