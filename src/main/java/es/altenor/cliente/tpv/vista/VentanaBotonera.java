/*
 * Full window split into four absolutely placed zones. The button menu sits top-left and the
 * commands panel bottom-left. The grid sits top-right above the actions panel. ajustar sizes the
 * right column and the two bottom/right heights as percentages of the client area, each capped at
 * a maximum. It runs once at construction and again on every resize. Each zone uses FillLayout, so
 * its single child fills it.
 */
package es.altenor.cliente.tpv.vista;

import es.altenor.cliente.tpv.controlador.ConstantesTPV;
import es.altenor.cliente.tpv.vista.botonera.MenuBotoneraTPV;
import es.altenor.cliente.vista.componentes.VentanaCompletaProtocom;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VentanaBotonera extends VentanaCompletaProtocom {
	/**
	 * Built once in the static block and shared by all instances as the screen data passed to the
	 * superclass.
	 */
	private static DatosPantalla datos = null;
	
	/**
	 * Field initializers run after the superclass constructor, so getComposite() is already usable
	 * here.
	 */
	private Composite zonaBotonera = new Composite(this.getComposite(), SWT.NONE);
	private MenuBotoneraTPV botonera;
	private Composite zonaComandos;
	private Composite zonaGrid;
	private Composite zonaAcciones;
	
	static {
		datos = new DatosPantalla("VentanaBotonera",
		SWT.NULL);
	}
	
	/**
	 * The grid column takes 35 % of the width, capped at 450 px; the commands and actions heights
	 * below follow the same percentage-with-cap rule.
	 */
	private static int I_MAX_WIDTH_GRID = 450;
	private static int I_PORCENTAJE_GRID = 35;
	
	private static int I_MAX_HEIGTH_COMANDOS = 180;
	private static int I_PORCENTAJE_COMANDOS = 25;
	
	private static int I_MAX_HEIGTH_ACCIONES = 250;
	private static int I_PORCENTAJE_ACCIONES = 30;
	
	public VentanaBotonera(Shell shell) {
		super(shell, datos);
		this.zonaBotonera.setLayout(new FillLayout());
		this.botonera = new MenuBotoneraTPV(this.zonaBotonera, MenuBotoneraTPV.TipoBotonera.ESTANDAR);
		this.botonera.cargar(ConstantesTPV.MENU_TEST_TPV);
		
		this.zonaComandos = new Composite(this.getComposite(), SWT.NONE);
		this.zonaComandos.setLayout(new FillLayout());
		
		this.zonaGrid = new Composite(this.getComposite(), SWT.NONE);
		this.zonaGrid.setLayout(new FillLayout());
		this.zonaAcciones = new Composite(this.getComposite(), SWT.NONE);
		this.zonaAcciones.setLayout(new FillLayout());
		
		new GridBotonera(this.zonaGrid);
		new AccionesBotonera(this.zonaAcciones);
		new ComandosBotonera(this.zonaComandos);
		
		// Initial placement of the zones.
		this.ajustar();
		
		this.getComposite().addListener(SWT.Resize, new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				ajustar();
			}
		});
	}
	
	private void ajustar() {
		// Example client area 1000x600 gives grid width 350, actions height 180 and commands
		// height 150. With 1600x1000 the caps apply instead: 560 becomes 450, 300 becomes 250 and
		// 250 becomes 180.
		int anchoTotal = this.getComposite().getClientArea().width;
		int altoTotal = this.getComposite().getClientArea().height;
		
		int anchoGrid = anchoTotal*I_PORCENTAJE_GRID/100;
		if (anchoGrid>I_MAX_WIDTH_GRID) {
			anchoGrid = I_MAX_WIDTH_GRID;
		}
		
		int altoAcciones = altoTotal*I_PORCENTAJE_ACCIONES/100;
		if (altoAcciones>I_MAX_HEIGTH_ACCIONES) {
			altoAcciones = I_MAX_HEIGTH_ACCIONES;
		}
		
		int altoComandos = altoTotal*I_PORCENTAJE_COMANDOS/100;
		if (altoComandos>I_MAX_HEIGTH_COMANDOS) {
			altoComandos = I_MAX_HEIGTH_COMANDOS;
		}

		//*****************************************************************************
		// RESIZE DE COMANDOS
		//*****************************************************************************
		this.zonaComandos.setLocation(0, altoTotal-altoComandos);
		// With 1000x600 the commands zone is at (0,450), size 650x150. The menu zone above it is
		// 650x450, so the left column always adds up to altoTotal.
		this.zonaComandos.setSize(anchoTotal-anchoGrid, altoComandos);
		
		//*****************************************************************************
		// RESIZE DE GRID
		//*****************************************************************************
		this.zonaGrid.setLocation(anchoTotal-anchoGrid, 0);
		// The grid and actions zones likewise add up to altoTotal: with 1000x600 they are 350x420
		// at (650,0) and 350x180 at (650,420).
		this.zonaGrid.setSize(anchoGrid, altoTotal-altoAcciones);
		
		//*****************************************************************************
		// RESIZE DE BOTONERA
		//*****************************************************************************
		this.zonaBotonera.setLocation(0, 0);
		this.zonaBotonera.setSize(anchoTotal-anchoGrid, altoTotal-altoComandos);
		
		//*****************************************************************************
		// RESIZE DE ACCIONES
		//*****************************************************************************
		this.zonaAcciones.setLocation(anchoTotal-anchoGrid, altoTotal-altoAcciones);
		this.zonaAcciones.setSize(anchoGrid, altoAcciones);
		
		
	}

}
