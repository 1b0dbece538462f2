/*
 * Builds a form for entering a new translation: a toolbar on top, then a group with an origin
 * language combo, the original phrase, a target language combo and the translated phrase. The
 * combos are filled from the language map fetched from GestorWSTraducciones. The map's keys are
 * the names shown to the user and its values are the codes sent on. The first toolbar button runs
 * validar, which turns the chosen names into codes and passes everything to
 * FuncionesDeTraduccion.agregarTraduccion. It closes the enclosing shell when a non-zero id comes
 * back; the second button closes the shell directly.
 */
package es.altenor.widgets.traduccion.vista;

import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.controlador.FuncionesDeTraduccion;
import es.altenor.widgets.traduccion.modelo.Traduccion;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Meant to be the whole content of its own shell, since both cerrar and a successful validar close
 * getShell().
 */
public class VentanaAdicionTraduccion extends Composite {

    private Combo comboIdiomaOri;
    private Combo comboIdiomaDes;
    private StyledText fraseOriginal;
    private StyledText fraseTraducida;
    /**
     * Maps display name to language code. It is set from the constructor argument, then replaced
     * in crearComponentes by the service map, which is the one validar reads.
     */
    private HashMap<String, String> mapaIdiomas;

    /**
     * Must exist before iniciarOpcionesGenerales adds buttons to it.
     */
    private EditorOptions opcionesDePantalla = null;

    public VentanaAdicionTraduccion(final Composite padre, final int estilo, final HashMap<String, String> mapa) {
        super(padre, estilo);
        mapaIdiomas = mapa;

        this.crearComponentes();
        // Four columns; the toolbar and the group each span all four, so they sit in separate
        // rows.
        this.setLayout(new GridLayout(4, false));
    }

