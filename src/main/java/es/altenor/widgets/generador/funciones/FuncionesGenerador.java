package es.altenor.widgets.generador.funciones;

import es.altenor.widgets.comparators.ComparadorPropiedadesPorOrden;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Static helpers for grid snapping at a fixed 96 DPI, character filtering and resource loading.
 */
public class FuncionesGenerador {
	
	/**
	 * Función de redondeo de doubles para la clase Math
	 */
	public static int redondear(double x) {
		int temp  = 0;

		// Rounds half away from zero by mirroring negatives, e.g. 2.5 gives 3 and -2.5 gives -3,
		// where Math.round alone gives -2. The value passes through float, so precision is that of
		// float.
		if(x < 0) {
			temp = - Math.round(-Double.valueOf(x).floatValue());
		} else {
			temp = Math.round(Double.valueOf(x).floatValue());
		}

		return(temp);
	}
	
	/**
	 * Método que ajusta los milímetros proporcionados a la cuadrícula
	 * configurada. El ajuste dependerá del factor de reducción y de la resolución.
	 *
	 * @param mm Coordenada en milímetros.
	 * @param origen <b>True</b> si queremos obtener un valor pegado a la izquierda,
	 * <b>false</b> si se prefiere ajustar a la anchura del cuadrado de la
	 * retícula.
	 * 
	 * @return coordenada en milímetros ajustada
	 */
	public static double ajustarMMCuadriculaX(double mm, boolean origen) {
		// X snaps to cells of I_FACTOR_ANCHURA pixels, and Y to cells of I_FACTOR_ALTURA.
		return ajustarMMCuadricula(mm, 96, ParametrosGenerador.I_FACTOR_ANCHURA, origen);
	}
	
	/**
	 * Método que ajusta los milímetros proporcionados a la cuadrícula
	 * configurada. El ajuste dependerá del factor de reducción y de la resolución.
	 *
	 * @param mm Coordenada en milímetros.
	 * @param origen <b>True</b> si queremos obtener un valor pegado a la izquierda,
	 * <b>false</b> si se prefiere ajustar a la anchura del cuadrado de la
	 * retícula.
	 * 
	 * @return coordenada en milímetros ajustada
	 */
	public static double ajustarMMCuadriculaY(double mm, boolean origen) {
		return ajustarMMCuadricula(mm, 96, ParametrosGenerador.I_FACTOR_ALTURA, origen);
	}
	
	/**
	 * Goes mm to pixels to mm, so the result is a whole number of grid pixels converted back, not
	 * the exact input.
	 */
	private static double ajustarMMCuadricula(double mm, int resolucionDPI, int tamanoCuadricula, boolean origen) {
		int pixel = MetricsUtils.mmToPixel(mm, resolucionDPI);
		pixel = ajustarPixelesCuadricula(pixel, tamanoCuadricula, origen);
		return MetricsUtils.pixelToMm(pixel, resolucionDPI);
	}
	
	public static int ajustarPixelesCuadricula(int pixel, int tamanoCuadricula, boolean origen) {
		// Snaps to the nearest multiple of tamanoCuadricula, with an exact half rounding down.
		// With cell 8: 13 gives 16, 12 gives 8, 11 gives 8. A cell size of 0 throws
		// ArithmeticException.
		int aux = pixel % tamanoCuadricula;

		// With origen false, any value below one cell, including 0 and negatives, becomes one full
		// cell, so a size never snaps to zero. With origen true, 3 gives 0.
		if (pixel <= aux && !origen) {
			pixel = tamanoCuadricula;
		} else if (aux > (tamanoCuadricula / 2)) {
			pixel = pixel + (tamanoCuadricula - aux);
		} else {
			pixel = pixel - aux;
		}
		
		return pixel;
	}
	
