/*
 * Ties a state name to an insertion-ordered map from field name to Boolean flag, plus optional
 * comments. getEstados returns the live map, so callers fill it directly.
 */
package es.altenor.widgets.generador.traductores.elementos;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EstadoDePantalla {

	// Nombre del estado y mapa de nombre de campo con su estado
	private String nombre = null;
	private LinkedHashMap<String, Boolean> mapaEstados = null;
	private ArrayList<String> comentarios = null;	
	
	public EstadoDePantalla(String nombre) {
	
		this.nombre = nombre;
		mapaEstados = new LinkedHashMap<String, Boolean>();
	}

	public String getNombre() {
	
		return nombre;
	}

	public LinkedHashMap<String, Boolean> getEstados() {
	
		return mapaEstados;
	}
	
	public void addComentario(String comentario) {
		
		// The comment list is created on first use, here or in getComentarios, so neither ever
		// works on null.
		if (comentarios == null) {
			
			comentarios = new ArrayList<String>();
		}
		
		comentarios.add(comentario);
	}
	
	public ArrayList<String> getComentarios() {
		
		if (comentarios == null) {
			
			comentarios = new ArrayList<String>();
		}
		
		return comentarios;
	}	
}
