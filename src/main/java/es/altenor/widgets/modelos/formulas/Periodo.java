/*
 * A date range with an integer identifier. It is rendered either as a periodo XML element with
 * yyyy-MM-dd dates or as a short display text.
 */
package es.altenor.widgets.modelos.formulas;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Periodo {

	private int id;
	private Date fechaDesde;
	private Date fechaHasta;
	
	public static final String FORMATO_FECHA = "yyyy-MM-dd";
	public Periodo(int identificador, Date fechaDesde, Date fechaHasta){
		this.id = identificador;
		this.fechaDesde = fechaDesde;
		this.fechaHasta = fechaHasta;
	}
	public int getId() {
		return id;
	}
	public Date getFechaDesde() {
		return fechaDesde;
	}
	public Date getFechaHasta() {
		return fechaHasta;
	}
	/**
	 * The dates use FORMATO_FECHA. The element is created in documento but not appended.
	 */
	public Element toXML(Document documento){
		SimpleDateFormat format = new SimpleDateFormat(FORMATO_FECHA);
		String textoDesde = format.format(fechaDesde);
		String textoHasta = format.format(fechaHasta);
		
		Element xml = documento.createElement("periodo");
		
		xml.setAttribute("id", String.valueOf(this.id));
		xml.setAttribute("desde", textoDesde);
		xml.setAttribute("hasta", textoHasta);

		return(xml);
	}
	
	/**
	 * Formats both ends with a two-digit year and joins them with a slash, in the shape
	 * dd-MM-yy/dd-MM-yy.
	 */
	public String getTexto(){
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy");
		String textoDesde = format.format(fechaDesde);
		String textoHasta = format.format(fechaHasta);
		
		return(textoDesde+"/"+textoHasta);
	}
	
}
