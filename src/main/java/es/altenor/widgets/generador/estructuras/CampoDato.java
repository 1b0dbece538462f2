/*
 * Draws a data field on the editor canvas as a coloured, bordered box labelled with a name, and
 * exposes the field's editable properties to the property editor. drawElement hands over to
 * dibujarElemento, which sizes the box from its text while width or height is still zero, saves
 * the GC's clipping and transform, fills and labels the box, restores that state, draws the border
 * and then lets the parent draw. getProperties extends the parent's map with type, database,
 * reference and F11 entries and drops key-movement entries by field type. setProperty handles Type
 * and F11 itself, passes the rest up, and notifies observers on a change or on failure.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoEntidad;
import es.altenor.widgets.generador.componentes.VisorPropiedadesPantalla;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

/**
 * Representa un meta campo dentro de un editor.
 */
public class CampoDato extends Campo {

	/**
	 * Selection-window id behind the F11 property; 0 until setProperty or setIdMaestro assigns
	 * one.
	 */
	private int idMaestro = 0;

	/**
	 * Stays null until addRegla creates it, and borrarReglas sets it back to null, so callers of
	 * getReglas must handle null.
	 */
	private ArrayList<Regla> reglas = null;

	public CampoDato(EditorArea padre, double columna, double fila,
			double ancho, double alto, String nombre, Integer id) {
		super(padre, columna, fila, ancho, alto, nombre, id);

	}

	@Override
	public void drawElement(GC gc) {
		// A null label makes dibujarElemento use the element's own name.
		dibujarElemento(gc, null);
	}

	/**
	 * nombre replaces the drawn label only; the element's name is not changed.
	 */
	public void dibujarElemento(GC gc, String nombre) {
		if (nombre == null)
			nombre = getName();

		// Get dimensions of the text in pixels
		int textWidth = gc.textExtent(nombre).x;
		int textHeight = gc.textExtent(nombre).y;

		Point dpi = gc.getDevice().getDPI();

		// Check bounds for auto-size, if not previously set
		if (mmArea.width == 0)
			setWidth(MetricsUtils.pixelToMm(textWidth + ParametrosGenerador.TEXT_OFFSET.x * 2, dpi.x));
		// Auto-size applies only while a dimension is zero: text size plus TEXT_OFFSET on both
		// sides, converted from pixels to mm at the device DPI, e.g. a 40-pixel text with an
		// offset of 4 gives 48 pixels converted to mm.
		if (mmArea.height == 0)
			setHeight(MetricsUtils.pixelToMm(textHeight + ParametrosGenerador.TEXT_OFFSET.y * 2, dpi.y));

		// Get current clipping area from GC to restore later
		Rectangle clippingArea = gc.getClipping();
		// Create the new clipping area
		Rectangle newClipping = getPixelBounds(dpi.x, dpi.y);
		// The clip is one pixel inside on the left and top and narrower than the bounds, so the
		// fill and text stay inside the border drawn later at a 2-pixel inset.
		gc.setClipping(newClipping.x + 1, newClipping.y + 1,
				newClipping.width - 3, newClipping.height - 2);

		// Holds a copy of the GC's current transform so it can be put back after the text is
		// drawn.
		Transform transform = new Transform(gc.getDevice());
		gc.getTransform(transform);

		Transform rotateTransform = new Transform(gc.getDevice());
		gc.getTransform(rotateTransform);

		// Move the origin to the aligned text position
		Point textPosition = getTextAlignPosition(getTextAlign(), textWidth,
				textHeight, dpi.x, dpi.y);

		// Moves the origin to the aligned text position; the fill and text below are drawn in
		// these shifted coordinates.
		rotateTransform.translate(textPosition.x, textPosition.y);
		rotateTransform.translate(textWidth / 2, textHeight / 2);
		rotateTransform.translate(-textWidth / 2, -textHeight / 2);

		gc.setTransform(rotateTransform);

		// Element bounds
		Rectangle area = getPixelBounds(dpi.x, dpi.y);

		// Draw inner rectangle and text
		Color anterior = gc.getBackground();
		// Background follows the field type: Scroll uses "grid", EntradaSalida "campoES", Salida
		// "campo", any other type "default".
		switch (getTipo()) {
		case Scroll:
			gc.setBackground(ParametrosGenerador.getColor("grid"));
			break;
		case EntradaSalida:
			gc.setBackground(ParametrosGenerador.getColor("campoES"));
			break;
		case Salida:
			gc.setBackground(ParametrosGenerador.getColor("campo"));
			break;
		default:
			gc.setBackground(ParametrosGenerador.getColor("default"));
			break;
		}

		// A displacement value in the first flag slot overrides the type colour with the grid
		// colour; a null flag array skips this check.
		if (getFlags() != null
				&& getFlags()[0] == Flags.CPN_DESPLAZAMIENTO.getValor()) {
			gc.setBackground(ParametrosGenerador.getColor("grid"));
		}

		// Starting at minus TEXT_OFFSET cancels the shift to the text origin, so the fill begins
		// near the element edge, and subtracting 4 leaves a 2-pixel margin on each side.
		gc.fillRectangle(-ParametrosGenerador.TEXT_OFFSET.x + 2, -ParametrosGenerador.TEXT_OFFSET.y + 2,
				MetricsUtils.mmToPixel(mmArea.width, dpi.x) - 4,
				MetricsUtils.mmToPixel(mmArea.height, dpi.y) - 4);

		// The previous background is restored before drawText, which is called with transparency
		// on, so the fill colour is not painted behind the text.
		gc.setBackground(anterior);
		gc.drawText(nombre, 0, 3, true);

		// Restore transform and clipping
		gc.setTransform(transform);
		// Transform and clipping are restored first so the border below uses untransformed
		// coordinates and is not clipped away.
		gc.setClipping(clippingArea);

		// Draw bounds
		gc.drawRectangle(area.x + 2, area.y + 2, area.width - 4,
				area.height - 4);

		super.drawElement(gc);

		// Both Transform objects hold native resources and are disposed only after their last use.
		transform.dispose();
		rotateTransform.dispose();
	}

