/*
 * Parses an XML screen definition holding one tab with a label, a button and a one-column grid
 * into a node tree, then builds windows from it. A simple window receives the label and button and
 * is checked for lookups by name and id, duplicate rejection, title and control disposal. A tabbed
 * window then receives the tab and a grid built from the grid node and its column.
 */
package es.altenor.cliente.vista.componentes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.cliente.modelo.controles.BotonProtocom;
import es.altenor.cliente.modelo.controles.GridProtocom;
import es.altenor.cliente.modelo.controles.LabelProtocom;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosAreaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.DatosTab;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Una definición de pantalla mostrada como ventana viva, con un control por nodo.
 */
class VentanaProtocomTest {

	/** El nodo hijo con ese nombre */
	static INodo hijo(INodo padre, String nombre) {
		// Matches the first child whose data name equals the given one; get() throws
		// NoSuchElementException when none does, so a name missing from the XML fails here.
		return padre.getListaHijos().stream().filter(n -> nombre.equals(n.getDatos().getNombre())).findFirst().get();
	}

	@Test
	@Timeout(60)
	void ventanasSimpleYDePestanas() {
		Shell shell = new Shell(Display.getDefault());
		try {
			INodo pantalla = new TraductorXML().cargarTexto("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<pantalla nombre=\"dpPRUEBA\" id=\"1\" alto=\"10\" ancho=\"40\" titulo=\"Prueba\"><tab nombre=\"Tab0\" id=\"10\" titulo=\"Datos\">"
					+ "<label nombre=\"l_cliente\" id=\"11\" x=\"2\" y=\"1\" ancho=\"8\" titulo=\"Cliente:\"/>"
					+ "<button nombre=\"ACEPTAR\" id=\"12\" x=\"2\" y=\"3\" ancho=\"8\" tipoDato=\"57\" defaultValue=\"\"/>"
					+ "<grid nombre=\"LINEAS\" id=\"13\" x=\"12\" y=\"1\" ancho=\"20\" alto=\"5\"><col nombre=\"ARTICULO\" id=\"14\" x=\"12\" y=\"1\""
					+ " ancho=\"10\" titulo=\"Articulo\" tipoDato=\"2\" defaultValue=\"\" anchoDato=\"10\"/></grid></tab></pantalla>");
			DatosPantalla datos = (DatosPantalla) pantalla.getDatos();
			// The pantalla node's only child is the tab, which parents the label, button and grid
			// nodes.
			INodo tab = pantalla.getListaHijos().get(0);

			VentanaSimpleProtocom simple = new VentanaSimpleProtocom(shell, datos);
			assertNotNull(simple.getToolBar());
			LabelProtocom etiqueta = new LabelProtocom(simple, (DatosEtiqueta) hijo(tab, "l_cliente").getDatos());
			simple.addControl(etiqueta);
			simple.addControl(new BotonProtocom(simple, (DatosCampo) hijo(tab, "ACEPTAR").getDatos()));
			// Un control con un nombre o un identificador ya usado no se añade
			simple.addControl(new LabelProtocom(simple, (DatosEtiqueta) hijo(tab, "l_cliente").getDatos()));
			simple.open();
			// assertSame proves the first label was kept and not replaced by the duplicate added
			// above.
			assertSame(etiqueta, simple.getControlPorNombre("l_cliente"));
			// 12 is the id attribute of the ACEPTAR button in the XML.
			assertEquals("ACEPTAR", simple.getControlPorId(12).getNombre());
			// The title comes from the pantalla titulo attribute.
			assertEquals("Prueba", simple.getShell().getText());
			// Destruir un control lo quita de la ventana
			etiqueta.dispose();
			assertTrue(etiqueta.isDisposed());

			VentanaMultiTabProtocom pestanas = new VentanaMultiTabProtocom(shell, datos);
			pestanas.addTab((DatosTab) tab.getDatos());
			INodo nodoGrid = hijo(tab, "LINEAS");
			GridProtocom grid = new GridProtocom(pestanas, (DatosAreaGrid) nodoGrid.getDatos());
			// The column comes from the grid node's only child, the ARTICULO col.
			grid.addColumna((IColumnaGrid) nodoGrid.getListaHijos().get(0).getDatos());
			pestanas.addControl(grid);
			pestanas.open();
			// The grid's first child is a Table whose first column header is the col titulo,
			// Articulo.
			assertEquals("Articulo", ((Table) grid.getChildren()[0]).getColumn(0).getText());
			// Controls built on the window end up as children of its composite.
			assertSame(pestanas.getComposite(), grid.getParent());
			// La ventana de pestañas también lleva el título de la pantalla
			assertEquals("Prueba", pestanas.getShell().getText());
		} finally {
			shell.dispose();
		}
	}
}
