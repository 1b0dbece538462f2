/*
 * Holds the settings one button is built from: its kind, label, label alignment and colours, image
 * and image position, background colours and border width. The constructor gives every field a
 * default, so a caller such as BotoneraDeOpciones sets only the values that differ.
 */
package es.altenor.cliente.tpv.vista.botonera;

import es.altenor.widgets.utils.PropertiesUtils;

import java.awt.Color;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class ConfiguracionBoton {

	private TipoBoton tipo;

	private String texto;
	
	/**
	 * These colours are AWT values, not SWT ones, so this class allocates no SWT colour.
	 */
	private Color colorTexto;
	private Color colorTextoResaltado;
	
	private PropertiesUtils.TextAlign alineacionTexto;

	/**
	 * Stored as given; this class makes no copy and never disposes it.
	 */
	private Image imagen;

	private Color colorFondo;
	private Color colorFondoResaltado;
	
	/**
	 * Holds an SWT side constant, such as SWT.TOP in BotoneraDeOpciones or the SWT.CENTER default.
	 */
	private int posicionImagen;
	private int borde;
	
	/**
	 * Defaults are the BASICO kind, a non-null empty label, centred text and image, no colours, no
	 * image and a zero border.
	 */
	public ConfiguracionBoton() {
		super();
		tipo = TipoBoton.BASICO;
		texto = "";
		imagen = null;
		colorFondo = null;
		colorFondoResaltado = null;
		colorTexto = null;
		colorTextoResaltado = null;
		alineacionTexto = PropertiesUtils.TextAlign.Center;
		posicionImagen = SWT.CENTER;
		borde = 0;
	}
	
	public TipoBoton getTipo() 
	{
		return tipo;
	}
	
	public void setTipo(TipoBoton tipo) 
	{
		this.tipo = tipo;
	}

	public String getTexto() 
	{
		return texto;
	}
	
	public void setTexto(String texto) 
	{
		this.texto = texto;
	}
	
	public Image getImagen() 
	{
		return imagen;
	}
	
	public void setImagen(Image imagen) 
	{
		this.imagen = imagen;
	}
	
	public Color getColorFondo() 
	{
		return colorFondo;
	}
	
	public void setColorFondo(Color fondo) 
	{
		this.colorFondo = fondo;
	}
	
	public Color getColorFondoResaltado() 
	{
		return colorFondoResaltado;
	}
	
	public void setColorFondoResaltado(Color fondoResaltado) 
	{
		this.colorFondoResaltado = fondoResaltado;
	}
	
	public Color getColorTexto() 
	{
		return colorTexto;
	}
	
	public void setColorTexto(Color colorTexto) 
	{
		this.colorTexto = colorTexto;
	}
	
	public Color getColorTextoResaltado() 
	{
		return colorTextoResaltado;
	}
	
	public void setColorTextoResaltado(Color colorTextoResaltado) 
	{
		this.colorTextoResaltado = colorTextoResaltado;
	}
	
	public PropertiesUtils.TextAlign getAlineacionTexto() 
	{
		return alineacionTexto;
	}
	
	public void setAlineacionTexto(PropertiesUtils.TextAlign alineacionTexto) 
	{
		this.alineacionTexto = alineacionTexto;
	}
	
	public int getPosicionImagen() 
	{
		return posicionImagen;
	}
	
	public void setPosicionImagen(int posicionImagen) 
	{
		this.posicionImagen = posicionImagen;
	}
	
	public int getBorde() 
	{
		return borde;
	}
	
	public void setBorde(int borde) 
	{
		this.borde = borde;
	}
	
}
