package es.altenor.widgets.generador.traductores.menus;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.generador.menus.ConstantesGeneradorDeMenus;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuCarpeta;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuOpcion;
import es.altenor.widgets.generador.traductores.elementos.DatosMenuPrincipal;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.IDatosMenu;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.generador.traductores.elementos.NodoOrdenado;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***
 * Traduce un fichero de configuración de un menú en formato XML.
 */
public class TraductorMenuXML extends TraductorMenu  implements ITraductorMenus{

	
	/**
	 * Per-load instance state read by cargarDatosMenu and cargarDatosOpcion to tag each node with
	 * its menu, so one instance cannot load two files concurrently.
	 */
	private String nombreMenu = null ;
	
	// Identificador de la opción con mayor id 
	private int idDatMax = 0 ;


	@Override
	public INodo cargar (File fichero){
		NodoOrdenado respuesta = null ;
		// idDatMax is reset only here; calling cargarTexto directly keeps the maximum from the
		// previous load.
		idDatMax = 0 ;
		nombreMenu = null ;
		if (fichero.exists()){
			if (fichero.isFile()){
				// Si es un fichero de configuración de widgets ... procesar el mismo			
				if (fichero.getName().toLowerCase().endsWith(".xml")){
					// Only .xml and .dmcfg in any case set the name, lowercased. Example:
					// Ventas.XML gives "ventas". Other extensions leave it null and the file is
					// not loaded.
					nombreMenu = fichero.getName().toLowerCase().substring(0, fichero.getName().length() - ".xml".length());
				} else if (fichero.getName().toLowerCase().endsWith(".dmcfg")){
					nombreMenu = fichero.getName().toLowerCase().substring(0, fichero.getName().length() - ".dmcfg".length());
				}							
				if (nombreMenu != null){
					String texto = null ;
			        try {
			        	DataInputStream dis = new DataInputStream(new FileInputStream(fichero.getAbsolutePath()));
			        	try {
			        	long len = new File(fichero.getAbsolutePath()).length();
	                    byte[] bytes = new byte[(int) len];
	                    dis.readFully(bytes);
	                    texto = new String(bytes,"UTF-8");
			        	} finally {
	                    dis.close();
			        	}
			        } catch (Exception e) {
			            ConectorWidgets.sendLog("Excepcion al cargar el fichero: " + e.getMessage());
			        }
			        if (texto != null){
			        	respuesta = cargarTexto (texto, nombreMenu);
			        }
				}	
			}
		}
	    return respuesta;		
	}
	
	
	/**
	 * texto must not be null: replace runs before the try, so a null propagates to the caller.
	 */
	public NodoOrdenado cargarTexto (String texto, String nombre){
		nombreMenu = nombre ;
		// Only CRLF pairs are removed; a lone \n stays in the text.
		texto = texto.replace("\r\n", ""); // Eliminamos los salto de linea para que no 
		// afecten a los valores que se acceden a los elementos XML		
		NodoOrdenado arbol = null ;		
	    try {
	    	
			boolean archivoMalFormado = false ;
	  
			Document documento = FuncionesXML.cargarTextoXML(texto);
			
			// The root element must be menuPrincipal; otherwise the file counts as malformed.
			Node raiz = documento.getDocumentElement();
		    if (raiz.getNodeName().equals("menuPrincipal")){
		    	
		    	arbol = new NodoOrdenado (new DatosMenuPrincipal(raiz.getNodeName(), id++));
		    	((DatosMenuPrincipal)arbol.getDatos()).setNombreMenu(nombreMenu);
		    	((IDatosMenu)arbol.getDatos()).getMenus().add(nombreMenu);		    	
				
		    	if (raiz.getAttributes().getNamedItem ("relacionados") != null){
					// Inicializar la lista de menús relacionados, en este caso
					String relacionados = raiz.getAttributes().getNamedItem ("relacionados").getNodeValue();
					// Round-trips with the join in generarTexto. Example: "ventas:compras" gives
					// two entries.
					String [] menus = relacionados.split(":");
					for (int i = 0 ; i < menus.length ; i++){
						((DatosMenuPrincipal)arbol.getDatos()).getMenusRelacionados().add(menus[i]);
					}
				}
								
				cargarImagenes ((IDatosMenu) arbol.getDatos(), raiz);
				
			    NodeList hijosRaiz = raiz.getChildNodes();
			    for (int i = 0 ; i < hijosRaiz.getLength() ; i++){
			    	Node nodo = hijosRaiz.item(i);
			    	// Type 1 is ELEMENT_NODE, so whitespace text is skipped. imagenes was already
			    	// read by cargarImagenes above.
			    	if (nodo.getNodeType() == Node.ELEMENT_NODE && ! nodo.getNodeName().equals("imagenes")) {
			    		// cargarDatos is called for every child, even after one is flagged
			    		// malformed, so later siblings are still loaded.
			    		archivoMalFormado = cargarDatos (nodo, arbol) || archivoMalFormado;	
			    	}			    				    				    	
			    }
				((DatosMenuPrincipal)arbol.getDatos()).setIdDatMax(idDatMax + 1) ;

			} else {
				archivoMalFormado = true ;
			}
			
			if (archivoMalFormado){
				// Once the tree exists its name is the root element name, "menuPrincipal", not the
				// file name.
				ConectorWidgets.sendLog ((arbol != null ? arbol.getDatos().getNombre() : nombreMenu) + " : El archivo XML no esta formado correctamente.");
			}
	    } catch (Exception e){
	    	ConectorWidgets.sendLog("Excepcion al cargar el fichero XML: " + e.getMessage());
	    }
	    return arbol ;
	}


