/*
 * Paints a horizontal zoom slider: a gray mark line, a thin gradient bar, and an hourglass image
 * placed at position, where 0..100 is scaled to pixels by WIDTH/100. A click left or right of the
 * image, or dragging outside it, fires IncrementValueEvents. The slider's own first listener turns
 * a negative value into zoomOut and any other value into zoomIn, moving zoom by 10 within 10..400.
 * applyZoom then re-fires the step to every listener, with applyingZoom set so the internal
 * listener ignores it. Finally it maps the new zoom back to position.
 */
package es.altenor.cliente.tpv.vista;

import es.altenor.widgets.events.IncrementValueEvent;
import es.altenor.widgets.events.IncrementValueListener;
import es.altenor.widgets.resources.ResourceManager;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SliderTiempo extends Canvas {
				
			/**
			 * Shared by every instance and changeable through setWidth. It drives the pixel
			 * mapping here and the width SliderLayout reports.
			 */
			private static int WIDTH = 200;
			private static final int HEIGHT = 135;
			private static final int ZOOM_MAX = 400;
			private static final int ZOOM_MIN = 10;
			private static final int ZOOM_STEP = 10;
			
			/**
			 * Zoom breakpoints for getSliderPosition: 10..50 fills 0..20 of the track, 50..150
			 * fills 20..80, and 150..400 fills 80..100.
			 */
			private static final int ZOOM_MIN_LIM = 50;
			private static final int ZOOM_MAX_LIM = 150;

			private Integer zoom;
			private Image imgSlide;
			private Integer position;
			private Integer markPosition;
			private Vector<IncrementValueListener> incrementValueListeners = new Vector<IncrementValueListener>();
			/**
			 * True only while applyZoom re-broadcasts its step.
			 */
			private boolean applyingZoom = false;

			public static int getWidth() {
					return WIDTH;
			}
			
			public static int getHeight() {
				return HEIGHT;
			}
			
			public ImageData getImgSlideData() {
				return imgSlide.getImageData();
			}
			
			public Integer getPosition() {
				return this.position;
			}

			private int getPaintPosition() {
				// Integer math: position 50 with WIDTH 200 paints at x = 50*200/100 = 100.
				return (int) (this.position*WIDTH/100);
			}

			private int getPaintPosition(int position) {
				return (int) (position*WIDTH/100);
			}
			
			public void setPosition(Integer position) {
				if (this.position!=position) {
					this.position=position;
					this.redraw();
				}
			}
			
			public void setMarkPosition(Integer markPosition) {
				if (this.markPosition!=markPosition) {
					this.markPosition=markPosition;
				}
			}

			public SliderTiempo (Composite parent, int style) {
				super(parent, style);
				this.imgSlide = new Image(null, ResourceManager.getImage("hourglass.png"));
				this.position = 50;
				this.markPosition = 50;
				this.setLayout(new SliderLayout());
				this.addListener(SWT.Dispose, new Listener() {
					@Override
					public void handleEvent(Event e) {
						imgSlide.dispose();
						
					}
				});
				
				this.addListener(SWT.Paint, new Listener() {
					@Override
					public void handleEvent(Event e) {
						GC gc = e.gc;
						gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
						// MARCA DE ZOOM = 100 %
						int mark = getPaintPosition(markPosition);
						// The line sits 5 px right of the mark's scaled position and runs from y 3
						// to HEIGHT-3, which is 132.
						gc.drawLine(mark+5, 3, mark+5, HEIGHT-3);
						// BARRA DE PROGRESO (SLIDE)
						gc.fillGradientRectangle((int) getImgSlideData().width/2, (int)HEIGHT/2,  WIDTH, 3, true);
						// Centres the image vertically within HEIGHT.
						gc.drawImage(imgSlide, getPaintPosition(), (int)(HEIGHT-getImgSlideData().height)/2);
					}
				});
				
				this.addListener(SWT.MouseDown, new Listener() {
					public void handleEvent(Event e) {
						// Strict comparisons: dragging starts only when the press lands strictly
						// inside the image's horizontal span.
						if (e.x>getPaintPosition() && e.x<getPaintPosition()+getImgSlideData().width) {
							addListener(SWT.MouseMove, mouseMoveListener);
						}
					}
				});
				// MouseUp always ends a drag. A release left of the image sends -1, which zooms
				// out one step; a release right of it sends +1, which zooms in one step.
				this.addListener(SWT.MouseUp, new Listener() {
					public void handleEvent(Event e) {
						removeListener(SWT.MouseMove, mouseMoveListener);
						if (e.x<getPaintPosition()) {
							throwIncrementValueEvent(-1);							
						} else if (e.x>getPaintPosition()+getImgSlideData().width) {
							throwIncrementValueEvent(1);
						}
						
					}
				});
				
				this.zoom = 100;
				// At zoom 100 the middle segment gives 20 + 60*50/100 = 50, so the image starts
				// centred.
				this.setPosition(this.getSliderPosition());
				
				this.addIncrementValueListener(new IncrementValueListener() {
					
					@Override
					public void incrementValue(IncrementValueEvent event) {
						// Without this return, the value applyZoom re-fires would reach zoomIn or
						// zoomOut again and recurse.
						if (applyingZoom) {
							return;
						} else if (event.value<0) {
							zoomOut();
						} else {
							zoomIn();
						}
					}
				});
			}
			
			/**
			 * Only the sign of the pixel offset matters to the internal listener, so each move
			 * outside the image changes zoom by exactly one step. For example, with the image at x
			 * 100, a pointer at x 90 sends -10, and after the zoom step the image moves and the
			 * next move is compared against its new position.
			 */
			private final Listener mouseMoveListener = new Listener() {
				public void handleEvent(Event e) {
					if (e.x<getPaintPosition() || e.x>getPaintPosition()+getImgSlideData().width) {
						throwIncrementValueEvent(e.x-getPaintPosition());
					}
				}
			};


			public void addIncrementValueListener (
				IncrementValueListener listener) {
				this.incrementValueListeners.addElement(listener);
			}
			
			/**
			 * The listener count is read before the loop, so a listener added during dispatch is
			 * not called in the current round. Listeners run in the order they were registered.
			 */
			public void throwIncrementValueEvent (int id) {
				IncrementValueEvent e = new IncrementValueEvent(this, id);
				
				int size = this.incrementValueListeners.size();
				IncrementValueListener listener;
				for (int i=0; i<size; i++) {
					listener = (IncrementValueListener) this.incrementValueListeners.
					elementAt(i);
					listener.incrementValue(e);
				}
			}
			
			/**
			 * zoom changes first, then the ±10 step is broadcast. The finally block clears the
			 * flag even if a listener throws, and only after that is the slider moved.
			 */
			private void applyZoom(int value) {
				this.zoom += value;
				this.applyingZoom = true;
				try {
					this.throwIncrementValueEvent(value);
				} finally {
					this.applyingZoom = false;
				}
				this.setPosition(this.getSliderPosition());
			}
			
			public void zoomOut() {
				// At zoom 10 this does nothing, just as zoomIn does nothing at zoom 400, so zoom
				// stays within 10..400.
				if (this.zoom>ZOOM_MIN) {
					this.applyZoom(-ZOOM_STEP);
				}
			}
			
			public void zoomIn() {
				if (this.zoom<ZOOM_MAX) {
					this.applyZoom(ZOOM_STEP);
				}
			}
			
			/**
			 * Examples: zoom 30 maps to 20*20/40 = 10, and zoom 400 maps to 80+20*250/250 = 100.
			 * Integer division truncates, so zoom 160 maps to 80+20*10/250 = 80.
			 */
			private Integer getSliderPosition() {
				int posicion = 0;
				if (this.zoom<ZOOM_MIN_LIM) {
					posicion = 20*(this.zoom-ZOOM_MIN)/(ZOOM_MIN_LIM-ZOOM_MIN);
				} else if (this.zoom>ZOOM_MAX_LIM) {
					posicion = 80+20*(this.zoom-ZOOM_MAX_LIM)/(ZOOM_MAX-ZOOM_MAX_LIM);
				} else {
					posicion = 20+60*(this.zoom-ZOOM_MIN_LIM)/(ZOOM_MAX_LIM-ZOOM_MIN_LIM);
				}
				return posicion;
			}

			/**
			 * Static, so it affects every instance; the new value is used from the next paint or
			 * layout onward.
			 */
			public static void setWidth(int width) {
				WIDTH = width;
			}
			
}
