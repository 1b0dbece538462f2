package es.altenor.cliente.modelo.enums;

import org.eclipse.swt.SWT;

/**
 * Enum con los tipos de listener utilizados en el cliente.
 *
 */
public enum TipoListener {

	/**
	 * Constants built with true are generic; the one-argument constructor leaves generico false.
	 */
	MODIFY(SWT.Modify, true), SELECTION(SWT.Selection, true), PAINT(SWT.Paint, true), FOCUS_IN(
			SWT.FocusIn, true), GANAR_FOCO(SWT.FocusIn, true), PERDER_FOCO(SWT.FocusOut, true), MOVIMIENTO_TECLA(
			SWT.Traverse, true), TOOLTIP_CAMPO_TEXTO(SWT.MouseMove, true),
	/**
	 * These reuse SWT event types already used by generic constants, so the SWT type alone does
	 * not identify a constant.
	 */
	MODIFICACION_CAMPO_TEXTO(SWT.Modify),
	VALIDACION_CAMPO_TEXTO(SWT.Verify),
	GANAR_FOCO_CAMPO_TEXTO(SWT.FocusIn),
	PERDER_FOCO_CAMPO_TEXTO(SWT.FocusOut);
	// Tipo de Listener.
	private int tipo;
	// Indica si es un tipo de Listener genérico dentro del cliente, es para
	// saber cuales son los que se recogen de forma automática dentro de los
	// componentes.
	private boolean generico = false;

	private TipoListener(int tipo) {

		this.tipo = tipo;
	}

	private TipoListener(int tipo, boolean generico) {

		this.tipo = tipo;
		this.generico = generico;
	}

	public int getTipo() {

		return tipo;
	}

	public boolean isGenerico() {

		return generico;
	}
}
