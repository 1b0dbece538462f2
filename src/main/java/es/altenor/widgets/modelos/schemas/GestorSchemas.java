/*
 * Loads a schema XML file into a Schema and keeps it in static state, so the class acts as a
 * single cache of the last file read. cargarEsquema checks the root and hands each table element
 * to cargarTabla, which builds the table and calls cargarCampo, cargarIndice and cargarRelacion
 * for its children. Every table is also registered by name in a static map that getTabla reads, so
 * getTabla only returns data after cargarEsquema has run. Unknown attributes and nodes are logged
 * through ConectorWidgets and skipped; they do not stop the load.
 */
package es.altenor.widgets.modelos.schemas;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.utils.Par;

import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Node;

/**
 * Gestiona los esquemas. Un esquema se carga desde un XML. Contiene una lista de tablas
 * con campos, relaciones e &iacute;ndices incluidos dentro de las mismas.
 * @see Schema
 * @see SchemaTable
 * @see TableField
 * @see TableIndex
 * @see TableRelation
 */
public class GestorSchemas {
	private static final boolean DEBUG = false;
	/**
	 * Holds one set per key listed below; cargarEsquema replaces each set with an empty one
	 * whenever it reloads.
	 */
	private static HashMap<String,HashSet<String>> valoresDebug = new HashMap<String,HashSet<String>>();	
	private static final String STORED_TYPE = "STORED_TYPE";
	private static final String DD_TYPE = "DD_TYPE";
	private static final String TYPE = "TYPE";
	private static final String GROUP = "GROUP";
	private static final String TYPE_GROUP = "TYPE_GROUP";
	private static final String ENTITY = "ENTITY";
	private static final String ID_ENTIDAD = "ID_ENTIDAD";
	private static final String UNIQUE = "UNIQUE";
	private static final String ATTRIBUTES = "ATTRIBUTES";
	
	/**
	 * Name of the last file whose load reached the end. A failed or rejected load leaves it null,
	 * so the next call with the same name parses the file again instead of hitting the cache.
	 */
	private static String schemaFile = null;
	private static Schema schema = null;
	/**
	 * Tables by name from the current load. If two tables share a name, the later one replaces the
	 * earlier entry here, though both stay in the schema's table list.
	 */
	private static HashMap<String,SchemaTable> mapaTablas = new HashMap<String,SchemaTable>();
	