	/***
	 * Carga los datos de los nodos del menu a partir del DOM
	 * @param raiz		DOM
	 * @param arbol		arbol de menus
	 * @return	boolean que indica si el fichero no es correcto
	 */
	private boolean cargarDatos (Node raiz, NodoOrdenado arbol){
		boolean malFormado = false ;
		try {
			if (raiz.getNodeName().equals ("menu")){
		    	NodoOrdenado menu = new NodoOrdenado (cargarDatosMenu(raiz));
		    	NodeList hijosRaiz = raiz.getChildNodes();
			    for (int i = 0 ; i < hijosRaiz.getLength() ; i++){
			    	Node nodo = hijosRaiz.item(i);			    				    	
			    	if (nodo.getNodeType() == Node.ELEMENT_NODE){
			    		// As in cargarTexto, every child is loaded, even after one is flagged
			    		// malformed.
			    		malFormado = cargarDatos (nodo, menu) || malFormado;
			    	}			    				    				    				    	
			    }			    
				arbol.addNodo(menu);		    	
		    } else if (raiz.getNodeName().equals("menuItem")){
		    	NodoOrdenado menu = new NodoOrdenado (cargarDatosOpcion(raiz));
			    arbol.addNodo(menu);		    	
		    } else if (! raiz.getNodeName().equals("imagenes")){
		    	// Error a no coincidir el nombre de ningún nodo
		    	malFormado = true ;
		    }
		} catch (Exception e){
            ConectorWidgets.sendLog("Excepcion al cargarDatos : " + e.getMessage());
			malFormado = true;			
		}
	    return malFormado ;
	}
	
