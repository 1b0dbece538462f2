package es.altenor.widgets.webServices.traducciones;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.enums.TipoTraduccion;
import es.altenor.widgets.generador.estructuras.IColumnaGrid;
import es.altenor.widgets.generador.traductores.elementos.DatosCampo;
import es.altenor.widgets.generador.traductores.elementos.DatosColumna;
import es.altenor.widgets.generador.traductores.elementos.DatosEtiqueta;
import es.altenor.widgets.generador.traductores.elementos.DatosNodo;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.modelo.Abreviatura;
import es.altenor.widgets.traduccion.modelo.ComparadorTraduccionesPorAmbito;
import es.altenor.widgets.traduccion.modelo.Traduccion;
import es.altenor.widgets.traduccion.modelo.apertium.Traducir;
import es.altenor.widgets.traduccion.vista.VentanaTraduccion;
import es.altenor.widgets.webServices.GestorWS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import utils.LogDatisa;

/**
 * Clase que establecera los metodos necesarios para la conexion, envio y recepcion de datos con el Web Service
 * correspondiente a las traducciones. Implementa el patron singleton para asegurar tan mismo objeto a traves de toda
 * la ejecuccion
 */
public class GestorWSTraducciones extends GestorWS {
  private static GestorWSTraducciones gestor = null;
  private HashMap<String, String> abreviaturas = new HashMap<String, String>();
  private Display display = null;
  private static int id = 0;
  private HashMap<String, String> mapaIdiomas = null;
  private HashMap<String, String> mapaIdIdiomas = null;
  private int timeoutConexionExterna = 0;
  private LinkedHashMap<INodo, Traduccion>traduccionesCorreccion = new LinkedHashMap<INodo, Traduccion>();

  /**
   * Metodo que proporciona una instancia del objeto que nos permitira acceder y manejar el Web Service.
   */
  public static GestorWSTraducciones getInstance() {
    createInstance();
    return gestor;
  }

  /**
   * This is synchronized so that concurrent first calls build a single instance. If the
   * constructor throws, gestor stays null and the next call tries again.
   */
  private static synchronized void createInstance() {
    if (gestor == null)
      gestor = new GestorWSTraducciones();
  }

  private GestorWSTraducciones() {
    // id is static and restarts at 0 when the instance is built. It numbers the default
    // translations created locally in traducirNodos.
    id = 0;
    // The property must hold an integer; surrounding spaces are allowed. Any other value throws
    // NumberFormatException out of getInstance.
    timeoutConexionExterna = Integer.valueOf(ResourceManager.getConfigProperty("intTimeoutConexionExterna", "generador.properties").trim());
  }

  /**
   * Metodo que dada una frase expande todas las abreviaturas(si hay en la frase)
   * @param frase
   * @param idioma
   * @return Frase expandida
   */
  public String  expandirFrase(String frase, String idioma) {
    // A null phrase or null language returns the phrase unchanged. Words are split on whitespace,
    // so runs of spaces become single spaces and outer whitespace is dropped.
    if ((frase != null) && (idioma != null)) {
      String fraseExpandida = "";
      String palabra = "";
      String palabraExpandida = "";
      boolean puntuada = false;

      // Tokenizar en palabras
      StringTokenizer st = new StringTokenizer(frase);

      // Inerar por las palabras
      while (st.hasMoreElements()) {
        puntuada = false;
        palabra = st.nextToken();
        // A trailing dot is removed before the lookup, so "Sr." is looked up as "Sr". A lone "."
        // is kept, which also keeps palabra non-empty for the charAt(0) check below.
        if (palabra.endsWith(".") && (!palabra.equals("."))) {
          puntuada = true;
          // Eliminar punto de la palabra
          palabra = palabra.substring(0, palabra.length() - 1);
        }
        // Expandir palabra
        palabraExpandida = expandirAbreviatura(palabra, idioma);
        
        // Si la palabra original empieza por mayuscula, la primera letra de la palabra expandida le sigue
        if(Character.isUpperCase(palabra.charAt(0)))
          palabraExpandida = palabraExpandida.substring(0, 1).toUpperCase() + palabraExpandida.substring(1);
        
        // Copiarla en la expandida
        fraseExpandida = fraseExpandida + " " + palabraExpandida;
        // The dot is put back only when the word was not expanded (same text ignoring case). An
        // expansion drops it. Example: "Sr." expanded to "señor" gives "Señor", while an unknown
        // "etc." stays "etc.".
        if ((palabra.toLowerCase().equals(palabraExpandida.toLowerCase())) && puntuada){
          fraseExpandida = fraseExpandida +  ".";
        }
      }

      return fraseExpandida.trim();
    }

    return frase;
  }

  /**
   * Metodo que dado el conocimiento de una abreviatura concreta y un idioma concreto devolvera una frase ya expandida. En el caso de
   * que existan n expansiones se devolvera a modo de opcion por defecto el primero.
   * @param abreviatura
   * @param idioma
   * @return Frase expandida en caso de que haya, si no se devolvera el mismo elemento
   */
  private String expandirAbreviatura(String abreviatura, String idioma) {
    String palabra = null;

    // The cache is keyed by language and abbreviation, so the value stored on the first lookup is
    // returned for later lookups in that language. Misses are cached as the word itself, so
    // a failed or empty lookup is not retried for the life of the instance.
    String clave = idioma + "\u0000" + abreviatura;
    if (abreviaturas.containsKey(clave))
      palabra = abreviaturas.get(clave);
    else {
      // Obtener las abreviaturas
      ArrayList<Abreviatura> lista = getPalabrasPorAbreviatura(abreviatura, idioma);
      // When there are several expansions, the first one in the service's order is used.
      if ((lista != null) && (lista.size() > 0))
        palabra = lista.get(0).getFrase(); // TODO Tomar la frase que corresponda
      else
        palabra = abreviatura; // La abreviatura se descarta
      abreviaturas.put(clave, palabra);
    } // else
    return palabra;
  }

  /**
   * Metodo que devuelve un objeto HashMap que contiene lar relacion nombre/idIdioma de todos los idiomas de los que se dispone traducciones
   * @return HashMap con todos los idiomas soportados en la aplicacion
   */
  public HashMap<String, String> getMapaIdiomas() {
    if( mapaIdiomas==null ) {
      // Both maps are created before the request. After a failure they stay empty but non-null, so
      // the service is not asked again for this instance.
      mapaIdiomas = new HashMap<String, String>();
      mapaIdIdiomas = new HashMap<String, String>();
      try {
        // Definicion de la peticion
        String peticion = "";
        // Llamada al Web Service
        Document xmlResponse = realizarPeticion("WS_GetIdioma", peticion);
        // Recuperar la lista de resultados
        ArrayList<Node> listaResultados = obtenerListaResultados(xmlResponse,"idioma");
        if( listaResultados!=null ) {
          // Generar los idiomas a partir de los nodos
          Iterator<Node> iterador = listaResultados.iterator();
          while( iterador.hasNext() ) {
            Node resultado = iterador.next();
            NamedNodeMap atributos = resultado.getAttributes();
            // The two maps are inverses: name to id and id to name. A repeated name or id keeps
            // the last row read.
            mapaIdiomas.put(atributos.getNamedItem("idioma").getNodeValue(), atributos.getNamedItem("idiomaID").getNodeValue());
            mapaIdIdiomas.put(atributos.getNamedItem("idiomaID").getNodeValue(), atributos.getNamedItem("idioma").getNodeValue());
          }
        }
      }
      catch( Exception ex ) {
        ConectorWidgets.sendLog("No se han podido obtener los idiomas " + ex.getMessage());
      }
    }
    return mapaIdiomas;
  }