	/**
	 * Returns the cached schema without reading anything when file equals the last fully loaded
	 * file. Otherwise all shared state is reset first, so a null file or a root that is not a
	 * schema element returns null and empties the map. An exception returns whatever was read
	 * before it.
	 */
	public static Schema cargarEsquema(String file) {
		if(schemaFile == null || !schemaFile.equals(file)) {
			valoresDebug.put(STORED_TYPE, new HashSet<String>());
			valoresDebug.put(DD_TYPE, new HashSet<String>());
			valoresDebug.put(TYPE, new HashSet<String>());
			valoresDebug.put(GROUP, new HashSet<String>());
			valoresDebug.put(TYPE_GROUP, new HashSet<String>());
			valoresDebug.put(ENTITY, new HashSet<String>());
			valoresDebug.put(ID_ENTIDAD, new HashSet<String>());
			valoresDebug.put(UNIQUE, new HashSet<String>());
			valoresDebug.put(ATTRIBUTES, new HashSet<String>());
			schemaFile = null;
			schema = null;
			mapaTablas.clear();
			try {
				if(file != null) {
					Node nodoSchema = FuncionesXML.cargarFicheroInternoXML(file);
					// The root must be an element named schema; any other root leaves schema null.
					if(nodoSchema.getNodeType() == Node.ELEMENT_NODE &&
							nodoSchema.getNodeName().equals(ConstantesSchemas.TAG_SCHEMA)) {
						String version = null;
						// version is the only root attribute used. If it is absent the Schema gets
						// a null version, and other attributes are logged and ignored.
						for(int i=0; i<nodoSchema.getAttributes().getLength(); i++) {
							if(nodoSchema.getAttributes().item(i).getNodeName().equals(ConstantesSchemas.ATR_VERSION)) {							
								version = nodoSchema.getAttributes().item(i).getNodeValue();
							} else {
								String atributo = nodoSchema.getAttributes().item(i).getNodeName();
								String valor = nodoSchema.getAttributes().item(i).getNodeValue();
								ConectorWidgets.sendLog("Atributo no identificado en el esquema: "+atributo+" "+valor);
							}
						}
						schema = new Schema(version);
						
						for(int i=0; i<nodoSchema.getChildNodes().getLength(); i++) {
							Node nodoTable = nodoSchema.getChildNodes().item(i);
							if(nodoTable.getNodeType() == Node.ELEMENT_NODE) {
								if(nodoTable.getNodeName().equals(ConstantesSchemas.TAG_TABLE)) {
									// cargarTabla returns null only when the table could not be
									// created at all, for example when it has no name attribute;
									// such tables are skipped.
									SchemaTable tabla = cargarTabla(nodoTable);
									if(tabla != null) {
										schema.getTablas().add(tabla);
									}
								} else if(nodoTable.getNodeName().equals(ConstantesSchemas.TAG_DEPENDS)) {
									for(int j=0; j<nodoTable.getAttributes().getLength(); j++) {
										String atributo = nodoTable.getAttributes().item(j).getNodeName();
										String valor = nodoTable.getAttributes().item(j).getNodeValue();
										ConectorWidgets.sendLog("Atributo no identificado en las dependencias del esquema: "+atributo+" "+valor);
									} 
									for(int j=0; j<nodoTable.getChildNodes().getLength(); j++) {
										Node item = nodoTable.getChildNodes().item(j);
										if(item.getNodeType() == Node.ELEMENT_NODE) {
											if(item.getNodeName().equals(ConstantesSchemas.TAG_ITEM)) {
												// An item without a name attribute throws here. The
												// outer catch then ends the whole load, so the
												// returned schema keeps only what was read so far
												// and schemaFile stays null.
												schema.getDependencias().add(item.getAttributes().getNamedItem(ConstantesSchemas.ATR_NAME).getNodeValue());
											} else {
												ConectorWidgets.sendLog("Nodo no identificado en las dependencias del esquema: "+item.getNodeName());
											}
										}
									}
								} else {
									ConectorWidgets.sendLog("Nodo no identificado en el esquema: "+nodoTable.getNodeName());
								}
							}
						}
						// Reached only after every child has been processed; from now on a call
						// with the same file returns this schema directly.
						schemaFile = file;
					}
					
				}				
			} catch (Exception e) {
				ConectorWidgets.sendLog(e, "Excepcion al leer esquema: "+file);
			}
		} 
	
		return schema;
	}
	
	/**
	 * A missing name attribute makes the first line throw, and the method returns null. The table
	 * enters mapaTablas before its attributes and children are read. If a later step fails, the
	 * failure is logged and the partly filled table is still returned, added to the schema and
	 * kept in the map.
	 */
	private static SchemaTable cargarTabla(Node nodo) {
		SchemaTable tabla = null;
		try {
			String nombre = nodo.getAttributes().getNamedItem(ConstantesSchemas.ATR_NAME).getNodeValue();
			tabla = new SchemaTable(nombre);
			mapaTablas.put(nombre, tabla);
			for(int i=0; i<nodo.getAttributes().getLength(); i++) {
				String atributo = nodo.getAttributes().item(i).getNodeName();
				String valor = nodo.getAttributes().item(i).getNodeValue();
				if(atributo.equals(ConstantesSchemas.ATR_NAME)) {
					// Lo ignoro siempre
				} else if(atributo.equals(ConstantesSchemas.ATR_ID)) {
					// id, regSize and id_entidad go through Integer.valueOf. A value such as "12a"
					// throws, which skips the remaining attributes and all children of this table.
					tabla.setId(Integer.valueOf(valor));
				} else if(atributo.equals(ConstantesSchemas.ATR_GROUP)) {
					tabla.setGroup(valor);
				} else if(atributo.equals(ConstantesSchemas.ATR_DESCRIPTION)) {
					tabla.setDescription(valor);
				} else if(atributo.equals(ConstantesSchemas.ATR_REG_SIZE)) {
					tabla.setRegSize(Integer.valueOf(valor));
				} else if(atributo.equals(ConstantesSchemas.ATR_TYPE)) {
					tabla.setType(valor);
				} else if(atributo.equals(ConstantesSchemas.ATR_ID_ENTIDAD)) {
					tabla.setIdEntidad(Integer.valueOf(valor));
				} else if(atributo.equals(ConstantesSchemas.ATR_ENTITY)) {
					tabla.setEntity(valor);
				} else {
					ConectorWidgets.sendLog("Atributo no identificado en la tabla: "+atributo+" "+valor);
				}
			}
			if(tabla.getGroup() != null && tabla.getType() != null) {
			}
			
			for(int i=0; i<nodo.getChildNodes().getLength(); i++) {
				Node nodoHijo = nodo.getChildNodes().item(i);
				// Only field, index and relation elements are read, in document order; the element
				// check skips text nodes such as whitespace.
				if(nodoHijo.getNodeType() == Node.ELEMENT_NODE) {
					if(nodoHijo.getNodeName().equals(ConstantesSchemas.TAG_FIELD)) {
						TableField campo = cargarCampo(nodoHijo);
						if(campo != null) {
							tabla.getCampos().add(campo);
						}
					} else if(nodoHijo.getNodeName().equals(ConstantesSchemas.TAG_INDEX)) {
						TableIndex indice = cargarIndice(nodoHijo);
						if(indice != null) {
							tabla.getIndices().add(indice);
						}
					} else if(nodoHijo.getNodeName().equals(ConstantesSchemas.TAG_RELATION)) {
						TableRelation relacion = cargarRelacion(nodoHijo);
						if(relacion != null) {
							tabla.getRelaciones().add(relacion);
						}
					} else {
						ConectorWidgets.sendLog("Nodo no identificado en la tabla: "+nodoHijo.getNodeName());
					}
				}
			}
		} catch(Exception e) {
			ConectorWidgets.sendLog(e, "Excepcion al cargar tabla");
		}
		return tabla;
	}
	
