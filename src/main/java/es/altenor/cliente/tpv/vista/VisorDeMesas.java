package es.altenor.cliente.tpv.vista;

import es.altenor.cliente.tpv.modelo.ConfiguracionDeMapaDeMesas;
import es.altenor.cliente.tpv.modelo.EstadoVisor;
import es.altenor.cliente.tpv.modelo.TipoMesa;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Canvas that draws the elements of the current zone and turns mouse clicks into actions according
 * to estadoVisor.
 */
public class VisorDeMesas extends Canvas {
	
	// Estado del visor.
	private EstadoVisor estadoVisor = EstadoVisor.INACTIVO;
	
	// Configuracion actual.
	private ConfiguracionDeMapaDeMesas configuracion = null;
	
	// Zona actual.
	private ZonaDeMesas zonaActual = null;
	
	// Elementos de la zona actual; ninguno hasta que se elige una zona.
	private ArrayList<ElementoMapaDeMesa> elementosActuales = new ArrayList<ElementoMapaDeMesa>();
	
	// Elemento actual.
	private ElementoMapaDeMesa elementoActual = null;
	
	public VisorDeMesas(Composite parent, int style) {
	    super(parent, style);

	    // Pinta de blanco el canvas.
	    this.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

	    // Cuando paint va a ser invocado se llama al metodo repintar.
	    addListener(SWT.Paint, new Listener() {
	      @Override
          public void handleEvent(Event e) {
	        repintar(e.gc);
	      }
	    });
	    
	    addMouseListener(new MouseAdapter(){
	    	
	    	// Suelta botón del ratón.
	    	@Override
	        public void mouseUp(MouseEvent e) {
	    		
	    		switch(getEstado()) {
	    		
	    		// Until a zone is chosen through cambiarZona, an added element goes to an empty list
	    		// that no zone holds and is not drawn. Each toolbar click adds one element, because
	    		// the state returns to INACTIVO.
	    		case ADD_MESA: {
	    			Mesa mesa = new Mesa(120, new Point(e.x, e.y), TipoMesa.RECTANGULAR);
	    			elementosActuales.add(mesa);
	    			setEstado(EstadoVisor.INACTIVO);
	    			break;
	    		}
	    		
	    		case ADD_DECORACION: {
	    			ElementoDecorativo decoracion = new ElementoDecorativo(121, new Point(e.x, e.y));
	    			elementosActuales.add(decoracion);
	    			setEstado(EstadoVisor.INACTIVO);
	    			break;
	    		}
	    		}
	    		
	    		// Actualizar.
	    		actualizar();
            }
	    	
	    	// Pulsa botón del ratón.
            @Override
            public void mouseDown(MouseEvent e) {
            	
            	// Si el estado es un selector...
            	if (getEstado().isSelector()) {
            		elementoActual = null;
            		// The first element in list order that contains the point wins when elements
            		// overlap.
            		for (ElementoMapaDeMesa actual: elementosActuales) {
            			if (actual.includes(new Point(e.x, e.y))) {
            				elementoActual = actual;
            				break;
            			}
            		}
            	}
            	
            	// En función del estado...
            	switch(getEstado()) {
            	// An element is removed only when it is of the type the state asks for. Otherwise
            	// the state stays as it is.
            	case REMOVE_DECORACION: {
            		if (elementoActual != null && elementoActual instanceof ElementoDecorativo) {
            			eliminarActual();
            		}
            		break;
            	}
            	case REMOVE_MESA: {
            		if (elementoActual != null && elementoActual instanceof Mesa) {
            			eliminarActual();
            		}
            		break;
            	}
            	}
            }
	    });
	  }
	  
	  // Configuración.
	  public void setConfiguracion(ConfiguracionDeMapaDeMesas configuracion) {
		  this.configuracion = configuracion;
		  actualizar();
	  }
	  
	  // Nuevo estado.
	  public void setEstado(EstadoVisor estado) {
	  	estadoVisor = estado;
	  	cambiarEstado();
	  }
	  
	  // Observa el estado.
	  private void cambiarEstado() {
	  	
	  }
	  
	  // Información.
	  public EstadoVisor getEstado() {
	  	return estadoVisor;
	  }
	  
	  // Modifica la zona.
	  public void cambiarZona(String nombre) {
		  
		  // A null name, no configuration or an unknown zone leaves the current zone and its
		  // elements unchanged.
		  if (nombre != null && configuracion != null) {
			  ZonaDeMesas zona = configuracion.getZona(nombre);
			  if (zona != null) {
				  zonaActual = zona;
				  elementosActuales = configuracion.getMesas(nombre);
				  actualizar();
			  }
		  }
	  }
	  
	  // Las zonas.
	  public ArrayList<ZonaDeMesas> getZonas() {
		  if (configuracion != null) {
			  return configuracion.getZonas();
		  }
		  // Without a configuration this returns an empty list, never null.
		  return new ArrayList<ZonaDeMesas>();
	  }
	  
	  // Actualiza el canvas.
	  private void actualizar() {
		  redraw();
		  // redraw only marks the canvas as dirty; update paints it now instead of on a later
		  // event loop pass.
		  update();
	  }
	  
	  // Repinta el canvas.
	  // gc nos facilita el articulo de dibujo. 
	  private void repintar(GC gc) {

		  // Por cada uno de los elementos...
		  if (zonaActual != null) {
			  // Elements are drawn in list order, so later ones cover earlier ones.
			  for (ElementoMapaDeMesa elemento: elementosActuales) {
				 elemento.drawElement(gc);
			  }
		  }
	  }
	  
	  // Información del elemento actual.
	  public ElementoMapaDeMesa getElementoActual() {
		  return elementoActual;
	  }
		
	  // Borra el actual.
	  private void eliminarActual() {
		  elementosActuales.remove(elementoActual);
		  // Clears the selection and goes back to INACTIVO, so each toolbar click removes at most
		  // one element.
		  elementoActual = null;
		  setEstado(EstadoVisor.INACTIVO);
		  actualizar();
	  }
}
