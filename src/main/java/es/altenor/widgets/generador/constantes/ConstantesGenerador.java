package es.altenor.widgets.generador.constantes;

import java.io.File;
import java.util.HashMap;

/**
 * Shared constants for the generator: widths, default ids, file extensions, name prefixes and
 * suffixes, language codes, object types, grid codes and the line-drawing characters. The only
 * state is the line translation map, filled once when the class loads.
 */
public class ConstantesGenerador {
	/** 
	 * Constantes de uso general para el area de trabajo
	 */		
	public static final int	 I_ANCHO_MINIMO_CONTROL_64 	   = 3;			//	Ancho minimo para control de 64
	public static final int	 I_ANCHO_MINIMO_AUMENTABLE 	   = 6;			//	Ancho minimo para control aumentable (browser, multiText, EditBox) 
	public static final int	 I_ANCHO_COMBO_BOOLEAN  	   = 5; 		//	Ancho por defecto del combo BOOLEAN
	public static final int  I_IDS_RESERVADOS			   = 8;			//	Identificadores reservados (a los mas hacia abajo)
	/**
	 * Screen ids start at 1001 and measured-screen ids at 10001. The two default ranges stay apart
	 * only while fewer than 9000 ids are handed out from 1001.
	 */
	public static final int  I_IDS_PANTALLAS    		   = 1001;		//  Identificadores por defecto para las pantallas
	public static final int  I_IDS_PANTALLAS_MEDIDAS	   = 10001;		//  Identificadores por defecto para las pantallas medidas
	
	/**
	 * Extensiones de ficheros
	 */
	public static final String strExtXML 		   = ".xml";		// Ficheros XML utilizados por el editor
	public static final String strExtZIP 		   = ".zip";        // Ficheros ZIP utilizados por el generador
	public static final String strExtGEN 		   = ".gen";        // Ficheros exportados desde el generador
	public static final String strExtRC 		   = ".rc";         // Ficheros RC generados por el generador
	public static final String strExtH 			   = ".h";          // Ficheros H generados por el generador
	public static final String strExtFLD 		   = ".fld";        // Ficheros FLD generados por el generador
	public static final String strExtDAT 		   = ".dat";        // Ficheros DAT generados por el generador
	public static final String strExtDMF 		   = ".dmf";        // Ficheros DMF del editor
	public static final String strExtPNG 		   = ".png";        // Imagenes utilizadas por el generador
	public static final String strExtJPG 		   = ".jpg";        // Imagenes utilizadas por el generador
	public static final String strExtJPEG 		   = ".jpeg";       // Imagenes utilizadas por el generador
	public static final String strExtGIF 		   = ".gif";        // Imagenes utilizadas por el generador
	public static final String strExtPDF 		   = ".pdf";        // PDFs utilizados por el generador
	public static final String strExtTTF 		   = ".ttf";        // Fuentes truetype
	public static final String strExtBMP 		   = ".bmp";        // Imagenes utilizadas por el generador
	public static final String strExtTXT 		   = ".txt";        // Fichero de wiki
	public static final String strExtDMCFG 		   = ".dmcfg";		// Ficheros de configuración para generación automatizada de CU
	public static final String strExtHTM 		   = ".htm";		// Ficheros HTM
	public static final String strExtBackup 	   = ".backup";		// Ficheros backup
	
	public static final String strExtXLS           = ".xls";		// Ficheros XLS (Excel 97-2003)
	public static final String strExtDOC           = ".doc";		// Ficheros DOC   (Word 97-2003)
	public static final String strExtDOCX          = ".docx";		// Ficheros DOCX (Word)
	public static final String strExtXLSX          = ".xlsx";		// Ficheros XLSX (Excel 2007 en adelante)
	public static final String strExtJRXML         = ".jrxml";		// Plantillas JasperReport
	public static final String strExtJSON          = ".json";       // Ficheros donde se almacena los Folders de ordenacion por JSON
	
	/**
	 * Literales necesarios para la generacion de ficheros
	 */
	
