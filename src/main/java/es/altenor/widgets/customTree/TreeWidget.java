/*
 * Shows a TreeComponent hierarchy in an SWT tree inside a titled group, with a toolbar and a
 * pop-up menu that offer the same six actions, each keyed by a CustomTreeWidgetToolActions value.
 * The constructor builds the controls, loads the icons, registers as an Observer of the component
 * and fills the tree. Every later notification from the component rebuilds the whole tree through
 * update. Callers attach behaviour from outside with the add*Listener methods and read the chosen
 * node through getSelectedId, which returns the id stored on each item. On disposal the widget
 * disposes every Image it created, its items, toolbar, menu and tree, and stops observing the
 * component.
 */
package es.altenor.widgets.customTree;

import es.altenor.widgets.customTree.elements.TreeComponent;
import es.altenor.widgets.customTree.elements.TreeComposite;
import es.altenor.widgets.resources.ResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class TreeWidget extends Canvas implements Observer {

    private Tree tree;
    /**
     * Row icons keyed by the literal strings "Composite", "Link", "Item" and "Lock";
     * loadComponents looks them up by the same strings, so a key spelled differently there would
     * yield a null image.
     */
    private HashMap<String, Image> treeImagesMap = new HashMap<String, Image>();
    private ToolBar toolBar;
    /**
     * One push button per action, filled by createToolItem and read by addButtonListener.
     */
    private HashMap<CustomTreeWidgetToolActions, ToolItem> toolItemsMap =
        new HashMap<CustomTreeWidgetToolActions, ToolItem>();
    /**
     * The Image each button shows, kept so disposeToolBar can release it; the menu builds its own
     * Image instances, so toolbar and menu never share one.
     */
    private HashMap<CustomTreeWidgetToolActions, Image> toolImagesMap =
        new HashMap<CustomTreeWidgetToolActions, Image>();

    private Menu menu;
    /**
     * Menu entries per action, filled by createMenuItem and read by addMenuListener.
     */
    private HashMap<CustomTreeWidgetToolActions, MenuItem> menuItemsMap =
        new HashMap<CustomTreeWidgetToolActions, MenuItem>();
    /**
     * Images of the menu entries, released in disposeMenu.
     */
    private HashMap<CustomTreeWidgetToolActions, Image> menuImagesMap =
        new HashMap<CustomTreeWidgetToolActions, Image>();
    /**
     * Model shown by the tree; set to null once the widget is disposed and the observer is
     * removed.
     */
    private TreeComponent treeComponent;

    /**
     * treeComponent must not be null, because the constructor calls addObserver on it and reads
     * its name, id and children right away.
     */
    public TreeWidget(Composite parent, int style, TreeComponent treeComponent) {
        super(parent, style);
        GridLayout gridLayout = null;
        GridData groupLayoutStyle = null;
        GridData treeLayoutStyle = null;
        GridData toolBarLayoutStyle = null;

        // The same single-column layout instance serves both this canvas and the group inside it.
        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        this.setLayout(gridLayout);

        // The group grows in both directions, the tree fills vertically only, and the toolbar
        // keeps its natural size below the tree.
        groupLayoutStyle = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        treeLayoutStyle =
                new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
        toolBarLayoutStyle =
                new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);

        Group group = new Group(this, SWT.SHADOW_ETCHED_IN);
        group.setText("Tree");
        group.setLayout(gridLayout);
        group.setLayoutData(groupLayoutStyle);

        tree = new Tree(group, SWT.SINGLE | SWT.BORDER);
        tree.setLayoutData(treeLayoutStyle);

        // Row icons are created once here and reused for every rebuild; the tree only refers to
        // them, so they stay alive until widgetDisposed disposes them.
        treeImagesMap.put("Composite",
                          new Image(null,
                                    ResourceManager.getImage("box.png")));
        treeImagesMap.put("Link",
                          new Image(null,
                                    ResourceManager.getImage("carabiner.png")));
        treeImagesMap.put("Item",
                          new Image(null,
                                    ResourceManager.getImage("form_yellow.png")));
        treeImagesMap.put("Lock",
                          new Image(null,
                                    ResourceManager.getImage("lock.png")));

        // The first column holds the node name and main icon; the narrow second one (20 pixels)
        // holds the lock or link icon chosen in loadComponents.
        TreeColumn columnName = new TreeColumn(tree, SWT.LEFT);
        columnName.setWidth(200);
        TreeColumn columnOptions = new TreeColumn(tree, SWT.CENTER);
        columnOptions.setWidth(20);

        toolBar = new ToolBar(group, SWT.WRAP);
        toolBar.setLayoutData(toolBarLayoutStyle);
        initToolBar(toolBar);

        // The pop-up offers the same actions as the toolbar and opens from the tree through
        // setMenu.
        menu = new Menu(this.getShell(), SWT.POP_UP);
        initMenu(menu);
        tree.setMenu(menu);

        // Registration comes before the first load; from here on each notifyObservers call on the
        // component reaches update.
        this.treeComponent = treeComponent;
        this.treeComponent.addObserver(this);
        loadComponents(tree, this.treeComponent);

        // Cleanup is tied to the canvas's own dispose event, so disposing a parent composite also
        // releases the images and the observer link.
        this.addDisposeListener(new DisposeListener() {
                @Override
                public void widgetDisposed(DisposeEvent e) {
                    TreeWidget.this.widgetDisposed(e);
                }
            });
    }

    /**
     * Order: toolbar and menu with their images first, then the tree icons, then the observer
     * link, then the tree. Dropping the observer keeps later model changes from calling update on
     * a disposed tree.
     */
    private void widgetDisposed(DisposeEvent e) {
        disposeToolBar();
        disposeMenu();

        Iterator<Map.Entry<String, Image>> it =
            treeImagesMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Image> pairs =
                (Map.Entry<String, Image>) it.next();
            pairs.getValue().dispose();
        }

        // The null check skips deregistration when the reference has already been cleared.
        if (treeComponent != null) {
            treeComponent.deleteObserver(this);
            treeComponent = null;
        }
        tree.dispose();
    }

    /**
     * Disposes each button, then each button image, then the toolbar; the images need their own
     * dispose calls because disposing a ToolItem does not dispose the Image it shows.
     */
    private void disposeToolBar() {
        Iterator<Map.Entry<CustomTreeWidgetToolActions, ToolItem>> itToolItem =
            toolItemsMap.entrySet().iterator();
        while (itToolItem.hasNext()) {
            Map.Entry<CustomTreeWidgetToolActions, ToolItem> pairs =
                (Map.Entry<CustomTreeWidgetToolActions, ToolItem>) itToolItem.next();
            pairs.getValue().dispose();
        }

        Iterator<Map.Entry<CustomTreeWidgetToolActions, Image>> itImages =
            toolImagesMap.entrySet().iterator();
        while (itImages.hasNext()) {
            Map.Entry<CustomTreeWidgetToolActions, Image> pairs =
                (Map.Entry<CustomTreeWidgetToolActions, Image>) itImages.next();
            pairs.getValue().dispose();
        }

        toolBar.dispose();
    }

    /**
     * Same order as disposeToolBar, applied to the menu entries, their images and the menu.
     */
    private void disposeMenu() {
        Iterator<Map.Entry<CustomTreeWidgetToolActions, MenuItem>> itMenuItem =
            menuItemsMap.entrySet().iterator();
        while (itMenuItem.hasNext()) {
            Map.Entry<CustomTreeWidgetToolActions, MenuItem> pairs =
                (Map.Entry<CustomTreeWidgetToolActions, MenuItem>) itMenuItem.next();
            pairs.getValue().dispose();
        }

        Iterator<Map.Entry<CustomTreeWidgetToolActions, Image>> itImages =
            menuImagesMap.entrySet().iterator();
        while (itImages.hasNext()) {
            Map.Entry<CustomTreeWidgetToolActions, Image> pairs =
                (Map.Entry<CustomTreeWidgetToolActions, Image>) itImages.next();
            pairs.getValue().dispose();
        }

        menu.dispose();
    }

    /**
     * Ignores obs and arg and rebuilds every row from treeComponent, so the selection is lost on
     * each change and every node is shown expanded again.
     */
    @Override
    public void update(Observable obs, Object arg) {
        loadComponents(tree, treeComponent);
    }

    /**
     * Listeners go straight on the inner Tree, not on the canvas, so events such as SWT.Selection
     * come from the tree itself.
     */
    public void addTreeListener(int eventType, Listener listener) {
        tree.addListener(eventType, listener);
    }

    public void addTreeKeyListener(KeyAdapter listener) {
        tree.addKeyListener(listener);
    }

    /**
     * Looks the button up by action; an action for which initToolBar made no button makes get
     * return null and this call throw NullPointerException.
     */
    public void addButtonListener(CustomTreeWidgetToolActions action,
                                  int eventType, Listener listener) {
        toolItemsMap.get(action).addListener(eventType, listener);
    }

    public void addMenuListener(CustomTreeWidgetToolActions action,
                                int eventType, Listener listener) {
        // Same lookup as addButtonListener, against the menu entries.
        menuItemsMap.get(action).addListener(eventType, listener);
    }

    /**
     * Returns "" when nothing is selected. Otherwise it reads the data that loadTreeItem stored
     * under the item's text as key: a node named "Docs" with id "42" gets setData("Docs", "42"),
     * so getData("Docs") yields "42".
     */
    public String getSelectedId() {
        String id = "";
        TreeItem[] items = tree.getSelection();
        if (items.length > 0) {
            // Only the first selected item is read; the tree is created with SWT.SINGLE, so there
            // is at most one.
            id = (String) items[0].getData(items[0].getText());
        }
        return id;
    }

    /**
     * Creates the buttons in display order: add composite, add item, edit, link, unlink, delete.
     * Each tooltip comes from the "CustomTreeToolBar" texts under the button key plus "_toolTip",
     * e.g. "btAddItem_toolTip".
     */
    private void initToolBar(ToolBar bar) {
        String msgKey = "";
        Image image = null;
        String toolTip = "";
        // The first action is set at its declaration; each later block reassigns it before calling
        // createToolItem.
        CustomTreeWidgetToolActions action =
            CustomTreeWidgetToolActions.AddComposite;
        image =
                new Image(null, ResourceManager.getImage("box_add.png"));
        msgKey = "btAddComposite";
        toolTip =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createToolItem(image, toolTip, action);

        image =
                new Image(null, ResourceManager.getImage("form_yellow_add.png"));
        msgKey = "btAddItem";
        action = CustomTreeWidgetToolActions.AddItem;
        toolTip =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createToolItem(image, toolTip, action);

        image =
                new Image(null, ResourceManager.getImage("edit.png"));
        msgKey = "btEditElement";
        action = CustomTreeWidgetToolActions.EditElement;
        toolTip =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createToolItem(image, toolTip, action);

        image =
                new Image(null, ResourceManager.getImage("carabiner.png"));
        msgKey = "btLinkElement";
        action = CustomTreeWidgetToolActions.LinkElement;
        toolTip =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createToolItem(image, toolTip, action);

        image =
                new Image(null, ResourceManager.getImage("unlink.png"));
        msgKey = "btUnlinkElement";
        action = CustomTreeWidgetToolActions.UnlinkElement;
        toolTip =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createToolItem(image, toolTip, action);

        image =
                new Image(null, ResourceManager.getImage("garbage.png"));
        msgKey = "btDelElement";
        action = CustomTreeWidgetToolActions.DelElement;
        toolTip =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createToolItem(image, toolTip, action);
    }

    /**
     * Appends the button to the toolbar field and records both it and its image under action; a
     * second call with the same action would replace both map entries.
     */
    private void createToolItem(Image image, String toolTip,
                                CustomTreeWidgetToolActions action) {
        ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
        toolItem.setImage(image);
        toolItem.setToolTipText(toolTip);
        toolItem.addSelectionListener(new SelectionListener() {
                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }

                @Override
                public void widgetSelected(SelectionEvent e) {
                }
            });
        toolItemsMap.put(action, toolItem);
        toolImagesMap.put(action, image);
    }

    /**
     * Builds the pop-up entries in the same order and from the same text keys as initToolBar, so
     * each entry's label is the matching button's tooltip text; its Images are new instances,
     * disposed separately in disposeMenu.
     */
    private void initMenu(Menu menu) {
        String msgKey = "";
        Image image = null;
        String text = "";
        CustomTreeWidgetToolActions action =
            CustomTreeWidgetToolActions.AddComposite;
        image =
                new Image(null, ResourceManager.getImage("box_add.png"));
        msgKey = "btAddComposite";
        text =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createMenuItem(image, text, action);

        image =
                new Image(null, ResourceManager.getImage("form_yellow_add.png"));
        msgKey = "btAddItem";
        action = CustomTreeWidgetToolActions.AddItem;
        text =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createMenuItem(image, text, action);

        image =
                new Image(null, ResourceManager.getImage("edit.png"));
        msgKey = "btEditElement";
        action = CustomTreeWidgetToolActions.EditElement;
        text =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createMenuItem(image, text, action);

        image =
                new Image(null, ResourceManager.getImage("carabiner.png"));
        msgKey = "btLinkElement";
        action = CustomTreeWidgetToolActions.LinkElement;
        text =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createMenuItem(image, text, action);

        image =
                new Image(null, ResourceManager.getImage("unlink.png"));
        msgKey = "btUnlinkElement";
        action = CustomTreeWidgetToolActions.UnlinkElement;
        text =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createMenuItem(image, text, action);

        image =
                new Image(null, ResourceManager.getImage("garbage.png"));
        msgKey = "btDelElement";
        action = CustomTreeWidgetToolActions.DelElement;
        text =
                ResourceManager.getText("CustomTreeToolBar", msgKey +
                                        "_toolTip");
        createMenuItem(image, text, action);
    }

    /**
     * Appends to the menu field rather than to a parameter, so initMenu's argument must be that
     * same menu.
     */
    private void createMenuItem(Image image, String text,
                                CustomTreeWidgetToolActions action) {
        MenuItem menuItem = new MenuItem(this.menu, SWT.PUSH);
        menuItem.setText(text);
        menuItem.setImage(image);

        menuItemsMap.put(action, menuItem);
        menuImagesMap.put(action, image);
    }

    /**
     * Clears all rows and rebuilds from the root, which always gets the "Composite" icon and no
     * secondary icon, whatever the component's type. The id passed as text is stored as item data
     * for getSelectedId.
     */
    private void loadComponents(Tree tree, TreeComponent treeComponent) {
        tree.removeAll();

        Image image = null;

        image = treeImagesMap.get("Composite");
        TreeItem item =
            addTreeItem(tree, image, treeComponent.getName(), treeComponent.getId());

        // Children go through the TreeItem overload, which recurses to any depth.
        for (TreeComponent child : treeComponent.getChilds())
            loadComponents(item, child);

        // Each level expands its own item after adding children, so the whole tree appears fully
        // open after every rebuild.
        item.setExpanded(true);
    }

    /**
     * Chooses the icons for one node. Secondary icon: a non-editable node gets "Lock" whether or
     * not it has a link, an editable linked node gets "Link", and an editable unlinked node gets
     * none. Main icon: "Composite" for TreeComposite instances, "Item" otherwise.
     */
    private void loadComponents(TreeItem treeItem, TreeComponent treeComponent) {
        Image image = null;
        Image secondaryImage = null;

        if (!treeComponent.isEditable())
            secondaryImage = treeImagesMap.get("Lock");
        else {
            if (treeComponent.hasLink())
                secondaryImage = treeImagesMap.get("Link");
        }

        if (treeComponent instanceof TreeComposite) {
            image = treeImagesMap.get("Composite");
        } else {
            image = treeImagesMap.get("Item");
        }

        // One image per column: index 0, the main icon, goes in the name column and index 1, the
        // secondary icon, in the options column; the third entry repeats the secondary one.
        TreeItem item =
            addTreeItem(treeItem, new Image[] { image, secondaryImage, secondaryImage },
                        treeComponent.getName(), treeComponent.getId());

        for (TreeComponent child : treeComponent.getChilds())
            loadComponents(item, child);

        item.setExpanded(true);
    }

    /**
     * Root variant: a single image, shown in the first column.
     */
    private TreeItem addTreeItem(Tree tree, Image image, String name,
                                 String text) {
        TreeItem item = new TreeItem(tree, SWT.NONE);
        loadTreeItem(item, image, name, text);
        return item;
    }

    /**
     * Child variant: creates the item under itemParent, after its existing children.
     */
    private TreeItem addTreeItem(TreeItem itemParent, Image[] images,
                                 String name, String text) {
        TreeItem item = new TreeItem(itemParent, SWT.NONE);
        loadTreeItem(item, images, name, text);
        return item;
    }

    /**
     * name becomes both the visible text and the data key, and text (the node id) becomes the
     * value, which is the pairing getSelectedId reads back.
     */
    private void loadTreeItem(TreeItem item, Image image, String name,
                              String text) {
        item.setImage(image);
        item.setText(name);
        item.setData(name, text);
    }

    /**
     * Same as the single-image version, but sets one image per column.
     */
    private void loadTreeItem(TreeItem item, Image[] images, String name,
                              String text) {
        item.setImage(images);
        item.setText(name);
        item.setData(name, text);
    }
}
