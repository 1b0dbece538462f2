/*
 * Exposes Observable's protected setChanged so outside code can mark changes before notifying
 * observers.
 */
package es.altenor.widgets.commons;

import java.util.Observable;

public class CustomObservable extends Observable {
	
	public void setObservableChanged() {
		super.setChanged();
	}

}
