package es.altenor.widgets.gestorXLS;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Esta Clase gestiona los libros XLS y XLSX en memoria a bajo nivel
 *
 */
public class GestorVirtualXLS
{
    //PRIVADOS

    private static final String PATRON_FECHA = "dd/MM/yyyy";
    //PUBLICOS

    public enum TipoValorCelda
    {

        /**
         * Selects how the text value is converted before it is stored in a cell. A null type
         * stores the text unchanged.
         */
        STRING, BOOLEAN, DOUBLE, DATE
    }
    /* MÉTODOS DE CREACION */

    /**
     * Crea un libro de EXCEL 97-2003
     *
     * @return El objeto HSSFWorkbook con en libro
     */
    public static HSSFWorkbook crearLibro()
    {
        return new HSSFWorkbook();
    }

    /**
     * Crea un libro de EXCEL 2007
     *
     * @return El objeto XSSFWorkbook con en libro
     */
    public static XSSFWorkbook crearLibroXlsx()
    {
        return new XSSFWorkbook();
    }

    /**
     * Almacena el libro EXCEL 97-2003 en disco
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param rutaYNombre RutaCompleta más Nombre y extensión d el libro
     */
    public static void guardarLibro(HSSFWorkbook libro, String rutaYNombre) throws IOException
    {
        // FileOutputStream creates the file or truncates an existing one before anything is
        // written, so the previous content is gone once this line runs.
        FileOutputStream archivoSalida = new FileOutputStream(rutaYNombre);
        try {
            libro.write(archivoSalida);
        } finally {
            archivoSalida.close();
        }
    }

    /**
     * Almacena el libro EXCEL 2007 en disco
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param rutaYNombre RutaCompleta más Nombre y extensión d el libro
     */
    public static void guardarLibroXlsx(XSSFWorkbook libro, String rutaYNombre) throws IOException
    {
        // As in guardarLibro, the target file is truncated before the workbook is written.
        FileOutputStream archivoSalida = new FileOutputStream(rutaYNombre);
        try {
            libro.write(archivoSalida);
        } finally {
            archivoSalida.close();
        }
    }


    /* MÉTODOS DE OBTENCION */
    /**
     * Obtiene los nombres de las hojas del libro EXCEL 97-2003
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @return Devuelve un ArrayList con los nombres de las hojas
     */
    public static ArrayList<String> obtenerListaNombreHojas(HSSFWorkbook libro)
    {
        ArrayList<String> hojas = new ArrayList<String>();
        // Names come back in sheet order, index 0 first. A workbook with no sheets gives an empty
        // list.
        for (int i = 0; i < obtenerNumeroHojas(libro); i++) {
            hojas.add(obtenerNombreHoja(libro, i));
        }
        return hojas;
    }

    /**
     * Obtiene los nombres de las hojas del libro EXCEL 2007
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @return Devuelve un ArrayList con los nombres de las hojas
     */
    public static ArrayList<String> obtenerListaNombreHojas(XSSFWorkbook libro)
    {
        ArrayList<String> hojas = new ArrayList<String>();
        for (int i = 0; i < obtenerNumeroHojasXlsx(libro); i++) {
            hojas.add(obtenerNombreHojaXlsx(libro, i));
        }
        return hojas;
    }

    /**
     * Obtiene la hoja de un libro
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param numeroHoja Numero de la hoja (empiza por 0)
     * @return Devuelve la hoja HSSFSheet
     */
    public static HSSFSheet obtenerHoja(HSSFWorkbook libro, int numeroHoja)
    {
        return libro.getSheetAt(numeroHoja);
    }

    /**
     * Obtiene la hoja de un libro
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param numeroHoja Numero de la hoja (empiza por 0)
     * @return Devuelve la hoja XSSFSheet
     */
    public static XSSFSheet obtenerHojaXlsx(XSSFWorkbook libro, int numeroHoja)
    {
        return libro.getSheetAt(numeroHoja);
    }

    /**
     * Obtiene la hoja de un libro
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param nombreHoja Nombre de la hoja
     * @return Devuelve la hoja HSSFSheet
     */
    public static HSSFSheet obtenerHoja(HSSFWorkbook libro, String nombreHoja)
    {
        // getSheet returns null when no sheet has that name. insertarCeldaEnLibro relies on that
        // null to decide whether to create the sheet.
        return libro.getSheet(nombreHoja);
    }

