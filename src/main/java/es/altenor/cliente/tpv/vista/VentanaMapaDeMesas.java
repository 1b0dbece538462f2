/*
 * Builds a full-screen table-map window with three children on one composite: a toolbar of options
 * at the top right, the VisorDeMesas canvas below it and a SliderTiempo along the bottom. The modo
 * field picks which set of toolbar items actualizarModoToolBar installs. Most items only change
 * the visor's state, and the visor's mouse handlers then act on that state. ajustar recomputes
 * every bound from the client area on each Resize and after each toolbar rebuild. A display-wide
 * key filter makes Escape first cancel the visor's pending state and, once the visor is INACTIVO,
 * close the shell.
 */
package es.altenor.cliente.tpv.vista;

import es.altenor.cliente.tpv.modelo.ConfiguracionDeMapaDeMesas;
import es.altenor.cliente.tpv.modelo.EstadoVisor;
import es.altenor.cliente.vista.componentes.VentanaCompletaProtocom;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The options bar, visor and slider are created once in the constructor and kept for the window's
 * life; only the toolbar contents change when the mode flips.
 */
public class VentanaMapaDeMesas extends VentanaCompletaProtocom {
	
	// Tamaño de las opciones.
	private static final int I_OPTION_SIZE = 135;
	
	// Tamaño del borde de la ventana.
	private static final int I_BORDER_SIZE = 10;
	
	// Tamaño del slider de tiempo.
	private static final int I_SLIDER_SIZE = 135;
	
	// Anchura de los grids.
	private static final int I_GRID_WIDTH = 250;
	
	/**
	 * Selects the toolbar set: CONFIGURACION holds the layout-editing items and USO the items for
	 * working with tables; the window starts in CONFIGURACION.
	 */
	private enum Modo {
		CONFIGURACION, USO		
	}
	
	// Imagen para el modo de configuración.
    private static final String S_IMAGEN_MODO_CONFIG = "gears.png";
	
	// Imagen para el modo de uso.
    private static final String S_IMAGEN_MODO_USO = "gear.png";
	
	// Añadir mesa.
	private static final String S_IMAGEN_ADD_MESA = "cube_blue_add.png";
	
	// Añadir decoracion.
	private static final String S_IMAGEN_ADD_DECORACION = "cube_green_add.png";
	
	// Borrar mesa.
	private static final String S_IMAGEN_REMOVE_MESA = "cube_blue_delete.png";
	
	// Borrar decoracion.
	private static final String S_IMAGEN_REMOVE_DECORACION = "cube_green_delete.png";
	
	// Imagen de usuario.
    private static final String S_IMAGEN_USER = "dude3.png";
	
	// Imagen de unión.
    private static final String S_IMAGEN_UNION = "cubes_blue.png";
	
	// Imagen de separación.
    private static final String S_IMAGEN_SEPARACION = "cubes.png";
	
	// Añadir zona.
	private static final String S_IMAGEN_ADD_ZONA = "cube_molecule_add.png";
	
	// Borrar zona.
	private static final String S_IMAGEN_REMOVE_ZONA = "cube_molecule_delete.png";
	
	// Reservar mesa.
	private static final String S_IMAGEN_RESERVAR_MESA = "led_yellow.png";
	
	// Facturar mesa.
	private static final String S_IMAGEN_FACTURAR_MESA = "led_blue.png";
	
	// Imagen cobrar.
    private static final String S_IMAGEN_COBRAR_MESA = "led_green.png";
	
	// Imagen ocupar.
    private static final String S_IMAGEN_OCUPAR_MESA = "led_red.png";
    
    // Imagen para añadir sillas.
    private static final String S_IMAGEN_ADD_SILLA = "pawn_add.png";
    
    // Imagen para quitar sillas.
    private static final String S_IMAGEN_REMOVE_SILLA = "pawn_delete.png";    
		
	// Datos de cabecera.
    private static DatosPantalla datos = null;
    
    // Datos de cabecera.
    static {
    	// Shared by every instance and passed to the superclass constructor; the static
    	// initializer runs when the class loads, so datos is already set before any constructor
    	// calls super.
    	datos = new DatosPantalla("VentanaMapaDeMesas", 0);
    }
	
	// Opciones.
	private EditorOptions opciones = null;
	
	// Modo de uso.
	private Modo modo = Modo.CONFIGURACION;
	
	// Slider de tiempo.
	private SliderTiempo sliderTiempo = null;
	
	// Visor de mesas.
	private VisorDeMesas visor = null;
	
