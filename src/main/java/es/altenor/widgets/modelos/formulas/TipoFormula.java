/*
 * Describes a formula type: its id, description, parameter count and aplicableEnLineas flag, all
 * fixed at construction. GestorTiposFormula builds these from XML, and Formula holds one of them
 * as its tipo.
 */
package es.altenor.widgets.modelos.formulas;

public class TipoFormula {

	private String id;
	private String descripcion;
	private int parametros;
	private boolean aplicableEnLineas = false;

	public static final String ACUMULADO = "ACU";
	public static final String OPERACION = "OPE";

	public TipoFormula(String id, String descripcion, int parametros, boolean aplicableEnLinea){
		this.id = id;
		this.descripcion = descripcion;
		this.parametros = parametros;
		this.aplicableEnLineas = aplicableEnLinea;
	}

	public String getId() {
		return id;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public int getParametros() {
		return parametros;
	}
	public boolean isAplicableEnLinea() {
		return aplicableEnLineas;
	}
}
