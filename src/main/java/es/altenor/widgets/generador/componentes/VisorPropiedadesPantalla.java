/*
 * Shows and edits, in a two-column property tree, the properties of the element selected in the
 * screen generator: screens, tabs and grid areas are loaded here, and other kinds are passed to
 * the base property viewer. update records the selection in observedElement and calls
 * loadTableFromProperties, which builds or reuses one TreeItem per property type, each placed by
 * createItem under a group parent row. When ParametrosGenerador.B_GENERAR_BOTONES_ACCION is set,
 * each row also gets a combo or a '...' button through its own TreeEditor; otherwise it only gets
 * display text. Each row keeps its EditorElementProperty as item data and its control under the
 * "CONTROL" key, and the change and edit handlers read that property back, rewrite its value and
 * pass it to observedElement.setProperty. clearTable and widgetDisposed dispose the attached
 * controls, and a static reSeleccionar flag set after a type change makes the next load ask the
 * generator to reselect the element.
 */
package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.EditorPropertyViewer;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.EditorEntity;
import es.altenor.widgets.editor.elements.EditorGroup;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.enums.AlineacionDatosGrid;
import es.altenor.widgets.enums.Flags;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoCarga;
import es.altenor.widgets.enums.TipoDTD;
import es.altenor.widgets.enums.TipoEntidad;
import es.altenor.widgets.enums.TipoMenu;
import es.altenor.widgets.enums.TipoNavegacion;
import es.altenor.widgets.enums.TipoScroll;
import es.altenor.widgets.generador.constantes.ParametrosGenerador;
import es.altenor.widgets.generador.estructuras.Campo;
import es.altenor.widgets.generador.estructuras.EditorGridArea;
import es.altenor.widgets.generador.estructuras.EditorPantalla;
import es.altenor.widgets.generador.estructuras.EditorTab;
import es.altenor.widgets.generador.estructuras.ElementoConFoco;
import es.altenor.widgets.generador.estructuras.Etiqueta;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;
import es.altenor.widgets.generador.main.GeneradorDePantallas;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Visualizador de las propiedades de una pantalla
 * 
 */
public class VisorPropiedadesPantalla extends EditorPropertyViewer {

	// Variables del SWT
	private TreeEditor visibleStateEditor = null;
	/**
	 * One TreeEditor for each property kind that can get an in-row control. Each holds at most one
	 * control at a time, and the matching handler calls getItem() on it to find the row being
	 * edited and, through that row's data, the property.
	 */
	private TreeEditor typeEditor = null;
	private TreeEditor alignEditor = null;
	private TreeEditor displayedEditor = null;
	private TreeEditor protectedEditor = null;
	private TreeEditor mandatoryEditor = null;
	private TreeEditor graphicGridEditor = null;
	private TreeEditor actionsEditor = null;
	private TreeEditor f6Editor = null;
	private TreeEditor f11Editor = null;
	private TreeEditor navigationTypeEditor = null;
	private TreeEditor scrollTypeEditor = null;
	private TreeEditor menuTypeEditor = null;
	private TreeEditor menuLoadEditor = null;
	private TreeEditor menuStateEditor = null;
	private TreeEditor dtdTypeEditor = null;
	private TreeEditor columnAlignEditor = null;
	private TreeEditor keyUpEditor = null;
	private TreeEditor keyDownEditor = null;
	private TreeEditor keyLeftEditor = null;
	private TreeEditor keyRightEditor = null;
	private TreeEditor keyNextEditor = null;
	private TreeEditor keyPreviousEditor = null;
	private TreeEditor keyBeginEditor = null;
	private TreeEditor keyEndEditor = null;
	private TreeEditor startElementEditor = null;
	private TreeEditor endElementEditor = null;
	private TreeEditor referenceFieldEditor = null;
	private TreeEditor relatedFieldEditor = null;
	/**
	 * The two database editors are also disposed, along with their buttons, in widgetDisposed.
	 */
	private TreeEditor buttonDBFieldEditor = null;
	private TreeEditor buttonDBMasterEditor = null;
	
	// Otras variables de clase
	private DBFieldDialog dbFieldDialog = null;

	// Variables específicas del Generador
	GeneradorDePantallas generador = null;

	// Indica si hay que volver a seleccionar el elemento tras cambiar su tipo
	private static boolean reSeleccionar = false;

	/**
	 * La constante <code>TECLAS</code> indica el grupo de propiedades de teclas.
	 */
	private final String TECLAS = "Teclas"; //$NON-NLS-1$	

	/**
	 * La constante <code>FLAGS</code> indica el grupo de propiedades de flags del generador.
	 */
	private final String FLAGS = "Flags"; //$NON-NLS-1$

	/**
	 * La constante <code>OTROS</code> indica el grupo de propiedades varias del generador.
	 */
	private final String OTROS = "Otros"; //$NON-NLS-1$
	
	/**
	 * La constante <code>PROTOCOM</code> indica el grupo de nuevas propiedades del controlador.
	 */
	private final String PROTOCOM = "Nuevo controlador"; //$NON-NLS-1$

	/**
	 * Constructor de la clase. Se inicializan los editores del visualizador de propiedades.
	 * 
	 * @param parent contenedor padre
	 * @param style estilos a aplicar al componente
	 * @param generador GeneradorPantallas padre
	 */
	public VisorPropiedadesPantalla(Composite parent, int style, GeneradorDePantallas generador) {
		// Registers this viewer with the base as the screen editor. treeTable, inherited from the
		// base viewer, is used right after this call to bind every TreeEditor.
		super(parent, style, EditorPropertyViewer.TipoEditor.EDITOR_PANTALLAS);
		// Used for element lookups, name checks, renames and the database table list. The key,
		// reference and start/end element rows check it for null before building their controls.
		this.generador = generador;

		// Se inicializan los editores
		visibleStateEditor = new TreeEditor(treeTable);
		// grabHorizontal makes the attached control fill the whole cell width. Every editor below
		// is set the same way.
		visibleStateEditor.grabHorizontal = true;

		graphicGridEditor = new TreeEditor(treeTable);
		graphicGridEditor.grabHorizontal = true;

		actionsEditor = new TreeEditor(treeTable);
		actionsEditor.grabHorizontal = true;

		f6Editor = new TreeEditor(treeTable);
		f6Editor.grabHorizontal = true;

		f11Editor = new TreeEditor(treeTable);
		f11Editor.grabHorizontal = true;

		typeEditor = new TreeEditor(treeTable);
		typeEditor.grabHorizontal = true;

		alignEditor = new TreeEditor(treeTable);
		alignEditor.grabHorizontal = true;

		displayedEditor = new TreeEditor(treeTable);
		displayedEditor.grabHorizontal = true;

		protectedEditor = new TreeEditor(treeTable);
		protectedEditor.grabHorizontal = true;

		mandatoryEditor = new TreeEditor(treeTable);
		mandatoryEditor.grabHorizontal = true;

		navigationTypeEditor = new TreeEditor(treeTable);
		navigationTypeEditor.grabHorizontal = true;

		scrollTypeEditor = new TreeEditor(treeTable);
		scrollTypeEditor.grabHorizontal = true;

		menuTypeEditor = new TreeEditor(treeTable);
		menuTypeEditor.grabHorizontal = true;

		menuLoadEditor = new TreeEditor(treeTable);
		menuLoadEditor.grabHorizontal = true;

		menuStateEditor = new TreeEditor(treeTable);
		menuStateEditor.grabHorizontal = true;

		dtdTypeEditor = new TreeEditor(treeTable);
		dtdTypeEditor.grabHorizontal = true;

		columnAlignEditor = new TreeEditor(treeTable);
		columnAlignEditor.grabHorizontal = true;

		keyUpEditor = new TreeEditor(treeTable);
		keyUpEditor.grabHorizontal = true;

		keyDownEditor = new TreeEditor(treeTable);
		keyDownEditor.grabHorizontal = true;

		keyLeftEditor = new TreeEditor(treeTable);
		keyLeftEditor.grabHorizontal = true;

		keyRightEditor = new TreeEditor(treeTable);
		keyRightEditor.grabHorizontal = true;

		keyNextEditor = new TreeEditor(treeTable);
		keyNextEditor.grabHorizontal = true;

		keyPreviousEditor = new TreeEditor(treeTable);
		keyPreviousEditor.grabHorizontal = true;

		keyBeginEditor = new TreeEditor(treeTable);
		keyBeginEditor.grabHorizontal = true;

		keyEndEditor = new TreeEditor(treeTable);
		keyEndEditor.grabHorizontal = true;

		startElementEditor = new TreeEditor(treeTable);
		startElementEditor.grabHorizontal = true;

		endElementEditor = new TreeEditor(treeTable);
		endElementEditor.grabHorizontal = true;

		referenceFieldEditor = new TreeEditor(treeTable);
		referenceFieldEditor.grabHorizontal = true;

		relatedFieldEditor = new TreeEditor(treeTable);
		relatedFieldEditor.grabHorizontal = true;
		
		buttonDBFieldEditor = new TreeEditor(treeTable);
		buttonDBFieldEditor.grabHorizontal = true;
		// The database editors also pin their '...' button to the left of the cell. When the row
		// is built, its minimum width is set from the packed button.
		buttonDBFieldEditor.horizontalAlignment = SWT.LEFT;
		
		buttonDBMasterEditor = new TreeEditor(treeTable);
		buttonDBMasterEditor.grabHorizontal = true;
		buttonDBMasterEditor.horizontalAlignment = SWT.LEFT;
	}

