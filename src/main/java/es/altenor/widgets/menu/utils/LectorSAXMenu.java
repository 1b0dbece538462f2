package es.altenor.widgets.menu.utils;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.registros.RegistroGeneralImagenes;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler that builds the menu tree. State and mapaMenu are not reset between calls, so a
 * second cargar adds to the map returned by the first.
 */
public class LectorSAXMenu extends DefaultHandler {

	/**
	 * Lector de SAX.
	 */
	private final XMLReader lector;

	/**
	 * Mapa en el que se guarda todo el menú.
	 */
	private LinkedHashMap<NodoTreeBean, NodoTreeBean> mapaMenu;

	/**
	 * Indica si el último menú leído es de tipo check.
	 */
	private boolean isCheck = false;

	/**
	 * Menú para el menú de manera provisional.
	 */
	private MenuOfTreeBean menuOfTreeBean;

	/**
	 * Item para el item de manera provisional.
	 */
	private ItemOfTreeBean itemOfTreeBean;

	/**
	 * Lista de menu provisional para la organización de menús internos.
	 */
	private ArrayList<MenuOfTreeBean> listaSubMenu;

	/**
	 * Indica si el elemento leído es un menú o una opción.
	 */
	private boolean isOpcion = false;

	/**
	 * Constructor de la clase. Inicializa el lector de archivos de SAX así como
	 * el mapa en el que se almacenarán los datos.
	 * 
	 * @throws SAXException
	 *             error de Sax
	 */
	public LectorSAXMenu() throws SAXException {
		super();
		lector = XMLReaderFactory.createXMLReader();
		try {
			// Turns off external entity resolution. A reader that rejects these features is used
			// with its own defaults.
			lector.setFeature("http://xml.org/sax/features/external-general-entities", false);
			lector.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ex) {
			// El lector no permite desactivar las entidades externas
		}
		lector.setContentHandler(this);
		lector.setErrorHandler(this);
		mapaMenu = new LinkedHashMap<NodoTreeBean, NodoTreeBean>();
		listaSubMenu = new ArrayList<MenuOfTreeBean>();
	}

	/**
	 * Carga el menú del documento en el mapa interno de la clase.
	 * 
	 * @param archivoXML
	 *            documento XML o ruta DMF con el identificador del documento.
	 * @return el mapa del menu
	 * @throws FileNotFoundException
	 *             error de fichero no encontrado
	 * @throws IOException
	 *             error de fichero
	 * @throws SAXException
	 *             error de Sax
	 */
	public LinkedHashMap<NodoTreeBean, NodoTreeBean> cargar(String archivoXML) throws FileNotFoundException, IOException, SAXException {
		
		String rutaDMF;
		String idDocumento;
		String texto;
		Reader reader;
		InputStream inputStream;
		GestorDMF gestor;
		
		if (archivoXML.toLowerCase().contains(".dmf:") && ConectorWidgets.isGestionMenuDMF()) {
			// Splits at the last colon so a drive letter survives. For example,
			// "C:/menus/app.dmf:PRINCIPAL" gives path "C:/menus/app.dmf" and id "PRINCIPAL". The
			// ".dmf:" test ignores case.
			rutaDMF = archivoXML.substring(0, archivoXML.lastIndexOf(":"));
			idDocumento = archivoXML.substring(archivoXML.lastIndexOf(":") + 1);
			gestor = GestorDMF.getGestorDMF();
			gestor.iniciarLectura(rutaDMF);
			texto = gestor.leerDocumento(idDocumento);
			gestor.finalizarActividad();
			reader = new StringReader(texto);
			lector.parse(new InputSource(reader));
		} else {
			inputStream = new FileInputStream(archivoXML);
			try {
				// The file is always decoded as UTF-8, whatever encoding the XML declaration names.
				reader = new InputStreamReader(inputStream, "UTF-8");
				lector.parse(new InputSource(reader));
			} finally {
				inputStream.close();
			}
		}
		
		return mapaMenu;
	}

