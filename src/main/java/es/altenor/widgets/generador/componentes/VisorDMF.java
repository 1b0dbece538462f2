/*
 * Lists the documents of one DMF multifile, read through the shared GestorDMF, either in a table
 * or, in landscape mode, in a read-only combo, narrowed by a case-insensitive filter.
 * cargarListaDocumentos fills listaDocumentos from the store, and cargarDatos sorts it and copies
 * the matching names into the visible widget. Rename and delete write to the store and then patch
 * the in-memory list. Choosing a document wraps its name in a one-element list and passes it as
 * event data to the listener set with setAccionSeleccion.
 */
package es.altenor.widgets.generador.componentes;

import es.altenor.gestordmf.enums.TipoEscritura;
import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.resources.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/*
 * Composite para mostrar las pantalla de un DMF determinado y como proporcionar un documento seleccionado mediante un listener.
 * Proporciona ademas opciones para renombrar y borrar.
 */
public class VisorDMF extends Composite {

	private Composite padre;
	/**
	 * Holds one name at most; it is rebuilt for each choice and sent as the event data.
	 */
	private ArrayList<String> documentosSeleccionados = null;
	private String dmf = null;
	private Table tablaDocumentos = null;
	private Combo comboDocumentos = null;
	private StyledText filtro = null;
	/**
	 * The full unfiltered list of names; the widgets only show a filtered copy of it.
	 */
	private ArrayList<String> listaDocumentos = null;
	private Image imagenEliminar = null;
	private Image imagenRenombrar = null;
	private Image imagenSeleccionar = null;
	/**
	 * Kept so that an earlier rename dialog is disposed before a new one opens.
	 */
	private Shell shellDialogo = null;
	/**
	 * Fixed in the constructor: true builds only the combo and false only the table, so exactly
	 * one of comboDocumentos and tablaDocumentos is null.
	 */
	private boolean apaisado = false;
	private Listener listenerSeleccion = null;
	
	public VisorDMF(Composite padre, String multifile){
		this(padre,multifile,false);
	}

	public VisorDMF(Composite padre, String multifile, boolean apaisado){
		super(padre, SWT.NONE);
		this.padre = padre;
		this.dmf = multifile;
		this.apaisado = apaisado;
		this.listaDocumentos = new ArrayList<String>();
		crearComponentes();
		
		// The images are created with a null device, so they are freed here when the composite
		// goes away; the checks avoid disposing any of them twice.
		this.addListener(SWT.Dispose, new Listener(){
			public void handleEvent(Event e) {
				if(imagenRenombrar!=null && !imagenRenombrar.isDisposed())
					imagenRenombrar.dispose();
				if(imagenSeleccionar!=null && !imagenSeleccionar.isDisposed())
					imagenSeleccionar.dispose();
				if(imagenEliminar!=null && !imagenEliminar.isDisposed())
					imagenEliminar.dispose();
			}
		});
	}

