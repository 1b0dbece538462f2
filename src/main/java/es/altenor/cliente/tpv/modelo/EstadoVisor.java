/*
 * Visor states. Each state carries a flag that is true for the remove, union and separation states
 * and false for the inactive and add states.
 */
package es.altenor.cliente.tpv.modelo;

public enum EstadoVisor {
    INACTIVO(false),
    ADD_MESA(false),
    REMOVE_MESA(true),
    ADD_DECORACION(false),
    REMOVE_DECORACION(true),
    UNION(true),
    SEPARACION(true);
    private boolean selector;
    
    private EstadoVisor(boolean selector) {
        this.selector = selector;
    }
    
    public boolean isSelector() {
        return selector;
    }
    
}
