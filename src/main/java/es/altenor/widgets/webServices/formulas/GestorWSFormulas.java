package es.altenor.widgets.webServices.formulas;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.modelos.formulas.Formula;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.webServices.GestorWS;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Clase que gestiona las solicitudes al servidor dentro de la categoria Formulas.
 */
public class GestorWSFormulas extends GestorWS
{
	// ------------------------------------------------------------------------
	// Atributos
	// ------------------------------------------------------------------------

	/** Única instancia del gestor de peticiones HTTP. */
	private static	GestorWSFormulas	gestor;

	// ------------------------------------------------------------------------
	// Constructor por defecto
	// ------------------------------------------------------------------------

	public static GestorWSFormulas getInstance()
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
			gestor = new GestorWSFormulas();
	}


	/**
	 * Constructor por defecto.
	 */
	private GestorWSFormulas()
	{

	}


	// ------------------------------------------------------------------------
	// Metodos publicos de la clase
	// ------------------------------------------------------------------------

	public boolean formulasInicio()
	{
		boolean correcto = false;

		try
		{
			String 		peticion  		= "";

			// The request carries no parameters; the operation name alone selects the service.
			Document 	xmlResponse 	= realizarPeticion(ConstantesWSFormulas.SRV_FORMULAS_INICIO, peticion);

			String 		error			= comprobarOperacion(xmlResponse);
			correcto = true;
		    if (error != null)
		    {
		        // Hubo un error
		        // Error Indeterminado
		    	correcto = false;
		    }
		}
		catch (Exception ex)
		{
			// Hubo un error
			// Error al obtener la lista de tablas
			ConectorWidgets.sendLog(ResourceManager.getText("GestorWS", "errorGetListaTabla").trim()+ " " + ex.getMessage());
			// Exceptions from the request or from comprobarOperacion are logged and reported as
			// false.
			correcto = false;
		}

		return correcto;
	}

	public ArrayList<FormulaResuelta> formulasResuelve(ArrayList<Formula> formulas)
	{
		ArrayList<FormulaResuelta> resueltas		= null;

		return resueltas;
	}


	public boolean formulasFinal()
	{
		boolean correcto = false;

		try
		{
			String 		peticion  		= "";

			// Same empty request as formulasInicio, sent to the final operation instead.
			Document 	xmlResponse 	= realizarPeticion(ConstantesWSFormulas.SRV_FORMULAS_FINAL, peticion);

			String 		error			= comprobarOperacion(xmlResponse);
			correcto = true;
		    if (error != null)
		    {
		        // Hubo un error
		        // Error Indeterminado
		    	correcto = false;
		    }
		}
		catch (Exception ex)
		{
			// Hubo un error
			// Error al obtener la lista de tablas
			ConectorWidgets.sendLog(ResourceManager.getText("GestorWS", "errorGetListaTabla").trim()+ " " + ex.getMessage());
			correcto = false;
		}

		return correcto;
	}


	// ------------------------------------------------------------------------
	// Metodos privados de la clase
	// ------------------------------------------------------------------------

	/**
	 * Comprueba el codigo de error de la respuesta. Devuelve null si la operacion se ejecuto
	 * correctamente o si el error no tiene mensaje asociado; en otro caso, el mensaje de error.
	 *
	 * @param xmlResponse Documento de la respuesta.
	 * @return El mensaje de error, o null.
	 *
	 */
	private String comprobarOperacion(Document xmlResponse)
	{
		String				resultado 		= null;

        // Only the first child is checked. If the document starts with a comment or processing
        // instruction, the response is reported as malformed.
        Node root = xmlResponse.getFirstChild();
		if (root.getNodeName().equals("respuesta"))
		{
			// A missing codigoError attribute makes getNamedItem return null. The resulting
			// NullPointerException reaches the caller's catch.
			String codigoError  = root.getAttributes().getNamedItem(ConstantesWSFormulas.ATR_CODIGO_ERROR).getNodeValue();

			if (!codigoError.equals(ConstantesWSFormulas.ERR_NO_ERRORES))
				resultado = tratarError(root);
		}
		else
			resultado = ResourceManager.getText("GestorWS", "respuestaMalFormada").trim();

		return resultado;
	}

	/**
	 * Extrae el valor correspondiente al codigo de error
	 *
	 * @param root Nodo raiz de la respuesta.
	 * @return error Error.
	 *
	 */
	@Override
	protected String tratarError(Node root)
	{
		return null;
	}

}
