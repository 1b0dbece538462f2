/*
 * Process-wide holder that passes the dragged bean and its TreeItem from the drag adapter to the
 * drop adapter. Each getter clears its slot, so each value can be read only once per drag.
 */
package es.altenor.widgets.menu.listeners;

public class ObjetoDragAndDrop
{
    private static Object objetoDrag = null;
    private static Object objetoPadre = null;

    public ObjetoDragAndDrop()
    {
    }

    public static void setObjeto(Object objeto)
    {
        objetoDrag = objeto;
    }

    public static Object getObjeto()
    {
        Object objeto = objetoDrag;
        objetoDrag = null;
        return objeto;
    }

    public static void setPadre(Object objeto)
    {
        objetoPadre = objeto;
    }

    public static Object getPadre()
    {
        Object objeto = objetoPadre;
        objetoPadre = null;
        return objeto;
    }
}
