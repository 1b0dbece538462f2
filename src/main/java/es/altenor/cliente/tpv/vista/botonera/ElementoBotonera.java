/*
 * Base composite for the menu's panels. It applies the shared ESTILO style and keeps the parent
 * element that getPadre returns, so clicks can be sent upward.
 */
package es.altenor.cliente.tpv.vista.botonera;

import org.eclipse.swt.widgets.Composite;

public abstract class ElementoBotonera extends Composite implements IElementoBotonera
{
	private IElementoBotonera padre;

	public ElementoBotonera(Composite parent, IElementoBotonera padre)
	{
		super(parent, VariablesBotonera.ESTILO);
		this.padre = padre;
	}
	
	public IElementoBotonera getPadre()
	{
		return padre;
	}
	
}
