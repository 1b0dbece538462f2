package es.altenor.widgets.editor;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.EditorGroup;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.utils.MetricsUtils;
import es.altenor.widgets.utils.PropertiesUtils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Clase encargada de mostrar un panel para modificar las propiedades del elemento o elementos
 * que están en sesión del editor
 *
 */
public class EditorPropertyViewer extends Canvas implements Observer {

	/** Indice de la columna de la tabla de propiedades que sirve para mostrar el valor de la propiedad */
	protected static final int EDITABLE_COLUMN = 1;

	/** Indice de la columna de la tabla de propiedades que sirve para mostrar los controles de la propiedad */
	protected static final int BUTTON_COLUMN = 2;

	/** Objeto que muestra la tabla de las propiedades y sus valores */
	protected Tree treeTable;

	/**
	 * Estructura que relaciona un elemento de la tabla con una propiedad
	 */
	protected Map<PropertyType, TreeItem> tableItemsMap = new HashMap<PropertyType, TreeItem>();

	/**
	 * Estructura que relaciona un elemento de la tabla con una clave de texto
	 */
	protected Map<String, TreeItem> genericTableItemsMap = new HashMap<String, TreeItem>();


	/** Objeto del modelo que se está mostrando */
	protected EditorElement observedElement = null;

	/** Control para poder editar la propiedad seleccionada */
	protected TreeEditor propertyEditor = null;

	/** Control para poder editar la fuente */
	protected TreeEditor buttonFontEditor = null;

	/** Control para poder editar el color */
	protected TreeEditor buttonColorEditor = null;

	/** Control para poder editar la alineación del texto */
	protected TreeEditor textAlignEditor = null;

	/** Control para poder editar el estilo de línea */
	protected TreeEditor lineStyleEditor = null;

	/** Control para poder editar la posicion X */
	protected TreeEditor spinnerPositionXEditor = null;

	/** Control para poder editar la posicion Y */
	protected TreeEditor spinnerPositionYEditor = null;

	/** Control para poder editar el ancho */
	protected TreeEditor spinnerWidthEditor = null;

	/** Control para poder editar la alto */
	protected TreeEditor spinnerHeightEditor = null;

	/** Objeto que manejará el diálogo de selección de fuentes */
	protected FontDialog fontDialog = null;

	/** Objeto que menajará el diálogo de selección de color */
	protected ColorDialog colorDialog = null;

	/** Objeto que menajará el diálogo de selección de archivo */
	protected FileDialog fileDialog = null;

	/**
	 * Clave utilizada para almacenar un control en el conjunto de datos de un elemento de la tabla de propiedades
	 */
	protected final String CONTROL = "CONTROL";

	protected final String EDITOR = "EDITOR";


	/**
	 * Chooses the column widths set in the constructor.
	 */
	protected enum TipoEditor {
		EDITOR_PANTALLAS,
		EDITOR_INFORMES
	};


	/**
	 * Constructor.
	 *
	 * @param parent El padre de este componente
	 * @param style Es característica de tipo de estilo
	 * @param tipoEditor Es el tipo de editor que se quiere utilizar en este momento
	 */
	public EditorPropertyViewer(Composite parent, int style, TipoEditor tipoEditor) {

		// Llamo al padre con la misma configuración
		super(parent, style);

		// Creo el layout de esta clase con una sola columna
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		setLayout(gridLayout);

		// Defino el tipo de editor
		TipoEditor tipo = TipoEditor.EDITOR_PANTALLAS;
		// A null editor type falls back to EDITOR_PANTALLAS.
		if (tipoEditor != null) {
			tipo = tipoEditor;
		}

		// Forma parte del componente
		final GridData groupLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Keeps the property table at least 250 pixels high when the parent shrinks.
		groupLayoutStyle.minimumHeight = 250;

		// Forma parte del componente
		final GridData tableLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);

