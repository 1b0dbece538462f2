package es.altenor.widgets.events;

import java.util.EventListener;

/**
 * Interface to launch the event of simulated selection and move elements
 */
public interface CustomSelectionListener extends EventListener
{
	/**
	 * Function to launch the event
	 * @param event Event to be launched
	 */
	public void handleCustomSelectionEvent(CustomSelectionEvent event);
}
