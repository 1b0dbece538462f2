package es.altenor.widgets.utils;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Fabrica de sesiones de Hibernate de la base de datos de traducciones, configurada por
 * hibernate.cfg.xml. Se vuelve a crear cuando se ha cerrado.
 */
public class HibernateUtilities {

	/** Fabrica de sesiones, null hasta que se pide por primera vez */
	public static SessionFactory sessionFactory = null;

	/**
	 * Devuelve la fabrica de sesiones, creandola si no existe o esta cerrada
	 * @return fabrica de sesiones
	 */
	public static SessionFactory getSessionFactory() {
		if (sessionFactory == null || sessionFactory.isClosed())
			sessionFactory = new Configuration().configure().buildSessionFactory();
		return sessionFactory;
	}
}
