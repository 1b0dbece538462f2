/*
 * Identifies toolbar buttons; EditorTree creates buttons for nine of these and attaches listeners
 * to them by action.
 */
package es.altenor.widgets.editor;

public enum EditorTreeToolActions {
	AddSection,
	AddElement,
	UpElement,
	DownElement,
	CopyElement,
	AddText,
	AddExtendedText,
	AddFrame,
	AddPicture,
	DelElement,
	
	DupElement,
	AddTab,
	AddGrid,
	AddMark,
	AddLine,
	GoTo,
	AddCombo,
	AddCanvas,
	AddGroup,
	AddCalculatedElement,
	AddBarCode,
	AddConditionField,
	AddMultiFontField,
	AddFormula, 
	AddGrafica,
}
