/*
 * Shows a small button image, and paintMiniView opens an always-on-top window with a scaled
 * thumbnail of a larger image and a rectangle marking the visible part. The image must be set
 * first, because it fixes the scale that every other conversion uses. While the window is open,
 * mouse moves over the button drag the rectangle, which stays clamped to the window.
 * getMiniViewArea converts the rectangle back to full-size coordinates, and disposeMiniView closes
 * the window and stops tracking.
 */
package es.altenor.widgets;

import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MiniViewer extends Canvas
{

	private  static final int MAX_SIZE 			=150;
	
	private static final int MARGIN_X				= 8;
	
	private static final int MARGIN_Y				= 8;
	
	private static final int WINDOW_ADJUST_X 		=15;	
	
	private static final int WINDOW_ADJUST_Y 		= 45;
	
	private Shell miniView;
	
	private Rectangle miniViewArea;
	
	private Image miniViewImg;
	
	private float scale;

	private Image btImg;
	
	private boolean outOfDisplay = false;
	
	/**
	 * Mouse position at the previous event, so that each move event becomes a delta.
	 */
	private Point lastMousePosition = new Point(0,0);
		
	private final Listener mouseMoveListenerViewer;
    
    public void setMiniViewImg(Image viewImg)
    {
    	ImageData imgData = viewImg.getImageData();
    	setScale(imgData.width, imgData.height);
    	if ((miniViewImg != null) && (!miniViewImg.isDisposed())) miniViewImg.dispose();
    	// Scaling example: a 600x300 image gives a scale of 150/600 = 0.25 and a 150x75 thumbnail.
    	// Any previous thumbnail is disposed first.
    	miniViewImg = new Image(null, imgData.scaledTo((int)(imgData.width * scale), (int)(imgData.height * scale)));
    }
    public void setMiniViewImg(ImageData imgData)
    {
    	setScale(imgData.width, imgData.height);
    	if ((miniViewImg != null) && (!miniViewImg.isDisposed())) miniViewImg.dispose();
    	miniViewImg = new Image(null, imgData.scaledTo((int)(imgData.width * scale), (int)(imgData.height * scale)));
    }
    
    public void setMiniViewArea(Rectangle area)
    {
    	// Only the size is scaled. The position stays in thumbnail coordinates, where the drag
    	// listener moves it. With a scale of 0.25, a 400x200 area becomes 100x50.
    	miniViewArea.width = (int)(area.width * scale);
    	miniViewArea.height = (int)(area.height * scale);
    }
    
    public Rectangle getMiniViewArea()
    {
    	// Removes the margin, then undoes the scale: x = 58 with a scale of 0.25 gives (58 - 8) /
    	// 0.25 = 200.
    	int x = (int)((miniViewArea.x - MARGIN_X) / scale);
    	int y = (int)((miniViewArea.y - MARGIN_Y) / scale);
    	int width = (int)(miniViewArea.width / scale);
    	int height = (int)(miniViewArea.height / scale);

    	return new Rectangle(x,y,width, height);
    }
    
    public MiniViewer(Composite composite, int style)
    {
        super(composite, style | SWT.BORDER);    
        
        setCursor(new Cursor(getDisplay(), SWT.CURSOR_CROSS));
        this.btImg = new Image(null, ResourceManager.getImage("arrows.png"));
        
        // The control takes the button image's size, and MiniViewerLayout keeps reporting that
        // size.
        this.setBounds(btImg.getBounds());
        
        miniViewArea = new Rectangle(0, 0, 0, 0);                
        // Listeners
        mouseMoveListenerViewer = new Listener()
		{
			
			public void handleEvent(Event event)
			{	
				// Moves the rectangle by the mouse delta, then clamps it inside the mini window,
				// which is the thumbnail plus a margin on each side. Example: a thumbnail 150 wide
				// gives a window 166 wide, so a rectangle 100 wide can reach at most x = 166 - 100
				// - 1 = 65.
				miniViewArea.x = miniViewArea.x + (event.x - lastMousePosition.x);
				miniViewArea.y = miniViewArea.y + (event.y - lastMousePosition.y);
	    		
				if (miniViewArea.x < 0) miniViewArea.x = 0;				
				if ((miniViewArea.x + miniViewArea.width) > (miniViewImg.getBounds().width + MARGIN_X * 2)) miniViewArea.x = miniViewImg.getBounds().width + MARGIN_X * 2 - miniViewArea.width - 1;
				if (miniViewArea.y < 0) miniViewArea.y = 0;				
				if ((miniViewArea.y + miniViewArea.height) > (miniViewImg.getBounds().height + MARGIN_Y * 2)) miniViewArea.y = miniViewImg.getBounds().height + MARGIN_Y * 2 - miniViewArea.height - 1;
				
				lastMousePosition.x = event.x;
				lastMousePosition.y = event.y;
        		miniView.redraw();
			}
		};
                
        this.setLayout(new MiniViewerLayout());
        
        this.addDisposeListener(new DisposeListener()
        {
            
            public void widgetDisposed(DisposeEvent event)
            {
                MiniViewer.this.widgetDisposed(event);
            }
        }
);
        this.addPaintListener(new PaintListener()
        {
            
            public void paintControl(PaintEvent event)
            {
                MiniViewer.this.paintControl(event);
            }
        }
);       
        
    }       
    
    private void widgetDisposed(DisposeEvent pevent)
    {
    	if (getCursor() != null) 
    		getCursor().dispose();
    	btImg.dispose();        
    	if ((miniViewImg != null) && (!miniViewImg.isDisposed())) miniViewImg.dispose();
    	if ((miniView != null) && (!miniView.isDisposed())) miniView.dispose();
    }
    
    private void paintControl(PaintEvent pevent)
    {    	 
		pevent.gc.drawImage(btImg, 0, 0);	    
    }
    
	public void paintMiniView(MouseEvent event)
	{
		// A new shell is created on each call, and disposeMiniView disposes it.
		miniView = new Shell(getDisplay(), SWT.ON_TOP);		
		
		miniView.setBounds(0, 0, miniViewImg.getBounds().width + MARGIN_X * 2, miniViewImg.getBounds().height + MARGIN_Y * 2);
		// The size is set before the window is placed, because calculateMiniLocation checks the
		// shell's bounds against the display.
		miniView.setLocation(calculateMiniLocation());
		lastMousePosition.x = event.x;
		lastMousePosition.y = event.y;
		// When the window has been moved up and left to stay on screen, the rectangle starts in
		// its bottom-right corner.
		if (outOfDisplay) 
		{
			miniViewArea.x = miniView.getBounds().width - miniViewArea.width;
			miniViewArea.y = miniView.getBounds().height - miniViewArea.height;

		}
		miniView.addPaintListener(new PaintListener() {
			
			public void paintControl(PaintEvent e) {
				GC gc = new GC(miniView);
	    		gc.drawImage(miniViewImg, MARGIN_X, MARGIN_Y);
	    		gc.drawRectangle(miniViewArea);		            		
	    		gc.dispose();
			}
		});
		
		// From here until disposeMiniView, mouse moves over the button drag the rectangle.
		this.addListener(SWT.MouseMove, this.mouseMoveListenerViewer);		
		miniView.open();
	}

	public void disposeMiniView()
	{
		this.removeListener(SWT.MouseMove, this.mouseMoveListenerViewer);
		miniView.dispose();
	}
	
	private Point calculateMiniLocation()
	{		
		int x = this.getLocation().x;
		int y = this.getLocation().y;		 
		Point mp = getDisplay().map(this.getParent(), null, x, y);	
		outOfDisplay = checkOutOfDisplay(mp);		
		if (outOfDisplay) 
		{
			// Shifts the window up and left by the thumbnail size, so that it opens on the other
			// side of the button.
			mp.x -=miniViewImg.getBounds().width;
			mp.y -=miniViewImg.getBounds().height; 
		}
		return mp;
	}
	
	
	private void setScale(int originalWidth, int originalHeight)
	{
		int max= Math.max(originalWidth, originalHeight);

		scale = (float)MAX_SIZE / (float)max ;
			
	}

	private boolean checkOutOfDisplay(Point windowMousePosition)
	{
		boolean out = false;		
		// True if the window plus the adjustment allowance would pass the display's right edge or
		// bottom edge.
		out |= (windowMousePosition.x + this.miniView.getBounds().width + WINDOW_ADJUST_X) > this.getDisplay().getBounds().width;
		out |= (windowMousePosition.y + this.miniView.getBounds().height + WINDOW_ADJUST_Y) > this.getDisplay().getBounds().height;
						
		return out;
	}	
}
