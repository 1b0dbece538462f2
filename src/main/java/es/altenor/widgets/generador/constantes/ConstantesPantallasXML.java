/*
 * Names the XML elements, attributes and values of screen (DMF) definitions, grouped by nesting
 * level or purpose, plus one helper, esCampo, that tells whether an element name is one of the
 * control tags. Every member is static, and the values are the literal strings in the files, so
 * changing one changes which elements or attributes match. Matching in esCampo is exact and
 * case-sensitive. Some constants share a value, such as "DBTable", "DBTableKey", "normal" and
 * "pantallaPadre", so either name addresses the same attribute.
 */
package es.altenor.widgets.generador.constantes;

/**
 * Constantes para el tratamiento de las pantallas DMF
 */
public class ConstantesPantallasXML {
	
	/**
	 * TAGs de primer nivel en las pantallas
	 */
	public static final String TAG_PANTALLA				= "pantalla";
	public static final String TAG_ACCIONES				= "acciones";
	public static final String TAG_ACCION				= "accion";
	public static final String TAG_MASCARA				= "mascara";
	public static final String TAG_ESTADO				= "estado";
	public static final String TAG_TAB					= "tab";
	public static final String TAG_CAMPO_ASOCIADO 		= "campoAsociado";
	
	/**
	 * TAGs de segundo nivel en las pantallas
	 */
	public static final String TAG_LABEL				= "label";
	public static final String TAG_GRID					= "grid";
	public static final String TAG_COL					= "col";
	public static final String TAG_HIDDEN               = "hidden";
	
	/**
	 * TAGs de tercer nivel en las pantallas
	 */
	public static final String TAG_CUADRO				= "frame";
	/**
	 * The third-level tag values are mostly English words under Spanish constant names, for
	 * example TAG_BOTON is "button" and TAG_CUADRO is "frame", so code must compare against the
	 * value, not the name.
	 */
	public static final String TAG_BOTON				= "button";
	public static final String TAG_CHECKBOX				= "checkBox";
	public static final String TAG_EDITBOX				= "editBox";
	public static final String TAG_TEXTBOX				= "textBox";
	public static final String TAG_BROWSER				= "browser";
	public static final String TAG_MULTITEXT			= "multiText";
	public static final String TAG_MULTILINE			= "multiLine";
	public static final String TAG_COMBO				= "combo";
	public static final String TAG_CANVAS				= "canvas";
	public static final String TAG_IMAGEN				= "image";
	
	/**
	 * TAGs especificos de elementos de nivel 2 agrupacion / cuadro
	 */
	public static final String TAG_AGRUPACION			= "agrupacion";
	
	/**
	 * Etiquetas opcionales en el DMF 
	 */
	public static final String TAG_TECLAS               = "teclas";
	public static final String TAG_REGLA                = "regla";
	
	/**
	 * Atributos comunes
	 */
	public static final String ATR_PANTALLA_PADRE            = "pantallaPadre";
	public static final String ATR_ID					     = "id";
	public static final String ATR_ID_GEN                    = "idGen";
	public static final String ATR_ID_MFC                    = "idMFC";
	public static final String ATR_HAY_GRID                  = "hayGrid";
	public static final String ATR_VERSION                   = "version";
	public static final String ATR_TAB_INICIAL				 = "tabInicial";
	public static final String ATR_SIN_CAMPOS                = "sinCampos";
	
	/**
	 * Reglas de navegacion
	 */
	public static final String ATR_ID_CAMPO				     = "idCampo";
	public static final String ATR_TIPO_NAVEGACION		     = "tipoNavegacion";
	
	public static final String ATR_CAMPO_INICIAL		     = "campoInicial";
	public static final String ATR_CAMPO_FINAL			     = "campoFinal";
	
	/**
	 * Datos de relacion con pantalla asociada
	 */
	public static final String ATR_PANTALLA_PADRE_EN_ASOCIACION      = "pantallaPadre";
	/**
	 * ATR_PANTALLA_PADRE_EN_ASOCIACION just above holds the same "pantallaPadre" string as
	 * ATR_PANTALLA_PADRE, so both names read or write one attribute.
	 */
	public static final String ATR_PRINCIPAL                          = "principal";
	public static final String ATR_ASOCIADO                            = "asociado";
	
	/**
	 * Datos sobre tablas de la base de datos
	 */
	public static final String ATR_CAMPO_BD                   = "campoBD";
	public static final String ATR_CLAVE_BD                   = "claveBD";
	/**
	 * Same strings as ATR_DB_TABLE and ATR_DB_TABLE_KEY further down, so an element written with
	 * one pair is found with the other.
	 */
	public static final String ATR_TABLA_BD                   = "DBTable";
	public static final String ATR_TABLA_KEY_BD               = "DBTableKey";
	
	/**
	 * Campo asociado en el DMF
	 */
	public static final String ATR_CAMPO_RELACIONADO          = "rel";
	public static final String ATR_CAMPO_REFERENCIA           = "campoReferencia";
	
	/**
	 * Atributos de campo
	 */
	public static final String ATR_NOMBRE                     = "nombre";
	public static final String ATR_TIPO_DATO                  = "tipoDato";
	public static final String ATR_DEFAULT_VALUE              = "defaultValue";
	
	/**
	 * Posicion en pantalla de los elementos y su dimension
	 */
	public static final String ATR_X                          = "x";
	public static final String ATR_Y                          = "y";
	public static final String ATR_ANCHO                      = "ancho";
	public static final String ATR_ALTO                       = "alto";
	
