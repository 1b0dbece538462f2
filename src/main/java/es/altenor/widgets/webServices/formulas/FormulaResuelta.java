package es.altenor.widgets.webServices.formulas;

/**
 * Clase que encapsula la informacion de formulas resueltas mediante web-services.
 */
public class FormulaResuelta
{
	// ------------------------------------------------------------------------
	// Atributos
	// ------------------------------------------------------------------------

	/** Identificador de la formula. */
	private int id = 0;
	/** Solucion de la formula. */
	private String solucion = null;

	// ------------------------------------------------------------------------
	// Getters y Setters
	// ------------------------------------------------------------------------

	public FormulaResuelta(int id, String solucion)
	{
		this.id = id;
		this.solucion = solucion;
	}
	
	public int getId()
	{
		return this.id;
	}

	public String getSolucion()
	{
		return this.solucion;
	}
	
	public void aplicarValorAbsoluto()
	{
		// Removes every '-' anywhere in the text, e.g. "-1.5" becomes "1.5". A null solucion stays
		// null.
		if (this.solucion != null)
			this.solucion = this.solucion.replace("-", "");
	}

}
