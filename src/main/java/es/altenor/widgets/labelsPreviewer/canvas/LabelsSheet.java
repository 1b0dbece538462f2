/*
 * Canvas that previews a sheet of labels as a grid of rows and columns drawn inside a margin. When
 * built as eligible, it lets a click pick the starting label, which is read back through
 * getEtiquetaInicio. calcularEtiquetas splits the sheet into equal cells. drawSheet greys the
 * labels before the picked one, marks the picked one cyan and numbers it and every later label
 * from 1. The sheet size and the continuous-paper flag are static, so every instance and
 * LabelSheetLayout share them.
 */
package es.altenor.widgets.labelsPreviewer.canvas;

import es.altenor.widgets.labelsPreviewer.elements.Label;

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


public class LabelsSheet extends Canvas {
	
	private static final int MARGEN_VISUALIZACION = 10;
	private static final int AJUSTE = 2;
	
	private static final String DEFAULT_FONT = "Helvetica";
	private static final int DEFAULT_FONT_SIZE = 9;
	
	private Display display;
	private LabelsSheet window = null;
	
	
	private ArrayList<Label> labelsList;
	
	/**
	 * shadowIndex is the list position of the picked label and firstLabel is its 1-based number;
	 * both stay -1 until a click picks one.
	 */
	private int shadowIndex = -1;
	protected int firstLabel = -1;
	
