package es.altenor.widgets.modelos.schemas;

import java.util.ArrayList;

/**
 * Esta clase recoge un esquema con sus tablas, dependencias y version.
 */
public class Schema {

	/**
	 * The getters return these live lists, and GestorSchemas fills them through them.
	 */
	private ArrayList<SchemaTable> tablas = new ArrayList<SchemaTable>();
	private ArrayList<String> dependencias = new ArrayList<String>();
	private String version = null;
	
	public Schema(String version) {
		this.version = version;
	}
	
	public ArrayList<SchemaTable> getTablas() {return tablas;}
	public ArrayList<String> getDependencias() {return dependencias;}
	public String getVersion() {return version;}
}
