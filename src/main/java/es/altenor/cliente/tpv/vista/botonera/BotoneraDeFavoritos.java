package es.altenor.cliente.tpv.vista.botonera;

import es.altenor.cliente.tpv.controlador.ConstantesTPV;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Botonera de favoritos. Muestra una imagen que permita volver arriba en la botonera de navegación
 */
public class BotoneraDeFavoritos extends Botonera {

	/**
	 * Buttons form a column at x = 10, starting at y = 50. Each is 50x50 with a 10 px gap, so
	 * button k sits at y = 50 + 60*k; the third is at y = 170.
	 */
	private static int I_BORDE_SUPERIOR = 50;
	private static int I_BORDER_SIZE = 10;
	private static int I_IMAGE_SIZE = 50;

	public BotoneraDeFavoritos(Composite parent, IElementoBotonera padre) {
		super(parent, padre);
		this.addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event e) {
				int botonesColocados = 0;
				for (Boton boton : BotoneraDeFavoritos.this.botones) {
					boton.setLocation(BotoneraDeFavoritos.I_BORDER_SIZE, BotoneraDeFavoritos.I_BORDE_SUPERIOR
							+ (BotoneraDeFavoritos.I_BORDER_SIZE + BotoneraDeFavoritos.I_IMAGE_SIZE) * botonesColocados);
					boton.setSize(BotoneraDeFavoritos.I_IMAGE_SIZE, BotoneraDeFavoritos.I_IMAGE_SIZE);
					botonesColocados++;
				}
			}

		});
	}

	@Override
	public void ejecutar(INodo nodo) {
		// No hace nada

	}

	@Override
	public void navegar(INodo nodo) {
		this.limpiar();
		final INodo nodofinal = nodo;
		Listener accion = new Listener() {
			public void handleEvent(Event e) {
				// Solo se puede hacer BACK si se puede alcanzar otra carpeta arriba (y no el menu principal)
				if (nodofinal.getPadre() != null && nodofinal.getPadre().getPadre() != null) {
					BotoneraDeFavoritos.this.getPadre().navegar(nodofinal.getPadre());
				}
			}
		};
		// Five identical buttons that share the same action, which moves up from the node being
		// shown.
		for (int i = 0; i < 5; i++) {
			ConfiguracionBoton configuracion = new ConfiguracionBoton();
			configuracion.setTipo(TipoBoton.IMAGEN);
			// Each button gets its own Image loaded from ConstantesTPV.BOTON_FAVORITOS, released
			// together with the button.
			final Image imagen = new Image(this.getDisplay(), ResourceManager.getImage(ConstantesTPV.BOTON_FAVORITOS));
			configuracion.setImagen(imagen);
			Boton boton = new Boton(this, accion, configuracion);
			boton.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					imagen.dispose();
				}
			});
			this.botones.add(boton);
		}
		this.redraw();
		this.update();
	}
}