  /**
   * Devuelve el mapa con los Id de los idiomas
   * @return HashMap [idiomaId --> text]
   */
  public HashMap<String, String> getMapaIdIdiomas(){
    if( mapaIdIdiomas == null ) getMapaIdiomas();
    // This never returns null. If loading failed, callers get an empty map.
    if( mapaIdIdiomas != null) return mapaIdIdiomas;
    return new HashMap<String, String>();
  }

  /**
   * Devuelve true si el servicio tiene registrado el idioma
   * @param idioma Id del idioma que se busca
   * @return false si no se encuentra
   */
  public boolean idiomaSoportado(String idioma) {
    // This queries the service on every call, unlike the cached language maps. It stops at the
    // first matching id, and any error gives false.
    boolean soportado = false;
    try {
      // Definicion de la peticion
      String peticion = "";
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_GetIdioma", peticion);
      // Recuperar la lista de resultados
      ArrayList<Node> listaResultados = obtenerListaResultados(xmlResponse,"idioma");
      if( listaResultados!=null ) {
        // Buscar el idioma entre los nodos
        Iterator<Node> iterador = listaResultados.iterator();
        while( iterador.hasNext() && !soportado) {
          Node resultado = iterador.next();
          NamedNodeMap atributos = resultado.getAttributes();
          if( atributos.getNamedItem("idiomaID").getNodeValue().equals(idioma)) {
            soportado = true;
          }
        }
      }
    }
    catch( Exception ex ) {
      ConectorWidgets.sendLog("No se han podido obtener los idiomas " + ex.getMessage());
    }
    return soportado;
  }

  /**
   * Metodo que traduce una frase teniendo en cuenta el ambito
   * @param frase a traducir
   * @param idiomaOri componente orientador del origen
   * @param idiomaDes componente orientador del destino
   * @param idAmbito Identificador del ambito para migrar las traducciones
   * @param longitud ancho del componente a traducir
   * @return traduccion de la frase si hay alguna en la base de datos o null en caso contrario
   */
  public Traduccion traducirFrase(String frase, String idiomaOri, String idiomaDes, String idAmbito, int longitud) {
    Traduccion fraseTraducida=null;

    if(frase!=null){
      // Obtener la traduccion
      ArrayList<Traduccion> listaFrases = getListaTraducciones(frase.toLowerCase(), idiomaOri, idiomaDes, idAmbito, longitud);
      if( (listaFrases!=null)&&(listaFrases.size()>0) ){
        // The Traduccion taken from the list is changed in place: its text is replaced by the
        // case-adjusted version.
        fraseTraducida=listaFrases.get(0);
        // Ajustar mayusculas y minusculas
        fraseTraducida.setTraduccion(tratarMayusculas(frase,listaFrases.get(0).getTraduccion()));
      } else {
        // This runs only when nothing matched the phrase as given. Example: "  Nombre " gives
        // espaciosAnt 2 and espaciosPost 1. The trimmed phrase is translated and the spaces are
        // then restored.
        if(!frase.equals(frase.trim())) {
          //CON ESTO SE CONSIGUE QUE SI LA FRASE TIENE ESPACIOS EN BLANCO A PRINCIPIO O FINAL SE ESTOS ESPACIOS SE RECUPEREN
          //LUEGO SE SIGUE ALGORITMO ORIGINAL
          int espaciosAnt = 0;
          int espaciosPost = 0;
          String aux = frase;
          while (aux.startsWith(" ")) {
            aux = aux.substring(1);
            espaciosAnt++;
          }
          aux = frase.substring(espaciosAnt);
          while (aux.endsWith(" ")) {
            aux = aux.substring(0, aux.length() - 1);
            espaciosPost++;
          }
          fraseTraducida = traducirFrase(frase, idiomaOri, idiomaDes, idAmbito, longitud, espaciosAnt, espaciosPost);
        }
        // Si no hay traduccion se prueba con longitud 5000 y se recorta a la longitud pedida
        if( (fraseTraducida==null) && (longitud<250) ) {
          fraseTraducida = traducirFrase(frase, idiomaOri, idiomaDes, idAmbito, 5000);
          if( fraseTraducida!=null ){
            // For a scope containing "dz", longitud becomes the translation's own length, so
            // acortarTexto leaves the text whole.
            if(idAmbito!=null && idAmbito.contains("dz")){
              longitud = fraseTraducida.getTraduccion().length();
            }
            fraseTraducida.setTraduccion(acortarTexto(fraseTraducida.getTraduccion(),longitud));
            LogDatisa.getLoggerAplicacion().info("        Ajuste de longitud automatico: "+frase+" --> "+fraseTraducida.getTraduccion());
          }
        }
      }
    }
    return fraseTraducida;
  }

  /**
   * Metodo que se encarga de traducir una frase con espacios en blanco a principio o final de la misma
   * @param frase
   * @param idiomaOri
   * @param idiomaDes
   * @param idAmbito
   * @param longitud
   * @param espaciosAnt
   * @param espaciosPost
   * @return Frase traducida con los espacios correspondientes a principio y final de cadena
   */
  private Traduccion traducirFrase(String frase, String idiomaOri, String idiomaDes, String idAmbito, int longitud, int espaciosAnt, int espaciosPost){
    // A trimmed phrase equals its own trim, so the public method does not come back here.
    // Recursion depth is therefore one.
    Traduccion traduccion = traducirFrase(frase.trim(), idiomaOri, idiomaDes, idAmbito, longitud);
    // Spaces are restored leading first, then trailing, and only while the text is shorter than
    // longitud. Example: with longitud 7, "Name" with 2 leading and 1 trailing space becomes "
    // Name " (7). With longitud 6 it becomes "  Name" and the trailing space is lost. With
    // longitud 0 no spaces are added.
    if(traduccion!=null && traduccion.getTraduccion().length() < longitud) {
      while(espaciosAnt>0 && traduccion.getTraduccion().length() < longitud){
        traduccion.setTraduccion(" " + traduccion.getTraduccion());
        espaciosAnt--;
      }
      while(espaciosPost>0 && traduccion.getTraduccion().length() < longitud){
        traduccion.setTraduccion(traduccion.getTraduccion() + " ");
        espaciosPost--;
      }
    }
    return traduccion;
  }

