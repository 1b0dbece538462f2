package es.altenor.widgets.modelos.calculos;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Operacion {
	/**
	 * El número de operaciones
	 * 0-> indica  que no es una operación válida
	 * 1 --> resta
	 * 2 --> suma
	 * 3 --> resto
	 * 4  --->división
	 * 5 --> multiplicación
	 * 6 --> potencia
	 */
	private int valor=0;
	
	public static int numeroNivelesOperaciones() {
		return 3;
	}
	
	public Operacion(String laOperacion) {
		if (laOperacion!=null) {
			if (laOperacion.equals("-")) {
				this.valor=1;
			} else if (laOperacion.equals("+")) {
				this.valor=2;
			} else if (laOperacion.equals("%")) {
				this.valor=3;
			} else if (laOperacion.equals("/")) {
				this.valor=4;
			} else if (laOperacion.equals("*")) {
				this.valor=5;
			} else if (laOperacion.equals("^")) {
				this.valor=6;
			} else {
				this.valor=0;
			}	
		} else {
			this.valor=0;
		}
	} 
	
	/**
	 * A higher level binds tighter: ^ is 3, * / % are 2, + - are 1. Invalid operations get 0, and
	 * calculaResultado never applies them.
	 */
	public int daNivelOperacion() {
		if (this.valor==1) {
			return 1;
		}
		if (this.valor==2) {
			return 1;
		}
		if (this.valor==3) {
			return 2;
		}
		if (this.valor==4) {
			return 2;
		}
		if (this.valor==5) {
			return 2;
		}
		if (this.valor==6) {
			return 3;
		}
		return 0;
		
	}
	
	/**
	 * realiza la operación
	 * @param numero1
	 * @param numero2
	 * @return el resultado de numero1 op numero2
	 */
	public Numero opera(Numero numero1, Numero numero2) {
		BigDecimal numResultado=null;
		switch (this.valor) {
		case 1:
			numResultado=numero1.getValor().subtract(numero2.getValor());
			break;
		case 2:
			numResultado=numero1.getValor().add(numero2.getValor());
			break;
		case 3:
			try {
				numResultado=numero1.getValor().remainder(numero2.getValor());	
			} catch (RuntimeException e) {
				numResultado=null;
			}
			break;
		case 4:
			try {
				// Exact division is tried first, so 1/4 gives 0.25. A non-terminating quotient
				// such as 1/3 throws and is retried rounded to 100 decimals.
				numResultado=numero1.getValor().divide(numero2.getValor());
			} catch (ArithmeticException e) {
				try {
					numResultado=numero1.getValor().divide(numero2.getValor(),100,RoundingMode.HALF_UP);
				} catch (ArithmeticException e2) {
					numResultado=null;
				}				
			}
			break;
		case 5:
			numResultado=numero1.getValor().multiply(numero2.getValor());
			break;
		case 6:
			// The exponent is truncated to an int, so 2^2.9 computes 2^2 = 4.
			try {
				numResultado=numero1.getValor().pow(numero2.getValor().intValue());
			} catch (ArithmeticException e) {
				numResultado=null;
			}
			break;
		}	
		// Null means a zero divisor, an invalid operation or an invalid exponent, and callers must check for it.
		if (numResultado==null) {
			return null;
		} else {
			return new Numero(numResultado.toString());	
		}	
	}
}
