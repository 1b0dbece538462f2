package es.altenor.widgets.generador.menus;

import static es.altenor.widgets.generador.main.IniciarAplicacionesTest.multifichero;
import static es.altenor.widgets.generador.main.Ventanas.publicar;
import static org.junit.jupiter.api.Assertions.*;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.generador.main.Ventanas;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuOpcion;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.menus.TraductorMenuDat;
import es.altenor.widgets.generador.traductores.menus.TraductorMenuXML;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

public class GeneradorDeMenusTest {

	/** Los modos -datm dir -x/-m y -mm x.dmf -x, con las llamadas que hace main. */
	@Test
	@Timeout(60)
	void datAXmlYAMultificheroYMultificheroAXml(@TempDir Path dir) throws Exception {
		Path dat = Files.createDirectory(dir.resolve("dat")), xml = Files.createDirectory(dir.resolve("xml"));
		Charset cp850 = Charset.forName("Cp850");
		// Opciones entre 1001 y 1999 con todas las carpetas por debajo de 1000: este fichero baja el umbral a 1000
		Files.write(dat.resolve("dmbaja.dat"), List.of("DATOS GENERALES DEL MENU", "@00001 00001 00000 00001 @",
				"@00001 A0101 01500 00000  Clientes @"), cp850);
		Files.write(dat.resolve("DMALTA.DAT"), List.of("DATOS GENERALES DEL MENU", "@00001 00001 00000 00001 @",
				"@00001 B     01200 00000  Ventas @", "@01200 F     02002 00000  Facturación @", "@01200 00001 00000 00001 @"), cp850);
		Files.writeString(dat.resolve("leeme.txt"), "no es un menu");
		Shell shell = new Shell(Display.getDefault());
		try {
			GeneradorDeMenus generador = new GeneradorDeMenus(shell, SWT.NONE);
			assertTrue(generador.datToXML(dat.toFile(), xml.toFile(), "baja"));
			assertTrue(Files.readString(xml.resolve("dmbaja.xml")).contains("nombreItem=\"Clientes\" opcion=\"1500\""));
			// El fichero siguiente de la misma ejecución vuelve a empezar con el umbral 2000: la carpeta 1200 se conserva
			assertTrue(generador.datToXML(dat.toFile(), xml.toFile(), "alta"));
			String alta = Files.readString(xml.resolve("dmalta.xml"));
			assertTrue(alta.contains("nombreItem=\"Ventas\" opcionPorDefecto=\"1\"") && alta.contains("nombreItem=\"Facturación\" opcion=\"2002\""), alta);

			Path menus = dir.resolve("dmmenus.dmf"), extraidos = Files.createDirectory(dir.resolve("extraidos"));
			assertTrue(generador.datToMultifile(dat.toFile(), menus.toFile(), null));
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.iniciarLectura(menus.toString());
			assertEquals(Set.of("dmbaja.xml", "dmalta.xml"), gestor.getDocumentos());
			gestor.finalizarActividad();
			assertTrue(generador.multifileToXML(menus.toFile(), extraidos.toFile()));
			assertEquals(List.of("dmalta.xml", "dmalta.xml.zip", "dmbaja.xml", "dmbaja.xml.zip"), Arrays.stream(extraidos.toFile().list()).sorted().toList());
			assertEquals(alta, Files.readString(extraidos.resolve("dmalta.xml")));
		} finally {
			shell.dispose();
		}
	}
	@Test
	@Timeout(120)
	void cargaCopiaBuscaYGuardaEnXmlYEnElMultifichero(@TempDir Path dir) throws Exception {
		// Una carpeta con mayusculas: el XML se guarda junto al .dat con su nombre
		Path dat = Files.createDirectories(dir.resolve("Menus")).resolve("dm01Prueba.dat");
		Files.write(dat, List.of("DATOS GENERALES DEL MENU", "@00001 00001 00000 00002 @", "@00001 A0101 02001 00000  Clientes @",
				"@00001 B     00002 00000  Ventas @", "@00002 00001 00000 00001 @", "@00002 F     02002 00000  Facturas @"), Charset.forName("Cp850"));
		GeneradorDeMenus generador = abrir(dat.toString());
		try {
			Tree tree = campo(generador, "tree");
			TreeItem menu = tree.getItem(0).getItem(0);
			assertEquals("dm01prueba", menu.getText());
			// Copiar Clientes y pegarlo en Ventas con el teclado
			seleccionar(tree, menu.getItem(0));
			tecla(tree, 'c');
			seleccionar(tree, tree.getItem(0).getItem(0).getItem(1));
			tecla(tree, 'v');
			TreeItem ventas = tree.getItem(0).getItem(0).getItem(1);
			assertEquals("Clientes", ventas.getItem(1).getText());
			// Buscar por nombre
			((StyledText) campo(generador, "busquedaNombre")).setText("client");
			((Button) campo(generador, "botonBuscar")).notifyListeners(SWT.Selection, new Event());
			assertEquals(2, ((Table) campo(generador, "tablaBusqueda")).getItemCount());
			boton(generador, "btSave_toolTip").notifyListeners(SWT.Selection, new Event());
		}
		finally {
			generador.getShell().dispose();
		}
		String xml = Files.readString(dat.resolveSibling("dm01Prueba.xml"));
		assertEquals(2, xml.split("nombreItem=\"Clientes\"").length - 1, xml);

		// El XML guardado, como documento de un multifichero de menus
		String dmf = multifichero(dir.resolve("dm01menus.dmf"), "dm01prueba.xml", xml).toString();
		GestorDMF gestor = GestorDMF.getGestorDMF();
		// El documento se elige en la ventana Documentos (en 0,0) con un clic e Intro, como lo haria el usuario
		Display display = Display.getDefault();
		display.timerExec(500, () -> publicar(SWT.MouseMove, 60, 45, 0));
		display.timerExec(800, () -> {
			publicar(SWT.MouseDown, 0, 0, 0);
			publicar(SWT.MouseUp, 0, 0, 0);
		});
		display.timerExec(1100, () -> Ventanas.tecla(SWT.CR));
		generador = abrir(dmf);
		try {
			Tree tree = campo(generador, "tree");
			seleccionar(tree, tree.getItem(0).getItem(0).getItem(1).getItem(0));
			((StyledText) campo(generador, "valorNombre")).setText("Facturas de venta");
			// Insertar en la carpeta Ventas: la opcion nueva queda seleccionada y se le da nombre
			seleccionar(tree, tree.getItem(0).getItem(0).getItem(1));
			((Menu) campo(generador, "menu")).getItem(4).notifyListeners(SWT.Selection, new Event());
			((StyledText) campo(generador, "valorNombre")).setText("Devoluciones");
			boton(generador, "btSave_toolTip").notifyListeners(SWT.Selection, new Event());
			// Cargar, contestando No a descartar el menu, abre el dialogo de ficheros y carga el .dat (sin gestor
			// de ventanas la pregunta se centra en la ventana, con su boton No en 321,412; Ctrl+L abre la entrada de la ruta)
			display.timerExec(500, () -> publicar(SWT.MouseMove, 321, 412, 0));
			display.timerExec(800, () -> {
				publicar(SWT.MouseDown, 0, 0, 0);
				publicar(SWT.MouseUp, 0, 0, 0);
			});
			display.timerExec(2300, () -> {
				publicar(SWT.KeyDown, 0, 0, SWT.CTRL);
				Ventanas.tecla('l');
				publicar(SWT.KeyUp, 0, 0, SWT.CTRL);
			});
			display.timerExec(2800, () -> dat.toString().chars().forEach(Ventanas::tecla));
			display.timerExec(3800, () -> Ventanas.tecla(SWT.CR));
			boton(generador, "btLoad_toolTip").notifyListeners(SWT.Selection, new Event());
			assertEquals(dat.toString(), ((StyledText) campo(generador, "ruta")).getText());
		}
		finally {
			generador.getShell().dispose();
		}
		gestor.iniciarLectura(dmf);
		String documento = gestor.leerDocumento("dm01prueba.xml");
		assertTrue(documento.contains("nombreItem=\"Facturas de venta\"") && documento.contains("nombreItem=\"Devoluciones\""), documento);
		gestor.finalizarActividad();
	}