  /**
   * Metodo que llama a la funcion privada getListaTraducciones() para que obtenga y devuelva un array de objetos
   * con todas aquellas traducciones que obtenga de la base de datos para un idiomaOri y un idiomaDes pasados por parametro
   * @param frase Etiqueta a traducir
   * @param idiomaOri codigo del idioma origen
   * @param idiomaDes codigo del idioma destino
   * @param idAmbito ambito de la etiqueta
   * @param longitud tamano por problemas de visualizacion
   * @return ArrayList de objetos Traduccion
   */
  public ArrayList<Traduccion> obtenerListaTraduccionesFrase(String frase, String idiomaOri, String idiomaDes, String idAmbito, int longitud){
    ArrayList<Traduccion> listaTraducciones=null;
    if( (frase!=null) && (idiomaOri!=null) && (idiomaDes!=null) ) {
      listaTraducciones=getListaTraducciones(frase.toLowerCase(),idiomaOri,idiomaDes,idAmbito,longitud);
    }
    return listaTraducciones;
  }

  /**
   * Metodo que, dada una lista de nodos y los identificadores de los idiomas, traduce aquellos nodos que se encuentren
   * en la base de datos. Al tratarse de traducir elementos de una pantalla, puede ampliar el ancho de los componentes
   * en base a las nuevas longitudes
   * @param nodos lista de nodos o componentes de la interfaz a traducir
   * @param idiomaOri identificador del idioma origen
   * @param idiomaDes identificador del idioma destino
   * @param idiomaDef identificador del idioma por defecto de la aplicacion
   * @param ambito nombre de la pantalla que se esta traduciendo
   * @param modConfirmadas indica si el usuario quiere modificar las traducciones ya confirmadas
   * @return true
   */
  public boolean traducirNodos(ArrayList<INodo> nodos, String idiomaOri, String idiomaDes, String idiomaDef, String ambito, boolean modConfirmadas, TipoTraduccion tipo){
    // Always returns true. Translations are gathered per node in visiting order and applied only
    // if every node is covered, modConfirmadas is false and every translation found is Revisada.
    // Otherwise no node is changed and all of them are queued for correction.
    boolean continuar = true, traduccionCompleta = true;
    INodo actual = null;
    LinkedHashMap<INodo, Traduccion> traducciones = new LinkedHashMap<INodo, Traduccion>();
    boolean mostrarOpciones = false;
    int i = 0;

    // Recorrer los nodos
    for(i=0; i<nodos.size(); i++){
      actual = nodos.get(i);

      if( actual.getDatos().getTipoNodo() == TipoNodo.Label ) {
        DatosEtiqueta datos = (DatosEtiqueta)actual.getDatos();
        String original = datos.getTitulo();
        Traduccion traduccion = GestorWSTraducciones.getInstance().traducirFrase(original, idiomaOri, idiomaDes, ambito, datos.getLongitudMaxima());

        if( traduccion!=null ){
          // A single translation that is not Revisada sends the whole screen to the correction
          // window.
          if( traduccion.getEstado()!=Traduccion.EstadoRevision.Revisada )
            mostrarOpciones = true;
        }

        // Si no hay traduccion se realiza la equivalencia directa por si es el idioma por defecto, de lo contrario se publica una alerta
        if( (traduccion==null)||(traduccion.getTraduccion().equals(traduccion.getFraseOri())) ){
          // A missing translation, or one identical to its source, is replaced by the source text
          // itself when the source language is the application default. Its id comes from the
          // local static counter.
          if( (idiomaDef!=null)&&(idiomaDef.equals(idiomaOri)) ) {
            traduccion = new Traduccion(id++,idiomaOri,idiomaDef,ambito,original,original,0,null,null);
            LogDatisa.getLoggerAplicacion().info("        Traduccion por defecto: "+original);
          }
          else if( (traduccion==null)&&(!original.isEmpty())&&(original.length()>1) )
            traduccionCompleta = false;
        }
        // Modificar los valores de la etiqueta si no hay ningun problema
        if( (traduccion!=null)&&(original.length()>1) ) {
          // Texts of one character or less are never stored and never marked incomplete, so they
          // cannot block the apply step.
          traducciones.put(actual,traduccion);
        }
      }
      else if( (actual.getDatos().getTipoNodo() == TipoNodo.Scroll) && (actual.getDatos() instanceof IColumnaGrid) ) {
        IColumnaGrid datosColumna = (IColumnaGrid)actual.getDatos();
        // Grid columns are translated using the column width as the limit.
        Traduccion traduccion = GestorWSTraducciones.getInstance().traducirFrase(datosColumna.getTitulo(), idiomaOri, idiomaDes, ambito, datosColumna.getAncho());
        if( traduccion!=null ){
          if( traduccion.getEstado()!=Traduccion.EstadoRevision.Revisada )
            mostrarOpciones = true;
        }

        // Si no hay traduccion se realiza la equivalencia directa por si es el idioma por defecto, de lo contrario se publica una alerta
        if( (traduccion==null)||(traduccion.getTraduccion().equals(traduccion.getFraseOri())) ){
          if( (idiomaDef!=null)&&(idiomaDef.equals(idiomaOri)) ) {
            traduccion = new Traduccion(id++,idiomaOri,idiomaDef,ambito,datosColumna.getTitulo(),datosColumna.getTitulo(),0,null,null);
            LogDatisa.getLoggerAplicacion().info("        Traduccion por defecto: "+datosColumna.getTitulo());
          }
          else if( (traduccion==null)&&(!datosColumna.getTitulo().isEmpty())&&(datosColumna.getTitulo().length()>1) )
             traduccionCompleta = false;
        }
        if( (traduccion!=null)&&(datosColumna.getTitulo().length()>1) ) {
          traducciones.put(actual,traduccion);
        }
      }
      else if( actual.getDatos().getTipoNodo() == TipoNodo.EntradaSalida ) {
        // For input/output fields the default value is translated, limited by the field width.
        DatosCampo datos = (DatosCampo)actual.getDatos();
        String original = datos.getDefaultValue();
        Traduccion traduccion = GestorWSTraducciones.getInstance().traducirFrase(original, idiomaOri, idiomaDes, ambito, datos.getAncho());
        if( traduccion!=null ){
          if( traduccion.getEstado()!=Traduccion.EstadoRevision.Revisada )
            mostrarOpciones = true;
        }
        // Si no hay traduccion se realiza la equivalencia directa por si es el idioma por defecto, de lo contrario se publica una alerta
        if( (traduccion==null)||(traduccion.getTraduccion().equals(traduccion.getFraseOri())) ){
          if( (idiomaDef!=null)&&(idiomaDef.equals(idiomaOri)) ) {
            traduccion = new Traduccion(id++,idiomaOri,idiomaDef,ambito,original,original,0,null,null);
            LogDatisa.getLoggerAplicacion().info("        Traduccion por defecto: "+original);
          }
          else if((traduccion==null)&&(!original.isEmpty())&&(original.length()>1))
            traduccionCompleta = false;
        }
        // Modificar los valores de la etiqueta si no hay ningun problema
        if( (traduccion!=null)&&(original.length()>1) ) {
          traducciones.put(actual,traduccion);
        }
      }
      else {
        // Any other node type has its name translated.
        DatosNodo datos = actual.getDatos();
        String original = datos.getNombre();
        Traduccion traduccion = GestorWSTraducciones.getInstance().traducirFrase(original, idiomaOri, idiomaDes, ambito, datos.getAncho());

        if( traduccion!=null ){
          if( traduccion.getEstado()!=Traduccion.EstadoRevision.Revisada )
            mostrarOpciones = true;
        }

        // Si no hay traduccion se realiza la equivalencia directa por si es el idioma por defecto, de lo contrario se publica una alerta
        if( (traduccion==null)||(traduccion.getTraduccion().equals(traduccion.getFraseOri())) ){
          if( (idiomaDef!=null)&&(idiomaDef.equals(idiomaOri)) ) {
            traduccion = new Traduccion(id++,idiomaOri,idiomaDef,ambito,original,original,0,null,null);
            LogDatisa.getLoggerAplicacion().info("        Traduccion por defecto: "+original);
          }
          else if( (traduccion==null)&&(!original.isEmpty())&&(original.length()>1))
            traduccionCompleta = false;
        }
        // Modificar los valores de la etiqueta si no hay ningun problema
        if( (traduccion!=null)&&(original.length()>1) ) {
          traducciones.put(actual,traduccion);
        }
      }
    }

    // Si se encontraron todas las traducciones se aplican ordenadas segun se encontraron los identificadores
    if( traduccionCompleta && !modConfirmadas && !mostrarOpciones ) {
      // The map keeps insertion order, so nodes are written in the order they were visited.
      Iterator<INodo> iterador = traducciones.keySet().iterator();
      while( iterador.hasNext() ){
        INodo nodo = iterador.next();
        String traduccion=traducciones.get(nodo).getTraduccion();
        if( nodo.getDatos() instanceof DatosEtiqueta ){
          ((DatosEtiqueta)nodo.getDatos()).setTitulo(traduccion);
        } else if (nodo.getDatos() instanceof DatosColumna ) {
          ((DatosColumna)nodo.getDatos()).setTitulo(traduccion);
        } else if (nodo.getDatos() instanceof DatosCampo ) {
          ((DatosCampo)nodo.getDatos()).setDefaultValue(traduccion);
        } else
          nodo.getDatos().setNombre(traduccion);
        // The component is widened to fit the translation but is never narrowed.
        if( nodo.getDatos().getAncho()<traduccion.length() )
          nodo.getDatos().setAncho(traduccion.length());
      }
    }
    else{
      // Every node is queued, not only the unresolved ones, each with the screen name set and a
      // null translation. The queue keeps growing across calls until lanzarVentanaCorreccion
      // empties it.
      for( int j=0; j<nodos.size(); j++ ){
        nodos.get(j).setPantalla(ambito);
        traduccionesCorreccion.put(nodos.get(j), null);
      }
    }
    return continuar;
  }

