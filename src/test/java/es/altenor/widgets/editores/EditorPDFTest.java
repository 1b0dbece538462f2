/*
 * Writes 40 lines through EditorPDF and reads the PDF back with PDFBox, checking page count and
 * page-2 text.
 */
package es.altenor.widgets.editores;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorPDFTest {

	@Test
	void caben38LineasPorPagina(@TempDir Path dir) throws Exception {
		File pdf = dir.resolve("menus.pdf").toFile();
		EditorPDF editor = new EditorPDF(pdf);
		for (int i = 1; i <= 40; i++) {
			// The last argument is true only for the first line.
			editor.escribirTexto("Linea " + i, 1, i == 1);
			editor.lineaSiguiente();
		}
		editor.finalizar();
		try (PDDocument documento = PDDocument.load(pdf)) {
			assertEquals(2, documento.getNumberOfPages());
			PDFTextStripper texto = new PDFTextStripper();
			texto.setStartPage(2);
			assertEquals("Linea 39\nLinea 40", texto.getText(documento).trim());
		}
	}
}
