package es.altenor.cliente.modelo.listeners;

import es.altenor.cliente.modelo.enums.TipoComportamiento;
import es.altenor.cliente.modelo.enums.TipoListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clase que mantiene la relación entre los tipos de Comportamientos y los
 * Listener necesarios para su funcionamiento.
 *
 */
public class ComportamientosGenericos {

	/**
	 * Built once when the class loads and never changed afterwards; callers receive the stored
	 * lists themselves, so changing a returned list affects every caller.
	 */
	private static HashMap<TipoComportamiento, ArrayList<TipoListener>> comportamientos;
	static {
		comportamientos = new HashMap<TipoComportamiento, ArrayList<TipoListener>>();
		// Listener para el comportamiento de control
		ArrayList<TipoListener> lista = new ArrayList<TipoListener>();
		// Focus gain and loss are the listeners the control behaviour needs; their handlers come
		// from ListenersGenericos.
		lista.add(TipoListener.GANAR_FOCO);
		lista.add(TipoListener.PERDER_FOCO);
		comportamientos.put(TipoComportamiento.CONTROL, lista);
		// Listener para el comportamiento de movimiento
		lista = new ArrayList<TipoListener>();
		// TODO Meter los listeners necesarios para los movimientos de teclas,
		// cuando estén implementados
		lista.add(null);
		comportamientos.put(TipoComportamiento.MOVIMIENTO, lista);
	}

	/**
	 * Método para obtener los {@link TipoListener} de un
	 * {@link TipoComportamiento}.
	 * 
	 * @param tipo
	 *          el {@link TipoComportamiento} del que se pide los listener.
	 * @return la lista de {@link TipoListener} de ese comportamiento.
	 */
	public static ArrayList<TipoListener> getListener(TipoComportamiento tipo) {
		// Returns null for a behaviour type with no entry.
		return comportamientos.get(tipo);
	}
}
