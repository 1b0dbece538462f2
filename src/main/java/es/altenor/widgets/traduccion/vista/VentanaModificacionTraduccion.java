package es.altenor.widgets.traduccion.vista;

import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Clase Ventana Modificación de traducciones.
 * Modifica una traducción dada.
 */
public class VentanaModificacionTraduccion extends Composite {

	//***********************************
    //   Atributos
    //***********************************

	/** Frase a traducir */
	private String strFrase;
	
	/** Idioma original */
	private String strIdiomaOri;
	
	/** Idioma traducción */
	private String strIdiomaDes;
	
	/** Frase traducida */
	private String strTaduccion;
	
	/** Identificador de la traducción*/
	private String idTraduccion;
	
	/** Combo de idioma original */
	private Combo comboIdiomaOri;

	/** Combo de idioma destino */
	private Combo comboIdiomaDes;
	
	/** Frase en idioma original */
	private StyledText fraseOriginal;
	
	/** Frase en idioma traducción */
	private StyledText fraseTraducida;
	
	/** Barra de herramientas */
	private EditorOptions opcionesDePantalla = null;

	

	//***********************************
    //   Constructores
    //***********************************
	
	/**
	 * Constructor de Clase Modificación de Traducción.
	 * @param parent		Componente padre
	 * @param style			Atributos de estilo
	 * @param frase			Frase a traducir
	 * @param traduccion	Traducción actual
	 * @param idiomaOri		Idioma original
	 * @param idiomaDes		Idioma en el que se traduce
	 * @param idTraduccion	Identificador de la traducción
	 */
	public VentanaModificacionTraduccion(Composite parent, int style, String frase, String traduccion,  String idiomaOri, String idiomaDes, String idTraduccion) 
	{
		super(parent, style);
		strFrase = frase;
		strIdiomaOri = idiomaOri;
		strIdiomaDes = idiomaDes;
		strTaduccion = traduccion;
		this.idTraduccion = idTraduccion;
		// The fields must be set before this call, because crearComponentes reads them to fill the
		// combos and text boxes.
		crearComponentes();
		setLayout(new GridLayout(4, false));
	}
	
	//***********************************
    //   Methods
    //***********************************
	
