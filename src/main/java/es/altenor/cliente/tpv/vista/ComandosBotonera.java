/*
 * Builds a panel with a left column of three image buttons that picks a mode, and a right area
 * whose content follows that mode: a 12-key pad for NOTAS, three action buttons for MESAS, or a
 * single-line text field for ACCIONES. A mode button stores the new mode and schedules repaints.
 * The right area's paint handler then disposes the previous buttons and builds the new set once,
 * and repositions them on every paint. The text field is created once and only shown or hidden.
 * Dispose listeners on the panel free the font and the scaled images.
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
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ComandosBotonera extends Composite {
    
    // =======================================================
    // ATRIBUTOS
    // =======================================================
    
    private Composite selector;
    private Composite zonaBotonera;
    
    /**
     * Modes of the right area: NOTAS shows the key pad, MESAS the action buttons, and ACCIONES
     * only the text field.
     */
    private enum Visualizacion {
        MESAS,
        NOTAS,
        ACCIONES
    }
    /**
     * Starts at ACCIONES, so the panel opens with the text field visible.
     */
    private Visualizacion visualizacion = Visualizacion.ACCIONES;
    /**
     * Null until the first paint, so that paint always counts as a mode change.
     */
    private Visualizacion visualizacionCargada;
    
    private ArrayList<Boton> botonesSelector;
    /**
     * Button lists of the right area. The text field is kept outside them, so it survives mode
     * changes.
     */
    private ArrayList<Boton> botonesCalculadora;
    private ArrayList<Boton> botonesAcciones;
    
    private static final int COLUMNAS = 3;
    private static final int FILAS = 4;
    
    /**
     * Selector buttons are 50 by 50 pixels and 5 pixels apart; escalar scales to the same size.
     */
    private static final int ANCHO_BOTON_SELECTOR = 50;
    private static final int ALTO_BOTON_SELECTOR = 50;
    private static final int SEPARACION_BOTON_SELECTOR = 5;
    
    private Boton botonNotas;
    private Boton botonAcciones;
    private Boton botonMesas;
    /**
     * Single-line bordered text field inside the right area, placed by hand whenever ACCIONES is
     * active.
     */
    private StyledText codigo;
    
    // =======================================================
    // MÉTODOS PRIVADOS
    // =======================================================
    
    // =======================================================
    // Repintados
    
    private void repintarSelector(GC g) {
        for(int i = 0; i < botonesSelector.size(); i++) {
            Boton actual = botonesSelector.get(i);
            // Stacks the selector buttons top to bottom, at y 0, 55 and 110 for the three buttons.
            actual.setLocation(0, i * (ALTO_BOTON_SELECTOR + SEPARACION_BOTON_SELECTOR));
            actual.setSize(ANCHO_BOTON_SELECTOR, ALTO_BOTON_SELECTOR);
        }
    }
    
    /**
     * The first paint after a mode change rebuilds the area. It disposes the previous buttons and
     * creates fresh ones for the current mode, so buttons never pile up across repaints.
     */
    private void repintarAcciones(GC g) {
        
        // Must be computed before visualizacionCargada is overwritten, or no paint would ever see
        // a change.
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
            case NOTAS:
                // The text field is hidden in both button modes; it is never disposed, only
                // toggled.
                codigo.setVisible(false);
                if (recargar) cargarCalculadora();
                for (int i = 0; i < botonesCalculadora.size(); i++) {
                    Boton actual = botonesCalculadora.get(i);
                    // Column-first grid: i / 4 picks the column and i % 4 the row. In a 240 by 200
                    // area cells are 80 by 50, so i = 6 lands at (80, 100).
                    actual.setLocation(i / FILAS * (ancho / COLUMNAS), (i % FILAS) * (alto / FILAS));
                    actual.setSize((ancho / COLUMNAS), (alto / FILAS));
                }
                break;
            case MESAS:
                codigo.setVisible(false);
                // MESAS shows the buttons built by cargarAcciones.
                if (recargar) cargarAcciones();
                for (int i = 0; i < botonesAcciones.size(); i++) {
                    Boton actual = botonesAcciones.get(i);
                    actual.setLocation(i / FILAS * (ancho / COLUMNAS), (i % FILAS) * (alto / FILAS));
                    actual.setSize((ancho / COLUMNAS), (alto / FILAS));
                }
                break;
            case ACCIONES:
                // No buttons are created in this mode. After a switch the old ones are already
                // disposed, so the text field stands alone, 150 by 30 at (50, 50).
                codigo.setSize(150, 30);
                codigo.setLocation(50, 50);
                codigo.setVisible(true);
            break;
        }
        
    }
    
    // =======================================================
    // Botones e imagenes
    
    private Image escalar(Image original) {
        // Takes ownership of original and disposes it here, so callers pass a fresh copy. The
        // scaled result lives until the panel is disposed, through a listener added on each call.
        final Image escalada = new Image(getDisplay(), original.getImageData().scaledTo(ANCHO_BOTON_SELECTOR, ALTO_BOTON_SELECTOR));
        original.dispose();
        addListener(SWT.Dispose, new Listener(){
            public void handleEvent(Event e) {
                escalada.dispose();
            }
        });
        return escalada;
    }
    
    private void cargarSelector() {
        // Boton para pasar a notas
        ConfiguracionBoton configuracion = new ConfiguracionBoton();
        configuracion.setTipo(TipoBoton.IMAGEN);
        // A new Image is built from the resource image, so escalar disposes that copy rather than
        // the image ResourceManager returned.
        configuracion.setImagen(escalar(new Image(getDisplay(), ResourceManager.getImage(ConstantesTPV.BOTON_NOTAS))));
        configuracion.setPosicionImagen(SWT.CENTER);
        // Only sets the mode and schedules repaints; the right area rebuilds on its next paint.
        Listener accion = new Listener() {
            @Override
            public void handleEvent(Event e) {
                visualizacion = Visualizacion.NOTAS;
                selector.redraw();
                zonaBotonera.redraw();
                
            }
        };
        botonNotas = new Boton(selector, accion, configuracion);
        botonNotas.setFont(getFont());
        botonesSelector.add(botonNotas);
        
        // Boton para pasar a acciones
        configuracion = new ConfiguracionBoton();
        configuracion.setTipo(TipoBoton.IMAGEN);
        configuracion.setImagen(escalar(new Image(getDisplay(), ResourceManager.getImage(ConstantesTPV.BOTON_ACCIONES))));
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

        // Boton para pasar a mesas
        configuracion = new ConfiguracionBoton();
        configuracion.setTipo(TipoBoton.IMAGEN);
        configuracion.setImagen(escalar(new Image(getDisplay(), ResourceManager.getImage(ConstantesTPV.BOTON_MESAS))));
        configuracion.setPosicionImagen(SWT.CENTER);
        accion = new Listener() {
            @Override
            public void handleEvent(Event e) {
                visualizacion = Visualizacion.MESAS;
                selector.redraw();
                zonaBotonera.redraw();
                
            }
        };
        botonMesas = new Boton(selector, accion, configuracion);
        botonMesas.setFont(getFont());
        botonesSelector.add(botonMesas);
    }
    
    private void cargarCalculadora() {
        // Labels run down each column, giving rows 7 8 9, 4 5 6, 1 2 3 and # 0 * once placed in
        // the grid.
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
                // Never reached for i from 0 to 11. It keeps texto definitely assigned so the
                // listener below may capture it.
                default:texto = "";
            }
            ConfiguracionBoton configuracion = new ConfiguracionBoton();
            configuracion.setAlineacionTexto(PropertiesUtils.TextAlign.Center);
            configuracion.setTipo(TipoBoton.TEXTO);
            configuracion.setTexto(texto);
            Listener accion = new Listener() {
                @Override
                public void handleEvent(Event e) {
                    // Each key only prints its label.
                    System.out.println(texto);
                }
            };
            Boton boton = new Boton(zonaBotonera, accion, configuracion);
            boton.setFont(getFont());
            botonesCalculadora.add(boton);
        }
    }
    
    /**
     * Three test buttons whose listeners print a message; they take the first three cells of
     * column 0.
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
    
    public ComandosBotonera(Composite padre) {
        super(padre, SWT.NONE);
        // Two columns of unequal width: the selector at the width it needs, the button area taking
        // the rest.
        setLayout(new GridLayout(2, false));
        // Bold copy of the shared folder font, freed by the dispose listener that follows.
        final Font fuente = new Font(getDisplay(), VariablesBotonera.FUENTE_CARPETAS.getFontName(), VariablesBotonera.FUENTE_CARPETAS.getSize(), SWT.BOLD);
        setFont(fuente);
        addListener(SWT.Dispose, new Listener(){
            public void handleEvent(Event e) {
                fuente.dispose();
            }
        });
        selector = new Composite(this, SWT.NONE);
        // The selector stretches vertically but keeps its own width.
        selector.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));
        selector.addListener(SWT.Paint, new Listener(){
            public void handleEvent(Event e) {
                repintarSelector(e.gc);
            }
        });
        botonesSelector = new ArrayList<>();
        // Adds to botonesSelector, so that list must exist first.
        cargarSelector();
        
        zonaBotonera = new Composite(this, SWT.NONE);
        zonaBotonera.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // This is a display-owned system color, so it is not disposed.
        zonaBotonera.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
        zonaBotonera.addListener(SWT.Paint, new Listener(){
            public void handleEvent(Event e) {
                repintarAcciones(e.gc);
            }
        });
        // Created before any paint event can run, which repintarAcciones needs.
        botonesCalculadora = new ArrayList<>();
        botonesAcciones = new ArrayList<>();
        
        // repintarAcciones calls methods on codigo in every mode, so it must exist before the
        // first paint.
        codigo = new StyledText(zonaBotonera, SWT.SINGLE|SWT.BORDER);
        // Hidden until a paint in ACCIONES mode shows it.
        codigo.setVisible(false);
    }
    
}
