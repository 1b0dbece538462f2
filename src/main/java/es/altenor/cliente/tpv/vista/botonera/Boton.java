package es.altenor.cliente.tpv.vista.botonera;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Clase utilizada para hacer botones configurables. La configuración se realiza mediante una instancia
 * de la clase ConfiguracionBoton. Los tipos de botón soportados son:
 * <br>
 * Imagen: Muestra una imagen que se define con setImagen(Image) de dimensión cuadrada
 * <br>
 * Imagen con texto: Muestra junto a la imagen que se define con setImagen(Image) cuadrada
 * un texto definido con setTexto(String).
 * Para indicar la justificación se utiliza setAlineacionTexto(TextAlign) y para definir el margen
 * se utiliza setBorde(int).
 * <br>
 * Texto: Muestra un texto definido con setTexto(String).
 * <br>
 * Texto Resaltado: Muestra un texto definido con setTexto(String). Al indicar el color de
 * fondo se está indicando el color de fondo del botón, y al indicar el color del texto se está indicando
 * el color del texto.
 * Para indicar cual es el color del texto y el fondo resaltado se utiliza setColorTextoResaltado y
 * setColorFondoResaltado.
 */
public class Boton extends Composite {
	// Configuración del botón
	private ConfiguracionBoton configuracion;
	// Acción del botón
	private Listener accion;
	/**
	 * Read only when a TEXTO_RESALTADO button paints. Setting it does not repaint, so the change
	 * shows at the next Paint.
	 */
	private boolean resaltado = false;

	private static final boolean DEBUG = false;

	/**
	 * Crea el botón con la acción y la configuración indicadas
	 * 
	 * @param parent
	 * @param accion
	 * @param configuracion si es null se usa una configuración por defecto
	 */
	public Boton(Composite parent, Listener accion, ConfiguracionBoton configuracion) {
		super(parent, VariablesBotonera.ESTILO);
		this.accion = accion;
		// A null configuration is replaced by a default one, so inicializar and the painters never
		// read a null configuracion.
		if (configuracion != null) {
			this.configuracion = configuracion;
		}
		else {
			this.configuracion = new ConfiguracionBoton();
		}
		// FillLayout stretches the single child (Button or Composite) over the whole Boton, so its
		// size and clipping follow the size set on the Boton.
		this.setLayout(new FillLayout());
		this.inicializar();
	}