	/**
	 * name and storedType are required: a missing one makes getNamedItem return null, the call
	 * throws, and the method returns null. Once the field exists, a non-numeric position or
	 * fieldSize is logged and the field is returned with the attributes not yet reached left null.
	 */
	private static TableField cargarCampo(Node nodo) {
		TableField campo = null;
		try {
			String nombre = nodo.getAttributes().getNamedItem(ConstantesSchemas.ATR_NAME).getNodeValue();
			String storedType = nodo.getAttributes().getNamedItem(ConstantesSchemas.ATR_STORED_TYPE).getNodeValue(); 
			campo = new TableField(nombre, storedType);

			for(int i=0; i<nodo.getAttributes().getLength(); i++) {
				String atributo = nodo.getAttributes().item(i).getNodeName();
				String valor = nodo.getAttributes().item(i).getNodeValue();
				if(atributo.equals(ConstantesSchemas.ATR_STORED_TYPE)) {
					// Lo ignoro siempre.
				} else if(atributo.equals(ConstantesSchemas.ATR_NAME)) {
					// Este se asigna cuando se crea el objeto					
				} else if(atributo.equals(ConstantesSchemas.ATR_ATTRIBUTES)) {
					campo.setAttributes(valor);
				} else if(atributo.equals(ConstantesSchemas.ATR_DD_TYPE)) {
					campo.setDdType(valor);
				} else if(atributo.equals(ConstantesSchemas.ATR_DESCRIPTION)) {
					campo.setDescription(valor);
				} else if(atributo.equals(ConstantesSchemas.ATR_POSITION)) {
					campo.setPosition(Integer.valueOf(valor));
				} else if(atributo.equals(ConstantesSchemas.ATR_FIELD_SIZE)) {
					campo.setFieldSize(Integer.valueOf(valor));
				} else if(atributo.equals(ConstantesSchemas.ATR_UNIQUE)) {
					campo.setUnique(valor);
				} else {
					ConectorWidgets.sendLog("Atributo no identificado en el campo: "+atributo+" "+valor);
				}
			}
				
		} catch(Exception e) {
			ConectorWidgets.sendLog(e, "Excepcion al cargar campo");
		}
		return campo;
	}

