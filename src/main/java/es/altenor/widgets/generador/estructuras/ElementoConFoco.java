/*
 * Focusable screen element that keeps eight navigation key codes in a MovimientosTeclas object and
 * exposes them in the editor's properties window. getProperties adds each code as an editable
 * string entry on top of the superclass entries. setProperty parses an edited value back into the
 * matching slot. A real change sends an observable notification, and for grid columns the parent
 * grid re-adjusts its columns and is notified first.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;

import java.util.Map;

public abstract class ElementoConFoco extends ElementoDePantalla {
	
	/**
	 * Starts with all eight codes at -99, the default that MovimientosTeclas sets.
	 */
	private MovimientosTeclas teclas = new MovimientosTeclas();

	public ElementoConFoco(EditorArea padre, double columna, double fila, double ancho, double alto, String nombre, Integer id) {
		super(padre, columna, fila, ancho, alto, nombre, id);
	}



	public MovimientosTeclas getTeclas() {
		return this.teclas;
	}

	/**
	 * Keeps the passed object itself, not a copy, so later edits through either reference reach
	 * this element.
	 */
	public void setTeclas(MovimientosTeclas teclas) {
		this.teclas = teclas;
	}


	//metodos actualizados usados al modificar elementos desde el editor mediante la ventana de properties
	@Override
	public void setProperty(EditorElementProperty property) {
		try {
			boolean bAlterado = false;
			// Only the eight key types are handled here; any other property goes to the
			// superclass, and bAlterado stays false on that path, so this method sends no
			// notification for it.
			switch(property.type) {
			case KeyUp:
				// Comparing before writing means an unchanged value, e.g. "5" over a stored 5,
				// leaves bAlterado false and fires nothing; a non-numeric value throws
				// NumberFormatException here, before anything is written.
				if (Integer.parseInt(property.value) != this.getTeclas().getKeyUp()) {
					this.getTeclas().setKeyUp(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case KeyDown: 
				if (Integer.parseInt(property.value) != this.getTeclas().getKeyDown()) {
					this.getTeclas().setKeyDown(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case KeyRight: 
				if (Integer.parseInt(property.value) != this.getTeclas().getKeyRight()) {
					this.getTeclas().setKeyRight(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case KeyLeft:
				if (Integer.parseInt(property.value) != this.getTeclas().getKeyLeft()) {
					this.getTeclas().setKeyLeft(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case KeyBegin: 
				if (Integer.parseInt(property.value) != this.getTeclas().getKeyBegin()) {
					this.getTeclas().setKeyBegin(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case KeyEnd: 
				if (Integer.parseInt(property.value) != this.getTeclas().getKeyEnd()) {
					this.getTeclas().setKeyEnd(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;	
			case KeyPrevious: 
				if (Integer.parseInt(property.value) != this.getTeclas().getKeyPrevious()) {
					this.getTeclas().setKeyPrevious(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;	
			case KeyNext: 
				if (Integer.parseInt(property.value) != this.getTeclas().getKeyNext()) {
					this.getTeclas().setKeyNext(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;		
			default: 
				super.setProperty(property);
				break;
			}
			if (bAlterado) {
				observable.setObservableChanged();
				// A grid column affects its parent's layout, so the parent EditorGridArea
				// re-adjusts its columns and observers receive the parent before the element
				// itself.
				if (this instanceof IColumnaGrid) {
					((EditorGridArea)this.getParent()).ajustarColumnas();		
					observable.notifyObservers(this.getParent());
				}
				observable.notifyObservers(this);
			}
		} catch (Exception e) {
			// A failed parse or cast lands here: the key slot keeps its old value and observers
			// are still notified with this element.
			ConectorWidgets.sendLog("Error setting ElementoConFoco property:");
			ConectorWidgets.sendLog("\t" + e.toString());
			observable.setObservableChanged();
			observable.notifyObservers(this);
		}
	}

	@Override
	public Map<PropertyType, EditorElementProperty> getProperties() {
		Map<PropertyType, EditorElementProperty> properties = super.getProperties();
		// Each code is published through String.valueOf, so the default shows as "-99"; these
		// entries overwrite any same-key entries already in the superclass map.
		PropertyType type = PropertyType.KeyUp;	    
		properties.put(type, new EditorElementProperty(type, String.valueOf(this.getTeclas().getKeyUp()), true));	
		type = PropertyType.KeyDown;	    
		properties.put(type, new EditorElementProperty(type, String.valueOf(this.getTeclas().getKeyDown()), true));
		type = PropertyType.KeyRight;	    
		properties.put(type, new EditorElementProperty(type, String.valueOf(this.getTeclas().getKeyRight()), true));
		type = PropertyType.KeyLeft;	    
		properties.put(type, new EditorElementProperty(type, String.valueOf(this.getTeclas().getKeyLeft()), true));	
		type = PropertyType.KeyBegin;	    
		properties.put(type, new EditorElementProperty(type, String.valueOf(this.getTeclas().getKeyBegin()), true));
		type = PropertyType.KeyEnd;	    
		properties.put(type, new EditorElementProperty(type, String.valueOf(this.getTeclas().getKeyEnd()), true));
		type = PropertyType.KeyPrevious;	    
		properties.put(type, new EditorElementProperty(type, String.valueOf(this.getTeclas().getKeyPrevious()), true));
		type = PropertyType.KeyNext;	    
		properties.put(type, new EditorElementProperty(type, String.valueOf(this.getTeclas().getKeyNext()), true));
		return properties;
	}
}
