/*
 * SWT composite that runs one of three confirmation kinds, chosen at construction, and holds a
 * message string that is set separately. abrir dispatches on that kind and returns the chosen
 * handler's string.
 */
package es.altenor.widgets.custonConfirmation;

import org.eclipse.swt.widgets.Composite;

public class CustomConfirmation extends Composite {
	public enum Tipo {VerificacionSimple, VerificacionTexto, VerificacionCertificado};

	private Tipo tipo;
	private String mensaje;

	public CustomConfirmation(Composite padre, int estilo, Tipo tipo) {
		super (padre, estilo);
		this.tipo = tipo;
	}
	
	public String abrir(){
		String resultado;

		// VerificacionSimple falls to the default branch; a null tipo makes the switch throw
		// NullPointerException.
		switch (tipo){
			case VerificacionTexto: resultado = lanzarVerificacionTexto(); break;
			case VerificacionCertificado: resultado = lanzarVerificacionCertificado(); break;
			default: resultado = lanzarVerificacionSimple();
		}
		
		return resultado;
	}
	
	private String lanzarVerificacionTexto() {
		String resultado = null;
		
		return resultado;
	}

	private String lanzarVerificacionCertificado(){
		String resultado = null;
		
		return resultado;
	}
	
	private String lanzarVerificacionSimple(){
		String resultado = null;
		
		return resultado;
	}

	//---------- G E T T E R S   /   S E T T E R S ----------//
	public Tipo getTipo(){
		return tipo;
	}
	
	public String getMensaje(){
		return mensaje;
	}
	
	public void setMensaje(String mensaje){
		this.mensaje = mensaje;
	}
}
