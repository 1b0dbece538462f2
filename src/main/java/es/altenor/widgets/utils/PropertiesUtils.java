package es.altenor.widgets.utils;

import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.resources.ResourceManager;

import java.awt.Color;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

import utils.Ruta;

/**
 * Static helpers that convert widget properties between text and values: fonts as "name, height,
 * style[, effect]", colours as "R:G:B", and boolean states as resource texts.
 */
public final class PropertiesUtils {
	
	// Características de la font (estilo)
	private static final int NORMAL = SWT.NORMAL;
	private static final int BOLD = SWT.BOLD;
	private static final int ITALIC = SWT.ITALIC;
	/**
	 * BOLD_ITALIC combines both SWT bits. The switch in getTextFromTextStyle needs all four style
	 * values to be distinct constants.
	 */
	private static final int BOLD_ITALIC = SWT.BOLD | SWT.ITALIC;
	
	// Características de la font (efecto)
	public static final int NORMAL_EFECT = 0;
	/**
	 * Effect values are only compared for equality and never combined as bit flags, even though 3
	 * equals 1 | 2.
	 */
	public static final int UNDERLINE_EFECT = 1;
	public static final int STRIKETHRU_EFECT = 2;
	public static final int UNDERLINE_STRIKETHRU_EFECT = 3;
	
	// Características de la línea
	private static final int LINE_SOLID = SWT.LINE_SOLID;
	private static final int LINE_DASH = SWT.LINE_DASH;
	private static final int LINE_DOT = SWT.LINE_DOT;
	private static final int LINE_DASHDOT = SWT.LINE_DASHDOT;
	private static final int LINE_DASHDOTDOT = SWT.LINE_DASHDOTDOT;
	
	// Características del texto
	public static final String DEFAULT_FONT_NAME = "Tahoma";
	public static final int DEFAULT_FONT_HEIGHT = 12;
	public static final int DEFAULT_FONT_STYLE = NORMAL;
	public static final int DEFAULT_FONT_EFFECT = NORMAL_EFECT;
	public static final int DEFAULT_TEXT_ANGLE = 0;
	
	// Tipos de alineación posibles
	public enum TextAlign { Left, Right, Top, Bottom, Center, LeftTop, LeftBottom, RightTop, RightBottom }
	// Estilos de línea posibles
	public enum LineStyle { Solid, Dot, Dash, DashDot, DashDotDot }
	
	// Estado true/false
	public enum Active { ActiveTrue, ActiveFalse }
	public enum Visible { VisibleTrue, VisibleFalse }
	public enum GraphicGrid { GraphicGridTrue, GraphicGridFalse }
	public enum MenuState { MenuStateTrue, MenuStateFalse }
	public enum Floating { FloatingTrue, FloatingFalse }
	public enum Extensible { ExtensibleTrue, ExtensibleFalse }
	public enum ShowMargin { ShowMarginTrue, ShowMarginFalse }
	public enum ShowDetail { ShowDetailTrue, ShowDetailFalse }
	public enum IsLogo { IsLogoTrue, IsLogoFalse }
	public enum ShowText { ShowTextTrue, ShowTextFalse }
	public enum Reverse { ReverseTrue, ReverseFalse }
	
	// Tipos para la entrada salida
	public enum Type { EntradaSalida, Salida, Scroll }
	
