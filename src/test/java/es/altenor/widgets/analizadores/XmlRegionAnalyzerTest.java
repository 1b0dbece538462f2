/*
 * Checks XmlRegionAnalyzer.analyzeXml on well-formed, broken and half-typed XML. Each result is
 * rendered as a compact string of typed regions, so the expected strings show exactly which spans
 * get which region type.
 */
package es.altenor.widgets.analizadores;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.widgets.analizadores.XmlRegion.XmlRegionType;

import java.util.List;

import org.junit.jupiter.api.Test;

class XmlRegionAnalyzerTest {

	private static final String XML = "<?xml version=\"1.0\"?>\n<!-- pantalla -->\n"
			+ "<pantalla nombre=\"dpP\" id='1'>\n\t<tab nombre=\"T\"/>texto<![CDATA[<x a=\"1\">]]></pantalla>";

	/** Comprueba lo que exige StyledText.setStyleRanges: en orden, sin solapes y dentro del texto */
	private static List<XmlRegion> analizar(String texto) {
		List<XmlRegion> regiones = new XmlRegionAnalyzer().analyzeXml(texto);
		// Holds the end of the previous region, so each start must be at or after it; this rules
		// out overlap and out-of-order regions.
		int fin = 0;
		for (XmlRegion r : regiones) {
			assertTrue(fin <= r.getStart() && r.getStart() < r.getEnd() && r.getEnd() <= texto.length(), texto);
			fin = r.getEnd();
		}
		return regiones;
	}

	/**
	 * Encodes each region as the first letter and length of its type name, a colon, then the
	 * covered text and a bar, e.g. "M6:<a|".
	 */
	private static String tramos(String texto) {
		StringBuilder sb = new StringBuilder();
		for (XmlRegion r : analizar(texto))
			sb.append(r.getXmlRegionType().name().charAt(0)).append(r.getXmlRegionType().name().length())
					.append(':').append(texto, r.getStart(), r.getEnd()).append('|');
		return sb.toString();
	}

	@Test
	void xmlBienFormado() {
		// Whitespace, the text "texto" and the CDATA section get no region, so only markup,
		// attributes, comments and the prolog appear.
		assertEquals("I11:<?xml version=\"1.0\"?>|C7:<!-- pantalla -->|M6:<pantalla|A9:nombre|A15:\"dpP\"|A9:id|A15:'1'|M6:>|"
				+ "M6:<tab|A9:nombre|A15:\"T\"|M6:/>|M6:</pantalla|M6:>|", tramos(XML));
	}

	@Test
	void xmlRotoOAMedioEscribir() {
		assertTrue(analizar("").isEmpty());
		assertEquals("C7:<!-- sin cerrar <a>|", tramos("<!-- sin cerrar <a>"));
		assertEquals("M6:<a|A9:b|A15:\"sin cerrar>|", tramos("<a b=\"sin cerrar>"));
		assertEquals("M6:<a|A9:b|M6:<c|M6:>|", tramos("<a b=<c>"));
		assertEquals("I11:<?xml|", tramos("<?xml"));
		// A lone "<", "</" or "/>" still becomes its own region of the same type as the other tag
		// delimiters.
		assertEquals("M6:<|M6:</|M6:/>|", tramos("< </ />"));
		// Cada prefijo, como al teclear el documento letra a letra
		for (int i = 0; i <= XML.length(); i++)
			analizar(XML.substring(0, i));
	}
}