	public int getIdMaestro() {
		return idMaestro;
	}

	public void setIdMaestro(int idMaestro) {
		this.idMaestro = idMaestro;
	}

	public ArrayList<Regla> getReglas() {
		return reglas;
	}

	public void setReglas(ArrayList<Regla> reglas) {
		this.reglas = reglas;
	}

	/**
	 * Añade un regla a la lista del campo. Si la lista no esta iniciada, se
	 * inicializa.
	 * 
	 * @param regla
	 */
	public void addRegla(Regla regla) {
		if (reglas == null)
			reglas = new ArrayList<Regla>();
		reglas.add(regla);
	}

	/**
	 * Borra un regla.
	 * 
	 * @param regla
	 */
	public void deleteRegla(Regla regla) {
		if (reglas != null && reglas.contains(regla))
			reglas.remove(regla);
	}

	/**
	 * Borra todas las reglas del campo
	 */
	public void borrarReglas() {
		reglas = null;
	}

	@Override
	public Map<PropertyType, EditorElementProperty> getProperties() {

		// Carga los propiedad en el editor
		try {
			// Loads the entity tables used by getEntidadProperties below; a failure is only
			// printed, so the property map is still built.
			TipoEntidad.cargaProperties();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<PropertyType, EditorElementProperty> properties = super
				.getProperties();

		PropertyType type = PropertyType.DTDType;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(getTipoDTD()), true));

