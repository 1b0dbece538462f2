/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 */
package es.altenor.gestordmf.estructuras;

/**
 * Identificador y offset de un documento de un multifichero, con el MD5 de su texto que calcula quien lo usa.
 */
public class Documento {

	private final String id;
	private final int offset;
	private String md5 = null;

	public Documento(String id, int offset) {
		this.id = id;
		this.offset = offset;
	}

	public String getId() {
		return id;
	}

	public int getOffset() {
		return offset;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