	private void crearComponentes() {
		
		Group grupo = new Group(this,SWT.NONE);
		grupo.setText(ResourceManager.getText("GeneradorDePantallas", "seccionDMF"));
		
		this.filtro = new StyledText(grupo,SWT.SINGLE | SWT.BORDER);
		// Every edit to the filter rebuilds the visible list at once.
		this.filtro.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event e) {
				cargarDatos();
			}
		});
		this.filtro.addListener(SWT.KeyDown, new Listener(){
			public void handleEvent(Event e) {
				if(e.keyCode==SWT.CR)
				{
					// With one match, getText returns it even without a selection: cargarDatos
					// gave the combo that text, and the table falls back to row 0.
					if(getItemCount()==1)
					{
						documentosSeleccionados = new ArrayList<String>();
						documentosSeleccionados.add(getText());
						seleccionar();
					}
					else if(getItemCount()>1)
					{
						// With several matches, Enter moves focus to the list and preselects the
						// first entry instead of choosing one.
						if(apaisado)
						{
							comboDocumentos.setFocus();
							comboDocumentos.setListVisible(true);
							comboDocumentos.select(0);
						}
						else
						{
							tablaDocumentos.setFocus();
							tablaDocumentos.select(0);							
						}
					}
				}
				else if (e.keyCode==SWT.ARROW_DOWN)
				{
					// The down arrow only hands focus to the table; the combo has no such
					// shortcut.
					if(!apaisado && getItemCount()>=1)
					{
						tablaDocumentos.setFocus();
						tablaDocumentos.select(0);
					}
				}
			}
		});
		
		if(apaisado)
		{	
			this.comboDocumentos = new Combo(grupo,SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER | SWT.FULL_SELECTION);
			this.comboDocumentos.addListener(SWT.Selection, new Listener(){
				public void handleEvent(Event e) 
				{
					documentosSeleccionados = new ArrayList<String>();
					documentosSeleccionados.add(getText());
					seleccionar();	
				}
			});
		}
		else
		{
			tablaDocumentos = new Table(grupo, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER );
			tablaDocumentos.setLinesVisible(true);
			TableColumn columna = new TableColumn(tablaDocumentos, SWT.BORDER);
			columna.setWidth(100);
			tablaDocumentos.addListener(SWT.MouseDoubleClick, new Listener(){
				public void handleEvent(Event e) 
				{
					// Ignored while no row is selected.
					if(tablaDocumentos.getSelectionIndex()>-1)
					{
						documentosSeleccionados = new ArrayList<String>();
						documentosSeleccionados.add(tablaDocumentos.getItem(tablaDocumentos.getSelectionIndex()).getText());
						seleccionar();
					}
				}
			});
			tablaDocumentos.addListener(SWT.KeyDown, new Listener(){
				public void handleEvent(Event e) {
					if(e.keyCode==SWT.CR && tablaDocumentos.getSelectionIndex()>-1)
					{
						documentosSeleccionados = new ArrayList<String>();
						documentosSeleccionados.add(tablaDocumentos.getItem(tablaDocumentos.getSelectionIndex()).getText());
						seleccionar();
					}
				}
			});
		}
		cargarListaDocumentos();
		
		// Botones para renombrar y eliminar
		imagenRenombrar = new Image(null, ResourceManager.getImage("redo.png"));
		Button botonRenombrar = new Button(grupo,SWT.PUSH);
		botonRenombrar.setToolTipText(ResourceManager.getText("GeneradorDePantallas", "selectorDMFRenombrar"));
		botonRenombrar.setImage(imagenRenombrar);
		botonRenombrar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e)
			{
				// Renaming needs exactly one selected document, and its current name is captured
				// before the dialog opens.
				if(getSelectionCount()==1){
					String idAnterior = getText();
					if(shellDialogo != null)
						shellDialogo.dispose();

					shellDialogo = new Shell(padre.getShell(),SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM );
					DialogoTextual dialogo = new DialogoTextual(shellDialogo, SWT.NONE);

					// Places the dialog just below the rename button, 10 pixels right of the
					// parent's left edge.
					String nombre = dialogo.open(padre.getLocation().x + 10, padre.getLocation().y + botonRenombrar.getLocation().y + botonRenombrar.getSize().y);
					if(nombre!=null && !nombre.equals(""))
					{
						// The extension check ignores case, so "pantalla" becomes "pantalla.xml"
						// while "pantalla.XML" is kept as typed.
						if(!nombre.toLowerCase().endsWith(".xml"))
							nombre = nombre + ".xml";
						// Names are compared exactly, so a name that differs only in case is not
						// treated as a duplicate.
						if(listaDocumentos.contains(nombre))						
							FuncionesAvisos.mostrarAvisoPredefinido(getShell(),"GeneradorDePantallas","selectorDMFtitleYaExistente","selectorDMFmsgYaExistente");
						else	
						{
							// The store has no rename step. The content is read in a read session,
							// then the old entry is deleted and a new one is created with that
							// content in a write session. Each session is closed with
							// finalizarActividad before the next one starts.
							GestorDMF gestor = GestorDMF.getGestorDMF();
							gestor.iniciarLectura(dmf);
							String documento = gestor.leerDocumento(idAnterior);
							gestor.finalizarActividad();

							gestor.iniciarEscritura(dmf);
							gestor.escribirDMF(TipoEscritura.Eliminar, idAnterior, null);
							gestor.escribirDMF(TipoEscritura.Crear, nombre, documento);
							gestor.finalizarActividad();

							// The in-memory list is patched instead of reloaded, and cargarDatos
							// sorts it again.
							listaDocumentos.remove(idAnterior);
							listaDocumentos.add(nombre);

							cargarDatos();
						}
					}
				}
			}
		});
		imagenEliminar = new Image(null, ResourceManager.getImage("limpiar.png"));
		Button botonEliminar = new Button(grupo,SWT.PUSH);
		botonEliminar.setToolTipText(ResourceManager.getText("GeneradorDePantallas", "selectorDMFEliminar"));
		botonEliminar.setImage(imagenEliminar);
		botonEliminar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e)
			{
				if(getSelectionCount()==1){
					// Any answer other than an explicit Yes cancels the deletion.
					int respuesta = FuncionesAvisos.mostrarPreguntaPredefinida(getShell(), "GeneradorDePantallas", "titleConfirmarEliminar", "msgConfirmarEliminar", SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					if(respuesta!=SWT.YES){
						return;
					}
					String id = getText();
					GestorDMF gestor = GestorDMF.getGestorDMF();
					gestor.iniciarEscritura(dmf);
					gestor.escribirDMF(TipoEscritura.Eliminar, id, null);
					gestor.finalizarActividad();

					listaDocumentos.remove(id);
					cargarDatos();
				}
			}
		});
		imagenSeleccionar = new Image(null, ResourceManager.getImage("validar.png"));

		
		// Landscape puts the filter, combo and both buttons in one row of four columns; portrait
		// spans the filter and table across two columns, with the buttons side by side below.
		setLayout(new FillLayout());
		if(apaisado)
		{
			grupo.setLayout(new GridLayout(4,false));
			filtro.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
			
			comboDocumentos.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
			
			botonRenombrar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1) );
			botonEliminar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1) );
		}
		else 
		{
			grupo.setLayout(new GridLayout(2,false));
			filtro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

			tablaDocumentos.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			
			botonRenombrar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1) );
			botonEliminar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1) );
		}
	
		cargarDatos();
	}

	/*
	 * Nos permite cambiar de DMF. Se resetean todos los datos.
	 */
	public void recargar(String fichero){
		// Clears the earlier selection so that no name from the previous DMF is reported.
		this.dmf = fichero;
		this.documentosSeleccionados =null;
		cargarListaDocumentos();
		cargarDatos();
	}
	
	/*
	 * Esta función depende del filtro aplicado cargar la lista de documentos en la tabla.
	 */
	private void cargarDatos(){
		// Sorting here keeps names added by a rename in order.
		Collections.sort(listaDocumentos);		
		if(apaisado)
		{
			comboDocumentos.removeAll();
			for(String id : listaDocumentos){
				// An empty filter shows every name; otherwise names match by case-insensitive
				// substring, so the filter "Cli" keeps "clientes.xml".
				if(	filtro.getText().equals("") || (!filtro.getText().equals("") && id.toLowerCase().contains((filtro.getText().toLowerCase()))))
				{
					comboDocumentos.add(id);							
				}
			}
			
			// A single match becomes the combo's text so that Enter in the filter can pick it
			// through getText.
			if(comboDocumentos.getItemCount()==1)
				comboDocumentos.setText(comboDocumentos.getItem(0));

		}
		else 
		{
			tablaDocumentos.removeAll();

			for(String id : listaDocumentos){
				if(	filtro.getText().equals("") || (!filtro.getText().equals("") && id.toLowerCase().contains((filtro.getText().toLowerCase()))))
				{
					TableItem item = new TableItem(tablaDocumentos, SWT.BORDER);
					item.setText(0,id);			
				}
			}	
		}
	}

	private void cargarListaDocumentos(){
		// With no DMF set, the previous list is left as it is.
		if(dmf!= null){

			listaDocumentos.clear();
			// 1) Cargar listado de documentos del DMF.
			GestorDMF gestor = GestorDMF.getGestorDMF();
			// This read session is closed by finalizarActividad even when the store reports no
			// documents.
			gestor.iniciarLectura(dmf);
			if(gestor.getDocumentos()!=null)
			{
				// The TreeSet sorts the names and drops duplicates; names starting with "*" are
				// skipped and never shown.
				TreeSet<String> documentos = new TreeSet<String>(gestor.getDocumentos());
				Iterator<String> iterador = documentos.iterator();
				while (iterador.hasNext()) {
					String id = (String) iterador.next();
					if(!id.startsWith("*")){
						listaDocumentos.add(id);
					}
				}
			}
			gestor.finalizarActividad();
		}
	}

	/*
	 * Ejecuta el listener asociado a la acción de seleccionar algún documento.
	 */
	private void seleccionar(){
		// Without a listener, a choice is dropped without notice.
		if(listenerSeleccion != null){
			Event event = new Event();
			event.data = documentosSeleccionados;
			listenerSeleccion.handleEvent(event);
		}
	}

	/*
	 * Permite asociar un listener a la acción de seleccionar
	 */
	public void setAccionSeleccion(Listener lis){
		this.listenerSeleccion = lis;
	}

	/*
	 * Nos permite saber qué DMF se esta mostrando.
	 */
	public String getDMF(){
		return dmf;
	}
	
	private int getItemCount()
	{
		if(apaisado)
			return comboDocumentos.getItemCount();
		else 
			return tablaDocumentos.getItemCount();
	}
	
	/**
	 * The combo allows no multi-select, so its count is 0 or 1, taken from the selection index.
	 */
	private int getSelectionCount()
	{
		if(apaisado)
		{
			if(comboDocumentos.getSelectionIndex()!=-1)
				return 1;
			else
				return 0;
		}
		else 
			return tablaDocumentos.getSelectionCount();
	}
	
	/**
	 * In table mode with no selection this falls back to the first row; callers reach it only
	 * after checking the item count or selection count.
	 */
	private String getText()
	{
		if(apaisado)
			return comboDocumentos.getText();
		else if(tablaDocumentos.getSelectionIndex()>-1)
			return tablaDocumentos.getItem(tablaDocumentos.getSelectionIndex()).getText();
		else 
			return tablaDocumentos.getItem(0).getText();
	}

	/**
	 * Clears the filter and the visible items but keeps listaDocumentos and the last selection;
	 * any refill started by the filter's modify listener is undone by the removeAll that follows.
	 */
	public void reset() {
		filtro.setText("");
		if(apaisado)
		{
			comboDocumentos.setText(""); 
			comboDocumentos.removeAll();
		}
		else
		{
			tablaDocumentos.removeAll();
		}
	}
}
