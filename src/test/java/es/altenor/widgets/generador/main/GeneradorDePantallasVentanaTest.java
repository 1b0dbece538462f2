/*
 * Opens the screen editor in a real shell for each test and drives it through its toolbars, its
 * screen tree and its property viewer. Dialogs and secondary windows are handled by the Ventanas
 * helpers contestar and luego, which are set up before the action that opens them. Each test
 * checks the saved XML, .gen or multifile document, or the editor's model.
 */
package es.altenor.widgets.generador.main;

import static es.altenor.widgets.generador.main.Ventanas.*;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.generador.componentes.ArbolDePantalla;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.componentes.VisorPropiedadesPantalla;
import es.altenor.widgets.generador.estructuras.Campo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorGen;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
import es.altenor.widgets.resources.ResourceManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** El editor de pantallas tal como lo abre el menú de aplicaciones (o -p fichero). */
class GeneradorDePantallasVentanaTest {

	/** Pantalla hecha a mano (una pestaña con un cuadro, una etiqueta y tres campos), con la navegación por defecto. */
	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<pantalla nombre=\"dpPRUEBA\" id=\"1001\" alto=\"21\" ancho=\"80\" titulo=\"Prueba\">\n"
			+ "<tab nombre=\"Tab0\" id=\"6\" titulo=\"Principal\" tipoNavegacion=\"Horizontal\" campoInicial=\"CODIGO\" campoFinal=\"NOMBRE\">\n"
			+ "<frame id=\"1\" x=\"0\" y=\"0\" ancho=\"50\" alto=\"5\"/>\n"
			+ "<label nombre=\"l_codigo\" id=\"2\" x=\"2\" y=\"1\" ancho=\"8\" titulo=\"Codigo:\"/>\n"
			+ "<textBox nombre=\"CODIGO\" id=\"3\" x=\"11\" y=\"1\" ancho=\"6\" tipoDato=\"1\" defaultValue=\"\" enabled=\"true\" flags=\"0:0:0:0:1:0\">\n"
			+ "<teclas ar=\"4\" ab=\"4\" de=\"3\" iz=\"3\" in=\"3\" fi=\"4\" pr=\"4\" si=\"4\"/><regla maxInt=\"9999\" minInt=\"0\"/></textBox>\n"
			+ "<textBox nombre=\"NOMBRE\" id=\"4\" x=\"11\" y=\"2\" ancho=\"30\" tipoDato=\"2\" defaultValue=\"\" enabled=\"true\" flags=\"0:0:0:0:0:0\">\n"
			+ "<teclas ar=\"3\" ab=\"3\" de=\"4\" iz=\"4\" in=\"3\" fi=\"4\" pr=\"3\" si=\"3\"/></textBox>\n"
			+ "<textBox nombre=\"TOTAL\" id=\"5\" x=\"11\" y=\"3\" ancho=\"10\" tipoDato=\"1\" defaultValue=\"0\"/>\n"
			+ "</tab>\n</pantalla>\n";

	@TempDir
	Path dir;
	/**
	 * Re-created before each test by abrir and disposed after it.
	 */
	Shell shell;
	GeneradorDePantallas generador;
	Tree arbol;
	Tree propiedades;

	@BeforeEach
	void abrir() {
		shell = new Shell(DISPLAY);
		shell.setLayout(new FillLayout());
		shell.setSize(1300, 700);
		generador = new GeneradorDePantallas(shell, SWT.NONE);
		shell.open();
		// arbol is the first Tree in ArbolDePantalla and propiedades the first Tree in
		// VisorPropiedadesPantalla.
		arbol = buscar(buscar(generador, ArbolDePantalla.class).get(0), Tree.class).get(0);
		propiedades = buscar(buscar(generador, VisorPropiedadesPantalla.class).get(0), Tree.class).get(0);
	}

	@AfterEach
	void cerrar() {
		shell.dispose();
	}

	void herramienta(String clave) {
		// Keys beginning btAdd or btDel are looked up under TreeToolBar; all other keys under
		// OptionsToolBar.
		pulsar(Ventanas.herramienta(generador, clave.startsWith("btAdd") || clave.startsWith("btDel") ? "TreeToolBar" : "OptionsToolBar", clave));
	}

	/** Edita en el visor de propiedades la fila de ese nombre, como al escribir en su celda. */
	void propiedad(String fila, String valor) {
		// Selecting the row opens a Text cell editor; setting its text and sending FocusOut
		// commits the value.
		seleccionar(propiedades, elemento(propiedades, fila));
		Text celda = buscar(propiedades, Text.class).get(0);
		celda.setText(valor);
		celda.notifyListeners(SWT.FocusOut, new Event());
	}

