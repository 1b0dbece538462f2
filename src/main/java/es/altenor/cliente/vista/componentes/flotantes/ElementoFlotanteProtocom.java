package es.altenor.cliente.vista.componentes.flotantes;

import es.altenor.cliente.modelo.controles.ControlProtocom;
import es.altenor.cliente.modelo.enums.TipoElementoFlotante;
import es.altenor.cliente.modelo.enums.TipoListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Definicion de ElementoFlotanteProtocom.
 */
public class ElementoFlotanteProtocom {
    /** Shell propio del elemento flotante.*/
    private Shell shell;
    /** Control al que pertenece el elemento flotante.*/
    private ControlProtocom control;
    /** Composite padre del elemento.*/
    private Composite ventanaPadre;
    /** Region con la forma de la imagen.*/
    private Region region;
    /** Tipo de elemento flotante.*/
    private TipoElementoFlotante tipo;
    /** Imagen.*/
    private Image imagen;
    /** Shell del composite padre.*/
    private Shell shellPadre;
    /** Paint listener registrado en el shell padre.*/
    private PaintListener paintListenerPadre;
    /** Control listener registrado en el shell padre.*/
    private ControlListener controlListenerPadre;

    /**
     * Constructor.
     * @param padre Composite padre.
     * @param control Control del elemento.
     * @param toolTip ToolTip.
     * @param listener Listener.
     * @param imagenOri Imagen.
     * @param tipo Tipo de elemento flotante.
     */
    public ElementoFlotanteProtocom(final Composite padre,
            final ControlProtocom control, final String toolTip,
            final Listener listener, final Image imagenOri,
            final TipoElementoFlotante tipo) {
        // The borderless shell is a child of the parent's shell, and only the region cut from the
        // image is visible.
        this.shell = new Shell(padre.getShell(), SWT.NO_TRIM);
        this.tipo = tipo;
        this.region = new Region();
        this.imagen = imagenOri;
        this.control = control;
        this.ventanaPadre = padre;

        // Solo los pixeles opacos de la imagen forman parte de la region.
        Rectangle pixel = new Rectangle(0, 0, 1, 1);
        // Only fully opaque pixels, with alpha exactly 255, become part of the clickable and
        // visible region. Partly transparent pixels are left out.
        for (int y = 0; y < imagen.getImageData().height; y++) {
            for (int x = 0; x < imagen.getImageData().width; x++) {
                if (imagen.getImageData().getAlpha(x, y) == 255) {
                    // The image's x and y offsets are applied so the region matches where the
                    // paint listener draws.
                    pixel.x = imagen.getImageData().x + x;
                    pixel.y = imagen.getImageData().y + y;
                    region.add(pixel);
                }
            }
        }

        // Establece region.
        shell.setRegion(region);
        // The size covers the offset plus the image, so no opaque pixel is clipped.
        shell.setSize(imagen.getImageData().x + imagen.getImageData().width,
                imagen.getImageData().y + imagen.getImageData().height);
        // The shell is positioned before it opens, so it never appears at the origin.
        posicionar();

        // Listener para pintar la imagen.
        shell.addPaintListener(new PaintListener() {
            public void paintControl(final PaintEvent e) {
                try {
                    // Any drawing failure is swallowed and the shell is left unpainted.
                    e.gc.drawImage(imagen, imagen.getImageData().x,
                            imagen.getImageData().y);
                } catch (Exception e1) {
                    // No se pinta.
                }
            }
        });

        // Listener de click para que salte su accion.
        shell.addListener(SWT.MouseUp, listener);

        // Establece tooltip.
        String textoTooltip = toolTip + " ()";
        // The tooltip always ends with " ()".
        shell.setToolTipText(textoTooltip);

        // Paint listener del shell padre para moverse por la pantalla.
        this.shellPadre = padre.getShell();
        paintListenerPadre = new PaintListener() {
            public void paintControl(final PaintEvent e) {
                posicionar();
            }
        };
        shellPadre.addPaintListener(paintListenerPadre);

        // ControlListener del shell para ajustarse a los movimientos.
        controlListenerPadre = new ControlListener() {

            public void controlResized(final ControlEvent e) {
                posicionar();
            }

            public void controlMoved(final ControlEvent e) {
                posicionar();
            }
        };
        shellPadre.addControlListener(controlListenerPadre);

        // Reposiciona al recibir el control el foco.
        control.agregarListenerGenerico(TipoListener.FOCUS_IN, new Listener() {
            public void handleEvent(final Event event) {
                posicionar();
            }
        });

        // The shell is opened and then hidden, so it stays invisible until mostrar(true) is
        // called.
        shell.open();
        shell.setVisible(false);
    }

    /**
     * Reposiciona el icono.
     */
    public void posicionar() {
        // Comprueba que no este disposed el shell.
        if (!shell.isDisposed()) {
            // BOCADILLO example: a control at x 100 and width 200 with a shell width of 40 gives
            // posX = 100 + 200 - 20 = 280. The element is centred on the control's right edge and
            // sits just above it.
            int anchoStyledText = control.getBounds().width;
            // Posicion del control en pantalla.
            Point posicionControl = control.toDisplay(0 - control.getBorderWidth(), 0
                    - control.getBorderWidth());
            // Posicion del panel principal en pantalla.
            Point posicionVentana = ventanaPadre.toDisplay(0 - ventanaPadre.getBorderWidth(), 0
                    - ventanaPadre.getBorderWidth());
            // Posicion donde situo el elemento.
            int posX = 0;
            int posY = 0;

            switch (tipo) {
            case BOCADILLO:
                posX = posicionControl.x + anchoStyledText - shell.getBounds().width
                        / 2;
                posY = posicionControl.y - shell.getBounds().height;
                break;
            case BARRA_HERRAMIENTAS:
                // This places the element 65 px left of the parent's right edge and 15 px below
                // its top.
                posX = posicionVentana.x + ventanaPadre.getSize().x - 65;
                posY = posicionVentana.y + 15;
                break;
            case BOTON_CAMPO:
                // The element is right-aligned inside the control, 2 px below its top.
                posX = posicionControl.x + anchoStyledText - shell.getBounds().width;
                posY = posicionControl.y + 2;
                break;
            // An unlisted type places the element at screen origin 0,0.
            default:
                break;
            }
            shell.setLocation(posX, posY);
        }
    }

    /**
     * Notifica al shell el paint.
     */
    public void notifyPaint() {
        if (!shell.isDisposed()) {
            // This requests a repaint, so the Paint listeners run with a graphics context.
            shell.redraw();
        }
    }

    /**
     * Muestra u oculta el shell.
     * @param mostrar Opcion de mostrar o no.
     */
    public void mostrar(final boolean mostrar) {
        shell.setVisible(mostrar);
    }

    /**
     * Hace el dispose de los elementos cargados aqui.
     */
    public void dispose() {
        // This disposes the image passed to the constructor, so the caller must not use or dispose
        // it afterwards.
        if (!imagen.isDisposed()) {
            imagen.dispose();
        }
        if (!region.isDisposed()) {
            region.dispose();
        }

        if (!shellPadre.isDisposed()) {
            shellPadre.removePaintListener(paintListenerPadre);
            shellPadre.removeControlListener(controlListenerPadre);
        }

        // Control listeners remain registered after this, and posicionar then does
        // nothing.
        if (!shell.isDisposed()) {
            shell.dispose();
        }
    }
}
