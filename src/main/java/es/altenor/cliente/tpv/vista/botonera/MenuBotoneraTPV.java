/*
 * Builds a touch menu from four panels (navigation bar, favourites, options and folders) and acts
 * as their common parent. The constructor creates the panels and sizes them from the parent's
 * client area, then lays them out again with a freshly scaled background on every resize. cargar
 * reads a menu tree from an XML file or a DMF container, and cargarMenu picks the node to show
 * first. navegar and ejecutar forward each node to all four panels, which is how a click in one
 * panel reaches the others.
 */
package es.altenor.cliente.tpv.vista.botonera;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuCarpeta;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuPrincipal;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.NodoOrdenado;
import es.altenor.widgets.generador.traductores.menus.TraductorMenuXML;
import es.altenor.widgets.resources.ResourceManager;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MenuBotoneraTPV extends Composite implements IElementoBotonera
{	
	/**
	 * Layout sizes in pixels: the folder column width, the navigation bar height, the favourites
	 * column width, and the margin around and between panels.
	 */
	private final static int I_ANCHO_CARPETAS = 300;
	private final static int I_ALTO_NAVEGACION = 30;
	private final static int I_ANCHO_FAVORITOS = 74;
	
	private final static int I_BORDER_SIZE = 10;
	
	public enum TipoBotonera
	{
		ESTANDAR
	};

	/**
	 * Panels in creation order; ejecutar, navegar and painting visit them in this order.
	 */
	private ArrayList<IElementoBotonera> elementos = null;
	
	private TipoBotonera tipo = TipoBotonera.ESTANDAR;
	
	private Color colorFondo;
	
	private String ficheroXML = null;
	
	public MenuBotoneraTPV(Composite parent, TipoBotonera tipo)
	{
		super(parent, SWT.NONE);

		this.tipo = tipo;
		
		elementos = new ArrayList<IElementoBotonera>();
		
		// Background image and colour are rebuilt after layout because the image is scaled to the
		// parent's new size.
		addListener(SWT.Resize, new Listener(){

			@Override
			public void handleEvent(Event e)
			{
				ajustar();
				setImagenFondo();
				setColorFondo(VariablesBotonera.COLOR_FONDO);
			}
			
		});
		
		// Releases the SWT colour and background image that setColorFondo and setImagenFondo
		// allocated.
		addListener(SWT.Dispose, new Listener(){

			@Override
			public void handleEvent(Event e)
			{
				if(colorFondo != null)
				{
					colorFondo.dispose();
				}
				if(getBackgroundImage() != null)
				{
					getBackgroundImage().dispose();
				}
			}
			
		});
		
		// Takes the parent's full client area, matching ajustar, which also measures the parent.
		setSize(parent.getClientArea().width, parent.getClientArea().height);
		
		crearComponentes();

		this.addPaintListener(new PaintListener()
		{
			
			// Each paint of the menu also asks every panel to redraw.
			public void paintControl(PaintEvent e)
			{
				for(IElementoBotonera elemento : elementos)
				{
					elemento.redraw();
				}
			}
			
		});
	}
	
	private void crearComponentes()
	{
		switch(tipo)
		{
		case ESTANDAR:
			// INHERIT_FORCE makes the panels inherit this composite's background.
			setBackgroundMode(SWT.INHERIT_FORCE);
			BotoneraDeNavegacion botoneraDeNavegacion = new BotoneraDeNavegacion(this, this);
			
			BotoneraDeFavoritos botoneraDeFavoritos = new BotoneraDeFavoritos(this, this);
			
			BotoneraDeOpciones botoneraDeOpciones = new BotoneraDeOpciones(this, this);

			BotoneraDeCarpetas botoneraDeCarpetas = new BotoneraDeCarpetas(this, this);

			elementos.add(botoneraDeNavegacion);
			elementos.add(botoneraDeFavoritos);
			elementos.add(botoneraDeOpciones);
			elementos.add(botoneraDeCarpetas);
			
			break;
		}
		ajustar();
	}
	
	/**
	 * Places the panels in the parent's client area. Example for 1024x768: favourites 74x718 at
	 * (10,40), navigation 630x30 at (84,10), options 630x718 at (84,40) and folders 300x718 at
	 * (714,40). The options panel ends exactly where the folders begin.
	 */
	private void ajustar() 
	{
		Rectangle area = this.getParent().getClientArea();
		
		switch(tipo)
		{
		case ESTANDAR:
			for(IElementoBotonera elemento : elementos)
			{
				if (elemento instanceof BotoneraDeCarpetas)
				{
					((BotoneraDeCarpetas)elemento).setSize(I_ANCHO_CARPETAS, area.height - I_ALTO_NAVEGACION - I_BORDER_SIZE * 2);
					((BotoneraDeCarpetas)elemento).setLocation(area.width - I_ANCHO_CARPETAS - I_BORDER_SIZE, I_ALTO_NAVEGACION + I_BORDER_SIZE);
				}
				else
				{
					if (elemento instanceof BotoneraDeOpciones)
					{
						((BotoneraDeOpciones)elemento).setSize(area.width - I_ANCHO_CARPETAS - I_ANCHO_FAVORITOS - I_BORDER_SIZE * 2, 
								area.height - I_ALTO_NAVEGACION - I_BORDER_SIZE * 2);
						((BotoneraDeOpciones)elemento).setLocation(I_ANCHO_FAVORITOS + I_BORDER_SIZE, I_ALTO_NAVEGACION + I_BORDER_SIZE);
					}
					else
					{
						if (elemento instanceof BotoneraDeNavegacion)
						{
							((BotoneraDeNavegacion)elemento).setSize(area.width - I_ANCHO_CARPETAS - I_ANCHO_FAVORITOS - I_BORDER_SIZE * 2, 
									I_ALTO_NAVEGACION);
							((BotoneraDeNavegacion)elemento).setLocation(I_ANCHO_FAVORITOS + I_BORDER_SIZE, I_BORDER_SIZE);
						}
						else
						{
							if (elemento instanceof BotoneraDeFavoritos)
							{
								((BotoneraDeFavoritos)elemento).setSize(I_ANCHO_FAVORITOS, area.height - I_ALTO_NAVEGACION - I_BORDER_SIZE * 2);
								((BotoneraDeFavoritos)elemento).setLocation(I_BORDER_SIZE, I_ALTO_NAVEGACION + I_BORDER_SIZE);							
							}
						}
					}
				}
			}
			break;
		}		
	}

	/**
	 * Chooses what to show first. An option node opens its parent, so its siblings are listed,
	 * while folders and menus open themselves. Other node types and a null root show nothing.
	 */
	private void cargarMenu(INodo raiz)
	{
		if (raiz != null)
		{
			// A main-menu root with more than one child gets all of them moved under a new
			// Aplicaciones folder; a root with a single child is left as it is.
			if(raiz.getDatos() instanceof DatosMenuPrincipal && raiz.getListaHijos().size() > 1)
			{
				NodoOrdenado nuevaRaiz = new NodoOrdenado(new DatosMenuCarpeta("Aplicaciones", -2));
				for(INodo hijo : raiz.getListaHijos())
				{
					nuevaRaiz.addNodo(hijo);
				}
				// Clearing only after the loop keeps the iteration intact; afterwards the root
				// holds just the new folder.
				raiz.getListaHijos().clear();
				raiz.addNodo(nuevaRaiz);
			}
			
			switch(raiz.getDatos().getTipoNodo())
			{
			case MenuOpcion:
				navegar(raiz.getPadre());
				break;
			case MenuCarpeta:
				navegar(raiz);
				break;
			case Menu:
				navegar(raiz);
				break;
			}
		}
	}
	
	public void ejecutar(INodo nodo)
	{
		for(IElementoBotonera elemento : elementos)
		{
			elemento.ejecutar(nodo);
		}
	}

	public void navegar(INodo nodo)
	{
		for(IElementoBotonera elemento : elementos)
		{
			elemento.navegar(nodo);
		}
	}
	
	/**
	 * A null colour leaves the background unchanged, and the default COLOR_FONDO is null.
	 * Otherwise the previous SWT colour is disposed before the new one replaces it.
	 */
	private void setColorFondo(java.awt.Color color)
	{
		if(color != null)
		{
			if(colorFondo != null)
			{
				colorFondo.dispose();
			}
			
			this.colorFondo = new Color(getDisplay(), color.getRed(), color.getGreen(), color.getBlue());
			this.setBackground(colorFondo);
		}
	}
	
	/**
	 * The source resource is scaled to the parent's client area and disposed at once. The old
	 * background is disposed only after the new one is installed, so the control never holds a
	 * disposed image.
	 */
	private void setImagenFondo()
	{
		Image fondo = new Image(getDisplay(), ResourceManager.getImage("fondoTransparente.jpg"));
		Rectangle area = getParent().getClientArea();
		Image adaptada = new Image(getDisplay(), fondo.getImageData().scaledTo(area.width, area.height));
		fondo.dispose();
		Image anterior = getBackgroundImage();
		this.setBackgroundImage(adaptada);
		if(anterior != null)
		{
			anterior.dispose();
		}
	}
	
	public String getNombre()
	{
		return "nombreMenuTPV";
	}

	public void cargar(String fichero)
	{
		TraductorMenuXML traductor = new TraductorMenuXML();
		// The name is kept for getFicheroXML before parsing starts.
		this.ficheroXML = fichero;
		
		INodo nodo;
		
		// Formato "ruta.dmf:idDocumento" para leer el menú desde un contenedor DMF
		if(ficheroXML.toLowerCase().contains(".dmf:"))
		{
			// Splitting at the last colon keeps earlier colons in the path, so
			// C:/menus/tpv.dmf:principal gives the path C:/menus/tpv.dmf and the document
			// principal. The .dmf: test ignores case.
			String rutaDMF = ficheroXML.substring(0, ficheroXML.lastIndexOf(":"));
			String idDocumento = ficheroXML.substring(ficheroXML.lastIndexOf(":") + 1);
			
			// The reader is started, read once and finished, in that order, on each load.
			GestorDMF gestor = GestorDMF.getGestorDMF();
			gestor.iniciarLectura(rutaDMF);
			String texto = gestor.leerDocumento(idDocumento);
			gestor.finalizarActividad();
			
			nodo = traductor.cargarTexto(texto, null);
		}
		else
		{
			// Any other name is read as a plain XML file.
			nodo = traductor.cargar(new File(fichero));
		}
		
		cargarMenu(nodo);
	}
	
	public String getFicheroXML()
	{
		return ficheroXML;
	}
	

}
