package es.altenor.widgets.events;

import java.util.EventObject;

/**
 * Event to indicate data increments number/date
 */
public class IncrementValueEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Value to increment
	 */
	public int value;

	/**
	 * Creates the event
	 * @param source Souce object of the event
	 * @param value Value to increment
	 */
	public IncrementValueEvent(Object source, int value)
	{
		super(source);
		// Any int is accepted, including zero and negative steps, and nothing here bounds it.
		this.value = value;
	}
}
