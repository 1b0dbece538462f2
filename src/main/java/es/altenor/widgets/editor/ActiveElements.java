/*
 * Holds the editor's selection state: a group of selected elements, the current section area, plus
 * drag, mouse and DPI fields that are written from outside. Each method that changes the selection
 * updates the group and then notifies registered observers. Observers receive the group after a
 * single select or deselect, and null after a clear or removal. Selecting the first element that
 * has a parent also makes that parent the section area.
 */
package es.altenor.widgets.editor;

import es.altenor.widgets.commons.CustomObservable;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorElement;
import es.altenor.widgets.editor.elements.EditorGroup;

import java.util.Observer;

import org.eclipse.swt.graphics.Point;

/**
*
* ActiveElements is a class to manage the list of the selected
* elements and the actual area. Observable is implemented to update interface and
* properties view.
* 
*/
public class ActiveElements
{

		public EditorGroup	        selectedElements= new EditorGroup();
		public EditorArea	        sectionArea = null;

		public int				    dragType = -1;
	
		public boolean			    ctrl = false;
	
		public Point			    mousePosition = new Point( 0, 0 );
	
		public Point			    mouseIncrement = new Point( 0, 0 );
	
		public boolean			    mouseChange = false;
		
		/**
		 * el dpi a usar
		 */
		
		public Point              	dpi = new Point(96,96);
	
		private CustomObservable 	observable = new CustomObservable();
	
		public void deselectAllElements() 
		{
			selectedElements.deselectElements();
			selectedElements.clearElements();
	
			// Each mutating method marks the observable as changed right before notifying, so
			// every call produces its own notification.
			observable.setObservableChanged();
			observable.notifyObservers( null );
	 	}
		
		public void removeSelectedElements( )
		{
			selectedElements.removeElements();
	
			observable.setObservableChanged();
			observable.notifyObservers( null );
		}
	
		public void removeSelectedElements( CustomObservable z_boundZones ) 
		{
			selectedElements.removeElements( z_boundZones );
	
			observable.setObservableChanged();
			observable.notifyObservers( null );
		}
		
		public void selectElement( EditorElement z_selected ) 
		{
			selectedElements.addElement( z_selected );
			
			// The element gets its position in the selection, which is the group size after
			// adding; the third element selected gets 3.
			z_selected.setIsSelected( true, selectedElements.size() );
			
			// Only the first selection pulls in the parent as section area; later selections leave
			// the area unchanged.
			if( selectedElements.size() == 1 && z_selected.hasParent() )
				selectSection( z_selected.getParent());
				
			observable.setObservableChanged();
			observable.notifyObservers( selectedElements );	
		}
		
		public void deselectElement(EditorElement z_selected) 
		{
			z_selected.setIsSelected( false, 0 );
			
			selectedElements.removeElement( z_selected );		
			// Reordering runs after removal, so it works on the reduced group.
			selectedElements.reorderSelectedElements();
	
			observable.setObservableChanged();
			observable.notifyObservers( selectedElements );	
		}
	
		public void selectSection( EditorArea Area ) 
		{
			// If the area already reports itself selected, sectionArea and the group are left
			// untouched.
			if(!Area.getIsSelected() )
			{	
				sectionArea = Area;
				// Elements outside the new area are deselected before they are removed from the
				// group.
				selectedElements.deselectNoAreaElements( sectionArea );
				selectedElements.removeNoAreaElements( sectionArea );
			}
		}

		public void disposeSectionArea()
		{
			// With no section area, nothing happens and observers are not notified.
			if( sectionArea != null )
			{
				sectionArea=null;
				deselectAllElements();
			}
		}
	
		public void addObserver( Observer ob )
		{
	   		observable.addObserver( ob );
		}
	
		public void deleteObserver( Observer ob )
		{
	   		observable.deleteObserver( ob );
		}
}
