package es.altenor.cliente.tpv.vista;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * Sizes a SliderTiempo to the static slider width plus one image width, by the fixed height. Size
 * hints are ignored.
 */
class SliderLayout  extends Layout {
   
   protected Point computeSize(Composite composite,
                               int wHint,
                               int hHint,
                               boolean changed) {

   // Obtengo tamaño de vista
   SliderTiempo slider =
         (SliderTiempo)((SliderTiempo)composite);
   // The extra image width leaves room for the image when position is 100 and it is painted at x =
   // WIDTH.
   int width =
         SliderTiempo.getWidth() +
         slider.getImgSlideData().width;
   int height =
         SliderTiempo.getHeight();

   return new Point(width,height);
}

// No se debe implementar este método si se redefinen los bounds
// de los hijos
protected void layout(Composite composite,
                      boolean flushCache) {
   }
}