	/**
	 * Static, so building a second sheet overwrites the size the first one draws and reports.
	 */
	private static int WIDTH;
	private static int HEIGHT;
	private static boolean papelContinuo = false;
	
	
	public LabelsSheet(Composite padre,int witdth, int heigth, int rows, int columns, boolean eligible){
		super(padre, SWT.BORDER | SWT.SHADOW_IN);
		
		window = this;
		display = padre.getDisplay();
		
		HEIGHT = heigth;
		WIDTH = witdth;
			
		
		// Bounds include the margin on both sides plus AJUSTE, matching computeSize.
		this.setBounds(0, 0,witdth+(MARGEN_VISUALIZACION*2)+AJUSTE,heigth+(MARGEN_VISUALIZACION*2)+AJUSTE);
		
		labelsList = calcularEtiquetas(witdth,heigth,rows,columns);
		
		this.setLayout(new LabelSheetLayout());		
		
		this.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
            	
                drawSheet(labelsList,e.gc);
                
            }
		});
		
		if(eligible){
			// The first label whose belongsToSelection accepts the click coordinates becomes the
			// picked one, and the sheet is repainted.
			this.addListener(SWT.MouseDown,new Listener(){
				public void handleEvent(Event event){
					
					
					for (int i=0; i < labelsList.size(); i++) {
						
						if(labelsList.get(i).belongsToSelection(event.x,event.y)){
							shadowIndex = i;
							firstLabel = labelsList.get(i).getNumero();
							window.redraw();
							break;
						}
					}
					
					
				}
			});
		}
	}
	
	
	
	/**
	 * Cells use integer division, so for ancho 205, alto 300, filas 3 and columnas 2, each cell is
	 * 102 by 100 and the last pixel column stays uncovered. Index 3 gives row 1, column 1, x 102,
	 * y 100 and number 4. A zero row or column count throws ArithmeticException.
	 */
	private ArrayList<Label> calcularEtiquetas(int ancho, int alto, int filas, int columnas){
		
		ArrayList<Label> lista = new ArrayList<Label>();
		
		int separacionFilas = alto/filas;
		int separacionColumnas = ancho/columnas;
		
		for(int i = 0; i < filas*columnas; i++){
			int laFila = i/columnas;
			int laColumna = i % columnas;
			
			int x = (laColumna * separacionColumnas);
			int y = (laFila * separacionFilas);
			
			lista.add(new Label(x, y, separacionColumnas, separacionFilas,i+1));
		}
		
		return lista;
	}
	
	private void drawSheet(ArrayList<Label> etiquetas,GC gc){
		
		// The colours and the font are created on every paint and disposed at the end of it.
		Color fondo = new Color(display, 119, 136, 153);
		Color gris = new Color(display, 215, 215, 215);
		gc.setBackground(fondo);
		gc.fillRectangle(0, 0, WIDTH + (MARGEN_VISUALIZACION*2), HEIGHT + (MARGEN_VISUALIZACION*2));
		
		// On continuous paper, the top and bottom margin strips above and below the sheet are
		// filled grey.
		if (papelContinuo){
			gc.setBackground(gris);
			gc.fillRectangle(MARGEN_VISUALIZACION+1, 0, WIDTH-1, MARGEN_VISUALIZACION );
			gc.fillRectangle(MARGEN_VISUALIZACION+1, HEIGHT + MARGEN_VISUALIZACION, WIDTH-1, MARGEN_VISUALIZACION );
		}
		
        Font font = new Font(display, DEFAULT_FONT, DEFAULT_FONT_SIZE, SWT.NORMAL);
        gc.setFont(font);
        gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
		
        // Stays 0 until the picked label is reached, then counts 1, 2, ... for it and every later
        // label; with shadowIndex -1, no numbers are drawn.
        int indiceMostrarTexto = 0;
		for (int i=0; i < etiquetas.size(); i++) {
			
			Label eti = etiquetas.get(i);
			
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(eti.getX()+MARGEN_VISUALIZACION, eti.getY()+MARGEN_VISUALIZACION, eti.getAncho(), eti.getAlto());
			
			if(i < shadowIndex){
				gc.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
				gc.fillRectangle(eti.getX()+MARGEN_VISUALIZACION, eti.getY()+MARGEN_VISUALIZACION, eti.getAncho(), eti.getAlto());
				gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(eti.getX()+MARGEN_VISUALIZACION, eti.getY()+MARGEN_VISUALIZACION, eti.getAncho(), eti.getAlto());
			}else if( i == shadowIndex){
				gc.setBackground(display.getSystemColor(SWT.COLOR_CYAN));
				gc.fillRectangle(eti.getX()+MARGEN_VISUALIZACION, eti.getY()+MARGEN_VISUALIZACION, eti.getAncho(), eti.getAlto());
				gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(eti.getX()+MARGEN_VISUALIZACION, eti.getY()+MARGEN_VISUALIZACION, eti.getAncho(), eti.getAlto());
				indiceMostrarTexto = 1;
			}
			else{
				gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(eti.getX()+MARGEN_VISUALIZACION, eti.getY()+MARGEN_VISUALIZACION, eti.getAncho(), eti.getAlto());							
			}
			
			// The number is centred by subtracting half of its measured extent from the cell
			// centre; it is drawn transparent, so the background set here does not show.
			if(indiceMostrarTexto > 0){
				
				String texto = Integer.toString(indiceMostrarTexto);
				indiceMostrarTexto++;
				
				int xTexto = eti.getX()+MARGEN_VISUALIZACION +  (eti.getAncho()/2);
				int yTexto = eti.getY()+MARGEN_VISUALIZACION +  (eti.getAlto()/2);
				
				Point dimensionesTexto = gc.stringExtent(texto);
				
				xTexto = xTexto - (dimensionesTexto.x/2);
				yTexto = yTexto - (dimensionesTexto.y/2);
				
				if( i == shadowIndex){
					gc.setBackground(display.getSystemColor(SWT.COLOR_BLUE));
				}else{
					gc.setBackground(window.getBackground());
				}
				
				gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				gc.drawString(texto, xTexto, yTexto, true);
			}
		}
		font.dispose();
		fondo.dispose();
		gris.dispose();
	}
	
	public int getEtiquetaInicio(){
		return firstLabel;
	}
	
	public void modificarFilasYColumnas(int filas, int columnas){
		this.labelsList = calcularEtiquetas(WIDTH, HEIGHT,filas,columnas);
		this.redraw();
	}
	
	/**
	 * Ignores both hints and always returns the stored sheet size plus margins.
	 */
	public Point computeSize(int hint, int hint2, boolean changed){
		return new Point(WIDTH + (MARGEN_VISUALIZACION*2)+AJUSTE,HEIGHT + (MARGEN_VISUALIZACION*2)+AJUSTE);
	}
	
	
	/**
	 * Changes only the reported number; the highlight still follows shadowIndex.
	 */
	public void setEtiquetaInicio(int numero){
		firstLabel = numero;
	}
	
	public static int getMargenVisualizacion() {
		return MARGEN_VISUALIZACION;
	}

	public static int getWidth(){
		return WIDTH;
	}
	
	public static int getHeight(){
		return HEIGHT;
	}
	/**
	 * The flag is static, so the change affects every sheet, though only this one is repainted
	 * here.
	 */
	public void setPapelContinuo(boolean papel){
		papelContinuo = papel;
		this.redraw();
	}
}
