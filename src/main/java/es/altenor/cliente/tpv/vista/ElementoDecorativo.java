/*
 * Decorative map element drawn as a solid green circle 50 pixels across, centred on its position.
 * Hit tests use the circle's bounding square.
 */
package es.altenor.cliente.tpv.vista;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ElementoDecorativo extends ElementoMapaDeMesa {
    
    public ElementoDecorativo(Integer id, Point posicion) {
        super(id, posicion);
    }
    
    @Override
    public void drawElement(GC gc) {
        // Saves and restores the GC background; the green Color is disposed on every call.
        Color color = gc.getBackground();
        Color nuevoColor = new Color(gc.getDevice(), 0,255,0);
        gc.setBackground(nuevoColor);
        gc.fillOval(posicion.x - 25, posicion.y - 25, 50, 50);
        gc.setBackground(color);
        nuevoColor.dispose();
    }
    
    @Override
    public boolean includes(Point punto) {
        boolean incluido = false;
        // The square's corners count as hits: for position (100, 100), (124, 124) is inside.
        Rectangle zonaElemento = new Rectangle(posicion.x - 25, posicion.y - 25, 50, 50);
        if (zonaElemento.contains(punto)) {
            incluido = true;
        }
        return incluido;
    }
    
}
