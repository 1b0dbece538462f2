package es.altenor.widgets.traduccion.modelo.apertium;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.traduccion.modelo.ConstantesTraduccion;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Translates text through Apertium. It keeps leading spaces and pads to the original length so the
 * result fills the same width as the source.
 */
public final class Traducir extends ApertiumAPI {
	//relacion entre el identificador de idioma y su codigo en el servicio de traduccion
	private static HashMap<String, String> mapaIdiomas = new HashMap<String, String>();
	//opcion para determinar si se utiliza el servidor interno o externo
	private static boolean B_SERVIDOR_INTERNO = true;
	
	static {
		// Only these five languages are translated. Any other id makes traducirTexto log and
		// return null.
		mapaIdiomas.put(ConstantesTraduccion.idiomaCastellano, "es");
		mapaIdiomas.put(ConstantesTraduccion.idiomaIngles, "en");
		mapaIdiomas.put(ConstantesTraduccion.idiomaCatalan, "ca");
		mapaIdiomas.put(ConstantesTraduccion.idiomaPortugues, "pt");
		mapaIdiomas.put(ConstantesTraduccion.idiomaFrances, "fr");
	}
	
	
	/**
	 * Traduce un texto facilitado como parametro de entrada del idioma 
	 * original al idioma destino utilizando un servicio externo de traduccion
	 * (Apertium)
	 *  
	 * @param texto que se va a traducir
	 * @param idiomaOri identificador del idioma origen
	 * @param idiomaDes identificador del idioma destino
	 * @return traduccion resultante sobre el texto facilitado
	 */
	public static String traducir(String texto, String idiomaOri, String idiomaDes) 
	{
		String respuesta = null;
		if (texto != null) {
			try {
				//contar espacios iniciales
				int espaciosAnt = 0;
				// Counts leading spaces, e.g. "  Hola" gives espaciosAnt = 2.
				if (!texto.equals(texto.trim())) {
					String aux = texto;
					while (aux.startsWith(" ")) {
						aux = aux.substring(1);
						espaciosAnt++;
					}
					aux = texto.substring(espaciosAnt);
				}
				// si hay dobles espacios se trocea el texto y se traduce cada parte por separado
				if (texto.trim().contains("  ")) {
					respuesta = "";
					String actual = texto.substring(0, espaciosAnt);
					String aux = texto.substring(espaciosAnt);
					boolean frase = true;
					ArrayList<String> listaTraduccion = new ArrayList<String>();
					// Spaces join the current chunk. After a double space, the next non-space
					// character closes it. E.g. "Nombre   Fecha" yields the chunks "Nombre  " and
					// " Fecha".
					while (aux.contains("  ")) {
						if (aux.charAt(0) == ' ') {
							if (aux.charAt(1) == ' ') {
								frase = false;
							} 
							actual += aux.charAt(0);
							aux = aux.substring(1);
						} else {
							if (frase) {
								actual += aux.charAt(0);
								aux = aux.substring(1);
							} else {
								listaTraduccion.add(actual);
								actual = "";
								frase = true;
							}
						}
					}
					listaTraduccion.add(actual);
					listaTraduccion.add(aux);
					String traduccion;
					for (String trad : listaTraduccion) {
						if (trad == null) {
							respuesta = null;
							break;
						}
						traduccion = traducir(trad, idiomaOri, idiomaDes);
						// A chunk that fails to translate is dropped without aborting, so the
						// joined result can be shorter than the input.
						if (traduccion != null) {
							if (respuesta != null) {
								respuesta += traduccion;
							} else {
								respuesta = traduccion;
							}
						}
					}
				} else {
					//mantener longitud
					int longitud = texto.length();
					respuesta = 
							traducirTexto(texto.trim(), idiomaOri, idiomaDes);
					
					if (respuesta != null) {
						// Leading spaces are restored first, but only while the result is under
						// the original length; the end is padded after that. E.g. a 6-character
						// input with 2 leading spaces and a 5-character translation gets 1 leading
						// space. A longer translation is never cut.
						while (espaciosAnt > 0   && respuesta.length() < longitud) {
							respuesta = " " + respuesta;
							espaciosAnt--;
						}
						//rellenar con espacios hasta la longitud original
						while (respuesta.length() < longitud) {
							respuesta = respuesta + " ";
						}
					}
					
				}
			} catch(Exception ex) {
				// Failures are logged, and the method returns whatever respuesta held at that
				// point, which is null if nothing was set.
				ConectorWidgets.sendLog("Excepcion al realizar la traduccion: " + ex.getMessage());
			}
		}
		
		return respuesta;
	}

	
	/**
	 * Traduce un texto facilitado como parametro de entrada del idioma 
	 * original al idioma destino utilizando un servicio externo de traduccion
	 * (Apertium)
	 *  
	 * @param texto que se va a traducir
	 * @param idiomaOri identificador del idioma origen
	 * @param idiomaDes identificador del idioma destino
	 * @return traduccion resultante sobre el texto facilitado
	 */
	private static String traducirTexto(String texto, String idiomaOri, String idiomaDes) 
	{
		String respuesta = null;
		URL urlCompleta;
		String atributos;
		if (texto != null) {
			try {
				// Both ids must be mapped. Otherwise nothing is sent and null is returned.
				if (mapaIdiomas.containsKey(idiomaOri) && mapaIdiomas.containsKey(idiomaDes)) {
					if (B_SERVIDOR_INTERNO) {
						//direction=es-ca&mark=1&textbox=HOLA%20AMIGO
						atributos = ConstantesApertium.STR_IDIOMAS_ALTENOR +  
								URLEncoder.encode(mapaIdiomas.get(idiomaOri), ConstantesApertium.STR_ENCODING) +
								URLEncoder.encode("-", ConstantesApertium.STR_ENCODING) + 
								URLEncoder.encode(mapaIdiomas.get(idiomaDes), ConstantesApertium.STR_ENCODING) + 
								ConstantesApertium.STR_MARCA_ALTENOR +
								ConstantesApertium.STR_TEXTO_ALTENOR + 
								URLEncoder.encode(texto, ConstantesApertium.STR_ENCODING);
						urlCompleta = new URL(ConstantesApertium.STR_SERVICIO_ALTENOR + atributos);
						respuesta = recibirRespuesta(urlCompleta, ConstantesApertium.STR_RESPUESTA, ConstantesApertium.STR_TRADUCCION, B_SERVIDOR_INTERNO);
					} else {
						// The external endpoint needs the key as the first parameter without "&".
						// Its pair is sent as "es|ca", which is encoded to "es%7Cca".
						atributos =  ConstantesApertium.STR_CLAVE + 
								URLEncoder.encode(apiClave, ConstantesApertium.STR_ENCODING) +
								ConstantesApertium.STR_IDIOMAS + 
								URLEncoder.encode(mapaIdiomas.get(idiomaOri), ConstantesApertium.STR_ENCODING) +
								URLEncoder.encode("|", ConstantesApertium.STR_ENCODING) + 
								URLEncoder.encode(mapaIdiomas.get(idiomaDes), ConstantesApertium.STR_ENCODING) + 
								ConstantesApertium.STR_TEXTO + 
								URLEncoder.encode(texto, ConstantesApertium.STR_ENCODING);
						urlCompleta = new URL(ConstantesApertium.STR_SERVICIO + atributos);
						respuesta = recibirRespuesta(urlCompleta, ConstantesApertium.STR_RESPUESTA, ConstantesApertium.STR_TRADUCCION, B_SERVIDOR_INTERNO);
					}
				} else {
					ConectorWidgets.sendLog("Idiomas no soportados");
				}
			} catch(Exception ex) {
				ConectorWidgets.sendLog("Excepcion al realizar la traduccion: " + ex.getMessage());
			}
		}
		
		return respuesta;
	}

}
