package es.altenor.widgets.events;

import java.util.EventObject;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Event to be thrown when clicking in the button to simulate the selection of a row/column in a table using just cells
 */
public class CustomSelectionEvent extends EventObject 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Rectangle of selected area
	 */
	public Rectangle selectionArea = null;
	
	/**
	 * Creates a CustomEventObject
	 * @param source Object to which occurred the event
	 * @param selectionArea Rectangle of the selected area
	 */
	public CustomSelectionEvent(Object source,Rectangle selectionArea)
	{		
		super(source);
		// The rectangle is kept by reference, so a listener that changes it also changes the
		// caller's rectangle.
		this.selectionArea = selectionArea;
	}
}
