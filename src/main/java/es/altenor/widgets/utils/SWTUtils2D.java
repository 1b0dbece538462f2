package es.altenor.widgets.utils;

import es.altenor.widgets.editor.elements.MmRectangle;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

/**
 * Utilidades para funciones 2D 
 */
public final class SWTUtils2D {


	/**
	 * Obtiene la escala x de una transformada
	 * @param transform Transformada
	 * @return Escala x
	 */
	public static float getTransformScaleX(Transform transform) {
		
			// This maps the point (1,1), so the result equals the x scale only when the transform
			// has no translation, rotation or shear. For example, a scale of 2 with a translation
			// of 10 gives 12.
			float[] scale = new float[] {1,1};
			transform.transform(scale);
			return scale[0];
	}

	
	/**
	 * Obtiene la escala y de una transformada
	 * @param transform Transformada
	 * @return Escala y
	 */
	public static float getTransformScaleY(Transform transform) {
		
			// Same rule as getTransformScaleX, applied to y.
			float[] scale = new float[] {1,1};
			transform.transform(scale);
			return scale[1];
	}
	

	/**
	 * Calcular la posición del punto con una transformada específica
	 * @param transform Transformada
	 * @param point Punto a transformar
	 * @return Punto transformado
	 */
	public static Point transformPoint(Transform transform, Point point) {
		
		float[] points = {point.x, point.y };
		transform.transform(points);
		// Coordinates are floored, so -0.5 becomes -1, not 0.
		return new Point((int)Math.floor(points[0]), (int)Math.floor(points[1]));
	} 


	/**
	 * Calcular la posición del punto con el inverso de una transformada específica
	 * @param transform Transformada
	 * @param point Punto a transformar
	 * @return Punto transformado
	 */
	public static Point invertTransformPoint(Transform transform, Point point) {
		
		// This inverts the caller's transform in place and restores it with a second invert, so
		// the transform must not be used anywhere else in between. A matrix that cannot be
		// inverted makes invert throw SWTException.
		transform.invert();
		Point point_trans = transformPoint(transform, point);
		transform.invert();
		
		return point_trans;
		
	}
	
	
	/**
	 * Calcula la posición y el tamaño de un rectángulo con una transformada
	 * @param transform Transformada
	 * @param rect Rectángulo
	 * @return Rectángulo transformado
	 */
	public static Rectangle transformRect(Transform transform, Rectangle rect) {
		
		float[] points = {rect.x,rect.y,rect.x + rect.width, rect.y + rect.height};
		transform.transform(points);
		
		int x1 = (int)Math.floor(points[0]);
		int y1 = (int)Math.floor(points[1]);
		int x2 = (int)Math.floor(points[2]);
		int y2 = (int)Math.floor(points[3]);
		
		// Each corner is floored on its own before subtracting. With a scale of 2, (1,1,3,2)
		// becomes (2,2,6,4). A flipping transform yields a negative width or height, which
		// absRectangle can normalise.
		int width = x2 - x1;
		int height = y2 - y1;
		
		return new Rectangle(x1, y1, width, height);
	}
	
	
	/**
	 * Calcula la posición y el tamaño de un rectángulo con  el inverso de una transformada
	 * @param transform Transformada
	 * @param rect Rectángulo
	 * @return Rectángulo transformado
	 */
	public static Rectangle invertTransformRect(Transform transform, Rectangle rect) {
		
		transform.invert();
		Rectangle rect_trans = transformRect(transform, rect);
		transform.invert();
		
		return rect_trans;
	}

	
	/**
	 * Normaliza el rectángulo para que su ancho y alto sean positivos
	 * @param rect Rectángulo
	 * @return Rectángulo con valor absoluto
	 */
	public static Rectangle absRectangle(Rectangle rect) {
		
		// Modifies and returns the same instance, so (10,5,-4,3) becomes (6,5,4,3).
		if ( rect.width < 0 ) {

			rect.x += rect.width;
			rect.width *= -1;
		}
		if ( rect.height < 0 ) {

			rect.y += rect.height;
			rect.height *= -1;
		}
			
		return rect;
	}
	
	/**
	 * Convertir un punto a un rectángulo
	 * @param point Punto
	 * @return Rectángulo
	 */
	public static Rectangle pointToRectangle(Point point) {
		
		return new Rectangle(point.x, point.y, 1, 1);
	}
	

	/**
	 * Convertir un punto a un rectángulo
	 * @param x Coordenada x del punto
	 * @param y Coordenada y del punto
	 * @return Rectángulo
	 */
	public static MmRectangle pointToMmRectangle(double x, double y) {
		
		return new MmRectangle(x, y, 1.0, 1.0);
	}

	
	/**
	 * Obtiene la forma del área que circunscribe a todas las formas contenidas en el array.
	 * @param rectangles Lista de las formas 
	 * @return Área equivalente a todas las formas
	 */
	public static Rectangle getElementsArea(Rectangle[] rectangles) {
		
		Point min_position = new Point(0,0);
		Point max_size = new Point(0,0);
		
		int length = rectangles.length;
		// An empty array gives (0,0,0,0). The loop visits index 0 again, which leaves the result
		// unchanged.
		if ( length > 0 ) {
			
			Rectangle area = rectangles[0];
			min_position.x = area.x;
			min_position.y = area.y;
			max_size.x = area.x + area.width;
			max_size.y = area.y + area.height;

			for ( int i=0; i<length; i++ ) {
				
				Rectangle element_area = rectangles[i];
				min_position.x = Math.min(min_position.x, element_area.x);
				min_position.y = Math.min(min_position.y, element_area.y);
				max_size.x = Math.max(max_size.x, element_area.x + element_area.width);
				max_size.y = Math.max(max_size.y, element_area.y + element_area.height);
			}		
		}
		
		// max_size holds the far edges, not a size. For example, (0,0,2,2) and (5,1,1,1) give
		// (0,0,6,2).
		return new Rectangle(min_position.x, min_position.y, max_size.x - min_position.x, max_size.y - min_position.y);
	}

	
	/**
	 * Obtiene la forma del área que circunscribe a todas las formas contenidas en el array.
	 * @param rectangles Lista de las formas 
	 * @return Área equivalente a todas las formas
	 */
	public static MmRectangle getElementsArea(MmRectangle[] rectangles) {
		
		double minPositionX = 0.0, minPositionY = 0.0;
		double maxWidth = 0.0, maxHeight = 0.0;
		
		int length = rectangles.length;
		// Same rules as the Rectangle version, but in doubles with no flooring. An empty array
		// gives (0,0,0,0).
		if ( length > 0 ) {
			
			MmRectangle area = rectangles[0];
			minPositionX = area.x;
			minPositionY = area.y;
			maxWidth = area.x + area.width;
			maxHeight = area.y + area.height;

			for ( int i=0; i<length; i++ ) {
				
				MmRectangle element_area = rectangles[i];
				minPositionX = Math.min(minPositionX, element_area.x);
				minPositionY = Math.min(minPositionY, element_area.y);
				maxWidth = Math.max(maxWidth, element_area.x + element_area.width);
				maxHeight = Math.max(maxHeight, element_area.y + element_area.height);
			}		
		}
		
		return new MmRectangle(minPositionX, minPositionY, maxWidth - minPositionX, maxHeight - minPositionY);
	}

}
