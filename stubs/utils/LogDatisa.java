/*
 * Sustituto del registro de la biblioteca "utils" del fabricante, que no se puede obtener.
 * Escribe cada entrada como una línea en ~/altenor/log/aplicaciones.log y nunca lanza excepciones.
 */
package utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registro de la aplicación.
 */
public class LogDatisa {

	private static final LogDatisa logger = new LogDatisa();

	/**
	 * @return El registro compartido de la aplicación
	 */
	public static LogDatisa getLoggerAplicacion() {
		return logger;
	}

	public void info(Object mensaje) {
		escribir("INFO", mensaje);
	}

	public void error(Object mensaje) {
		escribir("ERROR", mensaje);
	}

	private synchronized void escribir(String nivel, Object mensaje) {
		File fichero = new File(System.getProperty("user.home") + File.separator + Ruta.obtenerRuta()
				+ File.separator + "log" + File.separator + "aplicaciones.log");
		fichero.getParentFile().mkdirs();
		try (PrintWriter pw = new PrintWriter(new FileWriter(fichero, true))) {
			pw.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + nivel + " ");
			if (mensaje instanceof Throwable) {
				((Throwable) mensaje).printStackTrace(pw);
			} else {
				pw.println(mensaje);
			}
		} catch (Exception e) {
			// La línea que no se puede escribir se descarta
		}
	}
}
