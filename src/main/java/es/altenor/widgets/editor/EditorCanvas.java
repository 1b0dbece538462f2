/*
 * Shows an EditorContainer inside a scrollable, zoomable SWT canvas and turns mouse and key input
 * into edits on the container's active elements. One Transform holds the zoom scale plus a scroll
 * offset kept in offsetX/offsetY, and every paint, hit test and coordinate conversion goes through
 * it. A left press swaps the hover listener for a drag listener, and mouse down, drag and up each
 * hand the pointer position to a visitor. Mouse up also does rubber-band selection, fires the
 * selection events and adjusts the observed element. setContainer must be called before the canvas
 * is resized, painted or clicked, since almost every method dereferences container.
 */
package es.altenor.widgets.editor;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorContainer;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.events.CustomSelectionEvent;
import es.altenor.widgets.events.CustomSelectionListener;
import es.altenor.widgets.events.NoSelectionEvent;
import es.altenor.widgets.events.NoSelectionListener;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.Cuadro;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.utils.MetricsUtils;
import es.altenor.widgets.utils.SWTUtils2D;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Widget;

public class EditorCanvas extends Canvas implements Observer
{
	/**
	 * The matrix is built from a scale followed by a translation of offset/scale. For example,
	 * offsetX 100 at scale 2 translates by 50 content units, which lands 100 device pixels to the
	 * right.
	 */
	private Transform transform;

	/**
	 * Degrees added or removed by each rotate tool action.
	 */
	private static final int ROTATE_STEP = 90;
	/**
	 * The client size is divided by this to get the scrollbar arrow increment, so a 400 px wide
	 * view scrolls 40 px per click.
	 */
	private static final int SCROLL_STEP = 10;

	/**
	 * Device-pixel position of the content origin. It is zero or negative while scrolled, and the
	 * scrollbar selection is always its negation.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Zoom factor, where 1 means 100%. Every setter assigns scaleX and scaleY the same value.
	 */
	private float scaleX;
	private float scaleY;

	/**
	 * Must be set through setContainer before any event, paint or resize reaches the canvas.
	 */
	private EditorContainer container;

	/**
	 * Only one of the two move listeners is registered at a time: mouseDownControl installs the
	 * drag one and mouseUpControl restores the hover one.
	 */
	private final MouseMoveListener mouseMoveListenerDrag;
	private final MouseMoveListener mouseMoveListener;
	/**
	 * Rubber-band rectangle in the coordinates returned by transformar. Width and height may be
	 * negative while dragging up or left, and it is null outside a left-button press.
	 */
	private Rectangle mouseDragArea = null;
	/**
	 * Element whose observer list holds this canvas. It is set by update and adjusted again on
	 * each left-button release.
	 */
	private EditorElement observedElement = null;
	/**
	 * Widget that received the last press. A release from another widget does nothing but clear
	 * it.
	 */
	private Widget dragWidget = null;

	/**
	 * Cursor currently shown. The canvas owns it, disposes it when it is replaced, and disposes it
	 * again on widget disposal.
	 */
	private Cursor cursor = new Cursor(getDisplay(), SWT.CURSOR_ARROW);

	/**
	 * Notified with the rounded zoom percentage after each zoom call.
	 */
	protected CustomObservable zoomObservable = new CustomObservable();
	
	//Eventos para avisar a los listeners sobre el click a un area
	private List<NoSelectionListener> noSelectionListeners = new ArrayList<NoSelectionListener>();
	
	public synchronized void addNoSelectionEventListener(NoSelectionListener listener)
	{
		noSelectionListeners.add(listener);
	}
	
	public synchronized void removeNoSelectionEventListener(NoSelectionListener listener)
	{
		noSelectionListeners.remove(listener);
	}
	
	/**
	 * Converts both corners of the device-pixel area with getPointInContainer, so listeners get
	 * unscaled coordinates relative to the container. For example, at scale 2 with the content
	 * origin at 100,100, the corners 300,300 and 500,400 become 100,100 with size 100x50.
	 */
	private synchronized void fireNoSelectionEvent(Rectangle area)
	{
		Point position = getPointInContainer(new Point(area.x,area.y));
		Point size = getPointInContainer(new Point(area.x+area.width,area.y+area.height));
		Rectangle transformArea = new Rectangle(position.x, position.y, size.x-position.x, size.y-position.y);
		NoSelectionEvent event = new NoSelectionEvent(this, transformArea);

		for(NoSelectionListener listener : noSelectionListeners)
		{
			listener.handleNoSelectionEvent(event);
		}
	}
	
	//Eventos sobre la seleccion de un area
	private List<CustomSelectionListener> selectionListeners = new ArrayList<CustomSelectionListener>();
	
	public synchronized void addCustomSelectionEventListener(CustomSelectionListener listener)
	{
		selectionListeners.add(listener);
	}
	
	public synchronized void removeCustomSelectionEventListener(CustomSelectionListener listener)
	{
		selectionListeners.remove(listener);
	}
	
	/**
	 * Unlike the no-selection event, the rectangle is passed on unconverted.
	 */
	private synchronized void fireCustomSelectionEvent(Rectangle area)
	{
		CustomSelectionEvent event = new CustomSelectionEvent(this,area);

		for(CustomSelectionListener listener : selectionListeners)
		{
			listener.handleCustomSelectionEvent(event);
		}
	}
	
