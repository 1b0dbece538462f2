package es.altenor.widgets.webServices.esquemas;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.webServices.GestorWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Clase que gestiona las solicitudes al servidor dentro de la categoria Esquemas.
 */
public class GestorWSEsquemas extends GestorWS
{
	// ------------------------------------------------------------------------
	// Atributos
	// ------------------------------------------------------------------------

	/** Única instancia del gestor de peticiones HTTP. */
	private static	GestorWSEsquemas			gestor;


	// ------------------------------------------------------------------------
	// Constructor por defecto
	// ------------------------------------------------------------------------

	public static GestorWSEsquemas getInstance()
	{
		// The instance is created lazily under a lock, then read outside it.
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
			gestor = new GestorWSEsquemas();
	}


	/**
	 * Constructor por defecto.
	 */
	private GestorWSEsquemas()
	{

	}

	// ------------------------------------------------------------------------
	// Metodos publicos de la clase
	// ------------------------------------------------------------------------

	/**
	 * Obtiene una lista con las tablas del esquema correspondientes a una version dada.
	 *
	 * @param 	version	Identificador de la version.
	 *
	 * @return	La lista de tablas del esquema en forma de un objeto ArrayList.
	 */
	public ArrayList<TablaBD> getListaTablas(String version)
	{
		ArrayList<TablaBD> 		tablasBD 		= null;
		NamedNodeMap   			atributos 		= null;
		ArrayList<Node>			listaResultados = null;
		TablaBD				 	tabla 			= null;

		try
		{
			// The version goes through codificar before it is joined into the "version=..."
			// request string.
			String 		peticion  		= ConstantesWSEsquemas.ATR_VERSION+"="+codificar(version);

			Document 	xmlResponse 	= realizarPeticion(ConstantesWSEsquemas.SRV_GET_TABLAS, peticion);
			listaResultados = obtenerListaResultados(xmlResponse, ConstantesWSEsquemas.TAG_TABLA);

			// A null result list gives a null return, while a list with no tables gives an empty
			// ArrayList; callers can tell the two apart.
			if (listaResultados != null)
			{
				tablasBD = new ArrayList<TablaBD>();
				Iterator<Node> iterador = listaResultados.iterator();
				while (iterador.hasNext())
				{
					Node resultado = iterador.next();

					// Obtenemos los atributos del elemento de la respuesta
					atributos = resultado.getAttributes();
					// A missing nombre or descripcion attribute makes getNamedItem return null.
					// The NullPointerException is caught below, and the whole list is discarded.
					// The version comes from the argument, not from the response.
					tabla = new TablaBD(atributos.getNamedItem(ConstantesWSEsquemas.ATR_NOMBRE).getNodeValue(),
										atributos.getNamedItem(ConstantesWSEsquemas.ATR_DESCRIPCION).getNodeValue(),
										version);
					tablasBD.add(tabla);
				}
			}
		}
		catch (Exception ex)
		{
			// Hubo un error
			// Error al obtener la lista de tablas
			ConectorWidgets.sendLog(ResourceManager.getText("GestorWS", "errorGetListaTabla").trim()+ " " + ex.getMessage());
			// Any failure returns null, even if some tables were already parsed.
			return null;
		}

		return tablasBD;
	}

