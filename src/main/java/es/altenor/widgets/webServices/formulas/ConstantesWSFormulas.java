package es.altenor.widgets.webServices.formulas;

/**
 * Clase que mantiene las constantes de los nombres de las operaciones y/o parametros de la
 * interfaz con el servidor dentro de la categoria Formulas.
 */
public class ConstantesWSFormulas
{
	// Operaciones de Formulas
	/** Operacion INICIO de FORMULAS. */
	public static final String SRV_FORMULAS_INICIO 		= "WS_FormulasInicio";
	/** Operacion RESUELVE de FORMULAS. */
	public static final String SRV_FORMULAS_RESUELVE 	= "WS_FormulasResuelve";
	/** Operacion FINAL de FORMULAS. */
	public static final String SRV_FORMULAS_FINAL 		= "WS_FormulasFinal";

    // Contenedores XML
	/** Identificador de la etiqueta RESOLVER FORMULAS. */
	public static final String TAG_RESOLVER_FORMULAS 	= "resolverFormulas";
	/** Identificador de la etiqueta FORMULA. */
	public static final String TAG_FORMULA 				= "formula";
	/** Identificador de la etiqueta FORMULAS. */
	public static final String TAG_FORMULAS 			= "formulas";
	/** Identificador de la etiqueta FORMULA RESUELTA. */
	public static final String TAG_FORMULA_SOLVED 		= "formulaSolved";
	/** Identificador de la etiqueta FORMULAS RESUELTAS. */
	public static final String TAG_FORMULAS_SOLVED 		= "formulasSolved";
	/** Identificador de la etiqueta PERIODOS. */
	public static final String TAG_PERIODOS 			= "periodos";
	/** Identificador de la etiqueta PERIODO. */
	public static final String TAG_PERIODO	 			= "periodo";

	// Atributos
	/** Identificador del atributo NOMBRE. */
	public static final String ATR_NOMBRE 				= "nombre";
	/** Identificador del atributo PARAMETRO. */
	public static final String ATR_PARAMETRO 			= "parametro";
	/** Identificador del atributo ID. */
	public static final String ATR_ID 					= "id";
	/** Identificador del atributo SOLUCION. */
	public static final String ATR_SOLUCION 			= "solucion";
	/** Identificador del atributo CODIGO_ERROR. */
	public static final String ATR_CODIGO_ERROR 		= "codigoError";
	/** Identificador del atributo HAY_MAS. */
	public static final String ATR_HAY_MAS 				= "hayMas";
	/** Identificador del atributo FORMULAS. */
	public static final String ATR_FORMULAS 			= "formulas";
	/** Identificador del atributo DESCRIPCION. */
	public static final String ATR_DESCRIPCION 			= "descripcion";
	/** Identificador del atributo CONTENIDO. */
	public static final String ATR_CONTENIDO 			= "contenido";
	/** Identificador del atributo PARAMETROS. */
	public static final String ATR_PARAMETROS 			= "parametros";
	/** Identificador del atributo PERIODO. */
	public static final String ATR_PERIODO 				= "periodo";
	/** Identificador del atributo FECHA_DESDE. */
	public static final String ATR_FECHA_DESDE 			= "desde";
	/** Identificador del atributo FECHA_HASTA. */
	public static final String ATR_FECHA_HASTA 			= "hasta";
	/** Identificador del atributo ID_FORMULA. */
	public static final String ATR_ID_FORMULA 			= "idformula";
	/** Identificador del atributo TIPO_FORMULA. */
	public static final String ATR_TIPO_FORMULA 		= "tipo";
	/** Identificador del atributo ID_PERIODO. */
	public static final String ATR_ID_PERIODO 			= "idperiodo";
	/** Identificador del atributo APLICABLE A LINEAS. */
	public static final String ATR_APLICABLE_A_LINEAS 	= "aplicableALineas";
	/** Identificador del atributo ID_INFORME. */
	public static final String ATR_ID_INFORME 			= "idInforme";


	// Codigos de error
	/** Codigo de error en caso de que no se haya producido ningun error. */
	public static final String ERR_NO_ERRORES 				= "0";
	/** Codigo de error en caso de error desconocido. */
	public static final String ERR_ERROR_DESCONOCIDO 		= "999";

    // Identificadores de etiquetas
	public static final String ID_ETIQUETAS_DINAMICA = "#";
	/**
	 * comprobarOperacion treats only the exact text of ERR_NO_ERRORES as success. Any other
	 * codigoError, including ERR_ERROR_DESCONOCIDO, is passed to tratarError.
	 */
	public static final String ID_ETIQUETAS_INFORME = "ID_INF:";

	// Tipo de formula
	public static final String TIPO_FORMULA_ESTATICA = "1";
	/**
	 * Formula types are kept as strings, so they are compared with equals against the exact text.
	 */
	public static final String TIPO_FORMULA_DINAMICA = "2";

}