  /**
   * Metodo que lanza la ventana para modificar las traducciones por si esta son incorrectas
   * Si ninguna frase presenta ningun tipo de problema no saltara esta ventana
   * @param idiomaOri codigo del idioma origen
   * @param idiomaDes codigo del idioma destino
   */
  public void lanzarVentanaCorreccion(String idiomaOri,String idiomaDes, TipoTraduccion tipo){
    boolean cerrar=false;
    // A Display is created only when none was supplied through setDisplay, and only a Display
    // created here is disposed at the end.
    if(display==null){
      cerrar=true;
      display=new Display();
    }
    Shell shell = new Shell(display);
    shell.setSize(900,700);
    shell.setLocation(100,100);
    shell.setText(ResourceManager.getText("GestorTraducciones","tituloVentanaTraducciones")+" "+getMapaIdIdiomas().get(idiomaOri)+"->"+getMapaIdIdiomas().get(idiomaDes));
    shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
    FillLayout fillLayout = new FillLayout();
    shell.setLayout(fillLayout);
    VentanaTraduccion traduccion=new VentanaTraduccion(shell,0,idiomaOri,idiomaDes, tipo);
    traduccion.cargarNodos(traduccionesCorreccion);
    shell.open();
    // This blocks, running the SWT event loop, until the correction window is closed.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    traduccion.dispose();
    if(cerrar){
      display.dispose();
      display = null;
    }
    // The queue is emptied after the window closes, so getTraduccionesCorreccion reports false
    // until traducirNodos queues more nodes.
    traduccionesCorreccion.clear();
  }

  /**
   * Metodo que devuelve true si hay traducciones para corregir o false en caso contrario
   * @return true si hay traducciones para corregir o false en caso contrario
   */
  public boolean getTraduccionesCorreccion(){
    return !traduccionesCorreccion.isEmpty();
  }

  /**
   * Metodo que procesa y lanza la ventana de correcion de traducciones por lotes
   * si se sobrepasa un numero de 50 nodos para revisar
   * @param totalTraducciones total de traducciones pendientes de revisar
   * @param vTraduccion ventana de correccion de traducciones carada pero sin abrir
   * @param shell ventna contenedora
   * @return True si se tienen que continuar traduciendo o false en caso contrario
   */
  public boolean procesarTraduccionesPorLotes(LinkedHashMap<INodo, Traduccion> totalTraducciones, VentanaTraduccion vTraduccion, Shell shell) {
    int indxNodo = 0, maxTamXLote = 50, totalLotes = totalTraducciones.size();
    boolean continuar = true, cerrar = false;
    Traduccion traduccion = null;
    Set<INodo> listaNodos = totalTraducciones.keySet();
    LinkedHashMap<INodo, Traduccion> loteTraducciones = new LinkedHashMap<INodo, Traduccion>();
    for(INodo nodo:listaNodos){
      traduccion = totalTraducciones.get(nodo);
      loteTraducciones.put(nodo, traduccion);
      indxNodo++;
      if(indxNodo % maxTamXLote == 0 || indxNodo >= totalLotes){
        vTraduccion.cargarNodos(loteTraducciones);
        shell.open();
        while (!shell.isDisposed()) {
          if (!display.readAndDispatch())
            display.sleep();
        }
        continuar = vTraduccion.getContinuar();
        vTraduccion.dispose();
        if (cerrar)
          display.dispose();
        loteTraducciones = new LinkedHashMap<INodo, Traduccion>();
      }
    }
    return continuar;
  }

  // Metodos internos para las peticiones de servicio

