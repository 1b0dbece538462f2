package es.altenor.widgets.webServices.esquemas;

/**
 * Clase que encapsula la informacion de un campo de una tabla.
 */
public class CampoBD
{
	// ------------------------------------------------------------------------
	// Atributos
	// ------------------------------------------------------------------------

	/** Nombre del campo. */
	private String nombre		= null;

	/** Tipo de datos del campo. Su nombre simbolico ("FLD_TYPE_xxxx") se obtiene con getDescripcionTipo(). */
	private Integer	tipo		= null;

	/** Longitud del campo. */
	private Integer	longitud	= null;


	// ------------------------------------------------------------------------
	// Getters y Setters
	// ------------------------------------------------------------------------

	public CampoBD(String nombre, Integer tipo)
	{
		this.nombre = nombre;
		this.tipo	= tipo;
	}

	/**
	 * Stays null when the response has no longitud attribute, so callers must not unbox it
	 * blindly.
	 */
	public void setLongitud(Integer longitud)
	{
		this.longitud = longitud;
	}

	public Integer getLongitud()
	{
		return this.longitud;
	}

	public Integer getTipo()
	{
		return this.tipo;
	}

	public String getNombre()
	{
		return this.nombre;
	}

	/**
	 * Devuelve el nombre simbolico de los tipos de datos.
	 *
	 *
	 * @return		Una cadena con el nombre simbolico.
	 */
	public String getDescripcionTipo()
	{
		String texto = null;
		// Switching on the Integer unboxes it, so a null tipo throws NullPointerException. Codes 1
		// to 12 map to a name; any other value, including 0 or negatives, gives "NO_TYPE".
		switch (getTipo())
		{
		case 1:
			texto = "FLD_TYPE_STRING";
			break;

		case 2:
			texto = "FLD_TYPE_SCHAR";
			break;

		case 3:
			texto = "FLD_TYPE_UCHAR";
			break;

		case 4:
			texto = "FLD_TYPE_INT16";
			break;

		case 5:
			texto = "FLD_TYPE_UINT16";
			break;

		case 6:
			texto = "FLD_TYPE_INT32";
			break;

		case 7:
			texto = "FLD_TYPE_UINT32";
			break;

		case 8:
			texto = "FLD_TYPE_FLOAT";
			break;

		case 9:
			texto = "FLD_TYPE_DOUBLE";
			break;

		case 10:
			texto = "FLD_TYPE_DATETIME";
			break;

		case 11:
			texto = "FLD_TYPE_BINDATA";
			break;

		case 12:
			texto = "FLD_TYPE_UINT8";
			break;

		default:
			texto = "NO_TYPE";
			break;
		}

		return texto;
	}

}
