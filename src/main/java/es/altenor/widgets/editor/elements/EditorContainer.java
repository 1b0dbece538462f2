/*
 * Acts as the editor's page: a root EditorArea holds every child element, and this container
 * paints a shadowed background (an image or a white rectangle), optional reference dots, then the
 * content, all rotated by containerAngle around the page centre. Areas, texts and frames are built
 * under an area found by name, positioned, and then announced to observers through the shared
 * CustomObservable. Removals notify the same observers, and selection removal is handed to
 * activeElements along with that observable. remove() disposes the three SWT colors, so drawing
 * after it would use disposed colors.
 */
package es.altenor.widgets.editor.elements;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.editor.ActiveElements;
import es.altenor.widgets.editor.EditorVisitor;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.utils.MetricsUtils;

import java.awt.Graphics2D;
import java.util.Observer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

public class EditorContainer extends EditorEntity {

	private CustomObservable observable = new CustomObservable();
	
	private EditorArea content;
	
	public ActiveElements activeElements = new ActiveElements();
	
	/**
	 * These colors are created with a null device, are owned by this container and are disposed
	 * only in remove().
	 */
	private Color shadowColor = new Color(null, 80, 80, 80);
	private Color whiteColor = new Color(null, 255, 255, 255);
	private Color puntosReferenciaColor = new Color(null, 0, 0, 0);
	private Image image = null;
	/**
	 * The value is passed straight to Transform.rotate, which takes degrees.
	 */
	private Integer containerAngle = 0;
	
	private boolean dibujarPuntosDeReferencia = false;
	/**
	 * filas and columnas bound the reference-dot loops, which run from 1 to filas-1 and from 1 to
	 * columnas-1, so the default of 1 draws no dots.
	 */
	protected int columnas=1;
	protected int filas=1;
	
	protected EditorArea areaActual = null;
	
	public EditorContainer(double width, double height, String name) {
		super(width, height, name, -1);
		this.content = new EditorArea(null, width, height, "", -1);
	}

	/**
	 * The size in mm comes from the image's pixel size and the DPI of the image's device on each
	 * axis, so it matches the image as drawn.
	 */
	public EditorContainer(Image image, String name) {
		super(0, 0, name, -1);
		this.image = image;
		Point dpi = image.getDevice().getDPI();
		double width = MetricsUtils.pixelToMm(image.getBounds().width, dpi.x);
		double height = MetricsUtils.pixelToMm(image.getBounds().height, dpi.y);
		setWidth(width);
		setHeight(height);
		this.content = new EditorArea(null, width, height, "", null);
	}


	public EditorArea getContent() {
		return content;
	}
	
	public void setContent(EditorArea area){
		content = area;
	}
	
	/**
	 * Falls back to 96x96 when the container was built from a size rather than an image.
	 */
	public Point getDPI() {
		if (image != null) {
			return image.getDevice().getDPI();
		}
		return new Point(96, 96);
	}

	public Integer getContainerAngle() {
		return containerAngle;
	}

	public void setContainerAngle(Integer containerAngle) {
		this.containerAngle = containerAngle;
	}

	
	@Override
	public void accept(EditorVisitor visitor) {
		content.accept(visitor);
	}
		
	
	@Override
	public void drawElement(GC gc) {
		// ta keeps the caller's transform so it can be restored at the end, and tb receives the
		// rotation; both hold native resources and are disposed after the restore.
		Point dpi = gc.getDevice().getDPI();
		Transform ta = new Transform(gc.getDevice());
		gc.getTransform(ta);
		Transform tb = new Transform(gc.getDevice());
		gc.getTransform(tb);
		
		Rectangle area = getPixelBounds(dpi.x, dpi.y);
		getRotateTransform(tb, area);
		gc.setTransform(tb);
		
		// The shadow is offset 5 pixels right and down and is painted first, so the image or white
		// fill covers it except for that offset strip.
		gc.setBackground(shadowColor);
		gc.fillRectangle(area.x + 5, area.y + 5, area.width, area.height);
		if (image != null) {
			gc.drawImage(image, area.x, area.y);
		}
		else {
			gc.setBackground(whiteColor);
			gc.fillRectangle(area);
		}
			
		// Each dot is a 2x2 square placed at grid multiples of the I_FACTOR constants and shifted
		// by -1 to centre it, e.g. i=1, j=2 fills from x=2*I_FACTOR_ANCHURA-1. The previous
		// background color is restored afterwards.
		if(dibujarPuntosDeReferencia){
			Color colorAnterior = gc.getBackground();
			gc.setBackground(puntosReferenciaColor);
			for (int i= 1; i< filas; i++){
				for (int j=1; j<columnas; j++){
					gc.fillRectangle((j*ParametrosGenerador.I_FACTOR_ANCHURA)-1, (i*ParametrosGenerador.I_FACTOR_ALTURA)-1, 2, 2);
				}
			}
			gc.setBackground(colorAnterior);
		}

		// The content and the outline are drawn while the rotated transform is still set, and only
		// then is the original transform restored.
		content.drawElement(gc);		
		gc.drawRectangle(area);
		gc.setTransform(ta);
		ta.dispose();
		tb.dispose();
	}