	private DatosMenuCarpeta cargarDatosMenu (Node nodo){
		String atributo = null ;
		// nombreItem is read outside the try, so a missing one throws to cargarDatos, which flags
		// the file malformed and does not add the node.
		String nombre = nodo.getAttributes().getNamedItem("nombreItem").getNodeValue();
		// The folder takes its id before its children are loaded, so ids follow document order
		// with a parent before its descendants.
		DatosMenuCarpeta datos = new DatosMenuCarpeta (nombre, id++) ;
		
		try {
			datos.setIdDat(datos.getId());
			
			// Only folders update idDatMax; option ids never count. Example: folders with ids 3
			// and 7 make the main menu store 8.
			if (idDatMax < datos.getId()){
				idDatMax = datos.getId() ;
			}		
			
			datos.getMenus().add(nombreMenu);
			
			// Guardar opcion por defecto en un Integer
			atributo = nodo.getAttributes().getNamedItem ("opcionPorDefecto").getNodeValue();
			datos.setOpcionPorDefecto(Integer.valueOf(atributo));
			// Guardar accesoRapido		
			atributo = nodo.getAttributes().getNamedItem ("accesoRapido").getNodeValue();
			datos.setAccesoRapido(atributo);
			// Cargar idImagen
			if (nodo.getAttributes().getNamedItem("idImagen") != null){
				atributo = nodo.getAttributes().getNamedItem ("idImagen").getNodeValue();
				datos.setIdImagen(atributo);
			} 
			// Cargar nombreImagen
			atributo = nodo.getAttributes().getNamedItem ("nombreImagen").getNodeValue();
			datos.setNombreImagen(atributo);
			// Obtener el valor de la marca
			if (nodo.getAttributes().getNamedItem ("marcaEnlace") != null){
				// Guardar la marca de enlace
				datos.setMarcaEnlace(nodo.getAttributes().getNamedItem ("marcaEnlace").getNodeValue());
			}
			
			// Guardar las imagenes del nodo
			cargarImagenes (datos, nodo);		    	    	
		} catch (Exception e){
			ConectorWidgets.sendLog("Excepcion al cargarDatosMenu: " + e.getMessage());
		}
		
		return datos ;
	}
	
	private DatosMenuOpcion cargarDatosOpcion (Node nodo){
		String atributo = null ;
		String nombre = nodo.getAttributes().getNamedItem("nombreItem").getNodeValue();
		DatosMenuOpcion datos = new DatosMenuOpcion (nombre, id++) ;
		
		try {
			datos.getMenus().add(nombreMenu);
			
			// opcion, accesoRapido, idImagen and nombreImagen are required here, unlike in folders
			// where idImagen is optional. The first failure stops loading the rest of this
			// option's attributes.
			atributo = nodo.getAttributes().getNamedItem ("opcion").getNodeValue();
			datos.setOpcion(Integer.valueOf(atributo));
			if (datos.getOpcion().intValue() < 2000){
				// This assigns a shared static: any option below 2000 sets I_ID_OPCION to 1000 for
				// every later user. Nothing here resets it, so it persists across loads.
				ConstantesGeneradorDeMenus.I_ID_OPCION = 1000;
			}		
			// Guardar accesoRapido		
			atributo = nodo.getAttributes().getNamedItem ("accesoRapido").getNodeValue();
			datos.setAccesoRapido(atributo);
			// Guardar idImagen		
			atributo = nodo.getAttributes().getNamedItem ("idImagen").getNodeValue();
			datos.setIdImagen(atributo);
			// Guardar el nombre de la imagen	
			atributo = nodo.getAttributes().getNamedItem ("nombreImagen").getNodeValue();
			datos.setNombreImagen(atributo);
			// Obtener el valor de la marca
			if (nodo.getAttributes().getNamedItem ("marcaEnlace") != null){
				// Guardar la marca de enlace
				datos.setMarcaEnlace(nodo.getAttributes().getNamedItem ("marcaEnlace").getNodeValue());
			}
			
			// Guardar las imagenes del nodo
			cargarImagenes (datos, nodo);
			
		} catch (Exception e){
			ConectorWidgets.sendLog("Excepcion al cargarDatosOpcion: " + e.getMessage());
		}
		
		return datos ;
	}
	
