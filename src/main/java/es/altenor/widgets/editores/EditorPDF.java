package es.altenor.widgets.editores;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.resources.ResourceManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.io.RandomAccessFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDCcitt;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

/**
 * Componente que permite crear un PDF usando stream directamente a través de la libreria PDFBox
 *
 * Soporta imágenes de los siguientes tipos: JPG, TIF, TIFF y PNG.
 */
public class EditorPDF {

    /**
     * The page, its content stream and the row counter always refer to the last page added. Row
     * numbering starts at 1 and is reset on each new page.
     */
    private PDDocument documentoPD = null;
    private PDPage pagina = null;
    private PDPageContentStream streamPagina = null;
    private File rutaDestino = null;
    private int linea = 1;

    /**
     * Constructor de la clase
     * @param ruta fichero para el PDF de destino
     */
    public EditorPDF(File ruta) {
        rutaDestino = ruta;
        documentoPD = new PDDocument();
        PDPage paginaPD = new PDPage();
        pagina = paginaPD;
        documentoPD.addPage(pagina);
        try {
            // If the stream cannot be created it stays null. Every drawing method then does
            // nothing, but finalizar still saves the document.
            streamPagina = new PDPageContentStream(documentoPD, pagina);
        } catch (Exception ex){
            ConectorWidgets.sendLog(ex, "Excepcion al crear el stream de la pagina");
            streamPagina = null;
        }
    }

    /**
     * Finaliza el documento guardándolo
     */
    public void finalizar() {
        try {
            // PDFBox requires the content stream to be closed before saving, or the page content
            // is not written.
            if (streamPagina != null) streamPagina.close();
            try {
                // The file is written to the absolute path given in the constructor. The document
                // is closed afterwards whether or not the save succeeds.
                documentoPD.save(rutaDestino.getAbsolutePath());
            } catch (COSVisitorException ex) {
                ConectorWidgets.sendLog(ex, "Error al finalizar el PDF");
            } catch (IOException ex) {
                ConectorWidgets.sendLog(ex, "Error al finalizar el PDF");
            }
        } catch (IOException ex){
            ConectorWidgets.sendLog(ex, "Excepcion al finalizar el stream de la pagina");
        } finally {
            try {
                documentoPD.close();
            } catch (IOException ex) {
                ConectorWidgets.sendLog(ex, "Error al finalizar el PDF");
            }
        }        
    }

    /**
     * Escribe un texto en el documento
     * @param txt texto a escribir
     * @param celda celda donde se debe escribir
     * @param bold texto en negrita o no
     */
    public void escribirTexto(String txt, int celda, boolean bold) {
        if (streamPagina != null) {
            try {
                // This must run before the position is computed, because a page break resets linea
                // to 1.
                comprobarLinea();
                // Saving and restoring the graphics state keeps the font and colour from carrying
                // over to the next call.
                streamPagina.saveGraphicsState();
                streamPagina.beginText();
                if (bold)
                    streamPagina.setFont(PDType1Font.HELVETICA_BOLD, 12);
                else
                    streamPagina.setFont(PDType1Font.HELVETICA, 9);

                streamPagina.setNonStrokingColor(Color.BLACK);
                // Each cell and row is 20 points. With the default page height of 792, celda 3 in
                // row 1 starts at x=60, y=772, and row 38 lands at y=32.
                streamPagina.moveTextPositionByAmount(celda*20,(int)pagina.getMediaBox().getHeight()-(linea*20));
                streamPagina.drawString(txt);
                streamPagina.endText();
                streamPagina.restoreGraphicsState();
            } catch (IOException ex){
                ConectorWidgets.sendLog("Excepcion al escribir un texto en pdf: "+ex.getMessage());
            }
        }
    }