	public static final String strRecursos    	   = "gena";		//  Nombre de la carpeta de recursos		
	/**
	 * Prefixes are combined with a name and one of the extensions below to build file names.
	 */
	public static final String strPrefijoParametrizacion 
												   = "dd";			//	Nombre de los ficheros de parametrizacion
	public static final String strPrefijoMensaje   = "db";			// 	Prefijo para el nombre de mesaje general
	public static final String strPrefijoMenu      = "dm";			// 	Prefijo para el nombre de menu
	public static final String strPrefijoPantalla  = "dp";			// 	Prefijo para el nombre de pantalla
	public static final String strPrefijoTextosFijos 
												   = "dt";			// 	Prefijo para el nombre de los textos fijos de pantalla
	/**
	 * This is the same "dz" as strPrefijoTextoMenu. Listing files and menu text files differ only
	 * by their suffix, "list" or "text", so keep both suffixes distinct.
	 */
	public static final String strPrefijoListado   = "dz";			// 	Prefijo para el nombre de fichero de listado relacionado con pantalla
	public static final String strSufijoListado    = "list";		// 	Sufijo  para el nombre de fichero de listado relacionado con pantalla
	public static final String strPrefijoTextoMenu = "dz";			// 	Prefijo para el nombre de fichero de textos asociados a menu
	public static final String strSufijoTextoMenu  = "text";		//	Sufijo  para el nombre de fichero de los textos asociados a menu
	public static final String strSufijoPantalla   = "pant";		// 	Sufijo  para el nombre de fichero de los textos asociados a pantalla
	public static final String strSufijoMedida     = "cust";		//	Sufijo  para el nombre de los ficheros H con medida de pantallas personalizables
	
	public static final String strFicheroPropiedades
	                                        = "generador.properties";
	                                                                // Nombre del fichero de propiedades de usuario
	public static final String strRutaFicherosConfig   
	                                        = "." + File.separator + "config";	                                        
																	// Ruta para ficheros de configuracion del usuario
	public static final String strFicheroUltimosCargados
	                                        = "ultimos.properties"; // Nombre del fichero de ultimos abiertos
	/**
	 * Constantes para codigos de idiomas
	 */
	public static final String strIdCastellano     = "001";			//	Idioma castellano "oficial"
	/**
	 * Language codes are three-digit, zero-padded strings, so "001" and "1" do not compare equal.
	 */
	public static final String strIdIngles		   = "012";			//	Idioma ingles "oficial"
	public static final String strIdFrances		   = "013";			//	Idioma frances "oficial"
	public static final String strIdPortugues      = "011";			//	Idioma portugues "oficial"
	public static final String strIdCatalan        = "002";			//	Idioma catalan "oficial"
	/**
	 * Constantes para posibles tipos de objeto
	 */	
	public static final int DTD_BOTON		 	   = 57;
	public static final int DTD_MENU			   = 30;
	public static final int DTD_CHECKBOX		   = 58;
	public static final int DTD_BROWSER			   = 63;
	public static final int DTD_MULTITEXT		   = 64;
	public static final int DTD_MULTILINE		   = 67;
	
	/**
	 * Constantes para elementos del grid
	 */
	public static final int SIN_NAVEGACION     	   = -99;
	public static final int GRID_PRIMERA_COL	   = 252;
	public static final int GRID_ULTIMA_COL	       = 253;
	/**
	 * FILA_ANTERIOR is 255 and FILA_SIGUIENTE is 254, which is the reverse of the column pair.
	 * Code must rely on the value, not on the order.
	 */
	public static final int GRID_FILA_ANTERIOR	   = 255;
	public static final int GRID_FILA_SIGUIENTE	   = 254;
	
	
	/**
	 * Negated copies of the grid codes: -252, -253, -255 and -254. None of them collides with
	 * SIN_NAVEGACION (-99).
	 */
	public static final int iPrimeraCol		= GRID_PRIMERA_COL * -1;
	public static final int iUltimaCol		= GRID_ULTIMA_COL * -1;
	public static final int iFilaAnterior	= GRID_FILA_ANTERIOR * -1;
	public static final int iFilaSiguiente	= GRID_FILA_SIGUIENTE * -1;


