/*
 * Holds the name of one zone of tables, fixed at construction.
 */
package es.altenor.cliente.tpv.vista;

public class ZonaDeMesas {

	private String nombre;
	
	public ZonaDeMesas(String nombre) {
		this.nombre = nombre;
	}
	
	public String getNombre() {
		return nombre;
	}
}
