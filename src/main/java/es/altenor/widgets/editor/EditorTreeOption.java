/*
 * Holds one tree option: an image string, a tooltip, a toolbar action and its listener. All are
 * set in the constructor and only read afterwards, and EditorTree.agregarOpcion stores these
 * options by element type.
 */
package es.altenor.widgets.editor;

import org.eclipse.swt.widgets.Listener;

public class EditorTreeOption {
	private String image;
	private String toolTip;
	private Listener listener;
	private EditorTreeToolActions action;
	
	public EditorTreeOption(String image, String toolTip, EditorTreeToolActions action, Listener listener) {
		super();
		this.image = image;
		this.listener = listener;
		this.toolTip = toolTip;
		this.action = action;
	}

	public String getImage() {
		return image;
	}

	public String getToolTip() {
		return toolTip;
	}

	public Listener getListener() {
		return listener;
	}

	public EditorTreeToolActions getAction() {
		return action;
	}

}
