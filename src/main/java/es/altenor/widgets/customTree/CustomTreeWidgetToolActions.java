/*
 * Actions offered by the tree's toolbar and menu, each bound to one handler.
 */
package es.altenor.widgets.customTree;

public enum CustomTreeWidgetToolActions {
	AddComposite, AddItem, DelElement, LinkElement, EditElement, UnlinkElement
}
