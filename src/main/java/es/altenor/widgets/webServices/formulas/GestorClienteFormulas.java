package es.altenor.widgets.webServices.formulas;

import es.altenor.widgets.modelos.formulas.Formula;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Clase que gestiona las solicitudes al servidor dentro de la categoria Formulas.
 */
public class GestorClienteFormulas
{
	// ------------------------------------------------------------------------
	// Atributos
	// ------------------------------------------------------------------------

	/** Única instancia del gestor de peticiones HTTP. */
	private static	GestorClienteFormulas			gestor;


	// ------------------------------------------------------------------------
	// Constructor por defecto
	// ------------------------------------------------------------------------

	public static GestorClienteFormulas getInstance()
	{
		createInstance();
		return gestor;
	}


	/**
	 * Crea, si aun no existe, la instancia del gestor encargado de recibir las respuestas al
	 * comunicarse con la aplicacion usando el protocolo HTTP.
	 */
	private static synchronized void  createInstance()
	{
		if (gestor == null)
			gestor = new GestorClienteFormulas();
	}


	/**
	 * Constructor por defecto.
	 */
	private GestorClienteFormulas()
	{

	}


	// ------------------------------------------------------------------------
	// Metodos publicos de la clase
	// ------------------------------------------------------------------------

	public Node generarFormulasInicio(Document documento)
	{
		Node formulasInicio  = null;

		// The element is named after the operation itself. createElement does not attach it to the
		// document, so the caller must insert the returned node.
		formulasInicio = documento.createElement(ConstantesWSFormulas.SRV_FORMULAS_INICIO);

		return formulasInicio;
	}


	/**
	 * Procesa la respuesta de la llamada al servicio de inicializacion de las formulas. En caso de que la peticion tenga
	 * un correcto resultado devolvera null, sino devolvera el mensaje de error producido.
	 *
	 * @param respuesta	Nodo que representa la respuesta de la llamada al servicio
	 * 					de inicio de formulas.
	 *
	 * @return	Un null en caso de que el servicio se haya ejecutado correctamente, en caso contrario
	 * 			devuelve el mensaje de error producido.
	 */
	public String procesarFormulasInicio(Node respuesta)
	{
	    String 				error	 		= null;

		// Returns null for any response, which this contract reads as success.
		return error;
	}

	public Node generarFormulasResuelve(Document documento, ArrayList<Formula> formulas)
	{
		// Returns null for any document and list, so callers must handle a null node.
		return null;
	}


	public Node generarFormulasFinal(Document documento)
	{
		Node formulasInicio  = null;

		// Same pattern as the start request: a detached element named after the final operation.
		formulasInicio = documento.createElement(ConstantesWSFormulas.SRV_FORMULAS_FINAL);

		return formulasInicio;
	}


	public String procesarFormulasFinal(Node respuesta)
	{
	    String 				error	 		= null;

		return error;
	}


}
