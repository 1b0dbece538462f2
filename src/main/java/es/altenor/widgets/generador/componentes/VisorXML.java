/*
 * Shows XML in an editable StyledText that is recoloured on every change, with a tool bar of three
 * actions placed above it. open loads the text and its source path, then runs the parent shell's
 * event loop and returns only once that shell is disposed. Refresh and Validate parse the current
 * text with TraductorXML and, on success, give the root data the stored path and replace the
 * generator's tree; Validate then closes the shell, as Exit does. Text that cannot be parsed only
 * shows a warning and leaves the tree unchanged.
 */
package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.analizadores.XmlRegion;
import es.altenor.widgets.analizadores.XmlRegionAnalyzer;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.generador.main.GeneradorDePantallas;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.pantallas.TraductorXML;
import es.altenor.widgets.resources.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VisorXML extends Composite {
	
	private Shell shell;
	private StyledText styledText = null;	
	
	private EditorOptions  opcionesXML = null;
	private GeneradorDePantallas generador = null;

	/**
	 * Set by open and copied into the root data by Refresh and Validate; it stays null until open
	 * is called.
	 */
	private String ruta	= null;
	
	public VisorXML(Shell  padre, GeneradorDePantallas	generador) 
	{
		super(padre, SWT.NONE);
		this.generador = generador;
		this.shell = padre;
		crearComponentes();			
	}

	private void crearComponentes() {	
		setLayout(new GridLayout(1,true));
		
		opcionesXML = new EditorOptions(this,SWT.NONE);
		opcionesXML.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
		styledText = new StyledText(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL );
		styledText.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, true, 1, 1));
		
		// Restyling on every change keeps the colours in step with edits, and the whole text is
		// analysed again each time.
		styledText.addListener(SWT.Modify, new Listener(){
			@Override
			public void handleEvent(Event e) {
				cargarEstilos(styledText.getText());				
			}
		});
		
		iniciarOpciones();

	}

	public void open(String xml, String ruta)
	{
		this.ruta = ruta;
		styledText.setText(xml);
		cargarEstilos(xml);
		
		// Blocks the caller in this loop until the shell is disposed, for example by Validate or
		// Exit.
		shell.open();
		while (!shell.isDisposed()) 
		{
			if (!shell.getDisplay().readAndDispatch()) 
			{
				shell.getDisplay().sleep();
			}
		}			
	}

	private void cargarEstilos(String texto) 
	{
		List<XmlRegion> regions = new XmlRegionAnalyzer().analyzeXml(texto);
		List<StyleRange> listaEstilos = computeStyleRanges(regions);
		
		StyleRange[] estilos = new StyleRange[listaEstilos.size()];
		for(int i = 0 ; i < listaEstilos.size(); i++)
		{
			estilos[i] = listaEstilos.get(i);
		}

		// The whole array replaces the previous styles at once.
		styledText.setStyleRanges(estilos);
	}

	private List<StyleRange> computeStyleRanges(List<XmlRegion> regions) 
	{
		List<StyleRange> styleRanges = new ArrayList<StyleRange>();
		for (XmlRegion xr: regions) {
			StyleRange sr = new StyleRange();
			// Regions of other types still get a range, with the default colour and style.
			switch (xr.getXmlRegionType()) 
			{
			case MARKUP:
				sr.foreground = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
				break;
			case ATTRIBUTE:
				sr.foreground = Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED);
				break;
			case ATTRIBUTE_VALUE:
				sr.foreground = Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE);
				sr.fontStyle = SWT.BOLD;
				break;
			case COMMENT:
				sr.foreground = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN );
				break;
			case INSTRUCTION:
				sr.fontStyle = SWT.BOLD;
				break;
			default:
				break;
			}
			sr.start = xr.getStart();
			// A region with start 5 and end 12 yields a length of 7.
			sr.length = xr.getEnd() - xr.getStart();
			styleRanges.add(sr);
		}
		return styleRanges;
	}
	
	/**
	 * Closes the whole parent shell, not just this composite.
	 */
	public void widgetDispose() {
		if(shell !=null)
			shell.dispose();
	}
		
	private void iniciarOpciones()
	{
		// Opciones
		String nombreSeccion = "OptionsToolBar";

		// Se carga el botón de Refrescar
		Image		image = new Image(null,ResourceManager.getImage("refresh.png"));
		String		toolTip = ResourceManager.getText(nombreSeccion,"btRefresh_toolTip");
		EditorOptionsActions action = EditorOptionsActions.Refresh;
		Listener	listener = new Listener(){
			public void handleEvent(Event event) {
				
				TraductorXML traductor = new TraductorXML();				
				INodo raiz = traductor.cargarTexto(styledText.getText());
				
				// A null root means the text could not be parsed into a tree.
				if(raiz != null)
				{
					((DatosPantalla)raiz.getDatos()).setRuta(ruta);
					// The current tree is cleared before the parsed one is loaded.
					generador.limpiar(false);					
					generador.cargarArbol(raiz);	
				}
				else
				{
					FuncionesAvisos.mostrarAvisoPredefinido(shell, "GeneradorDePantallas", "titleEstructuraInvalida", "msgEstructuraInvalida");
				}
			}
		};
		opcionesXML.addToolBarItem(image, toolTip, action, listener);
		
		// Se carga el botón de Validar
		image = new Image(null,ResourceManager.getImage("validar_32.png"));
		toolTip = ResourceManager.getText(nombreSeccion,"btValidate_toolTip");
		action = EditorOptionsActions.Validate;
		listener = new Listener(){
			public void handleEvent(Event event) {
								
				TraductorXML traductor = new TraductorXML();				
				INodo raiz = traductor.cargarTexto(styledText.getText());
				
				if(raiz != null)
				{
					((DatosPantalla)raiz.getDatos()).setRuta(ruta);
					generador.limpiar(false);					
					generador.cargarArbol(raiz);
					// Unlike Refresh, a successful Validate also closes the viewer, which ends the
					// loop in open.
					widgetDispose();
				}
				else
				{
					FuncionesAvisos.mostrarAvisoPredefinido(shell, "GeneradorDePantallas", "titleEstructuraInvalida", "msgEstructuraInvalida");
				}

			}
		};
		opcionesXML.addToolBarItem(image, toolTip, action, listener);
		
		// Se carga el botón de Salir
		image = new Image(null,ResourceManager.getImage("limpiar_32.png"));
		toolTip = ResourceManager.getText(nombreSeccion,"btExit_toolTip");
		action = EditorOptionsActions.Exit;
		listener = new Listener(){
			public void handleEvent(Event event) {
				widgetDispose();
			}
		};
		opcionesXML.addToolBarItem(image, toolTip, action, listener);

	}
}
