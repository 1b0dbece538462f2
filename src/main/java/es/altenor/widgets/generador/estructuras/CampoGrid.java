/*
 * Represents one column of a grid (scroll) area: on construction it fixes its type to Scroll,
 * takes the next order from the parent grid, registers with it and sets its data width from its
 * relative width. Drawing replaces the data-field box with a header band holding the title, a data
 * band placed by the column alignment, and one row line per relative row. getProperties swaps
 * several positional and type entries for scroll type, data width, alignment, order, visibility
 * and title. Changing the scroll type also writes the first flag slot, and setProperty passes
 * every other property to the data-field handling.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.enums.AlineacionDatosGrid;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoScroll;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

/**
 * Campo del tipo Scroll. Solo puede estar dentro de un EditorGridArea
 */
public class CampoGrid extends CampoDato implements IColumnaGrid {

	/**
	 * Position among the parent grid's columns; mover asks the parent to move the column from this
	 * order to the requested one.
	 */
	private int orden = 0;

	private boolean esVisible = true;

	/**
	 * Width of the data band in grid columns, independent of the column's relative width once set.
	 */
	private int anchoDatos = 0;

	private String titulo = null;

	private AlineacionDatosGrid alineacionDatos = AlineacionDatosGrid.Centrado;

	private TipoScroll tipoScroll;

	public CampoGrid(EditorGridArea padre, double columna, double fila,
			double ancho, double alto, String nombre, Integer id) {

		// Order matters: the parent constructor must have created the flag array before
		// setTipoScroll writes slot 0, and ultimoCampo is read before addCampo registers this
		// column.
		super(padre, columna, fila, ancho, alto, nombre, id);
		super.setTipo(TipoCampo.Scroll);
		super.setTeclas(new MovimientosTeclas());

		orden = padre.ultimoCampo();
		titulo = nombre;
		setTipoScroll(TipoScroll.ScrollES);

		padre.addCampo(this);

		// Taken after registration so the data band initially spans the whole relative width.
		anchoDatos = getAnchoRelativo();
	}

	@Override
	public void mover(int orden) {
		((EditorGridArea) getParent()).moverCampo(this.orden, orden);
	}

	@Override
	public void setOrden(int orden) {
		this.orden = orden;
	}

	@Override
	public int getOrden() {
		return this.orden;
	}

	@Override
	public boolean esVisible() {
		return esVisible;
	}

	@Override
	public void setVisible(boolean valor) {
		esVisible = valor;
	}