  /**
   * Metodo que busca un criterio concreto pasado por parametros en la base de datos y devuelve una lista de traducciones
   * que sigan ese criterio y tengan tambien un idiomaOri y un idiomaDes en comun
   * @param criterio patron de texto que debe incluir el origen de la traduccion
   * @param idiomaOri identificador del idioma origen
   * @param idiomaDes identificador del idioma destino
   * @return Lista de objetos Traduccion con todas las coincidencias
   */
  public ArrayList<Traduccion> getListaTraduccionesPorCriterio(String criterio, String idiomaOri, String idiomaDes) {
    ArrayList<Traduccion> listaFrases = null;

    try {
      // Definicion de la peticion
      String peticion = "criterio=" + codificar(criterio)+"&"+"idiomaOrigenID" + "=" + idiomaOri + "&" + "idiomaDestinoID" + "=" + idiomaDes;
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_GetTraduccionesPorCriterio", peticion);
      // Recuperar la lista de resultados
      ArrayList<Node> listaResultados = obtenerListaResultados(xmlResponse,"traduccion");
      if( listaResultados!=null ) {
        // Generar las traducciones a partir de los nodos
        listaFrases = new ArrayList<Traduccion>();
        Iterator<Node> iterador = listaResultados.iterator();
        while( iterador.hasNext() ) {
          Node resultado = iterador.next();
          NamedNodeMap atributos = resultado.getAttributes();

          // A missing attribute or a non-numeric id in any node throws, and the catch then returns
          // null for the whole list.
          Traduccion traduccion=new Traduccion(Integer.valueOf(atributos.getNamedItem("traduccionID").getNodeValue()),
                                               atributos.getNamedItem("idiomaOrigenID").getNodeValue(),
                                               atributos.getNamedItem("idiomaDestinoID").getNodeValue(),
                                               atributos.getNamedItem("ambito").getNodeValue(),
                                               atributos.getNamedItem("fraseIdiomaOrigen").getNodeValue(),
                                               atributos.getNamedItem("traduccion").getNodeValue(),
                                               Integer.valueOf(atributos.getNamedItem("flagVerificacion").getNodeValue()),
                                               null,
                                               atributos.getNamedItem("usuarioModificacion").getNodeValue());
          listaFrases.add(traduccion);
        } // while
      } // if
    } // try
    catch( Exception ex ) {
      ConectorWidgets.sendLog("No se ha podido obtener la lista de traducciones. - " + ex.getMessage());
      listaFrases = null;
    }
    return listaFrases;
  }

  /**
   * Metodo que devuelve el listado de todas las traducciones posibles para una determinada frase por defecto si se encuentran
   * @param frase Etiqueta a traducir
   * @param idiomaOri codigo del idioma origen
   * @param idiomaDes codigo del idioma destino
   * @param idAmbito ambito de la etiqueta
   * @param longitud tamano por problemas de visualizacion
   * @return ArrayList de objetos traduccion
   */
  private ArrayList<Traduccion> getListaTraducciones(String frase, String idiomaOri, String idiomaDes, String idAmbito, int longitud) {
    ArrayList<Traduccion> listaFrases = null;
    boolean ambito = false;
    int numCaracteres = 0;
    char caracterRelleno = '.';
    // Filler runs are normalised before the lookup so the service sees the bare text, and the
    // original length is kept so the result can be padded back. Example: "nombre....." (11 chars)
    // is looked up as "nombre.", and a translation "name." is padded with dots to "name......."
    // (11). Only a run of four or more dots triggers this, but once it does, every run of two or
    // more dots in the phrase collapses to one.
    if(frase.contains("....")) {
      numCaracteres = frase.length();
      caracterRelleno = '.';
      frase = frase.replaceAll("\\.{2,}", ".");
    } else if(frase.contains("____")) {
      numCaracteres = frase.length();
      caracterRelleno = '_';
      frase = frase.replaceAll("_{2,}", "");
    }

    try {
      // Definicion de la peticion
      String peticion = "frase=" + codificar(frase)+"&"+"idiomaOrigenID" + "=" + idiomaOri + "&" + "idiomaDestinoID" + "=" + idiomaDes;
      if( (idAmbito!=null)&&(!idAmbito.equals("")) ){
        ambito = true;
      }
      // The width limit is sent only when positive, so 0 or a negative value asks with no limit.
      if( longitud>0 )
        peticion += "&longitudMaxima=" + longitud;
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_GetTraduccion", peticion);
      // Recuperar la lista de resultados
      ArrayList<Node> listaResultados = obtenerListaResultados(xmlResponse,"traduccion");
      if( listaResultados!=null ) {
        // Generar las traducciones a partir de los nodos
        listaFrases = new ArrayList<Traduccion>();
        Iterator<Node> iterador = listaResultados.iterator();
        while( iterador.hasNext() ) {
          Node resultado = iterador.next();
          NamedNodeMap atributos = resultado.getAttributes();

          String fraseTraduccion = null;
          // Padding only lengthens the text. A translation already at or above the original length
          // is kept as it is.
          if(numCaracteres > 0) {
            StringBuilder sb = new StringBuilder(atributos.getNamedItem("traduccion").getNodeValue());
            while(sb.length() < numCaracteres) {
              sb.append(caracterRelleno);
            }
            fraseTraduccion = sb.toString();
          } else {
            fraseTraduccion = atributos.getNamedItem("traduccion").getNodeValue();
          }

          Traduccion traduccion=new Traduccion(Integer.valueOf(atributos.getNamedItem("traduccionID").getNodeValue()),
                                               atributos.getNamedItem("idiomaOrigenID").getNodeValue(),
                                               atributos.getNamedItem("idiomaDestinoID").getNodeValue(),
                                               atributos.getNamedItem("ambito").getNodeValue(),
                                               atributos.getNamedItem("fraseIdiomaOrigen").getNodeValue(),
                                               fraseTraduccion,
                                               Integer.valueOf(atributos.getNamedItem("flagVerificacion").getNodeValue()),
                                               null,
                                               atributos.getNamedItem("usuarioModificacion").getNodeValue());
          // The scope filter applies only when a non-empty idAmbito was given. Otherwise every
          // returned row is kept.
          if(ambito){
            if( Traduccion.ambitoCompatible(traduccion.getAmbito(), idAmbito) ) {
              listaFrases.add(traduccion);
            }
          } else {
            listaFrases.add(traduccion);
          }
        }
        // Callers take element 0 as the chosen translation, so this comparator decides which row
        // wins.
        Collections.sort(listaFrases, new ComparadorTraduccionesPorAmbito());
      }
    }
    catch( Exception ex ) {
      // Any exception, including one caused by a missing attribute or a non-numeric id in a single
      // node, discards the whole list. Null therefore means failure, while an empty list means the
      // service found no match.
      ConectorWidgets.sendLog("No se ha podido traducir la frase " + ex.getMessage());
      ex.printStackTrace();
      listaFrases = null;
    }

    return listaFrases;
  }