	/**
	 * Ajusta el área especificada a la cuadrícula configurada.
	 */
	public static void ajustarAreaACuadricula(Rectangle areaAjustada) {
		// Series 32 compatibility also snaps the size, using origen false so each side stays at
		// least one cell. The position snaps when either flag is set.
		if (ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32) {
			areaAjustada.height = ajustarPixelesCuadricula(areaAjustada.height, ParametrosGenerador.I_FACTOR_ALTURA, false);
			areaAjustada.width = ajustarPixelesCuadricula(areaAjustada.width, ParametrosGenerador.I_FACTOR_ANCHURA, false);
		}
		
		if (ParametrosGenerador.B_BORDES_MAGNETICOS || ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32) {
			areaAjustada.x = ajustarPixelesCuadricula(areaAjustada.x, ParametrosGenerador.I_FACTOR_ANCHURA, true);
			areaAjustada.y = ajustarPixelesCuadricula(areaAjustada.y, ParametrosGenerador.I_FACTOR_ALTURA, true);
		}
	}
  
	/**
	 * Obtiene la coordenada absoluta en milímetros a partir de la relativa a retícula.
	 * 
	 * @param relativa Posición relativa en retícula.
	 * @param origen Indica si se quiere coger el origen de la posición o no.
	 * @return Coordenada absoluta.
	 */
	public static double coordenadaAbsolutaX(int relativa, boolean origen) {
		// Converts cells to pixels (cells times cell width), then to mm at 96 DPI, then snaps
		// again.
		return ajustarMMCuadriculaX(MetricsUtils.pixelToMm(relativa * ParametrosGenerador.I_FACTOR_ANCHURA, 96), 
				origen) * 100.0 / 100.0;
	}
	
	/**
	 * Obtiene la coordenada absoluta en milímetros a partir de la relativa a retícula.
	 * 
	 * @param relativa Posición relativa en retícula.
	 * @param origen Indica si se quiere coger el origen de la posición o no.
	 * @return Coordenada absoluta.
	 */
	public static double coordenadaAbsolutaY(int relativa, boolean origen) {
		return ajustarMMCuadriculaY(MetricsUtils.pixelToMm(relativa * ParametrosGenerador.I_FACTOR_ALTURA, 96), 
				origen) * 100.0 / 100.0;
	}
	
	/**
	 * Obtiene la coordenada relativa a retícula a partir de la absoluta.
	 * 
	 * @param absoluta Posición absoluta en milímetros.
	 * @return Coordenada relativa en retícula.
	 */
	public static int coordenadaRelativaX(double absoluta, boolean origen) {
		// This is the inverse of coordenadaAbsolutaX: snap, convert to pixels, divide by the cell
		// width, and round half away from zero.
		return FuncionesGenerador.redondear(
				(double) MetricsUtils.mmToPixel(
						ajustarMMCuadriculaX(absoluta, origen), 96) / ParametrosGenerador.I_FACTOR_ANCHURA);
	}
	
	/**
	 * Obtiene la coordenada relativa a retícula a partir de la absoluta.
	 * 
	 * @param absoluta Posición absoluta en milímetros.
	 * @return Coordenada relativa en retícula.
	 */
	public static int coordenadaRelativaY(double absoluta, boolean origen) {
		return FuncionesGenerador.redondear(
				(double) MetricsUtils.mmToPixel(
						ajustarMMCuadriculaY(absoluta, origen), 96) / ParametrosGenerador.I_FACTOR_ALTURA);
	}

	/**
	 * Comprueba si el carácter proporcionado es válido para formar el identificador del
	 * campo.
	 * 
	 * @param character Carácter para comprobar su validez.
	 * @return <b>true</b> si el carácter es válido para formar el nombre del campo o <b>false</b>
	 * en caso contrario.
	 */
	public static boolean esCaracterId(int character) {
		boolean valido = false;
		
		// Only the three inclusive ranges and the single value pass. Every other code, including
		// anything above 122, is rejected.
		if (((character >= 48) && (character <= 57)) || 
			((character >= 65) && (character <= 90)) || 
			((character >= 97) && (character <= 122)) || 
			(character == 95) ) {
			valido = true;
		}
		
		return valido;
	}
	
