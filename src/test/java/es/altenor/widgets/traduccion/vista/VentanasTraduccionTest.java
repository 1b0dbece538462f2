/*
 * Opens the translation windows as the program does and works them only through their own
 * controls, against the translation service. Helpers find controls by type with buscar, press
 * buttons by their resource caption and select table rows by firing Selection. Windows opened by a
 * blocking call are handled by alAbrirse, which polls the Display with timers until a visible
 * shell holds the wanted control, and by pulsarTecla, which keeps posting a key to close native
 * dialogs until the test sets its flag.
 */
package es.altenor.widgets.traduccion.vista;

import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.multifichero;
import static es.altenor.widgets.generador.main.Ventanas.buscar;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.widgets.editor.EditorViewer;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.Nodo;
import es.altenor.widgets.generador.main.MenuAplicaciones;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.TraduccionDePantallas;
import es.altenor.widgets.traduccion.modelo.Traduccion;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ventanas de traduccion (gestor de traducciones, gestor de traducciones DMF y la de correccion de -m -o -d), creadas como las crea el programa y manejadas con sus
 * propios controles. Necesita PostgreSQL y el servidor sustituto en marcha (.ci/run).
 */
@Timeout(120)
class VentanasTraduccionTest {

	/**
	 * Timers and async runnables queued on this Display run only while something is dispatching
	 * its events, such as the loop of a modal window.
	 */
	private final Display display = Display.getDefault();
	private final GestorWSTraducciones gestor = GestorWSTraducciones.getInstance();
	/** Texto distinto en cada ejecucion, para no chocar con lo guardado por otras */
	private final String unico = Long.toString(System.nanoTime(), 36);

