package es.altenor.widgets.traduccion.modelo;

/**
 * Pairs a numeric language id with its name. Both are fixed after construction because the setters
 * are private.
 */
public class Idioma {
	
	private int identificador;
	//atributo asociado al nombre del idioma
	private String nombre;
	
	/**
	 * Crea un nuevo idioma
	 */
	public Idioma (int id, String nombreIdioma)
	{
		setId(id);
		setNombre(nombreIdioma);
	}
	
	private void setId(int id)
	{
		identificador = id;
	}
	/**
	 * Obtiene el identificador del idioma
	 */
	public int get()
	{
		return identificador;
	}
	
	private void setNombre(String nombreIdioma)
	{
		nombre = nombreIdioma;
	}
	/**
	 * Obtiene el nombre del idioma
	 */
	public String getNombre()
	{
		return nombre;
	}
}
