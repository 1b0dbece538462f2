/*
 * Loads two menu XML files into node trees, removes from the first tree every option leaf whose
 * number also appears in the second, and writes what remains to a third file.
 * extraerNuevasOpciones drives the flow. getOpcionesFinales first fills a shared list of option
 * numbers from the compared tree, and podarOpcionesFinales then prunes the base tree against that
 * list, so the list must be complete before pruning starts. Branches left without children are
 * removed as well.
 */
package es.altenor.widgets.menu.comparadorXML;

import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuOpcion;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.menus.TraductorMenuXML;

import java.io.File;
import java.util.ArrayList;

public class ComparadorMenusXML
{

	public ComparadorMenusXML()
	{
		
	}
	
	
	public static void fusionarMenus(String ficMenuBase, String ficCompara,  String ficDestino)
	{
	}
	
	

	public static void extraerNuevasOpciones(String ficMenuBase, String ficMenuCompara, String ficMenuDestino)
	{
		INodo nodoMenuBase = null;
		INodo nodoMenuComparar = null;
		TraductorMenuXML traductor = new TraductorMenuXML();
		nodoMenuBase = traductor.cargar(new File(ficMenuBase));
		traductor = new TraductorMenuXML();
		nodoMenuComparar = traductor.cargar(new File(ficMenuCompara));
		// Nothing is generated when either file fails to load into a tree.
		if(nodoMenuBase != null && nodoMenuComparar != null)
		{
			ArrayList<Integer> listaMenuBase = new ArrayList<Integer>();
			ComparadorMenusXML.getOpcionesFinales(nodoMenuComparar, listaMenuBase);
			ComparadorMenusXML.podarOpcionesFinales(nodoMenuBase, listaMenuBase);
			traductor = new TraductorMenuXML();
			traductor.generar(nodoMenuBase, ficMenuDestino, null, null);
		}
	}
	
	
	
	/**
	 * Depth-first walk. A MenuOpcion child adds its number and is not descended into, while any
	 * other child is recursed into. The node passed in is never checked itself, and duplicate
	 * numbers are kept.
	 */
	private static void getOpcionesFinales(INodo nodoMenuComparar, ArrayList<Integer> lista)
	{
		for(int i=0;i<nodoMenuComparar.getListaHijos().size();i++)
		{
			INodo actual = nodoMenuComparar.getListaHijos().get(i);
			if(actual.getDatos().getTipoNodo() == TipoNodo.MenuOpcion)
			{
				lista.add(((DatosMenuOpcion) actual.getDatos()).getOpcion());
			}
			else
			{
				ComparadorMenusXML.getOpcionesFinales(actual, lista);
			}
		}
	}
	

	/**
	 * Returns true when the node removed itself. A leaf that is not an option is always removed.
	 * For example, a submenu with options 5 and 7 checked against [5] keeps 7 and survives.
	 * Against [5, 7], both leaves go, the emptied submenu removes itself, and its caller steps
	 * back an index.
	 */
	private static boolean podarOpcionesFinales(INodo nodoMenuABorrar, ArrayList<Integer> lista)
	{
		boolean bEliminar = false;
		if(nodoMenuABorrar.getListaHijos().isEmpty())
		{
			if(nodoMenuABorrar.getDatos().getTipoNodo() == TipoNodo.MenuOpcion)
			{
				for(int i=0;i<lista.size();i++)
				{
					if(lista.get(i).intValue()==((DatosMenuOpcion)nodoMenuABorrar.getDatos()).getOpcion().intValue())
					{
						nodoMenuABorrar.eliminarse();
						bEliminar = true;
						return bEliminar;
					}
				}
			}
			else
			{
				nodoMenuABorrar.eliminarse();
				bEliminar = true;
			}
		}
		else
		{
			ArrayList<INodo> hijos = nodoMenuABorrar.getListaHijos();
			for(int i=0;i<hijos.size();i++)
			{
				boolean eliminado = ComparadorMenusXML.podarOpcionesFinales(hijos.get(i), lista);
				if(eliminado)
				{
					// Stepping back keeps the next sibling from being skipped if the removed child
					// left this list.
					i--;
				}
			}
			if(nodoMenuABorrar.getListaHijos().isEmpty())
			{
				nodoMenuABorrar.eliminarse();
				bEliminar = true;
			}
		}
		return bEliminar;
	}
	
}
