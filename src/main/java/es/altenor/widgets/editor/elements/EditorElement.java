package es.altenor.widgets.editor.elements;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.utils.MetricsUtils;
import es.altenor.widgets.utils.SWTUtils2D;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observer;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Clase Padre para cualquier elemento pintable en pantalla. Algunos casos serán especiales, como el
 * ejemplo de los OverLay, sin embargo se ofrece la posibilidad de hacer que cualquier elemento se
 * pueda pintar en pantalla de distinta forma en edición que en ejecución. Todos los elementos
 * deberán ligarse a un EditorArea que será propietario de todos los demás, y el primero de todos será
 * el contenedor de la imagen del dispositivo
 */
public abstract class EditorElement extends EditorEntity implements EditorVisitable
{

	protected static final double PULLER_SIZE = 2.0d;
	protected static final int PULLERS_COUNT = 8;

	protected MmRectangle pullers[];
	protected boolean     isSelected;
	protected int         selectOrder;

	protected EditorArea parent; // noneditable

	protected CustomObservable observable = new CustomObservable();

	/**
	 * Constructor del elemento pintable
	 * 
	 * @param parent
	 *            Area contenedora de este elemento, puede ser nula
	 * @param width
	 *            Anchura inicial en mm
	 * @param heigth
	 *            Altura inicial en mm
	 * @param name
	 *            Nombre por defecto para las entidades
	 * @param ID
	 *            Identificador para el elemento
	 */
	public EditorElement(EditorArea parent, double width, double heigth, String name, Integer ID)
	{
		super(width, heigth, name, ID);

		this.parent = parent;

		// Pullers
		pullers = new MmRectangle[PULLERS_COUNT];
		// The pullers are built before the element registers with its parent, so they already
		// exist once the element is in the parent's list.
		initPullers();

		

		// Without a parent the element is the root container (isFirstParent) and gets no render
		// priority here.
		if (parent != null)
		{

			parent.addElement(this);

			// Calculate the render priority for this entity
			setPriority(parent.getNewElementPriority());
		}
	}

	/**
	 * Devuelve el EditorArea que contiene este elemento
	 * 
	 * @return El elemento que contiene el EditorElement, o null si es el EditorArea principal
	 */
	public EditorArea getParent()
	{
		return parent;
	}

	/**
	 * Determina si este elemento es el contenedor de la imagen del dispositivo
	 * 
	 * @return Si el elemento es el contenedor del dispositivo
	 */
	public boolean isFirstParent()
	{
		return (parent == null);
	}

	/**
	 * Determina si este elemento tiene EditorArea contenedor
	 * 
	 * @return Si el elemento tiene contenedor
	 */
	public boolean hasParent()
	{
		return (parent != null);
	}

	/*
	 * Métodos de pintado
	 */
	@Override
	public void drawElement(GC gc)
	{

		if (isSelected)
			drawBorder(gc);
	}
	@Override
	public void printElement(GC gc){}
	@Override
	public void printElement(Graphics2D g2d){}

	/*
	 * Métodos propios
	 */
	