	public static final TextAlign DEFAULT_TEXT_ALIGN = TextAlign.LeftTop;
	public static final int DEFAULT_LINE_WIDTH = 1;
	public static final int DEFAULT_LINE_ROUND = 0;
	public static final int DEFAULT_LINE_STYLE = LINE_SOLID;
	
	
	/**
	 * Obtiene una font a partir de los parametros indicados
	 * @param font_name Nombre
	 * @param font_height Tamaño
	 * @param font_style Estilo
	 * @return Font
	 */
	public static Font getFont(String font_name, int font_height, int font_style, boolean strikeout, boolean underline) {
		
		// Crear la font
		Font font = new Font(Display.getCurrent(), font_name, font_style, font_height);

		// Crear los datos para la fuente
		FontData fontData = new FontData(font_name, font_height, font_style);

		// Si queremos Strikethrough o Underline
		if (strikeout || underline) {
			// Setting underline or strikeout reaches into the Win32 LOGFONT inside FontData by
			// reflection. On any other platform the class or field lookup throws, the Throwable is
			// caught here, and the font is still created, just without those effects.
			try {
				// Obtener la clase al vuelo
				Class logFontClass = Class.forName("org.eclipse.swt.internal.win32.LOGFONT");
				// Obtener el campo del FontData
				Object logFont = FontData.class.getField("data").get(fontData);

				// Si ambos son distintos de null
				if ( (logFont != null) && (logFontClass != null) ) {
					// Poner estrikethrough a true
					if ( strikeout == true )
						logFontClass.getField("lfStrikeOut").set(logFont, Byte.valueOf((byte) 1));
					// Poner Underline a true
					if ( underline== true )
						logFontClass.getField("lfUnderline").set(logFont, Byte.valueOf((byte) 1));
				}
			} catch (Throwable e) {
				System.err.println("Unable to set underline or strikeout" +
				" (probably on a non-Windows platform). " + e);
			}
		}

		// The returned font is built from fontData, so it carries the flags set above. Every call
		// allocates a new SWT Font that the caller must dispose.
		font.dispose();
		font = new Font(Display.getCurrent(), fontData);
		return font;
	}
	
	
	/**
	 * Comprueba si la cadena especifica una fuente correcta
	 * @param font Fuente
	 * @return true si es una fuente correcta, en otro caso false
	 */
	public static boolean isValidFont(String font) {
		
		boolean valid = true; 
		
		// The font string must have three or four comma-separated parts: a non-empty name, an
		// integer height, then a style and an optional effect, which are not checked here. Split
		// drops trailing empty parts, so "Tahoma,12,," has two parts and is rejected. A null font
		// throws NullPointerException.
		String[] params = font.split(",");
		if ( (params.length > 4) || (params.length < 3) ) {
			valid = false;
		}
		else {
			// The name is not trimmed before this check, so a name made only of spaces passes.
			if ( params[0].equals("") ) {
				valid = false;
			}
			else {
				try {
					// Only the height is parsed. "Tahoma, 12.5, Normal" is rejected, while
					// "Tahoma, 12, X" is accepted.
					Integer.parseInt(params[1].trim());
				} catch( NumberFormatException e ) {
					valid = false; 
				}
			}
		}
		
		return valid;
	}
	
	
	/**
	 * Obtiene la ruta en la que se encuentra el fichero
	 * @return Cadena con la ruta
	 */
	public static String obtenerRuta() {
		
		return Ruta.obtenerRuta();
	}
	
	
	/**
	 * Obtiene el FontData a partir de una cadena de texto
	 * @param texto Cadena con formato nombre, altura, estilo
	 * @return FontData
	 */
	public static FontData getFontDataFromText(String texto) {
		
		FontData fuente = null;
		
		if ( texto != null ) {		
			try {
				String[] params = texto.split(",");
				// Exactly three parts are required, so a string that also carries an effect yields
				// null. Any parse failure also yields null. An unknown style text gives NORMAL
				// rather than a failure.
				if ( params.length == 3 ) {
					// The name keeps any surrounding spaces, while height and style are trimmed.
					// This matches the "name, height, style" form produced by
					// getTextFontFromParams.
					String nombre = params[0];
					int altura = Integer.valueOf(params[1].trim());
					int estilo = getTextStyleFromText(params[2].trim());
					fuente = new FontData(nombre, altura, estilo);
				}
			} catch (Exception e) {
				fuente = null;
			}
		}
		
		return fuente;
	}
	
	
	/**
	 * Devuelve dado un texto con el formato v1, v2, v3 el primer valor, es decir v1
	 * @param font Cadena con formato v1, v2, v3
	 * @return Nombre de la fuente
	 */
	public static String getFontName(String font) {	
		// The name is trimmed here, unlike in getFontDataFromText.
		return font.split(",")[0].trim();
	}
	
	
	/**
	 * Devuelve dado un texto con el formato v1, v2, v3 el segundo valor, es decir v2
	 * @param font Cadena con formato v1, v2, v3
	 * @return Altura de la fuente
	 */
	public static int getFontHeight(String font) {
		
		int height = 0;
		String[] params = font.split(",");
		// A missing height gives 0. A non-numeric height throws NumberFormatException, which is
		// not caught here.
		if ( params.length > 1 ) {
			height = Integer.parseInt(params[1].trim());
		}
		
		return height;
	}
	
	
	/**
	 * Devuelve dado un texto con el formato v1, v2, v3 el tercer valor, es decir v3
	 * @param font Cadena con formato v1, v2, v3
	 * @return Estilo de la fuente
	 */
	public static int getFontStyle(String font) {
		
		int style = 0;
		String[] params = font.split(",");
		// A missing style gives 0, which is the same value as NORMAL (SWT.NORMAL).
		if ( params.length > 2 ) {
			style = getTextStyleFromText(params[2].trim());
		} 
		
		return style;
	}
	
	
	/**
	 * Devuelve dado un texto con el formato v1, v2, v3, v4 el cuarto valor, es decir v4
	 * @param font Cadena con formato v1, v2, v3, v4
	 * @return Efecto de la fuente
	 */
	public static int getFontEfect(String font) {
		
		int efect = 0;
		String[] params = font.split(",");
		// A missing effect gives 0, which is NORMAL_EFECT.
		if ( params.length > 3 ) {
			efect = getTextEfectFromText(params[3].trim());
		} 
		
		return efect;
	}
	

