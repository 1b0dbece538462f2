package es.altenor.cliente.modelo.controles;

import es.altenor.cliente.modelo.enums.TipoComportamiento;
import es.altenor.cliente.modelo.enums.TipoListener;
import es.altenor.cliente.modelo.interfaces.IContenedorProtocom;
import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.cliente.modelo.listeners.ComportamientosGenericos;
import es.altenor.cliente.modelo.listeners.ListenersGenericos;
import es.altenor.cliente.vista.componentes.flotantes.ElementoFlotanteProtocom;
import es.altenor.widgets.conexiones.ConectorWidgets;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

/**
 * Implementa un control generico. Se implementaran como subclases del mismo todos los controles
 * que se añadan a la aplicacion.
 *
 */
public abstract class ControlProtocom extends Composite implements IControlProtocom {
	
	/**
	 * Stays null when built from a plain Composite, so getContenedor() can return null.
	 */
	private IContenedorProtocom padre;
	
	private String nombre;
	
	private int id;
	
	/**
	 * Holds only the latest specific listener per type, and that one is the only listener
	 * eliminarListener can detach.
	 */
	private HashMap<TipoListener, Listener> listenersEspecificos = null;
	
	/**
	 * Generic listeners accumulate per type and this class never detaches them.
	 */
	private HashMap<TipoListener, ArrayList<Listener>> listenersGenericos = null;
	
	protected Color defaultBackground;
	
	private ArrayList<ElementoFlotanteProtocom> elementosFlotantes = null; 
	
	/**
	 * Neither constructor calls inicializar(). Subclasses call it once their inner widget exists,
	 * since listener registration goes through getControl().
	 */
	public ControlProtocom(IContenedorProtocom padre, String nombre, int id){
		
		super(padre.getComposite(), SWT.NONE);
		
		this.padre = padre;
		this.nombre = nombre;
		this.id = id;
		
		this.listenersEspecificos = new HashMap<TipoListener, Listener>();
		this.listenersGenericos = new HashMap<TipoListener, ArrayList<Listener>>();
		this.elementosFlotantes = new ArrayList<ElementoFlotanteProtocom>();
	}
	
	public ControlProtocom(Composite padre, String nombre, int id){
		
		super(padre, SWT.NONE);
		
		this.padre = null;
		this.nombre = nombre;
		this.id = id;
		
		this.listenersEspecificos = new HashMap<TipoListener, Listener>();
		this.listenersGenericos = new HashMap<TipoListener, ArrayList<Listener>>();
		this.elementosFlotantes = new ArrayList<ElementoFlotanteProtocom>();
	}
	
	protected void inicializar(){
		
		//Se añaden a todos los elementos los comportamientos genericos comunes.
		agregarComportamiento(TipoComportamiento.CONTROL);
	}

	/**
	 * Devuelve el contenedor protocom padre.
	 */
	@Override
	public final IContenedorProtocom getContenedor() {
		
		return this.padre;
	}

	/**
	 * Devuelve el nombre del control.
	 */
	@Override
	public final String getNombre() {
		
		return this.nombre;
	}

	/**
	 * Devuelve el id (como entero) del control.
	 */
	@Override
	public final int getId() {
		
		return this.id;
	}
	
	/**
	 * Devuelve el control.
	 * @return Control referente al widget del control protocom.
	 */
	protected abstract Control getControl();

	/**
	 * Devuelve el foco al control.
	 */
	@Override
	public void asignarFoco() {
		
		// Raises the inner widget above its siblings before giving it focus.
		getControl().moveAbove(null);
		getControl().forceFocus();
		getControl().setFocus();
	}

	/**
	 * Agrega un listener especifico.
	 * @param tipo Tipo de listener especifico a conectar con el control.
	 * @param listener Listener especifico en si.
	 */
	@Override
	public final void agregarListener(TipoListener tipo, Listener listener) {
		
		// Generic types are only logged here and never attached. Use agregarListenerGenerico for
		// them.
		if(tipo.isGenerico()){
			
			ConectorWidgets.sendLog("Agregado un listener generico de forma especifica");	
		}
		else{
			
			getControl().addListener(tipo.getTipo(), listener);
			
			if(this.listenersEspecificos.containsKey(tipo))
				ConectorWidgets.sendLog("Agregado un listener ya existente");
			
			this.listenersEspecificos.put(tipo, listener);
		}
	}

