/*
 * Holds the layout data of a grid area node: the parent DatosNodo supplies position, size and the
 * Grid node type, and this class adds a field range, a graphic flag and two table names. Both
 * range ends start at -1 and both table names at "". The table setters turn null into "", so
 * getTablaBD and getTablaKeyBD never return null.
 */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;

public class DatosAreaGrid extends DatosNodo
{
	private static final long serialVersionUID = 1L;
	private int campoInicial;
	private int campoFinal;
	private boolean esGrafico;
	private String tablaBD;
	private String tablaKeyBD;

	public DatosAreaGrid(String nombre, int id)
	{
		super(TipoNodo.Grid, nombre, id);
		this.campoInicial = -1;
		this.campoFinal = -1;
		this.esGrafico = false;
		this.tablaBD = "";
		this.tablaKeyBD = "";
	}

	/**
	 * @return the campoInicial
	 */
	public int getCampoInicial()
	{
		return this.campoInicial;
	}

	/**
	 * @param campoInicial
	 *            the campoInicial to set
	 */
	public void setCampoInicial(int campoInicial)
	{
		this.campoInicial = campoInicial;
	}

	/**
	 * @return the campoFinal
	 */
	public int getCampoFinal()
	{
		return this.campoFinal;
	}

	/**
	 * @param campoFinal
	 *            the campoFinal to set
	 */
	public void setCampoFinal(int campoFinal)
	{
		this.campoFinal = campoFinal;
	}

	public boolean isGrafico()
	{
		return this.esGrafico;
	}

	public void setEsGrafico(boolean esGrafico)
	{
		this.esGrafico = esGrafico;
	}

	@Override
	public boolean equals(Object objeto)
	{
		boolean equals = false;
		// Equal only when the other object is a DatosAreaGrid, DatosNodo's comparison passes, and
		// esGrafico, campoFinal and campoInicial all match; the two table names take no part.
		if (objeto instanceof DatosAreaGrid)
		{
			if (super.equals(objeto))
			{
				DatosAreaGrid datos = (DatosAreaGrid) objeto;
				if (datos.isGrafico() == this.esGrafico)
				{
					if (datos.getCampoFinal() == this.campoFinal)
					{
						if (datos.getCampoInicial() == this.campoInicial)
						{
							equals = true;
						}
					}
				}
			}
		}

		return equals;
	}

	/**
	 * @return the tablaBD
	 */
	public String getTablaBD()
	{
		return tablaBD;
	}

	/**
	 * @param tabla
	 *            the tablaBD to set
	 */
	public void setTablaBD(String tabla)
	{
		// Null is stored as "" so the field keeps its non-null starting value; setTablaKeyBD below
		// does the same.
		if (tabla == null)
		{
			tabla = "";
		}
		this.tablaBD = tabla;
	}

	/**
	 * @return the tablaKeyBD
	 */
	public String getTablaKeyBD()
	{
		return tablaKeyBD;
	}

	/**
	 * @param tabla
	 *            the tablaKeyBD to set
	 */
	public void setTablaKeyBD(String tabla)
	{
		if (tabla == null)
		{
			tabla = "";
		}
		this.tablaKeyBD = tabla;
	}
}
