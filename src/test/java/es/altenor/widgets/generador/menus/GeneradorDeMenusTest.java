package es.altenor.widgets.generador.menus;

import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.main.GestorDMF;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Los modos de menús de IniciarAplicaciones: -datm dir -x/-m y -mm x.dmf -x, con las llamadas que hace main. */
@Timeout(60)
class GeneradorDeMenusTest {

	@Test
	void datAXmlYAMultificheroYMultificheroAXml(@TempDir Path dir) throws Exception {
		Path dat = Files.createDirectory(dir.resolve("dat")), xml = Files.createDirectory(dir.resolve("xml"));
		Charset cp850 = Charset.forName("Cp850");
		// Opciones entre 1001 y 1999 con todas las carpetas por debajo de 1000: este fichero baja el umbral a 1000
		Files.write(dat.resolve("dmbaja.dat"), List.of("DATOS GENERALES DEL MENU", "@00001 00001 00000 00001 @",
				"@00001 A0101 01500 00000  Clientes @"), cp850);
		Files.write(dat.resolve("DMALTA.DAT"), List.of("DATOS GENERALES DEL MENU", "@00001 00001 00000 00001 @",
				"@00001 B     01200 00000  Ventas @", "@01200 F     02002 00000  Facturas @", "@01200 00001 00000 00001 @"), cp850);
		Files.writeString(dat.resolve("leeme.txt"), "no es un menu");
		Shell shell = new Shell(Display.getDefault());
		try {
			GeneradorDeMenus generador = new GeneradorDeMenus(shell, SWT.NONE);
			assertTrue(generador.datToXML(dat.toFile(), xml.toFile(), "baja"));
			assertTrue(Files.readString(xml.resolve("dmbaja.xml")).contains("nombreItem=\"Clientes\" opcion=\"1500\""));
			// El fichero siguiente de la misma ejecución vuelve a empezar con el umbral 2000: la carpeta 1200 se conserva
			assertTrue(generador.datToXML(dat.toFile(), xml.toFile(), "alta"));
			String alta = Files.readString(xml.resolve("dmalta.xml"));
			assertTrue(alta.contains("nombreItem=\"Ventas\" opcionPorDefecto=\"1\"") && alta.contains("nombreItem=\"Facturas\" opcion=\"2002\""), alta);

			Path menus = dir.resolve("dmmenus.dmf"), extraidos = Files.createDirectory(dir.resolve("extraidos"));
			assertTrue(generador.datToMultifile(dat.toFile(), menus.toFile(), null));
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.iniciarLectura(menus.toString());
			assertEquals(Set.of("dmbaja.xml", "dmalta.xml"), gestor.getDocumentos());
			gestor.finalizarActividad();
			assertTrue(generador.multifileToXML(menus.toFile(), extraidos.toFile()));
			assertEquals(List.of("dmalta.xml", "dmalta.xml.zip", "dmbaja.xml", "dmbaja.xml.zip"), Arrays.stream(extraidos.toFile().list()).sorted().toList());
			assertEquals(alta, Files.readString(extraidos.resolve("dmalta.xml")));
		} finally {
			shell.dispose();
		}
	}
}
