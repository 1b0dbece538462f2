package es.altenor.cliente.modelo.interfaces;

import es.altenor.cliente.modelo.controles.ControlProtocom;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.generador.traductores.elementos.DatosPantalla;

import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Interfaz que contiene los métodos mínimos en una ventana Protocom, como la
 * definición, los controles, etc.
 *
 */
public interface IVentanaProtocom extends IContenedorProtocom {

	/**
	 * Obtiene el nombre de la ventana.
	 * 
	 * @return el nombre de la ventana.
	 */
	String getNombre();

	/**
	 * Método que devuelve el shell de la ventana.
	 * 
	 * @return el shell de la ventana.
	 */
	Shell getShell();

	/**
	 * Para obtener la definición completa de la ventana en un objeto.
	 * 
	 * @return la clase con todos los datos de la definición.
	 * @see DatosPantalla
	 */
	DatosPantalla getDatos();

	/**
	 * Para añadir un control a la ventana.
	 * 
	 * @param control
	 *          el {@link ControlProtocom} a añadir.
	 */
	void addControl(ControlProtocom control);

	/**
	 * Para establecer las dimensiones de la ventana.
	 */
	void establecerDimensiones();

	/**
	 * Método para obtener el ajuste en el eje y de la ventana con respecto a lo
	 * que está definido en el FRL.
	 * 
	 * @return el ajuste en Y.
	 */
	int getAjusteEjeY();

	/**
	 * Método para obtener el ajuste en el eje x de la ventana con respecto a lo
	 * que está definido en el FRL.
	 * 
	 * @return el ajuste en X.
	 */
	int getAjusteEjeX();

	/**
	 * Devuelve la barra de herramientas de la ventana.
	 * 
	 * @return el objeto EditorOptions con la barra de herramientas.
	 */
	EditorOptions getToolBar();

	/**
	 * Método que devuelve el menú de la ventana.
	 * 
	 * @return el menú de la ventana.
	 */
	Menu getMenu();

	/**
	 * These six methods have the same signatures as Shell's public methods, so a window class
	 * extending Shell satisfies them without writing them.
	 */
	boolean isDisposed();

	void setLayout(Layout layout);

	/**
	 * Shows the window; size and position from setSize and setLocation apply to it.
	 */
	void open();

	void setText(String text);

	/**
	 * Position in pixels. getAjusteEjeX and getAjusteEjeY give the offset from the position
	 * defined in the FRL.
	 */
	void setLocation(int x, int y);

	/**
	 * Width and height in pixels.
	 */
	void setSize(int w, int h);
}