	@Override
	public void drawElement(GC gc) {

		// Hidden columns, columns outside a grid area and grids in graphic mode draw nothing.
		if (!esVisible || !(getParent() instanceof EditorGridArea)
				|| ((EditorGridArea) getParent()).isGrafico())
			return;

		// Get dimensions of the text in pixels
		int textWidth = gc.textExtent(titulo).x;
		int textHeight = gc.textExtent(titulo).y;

		Point dpi = gc.getDevice().getDPI();

		// Check bounds for auto-size, if not previously set
		if (mmArea.width == 0)
			setWidth(MetricsUtils.pixelToMm(textWidth + ParametrosGenerador.TEXT_OFFSET.x * 2, dpi.x));
		if (mmArea.height == 0)
			setHeight(MetricsUtils.pixelToMm(textHeight + ParametrosGenerador.TEXT_OFFSET.y * 2, dpi.y));

		// Get current clipping area from GC to restore later
		Rectangle clippingArea = gc.getClipping();
		// Create the new clipping area
		Rectangle newClipping = getPixelBounds(dpi.x, dpi.y);
		// Unlike a data field, the clip covers the full bounds without an inset.
		gc.setClipping(newClipping.x, newClipping.y, newClipping.width,
				newClipping.height);

		Transform transform = new Transform(gc.getDevice());
		gc.getTransform(transform);

		Transform rotateTransform = new Transform(gc.getDevice());
		gc.getTransform(rotateTransform);

		// Move the origin to the aligned text position
		Point textPosition = getTextAlignPosition(getTextAlign(), textWidth,
				textHeight, dpi.x, dpi.y);

		rotateTransform.translate(textPosition.x, textPosition.y);
		rotateTransform.translate(textWidth / 2, textHeight / 2);
		rotateTransform.translate(-textWidth / 2, -textHeight / 2);

		gc.setTransform(rotateTransform);

		// Element bounds
		Rectangle area = getPixelBounds(dpi.x, dpi.y);

		// Draw inner rectangle and text
		Color anterior = gc.getBackground();
		gc.setBackground(ParametrosGenerador.getColor("cabeceraGrid"));

		// Header band across the column's full width, I_FACTOR_ALTURA - 2 pixels tall.
		gc.fillRectangle(-2, -2,
				MetricsUtils.mmToPixel(getMmBounds().width, 96) + 2,
				ParametrosGenerador.I_FACTOR_ALTURA - 2);

		// Cambia el color del background de los datos para
		// poder pintar la barra sobre ellos con el color seleccionado
		int inicioCampo = 0;
		// Pixel offset of the data band: with a relative width of 10 and data width 6, Centrado
		// gives I_FACTOR_ANCHURA * 2 (integer division), Derecha gives I_FACTOR_ANCHURA * 4, and
		// other alignments give 0.
		switch (alineacionDatos) {
		case Centrado:
			inicioCampo = ParametrosGenerador.I_FACTOR_ANCHURA
					* ((getAnchoRelativo() - getAnchoDatos()) / 2);
			break;
		case Derecha:
			inicioCampo = ParametrosGenerador.I_FACTOR_ANCHURA
					* (getAnchoRelativo() - getAnchoDatos());
			break;
		default:
			break;
		}

		inicioCampo -= 2;

		// The data band starts under the header and is anchoDatos grid columns wide.
		gc.fillRectangle(inicioCampo, ParametrosGenerador.I_FACTOR_ALTURA - 2,
				anchoDatos * ParametrosGenerador.I_FACTOR_ANCHURA,
				MetricsUtils.mmToPixel(getMmBounds().height, 96) - ParametrosGenerador.I_FACTOR_ALTURA);

		gc.setBackground(anterior);

		// Pinta la rejilla
		anterior = gc.getForeground();
		gc.setForeground(ParametrosGenerador.getColor("lineasGrid"));
		// One horizontal line per relative row, spaced I_FACTOR_ALTURA apart and raised 4 pixels.
		for (int i = 0; i < getAltoRelativo(); i++) {

			gc.drawLine(-2, i * ParametrosGenerador.I_FACTOR_ALTURA - 4, getAnchoRelativo()
					* ParametrosGenerador.I_FACTOR_ANCHURA, i * ParametrosGenerador.I_FACTOR_ALTURA - 4);

		}

		gc.setForeground(anterior);

		// Dibuja el titulo del campo. Letra por letra para que en
		// caso de no quepa sea forzosamente alineado a izquierda
		// y no centrado el texto
		String textoImprimir = getTitulo();
		// The title is cut to the relative width, e.g. "Importe" in a 5-column field becomes
		// "Impor", and each remaining character gets its own I_FACTOR_ANCHURA slot.
		if (textoImprimir.length() > getAnchoRelativo())
			textoImprimir = textoImprimir.substring(0, getAnchoRelativo());

		for (int i = 0; i < textoImprimir.length(); i++) {
			gc.drawText(textoImprimir.substring(i, i + 1), ParametrosGenerador.I_FACTOR_ANCHURA * i,
					3, true);
		}

		// Restore transform and clipping
		gc.setTransform(transform);
		gc.setClipping(clippingArea);

		// Draw bounds
		gc.drawRectangle(area.x, area.y, area.width - 1, area.height);

		transform.dispose();
		rotateTransform.dispose();

	}

