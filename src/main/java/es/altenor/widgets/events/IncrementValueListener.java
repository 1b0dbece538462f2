package es.altenor.widgets.events;

import java.util.EventListener;

/**
 * Interface for throwing increment events
 */
public interface IncrementValueListener extends EventListener 
{
	/**
	 * Method to throw the event
	 * @param event Event to be thrown
	 */
	public void incrementValue(IncrementValueEvent event);
}
