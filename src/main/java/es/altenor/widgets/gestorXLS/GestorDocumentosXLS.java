package es.altenor.widgets.gestorXLS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Esta Clase gestiona los ficheros XLS y XLSX a bajo nivel
 *
 */
public class GestorDocumentosXLS
{

    /**
     * Crea un objeto HSSFWorkbook a partir de un libro de EXCEL 97-2003
     *
     * @param rutaYNombre RutaCompleta más Nombre y extensión del libro
     * @return Si existe devuelve el objeto HSSFWorkbook con el libro
     * @throws Exception si no existe lanza una exception
     */
    public static HSSFWorkbook cargarDocumentoXLS(String rutaYNombre) throws Exception
    {
        // A missing file is rewrapped as a plain Exception whose message starts with "El archivo
        // no existe XLS". Any other IOException passes through unchanged, including one raised
        // when the content is not a 97-2003 workbook.
        try {
            POIFSFileSystem ficheroLibro = new POIFSFileSystem(new FileInputStream(rutaYNombre));
            return new HSSFWorkbook(ficheroLibro);
        } catch (FileNotFoundException e) {
            throw new Exception("El archivo no existe XLS " + e.getMessage());
        } catch (IOException e) {
            throw e;
        }

    }

    /**
     * Crea un objeto XSSFWorkbook a partir de un libro de EXCEL 2007
     *
     * @param rutaYNombre RutaCompleta más Nombre y extensión del libro
     * @return Si existe devuelve el objeto XSSFWorkbook con el libro
     * @throws Exception si no existe lanza una exception
     */
    public static XSSFWorkbook cargarDocumentoXLSX(String rutaYNombre) throws Exception
    {
        // This follows the same split as the XLS loader: a missing file becomes a plain Exception
        // with "XLSX" in its message, and other IOExceptions propagate as they are.
        try {
            FileInputStream ficheroLibro = new FileInputStream(rutaYNombre);
            return new XSSFWorkbook(ficheroLibro);
        } catch (FileNotFoundException e) {
            throw new Exception("El archivo no existe XLSX " + e.getMessage());
        } catch (IOException e) {
            throw e;
        }

    }

    /**
     * Crea un libro de EXCEL 97-2003
     *
     * @param rutaYNombre RutaCompleta más Nombre y extensión d el libro
     * @return El objeto HSSFWorkbook con en libro
     */
    public static HSSFWorkbook crearDocumentoXLS(String rutaYNombre) throws IOException
    {
        // Only a missing or empty file leads to a new empty workbook being written to this path. A
        // file with contents that cannot be read raises an IOException and is left untouched.
        try {
            return cargarDocumentoXLS(rutaYNombre);
        } catch (Exception e) {
            if (new File(rutaYNombre).length() > 0) {
                throw new IOException(e);
            }
            HSSFWorkbook libro = GestorVirtualXLS.crearLibro();
            GestorVirtualXLS.guardarLibro(libro, rutaYNombre);
            return libro;
        }
    }

    /**
     * Crea un libro de EXCEL 2007
     *
     * @param rutaYNombre RutaCompleta más Nombre y extensión d el libro
     * @return El objeto XSSFWorkbook con en libro
     */
    public static XSSFWorkbook crearDocumentoXLSX(String rutaYNombre) throws IOException
    {
        // This uses the same fallback as crearDocumentoXLS. Only a missing or empty file is created
        // on disk as an empty XLSX workbook; a file with contents that fails to load raises an IOException.
        try {
            return cargarDocumentoXLSX(rutaYNombre);
        } catch (Exception e) {
            if (new File(rutaYNombre).length() > 0) {
                throw new IOException(e);
            }
            XSSFWorkbook libro = GestorVirtualXLS.crearLibroXlsx();
            GestorVirtualXLS.guardarLibroXlsx(libro, rutaYNombre);
            return libro;
        }
    }

    /**
     * Obtiene el nombre de las hojas de un libro EXCEL 97-2003
     *
     * @param rutaYNombre RutaCompleta más Nombre y extensión d el libro
     * @return Si el libro existe devuelve un objeto ArrayList con los nombres de las hojas
     * sino devuelve null
     */
    public static ArrayList<String> obtenerNombreHojasLibro(String rutaYNombre)
    {
        // Null means the workbook could not be loaded. A workbook that loads but has no sheets
        // gives an empty list instead, so callers can tell the two cases apart.
        try {
            HSSFWorkbook libro = cargarDocumentoXLS(rutaYNombre);
            return GestorVirtualXLS.obtenerListaNombreHojas(libro);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Obtiene el nombre de las hojas de un libro EXCEL 2007
     *
     * @param rutaYNombre RutaCompleta más Nombre y extensión d el libro
     * @return Si el libro existe devuelve un objeto ArrayList con los nombres de las hojas
     * sino devuelve null
     */
    public static ArrayList<String> obtenerNombreHojasLibroXlsx(String rutaYNombre)
    {
        try {
            XSSFWorkbook libro = cargarDocumentoXLSX(rutaYNombre);
            return GestorVirtualXLS.obtenerListaNombreHojas(libro);
        } catch (Exception e) {
            return null;
        }
    }

}
