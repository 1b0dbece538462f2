/*
 * Sustituto del servidor de servicios web del fabricante (traducciones y esquemas), que no se puede
 * obtener, y del servidor de traduccion Apertium. Servidor HTTP pequeño del JDK que hace el trabajo
 * real sobre la base de datos PostgreSQL de traducciones (traducciones.sql) y pasa las peticiones
 * de traduccion automatica a la orden "apertium" de Debian.
 * Uso: java -cp <classpath> servidor.ServidorServicios [puerto [urlJdbc usuario clave]]
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Servidor de servicios de traducciones, esquemas y Apertium.
 */
public class ServidorServicios {

	/** Columnas de una traduccion, en el orden de los atributos de la respuesta */
	private static final String TRADUCCION = "traduccionID, idiomaOrigenID, idiomaDestinoID, ambito, fraseIdiomaOrigen, traduccion, flagVerificacion, usuarioModificacion";
	/** Columnas de una abreviatura, en el orden de los atributos de la respuesta */
	private static final String ABREVIATURA = "frase, abreviatura, idiomaID, abreviaturaID, orden";
	/** Modos de apertium de cada par de idiomas */
	private static final Map<String, String> MODOS = Map.of("es-en", "spa-eng", "en-es", "eng-spa", "es-fr", "es-fr",
			"fr-es", "fr-es", "es-pt", "es-pt", "pt-es", "pt-es", "es-ca", "spa-cat", "ca-es", "cat-spa");

	private static String urlJdbc = "jdbc:postgresql://127.0.0.1:5432/traducciones", usuario = "traducciones", clave = "traducciones";

