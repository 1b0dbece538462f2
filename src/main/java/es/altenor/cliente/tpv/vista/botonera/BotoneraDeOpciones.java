/*
 * Shows the option entries of a menu node as a grid of buttons, each with an image and a label.
 * navegar rebuilds the inherited botones list from the node's MenuOpcion children, loads each
 * one's icon, and wires each click to the parent element's ejecutar. The Paint listener then
 * places those buttons row by row to fit the current width. Buttons are therefore added in navegar
 * and only get their positions on the next paint.
 */
package es.altenor.cliente.tpv.vista.botonera;

import es.altenor.cliente.tpv.controlador.ConstantesTPV;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuOpcion;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.registros.RegistroGeneralImagenes;
import es.altenor.widgets.utils.PropertiesUtils;

import java.io.FileInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class BotoneraDeOpciones extends Botonera 
{
	/**
	 * Width of a button in pixels; every icon is scaled to this square.
	 */
	private final static int I_BOTON_SIZE = 128;
	/**
	 * Extra height below the icon that holds the label.
	 */
	private final static int I_TEXT_SIZE = 20;
	/**
	 * Gap before the first column and row, and between buttons.
	 */
	private final static int I_BORDER_SIZE = 40;
	
	public BotoneraDeOpciones(Composite parent, IElementoBotonera padre)
	{
		super(parent, padre);
		
		// The bold form of FUENTE_OPCIONES is built once here and copied onto each button in
		// navegar.
		this.setFont(new Font(getDisplay(), VariablesBotonera.FUENTE_OPCIONES.getFontName(), VariablesBotonera.FUENTE_OPCIONES.getSize(), SWT.BOLD));
		
		this.addListener(SWT.Paint, new Listener(){

			@Override
			public void handleEvent(Event e)
			{
				Rectangle area = BotoneraDeOpciones.this.getClientArea();
				
				// Ancho ocupado por cada botón junto con su separación
				int realTamBoton = I_BOTON_SIZE + I_BORDER_SIZE;
				
				// At least one column, so the division and modulo below never divide by zero when
				// the control is narrower than one button. Example: width 400 / 168 gives 2 columns.
				int iColumnas =  Math.max(1, area.width / realTamBoton);
				int iFila = 0;
				int iContador = 0;
				
				// Placement with 2 columns: the fourth button (iContador 3) goes in column 1 of
				// row 1, at x = 168 + 40 = 208 and y = (168 + 20) + 40 = 228. Rows are 188 apart
				// because each button is 148 tall.
				for(Boton boton : botones)
				{
					boton.setLocation((iContador % iColumnas) * realTamBoton + I_BORDER_SIZE, 
							iFila * (realTamBoton + I_TEXT_SIZE) + I_BORDER_SIZE);
					boton.setSize(I_BOTON_SIZE, I_BOTON_SIZE + I_TEXT_SIZE);
					iContador++;
					if (iContador % iColumnas == 0)
					{
						iFila++;
					}
				}				
			}
			
		});

	}
	
	@Override
	public void ejecutar(INodo nodo) 
	{
		if (nodo.getDatos().getTipoNodo() == TipoNodo.MenuOpcion)
		{
		}
	}

	@Override
	public void navegar(final INodo nodo) 
	{
		limpiar();
		
		// Only MenuOpcion children become buttons; children of any other type are skipped.
		for(final INodo hijo : nodo.getListaHijos())
		{
			
			if(hijo.getDatos().getTipoNodo() == TipoNodo.MenuOpcion)
			{
				DatosMenuOpcion datos = (DatosMenuOpcion) hijo.getDatos();
				// The click goes up to the parent element instead of being handled here. With
				// MenuBotoneraTPV as the parent, that forwards the chosen option to every panel.
				Listener accion = new Listener(){

					@Override
					public void handleEvent(Event e)
					{
						getPadre().ejecutar(hijo);
					}
					
				};
				
				Image imagen = null;
				if (datos.getImagenes().isEmpty())
				{
					imagen = null;
				}
				else
				{
					// External mode reads the 128x128 entry from a file under
					// DIRECTORIO_CARGA_EXTERNA. Any exception, including one from a missing entry,
					// leaves the button without an image.
					if (ConstantesTPV.CARGA_EXTERNA)
					{
						try
						{
							ImagenDeMenu imagenDeMenu = (ImagenDeMenu) datos.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen128x128);
							
							try (FileInputStream entrada = new FileInputStream(ConstantesTPV.DIRECTORIO_CARGA_EXTERNA + imagenDeMenu.getImagen()))
							{
								imagen = new Image(getDisplay(), entrada);
							}
						}
						catch (Exception e)
						{
							imagen = null;
						}
					}
					else
					{
						// Registry mode tries the 128x128 entry first and falls back to the 16x16
						// one when the first is absent or has no name.
						ImagenDeMenu imagenDeMenu = (ImagenDeMenu) datos.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen128x128);
						if (imagenDeMenu != null && imagenDeMenu.getImagen() != null && !imagenDeMenu.getImagen().equals(""))
						{
							imagen = RegistroGeneralImagenes.getImagenDimension(imagenDeMenu.getDimension(), imagenDeMenu.getImagen());
						}
						else
						{
							imagenDeMenu = (ImagenDeMenu) datos.getImagenes().get(ImagenDeMenu.DimensionImagen.Imagen16x16);
							if (imagenDeMenu != null && imagenDeMenu.getImagen() != null && !imagenDeMenu.getImagen().equals(""))
							{
								imagen = RegistroGeneralImagenes.getImagenDimension(imagenDeMenu.getDimension(), imagenDeMenu.getImagen());
							}
						}
					}
				}
				
				Image adaptada = null;
				if (imagen != null && !imagen.isDisposed())
				{

					// Every icon is copied and scaled to 128x128 whatever its source size, so a
					// 16x16 fallback is enlarged eight times.
					adaptada = new Image(getDisplay(), imagen.getImageData().scaledTo(I_BOTON_SIZE, I_BOTON_SIZE));
				}
				
				// Only the external branch created the source image in this method, so only that
				// one is disposed; registry images are not disposed here.
				if (ConstantesTPV.CARGA_EXTERNA && imagen != null)
				{
					imagen.dispose();
				}

				ConfiguracionBoton configuracion = new ConfiguracionBoton();
				configuracion.setTipo(TipoBoton.IMAGEN_CON_TEXTO);
				configuracion.setPosicionImagen(SWT.TOP);
				configuracion.setTexto(datos.getNombre());
				configuracion.setAlineacionTexto(PropertiesUtils.TextAlign.Bottom);
				configuracion.setColorTexto(VariablesBotonera.COLOR_TEXTO);
				configuracion.setImagen(adaptada);
				
				Boton boton = new Boton(this, accion, configuracion);
				boton.setFont(getFont());
				botones.add(boton);
			}
		}
		
		// Repaints so the Paint listener positions the new buttons.
		redraw();
		update();
	}
}
