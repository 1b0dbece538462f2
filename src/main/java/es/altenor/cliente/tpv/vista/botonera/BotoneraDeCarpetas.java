/*
 * Builds a vertical stack of folder buttons for one menu node. navegar disposes the previous
 * buttons, then creates an image-with-text Boton for each child whose data is a MenuCarpeta. Each
 * button's image comes from an id, a default folder image, an external file or the image registry.
 * A repaint then runs the paint listener, which places the buttons top to bottom at a fixed
 * height. Clicking a button asks the parent element to navigate into that child.
 */
package es.altenor.cliente.tpv.vista.botonera;

import es.altenor.cliente.tpv.controlador.ConstantesTPV;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuCarpeta;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.registros.RegistroGeneralImagenes;
import es.altenor.widgets.utils.PropertiesUtils;

import java.io.FileInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Botonera de carpetas. Se utiliza cuando el árbol todavía contiene elementos que no son de tipo comando.
 * Se muestran como botones.
 */
public class BotoneraDeCarpetas extends Botonera {

	/**
	 * Height in pixels of each folder button; button n is placed at y = 40 * n, so the third
	 * button (n = 2) starts at y = 80.
	 */
	private static final int I_ALTO_BOTON = 40;
	/**
	 * Margin given to each Boton; with left alignment the text starts this far to the right of the
	 * square image.
	 */
	private static final int I_BORDER_SIZE = 5;

	public BotoneraDeCarpetas(Composite parent, IElementoBotonera padre) {
		super(parent, padre);
		// Fijamos la fuente
		this.setFont(new Font(this.getDisplay(), VariablesBotonera.FUENTE_CARPETAS.getFontName(),
				VariablesBotonera.FUENTE_CARPETAS.getSize(), SWT.BOLD));
		// Layout is redone on every paint instead of by a layout manager: each button takes the
		// panel width minus 4 and is stacked in list order.
		this.addListener(SWT.Paint, new Listener() {

			@Override
			public void handleEvent(Event e) {
				int botonesCreados = 0;
				for (Boton boton : BotoneraDeCarpetas.this.botones) {
					boton.setLocation(0, BotoneraDeCarpetas.I_ALTO_BOTON * botonesCreados);
					boton.setSize(BotoneraDeCarpetas.this.getSize().x - 4, BotoneraDeCarpetas.I_ALTO_BOTON);
					botonesCreados++;
				}
			}

		});

	}

	@Override
	public void ejecutar(INodo nodo) {
	}

	@Override
	public void navegar(final INodo nodo) {

		// The previous node's buttons are disposed first, so repeated calls do not pile up several
		// sets.
		this.limpiar();

		for (final INodo hijo : nodo.getListaHijos()) {
			// Only folder children get a button; other node types are skipped.
			if (hijo.getDatos().getTipoNodo() == TipoNodo.MenuCarpeta) {
				DatosMenuCarpeta datos = (DatosMenuCarpeta) hijo.getDatos();
				Listener accion = new Listener() {
					public void handleEvent(Event e) {
						BotoneraDeCarpetas.this.getPadre().navegar(hijo);
					}
				};
				Image imagen = null;
				// With no menu images, the image is the one named by the id plus .gif, or the
				// default folder image when there is no id.
				if (datos.getImagenes().isEmpty()) {
					if (datos.getIdImagen() != null) {
						imagen = RegistroGeneralImagenes.getImagen(datos.getIdImagen() + ".gif");
					}
					else {
						imagen = RegistroGeneralImagenes.getImagen("_carpeta2.gif");
					}

				}
				else {
					// External loading reads the 16x16 entry from the external directory; any
					// exception, including a missing entry, leaves the image null, and Boton then
					// draws only the text.
					if (ConstantesTPV.CARGA_EXTERNA) {
						try {
							ImagenDeMenu imagenDeMenu = (ImagenDeMenu) datos.getImagenes()
									.get(ImagenDeMenu.DimensionImagen.Imagen16x16);
							FileInputStream entrada = new FileInputStream(
									ConstantesTPV.DIRECTORIO_CARGA_EXTERNA + imagenDeMenu.getImagen());
							try {
								imagen = new Image(this.getDisplay(), entrada);
							} finally {
								entrada.close();
							}
						} catch (Exception e) {
							imagen = null;
						}

					}
					else {
						// The 16x16 image is tried only when the 128x128 one is missing, empty or
						// failed to load.
						ImagenDeMenu imagenDeMenu = (ImagenDeMenu) datos.getImagenes()
								.get(ImagenDeMenu.DimensionImagen.Imagen128x128);
						// Probamos con la imagen de 128x128 y, si no la hay, con la de 16x16.
						// Si se produce un error no ponemos ninguna.
						try {
							if (imagenDeMenu != null && imagenDeMenu.getImagen() != null && !imagenDeMenu.getImagen().equals("")) {
								imagen = RegistroGeneralImagenes.getImagenDimension(imagenDeMenu.getDimension(), imagenDeMenu.getImagen());
							}
						} catch (Exception e) {
							imagen = null;
						}
						if (imagen == null) {
							imagenDeMenu = (ImagenDeMenu) datos.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16);
							try {
								if (imagenDeMenu != null && imagenDeMenu.getImagen() != null && !imagenDeMenu.getImagen().equals("")) {
									imagen = RegistroGeneralImagenes
											.getImagenDimension(imagenDeMenu.getDimension(), imagenDeMenu.getImagen());
								}
							} catch (Exception e) {
								imagen = null;
							}
						}

					}
				}
				ConfiguracionBoton configuracion = new ConfiguracionBoton();
				configuracion.setTipo(TipoBoton.IMAGEN_CON_TEXTO);
				configuracion.setPosicionImagen(SWT.LEFT);
				configuracion.setTexto(datos.getNombre());
				configuracion.setImagen(imagen);
				configuracion.setAlineacionTexto(PropertiesUtils.TextAlign.Left);
				configuracion.setColorTexto(VariablesBotonera.COLOR_TEXTO);
				configuracion.setBorde(I_BORDER_SIZE);
				Boton boton = new Boton(this, accion, configuracion);
				boton.setFont(this.getFont());
				this.botones.add(boton);
			}
		}

		// Repaint now so the paint listener positions the new buttons.
		this.redraw();
		this.update();
	}
}
