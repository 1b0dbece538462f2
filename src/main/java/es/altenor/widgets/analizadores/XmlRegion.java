package es.altenor.widgets.analizadores;

/**
 * Tramo de un texto XML con su tipo, de start (incluido) a end (excluido).
 */
public class XmlRegion {

	/**
	 * Tipos de tramo que se colorean
	 */
	public enum XmlRegionType {
		MARKUP, ATTRIBUTE, ATTRIBUTE_VALUE, COMMENT, INSTRUCTION
	}

	private final XmlRegionType xmlRegionType;
	private final int start;
	private final int end;

	XmlRegion(XmlRegionType xmlRegionType, int start, int end) {
		this.xmlRegionType = xmlRegionType;
		this.start = start;
		this.end = end;
	}

	public XmlRegionType getXmlRegionType() {
		return xmlRegionType;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
