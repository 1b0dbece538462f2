/*
 * Makes a combo act as one column of a grid. The constructor forces the Scroll tipo and registers
 * the column with its EditorGridArea, taking its order from ultimoCampo. Reordering is passed to
 * that grid area. drawElement draws a header with the title one letter per column, a data strip
 * placed by alignment, and row lines. getProperties hides the position, size, state and arrow-key
 * entries and adds column entries; edits to them reach CampoCombo.setProperty, because setProperty
 * is not overridden here.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.enums.AlineacionDatosGrid;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

public class CampoComboGrid extends CampoCombo implements IColumnaGrid {

	/**
	 * Takes its first value from the grid area's ultimoCampo. setOrden only stores the value and
	 * does not move anything.
	 */
	private int orden = 0;

	private boolean esVisible = true;

	/**
	 * Measured in character columns. The constructor sets it to the full relative width, and it is
	 * used in drawElement to size and place the data strip.
	 */
	private int anchoDatos = 0;

	private String titulo = null;

	private AlineacionDatosGrid alineacionDatos = AlineacionDatosGrid.Centrado;

	
	/**
	 * Constructor
	 */
	public CampoComboGrid(EditorGridArea padre, double columna, double fila, double ancho, double alto, String nombre, Integer id) {
		super(padre, columna, fila, ancho, alto, nombre, id);
		// Scroll makes the inherited setComboActivo leave the tipo alone, which is why MenuState
		// is hidden later.
		super.setTipo(TipoCampo.Scroll);
		super.setTeclas(new MovimientosTeclas());
		orden = ((EditorGridArea) padre).ultimoCampo();
		titulo = nombre;
		// Anyadimos el campo el array de campos
		((EditorGridArea) padre).addCampo(this);
		anchoDatos = getAnchoRelativo();
	}
	
	/**
	 * Mueve el scroll a la columna indicada
	 */
	@Override
	public void mover(int orden) {
		
		((EditorGridArea) this.getParent()).moverCampo(this.orden, orden);
		
	}

	/**
	 * Establece el orden del campo (de entrada)
	 */
	@Override
	public void setOrden(int orden) {
		this.orden = orden;
	}

	/**
	 * Obtiene el orden del campo
	 */
	@Override
	public int getOrden() {
		return orden;
	}

	/**
	 * Comprueba si el campo es visible o no
	 */
	@Override
	public boolean esVisible() {
		return esVisible;
	}

	/**
	 * Establece si el campo es visible o no
	 */
	@Override
	public void setVisible(boolean valor) {
		esVisible = valor;
	}

	@Override
	public void drawElement(GC gc) {
		// A hidden column draws nothing, not even its border. Unlike CampoCombo, this method never
		// calls the inherited drawElement.
		if (esVisible) {
			int textWidth = gc.textExtent(titulo).x;
			int textHeight = gc.textExtent(titulo).y;
			Point dpi = gc.getDevice().getDPI();
			// Auto-size is measured from titulo, not from the element name.
			if (mmArea.width == 0) {
				setWidth(MetricsUtils.pixelToMm(textWidth + ParametrosGenerador.TEXT_OFFSET.x * 2, dpi.x));
			}
			if (mmArea.height == 0) {
				setHeight(MetricsUtils.pixelToMm(textHeight + ParametrosGenerador.TEXT_OFFSET.y * 2, dpi.y));
			}
			Rectangle clippingArea = gc.getClipping();
			// restrict element drawing to his clipping area
			Rectangle newClipping = getPixelBounds(dpi.x, dpi.y);
			gc.setClipping(newClipping.x, newClipping.y, newClipping.width, newClipping.height);
			Transform transform = new Transform(gc.getDevice());
			gc.getTransform(transform);
			Transform rotateTransform = new Transform(gc.getDevice());
			gc.getTransform(rotateTransform);
			Point textPosition = getTextAlignPosition(getTextAlign(), textWidth, textHeight, dpi.x, dpi.y);
			rotateTransform.translate(textPosition.x, textPosition.y);
			rotateTransform.translate(textWidth / 2, textHeight / 2);
			rotateTransform.translate(-textWidth / 2, -textHeight / 2);
			gc.setTransform(rotateTransform);
			Rectangle area = getPixelBounds(dpi.x, dpi.y);
			// Dibujamos un rectangulo en la cabecera con color de fondo diferente
			Color anterior = gc.getBackground();
			gc.setBackground(ParametrosGenerador.getColor("cabeceraGrid"));
			// The header spans the whole width, converted at a fixed 96 DPI, and is one row high,
			// I_FACTOR_ALTURA minus 2.
			gc.fillRectangle(-2, -2, (int) MetricsUtils.mmToPixel(getMmBounds().width, 96) + 2,
					ParametrosGenerador.I_FACTOR_ALTURA - 2);
			int inicioCampo = 0;
			switch (alineacionDatos) {
			case Centrado:
				// Integer division: with a relative width of 10 and a data width of 5, Centrado
				// starts (5/2)=2 columns in and Derecha starts 5 columns in. Any other alignment
				// keeps 0.
				inicioCampo = ParametrosGenerador.I_FACTOR_ANCHURA * ((getAnchoRelativo() - getAnchoDatos()) / 2);
				break;
			case Derecha:
				inicioCampo = ParametrosGenerador.I_FACTOR_ANCHURA * (getAnchoRelativo() - getAnchoDatos());
				break;
			}
			// Moves the strip back by 2 so it lines up with the header, which also starts at -2.
			inicioCampo -= 2;
			// The data strip starts below the header row and is anchoDatos columns wide; it fills
			// the rest of the element's height.
			gc.fillRectangle(inicioCampo, ParametrosGenerador.I_FACTOR_ALTURA - 2,
					anchoDatos * ParametrosGenerador.I_FACTOR_ANCHURA, (int) MetricsUtils.mmToPixel(
					getMmBounds().height, 96)
					- ParametrosGenerador.I_FACTOR_ALTURA);
			gc.setBackground(anterior);
			// Dibujamos una linea en la parte inferior de las lineas del grid
			anterior = gc.getForeground();
			gc.setForeground(ParametrosGenerador.getColor("lineasGrid"));
			// Draws one line per row, 4 pixels above each row boundary, so the line for row 0 sits
			// above the origin.
			for (int i = 0; i < getAltoRelativo(); i++) {
				gc.drawLine(-2, i * ParametrosGenerador.I_FACTOR_ALTURA - 4,
						getAnchoRelativo() * ParametrosGenerador.I_FACTOR_ANCHURA,
						i * ParametrosGenerador.I_FACTOR_ALTURA - 4);
			}
			gc.setForeground(anterior);
			// Dibujamos el texto en la cabecera, pero letra a letra para centrarlos
			String textoImprimir = getTitulo();
			// The title is cut to one character per column; for example, "Descripcion" in a
			// 5-column field becomes "Descr".
			if (textoImprimir.length() > getAnchoRelativo()) {
				textoImprimir = textoImprimir.substring(0, getAnchoRelativo());
			}
			for (int i = 0; i < textoImprimir.length(); i++) {
				// Each letter is placed at the start of its own column, 3 pixels down, so that the
				// letters line up with the grid cells.
				gc.drawText(textoImprimir.substring(i, i + 1), ParametrosGenerador.I_FACTOR_ANCHURA * i, 3, true);
			}
			gc.setTransform(transform);
			gc.setClipping(clippingArea);
			gc.drawRectangle(area.x, area.y, area.width - 1, area.height);
			transform.dispose();
			rotateTransform.dispose();
		}
	}

	@Override
	public Map<PropertyType, EditorElementProperty> getProperties() {
		Map<PropertyType, EditorElementProperty> properties = super.getProperties();
		properties.remove(PropertyType.RelativeX);
		properties.remove(PropertyType.RelativeY);
		properties.remove(PropertyType.RelativeHeight);
		properties.remove(PropertyType.PositionX);
		properties.remove(PropertyType.PositionY);
		properties.remove(PropertyType.Width);
		properties.remove(PropertyType.Height);
		properties.remove(PropertyType.MenuState);		
		// Only the six arrow-style keys are removed here. KeyPrevious and KeyNext stay unless the
		// inherited check, for an inactive combo, has already removed them.
		properties.remove(PropertyType.KeyEnd);
		properties.remove(PropertyType.KeyBegin);
		properties.remove(PropertyType.KeyLeft);
		properties.remove(PropertyType.KeyRight);
		properties.remove(PropertyType.KeyDown);
		properties.remove(PropertyType.KeyUp);
		PropertyType type;
		type = PropertyType.RelativeWidth;
		// Reads the inherited grid area width directly rather than calling getAnchoRelativo.
		properties.put(type, new EditorElementProperty(type, String.valueOf(areaCuadricula.width), true));
		type = PropertyType.ColumnDataWidth;
		properties.put(type, new EditorElementProperty(type, String.valueOf(anchoDatos), true));
		type = PropertyType.ColumnAlign;
		properties.put(type, new EditorElementProperty(type, String.valueOf(alineacionDatos), true));
		type = PropertyType.Order;
		properties.put(type, new EditorElementProperty(type, String.valueOf(orden), true));
		type = PropertyType.Visible;
		properties.put(type, new EditorElementProperty(type, String.valueOf(esVisible), true));
		type = PropertyType.Text;
		properties.put(type, new EditorElementProperty(type, titulo, true));
		return properties;
	}

	/**
	 * @return Returns the anchoDatos.
	 */
	@Override
	public int getAnchoDatos() {
		return anchoDatos;
	}

	/**
	 * @param valor
	 *            The anchoDatos to set.
	 */
	@Override
	public void setAnchoDatos(int valor) {
		// Zero or negative values are ignored and the previous data width is kept.
		if (valor > 0) {
			anchoDatos = valor;
		}
	}

	/**
	 * Devuelve el ancho de la columna del grid
	 */
	@Override
	public int getAncho() {
		// The grid column width and the relative width are the same value; setAncho writes it
		// through setAnchoRelativo.
		return getAnchoRelativo();
	}

	/**
	 * Establece la anchura en la columna del grid
	 */
	@Override
	public void setAncho(int valor) {
		setAnchoRelativo(valor);
	}

	/**
	 * @return Returns the titulo.
	 */
	@Override
	public String getTitulo() {
		return titulo;
	}

	/**
	 * @param texto
	 *            The titulo to set.
	 */
	@Override
	public void setTitulo(String texto) {
		titulo = texto;
	}

	/**
	 * @return Returns the alineacionDatos.
	 */
	@Override
	public AlineacionDatosGrid getAlineacionDatos() {
		return alineacionDatos;
	}

	/**
	 * @param alineacionDatos
	 *            The alineacionDatos to set.
	 */
	@Override
	public void setAlineacionDatos(AlineacionDatosGrid alineacionDatos) {
		this.alineacionDatos = alineacionDatos;
	}
	
	@Override
	public int getColumna() {
		// The column is worked out from the current millimetre x position, not stored, so moving
		// the element changes it.
		return FuncionesGenerador.coordenadaRelativaX(this.getMmBounds().x, true);
	}
}