    /**
     * Obtiene la hoja de un libro
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param nombreHoja Nombre de la hoja
     * @return Devuelve la hoja XSSFSheet
     */
    public static XSSFSheet obtenerHojaXlsx(XSSFWorkbook libro, String nombreHoja)
    {
        return libro.getSheet(nombreHoja);
    }

    /**
     * Obtiene el número de hojas de l libro
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @return número e hojas del libro
     */
    public static int obtenerNumeroHojas(HSSFWorkbook libro)
    {
        return libro.getNumberOfSheets();
    }

    /**
     * Obtiene el número de hojas de l libro
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @return número e hojas del libro
     */
    public static int obtenerNumeroHojasXlsx(XSSFWorkbook libro)
    {
        return libro.getNumberOfSheets();
    }

    /**
     * Obtiene el nombre de la hoja
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param numeroHoja Numero de la hoja (empiza por 0)
     * @return El nombre de la hoja
     */
    public static String obtenerNombreHoja(HSSFWorkbook libro, int numeroHoja)
    {
        return libro.getSheetName(numeroHoja);
    }

    /**
     * Obtiene el nombre de la hoja
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param numeroHoja Numero de la hoja (empiza por 0)
     * @return El nombre de la hoja
     */
    public static String obtenerNombreHojaXlsx(XSSFWorkbook libro, int numeroHoja)
    {
        return libro.getSheetName(numeroHoja);
    }

    /* MÉTODOS DE INQUISICION */
    /**
     * Comprueba si la hoja existe en el libro
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param nombreHoja Nombre de la hoja
     * @return true si existe sino devuelve false
     */
    public static boolean existeHoja(HSSFWorkbook libro, String nombreHoja)
    {
        HSSFSheet hoja = libro.getSheet(nombreHoja);
        if (hoja != null) {
            return true;
        }
        return false;
    }

    /**
     * Comprueba si la hoja existe en el libro
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param nombreHoja Nombre de la hoja
     * @return true si existe sino devuelve false
     */
    public static boolean existeHojaXlsx(XSSFWorkbook libro, String nombreHoja)
    {
        XSSFSheet hoja = libro.getSheet(nombreHoja);
        if (hoja != null) {
            return true;
        }
        return false;
    }

    /* MÉTODOS DE INSERTAR, SETEAR Y DUPLICAR */
    /**
     * Crea una hoja en el en un libro (se crea con el nombre que se pasa por parámetro)
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param nombreHoja Nombre de la hoja
     * @return La hoja creada
     */
    public static HSSFSheet crearHojaEnLibro(HSSFWorkbook libro, String nombreHoja)
    {
        return libro.createSheet(nombreHoja);
    }

    /**
     * Crea una hoja en el en un libro (se crea con el nombre que se pasa por parámetro)
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param nombreHoja Nombre de la hoja
     * @return La hoja creada
     */
    public static XSSFSheet crearHojaEnLibroXlsx(XSSFWorkbook libro, String nombreHoja)
    {
        return libro.createSheet(nombreHoja);
    }

    /**
     * Crea una hoja en el en un libro (se crea con el nombre por defecto de la librería)
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @return La hoja creada
     */
    public static HSSFSheet crearHojaEnLibro(HSSFWorkbook libro)
    {
        return libro.createSheet();
    }

    /**
     * Crea una hoja en el en un libro (se crea con el nombre por defecto de la librería)
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @return La hoja creada
     */
    public static XSSFSheet crearHojaEnLibroXlsx(XSSFWorkbook libro)
    {
        return libro.createSheet();
    }

    /**
     * Duplica  una hoja en el mismo libro
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param numeroHoja Numero de la hoja (empiza por 0)
     */
    public static void duplicarHoja(HSSFWorkbook libro, int numeroHoja)
    {
        // The copy is appended as the last sheet, under a name chosen by the library.
        libro.cloneSheet(numeroHoja);
    }

    /**
     * Duplica  una hoja en el mismo libro
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param numeroHoja Numero de la hoja (empiza por 0)
     */
    public static void duplicarHojaXlsx(XSSFWorkbook libro, int numeroHoja)
    {
        libro.cloneSheet(numeroHoja);
    }

