/*
 * Holds one formula: its TipoFormula, the parameter text, a description, hoja and fila positions,
 * resolution and substitution identifiers, a periodo and a valorAbsoluto flag. Instances are built
 * empty or copied from another Formula, filled through setters, and turned into a formula XML
 * element by toXML.
 */
package es.altenor.widgets.modelos.formulas;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Formula {

	private TipoFormula tipo;
	private String parametros;
	private String descripcion;
	private int fila;
	private int hoja;
	private int identificadorDeResolucion;
	private String identificadorDeSustitucion;
	private int periodo;
	private boolean valorAbsoluto;

	/**
	 * Every String field and tipo start non-null, and hoja, fila and periodo start at 1.
	 * identificadorDeResolucion keeps the int default 0, which toXML writes as id "0".
	 */
	public Formula(){
		hoja = 1;
		fila = 1;
		this.descripcion = "";
		this.tipo = new TipoFormula("", "", 0, false);
		this.parametros = "";
		this.periodo = 1;
		this.identificadorDeSustitucion = "";
		this.valorAbsoluto = false;
	}
	/**
	 * Copies field by field, so the copy and the original refer to the same TipoFormula instance.
	 */
	public Formula(Formula formula){
		this.hoja = formula.hoja;
		this.fila = formula.fila;
		this.descripcion = formula.descripcion;
		this.tipo = formula.tipo;
		this.parametros = formula.parametros;
		this.identificadorDeResolucion = formula.identificadorDeResolucion;
		this.identificadorDeSustitucion = formula.identificadorDeSustitucion;
		this.periodo = formula.periodo;
		this.valorAbsoluto = formula.valorAbsoluto;
	}

	public String getDescripcion() {
		return descripcion;
	}
	/**
	 * A null argument is ignored and the previous value stays. setTipo and setParametros behave
	 * the same way, but setIdentificadorDeSustitucion stores null as given.
	 */
	public void setDescripcion(String descripcion) {
		if(descripcion != null){
			this.descripcion = descripcion;
		}
	}
	public TipoFormula getTipo() {
		return tipo;
	}
	public void setTipo(TipoFormula tipo) {
		if(tipo != null){
			this.tipo = tipo;
		}
	}
	public String getParametros() {
		return parametros;
	}
	public void setParametros(String parametros) {
		if(parametros != null){
			this.parametros = parametros;
		}
	}
	public int getHoja() {
		return hoja;
	}
	public void setHoja(int hoja) {
		this.hoja = hoja;
	}
	public int getFila() {
		return fila;
	}
	public void setFila(int fila) {
		this.fila = fila;
	}
	public int getIdentificadorDeResolucion() {
		return identificadorDeResolucion;
	}
	public void setIdentificadorDeResolucion(int identificadorDeResolucion) {
		this.identificadorDeResolucion = identificadorDeResolucion;
	}
	public String getIdentificadorDeSustitucion() {
		return identificadorDeSustitucion;
	}
	public void setIdentificadorDeSustitucion(String identificadorDeSustitucion) {
		this.identificadorDeSustitucion = identificadorDeSustitucion;
	}
	public int getPeriodo() {
		return periodo;
	}
	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}
	public boolean isValorAbsoluto() {
		return valorAbsoluto;
	}
	public void setValorAbsoluto(boolean valorAbsoluto) {
		this.valorAbsoluto = valorAbsoluto;
	}
	/**
	 * Writes only the resolution identifier, the type's id and the parameter text. hoja, fila,
	 * descripcion, periodo, valorAbsoluto and identificadorDeSustitucion are left out. The element
	 * is created in documento but not appended, so the caller must attach it.
	 */
	public Element toXML(Document documento){

		Element xml = documento.createElement("formula");
		
		xml.setAttribute("id", String.valueOf(this.identificadorDeResolucion));
		xml.setAttribute("nombre", this.tipo.getId());
		xml.setAttribute("parametro", this.parametros);

		return(xml);
	}
	
}