	/**
	 * Carga las propiedades en el árbol de la tabla y se encarga de preparar la tabla para todos los tipos de controles para la edición.
	 * 
	 * @param properties propiedades del EditorElementSelected
	 * @param elementoCambiado indica si el elemento editado ha cambiado
	 */
	@Override
	protected void loadTableFromProperties(Map<PropertyType, EditorElementProperty> properties, boolean elementoCambiado) {
		// When a different element is selected, the table is cleared and rebuilt from scratch. For
		// the same element, existing rows and their controls are reused.
		if (elementoCambiado) {
			clearTable();
		}
		// Scratch variables shared by every pass of the loop below. control stays null when a row
		// has no control yet.
		CCombo keyCombo;
		Control control = null;
		TreeItem item;
		String name;
		// Properties are visited in the order returned by
		// FuncionesGenerador.ordenarMapaPropiedades, so rows are created in that order within each
		// group.
		for (EditorElementProperty property : FuncionesGenerador.ordenarMapaPropiedades(properties.values())) {
			// tableItemsMap is keyed by property type, so each type has at most one row. That row
			// is reused on later loads.
			if (tableItemsMap.containsKey(property.type)) {
				// Si ya existe un item con dicha property se actualiza
				item = tableItemsMap.get(property.type);
				// The "CONTROL" data holds the combo or button attached when the row was first
				// built. A null here means the row still needs its control.
				control = (Control) item.getData("CONTROL"); //$NON-NLS-1$
			} else {
				// Se crea un nuevo item
				item = createItem(property.type);
				control = null;
			}
			// Controls are built only for rows that don't have one yet, so repeated loads of the
			// same element don't stack new combos over a row.
			if (control == null) {
				switch (property.type) {
				case KeyUp:
				case KeyDown:
				case KeyRight:
				case KeyLeft:
				case KeyEnd:
				case KeyBegin:
				case KeyNext:
				case KeyPrevious:
					// Key rows apply only when the observed element is a group wrapping an element
					// that can take focus. In any other case nothing is built here, and the common
					// code after the switch fills in the raw value.
					if (generador != null && (observedElement instanceof EditorGroup) && ((EditorGroup) observedElement).getObservedElement() != null
							&& ((EditorGroup) observedElement).getObservedElement() instanceof ElementoConFoco) {
						if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
							// The candidate targets depend on the wrapped element. Input/output
							// fields list EntradaSalida elements and scroll fields list Scroll
							// elements. Other field types get an empty map, so the combo offers
							// only the no-value entry. Focus elements that aren't fields use
							// EntradaSalida.
							HashMap<Integer, EditorEntity> mapaCampos = null;
							if (((EditorGroup) observedElement).getObservedElement() instanceof Campo) {
								TipoCampo tipo = ((Campo) ((EditorGroup) observedElement).getObservedElement()).getTipo();

								switch (tipo) {
								case EntradaSalida:
									mapaCampos = generador.contenedorDeElementos.getElements(null, TipoCampo.EntradaSalida);
									break;
								case Scroll:
									mapaCampos = generador.contenedorDeElementos.getElements(null, TipoCampo.Scroll);
									break;
								default:
									mapaCampos = new HashMap<Integer, EditorEntity>();
									break;
								}
							} else {
								mapaCampos = generador.contenedorDeElementos.getElements(null, TipoCampo.EntradaSalida);
							}
							// setEditable(false) limits the combo to its listed choices, so the
							// text that changeKey reads is always one of the names added below.
							keyCombo = new CCombo(treeTable, SWT.NONE);
							keyCombo.setEditable(false);

							String nombre = null;
							// property.value holds the target element's numeric id and is matched
							// against the map keys. Any id not in the map shows the no-value text.
							// A value that is not numeric makes Integer.valueOf throw
							// NumberFormatException.
							if (mapaCampos.containsKey(Integer.valueOf(property.value))) {
								nombre = mapaCampos.get(Integer.valueOf(property.value)).getName();
							}
							if (nombre != null) {
								keyCombo.setText(nombre);
							} else {
								keyCombo.setText(ResourceManager.getText("EditorElement", "NoValue"));
							}
							Iterator<?> iterator;
							EditorEntity siguiente;
							// Only names are offered. changeKey later maps the chosen name back to
							// its id by scanning the same element list.
							List<String> valores = new ArrayList<String>();
							iterator = mapaCampos.keySet().iterator();
							while (iterator.hasNext()) {
								siguiente = mapaCampos.get(iterator.next());
								valores.add(siguiente.getName());
							}
							// Names are sorted case-insensitively. The no-value entry is then
							// inserted at index 0, so it always heads the list.
							Collections.sort(valores, String.CASE_INSENSITIVE_ORDER);
							for (String valor : valores) {
								keyCombo.add(valor);
							}
							keyCombo.add(ResourceManager.getText("EditorElement", "NoValue"), 0);

							// The modify listener is added after setText, so setting the initial
							// text doesn't fire changeKey and write the property back.
							keyCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
							keyCombo.addModifyListener(new ModifyListener() {
								@Override
								public void modifyText(ModifyEvent me) {
									changeKey(me);
								}
							});
							// Storing the combo under "CONTROL" marks the row as built, so later
							// loads of the same element reuse it.
							item.setData("CONTROL", keyCombo); //$NON-NLS-1$

							// Each key type has its own TreeEditor. The combo records that editor
							// under "EDITOR" because all eight key types share changeKey, which
							// uses it to find the row that changed. Pressing the mouse on the
							// combo selects that row in the tree.
							switch (property.type) {
							case KeyUp:
								keyUpEditor.setEditor(keyCombo, item, 1);
								keyCombo.setData("EDITOR", keyUpEditor);
								keyCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(keyUpEditor.getItem());
									}
								});
								break;
							case KeyDown:
								keyDownEditor.setEditor(keyCombo, item, 1);
								keyCombo.setData("EDITOR", keyDownEditor);
								keyCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(keyDownEditor.getItem());
									}
								});
								break;
							case KeyRight:
								keyRightEditor.setEditor(keyCombo, item, 1);
								keyCombo.setData("EDITOR", keyRightEditor);
								keyCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(keyRightEditor.getItem());
									}
								});
								break;
							case KeyLeft:
								keyLeftEditor.setEditor(keyCombo, item, 1);
								keyCombo.setData("EDITOR", keyLeftEditor);
								keyCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(keyLeftEditor.getItem());
									}
								});
								break;
							case KeyEnd:
								keyEndEditor.setEditor(keyCombo, item, 1);
								keyCombo.setData("EDITOR", keyEndEditor);
								keyCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(keyEndEditor.getItem());
									}
								});
								break;
							case KeyBegin:
								keyBeginEditor.setEditor(keyCombo, item, 1);
								keyCombo.setData("EDITOR", keyBeginEditor);
								keyCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(keyBeginEditor.getItem());
									}
								});
								break;
							case KeyNext:
								keyNextEditor.setEditor(keyCombo, item, 1);
								keyCombo.setData("EDITOR", keyNextEditor);
								keyCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(keyNextEditor.getItem());
									}
								});
								break;
							case KeyPrevious:
								keyPreviousEditor.setEditor(keyCombo, item, 1);
								keyCombo.setData("EDITOR", keyPreviousEditor);
								keyCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(keyPreviousEditor.getItem());
									}
								});
								break;
							}
							// Ends the case once the combo is built. The plain-text code below
							// runs only when action buttons are turned off.
							break;
						}
						// Plain-text mode applies the same field-type rule to choose the element
						// list used to turn the stored id into a name.
						TipoCampo tipo;
						if (((EditorGroup) observedElement).getObservedElement() instanceof Campo) {
							tipo = ((Campo) ((EditorGroup) observedElement).getObservedElement()).getTipo();
						} else {
							tipo = TipoCampo.EntradaSalida;
						}
						// Shows the target's name when its id is known, the no-value text when the
						// value is -99, and the raw value otherwise. For example, value 12, where
						// element 12 is named 'importe', shows 'importe'.
						if (generador != null && generador.contenedorDeElementos.getElements(null, tipo).containsKey(Integer.valueOf(property.value))) {
							item.setText(1, ((EditorEntity) generador.contenedorDeElementos.getElements(null, tipo).get(Integer.valueOf(property.value))).getName());
						} else if (property.value.equals("-99")) {
							item.setText(1, ResourceManager.getText("EditorElement", "NoValue"));
						} else {
							item.setText(1, property.value);
						}
					}
					break;

				// fontDialog and buttonFontEditor are not declared here, so they come from the
				// base viewer. A new dialog is created each time the row is built.
				case Font:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						fontDialog = new FontDialog(getShell());

						Button button = new Button(treeTable, SWT.NONE);
						button.setText("..."); //$NON-NLS-1$
						button.pack();
						button.addListener(SWT.MouseUp, new Listener() {
							public void handleEvent(Event e) {
								editFont(e);
							}
						});
						// The editor's minimum width is the packed button's width, so the button
						// is not squeezed below its natural size. The button sits in column 2,
						// leaving column 1 for the value text.
						buttonFontEditor.minimumWidth = button.getSize().x;
						buttonFontEditor.setEditor(button, item, 2);
						item.setData("CONTROL", button); //$NON-NLS-1$
						break;
					} else {
						item.setText(property.value);
						break;
					}

				// The '...' button runs editActions, which acts only when the observed element is
				// a screen.
				case Actions:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						Button button = new Button(treeTable, SWT.NONE);
						button.setText("..."); //$NON-NLS-1$
						button.pack();
						button.addListener(SWT.MouseUp, new Listener() {
							public void handleEvent(Event e) {
								editActions(e);
							}
						});
						actionsEditor.minimumWidth = button.getSize().x;
						actionsEditor.setEditor(button, item, 2);
						item.setData("CONTROL", button); //$NON-NLS-1$
						break;
					} else {
						item.setText(property.value);
						break;
					}

				// Menu types are listed in TipoMenu declaration order, by their toString text.
				// changeMenuType stores the chosen text unchanged.
				case MenuType:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo menuTypeCombo = new CCombo(treeTable, SWT.NONE);
						menuTypeCombo.setEditable(false);
						menuTypeCombo.setText(property.value);
						TipoMenu[] types = TipoMenu.values();
						for (TipoMenu type : types) {
							menuTypeCombo.add(type.toString());
						}
						menuTypeCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						menuTypeCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeMenuType(me);
							}
						});
						menuTypeEditor.setEditor(menuTypeCombo, item, 1);
						item.setData("CONTROL", menuTypeCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				// F6 and F11 open an entity selector. editF6 and editF11 turn the selector's
				// result into both the stored value and the shown text.
				case F6:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						Button button = new Button(treeTable, SWT.NONE);
						button.setText("..."); //$NON-NLS-1$
						button.pack();
						button.addListener(SWT.MouseUp, new Listener() {
							public void handleEvent(Event e) {
								editF6(e);
							}
						});
						f6Editor.minimumWidth = button.getSize().x;
						f6Editor.setEditor(button, item, 2);
						item.setData("CONTROL", button); //$NON-NLS-1$
						break;
					} else {
						item.setText(property.value);
						break;
					}

				// F11 differs from F6 only in its selector flag and its handler, editF11.
				case F11:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						Button button = new Button(treeTable, SWT.NONE);
						button.setText("..."); //$NON-NLS-1$
						button.pack();
						button.addListener(SWT.MouseUp, new Listener() {
							public void handleEvent(Event e) {
								editF11(e);
							}
						});
						f11Editor.minimumWidth = button.getSize().x;
						f11Editor.setEditor(button, item, 2);
						item.setData("CONTROL", button); //$NON-NLS-1$
						break;
					} else {
						item.setText(property.value);
						break;
					}

				// The stored value is a boolean string, and the combo shows its localized text.
				// Boolean.parseBoolean treats anything other than 'true', in any case, as false,
				// including null.
				case Visible:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo visibleStateCombo = new CCombo(treeTable, SWT.NONE);
						visibleStateCombo.setEditable(false);
						visibleStateCombo.setText(PropertiesUtils.getTextVisibleFromValue(Boolean.parseBoolean(property.value)));
						PropertiesUtils.Visible[] visibleStates = PropertiesUtils.Visible.values();
						for (PropertiesUtils.Visible visibleState : visibleStates) {
							visibleStateCombo.add(ResourceManager.getText("EditorElement", visibleState.toString()));
						}
						visibleStateCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						visibleStateCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeVisibleState(me);
							}
						});
						// Pressing the combo selects its row, so the tree selection follows the
						// cell being edited.
						visibleStateCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(visibleStateEditor.getItem());
							}
						});
						visibleStateEditor.setEditor(visibleStateCombo, item, 1);
						item.setData("CONTROL", visibleStateCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, PropertiesUtils.getTextVisibleFromValue(Boolean.valueOf(Boolean.parseBoolean(property.value))));
						break;
					}

				// Uses the same boolean-to-text round trip as Visible, through the GraphicGrid
				// helpers in PropertiesUtils.
				case GraphicGrid:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo graphicGridCombo = new CCombo(treeTable, SWT.NONE);
						graphicGridCombo.setEditable(false);
						graphicGridCombo.setText(PropertiesUtils.getTextGraphicGridFromValue(Boolean.parseBoolean(property.value)));
						PropertiesUtils.GraphicGrid[] graphicGridStates = PropertiesUtils.GraphicGrid.values();
						for (PropertiesUtils.GraphicGrid graphicGridState : graphicGridStates) {
							graphicGridCombo.add(ResourceManager.getText("EditorElement", graphicGridState.toString()));
						}
						graphicGridCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						graphicGridCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeGraphicGridState(me);
							}
						});
						graphicGridCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(graphicGridEditor.getItem());
							}
						});
						graphicGridEditor.setEditor(graphicGridCombo, item, 1);
						item.setData("CONTROL", graphicGridCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, PropertiesUtils.getTextGraphicGridFromValue(Boolean.valueOf(Boolean.parseBoolean(property.value))));
						break;
					}

				// The stored type is a resource key, and the combo shows its localized text.
				// Choosing a new type runs changeType, which also sets reSeleccionar.
				case Type:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo typeCombo = new CCombo(treeTable, SWT.NONE);
						typeCombo.setEditable(false);
						typeCombo.setText(ResourceManager.getText("EditorElement", property.value));
						PropertiesUtils.Type[] types = PropertiesUtils.Type.values();
						for (PropertiesUtils.Type type : types) {
							typeCombo.add(ResourceManager.getText("EditorElement", type.toString()));
						}
						typeCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						typeCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeType(me);
							}
						});
						typeCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(typeEditor.getItem());
							}
						});
						typeEditor.setEditor(typeCombo, item, 1);
						item.setData("CONTROL", typeCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1,ResourceManager.getText("EditorElement", PropertiesUtils.getTypeFromText(property.value)));
						break;
					}

				// FieldAlign, Displayed, Protected and Mandatory each store a number that
				// identifies a flag in a flag group (2, 1, 3 and 4 respectively), and the combo
				// shows the flag's name. A value that isn't numeric throws, and the exception is
				// caught, as is a number with no flag. In both cases the combo starts blank.
				case FieldAlign:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo alignCombo = new CCombo(treeTable, SWT.NONE);
						alignCombo.setEditable(false);
						try {
							Flags flag = Flags.getFlag(2, Integer.valueOf(property.value));
							if (flag != null) {
								alignCombo.setText(flag.name());
							}
						} catch (Exception e) {
							// No es necesario hacer nada
						}
						// Lists every flag name in group 2. changeAlign turns the chosen name back
						// into its number.
						for (Flags flagActual : Flags.getFlags(2)) {
							alignCombo.add(flagActual.name());
						}
						alignCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						alignCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeAlign(me);
							}
						});
						alignCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(alignEditor.getItem());
							}
						});
						alignEditor.setEditor(alignCombo, item, 1);
						item.setData("CONTROL", alignCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				// Same number-to-flag-name scheme as FieldAlign, with flag group 1.
				case Displayed:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo displayedCombo = new CCombo(treeTable, SWT.NONE);
						displayedCombo.setEditable(false);
						try {
							Flags flag = Flags.getFlag(1, Integer.valueOf(property.value));
							if (flag != null) {
								displayedCombo.setText(flag.name());
							}
						} catch (Exception e) {
							
						}
						for (Flags flagActual : Flags.getFlags(1)) {
							displayedCombo.add(flagActual.name());
						}
						displayedCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						displayedCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeDisplayed(me);
							}
						});
						displayedCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(displayedEditor.getItem());
							}
						});
						displayedEditor.setEditor(displayedCombo, item, 1);
						item.setData("CONTROL", displayedCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				// Same number-to-flag-name scheme as FieldAlign, with flag group 3.
				case Protected:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo protectedCombo = new CCombo(treeTable, SWT.NONE);
						protectedCombo.setEditable(false);
						try {
							Flags flag = Flags.getFlag(3, Integer.valueOf(property.value));
							if (flag != null) {
								protectedCombo.setText(flag.name());
							}
						} catch (Exception e) {
							
						}
						for (Flags flagActual : Flags.getFlags(3)) {
							protectedCombo.add(flagActual.name());
						}
						protectedCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						protectedCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeProtected(me);
							}
						});
						protectedCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(protectedEditor.getItem());
							}
						});
						protectedEditor.setEditor(protectedCombo, item, 1);
						item.setData("CONTROL", protectedCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				// Same number-to-flag-name scheme as FieldAlign, with flag group 4.
				case Mandatory:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo mandatoryCombo = new CCombo(treeTable, SWT.NONE);
						mandatoryCombo.setEditable(false);
						try {
							Flags flag = Flags.getFlag(4, Integer.valueOf(property.value));
							if (flag != null) {
								mandatoryCombo.setText(flag.name());
							}
						} catch (Exception e) {
							
						}
						for (Flags flagActual : Flags.getFlags(4)) {
							mandatoryCombo.add(flagActual.name());
						}
						mandatoryCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						mandatoryCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeMandatory(me);
							}
						});
						mandatoryCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(mandatoryEditor.getItem());
							}
						});
						mandatoryEditor.setEditor(mandatoryCombo, item, 1);
						item.setData("CONTROL", mandatoryCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				// Column alignment stores a resource key and shows its localized text. The options
				// come from AlineacionDatosGrid, and changeColumnAlign converts the chosen text
				// back into a key.
				case ColumnAlign:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo columnAlignCombo = new CCombo(treeTable, SWT.NONE);
						columnAlignCombo.setEditable(false);
						columnAlignCombo.setText(ResourceManager.getText("EditorElement", property.value));
						AlineacionDatosGrid[] types = AlineacionDatosGrid.values();
						for (AlineacionDatosGrid type : types) {
							columnAlignCombo.add(ResourceManager.getText("EditorElement", type.toString()));
						}
						columnAlignCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						columnAlignCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeColumnAlign(me);
							}
						});
						columnAlignCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(typeEditor.getItem());
							}
						});
						typeEditor.setEditor(columnAlignCombo, item, 1);
						item.setData("CONTROL", columnAlignCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				// A new DBFieldDialog is created on each click, just before editDBField opens it
				// with the generator's database tables.
				case DBField:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						Button button = new Button(treeTable, SWT.NONE);
						button.setText("..."); //$NON-NLS-1$
						button.pack();
						button.addListener(SWT.MouseUp, new Listener() {
							public void handleEvent(Event e) {
								dbFieldDialog = new DBFieldDialog(getShell());
								editDBField(e);
							}
						});
						buttonDBFieldEditor.minimumWidth = button.getSize().x;
						buttonDBFieldEditor.setEditor(button, item, 2);
						item.setData("CONTROL", button); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}
					
				// DBMaster uses the same dialog as DBField, through its own TreeEditor and
				// editDBMaster.
				case DBMaster:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						Button button = new Button(treeTable, SWT.NONE);
						button.setText("..."); //$NON-NLS-1$
						button.pack();
						button.addListener(SWT.MouseUp, new Listener() {
							public void handleEvent(Event e) {
								dbFieldDialog = new DBFieldDialog(getShell());
								editDBMaster(e);
							}
						});
						buttonDBMasterEditor.minimumWidth = button.getSize().x;
						buttonDBMasterEditor.setEditor(button, item, 2);
						item.setData("CONTROL", button); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				// Reference and related field rows need the generator for their candidate list.
				// Without a generator, no control is built and the common code after the switch
				// shows the raw value.
				case ReferenceField:
					if (generador != null) {
						if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
							// The combo is filled from getReferenceElements, sorted
							// case-insensitively, with the no-value entry placed first.
							// changeReferenceField stores the chosen text unchanged, so picking
							// no-value stores that localized text.
							ArrayList<String> campos = generador.contenedorDeElementos.getReferenceElements();
		
							CCombo referenceFieldCombo = new CCombo(treeTable, SWT.NONE);
							referenceFieldCombo.setEditable(false);
							// A null value shows the no-value text here. The code after the switch
							// then logs the null and does not register the row.
							if (property.value != null) {
								referenceFieldCombo.setText(property.value);
							} else {
								referenceFieldCombo.setText(ResourceManager.getText("EditorElement", "NoValue"));
							}
							Collections.sort(campos, String.CASE_INSENSITIVE_ORDER);
							for (String valor : campos) {
								referenceFieldCombo.add(valor);
							}
							referenceFieldCombo.add(ResourceManager.getText("EditorElement", "NoValue"), 0);
		
							referenceFieldCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
							referenceFieldCombo.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent me) {
									changeReferenceField(me);
								}
							});
							referenceFieldCombo.addListener(SWT.MouseDown, new Listener() {
								public void handleEvent(Event e) {
									treeTable.setSelection(referenceFieldEditor.getItem());
								}
							});
							referenceFieldEditor.setEditor(referenceFieldCombo, item, 1);
							referenceFieldCombo.setData("EDITOR", referenceFieldEditor);
							item.setData("CONTROL", referenceFieldCombo); //$NON-NLS-1$
							break;
						} else {
							item.setText(1, property.value);
							break;
						}
					}
					break;
				// Built the same way as ReferenceField, from the same candidate list, but with
				// relatedFieldEditor and changeRelatedField.
				case RelatedField:
					if (generador != null) {
						if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
							ArrayList<String> campos = generador.contenedorDeElementos.getReferenceElements();
		
							CCombo relatedFieldCombo = new CCombo(treeTable, SWT.NONE);
							relatedFieldCombo.setEditable(false);
							if (property.value != null) {
								relatedFieldCombo.setText(property.value);
							} else {
								relatedFieldCombo.setText(ResourceManager.getText("EditorElement", "NoValue"));
							}
							Collections.sort(campos, String.CASE_INSENSITIVE_ORDER);
							for (String valor : campos) {
								relatedFieldCombo.add(valor);
							}
							relatedFieldCombo.add(ResourceManager.getText("EditorElement", "NoValue"), 0);
		
							relatedFieldCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
							relatedFieldCombo.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent me) {
									changeRelatedField(me);
								}
							});
							relatedFieldCombo.addListener(SWT.MouseDown, new Listener() {
								public void handleEvent(Event e) {
									treeTable.setSelection(relatedFieldEditor.getItem());
								}
							});
							relatedFieldEditor.setEditor(relatedFieldCombo, item, 1);
							relatedFieldCombo.setData("EDITOR", relatedFieldEditor);
							item.setData("CONTROL", relatedFieldCombo); //$NON-NLS-1$
							break;
						} else {
							item.setText(1, property.value);
							break;
						}
					}
					break;


				// Navigation, scroll and menu-load types store the chosen enum text directly.
				// Their combos list the enum constants in declaration order.
				case NavigationType:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo navigationTypeCombo = new CCombo(treeTable, SWT.NONE);
						navigationTypeCombo.setEditable(false);
						navigationTypeCombo.setText(property.value);
						TipoNavegacion[] types = TipoNavegacion.values();
						for (TipoNavegacion type : types) {
							navigationTypeCombo.add(type.toString());
						}
						navigationTypeCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						navigationTypeCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeNavigationType(me);
							}
						});
						navigationTypeCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(navigationTypeEditor.getItem());
							}
						});
						navigationTypeEditor.setEditor(navigationTypeCombo, item, 1);
						item.setData("CONTROL", navigationTypeCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				case ScrollType:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo scrollTypeCombo = new CCombo(treeTable, SWT.NONE);
						scrollTypeCombo.setEditable(false);
						scrollTypeCombo.setText(property.value);
						TipoScroll[] types = TipoScroll.values();
						for (TipoScroll type : types) {
							scrollTypeCombo.add(type.toString());
						}
						scrollTypeCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						scrollTypeCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeScrollType(me);
							}
						});
						scrollTypeCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(scrollTypeEditor.getItem());
							}
						});
						scrollTypeEditor.setEditor(scrollTypeCombo, item, 1);
						item.setData("CONTROL", scrollTypeCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}

				case MenuLoad:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo menuLoadCombo = new CCombo(treeTable, SWT.NONE);
						menuLoadCombo.setEditable(false);
						menuLoadCombo.setText(property.value);
						TipoCarga[] types = TipoCarga.values();
						for (TipoCarga type : types) {
							menuLoadCombo.add(type.toString());
						}
						menuLoadCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						menuLoadCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeMenuLoad(me);
							}
						});
						menuLoadCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(menuLoadEditor.getItem());
							}
						});
						menuLoadEditor.setEditor(menuLoadCombo, item, 1);
						item.setData("CONTROL", menuLoadCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, property.value);
						break;
					}
				// Uses the same boolean-to-text round trip as Visible, through the MenuState
				// helpers.
				case MenuState:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo menuStateCombo = new CCombo(treeTable, SWT.NONE);
						menuStateCombo.setEditable(false);
						menuStateCombo.setText(PropertiesUtils.getTextMenuStateFromValue(Boolean.parseBoolean(property.value)));
						PropertiesUtils.MenuState[] visibleStates = PropertiesUtils.MenuState.values();
						for (PropertiesUtils.MenuState visibleState : visibleStates) {
							menuStateCombo.add(ResourceManager.getText("EditorElement", visibleState.toString()));
						}
						menuStateCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						menuStateCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeMenuState(me);
							}
						});
						menuStateCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(menuStateEditor.getItem());
							}
						});
						menuStateEditor.setEditor(menuStateCombo, item, 1);
						item.setData("CONTROL", menuStateCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, PropertiesUtils.getTextMenuStateFromValue(Boolean.valueOf(Boolean.parseBoolean(property.value))));
						break;
					}

				// The stored DTD type is either an empty string or a numeric id. An empty value
				// shows as empty. Any other value must parse as an int, or Integer.parseInt
				// throws.
				case DTDType:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo dtdTypeCombo = new CCombo(treeTable, SWT.NONE);
						dtdTypeCombo.setEditable(false);
						if (property.value.equals("")) {
							dtdTypeCombo.setText("");
						} else {
							dtdTypeCombo.setText(TipoDTD.tipoPorId(Integer.parseInt(property.value)).toString());
						}
						TipoDTD.DTDType[] dtds = TipoDTD.DTDType.values();
						
						// A TreeMap keyed by each type's text lists the options alphabetically
						// rather than in declaration order. Two types with the same text would
						// appear only once.
						SortedMap<String, TipoDTD.DTDType> map = new TreeMap<String, TipoDTD.DTDType>();
						for (TipoDTD.DTDType l : TipoDTD.DTDType.values()) {
							map.put(l.toString(), l);
						}
						map.forEach((nombre, tipo) -> dtdTypeCombo.add(nombre));
						
						dtdTypeCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						dtdTypeCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeDTDType(me);
							}
						});
						dtdTypeCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(dtdTypeEditor.getItem());
							}
						});
						dtdTypeEditor.setEditor(dtdTypeCombo, item, 1);
						item.setData("CONTROL", dtdTypeCombo); //$NON-NLS-1$
						break;
					} else {
						if (property.value.equals("")) {
							item.setText(property.value);
						} else {
							
							item.setText(1, TipoDTD.tipoPorId(Integer.parseInt(property.value)).toString());
						}
						break;
					}

				// Line style stores a number and shows it as text, so Integer.valueOf requires a
				// numeric value. lineStyleEditor is inherited from the base viewer.
				case LineStyle:
					if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
						CCombo lineStyleCombo = new CCombo(treeTable, SWT.NONE);
						lineStyleCombo.setEditable(false);
						lineStyleCombo.setText(PropertiesUtils.getTextFromLineStyle(Integer.valueOf(property.value)));
						PropertiesUtils.LineStyle[] styles = PropertiesUtils.LineStyle.values();
						for (PropertiesUtils.LineStyle style : styles) {
							lineStyleCombo.add(ResourceManager.getText("EditorElement", style.toString()));
						}
						lineStyleCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
						lineStyleCombo.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent me) {
								changeLineStyle(me);
							}
						});
						lineStyleCombo.addListener(SWT.MouseDown, new Listener() {
							public void handleEvent(Event e) {
								treeTable.setSelection(lineStyleEditor.getItem());
							}
						});
						lineStyleEditor.setEditor(lineStyleCombo, item, 1);
						item.setData("CONTROL", lineStyleCombo); //$NON-NLS-1$
						break;
					} else {
						item.setText(1, PropertiesUtils.getTextFromLineStyle(Integer.valueOf(property.value)));
						break;
					}
				// Start and end element rows apply only to tabs and grid areas. Tabs choose among
				// EntradaSalida elements and grid areas among Scroll elements, the same rule used
				// by changeStartElement and changeEndElement.
				case StartElement:
				case EndElement:
					if (generador != null && (observedElement instanceof EditorTab || observedElement instanceof EditorGridArea)) {
						TipoCampo tipo = TipoCampo.Scroll;
						if (observedElement instanceof EditorTab) {
							tipo = TipoCampo.EntradaSalida;
						}
						if (ParametrosGenerador.B_GENERAR_BOTONES_ACCION) {
							HashMap<Integer, EditorEntity> mapaCampos = null;
							
							mapaCampos= generador.contenedorDeElementos.getElements(null, tipo);
							
							CCombo startElementCombo = new CCombo(treeTable, SWT.NONE);
							startElementCombo.setEditable(false);

							String nombre = null;
							// As with the key rows, the stored id is turned into the element's
							// name, or into the no-value text when the id is not found.
							if (mapaCampos.containsKey(Integer.valueOf(property.value))) {
								nombre = mapaCampos.get(Integer.valueOf(property.value)).getName();
							}
							if (nombre != null) {
								startElementCombo.setText(nombre);
							} else {
								startElementCombo.setText(ResourceManager.getText("EditorElement", "NoValue"));
							}
							Iterator<?> iterator;
							EditorEntity siguiente;
							List<String> valores = new ArrayList<String>();
							iterator = mapaCampos.keySet().iterator();
							while (iterator.hasNext()) {
								siguiente = mapaCampos.get(iterator.next());
								valores.add(siguiente.getName());
							}
							// Sorted names follow the no-value entry, which is inserted at index
							// 0.
							Collections.sort(valores, String.CASE_INSENSITIVE_ORDER);
							for (String valor : valores) {
								startElementCombo.add(valor);
							}
							startElementCombo.add(ResourceManager.getText("EditorElement", "NoValue"), 0);

							startElementCombo.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
							// A single combo is built for either property. The type checks below
							// decide which handler and TreeEditor it gets.
							item.setData("CONTROL", startElementCombo); //$NON-NLS-1$

							// The start row gets changeStartElement and startElementEditor. The
							// combo records its editor under "EDITOR", as the key rows do.
							if (property.type == PropertyType.StartElement) {
								startElementCombo.addModifyListener(new ModifyListener() {
									public void modifyText(ModifyEvent me) {
										changeStartElement(me);
									}
								});
								startElementCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(startElementEditor.getItem());
									}
								});
								startElementEditor.setEditor(startElementCombo, item, 1);
								startElementCombo.setData("EDITOR", startElementEditor);
								break;
							}
							// The end row reuses the same combo variable but wires
							// changeEndElement and endElementEditor.
							if (property.type == PropertyType.EndElement) {
								startElementCombo.addModifyListener(new ModifyListener() {
									public void modifyText(ModifyEvent me) {
										changeEndElement(me);
									}
								});
								startElementCombo.addListener(SWT.MouseDown, new Listener() {
									public void handleEvent(Event e) {
										treeTable.setSelection(endElementEditor.getItem());
									}
								});
								endElementEditor.setEditor(startElementCombo, item, 1);
								startElementCombo.setData("EDITOR", endElementEditor);
								break;
							}
							
							break;
						} else {
							// Plain-text mode shows the element's name when the id is known and
							// the raw value otherwise.
							if (generador != null) {
								EditorEntity entidad = generador.contenedorDeElementos.getElements(null, tipo).get(Integer.valueOf(property.value));
								if (entidad != null) {
									item.setText(1, entidad.getName());
								} else {
									item.setText(1, property.value);
								}
							} else if (property.value.equals("-99")) {
								item.setText(1, ResourceManager.getText("EditorElement", "NoValue"));
							} else {
								item.setText(1, property.value);
							}
						}
					}
					break;
				default:
					break;
				}
			}
			// After the switch, every row gets its localized label, looked up by the property
			// type's name.
			name = ResourceManager.getText("EditorElement", property.type.toString()); //$NON-NLS-1$
			// A null value is only logged. The row is then neither labelled nor registered in
			// tableItemsMap.
			if (property.value == null) {
				ConectorWidgets.sendLog("Propiedad nula: " + property.type);
			} else {
				// Column 1 gets the raw value only when no branch above wrote any text there, so
				// combo rows and translated texts are not overwritten.
				if (item.getText(1).equals("")) {
					item.setText(1, property.value);
				}
				item.setText(0, name);
				// The property object itself becomes the row's data. Every change handler casts
				// getData() back to it, edits its value in place and then calls setProperty.
				item.setData(property);
				// Registering the row lets later loads of the same element reuse it and lets
				// editTableItem refresh the Name row.
				tableItemsMap.put(property.type, item);
				// Properties that are not editable get a gray background.
				if (!property.editable) {
					item.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
				}
			}
			// The static flag set by changeType is consumed while processing the first property of
			// the next load, which calls generador.reSeleccionar(). generador must not be null
			// when the flag is set.
			if (reSeleccionar){
				reSeleccionar = false;
				generador.reSeleccionar();
			}
		}
	}

	/**
	 * Permite modificar la propiedad VisibleState de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeVisibleState(ModifyEvent me) {
		// Finds the row through its TreeEditor, copies the combo text into column 1, converts that
		// text back to a boolean string and passes the updated property to the observed element.
		TreeItem visibleStateItem = visibleStateEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		visibleStateItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) visibleStateItem.getData();
		property.value = PropertiesUtils.getVisibleStateFromText(visibleStateItem.getText(1)).toString();

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite editar las acciones de los elementos a través del editor de la tabla.
	 * 
	 * @param e evento que provoca la edición
	 */
	private void editActions(Event e) {
		TreeItem item = actionsEditor.getItem();
		EditorElement editorElement = this.observedElement;
		if (editorElement instanceof EditorPantalla) {
			// The action editor works on the screen's own action list. Afterwards, column 1 shows
			// how many actions the list holds.
			EditorDeAcciones acciones = new EditorDeAcciones(getParent().getShell(), ((EditorPantalla) editorElement).getAcciones());
			acciones.open();
			item.setText(1, String.valueOf(((EditorPantalla) editorElement).getAcciones().size()));
		}
	}

	/**
	 * Permite editar la propiedad F6 de un componente a través del editor de la tabla.
	 * 
	 * @param e evento que provoca la edición
	 */
	private void editF6(Event e) {
		// Selector results below 10 are stored as the name of the flag at that number in flag
		// group 0. Larger results are looked up in TipoEntidad. When there is no matching entity,
		// the number itself is stored and the row shows it minus 10; for example, result 27 stores
		// '27' and shows '17'.
		TreeItem item = f6Editor.getItem();
		EditorElementProperty property = (EditorElementProperty) item.getData();
		EditorElement editorElement = this.observedElement;
		SelectorDeEntidades selector = new SelectorDeEntidades(getParent().getShell(), true);
		
		boolean resta10 = false;
		
		int valor = selector.open();
		if (valor < 10) {
			property.value = Flags.getFlag(0, valor).name();
			
		} else {
			String entidadNuevaValor = TipoEntidad.getEntidadProperties(valor);
			if (entidadNuevaValor == null) {
				property.value = String.valueOf(valor);
				resta10 = true;
			} else {
				property.value = entidadNuevaValor;
			}
		}
		// The property is stored before the shown text is derived, so the element always receives
		// the unadjusted value.
		editorElement.setProperty(property);
		if (resta10) {
			String valorNuevo = obtenerValorRestado10(property.value);
			item.setText(1, valorNuevo);
		} else {
			item.setText(1, property.value);
		}
		
	}
	
	/**
	 * Retorna el valor resultante de restar 10 al valor proporcionado.
	 * 
	 * @param value valor numérico en forma de cadena
	 * @return cadena del valor resultante de la resta
	 */
	public static String obtenerValorRestado10(String value) {
		// Parses the whole string as an int, so input that is not numeric, or is null, throws
		// NumberFormatException. For example, '25' gives '15' and '3' gives '-7'.
		int valorNumerico = Integer.parseInt(value) - 10;
		return String.valueOf(valorNumerico);
	}

	/**
	 * Permite editar la propiedad F11 de un componente a través del editor de la tabla.
	 * 
	 * @param e evento que provoca la edición
	 */
	private void editF11(Event e) {
		TreeItem item = f11Editor.getItem();
		EditorElementProperty property = (EditorElementProperty) item.getData();
		EditorElement editorElement = this.observedElement;
		// Unlike F6, every result goes through TipoEntidad. A known entity stores its text. Any
		// other result stores the number and shows it minus 10.
		SelectorDeEntidades selector = new SelectorDeEntidades(getParent().getShell(), false);
		boolean resta10 = false;
		
		int valor = selector.open();

		String entidadNuevaValor = TipoEntidad.getEntidadProperties(valor);
		if (entidadNuevaValor == null) {
			property.value = String.valueOf(valor);
			resta10 = true;
		} else {
			property.value = entidadNuevaValor;
		}

		editorElement.setProperty(property);
		if (resta10) {
			String valorNuevo = obtenerValorRestado10(property.value);
			item.setText(1, valorNuevo);
		} else {
			item.setText(1, property.value);
		}
		
	}

	/**
	 * Se encarga de comprobar si el parámetro de entrada está compuesto por números.
	 * 
	 * @param entidadNuevaValor cadena a comprobar
	 * @return <code>true</code> si el parámetro de entrada es numérico, <code>false</code> en otro caso
	 */
	public static boolean esNumerica(String entidadNuevaValor) {
		// Matches an optional leading minus followed by one or more digits, spanning the whole
		// string. '-12' and '007' pass, while '' and '1.5' don't. A null argument throws
		// NullPointerException.
		if (entidadNuevaValor.matches("-?\\d+")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permite modificar la propiedad GraphicGrid de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeGraphicGridState(ModifyEvent me) {
		// Same flow as changeVisibleState, converting the text through the GraphicGrid helpers.
		TreeItem graphicGridItem = graphicGridEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		graphicGridItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) graphicGridItem.getData();
		property.value = PropertiesUtils.getGraphicGridFromText(graphicGridItem.getText(1)).toString();

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad Type de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeType(ModifyEvent me) {
		TreeItem typeItem = typeEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		typeItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) typeItem.getData();
		// Turns the localized text back into the stored type key before saving it.
		property.value = PropertiesUtils.getTypeFromText(typeItem.getText(1));

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
		// Raises the static flag so the next loadTableFromProperties pass calls
		// generador.reSeleccionar(). Because the flag is static, every instance of this viewer
		// shares it.
		reSeleccionar = true;
	}

	/**
	 * Permite modificar la propiedad FieldAlign de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeAlign(ModifyEvent me) {
		TreeItem alignItem = alignEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		alignItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) alignItem.getData();
		// Looks up the chosen name as a Flags constant and stores that flag's number as text,
		// undoing the number-to-name step done when the combo was built.
		property.value = String.valueOf(Flags.valueOf(alignItem.getText(1)).getValor());
		
		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad Displayed de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeDisplayed(ModifyEvent me) {
		TreeItem displayedItem = displayedEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		displayedItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) displayedItem.getData();
		// Same name-to-number conversion as changeAlign, for the Displayed row.
		property.value = String.valueOf(Flags.valueOf(displayedItem.getText(1)).getValor());

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad Protected de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeProtected(ModifyEvent me) {
		TreeItem protectedItem = protectedEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		protectedItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) protectedItem.getData();
		// Same name-to-number conversion as changeAlign, for the Protected row.
		property.value = String.valueOf(Flags.valueOf(protectedItem.getText(1)).getValor());

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad Mandatory de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeMandatory(ModifyEvent me) {
		TreeItem mandatoryItem = mandatoryEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		mandatoryItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) mandatoryItem.getData();
		// Same name-to-number conversion as changeAlign, for the Mandatory row.
		property.value = String.valueOf(Flags.valueOf(mandatoryItem.getText(1)).getValor());

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad ColumnAlign de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	public void changeColumnAlign(ModifyEvent me) {
		TreeItem typeItem = typeEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		typeItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) typeItem.getData();
		// Stores the key that PropertiesUtils.getColumnAlignFromText derives from the localized
		// text.
		property.value = PropertiesUtils.getColumnAlignFromText(typeItem.getText(1));

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad NavigationType de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeNavigationType(ModifyEvent me) {
		TreeItem item = navigationTypeEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		item.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) item.getData();
		// The chosen text is the enum's text and is stored unchanged. The same holds for scroll
		// type, menu load and menu type.
		property.value = item.getText(1);

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad ScrollType de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeScrollType(ModifyEvent me) {
		TreeItem item = scrollTypeEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		item.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) item.getData();
		property.value = item.getText(1);

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad MenuLoad de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeMenuLoad(ModifyEvent me) {
		TreeItem item = menuLoadEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		item.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) item.getData();
		property.value = item.getText(1);

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad MenuState de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeMenuState(ModifyEvent me) {
		TreeItem menuStateItem = menuStateEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		menuStateItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) menuStateItem.getData();
		// Converts the localized menu state text back to a boolean string.
		property.value = PropertiesUtils.getMenuStateFromText(menuStateItem.getText(1)).toString();

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad DTDType de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeDTDType(ModifyEvent me) {
		TreeItem dtdTypeItem = dtdTypeEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		dtdTypeItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) dtdTypeItem.getData();
		// Converts the chosen DTD text back to its stored form through
		// PropertiesUtils.getDTDTypeFromText.
		property.value = PropertiesUtils.getDTDTypeFromText(dtdTypeItem.getText(1));

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad de cualquier tecla de un componente a través del combo asociado en la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeKey(ModifyEvent me) {
		// Uses the same field-type rule as the loader, so the name is looked up among the elements
		// the combo listed. The observed element must be an EditorGroup, or the cast throws.
		TipoCampo tipo = TipoCampo.EntradaSalida;
		if (((EditorGroup) this.observedElement).getObservedElement() instanceof Campo) {
			tipo = ((Campo) ((EditorGroup) this.observedElement).getObservedElement()).getTipo();
		}
		CCombo combo = (CCombo) me.getSource();
		// The "EDITOR" data set when the combo was built identifies which of the eight key rows
		// sent the event.
		TreeItem keyItem = ((TreeEditor) combo.getData("EDITOR")).getItem();
		keyItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) keyItem.getData();
		// Cleared first so that "no match" can be detected after the scan.
		property.value = null;
		Integer id;
		// Checks every element of that type for one whose name equals the chosen text, and stores
		// its id. The loop never stops early, so with duplicate names the last match in iteration
		// order wins.
		Iterator<?> iterador = generador.contenedorDeElementos.getElements(null, tipo).keySet().iterator();
		while (iterador.hasNext()) {
			id = (Integer) iterador.next();
			if (((EditorEntity) generador.contenedorDeElementos.getElements(null, tipo).get(id)).getName().equals(keyItem.getText(1))) {
				property.value = String.valueOf(id);
			}
		}
		// When nothing matches, including the no-value entry, -99 is stored. The loader shows -99
		// as the no-value text.
		if (property.value == null) {
			property.value = "-99";
		}

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad StartElement de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeStartElement(ModifyEvent me) {
		
		// Tabs use EntradaSalida elements and grid areas use Scroll elements, as when the combo
		// was filled. Other element kinds fall back to EntradaSalida.
		TipoCampo tipo = TipoCampo.EntradaSalida;
		
		if (observedElement instanceof EditorTab) {
			tipo = TipoCampo.EntradaSalida;
		} else if (observedElement instanceof EditorGridArea) {
			tipo = TipoCampo.Scroll;
		}
		
		CCombo combo = (CCombo) me.getSource();
		TreeItem elementItem = startElementEditor.getItem();
		elementItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) elementItem.getData();
		property.value = null;
		Integer id;
		// Same name-to-id scan as changeKey, with the last match winning and -99 stored when
		// nothing matches.
		Iterator<?> iterador = generador.contenedorDeElementos.getElements(null, tipo).keySet().iterator();
		while (iterador.hasNext()) {
			id = (Integer) iterador.next();
			if (((EditorEntity) generador.contenedorDeElementos.getElements(null, tipo).get(id)).getName().equals(elementItem.getText(1))) {
				property.value = String.valueOf(id);
			}
		}
		if (property.value == null) {
			property.value = "-99";
		}

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad EndElement de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeEndElement(ModifyEvent me) {
		
		// Mirror of changeStartElement for the end row. Only the TreeEditor that locates the row
		// differs.
		TipoCampo tipo = TipoCampo.EntradaSalida;
		
		if (observedElement instanceof EditorTab) {
			tipo = TipoCampo.EntradaSalida;
		} else if (observedElement instanceof EditorGridArea) {
			tipo = TipoCampo.Scroll;
		}
		
		CCombo combo = (CCombo) me.getSource();
		TreeItem elementItem = endElementEditor.getItem();
		elementItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) elementItem.getData();
		property.value = null;
		Integer id;
		Iterator<?> iterador = generador.contenedorDeElementos.getElements(null, tipo).keySet().iterator();
		while (iterador.hasNext()) {
			id = (Integer) iterador.next();
			if (((EditorEntity) generador.contenedorDeElementos.getElements(null, tipo).get(id)).getName().equals(elementItem.getText(1))) {
				property.value = String.valueOf(id);
			}
		}
		if (property.value == null) {
			property.value = "-99";
		}

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}

	/**
	 * Permite modificar la propiedad ReferenceField de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeReferenceField(ModifyEvent me) {
		// The chosen text, including the localized no-value text, is stored as the property value
		// without conversion.
		CCombo combo = (CCombo) me.getSource();
		TreeItem elementItem = referenceFieldEditor.getItem();
		elementItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) elementItem.getData();
		property.value = elementItem.getText(1);

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}
	
	/**
	 * Permite modificar la propiedad RelatedField de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeRelatedField(ModifyEvent me) {
		// Same as changeReferenceField, for the related field row.
		CCombo combo = (CCombo) me.getSource();
		TreeItem elementItem = relatedFieldEditor.getItem();
		elementItem.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) elementItem.getData();
		property.value = elementItem.getText(1);

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}
	
	/**
	 * Se encarga de editar la propiedad DBField de un componente a través del editor de la tabla.
	 * 
	 * @param e evento que provoca la modificación
	 */
	private void editDBField(Event e) {
		
		// dbFieldDialog is the instance the button's click listener creates just before this call.
		TreeItem maskItem = buttonDBFieldEditor.getItem();
		
		// A null result leaves the old text in place. The row text is stored either way, so
		// cancelling writes the current value back unchanged.
		String campo = dbFieldDialog.open(generador.getTablasBD());
		if (campo != null) {
			maskItem.setText(1, campo);
		}
		
		EditorElementProperty property = (EditorElementProperty) maskItem.getData();
		property.value = maskItem.getText(1);

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
		
	}

	/**
	 * Permite modificar la propiedad MenuType de un componente a través del editor de la tabla.
	 * 
	 * @param me evento que provoca la modificación
	 */
	private void changeMenuType(ModifyEvent me) {
		TreeItem item = menuTypeEditor.getItem();
		CCombo combo = (CCombo) me.getSource();
		item.setText(1, combo.getText());
		EditorElementProperty property = (EditorElementProperty) item.getData();
		property.value = item.getText(1);

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
	}
	
	/**
	 * Se encarga de editar la propiedad DBMaster de un componente a través del editor de la tabla.
	 * 
	 * @param e evento que provoca la modificación
	 */
	private void editDBMaster(Event e) {
		
		// Same flow as editDBField, for the DBMaster row.
		TreeItem maskItem = buttonDBMasterEditor.getItem();
		
		String campo = dbFieldDialog.open(generador.getTablasBD());
		if (campo != null) {
			maskItem.setText(1, campo);
		}
		
		EditorElementProperty property = (EditorElementProperty) maskItem.getData();
		property.value = maskItem.getText(1);

		EditorElement editorElement = this.observedElement;
		editorElement.setProperty(property);
		
	}

	/**
	 * Se actualiza el contenido del visualizador en función del tipo de elemento seleccionado.
	 * 
	 * @param obs observabile (observado)
	 * @param arg argumentos (elemento seleccionado)
	 */
	@Override
	public void update(Observable obs, Object arg) {
		// Only notifications from a CustomObservable are handled. A null argument clears the table
		// and then also reaches the base update through the final else.
		if (obs instanceof CustomObservable) {
			boolean elementoCambiado = false;
			if (arg == null) {
				clearTable();
			}
			if (arg instanceof EditorTab) {
				// compararObservados decides whether the selection really changed. Only then does
				// the load clear the table and rebuild every row.
				elementoCambiado = !compararObservados(this.observedElement, (EditorElement) arg);
				this.observedElement = (EditorElement) arg;
				EditorTab tab = (EditorTab) arg;
				Map<PropertyType, EditorElementProperty> properties = tab.getProperties();
				loadTableFromProperties(properties, elementoCambiado);
			} else if (arg instanceof EditorPantalla) {
				elementoCambiado = !compararObservados(this.observedElement, (EditorElement) arg);
				this.observedElement = (EditorElement) arg;
				EditorPantalla pantalla = (EditorPantalla) arg;
				Map<PropertyType, EditorElementProperty> properties = pantalla.getProperties();
				loadTableFromProperties(properties, elementoCambiado);
			} else if (arg instanceof EditorGridArea) {
				elementoCambiado = !compararObservados(this.observedElement, (EditorElement) arg);
				this.observedElement = (EditorElement) arg;
				EditorGridArea grid = (EditorGridArea) arg;
				Map<PropertyType, EditorElementProperty> properties = grid.getProperties();
				loadTableFromProperties(properties, elementoCambiado);
			} else {
				// Any other element kind, such as a group wrapping a field or label, is displayed
				// by the base viewer.
				super.update(obs, arg);
			}
		}
	}

	/**
	 * Método a invocar cuando un propiedad editable es modificada. Se modifica el valor con el texto indicado.
	 * 
	 * @param fe evento de foco del texto introducido por el usuario
	 */
	@Override
	public void editTableItem(FocusEvent fe) {
		String nombreActual, nombre, titulo, nuevoNombre;
		// Runs when the in-place Text loses focus. Its text becomes both column 1 and the property
		// value. The Text is disposed at the end, whichever branch runs.
		Text text = (Text) fe.getSource();
		propertyEditor.getItem().setText(1, text.getText());
		EditorElementProperty property = (EditorElementProperty) propertyEditor.getItem().getData();
		property.value = text.getText();

		EditorElement editorElement = this.observedElement;
		// Renaming reads the current name from the wrapped element when the observed one is a
		// group. Nothing changes if the name is unchanged.
		if (property.type == PropertyType.Name) {
			nombreActual = "";
			if (editorElement instanceof EditorGroup) {
				nombreActual = ((EditorGroup) editorElement).getObservedElementName();
			} else {
				nombreActual = editorElement.getName();
			}
			if (!nombreActual.equals(property.value)) {
				// Se realiza la limpieza del nombre
				nombre = property.value.replace(" ", "_").replace(".", "_");
				if (editorElement instanceof Etiqueta || (editorElement instanceof EditorGroup && ((EditorGroup) editorElement).getObservedElement() instanceof Etiqueta)) {
					nombre = "l_" + nombre;
				}
				// Appends _0, _1 and so on to the cleaned base until generador.buscarNombre
				// reports the name as free. For example, if 'l_total' and 'l_total_0' are taken,
				// 'l_total_1' is used.
				int contador = 0;
				String base = nombre;
				while (generador.buscarNombre(nombre)) {
					nombre = base + "_" + contador++;
				}
				// If cleaning or deduplication changed the name, the corrected name is written to
				// the property and to the row, so the table shows what was stored.
				if (!property.value.equals(nombre)) {
					property.value = nombre;
					propertyEditor.getItem().setText(1, nombre);
				}
				editorElement.setProperty(property);
				// generador.renombrarHoja receives the old and the new name after the element has
				// been updated.
				generador.renombrarHoja(nombreActual, nombre);
			}
		} else if (property.type == PropertyType.Text) {
			titulo = null;
			nombre = null;
			boolean esEtiqueta = false;
			if (editorElement instanceof Etiqueta) {
				titulo = ((Etiqueta) editorElement).getTitulo();
				nombre = editorElement.getName();
				esEtiqueta = true;
			} else if (editorElement instanceof IColumnaGrid) {
				titulo = ((IColumnaGrid) editorElement).getTitulo();
				nombre = editorElement.getName();
			} else if (editorElement instanceof EditorGroup && ((EditorGroup) editorElement).getObservedElement() instanceof Etiqueta) {
				titulo = ((Etiqueta) ((EditorGroup) editorElement).getObservedElement()).getTitulo();
				nombre = ((EditorGroup) editorElement).getObservedElement().getName();
				esEtiqueta = true;
			} else if (editorElement instanceof EditorGroup && ((EditorGroup) editorElement).getObservedElement() instanceof IColumnaGrid) {
				titulo = ((IColumnaGrid) ((EditorGroup) editorElement).getObservedElement()).getTitulo();
				nombre = ((EditorGroup) editorElement).getObservedElement().getName();
			} else if (editorElement instanceof EditorTab) {
				titulo = ((EditorTab) editorElement).getTitulo();
				nombre = editorElement.getName();
			} else if (editorElement instanceof EditorGroup && ((EditorGroup) editorElement).getObservedElement() instanceof EditorTab) {
				titulo = ((EditorTab) ((EditorGroup) editorElement).getObservedElement()).getTitulo();
				nombre = ((EditorGroup) editorElement).getObservedElement().getName();
			} else if (editorElement instanceof EditorPantalla) {
				titulo = ((EditorPantalla) editorElement).getTitulo();
				nombre = editorElement.getName();
			} else if (editorElement instanceof EditorGroup && ((EditorGroup) editorElement).getObservedElement() instanceof EditorPantalla) {
				titulo = ((EditorPantalla) ((EditorGroup) editorElement).getObservedElement()).getTitulo();
				nombre = ((EditorGroup) editorElement).getObservedElement().getName();
			}
			// Nothing is stored when the title is unchanged or the element kind is not one of
			// those recognized above.
			if (titulo != null && !titulo.equals(property.value)) {
				if (esEtiqueta) {
					// For labels, the title also sets the name: 'l_' plus the title with spaces
					// and dots turned into underscores, deduplicated with _0, _1 and so on. For
					// example, title 'Fecha alta' gives 'l_Fecha_alta'.
					nuevoNombre = "l_" + property.value.replace(" ", "_").replace(".", "_");
					int contador = 0;
					while (generador.buscarNombre(nuevoNombre)) {
						nuevoNombre = "l_" + property.value.replace(" ", "_").replace(".", "_") + "_" + contador++;
					}
					// A Name property is built alongside the Text property, and both are passed to
					// the element. The Name row in the table is refreshed if the row exists.
					EditorElementProperty nuevaProperty = new EditorElementProperty(PropertyType.Name, property.value, true);
					if (!property.value.equals(nuevoNombre)) {
						nuevaProperty.value = nuevoNombre;
					}
					editorElement.setProperty(property);
					editorElement.setProperty(nuevaProperty);
					generador.renombrarHoja(nombre, nuevoNombre);
					if (tableItemsMap.containsKey(PropertyType.Name)) {
						tableItemsMap.get(PropertyType.Name).setText(1, nuevoNombre);
					}
				} else {
					editorElement.setProperty(property);
				}
			}
		} else {
			// Any other property is stored exactly as typed.
			editorElement.setProperty(property);
		}
		text.dispose();
	}

	/**
	 * Vacía la tabla del visualizador e invoca el procedimiento para vaciar los objetos editores asociados.
	 */
	@Override
	protected void clearTable() {
		// Disposes the control attached to each TreeEditor before the base clears its rows, so no
		// combo or button is left over the emptied tree. The TreeEditors themselves are kept and
		// reused by later loads.
		if (visibleStateEditor != null && visibleStateEditor.getEditor() != null) {
			visibleStateEditor.getEditor().dispose();
		}
		if (graphicGridEditor != null && graphicGridEditor.getEditor() != null) {
			graphicGridEditor.getEditor().dispose();
		}
		if (actionsEditor != null && actionsEditor.getEditor() != null) {
			actionsEditor.getEditor().dispose();
		}
		if (f6Editor != null && f6Editor.getEditor() != null) {
			f6Editor.getEditor().dispose();
		}
		if (f11Editor != null && f11Editor.getEditor() != null) {
			f11Editor.getEditor().dispose();
		}
		if (typeEditor != null && typeEditor.getEditor() != null) {
			typeEditor.getEditor().dispose();
		}
		if (alignEditor != null && alignEditor.getEditor() != null) {
			alignEditor.getEditor().dispose();
		}
		if (displayedEditor != null && displayedEditor.getEditor() != null) {
			displayedEditor.getEditor().dispose();
		}
		if (protectedEditor != null && protectedEditor.getEditor() != null) {
			protectedEditor.getEditor().dispose();
		}
		if (mandatoryEditor != null && mandatoryEditor.getEditor() != null) {
			mandatoryEditor.getEditor().dispose();
		}
		if (navigationTypeEditor != null && navigationTypeEditor.getEditor() != null) {
			navigationTypeEditor.getEditor().dispose();
		}
		if (scrollTypeEditor != null && scrollTypeEditor.getEditor() != null) {
			scrollTypeEditor.getEditor().dispose();
		}
		if (menuTypeEditor != null && menuTypeEditor.getEditor() != null) {
			menuTypeEditor.getEditor().dispose();
		}
		if (menuLoadEditor != null && menuLoadEditor.getEditor() != null) {
			menuLoadEditor.getEditor().dispose();
		}
		if (menuStateEditor != null && menuStateEditor.getEditor() != null) {
			menuStateEditor.getEditor().dispose();
		}
		if (dtdTypeEditor != null && dtdTypeEditor.getEditor() != null) {
			dtdTypeEditor.getEditor().dispose();
		}
		if (columnAlignEditor != null && columnAlignEditor.getEditor() != null) {
			columnAlignEditor.getEditor().dispose();
		}
		if (keyUpEditor != null && keyUpEditor.getEditor() != null) {
			keyUpEditor.getEditor().dispose();
		}
		if (keyDownEditor != null && keyDownEditor.getEditor() != null) {
			keyDownEditor.getEditor().dispose();
		}
		if (keyLeftEditor != null && keyLeftEditor.getEditor() != null) {
			keyLeftEditor.getEditor().dispose();
		}
		if (keyRightEditor != null && keyRightEditor.getEditor() != null) {
			keyRightEditor.getEditor().dispose();
		}
		if (keyNextEditor != null && keyNextEditor.getEditor() != null) {
			keyNextEditor.getEditor().dispose();
		}
		if (keyPreviousEditor != null && keyPreviousEditor.getEditor() != null) {
			keyPreviousEditor.getEditor().dispose();
		}
		if (keyBeginEditor != null && keyBeginEditor.getEditor() != null) {
			keyBeginEditor.getEditor().dispose();
		}
		if (keyEndEditor != null && keyEndEditor.getEditor() != null) {
			keyEndEditor.getEditor().dispose();
		}
		if (startElementEditor != null && startElementEditor.getEditor() != null) {
			startElementEditor.getEditor().dispose();
		}
		if (endElementEditor != null && endElementEditor.getEditor() != null) {
			endElementEditor.getEditor().dispose();
		}
		if (referenceFieldEditor != null && referenceFieldEditor.getEditor() != null) {
			referenceFieldEditor.getEditor().dispose();
		}
		if (relatedFieldEditor != null && relatedFieldEditor.getEditor() != null) {
			relatedFieldEditor.getEditor().dispose();
		}
		if (buttonDBFieldEditor != null && buttonDBFieldEditor.getEditor() != null) {
			buttonDBFieldEditor.getEditor().dispose();
		}
		if (buttonDBMasterEditor != null && buttonDBMasterEditor.getEditor() != null) {
			buttonDBMasterEditor.getEditor().dispose();
		}
		// The base clearing runs after these controls are gone.
		super.clearTable();
	}

	/**
	 * Responde a la destrucción del componente, se aplica la función de EditorPropertyViewer.widgetDisposed, y se liberan los objetos editores.
	 * @param e evento de destrucción del componente
	 */
	@Override
	protected void widgetDisposed(DisposeEvent e) {
		// After the base handles disposal, the two database editors and their buttons are disposed
		// as well.
		super.widgetDisposed(e);
		if (buttonDBFieldEditor != null) {
			if (buttonDBFieldEditor.getEditor() != null) {
				buttonDBFieldEditor.getEditor().dispose();
			}
			buttonDBFieldEditor.dispose();
		}
		if (buttonDBMasterEditor != null) {
			if (buttonDBMasterEditor.getEditor() != null) {
				buttonDBMasterEditor.getEditor().dispose();
			}
			buttonDBMasterEditor.dispose();
		}
	}

	/**
	 * Este método calcula en que grupo se debe incluir la propiedad que se obtiene como parámetro, y se crea el TreeItem correspondiente.
	 * 
	 * @param tipo PropertyType de la propiedad que se desea añadir
	 * @return TreeItem correspondiente al PropertyType suministrado
	 */
	@Override
	final protected TreeItem createItem(PropertyType tipo) {
		// Chooses the group parent for a property row. Key properties go under TECLAS, several
		// flags under FLAGS, FieldShift under OTROS, and database and menu-load properties under
		// PROTOCOM. Other listed types go at the top level, and unlisted ones are left to the base
		// viewer.
		TreeItem item, padre;
		String identificador = null;
		switch (tipo) {
		case KeyUp:
		case KeyDown:
		case KeyRight:
		case KeyLeft:
		case KeyEnd:
		case KeyBegin:
		case KeyNext:
		case KeyPrevious:
			identificador = TECLAS;
			break;
		case MenuType:
		case F6:
		case Visible:
		case FieldAlign:
		case Displayed:
		case Protected:
		case Mandatory:
		case DecimalDigits:
			identificador = FLAGS;
			break;
		case FieldShift:
			identificador = OTROS;
			break;
		case Actions:
		case F11:
		case GraphicGrid:
		case Type:
		case ColumnAlign:
		case NavigationType:
		case ScrollType:
		case MenuState:
		case DTDType:
		case StartElement:
		case EndElement:
		case Default:
		case ColumnDataWidth:
		case Order:
		case Name:
		case Columns:
		case Parent:
		case Path:
		case Height:
		case PositionX:
		case PositionY:
		case RelativeHeight:
		case RelativeWidth:
		case RelativeX:
		case RelativeY:
		case Rows:
		case Width:
		case Text:
			break;
		case DBField:
		case DBMaster:
		case ReferenceField:
		case RelatedField:
		case MenuLoad:
		case DBTable:
		case DBTableKey:
		case DefaultOption:
		case File:
		case NumOptions:
		case Reference:
			identificador = PROTOCOM;
			break;
		default:
			// Unlisted types return the base viewer's row and skip the grouping below.
			return super.createItem(tipo);
		}
		// Rows with no group are added directly to the tree.
		if (identificador == null) {
			item = new TreeItem(treeTable, SWT.NONE);
		} else {
			// Group parents are created on first use, labelled with the group name and cached in
			// genericTableItemsMap, so later properties of the same group share one parent.
			if (genericTableItemsMap.containsKey(identificador)) {
				padre = genericTableItemsMap.get(identificador);
			} else {
				padre = new TreeItem(treeTable, SWT.NONE);
				padre.setText(identificador);
				genericTableItemsMap.put(identificador, padre);
			}
			item = new TreeItem(padre, SWT.NONE);
		}
		return item;
	}

}
