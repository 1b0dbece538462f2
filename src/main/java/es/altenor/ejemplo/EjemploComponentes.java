/*
 * Runs one demonstration of the widget library, chosen by the first argument, on sample data the
 * method builds itself: menu XML from carpeta and opcion, screen XML, a table map, a spreadsheet
 * and a local Subversion repository. The widget connection is started before any component is
 * created, and every part shares one SWT display and one temporary directory. Parts that open a
 * window hand it to `ventana`, and main then pumps events until that shell is disposed. Parts that
 * only print results return early and skip the event loop. MENU_AMPLIADO reads MENU, so MENU must
 * stay declared above it.
 */
package es.altenor.ejemplo;

import es.altenor.cliente.modelo.controles.BotonProtocom;
import es.altenor.cliente.modelo.controles.ControlProtocom;
import es.altenor.cliente.modelo.controles.GridProtocom;
import es.altenor.cliente.modelo.controles.LabelProtocom;
import es.altenor.cliente.tpv.controlador.ConstantesTPV;
import es.altenor.cliente.tpv.modelo.ConfiguracionDeMapaDeMesas;
import es.altenor.cliente.tpv.modelo.TipoMesa;
import es.altenor.cliente.tpv.vista.ElementoDecorativo;
import es.altenor.cliente.tpv.vista.Mesa;
import es.altenor.cliente.tpv.vista.VentanaBotonera;
import es.altenor.cliente.tpv.vista.VentanaMapaDeMesas;
import es.altenor.cliente.tpv.vista.ZonaDeMesas;
import es.altenor.cliente.vista.componentes.VentanaBasicaProtocom;
import es.altenor.cliente.vista.componentes.VentanaMultiTabProtocom;
import es.altenor.cliente.vista.componentes.VentanaSimpleProtocom;
import es.altenor.cliente.vista.constantes.ConstantesVisualizacion;
import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.FormEditor;
import es.altenor.widgets.comparators.ComparadorNodosPorID;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.conexiones.IConexionWidgets;
import es.altenor.widgets.customTree.CustomTreeWidget;
import es.altenor.widgets.customTree.elements.TreeComposite;
import es.altenor.widgets.customTree.elements.TreeItem;
import es.altenor.widgets.editor.EditorViewer;
import es.altenor.widgets.editor.XMLReport;
import es.altenor.widgets.editor.elements.EditorContainer;
import es.altenor.widgets.enums.PreferenciaMenuRapido;
import es.altenor.widgets.enums.TipoMenuTree;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
import es.altenor.widgets.gestorXLS.GestorDocumentosXLS;
import es.altenor.widgets.gestorXLS.GestorVirtualXLS;
import es.altenor.widgets.gestordmf.GestorMergeDMF;
import es.altenor.widgets.labelsPreviewer.canvas.LabelsSheet;
import es.altenor.widgets.menu.MenuTreeTable;
import es.altenor.widgets.modelos.formulas.GestorTiposFormula;
import es.altenor.widgets.modelos.formulas.OperacionFormulas;
import es.altenor.widgets.modelos.formulas.TipoFormula;
import es.altenor.widgets.modelos.schemas.GestorSchemas;
import es.altenor.widgets.modelos.schemas.SchemaTable;
import es.altenor.widgets.traduccion.vista.VentanaGestionTraduccion;
import es.altenor.widgets.view.VentanaImpresionEtiquetas;

import java.io.File;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Ejemplo de programa cliente: crea la parte de la biblioteca que se nombra como argumento con
 * datos que construye el propio ejemplo, y la abre.
 * Partes: informe, editorInformes, etiquetas, impresionEtiquetas, arbol, menu, xls, pantalla,
 * pantallaPestanas, mesas, botonera, traducciones, merge, formulas, tiposFormula, esquemas.
 */
public class EjemploComponentes {

	/** Menu de aplicacion de ejemplo (formato del generador de menus) */
	static final String MENU = "<menuPrincipal>" + carpeta("Ventas", opcion("Facturas", 1) + opcion("Albaranes", 2))
			+ carpeta("Compras", opcion("Pedidos", 3)) + "</menuPrincipal>";

