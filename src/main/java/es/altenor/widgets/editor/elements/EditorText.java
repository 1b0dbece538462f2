/*
 * Draws one line of text inside an element's area, with a font, an alignment and a rotation angle.
 * It renders to an SWT GC for editing, to a GC for printing, and to AWT Graphics2D. Each setter
 * notifies observers with the element itself. getProperties and setProperty turn the text, font,
 * alignment and angle into string properties and back. The SWT font is created again on every GC
 * render and kept in a field, so remove can dispose of the last one.
 */
package es.altenor.widgets.editor.elements;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.EditorVisitor;
import es.altenor.widgets.utils.MetricsUtils;
import es.altenor.widgets.utils.PropertiesUtils;
import es.altenor.widgets.utils.PropertiesUtils.TextAlign;

import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

public class EditorText extends EditorElement {

	/**
	 * Pixel padding between the text and the element's border: 5 horizontally and 3 vertically on
	 * each side.
	 */
	private static final Point TEXT_OFFSET = new Point(5, 3);
	
	private String text;
	private String fontName;
	private int fontHeight;
	private int fontStyle;
	/**
	 * Effect code read by the AWT print: 1 underline, 2 strikethrough, 3 both, anything else none.
	 */
	private int fontEfect;
	
	/**
	 * Last SWT font created; owned here and disposed before it is replaced and in remove.
	 */
	private Font textFont;
	private TextAlign textAlign;
	private Integer textAngle;
	
