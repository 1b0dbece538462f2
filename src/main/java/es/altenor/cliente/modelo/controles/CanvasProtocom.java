/*
 * Places a single SWT canvas inside a composite that fills its whole area. The inherited listener,
 * focus and background methods all act on that inner canvas, which getControl returns.
 */
package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * Clase que implementa genericamente un lienzo. 
 *
 */
public class CanvasProtocom extends ControlProtocom {

	private Canvas canvas;
	
	private CanvasProtocom(IContenedorProtocom padre, String nombre, int id){
		
		super(padre, nombre, id);
		this.setLayout(new FillLayout());
		
		canvas = new Canvas(this, SWT.NONE);
		// Storing the wrapper on the widget lets a handler that only receives the SWT canvas get
		// back to this control.
		canvas.setData(this);
		// Must run after the canvas exists, because the inherited setup attaches generic listeners
		// through getControl() and would fail on a null widget.
		inicializar();
	}
	
	public CanvasProtocom(IContenedorProtocom padre, DatosNodo datos){
		this(padre, datos.getNombre(), datos.getId());
	}
	
	@Override
	protected void inicializar() {

		super.inicializar();
	}

	@Override
	protected Control getControl() {
		return this.canvas;
	}
}
