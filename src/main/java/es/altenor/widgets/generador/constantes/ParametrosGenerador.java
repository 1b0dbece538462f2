/*
 * Holds editor-wide settings as mutable public static fields, plus a shared map of named SWT
 * colours. The map starts empty, so iniciarColores must run with a Device before getColor returns
 * anything but null. eliminarColores later releases the colours.
 */
package es.altenor.widgets.generador.constantes;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Point;

public class ParametrosGenerador {
	
	
	/**
	 * These fields are not final, so any code may change them at run time and every reader sees
	 * the change. TEXT_OFFSET is the only final one.
	 */
	public static int I_ALTO_FUENTE = 16;
	public static int I_ANCHO_FUENTE = 16;
	public static boolean B_CUADROS_SELECCIONABLES = false;
	public static boolean B_BORDES_MAGNETICOS = false;
	public static boolean B_COMPATIBILIDAD_SERIE_32 = false;
	public static int I_FACTOR_ALTURA = 40;
	public static int I_FACTOR_ANCHURA = 18;
	public static final Point TEXT_OFFSET = new Point(5, 3);
	public static int I_FILAS = 24;
	public static int I_COLUMNAS = 80;
	public static boolean B_GENERAR_BOTONES_ACCION = true;
	public static boolean B_MOSTRAR_AREAS_ELEMENTOS = false;
	
	
	/**
	 * Each put allocates a new SWT Color on the given device, and eliminarColores disposes them.
	 * Calling this again replaces each entry by key.
	 */
	public static void iniciarColores(Device device) {
		mapaColores.put(colorGrid, new Color(device, 160, 209, 230));
		mapaColores.put(colorCabeceraGrid, new Color(device, 101, 179, 212));
		mapaColores.put(colorCampoES, new Color(device, 192, 244, 152));
		mapaColores.put(colorCampo, new Color(device, 250, 252, 133));
		mapaColores.put(colorCombo, new Color(device, 251, 204, 153));
		mapaColores.put(colorCuadro, new Color(device, 0, 0, 0));
		mapaColores.put(colorCanvas, new Color(device, 192, 131, 201));
		mapaColores.put(colorAgrupacion, new Color(device, 195, 78, 78));
		mapaColores.put(colorEtiqueta, new Color(device, 255, 255, 255));		
		mapaColores.put(colorDefault, new Color(device, 219, 78, 78));
		mapaColores.put(colorTextoDefault, new Color(device, 0, 0, 0));
		mapaColores.put(colorLineasGrid, new Color(device, 120, 120, 120));
		mapaColores.put(colorMarcoEtiqueta, new Color(device, 190, 190, 190));
	}
	
	private static HashMap<String, Color> mapaColores = new HashMap<String, Color>();
	
	public static final String colorGrid = "grid";
	public static final String colorCabeceraGrid = "cabeceraGrid";
	public static final String colorCampoES = "campoES";
	public static final String colorCampo = "campo";
	public static final String colorCombo = "combo";
	public static final String colorCuadro = "cuadro";
	public static final String colorCanvas = "canvas";
	public static final String colorAgrupacion = "agrupacion";
	public static final String colorEtiqueta = "etiqueta";	
	public static final String colorDefault = "default";
	public static final String colorTextoDefault = "textoDefault";
	public static final String colorLineasGrid = "lineasGrid";
	public static final String colorMarcoEtiqueta = "marcoEtiqueta";

	public static Color getColor(String color) {
		// An unknown or null key returns the colorDefault entry, for example getColor("xyz") gives
		// the 219,78,78 colour. Before iniciarColores both lookups miss, so null is returned.
		if (mapaColores.containsKey(color))
			return mapaColores.get(color);
		else
			return mapaColores.get(colorDefault);
	}

	public static void eliminarColores() {
		// Disposes the Color under every key, but the keys and the disposed objects stay in the
		// map until iniciarColores puts new ones.
		Iterator<String> iterador = mapaColores.keySet().iterator();
		while (iterador.hasNext())
			mapaColores.get(iterador.next()).dispose();
	}
}
