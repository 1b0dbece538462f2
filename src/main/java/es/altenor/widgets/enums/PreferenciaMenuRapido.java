package es.altenor.widgets.enums;

/**
 * Enumerador con los distintos tipos de preferencia al usar el menu rápido.
 * Esto permite indicar si hay que arrancar usando cargas por usuario, por grupo
 * o automaticamente.
 */
public enum PreferenciaMenuRapido {

    /**
     * Tipo de carga automatica
     */
    Automatico,

    /**
     * Tipo de carga por usuario, es decir, los menus que tenga el usuario
     */
    Usuario,

    /**
     * Tipo de carga definida para el grupo del usuario
     */
    Grupo;
}
