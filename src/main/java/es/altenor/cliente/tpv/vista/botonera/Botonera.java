/*
 * Abstract base for button panels: subclasses put the Boton widgets they build in a shared list,
 * and limpiar disposes each one and empties the list before a rebuild.
 */
package es.altenor.cliente.tpv.vista.botonera;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/**
 * Botonera abstracta. Contiene las funcionalidades comunes de todas las botoneras
 */
public abstract class Botonera extends ElementoBotonera {
	protected ArrayList<Boton> botones;

	public Botonera(Composite parent, IElementoBotonera padre) {
		super(parent, padre);
		this.botones = new ArrayList<Boton>();
	}

	protected void limpiar() {
		for (Boton boton : this.botones) {
			boton.dispose();
		}
		this.botones.clear();
	}
}