    /**
     * Reemplaza una hoja en el en un libro (se reemplaza con el nombre que se pasa por parámetro)
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param numeroHojaVieja Número de la hoja (empiza por 0)
     * @param nombreHojaNueva Nombre de la hoja
     * @return La hoja creada
     */
    public static HSSFSheet reemplazarHojaEnLibro(HSSFWorkbook libro, int numeroHojaVieja, String nombreHojaNueva)
    {
        // The old sheet is removed before the new one is created so that the new name may equal
        // the old one, because the library rejects a second sheet with a name already in use. The
        // new sheet goes at the end, not back at the old position, so later sheets move down one
        // index.
        libro.removeSheetAt(numeroHojaVieja);
        return crearHojaEnLibro(libro, nombreHojaNueva);
    }

    /**
     * Reemplaza una hoja en el en un libro (se reemplaza con el nombre que se pasa por parámetro)
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param numeroHojaVieja Número de la hoja (empiza por 0)
     * @param nombreHojaNueva Nombre de la hoja
     * @return La hoja creada
     */
    public static XSSFSheet reemplazarHojaEnLibroXlsx(XSSFWorkbook libro, int numeroHojaVieja, String nombreHojaNueva)
    {
        libro.removeSheetAt(numeroHojaVieja);
        return crearHojaEnLibroXlsx(libro, nombreHojaNueva);
    }

    /**
     * Reemplaza una hoja en el en un libro (se reemplaza con el nombre que se pasa por parámetro)
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param nombreHojaVieja nombre de la hoja vieja
     * @param nombreHojaNueva Nombre de la hoja nueva
     * @return La hoja creada
     */
    public static HSSFSheet reemplazarHojaEnLibro(HSSFWorkbook libro, String nombreHojaVieja, String nombreHojaNueva)
    {
        // The name is turned into a position first. The replacement is still appended at the end
        // rather than placed at this position.
        int posicionHoja = libro.getSheetIndex(nombreHojaVieja);
        libro.removeSheetAt(posicionHoja);
        return crearHojaEnLibro(libro, nombreHojaNueva);
    }

    /**
     * Reemplaza una hoja en el en un libro (se reemplaza con el nombre que se pasa por parámetro)
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param nombreHojaVieja nombre de la hoja vieja
     * @param nombreHojaNueva Nombre de la hoja nueva
     * @return La hoja creada
     */
    public static XSSFSheet reemplazarHojaEnLibroXlsx(XSSFWorkbook libro, String nombreHojaVieja, String nombreHojaNueva)
    {
        int posicionHoja = libro.getSheetIndex(nombreHojaVieja);
        libro.removeSheetAt(posicionHoja);
        return crearHojaEnLibroXlsx(libro, nombreHojaNueva);
    }

    /**
     * Devuelve el objeto fila a partir de una hoja y un número de fila, si la fila existe la obtiene y sino la crea
     *
     * @param hoja Objeto HSSFSheet de la hoja
     * @param numeroFila Numero de la fila se cuenta desde el 0
     * @return La fila existente o la recién creada
     */
    public static HSSFRow insertarFilaEnHoja(HSSFSheet hoja, int numeroFila)
    {
        // An existing row is returned untouched. createRow replaces any row already at that index,
        // so it is only called when the lookup finds none.
        HSSFRow fila = hoja.getRow(numeroFila);
        if (null == fila) {
            return insertarFilaNueva(hoja, numeroFila);
        }

        return fila;
    }

    /**
     * Devuelve el objeto fila a partir de una hoja y un número de fila, si la fila existe la obtiene y sino la crea
     *
     * @param hoja Objeto XSSFSheet de la hoja
     * @param numeroFila Numero de la fila se cuenta desde el 0
     * @return La fila existente o la recién creada
     */
    public static XSSFRow insertarFilaEnHojaXlsx(XSSFSheet hoja, int numeroFila)
    {
        XSSFRow fila = hoja.getRow(numeroFila);
        if (null == fila) {
            return insertarFilaNuevaXlsx(hoja, numeroFila);
        }

        return fila;
    }


    /**
     * Obtiene la fila de una hoja
     *
     * @param laHoja La hoja de EXCEL en la que se va a trabajar
     */
    private static HSSFRow obtenerFila(HSSFSheet laHoja, int numFila)
    {
        HSSFRow fila = laHoja.getRow(numFila);
        return fila;
    }