	@Test
	@Timeout(60)
	void cargaXmlAnadeBorraEditaYGuarda() throws Exception {
		Path xml = dir.resolve("dpPRUEBA.xml");
		Files.writeString(xml, XML);
		generador.cargarPantalla(xml.toString());
		assertNotNull(elemento(arbol, "l_codigo"));
		for (String clave : new String[] { "btAddCampo_toolTip", "btAddText_toolTip", "btAddCombo_toolTip", "btAddMark_toolTip",
				"btAddCanvas_toolTip", "btAddAgrupacion_toolTip", "btAddGrid_toolTip" }) {
			herramienta(clave);
		}
		// La rejilla nueva tapa a las demás: se baja editando su propiedad
		seleccionar(arbol, elemento(arbol, "Elemento_006"));
		// Setting the grid's relative Y to 11 is what gets saved as y="11".
		propiedad("Y relativa", "11");
		seleccionar(arbol, elemento(arbol, "Elemento_004"));
		// Set up before the delete button, which asks for confirmation.
		contestar(280, 138);
		herramienta("btDelElement_toolTip");
		assertNull(elemento(arbol, "Elemento_004"));
		herramienta("btSave_toolTip");
		String guardado = Files.readString(xml);
		for (String esperado : new String[] { "nombre=\"Elemento_001\"", "nombre=\"Elemento_002\" titulo", "<combo ", "<frame alto=\"9\"",
				"nombre=\"Elemento_006\" x=\"4\" y=\"11\"", "<agrupacion ", "nombre=\"l_codigo\"" }) {
			assertTrue(guardado.contains(esperado), esperado + " en " + guardado);
		}
		assertFalse(guardado.contains("Elemento_004"));
	}

	@Test
	@Timeout(60)
	void cargaYGuardaGenYDocumentoDeMultifichero() throws Exception {
		// El .gen se hace desde la pantalla XML, sin su cuadro
		Path xml = dir.resolve("dpPRUEBA.xml");
		// Removes each frame line so the .gen is built from a screen without the frame.
		Files.writeString(xml, XML.replaceAll("<frame[^>]*>\n", ""));
		Path gen = dir.resolve("dpprueba.gen");
		new TraductorGen().generar(new TraductorXML().cargar(xml.toFile()), gen.toString());
		generador.cargarPantalla(gen.toString());
		assertNotNull(elemento(arbol, "NOMBRE"));
		herramienta("btAddText_toolTip");
		herramienta("btSave_toolTip");
		// The first child of the root is the tab, which now has two Label nodes: l_codigo and the
		// added text.
		assertEquals(2, new TraductorGen().cargar(gen.toFile()).getListaHijos().get(0).getListaHijos().stream()
				.filter(n -> n.getDatos().getTipoNodo() == TipoNodo.Label).count());

		String dmf = IniciarAplicacionesTest.multifichero(dir.resolve("dpprueba.dmf"), "dpPRUEBA.xml", XML).toString();
		GestorDMF gestor = GestorDMF.getGestorDMF();
		// Clears the editor before loading a different source.
		generador.limpiar(false);
		// The path, a colon and the document name without ".xml" select one screen inside the
		// multifile.
		generador.cargarPantalla(dmf + ":dpPRUEBA");
		assertNotNull(elemento(arbol, "l_codigo"));
		herramienta("btAddCombo_toolTip");
		herramienta("btSave_toolTip");
		gestor.iniciarLectura(dmf);
		String documento = gestor.leerDocumento("dpPRUEBA.xml");
		gestor.finalizarActividad();
		assertTrue(documento.contains("<combo ") && documento.contains("nombre=\"l_codigo\""), documento);
	}

