/*
 * Shows a window for managing word abbreviations in one language: the upper table lists the
 * distinct words of the loaded phrases, and the lower table lists the selected word's
 * abbreviations with "+" and "-" buttons to reorder them. cargarPalabras fills the word table from
 * the map passed to setMapaFrases, so that map must be set first, or the table stays empty.
 * Selecting a word calls seleccionarPalabra, which caches the gestor's abbreviation list on the
 * row and draws the lower table from it. The add, delete and reorder handlers call the gestor, set
 * recargar and keep the cached list and the rows in step, because they match by index. getRecargar
 * reports whether anything changed.
 */
package es.altenor.widgets.traduccion.vista;

import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;
import es.altenor.widgets.traduccion.modelo.Abreviatura;
import es.altenor.widgets.traduccion.modelo.ComparadorAbreviaturasPorOrden;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class VentanaAbreviatura extends Composite
{
	/**
	 * Words of the chosen language; each row can cache its abbreviation list under the key
	 * dataAbreviaturas.
	 */
	private Table tablaPalabras;
	/**
	 * Column 0 holds the abbreviation text; columns 1 and 2 host the "+" and "-" buttons through
	 * TableEditors. Row i always matches element i of the cached list of the selected word.
	 */
	private Table tablaAbreviaturas;
	private StyledText nuevaAbreviatura;
	private StyledText nuevaPalabra;
	/**
	 * Read-only message area for the gestor's errors and validation messages.
	 */
	private StyledText estado;
	private Label labelNuevaAbreviatura;
	private Label labelNuevaPalabra;
	private Label labelIdiomas;
	private Label labelReduccion;
	private Button botonSalir;
	private Button botonAgregarAbreviatura;
	private Button botonEsAbreviatura;
	private Button botonEliminarAbreviatura;
	private Combo comboIdiomas;
	
	private GestorWSTraducciones gestor;
	
	/**
	 * Codes of the two languages this window handles; cargarPalabras warns for any other code.
	 */
	private String idiomaOri;
	private String idiomaDes;
	
	private Color colorDisabled = null;
	
	/**
	 * Phrase map: keys are read as the origin-language text and values as the destination-language
	 * text, depending on which language is loaded.
	 */
	private HashMap<String, String> mapaFrases = null;
	
	/**
	 * Reorder buttons made by seleccionarPalabra; kept so vaciarAbreviaturas can dispose them,
	 * since removing table rows does not dispose controls parented to the table.
	 */
	private ArrayList<Button> listaBotones = new ArrayList<Button>();
	
	/**
	 * Table editors holding the reorder buttons; vaciarAbreviaturas disposes and clears them.
	 */
	private ArrayList<TableEditor> listaEditores = new ArrayList<TableEditor>();
	
	/**
	 * Key under which a word row caches its ArrayList of Abreviatura; setting it to null forces a
	 * fresh fetch on the next selection.
	 */
	private static String dataAbreviaturas = "abreviaturas";
	
	/**
	 * Set to true after any successful add, delete or move; nothing resets it.
	 */
	private boolean recargar = false;
	
	public VentanaAbreviatura(Composite padre, int modoDialogo, String idiomaOri, String idiomaDes)
	{
		super(padre, modoDialogo);
		// The gestor comes from getInstance, so every window works against the same service object
		// and reads its error text through getError.
		gestor = GestorWSTraducciones.getInstance();
		this.idiomaOri = idiomaOri;
		this.idiomaDes = idiomaDes;
		
		// Grey background for the read-only message area; it must be released by hand, which
		// disposeWidget does.
		colorDisabled = new Color(this.getDisplay(), 210, 210, 210);
		
		
		this.addListener (SWT.Dispose, new Listener() {
			public void handleEvent (Event e) {
				disposeWidget();
			}
		});
			
		crearComponentes();
	}
	
	/**
	 * Builds all widgets on a two-column grid. The tables, the groups and the reduction label span
	 * both columns, so they stack vertically, while the labels, text fields and buttons pair up
	 * side by side.
	 */
	private void crearComponentes()
	{
		GridLayout gridLayout = new GridLayout(2, true);
		this.setLayout(gridLayout);
		GridData tablaLayoutStyle = new GridData(SWT.FILL, SWT.FILL, false, true, 2, 1);
		GridData grupoLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		GridData fraseLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		GridData labelIdiomaLayoutStyle = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		GridData labelLayoutStyle = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		GridData estadoLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		GridData botonesLayoutStyle = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1);
		
		this.labelIdiomas = new Label(this, SWT.CENTER);
		this.labelIdiomas.setLayoutData(labelIdiomaLayoutStyle);
		this.labelIdiomas.setText(ResourceManager.getText("GestorTraducciones", "idioma").trim());
		
		this.comboIdiomas = new Combo(this, SWT.DROP_DOWN|SWT.READ_ONLY);
		this.comboIdiomas.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Combo entries are the keys of getMapaIdiomas, and the value for the chosen key is the
		// language code passed to cargarPalabras.
		this.comboIdiomas.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				Combo combo = (Combo)e.getSource();
				cargarPalabras(gestor.getMapaIdiomas().get(combo.getText()));
			}
		});
		
		Iterator<String> iterador = gestor.getMapaIdiomas().keySet().iterator();
		while(iterador.hasNext())
			comboIdiomas.add(iterador.next());
		
		// Setting the text from code does not fire a selection event, so the word table stays
		// empty until the user picks a language or cargarPalabras is called from outside.
		comboIdiomas.setText(gestor.getMapaIdIdiomas().get(idiomaOri));
		
		this.tablaPalabras = new Table(this, SWT.BORDER|SWT.FULL_SELECTION|SWT.V_SCROLL);
		this.tablaPalabras.setLinesVisible(true);
		this.tablaPalabras.setHeaderVisible(true);
		this.tablaPalabras.setLayoutData(tablaLayoutStyle);
		this.tablaPalabras.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e)
		    {
		    	seleccionarPalabra((TableItem)e.item);
		    }
		});
		
		TableColumn columnaPalabra = new TableColumn(this.tablaPalabras, SWT.NONE);
		columnaPalabra.setText(ResourceManager.getText("GestorTraducciones", "palabra").trim());
		columnaPalabra.setWidth(310);
		
		this.tablaAbreviaturas = new Table(this, SWT.BORDER|SWT.FULL_SELECTION|SWT.V_SCROLL);
		this.tablaAbreviaturas.setLinesVisible(true);
		this.tablaAbreviaturas.setHeaderVisible(true);
		this.tablaAbreviaturas.setLayoutData(tablaLayoutStyle);
		this.tablaAbreviaturas.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e)
		    {
		    	seleccionarAbreviatura((TableItem)e.item);
		    }
		});
		
		this.labelReduccion = new Label(this, SWT.NONE);
		this.labelReduccion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2,  1));
		
		TableColumn columnaAbreviatura = new TableColumn(this.tablaAbreviaturas, SWT.NONE);
		columnaAbreviatura.setText(ResourceManager.getText("GestorTraducciones", "abreviatura").trim());
		columnaAbreviatura.setWidth(260);
		
		TableColumn columnaOrdenArriba = new TableColumn(this.tablaAbreviaturas, SWT.NONE);
		columnaOrdenArriba.setWidth(30);
		TableColumn columnaOrdenAbajo = new TableColumn(this.tablaAbreviaturas, SWT.NONE);
		columnaOrdenAbajo.setWidth(30);
		
		Group group = new Group(this, SWT.SHADOW_ETCHED_IN);
		group.setLayout(gridLayout);
		group.setLayoutData(grupoLayoutStyle);
		
		this.labelNuevaPalabra = new Label(group, SWT.NONE);
		this.labelNuevaPalabra.setLayoutData(labelLayoutStyle);
		this.labelNuevaPalabra.setText(ResourceManager.getText("GestorTraducciones", "nuevaPalabra").trim());
		
		this.labelNuevaAbreviatura = new Label(group, SWT.NONE);
		this.labelNuevaAbreviatura.setLayoutData(labelLayoutStyle);
		this.labelNuevaAbreviatura.setText(ResourceManager.getText("GestorTraducciones", "nuevaAbreviatura").trim());
		
		this.nuevaPalabra = new StyledText(group, SWT.BORDER|SWT.SINGLE);
		this.nuevaPalabra.setLayoutData(fraseLayoutStyle);
		this.nuevaPalabra.setEnabled(true);
		
		
		this.nuevaAbreviatura = new StyledText(group, SWT.BORDER|SWT.SINGLE);
		this.nuevaAbreviatura.setLayoutData(fraseLayoutStyle);
		this.nuevaAbreviatura.setEnabled(true);
		
		this.botonAgregarAbreviatura = new Button(this, SWT.NONE);
		this.botonAgregarAbreviatura.setLayoutData(botonesLayoutStyle);
		this.botonAgregarAbreviatura.setText(ResourceManager.getText("GestorTraducciones", "agregar").trim());
		this.botonAgregarAbreviatura.setEnabled(true);
		// Chooses the add path: with one word selected and no new word typed, the typed
		// abbreviation is added to that word. A typed single word goes to
		// agregarPalabraEnAbreviatura when the check box is on, and otherwise to
		// agregarEnNuevaPalabra if an abbreviation is typed. With no selection, only the new-word
		// path is possible.
		this.botonAgregarAbreviatura.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e)
			{
				if(tablaPalabras.getSelectionCount() == 1)
				{
					if(nuevaPalabra.getText().equals(""))
						agregarAbreviatura();
					else
					{
						// split drops trailing empty strings, so "casa " still counts as one word,
						// while " casa" gives ["", "casa"] and is rejected.
						if(nuevaPalabra.getText().split(" ").length == 1)
						{
							if(botonEsAbreviatura.getSelection())
								agregarPalabraEnAbreviatura();
							else
							{
								if(!nuevaAbreviatura.getText().equals(""))
									agregarEnNuevaPalabra();
								else
									estado.setText(ResourceManager.getText("GestorTraducciones", "sinAbreviatura"));
							}
						}
						else
							estado.setText(ResourceManager.getText("GestorTraducciones", "noEsPalabra"));
					}
				}
				else
				{
					if(nuevaPalabra.getText().equals(""))
						estado.setText(ResourceManager.getText("GestorTraducciones", "palabraNoSeleccionada"));
					else
					{
						if(nuevaPalabra.getText().split(" ").length == 1)
						{
							if(!nuevaAbreviatura.getText().equals(""))
								agregarEnNuevaPalabra();
							else
								estado.setText(ResourceManager.getText("GestorTraducciones", "sinAbreviatura"));
						}
						else
							estado.setText(ResourceManager.getText("GestorTraducciones", "noEsPalabra"));
					}
				}
			}
		});
		
		this.botonEliminarAbreviatura = new Button(this, SWT.NONE);
		this.botonEliminarAbreviatura.setLayoutData(botonesLayoutStyle);
		this.botonEliminarAbreviatura.setText(ResourceManager.getText("GestorTraducciones", "eliminar").trim());
		this.botonEliminarAbreviatura.setEnabled(true);
		this.botonEliminarAbreviatura.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e)
			{
				if(tablaPalabras.getSelectionCount() == 1)
				{
					if(tablaAbreviaturas.getSelectionCount() == 1)
					{
						int seleccion = tablaAbreviaturas.getSelectionIndex();
						// Finds the id through the row index in the cached list, which relies on
						// that list being sorted like the table rows.
						if(!gestor.eliminarAbreviatura(((Abreviatura)((ArrayList)tablaPalabras.getSelection()[0].getData(dataAbreviaturas)).get(tablaAbreviaturas.getSelectionIndex())).getId()))
							estado.setText(gestor.getError());
						else
						{
							recargar = true;
							// Clearing the cache makes seleccionarPalabra fetch the list again, so
							// the table shows what the gestor now holds.
							tablaPalabras.getSelection()[0].setData(dataAbreviaturas, null);
							seleccionarPalabra(tablaPalabras.getSelection()[0]);
							// Keeps a nearby row selected after the delete: deleting row 3 selects
							// row 2, while deleting row 0 or 1 selects row 0 if any rows remain.
							if(seleccion > 1)
								tablaAbreviaturas.setSelection(seleccion - 1);
							else
							{
								if(tablaAbreviaturas.getItemCount() > 0)
									tablaAbreviaturas.setSelection(0);
							}
						}
					}
					else
						estado.setText(ResourceManager.getText("GestorTraducciones", "abreviaturaNoSeleccionada"));
				}
				else
					estado.setText(ResourceManager.getText("GestorTraducciones", "palabraNoSeleccionada"));
			}
		});
		
		this.botonEsAbreviatura = new Button(this, SWT.CHECK);
		this.botonEsAbreviatura.setLayoutData(botonesLayoutStyle);
		this.botonEsAbreviatura.setText(ResourceManager.getText("GestorTraducciones", "botonEsAbreviatura").trim());
		this.botonEsAbreviatura.setEnabled(true);
		
		this.botonSalir = new Button(this, SWT.NONE);
		this.botonSalir.setLayoutData(botonesLayoutStyle);
		this.botonSalir.setText(ResourceManager.getText("GestorTraducciones", "salir").trim());
		this.botonSalir.addListener(SWT.Selection, new Listener() {
			// Closing the shell disposes this composite and so fires the Dispose listener.
			public void handleEvent(Event e)
			{ getShell().dispose(); }
		});
		
		group = new Group(this, SWT.SHADOW_ETCHED_IN);
		group.setLayout(gridLayout);
		group.setLayoutData(grupoLayoutStyle);
		group.setText(ResourceManager.getText("GestorTraducciones", "titleAvisos").trim());
		
		this.estado = new StyledText(group, SWT.BORDER|SWT.MULTI|SWT.READ_ONLY|SWT.WRAP);
		this.estado.setLayoutData(estadoLayoutStyle);
		this.estado.setEnabled(false);
		this.estado.setBackground(colorDisabled);
	}
	
	/**
	 * Gathers the words of every phrase and fills the word table with each distinct one, in sorted
	 * order. Colons are removed first, so "Total:" becomes "Total", and only pieces that are
	 * non-empty and pass FuncionesDeTraduccion.textoTraducible are kept.
	 */
	public void cargarPalabras(String idioma)
	{
		ArrayList<String> listaPalabras = new ArrayList<String>();
		
		this.tablaPalabras.removeAll();
		// Old abbreviation rows and their buttons belong to the previous word list, so they are
		// cleared before refilling.
		vaciarAbreviaturas();
		
		if(mapaFrases != null && (idioma.equals(idiomaDes)
				|| idioma.equals(idiomaOri)))
		{
			Iterator<String> iterador = mapaFrases.keySet().iterator();
			while(iterador.hasNext())
			{
				String frase = null;
				String fraseOri = iterador.next();
				// The destination language reads the map values and the origin language reads the
				// keys.
				if(idioma.equals(idiomaDes))
					frase = mapaFrases.get(fraseOri);
				else
					frase = fraseOri;
				
				frase = frase.replace(":", "");
				
				String[] palabras = frase.split(" ");
				for(int j = 0; j < palabras.length; j++)
				{
					String palabra = palabras[j];
					if(!palabra.replace(" ", "").equals("")
							&& FuncionesDeTraduccion.textoTraducible(palabra))
						listaPalabras.add(palabra);
				}
			}
		}
		
		// A language code outside the two handled ones shows a warning and leaves both tables
		// empty.
		if(!idioma.equals(idiomaDes)
				&& !idioma.equals(idiomaOri))
			FuncionesAvisos.mostrarAvisoPredefinido(this.getShell(),
					"GestorTraducciones",
					"titleIdiomaNoGestinado",
					"msgIdiomaNoGestinado");
		
		// Duplicates end up next to each other after sorting, so comparing with the previous entry
		// is enough: ["mes","año","mes"] sorts to ["año","mes","mes"] and gives two rows. The
		// comparison is case-sensitive, so "Mes" and "mes" both appear.
		Collections.sort(listaPalabras);
		String palabraAnterior = null;
		for(int i = 0; i < listaPalabras.size(); i++)
		{
			if(palabraAnterior == null
					|| !palabraAnterior.equals(listaPalabras.get(i)))
			{
				TableItem palabra = new TableItem(this.tablaPalabras, SWT.NONE);
				palabra.setText(0, listaPalabras.get(i));
				palabraAnterior = listaPalabras.get(i);
			}
		}
	}
	
	/**
	 * Rebuilds the abbreviation table for a word row, using the cached list when there is one, or
	 * else asking the gestor for the word in the combo's language. A null answer shows the error
	 * and caches nothing, so the next selection tries again.
	 */
	private void seleccionarPalabra(TableItem item)
	{
		vaciarAbreviaturas();
		nuevaPalabra.setText("");
		
		ArrayList<Abreviatura> abreviaturas = null;
		if(item.getData(dataAbreviaturas) != null)
			abreviaturas = (ArrayList<Abreviatura>)item.getData(dataAbreviaturas);
		else
		{
			abreviaturas = gestor.getListaAbreviaturas(item.getText(), gestor.getMapaIdiomas().get(comboIdiomas.getText()));
			if(abreviaturas == null)
				estado.setText(gestor.getError());
			else
				item.setData(dataAbreviaturas, abreviaturas);
		}
		
		if(abreviaturas != null)
		{
			// Sorts the cached list in place, so later index lookups in the delete and move
			// handlers match the rows drawn below.
			Collections.sort(abreviaturas, new ComparadorAbreviaturasPorOrden());
			
			for(int i = 0; i < abreviaturas.size(); i++)
			{
				TableItem abreviatura = new TableItem(tablaAbreviaturas, SWT.NONE);
				TableEditor editorArriba = new TableEditor(tablaAbreviaturas);
				TableEditor editorAbajo = new TableEditor(tablaAbreviaturas);
				
				abreviatura.setText(0, abreviaturas.get(i).getAbreviatura());
				
				Button botonArriba = new Button(tablaAbreviaturas, SWT.PUSH);
				botonArriba.setText("+");
				botonArriba.setLayoutData(new GridData( SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
				botonArriba.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e)
					{
						// Move up: sends the abbreviation's id with the current index as the new
						// position. When the gestor returns index - 1, only the status text is
						// updated; any other return swaps the two row texts and the two list
						// entries and keeps the moved row selected. At row 0 nothing happens.
						if(tablaPalabras.getSelectionCount() == 1)
						{
							if(tablaAbreviaturas.getSelectionCount() == 1)
							{
								int seleccion = tablaAbreviaturas.getSelectionIndex();
								if(seleccion > 0)
								{
									ArrayList<Abreviatura> lista =
										(ArrayList<Abreviatura>)tablaPalabras.getSelection()[0].getData(dataAbreviaturas);
									
									if((seleccion - 1) == gestor.moverAbreviatura(lista.get(seleccion).getId(), seleccion))
									{
										if(gestor.getError() != null)
											estado.setText(gestor.getError());
										else
											estado.setText("");
									}
									else
									{
										TableItem actual = tablaAbreviaturas.getItem(seleccion);
										TableItem anterior = tablaAbreviaturas.getItem(seleccion - 1);
										
										String texto = actual.getText(0);
										actual.setText(0, anterior.getText(0));
										anterior.setText(0, texto);
										
										Abreviatura abreviatura = lista.get(seleccion);
										lista.remove(seleccion);
										lista.add(seleccion - 1, abreviatura);
										
										recargar = true;
										
										tablaAbreviaturas.setSelection(seleccion - 1);
									}
								}
							}
							else
								estado.setText(ResourceManager.getText("GestorTraducciones", "abreviaturaNoSeleccionada"));
						}
						else
							estado.setText(ResourceManager.getText("GestorTraducciones", "palabraNoSeleccionada"));
					}
				});
				Button botonAbajo = new Button(tablaAbreviaturas, SWT.PUSH);
				botonAbajo.setText("-");
				botonAbajo.setLayoutData(new GridData( SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
				botonAbajo.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e)
					{
						// Move down: sends index + 2 as the position. A return of index + 1 only
						// updates the status text, and any other value swaps the row with the one
						// below in both the table and the cached list. On the last row nothing
						// happens.
						if(tablaPalabras.getSelectionCount() == 1)
						{
							if(tablaAbreviaturas.getSelectionCount() == 1)
							{
								int seleccion = tablaAbreviaturas.getSelectionIndex();
								if(seleccion < (tablaAbreviaturas.getItemCount() - 1))
								{
									ArrayList<Abreviatura> lista =
										(ArrayList<Abreviatura>)tablaPalabras.getSelection()[0].getData(dataAbreviaturas);
									
									if((seleccion + 1) == gestor.moverAbreviatura(lista.get(seleccion).getId(), seleccion + 2))
									{
										if(gestor.getError() != null)
											estado.setText(gestor.getError());
										else
											estado.setText("");
									}
									else
									{
										TableItem actual = tablaAbreviaturas.getItem(seleccion);
										TableItem posterior = tablaAbreviaturas.getItem(seleccion + 1);
										
										String texto = actual.getText(0);
										actual.setText(0, posterior.getText(0));
										posterior.setText(0, texto);
										
										Abreviatura abreviatura = lista.get(seleccion);
										lista.remove(seleccion);
										lista.add(seleccion + 1, abreviatura);
										
										recargar = true;
										
										tablaAbreviaturas.setSelection(seleccion + 1);
									}
								}
							}
							else
								estado.setText(ResourceManager.getText("GestorTraducciones", "abreviaturaNoSeleccionada"));
						}
						else
							estado.setText(ResourceManager.getText("GestorTraducciones", "palabraNoSeleccionada"));
					}
				});
				
				// Each button fills its whole cell, column 1 for "+" and column 2 for "-", of the
				// new row.
				editorArriba.grabHorizontal = true;
				editorArriba.grabVertical = true;
				editorArriba.setEditor(botonArriba, abreviatura, 1);
				editorAbajo.grabHorizontal = true;
				editorAbajo.grabVertical = true;
				editorAbajo.setEditor(botonAbajo, abreviatura, 2);
				
				listaBotones.add(botonArriba);
				listaBotones.add(botonAbajo);
				listaEditores.add(editorArriba);
				listaEditores.add(editorAbajo);
			}
		}
	}
	
	/**
	 * Shows how many characters the abbreviation saves against the selected word: "número" (6)
	 * with "núm" (3) shows 3. This needs a word selected, because it reads getSelection()[0].
	 */
	private void seleccionarAbreviatura(TableItem item)
	{
		labelReduccion.setText(ResourceManager.getText("GestorTraducciones", "labelReduccion").trim() + " " +
				(tablaPalabras.getSelection()[0].getText(0).length() - item.getText(0).length()));
	}
	
	/**
	 * Runs from the Dispose listener, which the exit button triggers by closing the shell. The colour was created in the
	 * constructor, so it is released here.
	 */
	private void disposeWidget()
	{
		colorDisabled.dispose();
		
		tablaPalabras.dispose();
		tablaAbreviaturas.dispose();
	}
	
	public void setMapaFrases(HashMap<String, String> mapa)
	{
		this.mapaFrases = mapa;
	}
	
	/**
	 * Editors are disposed first, then their buttons, because disposing a TableEditor does not
	 * dispose its control. The rows are removed last.
	 */
	private void vaciarAbreviaturas()
	{
		labelReduccion.setText("");
		
		for(int i = 0; i < listaEditores.size(); i++)
			listaEditores.get(i).dispose();
		listaEditores.clear();
		
		for(int i = 0; i < listaBotones.size(); i++)
			listaBotones.get(i).dispose();
		listaBotones.clear();
		
		tablaAbreviaturas.removeAll();
	}
	
	/**
	 * Adds the typed abbreviation to the selected word, which must exist. The text is trimmed,
	 * lowercased and written back into the field. It must be non-empty, a single token, not
	 * already listed and strictly shorter than the word: "mes" with "mes" is rejected as
	 * abreviaturaMayor. On success the field is cleared and the list is fetched again.
	 */
	public void agregarAbreviatura()
	{
		nuevaAbreviatura.setText(nuevaAbreviatura.getText().trim().toLowerCase());
		
		if(!nuevaAbreviatura.getText().equals(""))
		{
			if(nuevaAbreviatura.getText().split(" ").length == 1)
			{
				boolean existe = false;
				for(int i = 0; i < tablaAbreviaturas.getItemCount(); i++)
				{
					if(tablaAbreviaturas.getItem(i).getText().equals(nuevaAbreviatura.getText()))
					{
						existe = true;
						break;
					}
				}
				if(!existe)
				{
					if(tablaPalabras.getSelection()[0].getText().length() > nuevaAbreviatura.getText().length())
					{
						Abreviatura respuesta = gestor.agregarAbreviatura(tablaPalabras.getSelection()[0].getText(),
								nuevaAbreviatura.getText(),
								gestor.getMapaIdiomas().get(comboIdiomas.getText()));
						
						if(respuesta == null)
							estado.setText(gestor.getError());
						else
						{
							recargar = true;
							estado.setText("");
							tablaPalabras.getSelection()[0].setData(dataAbreviaturas, null);
							seleccionarPalabra(tablaPalabras.getSelection()[0]);
							nuevaAbreviatura.setText("");
						}
					}
					else
						estado.setText(ResourceManager.getText("GestorTraducciones", "abreviaturaMayor"));
				}
				else
					estado.setText(ResourceManager.getText("GestorTraducciones", "abreviaturaEnLista"));
			}
			else
				estado.setText(ResourceManager.getText("GestorTraducciones", "noEsAbreviatura"));
		}
		else
			estado.setText(ResourceManager.getText("GestorTraducciones", "sinAbreviatura"));
	}
	
	/**
	 * Adds the typed word as a new row, selects it, loads what the gestor already holds for it,
	 * then adds the typed abbreviation through agregarAbreviatura. The row stays in the table even
	 * if that add fails. An exact duplicate of an existing row is rejected.
	 */
	private void agregarEnNuevaPalabra()
	{
		boolean existe = false;
		for(int i = 0; i < tablaPalabras.getItemCount(); i++)
		{
			if(tablaPalabras.getItem(i).getText().equals(nuevaPalabra.getText()))
			{
				existe = true;
				break;
			}
		}
		
		if(!existe)
		{
			TableItem palabra = new TableItem(tablaPalabras, SWT.NONE);
			palabra.setText(0, nuevaPalabra.getText());
			estado.setText("");
			
			tablaPalabras.setSelection(palabra);
			// seleccionarPalabra also clears nuevaPalabra, but agregarAbreviatura reads the word
			// from the selected row, so the typed word is not lost.
			seleccionarPalabra(palabra);
			
			agregarAbreviatura();
		}
		else
			estado.setText(ResourceManager.getText("GestorTraducciones", "palabraEnLista"));
		
		nuevaPalabra.setText("");
	}
	
	/**
	 * Check-box path: the typed word becomes the word, and its abbreviation is the typed
	 * abbreviation, or else the selected row's text. With "núm" selected and "número" typed, "núm"
	 * is stored as an abbreviation of "número". On success the word's row is found or created,
	 * selected and reloaded from the gestor.
	 */
	private void agregarPalabraEnAbreviatura()
	{
		Abreviatura respuesta;
		if(this.nuevaAbreviatura.getText().equals(""))
			respuesta = this.gestor.agregarAbreviatura(this.nuevaPalabra.getText(),
					this.tablaPalabras.getSelection()[0].getText(),
					gestor.getMapaIdiomas().get(comboIdiomas.getText()));
		else
			respuesta = this.gestor.agregarAbreviatura(this.nuevaPalabra.getText(),
					this.nuevaAbreviatura.getText(),
					gestor.getMapaIdiomas().get(comboIdiomas.getText()));
		
		if(respuesta != null)
		{
			this.recargar = true;
			
			TableItem existente = null;
			for(int i = 0; i < this.tablaPalabras.getItemCount(); i++)
			{
				if(this.tablaPalabras.getItem(i).getText().equals(this.nuevaPalabra.getText()))
				{
					existente = this.tablaPalabras.getItem(i);
					break;
				}
			}
			
			if(existente == null)
			{
				TableItem palabra = new TableItem(this.tablaPalabras, SWT.NONE);
				palabra.setText(0, this.nuevaPalabra.getText());
				this.tablaPalabras.setSelection(palabra);
			}
			else
				this.tablaPalabras.setSelection(existente);
			
			// Clears any cached list on the row so the newly stored abbreviation appears.
			this.tablaPalabras.getSelection()[0].setData(dataAbreviaturas, null);
			
			this.seleccionarPalabra(this.tablaPalabras.getSelection()[0]);
			
			estado.setText("");
			nuevaAbreviatura.setText("");
			nuevaPalabra.setText("");
		}
		else
			estado.setText(gestor.getError());
	}
	
	/**
	 * Lets the caller know whether abbreviations were added, deleted or reordered while the window
	 * was open.
	 */
	public boolean getRecargar()
	{ return this.recargar; }
}
