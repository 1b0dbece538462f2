/*
 * Shared look settings for the menu, kept as public mutable statics in AWT types. The widgets
 * convert them to SWT colours and fonts when they are built.
 */
package es.altenor.cliente.tpv.vista.botonera;

import org.eclipse.swt.SWT;

public class VariablesBotonera {

	/**
	 * Null by default, so MenuBotoneraTPV leaves its background colour unchanged until this is
	 * assigned.
	 */
	public static java.awt.Color COLOR_FONDO = null;
	public static java.awt.Color COLOR_FONDO_FAVORITOS = new java.awt.Color(240, 240, 240);
	public static java.awt.Color COLOR_FONDO_RESALTADO = new java.awt.Color(240, 240, 240);
	public static java.awt.Color COLOR_TEXTO = new java.awt.Color(250, 250, 250);
	public static java.awt.Color COLOR_TEXTO_RESALTADO = new java.awt.Color(22, 9, 49);
	public static java.awt.Font FUENTE_NAVEGACION = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12);
	public static java.awt.Font FUENTE_CARPETAS = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12);
	public static java.awt.Font FUENTE_OPCIONES = new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10);
	
	/**
	 * SWT style that every ElementoBotonera composite is created with.
	 */
	public static int ESTILO = SWT.NONE;
	
}
