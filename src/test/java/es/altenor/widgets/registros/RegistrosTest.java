package es.altenor.widgets.registros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu.DimensionImagen;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class RegistrosTest {

	@Test
	void nombresDeImagenesDelArbolDeMenus() {
		assertEquals("carpeta1", MapaImagenesMenu.getNombreIdImagenForTree(null, true));
		assertEquals("carpeta2", MapaImagenesMenu.getNombreIdImagenForTree(" ", false));
		assertEquals("0101.gif", RegistroGeneralImagenes.getNombreIdImagenForTree("0101", true));
	}

	@Test
	void recursosCreadosUnaVezONull() {
		Display.getDefault();
		for (String nombre : new String[] { "raizMenu", "carpeta1", "carpeta2", "_carpeta2.gif" }) {
			assertNotNull(RegistroGeneralImagenes.getImagen(nombre), nombre);
			assertSame(RegistroGeneralImagenes.getImagen(nombre), RegistroGeneralImagenes.getImagen(nombre));
		}
		assertNull(RegistroGeneralImagenes.getImagen("0101.gif"));
		assertNull(RegistroGeneralImagenes.getImagenDimension(DimensionImagen.Imagen16x16, "no_existe.png"));
		assertNotNull(RegistroGeneralFuentes.getFuente("treeItemFont"));
		assertSame(RegistroGeneralFuentes.getFuente("treeItemFont"), RegistroGeneralFuentes.getFuente("treeItemFont"));
		assertNull(RegistroGeneralFuentes.getFuente("otra"));
		assertEquals(204, RegistroGeneralColores.getColor("fondoCajaTextoFoco").getBlue());
		assertNull(RegistroGeneralColores.getColor("otro"));
	}
}