    /**
     * Creation order matters: actualizarModoToolBar resets opciones and then calls ajustar, which
     * also sizes visor and sliderTiempo, so all three must be built before that call.
     */
    public VentanaMapaDeMesas(Shell shell) {
        super(shell, datos);
        
        // Las opciones.
        opciones = new EditorOptions(getComposite(), SWT.NONE);
        
        // El visor de mesas.
        visor = new VisorDeMesas(getComposite(), SWT.NONE);
        
        // El slider de tiempo.
        sliderTiempo = new SliderTiempo(getComposite(), SWT.NONE);
        
        // Configuración del modo.
        actualizarModoToolBar();
        
        // Layout.
        getComposite().addListener(SWT.Resize, new Listener() {
            
			@Override
            public void handleEvent(Event e) {
				// Recomputes all bounds from the new client area each time the composite is
				// resized, so the layout follows the window size.
				ajustar();
            }
        });
        
        // Filtros de teclado.
        final Listener filtroTeclado = new Listener() {
            
			@Override
			public void handleEvent(Event e) {
				
				// Escape
				if (e.keyCode == SWT.ESC) {
					
					// Escape acts in two steps. With the visor in a pending state such as
					// ADD_MESA, it only returns the visor to INACTIVO, which cancels the tool. A
					// second Escape, with the visor INACTIVO, disposes the shell.
					switch(visor.getEstado()) {
					case INACTIVO: {
						getShell().dispose();
						break;
					}
					default: {
						visor.setEstado(EstadoVisor.INACTIVO);
					}
					}
				}
            }
        };
        // The filter is registered on the Display, so it sees key presses in every shell of that
        // display, not just in this window.
        getComposite().getDisplay().addFilter(SWT.KeyDown, filtroTeclado);
        getComposite().addListener(SWT.Dispose, new Listener() {
            
			@Override
            public void handleEvent(Event e) {
				// Removing the filter when the composite is disposed stops it from calling visor
				// and getShell on a disposed window. The same filter instance must be passed,
				// which is why it is held in a final local.
				e.display.removeFilter(SWT.KeyDown, filtroTeclado);
            }
        });
        
    }
    
    // Coloca y dimensiona los componentes.
    private void ajustar() {
    	
    	// Las opciones.
    	opciones.setSize(I_OPTION_SIZE * opciones.getOptionsNumber() + I_BORDER_SIZE, I_OPTION_SIZE + I_BORDER_SIZE);
    	// Right-aligns the toolbar. Example with a 1000x800 client area and getOptionsNumber
    	// returning 7: width 135*7+10 = 955 and height 145, so x = 1000-955 = 45.
    	opciones.setLocation(getComposite().getClientArea().width - opciones.getSize().x, 0);
    	
    	// El visor de mesas.
    	visor.setSize(getComposite().getClientArea().width - I_GRID_WIDTH - 3 * I_BORDER_SIZE, getComposite().getClientArea().height - I_SLIDER_SIZE - I_OPTION_SIZE - 4 * I_BORDER_SIZE);
    	// The visor sits below the toolbar row. With the same 1000x800 area its size is
    	// 1000-250-30 = 720 by 800-135-135-40 = 490, placed at (10, 155). This leaves a right-hand
    	// strip of I_GRID_WIDTH plus one border that ajustar does not fill.
    	visor.setLocation(I_BORDER_SIZE, I_OPTION_SIZE + 2 * I_BORDER_SIZE);
    	
        // El slider de tiempo.
    	SliderTiempo.setWidth(getComposite().getClientArea().width - I_GRID_WIDTH - 3 * I_BORDER_SIZE);
        // The slider is anchored one border above the bottom edge: y = 800-135-10 = 655. This
        // leaves a 10-pixel gap below the visor's bottom edge at 155+490 = 645.
        sliderTiempo.setLocation(I_BORDER_SIZE, getComposite().getClientArea().height - I_SLIDER_SIZE - I_BORDER_SIZE);
        // The slider gets the same width as the visor, 720 in the example, so the two share their
        // left and right edges.
        sliderTiempo.setSize(getComposite().getClientArea().width - I_GRID_WIDTH - 3 * I_BORDER_SIZE, I_SLIDER_SIZE);
    }
    
    // Añade los botones de la toolbar de opciones.
    private void actualizarModoToolBar() {
    	
    	// La toolbar del modo.
    	opciones.reset();
    	// Each call rebuilds the whole toolbar for the current mode after opciones.reset(). It
    	// then lays out again, because the item count, and so the toolbar width, depends on the
    	// mode.
    	switch(modo) {
    	
    	// Seven items here. The table and decoration items set a visor state that the visor
    	// consumes on the next mouse click. After adding one element, or removing one that was
    	// hit, the visor falls back to INACTIVO.
    	case CONFIGURACION: {
    		
    		// Añadir mesa.
	        String sToolTip = ResourceManager.getText("TPV", "TPV_ADD_MESA");
	        // A null device means the current display. The images ship with the resources.
	        Image image = new Image(null, ResourceManager.getImage(S_IMAGEN_ADD_MESA));
	        Listener listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
					visor.setEstado(EstadoVisor.ADD_MESA);
                }
	        };
	        // Each item pairs its image and localized tooltip with an EditorOptionsActions value
	        // and with the listener run on click.
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_ADD_MESA, listener);

