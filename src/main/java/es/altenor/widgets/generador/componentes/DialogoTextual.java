package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Ventana de dialogo para introducir un texto.
 *
 */
public class DialogoTextual extends Dialog {

	/** Ventana de texto.*/
	private Text text = null;

	/** Boton de aceptacion.*/
	private Button boton = null;

	/** Texto introducido.*/
	private String texto = null;
	
	/** Ventana superior.*/
	private Shell parent = null;
	
	/** Flag que indica si se ha aceptado el texto.*/
	private boolean fin = false;
	
	/** Imagen para el boton.*/
	private Image imagen = null;
	
	/**
	 * Constructor de la clase.
	 *
	 * @param padre Ventana superior.
	 * @param estilo Estilo con el que se crea la ventana.
	 */
	public DialogoTextual(Shell padre, int estilo) {
		
		//Padre
		super(padre, estilo);
		// The passed Shell itself becomes the dialog window. Its layout, location, size and title
		// are set here and in open(), and it is disposed on accept.
		this.parent = padre;
		
		//Layout
		GridLayout layout = new GridLayout(2, false);
		parent.setLayout(layout);
		
		//Cuadro de texto
		text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// texto follows every edit, so it stays null if nothing is typed, and open() then returns
		// null even on accept.
		text.addListener(SWT.Modify, new Listener() {
			
			public void handleEvent(Event e) {
				
				//Guardamos el texto introducido
				texto = text.getText();
			}
		});
		text.addListener(SWT.KeyDown, new Listener() {
			
			public void handleEvent(Event e) {
									
				//Si se pulsa return
				if (e.character == '\r') {
					
					//Indicamos el fin
					fin = true;
				}
			}
		});
		
		//Boton
		boton = new Button(parent, SWT.PUSH);
		imagen = new Image(null, ResourceManager.getImage("validar.png"));
		boton.setImage(imagen);
		boton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		boton.addListener(SWT.Selection, new Listener() {
			
			public void handleEvent(Event e) {
				
				//Se indica el fin
				fin = true;
			}
		});
	}

	/**
	 * Abre el dialogo y devuelve el string introducido.
	 *
	 * @param x Coordenada X de aparicion de la ventana.
	 * @param y Coordenada Y de aparicion de la ventana.
	 * @return El texto en caso de aceptar, y null en otro caso.
	 */
	public String open(int x, int y) {
		
		parent.setLocation(x, y);
		parent.setSize(180, 65);
		parent.open();
		parent.setText("Introduzca el texto");
		
		//Gestion de eventos
		Display display = getParent().getDisplay();
		// The loop ends either on accept, through Enter or the button, or when the window is
		// closed, in which case open() returns null.
		while (!parent.isDisposed() && ! fin) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		//Destruimos los recursos
		if (imagen != null && ! imagen.isDisposed()) {
			imagen.dispose();
		}
		
		//Devolvemos el texto, si se ha aceptado
		if (fin) {
			parent.dispose();
			return texto;
		} else {
			return null;
		}
	}
}
