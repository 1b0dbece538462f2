/*
 * Builds a zoom control out of a Slider, zoom-out and zoom-in image labels, a percentage text
 * label and a bordered composite, starting at 100%. Label clicks, Slider increments and Integer
 * values from an observed CustomObservable all end in applyZoom. applyZoom changes the stored
 * zoom, sends the change as a delta to the registered IncrementValueListeners, then moves the
 * Slider and rewrites the text. The children are created in the order in which ZoomSliderLayout
 * reads them by index, and the images and cursors made here are disposed along with the canvas.
 */
package es.altenor.widgets;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.events.IncrementValueEvent;
import es.altenor.widgets.events.IncrementValueListener;
import es.altenor.widgets.resources.ResourceManager;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ZoomSlider extends Canvas implements Observer{

	/**
	 * Percent bounds and step; ZOOM_MIN_LIM and ZOOM_MAX_LIM split the slider track into the three
	 * bands used by getSliderPosition.
	 */
	private static final int ZOOM_MAX = 400;
	private static final int ZOOM_MIN = 10;
	private static final int ZOOM_STEP = 10;
	private static final int ZOOM_MIN_LIM = 50;
	private static final int ZOOM_MAX_LIM = 150;
	
	private Label btZoomOut;
	private Label btZoomIn;
	private Label tZoom;
	private Slider gsSlideBar;
	private Composite cBorder;
	
	private Vector incrementValueListeners = new Vector();
	
	private Integer zoom = 100;
	
	public Integer getZoom(){
		return zoom;
	}
	

	/**
	 * Values of 400 or more are ignored; any other value is applied as one delta from the current
	 * zoom, so going from 100 to 250 sends +150 to listeners.
	 */
	public void setZoom(Integer zoom){
		if(zoom < 400){
			applyZoom(zoom - this.zoom);
		}
	}
	
	/**
	 * Constructor
	 * @param parent
	 * @param style
	 */
	public ZoomSlider(Composite parent, int style) {
		super(parent, style);
		// ZoomSliderLayout reads children[0..4] as slider, zoom-out, zoom-in, text and border, so
		// the creation order in this constructor must stay as it is.
		this.gsSlideBar = new Slider(this, SWT.NONE);
		this.gsSlideBar.setPosition(getSliderPosition());
		this.gsSlideBar.setMarkPosition(ZoomSlider.ZOOM_MIN_LIM);
		// Only the sign of a Slider increment is used: a negative value zooms out by one
		// ZOOM_STEP, and zero or a positive value zooms in by one step.
		this.gsSlideBar.addIncrementValueListener(new IncrementValueListener() {
			/**
			 * Listener del gsSlideBar. Produce un evento
			 * @param event
			 */
			public void incrementValue(IncrementValueEvent event) {
				// Valor negativo: zoomOut, positivo: ZoomIn
				if (event.value < 0) {
					zoomOut();
				}
				else{
					zoomIn();
				}
			}
		});

		// The image and hand cursor created for each label belong to this widget and are released
		// in widgetDisposed.
		Image imgZoomOut = new Image(null, ResourceManager.getImage("zoom_out.png"));
		this.btZoomOut = new Label(this, SWT.NONE);
		this.btZoomOut.setImage(imgZoomOut);
		this.btZoomOut.setCursor(new Cursor(this.getDisplay(), SWT.CURSOR_HAND));

		Image imgZoomIn = new Image(null, ResourceManager.getImage("zoom_in.png"));
		this.btZoomIn = new Label(this, SWT.NONE);
		this.btZoomIn.setImage(imgZoomIn);
		this.btZoomIn.setCursor(new Cursor(this.getDisplay(), SWT.CURSOR_HAND));

		this.tZoom = new Label(this, SWT.NONE);
		this.tZoom.setText(zoom.toString() + "%");
		this.cBorder = new Composite(this, SWT.BORDER);

		this.setLayout(new ZoomSliderLayout());
		
		// Both labels act on mouse up, changing the zoom by one ZOOM_STEP per click.
		this.btZoomOut.addMouseListener(new MouseListener() {
			public void mouseDown(MouseEvent e) {
			}
			public void mouseDoubleClick(MouseEvent e) {
			}
			public void mouseUp(MouseEvent e) {
				zoomOut();	
			}
		});
		
		this.btZoomIn.addMouseListener(new MouseListener() {
			public void mouseDown(MouseEvent e) {
			}
			public void mouseDoubleClick(MouseEvent e) {
			}
			public void mouseUp(MouseEvent e) {
				zoomIn();	
			}
		});
		
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				ZoomSlider.this.widgetDisposed(e);
			}
		});
	}
	
	/**
	 * Reaches the images and cursors through the labels' getters, which return the ones set in the
	 * constructor.
	 */
	private void widgetDisposed(DisposeEvent event){
		if(this.btZoomOut != null){
			if(this.btZoomOut.getImage() != null){
				this.btZoomOut.getImage().dispose();
			}
			if(this.btZoomOut.getCursor() != null){
				this.btZoomOut.getCursor().dispose();
			}
			this.btZoomOut.dispose();
		}
		if(this.btZoomIn != null){
			if(this.btZoomIn.getImage() != null){
				this.btZoomIn.getImage().dispose();
			}
			if(this.btZoomIn.getCursor() != null){
				this.btZoomIn.getCursor().dispose();
			}
			this.btZoomIn.dispose();
		}
		this.tZoom.dispose();
		this.gsSlideBar.dispose();
		this.cBorder.dispose();
	}
	
	public void zoomOut(){
		if(this.zoom > ZoomSlider.ZOOM_MIN) {
			applyZoom(- ZoomSlider.ZOOM_STEP);
		}
	}
	
	public void zoomOut(int value){
		if(this.zoom > ZoomSlider.ZOOM_MIN) {
			// The step is clamped so the zoom stops at ZOOM_MIN: at 30 with value 50 the delta is
			// -min(50, 20) = -20, which gives 10.
			applyZoom(- Math.min(value, this.zoom - ZoomSlider.ZOOM_MIN));
		}
	}
	
	public void zoomIn(){
		if(this.zoom < ZoomSlider.ZOOM_MAX) {
			applyZoom(ZoomSlider.ZOOM_STEP);
		}
	}
	
	public void zoomIn(int value){
		if(this.zoom < ZoomSlider.ZOOM_MAX) {
			// The step is clamped at ZOOM_MAX: at 380 with value 50 the delta is min(50, 20) = 20,
			// which gives 400.
			applyZoom(Math.min(value, ZoomSlider.ZOOM_MAX - this.zoom));
		}
	}
	
	private void applyZoom(int value){
		this.zoom += value;
		// Listeners run after the zoom has changed but before the slider and text are refreshed,
		// so getZoom already returns the new value while the display still shows the old one.
		throwIncrementValueEvent(value);
		this.gsSlideBar.setPosition(getSliderPosition());
		this.tZoom.setText(this.zoom.toString() + "%");
		// Passing true flushes the layout's cached sizes, so the text label is measured again
		// after its width changes.
		this.layout(true);
	}
	
	/**
	 * Maps zoom onto a 0–100 track in three bands: 10–50 gives 0–20, 50–150 gives 20–80, and
	 * 150–400 gives 80–100. For example, 30 gives 10, 100 gives 50 and 275 gives 90.
	 */
	private Integer getSliderPosition(){
		int posicion = 0; 
		if (this.zoom < ZoomSlider.ZOOM_MIN_LIM) {
			posicion = (this.zoom - ZoomSlider.ZOOM_MIN) * 20 / (ZoomSlider.ZOOM_MIN_LIM - ZoomSlider.ZOOM_MIN);
		} else if (this.zoom > ZoomSlider.ZOOM_MAX_LIM) {
			posicion = 80 + (this.zoom - ZoomSlider.ZOOM_MAX_LIM) * 20 / (ZoomSlider.ZOOM_MAX - ZoomSlider.ZOOM_MAX_LIM);
		} else {
			posicion = 20 + (this.zoom - ZoomSlider.ZOOM_MIN_LIM) * 60 / (ZoomSlider.ZOOM_MAX_LIM - ZoomSlider.ZOOM_MIN_LIM);
		}
		return posicion;
	}

	/**
	 * Añade escuchador (Listener)
	 * @param listener
	 */
	public void addIncrementValueListener( IncrementValueListener listener ) {
		 this.incrementValueListeners.addElement( listener );
	}
	
	
	/**
	 * Elimina escuchador (Listener)
	 * @param listener
	 */
	public void removeIncrementValueListener( IncrementValueListener listener ) {
		 this.incrementValueListeners.removeElement( listener );
	}
	
	
	/**
	 * Genera el evento
	 * @param value
	 */
	public void throwIncrementValueEvent( int value ) {
		IncrementValueEvent e = new IncrementValueEvent( this, value );

		IncrementValueListener   listener;
		// The size is read once, and every listener receives the same event in registration order.
		int               size = incrementValueListeners.size();
		for ( int i = 0; i < size; i++ ) {
			listener = (IncrementValueListener)this.incrementValueListeners.elementAt( i );
			listener.incrementValue( e );
		}
	}

	@Override
	public void update(Observable obs, Object arg) {
		if((obs instanceof CustomObservable) && 
				(arg instanceof Integer)){
			// Skipping a value equal to the current zoom keeps a zero delta from being applied and
			// sent to listeners.
			int zoom = (Integer)arg;
			if(zoom != this.zoom){
				this.setZoom(zoom);
			}
		}
	}

}
