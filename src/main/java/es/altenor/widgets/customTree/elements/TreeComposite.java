/*
 * Mutable tree branch that keeps an ordered list of child nodes, rebuilds itself and its whole
 * subtree from XML, and writes the same shape back with toXML. It observes every child it holds:
 * add subscribes to the child, remove unsubscribes, and update relays each child notification to
 * its own observers. An edit on a deep leaf therefore reaches the root's observers carrying the
 * leaf itself. Lookups and deletions by id walk the subtree depth first.
 */
package es.altenor.widgets.customTree.elements;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.funciones.FuncionesXML;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TreeComposite extends TreeComponent implements Observer {
	public static String XML_NODE_TAG = "treeComposite";
	public static String XML_NAME_TAG = "name";	
	public static String XML_DESCRIPTION_TAG = "description";

	private ArrayList<TreeComponent> treeComponents = new ArrayList<TreeComponent>();
	private String name, description;

	public TreeComposite (String name, String description) {
		this.name = name;
		this.description = description;
	}
	
	/**
	 * Parses with DOCTYPE declarations disallowed; if the root element is not treeComposite, the
	 * node keeps its defaults (random id, null name and description). Any failure is logged and
	 * swallowed, so the caller always gets an object, possibly partly filled.
	 */
	public TreeComposite (String xml) {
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
				// DOM getAttribute gives an empty string for a missing attribute, so an element
				// without id replaces the random id with "", and a missing editable attribute
				// reads as false.
				id = root.getAttribute(XML_ID_TAG);
				description = root.hasAttribute(XML_DESCRIPTION_TAG) ? root.getAttribute(XML_DESCRIPTION_TAG) : null;
				editable = Boolean.parseBoolean(root.getAttribute(XML_EDITABLE_TAG));						
											  
				NodeList nodeList = root.getChildNodes();
				// Child elements are rebuilt recursively by serialising each one back to a string
				// and handing it to the matching constructor; text and whitespace nodes are
				// skipped by the ELEMENT_NODE check.
				for (int i = 0; i < nodeList.getLength(); i++) {
					org.w3c.dom.Node node = nodeList.item(i);
					if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
						TreeComponent treeComponent = null; 
				
						if (node.getNodeName().equals(TreeItem.XML_NODE_TAG)) 
							treeComponent = new TreeItem(nodeToString(node)); 
						else if (node.getNodeName().equals(XML_NODE_TAG)) 
							treeComponent = new TreeComposite(nodeToString(node)); 

						// Going through add rather than the list directly makes this node observe
						// the new child.
						add(treeComponent);
					}
				}
			}

		} catch (Exception e){
			ConectorWidgets.sendLog("Problem creating "+XML_NODE_TAG+": "+e.getLocalizedMessage());
		}
	}
	
	private String nodeToString(org.w3c.dom.Node node) {
		return FuncionesXML.generarXML(node, null, false, false);
	}
	
	@Override
	public void add(TreeComponent treeComponent) {
		treeComponents.add(treeComponent);
		treeComponent.addObserver(this);
		
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	@Override
	public void remove(TreeComponent treeComponent) {
		treeComponents.remove(treeComponent);
		treeComponent.deleteObserver(this);
		
		observable.setObservableChanged();
		observable.notifyObservers(this);
	}

	@Override
	public TreeComponent getChild(int index) {
		return treeComponents.get(index);
	}
	
	@Override
	public ArrayList<TreeComponent> getChilds(){
		// Returns the live list, so changes made through it skip the observer wiring and
		// notifications done by add and remove.
		return treeComponents;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String name) {		
		// Name changes are ignored on non-editable nodes; setDescription below applies regardless
		// of the flag.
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
	public void print(String text) {
		ConectorWidgets.sendLog(text+"Tree '"+name+"': "+description);
		for (TreeComponent treeComponent : treeComponents)
			treeComponent.print(text+"-");
	}
	
	@Override
	public TreeComponent findById(String id) {
		if (getId().equals(id))
			return this;
		else {
			for (TreeComponent treeComponent : treeComponents) {
				TreeComponent foundComponent  = treeComponent.findById(id);
				if (foundComponent != null)
					return foundComponent;
			}
		}
		return null; 
	}
	
	@Override
	public void removeById(String id) {
		TreeComponent foundComponent = null;
		// Matching direct children are only recorded during the loop and removed after it, so the
		// list is not changed while it is iterated; non-matching children are searched
		// recursively. If several children match, the last one is taken.
		for (TreeComponent treeComponent : treeComponents)
			if (treeComponent.getId().equals(id))
				foundComponent = treeComponent;
			else 
				treeComponent.removeById(id);
	
		// Si se ha encontrado el elemento, lo borramos por completo
		if (foundComponent != null)
			if (foundComponent.isEditable()) {
				// The found child first clears its own subtree, then is detached from this node,
				// which notifies observers.
				foundComponent.remove();
				remove(foundComponent);
			}
	}

	@Override
	public void remove() {
		// Clears the subtree only when this node has at most one observer. Each child is emptied
		// recursively and unsubscribed before the list is cleared, and no notification is sent
		// here.
		if (!hasLink()) {
			for (TreeComponent treeComponent : treeComponents) {
				treeComponent.remove();
				treeComponent.deleteObserver(this);
			}
			treeComponents.clear();
		}
	}
	
	@Override
	public void update(Observable obs, Object arg) {
		// Notificamos al arbol padre que ha habido un cambio 
		// y le pasamos el elemento modificado
		
		observable.setObservableChanged();
		// Passes on the original changed element rather than this node, so observers of the root
		// learn which node changed.
		observable.notifyObservers(arg);
	}
	
	@Override
	public String toXML(){
		// Writes attributes in the order name, id, description, editable. A node with no children
		// is self-closed: name "A", null description and editable true give <treeComposite
		// name="A" id="…" editable="true" />. Otherwise the children are written in order between
		// the open and close tags.
		String xml = ""; 
		xml += "<"+XML_NODE_TAG+" ";

		xml += toXMLAttribute(XML_NAME_TAG, name);
		xml += toXMLAttribute(XML_ID_TAG, id);
		xml += toXMLAttribute(XML_DESCRIPTION_TAG, description);
		xml += toXMLAttribute(XML_EDITABLE_TAG, String.valueOf(editable));

		if (treeComponents.size() > 0) {
			xml += ">";
			
			for (TreeComponent treeComponent : treeComponents) 
				xml += treeComponent.toXML();
			
			xml += "</"+XML_NODE_TAG+">";
		}
		else
			xml += "/>";

		return xml;
	}

	private String toXMLAttribute(String name, String value) {
		// & is replaced first so the entities added afterwards are not escaped again, e.g. a<b&c
		// becomes a&lt;b&amp;c.
		if (value == null)
			return "";
		String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		return name+"=\""+escaped+"\" ";
	}

}