	/**
	 * Atributos de columna
	 */
	public static final String ATR_GRID_GRAFICO				  = "grafico";
	public static final String ATR_TITULO					  = "titulo";
	public static final String ATR_ANCHO_DATO                 = "anchoDato";
	public static final String ATR_ALINEACION                 = "alineacion";
	public static final String ATR_ENABLED					  = "enabled";
	
	/**
	 * Atributos especificos de agrupacion interna de pantalla
	 */
	public static final String ATR_ID_MAESTRO 			      = "idMaestro";
	public static final String ATR_DESPLAZAMIENTO 		      = "desplazamiento";
	public static final String ATR_TIPO_COL 				  = "tipoCol";
	
	/**
	 * Atributos especificos de tipo de control
	 */
	public static final String ATR_PATH 					  = "path";
	public static final String ATR_TIPO_COMBO			      = "tipoCombo";
	public static final String ATR_TIPO_CARGA 			      = "tipoCarga";
	public static final String ATR_FICHERO 				      = "fichero";
	public static final String ATR_REFERENCIA 			      = "referencia";
	public static final String ATR_NUMERO_OPCIONES 		      = "numOpciones";
	public static final String ATR_PASSWORD 			      = "password";
	public static final String ATR_FLAGS 				      = "flags";
	/**
	 * Unlike the other attributes this is an array of eight two-letter attribute names in this
	 * fixed order, so code that walks it by index depends on that order.
	 */
	public static final String [] ATR_TECLAS              = { "ar", "ab", 
		                                                      "de", "iz", 
		                                                      "in", "fi", 
		                                                      "pr", "si" };
	/**
	 * Limits use a separate attribute pair for each data type: maxInt/minInt, then maxDbl/minDbl
	 * and maxDat/minDat below, so a reader must pick the pair that matches the field's type.
	 */
	public static final String ATR_MAXIMO_ENTERO 		      = "maxInt";
	public static final String ATR_MINIMO_ENTERO		      = "minInt";
	
	public static final String ATR_MAXIMO_DOUBLE 		      = "maxDbl";
	public static final String ATR_MINIMO_DOUBLE		      = "minDbl";
	
	public static final String ATR_MAXIMO_FECHA 		      = "maxDat";
	public static final String ATR_MINIMO_FECHA		          = "minDat";	

	/**
	 * Atributos especificos de agrupacion2
	 */
	public static final String ATR_VALOR                      = "valor";
	
	/**
	 * Atributos especificos de DB
	 */
	public static final String ATR_ORDEN                      = "orden";
	/**
	 * "DBTable" and "DBTableKey" repeat ATR_TABLA_BD and ATR_TABLA_KEY_BD, and "DBField" and
	 * "DBKey" are distinct from ATR_CAMPO_BD "campoBD" and ATR_CLAVE_BD "claveBD".
	 */
	public static final String ATR_DB_TABLE                   = "DBTable";
	public static final String ATR_DB_TABLE_KEY               = "DBTableKey";
	public static final String ATR_DB_FIELD                   = "DBField";
	public static final String ATR_DB_KEY                     = "DBKey";
	
	
	/**
	 * Valores comunes
	 */
	public static final String VAL_ASOCIADA_POR_CAMPOS	      = "asociadaPorCampos" ;
	/**
	 * "UTF-8" is a standard Java charset name, so it can be passed wherever a charset name string
	 * is accepted.
	 */
	public static final String VAL_UTF8					      = "UTF-8";
	public static final String VAL_BOOL                       = "bool";
	/**
	 * Has the same value as VAL_NORMAL below, so comparing against either gives the same result.
	 */
	public static final String VAL_COMBO_NORMAL               = "normal";
	/**
	 * Yes and no are written two ways in this class, "S"/"N" here and "true"/"false" below, and
	 * the strings differ, so a test against one pair never matches the other.
	 */
	public static final String VAL_SI                         = "S";
	public static final String VAL_NO                         = "N";
	public static final String VAL_TRUE                       = "true";
	public static final String VAL_FALSE                      = "false";
	

	public static final String VAL_DINAMICO     = "dinamico";
	
	//	Carga de combos
	
	public static final String VAL_NORMAL       = "normal";

	//  Alineacion
	
	public static final String VAL_ALIN_DERECHA = "Derecha";

	
	
	/**
	 * Devuelve cierto si la cadena tiene el valor de un campo
	 */
	public static boolean esCampo (String cadena) {
		boolean esCampo = false;
		// Ten tags count as fields: editBox, textBox, button, checkBox, browser, multiText,
		// multiLine, canvas, image and combo. Layout tags such as frame, label, grid, col, hidden
		// and agrupacion return false. For example "editBox" gives true, but "EditBox" and "frame"
		// give false. A null argument throws NullPointerException because equals is called on it.
		if (cadena.equals (TAG_EDITBOX)   || 
			cadena.equals (TAG_TEXTBOX)   ||  
			cadena.equals (TAG_BOTON)     ||
			cadena.equals (TAG_CHECKBOX)  ||
			cadena.equals (TAG_BROWSER)   ||
			cadena.equals (TAG_MULTITEXT) ||
			cadena.equals (TAG_MULTILINE) ||
			cadena.equals (TAG_CANVAS)    ||
			cadena.equals (TAG_IMAGEN)    ||
			cadena.equals (TAG_COMBO))
				esCampo = true;
		return (esCampo);
	} /* End esCampo */

}