	// Rotates the transform by containerAngle around the centre of the area
	public void getRotateTransform(	Transform transform, Rectangle area) {
		transform.translate(area.x, area.y);
		transform.translate(area.width / 2, area.height / 2);
		transform.rotate(containerAngle);
		transform.translate(-area.width / 2, -area.height / 2);
		transform.translate(-area.x, -area.y);
	}



	@Override
	public void printElement(GC gc) {
		content.printElement(gc);
	}

	@Override
	public void printElement(Graphics2D g2d) {
		content.printElement(g2d);
	}
	
	
	@Override
	public void remove() {
		content.remove();
		shadowColor.dispose();
		whiteColor.dispose();
		puntosReferenciaColor.dispose();
	}

	public void addObserver(Observer o){
		observable.addObserver(o);
	}

	public void deleteObserver(Observer o){
		observable.deleteObserver(o);
	}

	public void addActiveElementsObserver(Observer o){
		activeElements.addObserver(o);
	}
	
	public void deleteActiveElementsObserver(Observer o){
		activeElements.deleteObserver(o);
	}


	/**
	 * The new area is 50 high, as wide as content, and is placed 10 below the last child's bounds,
	 * e.g. a last child at y=20 with height 50 gives y=80. With no children a default MmRectangle
	 * is used, and the last child must be an EditorElement for the cast.
	 */
	public void addElementArea(String name){

		EditorArea area;
		EditorArea parent = content;

		if (parent != null){
			MmRectangle mmRectBoundsUltimoHijo = new MmRectangle();
			if (parent.getElements().size()>0){
				mmRectBoundsUltimoHijo = ((EditorElement) parent.getElements().get(parent.getElements().size()-1)).getMmBounds();
			}
			area = new EditorArea(parent, parent.getMmBounds().width, 50, name, null);
			area.setPosition(mmRectBoundsUltimoHijo.x, mmRectBoundsUltimoHijo.y + mmRectBoundsUltimoHijo.height + 10);
			observable.setObservableChanged();
			observable.notifyObservers(area);
		}
	}

	public void addElementArea(double x, double y, double width, double height, String name){
		EditorArea area;
		area = new EditorArea(content, width, height, name, null);
		area.setPosition(x, y);
		observable.setObservableChanged();
		observable.notifyObservers(area);
	}

	/**
	 * When no area matches parentName, nothing is created and observers are not notified.
	 */
	public void addElementArea(String parentName, double x, double y, double width, double height, String name){
		
		EditorArea area;
		EditorArea parent = content.findAreaByName(parentName);
		
		if (parent != null){
			area = new EditorArea(parent, width, height, name, null);
			area.setPosition(x, y);
			observable.setObservableChanged();
			observable.notifyObservers(area);
		}
	}

	/**
	 * The text goes 30 to the right of the last child's right edge, at the same y.
	 */
	public void addElementText(String parentName, String name, String texto){
		
		EditorText text;
		EditorArea parent = content.findAreaByName(parentName);
		
		if (parent != null){
			MmRectangle mmRectBoundsUltimoHijo = new MmRectangle();
			if (parent.getElements().size()>0){
				mmRectBoundsUltimoHijo = ((EditorElement) parent.getElements().get(parent.getElements().size()-1)).getMmBounds();
			}
			text = new EditorText(parent, name, texto);
			text.setPosition(mmRectBoundsUltimoHijo.x+mmRectBoundsUltimoHijo.width+30, mmRectBoundsUltimoHijo.y);
			observable.setObservableChanged();
			observable.notifyObservers(text);
		}
	}

	public void addElementText(String parentName, double x, double y, String name, String texto){
		
		EditorText text;
		EditorArea parent = content.findAreaByName(parentName);
		
		if (parent != null){
			text = new EditorText(parent, name, texto);
			text.setPosition(x, y);
			observable.setObservableChanged();
			observable.notifyObservers(text);
		}
	}
	
	public void addElementFrame(String parentName, double x, double y, double width, double height, String name) {
		
		EditorFrame frame;
		EditorArea parent = content.findAreaByName(parentName);
		
		if (parent != null){
			frame = new EditorFrame(parent, width, height, name);
			frame.setPosition(x, y);
			observable.setObservableChanged();
			observable.notifyObservers(frame);
		}	
	}
	
	/**
	 * Observers get the name before the lookup, so they are notified even when no element matches.
	 */
	public void removeElement(String name){
		observable.setObservableChanged();
		observable.notifyObservers(name);
		EditorElement element = content.findElementByName(name);
		if (element != null){
			element.remove();
		}
	}
	
	public void removeElement(Integer id){
		observable.setObservableChanged();
		observable.notifyObservers(id);
		EditorElement element = content.findElementById(id);
		if (element != null){
			element.remove();
		}
	}
	
	/**
	 * The container's observable is passed so that activeElements notifies the same observers as
	 * the other add and remove methods.
	 */
	public void removeSelectedElements(){
		activeElements.removeSelectedElements(observable);
	}
	
	public CustomObservable getObservable() {
		return observable;
	}

	public boolean isDibujarPuntosDeReferencia() {
		return dibujarPuntosDeReferencia;
	}

	public void setDibujarPuntosDeReferencia(boolean dibujarPuntosDeReferencia) {
		this.dibujarPuntosDeReferencia = dibujarPuntosDeReferencia;
	}


	public int getFilas() {
		return filas;
	}

	public int getColumnas() {
		return columnas;
	}

	public EditorArea getAreaActual() {
		return areaActual;
	}

}
