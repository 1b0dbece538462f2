/*
 * Holds one field of a schema table with the values read from its XML attributes. name and
 * storedType are fixed at construction, and the rest come through setters. getTipoDTD turns
 * storedType into a TipoDTD.DTDType, and clonarCampo copies every scalar value into a new field
 * with an empty filter list.
 */
package es.altenor.widgets.modelos.schemas;

import es.altenor.widgets.enums.TipoDTD;

import java.util.ArrayList;

/**
 * Esta clase pretende representar los campos de las tablas de los esquemas.
 */
public class TableField {
	
	private String name = null;
	/**
	 * Set only in the constructor and has no setter, so the type that getTipoDTD maps cannot
	 * change after the field is built.
	 */
	private String storedType = null;
	private String ddType = null;
	private String attributes = null;
	private String description = null;
	private Integer position = null;
	private Integer fieldSize = null;	
	private String unique = null;
	/**
	 * The schema loader does not fill this list, and a clone gets its own empty list.
	 */
	private ArrayList<TableFilter> filtros = new ArrayList<TableFilter>();
	
	public TableField(String name, String storedType) {
		this.name = name;
		this.storedType = storedType;
	}
	
	public String getName() {return name;}
	public String getStoredType() {return storedType;}
	public String getDdType() {return ddType;}
	public void setDdType(String ddType) {this.ddType = ddType;}
	public String getAttributes() {return attributes;}
	public void setAttributes(String attributes) {this.attributes = attributes;}
	public String getDescription() {return description;}
	public void setDescription(String description) {this.description = description;}
	public Integer getPosition() {return position;}
	public void setPosition(Integer position) {this.position = position;}
	public Integer getFieldSize() {return fieldSize;}
	public void setFieldSize(Integer fieldSize) {this.fieldSize = fieldSize;}	
	public String getUnique() {return unique;}
	public void setUnique(String unique) {this.unique = unique;}
	public String getTextoDescriptivo() {
		if(description != null) {
			return description;
		} else {
			return name;
		}
	}

	/**
	 * Stored type names matched in getTipoDTD; equals is case-sensitive, so "int32" does not match
	 * INT32 and falls back to DTD_string.
	 */
	private static final String INT32 = "INT32";
	private static final String DOUBLE = "DOUBLE";
	private static final String UCHAR = "UCHAR";
	private static final String FLOAT = "FLOAT";
	private static final String SCHAR = "SCHAR";
	private static final String UINT32 = "UINT32";
	private static final String DATETIME = "DATETIME";
	private static final String BINDATA = "BINDATA";
	private static final String STRING = "STRING";
	private static final String UINT16 = "UINT16";
	private static final String INT16 = "INT16";
	
	/**
	 * Devuelve el DTDType correspondiente al storedType del campo.
	 * @return TipoDTD <code>TipoDTD.DTDType.DTD_string</code> si el storedType es desconocido.
	 */	
	public TipoDTD.DTDType getTipoDTD(){
		// DTD_string is the default for a null storedType and for any value not listed. For
		// example, UINT16 gives DTD_decimales, DATETIME gives DTD_fecha8, and BINDATA or an
		// unknown type gives DTD_string.
		TipoDTD.DTDType tipo = TipoDTD.DTDType.DTD_string;
		if (storedType != null){
			if 	  ((storedType.equals(INT32)) || (storedType.equals(DOUBLE)) ||
				   (storedType.equals(FLOAT)) || (storedType.equals(UCHAR)) ||
				   (storedType.equals(SCHAR)) || (storedType.equals(UINT32)) ||
			       (storedType.equals(UINT16)) || (storedType.equals(INT16)))    			tipo = TipoDTD.DTDType.DTD_decimales;
			else if  (storedType.equals(DATETIME))											tipo = TipoDTD.DTDType.DTD_fecha8;
			else if  (storedType.equals(BINDATA))											tipo = TipoDTD.DTDType.DTD_string;
			else if  (storedType.equals(STRING))											tipo = TipoDTD.DTDType.DTD_string;
		}
		return tipo;
	}
	public ArrayList<TableFilter> getFiltros() { return filtros; }
	
	/**
	 * Clona un campo existente quedandose con los mismos atributos que el campo
	 * de la que parte (salvo los filtros).
	 * @return El campo clonado.
	 */
	public TableField clonarCampo() {
		// Values are Strings and Integers, so changing the clone later through its setters leaves
		// this field untouched.
		TableField campo = new TableField(name, storedType);
		campo.setAttributes(attributes);
		campo.setDdType(ddType);
		campo.setDescription(description);
		campo.setFieldSize(fieldSize);
		campo.setPosition(position);
		campo.setUnique(unique);
		return campo;
	}
}
