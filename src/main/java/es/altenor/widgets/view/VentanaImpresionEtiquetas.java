/*
 * Builds a label-printing dialog in the given shell: a toolbar with cancel and accept buttons, a
 * label naming the printer, and a selectable HojaEtiquetas of rows by columns. lanzar packs and
 * opens the shell and runs the event loop until the shell is disposed. Accepting, by button or F2,
 * copies the sheet's start label into selected before disposing; cancelling, by button or Escape,
 * disposes without it. Afterwards getEtiquetaInicial and getImpresora give the outcome.
 */
package es.altenor.widgets.view;

import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class VentanaImpresionEtiquetas extends Composite {
	public Display display;
	public Shell shell;
	public Composite composite;		
	private EditorOptions opcionesDePantalla = null;	
	private Combo comboImpresoras;
	private HojaEtiquetas etiquetas;
	private int rows=1;
	private int columns=1;
	private String printer="";
	/**
	 * One-based start label; it stays 1 when the dialog is cancelled, so getEtiquetaInicial then
	 * returns 0.
	 */
	public int selected=1; 

	
	public VentanaImpresionEtiquetas(int rows, int columns, String printer, Shell shell) {
		super(shell, SWT.NONE);		
		this.shell =shell;
		display= this.shell.getDisplay();		
		this.rows = rows;
		this.columns = columns;
		this.printer = printer;		
		crearComponentes();		
	}
	
	/**
	 * Recoge los argumentos de la ventana(filas, columnas e impresora)
	 * 
	 * @param args
	 */
	public void getArguments(String[] args) {
		// Position 0 is rows, 1 is columns and 2 is the printer; empty strings and later positions
		// are skipped, and a failed parse prints the message and keeps the old value. Only fields
		// change; the sheet built in the constructor is not rebuilt.
		int size = args.length;
		for (int i = 0; i < size; i++) {
			try {
				if (i == 0 && args[i].length()!=0)
					rows= Integer.parseInt(args[i]);
				else if (i == 1 && args[i].length()!=0)
					columns = Integer.parseInt(args[i]);
				else if (i == 2 && args[i].length()!=0)
					printer= args[i];
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
		}
	}
	/**
	 * Crea los componentes de la ventana
	 */
	private void crearComponentes(){
		// lanzar later calls pack, which resizes the shell to fit its children.
		shell.setSize(450, 300);
		final Image imgIcono = new Image(display, ResourceManager.getImage("altenor.png")); //$NON-NLS-1$
		shell.setImage(imgIcono);
		shell.setText(ResourceManager.getText("GeneradorDeInformes","VENTANA_IMPRESION_ETIQUETAS_TITULO"));
		// Widgets go in this child of the shell, not in the composite this class extends.
		composite= new Composite(shell, SWT.NONE);
		composite.setBounds(10, 10, 414, 241);
		/******************************************************
		 * BOTONERA
		 ******************************************************/
		Composite composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setBounds(0, 0, 212, 64);

		ToolBar toolBar = new ToolBar(composite_1, SWT.FLAT | SWT.RIGHT);
		toolBar.setBounds(0, 0, 212, 64);

		final ToolItem btnCancelar = new ToolItem(toolBar, SWT.NONE);
		final Image imgCancelar = new Image(display, ResourceManager.getImage("limpiar_32.png")); //$NON-NLS-1$
		btnCancelar.setImage(imgCancelar);
		btnCancelar.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				action(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		final ToolItem btnValidar = new ToolItem(toolBar, SWT.NONE);
		final Image imgValidar = new Image(display, ResourceManager.getImage("validar_32.png")); //$NON-NLS-1$
		btnValidar.setImage(imgValidar);
		// Both buttons end in shell disposal, so this frees the three images on either path.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				imgIcono.dispose();
				imgCancelar.dispose();
				imgValidar.dispose();
			}
		});
		btnValidar.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				action(true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		/********************************************************
		 * INFORMACIÓN DE LA IMPRESORA
		 ********************************************************/
		Composite composite_2 = new Composite(composite, SWT.NONE);
		composite_2.setBounds(0, 70, 212, 171);
		Label labelImpresora = new Label(composite_2, SWT.CENTER);
		labelImpresora.setText(ResourceManager.getText("GeneradorDeInformes","VENTANA_IMPRESION_ETIQUETAS_IMPRESORA")+": "+printer);		
		labelImpresora.setBounds(10, 71, 192, 23);
		
		/*******************************************************
		 * HOJA DE ETIQUETAS
		 ******************************************************/
		Composite composite_3 = new Composite(composite, SWT.NONE);
		composite_3.setBounds(218, 0, 196, 241);
		// A 150 by 200 sheet gives a 172 by 222 canvas, and clicks on it choose the start label.
		etiquetas = new HojaEtiquetas(composite_3,150, 200, rows, columns, true);
		
		// Registered on the inner composite, so the keys act only while it has focus.
		composite.addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					action(false);
				} else if (e.keyCode == SWT.F2) {
					action(true);
				}
			}
		});
	}	
	/**
	 * Acción del botón validar o del botón cancelar
	 * 
	 * @param validar -> boolean true si se valida, false si se cancela
	 */
	private void action(boolean validar) {
		// On cancel, selected keeps its previous value.
		if (validar)
			selected=etiquetas.etiquetaInicio;
		// Disposing the shell ends the loop in lanzar.
		shell.dispose();
	}
	
	public int getEtiquetaInicial(){
		// Converts to zero-based: start label 3 returns 2.
		return selected-1;
	}
	
	public String getImpresora(){
		return printer;
	}
	
	/**
	 * salir de la ventana validándolo todo
	 */
	protected void validarVentana() {
		// A value of -1 falls back to the first label.
		if(etiquetas.getEtiquetaInicio()==-1)
			etiquetas.setEtiquetaInicio(1);
		selected = etiquetas.getEtiquetaInicio();
		if (comboImpresoras != null)
			printer = comboImpresoras.getText();
		cerrarVentana();
	}

	/**
	 * Salir de la ventana sin validar
	 */
	protected void cerrarVentana() {
		// Skipping a disposed shell avoids the SWTException that a call on it would raise.
		if (!shell.isDisposed())
			shell.close();
	}
	
	
	
	/**
	 * Blocks the caller until the shell is disposed; readAndDispatch handles one event, and sleep
	 * waits while the queue is empty.
	 */
	public void lanzar(){
		shell.pack();
		shell.open();
		try {
			while (!shell.isDisposed()) {
				if (!shell.getDisplay().readAndDispatch())
					shell.getDisplay().sleep();
			}
		} catch (SWTException e) {
			e.printStackTrace();
		}
	}
}