    /**
     * Obtiene la fila de una hoja
     *
     * @param laHoja La hoja de EXCEL en la que se va a trabajar
     */
    private static XSSFRow obtenerFilaXlsx(XSSFSheet laHoja, int numFila)
    {
        XSSFRow fila = laHoja.getRow(numFila);
        return fila;
    }

    /**
     * Crea una nueva fila en una hoja.
     *
     * @param laHoja La hoja de EXCEL en la que se va a trabajar
     * @param numFila El número de fila a crear
     */
    private static HSSFRow insertarFilaNueva(HSSFSheet laHoja, int numFila)
    {
        HSSFRow fila = laHoja.createRow(numFila);
        return fila;
    }

    /**
     * Crea una nueva fila en una hoja.
     *
     * @param laHoja La hoja de EXCEL en la que se va a trabajar.
     * @param numFila El número de fila a crear
     */
    private static XSSFRow insertarFilaNuevaXlsx(XSSFSheet laHoja, int numFila)
    {
        XSSFRow fila = laHoja.createRow(numFila);
        return fila;
    }


    /**
     * Devuelve el número de la fila en la que se está trabajando. (Empezando por 0)
     */
    public static int obtenerNumeroFila(HSSFRow filaActualTrabajo)
    {
        return filaActualTrabajo.getRowNum();
    }

    /**
     * Devuelve el número de la fila en la que se está trabajando. (Empezando por 0)
     */
    public static int obtenerNumeroFilaXlsx(XSSFRow filaActualTrabajo)
    {
        return filaActualTrabajo.getRowNum();
    }

    /**
     * Inserta un valor en una hoja del libro, creando la hoja, la fila y la celda si no existen
     *
     * @param libro Objeto HSSFWorkbook que ya contiene el libro
     * @param nombreHoja Nombre de la hoja
     * @param fila Número de la fila (empieza por 0)
     * @param columna Número de columna en la que se va a insertar el dato
     * @param valor Valor de la celda
     * @param tipo Tipo del valor de la celda
     */
    public static HSSFCell insertarCeldaEnLibro(HSSFWorkbook libro, String nombreHoja, int fila, int columna, String valor, TipoValorCelda tipo)
    {

        // Each level is looked up before it is created, so an existing sheet, row or cell keeps
        // its other content and only this cell's value changes. A missing sheet is created under
        // nombreHoja.
        HSSFSheet laHoja = obtenerHoja(libro, nombreHoja);
        if (laHoja == null) {
            laHoja = crearHojaEnLibro(libro, nombreHoja);
        }

        HSSFRow laFila = obtenerFila(laHoja, fila);

        if (laFila == null) {
            laFila = insertarFilaNueva(laHoja, fila);
        }

        HSSFCell laCelda = GestorVirtualXLS.obtenerCelda(laFila, columna);
        if (laCelda == null) {
            laCelda = insertarCeldaEnFila(laFila, columna);
        }

        insertarDatosEnCelda(laCelda, valor, tipo);
        return laCelda;
    }

    /**
     * Inserta un valor en una hoja del libro, creando la hoja, la fila y la celda si no existen
     *
     * @param libro Objeto XSSFWorkbook que ya contiene el libro
     * @param nombreHoja Nombre de la hoja
     * @param fila Número de la fila (empieza por 0)
     * @param columna Número de columna en la que se va a insertar el dato
     * @param valor Valor de la celda
     * @param tipo Tipo del valor de la celda
     */
    public static XSSFCell insertarCeldaEnLibroXlsx(XSSFWorkbook libro, String nombreHoja, int fila, int columna, String valor, TipoValorCelda tipo)
    {

        XSSFSheet laHoja = obtenerHojaXlsx(libro, nombreHoja);
        if (laHoja == null) {
            laHoja = crearHojaEnLibroXlsx(libro, nombreHoja);
        }

        // This follows the same get-then-create order as the XLS version. Creating the row
        // directly would discard the cells it already holds.
        XSSFRow laFila = obtenerFilaXlsx(laHoja, fila);

        if (laFila == null) {
            laFila = insertarFilaNuevaXlsx(laHoja, fila);
        }

        XSSFCell laCelda = GestorVirtualXLS.obtenerCeldaXlsx(laFila, columna);
        if (laCelda == null) {
            laCelda = insertarCeldaEnFilaXlsx(laFila, columna);
        }

        insertarDatosEnCeldaXlsx(laCelda, valor, tipo);
        return laCelda;
    }

