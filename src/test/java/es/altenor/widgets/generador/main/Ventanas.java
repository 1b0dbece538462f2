package es.altenor.widgets.generador.main;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import es.altenor.widgets.resources.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Ayudas de las pruebas de ventanas: buscan controles, disparan sus escuchas y contestan los
 * diálogos nativos (sin gestor de ventanas, estos se abren en la esquina 0,0 de la pantalla).
 */
public final class Ventanas {

	static final Display DISPLAY = Display.getDefault();

	private Ventanas() {
	}

	/** Controles del tipo dado bajo el control raíz (incluido), y los elementos de sus barras. */
	public static <T> List<T> buscar(Control raiz, Class<T> tipo) {
		List<T> lista = new ArrayList<T>();
		if (tipo.isInstance(raiz)) {
			lista.add(tipo.cast(raiz));
		}
		if (raiz instanceof ToolBar) {
			for (ToolItem item : ((ToolBar) raiz).getItems()) {
				if (tipo.isInstance(item)) {
					lista.add(tipo.cast(item));
				}
			}
		}
		if (raiz instanceof Composite) {
			for (Control hijo : ((Composite) raiz).getChildren()) {
				lista.addAll(buscar(hijo, tipo));
			}
		}
		return lista;
	}

	/** Botón de barra cuyo texto de ayuda es el texto (sección, clave) de los recursos. */
	static ToolItem herramienta(Control raiz, String seccion, String clave) {
		String ayuda = ResourceManager.getText(seccion, clave);
		for (ToolItem item : buscar(raiz, ToolItem.class)) {
			if (ayuda.equals(item.getToolTipText())) {
				return item;
			}
		}
		throw new AssertionError("Sin botón " + clave);
	}

	/** Primer elemento de árbol con ese texto, buscando en profundidad. */
	static TreeItem elemento(Tree arbol, String texto) {
		for (TreeItem item : arbol.getItems()) {
			TreeItem encontrado = elemento(item, texto);
			if (encontrado != null) {
				return encontrado;
			}
		}
		return null;
	}

	private static TreeItem elemento(TreeItem raiz, String texto) {
		if (texto.equals(raiz.getText())) {
			return raiz;
		}
		for (TreeItem item : raiz.getItems()) {
			TreeItem encontrado = elemento(item, texto);
			if (encontrado != null) {
				return encontrado;
			}
		}
		return null;
	}

	/** Selecciona el elemento del árbol como lo haría el usuario. */
	static void seleccionar(Tree arbol, TreeItem item) {
		arbol.setSelection(item);
		Event e = new Event();
		e.item = item;
		arbol.notifyListeners(SWT.Selection, e);
	}

	static void pulsar(Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	/** Ventana abierta cuyo título empieza por el texto dado. */
	static Shell ventana(String titulo) {
		for (Shell shell : DISPLAY.getShells()) {
			if (!shell.isDisposed() && shell.getText().startsWith(titulo)) {
				return shell;
			}
		}
		throw new AssertionError("Sin ventana " + titulo);
	}

	/** Ejecuta la acción dentro del bucle de eventos del diálogo que se va a abrir. */
	static void luego(Runnable accion) {
		DISPLAY.timerExec(400, accion);
	}

	/**
	 * Contesta el próximo MessageBox pulsando en (x, y) de la pantalla; si sigue abierto, Escape.
	 * Con x negativo lo acepta con Intro.
	 */
	static void contestar(int x, int y) {
		luego(() -> {
			publicar(SWT.MouseMove, x < 0 ? 20 : x, x < 0 ? 20 : y, 0);
			DISPLAY.timerExec(300, () -> {
				if (x < 0) {
					tecla(SWT.CR);
				} else {
					publicar(SWT.MouseDown, 0, 0, 0);
					publicar(SWT.MouseUp, 0, 0, 0);
				}
				DISPLAY.timerExec(2000, () -> {
					if (DISPLAY.getData("org.eclipse.swt.internal.gtk.getModalDialog") != null) {
						tecla(SWT.ESC);
					}
				});
			});
		});
	}

	/** Envía a la pantalla un evento de ratón (botón 1) o de tecla (por su código, o por su carácter si no es especial). */
	public static void publicar(int tipo, int x, int y, int tecla) {
		Event e = new Event();
		e.type = tipo;
		e.x = x;
		e.y = y;
		e.button = 1;
		e.keyCode = tecla;
		e.character = (char) tecla;
		DISPLAY.post(e);
	}

	/** Pulsa y suelta la tecla. */
	public static void tecla(int codigo) {
		publicar(SWT.KeyDown, 0, 0, codigo);
		publicar(SWT.KeyUp, 0, 0, codigo);
	}

	/** Cada botón de barra de la ventana tiene imagen y texto de ayuda. */
	static void completa(Shell shell) {
		for (ToolItem item : buscar(shell, ToolItem.class)) {
			if ((item.getStyle() & SWT.SEPARATOR) == 0) {
				assertNotNull(item.getImage(), shell.getText());
				assertNotNull(item.getToolTipText(), shell.getText());
			}
		}
	}
}
