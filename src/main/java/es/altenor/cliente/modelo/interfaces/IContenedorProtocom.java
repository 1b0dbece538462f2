package es.altenor.cliente.modelo.interfaces;

import org.eclipse.swt.widgets.Composite;

/**
 * Interfaz que contiene los métodos necesarios para un objeto que va a contener
 * IControlesProtocom. Los métodos especificados en esta interfaz cumplen los
 * requisitos mínimos que debe tener una Shell en la que se van a poner
 * controles Protocom.
 * 
 */
public interface IContenedorProtocom {

	/**
	 * Método que devuelve el control con el identificador recibido por
	 * parametro. Si no lo encuentra devuelve null.
	 * 
	 * @param idControl
	 *          el identificador del control que se busca dentro del contenedor.
	 * @return el IControl Protocom con ese id.
	 */
	IControlProtocom getControlPorId(int idControl);

	/**
	 * Método que devuelve el control con el nombre recibido por
	 * parametro. Si no lo encuentra devuelve null.
	 * 
	 * @param nombreControl
	 *          el nombre del control que se busca dentro del contenedor.
	 * @return el IControl Protocom con ese nombre.
	 */
	IControlProtocom getControlPorNombre(String nombreControl);

	/**
	 * Devuelve el objeto Composite que contiene a los Controles Protocom.
	 * 
	 * @return el Composite Protocom.
	 */
	Composite getComposite();

}
