/*
 * Holds the data of one form field on top of DatosNodo's position and size: numeric attribute,
 * permission and data-type codes, two key arrays, a six-slot flag array, a default value, a list
 * of Regla rules and several database names. Subclasses such as DatosColumna and DatosCombo write
 * into slot 0 of the array returned by getFlags, so that array is shared state rather than a copy.
 * The rule list is created lazily by addRegla and dropped by borrarReglas, so getReglas can return
 * null.
 */
package es.altenor.widgets.generador.traductores.elementos;

import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.estructuras.Regla;

import java.util.ArrayList;

public class DatosCampo extends DatosNodo
{
	private static final long serialVersionUID = 1L;
	private int atributo;
	private int permisos;
	private int tipoDato;
	private int[] teclas;
	private int[] flags;
	private String defaultValue;
	private int idMaestro;
	private int idGen;
	private int[] teclasGen;
	private ArrayList<Regla> reglas;
	private String campoBD;
	private String claveBD;
	private String campoReferencia;
	private String campoRelacionado;

	public DatosCampo(TipoNodo tipoNodo, String nombre, int id)
	{
		super(tipoNodo, nombre, id);
		this.atributo = 0;
		this.permisos = 0;
		this.tipoDato = 0;
		// Eight key slots, each -99, and six flag slots, each 0; getTeclas and getFlags hand out
		// these arrays themselves, so writes through them change this object.
		this.teclas = new int[] { -99, -99, -99, -99, -99, -99, -99, -99 };
		this.flags = new int[] { 0, 0, 0, 0, 0, 0 };
		this.defaultValue = null;
		this.idMaestro = 0;
		// idGen starts at -1 and teclasGen at null until their setters are called.
		this.idGen = -1;
		this.teclasGen = null;
		this.reglas = null;
		this.campoBD = "";
		this.claveBD = "";
		this.campoReferencia = "";
		this.campoRelacionado = "";
	}

	public int[] getFlags()
	{
		return this.flags;
	}

	public void setFlags(int[] lchFlags)
	{
		if (this.flags.length == 6)
		{
			this.flags = lchFlags;
		}
	}

	public int[] getTeclas()
	{
		return this.teclas;
	}

	public void setTeclas(int[] achTeclas)
	{
		this.teclas = achTeclas;
	}

	public int getAtributo()
	{
		return this.atributo;
	}

	public void setAtributo(int atributo)
	{
		this.atributo = atributo;
	}

	public int getPermisos()
	{
		return this.permisos;
	}

	public void setPermisos(int permisos)
	{
		this.permisos = permisos;
	}

	public int getTipoDato()
	{
		return this.tipoDato;
	}

	public void setTipoDato(int chTipoDato)
	{
		this.tipoDato = chTipoDato;
	}

	/**
	 * @return the idMaestro
	 */
	public int getIdMaestro()
	{
		return this.idMaestro;
	}

	/**
	 * @param idMaestro
	 *            the idMaestro to set
	 */
	public void setIdMaestro(int idMaestro)
	{
		this.idMaestro = idMaestro;
	}

	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue()
	{
		return this.defaultValue;
	}

	/**
	 * @param defaultValue
	 *            the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public void setIdGen(int valor)
	{
		this.idGen = valor;
	}

	public int getIdGen()
	{
		return this.idGen;
	}

	public void setTeclasGen(int[] teclas)
	{
		this.teclasGen = teclas;
	}

	public int[] getTeclasGen()
	{
		return this.teclasGen;
	}

	public ArrayList<Regla> getReglas()
	{
		return this.reglas;
	}

	public void setReglas(ArrayList<Regla> reglas)
	{
		this.reglas = reglas;
	}

	public void addRegla(Regla regla)
	{
		// The first rule creates the list; duplicates are kept, since ArrayList.add does not check
		// for them.
		if (this.reglas == null)
		{
			this.reglas = new ArrayList<Regla>();
		}
		this.reglas.add(regla);
	}

	public void deleteRegla(Regla regla)
	{
		if (this.reglas != null)
		{
			// With no list, or a rule not in it, nothing happens; remove drops only the first
			// element equal to regla under Regla's equals.
			if (this.reglas.contains(regla))
			{
				this.reglas.remove(regla);
			}
		}
	}

	public void borrarReglas()
	{
		// Sets the list to null rather than clearing it, so getReglas returns null until the next
		// addRegla.
		this.reglas = null;
	}

	/**
	 * @return the campoBD
	 */
	public String getCampoBD()
	{
		return this.campoBD;
	}

	/**
	 * @param campo
	 *            the campoBD to set
	 */
	public void setCampoBD(String campo)
	{
		// Null is stored as "", unlike setClaveBD, setCampoReferencia and setCampoRelacionado,
		// which store the argument as given.
		if (campo == null)
		{
			campo = "";
		}
		this.campoBD = campo;
	}

	/**
	 * @return the claveBD
	 */
	public String getClaveBD()
	{
		return this.claveBD;
	}

	/**
	 * @param campoClave
	 *            the claveBD to set
	 */
	public void setClaveBD(String campoClave)
	{
		this.claveBD = campoClave;
	}

	/**
	 * @return the campoReferencia
	 */
	public String getCampoReferencia()
	{
		return this.campoReferencia;
	}

	/**
	 * @param campoReferencia
	 *            the campoReferencia to set
	 */
	public void setCampoReferencia(String campoReferencia)
	{
		this.campoReferencia = campoReferencia;
	}

	/**
	 * @return the campoRelacionado
	 */
	public String getCampoRelacionado()
	{
		return this.campoRelacionado;
	}

	/**
	 * @param campo
	 *            the campoRelacionado to set
	 */
	public void setCampoRelacionado(String campo)
	{
		this.campoRelacionado = campo;
	}

	@Override
	public boolean equals(Object objeto)
	{
		boolean equals = false;
		// Only the type check and DatosNodo's comparison decide; none of the fields declared here,
		// such as flags or reglas, are compared.
		if (objeto instanceof DatosCampo)
		{
			if (super.equals(objeto))
			{
				equals = true;
			}
		}

		return equals;
	}

}
