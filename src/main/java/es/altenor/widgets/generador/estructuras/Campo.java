/*
 * Abstract base for editable screen fields. It holds a field's database bindings, default value,
 * shift and a six-slot integer flag array, and exposes them to the property editor. getProperties
 * turns this state into EditorElementProperty entries, and setProperty parses edited string values
 * back, clamping or truncating some of them. setProperty notifies observers when a value actually
 * changed, and also when a parse error is caught. Slot 0 of the flags holds the field's mode or
 * entity code and is also adjusted by setTipo. Grid-column behaviour applies only when the
 * concrete subclass implements IColumnaGrid.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.enums.AlineacionDatosGrid;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoEntidad;
import es.altenor.widgets.enums.TipoMenu;
import es.altenor.widgets.generador.componentes.VisorPropiedadesPantalla;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;

import java.util.Map;

public abstract class Campo extends ElementoConFoco {
	/**
	 * Index 0 is the mode or entity code; indexes 1 to 5 back the Displayed, FieldAlign,
	 * Protected, Mandatory and DecimalDigits properties, and setFlags keeps the length at six.
	 */
	private int[] flags = {0, 0, 0, 0, 0, 0};
	private TipoCampo tipo = TipoCampo.EntradaSalida;
	private int tipoDTD = 0;
	private String defaultValue = "";
	private String campoBD = "";
	private String claveBD = "";
	private int desplazamiento = 0;
	private String campoReferencia = "";
	private String campoRelacionado = "";

	public Campo(EditorArea padre, double columna, double fila, double ancho,
			double alto, String nombre, Integer id) {
		super(padre, columna, fila, ancho, alto, nombre, id);
	}

	public TipoCampo getTipo() {
		return tipo;
	}

	/**
	 * For EntradaSalida and Scroll, flags[0] is rewritten only when it holds one of the other two
	 * mode codes, so any other code survives; Salida overwrites everything except CPN_BOOLEAN. For
	 * example, switching to Scroll turns CPN_SALIDA or CPN_ENTSAL into CPN_DESPLAZAMIENTO. Other
	 * types change only the field.
	 */
	public void setTipo(TipoCampo tipo) {
		this.tipo = tipo;
		switch (tipo) {
		case EntradaSalida:
			if (flags[0] == Flags.CPN_SALIDA.getValor()
					|| flags[0] == Flags.CPN_DESPLAZAMIENTO.getValor()) {
				flags[0] = Flags.CPN_ENTSAL.getValor();
			}
			break;
		case Salida:
			if (flags[0] != Flags.CPN_BOOLEAN.getValor()) {
				flags[0] = Flags.CPN_SALIDA.getValor();
			}
			break;
		case Scroll:
			if (flags[0] == Flags.CPN_SALIDA.getValor()
					|| flags[0] == Flags.CPN_ENTSAL.getValor()) {
				flags[0] = Flags.CPN_DESPLAZAMIENTO.getValor();
			}
			break;

		default:
			break;
		}
	}

	public int getTipoDTD() {
		return tipoDTD;
	}

	public void setTipoDTD(int tipoDTD) {
		this.tipoDTD = tipoDTD;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the live array, not a copy; setProperty writes slot 0 through it.
	 */
	public int[] getFlags() {
		return flags;
	}

	/**
	 * Arrays of any other length are silently ignored. The array is kept by reference, so later
	 * writes by the caller show up here, and a null argument throws NullPointerException.
	 */
	public void setFlags(int[] flags) {
		if (flags.length == 6) {
			this.flags = flags;
		}
	}

	/**
	 * Applies one edited property. Each case compares the new string with the current value and,
	 * only if they differ, stores it and sets bAlterado. Parse failures from non-numeric text,
	 * unknown enum names or a null value are caught at the bottom and logged, and observers are
	 * still notified with this element.
	 */
	@Override
	public void setProperty(EditorElementProperty property) {
		boolean bAlterado = false;
		try {
			switch (property.type) {
			case Default:
				if (!property.value.equals(getDefaultValue())) {
					// The maximum text length is the field width converted to relative columns; if
					// that gives 5, "ABCDEFG" is stored as "ABCDE". property.value itself is
					// shortened, so the caller sees the stored text.
					int longitud = FuncionesGenerador.coordenadaRelativaX(mmArea.width, false);
					if (property.value.length() > longitud) {
						property.value = property.value.substring(0, longitud);
					}
					setDefaultValue(property.value);
					bAlterado = true;
				}
				break;
			case DBField:
				if (!property.value.equals(getCampoBD())) {
					setCampoBD(property.value);
					bAlterado = true;
				}
				break;
			case DBMaster:
				if (!property.value.equals(getClaveBD())) {
					setClaveBD(property.value);
					bAlterado = true;
				}
				break;
			case ReferenceField:
				if (!property.value.equals(getCampoReferencia())) {
					setCampoReferencia(property.value);
					bAlterado = true;
				}
				break;
			case RelatedField:
				if (!property.value.equals(getCampoRelacionado())) {
					setCampoRelacionado(property.value);
					bAlterado = true;
				}
				break;
			case DTDType:
				TipoDTD.DTDType tipo = null;
				try {
					// Accepts either an enum name or its numeric id. If neither parses, the
					// NumberFormatException reaches the outer catch, and a null type changes
					// nothing.
					tipo = TipoDTD.DTDType.valueOf(property.value);
				} catch (IllegalArgumentException ie) {
					tipo = TipoDTD.tipoPorId(Integer.parseInt(property.value));
				}
				if (tipo != null && TipoDTD.idPorTipo(tipo) != getTipoDTD()) {
					setTipoDTD(TipoDTD.idPorTipo(tipo));
					bAlterado = true;
				}
				break;
			case ColumnDataWidth:
				if (this instanceof IColumnaGrid
						&& Integer.parseInt(property.value) != ((IColumnaGrid) this)
								.getAnchoDatos()) {
					// Data width may not exceed the column's relative width: with relative width
					// 10, a request of 15 is stored as 10.
					if (getAnchoRelativo() < Integer.parseInt(property.value)) {
						property.value = String.valueOf(getAnchoRelativo());
					}
					((IColumnaGrid) this).setAnchoDatos(Integer
							.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case Order:
				// The column is repositioned through mover instead of having its index set
				// directly.
				if (this instanceof IColumnaGrid
						&& Integer.parseInt(property.value) != ((IColumnaGrid) this)
								.getOrden()) {
					((IColumnaGrid) this).mover(Integer
							.parseInt(property.value));
					bAlterado = true;
				}
				break;
			case Text:
				if (this instanceof IColumnaGrid
						&& !property.value.equals(((IColumnaGrid) this)
								.getTitulo())) {
					((IColumnaGrid) this).setTitulo(property.value);
					bAlterado = true;
				}
				break;
			case ColumnAlign:
				// Compares enum names; an unknown name makes valueOf throw into the outer catch.
				if (this instanceof IColumnaGrid
						&& !property.value
								.equals(((IColumnaGrid) this)
										.getAlineacionDatos().toString())) {
					((IColumnaGrid) this)
							.setAlineacionDatos(AlineacionDatosGrid
									.valueOf(property.value));
					bAlterado = true;
				}
				break;
			case Visible:
				// Any text other than "true", ignoring case, parses as false.
				if (this instanceof IColumnaGrid
						&& Boolean.parseBoolean(property.value) != ((IColumnaGrid) this)
								.esVisible()) {
					((IColumnaGrid) this).setVisible(Boolean
							.parseBoolean(property.value));
					bAlterado = true;
				}
				break;
			case Width:
				// Here the data width is a lower bound instead, so a smaller width is raised to
				// it. Only grid columns set bAlterado, so for other fields this method itself
				// sends no notification after resizing.
				if (Double.parseDouble(property.value) != mmArea.width) {
					if (this instanceof IColumnaGrid) {
						if (((IColumnaGrid) this).getAnchoDatos() > Double
								.parseDouble(property.value)) {
							property.value = String
									.valueOf(((IColumnaGrid) this)
											.getAnchoDatos());
						}
						bAlterado = true;
					}
					setWidth(Double.parseDouble(property.value));
					ajustarDimensiones();
				}
				break;
			case RelativeWidth:
				// Same lower bound as Width, but in relative grid units: with data width 8, a
				// request of 5 becomes 8.
				if (Integer.parseInt(property.value) != areaCuadricula.width) {
					if (this instanceof IColumnaGrid) {
						if (((IColumnaGrid) this).getAnchoDatos() > Integer
								.parseInt(property.value)) {
							property.value = String
									.valueOf(((IColumnaGrid) this)
											.getAnchoDatos());
						}
						bAlterado = true;
					}
					setAnchoRelativo(Integer.parseInt(property.value));
					ajustarDimensiones();
				}
				break;
			case FieldShift:
				// The text may carry a fraction and is compared as a double, but only its integer
				// part is stored, so "3.7" becomes 3.
				if (Double.valueOf(property.value) != desplazamiento) {
					setDesplazamiento(Double.valueOf(property.value).intValue());
					bAlterado = true;
				}
				break;
			case MenuType:
				// Any value other than the Boolean menu type name selects CPN_ENTSAL.
				if (property.value.equals(TipoMenu.Boolean.name())) {
					if (getFlags()[0] != Flags.CPN_BOOLEAN.getValor()) {
						getFlags()[0] = Flags.CPN_BOOLEAN.getValor();
						bAlterado = true;
					}
				} else {
					if (getFlags()[0] != Flags.CPN_ENTSAL.getValor()) {
						getFlags()[0] = Flags.CPN_ENTSAL.getValor();
						bAlterado = true;
					}
				}
				break;
			case F6:
				try {
					// Resolution order: a known entity name (left alone if already set), then a
					// plain integer. If that fails, a Flags name that belongs to slot 0 is tried,
					// and finally the integer is parsed again. A failure at the last step falls through to the outer catch.
					if (TipoEntidad.existe(property.value)
							&& TipoEntidad.getVentanaSeleccion(property.value)!=getFlags()[0]) {
						getFlags()[0] = TipoEntidad.getVentanaSeleccion(property.value);
						bAlterado = true;
					} else {
						// Blank or null text is ignored here instead of reaching the Flags
						// fallback.
						if (!TipoEntidad.existe(property.value) && property.value != null
								&& !property.value.trim().equals("")) {
							getFlags()[0] = Integer.valueOf(property.value);
							bAlterado = true;
						}
					}
				} catch (Exception e) {
					try {
						// A Flags constant of another slot is accepted by valueOf but changes
						// nothing.
						Flags flagF6 = Flags.valueOf(property.value);
						if (flagF6.getIndice() == 0
								&& flagF6.getValor() != getFlags()[0]) {
							getFlags()[0] = flagF6.getValor();
							bAlterado = true;
						}
					} catch (Exception ex) {
						if (property.value != null
								&& !property.value.equals(String
										.valueOf(getFlags()[0]))) {
							getFlags()[0] = Integer.valueOf(property.value);
							bAlterado = true;
						}
					}
				}
				break;
			case Displayed:
				// Slots 1 to 5 follow the same pattern. The text must be an integer; otherwise the
				// NumberFormatException goes to the outer catch and the slot keeps its value.
				if (flags != null
						&& flags[1] != Integer.valueOf(property.value)
								.intValue()) {
					flags[1] = Integer.valueOf(property.value);
					bAlterado = true;
				}
				break;
			case FieldAlign:
				if (flags != null
						&& flags[2] != Integer.valueOf(property.value)
								.intValue()) {
					flags[2] = Integer.valueOf(property.value);
					bAlterado = true;
				}
				break;
			case Protected:
				if (flags != null
						&& flags[3] != Integer.valueOf(property.value)
								.intValue()) {
					flags[3] = Integer.valueOf(property.value);
					bAlterado = true;
				}
				break;
			case Mandatory:
				if (flags != null
						&& flags[4] != Integer.valueOf(property.value)
								.intValue()) {
					flags[4] = Integer.valueOf(property.value);
					bAlterado = true;
				}
				break;
			case DecimalDigits:
				if (flags != null
						&& flags[5] != Integer.valueOf(property.value)
								.intValue()) {
					flags[5] = Integer.valueOf(property.value);
					bAlterado = true;
				}
				break;
			default:
				super.setProperty(property);
				break;
			}
			// Grid columns also make the parent grid re-lay out its columns and notify observers
			// with the parent before this field. getParent() must then be an EditorGridArea, or
			// the cast fails into the catch.
			if (bAlterado) {
				observable.setObservableChanged();
				if (this instanceof IColumnaGrid) {
					((EditorGridArea) getParent()).ajustarColumnas();
					observable.notifyObservers(getParent());
				}
				observable.notifyObservers(this);
			}
		} catch (Exception e) {
			// Even on failure observers are told about this element, so views read back whatever
			// state remains.
			ConectorWidgets.sendLog("Error setting Campo property:");
			ConectorWidgets.sendLog("\t" + e.toString());
			observable.setObservableChanged();
			observable.notifyObservers(this);
		}
	}

	public String getCampoBD() {
		return campoBD;
	}

	/**
	 * Null is normalised to an empty string; the other setters store null as given.
	 */
	public void setCampoBD(String campoBD) {
		if (campoBD == null) {
			this.campoBD = "";
		} else {
			this.campoBD = campoBD;
		}
	}

	public int getDesplazamiento() {
		return desplazamiento;
	}

	public void setDesplazamiento(int desplazamiento) {
		this.desplazamiento = desplazamiento;
	}

	/**
	 * Adds this class's entries on top of the superclass map; FieldShift and slots 1 to 5 are
	 * shown as plain numbers.
	 */
	@Override
	public Map<PropertyType, EditorElementProperty> getProperties() {
		Map<PropertyType, EditorElementProperty> properties = super.getProperties();
		PropertyType type = PropertyType.FieldShift;
		properties.put(type,
				new EditorElementProperty(type,
						String.valueOf(getDesplazamiento()), true));
		if (flags != null) {
			// Combo fields show slot 0 as a Boolean or Normal menu type, mirroring the MenuType
			// case of setProperty; other fields show it as the F6 entry.
			if (this instanceof CampoCombo) {
				type = PropertyType.MenuType;
				if (getFlags()[0] == Flags.CPN_BOOLEAN.getValor()) {
					properties.put(type, new EditorElementProperty(type,
							TipoMenu.Boolean.name(), true));
				} else {
					properties.put(type, new EditorElementProperty(type,
							TipoMenu.Normal.name(), true));
				}
			} else {
				type = PropertyType.F6;
				String tEntidadNueva = TipoEntidad.getEntidadProperties(getFlags()[0]);
				// Codes below 10 are shown as the name of the slot-0 Flags constant. Larger codes
				// are shown as the entity name when TipoEntidad returns one, and otherwise as the
				// raw number.
				if (getFlags()[0] < 10) {
					properties.put(type,
							new EditorElementProperty(type, Flags.getFlag(0,
									getFlags()[0]).name(), false));
				} else {
					if (tEntidadNueva != null) {
						if (tEntidadNueva.equals("SIN_ENTIDAD")
								&& VisorPropiedadesPantalla.esNumerica(tEntidadNueva)
								&& !tEntidadNueva.equals("1")) {
							properties.put(type,
									new EditorElementProperty(type,
									VisorPropiedadesPantalla.obtenerValorRestado10(tEntidadNueva), false));
						} else {
							properties.put(type, new EditorElementProperty(
								type, tEntidadNueva, false));
						}
					} else {
						properties.put(type, new EditorElementProperty(type,
								String.valueOf(getFlags()[0]), false));
					}
				}
			}
			type = PropertyType.Displayed;
			properties.put(type, new EditorElementProperty(type, String
					.valueOf(flags[1]), true));
			type = PropertyType.FieldAlign;
			properties.put(type, new EditorElementProperty(type, String
					.valueOf(flags[2]), true));
			type = PropertyType.Protected;
			properties.put(type, new EditorElementProperty(type, String
					.valueOf(flags[3]), true));
			type = PropertyType.Mandatory;
			properties.put(type, new EditorElementProperty(type, String
					.valueOf(flags[4]), true));
			type = PropertyType.DecimalDigits;
			properties.put(type, new EditorElementProperty(type, String
					.valueOf(flags[5]), true));
		}
		return properties;
	}

	public String getClaveBD() {
		return claveBD;
	}

	public void setClaveBD(String claveBD) {
		this.claveBD = claveBD;
	}

	public String getCampoReferencia() {
		return campoReferencia;
	}

	public void setCampoReferencia(String campoReferencia) {
		this.campoReferencia = campoReferencia;
	}

	public String getCampoRelacionado() {
		return campoRelacionado;
	}

	public void setCampoRelacionado(String relacionado) {
		campoRelacionado = relacionado;
	}
}
