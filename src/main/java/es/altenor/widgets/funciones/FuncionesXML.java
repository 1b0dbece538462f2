package es.altenor.widgets.funciones;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.generador.estructuras.OpcionCombo;
import es.altenor.widgets.generador.funciones.FuncionesGenerador;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** 
 * Class with functions related to XML formats management
 *
 */
public class FuncionesXML 
{
	public static final String UTF8="UTF-8";
	public static final String UTF8_BOM = "\uFEFF";
	
	private static final String TAG_COMBO="combo";
	private static final String ATR_NOMBRE_COMBO="nombre";
	private static final String ATR_DEFAULT_VALUE="defaultValue";
	private static final String ATR_NUMERO_OPCIONES="numeroOpciones";
	private static final String TAG_OPCION_COMBO ="opc";
	private static final String ATR_OPCION_COMBO_TXT="txt";
	private static final String ATR_OPCION_COMBO_SHRT="shrt";
	private static final String ATR_OPCION_COMBO_IDX="idx";
	
	/**
	 * Loads a file in XML format as a Node
	 * @param fichero The file to load
	 * @return Node with the file information
	 */
	public static Node cargarFicheroXML(File fichero)
	{
		Node raiz=null;
		if(fichero!=null && fichero.exists())
		{
			try
			{
				// The whole file is decoded as UTF-8, whatever encoding its declaration names,
				// because parsing then starts from a String.
				DataInputStream dis=new DataInputStream(new FileInputStream(fichero.getAbsolutePath()));
				long len=new File(fichero.getAbsolutePath()).length();
				byte[] bytes=new byte[(int)len];
				dis.readFully(bytes);
				String texto= new String(bytes,UTF8); 
				dis.close();
				raiz=cargarXML(texto);
			}
			catch(Exception e)
			{
				ConectorWidgets.sendLog("Excepcion en la carga XML del fichero "+fichero.getAbsolutePath()+"\n"+e.getMessage());
				raiz=null;
			}		
		
		}
		else
		{
			ConectorWidgets.sendLog("Se intento cargar un fichero XML no valido");
		}
		return raiz;
	}
	
	/**
	 * Loads an internal file in XML format as a Node
	 * @param texto The content of the file in plain text
	 * @return Node with the file information
	 * @throws Exception Exception generated with the error produced
	 */
	private static Node cargarXML(String texto)  throws Exception
	{
		
		// A UTF-8 BOM decodes to U+FEFF at the start of the string. The parser rejects content
		// before the declaration, so the BOM is dropped.
		if(texto.startsWith(UTF8_BOM)) 
		{
			texto=texto.substring(1);
		}
		final DocumentBuilderFactory factoria                =DocumentBuilderFactory.newInstance();
		// no external entities or DTDs are resolved
		factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factoria.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder parser                               =factoria.newDocumentBuilder();			
		final StringReader stringReader                      =new StringReader(texto);
		final InputSource inputSource                        =new InputSource(stringReader);
		final Document documentoDOM                          =parser.parse(inputSource);
		
		stringReader.close();		
		// The root element is returned, skipping any comment, doctype or processing
		// instruction that comes before it.
		return documentoDOM.getDocumentElement();				
	}
	
	/**
	 * Loads an internal file in XML format as a Node
	 * @param fichero Full path of the file to load
	 * @return Node with the file information
	 */
	public static Node cargarFicheroInternoXML(String fichero)
	{
		Node raiz=null;
		if(fichero!=null)
		{
			try
			{
				String texto=FuncionesGenerador.resourceFileToString(fichero);
				raiz=cargarXML(texto);
				
				
			}
			catch(Exception e)
			{
				ConectorWidgets.sendLog("Excepcion en la carga XML del fichero interno "+fichero+"\n"+e.getMessage());
				raiz=null;
			}			
		}
		else
		{
			ConectorWidgets.sendLog("Se intento cargar un fichero XML interno no valido");
		}
		return raiz;
	}
	
