package es.altenor.widgets.analizadores;

/**
 * Etiquetas del HTML sencillo de los textos multilinea
 */
public enum HtmlRegionType {
	BOLD, ITALIC, UNDERLINE, STRIKEOUT, SIZE, FONT, COLOR
}