    		// Quitar mesa.
	        sToolTip = ResourceManager.getText("TPV", "TPV_REMOVE_MESA");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_REMOVE_MESA));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
					visor.setEstado(EstadoVisor.REMOVE_MESA);
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_REMOVE_MESA, listener);
	        
    		// Añadir decoracion.
	        sToolTip = ResourceManager.getText("TPV", "TPV_ADD_DECORACION");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_ADD_DECORACION));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
					visor.setEstado(EstadoVisor.ADD_DECORACION);
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_ADD_DECORACION, listener);

    		// Quitar decoracion.
	        sToolTip = ResourceManager.getText("TPV", "TPV_REMOVE_DECORACION");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_REMOVE_DECORACION));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
					visor.setEstado(EstadoVisor.REMOVE_DECORACION);
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_REMOVE_DECORACION, listener);

    		// Añadir zona.
	        sToolTip = ResourceManager.getText("TPV", "TPV_ADD_ZONA");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_ADD_ZONA));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_ADD_ZONA, listener);

    		// Quitar zona.
	        sToolTip = ResourceManager.getText("TPV", "TPV_REMOVE_ZONA");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_REMOVE_ZONA));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_REMOVE_ZONA, listener);
	        
    		// Modo de uso.
	        sToolTip = ResourceManager.getText("TPV", "TPV_MODO_USO");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_MODO_CONFIG));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
					// Switching mode from inside an item's own handler rebuilds the toolbar,
					// replacing the very item being handled.
					modo = Modo.USO;
					actualizarModoToolBar();
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_MODO_USO, listener);

	        break;
        }
    	
    	// Ten items here. UNION and SEPARACION put the visor into the matching state, and the last
    	// item returns to CONFIGURACION.
    	case USO: {
    		
    		// Añadir silla.
	        String sToolTip = ResourceManager.getText("TPV", "TPV_ADD_SILLA");
	        Image image = new Image(null, ResourceManager.getImage(S_IMAGEN_ADD_SILLA));
	        Listener listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_ADD_SILLA, listener);

    		// Quitar silla.
	        sToolTip = ResourceManager.getText("TPV", "TPV_REMOVE_SILLA");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_REMOVE_SILLA));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_REMOVE_SILLA, listener);
	        
    		// Usuario.
	        sToolTip = ResourceManager.getText("TPV", "TPV_USER");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_USER));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_USER, listener);
	        
    		// Unión.
	        sToolTip = ResourceManager.getText("TPV", "TPV_UNION");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_UNION));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
					visor.setEstado(EstadoVisor.UNION);
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_UNION, listener);
	        
    		// Separación.
	        sToolTip = ResourceManager.getText("TPV", "TPV_SEPARACION");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_SEPARACION));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
					visor.setEstado(EstadoVisor.SEPARACION);
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_SEPARACION, listener);
	        
    		// Reservar mesa.
	        sToolTip = ResourceManager.getText("TPV", "TPV_RESERVAR_MESA");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_RESERVAR_MESA));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_RESERVAR_MESA, listener);
	        
    		// Ocupar mesa.
	        sToolTip = ResourceManager.getText("TPV", "TPV_OCUPAR_MESA");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_OCUPAR_MESA));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_OCUPAR_MESA, listener);
	        
    		// Facturar mesa.
	        sToolTip = ResourceManager.getText("TPV", "TPV_FACTURAR_MESA");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_FACTURAR_MESA));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_FACTURAR_MESA, listener);
	        
    		// Cobrar mesa.
	        sToolTip = ResourceManager.getText("TPV", "TPV_COBRAR_MESA");
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_COBRAR_MESA));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_COBRAR_MESA, listener);
	        
    		// Modo de configuración.
	        sToolTip = ResourceManager.getText("TPV", "TPV_MODO_CONFIG");
	        // In USO the item that switches back shows the single-gear image, while in
	        // CONFIGURACION the switch to USO shows the gears image.
	        image = new Image(null, ResourceManager.getImage(S_IMAGEN_MODO_USO));
	        listener = new Listener() {

				@Override
                public void handleEvent(Event event) {
					// Rebuilding here makes the seven configuration items reappear; the visor's
					// own state is left as it is.
					modo = Modo.CONFIGURACION;
					actualizarModoToolBar();
                }
	        };
	        opciones.addToolBarItem(image, sToolTip, EditorOptionsActions.TPV_MODO_CONFIG, listener);
	        
	        break;
    	}
    	}
    	
    	// Ajuste.
    	ajustar();
    }
    
    // Configura el mapa de mesas.
    public void setConfiguracion(ConfiguracionDeMapaDeMesas configuracion) {
    	// The visor keeps the configuration and repaints, but it draws nothing until cambiarZona
    	// picks a zone from it, so this must be called first.
    	visor.setConfiguracion(configuracion);
    }
    
    // Configura la zona.
    public void cambiarZona(String nombre) {
    	// The call is ignored when nombre is null, when no configuration has been set, or when the
    	// configuration has no zone by that name. Otherwise the visor switches to that zone's
    	// elements and repaints.
    	visor.cambiarZona(nombre);
    }
}