	/**
	 * Metodo que dadas un nombre y una version de una tabla,
	 * obtiene como respuesta los campos e indices de dicha tabla en el contexto de esa version.
	 *
	 * @param 	tablaBD	Tabla cuyos campos e indices se cargan.
	 */
	public void getInfoTabla(TablaBD tablaBD)
	{
		// Does nothing, without logging, if the table, its name or its version is null.
		if ((tablaBD != null) && (tablaBD.getNombre() != null) && (tablaBD.getVersion() != null))
		{
			try
			{
				String				peticion		= null;

				// Realizamos la llamada al servicio

				peticion = ConstantesWSEsquemas.ATR_VERSION+"="+codificar(tablaBD.getVersion())+
						   "&"+ConstantesWSEsquemas.ATR_TABLA+"="+codificar(tablaBD.getNombre());

				Document   			xmlResponse 	= realizarPeticion(ConstantesWSEsquemas.SRV_GET_CAMPOS, peticion);
				// Keyed by field name. A repeated name overwrites the earlier entry, so indices
				// point to the last field with that name, while the field list keeps both.
				HashMap<String, CampoBD>	 		mapaCampos 	= new HashMap<String, CampoBD>();

				// Obtener los campos

				ArrayList<Node>  	  			listaResultados	= obtenerListaResultados(xmlResponse, ConstantesWSEsquemas.TAG_CAMPO);

				if (listaResultados != null)
				{
					// Recorremos la lista de resultados
					Iterator<Node> 				iterador		= listaResultados.iterator();
					NamedNodeMap   				atributos		= null;
					CampoBD 				 	campo			= null;

					while (iterador.hasNext())
					{
						Node resultado = iterador.next();

						// Obtenemos los atributos del elemento de la respuesta
						atributos 		= resultado.getAttributes();
						// A non-numeric tipo or longitud throws NumberFormatException, which the
						// outer catch logs. Fields and indices already appended stay in the table.
						// Entries are appended, never cleared, so a second call on the same table
						// duplicates them. This method never sets cargada.
						campo 			= new CampoBD(atributos.getNamedItem(ConstantesWSEsquemas.ATR_NOMBRE).getNodeValue(),
													  Integer.valueOf(atributos.getNamedItem(ConstantesWSEsquemas.ATR_TIPO).getNodeValue()));
						// Si el campo tiene longitud (opcional) la obtenemos
						if (atributos.getNamedItem(ConstantesWSEsquemas.ATR_LONGITUD) != null)
							campo.setLongitud(Integer.valueOf(atributos.getNamedItem(ConstantesWSEsquemas.ATR_LONGITUD).getNodeValue()));

						// Añadimos el campo a la tabla
						tablaBD.getCampos().add(campo);

						// Guardamos el campo en el mapa de campos de esta tabla para posteriormente
						// en los indices obtener la referencia a los campos haciendo el match por nombre
						mapaCampos.put(campo.getNombre(), campo);
					}
				}


				// Obtener los índices

				listaResultados	= obtenerListaResultados(xmlResponse, ConstantesWSEsquemas.TAG_INDICE);

				// Indices must be parsed after fields, because each index entry is resolved by
				// name through mapaCampos. With the order reversed, every entry would log as not
				// found.
				if (listaResultados != null)
				{
					// Recorremos la lista de resultados
					Iterator<Node> 				iterador		= listaResultados.iterator();
					NamedNodeMap   				atributos		= null;
					NamedNodeMap   				atributosHijo	= null;
					IndiceBD 				 	indice			= null;

					while (iterador.hasNext())
					{
						Node resultado = iterador.next();

						// Obtenemos los atributos del elemento de la respuesta
						atributos 		= resultado.getAttributes();
						indice 			= new IndiceBD(atributos.getNamedItem(ConstantesWSEsquemas.ATR_INDICE).getNodeValue());

						// Si el indice tiene atributo unico (opcional)
						if (atributos.getNamedItem(ConstantesWSEsquemas.ATR_UNICO) != null)
							indice.setUnico(Integer.valueOf(atributos.getNamedItem(ConstantesWSEsquemas.ATR_UNICO).getNodeValue()));

						// A continuacion tenemos que crear la lista de campos que fomar el indice, para obtener la referencia
						// al campo tendremos que hacer el match con un campo existente en el mapa de campos y con ello obtener
						// la referencia al objeto campo con dicho nombre. Ademas, tendremos que obtener el orden en el que se indexan
						// los campos en este indice.
						for (int i = 0; i < resultado.getChildNodes().getLength(); i++)
						{
							Node hijo = resultado.getChildNodes().item(i);
							// Text and other non-element children return null here. The value is
							// only dereferenced after the ELEMENT_NODE check.
							atributosHijo = hijo.getAttributes();

							if (hijo.getNodeType() == Node.ELEMENT_NODE) // Es un elemento hijo del indice
							{
								if (hijo.getNodeName().equals(ConstantesWSEsquemas.TAG_CAMPO_INDICE)) // Tienen que ser nodos campoIndice.
								{
									// Both nombre and orden are required. A child missing either
									// one is logged and skipped, but the index is still added with
									// its other entries.
									if (atributosHijo.getNamedItem(ConstantesWSEsquemas.ATR_NOMBRE) != null && atributosHijo.getNamedItem(ConstantesWSEsquemas.ATR_ORDEN) != null)
									{
										String nombre = atributosHijo.getNamedItem(ConstantesWSEsquemas.ATR_NOMBRE).getNodeValue();

										// El indice tiene que pertenecer a un campo existente
										if (mapaCampos.containsKey(nombre))
										{
											// campos and ordenes are parallel lists: ordenes[i]
											// belongs to campos[i], so both must be added or
											// neither.
											indice.getCampos().add(mapaCampos.get(nombre));
											indice.getOrdenes().add(Integer.valueOf(atributosHijo.getNamedItem(ConstantesWSEsquemas.ATR_ORDEN).getNodeValue()));
										}
										else // Se ha producido una inconsistencia en los datos
											ConectorWidgets.sendLog("Campo no encontrado: " + nombre);
									}
									else // Se ha producido una inconsistencia en los datos
										ConectorWidgets.sendLog("Indice mal formado");
								}
							}
						}

						// Añadimos el indice a la tabla
						tablaBD.getIndices().add(indice);
					}
				}
			}
			catch (Exception ex)
			{
				// Error al obtener los campos (e indices) de la tabla
				ConectorWidgets.sendLog(ResourceManager.getText("GestorWS", "errorGetInfoTabla").trim()+ " " + ex.getMessage());
			}
		}
	}


	// ------------------------------------------------------------------------
	// Metodos protegidos de la clase
	// ------------------------------------------------------------------------

	/**
	 * Extrae el codigo de error de la respuesta y devuelve el mensaje de error correspondiente.
	 *
	 * @param root Nodo raiz de la respuesta.
	 * @return El mensaje de error.
	 *
	 */
	@Override
	protected String tratarError(Node root)
	{
		String error 		= null;
		String resultado	= null;

		// A missing "error" attribute throws NullPointerException out of this method. An empty
		// value gives the generic message.
		error = root.getAttributes().getNamedItem("error").getNodeValue();

		if (error != null && !error.equals(""))
		{
			if (error.equals(ConstantesWSEsquemas.ERR_NO_TABLAS))
				resultado = ResourceManager.getText("GestorWS", "errorNoTablas").trim();
			else if (error.equals(ConstantesWSEsquemas.ERR_NO_CAMPOS_TABLA))
				resultado = ResourceManager.getText("GestorWS", "errorNoCamposTabla").trim();
			else
				resultado = ResourceManager.getText("GestorWS", "errorDesconocido").trim();
		}
		else
		{
			resultado = ResourceManager.getText("GestorWS", "errorDesconocido").trim();
		}

		return resultado;
	}

}
