package es.altenor.widgets.gestordmf;

import es.altenor.widgets.generador.traductores.elementos.INodo;

import java.util.ArrayList;

/**
 * Descripción: Representa una modificación realizada sobre un nodo (item). Este item supone una entrada en la estructura de modificaciones de un Quickwidget.
 * 
 */
public class ModificacionNodo 
	{
	/**
	 * The list and node are kept as passed, not copied. Later changes to that list show through
	 * getModificaciones, and getNodo returns the same node.
	 */
	private TipoModificacionNodo tipo;
	private String id;
	
	private ArrayList<ModificacionAtributo<?>> modificaciones;
	private INodo nodoCreado;
	
	public ModificacionNodo(TipoModificacionNodo tipo, String id, ArrayList<ModificacionAtributo<?>> modificaciones, INodo nodo)
		{
		this.tipo=tipo;
		this.id=id;
		this.modificaciones=modificaciones;
		nodoCreado=nodo;
		}

	public String getId()
		{return id;}

	public TipoModificacionNodo getTipo()
		{return tipo;}

	public ArrayList<ModificacionAtributo<?>> getModificaciones()
		{return modificaciones;}
	
	public INodo getNodo()
		{return nodoCreado;}
	}
