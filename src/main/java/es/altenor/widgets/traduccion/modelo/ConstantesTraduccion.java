/*
 * Maps the language identifiers used by the translation model to their display names and back,
 * using two static lookups over the same five pairs of constants. Both directions return null for
 * null or unmatched input, so callers must handle a null result.
 */
package es.altenor.widgets.traduccion.modelo;

public class ConstantesTraduccion {
		
	/**
	 * Definicion del identificador de los idiomas
	 */
	public static final String idiomaCastellano = "001";
	public static final String idiomaIngles = "012";
	public static final String idiomaCatalan = "002";
	public static final String idiomaPortugues = "011";
	public static final String idiomaFrances = "013";
	/**
	 * This identifier has no matching description, so getDescripcion returns null for it and
	 * getIdentificador never produces it.
	 */
	public static final String idiomaEspecificoAutobar = "101";
	
	public static final String descripcionCastellano = "Castellano";
	public static final String descripcionIngles = "Ingles";
	public static final String descripcionCatalan = "Catalan";
	public static final String descripcionPortugues = "Portugues";
	public static final String descripcionFrances = "Frances";

	/**
	 * Obtiene el nombre del idioma
	 */
	public static String getDescripcion(String identificador)
	{
		// Stays null unless one of the five identifiers matches exactly; for example "012" gives
		// "Ingles" while "12" gives null.
		String descripcion = null;
		if (identificador != null) {
			if (identificador.equals(idiomaCastellano)) {
				descripcion = descripcionCastellano;
			} else if (identificador.equals(idiomaIngles)) {
				descripcion = descripcionIngles;
			} else if (identificador.equals(idiomaCatalan)) {
				descripcion = descripcionCatalan;
			} else if (identificador.equals(idiomaPortugues)) {
				descripcion = descripcionPortugues;
			} else if (identificador.equals(idiomaFrances)) {
				descripcion = descripcionFrances;
			}
		}
		return descripcion;
	}
	
	/**
	 * Obtiene el identificador del idioma
	 */
	public static String getIdentificador(String descripcion)
	{
		String identificador = null;
		if (descripcion != null) {
			// Matching is exact and case-sensitive: "Ingles" yields "012", but "ingles" leaves the
			// result null.
			if (descripcion.equals(descripcionCastellano)) {
				identificador = idiomaCastellano;
			} else if (descripcion.equals(descripcionIngles)) {
				identificador = idiomaIngles;
			} else if (descripcion.equals(descripcionCatalan)) {
				identificador = idiomaCatalan;
			} else if (descripcion.equals(descripcionPortugues)) {
				identificador = idiomaPortugues;
			} else if (descripcion.equals(descripcionFrances)) {
				identificador = idiomaFrances;
			}
		}
		return identificador;
	}
}
