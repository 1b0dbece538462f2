/*
 * Edits the list of fixed texts held in one document of a DMF container and writes it back. A file
 * dialog or the VisorDMF list picks the container and the document. cargarFichero reads the
 * document text through GestorDMF, TraductorTextosFijos parses it into an INodo tree, and
 * cargarArbol turns the tree's children into table rows. The toolbar buttons add, change and
 * remove rows, and guardar runs the path backwards: generarArbol rebuilds the tree from the table,
 * the translator turns it into text and GestorDMF creates or replaces the document. ficheroDMF
 * (container path), idDMF (document name) and id (highest row id) are the state these steps share.
 */
package es.altenor.widgets.generador.textosFijos;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.funciones.FuncionesGenericas;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.componentes.VisorDMF;
import es.altenor.widgets.generador.traductores.elementos.DatosTextoFijo;
import es.altenor.widgets.generador.traductores.elementos.DatosTextosFijos;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.NodoOrdenado;
import es.altenor.widgets.generador.traductores.textosFijos.TraductorTextosFijos;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.modelo.ConstantesTraduccion;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class GeneradorDeTextosFijos extends Composite {
	private Composite				parent			= null;
	private EditorOptions			opciones		= null;
	private VisorDMF				selector		= null;
	private Table					tabla			= null;
	private StyledText				editorTexto		= null;
	private StyledText				editorMacro		= null;
	private StyledText				editorIdentificador	= null;
	private	StyledText				editorAplicacion = null;
	private	StyledText				editorDocumento = null;
	private	Combo					editorIdioma 	= null;
	/**
	 * Path of the DMF container the document is written to; while it is null, guardar asks for one
	 * with a save dialog.
	 */
	private String					ficheroDMF		= null;
	/**
	 * Name of the document inside the container; guardar refuses to save while it is null. It
	 * follows every change of editorDocumento through that field's Modify listener.
	 */
	private	String					idDMF			= null;
	/**
	 * Column indices used both to write and to read table cells; they must match the order id,
	 * text, macro in which crearComponentes creates the TableColumns.
	 */
	private	int						COLUMNA_ID		= 0;
	private	int						COLUMNA_TEXTO	= 1;
	private	int						COLUMNA_MACRO	= 2;
	/**
	 * Belongs to this instance. It holds the highest row id in use, so nuevoId
	 * continues from it. cargarArbol sets it to the largest loaded id, and clear resets it to 0.
	 */
	private	int						id				= 0;				

	public GeneradorDeTextosFijos (Composite parent, int style) {
		super (parent, style);
		this.parent 	= parent;
		setLayout (new GridLayout (2, false));     
		
		// Closing the shell runs widgetDispose through this listener; the Dispose listener below
		// unhooks it, so a shell that outlives this composite keeps no listener pointing at it.
		final Shell shell = getShell();
		final Listener cierre = new Listener () {
			public void handleEvent (Event e) {
				GeneradorDeTextosFijos.this.widgetDispose();
			}
		};
		shell.addListener(SWT.Close, cierre);
		
		addListener (SWT.Dispose, new Listener () {
			@Override
			public void handleEvent(Event e) {
				if (!shell.isDisposed()) {
					shell.removeListener(SWT.Close, cierre);
				}
				GeneradorDeTextosFijos.this.widgetDispose();				
			}
		});
		
		crearComponentes ();		
	}
	
	/**
	 * Lays out a two-column grid: the toolbar spans the top, the document list spans two rows to
	 * the left of the info and text groups, and the table spans the full width below.
	 */
	private void crearComponentes () {
		opciones 		= new EditorOptions (this, SWT.NONE);
		opciones.setLayoutData(new GridData (SWT.FILL, SWT.TOP, true, false, 2, 1));
		
		selector = new VisorDMF (this, null);
		selector.setLayoutData(new GridData (SWT.CENTER, SWT.CENTER, false, false, 1,2));
		
		Listener listener = new Listener () {
			@Override
			public void handleEvent(Event e) {
				// The selector passes the chosen document names as an ArrayList<String> in e.data.
				// A null or empty list loads nothing, and with several names only the first is
				// loaded, from the container the selector currently shows.
				if (e.data != null) {
					@SuppressWarnings("unchecked")
					ArrayList <String> lista = (ArrayList <String>)e.data;
					if (!lista.isEmpty()) {
						cargarFichero (selector.getDMF(), lista.get (0));	
					}
				}				
			}
		};
		
		selector.setAccionSeleccion(listener);
		selector.setSize (200, 200);
		
		Group grupoInfo = new Group (this, SWT.NONE);
		grupoInfo.setLayoutData(new GridData (GridData.FILL, GridData.FILL, false, false, 1, 1));
		grupoInfo.setLayout(new GridLayout(2, false));
		grupoInfo.setText(ResourceManager.getText ("GeneradorDeTextosFijos", "grupoInfo"));
		
		Label labelDocumento = new Label(grupoInfo, SWT.NONE);
		labelDocumento.setText(ResourceManager.getText ("GeneradorDeTextosFijos", "labelDocumento"));
		labelDocumento.setLayoutData(new GridData (SWT.CENTER, SWT.CENTER, false, false, 1,1));
		
		editorDocumento = new StyledText (grupoInfo, SWT.BORDER | SWT.SINGLE);
		editorDocumento.setLayoutData (new GridData (GridData.FILL, SWT.CENTER, true, false, 1,1));
		
		editorDocumento.addListener(SWT.Modify, new Listener () {
			@Override
			public void handleEvent(Event e) {
				// Typing in this field, and every setText on it, sets idDMF, so the name shown is
				// the one guardar writes under.
				idDMF = editorDocumento.getText();
			}});

		Label labelAplicacion = new Label(grupoInfo, SWT.NONE);
		labelAplicacion.setText(ResourceManager.getText ("GeneradorDeTextosFijos", "labelAplicacion"));
		labelAplicacion.setLayoutData(new GridData (SWT.CENTER, SWT.CENTER, false, false, 1,1));
		
		editorAplicacion = new StyledText (grupoInfo, SWT.BORDER | SWT.SINGLE);
		editorAplicacion.setLayoutData (new GridData (GridData.FILL, SWT.CENTER, true, false, 1,1));
		
		Label labelIdioma = new Label(grupoInfo, SWT.NONE);
		labelIdioma.setText(ResourceManager.getText ("GeneradorDeTextosFijos", "labelIdioma"));
		labelIdioma.setLayoutData(new GridData (SWT.CENTER, SWT.CENTER, false, false, 1,1));
		
		// Read-only, so it shows only listed languages; cargarArbol appends any other language
		// that a loaded document carries.
		editorIdioma = new Combo(grupoInfo, SWT.READ_ONLY);
		editorIdioma.setLayoutData (new GridData (GridData.FILL, SWT.CENTER, true, false, 1,1));
		
		editorIdioma.add ("Castellano");
		editorIdioma.add ("Ingles");
		editorIdioma.add ("Catalan");
		editorIdioma.add ("Portugues");
		editorIdioma.add ("Frances");
		
		Group 	grupoTexto	= new Group (this, SWT.NONE);
		grupoTexto.setLayoutData(new GridData (GridData.FILL, GridData.FILL, false, false, 1, 1));
		grupoTexto.setLayout(new GridLayout(4, false));
		grupoTexto.setText(ResourceManager.getText ("GeneradorDeTextosFijos", "grupoTexto"));
		
		Label labelId = new Label(grupoTexto, SWT.NONE);
		labelId.setText(ResourceManager.getText ("GeneradorDeTextosFijos", "labelId"));
		labelId.setLayoutData(new GridData (SWT.CENTER, SWT.CENTER, false, false, 1,1));
		editorIdentificador = new StyledText (grupoTexto, SWT.BORDER | SWT.SINGLE);
		editorIdentificador.setLayoutData (new GridData (SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Disabled: row ids come only from nuevoId or from a loaded document, which keeps the id
		// column numeric for Integer.valueOf in generarArbol.
		editorIdentificador.setEnabled (false);

		Label labelMacro = new Label(grupoTexto, SWT.NONE);
		labelMacro.setText(ResourceManager.getText ("GeneradorDeTextosFijos", "labelMacro"));
		labelMacro.setLayoutData(new GridData (SWT.CENTER, SWT.CENTER, false, false, 1,1));
		editorMacro = new StyledText (grupoTexto, SWT.BORDER | SWT.SINGLE);
		editorMacro.setLayoutData (new GridData (GridData.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label labelTexto = new Label(grupoTexto, SWT.NONE);
		labelTexto.setText(ResourceManager.getText ("GeneradorDeTextosFijos", "labelTexto"));
		labelTexto.setLayoutData(new GridData (SWT.CENTER, SWT.CENTER, false, false, 1,1));
		editorTexto = new StyledText (grupoTexto, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		editorTexto.setLayoutData (new GridData (GridData.FILL, GridData.FILL, true, true, 3, 1));

		tabla = new Table (this, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		tabla.setLayoutData (new GridData (GridData.FILL, GridData.FILL, true, true, 2, 2));
		tabla.setHeaderVisible (true);
		tabla.setLinesVisible (true);
        // Selecting a row copies its three cells into the editors. Table.select calls elsewhere do
        // not send this event, so they do not refresh the editors.
        tabla.addListener(SWT.Selection, new Listener () {
			@Override
			public void handleEvent(Event e) {
				TableItem item = (TableItem) e.item;
				editorIdentificador.setText (item.getText (COLUMNA_ID));
				editorTexto.setText (item.getText (COLUMNA_TEXTO));
				editorMacro.setText (item.getText (COLUMNA_MACRO));				
			}});
		
		TableColumn columna = new TableColumn (tabla, SWT.NONE);
		columna.setWidth (50);
		columna.setText (ResourceManager.getText ("GeneradorDeTextosFijos", "columnaId"));
		columna = new TableColumn (tabla, SWT.NONE);
		columna.setWidth (430);
		columna.setText (ResourceManager.getText ("GeneradorDeTextosFijos", "columnaTexto"));
		columna = new TableColumn (tabla, SWT.NONE);
		columna.setWidth (120);
		columna.setText (ResourceManager.getText ("GeneradorDeTextosFijos", "columnaMacro"));

		iniciarOpcionesGenerales ();
		addDisposeListener (
			new DisposeListener () {
				public void widgetDisposed (DisposeEvent e) {
					widgetDispose();
				}
			});		
	}
		
	/**
	 * Registers six toolbar buttons, each with an icon, a tooltip, an action kind and a listener
	 * that calls the matching method of this class.
	 */
	private void iniciarOpcionesGenerales (){
	  	Image image = new Image (null, ResourceManager.getImage ("open.png"));
    	String toolTip = ResourceManager.getText ("OptionsToolBar", "btLoad_toolTip");
    	EditorOptionsActions action = EditorOptionsActions.Load;
    	Listener listener = new Listener() {
    		@Override
			public void handleEvent (Event event) {
    			seleccionarFichero ();
    		}};
    	opciones.addToolBarItem(image,toolTip,action, listener);

    	image = new Image (null, ResourceManager.getImage ("save.png"));
    	toolTip = ResourceManager.getText ("OptionsToolBar", "btSave_toolTip");
    	action = EditorOptionsActions.Save;
    	listener = new Listener() {
    		@Override
			public void handleEvent (Event event){
    			// Always saves with sobreescribir true, so an existing document with the same name
    			// is replaced without a warning.
    			guardar (true);
    		}};
    	opciones.addToolBarItem(image,toolTip,action, listener);
    	
    	image = new Image (null, ResourceManager.getImage ("nodoCarpeta.png"));
    	toolTip = ResourceManager.getText ("OptionsToolBar", "btAddFile_toolTip");
    	action = EditorOptionsActions.AddGroup;
    	listener = new Listener() {
    		@Override
			public void handleEvent (Event event){
    			// Starts a new document: the editors are emptied and crearFichero names it. The
    			// table rows and ficheroDMF are kept, so the next save writes the current rows
    			// under the new name into the current container, or asks for a container if none
    			// is set.
    			editorIdentificador.setText ("");
    			editorIdioma.setText ("");
    			editorMacro.setText ("");
    			editorAplicacion.setText ("");
    			editorTexto.setText ("");
    			crearFichero ();
    		}};
    	opciones.addToolBarItem(image,toolTip,action, listener);
    	
    	image = new Image (null, ResourceManager.getImage ("nodoOpcion.png"));
    	toolTip = ResourceManager.getText ("OptionsToolBar", "btAddText_toolTip");
    	action = EditorOptionsActions.AddItem;
    	listener = new Listener() {
    		@Override
			public void handleEvent (Event event){
    			// Taken before the row is added, so it is the new row's index: with 3 rows, the
    			// new row lands at index 3 and is selected.
    			int indice = tabla.getItemCount ();
    			editorIdentificador.setText (nuevoId ());
    			editorTexto.setText ("");
    			editorMacro.setText ("");
    			// The row gets the next id with empty text and macro; its text is filled in later
    			// through the update button.
    			crearElemento (editorIdentificador.getText (), editorTexto.getText (), editorMacro.getText ());
    			tabla.deselectAll ();
    			tabla.setFocus();
    			tabla.select (indice);
    			
    		}};
    	opciones.addToolBarItem(image,toolTip,action, listener);	
    	
    	image = new Image (null, ResourceManager.getImage ("eliminarNodoOpcion.png"));
    	toolTip = ResourceManager.getText ("OptionsToolBar", "btRemoveElement_toolTip");
    	action = EditorOptionsActions.RemoveItem;
    	listener = new Listener() {
    		@Override
			public void handleEvent (Event event){
    			eliminarElemento ();
    		}};
    	opciones.addToolBarItem(image,toolTip,action, listener);	
 	    	
    	// Copies the macro and text editors into the selected table row
    	image = new Image (null, ResourceManager.getImage ("import_32.png"));
    	toolTip = ResourceManager.getText ("OptionsToolBar", "btUpdateElement_toolTip");
    	action = EditorOptionsActions.ItemDown;
    	listener = new Listener() {
    		@Override
			public void handleEvent (Event event){
    			// The table allows a single selection, so this holds exactly when a row is
    			// selected; the id cell is left unchanged.
    			if (tabla.getSelectionCount () == 1) {
        			TableItem elemento = tabla.getSelection ()[0];
        			elemento.setText (COLUMNA_MACRO, editorMacro.getText ());
        			elemento.setText (COLUMNA_TEXTO, editorTexto.getText ());    				
    			}
    			else {
    				FuncionesAvisos.mostrarAvisoPredefinido (parent.getShell(), "GeneradorDeTextosFijos", "titleSinSeleccion", "msgSinSeleccion");
    			}
    			
    		}};
    	opciones.addToolBarItem(image,toolTip,action, listener);	
    	
	}

	private void widgetDispose () {

	}
	
	/**
	 * fichero is the container path, and id is the document name, or null to only list the
	 * container's documents. A path without ".dmf" (case ignored) only clears the editor.
	 */
	private void cargarFichero (String fichero, String id) {
		INodo arbol = null;
		
		clear ();
		if (fichero.toLowerCase ().contains (".dmf")) {
			ficheroDMF = fichero;
			// With no document, the selector is refilled from the container and nothing is parsed,
			// so arbol stays null and ficheroDMF is reset below. It is set again when a document
			// is picked in the selector, whose listener passes the selector's container path.
			if (id == null) {
				selector.recargar(fichero);
				// La lista de documentos crece con el DMF cargado
				layout (true, true);
				clear ();
				selector.setFocus();
			}
			else {
				// The read follows the order iniciarLectura, leerDocumento, finalizarActividad on
				// the instance returned by getGestorDMF, the same open, use and close pattern that
				// guardar uses.
				GestorDMF.getGestorDMF ().iniciarLectura (fichero);
				String documento = GestorDMF.getGestorDMF ().leerDocumento (id);
				GestorDMF.getGestorDMF ().finalizarActividad ();
				
				TraductorTextosFijos traductor = new TraductorTextosFijos (); 
				arbol = traductor.cargarTexto (documento);
				
				// Setting the field fires its Modify listener, which stores the same name in idDMF
				// again.
				idDMF = id;
				editorDocumento.setText (idDMF);			
			}			
		}
		// Without a tree (no document chosen, no .dmf path, or a null parse result) ficheroDMF is
		// cleared, so a later save asks for a container.
		if (arbol != null) {
			cargarArbol (arbol);			
		}
		else {
			ficheroDMF = null;
		}
	}
	
	/**
	 * Only a root whose data is DatosTextosFijos is read; any other root leaves the table empty.
	 * Each child with DatosTextoFijo data becomes one row, in child order, and other children are
	 * skipped. id ends as the largest id seen: ids 2, 5 and 3 leave it at 5, so the next new row
	 * gets 6.
	 */
	private void cargarArbol (INodo raiz) {
		id = 0;
		INodo hijo = null;
		DatosTextoFijo datosHijo = null;
		
		if (raiz.getDatos () instanceof DatosTextosFijos) {
			DatosTextosFijos datosTextos = (DatosTextosFijos) raiz.getDatos ();
			editorAplicacion.setText (datosTextos.getAplicacion ());
			// The combo is read-only and only shows its own items, so an unknown language is added first.
			if (editorIdioma.indexOf (datosTextos.getIdioma ()) < 0) {
				editorIdioma.add (datosTextos.getIdioma ());
			}
			editorIdioma.setText (datosTextos.getIdioma ());
		
			for (Iterator<INodo> it=raiz.getListaHijos ().iterator(); it.hasNext ();) {
				hijo = it.next ();
				if (hijo.getDatos () instanceof DatosTextoFijo) {
					datosHijo = (DatosTextoFijo)hijo.getDatos ();
					id = Math.max (id, datosHijo.getId ());
					crearElemento ( String.valueOf (datosHijo.getId ()), datosHijo.getValor(), datosHijo.getMacro());			
				}
			}						
		}
	}
	
	/**
	 * Appends one row at the end of the table; nothing checks that the id is unique.
	 */
	private void crearElemento (String id, String texto, String macro) {
		TableItem item = new TableItem (tabla, SWT.PUSH);  
        item.setText (COLUMNA_ID, id);
        item.setText (COLUMNA_TEXTO, texto);
        item.setText (COLUMNA_MACRO, macro);		
	}
	
	/**
	 * Builds the tree shape that cargarArbol reads: a NodoOrdenado root holding the application,
	 * the language name and the code ConstantesTraduccion gives for that name, plus one child per
	 * table row in table order.
	 */
	private INodo generarArbol () {
		INodo raiz = null;
		INodo nodoHijo = null;
		DatosTextosFijos datos = new DatosTextosFijos ("", 0);
		datos.setAplicacion (editorAplicacion.getText ());
		datos.setIdioma (editorIdioma.getText ());
		datos.setCodIdioma (ConstantesTraduccion.getIdentificador (datos.getIdioma ()));
		raiz = new NodoOrdenado (datos);

		DatosTextoFijo datosHijo = null;
		
		for (TableItem item : tabla.getItems ()) {
			// Integer.valueOf throws NumberFormatException if an id cell is not a number; the
			// cells hold only values from nuevoId or from loaded ids.
			datosHijo = new DatosTextoFijo ("", Integer.valueOf (item.getText (COLUMNA_ID)));
			datosHijo.setMacro (item.getText (COLUMNA_MACRO));
			datosHijo.setValor (item.getText (COLUMNA_TEXTO));
			
			nodoHijo = new NodoOrdenado (datosHijo);
			raiz.addNodo (nodoHijo);
		}
		
		return raiz;
	}
	
	/**
	 * sobreescribir matters only when the container already holds a document named idDMF: true
	 * replaces it, and false shows a warning and writes nothing.
	 */
	private void guardar (boolean sobreescribir) {
		if (idDMF != null) {
			INodo raiz = generarArbol ();

			if (raiz != null) {
				TraductorTextosFijos traductor = new TraductorTextosFijos ();
				String documento = traductor.generarTexto (raiz);
				if (ficheroDMF == null) {
					String filtro[] = {"dt*.dmf"};
					// The first path returned by the save dialog becomes the container; if that
					// path is null, the method ends without writing.
					ficheroDMF = FuncionesGenericas.openFileDialog (getShell (), SWT.SAVE, null, filtro, null, null)[0];
				}				
				if (ficheroDMF != null) {
					File fileDMF = new File (ficheroDMF);
					boolean existe = false;
					
					// A container that does not exist yet is created empty, so the document is
					// absent and existe stays false. Otherwise the container's document list is
					// read to see whether idDMF is already there.
					if (!fileDMF.exists ()) {
						GestorDMF.getGestorDMF ().crearDMFvacio (ficheroDMF);				
					}
					else {
						GestorDMF.getGestorDMF ().iniciarLectura (ficheroDMF);
						existe = GestorDMF.getGestorDMF ().getDocumentos ().contains (idDMF);
						GestorDMF.getGestorDMF ().finalizarActividad ();
					}
					
					// Example: saving "nuevoFichero.xml" into an existing container that lacks it
					// uses Crear; saving a name the container already holds uses Sustituir.
					GestorDMF.getGestorDMF ().iniciarEscritura (ficheroDMF);
					if (!existe) {
						GestorDMF.getGestorDMF ().escribirDMF (TipoEscritura.Crear, idDMF, documento);
						GestorDMF.getGestorDMF ().finalizarActividad ();
					}
					else if (sobreescribir) {
						GestorDMF.getGestorDMF ().escribirDMF (TipoEscritura.Sustituir, idDMF, documento);
						GestorDMF.getGestorDMF ().finalizarActividad ();						
					}
					else {
						FuncionesAvisos.mostrarAvisoPredefinido (parent.getShell(), "GeneradorDeTextosFijos", "titleSobrescritura", "msgSobrescritura");
					}
				}
			}
			else {
				FuncionesAvisos.mostrarAvisoPredefinido (parent.getShell(), "GeneradorDeTextosFijos", "titleSinDatos", "msgSinDatos");
			}	
		}
		else {
			FuncionesAvisos.mostrarAvisoPredefinido (parent.getShell(), "GeneradorDeTextosFijos", "titleSinIdentificador", "msgSinIdentificador");			
		}
	}
	
  	/**
  	 * Opening a container lists its documents in the selector without loading any of them;
  	 * choosing one there loads it through the selector listener.
  	 */
  	private void seleccionarFichero (){
  		String filtro[] = {"dt*.dmf"};
  		String fichero = FuncionesGenericas.openFileDialog (getShell (), SWT.OPEN, null, filtro, null, null)[0]; 
		
		if (fichero != null) {
			cargarFichero (fichero, null);
		}
	}

  	/**
  	 * Removes the selected row and selects the one before it, or the first row when the first was
  	 * removed: removing index 3 selects 2, and removing index 0 selects the row that moved into 0.
  	 * The editors keep the removed row's values. id is not lowered, so new ids do not reuse a
  	 * removed number until the next load recomputes id.
  	 */
  	private void eliminarElemento () {
  		if (tabla.getSelectionCount () == 1) {
  	  		int indice = tabla.getSelectionIndex ();
  	  		
  	  		tabla.remove (indice);
  	  		tabla.select (Math.max (0, indice-1));  	  			
  		}
  		else {
				FuncionesAvisos.mostrarAvisoPredefinido (parent.getShell(), "GeneradorDeTextosFijos", "titleSinSeleccion", "msgSinSeleccion");
  		}
  	}
  	
  	/**
  	 * Resets the document name, the editors, the id counter and the rows; ficheroDMF and the
  	 * editorDocumento field are left as they are.
  	 */
  	private void clear () {
  		idDMF = null;
  		editorAplicacion.setText ("");
  		editorIdioma.deselectAll ();
  		editorIdioma.setText ("");
  		editorIdentificador.setText ("");
  		editorMacro.setText ("");
  		editorIdioma.setText ("");
  		editorTexto.setText ("");
  		id = 0;
  		tabla.removeAll ();
  	}

  	/**
  	 * Sets a fixed default document name; the field's Modify listener keeps idDMF in step with any
  	 * later edit the user makes to it.
  	 */
  	private void crearFichero () {
  		idDMF = "nuevoFichero.xml";
		editorDocumento.setText (idDMF);
  	}

  	/**
  	 * Pre-increment, so the first id after clear is 1; the id is returned as text for the disabled
  	 * id editor and the table cell.
  	 */
  	private String nuevoId () {
  		return String.valueOf (++id);
  	}
  	
}
