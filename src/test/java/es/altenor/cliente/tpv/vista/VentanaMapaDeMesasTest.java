package es.altenor.cliente.tpv.vista;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.altenor.cliente.tpv.modelo.ConfiguracionDeMapaDeMesas;
import es.altenor.cliente.tpv.modelo.TipoMesa;
import es.altenor.widgets.resources.ResourceManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Mapa de mesas de una zona: se añade una mesa desde la barra y se pasa al modo de uso.
 */
class VentanaMapaDeMesasTest {

	/** Pulsa el botón de la barra con el texto de ayuda de esa clave; devuelve cuántos botones hay */
	static int pulsar(Control control, String clave) {
		int botones = 0;
		if (control instanceof ToolBar) {
			for (ToolItem item : ((ToolBar) control).getItems()) {
				botones++;
				if (ResourceManager.getText("TPV", clave).equals(item.getToolTipText())) {
					item.notifyListeners(SWT.Selection, new Event());
					return botones;
				}
			}
		} else if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				botones = Math.max(botones, pulsar(hijo, clave));
			}
		}
		return botones;
	}

	@Test
	@Timeout(60)
	void anadirMesaYCambiarDeModo() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ConfiguracionDeMapaDeMesas configuracion = new ConfiguracionDeMapaDeMesas();
			configuracion.agregarZona(new ZonaDeMesas("Terraza"));
			configuracion.getMesas("Terraza").add(new Mesa(1, new Point(60, 60), TipoMesa.CIRCULAR));
			VentanaMapaDeMesas mapa = new VentanaMapaDeMesas(shell);
			mapa.setConfiguracion(configuracion);
			mapa.cambiarZona("Terraza");
			mapa.getShell().open();

			pulsar(mapa.getShell(), "TPV_ADD_MESA");
			VisorDeMesas visor = (VisorDeMesas) mapa.getComposite().getChildren()[1];
			Event soltar = new Event();
			soltar.x = 200;
			soltar.y = 100;
			soltar.button = 1;
			visor.notifyListeners(SWT.MouseUp, soltar);
			assertEquals(2, configuracion.getMesas("Terraza").size());
			assertEquals(new Point(200, 100), configuracion.getMesas("Terraza").get(1).getPosicion());

			// El último botón de cada modo pasa al otro, con su propia barra
			assertEquals(7, pulsar(mapa.getShell(), "TPV_MODO_USO"));
			assertEquals(10, pulsar(mapa.getShell(), "TPV_MODO_CONFIG"));
		} finally {
			shell.dispose();
		}
	}

	/** Pulsa el botón izquierdo en ese punto del visor */
	static void pinchar(VisorDeMesas visor, int x, int y) {
		Event pinchar = new Event();
		pinchar.x = x;
		pinchar.y = y;
		pinchar.button = 1;
		visor.notifyListeners(SWT.MouseDown, pinchar);
	}

	@Test
	@Timeout(60)
	void quitarElementosDelMapa() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ConfiguracionDeMapaDeMesas configuracion = new ConfiguracionDeMapaDeMesas();
			configuracion.agregarZona(new ZonaDeMesas("Terraza"));
			Mesa redonda = new Mesa(1, new Point(60, 60), TipoMesa.CIRCULAR);
			ElementoDecorativo planta = new ElementoDecorativo(2, new Point(200, 60));
			configuracion.getMesas("Terraza").add(redonda);
			configuracion.getMesas("Terraza").add(planta);
			VentanaMapaDeMesas mapa = new VentanaMapaDeMesas(shell);
			mapa.setConfiguracion(configuracion);
			// Antes de elegir zona, pinchar para quitar no hace nada
			pulsar(mapa.getShell(), "TPV_REMOVE_MESA");
			pinchar((VisorDeMesas) mapa.getComposite().getChildren()[1], 60, 60);
			mapa.cambiarZona("Terraza");
			mapa.getShell().open();
			VisorDeMesas visor = (VisorDeMesas) mapa.getComposite().getChildren()[1];

			// Quitar mesa sobre la planta no la quita; quitar decoración en un hueco tampoco
			pulsar(mapa.getShell(), "TPV_REMOVE_MESA");
			pinchar(visor, 200, 60);
			pulsar(mapa.getShell(), "TPV_REMOVE_DECORACION");
			pinchar(visor, 400, 300);
			assertEquals(List.of(redonda, planta), configuracion.getMesas("Terraza"));

			// Una mesa redonda se quita pinchando en su centro
			pulsar(mapa.getShell(), "TPV_REMOVE_MESA");
			pinchar(visor, 60, 60);
			assertEquals(List.of(planta), configuracion.getMesas("Terraza"));
		} finally {
			shell.dispose();
		}
	}

	@Test
	@Timeout(60)
	void cadaPulsacionDelSliderEsUnPasoDeZoom() {
		Shell shell = new Shell(Display.getDefault());
		try {
			VentanaMapaDeMesas mapa = new VentanaMapaDeMesas(shell);
			mapa.getShell().open();
			SliderTiempo slider = (SliderTiempo) mapa.getComposite().getChildren()[2];
			// Soltar a la derecha de la imagen sube el zoom de 100 a 110, no hasta el máximo
			Event soltar = new Event();
			soltar.x = SliderTiempo.getWidth() + slider.getImgSlideData().width;
			soltar.button = 1;
			slider.notifyListeners(SWT.MouseUp, soltar);
			assertEquals(56, slider.getPosition());
		} finally {
			shell.dispose();
		}
	}
}