    /**
     * Dibuja una imagen en el documento
     * @param fichero fichero con la imagen, puede ser JPG, TIF, TIFF o PNG
     * @param celda celda donde se dibuja la imagen
     */
    public void dibujarImagen(File fichero, int celda) {
        if (streamPagina != null && fichero != null && fichero.exists()) {
            try {
                comprobarLinea();
                streamPagina.saveGraphicsState();
                PDXObjectImage imagen = null;
                // The type is chosen only from the file extension, ignoring case. Other extensions
                // such as ".jpeg" are logged and skipped.
                if (fichero.getAbsolutePath().toLowerCase().endsWith(".jpg")) {
                    FileInputStream fis = new FileInputStream(fichero);
                    try {
                        imagen = new PDJpeg(documentoPD,fis);
                    } finally {
                        fis.close();
                    }
                } else if (fichero.getAbsolutePath().toLowerCase().endsWith(".tif") ||
                    fichero.getAbsolutePath().toLowerCase().endsWith(".tiff")) {
                    RandomAccessFile raf = new RandomAccessFile(fichero,"r");
                    try {
                        imagen = new PDCcitt(documentoPD,raf);
                    } finally {
                        raf.close();
                    }
                } else if (fichero.getAbsolutePath().toLowerCase().endsWith(".png")){
                    BufferedImage bi = ImageIO.read(fichero);
                    if (bi != null) imagen = new PDPixelMap(documentoPD,bi);
                    else ConectorWidgets.sendLog("Imagen no soportada en editor. "+fichero.getAbsolutePath());
                } else {
                    ConectorWidgets.sendLog("Imagen no soportada en editor. "+fichero.getAbsolutePath());
                }
                
                // For an unsupported file nothing is drawn, but the graphics state saved above is
                // still restored.
                if (imagen != null)
                    streamPagina.drawImage(imagen,celda*20,(int)pagina.getMediaBox().getHeight()-(linea*20));
                streamPagina.restoreGraphicsState();
            } catch (IOException ex){
                ConectorWidgets.sendLog("Excepcion al escribir un texto en pdf: "+ex.getMessage());
            }
        }
    }

    /**
     * Dibuja una imagen interna de la aplicación
     * @param nombre nombre en la aplicación de la imagen
     * @param celda celda donde se dibuja
     */
    public void dibujarImagenInterna(String nombre, int celda){
        if (streamPagina != null && nombre != null) {
            try {
                comprobarLinea();
                // Internal resources are always read as JPEG, whatever their name.
                PDJpeg imagen = null;
                InputStream isImg = ResourceManager.getImage(nombre);
                if (isImg != null) {
                    try {
                        imagen = new PDJpeg(documentoPD,isImg);
                    } finally {
                        isImg.close();
                    }
                }
                else ConectorWidgets.sendLog("Imagen interna no existente: "+nombre);
                
                if (imagen != null)
                    streamPagina.drawImage(imagen,celda*20,(int)pagina.getMediaBox().getHeight()-(linea*20));
            } catch (IOException ex){
                ConectorWidgets.sendLog("Excepcion al escribir un texto en pdf: "+ex.getMessage());
            }
        }
    }

    /**
     * Permite mover a la siguiente linea disponible
     */
    public void lineaSiguiente() {
        // This only advances the counter. The page break happens lazily on the next drawing call.
        linea++;
    }

    /**
     * Con este metodo se controla si se debe pasar a otra página
     */
    private void comprobarLinea() {
        // Rows 1 to 38 fit on a page. Row 39 starts a new page and is written as row 1.
        if (linea>38) {
            try {
                streamPagina.close();
                PDPage paginaPD = new PDPage();
                pagina = paginaPD;
                documentoPD.addPage(pagina);
                streamPagina = new PDPageContentStream(documentoPD, pagina);
                linea = 1;
            } catch (IOException ex) {
                ConectorWidgets.sendLog(ex, "Excepcion al cambiar de pagina");
                // After a failed page change, all later writes are skipped.
                streamPagina = null;
            }
        }
    }
}
