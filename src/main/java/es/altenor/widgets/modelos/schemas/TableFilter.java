package es.altenor.widgets.modelos.schemas;

/**
 * Esta clase asocia un campo con un filtro.
 */
public class TableFilter {
	
	private TableField campo = null;
	
	public TableFilter(TableField campo) {
		this.campo = campo;
	}
	
	/**
	 * The name is built from the field's name and ignores its description. For a field "CODIGO" it
	 * gives "Filtro_CODIGO".
	 */
	public String getName() {return "Filtro_"+campo.getName();}
	public TableField getCampo() {return campo;}
	/**
	 * This text is the same as getName, not the field's descriptive text.
	 */
	public String getTextoDescriptivo() {
		return "Filtro_"+campo.getName();	
	} 
	
	/**
	 * Crea un nuevo filtro para el campo indicado.
	 * @return El filtro clonado.
	 */
	public TableFilter clonarFiltro(TableField campo) {
		// The new filter is bound to the given field, not to this filter's field.
		TableFilter filtro = new TableFilter(campo);
		return filtro;
	}
	
}
