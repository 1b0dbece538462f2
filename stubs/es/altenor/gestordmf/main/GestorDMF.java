/*
 * Sustituto de la biblioteca de multificheros (DMF) del fabricante, que no se puede obtener.
 * Un multifichero guarda muchos documentos XML con nombre en un solo fichero:
 *   [BOM] "DMF 1"|"DMF 2" LF, un preámbulo, y por cada documento "LF<<DMF:id>>LF" seguido del texto y de espacios
 *   de reserva hasta el siguiente índice. Los documentos borrados o trasladados dejan áreas libres "*offset".
 */
package es.altenor.gestordmf.main;

import es.altenor.gestordmf.conexiones.ConectorDMF;
import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.estructuras.Documento;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gestor de multificheros. Una sola instancia compartida, con una sesión (lectura o escritura) abierta a la vez.
 * Abrir una sesión cierra la anterior.
 */
public class GestorDMF {

	/**
	 * Versiones del multifichero: solo se distinguen por el BOM inicial.
	 */
	public enum VersionDMF {
		VERSION_INDICE_REVERSO, VERSION_ACTUAL
	}

	public static final VersionDMF DEFAULT_VERSION = VersionDMF.VERSION_ACTUAL;

	private static final byte[] BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
	private static final byte[] MARCA_INDICE = "\n<<DMF:".getBytes(StandardCharsets.UTF_8);
	private static final GestorDMF gestor = new GestorDMF();

	/**
	 * Documento (o área libre) del multifichero: sus bytes desde el LF que abre su índice hasta el siguiente índice.
	 */
	static class Entrada {
		String id;
		int offset;
		byte[] datos;
		int cuerpo; // posición en datos donde empieza el texto

		Entrada(String id, int offset, byte[] datos, int cuerpo) {
			this.id = id;
			this.offset = offset;
			this.datos = datos;
			this.cuerpo = cuerpo;
		}

		/** @return El texto, sin los espacios de reserva del final */
		String texto() {
			int fin = datos.length;
			while (fin > cuerpo && datos[fin - 1] == ' ') fin--;
			return new String(datos, cuerpo, fin - cuerpo, StandardCharsets.UTF_8);
		}
	}

	// Sesión abierta: ruta null si no hay ninguna
	private String ruta = null;
	private boolean valido = false;
	private boolean cambiado = false;
	private boolean modoSinBlancos = false;
	private byte[] cabecera;
	byte[] preambulo;
	ArrayList<Entrada> entradas = new ArrayList<Entrada>();

	GestorDMF() {
	}

	/**
	 * @return La instancia compartida
	 */
	public static GestorDMF getGestorDMF() {
		return gestor;
	}