	/** Una opcion del .dat sin acceso rapido conserva su imagen, y en el XML un comentario delante o un nodo erroneo no impiden cargar los demas. */
	@Test
	void cargaLaImagenSinAccesoRapidoYLosNodosTrasUnoErroneo(@TempDir Path dir) throws Exception {
		Path dat = dir.resolve("dm02prueba.dat");
		Files.write(dat, List.of("DATOS GENERALES DEL MENU", "@00001 00001 00000 00001 @", "@00001  0101 02001 00000  Clientes @"), Charset.forName("Cp850"));
		DatosMenuOpcion opcion = (DatosMenuOpcion) new TraductorMenuDat().cargar(dat.toFile()).getListaHijos().get(0).getListaHijos().get(0).getDatos();
		assertEquals("", opcion.getAccesoRapido());
		assertEquals("0101", opcion.getIdImagen());

		INodo arbol = new TraductorMenuXML().cargarTexto("<!-- menu -->\n<menuPrincipal><otro/><menu nombreItem=\"Ventas\"><otro/>"
				+ "<menuItem nombreItem=\"Facturas\"/></menu></menuPrincipal>", "dm02prueba");
		INodo ventas = arbol.getListaHijos().get(0);
		assertEquals("Ventas", ventas.getDatos().getNombre());
		assertEquals("Facturas", ventas.getListaHijos().get(0).getDatos().getNombre());
	}

