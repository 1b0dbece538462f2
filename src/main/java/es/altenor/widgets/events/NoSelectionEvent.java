package es.altenor.widgets.events;

import java.util.EventObject;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Event to indicate no selection has been done in the table/canvas
 */
public class NoSelectionEvent extends EventObject 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Area selected
	 */
	public Rectangle selectionArea = null;
	
	/**
	 * Creates the event passed the event, and source object
	 * @param source Which object throws the event
	 * @param selectionArea Area selected
	 */
	public NoSelectionEvent(Object source,Rectangle selectionArea)
	{
		super(source);
		// Kept by reference and may be null, so listeners should check it before reading its
		// fields.
		this.selectionArea = selectionArea;
		
	}

}