	/**
	 * Generates a Node in XML format to be assigned to a component, or to store in a file
	 * @param documento Node to generate plain text
	 * @param destino File if needed
	 * @param indentar If the text must be indented
	 * @param cabecera If the XML declaration must be included
	 * @return XML converted to plain Text
	 */
	public static String generarXML(Node documento,File destino,boolean indentar,boolean cabecera)
	{
		String textoXML=null;
		
		try
		{
			final Transformer transformer                =TransformerFactory.newInstance().newTransformer();

			transformer.setOutputProperty(OutputKeys.ENCODING,UTF8);
			if(cabecera)
			{
				// With cabecera, the declaration carries standalone="no". Without it, the
				// declaration is omitted entirely.
				transformer.setOutputProperty(OutputKeys.STANDALONE,"no");
			}
			else
			{
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			
			if(indentar)
			{
				transformer.setOutputProperty(OutputKeys.INDENT,"yes");
				// This indent-amount key is read by the Apache-based transformer and sets
				// indentation to 4 spaces.
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount","4");	
			}	
			
			final StringWriter stw         =new StringWriter();
			
			transformer.transform(new DOMSource(documento),new StreamResult(stw));
				
			textoXML=stw.toString();
			
			// si se ha indicado un destino para generar el fichero, lo generamos.
			if(destino!=null)
			{
				// The tree is transformed a second time for the file. If this fails, the string
				// already built is still returned.
				final FileOutputStream file        =new FileOutputStream(destino);
				transformer.transform(new DOMSource(documento),new StreamResult(file));
				file.flush();
				file.close();
			}				
		}
		
		catch(Exception e)
		{
			ConectorWidgets.sendLog("Excepcion al generar texto XML "+e.getMessage());
		}				

		// Null if the first transformation failed.
		return textoXML;
	}

	/**
	 * Loads an internal XML text as a Node
	 * @param texto The text to load
	 * @return XML file as a Node object
	 */
	public static Document cargarTextoXML(String texto)
	{
		Document documento=null;
		if(texto!=null)
		{
			try
			{
				DocumentBuilderFactory factoria                =DocumentBuilderFactory.newInstance();
				// no external entities or DTDs are resolved
				factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factoria.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder parser                               =factoria.newDocumentBuilder();			
				StringReader stringReader                      =new StringReader(texto);
				InputSource inputSource                        =new InputSource(stringReader);
				// Unlike cargarXML, this returns the whole Document and leaves any leading BOM in
				// place.
				documento                          =parser.parse(inputSource);
				stringReader.close();		
			}
			catch(Exception e)
			{
				ConectorWidgets.sendLog("Excepcion en la carga XML del texto\n"+e.getMessage());
				documento=null;
			}			
		}
		else
		{
			ConectorWidgets.sendLog("Se intento cargar un texto nulo");
		}
		return documento;
	}

	/**
	 * To generate an OpcionCombo list from a XML combo file
	 * @param fichero The file where the OpcionCombo are
	 * @param referencia Reference to search
	 * @return OpcionCombo list
	 */
	public static ArrayList<OpcionCombo> cargarFicheroCombo(String fichero,String referencia)
	{
		ArrayList<OpcionCombo> listaOpciones=null;
		Node nodo=cargarFicheroXML(new File(fichero));
		// Only direct children of the root are searched, and the first combo whose nombre equals
		// referencia wins.
		if(nodo!=null && referencia!=null)
		{
			for(int i=0;i<nodo.getChildNodes().getLength();i++)
			{
				Node combo=nodo.getChildNodes().item(i);
				if(combo.getNodeType()==Node.ELEMENT_NODE && combo.getNodeName().equals(TAG_COMBO) && combo.getAttributes().getNamedItem(ATR_NOMBRE_COMBO)!=null && combo.getAttributes().getNamedItem(ATR_NOMBRE_COMBO).getNodeValue().equals(referencia))
				{
					// si coincide con el combo que se está buscando cargamos sus opciones
					listaOpciones=cargarOpcionesCombo(combo);					
					break;
				}
			}
		}
		// Never null. A missing file, an unknown reference or a null reference gives an empty
		// list.
		if(listaOpciones==null)
		{
			listaOpciones=new ArrayList<OpcionCombo>();
		}
		return listaOpciones;
	}
	
	/**
	 * Loads the OpcionCombo list from a combo node
	 * @param combo Combo node
	 * @return OpcionCombo list
	 */
	public static ArrayList<OpcionCombo> cargarOpcionesCombo(Node combo)
	{
		ArrayList<OpcionCombo> listaOpciones=new ArrayList<OpcionCombo>();
		if(combo!=null)
		{
			int indice=0;
			for(int j=0;j<combo.getChildNodes().getLength();j++)
			{
				Node nodoOpcion=combo.getChildNodes().item(j);
				if(nodoOpcion.getNodeType()==Node.ELEMENT_NODE && nodoOpcion.getNodeName().equals(TAG_OPCION_COMBO))
				{
					// txt and idx must be present. shrt is optional and defaults to "".
					String texto=nodoOpcion.getAttributes().getNamedItem(ATR_OPCION_COMBO_TXT).getNodeValue();
					String valor=nodoOpcion.getAttributes().getNamedItem(ATR_OPCION_COMBO_IDX).getNodeValue();
					String letra="";
					if(nodoOpcion.getAttributes().getNamedItem(ATR_OPCION_COMBO_SHRT)!=null)
					{
						letra=nodoOpcion.getAttributes().getNamedItem(ATR_OPCION_COMBO_SHRT).getNodeValue(); 
					}	
					
					// indice counts only option elements, so indented XML still gives
					// options at positions 0, 1, 2.
					OpcionCombo opcion=new OpcionCombo(texto,indice++,letra,valor);
					listaOpciones.add(opcion);
				}
			}
		}
		return listaOpciones;
	}
	
	/**
	 * To generate a .combo file with the options of a combo from an OpcionCombo list
	 * @param nombreCombo Name of the combo
	 * @param opciones OpcionCombo list
	 * @param valorPorDefecto Default value
	 * @return Combo options in XML format
	 */
	public static String generarCombo(String nombreCombo,ArrayList<OpcionCombo> opciones,int valorPorDefecto)
	{
		String textoXML=null;
		try
		{
			Document documento=new DocumentImpl();
			Element elementoOpcion;
			Element raiz                                 =documento.createElement(TAG_COMBO);
			raiz.setAttribute(ATR_NOMBRE_COMBO,nombreCombo);
			raiz.setAttribute(ATR_DEFAULT_VALUE,String.valueOf(valorPorDefecto));
			// Each option writes idx and txt, and shrt when it has a shortcut letter.
			raiz.setAttribute(ATR_NUMERO_OPCIONES,String.valueOf(opciones.size()));
			
			for(OpcionCombo opcion:opciones)
			{
				elementoOpcion=documento.createElement(TAG_OPCION_COMBO);
				elementoOpcion.setAttribute(ATR_OPCION_COMBO_IDX,opcion.getValor());
				elementoOpcion.setAttribute(ATR_OPCION_COMBO_TXT,opcion.getTexto());
				if(opcion.getLetra()!=null && !opcion.getLetra().equals(""))
				{
					elementoOpcion.setAttribute(ATR_OPCION_COMBO_SHRT,opcion.getLetra());
				}
				raiz.appendChild(elementoOpcion);
			}

			documento.appendChild(raiz);
	
			// Always indented and with a declaration.
			textoXML=generarXML(documento,null,true,true);
		}
		catch(Exception e)
		{
			// Any failure, including a null opciones, returns null.
			textoXML=null;
		}		
		return textoXML;
	}
	
	/**
	 * Generates an empty document with Apache Xerces metamodel
	 * @return Empty document
	 */
	public static Document crearDocumentoXML()
	{
		// Builds the Xerces implementation directly rather than through a factory.
		return new DocumentImpl();
	}
}
