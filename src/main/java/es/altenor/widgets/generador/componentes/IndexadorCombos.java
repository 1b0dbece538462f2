package es.altenor.widgets.generador.componentes;

import es.altenor.gestordmf.main.GestorDMF;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.funciones.FuncionesXML;
import es.altenor.widgets.generador.estructuras.OpcionCombo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Clase para indexar los combos de la aplicaci&oacute;n.
 * 
 *
 */
public class IndexadorCombos {

	/**
	 * Clave correspondiente con las opciones
	 */
	public final static String OPCIONES = "opciones";
	
	/**
	 * Clave correspondiente con el identificador
	 */
	public final static String ID = "id";
	
	/**
	 * Variable que indica si est&aacute; activo el modo depuraci&oacute;n.
	 */
	private final static boolean DEBUG = false;
	
	/**
	 * Indexa todos los combos del fichero.
	 * @param dmfCombo Fichero con los combos.
	 * @param indice Carpeta donde se crear&aacute; el &iacute;ndice.
	 * @param crear Indica si borra el &iacute;ndice y lo vuelve a crear.
	 */
	public static void indexarCombos(File dmfCombo, File indice, boolean crear) {
		// Invalid arguments only log a message. Nothing is thrown and the index is left as it was.
		if (indice != null && indice.isDirectory()) {
			if (dmfCombo != null && dmfCombo.isFile() && GestorDMF.isDMF(dmfCombo.getAbsolutePath())) {
				try {
					Directory dir = FSDirectory.open(indice);
					// The analyzer and version must match those in buscarCombos, so that queries
					// are tokenized the same way as the indexed text.
					Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_44);
					IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_44, analyzer);
					if (crear) {
						// CREATE discards any existing index in the folder before writing.
						iwc.setOpenMode(OpenMode.CREATE);
					} else {
						iwc.setOpenMode(OpenMode.CREATE_OR_APPEND);
					}
					IndexWriter writer = new IndexWriter(dir, iwc);
					try {

					GestorDMF gestor = GestorDMF.getGestorDMF();
					gestor.iniciarLectura(dmfCombo.getAbsolutePath());
					try {
					for (String documento : gestor.getDocumentos()) {
						// Documents whose name starts with "*" are not indexed.
						if (!documento.startsWith("*")) {
							String texto = gestor.leerDocumento(documento);
							
							ArrayList<OpcionCombo> opciones = FuncionesXML.cargarOpcionesCombo(FuncionesXML.cargarTextoXML(texto).getFirstChild());
							
							// Option texts are joined with a space: "Yes" and "No" give "Yes No ".
							// The analyzer splits on the spaces, so the trailing one is harmless.
							// A combo with no options indexes empty text.
							String textoOpciones = "";
							for (int i=0; i < opciones.size(); i++) {
								textoOpciones += opciones.get(i).getTexto() + " ";
							}
							
							agregarCombo (writer, documento, textoOpciones);
						}
					}
					} finally {
					gestor.finalizarActividad();
					}
					} finally {
					writer.close();
					}
				} catch (IOException e) {
					ConectorWidgets.sendLog("Se produjo una excepcion al indexar combos: " + e.getMessage());
				}
			} else { 
				ConectorWidgets.sendLog("El multifile de combos no es valido");
			}
		} else {
			ConectorWidgets.sendLog("El directorio de indice no es valido");
		}

	}

	/**
	 * Agrega el combo al &iacute;ndice correspondiente.
	 * @param writer Objeto correspondiente con el indexador.
	 * @param id Identificador del combo.
	 * @param texto Opciones del combo.
	 * @throws IOException 
	 */
	private static void agregarCombo(IndexWriter writer, String id, String texto) throws IOException {
		Document doc = new Document();
        // Not tokenized, so the whole id is one term that updateDocument can match exactly. It is
        // stored so that searches can return it.
        doc.add(new StringField(ID, id, Field.Store.YES));
        // A field built from a Reader is indexed but not stored, so the option text can be
        // searched but not read back.
        doc.add(new TextField(OPCIONES, new BufferedReader(new StringReader(texto))));
        // In CREATE mode the index starts empty, so there is no old copy to replace.
        if (writer.getConfig().getOpenMode() == OpenMode.CREATE) {
            writer.addDocument(doc);
        } else {
            // Existing index (an old copy of this document may have been indexed) so 
            // we use updateDocument instead to replace the old one matching the exact 
            // id, if present:
        	writer.updateDocument(new Term(ID, id), doc);
        }
	}
	
	/**
	 * Busca en el &iacute;ndice los combos cuyo campo coincide con el texto.
	 * @param indice Carpeta donde est&aacute; el &iacute;ndice.
	 * @param campo Campo en el que se busca.
	 * @param texto Texto de la consulta.
	 * @return Identificadores de los combos encontrados.
	 */
	public static ArrayList<String> buscarCombos(File indice, String campo, String texto) {
		ArrayList<String> resultados = new ArrayList<String>();
		// Any null or invalid argument yields an empty list.
		if (indice != null && indice.isDirectory() && campo != null && texto != null) {
			try {
				IndexReader reader = DirectoryReader.open(FSDirectory.open(indice));
				try {
				IndexSearcher searcher = new IndexSearcher(reader);
				Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_44);
				QueryParser parser = new QueryParser(Version.LUCENE_44, campo, analyzer);
				// texto uses the classic query syntax. A parse error is caught below and logged,
				// and an empty list is returned.
				Query query = parser.parse(texto);
				// Only the 10 best-scoring combos are returned.
				int numeroResultados = 10;
				TopDocs results = searcher.search(query, numeroResultados);
				ScoreDoc[] hits = results.scoreDocs;
				
				for (int i = 0; i < hits.length; i++) {
					Document doc = searcher.doc(hits[i].doc);
					String id = doc.get(ID);
					resultados.add(id);
				}
				
				} finally {
				reader.close();
				}
			} catch (Exception e) {
				ConectorWidgets.sendLog("Se produjo una excepcion al buscar combos: " + e.getMessage());
			}
		}
		
		return resultados;
	}
	
}