	/**
	 * Agrega un listener generico dado como parametro.
	 * @param tipo Tipo de listener a agregar al control.
	 * @param listener Listener ya creado a añadir al control.
	 */
	@Override
	public final void agregarListenerGenerico(TipoListener tipo, Listener listener) {
		
		if(!tipo.isGenerico()){
			
			ConectorWidgets.sendLog("Agregado un listener especifico de forma generica");
		}
		else{
			
			// A null listener is logged and skipped, so nothing is attached for that type.
			if(listener != null){
				
				getControl().addListener(tipo.getTipo(), listener);
				
				if(!this.listenersGenericos.containsKey(tipo))
					this.listenersGenericos.put(tipo, new ArrayList<Listener>());
				
				this.listenersGenericos.get(tipo).add(listener);	
			}
			else{
				
				ConectorWidgets.sendLog("Se trato de agregar un listener generico nulo");
			}
		}
	}
	
	/**
	 * Agrega el listener generico predefinido para el tipo dado como parametro.
	 * @param tipo Tipo de listener generico a agregar al control.
	 */
	protected final void agregarListenerGenerico(TipoListener tipo){
		
		// If no predefined listener comes back, the overload above only logs.
		agregarListenerGenerico(tipo, ListenersGenericos.getListener(tipo));
	}

	/**
	 * Agrega el listado de listeners genericos que define el comportamiento que se quiere atribuir al control.
	 * @param comportamiento Comportamiento que define el listado de listeners genericos a agregar.
	 */
	@Override
	public final void agregarComportamiento(TipoComportamiento comportamiento) {
		
		ArrayList<TipoListener> lista = ComportamientosGenericos.getListener(comportamiento); 
		
		// A null list is logged and adds nothing. Otherwise listeners are added in list order.
		if(lista != null){
			
			for(TipoListener tipo : lista)
				agregarListenerGenerico(tipo);	
		}
		else{
			
			ConectorWidgets.sendLog("Se trato de agregar un comportamiento generico nulo");
		}
	}

	/**
	 * Elimina del control los listeners que correspondan al tipo de listener dado como parametro.
	 */
	@Override
	public final void eliminarListener(TipoListener tipo) {
		
		// Generic listeners cannot be removed through this method, and the call is only logged. A
		// specific type with no recorded listener is ignored.
		if(tipo.isGenerico()){
			
			ConectorWidgets.sendLog("Se intento eliminar un listener generico");
		}
		else{

			if(this.listenersEspecificos.containsKey(tipo)){

				getControl().removeListener(tipo.getTipo(), this.listenersEspecificos.get(tipo));
				this.listenersEspecificos.remove(tipo);
			}
		}
	}

	/**
	 * Asigna un color al background del widget.
	 */
	@Override
	public final void setBackground(Color color) {
		
		// Colours the inner widget, not this composite.
		getControl().setBackground(color);
	}

	@Override
	public final void agregarElementoFlotante(ElementoFlotanteProtocom elemento) {
		
		this.elementosFlotantes.add(elemento);
	}
	
	@Override
	public final ArrayList<ElementoFlotanteProtocom> getElementosFlotantes(){
		
		// Returns the live list, so changes made by callers affect this control.
		return this.elementosFlotantes;
	}
	
	@Override
	public final void eliminarElementosFlotantes(){
		
		if(getElementosFlotantes() != null){
			
			for(ElementoFlotanteProtocom elemento : getElementosFlotantes())
				elemento.dispose();
		}
	}
	
	@Override
	public void dispose(){
		
		eliminarElementosFlotantes();
		super.dispose();
	}
	
	@Override
	public Color getDefaultBackground(){
		
		// With no explicit default set, this reports the inner widget's current background,
		// including any colour set on it since.
		if(this.defaultBackground != null)
			return this.defaultBackground;
		else
			return getControl().getBackground();
	}
}