  /**
   * Devuelve las posibles palabras asociadas a una abreviatura concreta
   * @param strAbreviatura
   * @param idioma
   * @return lista de palabras posibles para una abreviatura concreta
   */
  private ArrayList<Abreviatura> getPalabrasPorAbreviatura(String strAbreviatura, String idioma) {
    ArrayList<Abreviatura> alAbreviatura = null;
    try {
      // Definicion de la peticion
      String peticion = "abreviatura=" + codificar(strAbreviatura)+"&"+"idiomaID" + "=" + idioma;
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_GetAbreviatura", peticion);
      // Recuperar la lista de resultados
      ArrayList<Node> listaResultados = obtenerListaResultados(xmlResponse,"abreviatura");
      if( listaResultados!=null ) {
        // Generar las abreviaturas a partir de los nodos
        alAbreviatura = new ArrayList<Abreviatura>();
        Iterator<Node> iterador = listaResultados.iterator();
        while( iterador.hasNext() ) {
          Node resultado = iterador.next();
          NamedNodeMap atributos = resultado.getAttributes();

          // Every node must carry all five attributes, with numeric id and order. Otherwise the
          // catch discards every abbreviation and returns null.
          Abreviatura abreviatura=new Abreviatura(atributos.getNamedItem("frase").getNodeValue(),
                                                  atributos.getNamedItem("abreviatura").getNodeValue(),
                                                  atributos.getNamedItem("idiomaID").getNodeValue(),
                                                  Integer.valueOf(atributos.getNamedItem("abreviaturaID").getNodeValue()),
                                                  Integer.valueOf(atributos.getNamedItem("orden").getNodeValue()));
          alAbreviatura.add(abreviatura);
        } // while
      } // if
    } // try
    catch( Exception ex ) {
      ConectorWidgets.sendLog("No se han podido obtener las palabras asociadas a la abreviatura " + strAbreviatura + " :" + ex.getMessage());
      alAbreviatura = null;
    } // catch

    return alAbreviatura;
  }

  /**
   * Metodo que nos devuelve todas las abreviaturas posibles para una palabra concreta en un idioma concreto
   * @param strPalabra
   * @param idioma
   * @return lista de todas las abreviaturas posibles para una palabra concreta en un idioma concreto
   */
  public ArrayList<Abreviatura> getListaAbreviaturas(String strPalabra, String idioma) {
    ArrayList<Abreviatura> alAbreviatura = null;

    try {
      // Definicion de la peticion
      String peticion = "frase=" + codificar(strPalabra)+"&"+"idiomaID" + "=" + idioma+"&"+"abreviatura"+"=";
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_GetAbreviatura", peticion);
      // Recuperar la lista de resultados
      ArrayList<Node> listaResultados = obtenerListaResultados(xmlResponse,"abreviatura");
      if( listaResultados!=null ) {
        // Generar las abreviaturas a partir de los nodos
        alAbreviatura = new ArrayList<Abreviatura>();
        Iterator<Node> iterador = listaResultados.iterator();
        while( iterador.hasNext() ) {
          Node resultado = iterador.next();
          NamedNodeMap atributos = resultado.getAttributes();

          Abreviatura abreviatura=new Abreviatura(atributos.getNamedItem("frase").getNodeValue(),
                                                  atributos.getNamedItem("abreviatura").getNodeValue(),
                                                  atributos.getNamedItem("idiomaID").getNodeValue(),
                                                  Integer.valueOf(atributos.getNamedItem("abreviaturaID").getNodeValue()),
                                                  Integer.valueOf(atributos.getNamedItem("orden").getNodeValue()));
          alAbreviatura.add(abreviatura);
        } // while
      }

    }
    catch( Exception ex ) {
      ConectorWidgets.sendLog("No se han podido obtener las abreviaturas asociadas a la palabra " + ex.getMessage());
      // Failure returns null, which callers can tell apart from an empty list meaning no
      // abbreviations.
      return null;
    }

    return alAbreviatura;
  }

  /**
   * Metodo que marca una frase concreta identificada por su clave primaria como traduccion correcta
   * @param id de la traduccion
   * @return resultado de la operacion
   */
  public String confirmarTraduccion(int id) {
    // On an exception the returned text is an error message rather than null.
    String resultado = null;

    try {
      // Definicion de la peticion
      String peticion = "traduccionID=" + id;
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_VerificarTraduccion", peticion);
      // Analizar la respuesta
      resultado = confirmarOperacion(xmlResponse);
    }
    catch( Exception ex ) {
      resultado = "No se ha podido confirmar la traduccion la frase " + ex.getMessage();
    }

    return resultado;
  }

  /**
   * Metodo que introduce una nueva traduccion para una palabra y un idioma concreto
   * @param frase a traducir
   * @param traduccion editada
   * @param idiomaOri identificador del idioma origen
   * @param idiomaDes identificador del idioma destino
   * @param ambito ambito de la traduccion
   * @return Traduccion
   */
  public Traduccion agregarTraduccion(String frase, String traduccion, String idiomaOri, String idiomaDes, String ambito) {
    Traduccion resultado = null;
    try {
      // Definicion de la peticion
      String peticion = "idiomaOrigenID=" + idiomaOri + "&" + "idiomaDestinoID" + "=" + idiomaDes + "&" + "ambito" + "=" + ambito + "&"
        + "fraseIdiomaOrigen" + "=" + codificar(frase) + "&" + "traduccion" + "=" + codificar(traduccion) + "&" + "usuarioModificacion" + "=" + "usuarioPrueba";
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_AddTraduccion", peticion);
      // Analizar la respuesta
      Node root = xmlResponse.getFirstChild();
      // Only a root named "respuesta" is examined. Any other root returns null without setting
      // error. On a refusal the message is left in the inherited error field for the caller to
      // read.
      if( root.getNodeName().equals("respuesta") ) {
        if( !root.getAttributes().getNamedItem("ok").getNodeValue().equals("true") ) {
          // Error al introducir la traduccion
          error = tratarError(root);
        }
        else {
          // Devolver la traduccion
          resultado = new Traduccion(Integer.valueOf(root.getAttributes().getNamedItem("traduccionID").getNodeValue()),
                                     idiomaOri,
                                     idiomaDes,
                                     ambito,
                                     frase,
                                     traduccion,
                                     2,
                                     null,
                                     "usuarioPrueba");
        }
      } // if
    }
    catch( Exception ex ) {
      error = ResourceManager.getText("GestorTraducciones", "excepcionTraduccion") + " " + ex.getMessage();
    }

    return resultado;
  }

  /**
   * Metodo que altera la traduccion de una palabra
   * @param idTraduccion de la palabra que se pretende alterar
   * @param traduccion nueva
   */
  public void modificarTraduccion(String idTraduccion, String traduccion) {
    try {
      // Definicion de la peticion
      String peticion = "traduccionID=" + idTraduccion+"&"+"traduccion"+ "=" + codificar(traduccion);
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_AlterTraduccion", peticion);
      // Analizar la respuesta
      Node root = xmlResponse.getFirstChild();
      // This overload returns nothing. Success or failure can be read only from the inherited
      // error field.
      if( root.getNodeName().equals("respuesta") ) {
        if( !root.getAttributes().getNamedItem("ok").getNodeValue().equals("true") ) {
          // Error al modificar la traduccion
          error = tratarError(root);
        }
      } // if
    } // try
    catch( Exception ex ) {
      error = ResourceManager.getText("GestorTraducciones", "excepcionTraduccion") + " " + ex.getMessage();
    }
  }

