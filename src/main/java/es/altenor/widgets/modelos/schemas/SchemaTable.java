/*
 * Holds one table read from a schema. Its scalar attributes are set one by one through setters. It
 * also holds lists of fields, relations, indexes and sub-tables, which callers fill through the
 * getters because the getters return the live lists.
 */
package es.altenor.widgets.modelos.schemas;

import java.util.ArrayList;

/**
 * Esta clase pretende representar las tablas de los esquemas.
 */
public class SchemaTable {
	
	private String name = null;
	private String description = null;
	private Integer id = null;
	private String group = null;
	private Integer regSize = null;
	private Integer idEntidad = null;
	private String entity = null;
	private String type = null;
	private ArrayList<TableField> campos = new ArrayList<TableField>();
	private ArrayList<TableRelation> relaciones = new ArrayList<TableRelation>();
	private ArrayList<TableIndex> indices = new ArrayList<TableIndex>();
	/**
	 * The schema loader does not fill this list, and clonarTabla gives the copy an empty list of
	 * its own.
	 */
	private ArrayList<SchemaTable> subTablas = new ArrayList<SchemaTable>();
	
	public SchemaTable(String name) {
		this.name = name;
	}
	
	public String getName() {return name;}
	public String getDescription() {return description;}
	public void setDescription(String description) { this.description = description; }	
	public Integer getId() {return id;}
	public void setId(Integer id) {this.id = id;}
	public String getGroup() {return group;}
	public void setGroup(String group) {this.group = group;}
	public Integer getRegSize() {return regSize;}
	public void setRegSize(Integer regSize) {this.regSize = regSize;}	
	public Integer getIdEntidad() {return idEntidad;}
	public void setIdEntidad(Integer idEntidad) {this.idEntidad = idEntidad;}
	public String getEntity() {return entity;}
	public void setEntity(String entity) {this.entity = entity;}
	public String getType() {return type;}
	public void setType(String type) {this.type = type;}
	public ArrayList<TableField> getCampos() { return campos; }
	public ArrayList<TableRelation> getRelaciones() {return relaciones;}
	public ArrayList<TableIndex> getIndices() {return indices;}
	/**
	 * Returns description when present, otherwise name; for example a table named CLIENTES with no
	 * description yields CLIENTES.
	 */
	public String getTextoDescriptivo() {
		if(description != null) {
			return description;
		} else {
			return name;
		}
	}
	public ArrayList<SchemaTable> getSubTablas(){return subTablas;}
	
	/**
	 * Clona una tabla existente quedandose con los mismos atributos que la tabla
	 * de la que parte (salvo campos, relaciones e indices).
	 * @return La tabla clonada.
	 */
	public SchemaTable clonarTabla() {
		// Only scalar attributes are copied. The clone's four lists start empty, so its fields,
		// relations, indexes and sub-tables must be added again if needed.
		SchemaTable tabla = new SchemaTable(name);
		tabla.setDescription(description);
		tabla.setEntity(entity);
		tabla.setGroup(group);
		tabla.setId(id);
		tabla.setIdEntidad(idEntidad);
		tabla.setRegSize(regSize);
		tabla.setType(type);
		return tabla;
	}

}
