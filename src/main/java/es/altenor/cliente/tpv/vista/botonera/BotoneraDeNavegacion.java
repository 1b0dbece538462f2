/*
 * Shows the path to the current node as a row of text buttons. navegar walks from the node up to
 * the root, adding a button for each node that has a parent, so the root itself gets none. The
 * paint listener lays the buttons out from the end of the list, which puts the ancestor nearest
 * the root leftmost. Clicking a button makes the parent element navigate back to that node.
 */
package es.altenor.cliente.tpv.vista.botonera;

import es.altenor.widgets.generador.traductores.elementos.INodo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Botonera de navegación: Muestra la ruta que se ha hecho.
 */
public class BotoneraDeNavegacion extends Botonera {
	private static final int I_BORDER_SIZE = 20;

	public BotoneraDeNavegacion(Composite parent, IElementoBotonera padre) {
		super(parent, padre);
		// Fijamos la fuente
		final Font fuente = new Font(this.getDisplay(), VariablesBotonera.FUENTE_NAVEGACION.getFontName(),
				VariablesBotonera.FUENTE_NAVEGACION.getSize(), SWT.BOLD);
		this.setFont(fuente);
		// This panel owns the font it created, so the font is released when the panel is disposed.
		this.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				fuente.dispose();
			}
		});
		this.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				int acum = 0;
				// Buttons were added from the current node upward, so walking backwards places the
				// top ancestor at x = 0; each width is the text width plus twice the border, so 60
				// px of text gives 100 px.
				for (int i = BotoneraDeNavegacion.this.botones.size() - 1; i >= 0; i--) {
					Boton boton = BotoneraDeNavegacion.this.botones.get(i);
					int ancho = e.gc.textExtent(boton.getConfiguracion().getTexto()).x + 2 * boton.getConfiguracion().getBorde();
					boton.setLocation(acum, 0);
					boton.setSize(ancho, BotoneraDeNavegacion.this.getSize().y);
					acum = acum + ancho;
				}
			}

		});

	}

	@Override
	public void ejecutar(INodo nodo) {
		// No debe ejecutar nada.

	}

	@Override
	public void navegar(INodo nodo) {
		this.limpiar();
		INodo padre = nodo;
		while (padre != null) {
			if (padre.getPadre() != null) {
				final INodo navegacion = padre;
				Listener accion = new Listener() {
					public void handleEvent(Event e) {
						BotoneraDeNavegacion.this.getPadre().navegar(navegacion);
					}
				};
				ConfiguracionBoton configuracion = new ConfiguracionBoton();
				configuracion.setTipo(TipoBoton.TEXTO_RESALTADO);
				configuracion.setTexto(navegacion.getDatos().getNombre());
				configuracion.setColorFondoResaltado(VariablesBotonera.COLOR_FONDO_RESALTADO);
				configuracion.setColorTexto(VariablesBotonera.COLOR_TEXTO);
				configuracion.setColorTextoResaltado(VariablesBotonera.COLOR_TEXTO_RESALTADO);
				configuracion.setBorde(BotoneraDeNavegacion.I_BORDER_SIZE);
				Boton boton = new Boton(this, accion, configuracion);
				boton.setFont(this.getFont());
				// Only the current node's button is highlighted.
				if (navegacion == nodo) {
					boton.setResaltado(true);
				}
				this.botones.add(boton);
			}
			padre = padre.getPadre();
		}
		this.redraw();
		this.update();
	}
}
