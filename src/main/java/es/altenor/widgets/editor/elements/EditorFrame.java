/*
 * Editor element that draws a rounded rectangle outline. Its line width, corner rounding, SWT line
 * style and SWT system colour id are stored as Integers. Each setter stores its value and notifies
 * the observers held by the superclass. The outline is drawn on an SWT GC for screen and printing,
 * or on a Graphics2D at 96 dpi. Hit testing accepts only points near the four edges, and the four
 * settings are exposed and parsed back as string properties.
 */
package es.altenor.widgets.editor.elements;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.EditorVisitor;
import es.altenor.widgets.utils.SWTUtils2D;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class EditorFrame extends EditorElement {

    //Distancia maxima para considerar una colision de raton
    private static final double COLLISION_PRECISION = 5.0;

    /**
     * With these defaults the outline is a 1-pixel solid black line with square corners, since a
     * round of 0 gives zero arcs.
     */
    private Integer lineWidth = 1;
    private Integer lineRound = 0;
    private Integer lineStyle = SWT.LINE_SOLID;
    private Integer lineColor = SWT.COLOR_BLACK;

    public EditorFrame(EditorArea parent, double width, double height, String name) {
        this(parent, width, height, name, null);
    }

    public EditorFrame(EditorArea parent, double width, double height, String name, Integer id) {
        super(parent, width, height, name, id);
    }

    /**
     * Every setter notifies observers even when the value is unchanged; setProperty does its own
     * comparison before calling them.
     */
    public void setLineWidth(Integer lineWidth) {
        this.lineWidth = lineWidth;
        this.observable.setObservableChanged();
        this.observable.notifyObservers(this);
    }

    public void setLineRound(Integer lineRound) {
        this.lineRound = lineRound;
        this.observable.setObservableChanged();
        this.observable.notifyObservers(this);
    }

    public void setLineStyle(Integer lineStyle) {
        this.lineStyle = lineStyle;
        this.observable.setObservableChanged();
        this.observable.notifyObservers(this);
    }

    public void setLineColor(Integer lineColor) {
        this.lineColor = lineColor;
        this.observable.setObservableChanged();
        this.observable.notifyObservers(this);
    }

    @Override
    public void drawElement(GC gc) {
        // The GC's line width, style and foreground are saved here and restored after the outline,
        // so later drawing on the same GC, including the selection border, uses the caller's
        // settings.
        int width = gc.getLineWidth();
        gc.setLineWidth(lineWidth);

        int style = gc.getLineStyle();
        gc.setLineStyle(lineStyle);

        Color forecolor = gc.getForeground();
        // lineColor is an SWT system colour constant resolved on the GC's device; system colours
        // belong to the device, so nothing here is disposed.
        gc.setForeground(gc.getDevice().getSystemColor(lineColor));

        Point dpi = gc.getDevice().getDPI();
        Rectangle area = getPixelBounds(dpi.x, dpi.y);
        // lineRound serves as both arc width and arc height.
        gc.drawRoundRectangle(area.x, area.y, area.width, area.height, lineRound, lineRound);

        gc.setLineWidth(width);
        gc.setLineStyle(style);
        gc.setForeground(forecolor);

        if (isSelected) {
            drawBorder(gc);
        }
    }

    @Override
    public void printElement(GC gc) {
        // Unlike drawElement, this path leaves the foreground as the caller set it and draws no
        // selection border; pixel bounds use the GC device's DPI.
        int width = gc.getLineWidth();
        gc.setLineWidth(lineWidth);

        int style = gc.getLineStyle();
        gc.setLineStyle(lineStyle);

        Point dpi = gc.getDevice().getDPI();
        Rectangle area = getPixelBounds(dpi.x, dpi.y);
        gc.drawRoundRectangle(area.x, area.y, area.width, area.height, lineRound, lineRound);

        gc.setLineWidth(width);
        gc.setLineStyle(style);
    }

    @Override
    public void printElement(Graphics2D g2d) {
        // Java2D output always converts millimetres to pixels at 96 dpi, and the original stroke
        // is restored after drawing.
        Rectangle area = getPixelBounds(96, 96);
        Stroke initStroke = g2d.getStroke();
        // A dash of 24 on and 0 off draws a continuous line; every non-solid SWT style maps to the
        // same 12-on, 12-off pattern.
        float[] dash = { 24.0f, 0.0f };
        if (lineStyle != SWT.LINE_SOLID) {
            dash[0] = 12.0f;
            dash[1] = 12.0f;
        }
        Stroke stroke = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, dash, 0.0f);
        g2d.setStroke(stroke);
        g2d.drawRoundRect(area.x, area.y, area.width, area.height, lineRound, lineRound);
        g2d.setStroke(initStroke);
    }

    /**
     * The superclass result is kept unless it is 8 or -1. In those cases the result becomes 8 only
     * near an edge, and otherwise -1, so clicks inside the frame do not hit it. Bands are 5 mm
     * thick and centred on the edges. For x=10 and width=50, the top band spans 7.5 to 62.5.
     */
    @Override
    public int getColision(double x, double y) {
        int collision = super.getColision(x, y);
        if (collision == 8 || collision == -1) {
            collision = -1;
            // The click point becomes a MmRectangle so MmRectangle.intersects can test it against
            // each band.
            MmRectangle rect = SWTUtils2D.pointToMmRectangle(x, y);
            // One rectangle is reused for all four bands; any band hit sets 8, and a later band
            // that misses does not reset it.
            MmRectangle collisionArea = new MmRectangle(0.0, 0.0, 0.0, 0.0);
            collisionArea.x = mmArea.x - COLLISION_PRECISION / 2;
            collisionArea.y = mmArea.y - COLLISION_PRECISION / 2;
            collisionArea.width = mmArea.width + COLLISION_PRECISION;
            collisionArea.height = COLLISION_PRECISION;
            if (collisionArea.intersects(rect)) {
                collision = 8;
            }

            collisionArea.x = mmArea.x - COLLISION_PRECISION / 2;
            // The bottom band is the top band moved down by height, centred on y+height.
            collisionArea.y = mmArea.y + mmArea.height - COLLISION_PRECISION / 2;
            collisionArea.width = mmArea.width + COLLISION_PRECISION;
            collisionArea.height = COLLISION_PRECISION;
            if (collisionArea.intersects(rect)) {
                collision = 8;
            }

            // Side bands run from y+2.5 down to y+height-2.5, between the top and bottom
            // bands.
            collisionArea.x = mmArea.x - COLLISION_PRECISION / 2;
            collisionArea.y = mmArea.y + COLLISION_PRECISION / 2;
            collisionArea.width = COLLISION_PRECISION;
            collisionArea.height = mmArea.height - COLLISION_PRECISION;
            if (collisionArea.intersects(rect)) {
                collision = 8;
            }

            // The right band mirrors the left one, centred on x+width.
            collisionArea.x = mmArea.x + mmArea.width - COLLISION_PRECISION / 2;
            collisionArea.y = mmArea.y + COLLISION_PRECISION / 2;
            collisionArea.width = COLLISION_PRECISION;
            collisionArea.height = mmArea.height - COLLISION_PRECISION;
            if (collisionArea.intersects(rect)) {
                collision = 8;
            }
        }
        return collision;
    }

    @Override
    public void accept(EditorVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Map<PropertyType, EditorElementProperty> getProperties() {
        // Starts from the superclass map and adds the four line settings as decimal strings, each
        // with the third argument true.
        Map<PropertyType, EditorElementProperty> properties = super.getProperties();
        PropertyType type = PropertyType.LineWidth;
        properties.put(type, new EditorElementProperty(type, lineWidth.toString(), true));
        type = PropertyType.LineRound;
        properties.put(type, new EditorElementProperty(type, lineRound.toString(), true));
        type = PropertyType.LineStyle;
        properties.put(type, new EditorElementProperty(type, lineStyle.toString(), true));
        type = PropertyType.LineColor;
        properties.put(type, new EditorElementProperty(type, lineColor.toString(), true));
        return properties;
    }

    @Override
    public void setProperty(EditorElementProperty property) {
        // The superclass applies its own properties first. Width, round, style and colour are
        // parsed here.
        super.setProperty(property);
        // Each value is parsed and compared by value with the current field, since the int result
        // unboxes it. The setter runs only on a real change, so repeating the same value fires no
        // notification.
        try {
            // Property types not handled here fall to default and are left to the superclass call
            // above.
            switch (property.type) {
            case LineWidth :
                if (Integer.parseInt(property.value) != lineWidth) {
                    setLineWidth(Integer.parseInt(property.value));
                }
                break;
            case LineRound :
                if (Integer.parseInt(property.value) != lineRound) {
                    setLineRound(Integer.parseInt(property.value));
                }
                break;
            case LineStyle :
                if (Integer.parseInt(property.value) != lineStyle) {
                    setLineStyle(Integer.parseInt(property.value));
                }
                break;
            case LineColor :
                if (Integer.parseInt(property.value) != lineColor) {
                    setLineColor(Integer.parseInt(property.value));
                }
                break;
            default :
                break;
            }
        } catch (NumberFormatException e) {
            // A value that is not an integer is logged and leaves the field unchanged, but
            // observers are still notified with the element as it stands.
            ConectorWidgets.sendLog("Error setting EditorFrame property:");
            ConectorWidgets.sendLog("\t" + e.toString());
            this.observable.setObservableChanged();
            this.observable.notifyObservers(this);
        }
    }
}
