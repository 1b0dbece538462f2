package es.altenor.widgets.generador.componentes;

import es.altenor.widgets.enums.TipoParametro;

/**
 * Permite gestionar los par&aacute;metros que manejan los proyectos de Widgets, dando la posibilidad a diferentes hilos de trabajar sin que se interfieran.
 * 
 */
public class GestorParametros {

	/**
	 * Instancia &uacute;nica de esta clase que gestionar&aacute; el hilo en cuesti&oacute;n. 
	 */
	private static final ThreadLocal<GestorParametros> threadLocalGestor =
			   new ThreadLocal<GestorParametros>() {
			        // Runs once per thread, on that thread's first call to getGestor, so every
			        // thread gets its own instance and never sees values set by another thread. A
			        // thread reused for a new task keeps the old values until reiniciar is called.
			        @Override protected GestorParametros initialValue() {
			        	return new GestorParametros();
			        }
			    };
	
	/**
	 * Variables que gestionan las diferentes rutas que se pueden utilizar para los proyectos de Widgets.
	 */
	private String rutaDMF = null,
			rutaMenuDMF = null,
			rutaGEN = null,
			rutaXML = null,
			rutaMFC = null,
			rutaDATMenu = null;

	/**
	 * Variables que gestionan los diferentes idiomas que se pueden utilizar para los proyectos de Widgets.
	 */
	private String idiomaOri = null,
			idiomaDes = null,
			idiomaDef = null;

	/**
	 * Variables que gestionan los diferentes ficheros que se pueden utilizar para los proyectos de Widgets.
	 */
	private String filtro = null,
			ficherosOri = null,
			ficherosDes = null,
			sufijo = null,
			datos = null,
			destino = null,
			etiquetaInicial = null,
			impresora = null,
			modo = null,
			nombreDocumento = null,
			plantilla = null,
			tipoDocumento = null,
			logo = null,
			version = null,
			dirOri = null,
			dirDes = null,
			ficheroDeFormulas = null;

	/**
	 * Default resolution. This is the only parameter that is not null at start, and reiniciar
	 * restores the same "72".
	 */
	private String DPI = "72";
	
	/**
	 * Ruta empleada para imprimir.
	 */
	private String rutaImprimir = null;
	
	/**
	 * Ruta desde la cual se deben leer las im&aacute;genes adjuntas.
	 */
	private String rutaImagenesAdjuntas = null;
	
	/**
	 * Nombre de la empresa.
	 */
	private String empresa = null;
	/**
	 * Constructor de la clase
	 */
	private GestorParametros() {
		super();
	}

	/**
	 * Permite acceder al gestor de par&aacute;metros, al ser peculiar de cada hilo se garantiza el desconocimiento del resto de hilos. 
	 * 
	 * @return  GestorParametros, instancia de esta clase que controla el hilo en cuesti&oacute;n.
	 */
	public static GestorParametros getGestor() {
		// The first call in a thread creates the instance with every parameter null except DPI.
		return threadLocalGestor.get();
	}

	/**
	 * Permite acceder a la ruta de la imagenes adjuntas
	 * @return ruta de las imagenes adjuntas
	 */
	public String getRutaImagenesAdjuntas() {
		return rutaImagenesAdjuntas;
	}

	/**
	 * Permite inicializar la ruta de las imagenes adjuntas
	 * @param rutaImagenesAdjuntas nueva ruta de las imagenes adjuntas
	 */
	public void setRutaImagenesAdjuntas(String rutaImagenesAdjuntas) {
		this.rutaImagenesAdjuntas = rutaImagenesAdjuntas;
	}
	