	/**
	 * @param version Versión
	 * @return El BOM (solo la versión actual) y la línea de cabecera
	 */
	private static byte[] cabecera(VersionDMF version) {
		String linea = version == VersionDMF.VERSION_ACTUAL ? "\uFEFFDMF 2\n" : "DMF 1\n";
		return linea.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * @param datos Bytes del fichero
	 * @return Longitud del BOM y la cabecera, o -1 si los datos no empiezan por una cabecera de multifichero
	 */
	private static int longitudCabecera(byte[] datos) {
		int inicio = datos.length >= 3 && Arrays.equals(Arrays.copyOf(datos, 3), BOM) ? 3 : 0;
		if (datos.length < inicio + 6) return -1;
		String linea = new String(datos, inicio, 6, StandardCharsets.ISO_8859_1);
		return linea.equals("DMF 1\n") || linea.equals("DMF 2\n") ? inicio + 6 : -1;
	}

	/**
	 * Comprueba por su contenido, nunca por su nombre, si un fichero es un multifichero.
	 * @param ruta Ruta del fichero
	 * @return true si es un fichero regular que empieza por una cabecera de multifichero
	 */
	public static boolean isDMF(String ruta) {
		File fichero = new File(ruta);
		if (!fichero.isFile()) return false;
		try (InputStream in = new FileInputStream(fichero)) {
			return longitudCabecera(in.readNBytes(9)) > 0;
		} catch (IOException e) {
			ConectorDMF.sendLog(e, "No se puede leer el fichero " + ruta);
			return false;
		}
	}

	/**
	 * Crea un multifichero vacío de la versión por defecto.
	 * @param ruta Ruta del fichero
	 * @return La ruta absoluta, o null si no se pudo crear
	 */
	public String crearDMFvacio(String ruta) {
		return crearDMFvacio(ruta, DEFAULT_VERSION);
	}

	/**
	 * Crea un multifichero vacío (solo la cabecera). Un multifichero que ya exista se vacía; cualquier otro fichero
	 * no se toca.
	 * @param ruta Ruta del fichero
	 * @param version Versión del multifichero
	 * @return La ruta absoluta, o null si no se pudo crear
	 */
	public String crearDMFvacio(String ruta, VersionDMF version) {
		File fichero = new File(ruta);
		if (fichero.exists() && !isDMF(ruta)) {
			ConectorDMF.sendLog("No se crea el multifichero: " + ruta + " existe y no es un multifichero");
			return null;
		}
		try {
			Files.write(fichero.toPath(), cabecera(version));
			return fichero.getAbsolutePath();
		} catch (IOException e) {
			ConectorDMF.sendLog(e, "No se puede crear el multifichero " + ruta);
			return null;
		}
	}

	/**
	 * Abre una sesión de lectura, cerrando antes la que hubiera abierta.
	 * @param ruta Ruta del multifichero
	 */
	public void iniciarLectura(String ruta) {
		abrir(ruta);
	}

	/**
	 * Abre una sesión de escritura, cerrando antes la que hubiera abierta.
	 * @param ruta Ruta del multifichero
	 */
	public void iniciarEscritura(String ruta) {
		abrir(ruta);
	}

	/**
	 * Carga el multifichero completo en memoria. Si no existe, la sesión queda vacía y el fichero se crea al
	 * terminar si se escribió algo; si no es un multifichero, la sesión queda vacía y no válida.
	 * @param ruta Ruta del multifichero
	 */
	private void abrir(String ruta) {
		finalizarActividad();
		this.ruta = ruta;
		valido = true;
		cabecera = cabecera(DEFAULT_VERSION);
		preambulo = new byte[0];
		File fichero = new File(ruta);
		if (!fichero.exists()) return;
		byte[] datos;
		try {
			datos = Files.readAllBytes(fichero.toPath());
		} catch (IOException e) {
			ConectorDMF.sendLog(e, "No se puede leer el multifichero " + ruta);
			valido = false;
			return;
		}
		int inicio = longitudCabecera(datos);
		if (inicio < 0) {
			ConectorDMF.sendLog("El fichero " + ruta + " no es un multifichero");
			valido = false;
			return;
		}
		cabecera = Arrays.copyOf(datos, inicio);
		int indice = buscarIndice(datos, inicio);
		preambulo = Arrays.copyOfRange(datos, inicio, indice);
		while (indice < datos.length) {
			int siguiente = buscarIndice(datos, indice + 1);
			int finLinea = indice + MARCA_INDICE.length;
			while (finLinea < siguiente && datos[finLinea] != '\n') finLinea++;
			String id = new String(datos, indice + MARCA_INDICE.length, finLinea - indice - MARCA_INDICE.length,
					StandardCharsets.UTF_8);
			if (id.endsWith(">>")) id = id.substring(0, id.length() - 2);
			entradas.add(new Entrada(id, indice, Arrays.copyOfRange(datos, indice, siguiente),
					Math.min(finLinea + 1, siguiente) - indice));
			indice = siguiente;
		}
	}

	/**
	 * @return Posición del siguiente LF que abre un índice desde desde, o la longitud de los datos si no hay más
	 */
	private static int buscarIndice(byte[] datos, int desde) {
		for (int i = desde; i <= datos.length - MARCA_INDICE.length; i++) {
			if (Arrays.equals(datos, i, i + MARCA_INDICE.length, MARCA_INDICE, 0, MARCA_INDICE.length)) return i;
		}
		return datos.length;
	}

	/**
	 * Cierra la sesión. Si se escribió algo, reescribe el fichero completo; si no, no lo toca (los traductores
	 * añaden bytes al fichero durante la sesión).
	 */
	public void finalizarActividad() {
		if (ruta != null && cambiado && valido) {
			try (FileOutputStream out = new FileOutputStream(ruta)) {
				out.write(cabecera);
				out.write(preambulo);
				for (Entrada entrada : entradas) {
					out.write(entrada.datos);
				}
			} catch (IOException e) {
				ConectorDMF.sendLog(e, "No se puede escribir el multifichero " + ruta);
			}
		}
		ruta = null;
		cambiado = false;
		entradas = new ArrayList<Entrada>();
	}

	/**
	 * @return Copia de los identificadores en orden de offset, áreas libres incluidas; nunca null
	 */
	public Set<String> getDocumentos() {
		return new LinkedHashSet<String>(getDocumentosOrdenados());
	}

	/**
	 * @return Nueva lista de los identificadores en el orden del fichero
	 */
	public ArrayList<String> getDocumentosOrdenados() {
		ArrayList<String> ids = new ArrayList<String>();
		for (Entrada entrada : entradas) {
			ids.add(entrada.id);
		}
		return ids;
	}

	private Entrada buscar(String id) {
		for (Entrada entrada : entradas) {
			if (entrada.id.equals(id)) return entrada;
		}
		return null;
	}

	/**
	 * @param id Identificador del documento
	 * @return Su texto ("" para un área libre), o null si no está en el multifichero
	 */
	public String leerDocumento(String id) {
		Entrada entrada = buscar(id);
		return entrada == null ? null : entrada.texto();
	}

	/**
	 * @param id Identificador del documento
	 * @return Nuevo Documento con su identificador y offset, o null si no está en el multifichero
	 */
	public Documento getInfoDocumento(String id) {
		Entrada entrada = buscar(id);
		return entrada == null ? null : new Documento(id, entrada.offset);
	}

	/**
	 * @param id Identificador del documento
	 * @return Línea de índice que precede al texto del documento en el fichero
	 */
	public String obtenerIndice(String id) {
		return "\n<<DMF:" + id + ">>\n";
	}

	/**
	 * @param modoSinBlancos true para que los documentos nuevos no lleven espacio de reserva
	 */
	public void setModoSinBlancos(boolean modoSinBlancos) {
		this.modoSinBlancos = modoSinBlancos;
	}

	/**
	 * Escribe en el modelo de la sesión abierta. Crear y Sustituir son iguales: un documento nuevo se añade al
	 * final; uno que cabe en su sitio se sustituye en él; uno que no cabe deja un área libre y se traslada al final.
	 * Eliminar deja un área libre del mismo tamaño.
	 * @param tipo Tipo de escritura
	 * @param id Identificador del documento
	 * @param texto Texto del documento (sin uso al eliminar)
	 */
	public void escribirDMF(TipoEscritura tipo, String id, String texto) {
		if (ruta == null || !valido) {
			ConectorDMF.sendLog("No se puede escribir " + id + ": no hay un multifichero válido abierto para escritura");
			return;
		}
		Entrada entrada = buscar(id);
		if (tipo == TipoEscritura.Eliminar) {
			if (entrada != null) liberar(entrada);
			return;
		}
		if (texto == null) {
			ConectorDMF.sendLog("No se escribe el documento " + id + ": texto nulo");
			return;
		}
		cambiado = true;
		byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
		if (entrada != null && bytes.length <= entrada.datos.length - entrada.cuerpo) {
			Arrays.fill(entrada.datos, entrada.cuerpo, entrada.datos.length, (byte) ' ');
			System.arraycopy(bytes, 0, entrada.datos, entrada.cuerpo, bytes.length);
			return;
		}
		if (entrada != null) liberar(entrada);
		byte[] indice = obtenerIndice(id).getBytes(StandardCharsets.UTF_8);
		int reserva = modoSinBlancos ? 0 : Math.max(64, bytes.length / 10);
		byte[] datos = new byte[indice.length + bytes.length + reserva];
		Arrays.fill(datos, (byte) ' ');
		System.arraycopy(indice, 0, datos, 0, indice.length);
		System.arraycopy(bytes, 0, datos, indice.length, bytes.length);
		Entrada ultima = entradas.isEmpty() ? null : entradas.get(entradas.size() - 1);
		int offset = ultima == null ? cabecera.length + preambulo.length : ultima.offset + ultima.datos.length;
		entradas.add(new Entrada(id, offset, datos, indice.length));
	}

	/**
	 * Convierte una entrada en un área libre del mismo tamaño. Si el índice del área no cabe, sus bytes pasan
	 * como espacios al final de la entrada anterior (o del preámbulo).
	 */
	private void liberar(Entrada entrada) {
		cambiado = true;
		String id = "*" + entrada.offset;
		byte[] indice = obtenerIndice(id).getBytes(StandardCharsets.UTF_8);
		byte[] datos = new byte[entrada.datos.length];
		Arrays.fill(datos, (byte) ' ');
		if (indice.length <= datos.length) {
			System.arraycopy(indice, 0, datos, 0, indice.length);
			entrada.id = id;
			entrada.datos = datos;
			entrada.cuerpo = indice.length;
			return;
		}
		int posicion = entradas.indexOf(entrada);
		entradas.remove(posicion);
		ByteArrayOutputStream unidos = new ByteArrayOutputStream();
		unidos.writeBytes(posicion == 0 ? preambulo : entradas.get(posicion - 1).datos);
		unidos.writeBytes(datos);
		if (posicion == 0) {
			preambulo = unidos.toByteArray();
		} else {
			entradas.get(posicion - 1).datos = unidos.toByteArray();
		}
	}
}
