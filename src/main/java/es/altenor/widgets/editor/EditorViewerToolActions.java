/*
 * Names each tool-bar button action; EditorViewer keys its item and image maps by it.
 */
package es.altenor.widgets.editor;

public enum EditorViewerToolActions {
	LeftAlign,
	TopAlign,
	RightAlign,
	BottomAlign,
	CenterAlign,
	MiddleAlign,
	MatchWidthAlign,
	MatchHeighthAlign,
	LeftRotate,
	RightRotate,
	WidthZoom,
	HeightZoom,
	DefaultZoom;
}
