package es.altenor.widgets.editor.elements;

/**
 * Rectangulo en milimetros con precision doble, como el Rectangle de SWT.
 */
public class MmRectangle {

	public double x;
	public double y;
	public double width;
	public double height;

	public MmRectangle() {
	}

	public MmRectangle(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Indica si los dos rectangulos se solapan; los bordes no cuentan, como en Rectangle.intersects
	 */
	public boolean intersects(MmRectangle r) {
		return r.x < x + width && r.y < y + height && r.x + r.width > x && r.y + r.height > y;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
