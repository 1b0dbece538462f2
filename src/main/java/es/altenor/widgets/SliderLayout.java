/*
 * Gives the slider a preferred width of the track plus one knob image, so a knob at the far end
 * still fits, and a fixed height. The size hints are ignored and nothing is positioned.
 */
package es.altenor.widgets;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class SliderLayout extends Layout
{
    
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
    {
    	Slider slider = (Slider) composite;
        int width = Slider.getWidth() + slider.getImgSlideData().width;
        int height = Slider.getHeight();
                
        return new Point(width, height);
    }
    
    protected void layout(Composite composite, boolean flushCache)
    {
        
    }
}
