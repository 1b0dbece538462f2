package es.altenor.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Clase que implementa el Layout del widget de Slider.
 */
class ZoomSliderLayout extends Layout {
	/**
	 * Cached preferred sizes, by child index: 0 slider, 1 zoom-out, 2 zoom-in, 3 text, 4 border.
	 * They are recomputed only on a flush or while still empty.
	 */
	Point zoExtent;
	Point tExtent;
	Point ziExtent;
	Point gsbExtent;
	Point cExtent;

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Control[] children = composite.getChildren();
		if (flushCache || this.zoExtent == null || this.tExtent == null 
				|| this.ziExtent == null) {
			//extent son los tamaños que ocupan los widgets
			this.gsbExtent = children[0].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			this.zoExtent = children[1].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			this.ziExtent = children[2].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			this.tExtent = children[3].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			this.cExtent = children[4].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		}
		//el ancho es la suma del ancho de los widgets con 5pixels de espaciado, mas 2pixels de margen
		int width = this.zoExtent.x + 5 + this.gsbExtent.x + 5 
			+ this.ziExtent.x + 5 + this.tExtent.x;
		
		//el alto es el maximo de la altura de los widgets, mas 3pixels de margen
		int height = Math.max(this.zoExtent.y, this.tExtent.y);
		height = Math.max(height, this.ziExtent.y);
		height = Math.max(height, this.gsbExtent.y);
		// For example, widths 16, 100, 16 and 30 give 16+5+100+5+16+5+30+2 = 179. The size hints
		// are ignored.
		width+=2;
		height+=3;

		return new Point(width, height);
	}

	protected void layout(Composite composite, boolean flushCache) {
		Control[] children = composite.getChildren();
		if (flushCache || this.zoExtent == null || this.tExtent == null 
				|| this.ziExtent == null) {
			//extent son los tamaños que ocupan los widgets
			this.gsbExtent = children[0].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			this.zoExtent = children[1].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			this.ziExtent = children[2].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			this.tExtent = children[3].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			this.cExtent = children[4].computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		}

		// The hints are ignored, so this is the preferred size rather than the composite's actual
		// size. The border is drawn at that size.
		Point us = this.computeSize(composite, 0, 0, flushCache);
		
		//dibuja el borde
		children[4].setBounds(0, 0, us.x, us.y);
		
		// Zoom-out sits at x=2 and the slider at 5 plus its width, so the gap after it is 3
		// pixels. All controls share y=2.
		children[1].setBounds(2, 2, this.zoExtent.x, this.zoExtent.y);
		
		//el Slider va despues de la anterior mas 5pixels de espacio
		children[0].setBounds(5+this.zoExtent.x, 2, this.gsbExtent.x, this.gsbExtent.y);
		
		//el Label del ZoomIn va despues del SliderBar mas 5pixels de espacio
		children[2].setBounds(5+this.zoExtent.x + 5 + this.gsbExtent.x, 2, 
				this.ziExtent.x, this.ziExtent.y);
		
		//el Label del tZoom va despues del Label ZoomIn mas 5pixels de espacio
		children[3].setBounds(5+this.zoExtent.x + 5 + this.gsbExtent.x + 5 + this.ziExtent.x, 
				2, this.tExtent.x, this.tExtent.y);
	}
	
}
