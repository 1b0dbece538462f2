package es.altenor.widgets.events;

import java.util.EventListener;

/**
 * Listener to the event to indicate no selection has been done in the table
 */
public interface NoSelectionListener extends EventListener 
{
	/**
	 * Method to throw the event to all the subscribed widgets
	 * @param event Event to be thrown
	 */
	public void handleNoSelectionEvent(NoSelectionEvent event);
}
