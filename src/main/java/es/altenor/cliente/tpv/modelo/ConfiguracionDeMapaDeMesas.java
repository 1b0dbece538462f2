package es.altenor.cliente.tpv.modelo;

import es.altenor.cliente.tpv.vista.ElementoMapaDeMesa;
import es.altenor.cliente.tpv.vista.ZonaDeMesas;
import es.altenor.widgets.conexiones.ConectorWidgets;
import es.altenor.widgets.utils.Par;

import java.util.ArrayList;

/** Clase para configurar el mapa completo de mesas */
public class ConfiguracionDeMapaDeMesas {

    // ====================================================================================================
    //	ATRIBUTOS
    // ====================================================================================================

    /** Lista de zonas; cada par contiene la propia zona como primer elemento
     * y la lista de mesas de la zona como segundo */
    private ArrayList<Par<ZonaDeMesas, ArrayList<ElementoMapaDeMesa>>> zonas;

    // ====================================================================================================
    //	MÉTODOS PÚBLICOS
    // ====================================================================================================

    /** Constructor por defecto */
    public ConfiguracionDeMapaDeMesas() {
        // Zones are kept in insertion order, so getZonas returns them in the order they were
        // added.
        zonas = new ArrayList<Par<ZonaDeMesas, ArrayList<ElementoMapaDeMesa>>>();
    }

    /** Añade una zona nueva */
    public void agregarZona(ZonaDeMesas zona) {
        // Zone names are unique. A zone whose name already exists is not added and is only logged.
        // Names are compared with equals, so the match is case-sensitive.
        if (getZona(zona.getNombre()) == null) {
            ArrayList<ElementoMapaDeMesa> mesasDeZona = new ArrayList<>();
            Par<ZonaDeMesas, ArrayList<ElementoMapaDeMesa>> nuevaZona = new Par<ZonaDeMesas, ArrayList<ElementoMapaDeMesa>>(zona, mesasDeZona);
            zonas.add(nuevaZona);
        } else {
            ConectorWidgets.sendLog("Zona ya existente: " + zona.getNombre());
        }
    }

    /** Obtiene una zona (Devuelve nulo si no existe) */
    public ZonaDeMesas getZona(String nombre) {
        for (Par<ZonaDeMesas, ArrayList<ElementoMapaDeMesa>> zona : zonas) {
            if (zona.getPrimero().getNombre().equals(nombre)) {
                return zona.getPrimero();
            }
        }
        return null;
    }

    /** Obtiene todas las mesas de una zona por su nombre (Devuelve nulo si no existe) */
    public ArrayList<ElementoMapaDeMesa> getMesas(String nombre) {
        // At most one zone can match because agregarZona rejects repeated names. An unknown name
        // gives null, not an empty list.
        for (Par<ZonaDeMesas, ArrayList<ElementoMapaDeMesa>> zona : zonas) {
            if (zona.getPrimero().getNombre().equals(nombre)) {
                return zona.getSegundo();
            }
        }
        return null;
    }

    /** Obtiene la lista de zonas */
    public ArrayList<ZonaDeMesas> getZonas() {
        // A new list is built on every call, so adding or removing entries in it does not change
        // the zones stored here.
        ArrayList<ZonaDeMesas> lista = new ArrayList<>();
        for (Par<ZonaDeMesas, ArrayList<ElementoMapaDeMesa>> zona : zonas) {
            lista.add(zona.getPrimero());
        }
        return lista;
    }
}
