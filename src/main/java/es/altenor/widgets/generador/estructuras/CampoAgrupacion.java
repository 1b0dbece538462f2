/*
 * Draws a grouping box on the editor surface: a rectangle filled with the "agrupacion" colour,
 * with the element's name as a caption and a frame inset two pixels from the element's pixel
 * bounds. When the element has no width or height yet, dibujarElemento sizes it from the caption
 * text. Drawing temporarily changes the GC's clipping and transform and restores both before
 * painting the frame and handing over to the superclass.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

public class CampoAgrupacion extends ElementoConFoco {
	public CampoAgrupacion(EditorArea padre, double columna, double fila,
			double ancho, double alto, String nombre, Integer id) {
		super(padre, columna, fila, ancho, alto, nombre, id);
	}

	@Override
	public void drawElement(GC gc) {
		dibujarElemento(gc, null);
	}

	/**
	 * Paints with the given caption, or with the element's name when it is null.
	 */
	public void dibujarElemento(GC gc, String nombre) {
		if (nombre == null) {
			nombre = getName();
		}
		int textWidth = gc.textExtent(nombre).x;
		int textHeight = gc.textExtent(nombre).y;
		Point dpi = gc.getDevice().getDPI();
		// A zero size is taken from the text extent plus TEXT_OFFSET on each side, converted from
		// pixels to millimetres with the device DPI. It is set before getPixelBounds is read, so
		// the bounds below already use it.
		if (mmArea.width == 0) {
			setWidth(MetricsUtils.pixelToMm(textWidth
					+ (ParametrosGenerador.TEXT_OFFSET.x * 2), dpi.x));
		}
		if (mmArea.height == 0) {
			setHeight(MetricsUtils.pixelToMm(textHeight
					+ (ParametrosGenerador.TEXT_OFFSET.y * 2), dpi.y));
		}
		Rectangle clippingArea = gc.getClipping();
		// Area del elemento completo con el marco
		Rectangle newClipping = getPixelBounds(dpi.x, dpi.y);
		// Area del elemento ignorando el marco
		gc.setClipping(newClipping.x + 1, newClipping.y + 1,
				newClipping.width - 3, newClipping.height - 2);

		// One copy keeps the current transform for restoring and the other receives the
		// translations; both are SWT resources and are disposed at the end.
		Transform transform = new Transform(gc.getDevice());
		gc.getTransform(transform);
		Transform rotateTransform = new Transform(gc.getDevice());
		gc.getTransform(rotateTransform);

		Point textPosition = getTextAlignPosition(getTextAlign(), textWidth,
				textHeight, dpi.x, dpi.y);
		rotateTransform.translate(textPosition.x, textPosition.y);
		// These two half-size translations cancel out, leaving the origin at the aligned text
		// position.
		rotateTransform.translate(textWidth / 2, textHeight / 2);
		rotateTransform.translate(-textWidth / 2, -textHeight / 2);

		gc.setTransform(rotateTransform);

		// Area donde se dibujara el marco del control
		Rectangle area = getPixelBounds(dpi.x, dpi.y);

		// Se pinta el fondo y se pone el color anterior
		Color anterior = gc.getBackground();
		gc.setBackground(ParametrosGenerador.getColor("agrupacion"));
		// Coordinates are relative to the text origin, so the fill starts TEXT_OFFSET before it
		// plus 2 px and is 4 px smaller than the element.
		gc.fillRectangle(-ParametrosGenerador.TEXT_OFFSET.x + 2,
				-ParametrosGenerador.TEXT_OFFSET.y + 2,
				MetricsUtils.mmToPixel(mmArea.width, dpi.x) - 4,
				MetricsUtils.mmToPixel(mmArea.height, dpi.y) - 4);
		gc.setBackground(anterior);

		gc.drawText(nombre, 0, 3, true);

		// Se vuelve a poner la matriz original
		gc.setTransform(transform);

		// Se restaura el área de clipping original
		gc.setClipping(clippingArea);

		// Drawn after the clipping is restored, so the frame is not cut off by the inner clip.
		gc.drawRectangle(area.x + 2, area.y + 2, area.width - 4,
				area.height - 4);

		super.drawElement(gc);

		transform.dispose();
		rotateTransform.dispose();
	}
}
