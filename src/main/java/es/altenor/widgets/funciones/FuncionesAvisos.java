package es.altenor.widgets.funciones;

import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Generic messages functions for modal MessageBox with configurable text
 */
public class FuncionesAvisos 
{
	/**
	 * Shows a message with ok button
	 * 
	 * @param padre Parent
	 * @param titulo Title
	 * @param texto Text
	 */
	public static void mostrarAviso(Shell padre,String titulo,String texto)
	{
		// If any argument is null, no dialog is shown and the call returns without any sign of it.
		if(padre!=null && titulo!=null && texto!=null)
		{
			MessageBox aviso=new MessageBox(padre,SWT.ICON_INFORMATION);
			aviso.setText(titulo);
			aviso.setMessage(texto);
			aviso.open();
		}		
	}
	
	/**
	 * Shows a message with ok button
	 * @param padre Parent
	 * @param recurso Location of the configurable resource
	 * @param titulo Title
	 * @param texto Text
	 */
	public static void mostrarAvisoPredefinido(Shell padre,String recurso,String titulo,String texto)
	{		
		// Both keys are looked up in the same resource, and if either lookup gives null, nothing
		// is shown.
		mostrarAviso(padre,ResourceManager.getText(recurso,titulo ),ResourceManager.getText(recurso,texto));
	}
	
	/**
	 * Shows a message with the configured style buttons
	 * @param padre Parent
	 * @param titulo Title
	 * @param texto Text
	 * @param estilo Style of the buttons
	 * @return Which button was clicked
	 */
	public static int mostrarPregunta(Shell padre,String titulo,String texto,int estilo)
	{
		// -1 is returned when no dialog opens. No SWT button constant equals -1, so callers can
		// tell this case apart.
		int respuesta=-1;
		if(padre!=null && titulo!=null && texto!=null)
		{
			MessageBox aviso=new MessageBox(padre,estilo);
			
			aviso.setMessage(texto);
			aviso.setText(titulo);
			
			respuesta=aviso.open();
		}
		return respuesta;
	}
	
	/**
	 * Shows a message 
	 * @param padre Parent shell
	 * @param recurso Location of the configurable file
	 * @param titulo Title
	 * @param texto Text
	 * @param estilo Style of the buttons
	 * @return Which button was clicked
	 */
	public static int mostrarPreguntaPredefinida(Shell padre,String recurso,String titulo,String texto,int estilo)
	{
		return mostrarPregunta(padre,ResourceManager.getText(recurso,titulo ),ResourceManager.getText(recurso,texto),estilo);		
	}
}
