package es.altenor.widgets.editor.elements;

/**
 * Una propiedad editable (Propiedad) tiene un (tipo, valor) y una marca de si es editable por el usuario
 */
public class EditorElementProperty {
	
	public PropertyType type;
	public String value;
	/**
	 * The user may change the value only if this is set; getProperties sets it false only for
	 * Name.
	 */
	public boolean editable;
	
	public EditorElementProperty(PropertyType type, String value, boolean editable) {
		super();
		this.type = type;
		this.value = value;
		this.editable = editable;
	}
	
	@Override
	public String toString() {
		return type + " " + value;
	}
	
}