	private void inicializar() {
		// Exactly one child is created, based on the tipo known at construction. Changing the tipo
		// later changes only what the painters test, not which child exists.
		switch (this.configuracion.getTipo()) {
			// Si es basico se le atribuyen unos estilos y se crean los oyentes
			case BASICO: {
				int estilo = SWT.PUSH;
				Button boton = new Button(this, estilo);
				// BASICO fires the action on Selection. The image and text kinds fire it on
				// MouseUp over their child Composite instead.
				boton.addListener(SWT.Selection, accion);
				boton.setText(this.configuracion.getTexto());
				break;
			}

			// Si es imagen se asignan los oyentes y se pinta sobre él
			case IMAGEN:
			// Both kinds share this painter. The text part below runs only for IMAGEN_CON_TEXTO.
			case IMAGEN_CON_TEXTO: {
				final Composite compositeImagen = new Composite(this, SWT.NONE);
				compositeImagen.addListener(SWT.Paint, new Listener() {
					@Override
					public void handleEvent(Event e) {

						// The image is fetched on every paint, so a null or disposed image just
						// skips the drawing and never fails the paint.
						if (Boton.this.configuracion.getImagen() != null
								&& !Boton.this.configuracion.getImagen().isDisposed()) {
							switch (Boton.this.configuracion.getPosicionImagen()) {
								// With SWT.LEFT the whole image is scaled into a square whose side
								// is the clipping height. For example, a 16x16 image in a 40 px
								// high area is drawn 40x40 at the left edge.
								case SWT.LEFT: {
									e.gc.drawImage(Boton.this.configuracion.getImagen(), 0, 0,
											Boton.this.configuracion.getImagen().getBounds().width,
											Boton.this.configuracion.getImagen().getBounds().height, 0, 0,
											e.gc.getClipping().height, e.gc.getClipping().height);

									break;
								}
								// Any other position draws the image at its natural size from the
								// top-left corner.
								default: {
									e.gc.drawImage(Boton.this.configuracion.getImagen(), 0, 0);
									break;
								}
							}
						}
						if (Boton.this.configuracion.getTipo() == TipoBoton.IMAGEN_CON_TEXTO) {

							// Obtenemos el color del foreground
							Color colorNuevo = null;
							// Kept so the GC foreground can be restored after the text is drawn.
							Color colorAnterior = e.gc.getForeground();
							// Si se ha definido el color del texto lo establecemos para el pintado
							if (Boton.this.configuracion.getColorTexto() != null) {
								colorNuevo = new Color(e.gc.getDevice(), Boton.this.configuracion.getColorTexto().getRed(),
										Boton.this.configuracion.getColorTexto().getGreen(), Boton.this.configuracion
										.getColorTexto().getBlue());
								e.gc.setForeground(colorNuevo);
							}

							// Pintamos el texto
							e.gc.setFont(Boton.this.getFont());
							int x = 0;
							int y = 0;
							String texto = Boton.this.configuracion.getTexto();
							Point dimensionTexto = e.gc.textExtent(texto);
							Rectangle area = e.gc.getClipping();

							// Drops i characters and appends "...", starting at 3. "Bebidas"
							// becomes "Bebi..." and then "Beb...". The loop stops when the text
							// fits, when the width is 0 (not laid out yet), or when length <= i.
							// Text of 3 characters or fewer is never shortened, and at least one
							// character is always kept.
							int i = 3;
							// Recortamos el texto añadiendo "..." hasta que quepa a lo ancho
							while ((dimensionTexto.x > area.width && area.width != 0 && Boton.this
									.getConfiguracion().getTexto().length() > i)) {
								texto = Boton.this.configuracion.getTexto().substring(0, Boton.this.configuracion.getTexto().length()
										- i);
								texto = texto + "...";
								dimensionTexto = e.gc.textExtent(texto);
								i++;

							}
							// With no alignment set, x and y stay 0 and the text is drawn at the
							// top-left corner.
							if (Boton.this.configuracion.getAlineacionTexto() != null) {
								switch (Boton.this.configuracion.getAlineacionTexto()) {
									case Center:
									case Left:
									case Right: {
										// Vertical centring. The result goes negative when the
										// text is taller than the area.
										y = (area.height - dimensionTexto.y) / 2;
										break;
									}
									case Top:
									case LeftTop:
									case RightTop: {
										y = Boton.this.configuracion.getBorde();
										break;
									}
									case Bottom:
									case LeftBottom:
									case RightBottom: {
										y = area.height - dimensionTexto.y - Boton.this.configuracion.getBorde();
										break;
									}
								}
								switch (Boton.this.configuracion.getAlineacionTexto()) {
									case Center:
									case Top:
									case Bottom: {

										x = (area.width - dimensionTexto.x) / 2;
										break;
									}

									case Left:
									case LeftTop:
									case LeftBottom: {
										// Skips the square image drawn at the left, whose side is
										// the clipping height. With a border of 5 and a height of
										// 40, the text starts at x = 45.
										x = Boton.this.configuracion.getBorde() + e.gc.getClipping().height;
										break;
									}

									case Right:
									case RightTop:
									case RightBottom: {

										x = area.width - dimensionTexto.x - Boton.this.configuracion.getBorde();
										break;
									}
								}
							}
							Color textoNuevo = null;
							if (Boton.this.configuracion.getColorTexto() != null) {
								textoNuevo = new Color(Display.getCurrent(), Boton.this.configuracion.getColorTexto().getRed(),
										Boton.this.configuracion.getColorTexto().getGreen(), Boton.this.configuracion.getColorTexto()
										.getBlue());
								e.gc.setForeground(textoNuevo);
							}
							// Drawn transparent so the image or background behind the text stays
							// visible.
							e.gc.drawString(texto, x, y, true);
							if (textoNuevo != null) {
								textoNuevo.dispose();
							}
							// Restituimos dejando todo como estaba
							e.gc.setForeground(colorAnterior);
							if (colorNuevo != null) {
								colorNuevo.dispose();
							}
						}
					}
				});

				// The action is bound to the inner Composite, which covers the whole Boton, so
				// clicks reach it there.
				compositeImagen.addListener(SWT.MouseUp, accion);
				break;
			}
			// Si es de texto se pinta el texto sobre él y se crean los oyentes
			case TEXTO:
			case TEXTO_RESALTADO:
				final Composite compositeTexto = new Composite(this, SWT.NONE);
				compositeTexto.setFont(this.getFont());
				compositeTexto.addListener(SWT.Paint, new Listener() {
					@Override
					public void handleEvent(Event e) {
						// Both colours are saved because the highlighted branch changes the
						// background and the other branch changes the foreground.
						Color fondoAnterior = e.gc.getBackground();
						Color textoAnterior = e.gc.getForeground();
						// Pintamos el texto usando la misma fuente del botón
						e.gc.setFont(Boton.this.getFont());
						// Uses the same truncation rule as the image-with-text painter.
						Point dimensionTexto = e.gc.textExtent(Boton.this.configuracion.getTexto());
						Rectangle area = e.gc.getClipping();

						String texto = Boton.this.configuracion.getTexto();
						int i = 3;
						while ((dimensionTexto.x > area.width && area.width != 0 && Boton.this.configuracion.getTexto()
								.length() > i)) {
							texto = Boton.this.configuracion.getTexto().substring(0, Boton.this.configuracion.getTexto().length()
									- i);
							texto = texto + "...";
							dimensionTexto = e.gc.textExtent(texto);
							i++;

						}
						int x = 0;
						int y = 0;

						if (Boton.this.configuracion.getAlineacionTexto() != null) {
							switch (Boton.this.configuracion.getAlineacionTexto()) {
								case Center:
								case Left:
								case Right: {
									y = (area.height - dimensionTexto.y) / 2;
									break;
								}
								case Top:
								case LeftTop:
								case RightTop: {
									y = Boton.this.configuracion.getBorde();
									break;
								}
								case Bottom:
								case LeftBottom:
								case RightBottom: {
									y = area.height - dimensionTexto.y - Boton.this.configuracion.getBorde();
									break;
								}
							}
							switch (Boton.this.configuracion.getAlineacionTexto()) {
								case Center:
								case Top:
								case Bottom: {
									x = (area.width - dimensionTexto.x) / 2;
									break;
								}

								case Left:
								case LeftTop:
								case LeftBottom: {
									// There is no image here, so Left is offset by the border
									// alone.
									x = Boton.this.configuracion.getBorde();
									break;
								}

								case Right:
								case RightTop:
								case RightBottom: {
									x = area.width - dimensionTexto.x - Boton.this.configuracion.getBorde();
									break;
								}
							}
						}

						// Si el tipo es resaltado
						if (Boton.this.configuracion.getTipo() == TipoBoton.TEXTO_RESALTADO && Boton.this.resaltado) {
							// Se pinta el fondo con las esquinas redondeadas
							Color fondoNuevo = null;
							if (Boton.this.configuracion.getColorFondoResaltado() != null) {
								fondoNuevo = new Color(Display.getCurrent(), Boton.this.configuracion.getColorFondoResaltado()
										.getRed(), Boton.this.configuracion.getColorFondoResaltado().getGreen(),
										Boton.this.configuracion.getColorFondoResaltado().getBlue());
								e.gc.setBackground(fondoNuevo);
							}
							// Fills the whole clipping area with rounded corners of arc 10 before
							// the text is drawn on top.
							e.gc.fillRoundRectangle(0, 0, e.gc.getClipping().width, e.gc.getClipping().height, 10, 10);
							if (fondoNuevo != null) {
								fondoNuevo.dispose();
							}

							Color textoNuevo = null;
							if (Boton.this.configuracion.getColorTextoResaltado() != null) {
								textoNuevo = new Color(Display.getCurrent(), Boton.this.configuracion
										.getColorTextoResaltado().getRed(),
										Boton.this.configuracion.getColorTextoResaltado().getGreen(), Boton.this.configuracion
										.getColorTextoResaltado().getBlue());
								e.gc.setForeground(textoNuevo);
							}
							e.gc.drawString(texto, x, y, true);

							if (textoNuevo != null) {
								textoNuevo.dispose();
							}
						}
						else {
							Color textoNuevo = null;
							if (Boton.this.configuracion.getColorTexto() != null) {
								textoNuevo = new Color(Display.getCurrent(), Boton.this.configuracion.getColorTexto().getRed(),
										Boton.this.configuracion.getColorTexto().getGreen(), Boton.this.configuracion.getColorTexto()
										.getBlue());
								e.gc.setForeground(textoNuevo);
							}
							e.gc.drawString(texto, x, y, true);
							if (textoNuevo != null) {
								textoNuevo.dispose();
							}

						}
						// Restored so the GC leaves this paint with the colours it arrived with.
						e.gc.setForeground(textoAnterior);
						e.gc.setBackground(fondoAnterior);
					}
				});

				// Opcion para redibujar conservando la forma

				Listener listenerPintado = new Listener() {
					@Override
					public void handleEvent(Event event) {
						compositeTexto.redraw();
						compositeTexto.update();
					}
				};
				// Any repaint of the Boton forces the inner Composite to redraw and paint at once.
				// That is how a new resaltado value becomes visible.
				this.addListener(SWT.Paint, listenerPintado);

				compositeTexto.addListener(SWT.MouseUp, accion);
				break;
		}
	}

	/**
	 * Has an effect only on TEXTO_RESALTADO buttons.
	 */
	public void setResaltado(boolean resaltado) {
		this.resaltado = resaltado;
	}

	/**
	 * @return the configuracion
	 */
	public ConfiguracionBoton getConfiguracion() {
		return this.configuracion;
	}

}