  /**
   * Metodo que añade una nueva abreviatura para una palabra concreta a la base de datos
   * @param frase palabra completa
   * @param abreviatura abreviatura de la palabra
   * @param idioma identificador del idioma actual
   * @return abreviatura creada o null si no se ha podido crear
   */
  public Abreviatura agregarAbreviatura(String frase, String abreviatura, String idioma) {
    Abreviatura resultado = null;
    try {
      // Definicion de la peticion
      String peticion = "idiomaID=" + idioma + "&" + "frase" + "=" + codificar(frase) + "&" + "abreviatura" + "=" + codificar(abreviatura) + "&" + "orden" + "=";
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_AddAbreviatura", peticion);
      // Analizar la respuesta
      Node root = xmlResponse.getFirstChild();
      if( root.getNodeName().equals("respuesta") ) {
        if( !root.getAttributes().getNamedItem("ok").getNodeValue().equals("true") ) {
          // Error al introducir la abreviatura
          error = tratarError(root);
        }
        else {
          // Devolver la abreviatura con su clave primaria y su orden
          resultado = new Abreviatura(frase, abreviatura, idioma, Integer.valueOf(root.getAttributes().getNamedItem("abreviaturaID").getNodeValue()), Integer.valueOf(root.getAttributes().getNamedItem("orden").getNodeValue()));
        }
      } // if
    }
    catch( Exception ex ) {
      error = ResourceManager.getText("GestorTraducciones", "excepcionAbreviatura") + " " + ex.getMessage();
      resultado = null;
    }

    return resultado;
  }

  /**
   * Metodo que se encarga de desplazar o mover el orden de una abreviatura en la base de datos
   * @param abreviaturaID clave primaria de la abreviatura en base de datos
   * @param orden valor numerico del orden de la abreviatura
   * @return el orden indicado
   */
  public int moverAbreviatura(int abreviaturaID, int orden) {
    // The requested order is returned whether or not the move succeeded, so error is the only sign
    // of failure.
    int nuevoOrden = orden;
    try {
      // Definicion de la peticion
      String peticion = "abreviaturaID=" + abreviaturaID + "&" + "orden" + "=" + orden;
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_DesplazarAbreviatura", peticion);
      // Analizar la respuesta
      Node root = xmlResponse.getFirstChild();
      if( root.getNodeName().equals("respuesta") ) {
        if( !root.getAttributes().getNamedItem("ok").getNodeValue().equals("true") ) {
          // Error al mover la abreviatura
          error = tratarError(root);
        }
      } // if
    }
    catch( Exception ex ) {
      error = ResourceManager.getText("GestorTraducciones", "excepcionMoverAbreviatura") + " " + ex.getMessage();
      nuevoOrden = orden;
    }

    return nuevoOrden;
  }

  /**
   * Metodo que elimina un registro de la tabla de abreviaturas
   * @param abreviaturaID clave primaria de la abreviatura en base de datos
   * @return booleano que indica si ha sido eliminado o no
   */
  public boolean eliminarAbreviatura(int abreviaturaID) {
    // Returns true only when the service answers ok="true". An unexpected root element leaves it
    // false without setting error.
    boolean correcto = false;
    try {
      // Definicion de la peticion
      String peticion = "abreviaturaID=" + abreviaturaID;
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_DelAbreviatura", peticion);
      // Analizar la respuesta
      Node root = xmlResponse.getFirstChild();
      if( root.getNodeName().equals("respuesta") ) {
        if( !root.getAttributes().getNamedItem("ok").getNodeValue().equals("true") ) {
          // Error al eliminar la abreviatura
          error = tratarError(root);
        }
        else {
          correcto = true;
        }
      } // if
    }
    catch( Exception ex ) {
      error = ResourceManager.getText("GestorTraducciones", "excepcionEliminarAbreviatura") + " " + ex.getMessage();
      correcto = false;
    }

    return correcto;
  }

  /**
   * Metodo que se encarga de modificar la traduccion de una palabra en un idioma concreto
   * @param traduccionID clave primaria del registro de traduccion correspondiente a la palabra
   * @param traduccion nueva traduccion de la palabra
   * @return booleano que indica si ha sido modificado o no
   */
  public boolean modificarTraduccion(int traduccionID, String traduccion) {
    // Returns true only on ok="true". A refusal or an exception leaves a message in error.
    boolean correcto = false;
    try {
      // Definicion de la peticion
      String peticion = "traduccionID=" + traduccionID + "&" + "traduccion" + "=" + codificar(traduccion);
      // Llamada al Web Service
      Document xmlResponse = realizarPeticion("WS_AlterTraduccion", peticion);
      // Analizar la respuesta
      Node root = xmlResponse.getFirstChild();
      if( root.getNodeName().equals("respuesta") ) {
        if( !root.getAttributes().getNamedItem("ok").getNodeValue().equals("true") ) {
          // Error al modificar la traduccion
          error = tratarError(root);
        }
        else {
          correcto = true;
        }
      } // if
    }
    catch( Exception ex ) {
      error = ResourceManager.getText("GestorTraducciones", "excepcionModificarTraduccion") + " " + ex.getMessage();
      correcto = false;
    }

    return correcto;
  }

  /**
   * Metodo que se encarga de proceder a revisar y traducir una frase indicando el idiomaOri y el idiomaDes a traves de una aplicacion externa
   * @param frase a traducir
   * @param idiomaOri identificador del idioma origen
   * @param idiomaDes identificador del idioma destino
   * @return traduccion de la frase, null en caso de no encontrarla
   */
  public String traduccionExterna(String frase, String idiomaOri, String idiomaDes){
    String fraseTraducida=null;
    // The timeout read from generador.properties at construction is applied before every external
    // call.
    Traducir.setTimeout(timeoutConexionExterna);
    Traducir.setClave("YOUR_API_KEY");
    fraseTraducida=Traducir.traducir(frase,idiomaOri,idiomaDes);
    return fraseTraducida;
  }

