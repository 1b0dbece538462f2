package es.altenor.cliente.modelo.interfaces;

import es.altenor.cliente.modelo.enums.TipoComportamiento;
import es.altenor.cliente.modelo.enums.TipoListener;
import es.altenor.cliente.vista.componentes.flotantes.ElementoFlotanteProtocom;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * Interfaz que contiene las operaciones mínimas que debe cumplir todo control
 * Protocom del cliente, como campo de texto, combo, check, radioBoton, etc.
 * 
 */
public interface IControlProtocom {

	/**
	 * Método para obtener la ventana que lo contiene.
	 * 
	 * @return la ventana Protocom que lo contiene.
	 */
	IContenedorProtocom getContenedor();

	/**
	 * Método que devuelve el nombre del control.
	 * 
	 * @return el nombre del control.
	 */
	String getNombre();

	/**
	 * Método que devuelve el id del control.
	 * 
	 * @return el id del control.
	 */
	int getId();

	/**
	 * Método que añade un listener al control.
	 * 
	 * @param tipoListener
	 *          el tipo de Listener de TipoListener.
	 * @param listener
	 *          el listener de SWT.
	 */
	void agregarListener(TipoListener tipoListener, Listener listener);

	/**
	 * Método que añade un listener GENERICO al control. Los listeners genéricos
	 * son los que están implementados en el cliente, de forma genérica, para ser
	 * usados en todos los controles.
	 * 
	 */
	void agregarListenerGenerico(TipoListener tipoListener, Listener listener);

	/**
	 * Método para agregar un Comportamiento al control. Al añadirlo se ejecuta
	 * su lógica.
	 * 
	 * @param tipoComportamiento
	 *          el {@link TipoComportamiento} a añadir al control.
	 */
	void agregarComportamiento(TipoComportamiento tipoComportamiento);

	/**
	 * Método que elimina un listener del control.
	 * 
	 * @param tipoListener
	 *          el tipo de Listener de TipoListener.
	 */
	void eliminarListener(TipoListener tipoListener);

	/**
	 * Método que pone el foco al control.
	 * 
	 */
	void asignarFoco();

	/**
	 * Método que asocia un elemento flotante al control.
	 * 
	 * @param elemento
	 *          el elemento flotante.
	 */
	void agregarElementoFlotante(ElementoFlotanteProtocom elemento);

	/**
	 * Método que devuelve la lista de elementos flotantes que están asociados
	 * al componente.
	 * 
	 * @return la lista de Elementos Flotantes.
	 */
	ArrayList<ElementoFlotanteProtocom> getElementosFlotantes();

	/**
	 * Método que elimina la asociación de todos los elementos flotantes, es
	 * decir, vacia la lista de elementos flotantes.
	 */
	void eliminarElementosFlotantes();

	/**
	 * Método para obtener el objeto padre en el que se encuentra el control.
	 * 
	 * @return el objeto composite padre del control.
	 */
	Composite getParent();

	/**
	 * Método para establecer la posición y tamaño de un control.
	 * 
	 * @param x
	 *          la posición x.
	 * @param y
	 *          la posición y.
	 * @param width
	 *          el ancho del control.
	 * @param height
	 *          el alto del control.
	 */
	void setBounds(int x, int y, int width, int height);

	/**
	 * Método para establecer la posición y tamaño de un control.
	 * 
	 * @param rect
	 *          el rectangulo con la posición y el tamaño.
	 */
	void setBounds(Rectangle rect);

	/**
	 * Método para obtener el rectangulo del control.
	 * 
	 * @return el rectangulo con la posición y el tamaño del control.
	 */
	Rectangle getBounds();

	/**
	 * Método que libera los recursos del control.
	 * 
	 */
	void dispose();

	/**
	 * Método que establece el color de fondo del control;
	 * 
	 * @param color
	 *          el color para el fondo.
	 */
	void setBackground(Color color);

	/**
	 * Método que obtiene el color de fondo por defecto del control.
	 * 
	 * @return el color de fondo por defecto.
	 */
	Color getDefaultBackground();
}