	/**
	 * Caracteres utilizados en los fld para colorear las lineas
	 */
	public static final char GRF_ESQ_SEN_SUP_IZQ  = 0x250C;		//	Forma de esquina simple superior izquierda 
	public static final char GRF_ESQ_SEN_SUP_DER  = 0x2510;		//	Forma de esquina simple superior derecha 
	public static final char GRF_ESQ_SEN_INF_IZQ  = 0x2514;		//	Forma de esquina simple pero inferior izquierda
	public static final char GRF_ESQ_SEN_INF_DER  = 0x2518;     //	Forma de esquina simple pero inferior derecha
	public static final char GRF_ESQ_DOB_SUP_IZQ  = 0x2554;		//	Forma de esquina doble superior izquierda
	public static final char GRF_ESQ_DOB_SUP_DER  = 0x2557;     //	Forma de esquina doble superior derecha 
	public static final char GRF_ESQ_DOB_INF_IZQ  = 0x255A;     //	Forma de esquina doble pero inferior izquierda 
	public static final char GRF_ESQ_DOB_INF_DER  = 0x255D;     //	Forma de esquina doble pero inferior derecha
	public static final char GRF_T_SEN_SUP        = 0x252C;     //	Forma de T simple superior
	public static final char GRF_T_SEN_INF        = 0x2534;     //	Forma de T simple invertida inferior
	public static final char GRF_T_SEN_IZQ        = 0x251C;     //	Forma de T simple izquierda
	public static final char GRF_T_SEN_DER        = 0x2524;     //	Forma de T simple derecha
	public static final char GRF_T_DOB_SUP        = 0x2566;     //	Forma de T doble superior
	public static final char GRF_T_DOB_INF        = 0x2569;     //	Forma de T doble invertida inferior
	public static final char GRF_T_DOB_IZQ        = 0x2560;     //	Forma de T doble izquierda
	public static final char GRF_T_DOB_DER        = 0x2563;	    //	Forma de T doble derecha
	public static final char GRF_CRUZ_SEN         = 0x253C;     //	Forma de cruz simple
	public static final char GRF_CRUZ_DOB         = 0x256C;     //	Forma de cruz doble
	public static final char GRF_BAR_SEN_HOR      = 0x2500;     //	Forma de barra simple horizontal
	public static final char GRF_BAR_SEN_VER      = 0x2502;     //	Forma de barra simple vertical
	public static final char GRF_BAR_DOB_HOR      = 0x2550;     //	Forma de barra doble horizontal
	public static final char GRF_BAR_DOB_VER      = 0x2551;     //	Forma de barra doble vertical
	
    /**
     * Maps each double-line glyph to the matching single-line glyph. Single-line glyphs and
     * ordinary characters are not keys, so get returns null for them.
     */
    public static HashMap<Character, Character> traduccionLineas = null;
    
    static {
        // Built in the static block, so the map is filled before any code can read the field.
        // Every key is distinct, so the order of the puts does not matter.
        traduccionLineas = new HashMap<Character, Character>();
        traduccionLineas.put(GRF_ESQ_DOB_SUP_IZQ, GRF_ESQ_SEN_SUP_IZQ);
        traduccionLineas.put(GRF_ESQ_DOB_SUP_DER, GRF_ESQ_SEN_SUP_DER);
        traduccionLineas.put(GRF_ESQ_DOB_INF_IZQ, GRF_ESQ_SEN_INF_IZQ);
        traduccionLineas.put(GRF_ESQ_DOB_INF_DER, GRF_ESQ_SEN_INF_DER);
        traduccionLineas.put(GRF_T_DOB_SUP, GRF_T_SEN_SUP);
        traduccionLineas.put(GRF_T_DOB_INF, GRF_T_SEN_INF);
        traduccionLineas.put(GRF_T_DOB_IZQ, GRF_T_SEN_IZQ);
        traduccionLineas.put(GRF_T_DOB_DER, GRF_T_SEN_DER);
        traduccionLineas.put(GRF_CRUZ_DOB, GRF_CRUZ_SEN);
        traduccionLineas.put(GRF_BAR_DOB_HOR, GRF_BAR_SEN_HOR);
        traduccionLineas.put(GRF_BAR_DOB_VER, GRF_BAR_SEN_VER);        
    }
}
