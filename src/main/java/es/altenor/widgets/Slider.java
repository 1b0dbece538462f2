/*
 * Draws a horizontal track with a knob and a separate mark line, both placed by a value from 0 to
 * 100, and reports user gestures as increment events instead of changing its own value. A press
 * inside the knob starts tracking mouse moves, and each move outside the knob reports its distance
 * from the knob. Releasing left or right of the knob reports -1 or +1. The knob and the mark move
 * only when a caller sets them through setPosition and setMarkPosition.
 */
package es.altenor.widgets;

import es.altenor.widgets.events.IncrementValueEvent;
import es.altenor.widgets.events.IncrementValueListener;
import es.altenor.widgets.resources.ResourceManager;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class Slider extends Canvas {

	/**
	 * Track length in pixels that a value of 100 maps to.
	 */
	private static final int WIDTH = 100;

	private static final int HEIGHT = 15;
	
	private Image imgSlide;
	
	private Integer position;
	
	private Integer markPosition;
	
	private Vector<IncrementValueListener> incrementValueListeners = new Vector<IncrementValueListener>();
			
	private final Listener mouseMoveListener;
	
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
		return position;
	}
	
	/**
	 * Converts a value to pixels as value * WIDTH / 100, so with WIDTH 100 the value 50 maps to
	 * pixel 50.
	 */
	private int getPaintPosition()	
	{
		return position * WIDTH / 100;		
	}

	private int getPaintPosition(int position)	
	{
		return position * WIDTH / 100;		
	}
		
	public void setPosition(Integer position) {
		if (this.position != position)
		{
			this.position = position;
			this.redraw();
		}
	}	

	public void setMarkPosition(Integer markPosition) {
		if (this.markPosition != markPosition)
		{
			this.markPosition = markPosition;	
			this.redraw();
		}
	}
	
	public Slider(Composite composite, int style)
	{
       super(composite, style);
       
       imgSlide = new Image(null, ResourceManager.getImage("bullet_ball_glass_blue.png"));
       position = 50;
       markPosition = 50;
       
       this.mouseMoveListener = new Listener()
		{
				
			public void handleEvent(Event event) 
			{			
				// Example: if the knob sat at 50 and its image were 16 wide, a move to x = 40
				// would report -10, a move to x = 80 would report 30, and moves within 50..66
				// would report nothing.
				if ((event.x < getPaintPosition()) || (event.x > getPaintPosition() + getImgSlideData().width))
				{
					throwIncrementValueEvent(event.x - getPaintPosition());	            				
				}			
			}
       
		};
			       
       this.setLayout(new SliderLayout());
       
       this.addDisposeListener(new DisposeListener()
       {
           public void widgetDisposed(DisposeEvent event)
           {
               Slider.this.widgetDisposed(event);
           }
       }
);
       this.addPaintListener(new PaintListener()
       {
           
           public void paintControl(PaintEvent event)
           {
               Slider.this.paintControl(event);
           }
       }
);       
       this.addMouseListener(new MouseListener()
       {
		
		public void mouseUp(MouseEvent event)
		{
			Slider.this.mouseUp(event);
		}
		
		public void mouseDown(MouseEvent event)
		{
			Slider.this.mouseDown(event);
		}
		
		public void mouseDoubleClick(MouseEvent arg0)
		{		
		}
	} );       
				
	}
        
    private void widgetDisposed(DisposeEvent pevent)
    {
    	imgSlide.dispose(); 
    }
    
    private void paintControl(PaintEvent pevent)
    {
        GC gc = pevent.gc;        
        gc.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        gc.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        
        
        // The mark is a short vertical line, drawn 5 pixels to the right of its value's pixel
        // position.
        int mark = this.getPaintPosition(markPosition);
        gc.drawLine(mark + 5, 3, mark + 5, 12);

        // The track starts half a knob in, so the knob's middle lines up with it. It is 3 pixels
        // tall around the vertical centre, and it is drawn before the knob so the knob covers it.
        gc.fillGradientRectangle(this.getImgSlideData().width/2, this.HEIGHT/2 - 1, this.WIDTH, 3, true);
        gc.drawImage(this.imgSlide, this.getPaintPosition(), (this.HEIGHT - this.getImgSlideData().height) /2);
    }

	private void mouseDown(MouseEvent event)
	{
		// Only a press strictly inside the knob's horizontal span starts tracking; the vertical
		// position is not checked.
		if ((event.x > getPaintPosition()) && (event.x < getPaintPosition() + getImgSlideData().width)) 
			addListener(SWT.MouseMove, mouseMoveListener);
			
	}
	
	private void mouseUp(MouseEvent event)
	{	
        removeListener(SWT.MouseMove, mouseMoveListener);
        // Tracking stops on any release. A release inside the knob or exactly on its edge reports
        // nothing.
        if (event.x < getPaintPosition()) 
        	throwIncrementValueEvent(-1);
        else
        {
	        if (event.x > getPaintPosition() + getImgSlideData().width) 
	        	throwIncrementValueEvent(1);
        }
	}	

	/************
	 * Eventos
	 ************/
	
	public void addIncrementValueListener(IncrementValueListener listener)
	{
		incrementValueListeners.addElement(listener);
	}
	
	public void removeIncrementValueListener(IncrementValueListener listener)
	{
		incrementValueListeners.removeElement(listener);
	}
	
	public void throwIncrementValueEvent(int value)
	{

		// Every registered listener receives the same event, in registration order.
		IncrementValueEvent event = new IncrementValueEvent(this, value);
		int size = incrementValueListeners.size();
				
		for (int i=0; i < size; i++)
		{		
			IncrementValueListener listener = incrementValueListeners.elementAt(i);
			listener.incrementValue(event);			
		}

	}
	
}