	@Override
	public Map<PropertyType, EditorElementProperty> getProperties() {
		Map<PropertyType, EditorElementProperty> properties = super
				.getProperties();

		// Drops entries a grid column does not edit individually; the type stays fixed at Scroll.
		properties.remove(PropertyType.Type);
		properties.remove(PropertyType.Type);
		properties.remove(PropertyType.Mandatory);
		properties.remove(PropertyType.FieldAlign);
		properties.remove(PropertyType.FieldShift);
		properties.remove(PropertyType.RelativeX);
		properties.remove(PropertyType.RelativeY);
		properties.remove(PropertyType.RelativeHeight);


		PropertyType type = PropertyType.ScrollType;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(getTipoScroll()), true));

		type = PropertyType.ColumnDataWidth;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(anchoDatos), true));

		type = PropertyType.ColumnAlign;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(alineacionDatos), true));
		
		type = PropertyType.Order;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(orden), true));
		
		type = PropertyType.Visible;
		properties.put(type, new EditorElementProperty(type, String
				.valueOf(esVisible), true));
		
		// Output-only scroll columns lose previous/next keys.
		if (getTipoScroll() == TipoScroll.ScrollSalida) {
			properties.remove(PropertyType.KeyPrevious);
			properties.remove(PropertyType.KeyNext);
		}

		type = PropertyType.Text;
		properties.put(type, new EditorElementProperty(type, titulo, true));
		
		return properties;

	}

	@Override
	public int getAnchoDatos() {
		return this.anchoDatos;
	}

	@Override
	public void setAnchoDatos(int valor) {
		// Zero or negative widths are ignored, leaving the previous data width.
		if (valor > 0)
			this.anchoDatos = valor;
	}
	
	@Override
	public int getAncho() {
		// Width here means the relative width, not the data width.
		return getAnchoRelativo();
	}
	
	/**
	 * Set the relative width of the element
	 */
	@Override
	public void setAncho(int valor) {
		setAnchoRelativo(valor);
	}

	@Override
	public String getTitulo() {
		return titulo;
	}

	@Override
	public void setTitulo(String texto) {
		this.titulo = texto;
	}

	@Override
	public AlineacionDatosGrid getAlineacionDatos() {
		return alineacionDatos;
	}

	@Override
	public void setAlineacionDatos(AlineacionDatosGrid alineacionDatos) {
		this.alineacionDatos = alineacionDatos;
	}

	public TipoScroll getTipoScroll() {
		return tipoScroll;
	}

	/**
	 * Each of the four listed scroll types writes its own value into flag slot 0; any other value
	 * leaves the flags as they are. A null argument throws in the switch.
	 */
	public void setTipoScroll(TipoScroll tipoScroll) {
		this.tipoScroll = tipoScroll;

		switch (tipoScroll) {
		case ScrollSalida: {
			getFlags()[0] = Flags.CPN_SALIDA.getValor();
			break;
		}
		case ScrollES: {
			getFlags()[0] = Flags.CPN_ENTSAL.getValor();
			break;
		}
		case ClaveObligatorio: {
			getFlags()[0] = Flags.CPN_CLAVE_OBLIG.getValor();
			break;
		}
		case ClaveNoObligatorio: {
			getFlags()[0] = Flags.CPN_CLAVE_NO_OBLIG.getValor();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void setProperty(EditorElementProperty property) {

		try {
			boolean bAlterado = false;

			switch (property.type) {

			case ScrollType:
				// An unknown name makes valueOf throw, which the catch logs before still notifying
				// observers.
				if (!property.value.equals(getTipoScroll().toString())) {

					setTipoScroll(TipoScroll.valueOf(property.value));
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
			ConectorWidgets.sendLog("Error setting CampoGrid property:");
			ConectorWidgets.sendLog("\t" + e.toString());
			// De todas formas debe refrescarse el estado del editor.
			observable.setObservableChanged();
			observable.notifyObservers(this);
		}
	}

	@Override
	public int getColumna() {
		// The column is derived from the current x position in mm rather than stored.
		return FuncionesGenerador.coordenadaRelativaX(getMmBounds().x,true);
	}

}
