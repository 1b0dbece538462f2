/*
 * Writes a one-document multifichero menu into a temporary folder, points the TPV menu constant at
 * that document and opens the button window on it. Three helpers walk the widget tree: botones
 * collects buttons by their enclosing panel class, textos reads their labels in that order, and
 * pulsar clicks a folder button by label. The test drills down two folder levels, then checks that
 * option text stands out against the menu background.
 */
package es.altenor.cliente.tpv.vista;

import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.multifichero;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.cliente.tpv.controlador.ConstantesTPV;
import es.altenor.cliente.tpv.vista.botonera.Boton;
import es.altenor.cliente.tpv.vista.botonera.BotoneraDeCarpetas;
import es.altenor.cliente.tpv.vista.botonera.BotoneraDeOpciones;
import es.altenor.cliente.tpv.vista.botonera.MenuBotoneraTPV;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Botonera del TPV con el menú leído de un documento de un multifichero; se navega hasta las opciones de una carpeta.
 */
class VentanaBotoneraTest {

	/** Botones de las botoneras de la clase dada */
	static List<Boton> botones(Control control, Class<?> botonera) {
		// The walk is depth-first over children, so the list keeps the child order that the list
		// equality checks depend on; a matched button is not searched further.
		List<Boton> lista = new ArrayList<>();
		if (control instanceof Boton && botonera.isInstance(control.getParent())) {
			lista.add((Boton) control);
		} else if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				lista.addAll(botones(hijo, botonera));
			}
		}
		return lista;
	}

	static List<String> textos(Control control, Class<?> botonera) {
		List<String> lista = new ArrayList<>();
		botones(control, botonera).forEach(b -> lista.add(b.getConfiguracion().getTexto()));
		return lista;
	}

	/**
	 * Only folder panels are searched, and when no label matches nothing is clicked, so the
	 * failure shows up in the following assertion.
	 */
	static void pulsar(Control control, String texto) {
		for (Boton boton : botones(control, BotoneraDeCarpetas.class)) {
			if (texto.equals(boton.getConfiguracion().getTexto())) {
				boton.getChildren()[0].notifyListeners(SWT.MouseUp, new Event());
				return;
			}
		}
	}

	@Test
	@Timeout(60)
	void navegarPorElMenuDelMultifichero(@TempDir Path dir) {
		Path dmf = dir.resolve("dm55menu.dmf");
		String carpeta = "<menu nombreItem=\"%s\" opcionPorDefecto=\"1\" accesoRapido=\"V\" idImagen=\"\" nombreImagen=\"carpeta1\">";
		String opcion = "<menuItem nombreItem=\"%s\" opcion=\"%d\" accesoRapido=\"F\" idImagen=\"\" nombreImagen=\"carpeta2\"/>";
		multifichero(dmf, "tpv.xml", "<menuPrincipal>" + String.format(carpeta, "Ventas")
				+ String.format(opcion, "Facturas", 1) + String.format(opcion, "Albaranes", 2) + "</menu>" + String.format(carpeta, "Compras")
				+ String.format(opcion, "Pedidos", 3) + "</menu></menuPrincipal>");
		Shell shell = new Shell(Display.getDefault());
		try {
			// The value joins the file path and the name of the document inside it with a colon.
			ConstantesTPV.MENU_TEST_TPV = dmf + ":tpv.xml";
			VentanaBotonera ventana = new VentanaBotonera(shell);
			// Las dos carpetas del menú principal quedan bajo una carpeta "Aplicaciones"
			assertEquals(List.of("Aplicaciones"), textos(ventana.getShell(), BotoneraDeCarpetas.class));
			pulsar(ventana.getShell(), "Aplicaciones");
			assertEquals(List.of("Ventas", "Compras"), textos(ventana.getShell(), BotoneraDeCarpetas.class));
			pulsar(ventana.getShell(), "Ventas");
			assertEquals(List.of("Facturas", "Albaranes"), textos(ventana.getShell(), BotoneraDeOpciones.class));
			// Los nombres (en COLOR_TEXTO, casi blanco) se leen sobre la imagen de fondo de la botonera
			Boton facturas = botones(ventana.getShell(), BotoneraDeOpciones.class).get(0);
			Control menu = facturas;
			// Climbs to the enclosing menu panel; the button must have one, or getParent
			// eventually returns null and the loop throws.
			while (!(menu instanceof MenuBotoneraTPV)) {
				menu = menu.getParent();
			}
			ImageData fondo = menu.getBackgroundImage().getImageData();
			// The pixel value is mapped through the palette, so direct and indexed images both
			// yield an RGB.
			RGB rgb = fondo.palette.getRGB(fondo.getPixel(0, 0));
			java.awt.Color texto = facturas.getConfiguracion().getColorTexto();
			// The sum of the text channels must exceed the background's by more than 384: text at
			// 240,240,240 sums to 720, so the background must sum below 336.
			assertTrue(texto.getRed() + texto.getGreen() + texto.getBlue() - rgb.red - rgb.green - rgb.blue > 384, rgb.toString());
		} finally {
			shell.dispose();
		}
	}
}
