package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.comparators.ComparadorTreeItem;
import es.altenor.widgets.comparators.ComparadorTreeItemAlfabetico;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoElementoArbol;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoScroll;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.generador.estructuras.CampoCombo;
import es.altenor.widgets.generador.estructuras.CampoDato;
import es.altenor.widgets.generador.estructuras.CampoGrid;
import es.altenor.widgets.generador.estructuras.ElementoDePantalla;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.main.GeneradorDePantallas;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosColumna;
import es.altenor.widgets.generador.traductores.elementos.DatosCombo;
import es.altenor.widgets.generador.traductores.elementos.DatosComboGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.EstadoDePantalla;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.resources.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Editor de estados para el diseñador de pantallas.
 */
public class EditorDeEstados extends Dialog {

	/**
	 * Estado de la pantalla.
	 */
	private class Estado {

		/**
		 * Nombre del estado.
		 */
		private String titulo = null;

		/**
		 * Check's del árbol del estado.
		 */
		private HashMap<TreeItem, Boolean> mapa = new HashMap<TreeItem, Boolean>();

		/**
		 * Principal.
		 * 
		 * @param nombre
		 *            Nombre del estado.
		 */
		public Estado(String nombre) {
			super();
			this.titulo = nombre;
		}
	}

	/**
	 * Shell.
	 */
	private Shell shell = null;

	/**
	 * Opciones del editor.
	 */
	private EditorOptions opciones = null;

	/**
	 * Nodo raíz.
	 */
	private INodo arbol = null;

	/**
	 * Generador.
	 */
	private GeneradorDePantallas generador = null;

	/**
	 * Lista de campos de la pantalla.
	 */
	private Tree tree = null;

	/**
	 * Tabla de imágenes.
	 */
	private HashMap<String, Image> mapaImagenes = new HashMap<String, Image>();

	/**
	 * Tabla de campos.
	 */
	private HashMap<String, TreeItem> mapaItems = new HashMap<String, TreeItem>();

	/**
	 * Comparador de elementos.
	 */
	private ComparadorTreeItem comparador;

	/**
	 * Colección de estados.
	 */
	private ArrayList<Estado> estados = new ArrayList<Estado>();

	/**
	 * Conjunto de campos activos.
	 */
	private HashSet<String> activos = new HashSet<String>();

	/**
	 * Estado actual.
	 */
	private Estado estadoActual = null;

	/**
	 * Combo con el nombre de los distintos estados.
	 */
	private Combo comboEstados = null;

	/**
	 * Nombre del estado por defecto.
	 */
	private static final String S_DEFAULT = "Default";

	/**
	 * Indica si se han realizado cambios.
	 */
	private boolean hayCambios = false;

	/**
	 * Indica si se ha validado el cuadro de diálogo.
	 */
	private boolean guardar = false;

	/**
	 * Shell para el diálogo del nombre del estado.
	 */
	private Shell shellDialogo = null;

	/**
	 * Canvas.
	 */
	private Canvas canvas = null;

	/**
	 * Principal.
	 * 
	 * @param padre
	 *            Shell padre.
	 * @param arbol
	 *            Nodo raíz.
	 * @param generador
	 *            Generador de pantallas.
	 */
	public EditorDeEstados(Shell padre, INodo arbol, GeneradorDePantallas generador) {
		super(padre, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
		this.arbol = arbol;
		this.generador = generador;

		comparador = new ComparadorTreeItemAlfabetico();

		// Iconos
		mapaImagenes.put("Pantalla", new Image(null, ResourceManager.getImage("pantalla2.png")));
		mapaImagenes.put("Campo", new Image(null, ResourceManager.getImage("form_yellow.png")));
		mapaImagenes.put("Grid", new Image(null, ResourceManager.getImage("text_sum.png")));
		mapaImagenes.put("Cuadro", new Image(null, ResourceManager.getImage("selection.png")));
		mapaImagenes.put("Etiqueta", new Image(null, ResourceManager.getImage("text.png")));
		mapaImagenes.put("Tab", new Image(null, ResourceManager.getImage("box.png")));
		mapaImagenes.put("Combo", new Image(null, ResourceManager.getImage("combo.png")));
		mapaImagenes.put("Canvas", new Image(null, ResourceManager.getImage("canvas.png")));
		mapaImagenes.put("Agrupacion", new Image(null, ResourceManager.getImage("agrupacion_16.png")));

		// Añadir campo por defecto
		Estado estado = new Estado(S_DEFAULT);
		// The default state must stay at index 0. Other code uses estados.get(0) as the base that
		// holds every tree item, and the remove button never deletes a state titled Default.
		estados.add(estado);
		estadoActual = estado;
	}

	/**
	 * Crear componentes.
	 */
	private void crearComponentes() {
		shell.setLayout(new GridLayout(2, false));

		// Toolbar
		crearToolbar();

		// Combo de estados
		comboEstados = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
		comboEstados.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Before switching, the tree checks are stored into the outgoing state. The combo index
		// equals the index in estados because actualizarComboEstados adds the titles in list
		// order.
		comboEstados.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {

				// Guardar cambios
				guardarEstado(tree.getItemCount() > 0 ? tree.getItem(0) : null);

				// Cargar estado actual
				estadoActual = estados.get(comboEstados.getSelectionIndex());
				cargarEstado();
				canvas.redraw();
			}
		});

