package es.altenor.cliente.tpv.controlador;

/**
 * Test settings; the fields are static and not final, so they can be changed at runtime.
 */
public class ConstantesTPV {

	// ------------------------------------------------------------------------------------------
	// Valores para prueba
	// ------------------------------------------------------------------------------------------
	public static boolean CARGA_EXTERNA = true;
	public static String DIRECTORIO_CARGA_EXTERNA = "E:\\Documents and Settings\\usuario.ejemplo\\Escritorio\\menu\\";
	/**
	 * Images shipped with the resources, loaded through ResourceManager.getImage.
	 */
	public static String BOTON_GRID = "validar.png";
	public static String BOTON_FAVORITOS = "reg_sig.png";
	public static String BOTON_CALCULADORA = "calculadora.png";
	public static String BOTON_ACCIONES = "articulo.png";
	public static String BOTON_MESAS = "euro.png";
	public static String BOTON_NOTAS = "adj_elem_vacio.png";

	/**
	 * Joined with DIRECTORIO_CARGA_EXTERNA when the class loads; a host sets it to its own menu
	 * before building VentanaBotonera.
	 */
	public static String MENU_TEST_TPV = DIRECTORIO_CARGA_EXTERNA + "dm55menu.dmf:resdawin.mdf";
}