	/**
	 * Se crean los componentes.
	 */
	private void crearComponentes()
	{		
		opcionesDePantalla = new EditorOptions(this, SWT.NONE);
		// The toolbar spans all four columns of the outer grid and, being created first, sits
		// above the group.
		opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 4, 1));
		iniciarOpcionesGenerales();
			
		Group grupo = new Group(this, SWT.NONE);
		grupo.setText("Traducción");
		grupo.setLayout(new GridLayout(4, true));
		grupo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 5));
		GridData data;
		
		Button botonFill;
		//linea filler
		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 4, 1);
		// A hidden control still takes its cell in a GridLayout, so this invisible check box
		// leaves an empty row across the four columns.
		botonFill = new Button(grupo, SWT.CHECK);
		botonFill.setLayoutData(data);
		botonFill.setVisible(false);
		//idioma original.
		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		Label labelIdiomaOri = new Label(grupo,SWT.NONE);
		labelIdiomaOri.setText(ResourceManager.getText("GestorTraducciones", "idiomaOriginal").trim());
		labelIdiomaOri.setLayoutData(data);
		//combo idioma original
		data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1);
		comboIdiomaOri= new Combo(grupo,SWT.READ_ONLY);
		comboIdiomaOri.setEnabled(false);
		comboIdiomaOri.setLayoutData(data);
		
		// SWT rejects a null item, so idiomaOri must not be null. The combo is disabled and holds
		// only this entry, so the language cannot be changed here.
		comboIdiomaOri.add(strIdiomaOri);
		comboIdiomaOri.select(0);
		
		//fraseOriginal
		data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 10);
		Label labelFrasaOri = new Label(grupo,SWT.NONE);
		labelFrasaOri.setText(ResourceManager.getText("GestorTraducciones", "fraseOriginal").trim());
		labelFrasaOri.setLayoutData(data);
		data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 10);
		fraseOriginal = new StyledText(grupo, SWT.MULTI | SWT.BORDER | SWT.WRAP);
		fraseOriginal.setLayoutData(data);
		fraseOriginal.setEnabled(false);
		// StyledText does not accept null, so frase must not be null. The original phrase is shown
		// disabled and cannot be edited.
		fraseOriginal.setText(strFrase);
		//Margenes
		fraseOriginal.setMargins(5, 5, 5, 5);
		
		//linea filler
		data = new GridData(SWT.LEFT, SWT.FILL, true, false, 4, 1);
		botonFill = new Button(grupo, SWT.CHECK);
		botonFill.setLayoutData(data);
		botonFill.setVisible(false);
		//idioma destino.
		data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		Label labelIdiomaDes = new Label(grupo,SWT.NONE);
		labelIdiomaDes.setText(ResourceManager.getText("GestorTraducciones", "idiomaTraduccion").trim());
		labelIdiomaDes.setLayoutData(data);
		//combo idioma destino
		data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1);
		comboIdiomaDes= new Combo(grupo,SWT.READ_ONLY);
		comboIdiomaDes.setEnabled(false);
		comboIdiomaDes.setLayoutData(data);
		comboIdiomaDes.add(strIdiomaDes);
		comboIdiomaDes.select(0);
		
		//frase traducida
		data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 10);
		Label labelFraseDes = new Label(grupo,SWT.NONE);
		labelFraseDes.setText(ResourceManager.getText("GestorTraducciones", "fraseTraduccion").trim());
		labelFraseDes.setLayoutData(data);
		data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 10);
		fraseTraducida = new StyledText(grupo, SWT.MULTI | SWT.BORDER | SWT.WRAP);
		fraseTraducida.setLayoutData(data);
		// This is the only editable control, and its content is what validar saves. traduccion
		// must not be null.
		fraseTraducida.setEnabled(true);
		fraseTraducida.setText(strTaduccion);
		//Margenes
		fraseTraducida.setMargins(5, 5, 5, 5);
	}
	
	/**
	 * Inicia las opciones de las barra superior.
	 */
	private void iniciarOpcionesGenerales() 
	{
		/////////////////////////////////////////////
		//Traducir - botón 0, por defecto el primero
		/////////////////////////////////////////////
		Image image = new Image(null, ResourceManager.getImage("validar_32.png"));
		String toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipTraducir");
		EditorOptionsActions action = EditorOptionsActions.Clean;
		Listener listener = new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{
				validar();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
		
		/////////////////////////////////////////////
		//Salir - botón 1
		/////////////////////////////////////////////
		image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
		toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipSalir");
		action = EditorOptionsActions.Clean;
		listener = new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{
				cerrar();
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
	}
	
	/**
	 * Cierra la ventana.
	 */
	public void cerrar()
	{
		// Closes the whole shell that holds this composite, which normally disposes every control
		// in it.
		this.getShell().close();
	}
	
	/**
	 * Guarda en la base de datos la traducción modificada y cierra la ventana.
	 */
	public void validar()
	{
		// The text must be read before cerrar disposes the widget. Storing it also lets
		// getStrTaduccion return the edited value afterwards.
		strTaduccion= fraseTraducida.getText();
		FuncionesDeTraduccion.modificarTraduccion(idTraduccion, strTaduccion);
		cerrar();
	}
	
	//***********************************
    //   Getters and Setters
    //***********************************
	
	/**
	 * Crea la ventana de modificación de traducción dentro del padre.
	 * @param parent	Ventana padre
	 * @param style		Formato de la ventana
	 * @return			Texto de la frase traducida
	 */
	public static String open(Composite parent, int style, String frase, String traduccion, String idiomaOri, String idiomaDes, String idTraduccion)
	{
		VentanaModificacionTraduccion vModTraduccion = new VentanaModificacionTraduccion(parent, style, frase, traduccion, idiomaOri, idiomaDes, idTraduccion);
		// Nothing waits for the user here, so this returns the text as created, which is the
		// traduccion argument.
		return vModTraduccion.fraseTraducida.getText();
	}

	/**
	 * Devuelve la traducción
	 * @return Devuelve la traducción
	 */
	public String getStrTaduccion() 
	{
		// Holds the initial traduccion until validar runs.
		return strTaduccion;
	}
}
