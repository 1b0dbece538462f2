/*
 * Builds an SWT screen for looking up translations of a phrase, with a toolbar, two language
 * combos, a source text area and a read-only result area. traducir turns the selected language
 * names into codes through mapaIdiomas and calls FuncionesDeTraduccion. The list overload of
 * procesarRespuestaTraduccion then writes the formatted result and refills mapaTraducciones, keyed
 * by translation id. modificarTraduccion walks that map, opening one modal dialog per entry and
 * redrawing the result after each. The add, bulk and per-entry dialogs all hide the parent shell
 * and run a nested event loop until the dialog shell is disposed.
 */
package es.altenor.widgets.traduccion.vista;

import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;
import es.altenor.widgets.traduccion.modelo.Traduccion;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VentanaGestionTraduccion extends Composite
{

	/**
	 * Composite received in the constructor; its shell is hidden while any dialog of this screen
	 * is open and shown again afterwards.
	 */
	private Composite parent = null;

	private EditorOptions opcionesDePantalla = null;

	private Combo comboIdiomaOri;

	private Combo comboIdiomaDes;

	private Button botonModificarTraduccion;

	private StyledText textoFuente;

	private StyledText textoDestino;

	/**
	 * Maps the language name shown in the combos to its code, as returned by GestorWSTraducciones;
	 * when null the combos stay empty and traducir only shows a warning.
	 */
	private HashMap<String, String> mapaIdiomas;

	/**
	 * Translation id to capitalised text; null until the first non-empty result, replaced with a
	 * new map on each non-empty result, and edited in place by modificarTraduccion.
	 */
	private HashMap<Integer, String> mapaTraducciones;

	/**
	 * Prefix written before every translation in the result text.
	 */
	private static final String STR_TOKEN_TRADUCCION = "[-]"; //$NON-NLS-1$

	/**
	 * Shared by both text areas; it is created once, when the class is loaded, from the display
	 * current on that thread.
	 */
	private static final Font defaultFont = new Font(Display.getCurrent(),
			"Tahoma", 10, SWT.NORMAL); //$NON-NLS-1$

	/**
	 * Crea la ventana de gestión de traducciones.
	 * 
	 * @param padre
	 *            El contenedor padre
	 * @param estilo
	 *            El estilo del control
	 */
	public VentanaGestionTraduccion(Composite padre, int estilo)
	{
		// The grid layout is set after the children exist; every top-level child spans 4 columns,
		// matching the 4-column layout.
		super(padre, estilo);
		this.parent = padre;
		crearComponentes();
		setLayout(new org.eclipse.swt.layout.GridLayout(4, false));
	}

	private void crearComponentes()
	{
		opcionesDePantalla = new EditorOptions(this, SWT.NONE);
		opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM,
				true, false, 4, 1));

		iniciarOpcionesGenerales();

		Group grupo = new Group(this, SWT.NONE);
		grupo
				.setText(ResourceManager.getText("GestorTraducciones",
						"tituloIdiomaTraduccion").trim());
		grupo.setLayout(new GridLayout(4, true));
		grupo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);

		Label labelIdiomaOri = new Label(grupo, SWT.NONE);
		labelIdiomaOri.setText(ResourceManager.getText("GestorTraducciones",
				"idiomaOriginal").trim());
		labelIdiomaOri.setLayoutData(data);

		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);

		comboIdiomaOri = new Combo(grupo, SWT.READ_ONLY);
		comboIdiomaOri.setLayoutData(data);

		data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);

		Label labelIdiomaDes = new Label(grupo, SWT.NONE);
		labelIdiomaDes.setText(ResourceManager.getText("GestorTraducciones",
				"idiomaTraduccion").trim());
		labelIdiomaDes.setLayoutData(data);

		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);

		comboIdiomaDes = new Combo(grupo, SWT.READ_ONLY);
		comboIdiomaDes.setLayoutData(data);

		// Keys are display names and values are codes; both combos list the names, and traducir
		// converts them back to codes.
		mapaIdiomas = GestorWSTraducciones.getInstance().getMapaIdiomas();

		if (mapaIdiomas != null)
		{
			String idioma;

			Iterator<String> iterador = mapaIdiomas.keySet().iterator();

			while (iterador.hasNext())
			{
				idioma = iterador.next();
				// Entries whose code is "101" are added to neither combo.
				if (!(mapaIdiomas.get(idioma).equals("101"))) //$NON-NLS-1$
				{
					comboIdiomaOri.add(idioma);
					comboIdiomaDes.add(idioma);

					// Selección por defecto del idioma con código 001.
					if (mapaIdiomas.get(idioma).equals("001")) //$NON-NLS-1$
					{
						comboIdiomaOri.setText(idioma);
					}
				}
			}

			// Selects index 1, whose language depends on HashMap iteration order; SWT ignores an
			// out-of-range index, so with fewer than two entries no target is preselected.
			comboIdiomaDes.select(1);
		}

		final Group grupo2 = new Group(this, SWT.NONE);
		grupo2.setText(ResourceManager.getText("GestorTraducciones",
				"tituloTextoTraduccion").trim());
		grupo2.setLayout(new GridLayout(4, true));
		grupo2
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4,
						1));

		// Each text area spans 2 of the group's 4 columns, so source and result sit side by side.
		data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 4);

		textoFuente = new StyledText(grupo2, SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL | SWT.BORDER);
		textoFuente.setLayoutData(data);
		textoFuente.setMargins(5, 5, 5, 5);
		textoFuente.setFont(defaultFont);
		// F2 runs the same translation as the toolbar button, and ESC disposes the active shell.
		textoFuente.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e)
			{
				if (e.keyCode == SWT.F2)
				{
					traducir();
				}
				else if (e.keyCode == SWT.ESC)
				{
					cerrar();
				}
			}
		});

		data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 4);

		textoDestino = new StyledText(grupo2, SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL | SWT.BORDER);
		textoDestino.setLayoutData(data);
		textoDestino.setEditable(false);
		textoDestino.setMargins(5, 5, 5, 5);
		textoDestino.setFont(defaultFont);

		data = new GridData(SWT.RIGHT, SWT.BOTTOM, true, false, 4, 1);

		botonModificarTraduccion = new Button(grupo2, SWT.PUSH);
		botonModificarTraduccion.setText(ResourceManager.getText(
				"MenuAplicaciones", "botonModificar").trim()); //$NON-NLS-1$
		botonModificarTraduccion.setLayoutData(data);
		// Stays disabled until procesarRespuestaTraduccion receives a non-empty result, because
		// modificarTraduccion needs mapaTraducciones filled.
		botonModificarTraduccion.setEnabled(false);
		botonModificarTraduccion.addListener(SWT.Selection, new Listener()
		{

			public void handleEvent(Event e)
			{
				modificarTraduccion();
			}
		});
	}

	/**
	 * Opens VentanaAdicionTraduccion with the language map in a modal shell and does not return
	 * until that shell is disposed.
	 */
	private void agregarTraduccion()
	{
		Display display = parent.getShell().getDisplay();

		parent.getShell().setVisible(false);
		Shell dialogShell = new Shell(display, SWT.APPLICATION_MODAL
				| SWT.TITLE | SWT.CLOSE);
		dialogShell.setSize(480, 312);
		dialogShell.setLayout(new org.eclipse.swt.layout.FillLayout());
		dialogShell.setText(ResourceManager.getText("MenuAplicaciones",
				"tituloAgregarTraduccion").trim());

		Image imagen = new Image(display, ResourceManager
				.getImage("altenor.png"));
		dialogShell.setImage(imagen);

		new VentanaAdicionTraduccion(dialogShell, SWT.NONE, mapaIdiomas);

		dialogShell.open();

		try
		{
			// Nested event loop: the caller blocks here while the dialog keeps processing events.
			while (!dialogShell.isDisposed())
			{
				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}

			// If an exception escapes the loop it is only printed, and these three steps are
			// skipped, leaving the parent shell hidden.
			parent.getShell().setVisible(true);
			parent.getShell().setFocus();
			imagen.dispose();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Same blocking pattern as agregarTraduccion, but with VentanaFiltroModTraduccion and a
	 * 285-pixel-high shell.
	 */
	private void modificarTraduccionMasiva()
	{
		Display display = parent.getShell().getDisplay();

		parent.getShell().setVisible(false);
		Shell dialogShell = new Shell(display, SWT.APPLICATION_MODAL
				| SWT.TITLE | SWT.CLOSE);
		dialogShell.setSize(480, 285);
		dialogShell.setLayout(new org.eclipse.swt.layout.FillLayout());
		dialogShell.setText(ResourceManager.getText("MenuAplicaciones",
				"tituloModificacionMasivaTraduccion").trim());

		Image imagen = new Image(display, ResourceManager
				.getImage("altenor.png"));
		dialogShell.setImage(imagen);

		new VentanaFiltroModTraduccion(dialogShell, SWT.NONE, mapaIdiomas);

		dialogShell.open();

		try
		{
			while (!dialogShell.isDisposed())
			{
				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}

			parent.getShell().setVisible(true);
			parent.getShell().setFocus();
			imagen.dispose();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Requires mapaTraducciones from an earlier successful traducir; opens one modification dialog
	 * per stored translation, one after another, and keeps the text each dialog returns.
	 */
	public void modificarTraduccion()
	{
		String frase = textoFuente.getText();
		// Passes the combo display names, whereas traducir passes the language codes looked up in
		// mapaIdiomas.
		String idiomaOri = comboIdiomaOri.getText();
		String idiomaDes = comboIdiomaDes.getText();
		String nvaTraduccion = null;

		Display display = parent.getShell().getDisplay();

		// The parent stays hidden for the whole series of dialogs, not per dialog.
		parent.getShell().setVisible(false);

		for (Integer idTrad : mapaTraducciones.keySet())
		{
			String traduccion = mapaTraducciones.get(idTrad);

			Shell dialogShell = new Shell(display, SWT.APPLICATION_MODAL
					| SWT.TITLE | SWT.CLOSE);
			dialogShell.setSize(480, 312);
			dialogShell.setLayout(new org.eclipse.swt.layout.FillLayout());
			dialogShell.setText(ResourceManager.getText("MenuAplicaciones",
					"tituloModificarTraduccion").trim());

			Image imagen = new Image(display, ResourceManager
					.getImage("altenor.png"));
			dialogShell.setImage(imagen);

			VentanaModificacionTraduccion vmt = new VentanaModificacionTraduccion(
					dialogShell, SWT.NONE, frase, traduccion, idiomaOri,
					idiomaDes, idTrad.toString());

			dialogShell.open();

			try
			{
				while (!dialogShell.isDisposed())
				{
					if (!display.readAndDispatch())
					{
						display.sleep();
					}
				}

				imagen.dispose();

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			System.err.println(vmt.getStrTaduccion());
			// Replacing the value of an existing key is not a structural change, so the keySet
			// iteration above continues without a ConcurrentModificationException.
			mapaTraducciones.put(idTrad, vmt.getStrTaduccion());
			// Uses the map overload, so the field is passed in and the result is redrawn without
			// rebuilding the map.
			nvaTraduccion = procesarRespuestaTraduccion(mapaTraducciones);
			textoDestino.setText(nvaTraduccion);
		}

		parent.getShell().setVisible(true);
		parent.getShell().setFocus();

		// Besides being read-only, the result area is also disabled after a modification run.
		textoDestino.setEnabled(false);
		textoDestino.setEditable(false);

	}

	/**
	 * Disposes whichever shell is active when the key or toolbar event arrives.
	 */
	private void cerrar()
	{
		getDisplay().getActiveShell().dispose();
	}

	private void traducir()
	{
		// Fixed length value passed to the lookup with every phrase.
		int longitud = 200;
		String frase = textoFuente.getText();
		// A combo text that is not a key in the map yields a null code.
		String idiomaOri = mapaIdiomas == null ? null : mapaIdiomas
				.get(comboIdiomaOri.getText());
		String idiomaDes = mapaIdiomas == null ? null : mapaIdiomas
				.get(comboIdiomaDes.getText());
		String ambito = Traduccion.TipoAmbito.Generico.name();
		String strTraduccion = new String();

		ArrayList<Traduccion> listaTraducciones = null;

		// For an empty phrase, or when no language map is available, only the warning is shown,
		// and the previous result stays in the destination text.
		if (frase == null || frase.equals("") || mapaIdiomas == null) //$NON-NLS-1$
		{
			FuncionesAvisos.mostrarAvisoPredefinido(getShell(),
					"GestorTraducciones", "titleTraduccionVacia", //$NON-NLS-1$ //$NON-NLS-2$
					"msgSinTraduccion"); //$NON-NLS-1$
		}
		else
		{
			listaTraducciones = FuncionesDeTraduccion
					.obtenerListaTraduccionesFrase(frase, idiomaOri,
							idiomaDes, longitud, ambito);

			// Shows the no-results text and disables the button; mapaTraducciones keeps its
			// previous entries.
			if (listaTraducciones == null || listaTraducciones.isEmpty())
			{
				strTraduccion = ResourceManager.getText("MenuAplicaciones",
						"noResultados");
				botonModificarTraduccion.setEnabled(false);
			}
			else
			{
				strTraduccion = procesarRespuestaTraduccion(listaTraducciones);
			}

			textoDestino.setText(strTraduccion);
		}
	}

	/**
	 * Formats each result as token, two spaces and capitalised text, with a blank line between
	 * entries but none after the last. For example, "hola" and "adios" become "[-]  Hola\n\n[-]
	 * Adios". It also rebuilds mapaTraducciones from getId; with a duplicate id both texts are
	 * shown, but only the later one is kept in the map.
	 */
	private String procesarRespuestaTraduccion(
			ArrayList<Traduccion> listaTraducciones)
	{

		String tab = "  "; //$NON-NLS-1$
		String eol = "\n"; //$NON-NLS-1$

		StringBuilder strTraduccion = new StringBuilder();
		if (listaTraducciones != null && !listaTraducciones.isEmpty())
		{
			mapaTraducciones = new HashMap<Integer, String>();

			for (int indx = 0; indx < listaTraducciones.size(); indx++)
			{

				Traduccion traduccion = (Traduccion) listaTraducciones
						.get(indx);
				String fraseTraduccion = traduccion.getTraduccion();
				// An empty translation string makes charAt(0) throw
				// StringIndexOutOfBoundsException.
				fraseTraduccion = String.valueOf(Character
						.toUpperCase(fraseTraduccion.charAt(0)))
						+ fraseTraduccion.substring(1);
				strTraduccion.append(STR_TOKEN_TRADUCCION);
				strTraduccion.append(tab);
				strTraduccion.append(fraseTraduccion);
				if (indx != listaTraducciones.size() - 1)
				{
					strTraduccion.append(eol);
					strTraduccion.append(eol);
				}
				mapaTraducciones.put(traduccion.getId(), fraseTraduccion);
			}
			botonModificarTraduccion.setEnabled(true);
		}
		else
		{
			botonModificarTraduccion.setEnabled(false);
		}
		return strTraduccion.toString();
	}

	/**
	 * The parameter hides the field of the same name; output order follows HashMap key iteration,
	 * which may differ from the order of the original list.
	 */
	private String procesarRespuestaTraduccion(
			HashMap<Integer, String> mapaTraducciones)
	{

		String tab = "  "; //$NON-NLS-1$
		String eol = "\n"; //$NON-NLS-1$

		StringBuilder strTraduccion = new StringBuilder();
		if (mapaTraducciones != null && !mapaTraducciones.isEmpty())
		{
			int indx;
			int contador = 0;
			for (Iterator<Integer> iterator = mapaTraducciones.keySet()
					.iterator(); iterator.hasNext();)
			{
				indx = iterator.next();
				String fraseTraduccion = mapaTraducciones.get(indx);
				// Values stored by the list overload are already capitalised, so this only matters
				// for text returned by the modification dialog.
				fraseTraduccion = String.valueOf(Character
						.toUpperCase(fraseTraduccion.charAt(0)))
						+ fraseTraduccion.substring(1);
				strTraduccion.append(STR_TOKEN_TRADUCCION);
				strTraduccion.append(tab);
				strTraduccion.append(fraseTraduccion);
				// contador counts entries already written, so the blank-line separator is skipped
				// only after the last one.
				if ((contador) != mapaTraducciones.size() - 1)
				{
					strTraduccion.append(eol);
					strTraduccion.append(eol);
				}
				contador++;
			}
			botonModificarTraduccion.setEnabled(true);
		}
		else
		{
			botonModificarTraduccion.setEnabled(false);
		}
		return strTraduccion.toString();
	}

	/**
	 * Adds four toolbar items in order: translate, close, add translation and bulk modification,
	 * each wired to the matching method of this class.
	 */
	private void iniciarOpcionesGenerales()
	{
		Image image = new Image(null, ResourceManager
				.getImage("validar_32.png")); //$NON-NLS-1$

		String toolTip = ResourceManager.getText("MenuAplicaciones",
				"toolTipTraducir"); //$NON-NLS-1$

		EditorOptionsActions action = EditorOptionsActions.Clean;

		Listener listener = new Listener()
		{

			public void handleEvent(Event event)
			{
				traducir();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		image = new Image(null, ResourceManager.getImage("limpiar_32.png")); //$NON-NLS-1$

		toolTip = ResourceManager
				.getText("MenuAplicaciones", "toolTipSalir"); //$NON-NLS-1$

		action = EditorOptionsActions.Clean;

		listener = new Listener()
		{

			public void handleEvent(Event event)
			{
				cerrar();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		image = new Image(null, ResourceManager.getImage("nodoOpcion.png")); //$NON-NLS-1$

		toolTip = ResourceManager.getText("MenuAplicaciones",
				"toolTipAgregarTraduccion"); //$NON-NLS-1$

		action = EditorOptionsActions.RemoveItem;

		listener = new Listener()
		{

			public void handleEvent(Event event)
			{
				agregarTraduccion();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		image = new Image(null, ResourceManager.getImage("defines.png")); //$NON-NLS-1$

		toolTip = ResourceManager.getText("MenuAplicaciones",
				"toolTipModificarTraduccion"); //$NON-NLS-1$

		action = EditorOptionsActions.RemoveItem;

		listener = new Listener()
		{

			public void handleEvent(Event event)
			{
				modificarTraduccionMasiva();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
	}
}
