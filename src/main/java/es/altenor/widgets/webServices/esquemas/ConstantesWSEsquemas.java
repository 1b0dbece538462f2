package es.altenor.widgets.webServices.esquemas;

/**
 * Clase que mantiene las constantes de los nombres de las operaciones y/o parametros de la
 * interfaz con el servidor dentro de la categoria Esquemas.
 */
public class ConstantesWSEsquemas
{
	/**
	 * Operation names passed to realizarPeticion. TAG_TABLA and ATR_TABLA share the text "tabla":
	 * one names the response element, the other the request parameter.
	 */
	public static final String SRV_GET_TABLAS  = "WS_ListarTablas";
	public static final String SRV_GET_CAMPOS  = "WS_ListarCampos";

	/** Identificador de la etiqueta TABLA. */
	public static final String TAG_TABLA 			= "tabla";
	/** Identificador de la etiqueta CAMPO. */
	public static final String TAG_CAMPO 			= "campo";
	/** Identificador de la etiqueta INDICE. */
	public static final String TAG_INDICE 			= "indice";
	/** Identificador de la etiqueta CAMPO_INDICE. */
	public static final String TAG_CAMPO_INDICE 	= "campoindice";

	/** Identificador del atributo VERSION. */
	public static final String ATR_VERSION 			= "version";
	/** Identificador del atributo TABLA. */
	public static final String ATR_TABLA 			= "tabla";
	/** Identificador del atributo DESCRIPCION. */
	public static final String ATR_DESCRIPCION 		= "descripcion";
	/** Identificador del atributo NOMBRE. */
	public static final String ATR_NOMBRE 			= "nombre";
	/** Identificador del atributo TIPO. */
	public static final String ATR_TIPO 			= "tipo";
	/** Identificador del atributo LONGITUD. */
	public static final String ATR_LONGITUD 		= "longitud";
	/** Identificador del atributo INDICE. */
	public static final String ATR_INDICE 			= "indice";
	/** Identificador del atributo UNICO. */
	public static final String ATR_UNICO 			= "unico";
	/** Identificador del atributo ORDEN. */
	public static final String ATR_ORDEN 			= "orden";

	/** Codigo de error en caso de que no se obtengan tablas. */
	public static final String ERR_NO_TABLAS		= "1051";
	/** Codigo de error en caso de error al obtener los campos de una tabla. */
	public static final String ERR_NO_CAMPOS_TABLA	= "1052";

}
