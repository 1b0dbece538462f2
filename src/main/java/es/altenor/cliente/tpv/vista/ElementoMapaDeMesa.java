package es.altenor.cliente.tpv.vista;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * ElementoDecorativo treats posicion as the centre of the element.
 */
public abstract class ElementoMapaDeMesa {
    
    private int id;//Identificador/id de la mesa
    protected Point posicion; //Punto x,y con la posición del elemento en cuestión del mapa

    public ElementoMapaDeMesa(Integer id,Point posicion) {
        // id is unboxed here, so a null id throws NullPointerException.
        this.id = id;
        this.posicion = posicion;
    }

    public int getId(){
            return id;
    }

    public abstract void drawElement(GC gc);

    public abstract boolean includes(Point punto);

    
    public Point getPosicion() {
        return posicion;
    }

    
    public void setPosicion(Point posicion) {
        this.posicion = posicion;
    }

}
