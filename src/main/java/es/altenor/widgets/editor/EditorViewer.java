/*
 * Builds an editor widget laid out as a two-column grid. An EditorCanvas fills the top row, and
 * below it sit a CoolBar of tool buttons on the left and zoom utilities on the right. The three
 * constructor flags decide which tool bars exist and whether the zoom slider and mini-viewer are
 * created. Each tool button passes an EditorViewerToolActions value to the canvas through
 * execToolAction and records its item and image in two maps keyed by that value, so the dispose
 * listener can free them. The zoom slider and canvas are wired both ways, and most public methods
 * delegate to the canvas.
 */
package es.altenor.widgets.editor;

import es.altenor.widgets.MiniViewer;
import es.altenor.widgets.ZoomSlider;
import es.altenor.widgets.editor.elements.EditorArea;
import es.altenor.widgets.editor.elements.EditorContainer;
import es.altenor.widgets.events.IncrementValueEvent;
import es.altenor.widgets.events.IncrementValueListener;
import es.altenor.widgets.resources.ResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class EditorViewer extends Canvas {
	
	/**
	 * Start zoom, passed both to the EditorCanvas constructor and to zoomSlider.zoomOut so the
	 * canvas and slider begin from the same value of 50.
	 */
	private static final int DEFAULT_ZOOM = 50;
	
	private CoolBar coolBar;
	//area de botoneras
	private HashMap<EditorViewerToolActions, ToolItem> toolItemsMap = new HashMap<>();
	/**
	 * Each image here is created with new Image in the init methods, and an SWT image stays
	 * allocated until disposed, so disposeCoolBar walks this map to dispose every one.
	 */
	private HashMap<EditorViewerToolActions, Image> toolImagesMap = new HashMap<>();
	private boolean activeAlignTools;
	private boolean activeRotateTools;
	/**
	 * When false, zoomSlider and miniViewer stay null, so widgetDisposed tests this flag before
	 * disposing them and setZoom must only be called when it is true.
	 */
	private boolean activeZoomTools;
	
	//area de trabajo
	private EditorCanvas editorCanvas;
	
	//area de utilidades de zoom
	private Composite ZoomUtils;	
	/**
	 * Created only when activeZoomTools is true; null otherwise.
	 */
	private ZoomSlider zoomSlider;
	private MiniViewer miniViewer;
	
	public EditorViewer(Composite parent, int style, boolean activeAlignTools, boolean activeRotateTools, boolean activeZoomTools){
		super(parent, style);
		
		this.activeAlignTools = activeAlignTools;
		this.activeRotateTools = activeRotateTools;
		this.activeZoomTools = activeZoomTools;
		
		// panel global
		GridLayout gridLayout = new GridLayout();
		// Two columns: the canvas spans both in the first row, while the tool bar and zoom
		// utilities each take one cell of the second row.
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		
		// Span of 2 with grab in both directions, so the canvas takes the whole first row and all
		// extra space when the viewer is resized.
		GridData canvasLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);

		// No grab, so the CoolBar keeps its computed size at the left of the second row.
		GridData toolBarLayoutStyle = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);

		GridData zoomUtilsLayoutStyle = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		
		// GridLayout places children in creation order, so the canvas must be created before
		// coolBar and ZoomUtils to sit above them.
		editorCanvas = new EditorCanvas(this, SWT.NONE, DEFAULT_ZOOM);
		editorCanvas.setLayoutData(canvasLayoutStyle);

		coolBar = new CoolBar(this, SWT.NONE);
		coolBar.setLayoutData(toolBarLayoutStyle);
		// initCoolBar reads the active*Tools fields, so this call has to stay after they are
		// assigned above.
		initCoolBar(coolBar);
		
		// Created even when zoom tools are off, leaving an empty right-hand cell in the second
		// row.
		ZoomUtils = new Composite(this, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		// A nested two-column grid: the slider, created first, goes in the left column and the
		// mini-viewer in the right.
		ZoomUtils.setLayout(gridLayout);
		ZoomUtils.setLayoutData(zoomUtilsLayoutStyle);

		if (activeZoomTools) {
			zoomSlider = new ZoomSlider(ZoomUtils, SWT.NONE);
			zoomSlider.zoomOut(DEFAULT_ZOOM);
			miniViewer = new MiniViewer(ZoomUtils, SWT.NONE);
	
			// Canvas-to-slider direction: the canvas notifies the slider as a zoom observer.
			editorCanvas.addZoomObserver(zoomSlider);
			// Slider-to-canvas direction: each increment event reads the slider's current zoom and
			// applies its int value to the canvas.
			zoomSlider.addIncrementValueListener(new IncrementValueListener() {
				@Override
				public void incrementValue(IncrementValueEvent event) {
					editorCanvas.zoom(zoomSlider.getZoom().intValue());
				}
			});
	
			miniViewer.addMouseListener(new MouseListener() {
				public void mouseDown(MouseEvent e) {
					// On press, a snapshot of the canvas is handed to the mini-viewer and disposed
					// right away, so each press creates and frees one image here.
					Image img = editorCanvas.getEditorImage();
					miniViewer.setMiniViewImg(img);				
					img.dispose();				
				
					miniViewer.paintMiniView(e);
					// The current view area is handed over after painting so the mini-view shows
					// where the visible region lies.
					miniViewer.setMiniViewArea(editorCanvas.getViewArea());
				}
	
				public void mouseDoubleClick(MouseEvent e) {
				}
	
				// On release the mini-view is closed and its area origin, negated, moves the
				// canvas view; an area at (30, 40) gives moveView(-30, -40).
				public void mouseUp(MouseEvent e) {
					miniViewer.disposeMiniView();
					Rectangle miniViewArea = miniViewer.getMiniViewArea();
					editorCanvas.moveView(-miniViewArea.x,
							-miniViewArea.y);
				}
			});	
		}
		
		// Dispose cleanup is routed to the private widgetDisposed so the child widgets and the
		// created images are released together with the viewer.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				EditorViewer.this.widgetDisposed(e);
			}
		});
	}

	/**
	 * Frees the CoolBar contents and images first, then the canvas and zoom panel; the slider and
	 * mini-viewer are disposed only when they were created.
	 */
	private void widgetDisposed(DisposeEvent e) {
		disposeCoolBar();
		editorCanvas.dispose();
		ZoomUtils.dispose();
		if (activeZoomTools) {
			zoomSlider.dispose();
			miniViewer.dispose();
		}
	}	
	
	/**
	 * Groups are added in the fixed order align, rotate, zoom; a disabled group creates no ToolBar
	 * and no CoolItem, and its actions get no map entries.
	 */
	private void initCoolBar(CoolBar coolBar) {
		if (activeAlignTools) {
			ToolBar alignToolBar = new ToolBar(coolBar, SWT.FLAT);
			initAlignToolBar(alignToolBar);
			addToolBar(coolBar, alignToolBar);
		}
		
		if (activeRotateTools) {
			ToolBar rotateToolBar = new ToolBar(coolBar, SWT.FLAT);
			initRotateToolBar(rotateToolBar);
			addToolBar(coolBar, rotateToolBar);
		}
		
		if (activeZoomTools) {
			ToolBar zoomToolBar = new ToolBar(coolBar, SWT.FLAT);
			initZoomToolBar(zoomToolBar);
			addToolBar(coolBar, zoomToolBar);
		}
	}
	
	/**
	 * Wraps a ToolBar in a new CoolItem; the ToolBar's preferred size is passed through
	 * CoolItem.computeSize so the item is sized to fit the bar plus the item's own trim.
	 */
	private void addToolBar(CoolBar coolBar, ToolBar toolBar) {
		CoolItem item = new CoolItem(coolBar, SWT.NONE);
		item.setControl(toolBar);
		Point pt = toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		pt = item.computeSize(pt.x, pt.y);
		item.setSize(pt);
	}
	
	/**
	 * Eight push buttons, each built the same way: image, tooltip from the EditorToolBar texts, a
	 * listener forwarding one action, then both map entries. A new button needs both puts so that
	 * disposal covers it.
	 */
	private void initAlignToolBar(ToolBar toolBar) {
		//LEFT ALIGN
		ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
		Image image = new Image(null, ResourceManager.getImage("align_left.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText( ResourceManager.getText("EditorToolBar", "btLeftAlign_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			// Default selection is ignored; only a plain selection runs the action.
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.LeftAlign);
			}
		});
		
		// The same action key is used in both maps, so an item and its image can be looked up
		// together.
		toolItemsMap.put(EditorViewerToolActions.LeftAlign, toolItem);
		toolImagesMap.put(EditorViewerToolActions.LeftAlign, image);

		//TOP ALIGN
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("align_top.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btTopAlign_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.TopAlign);
			}
		});
		
		toolItemsMap.put(EditorViewerToolActions.TopAlign, toolItem);
		toolImagesMap.put(EditorViewerToolActions.TopAlign, image);
		
		//RIGHT ALIGN
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("align_right.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btRightAlign_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.RightAlign);
			}
		});
		
		toolItemsMap.put(EditorViewerToolActions.RightAlign, toolItem);
		toolImagesMap.put(EditorViewerToolActions.RightAlign, image);
		
		//BOTTOM ALIGN
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("align_bottom.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btBottomAlign_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.BottomAlign);
			}
		});
		
		toolItemsMap.put(EditorViewerToolActions.BottomAlign, toolItem);
		toolImagesMap.put(EditorViewerToolActions.BottomAlign, image);
		
		//CENTER ALIGN
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("layout_center.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btCenterAlign_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.CenterAlign);
			}
		});
		
		toolItemsMap.put(EditorViewerToolActions.CenterAlign, toolItem);
		toolImagesMap.put(EditorViewerToolActions.CenterAlign, image);
		
		//MIDDLE ALIGN
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("layout_middle.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btMiddleAlign_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.MiddleAlign);
			}
		});
		
		toolItemsMap.put(EditorViewerToolActions.MiddleAlign, toolItem);
		toolImagesMap.put(EditorViewerToolActions.MiddleAlign, image);
		
		//MATCH WITH
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("match_width.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btMatchWidthAlign_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.MatchWidthAlign);
			}
		});
		
		toolItemsMap.put(EditorViewerToolActions.MatchWidthAlign, toolItem);
		toolImagesMap.put(EditorViewerToolActions.MatchWidthAlign, image);
		
		//MATCH HEIGHT
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("match_height.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btMatchHeighthAlign_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.MatchHeighthAlign);
			}
		});
		
		toolItemsMap.put(EditorViewerToolActions.MatchHeighthAlign, toolItem);
		toolImagesMap.put(EditorViewerToolActions.MatchHeighthAlign, image);
	}

	/**
	 * Two buttons, LeftRotate and RightRotate, shown with the undo and redo images.
	 */
	private void initRotateToolBar(ToolBar toolBar) {
		// LEFT ROTATE
		ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
		Image image = new Image(null, ResourceManager.getImage("undo.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btLeftRotate_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.LeftRotate);
			}
		});

		toolItemsMap.put(EditorViewerToolActions.LeftRotate, toolItem);
		toolImagesMap.put(EditorViewerToolActions.LeftRotate, image);

		//RIGHT ROTATE
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("redo.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btRightRotate_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.RightRotate);
			}
		});
		
		toolItemsMap.put(EditorViewerToolActions.RightRotate, toolItem);
		toolImagesMap.put(EditorViewerToolActions.RightRotate, image);		
	}
	
	/**
	 * Three zoom buttons; they run as canvas tool actions rather than through the zoom slider.
	 */
	private void initZoomToolBar(ToolBar toolBar) {
		//WIDTH ZOOM
		ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
		Image image = new Image(null, ResourceManager.getImage("zoom_width.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btWidthZoom_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.WidthZoom);
			}
		});		
		
		toolItemsMap.put(EditorViewerToolActions.WidthZoom, toolItem);
		toolImagesMap.put(EditorViewerToolActions.WidthZoom, image);

		//HEIGHT ZOOM
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("zoom_height.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btHeightZoom_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.HeightZoom);
			}
		});	
		
		toolItemsMap.put(EditorViewerToolActions.HeightZoom, toolItem);
		toolImagesMap.put(EditorViewerToolActions.HeightZoom, image);		
		
		//DEFAULT ZOOM
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		image = new Image(null, ResourceManager.getImage("zoom_default.png"));
		toolItem.setImage(image);
		toolItem.setToolTipText(ResourceManager.getText("EditorToolBar", "btDefaultZoom_toolTip"));
		toolItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				editorCanvas.execToolAction(EditorViewerToolActions.DefaultZoom);
			}
		});	
		
		toolItemsMap.put(EditorViewerToolActions.DefaultZoom, toolItem);
		toolImagesMap.put(EditorViewerToolActions.DefaultZoom, image);		
		
	}	

	/**
	 * Disposes the tool items first, then the images they showed, then each CoolItem's control and
	 * the CoolItem itself, and finally the CoolBar.
	 */
	private void disposeCoolBar(){
		//dispose tool items
		Iterator<Map.Entry<EditorViewerToolActions, ToolItem>> itemIterator = toolItemsMap.entrySet().iterator();
		while (itemIterator.hasNext()){
			itemIterator.next().getValue().dispose();
		}

		//dispose images
		Iterator<Map.Entry<EditorViewerToolActions, Image>> imageIterator = toolImagesMap.entrySet().iterator();
		while (imageIterator.hasNext()){
			imageIterator.next().getValue().dispose();
		}

		//dispose tool bars
		for (CoolItem item : coolBar.getItems()) {
			item.getControl().dispose();
			item.dispose();
		}
		
		coolBar.dispose();
	}
	
	/**
	 * Like most public methods below, this forwards directly to the canvas with no extra state
	 * kept here.
	 */
	public void selectSectionByName(String name) {
		editorCanvas.selectSectionByName(name);
	}
	
	public void disposeSectionArea() {
		editorCanvas.disposeSectionArea();
	}
	
	public void selectElementByName(String name) {
		editorCanvas.selectElementByName(name);
	}
	
	public void selectElementById(int id) {
		editorCanvas.selectElementById(id);
	}
	
	public void removeSelectedElements(){
		editorCanvas.removeSelectedElements();
	}
	
	public EditorArea getContent() {
		return editorCanvas.getContent();
	}
	
	public EditorContainer getContainer() {
		return editorCanvas.getContainer();
	}
	
	public void setContainer(EditorContainer container) {
		editorCanvas.setContainer(container);
	}
	
	public String getSelectedAreaName(){
		return editorCanvas.getSelectedAreaName();
	}
	
	public void redrawCanvas(){
		editorCanvas.redraw();
	}
	
	/**
	 * Exposes the canvas itself, so callers can reach it beyond the delegating methods here.
	 */
	public EditorCanvas getEditorCanvas() {
		return editorCanvas;
	}
	
	/**
	 * Removes every listener of the given SWT event type from the canvas, iterating over the array
	 * returned by getListeners while removing each entry.
	 */
	public void deleteCanvasListeners(int tipo){
		Listener[] lista;
		lista = getEditorCanvas().getListeners(tipo);
		for (Listener listener : lista) {
			getEditorCanvas().removeListener(tipo, listener);
		}	
	}
	
	/**
	 * Sets the slider's value; requires activeZoomTools to have been true at construction, since
	 * zoomSlider is dereferenced.
	 */
	public void setZoom(int valor){
		zoomSlider.setZoom(valor);
	}
}
