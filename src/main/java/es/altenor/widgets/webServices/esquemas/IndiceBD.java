package es.altenor.widgets.webServices.esquemas;

import java.util.ArrayList;

/**
 * Clase que encapsula la informacion de un indice sobre una tabla.
 */
public class IndiceBD
{
	// ------------------------------------------------------------------------
	// Atributos
	// ------------------------------------------------------------------------

	/** Nombre del indice. */
	private String nombre			= null;
	/** Atributo de unicidad del indice. */
	private Integer	unico			= null;
	/** Lista de campos que componen el indice. */
	private ArrayList<CampoBD> 	campos 	= null;
	/** Lista de ordenes de los campos dentro del indice. */
	private ArrayList<Integer>	ordenes	= null;


	// ------------------------------------------------------------------------
	// Getters y Setters
	// ------------------------------------------------------------------------

	public IndiceBD(String nombre)
	{
		// Both lists start empty, never null. The getters return the live lists, which
		// getInfoTabla fills in place.
		this.nombre	 = nombre;
		this.campos  = new ArrayList<CampoBD>();
		this.ordenes = new ArrayList<Integer>();
	}

	public String getNombre()
	{
		return this.nombre;
	}

	/**
	 * Null when the response has no unico attribute.
	 */
	public Integer getUnico()
	{
		return this.unico;
	}

	public void setUnico(Integer unico)
	{
		this.unico = unico;
	}

	public ArrayList<CampoBD> getCampos()
	{
		return this.campos;
	}

	public ArrayList<Integer> getOrdenes()
	{
		return this.ordenes;
	}
}
