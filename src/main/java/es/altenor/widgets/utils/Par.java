/*
 * Holds two values of independent types, fixed in the constructor and only read back afterwards.
 */
package es.altenor.widgets.utils;

/**
 * Pareja inmutable de dos valores.
 */
public class Par<A, B> {

	private final A primero;
	private final B segundo;

	public Par(A primero, B segundo) {
		this.primero = primero;
		this.segundo = segundo;
	}

	public A getPrimero() {
		return primero;
	}

	public B getSegundo() {
		return segundo;
	}
}