  /**
   * Metodo que se encargara de mantener las mayusculas de una frase original en aquellas
   * palabras que estuviesen en mayusculas o iniciadas por mayuscula, ya que la version obtenida,
   * como la obtenida de traduccion externa, viene normalizada
   * @param fraseOri original sin traducir
   * @param fraseDes frase traducida necesita tratarse
   * @return frase despues de aplicar el tratamiento
   */
  private String tratarMayusculas(String fraseOri,String fraseDes){
    int numEspacios=0;
    // This counts the leading spaces of the original so they can be put back on the result. The
    // scan stops at the last space, so a phrase with no space counts none. Example: "  Hola mundo"
    // counts 2.
    for(int i=0;i<fraseOri.lastIndexOf(" ");i++){
      if(fraseOri.charAt(i)==' '){
        numEspacios++;
      }else{
        break;
      }
    }
    String original=fraseOri.trim();
    String frase=fraseDes;
    String palabra="";
    // An all-lowercase original, including an empty trimmed one, forces the translation to
    // lowercase. The empty case ends here, so the charAt(0) on the original below never sees an
    // empty string.
    if(original.equals(original.toLowerCase())){
      frase=fraseDes.toLowerCase();
    }else{
      // When the translation differs from the original only in case, the original text is returned
      // exactly as written.
      if(original.toLowerCase().equals(fraseDes.toLowerCase())){
        frase=original;
      }else{
        if(original.equals(original.toUpperCase())){
          frase=frase.toUpperCase();
        }else{
          // Modificar si la primera letra es mayuscula
          if(Character.isUpperCase(original.charAt(0))){
            frase=String.valueOf(frase.charAt(0)).toUpperCase()+frase.substring(1);
          }
          // Mantener las otras palabras que empezasen en mayuscula
          StringTokenizer st = new StringTokenizer(original);
          while (st.hasMoreElements()) {
            palabra=st.nextToken();
            // Each word of the original that starts with a capital replaces its lowercase form in
            // the translation. Example: "Ver Factura" against "see factura" becomes "See Factura"
            // after the first-letter rule. String.replace matches substrings, so occurrences
            // inside longer words change as well.
            if(Character.isUpperCase(palabra.charAt(0)))
              frase=frase.replace(palabra.toLowerCase(), palabra);
          }
          st = new StringTokenizer(frase);
          char[] caracteres = frase.toCharArray();
          boolean punto=false;
          // After . ; ? ! or :, the next letter is capitalised, whether it follows directly or
          // after exactly one space. Example: "hola. adios" becomes "hola. Adios". Detection reads
          // frase while changes are written to caracteres. Both have the same length, so the
          // indexes stay aligned.
          if(frase.contains(".")||frase.contains(";")||frase.contains("?")||frase.contains("!")||frase.contains(":")){
            for(int i=0; i<caracteres.length; i++){
              // Si la posicion anterior tenia un punto
              if(punto){
                // Asegurarse que hay una letra o espacio en blanco adelante
                if(caracteres.length>i+1){
                  // Si hay un espacio en blanco se explora la siguiente posicion
                  if(caracteres[i]==' '){
                    // Si la siguiente posicion hay una letra se pone en mayuscula
                    if(Character.isLetter(caracteres[i+1])){
                      caracteres[i+1]=Character.toUpperCase(caracteres[i+1]);
                      // This skips the letter that was just capitalised, so it is not examined
                      // again.
                      i++;
                    }
                  }else if(Character.isLetter(caracteres[i])){ // Si la siguiente posicion hay una letra se pone en mayuscula
                    caracteres[i]=Character.toUpperCase(caracteres[i]);
                  }
                }
                punto=false;
              }
              // Si en esta posicion hay un signo de puntuacion se activa el booleano para explorar la siguiente posicion
              if(String.valueOf(frase.charAt(i)).equals(".")||String.valueOf(frase.charAt(i)).equals(";")||String.valueOf(frase.charAt(i)).equals("?")||String.valueOf(frase.charAt(i)).equals("!")||String.valueOf(frase.charAt(i)).equals(":")){
                punto=true;
              }
            }
          }
          frase=new String(caracteres);
        }
      }
    }
    // Only the leading spaces counted at the start are restored. Trailing spaces of the original
    // are not.
    for(int i=0;i<numEspacios;i++){
      frase=" "+frase;
    }
    return frase;
  }

  // Metodos auxiliares

  /**
   * Trata el error devuelto en el XML y coloca un mensaje devolviendolo como resultado
   * @param root XML de respuesta del servicio
   * @return Mensaje de error para mostrar al operador
   */
  @Override
  protected String tratarError(Node root) {
    String resultado = null;
    String tipoError = root.getAttributes().getNamedItem("error").getNodeValue();
    // An empty code and any code not listed below both map to the generic unknown-error text.
    if( (tipoError==null)||(tipoError.equals("")) ) {
      // Error sin codigo
      resultado = ResourceManager.getText("GestorWS", "errorDesconocido");
    }
    else if( tipoError.equals("0") ) {
      // Error general
      resultado = ResourceManager.getText("GestorTraducciones", "errorGeneral");
    }
    else if( tipoError.equals("1") ) {
      // Error Base de datos Insertar
      resultado = ResourceManager.getText("GestorTraducciones", "errorBDInsercion");
    }
    else if( tipoError.equals("2") ) {
      // Error Base de datos Borrado
      resultado = ResourceManager.getText("GestorTraducciones", "errorBDEliminacion");
    }
    else if( tipoError.equals("3") ) {
      // Error Base de datos Actualizar
      resultado = ResourceManager.getText("GestorTraducciones", "errorBDActualizacion");
    }
    else if( tipoError.equals("4") ) {
      // Error Base de datos Consultar
      resultado = ResourceManager.getText("GestorTraducciones", "errorBDConsulta");
    }
    else if( tipoError.equals("101") ) {
      // Error Parametro cadena tiene caracteres no validos
      resultado = ResourceManager.getText("GestorTraducciones", "errorCadenaInvalida");
    }
    else if( tipoError.equals("102") ) {
      // Error Parametro entero tiene caracteres no validos
      resultado = ResourceManager.getText("GestorTraducciones", "errorEnteroInvalido");
    }
    else if( tipoError.equals("1001") ) {
      // Sin idiomas
      resultado = ResourceManager.getText("GestorTraducciones", "errorSinIdiomas");
    }
    else if( tipoError.equals("1002") ) {
      // Sin frases
      resultado = ResourceManager.getText("GestorTraducciones", "errorSinFrases");
    }
    else if( tipoError.equals("1003") ) {
      // Sin traducciones
      resultado = ResourceManager.getText("GestorTraducciones", "errorSinTraducciones");
    }
    else if( tipoError.equals("1004") ) {
      // Sin abreviaturas
      resultado = ResourceManager.getText("GestorTraducciones", "errorSinAbreviaturas");
    }
    else if( tipoError.equals("1005") ) {
      // Traduccion ya existe
      resultado = ResourceManager.getText("GestorTraducciones", "errorTraduccionExistente");
    }
    else if( tipoError.equals("1006") ) {
      // Abreviatura ya existe
      resultado = ResourceManager.getText("GestorTraducciones", "errorAbreviaturaExistente");
    }
    else if( tipoError.equals("1007") ) {
      // Idiomas iguales
      resultado = ResourceManager.getText("GestorTraducciones", "errorIdiomasIguales");
    }
    else if( tipoError.equals("1008") ) {
      // Error de tamaño excesivo
      resultado = ResourceManager.getText("GestorTraducciones","errorTamanyoExcesivo");
    }
    else{
      resultado = ResourceManager.getText("GestorWS", "errorDesconocido");
    }
    return resultado;
  }

  public Display getDisplay() {
    return display;
  }

  public void setDisplay(Display display) {
    this.display = display;
  }

  /**
   * Metodo que dada una frase concreta y una longitud la devuelve cortada por el tamano especificado
   * @param texto
   * @param longitud
   * @return frase cortada por el tamano especificado
   */
  private String acortarTexto(String texto, int longitud){
    String resultado = texto;
    // This only truncates; shorter text is returned unchanged. Example: "Descripcion" with
    // longitud 5 gives "Descr".
    if( longitud < texto.length() )
      resultado = texto.substring(0,longitud);
    return resultado;
  }
}
