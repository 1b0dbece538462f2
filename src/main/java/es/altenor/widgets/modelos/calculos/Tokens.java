/*
 * Static helpers that classify single tokens of a formula and supply the fixed token strings and
 * sign values. Both comma and dot count as decimal separators, but the comma is the one handed to
 * Numero for parsing. Most tests call equals on the token and so throw on null;
 * esSeparadorDecimales checks for null first.
 */
package es.altenor.widgets.modelos.calculos;

public class Tokens {

	private static final char SEPARADOR_CLIENTE_1=',';
	private static final char SEPARADOR_CLIENTE_2='.';
	
	public static boolean esNumero(String token) {
		// Numbers are represented by the placeholder token that dameTokenNumerico returns, not by
		// their digits.
		return token.equals("Numero");
	}
	
	public static boolean esSigno(String token) {
		if (token.equals("+") || token.equals("-")) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Only the letters A to F and R, in either case, are variables.
	 */
	public static boolean esVariable(String token) {
		if (token.equalsIgnoreCase("A") || token.equalsIgnoreCase("B") || token.equalsIgnoreCase("C") || token.equalsIgnoreCase("D") ||
			token.equalsIgnoreCase("E") || token.equalsIgnoreCase("F") || token.equalsIgnoreCase("R")	) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * "+" and "-" also pass esSigno, so the caller decides from context whether a token is a sign
	 * or a subtraction.
	 */
	public static boolean esOperacion(String token) {
		if (token.equals("+") || token.equals("-") || token.equals("*") || token.equals("/")
				|| token.equals("^") || token.equals("%")) {
			return true;
		} else {
			return false;
		}
	}

	
	public static boolean esDigito(String token) {
		if (token.equals("0") || token.equals("1") || token.equals("2") || token.equals("3")
				|| token.equals("4") || token.equals("5") || token.equals("6") || token.equals("7")
				|| token.equals("8") || token.equals("9")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean esSeparadorDecimales(String token) {
		if (token!=null && token.length()==1 && esSeparadorDecmales(token.charAt(0))) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean esSignoIgual(String token) {
		if (token.equals("=")) { 
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean esAbrirParentesis(String token) {
		return token.equals("(");
	}
	
	public static boolean esCerrarParentesis(String token) {
		return token.equals(")");
	}	
	
	/**
	 * Numero passes this to replaceAll as a regular expression; a comma has no special meaning
	 * there.
	 */
	public static String dameSeparadorDecimales() {
		return String.valueOf(SEPARADOR_CLIENTE_1);
	}
	
	/**
	 * Anything but "+" or "-" gives 0, which toStringSigno turns back into an empty string.
	 */
	public static int dameSigno(String token) {
		if (token.equals("+")) {
			return 1;
		} else if (token.equals("-")) {
			return -1;
		} else {
			return 0;
		}		
	}
	
	public static String toStringSigno(int signo) {
		if (signo==1) {
			return "+";
		} else if (signo==-1){
			return "-";
		} else {
			return "";
		}
	}
	
	public static String dameTokenNumerico() {
		return "Numero";
	}
	
	public static String dameAbrirParentesis() {
		return "(";
	}
	
	public static String dameCerrarParentesis() {
		return ")";
	}	
	
	public static boolean esSeparadorDecmales(char caracter) {
		if (caracter==SEPARADOR_CLIENTE_1 || caracter==SEPARADOR_CLIENTE_2) {
			return true;
		} else {
			return false;
		}
		
	}
	
	
}
