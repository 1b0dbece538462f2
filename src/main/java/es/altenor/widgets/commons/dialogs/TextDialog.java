package es.altenor.widgets.commons.dialogs;

import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Ventana modal que pide un texto de una linea.
 */
public class TextDialog extends Dialog {

	private final String pregunta;

	/** Texto devuelto: el escrito al aceptar, "" al cancelar o cerrar */
	private String resultado = "";

	/**
	 * @param parent Ventana padre
	 * @param title Titulo de la ventana
	 * @param question Pregunta que se muestra sobre el campo de texto
	 */
	public TextDialog(Shell parent, String title, String question) {
		super(parent, SWT.APPLICATION_MODAL);
		setText(title);
		this.pregunta = question;
	}

	/**
	 * Abre la ventana y espera a que se cierre
	 * @return El texto escrito si se acepta (puede ser ""), "" si se cancela o se cierra; nunca null
	 */
	public String open() {
		final Shell shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(getText());
		shell.setLayout(new GridLayout(2, true));
		Label etiqueta = new Label(shell, SWT.NONE);
		etiqueta.setText(pregunta);
		etiqueta.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Text campo = new Text(shell, SWT.SINGLE | SWT.BORDER);
		campo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Button aceptar = new Button(shell, SWT.PUSH);
		aceptar.setText(ResourceManager.getText("CustomTreeToolBar", "txtDialog_buttonAccept"));
		aceptar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		aceptar.addListener(SWT.Selection, e -> {
			resultado = campo.getText();
			shell.close();
		});
		Button cancelar = new Button(shell, SWT.PUSH);
		cancelar.setText(ResourceManager.getText("CustomTreeToolBar", "txtDialog_buttonCancel"));
		cancelar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancelar.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(aceptar);
		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch())
				shell.getDisplay().sleep();
		}
		return resultado;
	}
}
