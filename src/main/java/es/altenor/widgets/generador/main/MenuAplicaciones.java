/*
 * Shows a vertical column of buttons, each of which opens one code generation, search or
 * translation tool in its own window, plus an exit button. Most handlers follow the same path:
 * hide the shell that holds this menu, build a new shell with a fill layout, an icon and the tool
 * composite, and run a nested event loop until that shell is closed. They then free the icon and
 * show the menu again. The DMF search handler instead disposes the menu's shell, so the menu does
 * not come back. Errors in the nested loops either close everything or restore the menu, depending
 * on the button.
 */
package es.altenor.widgets.generador.main;

import es.altenor.widgets.funciones.FuncionesAvisos;
import es.altenor.widgets.generador.componentes.BuscadorDMF;
import es.altenor.widgets.generador.menus.GeneradorDeMenus;
import es.altenor.widgets.generador.textosFijos.GeneradorDeTextosFijos;
import es.altenor.widgets.resources.ResourceManager;
import es.altenor.widgets.traduccion.vista.VentanaFiltroModTraduccion;
import es.altenor.widgets.traduccion.vista.VentanaTareasTraduccion;
import es.altenor.widgets.utils.HibernateUtilities;
import es.altenor.widgets.webServices.traducciones.GestorWSTraducciones;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Clase para mostrar el menu de las utilidades de generacion de codigo y traduccion. 
 */