		// Tipo de campo: Entrada, salida, entrada/salida, etc
		type = PropertyType.Type;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(getTipo()), true));

		type = PropertyType.DBField;
		properties.put(type, new EditorElementProperty(type,
				getCampoBD(), false));

		type = PropertyType.DBMaster;
		properties.put(type, new EditorElementProperty(type,
				getClaveBD(), false));

		type = PropertyType.ReferenceField;
		properties.put(type, new EditorElementProperty(type,
				getCampoReferencia(), true));

		type = PropertyType.RelatedField;
		properties.put(type, new EditorElementProperty(type,
				getCampoRelacionado(), true));

		// Funcion F11
		type = PropertyType.F11;

		// F11 shows the entity found for idMaestro; when the lookup yields null, the raw numeric
		// id is shown instead.
		String tEntidadNueva = TipoEntidad.getEntidadProperties(getIdMaestro());

		if (tEntidadNueva != null) {

			// A lookup result that passes all three checks is shown through obtenerValorRestado10;
			// any other result is shown unchanged.
			if (tEntidadNueva.toString().equals("SIN_ENTIDAD") && VisorPropiedadesPantalla.esNumerica(tEntidadNueva) && !tEntidadNueva.equals("1"))
				properties.put(type, new EditorElementProperty(type, VisorPropiedadesPantalla.obtenerValorRestado10(tEntidadNueva),
						false));
			else 
				properties.put(type, new EditorElementProperty(type, tEntidadNueva,
						false));
		} else
			properties.put(type, new EditorElementProperty(type, String
					.valueOf(getIdMaestro()), false));

		// Los campos dato del tipo Entrada/Salida deben mostrar el campo
		// Default Value
		if (getTipo() == TipoCampo.EntradaSalida) {
			// Only input/output fields expose the Default entry.
			type = PropertyType.Default;
			properties.put(type, new EditorElementProperty(type,
					getDefaultValue(), true));
		} else {

			// Fields that are not EntradaSalida lose the six cursor-movement keys; Salida fields
			// also lose previous/next.
			properties.remove(PropertyType.KeyUp);
			properties.remove(PropertyType.KeyDown);
			properties.remove(PropertyType.KeyRight);
			properties.remove(PropertyType.KeyLeft);
			properties.remove(PropertyType.KeyBegin);
			properties.remove(PropertyType.KeyEnd);
			if (getTipo() == TipoCampo.Salida) {
				properties.remove(PropertyType.KeyPrevious);
				properties.remove(PropertyType.KeyNext);
			}

		}

		return properties;
	}

	@Override
	public void setProperty(EditorElementProperty property) {

		try {
			boolean bAlterado = false;

			// Only Type and F11 are handled here; every other property type goes to the parent.
			switch (property.type) {
			case Type:
				// Comparing with the current type avoids notifying observers when nothing changes;
				// an unknown name makes valueOf throw, which the catch below logs.
				if (!property.value.equals(getTipo().toString())) {

					setTipo(TipoCampo.valueOf(property.value));
					bAlterado = true;

				}
				break;
			case F11:

				// An existing entity whose selection window differs from idMaestro replaces it
				// with that window; an entity already mapped to the current window changes
				// nothing. A non-blank value that is not an entity is parsed as a number, and a
				// non-numeric one throws into the catch.
				if (TipoEntidad.existe(property.value) && (TipoEntidad
						.getVentanaSeleccion(property.value))!=getIdMaestro()) {
					setIdMaestro(TipoEntidad
							.getVentanaSeleccion(property.value));
					bAlterado = true;
					
				} else 
					if (!TipoEntidad.existe(property.value) && property.value != null && !property.value.trim().equals("")) {
						setIdMaestro(Integer.valueOf(property.value));
						bAlterado = true;	
				
					}
				break;
			default:
				super.setProperty(property);
			}

			if (bAlterado) {
				observable.setObservableChanged();
				observable.notifyObservers(this);
			}
		} catch (Exception e) {
			ConectorWidgets.sendLog("Error setting CampoDato property:");
			ConectorWidgets.sendLog("\t" + e.toString());
			// De todas formas debe refrescarse el estado del editor.
			observable.setObservableChanged();
			observable.notifyObservers(this);
		}

	}
}
