/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 */
package es.altenor.gestordmf.enums;

/**
 * Tipos de cambio de un documento entre dos versiones de un multifichero.
 */
public enum TipoModificacion {
	Agregacion, Eliminacion, Modificacion, TrasladarAlFinal
}
