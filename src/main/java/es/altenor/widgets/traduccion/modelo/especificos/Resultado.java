/*
 * Per-document outcome: Error aborts output, Modificado regenerates text, SinModificar keeps
 * original.
 */
package es.altenor.widgets.traduccion.modelo.especificos;

public enum Resultado {

	Error,
	Modificado,
	SinModificar
	
}