	public EditorText(EditorArea parent, String name, String text) {
		super(parent, 0, 0, name, null);
		
		this.text = text;
		this.fontName = "Tahoma";
		this.fontHeight = 12;
		this.fontStyle = SWT.NORMAL;
		this.fontEfect = 0;
		this.textAlign = PropertiesUtils.DEFAULT_TEXT_ALIGN;
		this.textAngle = 0;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	public String getFont() {
		return PropertiesUtils.getTextFontFromParams(fontName, fontHeight, fontStyle, fontEfect);
	}

	public void setFont(String font) {		
		// An invalid font string leaves the font fields unchanged, but observers are still
		// notified.
		if (PropertiesUtils.isValidFont(font)) {
			this.fontName = PropertiesUtils.getFontName(font);
			this.fontHeight = PropertiesUtils.getFontHeight(font);
			this.fontStyle = PropertiesUtils.getFontStyle(font);
			this.fontEfect = PropertiesUtils.getFontEfect(font);
		}
		
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	public void setTextAlign(TextAlign textAlign) {
		this.textAlign = textAlign;
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	public void setTextAngle(int textAngle) {
		this.textAngle = textAngle;
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	@Override
	public void drawElement(GC gc) {
	    Font font = gc.getFont();
		
		// Replaces the previous font so that at most one SWT font is held per element.
		if (textFont != null)
			textFont.dispose();
		textFont = new Font(gc.getDevice(), fontName, fontHeight, fontStyle);
		gc.setFont(textFont);
		int textWidth = gc.textExtent(text).x;
		int textHeight = gc.textExtent(text).y;
		
		Point dpi = gc.getDevice().getDPI();
		
		// A zero width or height is filled in from the measured text plus padding on both sides.
		// For example, a 40x15 px text gives 50x21 px, converted to mm at the device DPI.
		if (mmArea.width == 0) {
			setWidth(MetricsUtils.pixelToMm(textWidth + TEXT_OFFSET.x*2, dpi.x));
		}
		if (mmArea.height == 0) {
			setHeight(MetricsUtils.pixelToMm(textHeight + TEXT_OFFSET.y*2, dpi.y));
		}

		org.eclipse.swt.graphics.Rectangle clippingArea = gc.getClipping();
		gc.setClipping(getPixelBounds(dpi.x, dpi.y));
	    
	    // One transform saves the current state for restoring; the other is changed for the
	    // rotation.
	    Transform transform = new Transform(gc.getDevice());
	    gc.getTransform(transform);
	    
	    Transform rotateTransform = new Transform(gc.getDevice());
	    gc.getTransform(rotateTransform);
	    
	    Point textPostion = getTextAlignPosition(textAlign, textWidth, textHeight, dpi.x, dpi.y);
	    // Moves to the aligned position and then to the text centre, rotates by textAngle degrees
	    // and moves back, so drawing at 0,0 turns the text about its own centre.
	    rotateTransform.translate(textPostion.x, textPostion.y);
	    rotateTransform.translate(textWidth/2, textHeight/2);
	    rotateTransform.rotate(textAngle);
	    rotateTransform.translate(-textWidth/2, -textHeight/2);
	    gc.setTransform(rotateTransform);
	    gc.drawText(text, 0, 0, true);
	    
	    // Transform, clipping and font are restored before the base drawing so it is not clipped
	    // or rotated.
	    gc.setTransform(transform);
	    gc.setClipping(clippingArea);
		gc.setFont(font);
	    
		super.drawElement(gc);
		
		// The transforms are disposed only after their last use, including the restore above.
		transform.dispose();
		rotateTransform.dispose();
	}
	
	@Override
	public void printElement(GC gc) {
		Font font = gc.getFont();
		
		if (textFont != null)
			textFont.dispose();
		// Printing on a GC uses alignment only; angle and effects are not applied on this path,
		// and the size is not set automatically.
		textFont = new Font(gc.getDevice(), fontName, fontHeight, fontStyle);
		gc.setFont(textFont);
		
		Point dpi = gc.getDevice().getDPI();
		org.eclipse.swt.graphics.Rectangle clippingArea = gc.getClipping();
		gc.setClipping(getPixelBounds(dpi.x, dpi.y));
		
		int textWidth = gc.textExtent(text).x;
		int textHeight = gc.textExtent(text).y; 
		Point textPostion = getTextAlignPosition(textAlign, textWidth, textHeight, dpi.x, dpi.y);
		gc.drawString(text, textPostion.x, textPostion.y, true);

		gc.setFont(font);
		gc.setClipping(clippingArea);
		
		super.printElement(gc);
	}
	
	@Override
	public void printElement(java.awt.Graphics2D g2d) {
		super.printElement(g2d);
		
	    java.awt.Font initFont = g2d.getFont();
	    // The SWT style value is passed unchanged as the AWT style.
	    java.awt.Font font = new java.awt.Font(fontName, fontStyle, fontHeight);
	    g2d.setFont(font);
	    int textWidth = g2d.getFontMetrics().stringWidth(text);
	    int textHeight = g2d.getFontMetrics().getHeight();
	    
	    AttributedString as = new AttributedString(text);
	    as.addAttribute(TextAttribute.FONT, font);
	    switch (fontEfect) {
	    	case 1:
	    		as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, 0, text.length());
	    		break;
	    	case 2:
	    		as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, 0, text.length());
	    		break;
	    	case 3:
	    		as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, 0, text.length());
	    		as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, 0, text.length());
	    		break;
	    	default:
	    		break;
	    }
	    
    	// Positions are computed at a fixed 96 DPI for the AWT path.
    	Point textPosition = getTextAlign2DPosition(textAlign, textWidth, textHeight, 96, 96);
	    // Graphics2D rotation is in radians, hence the degree conversion. The translations are
	    // undone in reverse order, leaving the graphics transform as it was.
	    if (textAngle != 0) {
		    g2d.translate(textPosition.x, textPosition.y);
		    g2d.translate(textWidth/2, -textHeight/2);
		    g2d.rotate(textAngle*Math.PI/180);
		    g2d.drawString(as.getIterator(), -textWidth/2, textHeight/2);
		    g2d.rotate(-(textAngle*Math.PI/180));
		    g2d.translate(-textWidth/2, textHeight/2);
		    g2d.translate(-textPosition.x, -textPosition.y);
	    }
	    else 
	    	g2d.drawString(as.getIterator(), textPosition.x, textPosition.y);
		
		g2d.setFont(initFont);
	}
	
