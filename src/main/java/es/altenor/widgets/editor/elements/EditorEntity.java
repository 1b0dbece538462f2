/*
 * Base for editor elements that keeps each element's bounds twice: in millimetres (mmArea) and in
 * grid cells (areaCuadricula). Every size or position setter rounds the millimetre value to
 * hundredths. Only when that value changes does it recompute the matching grid value through
 * FuncionesGenerador, so the grid rectangle follows the millimetre one. The constructor registers
 * the entity with the GestorIDs singleton before any geometry is set.
 * ajustarDimensionesACuadricula snaps bounds to the grid according to the ParametrosGenerador
 * flags.
 */
package es.altenor.widgets.editor.elements;

import es.altenor.widgets.editor.EditorVisitor;
import es.altenor.widgets.generador.componentes.GestorIDs;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.Cuadro;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.ElementoDePantalla;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import java.awt.Graphics2D;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public abstract class EditorEntity {

    private String name = "";
    private int id = 0;
    private int priority = 0;

    //Coordenadas en milimetros
    protected MmRectangle mmArea = new MmRectangle();
    //Coordenadas en cuadricula
    protected Rectangle areaCuadricula = new Rectangle(0, 0, 0, 0);

    /**
     * Returns the live rectangle, not a copy; writing its fields directly leaves areaCuadricula as
     * it was, because only the setters recompute the grid values.
     */
    public MmRectangle getMmBounds() {
        return this.mmArea;
    }

    public EditorEntity(double width, double height, String name, Integer id) {
        // A null id takes a fresh number from GestorIDs, while a given id is reported to it
        // through setIdUsed; in both cases the entity is then added to the manager.
        if (id == null)
            this.id = GestorIDs.getGestorIDs().getId(this);
        else {
            this.id = id;
            GestorIDs.getGestorIDs().setIdUsed(id);
        }
        GestorIDs.getGestorIDs().addElement(this);
        this.name = name;
        // Positions start at 0, so only the sizes need converting below; size conversions pass
        // false and position conversions pass true, here and in every setter.
        this.mmArea.x = 0;
        this.mmArea.y = 0;
        this.mmArea.width = width;
        this.mmArea.height = height;
        this.areaCuadricula.x = 0;
        this.areaCuadricula.y = 0;
        this.areaCuadricula.width = FuncionesGenerador.coordenadaRelativaX(this.mmArea.width, false);
        this.areaCuadricula.height = FuncionesGenerador.coordenadaRelativaY(this.mmArea.height, false);
    }

    public EditorEntity(double width, double height, String name) {
        this(width, height, name, null);
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPositionX(double x) {
        // Rounding to hundredths happens before the comparison, so a move smaller than the
        // rounding step changes neither rectangle; for example 12.3456 becomes
        // round(1234.56)=1235, then 12.35.
        x = Math.round(x * 100.0) / 100.0;
        if (this.mmArea.x != x) {
            this.mmArea.x = x;
            this.areaCuadricula.x = FuncionesGenerador.coordenadaRelativaX(this.mmArea.x, true);
        }
    }

    public void setPositionY(double y) {
        y = Math.round(y * 100.0) / 100.0;
        if (this.mmArea.y != y) {
            this.mmArea.y = y;
            this.areaCuadricula.y = FuncionesGenerador.coordenadaRelativaY(this.mmArea.y, true);
        }
    }

    public void setPosition(double x, double y) {
        this.setPositionX(x);
        this.setPositionY(y);
    }

    public void setWidth(double width) {
        width = Math.round(width * 100.0) / 100.0;
        if (this.mmArea.width != width) {
            this.mmArea.width = width;
            this.areaCuadricula.width = FuncionesGenerador.coordenadaRelativaX(this.mmArea.width, false);
        }
    }

    public void setHeight(double height) {
        height = Math.round(height * 100.0) / 100.0;
        if (this.mmArea.height != height) {
            this.mmArea.height = height;
            this.areaCuadricula.height = FuncionesGenerador.coordenadaRelativaY(this.mmArea.height, false);
        }
    }

    public void setSize(double width, double height) {
        this.setWidth(width);
        this.setHeight(height);
    }

    /**
     * Each millimetre field is converted separately with MetricsUtils.mmToPixel, x and width with
     * dpiX, y and height with dpiY; EditorFrame passes the GC device's DPI for SWT and 96 for
     * Java2D.
     */
    public Rectangle getPixelBounds(int dpiX, int dpiY) {
        return new Rectangle(MetricsUtils.mmToPixel(mmArea.x, dpiX), MetricsUtils.mmToPixel(mmArea.y, dpiY),
                MetricsUtils.mmToPixel(mmArea.width, dpiX), MetricsUtils.mmToPixel(mmArea.height, dpiY));
    }

    /**
     * Subclasses supply visitor dispatch, screen drawing, two printing paths (SWT GC and Java2D)
     * and removal.
     */
    public abstract void accept(EditorVisitor visitor);

    public abstract void drawElement(GC gc);

    public abstract void printElement(GC gc);

    public abstract void printElement(Graphics2D g2d);

    public abstract void remove();

    public void ajustarDimensionesACuadricula() {
        // Only these three types and EditorGroup are adjusted; any other subclass is left
        // unchanged. Sizes snap only when B_COMPATIBILIDAD_SERIE_32 is set, positions when it or
        // B_BORDES_MAGNETICOS is set.
        if (this instanceof ElementoDePantalla || this instanceof EditorGridArea || this instanceof Cuadro) {
            if (ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32) {
                this.setWidth(FuncionesGenerador.ajustarMMCuadriculaX(this.mmArea.width, false));
                this.setHeight(FuncionesGenerador.ajustarMMCuadriculaY(this.mmArea.height, false));
            }
            if (ParametrosGenerador.B_BORDES_MAGNETICOS || ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32) {
                this.setPositionX(FuncionesGenerador.ajustarMMCuadriculaX(this.mmArea.x, true));
                this.setPositionY(FuncionesGenerador.ajustarMMCuadriculaY(this.mmArea.y, true));
                // A Cuadro is snapped first and then moved half a cell right and down, the cell
                // being I_FACTOR_ANCHURA by I_FACTOR_ALTURA pixels converted to mm at 96 dpi. If
                // that puts its right or bottom edge at or past the grid's full extent (columns or
                // rows times the cell size), it moves back one whole cell on that axis.
                if (this instanceof Cuadro) {
                    this.setPositionX(this.mmArea.x + MetricsUtils.pixelToMm(ParametrosGenerador.I_FACTOR_ANCHURA / 2, 96));
                    this.setPositionY(this.mmArea.y + MetricsUtils.pixelToMm(ParametrosGenerador.I_FACTOR_ALTURA / 2, 96));
                    if (mmArea.x + mmArea.width >= MetricsUtils
                            .pixelToMm(ParametrosGenerador.I_FACTOR_ANCHURA * ParametrosGenerador.I_COLUMNAS, 96)) {
                        this.setPositionX(
                                this.mmArea.x - MetricsUtils.pixelToMm(ParametrosGenerador.I_FACTOR_ANCHURA, 96));
                    }
                    if (mmArea.y + mmArea.height >= MetricsUtils
                            .pixelToMm(ParametrosGenerador.I_FACTOR_ALTURA * ParametrosGenerador.I_FILAS, 96)) {
                        this.setPositionY(
                                this.mmArea.y - MetricsUtils.pixelToMm(ParametrosGenerador.I_FACTOR_ALTURA, 96));
                    }
                }
            }
        } else if (this instanceof EditorGroup) {
            // area is the group's own mmArea object, so the position reads below see the width and
            // height already set above.
            MmRectangle area = ((EditorGroup) this).mmArea;
            if (ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32) {
                ((EditorGroup) this)
                        .setWidth(FuncionesGenerador.ajustarMMCuadriculaX(area.width, false) * 100.0 / 100.0);
                ((EditorGroup) this)
                        .setHeight(FuncionesGenerador.ajustarMMCuadriculaY(area.height, false) * 100.0 / 100.0);
            }
            // Positions snap under the same flags as the other types; after that, ajustarElementos
            // runs on the group whatever the flags.
            if (ParametrosGenerador.B_BORDES_MAGNETICOS || ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32) {
                ((EditorGroup) this)
                        .setPositionX(FuncionesGenerador.ajustarMMCuadriculaX(area.x, true) * 100.0 / 100.0);
                ((EditorGroup) this)
                        .setPositionY(FuncionesGenerador.ajustarMMCuadriculaY(area.y, true) * 100.0 / 100.0);
            }

            ((EditorGroup) this).ajustarElementos();
            area = ((EditorGroup) this).mmArea;
        }
    }

    /**
     * The grid getters return the values last computed by the millimetre setters.
     */
    public int getAnchoRelativo() {
        return this.areaCuadricula.width;
    }

    public int getAltoRelativo() {
        return this.areaCuadricula.height;
    }

    public int getXRelativa() {
        return this.areaCuadricula.x;
    }

    public int getYRelativa() {
        return this.areaCuadricula.y;
    }

    /**
     * The grid width is converted to millimetres and goes through setWidth, so the stored grid
     * width is recomputed from the rounded millimetre value rather than copied from ancho.
     */
    public void setAnchoRelativo(int ancho) {
        this.setWidth(FuncionesGenerador.coordenadaAbsolutaX(ancho, false));
    }

    public void setAltoRelativo(int alto) {
        this.setHeight(FuncionesGenerador.coordenadaAbsolutaY(alto, false));

    }

    public void setXRelativa(int x) {
        this.setPositionX(FuncionesGenerador.coordenadaAbsolutaX(x, true));
    }

    public void setYRelativa(int y) {
        this.setPositionY(FuncionesGenerador.coordenadaAbsolutaY(y, true));
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int prioridad) {
        this.priority = prioridad;
    }
    
    public MmRectangle getMmArea() {
        return mmArea;
    }

    /**
     * Replaces the rectangle by reference without touching areaCuadricula; grid values change only
     * when a later setter alters the matching coordinate.
     */
    public void setMmArea(MmRectangle mmArea) {
        this.mmArea = mmArea;
    }
    
    
}