	private void cargarImagenes (IDatosMenu datos , Node nodo){
		if (datos != null && nodo != null){
			try {
				Node imagen;
				Node imagenes;
				String dimension;
				String id;
				for (int i = 0 ; i < nodo.getChildNodes().getLength() ; i++){
					Node hijo = nodo.getChildNodes().item(i);
					if (hijo.getNodeType() == Node.ELEMENT_NODE && "imagenes".equals(hijo.getNodeName())){
						// Obtenemos el nodo imagenes
						imagenes = hijo;
						// Obtener las dimensiones de las imagenes que compondrán un nodo de opción
						for (int j = 0 ; j < imagenes.getChildNodes().getLength() ; j++){
							// Obtenemos un nodo imagen
							imagen = imagenes.getChildNodes().item(j);
							if (imagen.getNodeType() == Node.ELEMENT_NODE && "imagen".equals(imagen.getNodeName())){
								dimension = null ;
								// Reset for each image so an attribute from the previous one is
								// not reused.
								id= null ;
								// Obtenemos el identificador de la imagen.
								if (imagen.getAttributes().getNamedItem("idImagen") != null){
									id = imagen.getAttributes().getNamedItem("idImagen").getNodeValue();
								}
								// Obtenemos la dimension de la imagen.
								if (imagen.getAttributes().getNamedItem("dimensionImagen") != null){
									dimension = imagen.getAttributes().getNamedItem("dimensionImagen").getNodeValue();
								}
								// insertamos la imagen en el mapa, si se tiene la dimension y el id de la imagen.
								if (id!= null && dimension!= null){
									// La dimension tiene que coincidir con una de las definidos en Enumerado DimensionImagen
									try{
										// valueOf is case-sensitive and must match a constant name
										// exactly. A bad value skips only this image. A repeated
										// dimension overwrites the earlier entry.
										datos.getImagenes().put(ImagenDeMenu.DimensionImagen.valueOf(dimension), new ImagenDeMenu(id, ImagenDeMenu.DimensionImagen.valueOf(dimension)));
									} catch (Exception e){
										ConectorWidgets.sendLog("Excepcion al cargar imagen de un nodo: "+ e.getMessage());
									}
								}
							}
						}
					}
				}	
			} catch (Exception e){
				ConectorWidgets.sendLog("Excepcion al cargarImagenes: " + e.getMessage());
			}
		}
	}
	

