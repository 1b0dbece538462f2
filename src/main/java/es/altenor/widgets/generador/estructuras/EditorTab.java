/*
 * Models a tab page in the editor: an area whose title starts as its name, whose navigation type
 * starts as horizontal, and whose start and end element numbers start at -1. Its property map is
 * built from scratch in a sorted TreeMap, and setProperty stores only changed values and notifies
 * the shared observable once per change or failure. getParent is overridden to return null, and
 * findElementByTypeId searches the tab's direct children for a data field by type and id.
 */
package es.altenor.widgets.generador.estructuras;

import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElementProperty;
import es.altenor.widgets.editor.elements.PropertyType;
import es.altenor.widgets.enums.TipoCampo;
import es.altenor.widgets.enums.TipoNavegacion;

import java.util.Map;
import java.util.TreeMap;

public class EditorTab extends EditorArea
{
    private String titulo;
    private boolean actualizarObservable = false;
    private TipoNavegacion tipoNavegacion;
    private int campoInicial = -1;
    private int campoFinal = -1;

    public EditorTab(EditorArea parent, String nombre, double width, double height, Integer id)
    {
        super(parent, width, height, nombre, id);
        // The title defaults to the element name until the Text property or setTitulo changes it.
        titulo = nombre;
        tipoNavegacion = TipoNavegacion.Horizontal;
    }

    public String getTitulo()
    {
        return titulo;
    }

    public void setTitulo(String titulo)
    {
        this.titulo = titulo;
    }

    public TipoNavegacion getTipoNavegacion()
    {
        return tipoNavegacion;
    }

    public void setTipoNavegacion(TipoNavegacion tipo)
    {
        tipoNavegacion = tipo;
    }
    
    /**
     * Whatever parent was passed to the constructor, this override returns null, so walking upward
     * from a tab stops at the tab.
     */
    @Override
    public EditorTab getParent() {
    	return null;    	
    }

    public void setActualizarObservable(boolean valor)
    {
        actualizarObservable = valor;
    }

    public boolean isActualizarObservable()
    {
        return actualizarObservable;
    }

    @Override
    public Map<PropertyType, EditorElementProperty> getProperties() 
    {
        // Only the five entries below are shown, sorted by PropertyType; nothing from the
        // superclass map is included.
        Map<PropertyType, EditorElementProperty> properties = new TreeMap<PropertyType, EditorElementProperty>();
        PropertyType type = PropertyType.Name;
        properties.put(type, new EditorElementProperty(type, this.getName(), true));
        type = PropertyType.Text;
        properties.put(type, new EditorElementProperty(type, this.getTitulo(), true));
        type = PropertyType.NavigationType;
        // The navigation type is shown by its enum name, which is the form setProperty parses back
        // with valueOf.
        properties.put(type, new EditorElementProperty(type, this.getTipoNavegacion().toString(), true));
        type = PropertyType.StartElement;
        properties.put(type, new EditorElementProperty(type, String.valueOf(getCampoInicial()),  true));
        type = PropertyType.EndElement;
        properties.put(type, new EditorElementProperty(type, String.valueOf(this.getCampoFinal()),  true));

        return properties;
    }
    
    /**
     * Linear scan over the direct children that returns the first CampoDato matching both type and
     * id, or null when none matches or the tab is empty.
     */
    public CampoDato findElementByTypeId(TipoCampo tipo, int id)
    {
        CampoDato campo = null;
        int size = getElements().size();
        for(int i = 0; i < size; i++)
        {
            // Children of other types are skipped, so the cast below only runs on CampoDato
            // instances.
            if (getElements().get(i) instanceof CampoDato)
            {
                CampoDato elemento = (CampoDato)getElements().get(i);
                if (elemento.getTipo() == tipo && elemento.getId() == id)
                {
                    campo = elemento;
                    break;
                }
            }
        }
        return campo;
    }
    
    public int getCampoInicial()
    {
        return this.campoInicial;
    }

    public void setCampoInicial(int campoInicial)
    {
        this.campoInicial = campoInicial;
    }

    public int getCampoFinal()
    {
        return this.campoFinal;
    }

    public void setCampoFinal(int campoFinal)
    {
        this.campoFinal = campoFinal;
    }


    @Override
    public void setProperty(EditorElementProperty property) 
    {
        try
        {
            boolean bAlterado = false;
            switch (property.type)
            {
                case StartElement :
                    if (Integer.valueOf(property.value) != getCampoInicial())
                    {
                        setCampoInicial(Integer.valueOf(property.value));
                        bAlterado = true;
                    }
                break;
                case EndElement :
                    if (Integer.valueOf(property.value) != getCampoFinal())
                    {
                        this.setCampoFinal(Integer.valueOf(property.value));
                        bAlterado = true;
                    }
                break;
                case NavigationType :
                    // Comparison is on enum names; TipoNavegacion.valueOf throws for any text that
                    // is not an exact constant name, which the catch block logs.
                    if (!property.value.equals(this.getTipoNavegacion().toString()))
                    {
                        this.setTipoNavegacion(TipoNavegacion.valueOf(property.value));
                        bAlterado = true;
                    }
                break;
                case Text :
                    if (!property.value.equals(this.getTitulo()))
                    {
                        setTitulo(property.value);
                        bAlterado = true;
                    }
                    break;
                default :
                    super.setProperty(property);
                break;
            }
            // A notification is sent only when one of the cases above stored a different value;
            // properties passed to the superclass are not notified here.
            if (bAlterado)
            {
                this.observable.setObservableChanged();
                this.observable.notifyObservers(this);
            }
        }
        catch(Exception e)
        {
            // On failure the error is logged and observers are notified anyway so they can refresh
            // from the unchanged values.
            ConectorWidgets.sendLog("Error setting EditorTab property:");
            ConectorWidgets.sendLog("\t" + e.toString());
            this.observable.setObservableChanged();
            this.observable.notifyObservers(this);
        }
    }
}
