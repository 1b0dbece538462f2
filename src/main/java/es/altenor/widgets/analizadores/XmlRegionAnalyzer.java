package es.altenor.widgets.analizadores;

import es.altenor.widgets.analizadores.XmlRegion.XmlRegionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Divide un texto XML en tramos para colorearlo. Los tramos salen en orden, sin solaparse y dentro
 * del texto, aunque el XML este mal formado o a medio escribir: lo que no se cierra llega hasta el
 * final. El contenido, los blancos, CDATA, DOCTYPE y los '=' quedan sin tramo.
 */
public class XmlRegionAnalyzer {

	private String texto;
	private List<XmlRegion> regiones;

	/**
	 * @param texto Texto XML
	 * @return Tramos del texto, vacia para un texto vacio
	 */
	public List<XmlRegion> analyzeXml(String texto) {
		this.texto = texto;
		this.regiones = new ArrayList<XmlRegion>();
		int i = 0;
		while (i < texto.length()) {
			if (texto.startsWith("<!--", i))
				i = agregar(XmlRegionType.COMMENT, i, hasta("-->", i + 4));
			else if (texto.startsWith("<?", i))
				i = agregar(XmlRegionType.INSTRUCTION, i, hasta("?>", i + 2));
			else if (texto.startsWith("<![CDATA[", i))
				i = hasta("]]>", i + 9);
			else if (texto.startsWith("<!", i))
				i = hasta(">", i + 2);
			else if (texto.charAt(i) == '<')
				i = analizarEtiqueta(i);
			else
				i++;
		}
		return regiones;
	}

	/**
	 * @return Posicion siguiente al cierre buscado desde la indicada, o el final del texto si no esta
	 */
	private int hasta(String cierre, int desde) {
		int pos = texto.indexOf(cierre, desde);
		return pos < 0 ? texto.length() : pos + cierre.length();
	}

	private int agregar(XmlRegionType tipo, int inicio, int fin) {
		regiones.add(new XmlRegion(tipo, inicio, fin));
		return fin;
	}

	/**
	 * Analiza una etiqueta que empieza en inicio: nombre, atributos, valores y cierre
	 * @return Posicion siguiente a la etiqueta
	 */
	private int analizarEtiqueta(int inicio) {
		int n = texto.length();
		int j = inicio + 1;
		if (j < n && texto.charAt(j) == '/')
			j++;
		while (j < n && !esSeparador(texto.charAt(j)))
			j++;
		agregar(XmlRegionType.MARKUP, inicio, j);
		while (j < n) {
			char c = texto.charAt(j);
			if (c == '>')
				return agregar(XmlRegionType.MARKUP, j, j + 1);
			if (c == '/' && j + 1 < n && texto.charAt(j + 1) == '>')
				return agregar(XmlRegionType.MARKUP, j, j + 2);
			if (c == '<')
				return j;
			if (c == '"' || c == '\'') {
				int cierre = texto.indexOf(c, j + 1);
				j = agregar(XmlRegionType.ATTRIBUTE_VALUE, j, cierre < 0 ? n : cierre + 1);
			} else if (esSeparador(c) || c == '=') {
				j++;
			} else {
				int k = j;
				while (k < n && !esSeparador(texto.charAt(k)) && "=\"'".indexOf(texto.charAt(k)) < 0)
					k++;
				j = agregar(XmlRegionType.ATTRIBUTE, j, k);
			}
		}
		return n;
	}

	private static boolean esSeparador(char c) {
		return Character.isWhitespace(c) || c == '>' || c == '/' || c == '<';
	}
}