    private void crearComponentes() {

        // Created first, so the toolbar is the first child and takes the top row of the grid.
        opcionesDePantalla = new EditorOptions(this, SWT.NULL);
        opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 4, 1));
        iniciarOpcionesGenerales();

        Group grupo = new Group(this, SWT.NONE);
        grupo.setText("Traducci\u00f3n");
        // Equal-width columns: each label takes one column and its field takes the other three.
        GridLayout layout = new GridLayout(4, true);
        grupo.setLayout(layout);
        grupo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 5));


        // Invisible check box spanning a full row; it only reserves vertical space above the
        // origin language row.
        GridData data = new GridData(SWT.LEFT, SWT.FILL, true, false, 4, 1);
        Button botonFill = new Button(grupo, SWT.CHECK);
        botonFill.setLayoutData(data);
        botonFill.setVisible(false);

        data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        Label labelIdiomaOri = new Label(grupo, SWT.NONE);
        labelIdiomaOri.setText(ResourceManager.getText("GestorTraducciones", "idiomaOriginal").trim());
        labelIdiomaOri.setLayoutData(data);

        data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1);
        comboIdiomaOri = new Combo(grupo, SWT.READ_ONLY);
        comboIdiomaOri.setLayoutData(data);

        // The label and the text each span ten rows, so the phrase area grows with the group and
        // the label stays beside it.
        data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 10);
        Label labelFrasaOri = new Label(grupo, SWT.NONE);
        labelFrasaOri.setText(ResourceManager.getText("GestorTraducciones", "fraseOriginal").trim());
        labelFrasaOri.setLayoutData(data);

        data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 10);
        fraseOriginal = new StyledText(grupo, SWT.BORDER | SWT.MULTI | SWT.WRAP);
        fraseOriginal.setLayoutData(data);
        fraseOriginal.setEnabled(true);
        fraseOriginal.setMargins(5, 5, 5, 5);

        // Second invisible spacer, separating the original phrase from the target language row.
        data = new GridData(SWT.LEFT, SWT.FILL, true, false, 4, 1);
        botonFill = new Button(grupo, SWT.CHECK);
        botonFill.setLayoutData(data);
        botonFill.setVisible(false);

        data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        Label labelIdiomaDes = new Label(grupo, SWT.NONE);
        labelIdiomaDes.setText(ResourceManager.getText("GestorTraducciones", "idiomaTraduccion").trim());
        labelIdiomaDes.setLayoutData(data);

        data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1);
        comboIdiomaDes = new Combo(grupo, SWT.READ_ONLY);
        comboIdiomaDes.setLayoutData(data);

        data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 10);
        Label labelFraseDes = new Label(grupo, SWT.NONE);
        labelFraseDes.setText(ResourceManager.getText("GestorTraducciones", "fraseTraduccion").trim());
        labelFraseDes.setLayoutData(data);

        data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 10);
        fraseTraducida = new StyledText(grupo, SWT.BORDER | SWT.MULTI | SWT.WRAP);
        fraseTraducida.setLayoutData(data);
        fraseTraducida.setEnabled(true);
        fraseTraducida.setMargins(5, 5, 5, 5);

        // If the service returns null, both combos stay empty and validar shows the
        // empty-translation warning.
        mapaIdiomas = GestorWSTraducciones.getInstance().getMapaIdiomas();
        if (mapaIdiomas != null) {
            Iterator<String> iterador = mapaIdiomas.keySet().iterator();
            while (iterador.hasNext()) {
                String idioma = iterador.next();

                // Entries with code "101" are left out of both combos. The entry with code "001"
                // is preselected as origin; if several had it, the last one in iteration order
                // would win.
                if (!mapaIdiomas.get(idioma).equals("101")) {
                    comboIdiomaOri.add(idioma);
                    comboIdiomaDes.add(idioma);
                    if (mapaIdiomas.get(idioma).equals("001")) {
                        comboIdiomaOri.setText(idioma);
                    }
                }
            }
            // Selects the second item added, in HashMap iteration order, which is unspecified.
            // Combo.select ignores an out-of-range index, so with fewer than two languages nothing
            // is selected.
            comboIdiomaDes.select(1);
        }
    }

    /**
     * Adds two buttons in order: validate, then close. Both pass the Clean action value, and what
     * each does comes from its listener.
     */
    private void iniciarOpcionesGenerales() {
        // With a null device, SWT creates the image on the current display.
        Image image = new Image(null, ResourceManager.getImage("validar_32.png"));
        String toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipTraducir");
        EditorOptionsActions action = EditorOptionsActions.Clean;
        Listener listener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                validar();
            }
        };
        opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);


        image = new Image(null, ResourceManager.getImage("limpiar_32.png"));
        toolTip = ResourceManager.getText("MenuAplicaciones", "toolTipSalir");
        action = EditorOptionsActions.Clean;
        listener = new Listener() {

            @Override
            public void handleEvent(Event event) {
                cerrar();
            }
        };
        opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);
    }

    public void cerrar() {
        this.getShell().close();
    }

    /**
     * A combo text that is not a key in the map gives a null code, which is passed on unchanged.
     */
    public void validar() {
        String frase = fraseOriginal.getText();
        String traduccion = fraseTraducida.getText();
        String idiomaOri = mapaIdiomas == null ? null : mapaIdiomas.get(comboIdiomaOri.getText());
        String idiomaDes = mapaIdiomas == null ? null : mapaIdiomas.get(comboIdiomaDes.getText());
        // Every translation added from this form gets the Generico scope.
        String ambito = Traduccion.TipoAmbito.Generico.name();

        // Only the original phrase is required. An empty translated phrase is passed on as is.
        // Without a language map nothing can be stored, so the same warning is shown.
        if (mapaIdiomas == null || frase == null || frase.equals("")) {
            FuncionesAvisos.mostrarAvisoPredefinido(this.getShell(), "GestorTraducciones", "titleTraduccionVacia", "msgSinTraduccion");
        } else {
            int idTraduccion = FuncionesDeTraduccion.agregarTraduccion(frase, traduccion, idiomaOri, idiomaDes, ambito);

            // Zero counts as failure. The window stays open with the user's input so it can be
            // retried, and the only report is a line on standard error.
            if (idTraduccion != 0) {
                this.cerrar();
            } else {
                System.err.println("ERROR AGREGANDO LA TRADUCCION");
            }
        }
    }

    public static void open(final Composite padre, final HashMap<String, String> mapa) {
    }
}
