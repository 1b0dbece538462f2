/*
 * Describes a grid column that is also a field: it takes DatosCampo's data with node type Scroll
 * and adds order, visibility, width, title, alignment and a TipoScroll value. setTipoScroll keeps
 * that value and slot 0 of the flag array in step. The constructor runs it with ScrollES, so a new
 * column starts visible, at order 0, with Centrado alignment and ScrollES.
 */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.AlineacionDatosGrid;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoScroll;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;

public class DatosColumna extends DatosCampo implements IColumnaGrid
{
	private static final long serialVersionUID = 1L;
	private int orden;
	private boolean esVisible;
	private int anchoDatos;
	private String titulo;
	private AlineacionDatosGrid alineacionDatos = AlineacionDatosGrid.Centrado;
	private TipoScroll tipoScroll;

	public DatosColumna(String nombre, int id)
	{
		super(TipoNodo.Scroll, nombre, id);
		this.setAnchoDatos(this.getAnchoDatos());
		this.setVisible(true);
		this.setTipoScroll(TipoScroll.ScrollES);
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

	public TipoScroll getTipoScroll()
	{
		return tipoScroll;
	}

	public void setTipoScroll(TipoScroll tipoScroll)
	{
		this.tipoScroll = tipoScroll;
		// A null tipoScroll throws NullPointerException at this switch, after the field has
		// already been assigned.
		switch (tipoScroll)
		{
			case ScrollSalida:
				// Writes into the array from getFlags, so if setFlags installed a caller's array,
				// that array changes too.
				this.getFlags()[0] = Flags.CPN_SALIDA.getValor();
				break;
			case ScrollES:
				// ScrollES rewrites slot 0 to CPN_ENTSAL only when it holds CPN_SALIDA,
				// CPN_DESPLAZAMIENTO or one of the two key flags; any other value is kept.
				if ((this.getFlags()[0] == Flags.CPN_SALIDA.getValor()) || (this.getFlags()[0] == Flags.CPN_DESPLAZAMIENTO.getValor())
				        || (this.getFlags()[0] == Flags.CPN_CLAVE_OBLIG.getValor()) || (this.getFlags()[0] == Flags.CPN_CLAVE_NO_OBLIG.getValor()))
				{
					this.getFlags()[0] = Flags.CPN_ENTSAL.getValor();
				}
				break;
			case ClaveObligatorio:
				this.getFlags()[0] = Flags.CPN_CLAVE_OBLIG.getValor();
				break;
			case ClaveNoObligatorio:
				this.getFlags()[0] = Flags.CPN_CLAVE_NO_OBLIG.getValor();
				break;
			default:
				break;
		}
	}

	@Override
	public void mover(int orden)
	{}
}
