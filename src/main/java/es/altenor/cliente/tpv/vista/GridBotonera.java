/*
 * Builds a bordered blue panel laid out as a two-column grid, with a single-column table filling
 * the left cell and an EditorOptions toolbar in the right cell. The table holds one empty row. Its
 * rows are forced to a fixed height through MeasureItem, and its only column is stretched to the
 * table's width on every resize. The toolbar gets three identical Load items that share one image,
 * one tooltip and one empty listener.
 */
package es.altenor.cliente.tpv.vista;

import es.altenor.cliente.tpv.controlador.ConstantesTPV;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class GridBotonera extends Composite {

	private Table grid;
	private TableColumn columna;
	private EditorOptions opciones;
	/**
	 * Row height in pixels, reported for every item on MeasureItem. It is static and not final, so
	 * all instances share it.
	 */
	private static int I_HEIGTH_ITEM = 70;
	
	public GridBotonera(Composite parent) {
		super(parent, SWT.BORDER);
		setLayout(new GridLayout(2, false));
		setBackground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
		crearComponentes();
	}

	private void crearComponentes() {
		grid = new Table(this, SWT.NONE);
		GridData gdGrid = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		grid.setLayoutData(gdGrid);
		grid.setLinesVisible(true);
		
		// The listener reads the field columna when the event fires, so the column must already
		// exist the first time the table is sized.
		grid.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				// HACK
				// Hay que ajustar la columna de la tabla al tamaño disponible 
				// (este hack solo funciona si solo hay una columna, con varias ha que sumar todas)
				columna.setWidth(grid.getSize().x);
			}
		});
		
		// Setting event.height overrides the platform's measured height, so every row, including
		// the single empty one, is 70 px tall.
		grid.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				event.height = I_HEIGTH_ITEM;
			}
		});
		
		columna = new TableColumn(grid, SWT.NONE);
		// A single empty row, so the table shows one fixed-height line.
		new TableItem(grid, SWT.NONE);
		
		opciones = new EditorOptions(this, SWT.NONE, true);
		opciones.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
		
		// This one Image instance is handed to all three toolbar items.
		Image imageLoad = new Image(null, ResourceManager.getImage(ConstantesTPV.BOTON_GRID));
		String toolTipTextLoad = ResourceManager.getText("OptionsToolBar", "btLoad_toolTip");
		EditorOptionsActions action = EditorOptionsActions.Load;
		// Los botones todavía no realizan ninguna acción
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
			}
			
		};
		// All three calls pass the same arguments, so the toolbar shows three look-alike items.
		opciones.addToolBarItem(imageLoad, toolTipTextLoad, action, listener);
		opciones.addToolBarItem(imageLoad, toolTipTextLoad, action, listener);
		opciones.addToolBarItem(imageLoad, toolTipTextLoad, action, listener);
	}

}
