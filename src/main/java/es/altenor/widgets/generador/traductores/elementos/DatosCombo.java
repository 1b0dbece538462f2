/*
 * Holds the data of a combo field on top of DatosCampo: an option list, a default option index, a
 * file name, a reference, an active flag and a TipoCarga load mode. The public constructor builds
 * a Combo node and sets flag slot 0 to CPN_OTRO_INP. The protected one lets subclasses choose the
 * node type and leaves the flags as DatosCampo made them; both start with TipoCarga.Normal.
 */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoCarga;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.estructuras.OpcionCombo;

import java.util.ArrayList;

public class DatosCombo extends DatosCampo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Private and assigned only 0 in the constructors, with no setter, so getNumeroOpciones
	 * returns 0 on a new object; it is not derived from the size of opciones.
	 */
	private int numeroOpciones;
	private int opcionDefecto;
	private String fichero;
	private String referencia;
	private ArrayList<OpcionCombo> opciones;
	private boolean comboActivo;
	private TipoCarga tipoCarga;

	public DatosCombo(String nombre, int id)
	{
		super(TipoNodo.Combo, nombre, id);
		this.numeroOpciones = 0;
		this.opcionDefecto = 0;
		this.fichero = null;
		this.referencia = null;
		this.opciones = null;
		this.comboActivo = true;
		this.tipoCarga = null;
		this.setTipoCarga(TipoCarga.Normal);
		this.getFlags()[0] = Flags.CPN_OTRO_INP.getValor();
	}

	protected DatosCombo(TipoNodo tipoNodo, String nombre, int id)
	{
		super(tipoNodo, nombre, id);
		this.numeroOpciones = 0;
		this.opcionDefecto = 0;
		this.fichero = null;
		this.referencia = null;
		this.opciones = null;
		this.comboActivo = true;
		this.tipoCarga = null;
		this.setTipoCarga(TipoCarga.Normal);
	}

	public int getNumeroOpciones()
	{
		return this.numeroOpciones;
	}

	public int getOpcionDefecto()
	{
		return this.opcionDefecto;
	}

	public void setOpcionDefecto(int opcionDefecto)
	{
		this.opcionDefecto = opcionDefecto;
	}

	public String getFichero()
	{
		return this.fichero;
	}

	public void setFichero(String fichero)
	{
		this.fichero = fichero;
	}

	public String getReferencia()
	{
		return this.referencia;
	}

	public void setReferencia(String referencia)
	{
		this.referencia = referencia;
	}

	public ArrayList<OpcionCombo> getOpciones()
	{
		return this.opciones;
	}

	public void setOpciones(ArrayList<OpcionCombo> opciones)
	{
		this.opciones = opciones;
	}

	public boolean isComboActivo()
	{
		return this.comboActivo;
	}

	public void setComboActivo(boolean comboActivo)
	{
		this.comboActivo = comboActivo;
	}

	public TipoCarga getTipoCarga()
	{
		return this.tipoCarga;
	}

	public void setTipoCarga(TipoCarga tipoCarga)
	{
		this.tipoCarga = tipoCarga;
	}
}
