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
	public static String DIRECTORIO_IMAGENES = "D:\\ProyectosTrabajo\\cli_swt\\imagenes\\";
	/**
	 * Paths are joined once when the class loads; changing DIRECTORIO_IMAGENES later does not
	 * update them.
	 */
	public static String BOTON_GRID = DIRECTORIO_IMAGENES + "validar.png";
	public static String BOTON_FAVORITOS = DIRECTORIO_IMAGENES + "reg_sig.png";
	public static String BOTON_CALCULADORA = DIRECTORIO_IMAGENES + "calculadora.png";
	public static String BOTON_ACCIONES = DIRECTORIO_IMAGENES + "articulo.png";
	public static String BOTON_MESAS = DIRECTORIO_IMAGENES + "euro.png";
	public static String BOTON_NOTAS = DIRECTORIO_IMAGENES + "adj_elem_vacio.png";

	/**
	 * Joined with DIRECTORIO_CARGA_EXTERNA when the class loads, in the same way as the image
	 * paths.
	 */
	public static String MENU_TEST_TPV = DIRECTORIO_CARGA_EXTERNA + "dm55menu.dmf:resdawin.mdf";
}
