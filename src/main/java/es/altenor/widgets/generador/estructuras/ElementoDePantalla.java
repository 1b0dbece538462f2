package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.editor.EditorVisitor;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.utils.PropertiesUtils;

import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Superclase de los elementos de pantalla (rectángulos, etiquetas)
 * que añade el atributo color.
 */
public abstract class ElementoDePantalla extends EditorElement {
    private int color;
    private PropertiesUtils.TextAlign textAlign = PropertiesUtils.DEFAULT_TEXT_ALIGN;
    
    public ElementoDePantalla(EditorArea padre, double columna,
            double fila, double ancho, double alto, String nombre, Integer id) {
        super(padre, ancho, alto, nombre, id);
        // Position is set before ajustarDimensiones, so the adjustment runs with the final
        // position as well as the size.
        this.setPosition(columna, fila);
        this.color = 0;
        this.ajustarDimensiones();
    }

    @Override
    public void accept(EditorVisitor visitor) {
        visitor.visit(this);
    }


    /**
     * Obtiene la alineación del texto.
     *
     * @return 	Alineación del texto.
     */
    public PropertiesUtils.TextAlign getTextAlign() {
        return this.textAlign;
    }
    
    /**
     * Obtiene la posición del texto en función de la alineación que tenga. 
     *
     * @param textAlign	Alineación aplicada al texto.
     * @param textWidth	Ancho del texto.
     * @param textHeight Alto del texto.
     * @param dpiX		Dimensiones en píxeles del ancho de la impresora/pantalla.
     * @param dpiY		Dimensiones en píxeles del alto de la impresora/pantalla.
     * @return			Fila y columna de la posición en la que colocar el texto.
     */
    public Point getTextAlignPosition(
            PropertiesUtils.TextAlign textAlign, int textWidth, int textHeight, int dpiX, int dpiY) {
        Point position = new Point(0, 0);
        Rectangle area = this.getPixelBounds(dpiX, dpiY);
        switch(textAlign) {
        case Left:
            position.x = area.x + ParametrosGenerador.TEXT_OFFSET.x;
            position.y = area.y + (area.height/2) - (textHeight/2);
            break;
        case Right:
            position.x = area.x + area.width - (textWidth + ParametrosGenerador.TEXT_OFFSET.x);
            position.y = area.y + (area.height/2) - (textHeight/2);
            break;
        case Top:
            position.x = area.x + (area.width/2) - (textWidth/2);
            position.y = area.y + ParametrosGenerador.TEXT_OFFSET.y;
            break;
        case Bottom:
            position.x = area.x + (area.width/2) - (textWidth/2);
            position.y = area.y + area.height - (textHeight + ParametrosGenerador.TEXT_OFFSET.y);
            break;
        case Center:
            position.x = area.x + (area.width/2) - (textWidth/2);
            position.y = area.y + (area.height/2) - (textHeight/2);
            break;
        case LeftTop:
            position.x = area.x + ParametrosGenerador.TEXT_OFFSET.x;
            position.y = area.y + + ParametrosGenerador.TEXT_OFFSET.y;
            break;
        case LeftBottom:
            position.x = area.x + ParametrosGenerador.TEXT_OFFSET.x;
            position.y = area.y + area.height - (textHeight + ParametrosGenerador.TEXT_OFFSET.y);
            break;
        case RightTop:
            position.x = area.x + area.width - (textWidth + ParametrosGenerador.TEXT_OFFSET.x);
            position.y = area.y + + ParametrosGenerador.TEXT_OFFSET.y;
            break;
        case RightBottom:
            position.x = area.x + area.width - (textWidth + ParametrosGenerador.TEXT_OFFSET.x);
            position.y = area.y + area.height - (textHeight + ParametrosGenerador.TEXT_OFFSET.y);
            break;
        default:
            // Any unlisted alignment is placed like LeftTop.
            position.x = area.x + ParametrosGenerador.TEXT_OFFSET.x;
            position.y = area.y + ParametrosGenerador.TEXT_OFFSET.y;
            break;
        }
        return position;
    }
        
    @Override
    public Map <PropertyType, EditorElementProperty> getProperties() {
        Map <PropertyType, EditorElementProperty> properties = super.getProperties();
        // Relies on the superclass map containing a Name entry; otherwise this line throws
        // NullPointerException.
        properties.get(PropertyType.Name).editable = true;
        return properties;
    }

    // Métodos getters y setters para el atributo añadido (color)
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
