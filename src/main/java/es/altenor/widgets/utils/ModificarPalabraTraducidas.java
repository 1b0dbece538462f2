package es.altenor.widgets.utils;

import es.altenor.widgets.Model.Trad_idiomas;
import es.altenor.widgets.Model.Trad_traducciones_adrian;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * Esta clase permite modificar una palabra dentro de las traducciones que contengan la palabra
 * a modificar. El objetivo es cambiar una palabra traducida en frases ya traducidas de un proyecto
 */
public class ModificarPalabraTraducidas {

	//***********************************
    //   Members
    //***********************************
	
	/** Sesion de base de datos */
	public static Session session = null;

	/**
	 * Maneja la recuperación del objeto de idioma especificada por su identificador
	 */
	public static Trad_idiomas obtenerIdioma(String id) {
		try {
			// Returns null when no row has this id.
			Trad_idiomas resultado = session.get(Trad_idiomas.class, id);
			return resultado;
		} catch (Exception e) {
			// En caso de error la sesión la cierra quien la abrió
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reemplaza la palabra en idioma origen por la palabra en idioma destino en las traducciones
	 * donde exista la palabra
	 * @param idiomaDestino		Idioma de las traducciones a modificar
	 * @param palabraOrigen		Palabra a reemplazar
	 * @param palabraDestino	Palabra nueva
	 */
	public static void reemplazarPlabrasTraducidas(Trad_idiomas idiomaDestino, String palabraOrigen, String palabraDestino) {
		try {
			System.out.println("Empezando Transacción");
			String hql = "FROM Trad_traducciones_adrian WHERE traduccion like :palabraAbuscar and idiomaDestinoID=:idiomaDest";
			
			Query query = session.createQuery(hql);
			// Wrapped in % for a substring match, so a % or _ inside palabraOrigen also acts as a
			// wildcard.
			query.setParameter("palabraAbuscar", "%" + palabraOrigen + "%");
			query.setParameter("idiomaDest", idiomaDestino);
			List<Trad_traducciones_adrian> results = query.list();
			
			System.out.println("Se van a modificar las frases");
			
			results.forEach((traduccion) -> {
				System.out.println("-----------------------*------------------------");
				System.out.println(traduccion);
				// String.replace is case-sensitive and replaces every occurrence, also inside
				// longer words. The loaded entities are managed, so the change is written on
				// commit.
				traduccion.setTraduccion(traduccion.getTraduccion().replace(palabraOrigen, palabraDestino));
				System.out.println(traduccion);
				System.out.println("-----------------------*------------------------");
			});
			
			// This only commits: the caller must have begun the transaction on session beforehand.
			session.getTransaction().commit();

			
			System.out.println("Sesión cerrada, todo OK!");
		} catch (Exception e) {
			// Deshacer en caso de error; la sesión la cierra quien la abrió
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Devuelve palabras traducidas que cumplan un patrón concreto sobre la traducción
	 * @param idiomaDestino	Idioma de las traducciones a buscar
	 * @param palabraOrigen	Palabra que debe contener la traducción
	 * @return				Traducciones encontradas, o null si hay error
	 */
	@SuppressWarnings("unchecked")
	public static List<Trad_traducciones_adrian> obtenerPalabrasQueCumplenPatron(Trad_idiomas idiomaDestino, String palabraOrigen) {
		try {
			System.out.println("Empezando Transacción");
			String hql = "FROM Trad_traducciones_adrian WHERE traduccion like :palabraAbuscar and idiomaDestinoID=:idiomaDest";
			Query query = session.createQuery(hql);
			query.setParameter("palabraAbuscar", "%" + palabraOrigen + "%");
			query.setParameter("idiomaDest", idiomaDestino);
			List<Trad_traducciones_adrian> results = query.list();
			// No match gives an empty list, while null means an error.
			return results;
		} catch (Exception e) {
			// En caso de error la sesión la cierra quien la abrió
			e.printStackTrace();
			return null;
		}
	}
}
