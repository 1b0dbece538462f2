/*
 * Four bar choices: none, menu, tools, or every bar.
 */
package es.altenor.cliente.modelo.enums;

public enum TipoBarras {
	SIN_BARRAS, MENU, HERRAMIENTAS, TODAS
}