	/**
	 * Este método se utiliza para sustituir los caracteres especiales de una cadena por equivalentes sin caracteres especiales y así evitar
	 *  problemas con las plataformas que no soportan.
	 * 
	 * @param cadenaOrigen Cadena a sustituir.
	 * @return Cadena sin caracteres especiales.
	 */
	public static String eliminarCaracteresEspeciales(String cadenaOrigen) {
		// Accents go first. Then ñ and Ñ, which are not in the accent table, become two letters
		// each, so the output can be longer than the input.
		String cadenaFormateada = eliminarAcentuacion(cadenaOrigen);
		cadenaFormateada = cadenaFormateada.replace("ñ", "ni");
		cadenaFormateada = cadenaFormateada.replace("Ñ", "NI");
		return cadenaFormateada;
	}
	/**
	 * Este método se utiliza para sustituir los caracteres acentuados de una cadena por equivalentes sin ácento y así evitar
	 *  problemas con las plataformas que no soportan.
	 * 
	 * @param cadenaOrigen Cadena a sustituir.
	 * @return Cadena sin acentuación
	 */
	public static String eliminarAcentuacion(String cadenaOrigen) {
		// The two strings must keep the same length and order, because each character maps to the
		// one at the same index.
		String caracteresEspeciales = "áäâéëêíïîóöôúüûÁÄÂÉËÊÍÏÎÓÖÔÚÜÛçÇ";
		String caracteresNormales = "aaaeeeiiiooouuuAAAEEEIIIOOOUUUcC";
		String cadenaFormateada = cadenaOrigen;
		for (int i=0; i<caracteresEspeciales.length(); i++) {
			cadenaFormateada = cadenaFormateada.replace(caracteresEspeciales.charAt(i), caracteresNormales.charAt(i));
		}
		return cadenaFormateada;
	}
	
	public static String codificarCaracteresXML(String original) {
		// Vamos no tratar los caracteres de escape
		return original;
	}
	
	public static String decodificarCaracteresXML(String original) {
		return original;
	}
	
	/**
	 * These characters are deleted rather than escaped, e.g. a<b&c becomes abc.
	 */
	public static String eliminarCaracteresXML(String original) {
		String devuelve = original;
		devuelve = devuelve.replace("&", "");
		devuelve = devuelve.replace(">", "");
    	devuelve = devuelve.replace("<", "");
    	devuelve = devuelve.replace("\"", "");
    	devuelve = devuelve.replace("'", "");
		return devuelve;
		
	}
	
	/**
	 * Obtiene el contenido del archivo en formato de cadena de texto
	 * 
	 * @param filePath
	 * @return
	 */
	public static String resourceFileToString(String filePath) {
		// Lines are joined with no separator, so line breaks are lost. Any failure, a missing
		// resource included, returns null.
		InputStream fileStream = FuncionesGenerador.class.getResourceAsStream(filePath);
		BufferedReader reader = null;
		StringBuilder content = new StringBuilder();
		
		try {
			InputStreamReader is  = new InputStreamReader(fileStream, "UTF-8");
			reader = new BufferedReader(is);
			String line = reader.readLine();
			while (line != null) {
				content.append(line);
				line = reader.readLine();
			}
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				} else if (fileStream != null) {
					fileStream.close();
				}
			} catch (Exception e) {
			}
		}
		
		return content.toString();
	}
	
	/**
	 * Return an InputStream for a given file
	 * 
	 * @param fichero
	 * @return
	 */
	public static InputStream getInputStreamFromFile(String fichero) {
		// Looks the resource up through this class's loader and returns null when it is not found.
		ClassLoader c1 = new FuncionesGenerador().getClass().getClassLoader();
	    InputStream is = c1.getResourceAsStream(fichero);
	    return is;
	  }
	
	/**
	 * Método que devuelve un ArrayList con las propiedades ordenadas por su orden
	 * 
	 * @return
	 */
	public static ArrayList<EditorElementProperty> ordenarMapaPropiedades(Collection<EditorElementProperty> coleccion) {
		// Copies into a new list, so the input keeps its order. A null or empty input gives an
		// empty list, never null.
		ArrayList<EditorElementProperty> lista = new ArrayList<EditorElementProperty>();

		if (coleccion != null && !coleccion.isEmpty()) {
			Iterator<EditorElementProperty> iterator = coleccion.iterator();
			while (iterator.hasNext()) {
				EditorElementProperty candidata = iterator.next();
				lista.add(candidata);
			}
			// Ordenar el array
			Collections.sort(lista, new ComparadorPropiedadesPorOrden());
		}
		return lista;
	}
}
