/*
 * Text label element for the editor canvas that stores a title, draws it character by character
 * inside its bounds, and lets the properties window edit it as the Text property. drawElement
 * sizes a label whose width or height is zero from the measured text, clips to the label's pixel
 * bounds, and moves the origin to the aligned text position. It then fills the background and lays
 * out the characters, wrapping when needed. Finally it restores the graphics state and draws the
 * frame and the superclass decorations.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

public class Etiqueta extends ElementoDePantalla {
	private String titulo;
	
	public Etiqueta(EditorArea padre, double columna, double fila, double ancho, double alto, String texto, String nombre, Integer id) {
        super(padre, columna, fila, ancho, alto, nombre, id);
        this.setTitulo(texto);
    }
	
    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String texto) {
        this.titulo = texto;
    }
	
	@Override
    public void drawElement(GC gc) {
        // Auto-sizing and alignment measure the title that is drawn.
        int textWidth = gc.textExtent(this.getTitulo()).x;
        int textHeight = gc.textExtent(this.getTitulo()).y;
        Point dpi = gc.getDevice().getDPI();

        // A zero size in mm means auto-size: the measured text width plus TEXT_OFFSET.x on both
        // sides becomes the width, converted back to mm with the device DPI; height is handled the
        // same way.
        if (mmArea.width == 0) {
            this.setWidth(MetricsUtils.pixelToMm(textWidth + (ParametrosGenerador.TEXT_OFFSET.x * 2), dpi.x));
        }
        if (mmArea.height == 0) {
            this.setHeight(MetricsUtils.pixelToMm(textHeight + (ParametrosGenerador.TEXT_OFFSET.y * 2), dpi.y));
        }
        // The previous clipping and transform are saved so they can be put back after drawing;
        // both Transform objects hold native resources and are disposed at the end.
        Rectangle clippingArea = gc.getClipping();
        gc.setClipping(this.getPixelBounds (dpi.x, dpi.y));
        Transform transform = new Transform(gc.getDevice());
        gc.getTransform(transform);
        Transform rotateTransform = new Transform(gc.getDevice());
        gc.getTransform(rotateTransform);
        
        // Obtenemos información referente al texto
        Point textPosition = this.getTextAlignPosition(this.getTextAlign(), textWidth, textHeight,
                dpi.x, dpi.y);
        
        rotateTransform.translate(textPosition.x, textPosition.y);
        // These two translations cancel each other, so the net effect is only moving the origin to
        // textPosition; the fill and characters below use coordinates relative to that point.
        rotateTransform.translate (textWidth / 2, textHeight / 2);
        rotateTransform.translate(-textWidth / 2, -textHeight / 2);
        gc.setTransform(rotateTransform);
        Rectangle area = this.getPixelBounds (dpi.x, dpi.y);
        gc.setBackground(ParametrosGenerador.getColor("etiqueta"));
        gc.fillRectangle(-ParametrosGenerador.TEXT_OFFSET.x + 2,
                -ParametrosGenerador.TEXT_OFFSET.y + 2,
                MetricsUtils.mmToPixel(mmArea.width, dpi.x) - 2,
                MetricsUtils.mmToPixel(mmArea.height, dpi.y) - 3);

        //--- Calculo del texto -----------------------------------------------------
        String textoImprimir = this.getTitulo();
        
        int ancho = this.getAnchoRelativo();
        int alto = this.getAltoRelativo();
        
        // Text that fits in the relative width is drawn on one row at y 3, one character per step
        // of I_FACTOR_ANCHURA pixels.
        if (textoImprimir.length() <= ancho) {
        	for (int i = 0; i < textoImprimir.length(); i++) {
        		gc.drawText(textoImprimir.substring(i, i+1), i * ParametrosGenerador.I_FACTOR_ANCHURA, 3, true);
        	}
        } else {
        	// Se corta el texto en líneas de "ancho" caracteres, como máximo "alto" líneas
        	for (int j = 0; j < alto; j++) {
        		try {
        			// With ancho 5 and alto 3, a 12-character title draws characters 0-4 and 5-9;
        			// then substring(10, 15) throws, the catch draws the last 2 characters and the
        			// loop stops. Characters beyond alto rows are never drawn.
        			String textoCortado = textoImprimir.substring(j * ancho, (j + 1) * ancho);
        			for (int i = 0; i < textoCortado.length(); i++) {
        				gc.drawText(textoCortado.substring(i, i+1), i * ParametrosGenerador.I_FACTOR_ANCHURA, j*ParametrosGenerador.I_FACTOR_ALTURA, true);
                	}
        		} catch (IndexOutOfBoundsException ioobe) {
        			String textoCortado = textoImprimir.substring(j * ancho, textoImprimir.length());
	        		for (int i = 0; i < textoCortado.length(); i++) {
	    				gc.drawText(textoCortado.substring(i, i+1), i * ParametrosGenerador.I_FACTOR_ANCHURA, j*ParametrosGenerador.I_FACTOR_ALTURA, true);
	            	}
	        		break;
        		}
        	}
        }
        // The saved transform and clipping are restored before the frame, so the frame is drawn
        // from the label's pixel bounds in untransformed coordinates.
        gc.setTransform(transform);
        // Volvemos a establecer el area de recorte que había
        gc.setClipping(clippingArea);
        
        // Se guarda el color del GC, se dibuja el marco y se restablece el color anterior
        Color anterior = gc.getForeground();
        gc.setForeground(ParametrosGenerador.getColor("marcoEtiqueta"));
        // The frame is inset 2 px on each side in the marcoEtiqueta colour; the foreground is put
        // back afterwards so later drawing is unaffected.
        gc.drawRectangle(area.x + 2, area.y + 2, area.width - 4, area.height - 4);
        gc.setForeground(anterior);
        // Metodo que dibuja contorno selección y esas cosas
        super.drawElement(gc);

        transform.dispose();
        rotateTransform.dispose();
    }
	
	@Override
    public Map <PropertyType, EditorElementProperty> getProperties() {
        Map <PropertyType, EditorElementProperty> properties = super.getProperties();

        PropertyType type = PropertyType.Text;
        // String.valueOf turns a null title into "null".
        properties.put(type, new EditorElementProperty(
                type, String.valueOf(this.getTitulo()), true));

        return properties;
    }
	
	//metodos actualizados usados al modificar elementos desde el editor mediante la ventana de properties
    @Override
    public void setProperty(EditorElementProperty property) {
    	try {
    		boolean bAlterado = false;
    		switch(property.type) {
    		case Text:
    			if (!property.value.equals(this.getTitulo())) {
    				this.setTitulo(property.value);
    				bAlterado = true;	
    			}
    			break;
    		default:
    			break;
    		}
    		// Unlike ElementoConFoco, every property reaches the superclass here, Text included,
    		// before this method notifies observers about a changed title.
    		super.setProperty(property);
    		if (bAlterado) {
    			observable.setObservableChanged();
    			observable.notifyObservers(this);
    		}
    	} catch (Exception e) {
    		// Any exception from this class or the superclass is logged, and observers are still
    		// notified with this element.
    		ConectorWidgets.sendLog("Error setting Etiqueta property:");
    		ConectorWidgets.sendLog("\t" + e.toString());
    		observable.setObservableChanged();
    		observable.notifyObservers(this);
    	}

    }

}