	/**
	 * The caption is looked up in the resources and trimmed, and Selection is fired on the first
	 * Button with exactly that text; get() throws when none matches, so a renamed button fails the
	 * test.
	 */
	private static void pulsar(Composite raiz, String seccion, String clave) {
		String texto = ResourceManager.getText(seccion, clave).trim();
		buscar(raiz, Button.class).stream().filter(b -> b.getText().equals(texto)).findFirst().get().notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * setSelection alone notifies no listener, so a Selection event carrying the row in event.item
	 * is fired as well.
	 */
	private static void seleccionar(Table tabla, TableItem item) {
		tabla.setSelection(item);
		Event evento = new Event();
		evento.item = item;
		tabla.notifyListeners(SWT.Selection, evento);
	}

	/** Cuando se abra una ventana que tenga un control del tipo dado, le aplica la accion */
	private void alAbrirse(Class<? extends Control> tipo, Consumer<Shell> accion) {
		// Polls every 100 ms, only while the Display is dispatching, for example inside the
		// blocking call that opens the window.
		display.timerExec(100, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && !buscar(shell, tipo).isEmpty()) {
					// Fuera de la espera de Shell.open (GTK atiende los temporizadores mientras muestra la ventana)
					display.asyncExec(() -> accion.accept(shell));
					// Stops at the first matching shell, so the action runs once.
					return;
				}
			}
			// No shell matched yet, so it polls again with no limit; the class-wide 120-second
			// Timeout ends a test whose window never appears.
			alAbrirse(tipo, accion);
		});
	}

	/** Pulsa la tecla cada medio segundo, para cerrar los dialogos nativos que se abran, hasta que fin[0] sea true */
	private void pulsarTecla(char tecla, boolean[] fin) {
		// One tick every 500 ms; the flag is checked first, so keys stop at the first tick after
		// the caller sets fin[0].
		display.timerExec(500, () -> {
			if (fin[0]) return;
			// A key-down and a key-up are posted as system input, so they reach whichever window
			// has focus, including dialogs that have no SWT listeners.
			for (int tipo : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event evento = new Event();
				evento.type = tipo;
				evento.character = tecla;
				// The same char fills character and keyCode; it serves for '\r' and for SWT.ESC,
				// which is also a char.
				evento.keyCode = tecla;
				display.post(evento);
			}
			pulsarTecla(tecla, fin);
		});
	}

	/**
	 * Writes a one-tab screen named dpPRUEBA with one label per text, label i at row i with id i+1
	 * and width 20, so two texts give l0 (id 1, y 0) and l1 (id 2, y 1); multifichero stores it
	 * under the given path.
	 */
	private static Path pantallas(Path ruta, String... etiquetas) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><pantalla nombre=\"dpPRUEBA\" id=\"1\" alto=\"10\" ancho=\"60\"><tab nombre=\"Tab0\" id=\"0\">");
		for (int i = 0; i < etiquetas.length; i++) {
			xml.append("<label nombre=\"l" + i + "\" id=\"" + (i + 1) + "\" x=\"2\" y=\"" + i + "\" ancho=\"20\" titulo=\"" + etiquetas[i] + "\"/>");
		}
		return multifichero(ruta, "dpPRUEBA.xml", xml + "</tab></pantalla>");
	}

	@Test
	void laVentanaDeCorreccionGuardaYConfirmaLaTraduccionQueFalta(@TempDir Path dir) throws Exception {
		// A new phrase has no translation yet, so translating the screen must open the correction
		// window.
		String frase = "Proveedor " + unico;
		Path origen = pantallas(dir.resolve("dpPrueba.dmf"), frase);
		// Registered before the blocking call, since it is the dispatching done inside
		// traducirMultifiles that lets the poll find the window.
		alAbrirse(VentanaTraduccion.class, shell -> {
			seleccionar(buscar(shell, Table.class).get(0), buscar(shell, Table.class).get(0).getItem(0));
			// Frase original, expandida, traducida y sugerida
			buscar(shell, StyledText.class).get(2).setText("Supplier " + unico);
			// Add, then confirm, so the saved translation becomes Revisada; siguienteTraduccion
			// then lets traducirMultifiles carry on and return.
			pulsar(shell, "GestorTraducciones", "agregarTraduccion");
			pulsar(shell, "GestorTraducciones", "confirmarTraduccion");
			pulsar(shell, "GestorTraducciones", "siguienteTraduccion");
		});
		// The target folder exists beforehand; the translated screen is expected at
		// idioma.012/dpPrueba.dmf.
		Files.createDirectories(dir.resolve("idioma.012"));
		assertTrue(TraduccionDePantallas.traducirMultifiles(origen.toFile(), dir.resolve("idioma.012").toFile(), "001", "012", null, false, display));
		// Read back from the service, the phrase must have the typed translation in state
		// Revisada.
		Traduccion guardada = gestor.traducirFrase(frase, "001", "012", null, 0);
		assertEquals("Supplier " + unico, guardada.getTraduccion());
		assertEquals(Traduccion.EstadoRevision.Revisada, guardada.getEstado());
		assertTrue(Files.exists(dir.resolve("idioma.012/dpPrueba.dmf")));
	}

	@Test
	void laTeclaEspacioTrasRecargarLasFrasesNoFalla() {
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// Built directly with languages 001 and 012 instead of through the translation flow.
		VentanaTraduccion ventana = new VentanaTraduccion(shell, 0, "001", "012", TipoTraduccion.Pantallas);
		DatosEtiqueta datos = new DatosEtiqueta("l0", 1);
		datos.setTitulo("Proveedor " + unico);
		datos.setLongitudMaxima(20);
		Nodo nodo = new Nodo(datos);
		nodo.setPantalla("dpPRUEBA");
		// A single node whose Traduccion holds the phrase and its translation, so the table gets
		// one row.
		LinkedHashMap<INodo, Traduccion> nodos = new LinkedHashMap<INodo, Traduccion>(Map.of(nodo, new Traduccion(0, "001", "012", "0", "Proveedor " + unico, "Supplier " + unico, 0, null, null)));
		ventana.cargarNodos(nodos);
		Table tabla = buscar(ventana, Table.class).get(0);
		seleccionar(tabla, tabla.getItem(0));
		// Al recargar (como tras las abreviaturas) no queda fila seleccionada
		ventana.cargarNodos(nodos);
		Event espacio = new Event();
		espacio.keyCode = SWT.SPACE;
		// Space reaches the table with no selected row; the test passes when no exception escapes
		// notifyListeners.
		tabla.notifyListeners(SWT.KeyDown, espacio);
		shell.dispose();
	}

	@Test
	void siguienteGuardaTambienLasTraduccionesRevisadasQueNoSeMuestran() {
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		VentanaTraduccion ventana = new VentanaTraduccion(shell, 0, "001", "012", TipoTraduccion.Pantallas);
		LinkedHashMap<INodo, Traduccion> nodos = new LinkedHashMap<INodo, Traduccion>();
		DatosEtiqueta revisada = new DatosEtiqueta("l0", 1), automatica = new DatosEtiqueta("l1", 2);
		revisada.setTitulo("Proveedor");
		automatica.setTitulo("Cliente");
		for (DatosEtiqueta datos : List.of(revisada, automatica)) {
			datos.setLongitudMaxima(20);
			Nodo nodo = new Nodo(datos);
			nodo.setPantalla("dpPRUEBA");
			// The state number comes from EstadoRevision.getEstado(): Revisada for Proveedor,
			// Automatica for Cliente.
			nodos.put(nodo, new Traduccion(0, "001", "012", "0", datos.getTitulo(), datos == revisada ? "Supplier" : "Customer",
					(datos == revisada ? Traduccion.EstadoRevision.Revisada : Traduccion.EstadoRevision.Automatica).getEstado(), null, null));
		}
		ventana.cargarNodos(nodos);
		// Solo se muestra la frase sin revisar
		assertEquals(1, buscar(ventana, Table.class).get(0).getItemCount());
		// Both labels must take their translations, Proveedor to Supplier and Cliente to Customer,
		// including the revised one that was never listed.
		pulsar(ventana, "GestorTraducciones", "siguienteTraduccion");
		assertEquals(List.of("Supplier", "Customer"), List.of(revisada.getTitulo(), automatica.getTitulo()));
		shell.dispose();
	}

	@Test
	void laModificacionMasivaReemplazaUnaPalabraEnLasTraduccionesDeUnIdioma() {
		String frase = "Almacen " + unico;
		// French (013) translation with the unique word in the middle, to show that only that word
		// changes.
		gestor.agregarTraduccion(frase, "Magasin " + unico + " central", "001", "013", "0");
		Shell menu = new Shell(display);
		menu.setLayout(new FillLayout());
		// The real application menu, opened so its button starts the translation manager as the
		// program does.
		new MenuAplicaciones(menu, SWT.NONE, null);
		menu.open();
		// In the filter window: French, the word to find and its replacement "nuevo" plus the
		// suffix.
		alAbrirse(VentanaFiltroModTraduccion.class, shell -> {
			VentanaFiltroModTraduccion filtro = buscar(shell, VentanaFiltroModTraduccion.class).get(0);
			Combo idiomas = buscar(filtro, Combo.class).get(0);
			idiomas.select(idiomas.indexOf("Francés"));
			buscar(filtro, StyledText.class).get(0).setText(unico);
			buscar(filtro, StyledText.class).get(1).setText("nuevo" + unico);
			// Registered before validar, which opens the mass-modification window; its first
			// button is pressed there.
			alAbrirse(VentanaModificacionMasivaTraduccion.class, masiva -> buscar(masiva, Button.class).get(0).notifyListeners(SWT.Selection, new Event()));
			filtro.validar();
			// Closing the filter window lets the blocking pulsar below return.
			filtro.cerrar();
		});
		pulsar(menu, "MenuAplicaciones", "botonGestorTraducciones");
		menu.dispose();
		// Expected "Magasin nuevo<suffix> central": only the matched word is replaced.
		assertEquals("Magasin nuevo" + unico + " central", gestor.obtenerListaTraduccionesFrase(frase, "001", "013", null, 0).get(0).getTraduccion());
	}

	@Test
	void lasTareasTraducenYLaEdicionSugiereConApertium(@TempDir Path dir) throws Exception {
		// The Pedido phrase gets a confirmed English translation; the Almacén phrase has none and
		// a numeric suffix, so its expected suggestion is the same text with only the word
		// translated.
		gestor.confirmarTraduccion(gestor.agregarTraduccion("Pedido " + unico, "Order " + unico, "001", "012", "0").getId());
		String almacen = "Almacén " + (System.nanoTime() % 1000000);
		Path origen = Files.createDirectories(dir.resolve("Origen")), destino = Files.createDirectories(dir.resolve("Destino"));
		pantallas(origen.resolve("dpPrueba.dmf"), "Pedido " + unico, almacen);
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(500, 520);
		// The window gets an empty ficherosNT.txt file that it is handed at construction.
		VentanaTareasTraduccion ventana = new VentanaTareasTraduccion(shell, SWT.NONE, Files.createFile(dir.resolve("ficherosNT.txt")).toString());
		shell.open();
		// Rutas de origen, fichero y destino; tipo, aplicacion, idioma original y de traduccion
		List<StyledText> textos = buscar(ventana, StyledText.class);
		// Index 3 is the target-language combo, following the field order noted above.
		Combo idiomaDes = buscar(ventana, Combo.class).get(3);
		ToolItem[] opciones = buscar(ventana, ToolBar.class).get(0).getItems();
		textos.get(0).setText(origen.toString());
		textos.get(2).setText(destino.toString());
		idiomaDes.select(idiomaDes.indexOf("Inglés"));
		// Turns on the first check button in the window.
		buscar(ventana, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get().setSelection(true);
		// The first toolbar item adds the task; exactly one row is expected.
		opciones[0].notifyListeners(SWT.Selection, new Event());
		assertEquals(1, buscar(ventana, Table.class).get(0).getItemCount());
		boolean[] fin = { false };
		// Enter is posted every half second while botonEjecutar blocks, to close any native dialog
		// it opens; the flag stops it once the call returns.
		pulsarTecla('\r', fin);
		pulsar(ventana, "MenuAplicaciones", "botonEjecutar");
		fin[0] = true;
		// The confirmed translation replaces Pedido, and the untranslated phrase is written
		// unchanged.
		String traducido = Files.readString(destino.resolve("idioma.012/dpPrueba.dmf"));
		assertTrue(traducido.contains("\"Order " + unico + "\"") && traducido.contains("\"" + almacen + "\""), traducido);

		// Edicion: lista las frases sin traduccion y sugiere la de Apertium
		String[] sugerencia = { null };
		// The source path is set again before the fifth toolbar item opens the editing window.
		textos.get(0).setText(origen.toString());
		alAbrirse(EditorViewer.class, edicion -> {
			Combo idiomas = buscar(edicion, Combo.class).get(0);
			idiomas.select(idiomas.indexOf("Inglés"));
			// select() notifies no listener, so Selection is fired to load the phrases for
			// English.
			idiomas.notifyListeners(SWT.Selection, new Event());
			Table frases = buscar(edicion, Table.class).get(0);
			for (TableItem item : frases.getItems()) if (item.getText(0).equals(almacen)) seleccionar(frases, item);
			List<StyledText> campos = buscar(edicion, StyledText.class);
			// The last styled text holds the suggestion; it is kept here and checked after the
			// window is gone.
			sugerencia[0] = campos.get(campos.size() - 1).getText();
			pulsar(edicion, "MenuAplicaciones", "EditTradBotonUsar");
			// Usar otra sugerencia para la misma frase cambia la traduccion guardada
			campos.get(campos.size() - 1).setText(almacen.replace("Almacén", "Store"));
			pulsar(edicion, "MenuAplicaciones", "EditTradBotonUsar");
			// Disposing the editing window lets the call on opciones[4] return.
			edicion.dispose();
		});
		opciones[4].notifyListeners(SWT.Selection, new Event());
		assertEquals(almacen.replace("Almacén", "Warehouse"), sugerencia[0]);
		// Compared in lower case; the second use must have replaced the first, giving "store" plus
		// the number.
		assertEquals(almacen.replace("Almacén", "store"), gestor.traducirFrase(almacen, "001", "012", null, 0).getTraduccion().toLowerCase());

		// Traducciones especificas: aviso y eleccion del directorio de origen, que se cancela
		fin[0] = false;
		// Escape is posted to cancel the notice and the source-folder choice opened by the fourth
		// toolbar item.
		pulsarTecla(SWT.ESC, fin);
		opciones[3].notifyListeners(SWT.Selection, new Event());
		fin[0] = true;
		assertFalse(shell.isDisposed());
		shell.dispose();
		// Cancelling leaves the window open and writes no idioma.101 folder.
		assertFalse(new File(destino.toFile(), "idioma.101").exists());
	}
}