	@Override
	public void generar(INodo arbol  , String destino, String filtroMenu , String menuBase){
		generarTexto (arbol, destino, filtroMenu, menuBase);
	}

	
	public String generarTexto (INodo arbol, String destino, String filtroMenu, String menuBase){
		String textoXML = null ;
		
		// Only a tree whose root is a main menu is written; anything else returns null.
		if (arbol != null && arbol.getDatos().getTipoNodo() == TipoNodo.Menu){

			DatosMenuPrincipal datos = (DatosMenuPrincipal)arbol.getDatos();
			
			Document documento = new DocumentImpl();				
		
		    Element raiz = documento.createElement("menuPrincipal");
			String relacionados ="" ;
			if (datos.getMenusRelacionados() != null && datos.getMenusRelacionados().size() > 0){
				relacionados = datos.getMenusRelacionados().get(0);
				for (int i = 1 ; i < datos.getMenusRelacionados().size() ; i++){
					relacionados += ":" + datos.getMenusRelacionados().get(i);
				}
			}
			if (! relacionados.equals("")){
				raiz.setAttribute("relacionados", relacionados);
			}
			generarImagenes (documento, raiz, (DatosMenuPrincipal)arbol.getDatos());
			
			documento.appendChild(raiz);
					
			// Montar los nodos de menú (árbol)
			for (int i = 0 ; i < arbol.getListaHijos().size() ; i++){
				
				// With a filter, a child is written only if its menu list contains filtroMenu;
				// null writes every child.
				if (filtroMenu != null) {
					// Obtenemos la lista de etiquetas con la marca del menú.
					boolean escribir = false;
					ArrayList<String> menus = ((IDatosMenu)arbol.getListaHijos().get(i).getDatos()).getMenus();
					for (int j = 0 ; j < menus.size() ; j++){
						if (menus.get(j).equals(filtroMenu)){
							escribir = true;
							break;
						}
					}
					// Si hay coincidencia en nombre de las etiquetas, se imprime el contenido en el fichero.
					if (escribir){
						crearMenu (documento, raiz, arbol.getListaHijos().get(i), filtroMenu);
					}
				} else{
					// El parametro filtroMenu es null, por lo que se omite la comprobación de aparición en menú.
					crearMenu (documento, raiz, arbol.getListaHijos().get(i), filtroMenu);
				}
			}
			
			try {
				File fileDestino = null ;
				if (destino != null){
					fileDestino = new File (destino);
				}
				
				textoXML = FuncionesXML.generarXML(documento,fileDestino, true, true);
			} catch (Exception e) {
				// On failure textoXML stays null and that is what the caller gets.
				e.printStackTrace();
				ConectorWidgets.sendLog (e.getClass().getName());
				ConectorWidgets.sendLog (e.getMessage());
			}
		}
		
		return textoXML ;
	}
	
	
	private void crearMenu (Document documento, Node raiz,INodo nodo , String filtroMenu){
		Element elemento = null ;
		DatosNodo datos = nodo.getDatos();
		switch (datos.getTipoNodo()){
		case MenuOpcion:
			elemento = documento.createElement("menuItem");
			elemento.setAttribute("accesoRapido", ((DatosMenuOpcion)datos).getAccesoRapido());
			elemento.setAttribute("idImagen", ((DatosMenuOpcion)datos).getIdImagen());
			elemento.setAttribute("nombreImagen", ((DatosMenuOpcion)datos).getNombreImagen());
			if (((DatosMenuOpcion)datos).getMarcaEnlace() != null && ! ((DatosMenuOpcion)datos).getMarcaEnlace().equals("")){
				elemento.setAttribute ("marcaEnlace", ((DatosMenuOpcion)datos).getMarcaEnlace());
			}			
			// En el caso de estar en multiMenu, se almacena el nombre del menú actual en la etiqueta de nombre.
			if (filtroMenu != null && datos.getNombre().equals("multiMenu")){
				elemento.setAttribute("nombreItem", filtroMenu);
			} else {
				elemento.setAttribute("nombreItem", datos.getNombre());
			}			
			elemento.setAttribute("opcion", String.valueOf(((DatosMenuOpcion)datos).getOpcion()));
			// Guardamos las imagenes
			generarImagenes (documento, elemento, (IDatosMenu)nodo.getDatos());
			break;
		case MenuCarpeta: 
			elemento = documento.createElement("menu");
			elemento.setAttribute("accesoRapido", ((DatosMenuCarpeta)datos).getAccesoRapido());
			elemento.setAttribute("idImagen", ((DatosMenuCarpeta)datos).getIdImagen());
			elemento.setAttribute("nombreImagen", ((DatosMenuCarpeta)datos).getNombreImagen());
			if (((DatosMenuCarpeta)datos).getMarcaEnlace() != null && ! ((DatosMenuCarpeta)datos).getMarcaEnlace().equals("")){
				elemento.setAttribute ("marcaEnlace", ((DatosMenuCarpeta)datos).getMarcaEnlace());
			}			
			// En el caso de estar en multiMenu, se almacena el nombre del menú actual en la etiqueta de nombre.
			if (filtroMenu != null && datos.getNombre().equals("multiMenu")){
				elemento.setAttribute("nombreItem", filtroMenu);
			} else{
				elemento.setAttribute("nombreItem", datos.getNombre());
			}			
			String valorOpcionPorDefecto = "1";
			// Without a filter the stored default is kept when positive; zero or negative becomes
			// "1".
			if (filtroMenu == null){
				if (((DatosMenuCarpeta)datos).getOpcionPorDefecto().intValue() > 0){
					valorOpcionPorDefecto = String.valueOf (((DatosMenuCarpeta)datos).getOpcionPorDefecto());
				}
			}  else {
				// With a filter, opcionPorDefecto is a 1-based position among the base menu's
				// children and is remapped to the same child's position among the filtered
				// children. Example: base children A,B,C,D with default 3 (C) and current children
				// A,C,D gives "2". If the base has fewer children than the default, or that child
				// is not in the current menu, "1" is written.
				int opcionPorDefecto = ((DatosMenuCarpeta)datos).getOpcionPorDefecto();
				if (opcionPorDefecto <= 0) {
					opcionPorDefecto = 1;
				}
				// listas de opciones del menú base que deséamos
				ArrayList<INodo> nodosBase = new ArrayList<INodo>();
				// lista de opciones del menú actual
				ArrayList<INodo> nodosMenuActual = new ArrayList<INodo>();
				// nombre del menú base.
				String menuBase = null ;
				// La lista de menús padres
				ArrayList<String> menusPadre = ((DatosMenuCarpeta)datos).getMenus();
				if (menusPadre != null && ! menusPadre.isEmpty()){
					// obtenemos el primer elemento de la lista.
					menuBase = menusPadre.get(0);
				}
				if (menuBase != null){
					// obtenemos si pertenece el nodo (hijo) al menú actual y al menú base.
					for (int i = 0 ; i < nodo.getListaHijos().size() ; i++){
						ArrayList<String> menus = ((IDatosMenu)nodo.getListaHijos().get(i).getDatos()).getMenus();
						for (int j = 0 ; j < menus.size() ; j++){
							if (menus.get(j).equals(filtroMenu)){
								nodosMenuActual.add(nodo.getListaHijos().get(i));
							}
							if (menus.get(j).equals(menuBase)){
								nodosBase.add(nodo.getListaHijos().get(i));
							}
						}
					}
					// si el número de lista de nodos del menú base es mayor o igual al valor de la opción por defecto.
					if (nodosBase.size() >= opcionPorDefecto){
						// obtenemos el nodo seleccionado por defecto del menú base.
						INodo nodoPorDefecto = nodosBase.get(opcionPorDefecto-1);
						// Si el nodo que se selecciona por defecto también se encuentra en el menú actual.
						if (nodosMenuActual.contains(nodoPorDefecto)){
							// obtenemos el indice del nodo + 1.
							valorOpcionPorDefecto = String.valueOf(nodosMenuActual.indexOf(nodoPorDefecto) + 1);
						}
					}
				}
			}
			elemento.setAttribute("opcionPorDefecto", valorOpcionPorDefecto);			
			// Guardamos las imagenes
			generarImagenes (documento, elemento, (IDatosMenu)nodo.getDatos());
			// Guardamos los nodos hijos
			for (int i = 0 ; i < nodo.getListaHijos().size() ; i++){
				if (filtroMenu != null) {
					boolean escribir = false;
					ArrayList<String> menus = ((IDatosMenu)nodo.getListaHijos().get(i).getDatos()).getMenus();
					for (int j = 0 ; j < menus.size() ; j++){
						if (menus.get(j).equals(filtroMenu)){
							escribir = true;
							break;
						}
					}
					if (escribir){
						crearMenu (documento, elemento, nodo.getListaHijos().get(i),filtroMenu);
					} 
				} else {
					crearMenu (documento, elemento, nodo.getListaHijos().get(i),filtroMenu);
				}
			}					
			break;
		default:
			break;
		}
		// Node types other than folder and option produce no element.
		if (elemento != null){
			raiz.appendChild(elemento);
		}
	}
	
