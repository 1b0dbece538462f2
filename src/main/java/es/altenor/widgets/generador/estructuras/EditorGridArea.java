/*
 * Models a grid area in the screen editor: an ordered list of grid columns laid out side by side
 * within the area's relative width, drawn either as ruled rows or as a pie-chart image. Adding,
 * deleting or moving a column renumbers the list so each column's orden equals its index, and
 * adding, deleting or resizing then recomputes each child's position. ajustarColumnas walks
 * getElements() rather than lCampos and casts every child to both IColumnaGrid and Campo, so every
 * child must be both. Start/end element, the graphic flag, database table and table key are
 * exposed as editable properties, and a real change notifies the shared observable.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.utils.MetricsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class EditorGridArea extends EditorArea
{
    /**
     * Columns in display order; after actualizarOrdenes each entry's orden matches its list index.
     */
    private ArrayList<IColumnaGrid> lCampos;
    private String textoCabecera = null;
    private boolean actualizarObservable = false;
    /**
     * Start and end element numbers both start at -1 until set directly or through setProperty.
     */
    private int campoInicial = -1;
    private int campoFinal = -1;
    private boolean esGrafico = false;
    private String tablaBD = "";
    private String tablaKeyBD = "";

    /**
     * lCampos is created before setPosition and ajustarDimensiones run, so any column operation
     * reached from them has a list to work on.
     */
    public EditorGridArea(EditorArea parent, double columna, double fila, double ancho, double alto, String nombre, Integer id)
    {
        super(parent, ancho, alto, nombre, id);
        lCampos = new ArrayList<IColumnaGrid>();
        setPosition(columna, fila);
        ajustarDimensiones();
    }

    public void setActualizarObservable(boolean valor)
    {
        this.actualizarObservable = valor;
    }

    public boolean isActualizarObservable()
    {
        return this.actualizarObservable;
    }

    public void addCampo(IColumnaGrid campo)
    {
        // An orden inside [0, size) inserts at that slot and shifts later columns right; any other
        // orden, such as -1 or one equal to or beyond the size, appends at the end.
        if (campo.getOrden() < lCampos.size() && campo.getOrden() >= 0)
            lCampos.add(campo.getOrden(), campo);
        else
            lCampos.add(campo);
        // Renumbering must run before ajustarColumnas, because layout sums widths by comparing
        // orden values.
        actualizarOrdenes();
        ajustarColumnas();
    }

    public void deleteCampo(int index)
    {
        // An index equal to or beyond the list size leaves the list and layout untouched.
        if (lCampos.size() > index)
        {
            lCampos.remove(index);
            actualizarOrdenes();
            ajustarColumnas();
        }
    }

    /**
     * Example: with [A, B, C], moverCampo(0, 2) removes A to give [B, C] and inserts it at 2,
     * giving [B, C, A] with orders 0, 1, 2.
     */
    public void moverCampo(int ordenInicial, int nuevoOrden)
    {
        // Only the target index is checked against the size; the list is renumbered whether or not
        // a move happened, but no relayout is done here.
        if (lCampos.size() > nuevoOrden)
        {
            IColumnaGrid campo = lCampos.get(ordenInicial);
            lCampos.remove(ordenInicial);
            lCampos.add(nuevoOrden, campo);
        }
        actualizarOrdenes();
    }

    private void actualizarOrdenes()
    {
        for (int i = 0; i < lCampos.size(); i++)
            lCampos.get(i).setOrden(i);
    }

    /**
     * Places each child at the area's x plus the widths of all visible children with a lower
     * orden, each followed by one unit of gap, and gives it the area's height and y. Example with
     * area width 10 and widths 3, 4, 5: the second column gets total 3+1 = 4 and fits (4+4 = 8),
     * so it sits at x+4; the third gets 3+1+4+1 = 9 and 9+5 = 14 exceeds 10, so it is marked
     * invisible.
     */
    @SuppressWarnings("boxing")
    public void ajustarColumnas()
    {
        // Orders are refreshed first so the lower-orden comparison below reflects the current
        // list.
        actualizarOrdenes();
        for (int i = 0; i < getElements().size(); i++)
        {
            IColumnaGrid actual = (IColumnaGrid)getElements().get(i);

            ((Campo)actual).setAltoRelativo(getAltoRelativo());
            ((Campo)actual).setYRelativa(getYRelativa());

            int total = 0;
            for (int j = 0; j < getElements().size(); j++)
            {
                IColumnaGrid elemento = (IColumnaGrid)getElements().get(j);
                // Hidden columns take no space, so a column marked invisible here stops pushing
                // later columns right.
                if (elemento.getOrden() < actual.getOrden() && elemento.esVisible())
                {
                    total += ((Campo)elemento).getAnchoRelativo();
                    total++;
                }
            }

            // A column that would pass the right edge is hidden instead of moved; this method
            // never marks a column visible again.
            if (total + ((Campo)actual).getAnchoRelativo() > getAnchoRelativo())
                actual.setVisible(false);
            else
                ((Campo)actual).setXRelativa(getXRelativa() + total);
        }
    }

    /**
     * Returns the number of columns, which is 0 for an empty list and otherwise the index an
     * appended column would take.
     */
    public int ultimoCampo()
    {
        return lCampos.size() == 0 ? 0 : lCampos.size();
    }

    public String getTextoCabecera()
    {
        return textoCabecera;
    }

    public void setTextoCabecera(String texto)
    {
        textoCabecera = texto;
    }

    /**
     * Draws the grid area.
     */
    @Override
    @SuppressWarnings("boxing")
    public void drawElement(GC gc)
    {
        // The caller's line style, width and colours are saved here and restored before
        // super.drawElement so children and later drawing see the original GC state.
        int lineStyle = gc.getLineStyle();
        int lineWidth = gc.getLineWidth();
        Point dpi = gc.getDevice().getDPI();
        Rectangle area = getPixelBounds(dpi.x, dpi.y);
        Color fgColor = gc.getForeground();
        Color bgColor = gc.getBackground();

        //Dibujamos el borde
        gc.setForeground(ParametrosGenerador.getColor("cuadro"));
        // The border is enlarged by half a grid cell on each side, so it frames the filled area by
        // I_FACTOR_ANCHURA/2 horizontally and I_FACTOR_ALTURA/2 vertically.
        gc.drawRectangle(area.x - ParametrosGenerador.I_FACTOR_ANCHURA / 2,
                area.y - ParametrosGenerador.I_FACTOR_ALTURA / 2,
                area.width + ParametrosGenerador.I_FACTOR_ANCHURA,
                area.height + ParametrosGenerador.I_FACTOR_ALTURA);

        gc.setBackground(ParametrosGenerador.getColor("grid"));
        gc.fillRectangle(area);

        // Only the non-graphic grid gets the outline and row lines; the graphic variant draws a
        // scaled image instead.
        if (!isGrafico())
        {
            gc.setLineWidth(1);
            gc.setLineStyle(1);
            gc.setForeground(gc.getDevice().getSystemColor(16));
            gc.setBackground(ParametrosGenerador.getColor("lineasGrid"));

            // While the element is selected the plain outline is skipped.
            if (!this.isSelected)
                gc.drawRectangle(area);

            //Dibujamos las líneas de las filas
            int xInicio = MetricsUtils.mmToPixel(getMmBounds().x, 96);
            // Row line endpoints are converted from millimetre bounds at a fixed 96 DPI, while the
            // filled area above uses the device DPI from getPixelBounds.
            int xFinal = MetricsUtils.mmToPixel(getMmBounds().x + getMmBounds().width, 96);
            int yInicio = MetricsUtils.mmToPixel(getMmBounds().y, 96);
            // One line is drawn every I_FACTOR_ALTURA pixels from the top, the count coming from
            // FuncionesGenerador.coordenadaRelativaY on the height; xFinal + 1 extends each line
            // one pixel past the right edge.
            for (int i = 0; i < FuncionesGenerador.coordenadaRelativaY(getMmBounds().height, true); i++)
            {
                gc.drawLine(xInicio, yInicio + i * ParametrosGenerador.I_FACTOR_ALTURA,
                        xFinal + 1, yInicio + i * ParametrosGenerador.I_FACTOR_ALTURA);
            }
            gc.setBackground(ParametrosGenerador.getColor("cabeceraGrid"));
        }
        else
        {
            gc.setLineWidth(4);
            gc.setLineStyle(1);
            gc.setForeground(gc.getDevice().getSystemColor(16));

            // The image is a square sized to the smaller side less 2; for a 100x60 area the
            // diameter is 58, drawn at x+50-29 = x+21 and y+30-29 = y+1, centred.
            int diametro = area.width;
            if (area.width > area.height)
                diametro = area.height;
            diametro = diametro - 2;

            // The source image is loaded, scaled into a second image on the GC's device, and both
            // are disposed right after drawing since they are recreated on every repaint.
            Image imagen = new Image(null, ResourceManager.getImage("pie-chart.png"));
            Image imagenFinal = new Image(gc.getDevice(),
                    imagen.getImageData().scaledTo(diametro, diametro));

            gc.drawImage(imagenFinal, area.x + area.width / 2 - diametro / 2,
                                      area.y + area.height / 2 - diametro / 2);

            imagen.dispose();
            imagenFinal.dispose();
        }

        // Restoring here undoes both branches' GC changes, including the header background set at
        // the end of the grid branch.
        gc.setForeground(fgColor);
        gc.setBackground(bgColor);
        gc.setLineWidth(lineWidth);
        gc.setLineStyle(lineStyle);

        super.drawElement(gc);
    }

    /**
     * Sets the width of the grid area and adjusts its columns.
     */
    @Override
    public void setWidth(double valor)
    {
        // Widening or narrowing the area can hide columns that no longer fit, so layout is
        // recomputed after the base width changes.
        super.setWidth(valor);
        ajustarColumnas();
    }

    /**
     * For each position that has an entry in mapaOrdenes, finds the first column whose name equals
     * the mapped string and calls mover with that position; positions without an entry, or whose
     * name matches no column, are skipped.
     */
    public void ordenarColumnas(HashMap<Integer, String> mapaOrdenes)
    {
        for (int i = 0; i < lCampos.size(); i++)
        {
            if (mapaOrdenes.containsKey(i))
            {
                for (int j = 0; j < lCampos.size(); j++)
                {
                    // Every column is cast to Campo to read its name, so this requires all entries
                    // in lCampos to be Campo instances.
                    if (((Campo)this.lCampos.get(j)).getName().equals(mapaOrdenes.get(i)))
                    {
                        lCampos.get(j).mover(i);
                        break;
                    }
                }
            }
        }
    }

    public int getCampoInicial()
    {
        return this.campoInicial;
    }

    public void setCampoInicial(int campoInicial)
    {
        this.campoInicial = campoInicial;
    }

    public int getCampoFinal()
    {
        return this.campoFinal;
    }

    public void setCampoFinal(int campoFinal)
    {
        this.campoFinal = campoFinal;
    }

    @Override
    public Map<PropertyType, EditorElementProperty> getProperties()
    {
        // Builds on the superclass map and adds or replaces Name with the grid-specific entries,
        // all marked true in the third argument.
        Map<PropertyType, EditorElementProperty> properties = super.getProperties();

        PropertyType type = PropertyType.Name;
        properties.put(type, new EditorElementProperty(type, getName(), true));

        type = PropertyType.StartElement;
        properties.put(type,
            new EditorElementProperty(type, String.valueOf(getCampoInicial()),
                true));

        type = PropertyType.EndElement;
        properties.put(type,
            new EditorElementProperty(type, String.valueOf(getCampoFinal()),
                true));

        type = PropertyType.GraphicGrid;
        properties.put(type,
            new EditorElementProperty(type, String.valueOf(isGrafico()), true));

        type = PropertyType.DBTable;
        properties.put(type, new EditorElementProperty(type, this.getTablaBD(), true));

        type = PropertyType.DBTableKey;
        properties.put(type, new EditorElementProperty(type, this.getTablaKeyBD(), true));

        return properties;
    }

    @Override
    public void setProperty(EditorElementProperty property)
    {
        // Each case only stores a value that differs from the current one and sets bAlterado, so
        // observers hear about real changes only; properties left to the superclass do not trigger
        // the notification here.
        try
        {
            boolean bAlterado = false;
            switch (property.type)
            {
                case StartElement :
                    // Integer.valueOf returns a boxed value that is unboxed for the != test, so
                    // values compare numerically; a non-numeric string throws and lands in the
                    // catch block.
                    if (Integer.valueOf(property.value) != getCampoInicial())
                    {
                        setCampoInicial(Integer.valueOf(property.value));
                        bAlterado = true;
                    }
                    break;
                case EndElement :
                    if (Integer.valueOf(property.value) != getCampoFinal())
                    {
                        setCampoFinal(Integer.valueOf(property.value));
                        bAlterado = true;
                    }
                    break;
                case GraphicGrid :
                    // Boolean.valueOf yields true only for "true" in any case; any other text,
                    // including "yes", is taken as false.
                    if (Boolean.valueOf(property.value) != isGrafico())
                    {
                        setEsGrafico(Boolean.valueOf(property.value));
                        bAlterado = true;
                    }
                    break;
                case DBTable :
                    // The stored table names are never null because their setters turn null into
                    // an empty string, so the comparison runs on the incoming value against a
                    // string.
                    if (!property.value.equals(this.getTablaBD()))
                    {
                        setTablaBD(property.value);
                        bAlterado = true;
                    }
                    break;
                case DBTableKey :
                    if (!property.value.equals(this.getTablaKeyBD()))
                    {
                        setTablaKeyBD(property.value);
                        bAlterado = true;
                    }
                    break;
                default :
                    super.setProperty(property);
                    break;
            }
            // Notification follows the switch so a single change produces exactly one
            // setObservableChanged and notifyObservers pair.
            if (bAlterado)
            {
                this.observable.setObservableChanged();
                this.observable.notifyObservers(this);
            }
        }
        catch(Exception e)
        {
            // On a parse or other failure the error is logged and observers are still notified, so
            // listeners can refresh from the unchanged values.
            ConectorWidgets.sendLog("Error setting EditorGridArea property:");
            ConectorWidgets.sendLog("\t" + e.toString());
            this.observable.setObservableChanged();
            this.observable.notifyObservers(this);
        }
    }

    public boolean isGrafico()
    {
        return esGrafico;
    }

    public void setEsGrafico(boolean esGrafico)
    {
        this.esGrafico = esGrafico;
    }

    public String getTablaBD()
    {
        return tablaBD;
    }

    public void setTablaBD(String tablaBD)
    {
        // Null is stored as an empty string so getTablaBD never returns null to getProperties or
        // setProperty.
        if(null == tablaBD){
        	this.tablaBD = "";    	
        } else {
        	this.tablaBD = tablaBD;
        }
    }

    public String getTablaKeyBD()
    {
        return tablaKeyBD;
    }

    public void setTablaKeyBD(String tablaKeyBD)
    {
        if(null == tablaKeyBD){
        	this.tablaKeyBD = "";        	
        } else {
        	this.tablaKeyBD = tablaKeyBD;
        }
    }

}