	/** Error de un servicio con su codigo */
	private static class Fallo extends Exception {
		Fallo(String codigo) {
			super(codigo);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 3) {
			urlJdbc = args[1];
			usuario = args[2];
			clave = args[3];
		}
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8095), 0);
		servidor.createContext("/ws/", ServidorServicios::servicio);
		servidor.createContext("/translatetext.php", ServidorServicios::apertium);
		servidor.createContext("/json/translate", ServidorServicios::apertium);
		servidor.start();
	}

	/** Lee los parametros de un formulario codificado (a=b&c=d) */
	private static Map<String, String> parametros(String texto) {
		Map<String, String> mapa = new HashMap<String, String>();
		if (texto != null)
			for (String par : texto.split("&"))
				if (!par.isEmpty())
					mapa.put(URLDecoder.decode(par.replaceAll("=.*", ""), StandardCharsets.UTF_8), URLDecoder.decode(par.contains("=") ? par.substring(par.indexOf('=') + 1) : "", StandardCharsets.UTF_8));
		return mapa;
	}

	private static void responder(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}

	/** Parametro de texto obligatorio (101 si falta o esta vacio) */
	private static String texto(Map<String, String> p, String nombre) throws Fallo {
		if (p.get(nombre) == null || p.get(nombre).isEmpty())
			throw new Fallo("101");
		return p.get(nombre);
	}

	/** Parametro entero (102 si no lo es) */
	private static int entero(Map<String, String> p, String nombre) throws Fallo {
		try {
			return Integer.parseInt(p.get(nombre).trim());
		} catch (Exception e) {
			throw new Fallo("102");
		}
	}

	private static PreparedStatement sentencia(Connection c, String sql, Object... valores) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < valores.length; i++)
			ps.setObject(i + 1, valores[i]);
		return ps;
	}

	/** Añade a la raiz un elemento por fila, con los atributos en el orden de las columnas (los nulos se omiten) */
	private static int filas(Element raiz, String etiqueta, String columnas, PreparedStatement ps) throws SQLException {
		String[] atributos = columnas.split(", ");
		int n = 0;
		try (ResultSet rs = ps.executeQuery()) {
			for (; rs.next(); n++) {
				Element e = (Element) raiz.appendChild(raiz.getOwnerDocument().createElement(etiqueta));
				for (int i = 0; i < atributos.length; i++)
					if (rs.getString(i + 1) != null)
						e.setAttribute(atributos[i], rs.getString(i + 1));
			}
		}
		return n;
	}

	/** Ejecuta una modificacion; si no afecta a ninguna fila lanza el codigo indicado */
	private static void modificar(PreparedStatement ps, String codigo) throws Exception {
		if (ps.executeUpdate() == 0)
			throw new Fallo(codigo);
	}

	/** Coloca la abreviatura indicada (si no es null) en la posicion dada y numera desde 1 las de la misma frase */
	private static void renumerar(Connection c, String idioma, String frase, Integer id, int posicion) throws SQLException {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try (ResultSet rs = sentencia(c, "SELECT abreviaturaID FROM trad_abreviaturas WHERE idiomaID = ? AND lower(frase) = lower(?) ORDER BY orden, abreviaturaID", idioma, frase).executeQuery()) {
			while (rs.next())
				ids.add(rs.getInt(1));
		}
		if (id != null) {
			ids.remove(id);
			ids.add(Math.max(0, Math.min(posicion - 1, ids.size())), id);
		}
		for (int i = 0; i < ids.size(); i++)
			sentencia(c, "UPDATE trad_abreviaturas SET orden = ? WHERE abreviaturaID = ?", i + 1, ids.get(i)).executeUpdate();
	}

	/** Atiende /ws/<servicio> */
	private static void servicio(HttpExchange ex) throws java.io.IOException {
		String nombre = ex.getRequestURI().getPath().substring("/ws/".length());
		Map<String, String> p = parametros(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = (Element) doc.appendChild(doc.createElement("respuesta"));
			try (Connection c = DriverManager.getConnection(urlJdbc, usuario, clave)) {
				raiz.setAttribute("ok", "true");
				if (!atender(nombre, p, c, raiz)) {
					responder(ex, 404, "text/plain", new byte[0]);
					return;
				}
			} catch (Exception e) {
				while (raiz.hasChildNodes())
					raiz.removeChild(raiz.getFirstChild());
				raiz.setAttribute("ok", "false");
				raiz.setAttribute("error", e instanceof Fallo ? e.getMessage() : !(e instanceof SQLException) ? "0"
						: "22001".equals(((SQLException) e).getSQLState()) ? "1008" : nombre.contains("Add") ? "1"
						: nombre.contains("Del") ? "2" : nombre.matches("WS_(Get|Listar).*") ? "4" : "3");
			}
			ByteArrayOutputStream salida = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(salida));
			responder(ex, 200, "text/xml", salida.toByteArray());
		} catch (Exception e) {
			responder(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Realiza el trabajo de un servicio y deja el resultado en la raiz
	 * @return false si el servicio no existe
	 */
	private static boolean atender(String nombre, Map<String, String> p, Connection c, Element raiz) throws Exception {
		switch (nombre) {
		case "WS_GetIdioma":
			filas(raiz, "idioma", "idiomaID, idioma", sentencia(c, "SELECT idiomaID, idioma FROM trad_idiomas ORDER BY idiomaID"));
			break;
		case "WS_GetTraduccion":
			String sql = "SELECT " + TRADUCCION + " FROM trad_traducciones WHERE idiomaOrigenID = ? AND idiomaDestinoID = ? AND lower(fraseIdiomaOrigen) = lower(?)";
			String frase = texto(p, "frase");
			filas(raiz, "traduccion", TRADUCCION, p.containsKey("longitudMaxima")
					? sentencia(c, sql + " AND char_length(traduccion) <= ? ORDER BY traduccionID", p.get("idiomaOrigenID"), p.get("idiomaDestinoID"), frase, entero(p, "longitudMaxima"))
					: sentencia(c, sql + " ORDER BY traduccionID", p.get("idiomaOrigenID"), p.get("idiomaDestinoID"), frase));
			break;
		case "WS_GetTraduccionesPorCriterio":
			filas(raiz, "traduccion", TRADUCCION, sentencia(c, "SELECT " + TRADUCCION + " FROM trad_traducciones WHERE idiomaOrigenID = ? AND idiomaDestinoID = ? AND strpos(lower(fraseIdiomaOrigen), lower(?)) > 0 ORDER BY traduccionID",
					p.get("idiomaOrigenID"), p.get("idiomaDestinoID"), texto(p, "criterio")));
			break;
		case "WS_GetAbreviatura":
			boolean porAbreviatura = p.get("abreviatura") != null && !p.get("abreviatura").isEmpty();
			filas(raiz, "abreviatura", ABREVIATURA, sentencia(c, "SELECT " + ABREVIATURA + " FROM trad_abreviaturas WHERE idiomaID = ? AND lower(" + (porAbreviatura ? "abreviatura" : "frase") + ") = lower(?) ORDER BY orden, abreviaturaID",
					p.get("idiomaID"), texto(p, porAbreviatura ? "abreviatura" : "frase")));
			break;
		case "WS_VerificarTraduccion":
			modificar(sentencia(c, "UPDATE trad_traducciones SET flagVerificacion = 1, ultimaModificacion = now() WHERE traduccionID = ?", entero(p, "traduccionID")), "3");
			break;
		case "WS_AlterTraduccion":
			modificar(sentencia(c, "UPDATE trad_traducciones SET traduccion = ?, flagVerificacion = 2, ultimaModificacion = now() WHERE traduccionID = ?", texto(p, "traduccion"), entero(p, "traduccionID")), "3");
			break;
		case "WS_AddTraduccion":
			String origen = texto(p, "idiomaOrigenID"), destino = texto(p, "idiomaDestinoID"), original = texto(p, "fraseIdiomaOrigen"), ambito = p.getOrDefault("ambito", "0");
			if (origen.equals(destino))
				throw new Fallo("1007");
			if (sentencia(c, "SELECT 1 FROM trad_traducciones WHERE idiomaOrigenID = ? AND idiomaDestinoID = ? AND lower(fraseIdiomaOrigen) = lower(?) AND ambito = ?", origen, destino, original, ambito).executeQuery().next())
				throw new Fallo("1005");
			try (ResultSet rs = sentencia(c, "INSERT INTO trad_traducciones (idiomaOrigenID, idiomaDestinoID, ambito, fraseIdiomaOrigen, traduccion, usuarioModificacion, flagVerificacion) VALUES (?, ?, ?, ?, ?, ?, 2) RETURNING traduccionID",
					origen, destino, ambito, original, texto(p, "traduccion"), p.getOrDefault("usuarioModificacion", "")).executeQuery()) {
				rs.next();
				raiz.setAttribute("traduccionID", rs.getString(1));
			}
			break;
		case "WS_AddAbreviatura":
			String idioma = texto(p, "idiomaID"), palabra = texto(p, "frase"), abreviatura = texto(p, "abreviatura");
			if (sentencia(c, "SELECT 1 FROM trad_abreviaturas WHERE idiomaID = ? AND lower(frase) = lower(?) AND lower(abreviatura) = lower(?)", idioma, palabra, abreviatura).executeQuery().next())
				throw new Fallo("1006");
			try (ResultSet rs = sentencia(c, "INSERT INTO trad_abreviaturas (idiomaID, frase, abreviatura, orden) SELECT ?, ?, ?, coalesce(max(orden), 0) + 1 FROM trad_abreviaturas WHERE idiomaID = ? AND lower(frase) = lower(?) RETURNING abreviaturaID, orden",
					idioma, palabra, abreviatura, idioma, palabra).executeQuery()) {
				rs.next();
				raiz.setAttribute("abreviaturaID", rs.getString(1));
				raiz.setAttribute("orden", rs.getString(2));
			}
			break;
		case "WS_DesplazarAbreviatura":
		case "WS_DelAbreviatura":
			boolean borrar = nombre.equals("WS_DelAbreviatura");
			int id = entero(p, "abreviaturaID"), posicion = borrar ? 0 : entero(p, "orden");
			c.setAutoCommit(false);
			try (ResultSet rs = sentencia(c, "SELECT idiomaID, frase FROM trad_abreviaturas WHERE abreviaturaID = ? FOR UPDATE", id).executeQuery()) {
				if (!rs.next())
					throw new Fallo(borrar ? "2" : "3");
				if (borrar)
					modificar(sentencia(c, "DELETE FROM trad_abreviaturas WHERE abreviaturaID = ?", id), "2");
				renumerar(c, rs.getString(1), rs.getString(2), borrar ? null : id, posicion);
			}
			c.commit();
			break;
		case "WS_ListarTablas":
			if (filas(raiz, "tabla", "nombre, descripcion", sentencia(c, "SELECT table_name, coalesce(obj_description(quote_ident(table_name)::regclass, 'pg_class'), '') FROM information_schema.tables WHERE table_schema = 'public' AND table_type = 'BASE TABLE' ORDER BY table_name")) == 0)
				throw new Fallo("1051");
			break;
		case "WS_ListarCampos":
			listarCampos(c, raiz, texto(p, "tabla"));
			break;
		default:
			return false;
		}
		return true;
	}

	/** Campos e indices de una tabla del esquema public */
	private static void listarCampos(Connection c, Element raiz, String tabla) throws Exception {
		if (filas(raiz, "campo", "nombre, tipo, longitud", sentencia(c, "SELECT column_name, CASE WHEN data_type IN ('character varying', 'character', 'text') THEN 1 WHEN data_type = 'smallint' THEN 4"
				+ " WHEN data_type = 'integer' THEN 6 WHEN data_type = 'real' THEN 8 WHEN data_type IN ('double precision', 'numeric', 'bigint') THEN 9"
				+ " WHEN data_type = 'date' OR data_type LIKE 'time%' THEN 10 WHEN data_type = 'bytea' THEN 11 WHEN data_type = 'boolean' THEN 12 ELSE 0 END, character_maximum_length"
				+ " FROM information_schema.columns WHERE table_schema = 'public' AND table_name = ? ORDER BY ordinal_position", tabla)) == 0)
			throw new Fallo("1052");
		Element indice = null;
		try (ResultSet rs = sentencia(c, "SELECT i.relname, CASE WHEN x.indisunique THEN 1 ELSE 0 END, a.attname, k.n FROM pg_index x JOIN pg_class i ON i.oid = x.indexrelid"
				+ " CROSS JOIN LATERAL unnest(x.indkey::int2[]) WITH ORDINALITY AS k(attnum, n) JOIN pg_attribute a ON a.attrelid = x.indrelid AND a.attnum = k.attnum"
				+ " WHERE x.indrelid = (SELECT t.oid FROM pg_class t JOIN pg_namespace s ON s.oid = t.relnamespace WHERE s.nspname = 'public' AND t.relname = ?) AND k.n <= x.indnkeyatts"
				+ " ORDER BY i.relname, k.n", tabla).executeQuery()) {
			while (rs.next()) {
				if (indice == null || !indice.getAttribute("indice").equals(rs.getString(1))) {
					indice = (Element) raiz.appendChild(raiz.getOwnerDocument().createElement("indice"));
					indice.setAttribute("indice", rs.getString(1));
					indice.setAttribute("unico", rs.getString(2));
				}
				Element campo = (Element) indice.appendChild(raiz.getOwnerDocument().createElement("campoindice"));
				campo.setAttribute("nombre", rs.getString(3));
				campo.setAttribute("orden", rs.getString(4));
			}
		}
	}

	/** Atiende las dos formas de peticion de Apertium y devuelve la traduccion en JSON */
	private static void apertium(HttpExchange ex) throws java.io.IOException {
		Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
		String modo = MODOS.get(String.valueOf(p.getOrDefault("direction", p.get("langpair"))).replace('|', '-'));
		String texto = p.getOrDefault("textbox", p.getOrDefault("q", ""));
		if (modo == null) {
			responder(ex, 400, "text/plain", new byte[0]);
			return;
		}
		try {
			Process proceso = new ProcessBuilder("apertium", modo).start();
			try (OutputStream os = proceso.getOutputStream()) {
				os.write(texto.getBytes(StandardCharsets.UTF_8));
			}
			String traduccion = new String(proceso.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceFirst("\n$", "");
			if (proceso.waitFor() != 0)
				throw new Exception("apertium " + modo + " termino con error");
			responder(ex, 200, "application/json", new JSONObject().put("responseData", new JSONObject().put("translatedText", traduccion))
					.put("responseDetails", JSONObject.NULL).put("responseStatus", 200).toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			responder(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}
}
