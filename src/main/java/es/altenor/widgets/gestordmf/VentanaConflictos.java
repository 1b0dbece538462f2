/*
 * Shows a table of conflicting modifications, where the user ticks the ones to confirm and then
 * closes the view with a confirm button or an exit button. The caller builds the view, calls
 * setArchivos and cargarConflictos, and reads getConfirmacion once the view has been disposed.
 * Each table row keeps its Modificacion, its check box and its two TableEditors as item data. The
 * check box writes the confirmation straight into the Modificacion, and comprobarSeleccion unticks
 * the rows that share the same id but have a different origin. The show button opens a separate
 * shell with a GeneradorDePantallas for that screen, and that shell is reused across clicks.
 */
package es.altenor.widgets.gestordmf;

import es.altenor.gestordmf.enums.OrigenModificacion;
import es.altenor.gestordmf.estructuras.Modificacion;
import es.altenor.widgets.generador.main.GeneradorDePantallas;
import es.altenor.widgets.resources.ResourceManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class VentanaConflictos extends Composite {

	private Table tablaConflictos = null;

	/**
	 * The parent passed to the constructor; disposeWidget disposes it together with this view, and
	 * its display drives the show window.
	 */
	private Composite composite = null;
	
	/**
	 * The shell and the generator are created on the first show click and reused while they are
	 * not disposed.
	 */
	private GeneradorDePantallas generador = null;
	private Shell shell = null;

	
	private String dmfLocal = null;
	private String dmfRepositorio = null;
	/**
	 * Set by the two buttons just before the view is disposed, so it only means something after
	 * one of them has been pressed.
	 */
	private boolean confirmacion = false;

	/**
	 * These indices must match the order in which crearComponentes creates the columns.
	 */
	private final static int columnaId = 0;
	private final static int columnaTipo = 1;
	private final static int columnaOrigen = 2;
	private final static int columnaCheck = 3;
	private final static int columnaMostrar = 4;
	private final static int columnaEstado = 5;

	public VentanaConflictos(Composite parent, int style) {
		super(parent, style);

		composite = parent;
		crearComponentes();
		
		// Any dispose of this composite goes through disposeWidget, so the show window and the
		// parent are disposed too.
		this.addListener(SWT.Dispose, new Listener(){
			public void handleEvent(Event e){
				disposeWidget();
			}
		});
	}

	private void crearComponentes() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		this.setLayout(gridLayout);

		tablaConflictos = new Table (this, SWT.BORDER|SWT.SINGLE|SWT.V_SCROLL|SWT.FULL_SELECTION);
		GridData data = new GridData (SWT.FILL, SWT.FILL, false, true, 2, 1);
		tablaConflictos.setLayoutData(data);
		
		// Every row is fixed at 18 pixels high, which sets the height of the embedded check box
		// and button.
		tablaConflictos.addListener(SWT.MeasureItem, new Listener() {
		    public void handleEvent(Event event) {
		        event.height = 18;
		    }
		});
		
		tablaConflictos.setLinesVisible (true);
	    tablaConflictos.setHeaderVisible (true);

		TableColumn columna = new TableColumn(tablaConflictos, SWT.BORDER);
		columna.setWidth(100);

		columna.setText(ResourceManager.getText("GestorConflictosDMF", "idConflicto").trim());

		columna = new TableColumn(tablaConflictos, SWT.BORDER);
		columna.setWidth(140);
		columna.setText(ResourceManager.getText("GestorConflictosDMF", "tipoConflicto").trim());

		columna = new TableColumn(tablaConflictos, SWT.BORDER);
		columna.setWidth(80);
		columna.setText(ResourceManager.getText("GestorConflictosDMF", "origenConflicto").trim());

		// Columns 3 and 4 have no header text; they only host the check box and the show button
		// placed through TableEditors.
		columna = new TableColumn(tablaConflictos, SWT.BORDER);
		columna.setWidth(15);

		columna = new TableColumn(tablaConflictos, SWT.BORDER);
		columna.setWidth(80);

		columna = new TableColumn(tablaConflictos, SWT.BORDER);
		columna.setWidth(180);
		columna.setText(ResourceManager.getText("GestorConflictosDMF", "estadoConflicto").trim());
		

		
		Button botonConfirmar = new Button(this, SWT.NONE);
		botonConfirmar.setText(ResourceManager.getText("GestorConflictosDMF", "botonConfirmar").trim());
		data  = new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1);
		botonConfirmar.setLayoutData(data);
		botonConfirmar.addListener(SWT.Selection,new Listener(){	
			public void handleEvent(Event e){
				confirmacion = true;
				disposeWidget();
			}
		});

		Button botonSalir = new Button(this, SWT.PUSH);
		botonSalir.setText(ResourceManager.getText("GestorConflictosDMF", "botonSalir").trim());
		data  = new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1);
		botonSalir.setLayoutData(data);
		botonSalir.addListener(SWT.Selection,new Listener(){	
			public void handleEvent(Event e){
				confirmacion = false;
				disposeWidget();
			}
		});

		
	}

	public void cargarConflictos(ArrayList<Modificacion> modificaciones) {
		// Every row built by cargarConflictos stores both editors, so they and their controls must
		// be disposed before removeAll, or they would stay drawn over the emptied table.
		for (TableItem item : tablaConflictos.getItems()) {
			for (String clave : new String[] {"editorCheck", "editorButton"}) {
				TableEditor editor = (TableEditor)item.getData(clave);
				// The button editor of a row whose id starts with "*" never receives a control, so
				// getEditor returns null for it.
				if (editor.getEditor() != null) editor.getEditor().dispose();
				editor.dispose();
			}
		}
		tablaConflictos.removeAll();

		for (int i=0; i < modificaciones.size(); i++) {
			Modificacion modificacion = modificaciones.get(i);

			final TableItem conflicto = new TableItem(tablaConflictos, SWT.NONE);
			TableEditor editorCheck = new TableEditor(tablaConflictos);
			TableEditor editorButton = new TableEditor(tablaConflictos);
			conflicto.setData("editorCheck", editorCheck);
			conflicto.setData("editorButton", editorButton);
			
			// Under the key "modificacion", comprobarSeleccion finds the object behind each row.
			conflicto.setData("modificacion", modificacion);

			conflicto.setText(columnaId, modificacion.getId());

			conflicto.setText(columnaTipo, modificacion.getTipo().name());
			if (modificacion.getOrigen() != null){
				conflicto.setText(columnaOrigen, modificacion.getOrigen().name());
			}
			if (modificacion.getEstado() != null){
				conflicto.setText(columnaEstado, modificacion.getEstado());
			}


			Button checkConflicto = new Button(tablaConflictos, SWT.CHECK);
			checkConflicto.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
			checkConflicto.setData("modificacion", modificacion);
			checkConflicto.setData("item", conflicto);
			// The tick starts from the confirmation already stored in the Modificacion, so
			// reloading keeps earlier choices.
			checkConflicto.setSelection(modificacion.getConfirmada());
			
			conflicto.setData("check", checkConflicto);
			
			checkConflicto.addListener(SWT.Selection,new Listener(){
				public void handleEvent(Event e){
					Button boton = (Button)e.widget;
					Modificacion modificacion = (Modificacion)boton.getData("modificacion");
										
					modificacion.setConfirmada(boton.getSelection());
					
					TableItem item = (TableItem)boton.getData("item");
					// Ticking a row first unticks the other origins of the same id, then writes a
					// state text.
					if(boton.getSelection()){
						comprobarSeleccion(modificacion);

						switch(modificacion.getTipo()){
						
						case TrasladarAlFinal:
							item.setText(columnaEstado,ResourceManager.getText("GestorConflictosDMF", "confirmadaModificacionFinal").trim());
							break;
							
						default:
							// Except for TrasladarAlFinal, a row keeps its own state text when it
							// has one, and only an empty or null state is replaced by the generic
							// confirmed text.
							if(modificacion.getEstado() == null || modificacion.getEstado().equals("")){
								item.setText(columnaEstado,ResourceManager.getText("GestorConflictosDMF", "confirmadaModificacion").trim());
							}
							
								
						}
					}
					else{
						// Unticking restores the original state text, or clears the cell when
						// there is none.
						if(modificacion.getEstado() != null){
							item.setText(columnaEstado,modificacion.getEstado());
						}else{
							item.setText(columnaEstado,"");
						}
						
					}
				}
			});
			
			editorCheck.grabHorizontal =  true;
			editorCheck.setEditor (checkConflicto , conflicto, columnaCheck);
			
			// Rows whose id starts with "*" get no show button.
			if(!modificacion.getId().startsWith("*")){
				Button botonMostrar = new Button(tablaConflictos, SWT.PUSH);
				botonMostrar.setText(ResourceManager.getText("GestorConflictosDMF", "botonMostrar").trim());
				botonMostrar.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
				botonMostrar.setData(modificacion);
				editorButton.grabHorizontal =  true;			
				editorButton.setEditor (botonMostrar, conflicto, columnaMostrar);
				
				
				
				botonMostrar.addListener(SWT.Selection,new Listener(){
					public void handleEvent(Event e){
						Display display = composite.getDisplay();
						
						// A new shell is made only when there is none yet or the user closed the
						// previous one.
						if (shell == null || shell.isDisposed()) {
							shell = new Shell(display);
							shell.setLayout(new FillLayout());
							shell.setSize(1300,700);
							shell.setText(ResourceManager.getText("GeneradorDePantallas", "titulo"));
						}
						
						// An existing generator is cleared and reused; otherwise a new one is made
						// on the current shell.
						if ((generador != null) && !generador.isDisposed())
						{
							generador.limpiar(false);
						}
						else {
							generador = new GeneradorDePantallas(shell, SWT.NONE);
						}
						
						shell.open ();
						
						Modificacion modificacion = (Modificacion)e.widget.getData();
						// The key is the DMF path plus ":" plus the id; for example, a Local
						// origin with dmfLocal "a.dmf" and id "P1" gives "a.dmf:P1", and any other
						// origin, null included, uses dmfRepositorio.
						generador.cargarPantalla((modificacion.getOrigen() == OrigenModificacion.Local?dmfLocal:dmfRepositorio)+":"+modificacion.getId());
						
						// This nested event loop keeps the handler from returning until the show
						// shell is closed, while other events are still dispatched.
						while (!shell.isDisposed()) {
							if (!display.readAndDispatch ()) display.sleep ();
						}
					}
				});
			}
		}
	}

	/**
	 * These paths must be set before a show button is pressed, since the key built there reads
	 * them.
	 */
	public void setArchivos(String dmfLocal, String dmfBase, String dmfRepositorio) {
		this.dmfLocal = dmfLocal;
		this.dmfRepositorio = dmfRepositorio;
	}
	
	public boolean getConfirmacion() {
		return this.confirmacion;
	}

	/**
	 * Disposes the table, the show window and then this composite and its parent.
	 */
	private void disposeWidget() {
		tablaConflictos.dispose();
		
		if(generador != null){
			generador.dispose();
		}
		if(shell != null){
			shell.dispose();
		}
		
		this.dispose();
		composite.dispose();
	}
	
	/**
	 * Walks every row with the same id as the ticked one; rows with a different origin lose their
	 * confirmation, their tick and their state text, and the ticked row itself is skipped because
	 * its origin is equal.
	 */
	private void comprobarSeleccion(Modificacion modificacion){
		for(int i = 0; i<tablaConflictos.getItemCount(); i++ ){
			TableItem item = tablaConflictos.getItem(i);
			Modificacion actual = (Modificacion)item.getData("modificacion");
			if(actual.getId().equals(modificacion.getId())){
				if(actual.getOrigen() != modificacion.getOrigen()){
					actual.setConfirmada(false);
					Button botonActual = (Button)item.getData("check");
					botonActual.setSelection(false);	
					item.setText(columnaEstado,"");
				}
			}
		}		
	}
}