	/**
	 * Empresa, like the attached images path, has no TipoParametro case, so getParametro and
	 * setParametro cannot reach it.
	 */
	public String getEmpresa() {
		return empresa;
	}

	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}
	/**
	 * Permite obtener el valor de un par&aacute;metro a partir de su tipo. 
	 * 
	 * @param tipoParametro indica el tipo del par&aacute;metro cuyo valor se nos est&aacute; solicitando.
	 * @return String, valor contenido en la variable concreta solicitada y que est&aacute; asociada con el tipoparametro.
	 */
	public String getParametro(TipoParametro tipoParametro) {
		// Types with no case here fall to default and return null, the same as a parameter that
		// was never set. A null tipoParametro throws NullPointerException at the switch.
		String parametro = null;
		
		switch (tipoParametro) {
		case RutaGEN:
			parametro = rutaGEN;
			break;
		case RutaXML:
			parametro = rutaXML;
			break;
		case RutaDMF:
			parametro = rutaDMF;
			break;
		case RutaMenuDMF:
			parametro = rutaMenuDMF;
			break;
		case RutaMFC:
			parametro = rutaMFC;
			break;
		case RutaDATMenu:
			parametro = rutaDATMenu;
			break;
		case IdiomaOri:
			parametro = idiomaOri;
			break;
		case IdiomaDes:
			parametro = idiomaDes;
			break;
		case IdiomaDef:
			parametro = idiomaDef;
			break;
		case Filtro:
			parametro = filtro;
			break;
		case FicherosOri:
			parametro = ficherosOri;
			break;
		case FicherosDes:
			parametro = ficherosDes;
			break;
		case Sufijo:
			parametro = sufijo;
			break;
		case Datos:
			parametro = datos;
			break;
		case Destino:
			parametro = destino;
			break;
		case EtiquetaInicial:
			parametro = etiquetaInicial;
			break;
		case Impresora:
			parametro = impresora;
			break;
		case Modo:
			parametro = modo;
			break;
		case Logo:
			parametro = logo;
			break;
		case NombreDocumento:
			parametro = nombreDocumento;
			break;
		case Plantilla:
			parametro = plantilla;
			break;
		case TipoDocumento:
			parametro = tipoDocumento;
			break;
		case Version:
			parametro = version;
			break;
		case DirOri:
			parametro = dirOri;
			break;
		case DirDes:
			parametro = dirDes;
			break;
		case FicheroDeFormulas:
			parametro = ficheroDeFormulas;
			break;
		case DPI:
			parametro = DPI;
			break;
		case RutaImprimir:
			parametro = rutaImprimir;
			break;
		default:
			break;
		}
		
		return parametro;
	}

	/**
	 * Permite inicializar las diferentes variables, describiendo cual es el tipo que se va a inicializar y con que valor.
	 * 
	 * @param tipoParametro, tipo del par&aacute;metro que nos indica el tipo de variable que se va a inicializar.
	 * @param valor, nuevo valor contenido en la clase para la variable selecciona y asociada al tipoParametro.
	 */
	public void setParametro(TipoParametro tipoParametro, String valor) {
		
		// Every field read in getParametro needs a matching case here and a reset in reiniciar, or
		// the value cannot be written or is carried over. Unhandled types are ignored silently,
		// and a null type throws NullPointerException.
		switch (tipoParametro) {
		case RutaGEN:
			rutaGEN = valor;
			break;
		case RutaXML:
			rutaXML = valor;
			break;
		case RutaDMF:
			rutaDMF = valor;
			break;
		case RutaMenuDMF:
			rutaMenuDMF = valor;
			break;
		case RutaMFC:
			rutaMFC = valor;
			break;
		case RutaDATMenu:
			rutaDATMenu = valor;
			break;
		case IdiomaOri:
			idiomaOri = valor;
			break;
		case IdiomaDes:
			idiomaDes = valor;
			break;
		case IdiomaDef:
			idiomaDef = valor;
			break;
		case Filtro:
			 filtro = valor;
			break;
		case FicherosOri:
			ficherosOri = valor;
			break;
		case FicherosDes:
			ficherosDes = valor;
			break;
		case Sufijo:
			sufijo = valor;
			break;
		case Datos:
			datos = valor;
			break;
		case Destino:
			destino = valor;
			break;
		case EtiquetaInicial:
			etiquetaInicial = valor;
			break;
		case Impresora:
			 impresora = valor;
			break;
		case Modo:
			modo = valor;
			break;
		case Logo:
			logo = valor;
			break;
		case NombreDocumento:
			nombreDocumento = valor;
			break;
		case Plantilla:
			plantilla = valor;
			break;
		case TipoDocumento:
			tipoDocumento = valor;
			break;
		case Version:
			version = valor;
			break;
		case DirOri:
			dirOri = valor;
			break;
		case DirDes:
			dirDes = valor;
			break;
		case FicheroDeFormulas:
			ficheroDeFormulas = valor;
			break;
		case DPI:
			DPI = valor;
			break;
		case RutaImprimir:
			rutaImprimir = valor;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Permite inicializar los valores de los par&aacute;metros del gestor, estableciendo una situaci&oacute;n originaria.
	 */
	public void reiniciar() {
		// rutaImagenesAdjuntas and empresa are not touched here and keep their
		// values after a reset.
		rutaImprimir = null;
		rutaDMF = null;
		rutaMenuDMF = null;
		rutaGEN = null;
		rutaXML = null;
		rutaMFC = null;
		rutaDATMenu = null;
		idiomaOri = null;
		idiomaDes = null;
		idiomaDef = null;
		filtro = null;
		ficherosOri = null;
		ficherosDes = null;
		sufijo = null;
		datos = null;
		destino = null;
		etiquetaInicial = null;
		impresora = null;
		modo = null;
		nombreDocumento = null;
		plantilla = null;
		tipoDocumento = null;
		logo = null;
		version = null;
		dirOri = null;
		dirDes = null;
		ficheroDeFormulas = null;
		// Back to the field's initial "72" rather than null, so DPI is not null after a reset
		// unless it is later set to null explicitly.
		DPI = "72";
	}
	
}
