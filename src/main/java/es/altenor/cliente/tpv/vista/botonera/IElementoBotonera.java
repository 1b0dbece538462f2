/*
 * Shared contract for the menu panels and the menu itself: execute, navigate, repaint.
 */
package es.altenor.cliente.tpv.vista.botonera;

import es.altenor.widgets.generador.traductores.elementos.INodo;

public interface IElementoBotonera
{
	void ejecutar(INodo nodo);
	void navegar(INodo nodo);
	
	void redraw();
}