	/***
	 * Genera las imagenes del nodo, si las tiene.
	 * @param documento		Documento XML que se almacenará en el archivo.
	 * @param raiz			Atributos del nodo al que se añadiran las imagenes.
	 * @param datos			Datos del nodo que contiene el mapa de imagenes.
	 */
	private void generarImagenes (Document documento, Node raiz, IDatosMenu datos){
		boolean hayImagenes = false;
		// Sea el nodo (menú o menuItem) posee imagenes, se generan los elementos y sus atributos.
		if (datos.getImagenes() != null && ! datos.getImagenes().isEmpty()){
			// etiquetas "imagenes"
			Element elementoImagenes = documento.createElement("imagenes");
			
			ImagenDeMenu imagen ;
			// Recorrer el enumerado de dimensiones para obtener las imagenes.
			for (ImagenDeMenu.DimensionImagen dimension: ImagenDeMenu.DimensionImagen.values()){
				imagen = datos.getImagenes().get(dimension);
				if (imagen != null && imagen.getDimension()!= null && imagen.getImagen()!= null && ! imagen.getImagen().equals("")){
					Element elementoImagen = documento.createElement("imagen");
					elementoImagen.setAttribute("idImagen", imagen.getImagen());
					elementoImagen.setAttribute("dimensionImagen", imagen.getDimension().name());
					elementoImagenes.appendChild(elementoImagen);
					hayImagenes = true;					
				}
			}
			// The imagenes element is added only if at least one image was written, so an
			// all-empty map leaves no empty tag.
			if (hayImagenes){
				// Se inserta el elemento imagen con sus atributos.
				raiz.appendChild(elementoImagenes);
			}			
		}
	}
   
}
