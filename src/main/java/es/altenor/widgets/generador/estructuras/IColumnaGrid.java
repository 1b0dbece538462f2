/*
 * Contract for a grid column: its display order and movement, visibility, column index, total and
 * data widths, title and data alignment. ElementoConFoco checks for it so that a key-code change
 * re-adjusts the parent grid's columns.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.enums.AlineacionDatosGrid;

public interface IColumnaGrid {	
	
	public void mover(int incremento);
	
	public void setOrden(int orden);
	
	public int getOrden ();
	
	public boolean esVisible ();
	
	public void setVisible (boolean bVisible);
	
	public int getColumna ();
	
	public int getAnchoDatos();
	
	public void setAnchoDatos(int ancho);
	
	public int getAncho();
	
	public void setAncho(int ancho);
	
	public String getTitulo ();
	
	public void setTitulo (String titulo);
	
	public AlineacionDatosGrid getAlineacionDatos ();
	
	public void setAlineacionDatos (AlineacionDatosGrid enumAlineacion);
	
}