    /**
     * Inserta un valor en una hoja, creando la fila y la celda si no existen
     *
     * @param hoja La hoja de EXCEL en la que se va a trabajar
     * @param fila Número de la fila (empieza por 0)
     * @param columna Número de columna en la que se va a insertar el dato
     * @param valor Valor de la celda
     * @param tipo Tipo del valor de la celda
     */
    public static HSSFCell insertarCeldaEnHoja(HSSFSheet hoja, int fila, int columna, String valor, TipoValorCelda tipo)
    {
        // This follows the same get-then-create order as insertarCeldaEnLibro, but starts from a
        // sheet the caller already has.
        HSSFRow laFila = obtenerFila(hoja, fila);

        if (laFila == null) {
            laFila = insertarFilaNueva(hoja, fila);
        }

        HSSFCell laCelda = GestorVirtualXLS.obtenerCelda(laFila, columna);
        if (laCelda == null) {
            laCelda = insertarCeldaEnFila(laFila, columna);
        }

        insertarDatosEnCelda(laCelda, valor, tipo);
        return laCelda;
    }

    /**
     * Inserta un valor en una hoja, creando la fila y la celda si no existen
     *
     * @param hoja La hoja de EXCEL en la que se va a trabajar
     * @param fila Número de la fila (empieza por 0)
     * @param columna Número de columna en la que se va a insertar el dato
     * @param valor Valor de la celda
     * @param tipo Tipo del valor de la celda
     */
    public static XSSFCell insertarCeldaEnHojaXLsx(XSSFSheet hoja, int fila, int columna, String valor, TipoValorCelda tipo)
    {
        XSSFRow laFila = obtenerFilaXlsx(hoja, fila);

        if (laFila == null) {
            laFila = insertarFilaNuevaXlsx(hoja, fila);
        }

        XSSFCell laCelda = GestorVirtualXLS.obtenerCeldaXlsx(laFila, columna);
        if (laCelda == null) {
            laCelda = insertarCeldaEnFilaXlsx(laFila, columna);
        }

        insertarDatosEnCeldaXlsx(laCelda, valor, tipo);
        return laCelda;
    }

    /**
     * This public overload gets or creates the cell at numColumna and stores the value with the
     * same conversion rules. The two-argument insertarCeldaEnFila is the private creator it falls
     * back to.
     */
    public static HSSFCell insertarCeldaEnFila(HSSFRow laFila, int numColumna, String valor, TipoValorCelda tipo)
    {
        HSSFCell laCelda = GestorVirtualXLS.obtenerCelda(laFila, numColumna);
        if (laCelda == null) {
            laCelda = insertarCeldaEnFila(laFila, numColumna);
        }

        insertarDatosEnCelda(laCelda, valor, tipo);
        return laCelda;
    }

    public static XSSFCell insertarCeldaEnFilaXlsx(XSSFRow laFila, int numColumna, String valor, TipoValorCelda tipo)
    {
        XSSFCell laCelda = GestorVirtualXLS.obtenerCeldaXlsx(laFila, numColumna);
        if (laCelda == null) {
            laCelda = insertarCeldaEnFilaXlsx(laFila, numColumna);
        }

        insertarDatosEnCeldaXlsx(laCelda, valor, tipo);
        return laCelda;
    }

