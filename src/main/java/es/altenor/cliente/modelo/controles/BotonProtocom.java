/*
 * Places a single SWT button inside a composite that fills its whole area. The inherited listener,
 * focus and background methods all act on that inner button, which getControl returns.
 */
package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * Clase que implementa genericamente un boton.
 *
 */
public class BotonProtocom extends ControlProtocom {

	private Button boton;
	
	private BotonProtocom(IContenedorProtocom padre, String nombre, int id){
		
		super(padre, nombre, id);
		this.setLayout(new FillLayout());
		
		boton = new Button(this, SWT.NONE);
		// Storing the wrapper on the widget lets a handler that only receives the SWT button get
		// back to this control.
		boton.setData(this);
		
		// Must run after the button exists, because the inherited setup attaches generic listeners
		// through getControl() and would fail on a null widget.
		inicializar();
	}
	
	public BotonProtocom(IContenedorProtocom padre, DatosCampo datos){
		this(padre, datos.getNombre(), datos.getId());
	}
	
	@Override
	protected void inicializar() {
		super.inicializar();
	}

	@Override
	protected Control getControl() {
		return this.boton;
	}
}
