/*
 * Writes a small report definition to a temporary file, loads it into an EditorContainer through
 * XMLReport, and counts the elements created in each named area.
 */
package es.altenor.widgets.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import es.altenor.widgets.editor.elements.EditorContainer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Carga de la definición de un informe en un contenedor del editor.
 */
class XMLReportTest {

	@Test
	void unaAreaPorSeccionYUnTextoPorElemento(@TempDir Path dir) throws Exception {
		// Cabecera holds a text, a variable and an acum, so three elements; Pie is empty.
		Path informe = Files.writeString(dir.resolve("informe.xml"), "<informe><view><section id=\"Cabecera\"><text>Factura</text>"
				+ "<variable idData=\"Cliente\"/><acum idData=\"Total\"/></section><section id=\"Pie\"/></view></informe>");
		EditorContainer contenedor = new EditorContainer(210, 297, "Informe");
		new XMLReport(informe.toString()).loadContainer(contenedor);
		assertEquals(3, contenedor.getContent().findAreaByName("Cabecera").getElementsCount());
		assertEquals(0, contenedor.getContent().findAreaByName("Pie").getElementsCount());
		// The acum element is named from the section id, an underscore and its idData.
		assertNotNull(contenedor.getContent().findElementByName("Cabecera_Total"));
		// Un fichero que no se puede leer no añade nada
		new XMLReport(dir.resolve("falta.xml").toString()).loadContainer(contenedor);
		assertEquals(3, contenedor.getContent().findAreaByName("Cabecera").getElementsCount());
	}
}