		// Creo el grupo que va a servir de padre de las diferentes partes que forman el componente
		final Group group = new Group(this,  SWT.SHADOW_ETCHED_IN);
		group.setText(ResourceManager.getText("EditorPropertyViewer", "group_title"));
		group.setLayout(gridLayout);
		group.setLayoutData(groupLayoutStyle);

		// Creo la tabla con un estilo particular
		treeTable = new Tree(group, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		treeTable.setLinesVisible(true);
		treeTable.setHeaderVisible(true);
		treeTable.setLayoutData(tableLayoutStyle);

		// Creo la columna en la que se mostrará el nombre de la propiedad
		final TreeColumn columnaNombre = new TreeColumn(treeTable, SWT.NONE);
		columnaNombre.setText(ResourceManager.getText("EditorPropertyViewer", "col_prop"));

		// Creo la en la que se mostrará el valor
		final TreeColumn columnaValor = new TreeColumn(treeTable, SWT.NONE);
		columnaValor.setText(ResourceManager.getText("EditorPropertyViewer", "col_val"));

		// Creo la columna donde mostraré los controles de edición de la propiedad
		final TreeColumn columnaAccion = new TreeColumn(treeTable, SWT.NONE);
		// The third column only hosts buttons such as the font "...", so it has no header.
		columnaAccion.setText("");

		// Selecciono la configuración para cada tipo de editor
		switch (tipo) {
			case EDITOR_INFORMES:
				columnaNombre.setWidth(140);
				columnaValor.setWidth(100);
				columnaAccion.setWidth(25);
			break;
			case EDITOR_PANTALLAS:
				columnaNombre.setWidth(160);
				columnaValor.setWidth(160);
				columnaAccion.setWidth(25);
			break;
			default:
		}

		// Ahora creo los objetos que puedo usar para modificar los valores de la tabla
		// polimórficamente según el tipo de datos que voy a editar
		propertyEditor = new TreeEditor(treeTable);
		propertyEditor.horizontalAlignment = SWT.LEFT;
		propertyEditor.grabHorizontal = true;
		buttonFontEditor = new TreeEditor(treeTable);
		buttonFontEditor.horizontalAlignment = SWT.LEFT;
		buttonColorEditor = new TreeEditor(treeTable);
		buttonColorEditor.horizontalAlignment = SWT.LEFT;
		textAlignEditor = new TreeEditor(treeTable);
		textAlignEditor.grabHorizontal = true;
		lineStyleEditor = new TreeEditor(treeTable);
		lineStyleEditor.grabHorizontal = true;
		spinnerPositionXEditor = new TreeEditor(treeTable);
		spinnerPositionXEditor.horizontalAlignment = SWT.LEFT;
		spinnerPositionXEditor.grabHorizontal = true;
		spinnerPositionYEditor = new TreeEditor(treeTable);
		spinnerPositionYEditor.horizontalAlignment = SWT.LEFT;
		spinnerPositionYEditor.grabHorizontal = true;
		spinnerWidthEditor = new TreeEditor(treeTable);
		spinnerWidthEditor.horizontalAlignment = SWT.LEFT;
		spinnerWidthEditor.grabHorizontal = true;
		spinnerHeightEditor = new TreeEditor(treeTable);
		spinnerHeightEditor.horizontalAlignment = SWT.LEFT;
		spinnerHeightEditor.grabHorizontal = true;

		treeTable.addSelectionListener(new SelectionAdapter() {

			// Escucha los momentos en que se selecciona una propiedad para editarla
			public void widgetSelected(SelectionEvent e) {

				// Recojo el elemento seleccionado para editarlo
				TreeItem item = (TreeItem) e.item;
				// Rows without data are skipped, and only editable properties get an inline Text
				// editor.
				if (item != null && item.getData() != null) {
					EditorElementProperty property = (EditorElementProperty)item.getData();
					if (property.editable) {
						// Creo un nuevo control de tipo texto sobre la selección
						final Text newEditor = new Text(treeTable, SWT.NONE);
						// The editor starts with the current value and, once selected, typing
						// replaces it.
						newEditor.setText(item.getText(EDITABLE_COLUMN));

						// Incluyo un evento para cuando dejo el control automáticamente cambie el valor del elemento editable a lo introducido en el control
						newEditor.addFocusListener(new FocusListener() {
							public void focusGained(FocusEvent fe) {
							}
							// Cuando se cambia el foco, se provoca un cambio permanente en la propiedad editada
							public void focusLost(FocusEvent fe) {
								editTableItem(fe);
							}
						});

						newEditor.addKeyListener(new KeyAdapter() {
							public void keyPressed(final KeyEvent event) {
								switch (event.keyCode) {
									// Enter does not commit directly: moving focus to the tree
									// makes the Text lose focus, and focusLost then runs
									// editTableItem, so both keys and clicks commit through the
									// same path.
									case SWT.CR:
									case SWT.KEYPAD_CR:
										// Accede al objeto que se ha editado
										final Text text = (Text) event.getSource();
										if (text.getParent() != null) {
											text.getParent().forceFocus();
										}
									break;
									default:
										break;
								}
							}
						});

						// Selecciono el contenido y pongo el foco sobre ello
						newEditor.selectAll();
						newEditor.setFocus();

						// Asocio el control de edición a la celda del valor
						propertyEditor.setEditor(newEditor, item, EDITABLE_COLUMN);
					}
				}
			}
		});

		// Añado un evento para cuando se destruya, lo que me servirá para destruir todas las instancias de clases creadas
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				EditorPropertyViewer.this.widgetDisposed(e);
			}
		});

	}

	/**
	 * Método que se ejecuta cada vez que se pierde el focus
	 *
	 * @param fe Evento de FocusEvent lanzado al perder el foco
	 */
	public void editTableItem(FocusEvent fe) {

		// Recojo el widget donde se proviene del mensaje
		final Text text = (Text) fe.getSource();

		// Asigno el valor al elemento y formo la Property
		propertyEditor.getItem().setText(EDITABLE_COLUMN, text.getText());
		// The row is taken from propertyEditor, not from the event, so it is the row the Text was
		// attached to on line 275.
		EditorElementProperty property = (EditorElementProperty)propertyEditor.getItem().getData();
		property.value = text.getText();

		// Asigno el valor al elemento editado
		EditorElement editorElement = observedElement;
		editorElement.setProperty(property);

		// Destruyo el control
		text.dispose();

	}

	/**
	 * Destructor de todos los recursos manipulados en este objeto
	 */
	protected void widgetDisposed(DisposeEvent e) {

		// Destruyo todos los objetos
		treeTable.dispose();
		if (propertyEditor != null) {
			if (propertyEditor.getEditor() != null) {
				propertyEditor.getEditor().dispose();
			}
			propertyEditor.dispose();
		}
		if (buttonFontEditor != null) {
			if (buttonFontEditor.getEditor() != null) {
				buttonFontEditor.getEditor().dispose();
			}
			buttonFontEditor.dispose();
		}
		if (buttonColorEditor != null) {
			if (buttonColorEditor.getEditor() != null) {
				buttonColorEditor.getEditor().dispose();
			}
			buttonColorEditor.dispose();
		}
		if (spinnerPositionXEditor != null) {
			if (spinnerPositionXEditor.getEditor() != null) {
				spinnerPositionXEditor.getEditor().dispose();
			}
			spinnerPositionXEditor.dispose();
		}
		if (spinnerPositionYEditor != null) {
			if (spinnerPositionYEditor.getEditor() != null) {
				spinnerPositionYEditor.getEditor().dispose();
			}
			spinnerPositionYEditor.dispose();
		}
		if (spinnerWidthEditor != null) {
			if (spinnerWidthEditor.getEditor() != null) {
				spinnerWidthEditor.getEditor().dispose();
			}
			spinnerWidthEditor.dispose();
		}
		if (spinnerHeightEditor != null) {
			if (spinnerHeightEditor.getEditor() != null) {
				spinnerHeightEditor.getEditor().dispose();
			}
			spinnerHeightEditor.dispose();
		}

	}

	/**
	 * Método que puede ser llamado programáticamente para que se actualice el Viewer
	 *
	 * @param obs Desde donde se ha lanzado el mensaje
	 * @param arg Parametro de entrada. Un grupo de elementos o un valor null para vaciar la tabla
	 */
	public void update(Observable obs, Object arg) {

		// arg es un grupo de EditorElements o null
		if (obs instanceof CustomObservable) {

			if (arg == null) {
				// Si no hay argumento entonces borro la tabla
				clearTable();
			} else if (arg instanceof EditorGroup) {

				// Diferenciamos si ha cambiado el elemento con el que estoy trabajando
				EditorElement element = (EditorElement)arg;
				boolean elementoDistinto = false;

				// On a change of element the viewer stops observing the old one before observing
				// the new one, so it never listens to two at once.
				if (observedElement != null) {
					// Groups with more than one element never compare equal, so selecting such a
					// group always forces a full rebuild. A single-element group whose element is
					// unchanged keeps the existing rows.
					if (! compararObservados((EditorGroup)arg, observedElement)){
						elementoDistinto = true;
					}
					if (!observedElement.equals(element)) {
						observedElement.deleteObserver(this);
						observedElement = element;
						observedElement.addObserver(this);
					}
				} else {
					observedElement = element;
					observedElement.addObserver(this);
					elementoDistinto = true;
				}

				// Recojo las propiedades y las paso con el parametro que define si las tengo que cargar todas o las cargo individualmente
				Map<PropertyType, EditorElementProperty> properties = observedElement.getProperties();
				// A changed element rebuilds every row; otherwise the existing rows are reused in
				// place.
				loadTableFromProperties(properties, elementoDistinto);
			}
		}
	}

	/**
	 * Método que carga el mapa con las propiedades llamando a la función que carga
	 *
	 * @param properties Mapa con las propiedades que sesea cargar
	 * @param elementoCambiado Indica si hay que cargar todo o realmente solo cargo aquella info que ha cambiado
	 */
	protected void loadTableFromProperties(Map<PropertyType, EditorElementProperty> properties, boolean elementoCambiado) {

		// Si ha cambiado palomenos el elemento, entonces se borra la tabla
		if (elementoCambiado) {
			clearTable();
		}

		Control control = null;

		// Recorro las Properties del EditorElement ordenadas con una función propia del generador
		for (EditorElementProperty property : FuncionesGenerador.ordenarMapaPropiedades(properties.values())) {

			TreeItem item;

			// Reutilizo el elemento de la tabla si ya existe para esta propiedad
			if (tableItemsMap.containsKey(property.type)) {

				//Ya teniamos una una parte de la tabla creada y vemos qué elemento hay que modificar para que cambie
				item = tableItemsMap.get(property.type);
				// The control stored under CONTROL marks a row that already had an edit control.
				control = (Control)item.getData(CONTROL);

			} else {
				item = createItem(property.type);
				control = null;
			}

			if (control == null) {

				// Selecciono el control
				switch (property.type) {

					case Font:
						// Si se esta tratando de Fuente
						if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {

							// Creo un nuevo objeto para seleccionar una fuente
							fontDialog = new FontDialog(this.getShell());

							// Devolvemos un Button que nos servirá para invocar al diálogo
							final Button button = new Button(treeTable, SWT.NONE);
							button.setText("...");
							button.pack();

							// Si se presiona sobre el boton vamos a que devuelva el valor de la ventana de selección de fuentes
							button.addListener (SWT.MouseUp, new Listener() {
								public void handleEvent(final Event e) {
									editFont(e);
								}
							});

							// Formo el tamaño
							buttonFontEditor.minimumWidth = button.getSize().x;
							buttonFontEditor.setEditor(button, item, BUTTON_COLUMN);
							// The control is kept on the row under CONTROL for later reloads.
							item.setData(CONTROL, button);

						// Si no son botones de acción
						} else {
							item.setText(property.value);
						}
					break;
					case TextAlign:

						// The combo is not editable, so only the listed alignments can be chosen.
						if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION){
							// Guardamos igualmente el control para modificar la propiedad
								final CCombo textAlignCombo = new CCombo(treeTable, SWT.NONE);
								textAlignCombo.setEditable(false);
								textAlignCombo.setText(ResourceManager.getText("EditorElement", property.value));

								// Añado cada uno de los alineamientos al viewer
								for (PropertiesUtils.TextAlign align : PropertiesUtils.TextAlign.values()) {
									textAlignCombo.add(ResourceManager.getText("EditorElement", align.toString()));
								}

								textAlignCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

								// The listener is added after the initial setText, so showing the
								// current value does not send a change back to the model.
								textAlignCombo.addModifyListener(new ModifyListener() {
									public void modifyText(ModifyEvent me) {
										changeTextAlign(me);
									}
								});

								// Me aseguro de que pueda seleccionar correctamente
								textAlignCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(final Event e) {
										// A click on the combo also selects its row, so the tree
										// selection matches the row being edited.
										treeTable.setSelection(textAlignEditor.getItem());
									}
								});

								textAlignEditor.setEditor(textAlignCombo, item, EDITABLE_COLUMN);
								item.setData(CONTROL, textAlignCombo);

						} else {
							item.setText(property.value);
						}
					break;
					case LineStyle:
						if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION){
							final CCombo lineStyleCombo = new CCombo(treeTable, SWT.NONE);
							lineStyleCombo.setEditable(false);
							lineStyleCombo.setText(PropertiesUtils.getTextFromLineStyle(Integer.valueOf(property.value)));

							// Añado cada uno de los estilos de línea al viewer
							for (PropertiesUtils.LineStyle style : PropertiesUtils.LineStyle.values()) {
								lineStyleCombo.add(ResourceManager.getText("EditorElement", style.toString()));
							}

							lineStyleCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

							lineStyleCombo.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent me) {
									changeLineStyle(me);
								}
							});

							// Me aseguro de que pueda seleccionar correctamente
							lineStyleCombo.addListener(SWT.MouseDown, new Listener() {
								public void handleEvent(final Event e) {
									treeTable.setSelection(lineStyleEditor.getItem());
								}
							});

							lineStyleEditor.setEditor(lineStyleCombo, item, EDITABLE_COLUMN);
							item.setData(CONTROL, lineStyleCombo);

						}else {
							item.setText(PropertiesUtils.getTextFromLineStyle(Integer.valueOf(property.value)));
						}
					break;
					default:
					break;
				}

			}

			// Cargar el PropertyName
			final String name = ResourceManager.getText("EditorElement", property.type.toString());
			// On a reused row a non-empty value cell is left as it is. Only new or blank cells
			// take property.value here.
			if (item.getText(EDITABLE_COLUMN).equals("")) {
				item.setText(EDITABLE_COLUMN, property.value);
			}
			item.setText(0, name);
			// The selection listener and every edit handler cast this data back to
			// EditorElementProperty, so each row must carry its property.
			item.setData(property);
			tableItemsMap.put(property.type, item);

			// Si no se puede editar alterado el color de fondo
			if (!property.editable) {
				// Non-editable rows are greyed, and the selection listener never opens an editor
				// for them.
				item.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
			}

		}

	}

	/**
	 * Método que muestra una ventana para modificar la fuente
	 *
	 * @param e Evento que selecciona un botón para modificar la propiedad
	 */
	protected void editFont(final Event e) {

		// Recojo en un nuevo TableItem el elemento seleccionado
		final TreeItem fontItem = buttonFontEditor.getItem();

		// Obtengo el nombre de la fuente en textFont y para ello obtengo
		final String name = PropertiesUtils.getFontName(fontItem.getText(EDITABLE_COLUMN));
		final int height = PropertiesUtils.getFontHeight(fontItem.getText(EDITABLE_COLUMN));
		final int style = PropertiesUtils.getFontStyle(fontItem.getText(EDITABLE_COLUMN));
		final int efect = PropertiesUtils.getFontEfect(fontItem.getText(EDITABLE_COLUMN));

		// Preparo la fuente actual para el diálogo de selección
		FontData actualFontData = new FontData();
		actualFontData.setName(name);
		actualFontData.setHeight(height);
		actualFontData.setStyle(style);

		try {
			// The effects are read through the internal win32 LOGFONT class by reflection.
			// Elsewhere Class.forName throws, the exception is printed, and the dialog opens with
			// name, height and style only.
			Class<?> logFontClass = Class.forName("org.eclipse.swt.internal.win32.LOGFONT");
			Object logFont = FontData.class.getField("data").get(actualFontData);

			// Posible algún efecto
			switch (efect) {
				// Effect codes as handled here: 1 is underline, 2 is strike-out, 3 is both.
				case 1:
					logFontClass.getField("lfUnderline").set(logFont, (byte)1);
				break;
				case 2:
					logFontClass.getField("lfStrikeOut").set(logFont, (byte)1);
				break;
				case 3:
					logFontClass.getField("lfUnderline").set(logFont, (byte)1);
					logFontClass.getField("lfStrikeOut").set(logFont, (byte)1);
				break;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}


		// The dialog opens preset to the font currently in the cell.
		fontDialog.setFontList(new FontData[]{actualFontData});

		// Muestro el diálogo
		final FontData fontData = fontDialog.open();
		// A null result means the dialog was cancelled, and the cell keeps its text.
		if (fontData != null) {

			// Formo el tipo de efecto
			int effect = 0;
			try {
				Class<?> logFontClass = Class.forName("org.eclipse.swt.internal.win32.LOGFONT");
				Object logFont = FontData.class.getField("data").get(fontData);
				int ul = logFontClass.getField("lfUnderline").getInt(logFont);
				// The effect is rebuilt with the same codes: underline gives 1, strike-out gives
				// 2, and both give 1 | 2 = 3.
				int so = (logFontClass.getField("lfStrikeOut").getInt(logFont) == 1) ? 2 : 0;
				effect = ul | so;
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Aqui a partir de fontData pillo el nombre el tamaño, el estilo y el efecto que estoy mandando y le paso este familón para devolver la fuente en texto
			String textFont = PropertiesUtils.getTextFontFromParams(fontData.getName(), fontData.getHeight(), fontData.getStyle(), effect);

			// Para no guardar valores no válidos
			if (!PropertiesUtils.isValidFont(textFont)) {
				textFont = PropertiesUtils.getTextFontDefault();
			}
			fontItem.setText(EDITABLE_COLUMN, textFont);

		}

		// Actualizo el valor introducido y llamo al elemento editado modificando la propiedad, enviando el mensaje al modelo
		EditorElementProperty property = (EditorElementProperty)fontItem.getData();
		property.value = fontItem.getText(EDITABLE_COLUMN);

		// Asigno el valor al elemento editado
		EditorElement editorElement = observedElement;
		editorElement.setProperty(property);

		// Modifico el alto del elemento si es necesario
		String valor = "0";
		if (editorElement.getProperties().get(PropertyType.Height) != null) {
			valor = ((EditorElementProperty)editorElement.getProperties().get(PropertyType.Height)).value;
		}
		if (fontData != null) {
			final Point dpi = this.getDisplay().getDPI();
			final double milimetros = MetricsUtils.pixelToMm(fontData.getHeight(), dpi.y);
			// The element is only ever made taller. For example, if the font measures 4 mm and the
			// height is 5, then 5 < 6 and the height becomes 6.
			if (Double.valueOf(valor) < milimetros + 2) {
				editorElement.setHeight(milimetros + 2);
			}
		}

	}

	/**
	 * Método que muestra una ventana para modificar el color
	 *
	 * @param e Evento que selecciona un botón para modificar la propiedad
	 */
	protected void editColor(final Event e) {

		// Recojo la fila en un nuevo TableItem
		final TreeItem colorItem = buttonColorEditor.getItem();

		Color color = PropertiesUtils.getColorFromText(colorItem.getText(EDITABLE_COLUMN));
		RGB rgb = null;
		// If the cell text gives no color, rgb stays null.
		if (color != null) {
			rgb = new RGB(color.getRed(), color.getGreen(),	color.getBlue());
		}

		colorDialog.setRGB(rgb);
		final RGB rgbSeleccionado = colorDialog.open();

		// On cancel the cell keeps its old color, but the property is still sent to the model
		// below.
		if (rgbSeleccionado != null) {
			// PropertiesUtils works with java.awt.Color, so the SWT RGB is converted.
			final String textColor = PropertiesUtils.getTextFromColor(new Color(rgbSeleccionado.red, rgbSeleccionado.green, rgbSeleccionado.blue));
			colorItem.setText(EDITABLE_COLUMN, textColor);
		}

		// Actualizo el valor introducido y llamo al elemento editado
		EditorElementProperty property = (EditorElementProperty)colorItem.getData();
		property.value = colorItem.getText(EDITABLE_COLUMN);

		// Asigno el valor al elemento editado
		EditorElement editorElement = observedElement;
		editorElement.setProperty(property);

	}

	/**
	 * Método que provoca que cambie el valor de la alineación del texto
	 * @param me Evento con el valor actual seleccionado
	 */
	protected void changeTextAlign(ModifyEvent me) {

		// Recojo la posición en un nuevo TableItem
		final TreeItem textAlignItem = textAlignEditor.getItem();
		final CCombo combo = (CCombo)me.getSource();

		textAlignItem.setText(EDITABLE_COLUMN, combo.getText());

		// Actualizo el valor introducido y llamo al elemento editado
		EditorElementProperty property = (EditorElementProperty)textAlignItem.getData();
		// The cell shows localized text, but the model stores the alignment code converted back
		// from it.
		property.value = PropertiesUtils.getAlignFromText(textAlignItem.getText(EDITABLE_COLUMN));

		// Asigno el valor al elemento editado
		EditorElement editorElement = observedElement;
		editorElement.setProperty(property);

	}

	/**
	 * Método que provoca que cambie el valor de la línea
	 * @param me Evento con el valor actual seleccionado
	 */
	protected void changeLineStyle(ModifyEvent me) {

		// Recojo la posición en un nuevo TableItem
		final TreeItem lineStyleItem = lineStyleEditor.getItem();
		final CCombo combo = (CCombo)me.getSource();

		lineStyleItem.setText(EDITABLE_COLUMN, combo.getText());

		// Actualizo el valor introducido y llamo al elemento editado
		EditorElementProperty property = (EditorElementProperty)lineStyleItem.getData();
		// The line style is stored as a number in text form and shown as its text name. Line 512
		// parses it with Integer.valueOf, which throws on a non-numeric value.
		property.value = String.valueOf(PropertiesUtils.getLineStyleFromText(lineStyleItem.getText(EDITABLE_COLUMN)));

		// Asigno el valor al elemento editado
		EditorElement editorElement = observedElement;
		editorElement.setProperty(property);

	}

	/**
	 * Método utilizado para iniciar el componente sin elementos
	 */
	protected void clearTable() {

		// Only the hosted controls are disposed here; the TreeEditors stay alive for the next
		// load.
		if (propertyEditor != null && propertyEditor.getEditor() != null) {
			propertyEditor.getEditor().dispose();
		}
		if (buttonFontEditor != null &&  buttonFontEditor.getEditor() != null) {
			buttonFontEditor.getEditor().dispose();
		}
		if (buttonColorEditor != null && buttonColorEditor.getEditor() != null) {
			buttonColorEditor.getEditor().dispose();
		}
		if (textAlignEditor != null && textAlignEditor.getEditor() != null) {
			textAlignEditor.getEditor().dispose();
		}
		if (lineStyleEditor != null && lineStyleEditor.getEditor() != null) {
			lineStyleEditor.getEditor().dispose();
		}
		if (spinnerPositionXEditor != null && spinnerPositionXEditor.getEditor() != null) {
			spinnerPositionXEditor.getEditor().dispose();
		}
		if (spinnerPositionYEditor != null && spinnerPositionYEditor.getEditor() != null) {
			spinnerPositionYEditor.getEditor().dispose();
		}
		if (spinnerWidthEditor != null && spinnerWidthEditor.getEditor() != null) {
			spinnerWidthEditor.getEditor().dispose();
		}
		if (spinnerHeightEditor != null && spinnerHeightEditor.getEditor() != null) {
			spinnerHeightEditor.getEditor().dispose();
		}

		// The maps must be emptied together with the rows. Otherwise loadTableFromProperties would
		// reuse items that removeAll has already disposed.
		tableItemsMap.clear();
		genericTableItemsMap.clear();
		treeTable.removeAll();

	}

	/**
	 * Método utilizado para modificar una sola propiedad del viewer
	 * @param tipo Nombre de la propiedad de la que se quiere cambiar el valor
	 * @param text Valor que se quiere asignar
	 */
	public void actualizarPropiedad(PropertyType tipo, String text) {
		// Types with no row are ignored. Only the cell text changes, not the model property.
		if (tableItemsMap.containsKey(tipo)) {
			TreeItem item = tableItemsMap.get(tipo);
			item.setText(EDITABLE_COLUMN, text);
		}
	}

	/**
	 * Método que comprueba que ambos observados se correspondan al mismo tipo y al mismo elemento
	 *
	 * @param source Primer elemento que va a servir para ser comparado
	 * @param target Segundo elemento que se va a comparar para ver si se correspondean
	 *
	 * @return True si ambos parámetros se corresponden con el mismo elemento del modelo, en otro caso devuelve falso
	 */
	protected boolean compararObservados(EditorElement source, EditorElement target) {

		// Elements are compared by identity (==), not equals.
		boolean sonIguales = false;
		if ((source != null) && (target != null)) {

			// Si el source es un grupo
			if (source instanceof EditorGroup) {
				// Si el elemento que tenemos como referencia es o contiene un grupo
				if (target instanceof EditorGroup) {
					// Solo se comparan grupos de un único elemento
					if ((((EditorGroup)source).getElements().size() == 1) && (((EditorGroup)target).size() == 1)) {

						// buscamos el primer elemento Editor en ambos grupos
						EditorElement elementoDelGrupo = ((EditorGroup)source).getElements().get(0);
						EditorElement elementoDelElemento = ((EditorGroup)target).getElements().get(0);

						if (elementoDelGrupo == elementoDelElemento) {
							sonIguales = true;
						}
					}
				} else if ((target != null) && (((EditorGroup)source).getElements().size() == 1) && (((EditorGroup)source).getElements().get(0) == target)) {
					sonIguales = true;
				}
			} else {
				// si target es el grupo
				if (target instanceof EditorGroup) {
					// Comparo intercambiando los parámetros
					sonIguales = compararObservados(target, source);
				} else {
					// Son iguales si apuntan al mismo elemento del modelo
					sonIguales = (target == source);
				}
			}
		}

		return sonIguales;
	}

	/**
	 * Método que crea un TreeItem en la tabla de propiedades
	 *
	 * @param tipo Tipo de la propiedad a la que corresponde el elemento
	 */
	protected TreeItem createItem(PropertyType tipo) {
		// New rows are appended at the end of the tree, and the caller records them in
		// tableItemsMap.
		return new TreeItem(treeTable, SWT.NONE);
	}

}
