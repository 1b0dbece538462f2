/*
 * A DatosColumna that is never visible: setVisible stores false whatever it receives, even during
 * DatosColumna's constructor.
 */
package es.altenor.widgets.generador.traductores.elementos;

public class DatosHidden extends DatosColumna
{
	private static final long serialVersionUID = 1L;

	public DatosHidden(String nombre, int id)
	{
		super(nombre, id);
		super.setVisible(false);
	}

	@Override
	public void setVisible(boolean esVisible)
	{
		super.setVisible(false);
	}
}