		// Canvas
		canvas = new Canvas(shell, SWT.BORDER);
		// The canvas spans two rows, so it sits beside both the combo and the tree in the
		// two-column layout.
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		canvas.addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event e) {
				repintar(e.gc);
			}
		});

		// Tree
		tree = new Tree(shell, SWT.SINGLE | SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));

		// Columna del árbol
		TreeColumn columna = new TreeColumn(tree, SWT.NONE);
		columna.setWidth(300);
		columna.setResizable(false);

		// Evento de selección y check del árbol
		tree.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Only a check toggle changes states. A plain selection falls through to the
				// redraw so the canvas can highlight the selected item.
				if (e.detail == SWT.CHECK) {
					hayCambios = true;
					TreeItem padre = (TreeItem) e.item;

					// Check
					actualizarCampoPorDefecto(padre);
					if (((TreeItem) e.item).getChecked()) {
						// activos is keyed by item text, so items sharing a name share one entry.
						// The canvas reads it to choose the input or output colour.
						activos.add((padre.getText()));
					} else {
						activos.remove((padre.getText()));
					}
					if (tree.getSelectionCount() <= 1) {
						// A check on a container is passed down to all its descendants. Afterwards
						// checkearPadre recomputes the ancestors.
						trasladarCheck(padre);
					}

					// Check especial para selección múltiple
					else if (tree.getSelectionCount() > 1) {
						boolean estaSeleccionado = false;

						// Recorrer todos los seleccionados
						for (int i = 0; i < tree.getSelectionCount(); i++) {
							if (tree.getSelection()[i] == padre) {
								estaSeleccionado = true;
								break;
							}
						}

						// Si estaba seleccionado
						if (estaSeleccionado) {
							boolean checked = padre.getChecked();

							// Recorrer todos los seleccionados
							for (int i = 0; i < tree.getSelectionCount(); i++) {
								tree.getSelection()[i].setChecked(checked);
								if (checked) {
									activos.add(tree.getSelection()[i].getText());
								} else {
									activos.remove(tree.getSelection()[i].getText());
								}
								actualizarCampoPorDefecto(tree.getSelection()[i]);
							}
						} else {
							tree.deselectAll();
						}
					}

					// Checkear padre
					checkearPadre(padre.getParentItem());
				}

				// Repintar el canvas con los cambios
				canvas.redraw();
			}
		});
	}

	/**
	 * Crear toolbar.
	 */
	private void crearToolbar() {
		// The toolbar spans both columns of the shell layout.
		GridData opcionesLayoutStyle = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1);
		opciones = new EditorOptions(shell, SWT.NONE);
		opciones.setLayoutData(opcionesLayoutStyle);

		///////////////////////////////////////////////////////////////////
		// Cancelar
		Image image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		String toolTip = ResourceManager.getText("EditorDeEstados", "botonDescartar");
		EditorOptionsActions action = EditorOptionsActions.Exit;
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Cancelar
				cerrar();
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);

		///////////////////////////////////////////////////////////////////
		// Guardar
		image = new Image(null, ResourceManager.getImage("validar_32.png"));
		toolTip = ResourceManager.getText("EditorDeEstados", "botonAplicar");
		action = EditorOptionsActions.Save;
		listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Guardar cambios
				guardarEstado(tree.getItemCount() > 0 ? tree.getItem(0) : null);

				// Guardar en los datos de la pantalla
				guardarEstadosFinales();
				// Clearing hayCambios skips the discard confirmation in cerrar, and guardar makes
				// open return true.
				hayCambios = false;
				guardar = true;

				// Cerrar
				cerrar();
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);

		///////////////////////////////////////////////////////////////////
		// Agregar estado
		image = new Image(null, ResourceManager.getImage("nodoOpcion.png"));
		toolTip = ResourceManager.getText("EditorDeEstados", "botonAgregar");
		action = EditorOptionsActions.AddItem;
		listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				hayCambios = true;

				// Guardar cambios
				guardarEstado(tree.getItemCount() > 0 ? tree.getItem(0) : null);

				// Mostrar dialogo
				if (shellDialogo != null) {
					// Any earlier name dialog shell is disposed before a new one is created.
					shellDialogo.dispose();
				}
				shellDialogo = new Shell(shell, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
				DialogoTextual dialogo = new DialogoTextual(shellDialogo, SWT.NONE);
				String nombre = dialogo.open(shell.getLocation().x + 10, shell.getLocation().y + 40);

				// Crear nuevo estado
				if (nombre != null && !nombre.equals("")) {
					Estado estado = new Estado(nombre);

					// A new state starts as a full copy of the default state's checks, so a state
					// that is never edited is saved as empty by guardarEstadosFinales.
					Iterator<TreeItem> iterador = estados.get(0).mapa.keySet().iterator();
					while (iterador.hasNext()) {
						TreeItem item = iterador.next();
						estado.mapa.put(item, new Boolean(estados.get(0).mapa.get(item).booleanValue()));
					}

					// Añadir estado
					estados.add(estado);
					estadoActual = estado;
					actualizarComboEstados();
				}
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);

		///////////////////////////////////////////////////////////////////
		// Borrar estado
		image = new Image(null, ResourceManager.getImage("eliminarNodoOpcion.png"));
		toolTip = ResourceManager.getText("EditorDeEstados", "botonEliminar");
		action = EditorOptionsActions.RemoveItem;
		listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				hayCambios = true;

				// The default state cannot be removed, and since it is found by title, any state
				// titled Default is kept. After a removal, the default state becomes current.
				if (estadoActual != null && !estadoActual.titulo.equals(S_DEFAULT)) {
					// Eliminar estado actual y cargar el estado por defecto
					estados.remove(estadoActual);
					estadoActual = estados.get(0);
					actualizarComboEstados();
				}
			}
		};
		opciones.addToolBarItem(image, toolTip, action, listener);
	}

	/**
	 * Abrir editor.
	 * 
	 * @return true si se han guardado los cambios.
	 */
	public boolean open() {

		// Create the dialog window
		guardar = false;
		shell = new Shell(getParent(), getStyle());
		// The order matters. crearComponentes needs the shell, cargarDatos fills the tree and
		// mapaItems, and cargarEstadosIniciales looks up saved field names in mapaItems.
		shell.setText(getText());

		// Crear componentes
		crearComponentes();

		// Cargar datos
		cargarDatos();

		// Cargar estados iniciales
		cargarEstadosIniciales();

		// Tamaño inicial
		shell.setSize(1000, 600);
		// Loading does not count as editing, so closing straight away asks for no confirmation.
		hayCambios = false;
		shell.open();
		// This modal loop ends when cerrar disposes the shell.
		while (!shell.isDisposed()) {
			if (!getParent().getDisplay().readAndDispatch()) {
				getParent().getDisplay().sleep();
			}
		}
		for (Image imagen : mapaImagenes.values()) {
			imagen.dispose();
		}
		return guardar;
	}

	/**
	 * Cargar datos.
	 */
	private void cargarDatos() {
		if (arbol != null) {

			// Pantalla
			TreeItem raiz = new TreeItem(tree, SWT.NONE);
			raiz.setText(arbol.getDatos().getNombre());
			raiz.setImage(mapaImagenes.get("Pantalla"));
			raiz.setData("type", TipoElementoArbol.PANTALLA);
			// Items keep their INodo as default data and their TipoElementoArbol under "type".
			// actualizarCampoPorDefecto and tabActual read these.
			raiz.setData(arbol);

			// Cargar nodos hijo
			for (int i = 0; i < arbol.getListaHijos().size(); i++) {
				cargarNodo(arbol.getListaHijos().get(i), raiz);
			}

			// Expandir
			raiz.setExpanded(true);

			// Insertar check y mapa
			estadoActual.mapa.put(raiz, raiz.getChecked());
			mapaItems.put(arbol.getDatos().getNombre(), raiz);
		}
	}

	/**
	 * Cargar nodo.
	 * 
	 * @param nodo
	 *            Nodo.
	 * @param padre
	 *            Padre.
	 */
	private void cargarNodo(INodo nodo, TreeItem padre) {
		if (nodo != null && padre != null) {
			Image imagen = null;
			String texto = nodo.getDatos().getNombre();
			TipoElementoArbol tipo = null;
			// Node types without a case are skipped along with their whole subtree. The Scroll
			// case always creates an item, even when neither branch sets its type, image or check.
			boolean crear = true;
			boolean checked = false;

			// Switch de nodos
			switch (nodo.getDatos().getTipoNodo()) {

			case Canvas: {
				imagen = mapaImagenes.get("Canvas");
				tipo = TipoElementoArbol.CANVAS;
				checked = false;
				break;
			}

			case Agrupacion: {
				imagen = mapaImagenes.get("Agrupacion");
				tipo = TipoElementoArbol.AGRUPACION;
				checked = false;
				break;
			}

			case Combo: {
				imagen = mapaImagenes.get("Combo");
				tipo = TipoElementoArbol.COMBO;
				checked = ((DatosCombo) nodo.getDatos()).isComboActivo();
				break;
			}

			case EntradaSalida: {
				imagen = mapaImagenes.get("Campo");
				tipo = TipoElementoArbol.CAMPO_PANTALLA;
				// A check means the field accepts input. EntradaSalida starts checked and Salida
				// starts unchecked.
				checked = true;
				break;
			}

			case Salida: {
				imagen = mapaImagenes.get("Campo");
				tipo = TipoElementoArbol.CAMPO_PANTALLA;
				checked = false;
				break;
			}

			case Scroll: {
				if (nodo.getDatos() instanceof DatosComboGrid) {
					imagen = mapaImagenes.get("Combo");
					tipo = TipoElementoArbol.COMBO;
					checked = ((DatosCombo) nodo.getDatos()).isComboActivo();
				}

				// Si no es combo, es por defecto un grid
				else {
					if (nodo.getDatos() instanceof DatosColumna) {
						imagen = mapaImagenes.get("Campo");
						tipo = TipoElementoArbol.CAMPO_PANTALLA;

						// ScrollSalida lleva el check a false
						checked = (((DatosColumna) nodo.getDatos()).getTipoScroll() != TipoScroll.ScrollSalida);
					}
				}
				break;
			}

			case Grid: {
				imagen = mapaImagenes.get("Grid");
				tipo = TipoElementoArbol.GRID;
				checked = false;
				break;
			}

			case Tab: {
				imagen = mapaImagenes.get("Tab");
				tipo = TipoElementoArbol.TAB;
				checked = false;
				break;
			}

			default: {
				crear = false;
				break;
			}

			}

			// Añadir al árbol
			if (crear) {
				// The node name is used both for ordering and as the item text. mapaItems and
				// activos look items up by this text.
				TreeItem item = new TreeItem(padre, SWT.NONE, newItemPosition(padre, texto, tipo, texto));
				item.setData(nodo);
				item.setData("type", tipo);
				item.setText(texto);
				item.setChecked(checked);

				// Gestión de campos activos
				if (checked) {
					activos.add((item.getText()));
				} else {
					activos.remove((item.getText()));
				}
				// Names are used as keys, so a later item with the same name replaces the earlier
				// entry.
				mapaItems.put(texto, item);

				// Checkear padre
				checkearPadre(padre);

				// Icono
				if (imagen != null) {
					item.setImage(imagen);
				}

				// Cargar hijos
				for (int i = 0; i < nodo.getListaHijos().size(); i++) {
					cargarNodo(nodo.getListaHijos().get(i), item);
				}

				// Insertar check y mapa
				estadoActual.mapa.put(item, item.getChecked());
			}
		}
	}

	/**
	 * Carga los estados iniciales.
	 */
	private void cargarEstadosIniciales() {
		if (arbol != null && arbol.getDatos() instanceof DatosPantalla) {

			// Obtener array de estados
			ArrayList<EstadoDePantalla> estadosPantalla = ((DatosPantalla) arbol.getDatos()).getEstados();

			if (estados != null) {
				for (EstadoDePantalla estadoPantalla : estadosPantalla) {

					// Crear estado
					Estado estado = new Estado(estadoPantalla.getNombre());

					// Añadir al mapa
					Iterator<String> iterador = estadoPantalla.getEstados().keySet().iterator();
					while (iterador.hasNext()) {
						String nombreCampo = iterador.next();
						// A saved state holds only field names that differ from the default. The
						// names are turned back into tree items through mapaItems, so they must
						// match item texts.
						estado.mapa.put(mapaItems.get(nombreCampo), new Boolean(estadoPantalla.getEstados().get(nombreCampo).booleanValue()));
					}

					// Añadir a la lista
					estados.add(estado);
				}

				// Actualizar combo
				actualizarComboEstados();
			}
		}
	}

	/**
	 * Guarda los cambios.
	 */
	private void guardarEstadosFinales() {
		if (arbol != null && arbol.getDatos() instanceof DatosPantalla) {

			// Sincronizar array de estados
			((DatosPantalla) arbol.getDatos()).getEstados().clear();

			// Agregar estados (saltar el inicial, que lleva por defecto todos los campos)
			for (int i = 1; i < estados.size(); i++) {
				Estado estado = estados.get(i);
				EstadoDePantalla nuevoEstado = new EstadoDePantalla(estado.titulo);

				Iterator<TreeItem> iterador = estado.mapa.keySet().iterator();
				while (iterador.hasNext()) {

					// Guardar solo los cambios
					TreeItem item = iterador.next();
					boolean check = estado.mapa.get(item).booleanValue();
					// Only checks that differ from the default state are stored. For example, if
					// the default has a field checked and this state has it unchecked, the field
					// is saved as false; if both agree, the field is left out.
					if (estados.get(0).mapa.get(item).booleanValue() != check) {
						// The item text is used as the key so that cargarEstadosIniciales can find
						// the item again by name through mapaItems.
						nuevoEstado.getEstados().put(item.getText(), new Boolean(check));
					}
				}

				// Añadir al array
				((DatosPantalla) arbol.getDatos()).getEstados().add(nuevoEstado);
			}
		}
	}

	/**
	 * Obtener posición del nuevo elemento en función del comparador seleccionado.
	 * 
	 * @param padre
	 *            Elemento padre.
	 * @param name
	 *            Nombre del DataNode.
	 * @param type
	 *            Tipo del DataNode.
	 * @param text
	 *            Texto del elemento.
	 * @return Posición del nuevo elemento.
	 */
	private int newItemPosition(TreeItem padre, String name, TipoElementoArbol type, String text) {
		int posicion = 0;

		// Si el comparator está a null se quiere insertar al final
		if (comparador == null) {
			if (padre.getItemCount() != 0) {
				posicion = padre.getItemCount();
			}
			return posicion;
		} else {
			// Ordenar una copia de los hijos según el comparador seleccionado
			Arrays.sort(padre.getItems(), comparador);
			for (int i = 0; i < padre.getItems().length; i++) {

				// Obtener comparador
				if (comparador.compareValues(padre.getItem(i), type, name, null) > 0) {
					return i;
				}
			}

			// Si llegamos hasta aquí el elemento debe colocarse en la última posicion
			return padre.getItems().length;
		}
	}

	/**
	 * Traslada el estado del item a todos sus hijos.
	 * 
	 * @param item
	 *            Item actual.
	 */
	private void trasladarCheck(TreeItem item) {
		if (item != null) {

			// Mover el check a todos sus hijos y llamada recursiva
			for (int i = 0; i < item.getItemCount(); i++) {
				item.getItem(i).setChecked(item.getChecked());

				if (item.getChecked()) {
					activos.add((item.getItem(i).getText()));
				} else {
					activos.remove((item.getItem(i).getText()));
				}
				actualizarCampoPorDefecto(item.getItem(i));
				trasladarCheck(item.getItem(i));
			}
		}
	}

	/**
	 * Checkear el padre.
	 * 
	 * @param item
	 *            Item actual.
	 */
	private void checkearPadre(TreeItem item) {
		// Mixed children leave the parent's check as it was. With children {true, true} the parent
		// becomes true, with {false, false} it becomes false, and with {true, false} it is
		// unchanged. The check then repeats for each ancestor up to the root.
		if (item != null) {

			// Si tiene hijos
			if (item.getItemCount() > 0) {
				boolean algunoTrue = false;
				boolean todosTrue = true;

				// Comprobar los hijos para actualizar el estado del padre
				for (int i = 0; i < item.getItemCount(); i++) {
					algunoTrue = algunoTrue || item.getItems()[i].getChecked();
					todosTrue = todosTrue && item.getItems()[i].getChecked();
				}

				// Si todos están seleccionados, el padre se selecciona
				if (todosTrue) {
					item.setChecked(true);
				} else if (!algunoTrue) {
					// Todos los hijos estan a false o indefinidos, el padre se queda vacio
					item.setChecked(false);
				}
			}

			// Llamada recursiva con el padre para arriba
			checkearPadre(item.getParentItem());
		}
	}

	/**
	 * Actualiza el estado del combo.
	 */
	private void actualizarComboEstados() {
		// The combo is rebuilt from estados. If the current state is not in the list, index 0 is
		// selected. The selected state is then loaded into the tree.
		comboEstados.removeAll();
		int indice = 0;
		for (int i = 0; i < estados.size(); i++) {
			comboEstados.add(estados.get(i).titulo);
			if (estadoActual != null && estadoActual == estados.get(i)) {
				indice = i;
			}
		}

		// Seleccionar estado
		if (estadoActual == null) {
			estadoActual = estados.get(0);
		}

		// Actualizar indice
		comboEstados.select(indice);
		cargarEstado();
	}

	/**
	 * Cargar el estado actualmente seleccionado.
	 */
	private void cargarEstado() {
		if (estadoActual != null) {

			// Si no es el estado inicial
			if (estadoActual != estados.get(0)) {

				// Actualizar todos los elementos según el estado inicial
				Iterator<TreeItem> iterador = estados.get(0).mapa.keySet().iterator();
				while (iterador.hasNext()) {
					TreeItem item = iterador.next();
					item.setChecked(estados.get(0).mapa.get(item).booleanValue());
					if (item.getChecked()) {
						activos.add((item.getText()));
					} else {
						activos.remove((item.getText()));
					}
				}
			}

			// Cargar estado actual
			Iterator<TreeItem> iterador = estadoActual.mapa.keySet().iterator();
			while (iterador.hasNext()) {
				TreeItem item = iterador.next();
				item.setChecked(estadoActual.mapa.get(item).booleanValue());
				if (item.getChecked()) {
					activos.add((item.getText()));
				} else {
					activos.remove((item.getText()));
				}
			}
		}
	}

	/**
	 * Guardar el estado actual.
	 * 
	 * @param item
	 *            Item actual.
	 */
	private void guardarEstado(TreeItem item) {
		// This stores the check of the item and of all its descendants into the current state,
		// overwriting what was there.
		if (estadoActual != null && item != null) {

			// Guardar estado
			estadoActual.mapa.put(item, item.getChecked());
			for (int i = 0; i < item.getItemCount(); i++) {
				guardarEstado(item.getItem(i));
			}
		}
	}

	/**
	 * Cerrar el dialogo
	 */
	private void cerrar() {
		int respuesta = SWT.YES;

		// Confirm
		if (hayCambios) {
			// A confirmation is asked only when there are unsaved changes. Answering no leaves the
			// dialog open.
			respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(shell, "EditorDeEstados", "titleConfirmar",
					"msgConfirmar", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		}
		if (respuesta == SWT.YES) {
			// The images in mapaImagenes belong to this dialog and are released here and when the
			// modal loop ends.
			widgetDispose();
			shell.dispose();
		}
	}

	/**
	 * Actualiza los campos del editor de pantallas al del editor de estados.
	 * 
	 * @param item
	 *            TreeItem actual.
	 */
	private void actualizarCampoPorDefecto(TreeItem item) {
		// Changes reach the screen editor only while the Default state is current, and only for
		// leaf items. Checks made in other states stay inside this dialog.
		if (estadoActual.titulo.equals(S_DEFAULT) && item != null && item.getData() != null && generador != null) {
			if (item.getItemCount() == 0) {
				// Buscar elemento
				ElementoDePantalla elemento = generador.buscarPorNombre(((INodo) item.getData()).getDatos().getNombre());
				if (elemento != null) {
					boolean actualizar = false;

					// CampoCombo
					if (elemento instanceof CampoCombo) {
						actualizar = true;
						if (item.getChecked()) {
							((CampoCombo) elemento).setComboActivo(true);
						} else {
							((CampoCombo) elemento).setComboActivo(false);
						}
					}

					// CampoDato
					else if (elemento instanceof CampoDato) {
						actualizar = true;

						// CampoGrid
						if (elemento instanceof CampoGrid) {
							// For grid columns a check means ScrollES and no check means
							// ScrollSalida. This matches how cargarNodo sets the initial check.
							if (item.getChecked()) {
								((CampoGrid) elemento).setTipoScroll(TipoScroll.ScrollES);
							} else {
								((CampoGrid) elemento).setTipoScroll(TipoScroll.ScrollSalida);
							}
						}

						// CampoDato común
						else {
							// For plain fields a check means EntradaSalida and no check means
							// Salida, the same mapping cargarNodo reads.
							if (item.getChecked()) {
								((CampoDato) elemento).setTipo(TipoCampo.EntradaSalida);
							} else {
								((CampoDato) elemento).setTipo(TipoCampo.Salida);
							}
						}
					}

					// Si se ha modificado algún campo
					if (actualizar) {

						// Seleccionar campo para que se refresque el color
						generador.desSeleccionar(true);
					}
				} else {
					// The item has no matching element in the screen editor, so nothing is
					// updated.
					ConectorWidgets.sendLog("Elemento no encontrado");
				}
			}
		}
	}

	/**
	 * Libera recursos.
	 */
	private void widgetDispose() {
		// Liberar estructuras de datos
		if (mapaImagenes != null) {
			Iterator<Map.Entry<String, Image>> imageIterator = mapaImagenes.entrySet().iterator();
			while (imageIterator.hasNext()) {
				imageIterator.next().getValue().dispose();
			}
		}
		if (tree != null) {
			tree.dispose();
		}
	}

	/**
	 * Canvas.
	 * 
	 * @param gc
	 *            GC
	 */
	private void repintar(GC gc) {
		// Cálculos de acomodo
		int filas = generador.getPantalla().getFilas() * 2;
		int columnas = generador.getPantalla().getColumnas();
		Rectangle area = gc.getClipping();
		int factorX = 1;
		int factorY = 1;
		int inicioX = 0;
		int inicioY = 0;

		// bordeMinimo es el margen para que quede todo entero y bien presentado
		int bordeMinimo = 10;

		// Usar el menor de los dos factores
		if ((area.width - bordeMinimo) / columnas > (area.height - bordeMinimo) / filas) {
			factorX = (area.height - bordeMinimo) / filas;
			inicioY = bordeMinimo / 2;
			inicioX = (area.width - columnas * factorX) / 2;
		} else {
			factorX = (area.width - bordeMinimo) / columnas;
			inicioX = bordeMinimo / 2;
			inicioY = (area.height - filas * factorX) / 2;
		}
		factorY = factorX * 2;

		// Colores
		Color fondo = new Color(Display.getCurrent(), 0, 0, 0);
		Color campoSalida = new Color(Display.getCurrent(), 247, 239, 98);
		Color campoES = new Color(Display.getCurrent(), 98, 162, 247);
		Color seleccion = new Color(Display.getCurrent(), 215, 28, 28);

		// Fondo
		Color background = gc.getBackground();
		Color foreground = gc.getForeground();

		// Pantalla en blanco
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// The border is drawn one pixel outside the white screen area.
		gc.drawRectangle(inicioX - 1, inicioY - 1, columnas * factorX + 2, filas * factorX + 2);
		gc.fillRectangle(inicioX, inicioY, columnas * factorX, filas * factorX);

		// Recorrer los tabs
		for (INodo nodo : arbol.getListaHijos()) {
			// Only Tab nodes directly under the root are drawn.
			if (nodo.getDatos().getTipoNodo() == TipoNodo.Tab) {
				// Cargar nodos hijos (EntradaSalida, Grid, EntradaOpcional...)
				String tabActual = tabActual();
				// A null tab means the selection does not lie inside a tab, so each tab is drawn
				// in turn. The break below stops after the first tab when nothing, or the screen
				// itself, is selected.
				if (tabActual == null || tabActual.equals(nodo.getDatos().getNombre())) {
					for (INodo nodoHijo : nodo.getListaHijos()) {

						// Cacheo de la anchura de línea para restaurar más adelante
						int anchoLinea = gc.getLineWidth();

						// GRID
						if (nodoHijo.getDatos().getTipoNodo() == TipoNodo.Grid) {
							DatosAreaGrid datosAreaGrid = (DatosAreaGrid) nodoHijo.getDatos();

							// Si es el elemento actual, cambiar de color
							if (tree.getSelectionCount() == 1) {
								TreeItem item = tree.getSelection()[0];

								if (item.getText().equals(datosAreaGrid.getNombre())) {
									gc.setForeground(seleccion);
									gc.setLineWidth(3);
								}
							}
							// The grid outline uses factorY for rows, and its columns below are
							// drawn at the grid's full height.
							gc.drawRectangle(inicioX + (datosAreaGrid.getColumna() * factorX), inicioY + (datosAreaGrid.getFila() * factorY),
									datosAreaGrid.getAncho() * factorX, datosAreaGrid.getAlto() * factorY);

							// Restaurar variables
							gc.setLineWidth(anchoLinea);
							gc.setForeground(foreground);

							// Columnas del grid
							for (INodo nodoColumna : nodoHijo.getListaHijos()) {
								DatosCampo datosCampo = (DatosCampo) nodoColumna.getDatos();
								IColumnaGrid columna = (IColumnaGrid) nodoColumna.getDatos();
								if (columna.esVisible()) {

									// Rellenar rectangulo
									if (activos.contains(datosCampo.getNombre())) {
										gc.setBackground(campoES);
									} else {
										gc.setBackground(campoSalida);
									}
									gc.fillRectangle(inicioX + (datosCampo.getColumna() * factorX), inicioY + (datosCampo.getFila() * factorY),
											datosCampo.getAncho() * factorX, datosAreaGrid.getAlto() * factorY);

									// Si es el elemento actual, cambiar de color
									if (tree.getSelectionCount() == 1) {
										TreeItem item = tree.getSelection()[0];

										if (item.getText().equals(datosCampo.getNombre())) {
											gc.setForeground(seleccion);
											gc.setLineWidth(3);
										}
									}

									// Borde de recuadro
									gc.drawRectangle(inicioX + (datosCampo.getColumna() * factorX), inicioY + (datosCampo.getFila() * factorY),
											datosCampo.getAncho() * factorX, datosAreaGrid.getAlto() * factorY);

									// Restaurar variables
									gc.setLineWidth(anchoLinea);
									gc.setForeground(foreground);

									// Texto
									gc.drawString(datosCampo.getNombre(), inicioX + (datosCampo.getColumna() * factorX) + 2, inicioY
											+ (datosCampo.getFila() * factorY) + 2);
								}
							}
						}

						// Campos
						else if (nodoHijo.getDatos() instanceof DatosNodo) {
							// Excepciones
							if (nodoHijo.getDatos().getTipoNodo() != TipoNodo.Label && nodoHijo.getDatos().getTipoNodo() != TipoNodo.Cuadro) {
								DatosNodo datosNodo = (DatosNodo) nodoHijo.getDatos();

								// Rellenar rectangulo
								if (activos.contains(datosNodo.getNombre())) {
									gc.setBackground(campoES);
								} else {
									gc.setBackground(campoSalida);
								}
								gc.fillRectangle(inicioX + (datosNodo.getColumna() * factorX), inicioY + (datosNodo.getFila() * factorY),
										datosNodo.getAncho() * factorX, datosNodo.getAlto() * factorY);

								// Si es el elemento actual, cambiar de color
								if (tree.getSelectionCount() == 1) {
									TreeItem item = tree.getSelection()[0];

									if (item.getText().equals(datosNodo.getNombre())) {
										gc.setForeground(seleccion);
										gc.setLineWidth(3);
									}
								}

								// Borde de recuadro
								gc.drawRectangle(inicioX + (datosNodo.getColumna() * factorX), inicioY + (datosNodo.getFila() * factorY),
										datosNodo.getAncho() * factorX, datosNodo.getAlto() * factorY);

								// Restaurar variables
								gc.setForeground(foreground);

								// Texto
								gc.drawString(nodoHijo.getDatos().getNombre(), inicioX + (datosNodo.getColumna() * factorX) + 2,
										inicioY + (datosNodo.getFila() * factorY) + 2);
							}
						}

						// Restaurar variables
						gc.setLineWidth(anchoLinea);
					}
				}

				// Sin selección o con la pantalla seleccionada solo se dibuja el primer tab
				if (tree.getSelectionCount() == 0
						|| (tree.getSelection()[0].getData("type") != null && (TipoElementoArbol) tree.getSelection()[0].getData("type") == TipoElementoArbol.PANTALLA)) {
					break;
				}
			}
		}

		// Restaurar configuración de color
		gc.setBackground(background);
		gc.setForeground(foreground);

		// Liberar elementos de color
		fondo.dispose();
		campoSalida.dispose();
		campoES.dispose();
		seleccion.dispose();
	}

	/**
	 * Calcula el tab actual teniendo en cuenta la selección.
	 * 
	 * @return Nombre del tab en el que se encuentra la selección.
	 */
	private String tabActual() {
		String tabActual = null;

		if (tree.getSelectionCount() == 1) {
			TreeItem seleccionado = tree.getSelection()[0];

			if (seleccionado.getData("type") != null) {

				// Comprobar el tipo del elemento
				TipoElementoArbol tipo = (TipoElementoArbol) seleccionado.getData("type");

				// Si es tab establecer como tab actual
				if (tipo == TipoElementoArbol.TAB) {
					// A selected tab gives its own name. A field gives its parent tab's name, and
					// a grid column gives the name of the tab that holds its grid. Anything else
					// gives null.
					tabActual = seleccionado.getText();

				} else {
					// Recuperar el padre
					TreeItem padre = seleccionado.getParentItem();

					// Si tiene padre
					if (padre != null) {

						// Si tiene algún dato
						if (padre.getData("type") != null) {

							// Comprobar el tipo del elemento
							TipoElementoArbol tipoPadre = (TipoElementoArbol) padre.getData("type");
							if (tipoPadre == TipoElementoArbol.TAB) {
								tabActual = padre.getText();
							} else if (tipoPadre == TipoElementoArbol.GRID && padre.getParentItem() != null) {
								tabActual = padre.getParentItem().getText();
							}
						}
					}
				}
			}
		}
		return tabActual;
	}
}
