/*
 * Draws a sheet of labels as a grid of rows by columns inside a fixed margin and, when selectable,
 * lets a click pick the label where printing starts. calcularEtiquetas turns the sheet size and
 * grid into EtiquetaGrafica cells, and modificarFilasYColumnas rebuilds them; the paint listener
 * draws them through dibujarHoja, and the mouse listener sets indiceSombreados and etiquetaInicio
 * and then repaints. Cells before the picked one are gray, the picked one is blue, and numbering
 * starts at 1 on it.
 */
package es.altenor.widgets.view;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HojaEtiquetas extends Canvas {
	private static final String DEFECTO_LETRA_BOTONES = "Helvetica"; //$NON-NLS-1$
	private static final int DEFECTO_BOTON_TEXTO = 9;
	/**
	 * Offset added on every side of the grid; EtiquetaGrafica adds it in its hit tests too, so
	 * drawing and clicks stay aligned.
	 */
	protected static final int MARGEN_VISUALIZACION = 10;
	/**
	 * Two extra pixels added to the widget size beyond the drawn area and margins.
	 */
	private static final int AJUSTE = 2;	
	private Display display;
	/**
	 * Points to this canvas so the anonymous listeners can call redraw and getBackground on it.
	 */
	private HojaEtiquetas ventana= null;
	/**
	 * etiquetas dibujadas en la hoja
	 */
	private ArrayList<EtiquetaGrafica> listaEtiquetas;
	/**
	 * Zero-based index of the picked cell; -1 means none, so nothing is shaded or numbered.
	 */
	private int indiceSombreados = -1;
	protected int etiquetaInicio = 1;
	private int ancho;
	private int alto;

	public HojaEtiquetas(Composite padre, int ancho,int alto, int filas, int columnas, boolean seleccionable){
		super(padre, SWT.BORDER|SWT.SINGLE);
		ventana=this;
		display= padre.getDisplay();
		this.alto = alto;
		this.ancho = ancho;
		// With a 150 by 200 sheet the widget is 150+20+2 = 172 by 200+20+2 = 222 pixels, matching
		// computeSize.
		this.setBounds(0, 0, ancho+2*MARGEN_VISUALIZACION+AJUSTE , alto+2*MARGEN_VISUALIZACION+AJUSTE);
		listaEtiquetas = calcularEtiquetas(ancho, alto,filas, columnas);
		addPaintListener(new PaintListener() {					
			public void paintControl(PaintEvent e) {				
				dibujarHoja(listaEtiquetas, e.gc);
			}
		});
		if(seleccionable){
			addListener(SWT.MouseDown,new Listener() {
				
				@Override
				public void handleEvent(Event event) {
					// The strict bounds in EtiquetaGrafica mean a click on a cell edge or in the
					// margin matches nothing and keeps the current pick.
					for(int i=0; i<listaEtiquetas.size(); i++){
						if(listaEtiquetas.get(i).perteneceSeleccion( event.x,event.y)){
							//seleccionamos el recuadro
							indiceSombreados=i;
							etiquetaInicio = listaEtiquetas.get(i).numero;
							ventana.redraw();
							break;
						}
					}
				}
			});
		}
	}		
	
		
	private ArrayList<EtiquetaGrafica> calcularEtiquetas(int ancho,int alto,int filas, int columnas){
		ArrayList<EtiquetaGrafica> lista = new ArrayList<EtiquetaGrafica>();
		// Integer division: a 150 wide sheet with 4 columns gives 37 pixel cells and leaves 2
		// pixels unused; zero rows or columns throws ArithmeticException.
		int separacionFilas = alto/filas;
		int separacionColumnas = ancho/columnas;				
		for(int i=0; i<filas*columnas; i++){
			// Cells go row by row: with 4 columns, i = 5 is row 1, column 1, numbered 6.
			int laFila = i/columnas;
			int laColumna = i%columnas;
			int x = laColumna*separacionColumnas;
			int y = laFila*separacionFilas;
			lista.add(new EtiquetaGrafica(x, y, separacionColumnas, separacionFilas,i+1));
		}	
		return lista;
	}
	
	/**
	 * Método que dibuja en el canvas la hoja de etiquetas con los colores y números correspondientes
	 * @param etiquetas
	 */
	private void dibujarHoja(ArrayList<EtiquetaGrafica> etiquetas, GC gc){
	
			// The color and font are created on each paint and disposed at the end to free their
			// system resources.
			Color fondo = new Color(display, 0x77, 0x88, 0x99);
			gc.setBackground(fondo);
			gc.fillRectangle(0, 0, this.ancho+2*MARGEN_VISUALIZACION, this.alto+2*MARGEN_VISUALIZACION);				

			Font font = new Font(display, DEFECTO_LETRA_BOTONES, DEFECTO_BOTON_TEXTO, SWT.NONE); 					
			gc.setFont(font);
			
			gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
			// Stays 0 until the picked cell, which shows 1; each later cell shows the next number,
			// so picking index 2 in a 2 by 3 grid numbers cells 2 to 5 as 1 to 4.
			int indiceMostrarTexto=0;
			for(int i=0; i<etiquetas.size(); i++){
				EtiquetaGrafica eti= etiquetas.get(i);
				gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
				gc.fillRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
				if(i<indiceSombreados){
					gc.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
					gc.fillRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
					gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
					gc.drawRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
				} else if(i==indiceSombreados){
					gc.setBackground(display.getSystemColor(SWT.COLOR_BLUE));
					gc.fillRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
					gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
					gc.drawRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
					indiceMostrarTexto=1;
				} else{
					gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
					gc.drawRectangle(eti.x+MARGEN_VISUALIZACION, eti.y+MARGEN_VISUALIZACION, eti.ancho, eti.alto);
				}
				if(indiceMostrarTexto>0){
					String texto = Integer.toString(indiceMostrarTexto);
					indiceMostrarTexto++;
					int xTexto = eti.x+MARGEN_VISUALIZACION+eti.ancho/2;
					int yTexto = eti.y+MARGEN_VISUALIZACION+eti.alto/2;
					Point dimensionesTexto=gc.stringExtent(texto);
					// Subtracting half the text extent centres the number in the cell.
					xTexto-=dimensionesTexto.x/2;
					yTexto-=dimensionesTexto.y/2;
					if(i==indiceSombreados)
						gc.setBackground(display.getSystemColor(SWT.COLOR_BLUE));
					else
						gc.setBackground(ventana.getBackground());
					
					gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));										
					
					gc.drawString(texto, xTexto, yTexto,true);
					
				}
			}
			font.dispose();
			fondo.dispose();
	}
	
	public int getEtiquetaInicio(){
		return etiquetaInicio;
	}
	
	/**
	 * Keeps the stored sheet size and leaves indiceSombreados and etiquetaInicio unchanged.
	 */
	public void modificarFilasYColumnas(int filas, int columnas){
		listaEtiquetas = calcularEtiquetas(this.ancho, this.alto,filas, columnas);
		this.redraw();
	}
	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {		
		// Ignores the hints and returns the size given to setBounds in the constructor.
		return new Point(this.ancho+2*MARGEN_VISUALIZACION+AJUSTE, this.alto+2*MARGEN_VISUALIZACION+AJUSTE);
	}



	public void setEtiquetaInicio(int numero) {
		etiquetaInicio = numero;		
	}
}