	/**
	 * Pinta el borde que marca la selección del elemento de edición.
	 * 
	 * @param gc
	 *            GC donde pintar
	 */
	public void drawBorder(GC gc)
	{
		// Save graphics state
		int stylebk = gc.getLineStyle();
		int widthbk = gc.getLineWidth();
		// The colours, line width and style are saved here and restored at the end, so the
		// caller's GC settings survive this method.
		Color fgcolorbk = gc.getForeground();
		Color bgcolorbk = gc.getBackground();

		// Select style
		gc.setLineWidth(1);
		gc.setLineStyle(SWT.LINE_DASHDOT);
		// The element with selection order 1 is drawn bright green; every other selected element
		// is drawn dark green.
		if (selectOrder == 1)
		{
			gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_GREEN));
			// The background is set as well because drawPullers uses fillRectangle, which paints
			// with the background colour.
			gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_GREEN));
		}
		else
		{
			gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GREEN));
			gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GREEN));
		}

		// Draw select rectangle
		Point dpi = gc.getDevice().getDPI();
		Rectangle area = getPixelBounds(dpi.x, dpi.y);
		gc.drawRectangle(area);

		// Draw all elements selected
		drawSelectOrder(gc);
		drawPullers(gc);

		// Restore graphics state
		gc.setForeground(fgcolorbk);
		gc.setBackground(bgcolorbk);
		gc.setLineWidth(widthbk);
		gc.setLineStyle(stylebk);
	}

	/**
	 * Pinta los controladores del elemento de edición.
	 * 
	 * @param gc
	 *            GC en el que pintar
	 */
	public void drawPullers(GC gc)
	{
		// Puller rectangles are cached in mm and follow mmArea only when recomputed, so they are
		// refreshed before every paint.
		updatePullers();

		int pullersLenght = pullers.length;

		for (int i = 0; i < pullersLenght; i++)
		{
			Point dpi = gc.getDevice().getDPI();
			// Each axis uses its own DPI, because a puller 2 mm wide may be a different number of
			// pixels horizontally and vertically.
			Rectangle puller = new Rectangle(	MetricsUtils.mmToPixel(pullers[i].x, dpi.x), MetricsUtils.mmToPixel(pullers[i].y, dpi.y),
												MetricsUtils.mmToPixel(pullers[i].width, dpi.x), MetricsUtils.mmToPixel(pullers[i].height, dpi.y));

			gc.fillRectangle(puller);
		}
	}

	/**
	 * Pinta la orden de selección.
	 * 
	 * @param gc
	 *            GC donde pintar
	 */
	public void drawSelectOrder(GC gc)
	{
		// Draw the selection order box
		Point dpi=gc.getDevice().getDPI();
		Rectangle area = getPixelBounds(dpi.x, dpi.y);
		// This box is in pixels, not mm: an 11x12 px tab sitting just above the top-left corner,
		// with the order number drawn transparently inside it.
		gc.drawRectangle(area.x, area.y - 12, 11, 12);

		// Draw the selection order number
		gc.drawText(String.valueOf(selectOrder), area.x + 4, area.y - 12, true);
	}

	// ============================================================================
	// Métodos de SET-GET
	//
	// El |Setter modifica el valor del atributo
	// MOVER Setter+|valor|
	// PULLnO Setter+||valor||
	// Trabajar siempre en un mismo sistema de coordenadas relativas | ó |
	// ============================================================================

	/**
	 * Coloca el elemento de edición en la posición X indicada (nunca cambia de tamaño).
	 * 
	 * @param displacement
	 *            Nueva posición X en mm
	 */
	@Override
	public void setPositionX(double displacement)
	{
		// To limit only inside the grid
		if(this instanceof EditorGridArea){
	         // Only EditorGridArea elements get this clamp. The left edge is kept at or right of
	         // grid column 1, and the right edge at or left of column I_COLUMNAS - 1, both as
	         // mapped by coordenadaAbsolutaX.
	         if (displacement < FuncionesGenerador.coordenadaAbsolutaX(1, false)){
	        	 displacement = FuncionesGenerador.coordenadaAbsolutaX(1, false);
	         } else if (displacement + mmArea.width > FuncionesGenerador.coordenadaAbsolutaX(ParametrosGenerador.I_COLUMNAS - 1, false)){
	        	 displacement = FuncionesGenerador.coordenadaAbsolutaX(ParametrosGenerador.I_COLUMNAS - 1, false) - mmArea.width;
	         }
	    }		
		
		// To limit only inside the parent
		if (hasParent())
		{
			// The parent clamp runs after the grid clamp, so where both apply the parent's bounds
			// have the last word.
			if (displacement < parent.getMmBounds().x)
			{
				displacement = parent.getMmBounds().x;
			}
			else if (displacement + mmArea.width > parent.getMmBounds().x + parent.getMmBounds().width)
			{
				// Shifts the element left so its right edge meets the parent's right edge. With
				// parent x=0, width=100, element width 30 and displacement 80: 80 - (110 - 100) =
				// 70.
				displacement -= (displacement + mmArea.width) - (parent.getMmBounds().x + parent.getMmBounds().width);
			}
		}

		// Every move notifies observers, including moves where clamping left the position
		// unchanged.
		super.setPositionX(displacement);
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	/**
	 * Coloca el elemento de edición en la posición Y indicada (nunca cambia de tamaño).
	 * 
	 * @param displacement
	 *            Nueva posición Y en mm
	 */
	@Override
	public void setPositionY(double displacement)
	{
		// To limit only inside the grid
		if(this instanceof EditorGridArea){
	         if (displacement < FuncionesGenerador.coordenadaAbsolutaY(1, false)){
	        	 displacement = FuncionesGenerador.coordenadaAbsolutaY(1, false);
	         } else if (displacement + mmArea.height > FuncionesGenerador.coordenadaAbsolutaY(ParametrosGenerador.I_FILAS - 1, false)){
	        	 displacement = FuncionesGenerador.coordenadaAbsolutaY(ParametrosGenerador.I_FILAS - 1, false) - mmArea.height;
	         }
	    }		
		
		// To limit only inside the parent
		if (hasParent())
		{
			if (displacement < parent.getMmBounds().y)
			{
				displacement = parent.getMmBounds().y;
			}
			else
			{
				// tmp is the top that puts the bottom on the parent's bottom, i.e. parent.y +
				// parent.height - height. It is used only when the element overflows and tmp >= 0;
				// otherwise the overflowing value is kept. Parent y=10, height=50, element height
				// 20, displacement 45: tmp = 40.
				double tmp = (displacement - ((displacement + mmArea.height) - (parent.getMmBounds().y + parent.getMmBounds().height)));
				if (displacement + mmArea.height > parent.getMmBounds().y + parent.getMmBounds().height
						&& tmp >= 0)
				{
					displacement = tmp;
				}
			}
		}

		super.setPositionY(displacement);
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	/**
	 * Coloca el elemento de edición en la posición indicada para el punto superior izquierdo (nunca
	 * cambia de tamaño).
	 * 
	 * @param displacementX
	 *            Nueva posición X en mm
	 * @param displacementY
	 *            Nueva posición Y en mm
	 */
	@Override
	public void setPosition(double displacementX, double displacementY)
	{
		setPositionX(displacementX);
		setPositionY(displacementY);
	}

	/**
	 * Mueve el elemento de edición recalculando el punto superior (nunca de tamaño) para centrarlo
	 * en el punto indicado
	 * 
	 * @param centerDisplacementX
	 *            Coordenada X del centro en mm
	 */
	public void setCenterX(double centerDisplacementX)
	{
		// Max moved value is the parent.width. Min is 0
		setPositionX(centerDisplacementX - mmArea.width / 2);
		// setPositionX has already notified observers, so a call here results in two
		// notifications.
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	/**
	 * Mueve el elemento de edición recalculando el punto superior (nunca de tamaño) para centrarlo
	 * en el punto indicado
	 * 
	 * @param centerDisplacementY
	 *            Coordenada Y del centro en mm
	 */
	public void setCenterY(double centerDisplacementY)
	{
		// Max moved value is the parent.height. Min is 0
		setPositionY(centerDisplacementY - mmArea.height / 2);
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	/**
	 * Mueve el elemento de edición recalculando el punto superior (nunca de tamaño) para centrarlo
	 * en el punto indicado
	 * 
	 * @param centerDisplacementX
	 *            Coordenada X del centro en mm
	 * @param centerDisplacementY
	 *            Coordenada Y del centro en mm
	 */
	public void setCenter(double centerDisplacementX, double centerDisplacementY)
	{
		setCenterX(centerDisplacementX);
		setCenterY(centerDisplacementY);
	}

	/**
	 * Mueve el elemento de edición desplazando el punto izquierdo (nunca de tamaño).
	 * 
	 * @param displacement
	 *            Distancia desplazada en mm
	 */
	public void movePositionX(double displacement)
	{
		// Max moved value is the parent.width. Min is 0
		setPositionX(mmArea.x + displacement);
	}

	/**
	 * Mueve el elemento de edición desplazando el punto superior (nunca de tamaño).
	 * 
	 * @param displacement
	 *            Distancia desplazada en mm
	 */
	public void movePositionY(double displacement)
	{
		// Max moved value is the parent.height. Min is 0
		setPositionY(mmArea.y + displacement);
	}

	/**
	 * Mueve el elemento de edición desplazando el punto superior izquierdo (nunca de tamaño).
	 * 
	 * @param displacementX
	 *            Distancia desplazada en mm para la coordenada X
	 * @param displacementY
	 *            Distancia desplazada en mm para la coordenada Y
	 */
	public void movePosition(double displacementX, double displacementY)
	{
		movePositionX(displacementX);
		movePositionY(displacementY);
	}

	/**
	 * Agranda o achica la anchura del elemento de edición.
	 * 
	 * @param width
	 *            Valor absoluto de la nueva anchura en mm
	 */
	@Override
	public void setWidth(double width)
	{
		// To limit just under the article width
		if (this instanceof EditorGridArea && width > parent.mmArea.width - FuncionesGenerador.coordenadaAbsolutaX(2, false))
			width = parent.mmArea.width - FuncionesGenerador.coordenadaAbsolutaX(2, false);
		
		// If the element has a parent, just max value is the parent.width. But
		// if the parent is not
		// other EditorElement (ArticleArea), the minimum is 0
		if (hasParent())
		{
			// A parent without its own parent is the top-level area. Only there is the width also
			// capped at the parent's right edge. Nested elements are only kept at 0 or more.
			if (!parent.hasParent())
			{
				if (width < 0)
					width = 0;
				else if (mmArea.x + width > parent.mmArea.x + parent.mmArea.width)
				{
					// Parent x=0, width=100, element x=80, requested width 30: 30 - (110 - 100) =
					// 20.
					width -= (mmArea.x + width) - (parent.mmArea.x + parent.mmArea.width);
				}
			}
			else
			{
				if (width < 0)
					width = 0;
			}
		}

		super.setWidth(width);
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	/**
	 * Agranda o achica la altura del elemento de edición.
	 * 
	 * @param height
	 *            Valor absoluto de la nueva altura en mm
	 */
	@Override
	public void setHeight(double height)
	{
		// To limit just under the article height
		if (this instanceof EditorGridArea && height > parent.mmArea.height - FuncionesGenerador.coordenadaAbsolutaY(2, false))
			height = parent.mmArea.height - FuncionesGenerador.coordenadaAbsolutaY(2, false);
		
		// If the element has a parent, just max value is the parent.height. But
		// if the parent is not
		// other EditorElement (ArticleArea), the minimum is 0
		if (hasParent())
		{
			// Same rule as setWidth, applied to the vertical axis and the parent's bottom edge.
			if (!parent.hasParent())
			{
				if (height < 0)
					height = 0;
				else if (mmArea.y + height > parent.mmArea.y + parent.mmArea.height)
				{
					height -= (mmArea.y + height) - (parent.mmArea.y + parent.mmArea.height);
				}
			}
			else
			{
				if (height < 0)
					height = 0;
			}
		}

		super.setHeight(height);
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	/**
	 * Agranda o achica el tamaño del elemento de edición.
	 * 
	 * @param width
	 *            Valor absoluto de la nueva anchura en mm
	 * @param height
	 *            Valor absoluto de la nueva altura en mm
	 */
	@Override
	public void setSize(double width, double height)
	{
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Agranda o achica la anchura del elemento desplazando el punto más al SE (no mueve el punto
	 * superior izquierdo).
	 * 
	 * @param displacement
	 *            Distancia desplazada en mm
	 */
	public void pullE(double displacement)
	{
		// To limit all the pull just in the container area

		// Max moved value is the parent.width. Min is 0
		setWidth(mmArea.width + displacement);
	}

	/**
	 * Agranda o achica la altura del elemento desplazando el punto más al SE (no mueve el punto
	 * superior izquierdo).
	 * 
	 * @param displacement
	 *            Distancia desplazada en mm
	 */
	public void pullS(double displacement)
	{
		// To limit all the pull just in the container area

		// Max moved value is the parent.height. Min is 0
		setHeight(mmArea.height + displacement);
	}

	/**
	 * Agranda o achica el tamaño del elemento desplazando el punto más al SE (no mueve el punto
	 * superior izquierdo).
	 * 
	 * @param displacementX
	 *            Distancia desplazada en mm para la coordenada X
	 * @param displacementY
	 *            Distancia desplazada en mm para la coordenada Y
	 */
	public void pullSE(double displacementX, double displacementY)
	{
		pullE(displacementX);
		pullS(displacementY);
	}

	/**
	 * Agranda o achica la anchura del elemento desplazando el punto más al W (el punto más al E no
	 * cambia).
	 * 
	 * @param displacement
	 *            Distancia desplazada en mm
	 */
	public void pullW(double displacement)
	{
		if (displacement > 0)
		{
			// Shrinking from the west: the width is reduced first, then the left edge is moved
			// right by the amount the width actually shrank so the east edge stays put.
			double initWidth = mmArea.width;
			pullE(-displacement);
			double widthDecrement = initWidth - mmArea.width;
			if (widthDecrement != 0)
				movePositionX(widthDecrement);
		}
		else if (displacement < 0)
		{
			// Growing to the west: move first, then widen by the distance actually moved, which
			// setPositionX may have clamped. With x=5, parent x=0 and displacement -8, x ends at 0
			// and the width grows by 5, not 8.
			double initX = mmArea.x;
			movePositionX(displacement);
			double xIncrement = mmArea.x - initX;
			if (xIncrement != 0)
				pullE(-xIncrement);
		}
	}

	/**
	 * Agranda o achica la altura del elemento desplazando el punto más al N (el punto más al S no
	 * cambia).
	 * 
	 * @param displacement
	 *            Distancia desplazada en mm
	 */
	public void pullN(double displacement)
	{
		if (displacement > 0)
		{
			// The top is moved down only if pullS really changed the height. A clamped or
			// unchanged height leaves the position alone.
			double initHeight = mmArea.height;
			pullS(-displacement);

			double heightIncrement = mmArea.height - initHeight;
			if (heightIncrement != 0)
				movePositionY(displacement);
		}
		else if (displacement < 0)
		{
			// Same as pullW: the height grows only by the distance the top really moved after
			// clamping.
			double initY = mmArea.y;
			movePositionY(displacement);
			double yIncrement = mmArea.y - initY;
			if (yIncrement != 0)
				pullS(-yIncrement);
		}
	}

	/**
	 * Agranda o achica el tamaño del elemento desplazando el punto más al NW (el punto más al SE no
	 * cambia).
	 * 
	 * @param displacementX
	 *            Distancia desplazada en mm para la coordenada X
	 * @param displacementY
	 *            Distancia desplazada en mm para la coordenada Y
	 */
	public void pullNW(double displacementX, double displacementY)
	{
		pullW(displacementX);
		pullN(displacementY);
	}

	/**
	 * Agranda o achica el tamaño del elemento desplazando el punto más al NE (el punto más al SW no
	 * cambia).
	 * 
	 * @param displacementX
	 *            Distancia desplazada en mm para la coordenada X
	 * @param displacementY
	 *            Distancia desplazada en mm para la coordenada Y
	 */
	public void pullNE(double displacementX, double displacementY)
	{
		pullE(displacementX);
		pullN(displacementY);
	}

	/**
	 * Agranda o achica el tamaño del elemento desplazando el punto más al SW (el punto más al NE no
	 * cambia).
	 * 
	 * @param displacementX
	 *            Distancia desplazada en mm para la coordenada X
	 * @param displacementY
	 *            Distancia desplazada en mm para la coordenada Y
	 */
	public void pullSW(double displacementX, double displacementY)
	{
		pullW(displacementX);
		pullS(displacementY);
	}

	/**
	 * Define si el elemento se considera seleccionado o no.
	 * 
	 * @param isSelected
	 *            TRUE el elemento estará marcado para selecccionar, FALSE ignorado
	 * @param selectOrder
	 *            Orden de selección
	 */
	public void setIsSelected(boolean isSelected, int selectOrder)
	{
		this.isSelected = isSelected;
		this.selectOrder = selectOrder;
	}

	public boolean getIsSelected()
	{
		return isSelected;
	}

	public int getSelectOrder()
	{
		return selectOrder;
	}

	private void initPullers()
	{
		int pullersLenght = pullers.length;
		for (int i = 0; i < pullersLenght; i++)
		{
			// Every puller is a PULLER_SIZE x PULLER_SIZE mm square. Only its position changes
			// afterwards.
			pullers[i] = new MmRectangle(0, 0, PULLER_SIZE, PULLER_SIZE);
		}

		updatePullers();
	}

	/*
	 * NW W SW N S NE E SE: 0 1 2 3 4 5 6 7
	 */
	private void updatePullers()
	{
		// NW
		pullers[0].x = mmArea.x - PULLER_SIZE / 2;
		// Subtracting half the size centres each puller on its anchor point: mmArea.x=10 gives a
		// NW puller at x=9, spanning 9 to 11 mm.
		pullers[0].y = mmArea.y - PULLER_SIZE / 2;
		// W
		pullers[1].x = mmArea.x - PULLER_SIZE / 2;
		pullers[1].y = mmArea.y + mmArea.height / 2 - PULLER_SIZE / 2;
		// SW
		pullers[2].x = mmArea.x - PULLER_SIZE / 2;
		pullers[2].y = mmArea.y + mmArea.height - PULLER_SIZE / 2;
		// N
		pullers[3].x = mmArea.x + mmArea.width / 2 - PULLER_SIZE / 2;
		pullers[3].y = mmArea.y - PULLER_SIZE / 2;
		// S
		pullers[4].x = mmArea.x + mmArea.width / 2 - PULLER_SIZE / 2;
		pullers[4].y = mmArea.y + mmArea.height - PULLER_SIZE / 2;
		// NE
		pullers[5].x = mmArea.x + mmArea.width - PULLER_SIZE / 2;
		pullers[5].y = mmArea.y - PULLER_SIZE / 2;
		// E
		pullers[6].x = mmArea.x + mmArea.width - PULLER_SIZE / 2;
		pullers[6].y = mmArea.y + mmArea.height / 2 - PULLER_SIZE / 2;
		// SE
		pullers[7].x = mmArea.x + mmArea.width - PULLER_SIZE / 2;
		pullers[7].y = mmArea.y + mmArea.height - PULLER_SIZE / 2;
	}

	/**
	 * Determina la colisión del elemento con un punto. Si colisiona el punto con algún controlador
	 * de redimensionamiento, se devuelve el valor según el controlador colisionado:
	 * NW-W-SW-N-S-NE-E-SE:0-1-2-3-4-5-6-7. Si no colisiona con el controlador pero sí con el
	 * elemento, devuelve la posición 8. Si no colisiona con el elemento ni sus controladores,
	 * devuelve -1.
	 * 
	 * @param x
	 *            Coordenada x
	 * @param y
	 *            Coordenada y
	 * @return Colisión
	 */
	public int getColision(double x, double y)
	{
		int collision = -1;
		MmRectangle rect = SWTUtils2D.pointToMmRectangle(x, y);

		if (isSelected)
		{
			int pullersLenght = pullers.length;
			for (int i = 0; i < pullersLenght; i++)
			{
				{
					// There is no break, so when pullers overlap (very small elements) the highest
					// index wins. Pullers are tested only while the element is selected.
					if (pullers[i].intersects(rect))
					{
						collision = i;
					}
				}
			}
		}

		// The body (8) is reported only when no puller was hit, so pullers take precedence over
		// the element's area.
		if (collision == -1)
		{
			if (mmArea.intersects(rect))
				collision = 8;
		}

		return collision;
	}

	@Override
	public void remove()
	{
		// An element without a parent, the root, is never removed by this call.
		if (hasParent())
			parent.removeElement(this);
	}
	
	// ============================================================================
	// Métodos de uso con las propiedades de los elementos de edición
	// ============================================================================
	
	/**
	 * Tabla de propiedades de un elemento del editor.
	 *  
	 *  Las propiedades que se muestran dependen de si estamos en modo compatibilidad Serie 32 o no
	 *  
	 * @return Lista de todas las editableProperties de un EditorElement
	 */
	public Map<PropertyType, EditorElementProperty> getProperties() {
		// The TreeMap keeps entries in PropertyType order, so the table order does not depend on
		// insertion order. Name is the only entry marked not editable.
		Map<PropertyType, EditorElementProperty> editableProperties = new TreeMap<PropertyType, EditorElementProperty>();
		PropertyType type;
		
		type = PropertyType.Name;
		editableProperties.put(type, new EditorElementProperty(type, getName(),false));
		
		// Serie 32 mode exposes grid cell coordinates (areaCuadricula). Otherwise the position and
		// size are shown in mm.
		if(ParametrosGenerador.B_COMPATIBILIDAD_SERIE_32){
			
			type = PropertyType.RelativeX;
			editableProperties.put(type, new EditorElementProperty(type, String.valueOf(areaCuadricula.x),true));
			
			type = PropertyType.RelativeY;
			editableProperties.put(type, new EditorElementProperty(type, String.valueOf(areaCuadricula.y),true));
			
			type = PropertyType.RelativeWidth;
			editableProperties.put(type, new EditorElementProperty(type, String.valueOf(areaCuadricula.width),true));
			
			type = PropertyType.RelativeHeight;
			editableProperties.put(type, new EditorElementProperty(type, String.valueOf(areaCuadricula.height),true));
			
		}
		else{
			
			type = PropertyType.PositionX;
			// Truncates toward zero to two decimals, not rounding: 12.349 shows as 12.34 and
			// -1.237 as -1.23.
			editableProperties.put(type, new EditorElementProperty(type, String.valueOf(((int) (mmArea.x*100))/(double)100d),true));
			
			type = PropertyType.PositionY;
			editableProperties.put(type, new EditorElementProperty(type, String.valueOf(((int) (mmArea.y*100))/(double) 100d),true));
			
			type = PropertyType.Width;
			editableProperties.put(type, new EditorElementProperty(type, String.valueOf(((int) (mmArea.width*100))/(double) 100d),true));
			
			type = PropertyType.Height;
			editableProperties.put(type, new EditorElementProperty(type, String.valueOf(((int) (mmArea.height*100))/(double) 100d),true));
			
		}	
		return editableProperties;
	}
	
	/**
	 * Actualiza el valor de ciertas propiedades editables
	 * 
	 * Si hay alguna anomalia en el valor de una propiedad no se actualiza el valor
	 * 
	 * @param property - Es una propiedad editable
	 */
	public void setProperty(EditorElementProperty property) {
		try{
			boolean bAlterado=false;
			
			// Only Name sets bAlterado. The numeric branches notify observers through their
			// setters and ajustarDimensiones instead.
			switch (property.type) {
			
			 	case Name:
			 		if(!property.value.equals(this.getName())){
			 			setName(property.value);
			 			bAlterado=true;
			 		}
			 		break;
			 		
				case PositionX:
					// The comparison is exact. A value shown truncated by getProperties (12.34 for
					// 12.345) counts as a change if passed back, and re-sets the position.
					if(Double.parseDouble(property.value)!=mmArea.x){
						setPositionX(Double.parseDouble(property.value));
						ajustarDimensiones();
					}
					break;
					
				case PositionY:
					if(Double.parseDouble(property.value)!=mmArea.y){
						setPositionY(Double.parseDouble(property.value));
						ajustarDimensiones();
					}	
					break;
					
				case Width:
					if(Double.parseDouble(property.value)!=mmArea.width){
						setWidth(Double.parseDouble(property.value));
						ajustarDimensiones();
					}
					break;
					
				case Height:
					if(Double.parseDouble(property.value)!=mmArea.height){
						setHeight(Double.parseDouble(property.value));
						ajustarDimensiones();
					}	
					break;
					
				case RelativeX:
					if(Integer.parseInt(property.value)!=areaCuadricula.x){
						setXRelativa(Integer.parseInt(property.value));
						ajustarDimensiones();
					}
					break;
			
				case RelativeY:
					if(Integer.parseInt(property.value)!=areaCuadricula.y){
						setYRelativa(Integer.parseInt(property.value));
						ajustarDimensiones();
					}	
					break;
					
				case RelativeWidth:
					if(Integer.parseInt(property.value)!=areaCuadricula.width){
						setAnchoRelativo(Integer.parseInt(property.value));
						ajustarDimensiones();
					}
					break;
					
				case RelativeHeight:
					if(Integer.parseInt(property.value)!=areaCuadricula.height){
						setAltoRelativo(Integer.parseInt(property.value));
						ajustarDimensiones();
					}	
					break;
					
				default:
					break;
			}
			if(bAlterado){
				observable.setObservableChanged();
				observable.notifyObservers(this);
			}
		}catch(NumberFormatException e){
			// NumberFormatException is a subclass of IllegalArgumentException, so this handler has
			// to stay before the broader one. Both handlers notify observers even though no value
			// was set.
			ConectorWidgets.sendLog("Error setting EditorElement property:");
			ConectorWidgets.sendLog("\t" + e.toString());
			
			observable.setObservableChanged();
			observable.notifyObservers(this);
		}catch (IllegalArgumentException iae){
			ConectorWidgets.sendLog("Error setting EditorElement property:");
			ConectorWidgets.sendLog("\t" + iae.toString());
			
			observable.setObservableChanged();
			observable.notifyObservers(this);
		}
	}
	
	public void setProperties(Map<PropertyType, EditorElementProperty> properties) {
		
		// Properties are applied in the map's iteration order. setWidth and setHeight clamp
		// against the current position, so applying size before position can give a different
		// result.
		for (EditorElementProperty property : properties.values()) {
			setProperty(property);
		}	
	}
	
    public void addObserver(Observer o){
        observable.addObserver(o);
    }
    
    public void deleteObserver(Observer o){
        observable.deleteObserver(o);
    }
    
	/*
	 * Establece el área en función de la cuadrícula. El área en mm para edición en función de la
	 * del número de filas y columnas y de la posición en la matriz o cuadricula
	 */
	public void ajustarDimensiones()
	{

		// Rebuilds the mm area from the grid cell area. This is why every Relative* change in
		// setProperty is followed by a call here.
		super.ajustarDimensionesACuadricula();
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	// Lista de comentarios asociados al widget
	private ArrayList<String> comentarios = null;

	// Métodos para agregar y obtener comentarios
	public void addComentario(String comentario)
	{
		if (comentarios == null)
			comentarios = new ArrayList<String>();

		comentarios.add(comentario);
	}

	public ArrayList<String> getComentarios()
	{
		if (comentarios == null)
			comentarios = new ArrayList<String>();

		// This returns the element's own list, not a copy, so changes made by callers change the
		// element's comments.
		return comentarios;
	}
}