	/** El mismo menu con una opcion mas */
	static final String MENU_AMPLIADO = MENU.replace(opcion("Albaranes", 2), opcion("Albaranes", 2) + opcion("Devoluciones", 4));

	/**
	 * Wraps the child XML in a menu element whose accesoRapido is the first character of the name,
	 * for example "Compras" gives "C". An empty name makes charAt throw.
	 */
	static String carpeta(String nombre, String hijos) {
		return "<menu nombreItem=\"" + nombre + "\" opcionPorDefecto=\"1\" accesoRapido=\"" + nombre.charAt(0)
				+ "\" idImagen=\"\" nombreImagen=\"carpeta1\">" + hijos + "</menu>";
	}

	/**
	 * Builds a self-closing menuItem; opcion("Pedidos", 3) gives opcion="3" accesoRapido="P".
	 * MENU_AMPLIADO finds its insertion point by replacing the exact text this method returns for
	 * Albaranes, which keeps matching because both sides are built here.
	 */
	static String opcion(String nombre, int numero) {
		return "<menuItem nombreItem=\"" + nombre + "\" opcion=\"" + numero + "\" accesoRapido=\"" + nombre.charAt(0)
				+ "\" idImagen=\"\" nombreImagen=\"carpeta2\"/>";
	}

	public static void main(String[] args) throws Exception {
		// With no argument the empty string matches no case, and the default branch prints the
		// list of parts.
		String parte = args.length > 0 ? args[0] : "";
		// Conexion del cliente con los widgets: los menus se leen de multificheros
		ConectorWidgets.iniciarConexion(new IConexionWidgets() {
			// Logs to standard output and appends the exception only when one is given.
			public void sendLog(Exception excepcion, String mensaje) { System.out.println(mensaje + (excepcion != null ? " " + excepcion : "")); }
			public PreferenciaMenuRapido getPreferenciaMenuRapido() { return null; }
			public boolean isGestionMenuDMF() { return true; }
		});
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText(parte);
		shell.setLayout(new FillLayout());
		shell.setSize(1200, 800);
		// Holds every file the parts write (report, menus, spreadsheet, multifiles, repository);
		// it is not removed when the program ends.
		File dir = Files.createTempDirectory("ejemplo").toFile();
		// Starts as the main shell; parts that open their own window replace it so the event loop
		// waits on that window instead.
		Shell ventana = shell;
		switch (parte) {
		case "informe": {
			EditorViewer visor = new EditorViewer(shell, SWT.NONE, true, true, true);
			EditorContainer contenedor = new EditorContainer(210, 297, "Informe");
			visor.setContainer(contenedor);
			// The viewer's canvas is registered as an observer of the container before the report
			// is loaded into it.
			contenedor.addActiveElementsObserver(visor.getEditorCanvas());
			new XMLReport(escribir(dir, "informe.xml", "<informe><view><section id=\"Cabecera\"><text>Factura</text>"
					+ "<variable idData=\"Cliente\"/><acum idData=\"Total\"/></section></view></informe>").getPath()).loadContainer(contenedor);
			break;
		}
		case "editorInformes":
			new FormEditor(shell, SWT.NONE);
			break;
		case "etiquetas":
			LabelsSheet hoja = new LabelsSheet(shell, 300, 400, 4, 3, true);
			// Prints the starting label chosen on the sheet once the window is disposed.
			shell.addListener(SWT.Dispose, e -> System.out.println("Primera etiqueta: " + hoja.getEtiquetaInicio()));
			break;
		case "impresionEtiquetas": {
			// The dialog gets a new shell of its own, and the part returns after printing, so the
			// main shell is never opened.
			VentanaImpresionEtiquetas dialogo = new VentanaImpresionEtiquetas(4, 3, "Impresora", new Shell(display));
			dialogo.lanzar();
			System.out.println("Primera etiqueta: " + dialogo.getEtiquetaInicial() + " en " + dialogo.getImpresora());
			return;
		}
		case "arbol": {
			TreeComposite raiz = new TreeComposite("Raiz", "Raiz");
			TreeComposite carpeta = new TreeComposite("Carpeta", "Carpeta");
			carpeta.add(new TreeItem("Elemento", "Elemento", true));
			raiz.add(carpeta);
			new CustomTreeWidget(shell, SWT.NONE, raiz);
			// The tree is serialised when the window is disposed, after the user has worked with
			// it.
			shell.addListener(SWT.Dispose, e -> System.out.println(raiz.toXML()));
			break;
		}
		case "menu": {
			File xml = escribir(dir, "menu.xml", MENU);
			MenuTreeTable arbol = new MenuTreeTable(xml.getPath(), shell, null, null, TipoMenuTree.EditorTree, false);
			// The base menu (the extended one) is set before recargar, so the reload can use both
			// files.
			arbol.setMenuBase(escribir(dir, "base.xml", MENU_AMPLIADO).getPath());
			arbol.recargar();
			arbol.asociarPopupMenuAplicacion(null, false);
			// Close fires before dispose, so the tree is saved to menu.xml while the widget still
			// exists; the file is then printed.
			shell.addListener(SWT.Close, e -> { arbol.grabarXMLTree(); System.out.println(leer(xml)); });
			break;
		}
		case "xls": {
			// Round trip: creates a workbook in memory, writes "Total" to cell (0,0) and 12.5 as a
			// double to (0,1), saves it, reloads it and prints the sheet names and the reloaded
			// number.
			String ruta = new File(dir, "libro.xls").getPath();
			HSSFWorkbook libro = GestorVirtualXLS.crearLibro();
			GestorVirtualXLS.crearHojaEnLibro(libro, "Ventas");
			GestorVirtualXLS.insertarCeldaEnLibro(libro, "Ventas", 0, 0, "Total", GestorVirtualXLS.TipoValorCelda.STRING);
			GestorVirtualXLS.insertarCeldaEnLibro(libro, "Ventas", 0, 1, "12.5", GestorVirtualXLS.TipoValorCelda.DOUBLE);
			GestorVirtualXLS.guardarLibro(libro, ruta);
			HSSFWorkbook leido = GestorDocumentosXLS.cargarDocumentoXLS(ruta);
			System.out.println(GestorDocumentosXLS.obtenerNombreHojasLibro(ruta) + " " + leido.getSheet("Ventas").getRow(0).getCell(1));
			return;
		}
		case "pantalla":
		case "pantallaPestanas": {
			// %1$d is the tab number, and every id is that number followed by one digit. Tab 1
			// gives tab 10, label 11, button 12, grid 13 and column 14; tab 2 gives 20 to 24.
			String tab = "<tab nombre=\"Tab%1$d\" id=\"%1$d0\" titulo=\"Datos %1$d\"><label nombre=\"l_cliente%1$d\" id=\"%1$d1\" x=\"2\" y=\"1\" ancho=\"10\" titulo=\"Cliente:\"/>"
					+ "<button nombre=\"ACEPTAR%1$d\" id=\"%1$d2\" x=\"2\" y=\"3\" ancho=\"10\" alto=\"1\" tipoDato=\"57\" defaultValue=\"\"/><grid nombre=\"LINEAS%1$d\" id=\"%1$d3\" x=\"14\" y=\"1\" ancho=\"30\" alto=\"5\">"
					+ "<col nombre=\"ARTICULO%1$d\" id=\"%1$d4\" x=\"14\" y=\"1\" ancho=\"15\" titulo=\"Articulo\" tipoDato=\"2\" defaultValue=\"\" anchoDato=\"15\"/></grid></tab>";
			// "pantalla" builds a screen with one tab and "pantallaPestanas" one with two, both
			// parsed into a node tree whose root holds the screen data.
			INodo raiz = new TraductorXML().cargarTexto("<?xml version=\"1.0\" encoding=\"UTF-8\"?><pantalla nombre=\"dpEJEMPLO\" id=\"1\" alto=\"16\" ancho=\"50\" titulo=\"Ejemplo\">"
					+ String.format(tab, 1) + (parte.equals("pantalla") ? "" : String.format(tab, 2)) + "</pantalla>");
			VentanaBasicaProtocom pantalla = parte.equals("pantalla") ? new VentanaSimpleProtocom(shell, (DatosPantalla) raiz.getDatos())
					: new VentanaMultiTabProtocom(shell, (DatosPantalla) raiz.getDatos());
			// Sorting by id orders tabs 10 before 20 and, within a tab, label, button and grid. On
			// a multi-tab window each tab is added before its controls are.
			for (INodo nodoTab : raiz.getListaHijos().stream().sorted(new ComparadorNodosPorID()).toList()) {
				if (pantalla instanceof VentanaMultiTabProtocom) {
					((VentanaMultiTabProtocom) pantalla).addTab((DatosTab) nodoTab.getDatos());
				}
				for (INodo nodo : nodoTab.getListaHijos().stream().sorted(new ComparadorNodosPorID()).toList()) {
					pantalla.addControl(crearControl(pantalla, nodo));
				}
			}
			pantalla.open();
			// The screen has its own shell, and the event loop waits on it.
			ventana = pantalla.getShell();
			break;
		}
		case "mesas": {
			ConfiguracionDeMapaDeMesas configuracion = new ConfiguracionDeMapaDeMesas();
			configuracion.agregarZona(new ZonaDeMesas("Terraza"));
			// The zone is added first so that getMesas("Terraza") returns its list to fill.
			configuracion.getMesas("Terraza").add(new Mesa(1, new Point(100, 100), TipoMesa.RECTANGULAR));
			configuracion.getMesas("Terraza").add(new Mesa(2, new Point(250, 100), TipoMesa.CIRCULAR));
			configuracion.getMesas("Terraza").add(new ElementoDecorativo(3, new Point(175, 250)));
			VentanaMapaDeMesas mapa = new VentanaMapaDeMesas(shell);
			mapa.setConfiguracion(configuracion);
			// The configuration is set before the zone is selected.
			mapa.cambiarZona("Terraza");
			mapa.getShell().open();
			ventana = mapa.getShell();
			break;
		}
		case "botonera": {
			// The static path (the multifile plus ":menu.xml") is assigned before the button
			// window is built.
			ConstantesTPV.MENU_TEST_TPV = multifichero(new File(dir, "dm55menu.dmf"), MENU) + ":menu.xml";
			VentanaBotonera botonera = new VentanaBotonera(shell);
			botonera.open();
			ventana = botonera.getShell();
			break;
		}
		case "traducciones":
			new VentanaGestionTraduccion(shell, SWT.NONE);
			break;
		case "merge": {
			// Repositorio file:// con dos revisiones del multifichero; la copia local tiene la primera
			SVNURL url = SVNRepositoryFactory.createLocalRepository(new File(dir, "repositorio"), true, false);
			SVNClientManager svn = SVNClientManager.newInstance();
			File copia = new File(dir, "copia");
			// Checks out the newly created repository into a working copy.
			svn.getUpdateClient().doCheckout(url, copia, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
			File dmf = new File(copia, "dm01menu.dmf");
			// Writes the first menu into the working copy and copies that multifile out of it
			// before the second version overwrites it at the same path.
			Files.copy(new File(multifichero(dmf, MENU)).toPath(), new File(dir, dmf.getName()).toPath());
			svn.getWCClient().doAdd(dmf, false, false, false, SVNDepth.EMPTY, false, false);
			svn.getCommitClient().doCommit(new File[] {copia}, false, "menu", null, null, false, false, SVNDepth.INFINITY);
			// Rewrites the multifile with the extended menu, so the second commit holds a menu
			// that differs from the copy outside the working copy.
			multifichero(dmf, MENU_AMPLIADO);
			svn.getCommitClient().doCommit(new File[] {copia}, false, "nueva opcion", null, null, false, false, SVNDepth.INFINITY);
			System.out.println("Multifichero local: " + new File(dir, dmf.getName()) + "\nURL: " + url.appendPath(dmf.getName(), false));
			// main returns right after open, without the event loop below.
			new GestorMergeDMF(shell).open();
			return;
		}
		case "formulas":
			System.out.println("2*(3+4) = " + OperacionFormulas.resolverOperacion("2*(3+4)"));
			return;
		case "tiposFormula":
			for (TipoFormula tipo : GestorTiposFormula.getTipos()) {
				System.out.println(tipo.getId() + " " + tipo.getDescripcion() + " " + tipo.getParametros());
			}
			return;
		case "esquemas":
			// The schema is read from a classpath resource, and the table "clientes" is then
			// looked up in it.
			GestorSchemas.cargarEsquema("/es/altenor/ejemplo/esquema.xml");
			SchemaTable tabla = GestorSchemas.getTabla("clientes");
			System.out.println(tabla.getName() + ": " + tabla.getCampos().size() + " campos, " + tabla.getIndices().size() + " indices");
			return;
		default:
			System.out.println("Partes: informe, editorInformes, etiquetas, impresionEtiquetas, arbol, menu, xls, pantalla, "
					+ "pantallaPestanas, mesas, botonera, traducciones, merge, formulas, tiposFormula, esquemas");
			return;
		}
		// Only the main shell is opened here; parts that use another window open it themselves.
		if (ventana == shell) {
			shell.open();
		}
		while (!ventana.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/** Crea el control de un nodo de la pantalla y lo coloca con las medidas de su definicion */
	static ControlProtocom crearControl(VentanaBasicaProtocom pantalla, INodo nodo) {
		// Node types are tested in order: a Label or a Grid node never reaches the DatosCampo
		// test, and any other DatosCampo becomes a button. Any other type returns null with no
		// bounds set.
		ControlProtocom control = null;
		if (nodo.getDatos().getTipoNodo() == TipoNodo.Label) {
			control = new LabelProtocom(pantalla, (DatosEtiqueta) nodo.getDatos());
		} else if (nodo.getDatos().getTipoNodo() == TipoNodo.Grid) {
			GridProtocom grid = new GridProtocom(pantalla, (DatosAreaGrid) nodo.getDatos());
			// Columns are added in the order of the grid's child list, which is not sorted.
			for (INodo columna : nodo.getListaHijos()) {
				grid.addColumna((IColumnaGrid) columna.getDatos());
			}
			control = grid;
		} else if (nodo.getDatos() instanceof DatosCampo) {
			control = new BotonProtocom(pantalla, (DatosCampo) nodo.getDatos());
		}
		DatosNodo datos = nodo.getDatos();
		if (control != null) {
			// Grid units from the definition are converted to pixels. The height is raised to at
			// least 1, so a node with no height or a height of 0 still gets one row; the
			// template's label has no alto attribute.
			control.setBounds(ConstantesVisualizacion.transformarX(datos.getColumna()), ConstantesVisualizacion.transformarY(datos.getFila()),
					ConstantesVisualizacion.transformarAncho(datos.getAncho()), ConstantesVisualizacion.transformarAlto(Math.max(1, datos.getAlto())));
		}
		return control;
	}

	/** Escribe el menu como documento menu.xml de un multifichero nuevo */
	static String multifichero(File fichero, String menu) {
		// The steps run in this order: create an empty multifile, open it for writing, write
		// menu.xml, then close the activity. The return value is the path given by crearDMFvacio,
		// which the botonera part extends with ":menu.xml".
		GestorDMF gestor = GestorDMF.getGestorDMF();
		String ruta = gestor.crearDMFvacio(fichero.getPath());
		gestor.iniciarEscritura(ruta);
		gestor.escribirDMF(TipoEscritura.Crear, "menu.xml", menu);
		gestor.finalizarActividad();
		return ruta;
	}

	static File escribir(File dir, String nombre, String texto) throws Exception {
		File fichero = new File(dir, nombre);
		// Writes as UTF-8 and replaces any existing file with that name.
		Files.writeString(fichero.toPath(), texto);
		return fichero;
	}

	static String leer(File fichero) {
		// Returns the exception text instead of throwing, because its caller is a Close listener
		// lambda, which cannot throw the checked IOException.
		try {
			return Files.readString(fichero.toPath());
		} catch (Exception e) {
			return e.toString();
		}
	}
}
