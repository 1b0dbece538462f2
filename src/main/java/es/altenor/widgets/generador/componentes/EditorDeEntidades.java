package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialogo para introducir el valor numerico de una entidad
 * 
 */
class EditorDeEntidades extends Dialog {

	private Shell shell;
	private StyledText textoEntidad = null;
	// valor de retorno
	private int valorEntidad = 0;

	/**
	 * Modal dialog that reads a single integer. open() returns it once the user accepts.
	 */
	public EditorDeEntidades(Shell parent) {
		// style base para un dialog
		super(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		setText(ResourceManager.getText("GeneradorDePantallas", "editorEntidadesTitulo")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Abre y crea el shell y los widgets correspondientes
	 */
	public int open() {

		// creamos el dialogo
		shell = new Shell(getParent(), getStyle());
		shell.setText(getText());

		// crear los componentes del dialogo
		crearComponentes(shell);

		shell.setSize(170, 90);

		// The size is set before centring, so the window is centred using its final dimensions.
		FuncionesGenericas.centraVentana(shell);
		shell.open();

		// widgets loop
		Display display = this.getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		// Returns 0 if the shell is closed without a value being accepted, since valorEntidad
		// starts at 0.
		return valorEntidad;
	}

	/**
	 * Se encarga de crear y situa del modo deseado los componentes necesarios
	 * dentro del Shell
	 * 
	 * @param shell
	 */
	private void crearComponentes(Shell shell) {
		// definimos el layout del dialogo
		// con un grid de una columna
		// layout
		shell.setLayout(new GridLayout(1, false));

		// componentes
		textoEntidad = new StyledText(shell, SWT.BORDER | SWT.SINGLE);
		textoEntidad.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textoEntidad.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					// Enter ignores blank text. Non-numeric or out-of-range text throws inside
					// Integer.valueOf; it is logged and the dialog stays open.
					if (textoEntidad.getText() != null && !textoEntidad.getText().trim().equals("")) { //$NON-NLS-1$
						try {
							valorEntidad = Integer.valueOf(textoEntidad.getText().trim());
							cerrar();
						} catch (Exception ex) {
							ConectorWidgets.sendLog(ResourceManager
									.getText("GeneradorDePantallas", "validacionContenido") + textoEntidad.getText()); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			}
		});

		// boton aceptar
		Button botonAceptar = new Button(shell, SWT.PUSH);
		botonAceptar.setText(ResourceManager.getText("GeneradorDePantallas", "textoBotonAceptar")); //$NON-NLS-1$ //$NON-NLS-2$
		botonAceptar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		botonAceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				try {
					// There is no blank check on this path. Empty text fails to parse, is logged
					// the same way, and the dialog stays open.
					valorEntidad = Integer.valueOf(textoEntidad.getText());
					cerrar();
				} catch (Exception ex) {
					ConectorWidgets.sendLog(ResourceManager
							.getText("GeneradorDePantallas", "validacionContenido") + textoEntidad.getText()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});

	}

	private void cerrar() {
		// Disposing the shell ends the event loop in open(), which then returns valorEntidad.
		shell.dispose();
	}

}
