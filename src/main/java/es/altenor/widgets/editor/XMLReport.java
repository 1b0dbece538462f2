package es.altenor.widgets.editor;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorContainer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLReport {

    Document document;

    public XMLReport(String file_path) {
        SAXBuilder builder = new SAXBuilder();
        // External entities are not resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            // If parsing fails only a log message is sent and document stays null. loadContainer
            // then loads nothing.
            this.document = builder.build(new File(file_path));
        } catch (IOException e) {
            ConectorWidgets.sendLog("Error abriendo el fichero");
        } catch (JDOMException ex) {
            ConectorWidgets.sendLog("Error procesando el fichero");

        }
    }

    /**
     * Load Document
     *
     * @param document contenedor del editor
     */
    public void loadContainer(EditorContainer document) {
        // A file that could not be read or parsed adds nothing. Every section needs an id
        // attribute, and every variable and acum needs an idData attribute.
        if (this.document == null) return;
        Element root = this.document.getRootElement();
        List<Element> children = root.getChildren("view");
        for (Element current : children) {
            List<Element> sections = current.getChildren("section");
            for (Element section : sections) {
                String id = section.getAttribute("id").getValue();
                document.addElementArea(id);

                List<Element> texts = section.getChildren("text");
                for (Element txt : texts) {
                    String title = txt.getText();
                    // Each element id is the section id, an underscore and the title. For example,
                    // section "cab" with text "Total" gives "cab_Total".
                    document.addElementText(id, id + "_" + title, title);
                }

                List<Element> variables = section.getChildren("variable");
                for (Element variable : variables) {
                    String title = variable.getAttribute("idData").getValue();
                    document.addElementText(id, id + "_" + title, title);
                }

                List<Element> acum = section.getChildren("acum");
                for (Element acum_variable : acum) {
                    String title = acum_variable.getAttribute("idData").getValue();
                    document.addElementText(id, id + "_" + title, title);
                }
            }
        }
    }

}
