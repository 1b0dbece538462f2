/*
 * Base for tree nodes, where composites hold children and items are leaves. It supplies each
 * node's id, editable flag and change notifier. Every structural, naming, search, removal and XML
 * method throws UnsupportedOperationException until a subclass overrides it. Parents observe their
 * children through addObserver, so a change in any node travels up to whatever observes the root.
 */
package es.altenor.widgets.customTree.elements;

import es.altenor.widgets.commons.CustomObservable;

import java.util.ArrayList;
import java.util.Observer;
import java.util.UUID;

public abstract class TreeComponent {	
	public static String XML_ID_TAG = "id";
	public static String XML_EDITABLE_TAG = "editable";

	/**
	 * Each instance starts with a fresh random UUID; the XML constructors of subclasses overwrite
	 * it with the stored id attribute.
	 */
	protected String id = UUID.randomUUID().toString();
	public String getId() { return id.toString(); }
	
	protected boolean editable = true;	
	/**
	 * Returns the value just assigned, so a caller can set and test in one step.
	 */
	public boolean setEditable (boolean editable) { return (this.editable = editable); }
	public boolean isEditable() { return editable; }

	protected CustomObservable observable = new CustomObservable();
	public void addObserver(Observer o) { observable.addObserver(o); }
	/**
	 * A composite registers itself as observer on every child it adds, so a child held by one
	 * parent has a count of one and this returns false; only a further observer makes it true.
	 */
	public boolean hasLink() { return observable.countObservers() > 1; }
	public void deleteObserver(Observer o) { observable.deleteObserver(o); }

	public void add(TreeComponent treeComponent) { throw new UnsupportedOperationException(); }
	public void remove(TreeComponent treeComponent) { throw new UnsupportedOperationException(); }
	public TreeComponent getChild(int index) { throw new UnsupportedOperationException(); }
	/**
	 * Leaves get a new empty list on each call, so callers can iterate any node without checking
	 * its type.
	 */
	public ArrayList<TreeComponent> getChilds() { return new ArrayList<TreeComponent>(); }

	public String getName() { throw new UnsupportedOperationException(); }
	public void setName(String name) { throw new UnsupportedOperationException(); }
	public String getDescription() { throw new UnsupportedOperationException(); }
	public void setDescription(String description) { throw new UnsupportedOperationException(); }
	public boolean isActive() { throw new UnsupportedOperationException();	}

	public void print(String text) { throw new UnsupportedOperationException(); }
	public TreeComponent findById(String id) { throw new UnsupportedOperationException(); }
	public void removeById(String id) { throw new UnsupportedOperationException(); }
	public void remove() { throw new UnsupportedOperationException(); }

	public String toXML() { throw new UnsupportedOperationException(); }
	public void loadXML(String xml) throws Exception { throw new UnsupportedOperationException(); } 
}
