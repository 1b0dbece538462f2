package es.altenor.widgets.generador.constantes;

/**
 * Constantes para el tratamiento de los menus XML
 */
public interface ConstantesMenuXML {
	
	//	TAGs
	
	public String tagMenuPrincipal     = "menuPrincipal"; // Menu raiz
	/**
	 * Interface fields are implicitly public, static and final, so these XML tag and attribute
	 * names are constants shared by every implementing class.
	 */
	public String tagMenu	           = "menu";          // Menu de tipo simple
	public String tagMenuItem          = "menuItem";      // Elemento
	public String tagMenuRapido        = "menuRapido";    // Menu rapido
	public String tagMultiMenu         = "multiMenu";     // Multimenu
	public String tagImagenes          = "imagenes";      // Imagenes (array)
	public String tagImagen            = "imagen";        // Imagen (array)
	
	//  Atributos de etiquetas
	
	public String atrAccesoRapido      = "accesoRapido";    // Nombre del acceso a menu
	public String atrNombreImagen      = "nombreImagen";    // Nombre simbolico de la imagen (P. Ej. Imagen1)
	public String atrIdImagen          = "idImagen";        // Id de la imagen
	public String atrNombreItem        = "nombreItem";      // Nombre del item del menu rapido en el multimenu
	/**
	 * Holds an option number in the same form as the atrOpcion attribute of the multimenu.
	 */
	public String atrOpcionPorDefecto  = "opcionPorDefecto"; // Opcion del multimenu que se induce por defecto
	public String atrOpcion            = "opcion";          // Numero de opcion en el multimenu
	public String atrRelacionados      = "relacionados";    // Multimenu cuyas opciones coinciden con menus normales
	public String atrMarcaEnlace       = "marcaEnlace";     // Marca de enlace a menu normal en actual multimenu
	public String atrDimensionImagen   = "dimensionImagen"; // Dimension de la imagen (16)

}
