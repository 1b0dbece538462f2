package es.altenor.widgets.utils;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.widgets.Model.Trad_idiomas;
import es.altenor.widgets.Model.Trad_traducciones_adrian;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

/** Necesita PostgreSQL con la base de datos de traducciones (.ci/run). */
class ModificarPalabraTraducidasTest {

	@Test
	void reemplazaUnaPalabraEnLasTraduccionesGuardadas() {
		String palabra = "palabra" + System.nanoTime();
		ModificarPalabraTraducidas.session = HibernateUtilities.getSessionFactory().openSession();
		ModificarPalabraTraducidas.session.beginTransaction();
		Trad_idiomas ingles = ModificarPalabraTraducidas.obtenerIdioma("012");
		Trad_traducciones_adrian guardada = new Trad_traducciones_adrian();
		guardada.setIdiomaOrigenID(ModificarPalabraTraducidas.obtenerIdioma("001"));
		guardada.setIdiomaDestinoID(ingles);
		guardada.setFraseIdiomaOrigen("frase");
		guardada.setTraduccion("the " + palabra + " here");
		guardada.setAmbito("0");
		guardada.setUsuarioModificacion("");
		guardada.setUltimaModificacion(new Date());
		ModificarPalabraTraducidas.session.persist(guardada);
		// Como la ventana de modificacion masiva: busca y cambia las entidades, y se guardan al confirmar
		List<Trad_traducciones_adrian> halladas = ModificarPalabraTraducidas.obtenerPalabrasQueCumplenPatron(ingles, palabra);
		assertEquals(1, halladas.size());
		halladas.get(0).setTraduccion(halladas.get(0).getTraduccion().replace(palabra, "word"));
		ModificarPalabraTraducidas.session.getTransaction().commit();
		ModificarPalabraTraducidas.session.close();
		try (Session sesion = HibernateUtilities.getSessionFactory().openSession()) {
			assertEquals("the word here", sesion.get(Trad_traducciones_adrian.class, guardada.getTraduccionID()).getTraduccion());
		}
	}
}
