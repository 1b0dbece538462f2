/*
 * Holds one index of a schema table. Its name, number and unique text are fixed at construction,
 * and nullable and nullChar are set afterwards. The indexed fields are kept as (field name,
 * fieldOrder) pairs in document order.
 */
package es.altenor.widgets.modelos.schemas;

import es.altenor.widgets.utils.Par;

import java.util.ArrayList;

/**
 * Esta clase pretende representar los &iacute;ndices de las tablas de los esquemas.
 */
public class TableIndex {
	
	private String name = null;
	private Integer indexNum = null;
	private String unique = null;
	/**
	 * Starts false, so an index without a nullable attribute reads as not nullable.
	 */
	private Boolean nullable = false;
	private String nullChar = null;
	private ArrayList<Par<String,Integer>> campos = new ArrayList<Par<String,Integer>>();

	public TableIndex(String name, Integer indexNum, String unique) {
		this.name = name;
		this.indexNum = indexNum;
		this.unique = unique;
	}
	
	public String getName() {return name;}
	public Integer getIndexNum() {return indexNum;}
	public String getUnique() {return unique;}
	public ArrayList<Par<String,Integer>> getCampos() {return campos;}
	public Boolean getNullable() {return nullable;}
	public void setNullable(Boolean nullable) {this.nullable = nullable;}
	public String getNullChar() {return nullChar;}
	public void setNullChar(String nullChar) {this.nullChar = nullChar;}
}
