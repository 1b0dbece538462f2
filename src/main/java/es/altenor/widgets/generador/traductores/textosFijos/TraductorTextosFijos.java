/*
 * Reads and writes the fixed-texts XML. cargar reads a .xml file whole as UTF-8 and passes the
 * text to cargarTexto, which builds a root node from the textosFijos element's aplicacion, idioma
 * and codIdioma attributes and adds one child node per valid texto element holding its id, macro
 * and val. generarTexto goes the other way: it builds a DOM with the same element and attribute
 * names from a TextosFijos tree and serialises it through FuncionesXML. Both directions use
 * matching names, so the reader and writer must be changed together.
 */
package es.altenor.widgets.generador.traductores.textosFijos;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.enums.TipoNodo;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.generador.traductores.elementos.DatosTextoFijo;
import es.altenor.widgets.generador.traductores.elementos.DatosTextosFijos;
import es.altenor.widgets.generador.traductores.elementos.INodo;
import es.altenor.widgets.generador.traductores.elementos.Nodo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Clase para leer o escribir el XML de textos fijos, generando un árbol de nodos con DatosNodo
 *
 */
public class TraductorTextosFijos {


    /**
     * Carga el fichero XML internamente
     * 
     * @param ficheroXML Fichero XML a cargar
     * @return árbol con los datos del fichero, listo para abrir
     */
    public INodo cargar(File ficheroXML) {
        INodo respuesta = null;

        // Precondition: the file must exist, be a regular file and end in .xml, in any letter case
        // (for example DATOS.XML passes); otherwise nothing is read and null is returned.
        if (ficheroXML.exists() && ficheroXML.isFile() && ficheroXML.getName().toLowerCase().endsWith(".xml")) {
            String texto = null;
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new FileInputStream(ficheroXML.getAbsolutePath()));
                long len = new File(ficheroXML.getAbsolutePath()).length();
                // The buffer is sized from the file length so that readFully fills it exactly with
                // the whole content before it is decoded as UTF-8.
                byte[] bytes = new byte[(int) len];

                dis.readFully(bytes);
                texto = new String(bytes, "UTF-8");                
                dis.close();
            } catch (Exception e) {
                ConectorWidgets.sendLog("Excepcion al cargar el fichero: " + e.getMessage());
            } finally {
                // The finally block closes the stream even when reading throws, and a failed close
                // is only logged.
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (Exception e) {
                        ConectorWidgets.sendLog("Excepcion al cerrar el fichero: " + e.getMessage());
                    }
                }
            }
            // If reading failed, texto is still null here and is passed on to cargarTexto anyway.
            respuesta = cargarTexto(texto);
        }
        return respuesta;
    }

    /**
     * Carga un documentos XML interno
     * 
     * @param texto Datos del XML a cargar
     * @return árbol con los datos
     */
    public INodo cargarTexto(String texto) {
        // Only the document's first element is taken as root. Unless it is named textosFijos, null
        // is returned.
        Node raiz = FuncionesXML.cargarTextoXML(texto).getFirstChild();
        while (raiz != null && raiz.getNodeType() != Node.ELEMENT_NODE) {
            raiz = raiz.getNextSibling();
        }
        INodo arbol = null;

        if (raiz != null) {
            try {
                if (raiz.getNodeName().equals("textosFijos")) {
                    // Cargando datos de la aplicación
                    DatosTextosFijos datosTextosFijos = new DatosTextosFijos("TextosFijos", 0);
                    arbol = new Nodo(datosTextosFijos);

                    // Each root attribute is optional; when it is absent its setter is not called
                    // and the data keeps whatever value it already had.
                    if (raiz.getAttributes().getNamedItem("aplicacion") != null) {
                        datosTextosFijos.setAplicacion(raiz.getAttributes().getNamedItem("aplicacion").getNodeValue());
                    }

                    if (raiz.getAttributes().getNamedItem("idioma") != null) {
                        datosTextosFijos.setIdioma(raiz.getAttributes().getNamedItem("idioma").getNodeValue());
                    }

                    if (raiz.getAttributes().getNamedItem("codIdioma") != null) {
                        datosTextosFijos.setCodIdioma(raiz.getAttributes().getNamedItem("codIdioma").getNodeValue());
                    }

                    // datos de los textos
                    for (int i = 0; i < raiz.getChildNodes().getLength(); i++) {
                        // Only element children named texto are used; text nodes, comments and
                        // other elements are skipped.
                        Node hijo = raiz.getChildNodes().item(i);

                        if (hijo.getNodeType() == Node.ELEMENT_NODE) {
                            if (hijo.getNodeName().equals("texto")) {
                                DatosTextoFijo datosTextoFijo = null;
        
                                // A texto element that lacks any one of id, macro or val is
                                // silently skipped instead of failing the load.
                                if (hijo.getAttributes().getNamedItem("id") != null &&
                                    hijo.getAttributes().getNamedItem("macro") != null &&
                                    hijo.getAttributes().getNamedItem("val") != null) {
                                    // The id must parse as an integer; for id="7" the node is
                                    // named Texto_7 with id 7. A value such as "7a" throws
                                    // NumberFormatException, which ends the whole load in the
                                    // catch below.
                                    int id = Integer.valueOf(hijo.getAttributes().getNamedItem("id").getNodeValue());
                                    //Si hubiera un mal formato, se saltaría la lectura entera
                                    datosTextoFijo = new DatosTextoFijo("Texto_" + id, id);

                                    datosTextoFijo.setMacro(hijo.getAttributes().getNamedItem("macro")
                                        .getNodeValue());
                                    datosTextoFijo.setValor(hijo.getAttributes().getNamedItem("val")
                                        .getNodeValue());
                                }

                                if (datosTextoFijo != null) {
                                    Nodo nodoTexto = new Nodo(datosTextoFijo);
                                    arbol.addNodo(nodoTexto);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ConectorWidgets.sendLog(e, "Excepcion al cargar texto en el traductor de mensajes");
                // Any exception drops the partly built tree, so the caller gets null rather than
                // an incomplete list of texts.
                arbol = null;
            }
        }
        return arbol;
    }

    /**
     * Transforma el árbol de datos en un String con los datos de textos fijos en forma de XML
     * 
     * @param arbol Árbol a transformar
     * @return Texto con el XML de la aplicación de textos fijos
     */
    public String generarTexto(INodo arbol) {
        String texto = null;

        // Only a tree whose root is of type TextosFijos is written; for null or any other root
        // type the method returns null.
        if (arbol != null && arbol.getDatos().getTipoNodo() == TipoNodo.TextosFijos) {
            DatosTextosFijos datosTextosFijos = (DatosTextosFijos) arbol.getDatos();

            Document documento = new DocumentImpl();

            // Parte fija del XML
            Element raiz = documento.createElement("textosFijos");
            raiz.setAttribute("aplicacion", datosTextosFijos.getAplicacion());
            raiz.setAttribute("idioma", datosTextosFijos.getIdioma());
            raiz.setAttribute("codIdioma", datosTextosFijos.getCodIdioma());

            // Textos
            for (INodo hijo : arbol.getListaHijos()) {
                // Children of any type other than TextoFijo are left out of the output.
                if (hijo.getDatos().getTipoNodo() == TipoNodo.TextoFijo) {
                    DatosTextoFijo datosTextoFijo = (DatosTextoFijo) hijo.getDatos();

                    Element textoFijo = documento.createElement(
                        "texto");
                    textoFijo.setAttribute("id", String.valueOf(
                        datosTextoFijo.getId()));
                    textoFijo.setAttribute("macro", datosTextoFijo.getMacro());
                    textoFijo.setAttribute("val", datosTextoFijo.getValor());

                    raiz.appendChild(textoFijo);
                }
            }

            documento.appendChild(raiz);
            try {
                // On a serialisation failure texto stays null, and the exception's class name and
                // message are logged separately.
                texto = FuncionesXML.generarXML(documento, null, true, true);
            } catch (Exception e) {
                e.printStackTrace();
                ConectorWidgets.sendLog(e.getClass().getName());
                ConectorWidgets.sendLog(e.getMessage());
            }
        }

        return texto;
    }
}