	/** Abre el editor como el menu de aplicaciones y carga el primer fichero reciente. */
	private static GeneradorDeMenus abrir(String reciente) throws Exception {
		ResourceManager.setUltimosCargados(new ArrayList<>(List.of(reciente)), ResourceManager.TipoRecurso.MENU);
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(650, 780);
		GeneradorDeMenus generador = new GeneradorDeMenus(shell, SWT.NONE);
		shell.open();
		((Menu) boton(generador, "btLoadLast_toolTip").getData("menu")).getItem(0).notifyListeners(SWT.Selection, new Event());
		return generador;
	}

	private static void seleccionar(Tree tree, TreeItem item) {
		tree.setSelection(item);
		tree.notifyListeners(SWT.Selection, new Event());
	}

	private static void tecla(Tree tree, char tecla) {
		Event evento = new Event();
		evento.keyCode = tecla;
		evento.stateMask = SWT.CTRL;
		tree.notifyListeners(SWT.KeyDown, evento);
	}

	/** El boton de la barra de opciones con la ayuda dada (tambien para las pruebas de las otras ventanas). */
	public static ToolItem boton(Composite raiz, String clave) {
		for (Control control : raiz.getChildren()) {
			if (control instanceof ToolBar)
				for (ToolItem item : ((ToolBar) control).getItems())
					if (ResourceManager.getText("OptionsToolBar", clave).equals(item.getToolTipText()))
						return item;
			if (control instanceof Composite && boton((Composite) control, clave) != null)
				return boton((Composite) control, clave);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T campo(Object objeto, String nombre) throws Exception {
		Field campo = objeto.getClass().getDeclaredField(nombre);
		campo.setAccessible(true);
		return (T) campo.get(objeto);
	}

	/** Lo arrastrado solo se lee si es de una clase del programa o de java.lang y java.util. */
	@Test
	@Timeout(60)
	void elArrastreSoloLeeClasesAdmitidas() {
		Clipboard portapapeles = new Clipboard(Display.getDefault());
		try {
			portapapeles.setContents(new Object[] {new ArrayList<>(List.of("Ventas"))}, new Transfer[] {NodoTransfer.getInstance()});
			assertEquals(List.of("Ventas"), portapapeles.getContents(NodoTransfer.getInstance()));
			portapapeles.setContents(new Object[] {new File("menu.xml")}, new Transfer[] {NodoTransfer.getInstance()});
			assertNull(portapapeles.getContents(NodoTransfer.getInstance()));
		} finally {
			portapapeles.dispose();
		}
	}
}
