/*
 * Builds a form for bulk replacement inside stored translations: a toolbar, then a group with a
 * target language combo, the phrase to search for and its replacement. validar opens a Hibernate
 * session in the static field ModificarPalabraTraducidas.session and starts a transaction. It then
 * loads every translation in the chosen language that matches the trimmed phrase and shows them in
 * a modal VentanaModificacionMasivaTraduccion dialog. It blocks in a nested event loop until that
 * dialog is disposed, then commits and closes the session. An exception from the loop rolls back
 * and closes the session instead.
 */
package es.altenor.widgets.traduccion.vista;

import es.altenor.widgets.Model.Trad_idiomas;
import es.altenor.widgets.Model.Trad_traducciones_adrian;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.generador.componentes.EditorOptions;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.utils.HibernateUtilities;
import es.altenor.widgets.utils.ModificarPalabraTraducidas;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VentanaFiltroModTraduccion extends Composite {

    private Combo comboIdiomaDes;
    private StyledText fraseOriginal;
    private StyledText fraseNueva;
    /**
     * Maps display name to language code. Like the constructor argument, it is replaced by the
     * service map in crearComponentes, and validar reads it.
     */
    private HashMap<String, String> mapaIdiomas;

    /**
     * Must exist before iniciarOpcionesGenerales adds buttons to it.
     */
    private EditorOptions opcionesDePantalla = null;

    public VentanaFiltroModTraduccion(final Composite padre, final int estilo, final HashMap<String, String> mapa) {
        super(padre, estilo);
        mapaIdiomas = mapa;

        this.crearComponentes();
        this.setLayout(new GridLayout(4, false));
    }

    private void crearComponentes() {

        opcionesDePantalla = new EditorOptions(this, SWT.NULL);
        opcionesDePantalla.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 4, 1));
        iniciarOpcionesGenerales();

        Group grupo = new Group(this, SWT.NONE);
        grupo.setText(ResourceManager.getText("GestorTraducciones", "tituloFiltroTraduccionMasiva"));
        GridLayout layout = new GridLayout(4, true);
        grupo.setLayout(layout);
        grupo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 5));


        GridData data = new GridData(SWT.LEFT, SWT.FILL, true, false, 4, 1);
        Button botonFill = new Button(grupo, SWT.CHECK);
        botonFill.setLayoutData(data);
        botonFill.setVisible(false);

        data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        Label labelIdiomaDes = new Label(grupo, SWT.NONE);
        labelIdiomaDes.setText(ResourceManager.getText("GestorTraducciones", "idiomaTraduccion").trim());
        labelIdiomaDes.setLayoutData(data);

        // The combo takes one right-aligned column. The four-column spacer below does not fit in
        // the two columns left, so GridLayout moves it to a new row.
        data = new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1);
        comboIdiomaDes = new Combo(grupo, SWT.READ_ONLY);
        comboIdiomaDes.setLayoutData(data);

        data = new GridData(SWT.LEFT, SWT.FILL, true, false, 4, 1);
        botonFill = new Button(grupo, SWT.CHECK);
        botonFill.setLayoutData(data);
        botonFill.setVisible(false);

        data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 10);
        Label labelFrasaOri = new Label(grupo, SWT.NONE);
        labelFrasaOri.setText(ResourceManager.getText("GestorTraducciones", "fraseOriginal").trim());
        labelFrasaOri.setLayoutData(data);

        data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 10);
        fraseOriginal = new StyledText(grupo, SWT.BORDER | SWT.MULTI | SWT.WRAP);
        fraseOriginal.setLayoutData(data);
        fraseOriginal.setEnabled(true);
        fraseOriginal.setMargins(5, 5, 5, 5);

        data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 10);
        Label labelFrasaNva = new Label(grupo, SWT.NONE);
        labelFrasaNva.setText(ResourceManager.getText("GestorTraducciones", "fraseReemplazo").trim());
        labelFrasaNva.setLayoutData(data);

        data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 10);
        fraseNueva = new StyledText(grupo, SWT.BORDER | SWT.MULTI | SWT.WRAP);
        fraseNueva.setLayoutData(data);
        fraseNueva.setEnabled(true);
        fraseNueva.setMargins(5, 5, 5, 5);

        // If the service returns null, the combo stays empty.
        mapaIdiomas = GestorWSTraducciones.getInstance().getMapaIdiomas();
        if (mapaIdiomas != null) {
            Iterator<String> iterador = mapaIdiomas.keySet().iterator();
            while (iterador.hasNext()) {
                String idioma = iterador.next();

                // Only a target combo is filled here; entries with code "101" are still left out.
                if (!mapaIdiomas.get(idioma).equals("101")) {

                    comboIdiomaDes.add(idioma);
                }
            }
            // Selects the second item in unspecified HashMap order; Combo.select ignores the call
            // when there are fewer than two items.
            comboIdiomaDes.select(1);
        }
    }

    /**
     * Adds two buttons in order: validate, then close. Both pass the Clean action value, and what
     * each does comes from its listener.
     */
    private void iniciarOpcionesGenerales() {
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
     * The session and transaction are opened first and shared through the static field, so they
     * are in place for the lookups below and for the dialog.
     */
    public void validar() {
        // Creacion de la session de trabajo con hibernate
        ModificarPalabraTraducidas.session = HibernateUtilities.getSessionFactory().openSession();
        ModificarPalabraTraducidas.session.beginTransaction();
        String frase = fraseOriginal.getText();
        String reemplazo = fraseNueva.getText();
        // This code selects the language record, and it is also passed to the dialog as the
        // target.
        String idiomaDes = mapaIdiomas.get(comboIdiomaDes.getText());
        Trad_idiomas idiomaCatalan = ModificarPalabraTraducidas.obtenerIdioma(idiomaDes);
        // The log, the search and cargarNodos use trimmed phrases, but the dialog constructor
        // receives the untrimmed replacement.
        System.out.println("Voy a modificar " + frase.trim() + " por: " + reemplazo.trim() + " en el idioma " + idiomaDes);
        // Obtiene todas las traducciones del idioma que contienen el patron
        ArrayList<Trad_traducciones_adrian> trads = (ArrayList<Trad_traducciones_adrian>) ModificarPalabraTraducidas.obtenerPalabrasQueCumplenPatron(idiomaCatalan, frase.trim());
        Display display = this.getDisplay();
        // Application-modal, closable and titled, fixed at 800 by 600; FillLayout makes the single
        // child fill the shell.
        Shell dialogShell = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE);
        dialogShell.setSize(800, 600);
        dialogShell.setLayout(new FillLayout());
        dialogShell.setText(ResourceManager.getText("MenuAplicaciones",
                "tituloGeneradorMenus").trim());

        Image imagen = new Image(display, ResourceManager.getImage("altenor.png"));
        dialogShell.setImage(imagen);

        // Origin code "001" is fixed, the target is idiomaDes, and the null argument is passed as
        // is.
        VentanaModificacionMasivaTraduccion ventanaModMasiva = new VentanaModificacionMasivaTraduccion(dialogShell, SWT.NONE, "001", idiomaDes, null, reemplazo);
        // Loads the matching translations into the dialog together with the trimmed search and
        // replacement phrases.
        ventanaModMasiva.cargarNodos(trads, frase.trim(), reemplazo.trim());

        dialogShell.open();

        try {
            // Nested event loop: validar does not return until the dialog shell is disposed, so
            // the transaction stays open the whole time the dialog is shown.
            while (!dialogShell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            // Brings this window back and focuses it once the dialog is gone, then releases the
            // dialog's icon.
            this.getShell().setVisible(true);
            this.getShell().setFocus();
            imagen.dispose();
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes everything done in the transaction, closes the session and returns before the
            // commit.
            ModificarPalabraTraducidas.session.getTransaction().rollback();
            ModificarPalabraTraducidas.session.close();
            return;
        }
    	// This runs only when the try completes, so the transaction is rolled back instead when the event loop throws.
    	ModificarPalabraTraducidas.session.getTransaction().commit();
    	// The static field keeps referring to this closed session until the next validar assigns a
    	// new one.
    	ModificarPalabraTraducidas.session.close();
    }
}