	@Test
	@Timeout(60)
	void visorXmlValidacionEstadosYAcciones() throws Exception {
		Path xml = dir.resolve("dpPRUEBA.xml");
		Files.writeString(xml, XML);
		generador.cargarPantalla(xml.toString());
		// El visor colorea el XML; al aplicarlo editado se recarga la pantalla
		luego(() -> {
			Shell visor = ventana(ResourceManager.getText("GeneradorDePantallas", "visorXML"));
			StyledText texto = buscar(visor, StyledText.class).get(0);
			texto.setText(texto.getText().replace("titulo=\"Prueba\"", "titulo=\"Cambiada\""));
			// More than 20 style ranges shows that the viewer colored the XML.
			assertTrue(texto.getStyleRanges().length > 20);
			pulsar(Ventanas.herramienta(visor, "OptionsToolBar", "btValidate_toolTip"));
		});
		herramienta("btXML_toolTip");
		// The applied edit reloads the screen, so the model now has the new title.
		assertEquals("Cambiada", generador.getPantalla().getTitulo());
		contestar(-1, 0);
		herramienta("btValidacion_toolTip");

		luego(() -> {
			// Adds a mask named "consulta" through the text dialog, checks NOMBRE in the field
			// tree, and applies.
			Shell editor = ventana(ResourceManager.getText("GeneradorDePantallas", "editorEstados"));
			// El diálogo pone su título tras abrirse (GTK atiende los temporizadores en Shell.open): se busca ya en su bucle
			luego(() -> DISPLAY.asyncExec(() -> {
				Shell dialogo = ventana("Introduzca el texto");
				buscar(dialogo, Text.class).get(0).setText("consulta");
				pulsar(buscar(dialogo, Button.class).get(0));
			}));
			pulsar(Ventanas.herramienta(editor, "EditorDeEstados", "botonAgregar"));
			Tree campos = buscar(editor, Tree.class).get(0);
			Event e = new Event();
			e.item = elemento(campos, "NOMBRE");
			// A Selection event with detail CHECK is how a check-box toggle in a tree is reported;
			// the checked state is flipped first by hand.
			e.detail = SWT.CHECK;
			((TreeItem) e.item).setChecked(!((TreeItem) e.item).getChecked());
			campos.notifyListeners(SWT.Selection, e);
			pulsar(Ventanas.herramienta(editor, "EditorDeEstados", "botonAplicar"));
		});
		herramienta("btEstados_toolTip");

		// Actions belong to the selected node, here the screen root.
		seleccionar(arbol, elemento(arbol, "dpPRUEBA"));
		luego(() -> {
			Shell editor = ventana(ResourceManager.getText("EditorDeAcciones", "tituloEditor"));
			buscar(editor, Text.class).get(0).setText("Imprimir");
			// The second Text is the action id, saved as id="12".
			buscar(editor, Text.class).get(1).setText("12");
			pulsar(buscar(editor, Button.class).get(0));
			pulsar(Ventanas.herramienta(editor, "EditorDeAcciones", "botonAplicar"));
		});
		((Button) elemento(propiedades, ResourceManager.getText("EditorElement", "Actions")).getData("CONTROL"))
				.notifyListeners(SWT.MouseUp, new Event());

		herramienta("btSave_toolTip");
		String guardado = Files.readString(xml);
		for (String esperado : new String[] { "titulo=\"Cambiada\"", "<mascara nombre=\"consulta\">", "idCampo=\"NOMBRE\"",
				"<accion id=\"12\" titulo=\"Imprimir\"/>" }) {
			assertTrue(guardado.contains(esperado), esperado + " en " + guardado);
		}
	}

	@Test
	@Timeout(60)
	void campoDeBaseDeDatosDeLosServiciosDeEsquemas() throws Exception {
		Path xml = dir.resolve("dpPRUEBA.xml");
		Files.writeString(xml, XML);
		generador.cargarPantalla(xml.toString());
		seleccionar(arbol, elemento(arbol, "CODIGO"));
		luego(() -> {
			Shell dialogo = ventana(ResourceManager.getText("GeneradorDePantallas", "dbDialogTitulo"));
			Combo version = buscar(dialogo, Combo.class).get(0);
			// Selecting version 0 and sending the event loads the table tree.
			version.select(0);
			pulsar(version);
			Tree tablas = buscar(dialogo, Tree.class).get(0);
			seleccionar(tablas, elemento(tablas, "trad_idiomas"));
			Table campos = buscar(dialogo, Table.class).get(0);
			assertEquals("idiomaid", campos.getItem(0).getText(0));
			campos.setSelection(0);
			pulsar(campos);
			pulsar(Ventanas.herramienta(dialogo, "GeneradorDePantallas", "dbDialogBotonAceptar"));
		});
		((Button) elemento(propiedades, ResourceManager.getText("EditorElement", "DBField")).getData("CONTROL"))
				.notifyListeners(SWT.MouseUp, new Event());
		// The chosen table and column are stored as "trad_idiomas.idiomaid", possibly followed by
		// more text.
		assertTrue(((Campo) generador.buscarPorNombre("CODIGO")).getCampoBD().startsWith("trad_idiomas.idiomaid"));
	}

	@Test
	@Timeout(60)
	void reglasDeLosNombres() throws Exception {
		Path xml = dir.resolve("dpPRUEBA.xml");
		Files.writeString(xml, XML);
		generador.cargarPantalla(xml.toString());
		// Hasta 15 caracteres un elemento y 11 la pantalla; un nombre usado se rechaza con aviso
		assertTrue(generador.cambiarNombre("CODIGO", "CODIGO_DEMASIADO_LARGO"));
		assertNotNull(elemento(arbol, "CODIGO_DEMASIAD"));
		assertTrue(generador.cambiarNombre("dpPRUEBA", "dpPRUEBA_NUEVO"));
		// Screen names are cut to 11 characters: dpPRUEBA_NU.
		assertEquals("dpPRUEBA_NU", generador.getPantalla().getName());
		// Set up before the rejected rename that raises the warning.
		contestar(-1, 0);
		assertFalse(generador.cambiarNombre("NOMBRE", "TOTAL"));
		// A null new name is also rejected, and NOMBRE stays findable under its old name.
		assertFalse(generador.cambiarNombre("NOMBRE", null));
		assertNotNull(generador.buscarPorNombre("NOMBRE"));
		// El texto de una etiqueta la renombra; si el nombre ya existe sigue con el prefijo l_
		seleccionar(arbol, elemento(arbol, "l_codigo"));
		// The text "codigo" gives l_codigo, which is already taken, so the label becomes
		// l_codigo_0.
		propiedad("Texto", "codigo");
		assertNotNull(generador.buscarPorNombre("l_codigo_0"));
	}
}
