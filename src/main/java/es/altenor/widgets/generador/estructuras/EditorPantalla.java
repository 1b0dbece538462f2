/*
 * Represents the root screen element in the editor: it sits at 0,0 without a parent and works with
 * a ContenedorDePantalla that enforces minimum row and column counts and forwards renames to the
 * generator. Property editing flows through getProperties and setProperty; getProperties builds a
 * fresh sorted map instead of extending the superclass one, and setProperty turns each real change
 * into one observer notification. The screen also holds actions, states and associated fields that
 * other code fills through the returned lists and map.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.EditorVisitor;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.generador.componentes.ContenedorDePantalla;
import es.altenor.widgets.generador.traductores.elementos.CampoAsociado;
import es.altenor.widgets.generador.traductores.elementos.EstadoDePantalla;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class EditorPantalla extends ElementoDePantalla
{
    /**
     * Supplies the minimum dimensions, receives the final row and column counts and gives access
     * to the generator used for renames.
     */
    private ContenedorDePantalla contenedorDeElementos = null;
    private int filas = 0;
    private int columnas = 0;
    private String ruta = ""; //$NON-NLS-1$
    private int numero = 0;
    private int permisos = 0;
    private String nombrePantalla = ""; //$NON-NLS-1$
    /**
     * Scroll lines default to 1 and the initial tab to -1 until set by callers.
     */
    private int lineasScroll = 1;
    private int tabInicial = -1;
    private ArrayList<AccionDePantalla> acciones = null;
    private ArrayList<EstadoDePantalla> estados = null;
    private String pantallaPadre = ""; //$NON-NLS-1$
    /**
     * Associated fields stay null until setCamposAsociados is called, so readers must handle null.
     */
    private LinkedHashMap<String, ArrayList<CampoAsociado>> camposAsociados = null;
    private String titulo = ""; //$NON-NLS-1$

    /**
     * Creates a new EditorPantalla with the assigned width and height.
     *
     * @param contenedor - contenedor de los elementos que compone la pantalla.
     * @param width - ancho de la pantalla
     * @param height - altura de la pantalla
     * @param name - nombre del elemento
     * @param id - identificador del elemento
     */
    public EditorPantalla(ContenedorDePantalla contenedor, double width, double height,
        String name, int id)
    {
        // No parent and position 0,0 are passed to the superclass, making the screen the top of
        // its element tree.
        super(null, 0, 0, width, height, name, id);
        contenedorDeElementos = contenedor;
        acciones = new ArrayList<AccionDePantalla>();
        estados = new ArrayList<EstadoDePantalla>();
    }

    /**
     * Retrieves the properties of the screen to show on the property
     * window.
     */
    @Override
    public Map<PropertyType, EditorElementProperty> getProperties()
    {
        // A TreeMap orders the entries by PropertyType, and only the entries listed here are
        // shown; nothing is taken from the superclass.
        Map<PropertyType, EditorElementProperty> properties =
            new TreeMap<PropertyType, EditorElementProperty>();
        PropertyType type = PropertyType.Path;
        properties.put(type, new EditorElementProperty(type, getRuta(), false));
        type = PropertyType.Name;
        properties.put(type, new EditorElementProperty(type, getName(), true));
        type = PropertyType.Text;
        properties.put(type, new EditorElementProperty(type, getTitulo(), true));
        type = PropertyType.Columns;
        properties.put(type, new EditorElementProperty(type, String.valueOf(getColumnas()), true));
        type = PropertyType.Rows;
        properties.put(type, new EditorElementProperty(type, String.valueOf(getFilas()), true));
        type = PropertyType.Actions;
        // Only the number of actions is exposed, and setProperty ignores edits to it.
        properties.put(type, new EditorElementProperty(type, String.valueOf(getAcciones().size()), false));
        type = PropertyType.Parent;
        properties.put(type, new EditorElementProperty(type, getPantallaPadre(), true));
        return properties;
    }

    /**
     * Accepts a visitor. Does nothing for screens.
     *
     * @param visitor - visitor to apply to the object
     */
    @Override
    public void accept(EditorVisitor visitor)
    {
    }

    /**
     * Establishes the dimensions of the EditorPantalla.
     *
     * @param filas - rows of the EditorPantalla
     * @param columnas - columns of the EditorPantalla
     */
    public void establecerDimensiones(int filas, int columnas)
    {
        //Si las pasadas son menores que el mínimo se usa el mínimo.
        int minimoFilas = contenedorDeElementos.numeroMinimoFilas();
        int minimoColumnas = contenedorDeElementos.numeroMinimoColumnas();

        // Each dimension is clamped independently; with a minimum of 10 rows, a request for 5
        // stores 10 and a request for 12 stores 12.
        if(filas < minimoFilas) this.filas = minimoFilas;
        else this.filas = filas;
        
        if(columnas < minimoColumnas) this.columnas = minimoColumnas;
        else this.columnas = columnas;

        // The container is told the clamped values, so it and this screen always agree on the
        // stored counts.
        contenedorDeElementos.establecerDimensiones(this.filas, this.columnas);
    }

    /**
     * Gets the amount of rows assigned to the EditorPantalla.
     *
     * @return amount of rows of the EditorPantalla
     */
    public int getFilas()
    {
        return filas;
    }

    /**
     * Gets the amount of columns assigned to the EditorPantalla.
     *
     * @return amount of columns of the EditorPantalla
     */
    public int getColumnas()
    {
        return columnas;
    }

    public String getRuta()
    {
        return ruta;
    }

    public void setRuta(String ruta)
    {
        this.ruta = ruta;
    }

    /**
     * Notifies the generator of the new name of this screen.
     */
    private void cambiarNombre(String name)
    {
        // Passes the current and new names to the generator and sets nothing locally, so getName
        // afterwards reflects whatever the generator does with the rename.
        contenedorDeElementos.getGenerador().cambiarNombre(getName(), name);
    }

    public int getPermisos()
    {
        return permisos;
    }

    public void setPermisos(int permisos)
    {
        this.permisos = permisos;
    }

    public int getNumero()
    {
        return numero;
    }

    public void setNumero(int numero)
    {
        this.numero = numero;
    }

    public String getNombrePantalla()
    {
        return nombrePantalla;
    }

    public void setNombrePantalla(String nombrePantalla)
    {
        this.nombrePantalla = nombrePantalla;
    }

    public int getLineasScroll()
    {
        return lineasScroll;
    }

    public void setLineasScroll(int lineasScroll)
    {
        this.lineasScroll = lineasScroll;
    }

    public int getTabInicial()
    {
        return tabInicial;
    }

    public void setTabInicial(int tabInicial)
    {
        this.tabInicial = tabInicial;
    }

    /**
     * Cambiamos a su valor la propiedad seleccionada en la ventana de
     * propiedades.
     */
    @Override
    public void setProperty(EditorElementProperty property)
    {
        try
        {
            boolean bAlterado = false;
            switch (property.type)
            {
                case Path :
                    if (!property.value.equals(getRuta()))
                    {
                        setRuta(property.value);
                        bAlterado = true;
                    }
                    break;
                case Name :
                    if (!property.value.equals(getName()))
                    {
                        cambiarNombre(property.value);
                        bAlterado = true;
                    }
                    break;
                case Text :
                    if (!property.value.equals(getTitulo()))
                    {
                        setTitulo(property.value);
                        bAlterado = true;
                    }
                    break;
                case Rows :
                    // Integer.parseInt throws on non-numeric text, which the catch block logs; the
                    // other dimension is passed unchanged so only one axis changes per edit.
                    if (Integer.parseInt(property.value) != getFilas())
                    {
                        // Because establecerDimensiones clamps, a value below the minimum still
                        // counts as a change and notifies observers even when the stored count
                        // ends up the same, such as asking for 5 rows when 10 are both stored and
                        // required.
                        establecerDimensiones(Integer.parseInt(property.value), getColumnas());
                        bAlterado = true;
                    }
                    break;
                case Columns :
                    if (Integer.parseInt(property.value) != getColumnas())
                    {
                        establecerDimensiones(getFilas(), Integer.parseInt(property.value));
                        bAlterado = true;
                    }
                    break;
                case Parent :
                    if (!property.value.equals(getPantallaPadre()))
                    {
                        setPantallaPadre(property.value);
                        bAlterado = true;
                    }
                    break;
                // Actions has its own empty case so edits to the count neither reach the
                // superclass nor trigger a notification.
                case Actions :
                    break;
                default :
                    super.setProperty(property);
                break;
            }
            // Only a value that differs from the current one sets bAlterado, so unchanged edits
            // stay silent; superclass-handled properties are not notified here.
            if (bAlterado)
            {
                this.observable.setObservableChanged();
                this.observable.notifyObservers(this);
            }
        }
        catch(Exception e)
        {
            // Any failure is logged and observers are still notified so they can redraw from the
            // current, unchanged values.
            ConectorWidgets.sendLog("Error setting EditorPantalla property:");
            ConectorWidgets.sendLog("\t" + e.toString());
            this.observable.setObservableChanged();
            this.observable.notifyObservers(this);
        }
    }

    /**
     * Returns the list itself, so callers add and remove actions directly; the same holds for
     * getEstados.
     */
    public ArrayList<AccionDePantalla> getAcciones()
    {
        return acciones;
    }

    public ArrayList<EstadoDePantalla> getEstados()
    {
        return estados;
    }

    public String getPantallaPadre()
    {
        return pantallaPadre;
    }

    public void setPantallaPadre(String pantallaPadre)
    {
        this.pantallaPadre = pantallaPadre;
    }

    /**
     * Returns the stored map itself, or null if none has been set.
     */
    public LinkedHashMap<String, ArrayList<CampoAsociado>> getCamposAsociados()
    {
        return this.camposAsociados;
    }

    public void setCamposAsociados(
        LinkedHashMap<String, ArrayList<CampoAsociado>> campos )
    {
        this.camposAsociados = campos;
    }

    public String getTitulo()
    {
        return this.titulo;
    }

    public void setTitulo(String titulo)
    {
        this.titulo = titulo;
    }
}
