/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 */
package es.altenor.gestordmf.enums;

/**
 * Tipos de escritura de un documento en un multifichero.
 */
public enum TipoEscritura {
	Crear, Sustituir, Eliminar
}
