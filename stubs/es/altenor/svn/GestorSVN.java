/*
 * Sustituto de la biblioteca SVN del fabricante, que no se puede obtener.
 * Pasa el trabajo a SVNKit (file://, http(s):// y svn://).
 */
package es.altenor.svn;

import es.altenor.svn.conexiones.ConectorSVN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Acceso a un repositorio SVN: historial de un fichero y extracción de una revisión.
 */
public class GestorSVN {

	private static GestorSVN gestor = null;
	private ISVNAuthenticationManager autenticacion = null;

	/**
	 * @return La instancia compartida
	 */
	public static synchronized GestorSVN getGestorSVN() {
		if (gestor == null) {
			FSRepositoryFactory.setup();
			DAVRepositoryFactory.setup();
			SVNRepositoryFactoryImpl.setup();
			gestor = new GestorSVN();
		}
		return gestor;
	}

	/**
	 * Guarda las credenciales de las conexiones siguientes.
	 * @param usuario Usuario
	 * @param clave Clave
	 */
	public void iniciar(String usuario, String clave) {
		autenticacion = BasicAuthenticationManager.newInstance(usuario, clave.toCharArray());
	}

	private SVNRepository conectar(String url) throws Exception {
		SVNRepository repositorio = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
		if (autenticacion != null) repositorio.setAuthenticationManager(autenticacion);
		return repositorio;
	}

	/**
	 * @param url URL del fichero en el repositorio
	 * @param inicio Primera revisión
	 * @param fin Última revisión (-1 para la más reciente)
	 * @return Las revisiones en que cambió el fichero, de la más antigua a la más reciente, con su mensaje, o null
	 *         si falla
	 */
	public LinkedHashMap<Long, String> getHistorial(String url, long inicio, long fin) {
		LinkedHashMap<Long, String> historial = new LinkedHashMap<Long, String>();
		try {
			SVNRepository repositorio = conectar(url);
			repositorio.log(new String[] { "" }, inicio, fin, false, false,
					entrada -> historial.put(entrada.getRevision(), entrada.getMessage() == null ? "" : entrada.getMessage()));
			repositorio.closeSession();
			return historial;
		} catch (Exception e) {
			ConectorSVN.sendLog(e, "No se puede leer el historial de " + url);
			return null;
		}
	}

	/**
	 * Escribe en un directorio el fichero tal como estaba en una revisión, con el nombre que sigue a la última "/"
	 * de su URL.
	 * @param urlFichero URL del fichero en el repositorio
	 * @param dir Directorio de destino
	 * @param revision Revisión
	 */
	public void checkoutFile(String urlFichero, File dir, long revision) {
		try {
			SVNRepository repositorio = conectar(urlFichero);
			ByteArrayOutputStream contenido = new ByteArrayOutputStream();
			repositorio.getFile("", revision, null, contenido);
			repositorio.closeSession();
			Files.write(new File(dir, urlFichero.substring(urlFichero.lastIndexOf('/') + 1)).toPath(), contenido.toByteArray());
		} catch (Exception e) {
			ConectorSVN.sendLog(e, "No se puede extraer " + urlFichero + " en la revision " + revision);
		}
	}
}