public class MenuAplicaciones extends Composite
{
    /**
     * The anonymous listeners reach the window that holds this menu through this field, using
     * parent.getShell() to hide, show or dispose it.
     */
    private Composite parent=null;
    private Button botonGeneradorPantallas = null;
    private Button botonEditorMenus = null;
    private Button botonGestorTraducciones = null;
    private Button botonGestorTraduccionesDMF = null;
    private Button botonBusquedaDMF= null;
    private Button botonGeneradorTextosFijos = null;
    private Button botonSalir = null;
    /**
     * Only read through getStrFicheroNT, which passes it to the DMF translation tasks window.
     */
    private String strFicheroNT = null;
    /**
     * Crea el UI del menu con las distintas opciones de generación de código y traduciones. 
     *
     * @param  padre - composite padre, donde se añadiran los controles
     * @param  estilo - estilo del composite
     * @param  strFicheroNT - El nombre del fichero generado al arrancar el proyecto.
     */
    public MenuAplicaciones(Composite padre, int estilo, String strFicheroNT)
    {
        super(padre, estilo);
        // Kept so the listeners below can work on the hosting shell after the constructor returns.
        parent=padre;
        
        this.strFicheroNT=strFicheroNT;
        
        // Creamos el layout general
        GridLayout gridLayout=new GridLayout();    
           
        // A default GridLayout has one column, so the buttons stack top to bottom in the order
        // they are created.
        setLayout(gridLayout);
        
        //Estilo de los botones:
        GridData buttonLayoutStyle=new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        

        // Botón de acceso al generador de pantallas
        botonGeneradorPantallas = new Button(this, SWT.NONE);
        // Each label comes from ResourceManager under the "MenuAplicaciones" section and is
        // trimmed of surrounding whitespace. Only the exit button uses a fixed literal.
        botonGeneradorPantallas.setText(ResourceManager.getText("MenuAplicaciones", "botonGeneradorPantallas").trim());
        // The same GridData object is set on every button. It fills and grabs space both ways, so
        // the buttons stretch to share the composite's area.
        botonGeneradorPantallas.setLayoutData(buttonLayoutStyle);
        
        //Listener para la ventana del generador de pantallas
        botonGeneradorPantallas.addListener(SWT.Selection, new Listener(){
            // Runs synchronously inside the click. The method does not return until the generator
            // window is closed, because its event loop runs here.
            public void handleEvent(Event e) {
                // Obtenemos el display
                Display display=parent.getShell().getDisplay();
                
                //Ocultamos el shell
                parent.getShell().setVisible(false);

                //Creamos el shell de menu
                Shell shell = new Shell(display);
                shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

                FillLayout fillLayout = new FillLayout();
                shell.setLayout(fillLayout);
                
                // A fixed size of 1300 by 700 pixels. The other tools use 650x780, 500x520 or
                // 480x285.
                shell.setSize(1300, 700);
                shell.setText(ResourceManager.getText("MenuAplicaciones", "tituloGeneradorPantallas").trim());
                
                // A new icon Image is built on each click. It holds native resources, so it is
                // disposed once the loop ends.
                Image imagen=new Image(display, ResourceManager.getImage("altenor.png"));
                shell.setImage(imagen);
                
                // The FillLayout makes this single child fill the whole shell.
                new GeneradorDePantallas(shell, SWT.NONE);
                
                shell.open();

                // Event loop
                while (!shell.isDisposed()) {
                  // readAndDispatch returns false when no events are pending, and then the thread
                  // sleeps until the next one arrives. Events for every open shell, including the
                  // hidden menu, are dispatched here.
                  if (!display.readAndDispatch()) {
                    display.sleep();
                  }
                }

                //Liberamos la imagen
                imagen.dispose();
                
                //Volvemos a mostrar el shell
                parent.getShell().setVisible(true);
                // Shows and focuses the menu again only after the tool shell has been disposed and
                // the loop has exited.
                parent.getShell().setFocus();
            }
        });
        // Botón de acceso al generador de menus
        botonEditorMenus = new Button(this, SWT.NONE);
        botonEditorMenus.setText(ResourceManager.getText("MenuAplicaciones", "botonGeneradorMenus").trim());
        botonEditorMenus.setLayoutData(buttonLayoutStyle);
        
        //Listener para la ventana del editor de menus
        botonEditorMenus.addListener(SWT.Selection, new Listener(){
            // Same flow as the screen generator. Here the nested loop sits in a try, so an
            // exception thrown by a dispatched event is caught in this handler.
            public void handleEvent(Event e) {
                // Obtenemos el display
                Display display=parent.getShell().getDisplay();
                
                //Ocultamos el shell
                parent.getShell().setVisible(false);

                //Creamos el shell de menu
                Shell shell = new Shell(display);
                shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

                FillLayout fillLayout = new FillLayout();
                shell.setLayout(fillLayout);
                
                shell.setSize(650, 780);
                shell.setText(ResourceManager.getText("MenuAplicaciones", "tituloGeneradorMenus").trim());
                
                Image imagen=new Image(display, ResourceManager.getImage("altenor.png"));
                shell.setImage(imagen);
                
                new GeneradorDeMenus(shell, SWT.NONE);
                
                shell.open();

                // Event loop
                try {
                    // Any exception that escapes an event handler inside the menu editor ends this
                    // loop and goes to the catch below, skipping the restore steps.
                    while (!shell.isDisposed()) {
                      if (!display.readAndDispatch()) {
                        display.sleep();
                      }
                    }

                  //Volvemos a mostrar el shell
                  parent.getShell().setVisible(true);
                  parent.getShell().setFocus();
                  
                  //Liberamos la imagen
                  imagen.dispose();
                } catch (Exception ex) {
                    // On failure the user is warned, then the tool shell and icon are freed.
                    // disposeWidget disposes whatever shell is active at that moment, and the menu
                    // composite itself is disposed, so the menu is not shown again.
                    FuncionesAvisos.mostrarAviso(shell, "Error", "Se produjo un error. Se cerrara el editor.\n\n" + ex.getMessage());
                    shell.dispose();
                    imagen.dispose();
                    disposeWidget();
                    parent.dispose();
                }
            }
        });
        
        // Botón de acceso al generador de textos fijos
        botonGeneradorTextosFijos = new Button(this, SWT.NONE);
        botonGeneradorTextosFijos.setText(ResourceManager.getText("MenuAplicaciones", "botonGeneradorTextosFijos").trim());
        botonGeneradorTextosFijos.setLayoutData(buttonLayoutStyle);
        
        //Listener para la ventana del generador de textos fijos
        botonGeneradorTextosFijos.addListener(SWT.Selection, new Listener(){
            // Same structure, size and error handling as the menu editor handler, but it hosts the
            // fixed texts generator.
            public void handleEvent(Event e) {
                // Obtenemos el display
                Display display=parent.getShell().getDisplay();
                
                //Ocultamos el shell
                parent.getShell().setVisible(false);

                //Creamos el shell de menu
                Shell shell = new Shell(display);
                shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

                FillLayout fillLayout = new FillLayout();
                shell.setLayout(fillLayout);
                
                shell.setSize(650, 780);
                shell.setText(ResourceManager.getText("MenuAplicaciones", "tituloGeneradorTextosFijos").trim());
                
                Image imagen=new Image(display, ResourceManager.getImage("altenor.png"));
                shell.setImage(imagen);
                
                new GeneradorDeTextosFijos(shell, SWT.NONE);
                
                shell.open();

                // Event loop
                try {
                    while (!shell.isDisposed()) {
                      if (!display.readAndDispatch()) {
                        display.sleep();
                      }
                    }

                  //Volvemos a mostrar el shell
                  parent.getShell().setVisible(true);
                  parent.getShell().setFocus();
                  
                  //Liberamos la imagen
                  imagen.dispose();
                } catch (Exception ex) {
                    FuncionesAvisos.mostrarAviso(shell, "Error", "Se produjo un error. Se cerrara el editor.\n\n" + ex.getMessage());
                    shell.dispose();
                    imagen.dispose();
                    disposeWidget();
                    parent.dispose();
                }
            }
        });

        // Botón de acceso al buscador de ficheros DMF
        botonBusquedaDMF = new Button(this, SWT.NONE);
        botonBusquedaDMF.setText(ResourceManager.getText("MenuAplicaciones", "botonBusquedaDMF").trim());
        botonBusquedaDMF.setLayoutData(buttonLayoutStyle);
        
        //Listener para la ventana del buscador de DMF
        botonBusquedaDMF.addListener(SWT.Selection, new Listener(){
            // Unlike the other tools, the menu's shell is disposed rather than hidden, and nothing
            // restores it after the loop. Only the icon is freed. The display is read first
            // because the parent cannot be used once its shell is disposed.
            public void handleEvent(Event e) {
                // Obtenemos el display
                Display display=parent.getShell().getDisplay();
                
                //Cerramos el shell
                parent.getShell().dispose();

                //Creamos el shell de menu
                Shell shell = new Shell(display);
                // INHERIT_DEFAULT lets child controls that have no background of their own take
                // the shell's background.
                shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

                FillLayout fillLayout = new FillLayout();
                shell.setLayout(fillLayout);
                
                shell.setSize(500, 520);
                shell.setText(ResourceManager.getText("MenuAplicaciones", "tituloBuscadorDMF").trim());
                
                Image imagen=new Image(display, ResourceManager.getImage("altenor.png"));
                shell.setImage(imagen);
                
                new BuscadorDMF(shell, SWT.NONE);
                
                shell.open();

                // Event loop
                while (!shell.isDisposed()) 
                {
                  // This nested loop has no try/catch, so an exception from the search window
                  // propagates out of this listener.
                  if (!display.readAndDispatch()) 
                  {
                    display.sleep();
                  }
                }

                //Liberamos la imagen
                imagen.dispose();
                
            }
        });
        
        botonGestorTraducciones=new Button(this, SWT.NONE);
        botonGestorTraducciones.setText(ResourceManager.getText("MenuAplicaciones","botonGestorTraducciones").trim());        
        botonGestorTraducciones.setLayoutData(buttonLayoutStyle);
        
            //Listener para la ventana del gestor de traducciones
        botonGestorTraducciones.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event arg) {
                
                // The language map is fetched from the GestorWSTraducciones singleton before any
                // window changes. If this call throws, the menu is still visible and unchanged.
                HashMap<String, String> mapaIdiomas = GestorWSTraducciones.getInstance().getMapaIdiomas();
                
                // Obtenemos el display
                Display display=parent.getShell().getDisplay();
                
                //Ocultamos el shell
                parent.getShell().setVisible(false);

                //Creamos el shell de menu
                Shell dialogShell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
                // This shell is application modal with only a title bar and close box. It sets no
                // background mode, unlike the other tool shells.
                dialogShell.setSize(480, 285);
                dialogShell.setLayout(new FillLayout());
                dialogShell.setText(ResourceManager.getText("MenuAplicaciones", "tituloModificacionMasivaTraduccion").trim());
                
                Image imagen=new Image(display, ResourceManager.getImage("altenor.png"));
                dialogShell.setImage(imagen);
                        
                // Lanzamos la ventana de filtrado de traducciones
                new VentanaFiltroModTraduccion(dialogShell, SWT.NONE, mapaIdiomas);

                // The filter window received the language map in its constructor, so it needs no
                // further setup before opening.
                dialogShell.open();

                // Event loop
                try {
                    while (!dialogShell.isDisposed()) {
                      if (!display.readAndDispatch()) {
                        display.sleep();
                      }
                    }

                  //Volvemos a mostrar el shell
                  parent.getShell().setVisible(true);
                  parent.getShell().setFocus();
                  
                  //Liberamos la imagen
                  imagen.dispose();
                } catch (Exception ex) {
                    // This error path differs from the others. It only prints the trace, disposes
                    // the dialog if it is still open, frees the icon and shows the menu again, so
                    // the menu stays usable.
                    ex.printStackTrace();
                    if (!dialogShell.isDisposed())
                        dialogShell.dispose();
                    imagen.dispose();
                    parent.getShell().setVisible(true);
                    parent.getShell().setFocus();
                }
            }
        });
        
        botonGestorTraduccionesDMF=new Button(this, SWT.NONE);
        botonGestorTraduccionesDMF.setText(ResourceManager.getText("MenuAplicaciones","botonGestorTraduccionesDMF").trim());        
        botonGestorTraduccionesDMF.setLayoutData(buttonLayoutStyle);
        
            //Listener para la ventana del gestor de traducciones de DMF
        botonGestorTraduccionesDMF.addListener(SWT.Selection, new Listener(){
            
            // Opens the DMF translation tasks window, passing the file name given to this menu's
            // constructor.
            public void handleEvent(Event arg) {
                
                // Obtenemos el display
                Display display=parent.getShell().getDisplay();
                
                //Ocultamos el shell
                parent.getShell().setVisible(false);

                //Creamos el shell de menu
                Shell shell = new Shell(display);
                shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

                FillLayout fillLayout = new FillLayout();
                shell.setLayout(fillLayout);
                
                shell.setSize(500, 520);
                shell.setText(ResourceManager.getText("MenuAplicaciones", "tituloGestorTraduccionesDMF").trim());
                
                Image imagen=new Image(display, ResourceManager.getImage("altenor.png"));
                shell.setImage(imagen);
                
                // Lanzamos la ventana de edición de traducciones
                new VentanaTareasTraduccion(shell, SWT.NONE, getStrFicheroNT());

                shell.open();

                // Event loop
                try {
                    while (!shell.isDisposed()) {
                      if (!display.readAndDispatch()) {
                        display.sleep();
                      }
                    }

                  //Volvemos a mostrar el shell
                  parent.getShell().setVisible(true);
                  parent.getShell().setFocus();
                  
                  //Liberamos la imagen
                  imagen.dispose();
                } catch (Exception ex) {
                    // Failure closes the tool, the active shell and this menu, as in the editor
                    // handlers.
                    FuncionesAvisos.mostrarAviso(shell, "Error", "Se produjo un error. Se cerrara el traductor.\n\n" + ex.getMessage());
                    shell.dispose();
                    imagen.dispose();
                    disposeWidget();
                    parent.dispose();
                }
            }
        });
        
        botonSalir=new Button(this, SWT.NONE);
        // The only label not taken from ResourceManager.
        botonSalir.setText("Salir");
        botonSalir.setLayoutData(buttonLayoutStyle);
        
        //Listener para el botón de salir.
        botonSalir.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event arg) 
            {
                // The public static field is checked directly, so the session factory is closed
                // only if it was already built. This avoids calling getSessionFactory when none
                // exists.
                if(HibernateUtilities.sessionFactory != null)
                    HibernateUtilities.getSessionFactory().close();
                    
                // Closes whichever shell the display reports as active when the button is clicked.
                disposeWidget();
                
            }
        });
    }
    
    /**
     * Libera el shell activo.
     */
    public void disposeWidget()
    {
        // getActiveShell returns null when no shell of this display has focus. In that case
        // nothing is disposed.
        if (getDisplay().getActiveShell() != null)
        {
            getDisplay().getActiveShell().dispose();
        }
    }
    
    private String getStrFicheroNT()
    {
        // Read only by the DMF translation listener, which passes the value to
        // VentanaTareasTraduccion.
        return this.strFicheroNT;
    }
}
