package es.altenor.widgets.registros;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RegistrosTest {

	@Test
	void nombresDeImagenesDelArbolDeMenus() {
		assertEquals("carpeta1", MapaImagenesMenu.getNombreIdImagenForTree(null, true));
		assertEquals("carpeta2", MapaImagenesMenu.getNombreIdImagenForTree(" ", false));
		assertEquals("0101.gif", RegistroGeneralImagenes.getNombreIdImagenForTree("0101", true));
	}
}
