package es.altenor.cliente.modelo.listeners;

import es.altenor.cliente.modelo.enums.TipoListener;
import es.altenor.cliente.modelo.interfaces.IControlProtocom;
import es.altenor.cliente.vista.componentes.flotantes.ElementoFlotanteProtocom;
import es.altenor.widgets.registros.RegistroGeneralColores;

import java.util.HashMap;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Clase que mantiene una relación entre los tipos de {@link TipoListener} y los
 * Listener asociados que hay en el cliente como por ejemplo el que pone el
 * tooltip de los campos de texto, etc.
 *
 */
public class ListenersGenericos {

	/**
	 * Shared listener instances: the same object is added to every control. Handlers keep no
	 * per-control state and get the control from the event.
	 */
	private static HashMap<TipoListener, Listener> listeners;
	static {
		listeners = new HashMap<TipoListener, Listener>();
		// Listener que pone el tooltip a una caja de texto.
		listeners.put(TipoListener.TOOLTIP_CAMPO_TEXTO, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Only StyledText widgets get the tooltip. It runs on mouse move (see
				// TipoListener), so the tooltip follows the current full text.
				if (e.widget instanceof StyledText) {
					((StyledText) e.widget).setToolTipText(((StyledText) e.widget).getText());
				}
			}
		});
		listeners.put(TipoListener.GANAR_FOCO, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// The control is taken from the widget's data; widgets whose data is not an
				// IControlProtocom are ignored.
				if (e.widget.getData() != null && e.widget.getData() instanceof IControlProtocom) {
					IControlProtocom control = (IControlProtocom) e.widget.getData();
					// The focus colour is looked up by name in the general colour registry.
					control.setBackground(RegistroGeneralColores.getColor("fondoCajaTextoFoco"));
					// Mostramos todos sus elementos flotantes, si los tiene.
					for (ElementoFlotanteProtocom elemento : control.getElementosFlotantes()) {
						elemento.mostrar(true);
					}
				}
			}
		});
		listeners.put(TipoListener.PERDER_FOCO, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.widget.getData() != null && e.widget.getData() instanceof IControlProtocom) {
					IControlProtocom control = (IControlProtocom) e.widget.getData();
					// Restores the control's own default colour rather than a fixed one, so each
					// control type keeps its own look.
					control.setBackground(control.getDefaultBackground());
					// Si tiene elementos flotantes, los ocultamos.
					for (ElementoFlotanteProtocom elemento : control.getElementosFlotantes()) {
						elemento.mostrar(false);
					}
				}
			}
		});
		listeners.put(TipoListener.MOVIMIENTO_TECLA, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.widget.getData() != null && e.widget.getData() instanceof IControlProtocom) {
					// TODO Capturar las teclas para realizar los movimientos
				}
			}
		});
	}

	/**
	 * Devuelve un Listener de SWT por el tipo {@link TipoListener} pedido.
	 * 
	 * @param tipo
	 *          el {@link TipoListener} cuyo listener se quiere.
	 * @return el listener devuelto.
	 */
	public static Listener getListener(TipoListener tipo) {
		// Returns null for types with no listener registered here, such as MODIFY or SELECTION.
		return listeners.get(tipo);
	}
}
