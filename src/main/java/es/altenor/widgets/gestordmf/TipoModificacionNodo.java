package es.altenor.widgets.gestordmf;

/**
 * Descripción: Paquete de definiciones, tipo de modificación realizada.
 * 
 */
public enum TipoModificacionNodo
	{ELIMINAR, CREAR, MODIFICAR}
