/*
 * Button kinds; BotoneraDeOpciones uses IMAGEN_CON_TEXTO and ConfiguracionBoton defaults to
 * BASICO.
 */
package es.altenor.cliente.tpv.vista.botonera;

public enum TipoBoton
{
	BASICO,
	IMAGEN,
	IMAGEN_CON_TEXTO,
	TEXTO,
	TEXTO_RESALTADO
}
