/*
 * Lets a combo act as a grid column. It uses DatosCombo's protected constructor with node type
 * Scroll, so flag slot 0 is not set to CPN_OTRO_INP, and adds the same order, visibility, width,
 * title and alignment members as DatosColumna. Unlike DatosColumna it has no TipoScroll and never
 * writes the flag array.
 */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.AlineacionDatosGrid;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;

public class DatosComboGrid extends DatosCombo implements IColumnaGrid
{
	private static final long serialVersionUID = 1L;
	private int orden;
	private boolean esVisible;
	private int anchoDatos;
	private String titulo;
	private AlineacionDatosGrid alineacionDatos;

	public DatosComboGrid(String nombre, int id)
	{
		super(TipoNodo.Scroll, nombre, id);
		// Alignment is set before the other setters, so a new grid combo starts Centrado, visible
		// and at order 0.
		this.alineacionDatos = AlineacionDatosGrid.Centrado;
		this.setAnchoDatos(this.getAnchoDatos());
		this.setVisible(true);
		this.setOrden(0);
	}

	@Override
	public boolean esVisible()
	{
		return this.esVisible;
	}

	@Override
	public void setVisible(boolean esVisible)
	{
		this.esVisible = esVisible;
	}

	@Override
	public int getOrden()
	{
		return this.orden;
	}

	@Override
	public void setOrden(int orden)
	{
		this.orden = orden;
	}

	@Override
	public int getAnchoDatos()
	{
		return this.anchoDatos;
	}

	@Override
	public void setAnchoDatos(int ancho)
	{
		this.anchoDatos = ancho;
	}

	@Override
	public String getTitulo()
	{
		return this.titulo;
	}

	@Override
	public void setTitulo(String texto)
	{
		this.titulo = texto;
	}

	@Override
	public AlineacionDatosGrid getAlineacionDatos()
	{
		return this.alineacionDatos;
	}

	@Override
	public void setAlineacionDatos(AlineacionDatosGrid alineacionColumna)
	{
		this.alineacionDatos = alineacionColumna;
	}

	@Override
	public void mover(int orden)
	{}

}