	/**
	 * Returns the pixel top-left corner for the text inside the element bounds. For example, with
	 * area x=100, width 200 and text width 50, Right gives 100+200-55=245 and Center gives
	 * 100+(100-25)=175.
	 */
	private Point getTextAlignPosition(TextAlign align, int textWidth, int textHeight, int dpiX, int dpiY) {
	    Point position = new Point(0, 0);
	    
	    Rectangle area = getPixelBounds(dpiX, dpiY);
		switch (align) {
	    	case Left:
	    		position.x = area.x + TEXT_OFFSET.x;
	    		position.y = area.y + (area.height/2 - textHeight/2);
	    		break;
	    	case Right:
	    		position.x = area.x + area.width - (textWidth + TEXT_OFFSET.x);
	    		position.y = area.y + (area.height/2 - textHeight/2);
	    		break;
	    	case Top:
	    		position.x = area.x + (area.width/2 - textWidth/2);
	    		position.y = area.y + TEXT_OFFSET.y;
	    		break;
	    	case Bottom:
	    		position.x = area.x + (area.width/2 - textWidth/2);
	    		position.y = area.y + area.height - textHeight - TEXT_OFFSET.y;
	    		break;
	    	case Center:
	    		position.x = area.x + (area.width/2 - textWidth/2);
	    		position.y = area.y + (area.height/2 - textHeight/2);
	    		break;
	    	case LeftTop:
	    		position.x = area.x + TEXT_OFFSET.x;
	    		position.y = area.y + TEXT_OFFSET.y;
	    		break;
	    	case LeftBottom:
	    		position.x = area.x + TEXT_OFFSET.x;
	    		position.y = area.y + area.height - textHeight - TEXT_OFFSET.y;
	    		break;
	    	case RightTop:
	    		position.x = area.x + area.width - (textWidth + TEXT_OFFSET.x);
	    		position.y = area.y + TEXT_OFFSET.y;
	    		break;
	    	case RightBottom:
	    		position.x = area.x + area.width - (textWidth + TEXT_OFFSET.x);
	    		position.y = area.y + area.height - textHeight - TEXT_OFFSET.y;
	    		break;
	    	// Alignments without a case fall back to the left-top corner.
	    	default:
	    		position.x = area.x + TEXT_OFFSET.x;
	    		position.y = area.y + TEXT_OFFSET.y;
	    }
	    
	    return position;
	}
	
	private Point getTextAlign2DPosition(TextAlign align, int textWidth, int textHeight, int dpiX, int dpiY) {
	    Point position = getTextAlignPosition(align, textWidth, textHeight, dpiX, dpiY);
	    // AWT drawString places y on the baseline, so the top-left position is shifted down by the
	    // text height.
	    position.y += textHeight;
	    return position;
	}
	
	@Override
	public void accept(EditorVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public Map<PropertyType, EditorElementProperty> getProperties() {
		Map<PropertyType, EditorElementProperty> properties = super.getProperties();
		PropertyType type;

		type = PropertyType.Text;
		properties.put(type, new EditorElementProperty(type, getText(), true));
		
		type = PropertyType.Font;
		properties.put(type, new EditorElementProperty(type, getFont(), false));

		type = PropertyType.TextAlign;
		properties.put(type, new EditorElementProperty(type, textAlign.toString(), true));
		
		type = PropertyType.TextAngle;
		properties.put(type, new EditorElementProperty(type, textAngle.toString(), true));
		
		return properties;
	}
	
	@Override
	public void setProperty(EditorElementProperty property) {
		super.setProperty(property);
		
		try {
			switch (property.type) {
				case Text:
					// Setters are called only when the value really changes, avoiding extra
					// notifications.
					if (!property.value.equals(getText()))
						this.setText(property.value);
					break;
				case Font:
					if (!property.value.equals(getFont()))
						this.setFont(property.value);
					break;
				case TextAlign:
					if (!property.value.equals(textAlign.toString()))
						this.setTextAlign(PropertiesUtils.getEnumFromText(property.value));
					break;
				case TextAngle:
					if (!property.value.equals(textAngle.toString()))
						this.setTextAngle(Integer.parseInt(property.value));
					break;
			}
		} catch (NumberFormatException e) {
			ConectorWidgets.sendLog("Error setting EditorText property:");
			ConectorWidgets.sendLog("\t"+e.toString());
			observable.setObservableChanged();
			observable.notifyObservers(this);
		}
	}
	
	@Override
	public void remove() {
		// Releases the SWT font held from the last render before the base removal.
		if (textFont != null)
			textFont.dispose();
		super.remove();
	}

}