	/**
	 * Método que se activa al encontrar un elemento.
	 * 
	 * @param uri
	 *            namespace
	 * @param name
	 *            nombre del elemento
	 * @param qName
	 *            namespace con : y el nombre del elemento
	 * @param atributos
	 *            atributos del elemento
	 * @throws SAXException
	 *             error de SAX.
	 */
	@Override
	public void startElement(String uri, String name, String qName, Attributes atributos) throws SAXException {
		
		// Elements are matched by local name. Any name not handled below aborts the parse with a
		// SAXException.
		if (name.equals("menu")) {
			menuOfTreeBean = new MenuOfTreeBean();
			// Establece el nombre del menu
			menuOfTreeBean.setNombreItem(atributos.getValue("nombreItem"));
			// Obtiene la imagen desde los registros
			try {
				menuOfTreeBean.setIdImagen(atributos.getValue("idImagen"));

				if (menuOfTreeBean.getIdImagen() != null && !menuOfTreeBean.getIdImagen().equals("")) {
					menuOfTreeBean.setNombreImagen(RegistroGeneralImagenes
							.getNombreIdImagenForTree(
									menuOfTreeBean.getIdImagen(), true));
				} else {
					menuOfTreeBean.setNombreImagen(atributos
							.getValue("nombreImagen"));
				}
			} catch (Exception ex) {
				menuOfTreeBean.setIdImagen("");
				menuOfTreeBean.setNombreImagen("");
			}
			if (menuOfTreeBean.getIdImagen() != null && !menuOfTreeBean.getIdImagen().equals("")) {
				menuOfTreeBean.setNombreImagen(RegistroGeneralImagenes
						.getNombreIdImagenForTree(menuOfTreeBean.getIdImagen(),
								true));
			}
			// Establece si es un menu check
			if (atributos.getValue("check") != null) {
				menuOfTreeBean.setIsTipoCheck(new Boolean(atributos
						.getValue("check")));
				// isCheck stays set until another menu carries a check attribute, so later items
				// without their own attribute inherit it. new Boolean(String) is true only for
				// "true", ignoring case.
				isCheck = Boolean.parseBoolean(atributos.getValue("check"));
			}
			// Establece la opcion por defecto
			try {
				// A missing or invalid value falls back to 1. Integer.decode accepts prefixes:
				// "0x10" gives 16 and "010" gives 8.
				menuOfTreeBean.setOpcionPorDefecto(Integer.decode(atributos.getValue("opcionPorDefecto")));
			} catch (Exception ex) {
				menuOfTreeBean.setOpcionPorDefecto(1);
			}
			// Establece la tecla de acceso rápido
			menuOfTreeBean.setAccesoRapido(atributos.getValue("accesoRapido"));
			// listaSubMenu works as a stack whose top is the innermost open menu. A nested menu
			// goes into that menu's map, and a top-level one into mapaMenu. Key and value are the
			// same instance.
			if (listaSubMenu.size() > 0) {
				/* 
				 * Añade un menu a el último submenu que además debe ser un menu.
				 */
				listaSubMenu.get(listaSubMenu.size() - 1).getHashMapItem()
						.put(menuOfTreeBean, menuOfTreeBean);
			} else {
				mapaMenu.put(menuOfTreeBean, menuOfTreeBean);
			}
			/*
			 * Añade este último menú a la lista de subMenús del cual el último
			 * se corresponde con el actual. Esto permite saber en que submenú
			 * en el arbol asignar un submenú o una opción.
			 */
			listaSubMenu.add(menuOfTreeBean);
		} else if (name.equals("menuItem")) {
			isOpcion = true;
			itemOfTreeBean = new ItemOfTreeBean();
			itemOfTreeBean.setNombreItem(atributos.getValue("nombreItem"));
			try {
				itemOfTreeBean.setIdImagen(atributos.getValue("idImagen"));

				if (itemOfTreeBean.getIdImagen() != null && !itemOfTreeBean.getIdImagen().equals("")) {
					itemOfTreeBean.setNombreImagen(RegistroGeneralImagenes
							.getNombreIdImagenForTree(
									itemOfTreeBean.getIdImagen(), false));
				} else {
					itemOfTreeBean.setNombreImagen(atributos
							.getValue("nombreImagen"));
				}
			} catch (Exception ex) {
				itemOfTreeBean.setIdImagen("");
				itemOfTreeBean.setNombreImagen("");
			}
			itemOfTreeBean.setAccesoRapido(atributos.getValue("accesoRapido"));
			// Unlike opcionPorDefecto, a missing or non-numeric opcion is not caught, so it aborts
			// parsing with a runtime exception.
			itemOfTreeBean.setOpcion(Integer.decode(atributos.getValue("opcion")));
			if (atributos.getValue("check") != null) {
				itemOfTreeBean.setIsTipoCheck(new Boolean(atributos.getValue("check")));
			} else {
				// An item's own check attribute wins. Otherwise it takes the last isCheck value
				// read from a menu.
				itemOfTreeBean.setIsTipoCheck(isCheck);
			}
			/*
			 * Añade esta opción al último submenu ya creado. Esto hace que ese
			 * submenú contenga esta opción.
			 */
			if (listaSubMenu.size() > 0) {
				listaSubMenu.get(listaSubMenu.size() - 1).getHashMapItem().put(itemOfTreeBean, itemOfTreeBean);
			} else {
				mapaMenu.put(itemOfTreeBean, itemOfTreeBean);
			}			
		} else if (name.equals("menuPrincipal")) {
			isOpcion = false;
		} else if (name.equals("imagenes")) {
			/*
			 * Etiqueta contenedora de las imágenes; no requiere proceso.
			 */
		} else if (name.equals("imagen")) {
			try {
				String imagen = atributos.getValue("idImagen");
				ImagenDeMenu.DimensionImagen dimension = ImagenDeMenu.DimensionImagen.valueOf(atributos.getValue("dimensionImagen"));

				// An imagen inside a menuItem goes to that item, and otherwise to the innermost
				// open menu. Outside any menu, or with an unknown dimension, the exception is
				// swallowed and the image is dropped.
				if (isOpcion && itemOfTreeBean != null) {
					itemOfTreeBean.getImagenes()
							.put(dimension,
									new ImagenDeMenu(imagen, dimension));
				} else if (listaSubMenu.get(listaSubMenu.size() - 1) != null) {
					listaSubMenu
							.get(listaSubMenu.size() - 1)
							.getImagenes()
							.put(dimension,
									new ImagenDeMenu(imagen, dimension));
				}
			} catch (Exception ex) {
				// Si la imagen no es válida se ignora.
			}
		} else {
			throw new SAXException("XML de menu con estructura incorrecta");
		}
	}

	/**
	 * Método que se activa al cerrar una etiqueta.
	 * 
	 * @param uri
	 *            namespace
	 * @param name
	 *            nombre del elemento
	 * @param qName
	 *            namespace con : y el nombre del elemento
	 */
	@Override
	public void endElement(String uri, String name, String qName) {
		// Pops the menu pushed in startElement. The pairing relies on the parser reporting matched
		// start and end tags.
		if (name.equals("menu")) {
			/* 
			 * En este bloque el hecho de hacerlo de esta manera hace que cada
			 * menú se asocie siempre a su submenú correspondiente de manera
			 * unívoca y sin problema aunque el menú se encuentre muy anidado.
			 */
			listaSubMenu.remove(listaSubMenu.size() - 1);
		} else if (name.equals("menuItem")) {
			// After an item closes, following imagen elements apply to the enclosing menu.
			isOpcion = false;
		}
	}

}
