/*
 * Models an editor combo field that keeps its option settings and draws itself as a coloured box
 * holding its name. getProperties exposes those settings to the editor as properties, and
 * setProperty writes edits back and notifies the shared observable only when a value really
 * changes. The active flag also drives the field's tipo through setComboActivo, except when the
 * tipo is Scroll, which is left untouched.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoCarga;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

public class CampoCombo extends Campo {

	/**
	 * Stored on its own and never derived from opciones, so the reported option count and the list
	 * size can differ.
	 */
	private int numeroOpciones = 0;

	/**
	 * Starts at -1, so getProperties reports "-1" until a DefaultOption edit sets another value.
	 */
	private int opcionDefecto = -1;

	/**
	 * Stays null until set; getProperties then shows the text "null" through String.valueOf.
	 */
	private String fichero = null;

	private String referencia = null;

	private ArrayList<OpcionCombo> opciones = null;

	private boolean comboActivo = true;

	/**
	 * The constructor sets this to Normal so that setProperty can call toString on it without
	 * meeting null.
	 */
	private TipoCarga tipoCarga = null;

	/**
	 * Constructor
	 */
	public CampoCombo(EditorArea padre, double columna, double fila,
			double ancho, double alto, String nombre, Integer id) {
		super(padre, columna, fila, ancho, alto, nombre, id);
		opciones = new ArrayList<OpcionCombo>();
		setTipoDTD(30);
		setTipoCarga(TipoCarga.Normal);
		// Overwrites the first slot of the inherited flags array and leaves the other slots
		// unchanged.
		getFlags()[0] = Flags.CPN_OTRO_INP.getValor();
	}

	/**
	 * @return Returns the numeroOpciones.
	 */
	public int getNumeroOpciones() {
		return numeroOpciones;
	}

	/**
	 * @param numeroOpciones
	 *            The numeroOpciones to set.
	 */
	public void setNumeroOpciones(int numeroOpciones) {
		this.numeroOpciones = numeroOpciones;
	}

	/**
	 * @return Returns the opcionDefecto.
	 */
	public int getOpcionDefecto() {
		return opcionDefecto;
	}

	/**
	 * @param opcionDefecto
	 *            The opcionDefecto to set.
	 */
	public void setOpcionDefecto(int opcionDefecto) {
		this.opcionDefecto = opcionDefecto;
	}

	/**
	 * @return Returns the fichero.
	 */
	public String getFichero() {
		return fichero;
	}

	/**
	 * @param fichero
	 *            The fichero to set.
	 */
	public void setFichero(String fichero) {
		this.fichero = fichero;
	}

	/**
	 * @return Returns the referencia.
	 */
	public String getReferencia() {
		return referencia;
	}

	/**
	 * @param referencia
	 *            The referencia to set.
	 */
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	/**
	 * @return Returns the opciones.
	 */
	public ArrayList<OpcionCombo> getOpciones() {
		// Returns the live list rather than a copy, so callers that add or remove options change
		// this combo directly.
		return opciones;
	}

	@Override
	public void drawElement(GC gc) {
		int textWidth = gc.textExtent(getName()).x;
		int textHeight = gc.textExtent(getName()).y;
		Point dpi = gc.getDevice().getDPI();
		// A zero width means auto-size: the name's pixel width plus TEXT_OFFSET.x on each side,
		// converted to millimetres at the device DPI. For example, a 40-pixel name with an offset
		// of 3 gives 46 pixels.
		if (mmArea.width == 0) {
			setWidth(MetricsUtils.pixelToMm(textWidth + ParametrosGenerador.TEXT_OFFSET.x * 2,
					dpi.x));
		}
		if (mmArea.height == 0) {
			setHeight(MetricsUtils.pixelToMm(textHeight + ParametrosGenerador.TEXT_OFFSET.y * 2,
					dpi.y));
		}
		// Saved here so that the caller's clipping can be restored once the box is drawn.
		Rectangle clippingArea = gc.getClipping();
		// restrict element drawing to his clipping area
		gc.setClipping(getPixelBounds(dpi.x, dpi.y));
		// Two copies of the current transform are made: one stays as it is for restoring, and the
		// other is shifted for the text.
		Transform transform = new Transform(gc.getDevice());
		gc.getTransform(transform);
		Transform rotateTransform = new Transform(gc.getDevice());
		gc.getTransform(rotateTransform);
		Point textPosition = getTextAlignPosition(getTextAlign(), textWidth,
				textHeight, dpi.x, dpi.y);
		rotateTransform.translate(textPosition.x, textPosition.y);
		rotateTransform.translate(textWidth / 2, textHeight / 2);
		// This cancels the previous translation, so the net shift is only textPosition.
		rotateTransform.translate(-textWidth / 2, -textHeight / 2);
		gc.setTransform(rotateTransform);
		Rectangle area = getPixelBounds(dpi.x, dpi.y);
		Color anterior = gc.getBackground();
		gc.setBackground(ParametrosGenerador.getColor("combo"));
		// Starts at minus the offset, so the fill reaches back past the text origin to the
		// element's corner and covers its full size in pixels.
		gc.fillRectangle(-ParametrosGenerador.TEXT_OFFSET.x, -ParametrosGenerador.TEXT_OFFSET.y,
		    MetricsUtils.mmToPixel(mmArea.width, dpi.x),
		    MetricsUtils.mmToPixel(mmArea.height, dpi.y));
		gc.setBackground(anterior);
		gc.drawText(getName(), 0, 0, true);
		gc.setTransform(transform);
		gc.setClipping(clippingArea);
		// The border is drawn after the transform and clipping are restored, so it uses plain
		// pixel bounds and is not clipped to the box.
		gc.drawRectangle(area);
		super.drawElement(gc);
		// Transforms hold native resources, so both are disposed of once drawing has finished,
		// including the base class drawing.
		transform.dispose();
		rotateTransform.dispose();
	}

	/**
	 * @return Returns the comboActivo.
	 */
	public boolean isComboActivo() {
		return comboActivo;
	}

	/**
	 * @param comboActivo
	 *            The comboActivo to set.
	 */
	public void setComboActivo(boolean comboActivo) {

		// Actualizamos el tipo de campo, si no es de tipo Scroll, si lo es no
		// se puede modificar
		if (this.getTipo() != TipoCampo.Scroll) {
			// Active gives EntradaSalida and inactive gives Salida. A Scroll field, such as a grid
			// column, keeps its tipo whatever the flag is.
			if (comboActivo == true)
				this.setTipo(TipoCampo.EntradaSalida);
			else
				this.setTipo(TipoCampo.Salida);
		}

		this.comboActivo = comboActivo;
	}

	@Override
	public Map<PropertyType, EditorElementProperty> getProperties() {
		Map<PropertyType, EditorElementProperty> properties = super
				.getProperties();
		PropertyType type;
		type = PropertyType.MenuLoad;
		// String.valueOf turns null values into the text "null" instead of throwing.
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(this.getTipoCarga()), true));
		type = PropertyType.MenuState;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(this.isComboActivo()), true));
		type = PropertyType.NumOptions;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(this.getNumeroOpciones()), true));
		type = PropertyType.Reference;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(this.getReferencia()), true));
		type = PropertyType.File;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(this.getFichero()), true));
		type = PropertyType.DBField;
		// DBField and DBMaster are added with false, unlike the other entries, and setProperty has
		// no case for them, so their edits go to the base class.
		properties.put(type,
				new EditorElementProperty(type, this.getCampoBD(), false));

		type = PropertyType.DBMaster;
		properties.put(type,
				new EditorElementProperty(type, this.getClaveBD(), false));
		
		type = PropertyType.DefaultOption;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(this.getOpcionDefecto()), true));
		// When inactive, all eight key-movement entries are removed, whether the base class added
		// them or not.
		if (isComboActivo() == false) {
			// Sacamos los eventos que no funcionan
			properties.remove(PropertyType.KeyUp);
			properties.remove(PropertyType.KeyDown);
			properties.remove(PropertyType.KeyRight);
			properties.remove(PropertyType.KeyLeft);
			properties.remove(PropertyType.KeyBegin);
			properties.remove(PropertyType.KeyEnd);
			properties.remove(PropertyType.KeyPrevious);
			properties.remove(PropertyType.KeyNext);
		}
		return properties;
	}

	@Override
	public void setProperty(EditorElementProperty property) {

		try {
			// Each case compares the new value with the current one first, so observers are
			// notified only for a real change.
			boolean bAlterado = false;
			switch (property.type) {
			case MenuLoad:
				if (!property.value.equals(this.getTipoCarga().toString())) {
					// valueOf throws IllegalArgumentException for an unknown name; the catch below
					// handles it.
					this.setTipoCarga(TipoCarga.valueOf(property.value));
					bAlterado = true;
				}
				break;
			case MenuState:
				// Any text other than "true", ignoring case, parses as false, so bad input
				// switches the combo off rather than failing.
				if (Boolean.valueOf(property.value) != this.isComboActivo()) {
					this.setComboActivo(Boolean.valueOf(property.value));
					bAlterado = true;
				}
				break;
			case NumOptions:
				// Text that is not a number throws NumberFormatException, which is handled by the
				// catch below.
				if (Integer.parseInt(property.value) != this.getNumeroOpciones()) {
					this.setNumeroOpciones(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case DefaultOption:
				if (Integer.parseInt(property.value) != this.getOpcionDefecto()) {
					this.setOpcionDefecto(Integer.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case File:
				// A null value throws a NullPointerException here, which is caught below.
				if (!property.value.equals(this.getFichero())) {
					this.setFichero(property.value);
					bAlterado = true;
				}
				break;
			case Reference:
				if (!property.value.equals(this.getReferencia())) {
					this.setReferencia(property.value);
					bAlterado = true;
				}
				break;
			default:
				// Properties not handled here, including DBField and DBMaster, go to the base
				// class, which handles its own notification.
				super.setProperty(property);
				break;
			}
			if (bAlterado == true) {
				observable.setObservableChanged();
				observable.notifyObservers((CampoCombo) this);
			}

		} catch (Exception e) {
			ConectorWidgets.sendLog("Error setting CampoCombo property:");
			ConectorWidgets.sendLog("\t" + e.toString());
			// Observers are notified even after a failure, so the editor hears about a rejected or
			// partly applied edit.
			observable.setObservableChanged();
			observable.notifyObservers((CampoCombo) this);
		}
	}

	/**
	 * @return Returns the tipoCarga.
	 */
	public TipoCarga getTipoCarga() {
		return tipoCarga;
	}

	/**
	 * @param tipoCarga
	 *            The tipoCarga to set.
	 */
	public void setTipoCarga(TipoCarga tipoCarga) {

		this.tipoCarga = tipoCarga;
	}
}
