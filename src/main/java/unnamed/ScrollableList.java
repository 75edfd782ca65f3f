package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen showing a vertically scrollable list of widgets.
 */
public class ScrollableList extends BaseScreen {
    private Widget[] items;

    protected Vector itemList;

    /**
     * The index of the currently selected item.
     */
    protected int selectedIndex = 0;
    
    /**
     * If <code>true</code> the last key press was consumed by
     * the selected item.
     */
    protected boolean keyConsumed;
    
    /**
     * The index of the first visible item.
     */
    private int firstVisible;
    
    /**
     * The index of the last visible item.
     */
    private int lastVisible;

    /**
     * Constructor
     *
     * @param title The title of the screen
     */
    public ScrollableList(String title) {
        // The list starts empty because no widgets are passed.
        this(title, null);
    }

    /**
     * Constructor
     *
     * @param title The title of the screen
     * @param items The widgets displayed on the screen
     */
    private ScrollableList(String title, Widget[] items) {
        super(title);
        this.items = items;
        // initItems is overridable and runs inside the constructor, so an override runs before the
        // subclass's own field initialisers.
        initItems();
    }

    /**
     * Initializes list items.
     */
    protected void initItems() {
        itemList = new Vector();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                itemList.addElement(items[i]);
            }
        }
    }

    /**
     * Returns the currently selected item.
     *
     * @return the selected item
     */
    public final Widget getCurrentItem() {
        // The list must not be empty; Vector.elementAt throws for index 0 of an empty list.
        return (Widget) itemList.elementAt(selectedIndex);
    }

    /**
     * Paints the visible items and, if not all fit, a scroll bar.
     * An open combo box is painted last so that it lies on top.
     *
     * @param g The Graphics to be drawn
     */
    public final void paintContent(Graphics g) {
        int size = itemList.size();
        int h = getHeight() + barHeight;
        int offsetY = barHeight + 2;
        int itemHeight;
        Widget item;
        ComboBox openCombo = null;
        int i;
        for (i = firstVisible; i < size; i++) {
            item = (Widget) itemList.elementAt(i);
            itemHeight = item.getHeight();
            // Drawing stops at the first item that does not fit the remaining height; items after
            // it are not drawn even if they are smaller.
            if (itemHeight > (h - offsetY)) {
                break;
            }
            if (i == selectedIndex) {
                item.setFocused(true);
                // An open combo box keeps its slot, but it is drawn after everything else, at the
                // y it reports, so it lies on top.
                if ((item instanceof ComboBox) && ((ComboBox) item).isOpen()) {
                    openCombo = (ComboBox) item;
                    offsetY += itemHeight;
                    continue;
                }
            } else {
                item.setFocused(false);
            }
            item.draw(g, 2, offsetY);
            offsetY += itemHeight;
        }
        
        // lastVisible is the last item that was fully drawn. For example, if firstVisible is 2 and
        // the loop stops at i = 6, lastVisible is 5 and 4 items are shown; with 10 items the
        // scroll bar is drawn.
        lastVisible = i - 1;
        int visibleCount = lastVisible - firstVisible + 1;
        if (visibleCount != size) {
            GraphicsUtil.drawScrollBar(
                    g,
                    getWidth() - 6,
                    barHeight,
                    4,
                    h + 2,
                    firstVisible,
                    visibleCount,
                    size, 
                    GraphicsUtil.rgbToInt(197, 188, 123),
                    GraphicsUtil.rgbToInt(148, 107, 2));
        }

        if (openCombo != null) {
            openCombo.draw(g, 2, openCombo.getY());
        }
    }
    
    /**
     * Adds an item to the list.
     * 
     * @param item the item to add.
     */
    public final void addItem(Widget item) {
        item.setOwner(this);
        itemList.addElement(item);
        // Adding an item moves the selection back to the first item.
        selectedIndex = 0;
        repaint();
    }
    
    /**
     * Removes the item at position 1 and resets the selection.
     *
     * @param index not used
     */
    public final void removeItem(int index) {
        itemList.removeElementAt(1);
        selectedIndex = 0;
        repaint();
    }

    /**
     * Passes the key to the selected item, otherwise moves the selection.
     *
     * @param keyCode The key code of the specific key pressed
     */
    public void onUnhandledKey(int keyCode) {
        // Reset on every key, so a subclass can check the flag after calling this method.
        keyConsumed = false;
        Widget item = getCurrentItem();
        
        // Key event is consumed by the selected item?
        if (item.handleKey(keyCode)) {
            keyConsumed = true;
        } else {
            int gameAction = getGameAction(keyCode);
            if (gameAction == UP) {
                moveSelection(true);
            } else if (gameAction == DOWN) {
                moveSelection(false);
            }
        }
    }
    
    /**
     * Changes the currently selected item.
     *
     * @param up <code>true</code> for upwards, <code>false</code> for
     * downwards
     */
    private void moveSelection(boolean up) {
        if (up) {
            // At the top edge the window scrolls up by one and the selection stays on the same
            // item. lastVisible is kept in step until the next paint recomputes it.
            if (selectedIndex > firstVisible) {
                --selectedIndex;
                repaint();
            } else {
                if (firstVisible - 1 >= 0) {
                    --firstVisible;
                    --lastVisible;
                    repaint();
                }
            }
        } else {
            if (selectedIndex < lastVisible) {
                ++selectedIndex;
                repaint();
            } else {
                // At the bottom edge the window scrolls down by one, and only if more items
                // follow; the selection stays on the same item.
                if (lastVisible + 1 < itemList.size()) {
                    ++firstVisible;
                    ++lastVisible;
                    repaint();
                }
            }
        }
    }

   
    /**
     * Returns the items of the list.
     *
     * @return the item list
     */
    public final Vector getItems() {
        return itemList;
    }
}