    /**
     * Inserta el datos en una celda. Los valores formados solo por asteriscos se guardan siempre como texto
     *
     * @param celda Celda con la celda que en la que vamos a guardar el valor
     * @param valor String con el valor de la celda
     * @param tipo Tipo de celda (puede ser STRING, BOOLEAN, DOUBLE, DATE)
     */
    private static void insertarDatosEnCelda(HSSFCell celda, String valor, TipoValorCelda tipo)
    {
        // The rules apply in this order. A null type always stores text. Otherwise, a value made
        // only of asterisks is stored as text whatever the type; for example, "***" with DOUBLE
        // stays text. Only then is the type applied. valor must not be null when a type is given,
        // since startsWith is called on it.
        if (tipo != null) {

            // An empty string fails startsWith, so it reaches the switch and is converted by type;
            // with DOUBLE that throws NumberFormatException.
            if (valor.startsWith("*") && valor.replace("*", "").equals("")) {
                celda.setCellValue(new HSSFRichTextString(valor));
            } else {
                switch (tipo) {
                    case BOOLEAN:
                        // Boolean(String) gives true only for "true" in any letter case. Every
                        // other text, such as "yes" or "1", stores false.
                        celda.setCellValue(new Boolean(valor));
                        break;
                    case DATE:
                        // A new formatter is built on every call. SimpleDateFormat keeps parse
                        // state in the instance and cannot be shared between threads.
                        SimpleDateFormat formatoDelTexto = new SimpleDateFormat(PATRON_FECHA);
                        try {
                            // parse reads from the start of the text and may ignore trailing
                            // characters. The formatter is lenient by default, so an out-of-range
                            // day or month rolls over instead of failing.
                            Date fecha = formatoDelTexto.parse(valor);
                            celda.setCellValue(fecha);
                        } catch (ParseException ex) {

                            // Text that cannot be read as dd/MM/yyyy is kept as plain text, so a
                            // failed date never leaves the cell empty.
                            celda.setCellValue(new HSSFRichTextString(valor));
                        }
                        break;
                    case DOUBLE:
                        // Text that Double cannot parse throws NumberFormatException out of this
                        // method. The cell the caller already obtained keeps its previous value,
                        // or stays blank if it was just created.
                        celda.setCellValue(new Double(valor));
                        break;
                    case STRING:
                        celda.setCellValue(new HSSFRichTextString(valor));
                        break;
                    // Unreachable with the four current constants; any constant added later is
                    // stored as text.
                    default:
                        celda.setCellValue(new HSSFRichTextString(valor));
                        break;
                }
            }

        } else {
            celda.setCellValue(new HSSFRichTextString(valor));
        }
    }

    /**
     * Inserta el datos en una celda. Los valores formados solo por asteriscos se guardan siempre como texto
     *
     * @param celda Celda con la celda que en la que vamos a guardar el valor
     * @param valor String con el valor de la celda
     * @param tipo Tipo de celda (puede ser STRING, BOOLEAN, DOUBLE, DATE)
     */
    private static void insertarDatosEnCeldaXlsx(XSSFCell celda, String valor, TipoValorCelda tipo)
    {
        // These are the same conversion rules as insertarDatosEnCelda, including the asterisk rule
        // and the fallback of unparsable dates to text, written with XSSF rich text.
        if (tipo != null) {

            if (valor.startsWith("*") && valor.replace("*", "").equals("")) {
                celda.setCellValue(new XSSFRichTextString(valor));
            } else {
                switch (tipo) {
                    case BOOLEAN:
                        celda.setCellValue(new Boolean(valor));
                        break;
                    case DATE:
                        SimpleDateFormat formatoDelTexto = new SimpleDateFormat(PATRON_FECHA);
                        try {
                            Date fecha = formatoDelTexto.parse(valor);
                            celda.setCellValue(fecha);
                        } catch (ParseException ex) {

                            celda.setCellValue(new XSSFRichTextString(valor));
                        }
                        break;
                    case DOUBLE:
                        celda.setCellValue(new Double(valor));
                        break;
                    case STRING:
                        celda.setCellValue(new XSSFRichTextString(valor));
                        break;
                    default:
                        celda.setCellValue(new XSSFRichTextString(valor));
                        break;
                }
            }

        } else {
            celda.setCellValue(new XSSFRichTextString(valor));
        }
    }

    /**
     * Introduce una celda en una fila
     *
     * @param laFila
     * @param columna
     */
    private static HSSFCell insertarCeldaEnFila(HSSFRow laFila, int columna)
    {
        // createCell replaces any cell already in that column, so the public insert methods look
        // it up with obtenerCelda first.
        HSSFCell celda = laFila.createCell(columna);
        return celda;
    }

    /**
     * Introduce una celda en una fila
     *
     * @param laFila
     * @param columna
     */
    private static XSSFCell insertarCeldaEnFilaXlsx(XSSFRow laFila, int columna)
    {
        XSSFCell celda = laFila.createCell(columna);
        return celda;
    }

    /**
     * Devuelve el objeto celda de una fila
     *
     * @param laFila
     * @param columna
     * @return La celda o null si no existe
     */
    private static HSSFCell obtenerCelda(HSSFRow laFila, int columna)
    {
        HSSFCell celda = laFila.getCell(columna);
        return celda;
    }

