package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

import java.io.Serializable;
import java.util.Objects;

/**
 * Datos comunes de todo nodo de un arbol de edicion: tipo, nombre e identificador.
 * El tipo queda fijado al crear el nodo.
 */
public class Datos implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final TipoNodo tipoNodo;
	private String nombre;
	private int id;

	/**
	 * @param tipoNodo Tipo del nodo
	 * @param nombre Nombre del nodo, puede ser null hasta que se le de nombre
	 * @param id Identificador del nodo
	 */
	public Datos(TipoNodo tipoNodo, String nombre, int id)
	{
		this.tipoNodo = tipoNodo;
		this.nombre = nombre;
		this.id = id;
	}

	public TipoNodo getTipoNodo()
	{
		return this.tipoNodo;
	}

	public String getNombre()
	{
		return this.nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Iguales si tienen el mismo tipo, el mismo id y el mismo nombre (dos nombres null son iguales).
	 */
	@Override
	public boolean equals(Object objeto)
	{
		if (!(objeto instanceof Datos))
			return false;
		Datos datos = (Datos) objeto;
		return datos.tipoNodo == this.tipoNodo && datos.id == this.id
				&& (this.nombre == null ? datos.nombre == null : this.nombre.equals(datos.nombre));
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.tipoNodo, this.nombre, this.id);
	}
}
