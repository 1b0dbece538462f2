package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.generador.estructuras.AccionDePantalla;
import es.altenor.widgets.resources.ResourceManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that edits a list of AccionDePantalla through a working copy. The caller's list
 * changes only when the save toolbar item is pressed.
 */
public class EditorDeAcciones extends Dialog {

	private Shell shell;

	// conjunto de acciones: titulo - accion
	private ArrayList<AccionDePantalla> acciones = null;
	private ArrayList<AccionDePantalla> accionesProvisionales = null;

	// componentes del formulario
	private Table tablaCondiciones = null;
	private EditorOptions opcionesDePantalla = null;

	// lista de botones con funciones concretas de eliminar
	private ArrayList<Button> listaBotones = null;
	private ArrayList<TableEditor> listaEditores = new ArrayList<TableEditor>();

	// campos cargados con los datos
	private Text textTitulo = null;
	private Text textAccion = null;

	private Button botonGuardar = null;

	// indica si hubo cambios en las acciones
	private static boolean hayCambios = false;

	public EditorDeAcciones(Shell parent, ArrayList<AccionDePantalla> lista) {
		// style base para un dialog
		super(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		acciones = lista;
		// Working copy: adding and deleting touch only this list, so leaving without saving keeps
		// the caller's list unchanged. addAll copies references, so both lists share the same
		// AccionDePantalla objects.
		this.accionesProvisionales = new ArrayList<AccionDePantalla>();
		this.accionesProvisionales.addAll(acciones);
		this.listaBotones = new ArrayList<Button>();
		setText(ResourceManager.getText("EditorDeAcciones", "tituloEditor")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Abre y crea los componentes del editor
	 */
	public void open() {

		// The flag is static and shared by every instance. It is reset here so the exit prompt
		// reflects only this session.
		hayCambios = false;
		// creamos el dialogo
		shell = new Shell(getParent(), getStyle());
		shell.setText(getText());
		shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				widgetDispose();
			}
		});

		// crear los componentes del dialogo
		crearComponentes(shell);

		// This must run after crearComponentes, because it fills tablaCondiciones and attaches
		// buttons to it.
		cargarDatos();

		shell.setSize(300, 300);
		shell.open();
		
		// widgets loop
		Display display = this.getParent().getDisplay();
		// Blocks until the shell is disposed. Nothing is returned; callers read the result from
		// the list they passed in.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private void crearComponentes(Shell shell) {

		shell.setLayout(new GridLayout(2, true));

		// toolbar
		crearToolbar();

		Group grupoPropiedades = new Group(shell, SWT.SHADOW_IN);
		GridLayout layoutCorrecto = new GridLayout(1, true);
		grupoPropiedades.setLayout(layoutCorrecto);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		grupoPropiedades.setLayoutData(gridData);

		tablaCondiciones = new Table(grupoPropiedades, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.SINGLE);
		tablaCondiciones.setLinesVisible(true);

		GC gc = new GC(tablaCondiciones);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();
		// The table asks for eight text lines of height. With a 15 px font that gives 120 px.
		int height = 8 * fm.getHeight();

		GridData gridDataText = new GridData();
		gridDataText.heightHint = height;
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.grabExcessVerticalSpace = true;
		gridDataText.horizontalAlignment = GridData.FILL;
		gridDataText.verticalAlignment = GridData.FILL;
		tablaCondiciones.setLayoutData(gridDataText);

		tablaCondiciones.setHeaderVisible(true);

		// la seleccion de filas no tiene accion asociada
		tablaCondiciones.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
			}
		});

		// The third column has no title. cargarDatos puts one delete button per row in it through
		// a TableEditor.
		TableColumn columna = new TableColumn(tablaCondiciones, SWT.BORDER);
		columna.setWidth(150);
		columna.setText(ResourceManager.getText("EditorDeAcciones", "columnaTitulo")); //$NON-NLS-1$ //$NON-NLS-2$
		columna = new TableColumn(tablaCondiciones, SWT.BORDER);
		columna.setWidth(60);
		columna.setText(ResourceManager.getText("EditorDeAcciones", "columnaAccion")); //$NON-NLS-1$ //$NON-NLS-2$
		columna = new TableColumn(tablaCondiciones, SWT.BORDER);
		columna.setWidth(40);

		// creamos el grupo de insercion de condiciones
		Group grupoInsercion = new Group(shell, SWT.SHADOW_IN);
		GridLayout layoutTemporal = new GridLayout(5, false);
		grupoInsercion.setLayout(layoutTemporal);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		grupoInsercion.setLayoutData(gridData);

		Label lTitulo = new Label(grupoInsercion, SWT.NONE);
		lTitulo.setText(ResourceManager.getText("EditorDeAcciones", "labelTitulo")); //$NON-NLS-1$ //$NON-NLS-2$

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		lTitulo.setLayoutData(gridData);

		textTitulo = new Text(grupoInsercion, SWT.BORDER);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = false;
		textTitulo.setLayoutData(gridData);

		Label lAccion = new Label(grupoInsercion, SWT.NONE);
		lAccion.setText(ResourceManager.getText("EditorDeAcciones", "labelAccion")); //$NON-NLS-1$ //$NON-NLS-2$

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		lAccion.setLayoutData(gridData);

		textAccion = new Text(grupoInsercion, SWT.BORDER);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = false;
		textAccion.setLayoutData(gridData);

		botonGuardar = new Button(grupoInsercion, SWT.PUSH);
		botonGuardar.setImage(new Image(null, ResourceManager.getImage("arrow_up_blue.png"))); //$NON-NLS-1$
		botonGuardar.setSize(30, 10);
		botonGuardar.setToolTipText(ResourceManager.getText("EditorDeAcciones", "botonGuardar")); //$NON-NLS-1$ //$NON-NLS-2$

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		botonGuardar.setLayoutData(gridData);
		botonGuardar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				String nuevoTitulo = textTitulo.getText();
				String nuevaAccion = textAccion.getText();
				// Both fields must be non-empty, and the action must be digits only. That rejects
				// signs, spaces and decimals before Integer.valueOf runs.
				if (nuevoTitulo.equals("") || nuevaAccion.equals("")|| !nuevaAccion.matches("\\d+")) { //$NON-NLS-1$ //$NON-NLS-2$
					FuncionesAvisos.mostrarAvisoPredefinido(shell, "EditorDeAcciones", "titleValorInvalido", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							"msgValorInvalido"); //$NON-NLS-1$
					return;
				}

				AccionDePantalla accion;
				try {
					accion = new AccionDePantalla(nuevoTitulo, Integer.valueOf(nuevaAccion));
				} catch (NumberFormatException e) {
					FuncionesAvisos.mostrarAvisoPredefinido(shell, "EditorDeAcciones", "titleValorInvalido", //$NON-NLS-1$ //$NON-NLS-2$
							"msgValorInvalido"); //$NON-NLS-1$
					return;
				}

				// New actions go at the end. The full reload that follows renumbers every delete
				// button, so button positions stay equal to list indexes.
				accionesProvisionales.add(accion);
				cargarDatos();
				hayCambios = true;
				textTitulo.setText(""); //$NON-NLS-1$
				textAccion.setText(""); //$NON-NLS-1$
			}
		});

		grupoInsercion.pack();
	}

	private void crearToolbar() {

		GridData opcionesLayoutStyle = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1);
		opcionesDePantalla = new EditorOptions(shell, SWT.NONE);
		opcionesDePantalla.setLayoutData(opcionesLayoutStyle);

		Image image = new Image (null, ResourceManager.getImage("limpiar_32.png")); //$NON-NLS-1$
		String toolTip = ResourceManager.getText("EditorDeAcciones", "botonDescartar"); //$NON-NLS-1$ //$NON-NLS-2$
		EditorOptionsActions action = EditorOptionsActions.Exit;
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// Defaults to YES, so exit closes without asking when nothing was added or deleted.
				int respuesta = SWT.YES;
				//si hay cambios preguntar
				if (hayCambios){
					respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "EditorDeAcciones", //$NON-NLS-1$
							"titleConfirmar", "msgConfirmar", SWT.ICON_QUESTION | SWT.YES | SWT.NO);			 //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (respuesta == SWT.YES) {
					// Releases the button image and the delete buttons before the shell closes.
					widgetDispose();
					shell.close();
				}

			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		image = new Image (null, ResourceManager.getImage("validar_32.png")); //$NON-NLS-1$
		toolTip = ResourceManager.getText("EditorDeAcciones", "botonAplicar"); //$NON-NLS-1$ //$NON-NLS-2$
		action = EditorOptionsActions.Save;
		listener = new Listener() {
			public void handleEvent(Event event) {
				// copiamos los cambios a las acciones
				if (accionesProvisionales != null && acciones != null) {
					acciones.clear();
					acciones.addAll(accionesProvisionales);
				}
				widgetDispose();
				shell.close();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
	}
	
	/**
	 * Carga todos los datos de las acciones en el formulario
	 * 
	 */
	private void cargarDatos() {
		TableItem item;
		TableEditor editor;

		// The old rows and their delete buttons are removed first. Otherwise the previous buttons
		// would stay as children of the table on top of the rebuilt rows.
		tablaCondiciones.removeAll();

		for (int i = 0; i < listaBotones.size(); i++) {
			listaBotones.get(i).dispose();
		}
		for (int i = 0; i < listaEditores.size(); i++) {
			listaEditores.get(i).dispose();
		}
		listaEditores.clear();

		if (accionesProvisionales != null) {
			for (int i = 0; i < accionesProvisionales.size(); i++) {

				final AccionDePantalla actual = (AccionDePantalla) accionesProvisionales.get(i);
				item = new TableItem(tablaCondiciones, SWT.NONE);

				item.setData(actual);
				item.setText(0, actual.getTitulo());
				item.setText(1, String.valueOf(actual.getAccion()));

				// creamos el boton
				Button botonEliminar = new Button(tablaCondiciones, SWT.PUSH);
				// guardamos en el boton la posicion de la accion mas uno,
				// que se resta al eliminar
				botonEliminar.setData(Integer.valueOf(i + 1));
				botonEliminar.setText("-"); //$NON-NLS-1$
				// empaquetamos para redimensionar exactamente
				// el boton a su texto
				botonEliminar.pack();

				// añadimos el evento
				botonEliminar.addListener(SWT.Selection, new Listener() {
					// The button stores its position plus one, and one is subtracted here. For
					// example, the third row stores 3 and removes index 2. This holds only because
					// every removal is followed by a full reload that reassigns positions.
					public void handleEvent(Event e) {
						// primero eliminar la accion de la posicion guardada (ojo +1)
						accionesProvisionales.remove(((Integer) ((Button) e.widget)
								.getData()).intValue() - 1);
						
						//ahora eliminar las filas de la tabla a partir de la segunda
						tablaCondiciones.remove(1, tablaCondiciones.getItemCount() - 1);
						
						//ahora eliminar el listado de botones cargados en la tabla
						for (int i = 0; i < listaBotones.size(); i++) {
							((Button) listaBotones.get(i)).dispose();
						}
						
						//ahora se recargan de nuevo todos los datos
						cargarDatos();
						// A deletion marks the session as changed, which makes the exit item ask
						// for confirmation.
						hayCambios = true;
					}
				});

				// añadimos el botón a la lista de botones
				// para poder eliminarlos al recargar o cerrar
				listaBotones.add(botonEliminar);

				// tablaEditor es necesaro para poder añadir
				// un control como editor al TableItem
				editor = new TableEditor(tablaCondiciones);
				editor.grabHorizontal = true;
				// Places the button in column 2 of this row. grabHorizontal stretches it to the
				// column width.
				editor.setEditor(botonEliminar, item, 2);
				listaEditores.add(editor);
			}
		}
	}

	/**
	 * Acciones generales a llevar a cabo cuando se cierra el editor
	 * 
	 */
	private void widgetDispose() {
		// liberamos los objetos enlazados
		if (botonGuardar != null && botonGuardar.getImage() != null) {
			// The image was created with new Image in crearComponentes. SWT does not free images
			// with their widget, so it is disposed here.
			botonGuardar.getImage().dispose();
		}

		for (int i = 0; i < listaBotones.size(); i++) {
			listaBotones.get(i).dispose();
		}
		// Guarded because the table may already be disposed.
		if (tablaCondiciones != null && !tablaCondiciones.isDisposed()) {
			tablaCondiciones.dispose();
		}
	}

}
