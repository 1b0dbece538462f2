/*
 * Holds the element names (TAG_*) and attribute names (ATR_*) that the schema loader compares with
 * node names when it reads a schema XML file. Each spelling is kept in one place. The comparisons
 * use equals, so case and spelling must match the file exactly.
 */
package es.altenor.widgets.modelos.schemas;

/**
 * Esta clase guarda constantes t&eacute;cnicas para poder leer los esquemas.
 */
public class ConstantesSchemas {
	/**
	 * Element names: schema is the root, with table and depends as its children. field, index and
	 * relation appear inside a table, and field also appears inside an index. fields sits inside
	 * relation, and item inside depends.
	 */
	public final static String TAG_SCHEMA = "schema";
	public final static String TAG_TABLE = "table";
	public final static String TAG_FIELD = "field";
	public final static String TAG_INDEX = "index";
	public final static String TAG_RELATION = "relation";
	public final static String TAG_FIELDS = "fields";
	public final static String TAG_DEPENDS = "depends";
	public final static String TAG_ITEM = "item";
	
	public final static String ATR_VERSION = "version";
	public final static String ATR_NAME = "name";
	public final static String ATR_ID = "id";
	public final static String ATR_GROUP = "group";
	public final static String ATR_DESCRIPTION = "description";
	public final static String ATR_REG_SIZE = "regSize";
	public final static String ATR_TYPE = "type";
	public final static String ATR_ID_ENTIDAD = "id_entidad";
	public final static String ATR_ENTITY = "entity";
	public final static String ATR_STORED_TYPE = "storedType";
	public final static String ATR_DD_TYPE = "ddType";
	public final static String ATR_POSITION = "position";
	public final static String ATR_ATTRIBUTES = "attributes";
	public final static String ATR_FIELD_SIZE = "fieldSize";
	public final static String ATR_INDEX_NUM = "indexNum";
	public final static String ATR_UNIQUE = "unique";
	public final static String ATR_NULLABLE = "nullable";
	public final static String ATR_NULLCHAR = "nullchar";
	public final static String ATR_FIELD_ORDER = "fieldOrder";
	public final static String ATR_TABLE = "table";
	/**
	 * name1 and name2 are read from each fields element of a relation and stored as one pair.
	 */
	public final static String ATR_FIELD_1 = "name1";
	public final static String ATR_FIELD_2 = "name2";
		
}
