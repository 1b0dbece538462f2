/*
 * Wraps a BigDecimal read from text that may use a comma as decimal separator, turning null or
 * unparseable input into zero. It can multiply by an integer, round in place, and print with a dot
 * or a comma.
 */
package es.altenor.widgets.modelos.calculos;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Numero {

	private BigDecimal valor=null;
	
	public Numero(String elNumero)  {
		if (elNumero!=null) {
			if (elNumero.equals(Tokens.dameSeparadorDecimales())) {
				this.valor=new BigDecimal("0");
			} else {
				try {
					// Only the comma is replaced, and a dot passes through as BigDecimal already
					// accepts it; for example "3,5" becomes "3.5".
					elNumero=elNumero.replaceAll(Tokens.dameSeparadorDecimales(), ".");
					this.valor=new BigDecimal(elNumero);
				} catch (NumberFormatException e) {
					this.valor=new BigDecimal("0");
				}	
			}	
		} else {
			this.valor=new BigDecimal("0");
		}
	} 

	public BigDecimal getValor() {
		return valor;
	}

	public Numero multiplicaPorEntero(int elValor) {
		// Copying through the string form leaves this instance unchanged; for example 2.5 times -1
		// gives a new -2.5.
		Numero resultado=new Numero(this.valor.toString());
		resultado.valor=resultado.valor.multiply(BigDecimal.valueOf(elValor));
		return resultado;
	}
	
	@Override
	public String toString() {
		return this.valor.toPlainString();
	}
	
	/**
	 * Transforma al string como un valor con comas
	 */
	public String toStringConComas() {
		String aux=this.valor.toPlainString();
		char caracter;
		StringBuffer resultado=new StringBuffer();		
		for (int numLetra=0;numLetra<aux.length();numLetra++) {
			caracter=aux.charAt(numLetra);
			if (caracter!='.') {
				resultado.append(caracter);
			} else {
				resultado.append(',');
			}
		}
		return resultado.toString();
	}
	
	/**
	 * 
	 * @param laEscala numero d edecimales que se toman. El resto se redondea
	 */
	public void cambiaNumeroDecimales(int laEscala) {
		// Changes this instance; for example 2.345 at scale 2 becomes 2.35.
		this.valor=this.valor.setScale(laEscala, RoundingMode.HALF_UP);
	}
	
}