	/**
	 * Obtiene el texto que corresponde al estilo de la font pasada como argumento.
	 * @param style Estilo del texto (Normal, Bold, Italic, BoldItalic)
	 * @return Texto que corresponde al estilo de la font.
	 */
	public static String getTextFromTextStyle(int style) {		
		
		String text = "";
		
		// Only these four exact values are mapped. Any other combination of style bits returns an
		// empty string.
		switch ( style ) {

		case NORMAL: 
			text = ResourceManager.getText("EditorElement", "Normal");
			break;
		case BOLD:
			text = ResourceManager.getText("EditorElement", "Bold");
			break;
		case ITALIC:
			text = ResourceManager.getText("EditorElement", "Italic");
			break;
		case BOLD_ITALIC:
			text = ResourceManager.getText("EditorElement", "BoldItalic");
			break;
		}
		
		return text;
	}
	

	/**
	 * Obtiene el texto que corresponde al efecto de la font pasada como argumento.
	 * @param efect Efecto del texto (Normal, UNDERLINE, STRIKETHRU, UNDERLINE_STRIKETHRU)
	 * @return Texto que corresponde al efecto de la font.
	 */
	public static String getTextFromTextEfect(int efect) {		
		
		// Effect values outside 0–3 return the literal "Normal" rather than the resource text.
		String text = "Normal";
		
		switch ( efect ) {

		case NORMAL_EFECT: 
			text = ResourceManager.getText("EditorElement", "Normal");
			break;
		case UNDERLINE_EFECT:
			text = ResourceManager.getText("EditorElement", "Underline");
			break;
		case STRIKETHRU_EFECT:
			text = ResourceManager.getText("EditorElement", "Strikethru");
			break;
		case UNDERLINE_STRIKETHRU_EFECT:
			text = ResourceManager.getText("EditorElement", "UnderlineStrikethru");
			break;
		}
		
		return text;
	}
	
	
	/**
	 * Valor que corresponde al estilo de la font pasada como argumento.
	 * @param text Estilo en forma de cadena (Normal, Bold, Italic, BoldItalic)
	 * @return Valor que corresponde al estilo de la font.
	 */
	public static int getTextStyleFromText(String text) {
		
		// Style texts are the ResourceManager texts under "EditorElement", the same ones
		// getTextFromTextStyle writes. A stored font string therefore parses back only while those
		// texts stay the same. Anything unmatched falls back to NORMAL, and a null text throws
		// NullPointerException.
		int style = NORMAL;
		
		if ( text.equals(ResourceManager.getText("EditorElement", "Normal")) ) {
			
			style = NORMAL;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Bold")) ) {

			style = BOLD;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Italic")) ) {

			style = ITALIC;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "BoldItalic")) ) {

			style = BOLD_ITALIC;
		}
		
		return style;
	}
	

	/**
	 * Valor que corresponde al efecto de la font pasada como argumento.
	 * @param text Efecto en forma de cadena 
	 * @return Valor que corresponde al efecto de la font.
	 */
	public static int getTextEfectFromText(String text) {
		
		// Unmatched text, including the "Normal" text, gives NORMAL_EFECT.
		int efect = NORMAL_EFECT;
		
		if ( text.equals(ResourceManager.getText("EditorElement", "Underline")) ) {

			efect = UNDERLINE_EFECT;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Strikethru")) ) {

			efect = STRIKETHRU_EFECT;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "UnderlineStrikethru")) ) {

			efect = UNDERLINE_STRIKETHRU_EFECT;
		}
		
		return efect;
	}
	
	
	/**
	 * Genera una cadena con el formato v1, v2, v3 obtenido a partir del nombre, altura y estilo de la font
	 * @param font_name Nombre de la fuente
	 * @param font_height Altura (tamaño) de la fuente
	 * @param font_style Estilo de la fuente
	 * @return Cadena con el formato v1, v2, v3
	 */
	public static String getTextFontFromParams(String font_name, int font_height, int font_style)
	{
		// Produces "name, height, style", e.g. "Tahoma, 12, " followed by the style text. The name
		// must not contain a comma, or the parts shift when the string is split.
		return font_name + ", " + font_height + ", " + getTextFromTextStyle(font_style);
	}
	
	
	/**
	 * Genera una cadena con el formato v1, v2, v3, v4 obtenido a partir del nombre, altura, estilo y efecto de la font
	 * @param font_name Nombre de la fuente
	 * @param font_height Altura (tamaño) de la fuente
	 * @param font_style Estilo de la fuente
	 * @param font_efect Efecto de la fuente
	 * @return Cadena con el formato v1, v2, v3, v4 
	 */
	public static String getTextFontFromParams(String font_name, int font_height, int font_style, int font_efect)
	{
		return font_name + ", " + font_height + ", " + getTextFromTextStyle(font_style) + ", " + getTextFromTextEfect(font_efect);
	}
	
	/**
	 * Devuelve una cadena con una una font razonable (Tahoma, 12, Normal)
	 * @return cadena con una una font razonable (Tahoma, 12, Normal)
	 */
	public static String getTextFontDefault()
	{
		// Yields "Tahoma, 12, " plus the resource text for NORMAL, with no effect part.
		return getTextFontFromParams(DEFAULT_FONT_NAME, DEFAULT_FONT_HEIGHT, DEFAULT_FONT_STYLE);
	}
	
	
	/**
	 * Obtiene la cadena correspondiente a la alineación pasada como argumento
	 * @param text Cadena en formato texto
	 * @return Cadena obtenida a partir del texto
	 */
	public static String getAlignFromText(String text) {
		
		// Returns the TextAlign constant name rather than the resource text, so the result can be
		// passed to getEnumFromText. Unmatched text gives "Left".
		String align = "Left";
		
		if ( text.equals(ResourceManager.getText("EditorElement", "Left")) ) {
			
			align = "Left";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Right")) ) {

			align = "Right";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Top")) ) {

			align = "Top";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Bottom")) ) {

			align = "Bottom";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Center")) ) {

			align = "Center";
		}
		
		// This chain and the next are independent of the first one, so if two resource texts
		// coincide the later match wins.
		if ( text.equals(ResourceManager.getText("EditorElement", "LeftTop")) ) {
			
			align = "LeftTop";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "RightTop")) ) {
			
			align = "RightTop";
		}
		
		if ( text.equals(ResourceManager.getText("EditorElement", "LeftBottom")) ) {
			
			align = "LeftBottom";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "RightBottom")) ) {
			
			align = "RightBottom";
		}
		
		return align;
	}
	
	
	/**
	 * Obtiene el texto de activo o inactivo correspondiente al valor pasado como argumento
	 * @param state Estado de activo 
	 * @return Texto obtenido a partir del estado
	 */
	public static String getTextActiveFromValue(Boolean state) {
		
		String text = "Activo";
		
		// state is unboxed here, so a null Boolean throws NullPointerException. The same holds for
		// every get…FromValue method below.
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "ActiveTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "ActiveFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado de activo o inactivo correspondiente a la cadena pasada como argumento
	 * @param state Estado de activo en formato texto (Activo, Inactivo) 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getActiveStateFromText(String state) {
		
		// Any text other than the "ActiveTrue" resource text gives false, including the
		// "ActiveFalse" text and misspellings. A null text throws NullPointerException. The other
		// boolean …FromText methods follow the same rule.
		return state.equals( ResourceManager.getText("EditorElement", "ActiveTrue") );
	}
	

	/**
	 * Obtiene el texto de visible o invisible correspondiente al valor pasado como argumento
	 * @param state Estado de visible 
	 * @return Texto obtenido a partir del estado
	 */
	public static String getTextVisibleFromValue(Boolean state) {
		
		String text = "Visible";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "VisibleTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "VisibleFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado de visible o invisible correspondiente a la cadena pasada como argumento
	 * @param text Estado de visible en formato texto (Visible, Invisible) 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getVisibleStateFromText(String text) {
		
		return text.equals(ResourceManager.getText("EditorElement", "VisibleTrue"));
	}

	
	/**
	 * Obtiene el estado se muestra la malla correspondiente al valor pasado como argumento
	 * @param state Estado de mallada
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextGraphicGridFromValue(Boolean state) {
		
		String text = "Filas y columnas";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "GraphicGridTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "GraphicGridFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado de mallado correspondiente a la cadena pasada como argumento
	 * @param text Estado de la malla en formato texto (Filas y columnas, Sin filas ni columnas) 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getGraphicGridFromText(String text) {
		
		return text.equals(ResourceManager.getText("EditorElement", "GraphicGridTrue"));
	}

	
	/**
	 * Obtiene el texto de flotante correspondiente al valor pasado como argumento
	 * @param state Estado de flotante
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextFloatingFromValue(Boolean state) {
		
		String text = "Flotante";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "FloatingTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "FloatingFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado de flotante correspondiente a la cadena pasada como argumento
	 * @param text Estado de flotante en formato texto 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getFloatingStateFromText(String text) {

		return text.equals(ResourceManager.getText("EditorElement", "FloatingTrue"));
	}

	
	/**
	 * Obtiene el texto de extensible correspondiente al valor pasado como argumento
	 * @param state Estado de extensible 
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextExtensibleFromValue(Boolean state) {
		
		String text = "Extensible";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "ExtensibleTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "ExtensibleFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado de extensible correspondiente a la cadena pasada como argumento
	 * @param text Estado de extensible en formato texto 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getExtensibleStateFromText(String text) {

		return text.equals(ResourceManager.getText("EditorElement", "ExtensibleTrue"));
	}

	
	/**
	 * Obtiene el estado se muestra el margen
	 * @param state Estado de mostrar el margen
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextShowMarginFromValue(Boolean state) {
		
		String text = "Mostrar";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "ShowMarginTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "ShowMarginFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado se muestra el detalle
	 * @param state Estado de mostrar el detalle
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextShowDetailFromValue(Boolean state) {
		
		String text = "Mostrar";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "ShowDetailTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "ShowDetailFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado se muestra el logo
	 * @param state Estado logo
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextIsLogoFromValue(Boolean state) {
		
		String text = "Imagen";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "IsLogoTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "IsLogoFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado reverso
	 * @param state Estado reverso
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextReverseFromValue(Boolean state) {
		
		String text = "Normal";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "ReverseTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "ReverseFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado de mostrar el margen correspondiente a la cadena pasada como argumento
	 * @param text Estado de mostrar el margen en formato texto (Mostrar, Ocultar) 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getShowMarginStateFromText(String text) {

		return text.equals(ResourceManager.getText("EditorElement", "ShowMarginTrue"));
	}

	
	/**
	 * Obtiene el estado de mostrar el detalle correspondiente a la cadena pasada como argumento
	 * @param text Estado de mostrar el detalle en formato texto (Mostrar, Ocultar) 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getShowDetailStateFromText(String text) {

		return text.equals(ResourceManager.getText("EditorElement", "ShowDetailTrue"));
	}
	
	
	/**
	 * Obtiene el estado de mostrar el logo correspondiente a la cadena pasada como argumento
	 * @param text Estado de mostrar el logo en formato texto 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getIsLogoStateFromText(String text) {

		return text.equals(ResourceManager.getText("EditorElement", "IsLogoTrue"));
	}
	

	/**
	 * Obtiene el estado se muestra el texto
	 * @param state Estado de mostrar el texto
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextShowTextFromValue(Boolean state) {
		
		String text = "Mostrar";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "ShowTextTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "ShowTextFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado de mostrar el texto correspondiente a la cadena pasada como argumento
	 * @param text Estado de mostrar el texto en formato texto (Mostrar, Ocultar) 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getShowTextStateFromText(String text) {

		return text.equals(ResourceManager.getText("EditorElement", "ShowTextTrue"));
	}
	
	
	/**
	 * Indica el estado del reverso
	 * @param text Estado de reverso en formato texto 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getReverseFromText(String text) {

		return text.equals(ResourceManager.getText("EditorElement", "ReverseTrue"));
	}
		
	/**
	 * Obtiene el texto del estado del menú (si se muestran o no los submenús)
	 * @param state Estado del menú (si se muestra o no los submenús)
	 * @return Estado obtenido a partir del estado en formato true o false
	 */
	public static String getTextMenuStateFromValue(Boolean state) {
		
		String text = "Entrada/Salida";
		
		if ( state ) {
			
			text = ResourceManager.getText("EditorElement", "MenuStateTrue");
		}
		else {
			
			text = ResourceManager.getText("EditorElement", "MenuStateFalse");
		}
		
		return text;
	}
	
	
	/**
	 * Obtiene el estado del menú (si se muestran o no los submenús)
	 * @param text Estado del menú en formato texto (Submenús,Al mismo nivel) 
	 * @return Estado obtenido a partir del estado en formato texto
	 */
	public static Boolean getMenuStateFromText(String text) {

		return text.equals(ResourceManager.getText("EditorElement", "MenuStateTrue"));
	}

	
	/**
	 * Obtiene el tipo de entrada/salida a partir de una cadena
	 * @param text Cadena con el tipo (EntradaSalida, Salida o Scroll) 
	 * @return Cadena con el tipo
	 */
	public static String getTypeFromText(String text) {
		
		String state = "EntradaSalida";
		
		// Returns the Type constant name ("EntradaSalida", "Salida" or "Scroll") rather than the
		// resource text. Unmatched text gives "EntradaSalida".
		if ( text.equals(ResourceManager.getText("EditorElement", "EntradaSalida")) ) {
			
			state = "EntradaSalida";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Salida")) ) {

			state = "Salida";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Scroll")) ) {

			state = "Scroll";
		}		
		
		return state;
	}

	
	/**
	 * Obtiene la alineación del texto dentro de la columna a partir de una cadena
	 * @param text Cadena con el tipo (Centrado, Izquierda o Derecha) 
	 * @return Cadena con el tipo
	 */
	public static String getColumnAlignFromText(String text) {
		
		String state = "Centrado";
		
		// Returns the fixed key name rather than the resource text. Unmatched text gives
		// "Centrado".
		if ( text.equals(ResourceManager.getText("EditorElement", "Centrado")) ) {
			
			state = "Centrado";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Izquierda")) ) {

			state = "Izquierda";
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Derecha")) ) {

			state = "Derecha";
		}		
		
		return state;
	}


	/**
	 * Obtiene el tipo DTD a partir de una cadena; si no es válido devuelve DTD_string
	 * @param text Cadena con el tipo
	 * @return Cadena con el tipo 
	 */	
	public static String getDTDTypeFromText(String text) {
		
		String dtdType = null;
		TipoDTD.DTDType tipo = null;
		
		// The text must match a TipoDTD.DTDType constant name exactly, including case. A null or
		// any other text makes valueOf throw, which is caught here and gives "DTD_string".
		try {
			tipo = TipoDTD.DTDType.valueOf(text);
			dtdType = tipo.toString();
		}
		catch ( Exception e ) {
			dtdType = "DTD_string";
		}
		
		return dtdType;
	}

	
	/**
	 * Obtiene el enumerado para la alineación del texto a partir de la cadena pasada como argumento
	 * @param text Cadena del tipo (Left, Right, Top, Bottom, Center, LeftTop, LeftBottom, RightTop, RightBottom)
	 * @return Valor del enumerado correspondiente al tipo de alineación
	 */
	public static TextAlign getEnumFromText(String text) {
		
		// Only the exact constant names are accepted, as returned by getAlignFromText. Anything
		// else gives DEFAULT_TEXT_ALIGN (LeftTop), whereas getAlignFromText falls back to "Left".
		// Later if chains override earlier matches.
		TextAlign align = DEFAULT_TEXT_ALIGN;
		
		if ( text.equals("Left") ) {
			
			align = TextAlign.Left;
		}
		else if ( text.equals("Right") ) {

			align = TextAlign.Right;
		}
		else if ( text.equals("Top") ) {

			align = TextAlign.Top;
		}
		else if ( text.equals("Bottom") ) {

			align = TextAlign.Bottom;
		}
		else if ( text.equals("Center") ) {

			align = TextAlign.Center;
		}
		
		if ( text.equals("LeftTop") ) {
			
			align = TextAlign.LeftTop;
		}
		else if ( text.equals("RightTop") ) {
			
			align = TextAlign.RightTop;
		}
		
		if ( text.equals("LeftBottom") ) {
			
			align = TextAlign.LeftBottom;
		}
		else if ( text.equals("RightBottom") ) {
			
			align = TextAlign.RightBottom;
		}
		
		return align;
	}


	/**
	 * Obtiene el texto que corresponde al estilo de línea pasado como argumento.
	 * @param style Estilo de línea (Solid, Dash, Dot, DashDot, DashDotDot)
	 * @return Texto que corresponde al estilo de línea.
	 */
	public static String getTextFromLineStyle(int style) {		
		
		// Unknown line styles return an empty string.
		String text = "";
		
		switch ( style ) {

		case LINE_SOLID: 
			text = ResourceManager.getText("EditorElement", "Solid");
			break;
		case LINE_DASH:
			text = ResourceManager.getText("EditorElement", "Dash");
			break;
		case LINE_DOT:
			text = ResourceManager.getText("EditorElement", "Dot");
			break;
		case LINE_DASHDOT:
			text = ResourceManager.getText("EditorElement", "DashDot");
			break;
		case LINE_DASHDOTDOT:
			text = ResourceManager.getText("EditorElement", "DashDotDot");
			break;
		}
		
		return text;
	}
	
	
	/**
	 * Valor que corresponde al estilo de línea pasado como argumento.
	 * @param text Estilo de línea en forma de cadena (Solid, Dash, Dot, DashDot, DashDotDot)
	 * @return Valor que corresponde al estilo de línea.
	 */
	public static int getLineStyleFromText(String text) {
		
		// Unmatched or empty text gives LINE_SOLID, and a null text throws NullPointerException.
		int style = LINE_SOLID;
		
		if ( text.equals(ResourceManager.getText("EditorElement", "Solid")) ) {
			
			style = LINE_SOLID;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Dash")) ) {

			style = LINE_DASH;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "Dot")) ) {

			style = LINE_DOT;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "DashDot")) ) {

			style = LINE_DASHDOT;
		}
		else if ( text.equals(ResourceManager.getText("EditorElement", "DashDotDot")) ) {

			style = LINE_DASHDOTDOT;
		}
		
		return style;
	}
	
	
	/**
	 * Obtiene el color a partir de una cadena con formato V1:V2:V3
	 * @param text Cadena
	 * @return Color
	 */
	public static Color getColorFromText(String text) {
		
		Color color = null;
		try {
			if ( text != null ) {
				// Expects "R:G:B" with decimal components, e.g. "255:128:0". Parts are not
				// trimmed, so "255: 128:0" fails, and a component outside 0–255 makes
				// java.awt.Color throw. Every failure, and a null text, gives null.
				String[] componentes = text.split(":");
				if ( componentes.length == 3 ) 
					color = new Color(Integer.valueOf(componentes[0]), Integer.valueOf(componentes[1]), Integer.valueOf(componentes[2]));				
			}
		}
		catch ( Exception e ) {
			
			color = null;
		}
		
		return color;
	}
	
	
	/**
	 * Obtiene el texto correspondiente a un color
	 * @param color Color 
	 * @return Texto con formato V1:V2:V3
	 */
	public static String getTextFromColor(Color color) {
		
		String text = "";

		// Alpha is dropped. A null color gives "", which getColorFromText reads back as null
		// because it splits into a single part.
		if ( color != null )
			text = color.getRed() + ":" + color.getGreen() + ":" + color.getBlue();
		
		return text;
	}
	
}
