/*
 * Models a table placed on the table map. The id and centre point go to ElementoMapaDeMesa, and
 * the class adds a shape, a number, a state and a chair count. It paints a red 50x50 square or
 * circle centred on posicion, and it hit-tests roughly that same area.
 */
package es.altenor.cliente.tpv.vista;

import es.altenor.cliente.tpv.modelo.TipoEstadoMesa;
import es.altenor.cliente.tpv.modelo.TipoMesa;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class Mesa extends ElementoMapaDeMesa {
	
	private TipoMesa tipo				= TipoMesa.RECTANGULAR;
	/**
	 * Stays null until setNumero is called; the constructor does not set it.
	 */
	private Integer numero              = null;
	private TipoEstadoMesa estado		= TipoEstadoMesa.LIBRE;
	private Integer numeroSillas		= 0;

	public Mesa ( Integer id, Point posicion, TipoMesa tipo ) {
		super( id, posicion);
		this.tipo = tipo;
	}
	
	public TipoMesa getTipo () {
		return this.tipo;
	}

	public Integer getNumero () {
		return numero;
	}

	public void setNumero (Integer numero) {
		this.numero = numero;
	}

	public TipoEstadoMesa getEstado () {
		return estado;
	}

	public void setEstado (TipoEstadoMesa estado) {
		this.estado = estado;
	}

	public Integer getNumeroSillas () {
		return numeroSillas;
	}

	public void setNumeroSillas (Integer numeroSillas) {
		this.numeroSillas = numeroSillas;
	}

	@Override
	public void drawElement (GC gc) {
		// The caller's background is saved and restored afterwards. The red Color is created here
		// and disposed at the end, so each call allocates and frees its own OS color.
		Color color = gc.getBackground();
		Color nuevoColor = new Color(gc.getDevice(), 255, 0, 0);
		gc.setBackground(nuevoColor);
		// There is no default branch, so any other TipoMesa value draws nothing.
		switch (tipo) {
			case RECTANGULAR:
				// With posicion (100,100) the square spans x and y from 75 up to 125.
				gc.fillRectangle(posicion.x-25, posicion.y-25, 50, 50);
			break;
			case CIRCULAR:
				gc.fillOval(posicion.x-25, posicion.y-25, 50, 50);
			break;
		}
		
		gc.setBackground(color);
		nuevoColor.dispose();
	}

	@Override
	public boolean includes (Point punto) {
		boolean incluido = false;
		// RECTANGULAR tables test the 50x50 square and CIRCULAR tables the circle of radius 25.
		switch(tipo) {
			case RECTANGULAR:
				// Rectangle.contains includes the left and top edges but excludes the right and
				// bottom ones: for posicion (100,100), the point (125,100) is outside.
				Rectangle zonaElemento = new Rectangle(posicion.x-25, posicion.y-25, 50, 50);
				if (zonaElemento.contains(punto))
					incluido = true;
			break;
			case CIRCULAR:
				int dx = punto.x - posicion.x;
				int dy = punto.y - posicion.y;
				// The circle test includes its boundary: for posicion (100,100), the point
				// (125,100) gives 625 <= 625 and counts as inside.
				if (dx*dx + dy*dy <= 25*25)
					incluido = true;
			break;
		}
		return incluido;
	}
}
