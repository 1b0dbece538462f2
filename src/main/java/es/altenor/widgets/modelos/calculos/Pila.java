/*
 * LIFO stack of strings backed by an ArrayList whose last element is the top. Null pushes are
 * ignored and popping an empty stack returns null.
 */
package es.altenor.widgets.modelos.calculos;

import java.util.ArrayList;

public class Pila {

	private ArrayList<String> contenido;
	
	
	
	
	public Pila() {
		contenido = new ArrayList<String>();
	}


	@Override
	public String toString() {
		StringBuffer resulatdo=new StringBuffer("");
		String elemento=null;
		// Popping yields elements top first, and pilaAux ends up reversed; inverting it restores
		// the original order. For example, pushing "a" then "b" prints "ba".
		Pila pilaAux=new Pila();
		while (!this.estaVacia()) {
			elemento=this.sacar();
			pilaAux.meter(elemento);
			resulatdo.append(elemento);
		}
		pilaAux.invertir();
		this.contenido=pilaAux.contenido;
		pilaAux.contenido=null;
		if (resulatdo.length()>0) {
			return resulatdo.toString();
		} else {
			return null;
		}	
	}


	public void meter(String elemento) {
		if (elemento!=null) {
			contenido.add(elemento);		
		}
	}
	
	public String sacar() {
		if (!this.estaVacia()) {
			return contenido.remove(contenido.size()-1);
		} else {
			return null;
		}	
	}
	
	public boolean estaVacia() {
		return contenido.isEmpty();
	}
	
	/**
	 * Each pop pushes onto the new stack, so the old top ends at the bottom.
	 */
	public void invertir() {
		Pila pilaAux=new Pila();
		while (!this.estaVacia()) {
			pilaAux.meter(this.sacar());
		}
		this.contenido=pilaAux.contenido;
		pilaAux.contenido=null;				
	}
}
