/*
 * Builds a two-part button panel: a top row of image buttons that picks a mode, and a lower area
 * that shows either a 12-key pad or a set of action buttons. Clicking a mode button stores the new
 * mode and schedules repaints of both areas. The lower area's paint handler then sees that the
 * mode differs from the one last loaded, disposes the old buttons and creates the new set. Buttons
 * are placed by hand on every paint. The bold font made in the constructor is shared by all
 * buttons and freed when the panel is disposed.
 */
package es.altenor.cliente.tpv.vista;

import es.altenor.cliente.tpv.controlador.ConstantesTPV;
import es.altenor.cliente.tpv.vista.botonera.Boton;
import es.altenor.cliente.tpv.vista.botonera.ConfiguracionBoton;
import es.altenor.cliente.tpv.vista.botonera.TipoBoton;
import es.altenor.cliente.tpv.vista.botonera.VariablesBotonera;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.utils.PropertiesUtils;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class AccionesBotonera extends Composite {
    
    // =======================================================
    // ATRIBUTOS
    // =======================================================
    
    private Composite selector;
    private Composite zonaBotonera;
    
    /**
     * Modes of the lower area; each value selects one of the two lower button lists.
     */
    private enum Visualizacion {
        CALCULADORA,
        ACCIONES
    }
    /**
     * Mode currently requested; it starts at ACCIONES, so the first paint shows the action
     * buttons.
     */
    private Visualizacion visualizacion = Visualizacion.ACCIONES;
    /**
     * Mode whose buttons were last created; it starts null, so the first paint always counts as a
     * change and loads buttons.
     */
    private Visualizacion visualizacionCargada;
    
    private ArrayList<Boton> botonesSelector;
    /**
     * Buttons of the lower area. On a mode change both lists are emptied and their widgets
     * disposed.
     */
    private ArrayList<Boton> botonesCalculadora;
    private ArrayList<Boton> botonesAcciones;
    
    /**
     * The lower area is a grid of 3 columns by 4 rows, which gives 12 cells, exactly the size of
     * the key pad.
     */
    private static final int COLUMNAS = 3;
    private static final int FILAS = 4;
    
    /**
     * Selector buttons are 50 by 50 pixels with a 15-pixel gap; the selector images are scaled to
     * the same size.
     */
    private static final int ANCHO_BOTON_SELECTOR = 50;
    private static final int ALTO_BOTON_SELECTOR = 50;
    private static final int SEPARACION_BOTON_SELECTOR = 15;
    
    private Boton botonCalculadora;
    private Boton botonAcciones;
    
    // =======================================================
    // MÉTODOS PRIVADOS
    // =======================================================
    
    // =======================================================
    // Repintados
    
    private void repintarSelector(GC g) {
        // Places selector buttons left to right: with 50-pixel buttons and a 15-pixel gap, button
        // 0 sits at x 0 and button 1 at x 65.
        for(int i = 0; i < botonesSelector.size(); i++) {
            Boton actual = botonesSelector.get(i);
            actual.setLocation(i * (ANCHO_BOTON_SELECTOR + SEPARACION_BOTON_SELECTOR), 0);
            actual.setSize(ANCHO_BOTON_SELECTOR, ALTO_BOTON_SELECTOR);
        }
    }
    
    /**
     * The first paint after a mode change rebuilds the area. It disposes the previous buttons and
     * creates fresh ones for the current mode, so buttons never pile up across repaints.
     */
    private void repintarAcciones(GC g) {
        
        // Compared before the stored mode is overwritten, so only the first paint after a switch
        // rebuilds; later paints only reposition.
        boolean recargar = visualizacion != visualizacionCargada;
        visualizacionCargada = visualizacion;
        if (recargar) {
            // Borramos los botones que estuvieran ya
            for (Boton boton : botonesCalculadora) {
                boton.dispose();
            }
            botonesCalculadora.clear();
            for (Boton boton : botonesAcciones) {
                boton.dispose();
            }
            botonesAcciones.clear();
        }
        
        // Cell size comes from the client area of the button area.
        int ancho = zonaBotonera.getClientArea().width;
        int alto = zonaBotonera.getClientArea().height;
        
        switch(visualizacion) {
            case CALCULADORA:
                if (recargar) cargarCalculadora();
                for (int i = 0; i < botonesCalculadora.size(); i++) {
                    Boton actual = botonesCalculadora.get(i);
                    // Buttons fill the grid column by column: the column is i / 4 and the row is i
                    // % 4. In a 300 by 400 area each cell is 100 by 100, so i = 5 lands at (100,
                    // 100). Integer division can leave a few pixels unused at the right and
                    // bottom, and a thirteenth button would start at x = ancho.
                    actual.setLocation(i / FILAS * (ancho / COLUMNAS), (i % FILAS) * (alto / FILAS));
                    actual.setSize((ancho / COLUMNAS), (alto / FILAS));
                }
                break;
            case ACCIONES:
                if (recargar) cargarAcciones();
                for (int i = 0; i < botonesAcciones.size(); i++) {
                    Boton actual = botonesAcciones.get(i);
                    // Same column-first grid as the key pad, so the three action buttons stack in
                    // column 0.
                    actual.setLocation(i / FILAS * (ancho / COLUMNAS), (i % FILAS) * (alto / FILAS));
                    actual.setSize((ancho / COLUMNAS), (alto / FILAS));
                }
            break;
        }
        
    }
    
    // =======================================================
    // Botones e imagenes
    
    private void cargarSelector() {
        // Boton para pasar a calculadora
        ConfiguracionBoton configuracion = new ConfiguracionBoton();
        configuracion.setTipo(TipoBoton.IMAGEN);
        // Works on a copy of the resource image and disposes that copy once its scaled data has
        // been taken.
        Image copia = new Image(getDisplay(), ResourceManager.getImage(ConstantesTPV.BOTON_CALCULADORA));
        configuracion.setImagen(new Image(getDisplay(), copia.getImageData().scaledTo(ANCHO_BOTON_SELECTOR, ALTO_BOTON_SELECTOR)));
        copia.dispose();
        configuracion.setPosicionImagen(SWT.CENTER);
        // Switching mode only sets the field and schedules repaints. The rebuild happens later, in
        // the lower area's paint handler, which needs the new mode set first.
        Listener accion = new Listener() {
            @Override
            public void handleEvent(Event e) {
                visualizacion = Visualizacion.CALCULADORA;
                selector.redraw();
                zonaBotonera.redraw();
                
            }
        };
        botonCalculadora = new Boton(selector, accion, configuracion);
        // Every button takes the panel's bold font, so the font must outlive them; the panel's
        // dispose listener frees it.
        botonCalculadora.setFont(getFont());
        botonesSelector.add(botonCalculadora);
        
        // Boton para pasar a acciones
        configuracion = new ConfiguracionBoton();
        configuracion.setTipo(TipoBoton.IMAGEN);
        copia = new Image(getDisplay(), ResourceManager.getImage(ConstantesTPV.BOTON_ACCIONES));
        configuracion.setImagen(new Image(getDisplay(), copia.getImageData().scaledTo(ANCHO_BOTON_SELECTOR, ALTO_BOTON_SELECTOR)));
        copia.dispose();
        configuracion.setPosicionImagen(SWT.CENTER);
        accion = new Listener() {
            @Override
            public void handleEvent(Event e) {
                visualizacion = Visualizacion.ACCIONES;
                selector.redraw();
                zonaBotonera.redraw();
                
            }
        };
        botonAcciones = new Boton(selector, accion, configuracion);
        botonAcciones.setFont(getFont());
        botonesSelector.add(botonAcciones);
    }
    
    private void cargarCalculadora() {
        // Labels are listed down each column, so with the column-first grid the pad reads 7 8 9, 4
        // 5 6, 1 2 3 and # 0 * row by row.
        for (int i=0; i<12; i++) {
            String texto;
            switch(i) {
                case 0:texto = "7"; break;
                case 1:texto = "4"; break;
                case 2:texto = "1"; break;
                case 3:texto = "#"; break;
                case 4:texto = "8"; break;
                case 5:texto = "5"; break;
                case 6:texto = "2"; break;
                case 7:texto = "0"; break;
                case 8:texto = "9"; break;
                case 9:texto = "6"; break;
                case 10:texto = "3"; break;
                case 11:texto = "*"; break;
                // For i from 0 to 11 this branch is never taken. It makes texto definitely
                // assigned, which Java requires before the listener below can capture it.
                default:texto = "";
            }
            ConfiguracionBoton configuracion = new ConfiguracionBoton();
            configuracion.setAlineacionTexto(PropertiesUtils.TextAlign.Center);
            configuracion.setTipo(TipoBoton.TEXTO);
            configuracion.setTexto(texto);
            Listener accion = new Listener() {
                @Override
                public void handleEvent(Event e) {
                    // Each key only prints its label to standard output.
                    System.out.println(texto);
                }
            };
            // Keys are children of the lower area, so disposing them on a mode change removes them
            // from it.
            Boton boton = new Boton(zonaBotonera, accion, configuracion);
            boton.setFont(getFont());
            botonesCalculadora.add(boton);
        }
    }
    
    /**
     * Creates three text buttons whose listeners only print a message; they fill the first three
     * cells of column 0.
     */
    private void cargarAcciones() {
        // Esto de aqui es una prueba
        
        ConfiguracionBoton configuracion = new ConfiguracionBoton();
        configuracion.setAlineacionTexto(PropertiesUtils.TextAlign.Center);
        configuracion.setTipo(TipoBoton.TEXTO);
        configuracion.setTexto("Accion 1");
        Listener accion = new Listener() {
                @Override
                public void handleEvent(Event e) {
                    System.out.println("Ejecutando accion 1");
                }
            };
        Boton boton = new Boton(zonaBotonera, accion, configuracion);
        boton.setFont(getFont());
        botonesAcciones.add(boton);

        configuracion = new ConfiguracionBoton();
        configuracion.setAlineacionTexto(PropertiesUtils.TextAlign.Center);
        configuracion.setTipo(TipoBoton.TEXTO);
        configuracion.setTexto("Accion 2");
        accion = new Listener() {
                @Override
                public void handleEvent(Event e) {
                    System.out.println("Ejecutando accion 2");
                }
            };
        boton = new Boton(zonaBotonera, accion, configuracion);
        boton.setFont(getFont());
        botonesAcciones.add(boton);
        
        configuracion = new ConfiguracionBoton();
        configuracion.setAlineacionTexto(PropertiesUtils.TextAlign.Center);
        configuracion.setTipo(TipoBoton.TEXTO);
        configuracion.setTexto("Accion 3");
        accion = new Listener() {
                @Override
                public void handleEvent(Event e) {
                    System.out.println("Ejecutando accion 3");
                }
            };
        boton = new Boton(zonaBotonera, accion, configuracion);
        boton.setFont(getFont());
        botonesAcciones.add(boton);
    }
    
    // =======================================================
    // MÉTODOS PÚBLICOS
    // =======================================================
    
    public AccionesBotonera(Composite padre) {
        super(padre, SWT.NONE);
        // One column: the selector sits on top and the button area below it.
        setLayout(new GridLayout(1, true));
        // Bold variant with the same name and size as the shared folder font. SWT fonts hold
        // system resources, hence the dispose listener below.
        final Font fuente = new Font(getDisplay(), VariablesBotonera.FUENTE_CARPETAS.getFontName(), VariablesBotonera.FUENTE_CARPETAS.getSize(), SWT.BOLD);
        setFont(fuente);
        addListener(SWT.Dispose, new Listener(){
            public void handleEvent(Event e) {
                fuente.dispose();
            }
        });
        selector = new Composite(this, SWT.NONE);
        // The selector takes the full width but only the height it needs; the lower area gets the
        // rest.
        selector.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        selector.addListener(SWT.Paint, new Listener(){
            public void handleEvent(Event e) {
                repintarSelector(e.gc);
            }
        });
        botonesSelector = new ArrayList<>();
        // Relies on botonesSelector having been created just before, since it adds to that list.
        cargarSelector();
        
        zonaBotonera = new Composite(this, SWT.NONE);
        zonaBotonera.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        zonaBotonera.setLayout(new FillLayout());
        // System colors belong to the display, so none is disposed here.
        zonaBotonera.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
        // Lower-area buttons are created and placed only from this handler, not in the
        // constructor.
        zonaBotonera.addListener(SWT.Paint, new Listener(){
            public void handleEvent(Event e) {
                repintarAcciones(e.gc);
            }
        });
        // Created after the listener is registered but before any paint event can run, which
        // repintarAcciones relies on.
        botonesCalculadora = new ArrayList<>();
        botonesAcciones = new ArrayList<>();
    }
    
}