	/**
	 * Construye un EditorCanvas con los estilos que se indiquen
	 * @param parent el componente padre
	 * @param style el estilo que se le otorga al componente
	 */
	public EditorCanvas(Composite parent, int style)
	{
		// Scrollbars, border and double buffering are always added to the caller's style.
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL | 0x800000 | SWT.BORDER |SWT.DOUBLE_BUFFERED);
		Color bgColor = new Color(null, 150, 150, 150);
		this.setBackground(bgColor);
		bgColor.dispose();
		this.transform = new Transform(getDisplay());
		this.offsetX = 0;
		this.offsetY = 0;
		this.scaleX = 1;
		this.scaleY = 1;

		// Both bars start disabled. syncScrollBars enables one only when the content outgrows the
		// view along that axis.
		initScrollBars();

		addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				EditorCanvas.this.widgetDisposed(e);
			}
		});
		addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent event)
			{
				// A resize changes the client area, so the thumb sizes and the enabled state of
				// each bar are recalculated.
				syncScrollBars();
			}
		});
		addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent event)
			{
				EditorCanvas.this.paintControl(event.gc);
			}
		});
		this.mouseMoveListener = new MouseMoveListener()
		{
			public void mouseMove(MouseEvent e)
			{
				mouseMoveControl(e);
			}
		};
		addMouseMoveListener(this.mouseMoveListener);
		this.mouseMoveListenerDrag = new MouseMoveListener()
		{
			public void mouseMove(MouseEvent e)
			{
				mouseDragControl(e);
			}
		};
		addMouseListener(new MouseListener()
		{
			public void mouseDown(MouseEvent e)
			{
				// A static flag shared across the generator is held false while a button is down
				// and set back to true on release.
				ParametrosGenerador.B_GENERAR_BOTONES_ACCION = false;
				mouseDownControl(e);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
			}

			public void mouseUp(MouseEvent e)
			{
				ParametrosGenerador.B_GENERAR_BOTONES_ACCION = true;
				mouseUpControl(e);
			}
		});
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent event) {
				// Backspace and Delete remove the selection. The character checks are separate and
				// case sensitive, so only lowercase 'p' prints and only lowercase 'i' writes a
				// PDF.
				switch (event.keyCode) {
                case SWT.BS:
                case SWT.DEL:
                    container.removeSelectedElements();
                    redraw();
                    break;
                }
				if (event.character == 'p') {
					EditorCanvas.this.printElements();
				}
				if (event.character == 'i') {
					EditorCanvas.this.createPDF();
				}
			}
		});
	}

	/**
	 * Construye un EditorCanvas con los estilos y el factor de zoom que se proporcionen
	 * @param parent el componente padre
	 * @param style el estilo del componente
	 * @param zoom el factor de zoom
	 */
	public EditorCanvas(Composite parent, int style, int zoom)
	{
		this(parent, style);
		// Undoes the scale of 1 set by the other constructor and then applies the percentage. A
		// zoom of 150 gives a factor of 1.5, and since the offsets are still 0, no translation
		// needs correcting.
		transform.scale(1 / scaleX, 1 / scaleY);
		scaleX = zoom / 100f;
		scaleY = zoom / 100f;
		transform.scale(scaleX, scaleY);
	}

	/**
	 * Releases the transform and the current cursor, and asks the container to remove itself.
	 */
	private void widgetDisposed(DisposeEvent e)
	{
		transform.dispose();
		container.remove();
		cursor.dispose();
	}

	private void initScrollBars()
	{
		final ScrollBar horizontal = getHorizontalBar();
		horizontal.setEnabled(false);
		horizontal.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				EditorCanvas.this.scrollHorizontally(((ScrollBar) event.widget));
			}
		});
		final ScrollBar vertical = getVerticalBar();
		vertical.setEnabled(false);
		vertical.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				EditorCanvas.this.scrollVertically(((ScrollBar) event.widget));
			}
		});
	}

	/**
	 * The scrollbar selection counts pixels scrolled, so the offset is its negation. The vertical
	 * handler below does the same on the other axis.
	 */
	private void scrollHorizontally(ScrollBar scrollBar)
	{
		scaleMoveView(-scrollBar.getSelection(), offsetY);
		syncScrollBars();
	}

	private void scrollVertically(ScrollBar scrollBar)
	{
		scaleMoveView(offsetX, -scrollBar.getSelection());
		syncScrollBars();
	}

	/**
	 * Compares the transformed content size with the client area on each axis. When the content is
	 * larger, the bar's maximum is the content size and the thumb is the view size. For example,
	 * content 1000 wide in a 400 wide view gives a thumb of 400, a selection range of 0..600, an
	 * increment of 40 and a page of 400. Otherwise the offset on that axis is reset to 0 and
	 * fitArea centres the content during the next paint.
	 */
	private void syncScrollBars()
	{
		Rectangle clientArea = getClientArea();
		Rectangle editorAreaTransform = SWTUtils2D.transformRect(transform, container.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		ScrollBar horizontal = getHorizontalBar();
		if (editorAreaTransform.width > clientArea.width)
		{
			int step = clientArea.width;
			horizontal.setMaximum(editorAreaTransform.width);
			horizontal.setThumb(step);
			horizontal.setIncrement(step / SCROLL_STEP);
			horizontal.setPageIncrement(step);
			horizontal.setEnabled(true);
			horizontal.setSelection(-offsetX);
		}
		else
		{
			scaleMoveView(0, offsetY);
			horizontal.setEnabled(false);
		}
		ScrollBar vertical = getVerticalBar();
		if (editorAreaTransform.height > clientArea.height)
		{
			int step = clientArea.height;
			vertical.setMaximum(editorAreaTransform.height);
			vertical.setThumb(step);
			vertical.setIncrement(step / SCROLL_STEP);
			vertical.setPageIncrement(step);
			vertical.setEnabled(true);
			vertical.setSelection(-offsetY);
		}
		else
		{
			scaleMoveView(offsetX, 0);
			vertical.setEnabled(false);
		}
		this.redraw();
	}

	private void paintControl(GC gc)
	{
		// DPI is refreshed from the painting device before anything reads it. getPixelBounds
		// callers elsewhere therefore use the DPI of the last paint.
		container.activeElements.dpi = gc.getDevice().getDPI();
		// May shift the offset, so it has to run before the transform is handed to the GC.
		fitArea();
		gc.setTransform(transform);
		container.drawElement(gc);
		if (container.activeElements.sectionArea != null)
		{
			container.activeElements.sectionArea.drawAsSection(gc);
		}
		gc.setLineStyle(SWT.LINE_DASHDOTDOT);
		if (mouseDragArea != null)
		{
			// mouseDragArea is in device pixels, but the GC now draws through the transform, so
			// the rectangle is mapped back first.
			gc.drawRectangle(SWTUtils2D.invertTransformRect(transform, mouseDragArea));
		}
	}

	/**
	 * Draws the container at its own pixel size, using the DPI of the last paint and without the
	 * canvas zoom or scroll. The image is not disposed here.
	 */
	public Image getEditorImage()
	{
		Image image = new Image(null, container.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		GC gc = new GC(image);
		container.drawElement(gc);
		gc.dispose();
		return image;
	}

	/**
	 * Devuelve el area en pixeles que tiene el canvas
	 * @return el Rectangle de pixeles que tiene el canvas
	 */
	public Rectangle getViewArea()
	{
		// The visible client area expressed in content coordinates, obtained through the inverse
		// transform.
		return SWTUtils2D.invertTransformRect(transform, getClientArea());
	}

	/**
	 * Aplica un zoom al canvas
	 * @param zoom El porcentaje de zoom
	 */
	public void zoom(int zoom)
	{
		// Converts a percentage to a factor, so 150 becomes 1.5.
		zoom(zoom / 100f);
	}/**
	 * Aplica un zoom al canvas
	 * @param zoom El porcentaje de zoom en decimal
	 */
	public void zoom(float zoom)
	{
		Rectangle clientArea = getClientArea();
		Rectangle editorAreaTransform = SWTUtils2D.transformRect(transform, container.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		// The translation sits inside the scale in the matrix, so removing and reapplying only the
		// scale keeps the device-pixel offset. That keeps offsetX and offsetY consistent with the
		// new scale.
		transform.scale(1 / scaleX, 1 / scaleY);
		scaleX = zoom;
		scaleY = zoom;
		transform.scale(scaleX, scaleY);
		Rectangle newEditorAreaTransform = SWTUtils2D.transformRect(transform, container.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		int newOffsetX = offsetX;
		// The view is kept centred only on an axis where the old content already overflowed it.
		// Growing from 800 to 1200 wide moves offsetX left by 200.
		if (editorAreaTransform.width > clientArea.width)
		{
			newOffsetX -= (newEditorAreaTransform.width - editorAreaTransform.width) / 2;
		}
		int newOffsetY = offsetY;
		if (editorAreaTransform.height > clientArea.height)
		{
			newOffsetY -= (newEditorAreaTransform.height - editorAreaTransform.height) / 2;
		}
		scaleMoveView(newOffsetX, newOffsetY);
		syncScrollBars();
		zoomObservable.setObservableChanged();
		zoomObservable.notifyObservers(getZoom());
	}

	/**
	 * Obtiene el zoom que tiene el canvas (Si el canvas no tiene zoom ha de ser 100)
	 * @return el porcentaje de zoom que tiene el canvas
	 */
	public int getZoom()
	{
		// Rounds the factor to a whole percentage, so 1.25 gives 125 and 0.333 gives 33.
		return Math.round(scaleX * 100f);
	}

	/**
	 * Aplica un giro al editor
	 * @param rotate Amplitud del giro
	 */
	public void rotate(int rotate)
	{
		// Adds degrees without normalising them. transformar reduces the angle modulo 360 where it
		// needs it.
		container.setContainerAngle(container.getContainerAngle().intValue() + rotate);
		syncScrollBars();
	}

	/**
	 * Recentres the content on any axis where it is smaller than the view. For example, content
	 * 300 wide in a 500 wide view gets offsetX 100. When the content is larger but its far edge
	 * has scrolled inside the view, it is pulled back so that edge meets the view edge. Both
	 * checks use the rectangle measured before either shift.
	 */
	private void fitArea()
	{
		Rectangle clientArea = getClientArea();
		Rectangle editorAreaTransform = SWTUtils2D.transformRect(transform, container.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		if (editorAreaTransform.width < clientArea.width)
		{
			scaleMoveView(clientArea.width / 2 - editorAreaTransform.width / 2, offsetY);
		}
		else if (editorAreaTransform.x + editorAreaTransform.width < clientArea.width)
		{
			scaleMoveView(clientArea.width - editorAreaTransform.width, offsetY);
		}
		if (editorAreaTransform.height < clientArea.height)
		{
			scaleMoveView(offsetX, clientArea.height / 2 - editorAreaTransform.height / 2);
		}
		else if (editorAreaTransform.y + editorAreaTransform.height < clientArea.height)
		{
			scaleMoveView(offsetX, clientArea.height - editorAreaTransform.height);
		}
	}

	private void fitHeight()
	{
		Rectangle clientArea = getClientArea();
		Rectangle editorAreaTransform = SWTUtils2D.transformRect(transform, container.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		// The ratio of view height to current content height, times the current scale, gives the
		// scale at which the content fills the height. The result is truncated to one decimal, so
		// 1.27 becomes 1.2.
		float scale = (float) clientArea.height / editorAreaTransform.height;
		scale *= scaleY;
		int round = (int) (scale * 10);
		scale = round / 10f;
		zoom(scale);
		syncScrollBars();
	}

	private void fitWidth(EditorEntity element)
	{
		Rectangle clientArea = getClientArea();
		// Same as fitHeight but along the width, measured on the given entity's bounds rather than
		// always on the container's.
		Rectangle editorAreaTransform = SWTUtils2D.transformRect(transform, element.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		float scale = (float) clientArea.width / editorAreaTransform.width;
		scale *= scaleX;
		int round = (int) (scale * 10);
		scale = round / 10f;
		zoom(scale);
		syncScrollBars();
	}

	/**
	 * Centra y realiza zoom sobre el elemento que se pasa como parametro. Se ajusta para que el elemento ocupe todo el espacio disponible
	 * @param element el elemento sobre el que se ha de realizar zoom
	 */
	public void centerAndZoomElement(EditorElement element)
	{
		// Centres first at the current scale. The zoom below then recentres only on axes where the
		// content overflows the view.
		centerElement(element);
		//Acercar
		Rectangle clientArea = getClientArea();
		Rectangle editorAreaTransform = SWTUtils2D.transformRect(transform, element.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		float scale = (float) clientArea.width / editorAreaTransform.width;
		// Fits by width unless the element is taller than it is wide, in which case it fits by
		// height. The factor is truncated to one decimal, as in the fit methods.
		if (editorAreaTransform.width < editorAreaTransform.height)
		{
			scale = (float) clientArea.height / editorAreaTransform.height;
		}
		scale *= scaleX;
		int round = (int) (scale * 10);
		scale = round / 10f;
		zoom(scale);
		syncScrollBars();
	}

	/**
	 * Centra el elemento que se proporciona como parametro
	 * @param element el elemento que se ha de centrar
	 */
	public void centerElement(EditorElement element)
	{
		Rectangle clientArea = getClientArea();
		Rectangle elementAreaTransform = SWTUtils2D.transformRect(transform, element.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		Point areaCenter = new Point(clientArea.x + (clientArea.width / 2), clientArea.y + (clientArea.height / 2));
		Point elementCenter = new Point(elementAreaTransform.x + (elementAreaTransform.width / 2), elementAreaTransform.y + (elementAreaTransform.height / 2));
		// Moves the offset by the gap between the view centre and the element centre in device
		// pixels. A view centre at x 400 and an element centre at x 550 lower offsetX by 150.
		scaleMoveView(offsetX + areaCenter.x - elementCenter.x, offsetY + areaCenter.y - elementCenter.y);
		syncScrollBars();
	}

	/**
	 * Devuelve el punto central del canvas con las coordenadas del contenedor
	 * @return Un Point con las coordenadas del punto central en el contenedor
	 */
	public Point getCenterInContainer()
	{
		Rectangle clientArea = getClientArea();
		return getPointInContainer(new Point(clientArea.width / 2, clientArea.height / 2));
	}

	/**
	 * Obtiene las coordenadas de un punto respecto al contenedor
	 * @param p el punto que se ha de transformar
	 * @return Un Point con las coordenadas del punto p respecto al contenedor
	 */
	public Point getPointInContainer(Point p)
	{
		// Subtracts the transformed content origin and divides by the scale. For example, an
		// origin at 100 with scale 2 maps device x 300 to container x 100.
		Rectangle areaTransform = SWTUtils2D.transformRect(transform, container.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
		int x = (int) ((p.x - areaTransform.x) / scaleX);
		int y = (int) ((p.y - areaTransform.y) / scaleY);
		return new Point(x, y);
	}

	/**
	 * Does nothing when the offset is unchanged. Otherwise it removes the old translation using
	 * the current scale and then adds the new one. The scale must therefore already be current
	 * when this is called, which is why zoom updates scaleX before moving.
	 */
	private void scaleMoveView(int x, int y)
	{
		if ((offsetX != x) || (offsetY != y))
		{
			transform.translate(-(offsetX / scaleX), -(offsetY / scaleY));
			offsetX = x;
			offsetY = y;
			transform.translate(offsetX / scaleX, offsetY / scaleY);
		}
	}

	/**
	 * Aplica un desplazamiento
	 * @param x
	 * @param y
	 */
	public void moveView(int x, int y)
	{
		// With the translation removed, the transform in this class only scales, so the arguments
		// are multiplied by the zoom. At scale 2, an x of -50 gives offsetX -100. Each axis
		// changes only while its scrollbar is enabled.
		transform.translate(-(offsetX / scaleX), -(offsetY / scaleY));
		Point p = SWTUtils2D.transformPoint(transform, new Point(x, y));
		if (getHorizontalBar().getEnabled())
		{
			offsetX = p.x;
		}
		if (getVerticalBar().getEnabled())
		{
			offsetY = p.y;
		}
		transform.translate(offsetX / scaleX, offsetY / scaleY);
		updateScrollBars();
		syncScrollBars();
	}

	/**
	 * Copies the negated offsets into the scrollbar selections.
	 */
	private void updateScrollBars()
	{
		ScrollBar horizontal = getHorizontalBar();
		horizontal.setSelection(-offsetX);
		ScrollBar vertical = getVerticalBar();
		vertical.setSelection(-offsetY);
	}

	/**
	 * Metodo que selecciona todos los elementos que se encuentren completamente dentro del Rectangle rect
	 * @param rect
	 */
	private void areaSelectElements(Rectangle rect)
	{
		// Normalises a rectangle dragged up or left so that contains() works with positive sizes.
		rect = SWTUtils2D.absRectangle(rect);

		// Only elements of the selected section are considered, and nothing is selected when no
		// section is active. An element must have both transformed corners inside the rectangle.
		if (container.activeElements.sectionArea != null)
		{
			ArrayList<EditorElement> areaElements = container.activeElements.sectionArea.getElements();
			int size = areaElements.size();
			for (int i = 0; i < size; i++)
			{
				EditorElement element = areaElements.get(i);
				Rectangle elementArea = SWTUtils2D.transformRect(transform, element.getPixelBounds(container.activeElements.dpi.x, container.activeElements.dpi.y));
				if (rect.contains(elementArea.x, elementArea.y) && rect.contains(elementArea.x + elementArea.width, elementArea.y + elementArea.height))
				{
					//Buscamos los Cuadros con la propiedad disabled
					if (element instanceof Cuadro)
					{
						// Cuadro elements are only added, and only while the generator flag allows
						// it. IColumnaGrid elements are only added while visible. Any other
						// element has its selection toggled.
						if (ParametrosGenerador.B_CUADROS_SELECCIONABLES)
						{
							if (!element.getIsSelected())
							{
								container.activeElements.selectElement(element);
							}
						}
					}
					else if (element instanceof IColumnaGrid)
					{
						if (((IColumnaGrid) element).esVisible())
						{
							if (!element.getIsSelected())
							{
								container.activeElements.selectElement(element);
							}
						}
					}
					else
					{
						if (element.getIsSelected())
						{
							container.activeElements.deselectElement(element);
						}
						else
						{
							container.activeElements.selectElement(element);
						}
					}
				}
			}
		}
	}

	private void mouseDownControl(MouseEvent e)
	{
		// Recorded for every button, so mouseUpControl can ignore a release on a different widget.
		dragWidget = e.widget;
		if (e.button == 1)
		{
			Point p = transformar(e.x, e.y);
			mouseDragArea = new Rectangle(p.x, p.y, 0, 0);
			// The drag type is reset before the visitor runs, so the visitor can set it when the
			// press hits a handle or an element. A value of -1 afterwards means rubber-band
			// selection.
			container.activeElements.dragType = -1;
			container.activeElements.ctrl = (e.stateMask & SWT.CTRL) != 0;
			// Later increments and hit tests are measured from this content-coordinate position.
			container.activeElements.mousePosition = SWTUtils2D.invertTransformPoint(transform, new Point(p.x, p.y));
			MouseDownVisitor mouseDownVisitor = new MouseDownVisitor(container.activeElements, container);
			container.accept(mouseDownVisitor);
			addMouseMoveListener(mouseMoveListenerDrag);
			removeMouseMoveListener(mouseMoveListener);
			this.redraw();
		}
	}

	private void mouseUpControl(MouseEvent e)
	{
		if ((e.widget).equals(dragWidget) && e.button == 1)
		{
			Point p = transformar(e.x, e.y);
			container.activeElements.mousePosition = SWTUtils2D.invertTransformPoint(transform, new Point(p.x, p.y));
			// True when the release point differs from the press point, letting the visitor tell a
			// click from a drag.
			container.activeElements.mouseChange = (mouseDragArea.x != p.x) || (mouseDragArea.y != p.y);
			container.activeElements.ctrl = (e.stateMask & SWT.CTRL) != 0;
			MouseUpVisitor mouseUpVisitor = new MouseUpVisitor(container.activeElements, container);
			container.accept(mouseUpVisitor);
			// Converted to the container's millimetre space for getInnerColision. A click outside
			// every inner element that started no element drag clears the selection.
			double positionX = MetricsUtils.pixelToMm(container.activeElements.mousePosition.x, container.activeElements.dpi.x);
			double positionY = MetricsUtils.pixelToMm(container.activeElements.mousePosition.y, container.activeElements.dpi.y);
			if (container.getContent().getInnerColision(positionX, positionY) == -1 && container.activeElements.dragType == -1)
			{
				container.activeElements.deselectAllElements();
			}
			// A rectangle with zero width or height comes from a plain click or a straight line
			// and does not trigger area selection.
			if (mouseDragArea != null && (mouseDragArea.width != 0 && mouseDragArea.height != 0))
			{
				areaSelectElements(mouseDragArea);
			}
			
			if(container.activeElements.selectedElements.size()==0)
			{
				fireNoSelectionEvent(mouseDragArea);
			}
			
			String name = container.activeElements.selectedElements.getObservedElementName();
			// When exactly one element is selected and its observed name equals the literal, a
			// custom selection event carries its millimetre origin, truncated to int, with zero
			// size.
			if(container.activeElements.selectedElements.size()==1 && name.compareTo("findFrame")==0)
			{
				fireCustomSelectionEvent(new Rectangle((int) container.activeElements.selectedElements.getMmBounds().x, (int) container.activeElements.selectedElements.getMmBounds().y,0,0));
			}

			container.activeElements.dragType = -1;
			mouseDragArea = null;

			//Ajustamos las dimensiones para que todas se pongan en el elemento minimo
			container.activeElements.selectedElements.ajustarDimensiones();
			
			if(observedElement != null)
			{
				observedElement.ajustarDimensiones();
				// The cast assumes a grid column's parent is an EditorGridArea.
				if(observedElement instanceof IColumnaGrid)
					((EditorGridArea)observedElement.getParent()).ajustarColumnas(); 
				
				// Applies only while the container width from getMmArea is under 210. Any sibling
				// whose vertical extent lies strictly inside the QR element's extent is moved up
				// 52. If that would take its Y below zero, it is moved down 52 instead, so Y 30
				// becomes 82.
				if (name.equals("QR Verifactu") && container.getMmArea().getWidth() < 210)
				{
				    EditorElement qr = container.activeElements.selectedElements.getObservedElement();
					for (EditorElement campo : qr.getParent().getElements()) 
					{
						
						double arribaCampo = campo.getMmArea().getY();
						double abajoCampo  = campo.getMmArea().getY()+campo.getMmArea().getHeight();
						double arribaQr    = qr.getMmArea().getY();
						double abajoQr     = qr.getMmArea().getY()+qr.getMmArea().getHeight();

						if (arribaQr < arribaCampo && abajoQr > abajoCampo)
						{
							if (campo.getMmArea().getY() - 52 < 0)
							{
								campo.getMmArea().setY(campo.getMmArea().getY() + 52);
							}
							else
							{
								campo.getMmArea().setY(campo.getMmArea().getY() - 52);
							}
						}
				    }
				}
			}
				
			removeMouseMoveListener(mouseMoveListenerDrag);
			addMouseMoveListener(mouseMoveListener);
			this.redraw();
		}
		// Cleared in every case, so an ignored release still ends the press.
		dragWidget = null;
	}

	private void mouseDragControl(MouseEvent e)
	{
		Point p = transformar(e.x, e.y);

		Point mouseTransform = SWTUtils2D.invertTransformPoint(transform, new Point(p.x, p.y));
		Point mouseTransformPrev = container.activeElements.mousePosition;
		// Increment between this event and the previous one in content coordinates. From 10,10 to
		// 15,8 the increment is 5,-2.
		container.activeElements.mouseIncrement = new Point(mouseTransform.x - mouseTransformPrev.x, mouseTransform.y - mouseTransformPrev.y);
		MouseDragVisitor mouseDragVisitor = new MouseDragVisitor(container.activeElements);
		// Only the selected elements get the drag visitor.
		container.activeElements.selectedElements.accept(mouseDragVisitor);
		// The rubber band grows only when the press started no element drag, and its size may go
		// negative.
		if ((container.activeElements.dragType == -1) && (mouseDragArea != null))
		{
			mouseDragArea.width = p.x - mouseDragArea.x;
			mouseDragArea.height = p.y - mouseDragArea.y;
		}
		// Stored after the visitor runs, so the next increment is relative to this event.
		container.activeElements.mousePosition = SWTUtils2D.invertTransformPoint(transform, new Point(p.x, p.y));
		this.redraw();
	}

	private void mouseMoveControl(MouseEvent e)
	{
		Point p = transformar(e.x, e.y);
		int collision = -1;
		Cursor newCursor = null;
		Point point = SWTUtils2D.invertTransformPoint(transform, new Point(p.x, p.y));
		double positionX = MetricsUtils.pixelToMm(point.x, container.activeElements.dpi.x);
		double positionY = MetricsUtils.pixelToMm(point.y, container.activeElements.dpi.y);
		// Within the active section, interior code 8 gives an arrow instead of the move cursor. A
		// hit on a selected element overrides the section result, and the cursor it replaces is
		// disposed. When neither produces a cursor, the current one stays.
		if (container.activeElements.sectionArea != null)
		{
			collision = container.activeElements.sectionArea.getColision(positionX, positionY);
			if (collision != 8) //No hay interseccion en el interior del area de seccion
			{
				newCursor = getCursorFromCollision(collision);
			}
			else
			{
				newCursor = getCursorFromCollision(-1);
			}
		}
		collision = container.activeElements.selectedElements.getColision(positionX, positionY);
		if (collision != -1)
		{
			if (newCursor != null)
			{
				newCursor.dispose();
			}
			newCursor = getCursorFromCollision(collision);
		}
		if (newCursor != null)
		{
			cursor.dispose();
			cursor = newCursor;
		}
		setCursor(cursor);
	}

	/**
	 * Ejecuta una accion sobre los elementos seleccionados
	 * @param action
	 */
	public void execToolAction(EditorViewerToolActions action)
	{
		switch (action)
		{
		case LeftAlign:
			container.activeElements.selectedElements.alignLeftElements();
			break;
		case TopAlign:
			container.activeElements.selectedElements.alignTopElements();
			break;
		case RightAlign:
			container.activeElements.selectedElements.alignRightElements();
			break;
		case BottomAlign:
			container.activeElements.selectedElements.alignBottomElements();
			break;
		case CenterAlign:
			container.activeElements.selectedElements.alignCenterElements();
			break;
		case MiddleAlign:
			container.activeElements.selectedElements.alignMiddleElements();
			break;
		case MatchWidthAlign:
			container.activeElements.selectedElements.matchWidthElements();
			break;
		case MatchHeighthAlign:
			container.activeElements.selectedElements.matchHeightElements();
			break;
		case LeftRotate:
			rotate(-ROTATE_STEP);
			break;
		case RightRotate:
			rotate(ROTATE_STEP);
			break;
		case WidthZoom:
			fitWidth(container);
			break;
		case HeightZoom:
			fitHeight();
			break;
		case DefaultZoom:
			fitWidth(container);
			fitHeight();
			break;
		}
		this.redraw();
	}

	/**
	 * Maps codes 0–7 to the NW, W, SW, N, S, NE, E and SE resize cursors, 8 to the move cursor,
	 * and anything else to the arrow. Each call creates a new Cursor that the caller must dispose.
	 */
	private Cursor getCursorFromCollision(int collision)
	{
		Cursor cursor;
		switch (collision)
		{
		case 0:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZENW);
			break;
		case 1:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZEW);
			break;
		case 2:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZESW);
			break;
		case 3:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZEN);
			break;
		case 4:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZES);
			break;
		case 5:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZENE);
			break;
		case 6:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZEE);
			break;
		case 7:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZESE);
			break;
		case 8:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_SIZEALL);
			break;
		default:
			cursor = new Cursor(getDisplay(), SWT.CURSOR_ARROW);
		}
		return cursor;
	}

	/**
	 * Elimina la seleccion
	 */
	public void disposeSectionArea()
	{
		container.activeElements.disposeSectionArea();
		this.redraw();
	}

	/**
	 * Selecciona una seccion con el nombre que se indique
	 * @param name El nombre de la seccion
	 */
	public void selectSectionByName(String name)
	{
		// An unknown name leaves the selection and the display unchanged.
		EditorArea section = container.getContent().findAreaByName(name);
		if (section != null)
		{
			container.activeElements.selectSection(section);
			this.redraw();
		}
	}

	/**
	 * Selecciona el elemento con el nombre que se indique
	 * @param name El nombre del elemento
	 */
	public void selectElementByName(String name)
	{
		EditorElement element = container.getContent().findElementByName(name);
		if (element != null)
		{
			// Areas become the active section. Any other element becomes the only selection
			// because everything else is deselected first.
			if (element instanceof EditorArea)
			{
				container.activeElements.selectSection((EditorArea) element);
			}
			else
			{
				container.activeElements.deselectAllElements();
				container.activeElements.selectElement(element);
			}
			this.redraw();
		}
	}

	/**
	 * Selecciona el elemento con el ID que se indique
	 * @param id El ID del elemento
	 */
	public void selectElementById(int id)
	{
		EditorElement element = container.getContent().findElementById(id);
		if (element != null)
		{
			// Same rules as selectElementByName, but the lookup is by id.
			if (element instanceof EditorArea)
			{
				container.activeElements.selectSection((EditorArea) element);
			}
			else
			{
				container.activeElements.deselectAllElements();
				container.activeElements.selectElement(element);
			}
			this.redraw();
		}
	}

	/**
	 * Elimina los elementos que se encuentren seleccionados
	 */
	public void removeSelectedElements()
	{
		container.activeElements.removeSelectedElements();
		this.redraw();
	}

	/**
	 * Obtiene el contenido del canvas
	 * @return El contenido del canvas
	 */
	public EditorArea getContent()
	{
		return container.getContent();
	}

	/**
	 * Obtiene el contenedor que esta dibujando en este momento
	 * @return EditorContainer del canvas
	 */
	public EditorContainer getContainer()
	{
		return container;
	}

	/**
	 * Establece el contenedor que dibuje este canvas
	 * @param container
	 */
	public void setContainer(EditorContainer container)
	{
		// Only stores the reference. No scrollbar sync or redraw happens until the next resize or
		// paint.
		this.container = container;
	}

	/**
	 * Obtiene el nombre de la seccion seleccionada. En caso de que no haya ninguna seccion seleccionada devuelve null
	 * @return El nombre del area seleccionada o null en caso de no haber nada seleccionado
	 */
	public String getSelectedAreaName()
	{
		// Returns null when there are no active elements or no section is selected.
		if (container.activeElements != null && container.activeElements.sectionArea != null)
		{
			return container.activeElements.sectionArea.getName();
		}
		return null;
	}

	/**
	 * Observador que se subscribe a los cambios en el observable
	 */
	@Override
	public void update(Observable obs, Object arg)
	{
		// Reacts only to a CustomObservable with an EditorElement argument. The canvas moves its
		// observer registration to the new element, so at most one element is observed through
		// this field, and re-notifying the same element changes nothing. A redraw follows in both
		// cases.
		if (obs instanceof CustomObservable && arg instanceof EditorElement)
		{
			EditorElement element = (EditorElement) arg;
			if (observedElement != null)
			{
				if (!observedElement.equals(element))
				{
					observedElement.deleteObserver(this);
					observedElement = element;
					observedElement.addObserver(this);
				}
			}
			else
			{
				observedElement = element;
				observedElement.addObserver(this);
			}
			this.redraw();
		}
	}

	private void printElements()
	{
		PrintDialog dialog = new PrintDialog(this.getShell());
		PrinterData printerData = dialog.open();
		// A cancelled dialog returns null and nothing is printed. The GC is disposed before the
		// job ends, and the printer is disposed even when the job fails to start.
		if (printerData != null)
		{
			Printer printer = new Printer(printerData);
			if (printer.startJob("Print"))
			{
				GC printerGC = new GC(printer);
				if (printer.startPage())
				{
					container.printElement(printerGC);
					printer.endPage();
				}
				printerGC.dispose();
				printer.endJob();
			}
			printer.dispose();
		}
	}

	private void createPDF()
	{
		String[] filterExt =
		{ "*.pdf" };
		// The first path from the save dialog is used, and a null or empty path skips the export.
		String file_path = FuncionesGenericas.openFileDialog(getShell(), SWT.SAVE, "Guardar", filterExt, null, null)[0];

		if (file_path != null && !file_path.equals(""))
		{
			Document document = new Document();
			boolean guardado = false;

			try
			{
				PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file_path));
				// The page is sized to the container's pixel bounds at a fixed 96 DPI, independent
				// of the screen DPI used for painting.
				float width = container.getPixelBounds(96, 96).width;
				float height = container.getPixelBounds(96, 96).height;

				com.lowagie.text.Rectangle pageSize = new com.lowagie.text.Rectangle(0, 0, width, height);
				document.setPageSize(pageSize);
				document.open();

				PdfContentByte cb = writer.getDirectContent();
				PdfTemplate tp = cb.createTemplate(width, height);
				Graphics2D g2d = tp.createGraphics(width, height);

				container.printElement(g2d);

				g2d.dispose();
				cb.addTemplate(tp, 0, 0);
				guardado = true;
			}
			catch (FileNotFoundException fnfe)
			{
				//error al crear el archivo
				ConectorWidgets.sendLog("No se pudo guardar el fichero");
				ConectorWidgets.sendLog(fnfe.getMessage());
			}
			catch (DocumentException de)
			{
				//error del documento
				ConectorWidgets.sendLog("No se pudo guardar el PDF");
				ConectorWidgets.sendLog(de.getMessage());
			}

			// Closes the document on both the success and the failure paths.
			document.close();

			// The PDF is opened with the desktop's default application only when it was written
			// completely.
			if (!guardado)
			{
				return;
			}

			//file is created, open it for the user
			try
			{
				Desktop.getDesktop().open(new File(file_path));
			}
			catch (IOException ioe)
			{
				ConectorWidgets.sendLog("No se pudo abrir el PDF");
				ConectorWidgets.sendLog(ioe.getMessage());
			}
		}
	}

	/**
	 * Anade un observer al observable que envia la notificacion cuando el zoom cambia.
	 * @param o
	 */
	public void addZoomObserver(Observer o)
	{
		// Observers receive the integer zoom percentage after each zoom call.
		this.zoomObservable.addObserver(o);
	}

	private Point transformar(int xIni, int yIni)
	{
		Point p = new Point(0, 0);

		//Obtengo el ancho y el alto del canvas,
		//tengo en cuenta si tiene barras de scroll
		int ancho = getBounds().width - getVerticalBar().getSize().x - 5;
		int alto = getBounds().height - getHorizontalBar().getSize().y - 5;

		//Obtener modificador de seleccion de barras de scroll
		int modificadorY = 0;
		int modificadorX = 0;

		if (getVerticalBar().isEnabled())
		{
			ScrollBar v = getVerticalBar();
			modificadorY = (v.getSelection() - ((v.getMaximum() - v.getThumb()) / 2)) * 2;
		}
		if (getHorizontalBar().isEnabled())
		{
			ScrollBar h = getHorizontalBar();
			modificadorX = (h.getSelection() - ((h.getMaximum() - h.getThumb()) / 2)) * 2;
		}

		int angulo = container.getContainerAngle() % 360;

		if (angulo < 0)
			angulo = 360 + angulo;

		int variacionX = (ancho - alto) / 2;
		int variacionY = (ancho - alto) / 2;

		switch (angulo)
		{
		case 90:
			p.x = yIni + variacionX - modificadorY;
			p.y = ancho - xIni - variacionY + modificadorX;
			break;

		case 180:
			p.x = ancho - xIni;
			p.y = alto - yIni;
			p.y -= modificadorY;
			p.x -= modificadorX;
			break;

		case 270:
			p.x = alto - yIni + variacionX;
			p.y = xIni - variacionY;
			break;

		default:
			p.x = xIni;
			p.y = yIni;
		}

		// The returned point starts from the raw event coordinates.
		p.x = xIni;
		p.y = yIni;

		// The container builds the rotation for the current client area. The Transform is created
		// on each call and disposed before the method returns.
		Transform rotateTransform = new Transform(getDisplay());

		Rectangle area = getClientArea();

		container.getRotateTransform(rotateTransform, area);
		SWTUtils2D.transformPoint(rotateTransform, p);

		rotateTransform.dispose();

		return p;
	}
}
