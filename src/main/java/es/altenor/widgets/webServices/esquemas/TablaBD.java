package es.altenor.widgets.webServices.esquemas;

import java.util.ArrayList;

/**
 * Clase que encapsula la informacion de una tabla en memoria.
 */
public class TablaBD
{
	// ------------------------------------------------------------------------
	// Atributos
	// ------------------------------------------------------------------------

	/** Identificador de la tabla. */
	private String nombre			= null;
	/** Descripcion de la tabla. */
	private String descripcion 		= null;
	/** Version a la que pertenece la tabla. */
	private String version 			= null;
	/** Lista de campos que componen la tabla. */
	private ArrayList<CampoBD> 		campos 	= null;
	/** Lista de indices que componen la tabla. */
	private ArrayList<IndiceBD>		indices	= null;

	/** Indica si ha sido cargada la informacion de los campos de la tabla. */
	private boolean		 			cargada = false;


	// ------------------------------------------------------------------------
	// Getters y Setters
	// ------------------------------------------------------------------------

	public TablaBD(String nombre, String descripcion, String version)
	{
		this.nombre	 		= nombre;
		this.descripcion	= descripcion;
		this.version 		= version;
		// The lists start empty and are returned live. getInfoTabla appends to them directly.
		this.campos  		= new ArrayList<CampoBD>();
		this.indices 		= new ArrayList<IndiceBD>();
	}

	public String getNombre()
	{
		return this.nombre;
	}

	public String getDescripcion()
	{
		return this.descripcion;
	}

	public String getVersion()
	{
		return this.version;
	}

	public ArrayList<CampoBD> getCampos()
	{
		return this.campos;
	}

	public ArrayList<IndiceBD> getIndices()
	{
		return this.indices;
	}

	/**
	 * Starts false and only changes through setCargada.
	 */
	public boolean isCargada() {
		return cargada;
	}

	public void setCargada(boolean cargada) {
		this.cargada = cargada;
	}

}
