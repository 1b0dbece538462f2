/*
 * Reports the composite's current size as its preferred size, ignoring the hints, and positions
 * nothing, since the viewer draws its content itself.
 */
package es.altenor.widgets;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class MiniViewerLayout extends Layout
{
    
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
    {
    	
        int width = composite.getBounds().width;
        int height = composite.getBounds().height;
                
        return new Point(width, height);
    }
    
    protected void layout(Composite composite, boolean flushCache)
    {
        
    }
}
