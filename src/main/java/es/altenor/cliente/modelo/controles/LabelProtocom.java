/*
 * Shows a text label inside a one-column grid layout that stretches it across the width and
 * centres it vertically. The public constructor sets the text from the title in the label data
 * once the widget is built. setText can replace that text afterwards.
 */
package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * Clase que implementa una etiqueta.
 *
 */
public class LabelProtocom extends ControlProtocom {

	private Label label;
	
	private LabelProtocom(IContenedorProtocom padre, String nombre, int id){
		
		super(padre, nombre, id);
		
		this.setLayout(new GridLayout(1, true));
		
		label = new Label(this, SWT.NONE);
		
		// Fills the cell and takes up spare horizontal space, but not vertical space, so the text
		// stays vertically centred.
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		label.setData(this);
		
		// Runs after the label exists, because the inherited setup attaches listeners to the
		// widget returned by getControl.
		inicializar();
	}
	
	public LabelProtocom(IContenedorProtocom padre, DatosEtiqueta datos){
		this(padre, datos.getNombre(), datos.getId());
		
		// The text can only be set here, after the delegated constructor has created the label.
		label.setText(datos.getTitulo());
	}
	
	@Override
	protected void inicializar() {

		super.inicializar();
	}

	@Override
	protected Control getControl() {
		
		return this.label;
	}
	
	/**
	 * Establece el texto de la etiqueta.
	 * @param texto Texto a mostrar.
	 */
	public void setText(String texto){
		
		label.setText(texto);
	}
}
