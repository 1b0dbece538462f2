package es.altenor.widgets.modelos.schemas;

import es.altenor.widgets.utils.Par;

import java.util.ArrayList;

/**
 * Esta clase pretende representar las relaciones de las tablas de los esquemas.
 */
public class TableRelation {

	private String tabla = null;
	/**
	 * The pairs hold (name1, name2) from each fields element, in document order.
	 */
	private ArrayList<Par<String,String>> campos = new ArrayList<Par<String,String>>();
	
	public TableRelation(String tabla) {
		this.tabla = tabla;
	}
	
	public String getTabla() {return tabla;}
	public ArrayList<Par<String,String>> getCampos() {return campos;}
	
}
