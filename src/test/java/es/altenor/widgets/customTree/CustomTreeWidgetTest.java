/*
 * Drives CustomTreeWidget only through synthetic key, selection and tool-item events, then checks
 * the TreeComposite model it edits. The arbol field must be set to the widget's inner Tree before
 * any helper runs. Name dialogs are answered by a display timer that is scheduled before the key
 * press that opens them. The last test needs no widget and checks only the XML round trip.
 */
package es.altenor.widgets.customTree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import es.altenor.widgets.customTree.elements.TreeComposite;
import es.altenor.widgets.customTree.elements.TreeItem;
import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Árbol de carpetas y elementos editado como lo haría el usuario: teclas, botones y la ventana que pide el nombre.
 */
class CustomTreeWidgetTest {

	/**
	 * The SWT Tree inside the widget under test; each UI test assigns it before calling the
	 * helpers.
	 */
	private Tree arbol;

	/** Selecciona el elemento del árbol con ese texto */
	private boolean seleccionar(String texto, org.eclipse.swt.widgets.TreeItem[] items) {
		// Depth-first search by label; the Selection event is sent by hand because setSelection
		// does not notify listeners.
		for (org.eclipse.swt.widgets.TreeItem item : items) {
			if (item.getText().equals(texto)) {
				arbol.setSelection(item);
				arbol.notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (seleccionar(texto, item.getItems())) {
				return true;
			}
		}
		return false;
	}

	/** Pulsa una tecla en el árbol; con respuesta, la escribe en la ventana que pide el nombre y acepta */
	private void tecla(int codigo, int modificador, String respuesta) {
		Display display = arbol.getDisplay();
		// A negative delay means the runnable never runs, so a null answer leaves any dialog
		// untouched. Otherwise, after 300 ms it takes the newest shell and assumes child 1 is the
		// name Text and child 2 the accept Button.
		display.timerExec(respuesta == null ? -1 : 300, () -> {
			Shell dialogo = display.getShells()[display.getShells().length - 1];
			((Text) dialogo.getChildren()[1]).setText(respuesta);
			((Button) dialogo.getChildren()[2]).notifyListeners(SWT.Selection, new Event());
		});
		Event evento = new Event();
		evento.keyCode = codigo;
		evento.stateMask = modificador;
		arbol.notifyListeners(SWT.KeyDown, evento);
	}

	/**
	 * Walks the whole control tree and fires every tool item whose tooltip equals the localized
	 * text for the key plus "_toolTip" in the CustomTreeToolBar section.
	 */
	private void boton(Control control, String clave) {
		if (control instanceof Composite) {
			for (Control hijo : ((Composite) control).getChildren()) {
				boton(hijo, clave);
			}
		}
		if (control instanceof org.eclipse.swt.widgets.ToolBar) {
			for (ToolItem item : ((org.eclipse.swt.widgets.ToolBar) control).getItems()) {
				if (ResourceManager.getText("CustomTreeToolBar", clave + "_toolTip").equals(item.getToolTipText())) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
	}

	@Test
	@Timeout(60)
	void anadirRenombrarVincularYBorrar() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeComposite raiz = new TreeComposite("Raiz", "Raiz");
			TreeComposite carpeta = new TreeComposite("Carpeta", "Carpeta");
			raiz.add(carpeta);
			CustomTreeWidget widget = new CustomTreeWidget(shell, SWT.NONE, raiz);
			// Reaches the Tree through three levels of first children, so this line depends on the
			// widget's layout nesting.
			arbol = (Tree) ((Composite) ((Composite) widget.getChildren()[0]).getChildren()[0]).getChildren()[0];
			seleccionar("Raiz", arbol.getItems());
			tecla('i', SWT.CTRL, "Nuevo");
			seleccionar("Nuevo", arbol.getItems());
			tecla(SWT.CR, 0, "Factura");
			assertEquals("Factura", raiz.getChild(1).getName());
			// Vincular: el elemento marcado pasa también bajo el que se elige después
			seleccionar("Factura", arbol.getItems());
			boton(widget, "btLinkElement");
			seleccionar("Carpeta", arbol.getItems());
			assertEquals("Factura", carpeta.getChild(0).getName());
			seleccionar("Carpeta", arbol.getItems());
			// Delete is sent with no answer, and Raiz drops from two children to one, leaving only
			// Factura.
			tecla(SWT.DEL, 0, null);
			assertEquals(1, raiz.getChilds().size());
			// Rebuilding from toXML must keep the child's name and its TreeItem class.
			TreeComposite copia = new TreeComposite(raiz.toXML());
			assertEquals("Factura", copia.getChild(0).getName());
			assertEquals(TreeItem.class, copia.getChild(0).getClass());
		} finally {
			shell.dispose();
		}
	}

	@Test
	@Timeout(60)
	void ctrlYAnadeUnaCarpeta() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeComposite raiz = new TreeComposite("Raiz", "Raiz");
			CustomTreeWidget widget = new CustomTreeWidget(shell, SWT.NONE, raiz);
			arbol = (Tree) ((Composite) ((Composite) widget.getChildren()[0]).getChildren()[0]).getChildren()[0];
			seleccionar("Raiz", arbol.getItems());
			tecla('y', SWT.CTRL, "Carpeta");
			assertEquals(TreeComposite.class, raiz.getChild(0).getClass());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void descripcionNulaSigueNulaAlRecargar() {
		// Null descriptions on both the folder and the item must come back null, not as some text,
		// after toXML and reparsing.
		TreeComposite raiz = new TreeComposite("Raiz", null);
		raiz.add(new TreeItem("Factura", null, true));
		TreeComposite copia = new TreeComposite(raiz.toXML());
		assertNull(copia.getDescription());
		assertNull(copia.getChild(0).getDescription());
	}
}