	private static TableIndex cargarIndice(Node nodo) {
		TableIndex indice = null;
		try {
			// unique, name and a numeric indexNum are required before the index is built; if any
			// one fails, the method returns null.
			String unique = nodo.getAttributes().getNamedItem(ConstantesSchemas.ATR_UNIQUE).getNodeValue();
			String nombre = nodo.getAttributes().getNamedItem(ConstantesSchemas.ATR_NAME).getNodeValue();
			Integer indexNum = Integer.valueOf(nodo.getAttributes().getNamedItem(ConstantesSchemas.ATR_INDEX_NUM).getNodeValue());
			indice = new TableIndex(nombre, indexNum, unique);
			
			for(int i=0; i<nodo.getAttributes().getLength(); i++) {
				String atributo = nodo.getAttributes().item(i).getNodeName();
				String valor = nodo.getAttributes().item(i).getNodeValue();
				if(atributo.equals(ConstantesSchemas.ATR_UNIQUE)) {
					// Este se asigna antes de crear el objeto
				} else if(atributo.equals(ConstantesSchemas.ATR_NAME)) {
					// Este se asigna antes de crear el objeto					
				} else if(atributo.equals(ConstantesSchemas.ATR_INDEX_NUM)) {
					// Este se asigna antes de crear el objeto
				} else if(atributo.equals(ConstantesSchemas.ATR_NULLABLE)) {
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text sets false.
					indice.setNullable(Boolean.valueOf(valor));
				} else if(atributo.equals(ConstantesSchemas.ATR_NULLCHAR)) {
					indice.setNullChar(valor);
				} else {
					ConectorWidgets.sendLog("Atributo no identificado en el indice: "+atributo+" "+valor);
				}
			}
			
			for(int i=0; i<nodo.getChildNodes().getLength(); i++) {
				Node nodoCampo = nodo.getChildNodes().item(i);
				if(nodoCampo.getNodeType() == Node.ELEMENT_NODE) {
					if(nodoCampo.getNodeName().equals(ConstantesSchemas.TAG_FIELD)) {
						// Each field child needs name and a numeric fieldOrder; for example
						// name="COD" fieldOrder="1" adds the pair (COD, 1). A bad child ends the
						// loop, and the index is returned with only the pairs added before it.
						String nombreCampo = nodoCampo.getAttributes().getNamedItem(ConstantesSchemas.ATR_NAME).getNodeValue();
						Integer fieldOrder = Integer.valueOf(nodoCampo.getAttributes().getNamedItem(ConstantesSchemas.ATR_FIELD_ORDER).getNodeValue());
						indice.getCampos().add(new Par<String,Integer>(nombreCampo,fieldOrder));
					} else {
						ConectorWidgets.sendLog("Nodo no identificado en el indice: "+nodoCampo.getNodeName());
					}
				}
			}
		} catch(Exception e) {
			ConectorWidgets.sendLog(e, "Excepcion al cargar campo");
		}
		return indice;
	}

	/**
	 * The table attribute is required, or the method returns null. Each fields child adds a
	 * (name1, name2) pair, and a child missing either attribute stops the loop, so the relation is
	 * returned with the pairs read so far.
	 */
	private static TableRelation cargarRelacion(Node nodo) {
		TableRelation relacion = null;
		try {
			String table = nodo.getAttributes().getNamedItem(ConstantesSchemas.ATR_TABLE).getNodeValue();
			relacion = new TableRelation(table);

			for(int i=0; i<nodo.getAttributes().getLength(); i++) {
				String atributo = nodo.getAttributes().item(i).getNodeName();
				String valor = nodo.getAttributes().item(i).getNodeValue();
				if(atributo.equals(ConstantesSchemas.ATR_TABLE)) {
					// Lo asigno antes de crear el objeto.					
				} else {
					ConectorWidgets.sendLog("Atributo no identificado en la relacion: "+atributo+" "+valor);
				}
			}
			
			for(int i=0; i<nodo.getChildNodes().getLength(); i++) {
				Node nodoCampos = nodo.getChildNodes().item(i);
				if(nodoCampos.getNodeType() == Node.ELEMENT_NODE) {
					if(nodoCampos.getNodeName().equals(ConstantesSchemas.TAG_FIELDS)) {
						String campo1 = nodoCampos.getAttributes().getNamedItem(ConstantesSchemas.ATR_FIELD_1).getNodeValue();
						String campo2 = nodoCampos.getAttributes().getNamedItem(ConstantesSchemas.ATR_FIELD_2).getNodeValue();
						relacion.getCampos().add(new Par<String,String>(campo1,campo2));
					} else {
						ConectorWidgets.sendLog("Nodo no identificado en la relacion: "+nodoCampos.getNodeName());
					}
				}
			}
		} catch(Exception e) {
			ConectorWidgets.sendLog(e, "Excepcion al cargar campo");
		}
		return relacion;
	}
	
	/**
	 * Reads only the map filled by the latest cargarEsquema call. It returns null for unknown
	 * names, before any load, and after a load with a null file or a non-schema root.
	 */
	public static SchemaTable getTabla(String nombre) {
		return mapaTablas.get(nombre);
	}
}
