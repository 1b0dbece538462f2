/*
 * Round-trips workbooks through GestorVirtualXLS and GestorDocumentosXLS. Cells of each
 * TipoValorCelda are written into HSSF (.xls) or XSSF (.xlsx) books, saved to a temporary folder,
 * reloaded, and read back with the POI cell getters. Further tests check that an unreadable file
 * is neither read nor overwritten, and how cell references become zero-based row and column
 * numbers.
 */
package es.altenor.widgets.gestorXLS;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.altenor.widgets.gestorXLS.GestorVirtualXLS.TipoValorCelda;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Escritura y lectura de libros .xls y .xlsx con celdas de cada tipo.
 */
class GestorVirtualXLSTest {

	/**
	 * JUnit injects a new empty folder before each test, so the files of one test never meet those
	 * of another.
	 */
	@TempDir
	Path dir;

	@Test
	void libroXlsIdaYVuelta() throws Exception {
		String ruta = dir.resolve("libro.xls").toString();
		HSSFWorkbook libro = GestorDocumentosXLS.crearDocumentoXLS(ruta);
		// A comma decimal given as STRING stays text, while 12.5 given as DOUBLE reads back as the
		// number 12.5.
		GestorVirtualXLS.insertarCeldaEnLibro(libro, "Ventas", 0, 0, "12,5", TipoValorCelda.STRING);
		GestorVirtualXLS.insertarCeldaEnLibro(libro, "Ventas", 0, 1, "12.5", TipoValorCelda.DOUBLE);
		GestorVirtualXLS.insertarCeldaEnLibro(libro, "Ventas", 1, 0, "TRUE", TipoValorCelda.BOOLEAN);
		GestorVirtualXLS.insertarCeldaEnLibro(libro, "Ventas", 1, 1, "31/12/2024", TipoValorCelda.DATE);
		// Una fecha ilegible y un valor de asteriscos se guardan como texto
		GestorVirtualXLS.insertarCeldaEnLibro(libro, "Ventas", 2, 0, "mañana", TipoValorCelda.DATE);
		GestorVirtualXLS.insertarCeldaEnLibro(libro, "Ventas", 2, 1, "***", TipoValorCelda.DOUBLE);
		// The copy of sheet 0 takes the original name with the suffix (2) and is placed after the
		// original.
		GestorVirtualXLS.duplicarHoja(libro, 0);
		GestorVirtualXLS.guardarLibro(libro, ruta);

		assertEquals(Arrays.asList("Ventas", "Ventas (2)"), GestorDocumentosXLS.obtenerNombreHojasLibro(ruta));
		HSSFWorkbook leido = GestorDocumentosXLS.cargarDocumentoXLS(ruta);
		Row fila = leido.getSheet("Ventas").getRow(0);
		assertEquals("12,5", fila.getCell(0).getStringCellValue());
		assertEquals(12.5, fila.getCell(1).getNumericCellValue());
		assertTrue(leido.getSheet("Ventas").getRow(1).getCell(0).getBooleanCellValue());
		assertEquals(2024, leido.getSheet("Ventas").getRow(1).getCell(1).getLocalDateTimeCellValue().getYear());
		assertEquals(CellType.STRING, leido.getSheet("Ventas").getRow(2).getCell(0).getCellType());
		assertEquals("***", leido.getSheet("Ventas").getRow(2).getCell(1).getStringCellValue());
		// Un fichero que no es un libro no se lee
		Files.writeString(dir.resolve("texto.xls"), "hola");
		// A file that is not a workbook yields null for its sheet names instead of an exception.
		assertNull(GestorDocumentosXLS.obtenerNombreHojasLibro(dir.resolve("texto.xls").toString()));
	}

	@Test
	void libroXlsxIdaYVuelta() throws Exception {
		String ruta = dir.resolve("libro.xlsx").toString();
		XSSFWorkbook libro = GestorDocumentosXLS.crearDocumentoXLSX(ruta);
		GestorVirtualXLS.insertarCeldaEnLibroXlsx(libro, "Hoja", 3, 2, "7", TipoValorCelda.DOUBLE);
		// After the replacement, Resumen is the only sheet. The null type on the next cell still
		// stores total as a string.
		GestorVirtualXLS.reemplazarHojaEnLibroXlsx(libro, "Hoja", "Resumen");
		GestorVirtualXLS.insertarCeldaEnLibroXlsx(libro, "Resumen", 0, 0, "total", null);
		GestorVirtualXLS.guardarLibroXlsx(libro, ruta);

		assertEquals(Arrays.asList("Resumen"), GestorDocumentosXLS.obtenerNombreHojasLibroXlsx(ruta));
		assertEquals("total", GestorDocumentosXLS.cargarDocumentoXLSX(ruta).getSheet("Resumen").getRow(0).getCell(0).getStringCellValue());
	}

	@Test
	void unFicheroIlegibleNoSeSobrescribe() throws Exception {
		Path texto = Files.writeString(dir.resolve("notas.xls"), "hola");
		// Creating a book over an existing unreadable file throws, and the file keeps its bytes
		// unchanged.
		assertThrows(IOException.class, () -> GestorDocumentosXLS.crearDocumentoXLS(texto.toString()));
		assertEquals("hola", Files.readString(texto));
		Path textoXlsx = Files.writeString(dir.resolve("notas.xlsx"), "hola");
		assertThrows(IOException.class, () -> GestorDocumentosXLS.crearDocumentoXLSX(textoXlsx.toString()));
		assertEquals("hola", Files.readString(textoXlsx));
	}

	@Test
	void referenciasDeCeldas() {
		// Both forms give {row, column} counted from 0. B12 becomes row 12 minus 1 and column B at
		// 1. 3:5 is read as column 3 and row 5, giving {4, 2}.
		assertArrayEquals(new int[] { 11, 1 }, GestorVirtualXLS.getFilaYColumna("B12"));
		assertArrayEquals(new int[] { 4, 2 }, GestorVirtualXLS.getFilaYColumna("3:5"));
		// Columns count in base 26 with the letters as 1 to 26, minus one: AA is 1×26+1−1 = 26 and
		// AZ is 1×26+26−1 = 51.
		assertEquals(26, GestorVirtualXLS.getNumeroColumna("AA"));
		assertEquals(51, GestorVirtualXLS.getNumeroColumna("AZ"));
	}
}