    /**
     * Devuelve el objeto celda de una fila
     *
     * @param laFila
     * @param columna
     * @return La celda o null si no existe
     */
    private static XSSFCell obtenerCeldaXlsx(XSSFRow laFila, int columna)
    {
        XSSFCell celda = laFila.getCell(columna);
        return celda;
    }

    /**
     * Devuelve el número de la celda en la que se está trabajando. (Empezando por 0)
     */
    public static int obtenerNumeroCelda(HSSFCell celdaActualTrabajo)
    {
        return celdaActualTrabajo.getColumnIndex();
    }

    /**
     * Devuelve el número de la celda en la que se está trabajando. (Empezando por 0)
     */
    public static int obtenerNumeroCeldaXlsx(XSSFCell celdaActualTrabajo)
    {
        return celdaActualTrabajo.getColumnIndex();
    }

    /**
     * Devuelve las coordenadas de una celda a partir de su referencia. Si se introduce en referencia de la forma [COLUMNA|Letra]
     * [FILA|Número] la fila es el número de la fila menos 1 y la columna es la posición de la letra. Si se introduce con la forma
     * [NUMERO]:[NUMERO] el primer número se refiere a la columna y el segundo a la fila, ambos empezando en 1. El resultado
     * empieza en 0.
     *
     * @param filaYcolumna Referencia a la celda
     * @return coordenadas de fila y columna.
     */
    public static int[] getFilaYColumna(String filaYcolumna)
    {
        int numColumna;
        int numFila;
        String fila = new String();
        String columna = new String();
        // There are two input forms. The first is column:row with 1-based numbers, e.g. "3:5"
        // gives {4, 2}; the result is always {row, column}, the reverse of this input order.
        // Either side may be empty and still match the pattern, and parseInt then throws
        // NumberFormatException.
        if (filaYcolumna.matches("[0-9]*:[0-9]*")) {

            String[] datosColFil = filaYcolumna.split(":");
            numColumna = Integer.parseInt(datosColFil[0].trim()) - 1;
            numFila = Integer.parseInt(datosColFil[1].trim()) - 1;
        } else {
            // In the letter form, every digit anywhere goes to the row and every other character
            // to the column. So "B12" gives column "B", row "12" and result {11, 1}, and "1B2"
            // gives the same. Without digits, parseInt("") throws NumberFormatException.
            for (int i = 0; i < filaYcolumna.length(); i++) {
                String dato = filaYcolumna.substring(i, i + 1);
                if (dato.matches("[0-9]*")) {
                    fila += dato;
                } else {
                    columna += dato;
                }
            }
            numColumna = GestorVirtualXLS.getNumeroColumna(columna);
            numFila = Integer.parseInt(fila) - 1;
        }
        int[] resultado = {numFila, numColumna};
        return resultado;
    }

    /**
     * Devuelve el número de columna de un excel. Si se pasa directamente un número debe empezar por el 1; el
     * resultado devuelto empieza por el 0.
     *
     * @param columna Columna
     * @return El número de columna empezando por 0
     */
    public static int getNumeroColumna(String columna)
    {
        int numero;
        try {
            // A numeric string is taken as a 1-based column: "3" gives 2 and "0" gives -1.
            numero = Integer.parseInt(columna) - 1;

        } catch (NumberFormatException e) {
            // Only upper-case A to Z are found. Any other character, including a lower-case
            // letter, has index -1 and yields a negative or shifted result.
            String posicionesLetras = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            if (columna.length() == 1) {
                // "A" gives 0 and "Z" gives 25.
                return posicionesLetras.indexOf(columna.substring(0, 1));
            } else {
                // An empty string fails parseInt and reaches this branch, where substring(0, 1)
                // throws StringIndexOutOfBoundsException.
                String primera = columna.substring(0, 1);
                String segunda = columna.substring(1, 2);
                // The two-letter value is 26 × (first index + 1) + second index: "AA" gives 26,
                // "AZ" gives 51, "BA" gives 52. Only the first two characters are read.
                return (posicionesLetras.length() * (posicionesLetras.indexOf(primera) + 1)) + posicionesLetras.indexOf(segunda);
            }
        }
        return numero;
    }
}
