/*
 * Builds an editor widget that lays out a tree of elements, an editing canvas and a property panel
 * around one shared EditorContainer, then loads sample data into it. The container is the shared
 * model: the tree observes it, while the canvas and the property panel observe its active
 * elements. Tree selections and tree toolbar buttons either change the viewer's selection or edit
 * the container, and each edit is followed by a canvas redraw.
 */
package es.altenor.widgets;

import es.altenor.widgets.editor.EditorPropertyViewer;
import es.altenor.widgets.editor.EditorReportLoader;
import es.altenor.widgets.editor.EditorTree;
import es.altenor.widgets.editor.EditorTreeToolActions;
import es.altenor.widgets.editor.EditorViewer;
import es.altenor.widgets.editor.elements.EditorContainer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FormEditor extends Canvas{


	EditorTree editorTree;	
	EditorViewer editorViewer;
	EditorPropertyViewer editorPropertyViewer;
	EditorReportLoader loader;
	EditorContainer container;
	
		
	public FormEditor(Composite parent, int style) {
		super(parent, style);
			
		GridLayout gridLayout = new GridLayout();
	    // With two columns, the tree and the property panel stack in the first column, while the
	    // viewer spans two rows in the second and takes all extra width.
	    gridLayout.numColumns=2;
	       
		setLayout(gridLayout);
			
			GridData treeLayoutStyle = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);	
			GridData viewerLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 1,2);
			GridData propertiesLayoutStyle = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
			
			container = new EditorContainer(210,297,"Container");									

			editorTree = new EditorTree(this, SWT.NULL);
			editorTree.setLayoutData(treeLayoutStyle);
			container.addObserver(editorTree);			
			
			editorViewer = new EditorViewer(this, SWT.NULL, true, true, true);
			editorViewer.setLayoutData(viewerLayoutStyle);
			editorViewer.setContainer(container);
			container.addActiveElementsObserver(editorViewer.getEditorCanvas());
			
			editorPropertyViewer = new EditorPropertyViewer(this, SWT.NULL, null);
			editorPropertyViewer.setLayoutData(propertiesLayoutStyle);
			container.addActiveElementsObserver(editorPropertyViewer);
			
						
			// Sample data is loaded only after all three views exist and are registered with the
			// container.
			loader = new EditorReportLoader(container);
			loader.loadSampleData();
									
		    // Selecting a tree item makes the viewer select the matching element, so the tree and
		    // canvas selections stay in step.
		    editorTree.addTreeListener( SWT.Selection , new Listener() {				
				public void handleEvent(Event event) {
					TreeItem item = (TreeItem) event.item;
					// The tree keeps the element's full name as item data under EditorTree.TEXTO.
					editorViewer.selectElementByName(item.getData(EditorTree.TEXTO).toString());
				}
			});
		    
		    editorTree.addButtonListener(EditorTreeToolActions.AddText, SWT.Selection, new Listener() {				
		    	
				public void handleEvent(Event event) {
					// New elements are placed at 0,0 inside whichever area the viewer has
					// selected, and the text element's name is built from that area's name.
					String parentName = editorViewer.getSelectedAreaName();
					container.addElementText(parentName, 0, 0, parentName + "_Texto", "Texto");
					editorViewer.redrawCanvas();
				}
			} );
		    
		    editorTree.addButtonListener(EditorTreeToolActions.AddFrame, SWT.Selection, new Listener() {				
		    	
				public void handleEvent(Event event) {
					String parentName = editorViewer.getSelectedAreaName();
					container.addElementFrame(parentName, 0, 0, 50, 50, "Frame");
					editorViewer.redrawCanvas();
				}
			} );		    		    
		    
		    editorTree.addButtonListener(EditorTreeToolActions.DelElement, SWT.Selection, new Listener() {				
		    	
				public void handleEvent(Event event) {
					// Deletes every element the container holds as selected, then redraws so the
					// removed elements disappear from the canvas.
					container.removeSelectedElements();
					editorViewer.redrawCanvas();
				}
			} );
		    
		    addMouseListener(new MouseListener() {							
				
				public void mouseUp(MouseEvent e) {}
				
				public void mouseDoubleClick(MouseEvent e) {}
				
				// A press on the editor's own background, outside its child controls, clears the
				// tree selection and removes the viewer's section area.
				public void mouseDown(MouseEvent e) {
					editorTree.deselectAll();
					editorViewer.disposeSectionArea();
				}
			});
					    		    
	    addDisposeListener(new DisposeListener() {			
			public void widgetDisposed(DisposeEvent e) {
				FormEditor.this.widgetDisposed(e);
			}
		});
	}


/**
 * Disposes the viewer explicitly when the editor itself is disposed.
 */
private void widgetDisposed(DisposeEvent e)
{
    editorViewer.dispose();
 
}
	
}
