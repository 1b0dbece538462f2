/*
 * Leaf node holding a name, a description and an active flag, built either directly or from a
 * single treeItem XML element and written back by toXML. Changes to name or description notify the
 * item's observers, normally the composite holding it, with the item itself as the changed
 * element. Having no children, its search, removal and print logic covers only itself.
 */
package es.altenor.widgets.customTree.elements;

import es.altenor.widgets.conexiones.ConectorWidgets;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TreeItem extends TreeComponent {
	public static String XML_NODE_TAG = "treeItem";
	public static String XML_NAME_TAG = "name";	
	public static String XML_DESCRIPTION_TAG = "description";
	public static String XML_ACTIVE_TAG = "active";
	
	private String name, description;
	private boolean active;
	
	public TreeItem (String name, String description, boolean active) {
		this.name = name;
		this.description = description;
		this.active = active;
	}
	
	/**
	 * Same parsing rules as the composite: DOCTYPE is disallowed, a root with another tag name
	 * leaves the defaults in place, and failures are logged rather than thrown.
	 */
	public TreeItem (String xml) {
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// No se admiten DOCTYPE para evitar entidades externas
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));

			doc.getDocumentElement().normalize();
			Element root = doc.getDocumentElement();

			if (root.getNodeName().equals(XML_NODE_TAG)) {
				name = root.hasAttribute(XML_NAME_TAG) ? root.getAttribute(XML_NAME_TAG) : null;
				// A missing id attribute yields "" from getAttribute and replaces the random id; a
				// missing active attribute parses as false.
				id = root.getAttribute(XML_ID_TAG);
				description = root.hasAttribute(XML_DESCRIPTION_TAG) ? root.getAttribute(XML_DESCRIPTION_TAG) : null;
				active = Boolean.parseBoolean(root.getAttribute(XML_ACTIVE_TAG));
			}
		} catch (Exception e){
			ConectorWidgets.sendLog("Problem creating "+XML_NODE_TAG+": "+e.getLocalizedMessage());
		}
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		// Ignored on non-editable items, whereas setDescription always applies and notifies.
		if (this.isEditable()) {
			this.name = name;
			
			observable.setObservableChanged();
			observable.notifyObservers(this);
		}
	}
	
	@Override	
	public String getDescription() {
		return description;
	}

	@Override	
	public void setDescription(String description) {
		this.description = description;
		
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}
	
	@Override
	public boolean isActive() {
		return active;
	}
	
	@Override
	public void print(String text) {
		// Logs up to three separate lines: the prefixed name and description, " (Activa)" only for
		// active items, then an empty line.
		ConectorWidgets.sendLog(text+"Item '"+name+"': "+description);
		if (isActive())
			ConectorWidgets.sendLog(" (Activa)");
		ConectorWidgets.sendLog("");
	}
	
	@Override
	public TreeComponent findById(String id) {
		if (getId().equals(id))
			return this;
		return null; 
	}
	
	@Override
	public void removeById(String id){}
	
	@Override
	public void remove(){}

	@Override
	public String toXML(){
		// Writes a self-closing element with attributes name, id, description, active and editable
		// in that order; a null name or description is omitted.
		String xml = ""; 
		xml += "<"+XML_NODE_TAG+" ";

		xml += toXMLAttribute(XML_NAME_TAG, name);
		xml += toXMLAttribute(XML_ID_TAG, id);
		xml += toXMLAttribute(XML_DESCRIPTION_TAG, description);
		xml += toXMLAttribute(XML_ACTIVE_TAG, String.valueOf(active));
		xml += toXMLAttribute(XML_EDITABLE_TAG, String.valueOf(editable));

		xml += "/>";

		return xml;
	}

	private String toXMLAttribute(String name, String value) {
		// & is replaced first so later entities are not escaped twice, e.g. x&"y" becomes
		// x&amp;&quot;y&quot;.
		if (value == null)
			return "";
		String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		return name+"=\""+escaped+"\" ";
	}
}
