/*
 * Loads formula types from the bundled formulasInformes.xml resource into a static list and serves
 * that list and lookups by id. Both public methods start the load on first use. iniciado is set
 * only after a complete parse, so a failed load is retried on the next call.
 */
package es.altenor.widgets.modelos.formulas;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.funciones.FuncionesXML;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class GestorTiposFormula {

	private static ArrayList<TipoFormula> tipos;
	private static boolean iniciado = false;
	public static ArrayList<TipoFormula> getTipos(){
		
		if(!iniciado){
			iniciar();
		}
		return(tipos);
	}
	
	/**
	 * Each call starts a fresh list, so a retry does not duplicate entries. Until the retry,
	 * callers see whatever was added before the exception. An exception, such as a missing id,
	 * descripcion or parametros attribute or a parametros value that is not an integer, is only
	 * logged through ConectorWidgets.
	 */
	private static void iniciar(){
		Node nodo;
		tipos = new ArrayList<TipoFormula>();
		try{
			nodo = FuncionesXML.cargarFicheroInternoXML("/es/altenor/widgets/resources/files/formulasInformes.xml");
	        String id, descripcion;
	        int parametros;
	        boolean aplicable;

	        for(int i=0; i < nodo.getChildNodes().getLength(); i++){
	        	Node nodoTipo = nodo.getChildNodes().item(i);
	            // Only direct child elements named formula are read; text nodes and other nodes
	            // are skipped.
	            if (nodoTipo.getNodeType() == Node.ELEMENT_NODE && nodoTipo.getNodeName().equals("formula")){
	            	id = nodoTipo.getAttributes().getNamedItem("id").getNodeValue();
	            	descripcion = nodoTipo.getAttributes().getNamedItem("descripcion").getNodeValue();
	            	parametros = Integer.valueOf(nodoTipo.getAttributes().getNamedItem("parametros").getNodeValue());
	            	aplicable = false;
	            	// aplicableALineas is optional and defaults to false. parseBoolean gives true
	            	// only for the text true, in any letter case.
	            	if(nodoTipo.getAttributes().getNamedItem("aplicableALineas") != null){
	            		aplicable = Boolean.parseBoolean(nodoTipo.getAttributes().getNamedItem("aplicableALineas").getNodeValue());
	            	}
	            	tipos.add(new TipoFormula(id, descripcion, parametros, aplicable));
	            }
	        }
	        iniciado = true;
		}catch(Exception e){
			ConectorWidgets.sendLog("Excepcion en el gestor de tipos de formula: "+e.getMessage());
		}
	}
	
	/**
	 * Returns the first type whose id equals the argument. It returns null when none matches or
	 * when the load has failed.
	 */
	public static TipoFormula getTipoFormula(String id){
		
		if(!iniciado){
			iniciar();
		}
		for(TipoFormula tipo:tipos){
			if(tipo.getId().equals(id)){
				return(tipo);
			}
		}
		return(null);
	}
}
