/*
 * Base node data extended by the field, grid and menu classes. On top of Datos it keeps the grid
 * position (fila, columna), size (ancho, alto), a desplazamiento value and an optional comment
 * list. setDimensiones and getDimensiones convert between the four position and size fields and an
 * SWT Rectangle. equals adds position, size and desplazamiento to Datos's own comparison.
 */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Rectangle;

public class DatosNodo extends Datos
{
	private static final long serialVersionUID = 1L;
	private int fila;
	private int columna;
	private int ancho;
	private int alto;
	private int desplazamiento;
	private ArrayList<String> comentarios;

	public DatosNodo(TipoNodo tipo, String nombre, int id)
	{
		super(tipo, nombre, id);
		this.fila = 0;
		this.columna = 0;
		this.ancho = 0;
		this.alto = 0;
		this.desplazamiento = 0;
		this.comentarios = null;
	}

	/**
	 * @return the ancho
	 */
	public int getAncho()
	{
		return this.ancho;
	}

	/**
	 * @param ancho
	 *            the ancho to set
	 */
	public void setAncho(int ancho)
	{
		this.ancho = ancho;
	}

	/**
	 * @return the alto
	 */
	public int getAlto()
	{
		return this.alto;
	}

	/**
	 * @param alto
	 *            the alto to set
	 */
	public void setAlto(int alto)
	{
		this.alto = alto;
	}

	/**
	 * @return the columna
	 */
	public int getColumna()
	{
		return this.columna;
	}

	/**
	 * @param columna
	 *            the columna to set
	 */
	public void setColumna(int columna)
	{
		this.columna = columna;
	}

	/**
	 * @return the fila
	 */
	public int getFila()
	{
		return this.fila;
	}

	/**
	 * @param fila
	 *            the fila to set
	 */
	public void setFila(int fila)
	{
		this.fila = fila;
	}

	public void setDimensiones(int columna, int fila, int ancho, int alto)
	{
		this.setColumna(columna);
		this.setFila(fila);
		this.setAncho(ancho);
		this.setAlto(alto);
	}

	public void setDimensiones(Rectangle dimensiones)
	{
		// x maps to columna and y to fila: new Rectangle(3, 5, 10, 2) sets columna 3, fila 5,
		// ancho 10, alto 2, and getDimensiones builds a new equal Rectangle on each call.
		this.setDimensiones(dimensiones.x, dimensiones.y, dimensiones.width, dimensiones.height);
	}

	public Rectangle getDimensiones()
	{
		return new Rectangle(this.getColumna(), this.getFila(), this.getAncho(), this.getAlto());
	}

	public int getDesplazamiento()
	{
		return this.desplazamiento;
	}

	public void setDesplazamiento(int desplazamiento)
	{
		this.desplazamiento = desplazamiento;
	}

	@Override
	public boolean equals(Object objeto)
	{
		boolean equals = false;
		if (objeto instanceof DatosNodo)
		{
			if (super.equals(objeto))
			{
				DatosNodo datos = (DatosNodo) objeto;
				// The comment list is not compared, so two nodes that differ only in comments are
				// equal.
				if (datos.getAlto() == this.alto)
				{
					if (datos.getAncho() == this.ancho)
					{
						if (datos.getColumna() == this.columna)
						{
							if (datos.getDesplazamiento() == this.desplazamiento)
							{
								if (datos.getFila() == this.fila)
								{
									equals = true;
								}
							}
						}
					}
				}
			}
		}

		return equals;
	}

	public void addComentario(String comentario)
	{
		if (this.comentarios == null)
		{
			this.comentarios = new ArrayList<String>();
		}
		this.comentarios.add(comentario);
	}

	public ArrayList<String> getComentarios()
	{
		// Creates the list on first read, so this never returns null and callers may add to it
		// directly.
		if (this.comentarios == null)
		{
			this.comentarios = new ArrayList<String>();
		}
		return this.comentarios;
	}
}
