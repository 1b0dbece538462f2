/*
 * Fills the given container with a fixed sample report layout: one top-level area, then nested
 * areas, texts and a frame inside it. Every call after the first names its parent by the exact
 * name string given to an earlier addElementArea call, so each parent is added before its
 * children.
 */
package es.altenor.widgets.editor;

import es.altenor.widgets.editor.elements.EditorContainer;

public class EditorReportLoader {
	
	/**
	 * Receives every element; the constructor stores it once, with no null check.
	 */
	private EditorContainer container;

	public EditorReportLoader(EditorContainer container) {
		super();
		this.container = container;
	}
	
	public void loadSampleData() {
		// Cabecera
		container.addElementArea(5, 5, 200, 287, "Datos de cabecera/pie");
		
		container.addElementText("Datos de cabecera/pie", 185, 15, "Datos de cabecera/pie_Logo", "Logo");
		
		container.addElementFrame("Datos de cabecera/pie", 180, 10, 20, 15, "Datos de cabecera/pie_Frame");

		container.addElementArea("Datos de cabecera/pie", 10, 50, 190, 150, "Art\u00c3\u00adculos");
		
		container.addElementText("Art\u00c3\u00adculos", 40, 60, "Art\u00c3\u00adculos_C\u00c3\u00b3digo", "C\u00c3\u00b3digo");
		container.addElementText("Art\u00c3\u00adculos", 90, 60, "Art\u00c3\u00adculos_Nombre", "Nombre");
		container.addElementText("Art\u00c3\u00adculos", 140, 60, "Art\u00c3\u00adculos_Acumulado", "Acumulado");
		
		container.addElementArea("Art\u00c3\u00adculos", 15, 100, 180, 50, "Art\u00c3\u00adculos_Clientes");

		container.addElementText("Art\u00c3\u00adculos_Clientes", 50, 120, "Art\u00c3\u00adculos_Clientes_C\u00c3\u00b3digo", "C\u00c3\u00b3digo");
		container.addElementText("Art\u00c3\u00adculos_Clientes", 100, 120, "Art\u00c3\u00adculos_Clientes_Descripci\u00c3\u00b3n", "Descripci\u00c3\u00b3n");
		container.addElementText("Art\u00c3\u00adculos_Clientes", 150, 120, "Art\u00c3\u00adculos_Clientes_Cantidad", "Cantidad");

		// Pies
		container.addElementArea("Datos de cabecera/pie", 10, 270, 190, 15, "Acumulados fin de p\u00c3\u00a1gina");

		container.addElementText("Acumulados fin de p\u00c3\u00a1gina", 40, 275, "Acumulados fin de p\u00c3\u00a1gina_Acumulados", "Acumulados");
	}
}
