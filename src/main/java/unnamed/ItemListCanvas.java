/*
 * Draws a scrolling list of records for a small-device screen and handles its keys and commands.
 * The constructor reads a bit set that turns on optional features: bit 1 adds a letter column that
 * groups items by their first letter, bit 4 adds check-box marks, and bits 8, 16 and 32 choose
 * one, two or three text lines per row. Items go into one main vector and, with grouping, into one
 * vector per letter as well. The selection indexes whichever of those is current. Painting works
 * out the layout sizes that the key handlers later use to scroll. Each change of selection ends in
 * notifyChanged, which keeps the mark and unmark commands in step with the selected item.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.sonyericsson.app.mchef.model.Record;

public class ItemListCanvas extends BaseScreen implements CommandListener {
    /**
     * An internal signal with an empty label, passed to commandAction to make it refresh which of
     * the mark and unmark commands is shown.
     */
    public static final Command toggleCommand = new Command("", Command.ITEM, 1);
    /**
     * Red, green and blue parts of the item text colour, replaced as a whole by setTextColor.
     */
    protected int[] textColor = new int[]{0x4d, 0x5d, 90};
    private Thread keyThread;
    private Thread rollerThread;
    private KeyObserver keyObserver;
    private AnimationTicker roller;
    private Command markCommand;
    private Command unmarkCommand;
    /**
     * Every item in insertion or sorted order; getItem, getItemIndex and the public indexes all
     * refer to this vector.
     */
    protected Vector items = new Vector(10);
    /**
     * Items ticked by the user, kept separate from their order in items; only created when bit 4
     * is set.
     */
    private Vector marked;
    /**
     * Distinct upper-cased first letters in sorted order, one per non-empty group in
     * itemsByLetter.
     */
    private Vector letters;
    protected int rowHeight;
    /**
     * Width of the row area, recomputed on each paint from the canvas width minus the letter
     * column and scrollbar.
     */
    private int itemWidth;
    /**
     * Number of whole rows that fit, set by paintItems; it stays zero until the first paint, and
     * setSelectedIndex treats zero as "no scrolling".
     */
    protected int visibleRows;
    private int visibleLetters;
    private int lineCount;
    protected int imageSize;
    /**
     * Side of a check box, also used to size the letter-column arrows.
     */
    private int markSize;
    private int letterColumnWidth;
    private int scrollbarWidth;
    private int flags;
    /**
     * Index of the selected row within the current list, which is the letter group when grouping
     * and items otherwise; -1 means no selection.
     */
    private int selectedIndex;
    protected int topIndex;
    private int letterTopIndex;
    private int letterSelectedIndex;
    /**
     * True while key focus is on the item rows, false while it is on the letter column.
     */
    protected boolean selectionActive = true;
    private Font smallFont;
    protected Font font;
    private String markedImagePath = "/images/check_marked.png";
    private String unmarkedImagePath = "/images/check_unmarked.png";
    private Image markedImage;
    private Image unmarkedImage;
    /**
     * Maps each upper-cased first letter to the vector of items that start with it.
     */
    private Hashtable itemsByLetter;
    /**
     * Scaled item images keyed by record id, plus a "LIST" entry holding the letter group the
     * images belong to.
     */
    private Hashtable imageCache;
    /**
     * Lazily loaded class objects that getItems compares against to choose the runtime type of the
     * array it returns.
     */
    private static Class recipeClass;
    private static Class cookbookClass;
    private static Class mealMenuClass;
    private static Class menuSectionClass;
    private static Class groupedItemClass;

    public ItemListCanvas(String title, int flags) {
        super(title);
        // At least one of bits 2 and 4 must be present, so bit 2 is added when neither is given.
        if ((flags & 2) == 0 && (flags & 4) == 0) {
            flags |= 2;
        }

        // Without a row-size bit the list defaults to bit 16, two text lines.
        if ((flags & 8) == 0 && (flags & 16) == 0 && (flags & 32) == 0) {
            flags |= 16;
        }

        this.flags = flags;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.smallFont = this.font;
        // bit 1: items are grouped by their first letter, with a letter column
        if ((this.flags & 1) != 0) {
            this.itemsByLetter = new Hashtable(13);
            this.letters = new Vector(13);
            this.keyObserver = new KeyObserver(this);
        }

        // bit 4: items can be marked with check boxes
        if ((this.flags & 4) != 0) {
            this.marked = new Vector(10);
            this.unmarkedImage = ImageCache.loadImage(this.unmarkedImagePath);
            this.markedImage = ImageCache.loadImage(this.markedImagePath);
            // The box size is three pixels less than the check image width, leaving room for the
            // one-pixel offset used when the image is drawn.
            this.markSize = this.markedImage.getWidth() - 2 - 1;
            this.markCommand = new Command(Messages.getString("JAVA_APP_CHEF_LIST_MARK"), Command.OK, -1);
            this.unmarkCommand = new Command(Messages.getString("JAVA_APP_CHEF_LIST_UNMARK"), Command.OK, -1);
            this.setCommandListener(this);
        } else {
            // Without marks the size still feeds the arrow size in paintArrow.
            this.markSize = 10;
        }

        // bits 8, 16, 32: rows of one, two or three text lines
        if ((this.flags & 32) != 0) {
            this.lineCount = 3;
            // Three-line rows get four extra pixels on top of the text height added below.
            this.rowHeight = 4;
        } else if ((flags & 16) != 0) {
            this.lineCount = 2;
        } else {
            this.lineCount = 1;
        }

        // Row height is font height times line count, for example a 12-pixel font and two lines
        // give 24, or 4 + 36 = 40 for three lines.
        this.rowHeight += this.font.getHeight() * this.lineCount;
        this.roller = new AnimationTicker(this);
    }

    /**
     * Adds to the end of items and, with grouping, to its letter group; nothing is re-sorted here
     * except the letter column, so callers use sortItems for item order.
     */
    public final synchronized void addItem(Record item) {
        if ((this.flags & 1) != 0) {
            this.addToLetterGroup(item);
        }

        this.items.addElement(item);
        this.repaint();
    }

    /**
     * New threads are started on every show; the key observer only runs when letter grouping is
     * on, while the text roller always runs.
     */
    protected void showNotify() {
        super.showNotify();
        if ((this.flags & 1) != 0) {
            this.keyThread = new Thread(this.keyObserver, "KeyObserver: " + this.title);
            this.keyThread.setPriority(Thread.MIN_PRIORITY);
            this.keyThread.start();
        }

        this.rollerThread = new Thread(this.roller, "RollerName: " + this.title);
        this.rollerThread.setPriority(Thread.MIN_PRIORITY);
        this.rollerThread.start();
    }

    /**
     * Requires a non-empty label, since the group key is its first character upper-cased. A letter
     * seen for the first time creates its group and re-sorts the letter column, so letters stays
     * ordered.
     */
    private void addToLetterGroup(Record item) {
        String firstLetter = String.valueOf(item.getLabel().charAt(0)).toUpperCase();
        Vector letterVector;
        if ((letterVector = (Vector) this.itemsByLetter.get(firstLetter)) == null) {
            letterVector = new Vector(5);
            this.itemsByLetter.put(firstLetter, letterVector);
            this.letters.addElement(firstLetter);
            this.letters = ObjectSorter.sortVector(this.letters);
        }

        letterVector.addElement(item);
    }

    /**
     * Sorts each letter group and the main list, then puts the selection and the view back at the
     * top, because old indexes no longer point at the same items.
     */
    public final synchronized void sortItems() {
        if ((this.flags & 1) != 0) {
            for (int i = this.letters.size() - 1; i >= 0; --i) {
                Object key = this.letters.elementAt(i);
                // The sorted vector returned replaces the stored group under the same letter.
                this.itemsByLetter.put(key, ObjectSorter.sortVector((Vector) this.itemsByLetter.get(key)));
            }

            this.letterSelectedIndex = this.letterTopIndex = 0;
        }

        this.items = ObjectSorter.sortVector(this.items);
        this.selectedIndex = this.topIndex = 0;
        this.repaint();
    }

    /**
     * The array's element type follows the class of the first item, for example Recipe[] when the
     * list holds recipes, so callers can cast the result; Vector.copyInto into such an array
     * requires every item to be storable in it. An empty list, or a first item of any other class,
     * gives a plain Record[].
     */
    public final synchronized Record[] getItems() {
        int size = this.items.size();
        Record[] arr = null;
        if (size > 0) {
            Class cls = this.items.elementAt(0).getClass();
            Class cached = recipeClass;
            if (recipeClass == null) {
                try {
                    // The class is looked up once and kept in the static field for later calls.
                    cached = recipeClass = Class.forName("unnamed.Recipe");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (cls == cached) {
                arr = new Recipe[size];
            } else {
                cached = cookbookClass;
                if (cookbookClass == null) {
                    try {
                        cached = cookbookClass = Class.forName("unnamed.Cookbook");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }

                if (cls == cached) {
                    arr = new Cookbook[size];
                } else {
                    cached = mealMenuClass;
                    if (mealMenuClass == null) {
                        try {
                            cached = mealMenuClass = Class.forName("unnamed.MealMenu");
                        } catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }

                    if (cls == cached) {
                        arr = new MealMenu[size];
                    } else {
                        cached = menuSectionClass;
                        if (menuSectionClass == null) {
                            try {
                                cached = menuSectionClass = Class.forName("unnamed.MenuSection");
                            } catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                        }

                        if (cls == cached) {
                            arr = new MenuSection[size];
                        } else {
                            cached = groupedItemClass;
                            if (groupedItemClass == null) {
                                try {
                                    cached = groupedItemClass = Class.forName("unnamed.GroupedItem");
                                } catch (ClassNotFoundException e) {
                                    throw new NoClassDefFoundError(e.getMessage());
                                }
                            }

                            if (cls == cached) {
                                arr = new GroupedItem[size];
                            }
                        }
                    }
                }
            }
        }

        // Reached with an empty list or when no known class matched.
        if (arr == null) {
            arr = new Record[size];
        }

        this.items.copyInto(arr);
        return arr;
    }

    /**
     * Returns null rather than throwing for an index outside the list.
     */
    public final synchronized Record getItem(int index) {
        return index >= 0 && index < this.items.size() ? (Record) this.items.elementAt(index) : null;
    }

    public final synchronized int getItemIndex(Record item) {
        return this.items.indexOf(item);
    }

    /**
     * Converts the selection into an index in items. With grouping, selectedIndex points into the
     * current letter group, so the item found there is looked up again in items; for example the
     * second item under "B" may be item 7 overall.
     */
    public final synchronized int getSelectedIndex() {
        Vector list;
        if ((list = this.getCurrentList()) != null && this.selectedIndex != -1 && list.size() > 0) {
            int index = this.selectedIndex;
            if ((this.flags & 1) != 0) {
                Object item = list.elementAt(index);
                index = this.items.indexOf(item);
            }

            return index;
        } else {
            return -1;
        }
    }

    /**
     * Selects the letter and scrolls the letter column just far enough to show it. With letters A
     * to F, three visible and top 0, picking E (index 4) moves top to 0 + (4 - (0 + 3 - 1)) = 2,
     * leaving E in the bottom slot.
     */
    private synchronized void scrollToLetter(String letter) {
        if ((this.flags & 1) != 0) {
            int index;
            if ((index = this.letters.indexOf(letter.toUpperCase())) != -1) {
                if (index >= this.letterTopIndex) {
                    if (index < this.letterTopIndex + this.visibleLetters) {
                        this.letterSelectedIndex = index;
                    } else {
                        this.letterSelectedIndex = index;
                        this.letterTopIndex = this.letterTopIndex + (index - (this.letterTopIndex + this.visibleLetters - 1));
                    }
                } else {
                    this.letterTopIndex = index;
                    this.letterSelectedIndex = index;
                }

                this.notifyChanged();
                this.repaint();
            }

        }
    }

    /**
     * Resets every structure together so the letter groups, marks and image cache never point at
     * removed items; an empty list returns at once.
     */
    public final synchronized void clear() {
        if (this.items.size() == 0) {
            return;
        }

        if ((this.flags & 1) != 0) {
            this.itemsByLetter.clear();
            this.letters.removeAllElements();
            this.letterTopIndex = 0;
            this.letterSelectedIndex = 0;
        }

        if ((this.flags & 4) != 0) {
            this.marked.removeAllElements();
        }

        this.items.removeAllElements();
        this.selectedIndex = this.topIndex = 0;
        if (this.imageCache != null) {
            this.imageCache.clear();
        }

        this.repaint();
    }

    /**
     * All the side structures are cleaned before the item leaves items, because each of them is
     * found through items.elementAt(index). Whether the removed item was selected is noted first,
     * since getSelectedIndex depends on the lists about to change.
     */
    public final synchronized void removeItem(int index) {
        if (index >= 0 && index < this.items.size()) {
            boolean isSelected = false;
            if (index == this.getSelectedIndex()) {
                isSelected = true;
            }

            if ((this.flags & 1) != 0) {
                String letter;
                Vector v = (Vector) this.itemsByLetter.get(letter = String.valueOf(((Record) this.items.elementAt(index)).getLabel().charAt(0)).toUpperCase());
                int i;
                // When the item is in the shown group at or before the selection, the selection
                // moves up one so it stays on the same item.
                if (this.getSelectedLetter().equals(letter) && (i = v.indexOf(this.items.elementAt(index))) >= 0 && i <= this.selectedIndex && this.selectedIndex > 0) {
                    --this.selectedIndex;
                }

                v.removeElement(this.items.elementAt(index));
                // A group left empty is dropped along with its letter, and the letter selection
                // and top move up to stay in range.
                if (v.size() == 0) {
                    this.itemsByLetter.remove(letter);
                    if ((i = this.letters.indexOf(letter)) >= 0 && i <= this.letterSelectedIndex && this.letterSelectedIndex > 0) {
                        --this.letterSelectedIndex;
                    }

                    if (this.letterTopIndex > 0) {
                        --this.letterTopIndex;
                    }

                    this.letters.removeElementAt(i);
                }
            } else if (index >= 0 && index <= this.selectedIndex && this.selectedIndex > 0) {
                --this.selectedIndex;
            }

            // Scrolling back one row keeps the view from running past the shorter list.
            if (this.topIndex > 0) {
                --this.topIndex;
            }

            if ((this.flags & 4) != 0) {
                this.marked.removeElement(this.items.elementAt(index));
            }

            if (this.imageCache != null) {
                Record item = (Record) this.items.elementAt(index);
                // The cached thumbnail is dropped so a later item with the same id cannot reuse
                // it.
                if (this.imageCache.get(item.getRecordId()) != null) {
                    this.imageCache.remove(item.getRecordId());
                }
            }

            this.items.removeElementAt(index);
            if (isSelected) {
                this.notifyChanged();
            }

            this.repaint();
        }
    }

    /**
     * Does nothing when marks are off or the index is out of range; repaints only when membership
     * really changes, and never adds an item twice.
     */
    public final synchronized void setMarked(int index, boolean value) {
        if ((this.flags & 4) == 0 || index < 0 || index >= this.items.size()) {
            return;
        }

        Object item = this.items.elementAt(index);
        if (value && this.marked.indexOf(item) == -1) {
            this.marked.addElement(item);
            this.repaint();
        } else if (!value && this.marked.removeElement(item)) {
            this.repaint();
        }
    }

    /**
     * The index must be valid, because the old item's label is read without a null check. If the
     * new label still starts with the old upper-cased letter, it takes the old item's place in the
     * same group; otherwise it leaves the old group, which may vanish, and joins its new one.
     */
    public final synchronized void setItem(Record item, int index) {
        Record oldObj = this.getItem(index);
        if ((this.flags & 1) != 0) {
            String oldLetter;
            if (item.getLabel().startsWith(oldLetter = String.valueOf(oldObj.getLabel().charAt(0)).toUpperCase())) {
                Vector v = (Vector) this.itemsByLetter.get(oldLetter);
                v.setElementAt(item, v.indexOf(oldObj));
            } else {
                oldLetter = String.valueOf(oldObj.getLabel().charAt(0)).toUpperCase();
                Vector oldVector;
                if ((oldVector = (Vector) this.itemsByLetter.get(oldLetter)) != null) {
                    oldVector.removeElement(oldObj);
                    if (oldVector.size() == 0) {
                        this.itemsByLetter.remove(oldLetter);
                        int i = this.letters.indexOf(oldLetter);
                        if (i <= this.letterSelectedIndex && this.letterSelectedIndex > 0) {
                            --this.letterSelectedIndex;
                        }

                        if (this.letterTopIndex > 0) {
                            --this.letterTopIndex;
                        }

                        this.letters.removeElement(oldLetter);
                    }
                }

                this.addToLetterGroup(item);
            }
        }

        // A replaced item loses its mark and its cached image, so neither carries over to the new
        // record.
        if ((this.flags & 4) != 0) {
            this.marked.removeElement(oldObj);
        }

        if (this.imageCache != null && this.imageCache.get(oldObj.getRecordId()) != null) {
            this.imageCache.remove(oldObj.getRecordId());
        }

        // The new item takes the old slot in items, so the overall order is kept without
        // re-sorting.
        this.items.setElementAt(item, index);
        this.repaint();
    }

    /**
     * Takes an index in items. Setting the current index again is skipped unless the list is
     * empty; -1 clears the selection.
     */
    public final synchronized void setSelectedIndex(int index) {
        if (this.getSelectedIndex() != index || this.items.size() <= 0) {
            if (index == -1) {
                this.selectedIndex = -1;
            } else {
                if ((this.flags & 1) != 0) {
                    Record item = this.getItem(index);
                    // An item outside the shown letter group first switches the letter column to
                    // its letter, after which the index is looked up in that group.
                    if ((index = this.getCurrentList().indexOf(item)) == -1) {
                        this.topIndex = 0;
                        this.scrollToLetter(String.valueOf(item.getLabel().charAt(0)));
                        index = this.getCurrentList().indexOf(item);
                    }
                }

                // Scrolls only as far as needed. With five visible rows and top 0, selecting row 7
                // moves top to 0 + (7 - (0 + 5 - 1)) = 3, so row 7 becomes the last one shown.
                if (index >= this.topIndex) {
                    if (index < this.topIndex + this.visibleRows || this.visibleRows == 0) {
                        this.selectedIndex = index;
                    } else {
                        this.topIndex += index - (this.topIndex + this.visibleRows - 1);
                        this.selectedIndex = index;
                    }
                } else {
                    this.topIndex = index;
                    this.selectedIndex = index;
                }
            }

            this.notifyChanged();
            this.repaint();
        }
    }

    /**
     * Null when grouping is off or no letters exist, which getCurrentList passes on as "no list".
     */
    private synchronized String getSelectedLetter() {
        return (this.flags & 1) != 0 && this.letters.size() > 0 ? this.letters.elementAt(this.letterSelectedIndex).toString() : null;
    }

    public final synchronized int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns null instead of an empty array when marks are off or nothing is marked.
     */
    public final synchronized Record[] getMarkedItems() {
        if ((this.flags & 4) != 0 && this.marked.size() > 0) {
            Record[] result = new Record[this.marked.size()];
            this.marked.copyInto(result);
            return result;
        } else {
            return null;
        }
    }

    public final synchronized void clearMarked() {
        if ((this.flags & 4) != 0 && this.marked.size() > 0) {
            this.marked.removeAllElements();
            this.repaint();
        }
    }

    public final void setTextColor(int R, int G, int B) {
        this.textColor = new int[]{R, G, B};
    }

    /**
     * toggleCommand shows whichever of mark and unmark fits the selected item, and removes both
     * when marks are off or nothing is selected. Mark and unmark flip the selected item's
     * membership and then run the toggle step again so the command swaps.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == toggleCommand) {
            if ((this.flags & 4) == 0 || this.items.size() <= 0 || this.selectedIndex == -1) {
                this.removeCommand(this.markCommand);
                this.removeCommand(this.unmarkCommand);
                return;
            }

            Object item = this.getCurrentList().elementAt(this.selectedIndex);
            if (this.marked.indexOf(item) == -1) {
                this.addCommand(this.markCommand);
                this.removeCommand(this.unmarkCommand);
            } else {
                this.addCommand(this.unmarkCommand);
                this.removeCommand(this.markCommand);
            }
        } else if (command == this.markCommand || command == this.unmarkCommand) {
            if ((this.flags & 4) != 0 && this.items.size() > 0 && this.selectedIndex != -1) {
                Object item = this.getCurrentList().elementAt(this.selectedIndex);
                if (this.marked.indexOf(item) == -1) {
                    this.marked.addElement(item);
                } else {
                    this.marked.removeElement(item);
                }

                this.repaint();
            }

            this.commandAction(toggleCommand, this);
        }
    }

    /**
     * With grouping this is the selected letter's group, or null when no groups exist; without it,
     * the whole item list.
     */
    private Vector getCurrentList() {
        if ((this.flags & 1) != 0) {
            return this.itemsByLetter != null && this.itemsByLetter.size() > 0 ? (Vector) this.itemsByLetter.get(this.getSelectedLetter()) : null;
        } else {
            return this.items;
        }
    }

    /**
     * Fills the letter column and draws the visible letters from letterTopIndex. When not all
     * letters fit, one row at the top and one at the bottom hold arrows, which is why paintItems
     * takes two off visibleLetters.
     */
    private void paintLetters(Graphics g, int x, int y) {
        g.setColor(203, 186, 116);
        g.fillRect(x, y, this.letterColumnWidth, this.getHeight() + super.barHeight - y - 4 + 1);
        int dy = y;
        int charHeight = this.smallFont.getHeight();
        int lastIndex;
        if (this.visibleLetters < this.letters.size()) {
            this.paintArrow(g, x, y + charHeight, true, this.letterTopIndex != 0);
            dy += charHeight;
            lastIndex = this.letterTopIndex + this.visibleLetters;
        } else {
            lastIndex = this.letterTopIndex + this.letters.size();
        }

        for (int i = this.letterTopIndex; i < lastIndex; ++i) {
            String letter = this.letters.elementAt(i).toString();
            if (i == this.letterSelectedIndex) {
                // The selected letter gets a filled box while focus is on the letter column and
                // only an outline while focus is on the rows.
                if (!this.selectionActive) {
                    g.setColor(254, 255, 226);
                    g.fillRect(x, dy, this.letterColumnWidth, charHeight);
                    g.setColor(206, 206, 0);
                } else {
                    g.setColor(254, 255, 226);
                }

                g.drawRect(x, dy, this.letterColumnWidth - 1, charHeight);
            }

            g.setColor(0x94, 107, 2);
            g.setFont(this.smallFont);
            // Centres the letter in the column, plus one pixel.
            g.drawString(letter, x + (this.letterColumnWidth - this.smallFont.stringWidth(letter)) / 2 + 1, dy, Graphics.TOP | Graphics.LEFT);
            dy += charHeight;
        }

        if (this.visibleLetters < this.letters.size()) {
            // The bottom arrow is lit while letters remain below the last visible one, just as the
            // top arrow is lit while letterTopIndex is above zero.
            this.paintArrow(g, x, dy + charHeight, false, this.letterTopIndex + this.visibleLetters != this.letters.size());
        }

    }

    /**
     * Draws a triangle three quarters of markSize wide, for example 7 pixels when markSize is 10,
     * centred in the letter column. The base sits above the tip for a top arrow and below it for a
     * bottom arrow. A first copy two pixels lower acts as a shadow under the lit or unlit face.
     */
    private void paintArrow(Graphics g, int x, int y, boolean top, boolean active) {
        int arrowSize = (int) (this.markSize * (double) 0.75F);
        int horzOffset = (this.letterColumnWidth - arrowSize) / 2;
        final boolean vertOffset = !top;
        g.setColor(140, 70, 70);
        g.fillTriangle(x + horzOffset, y - horzOffset - (vertOffset ? arrowSize : 0) + 2, x + arrowSize / 2 + horzOffset, y - arrowSize - horzOffset + (vertOffset ? arrowSize : 0) + 2, x + arrowSize + horzOffset, y - horzOffset - (vertOffset ? arrowSize : 0) + 2);
        if (active) {
            g.setColor(255, 234, 151);
        } else {
            g.setColor(255, 249, 225);
        }

        g.fillTriangle(x + horzOffset, y - horzOffset - (vertOffset ? arrowSize : 0), x + arrowSize / 2 + horzOffset, y - arrowSize - horzOffset + (vertOffset ? arrowSize : 0), x + arrowSize + horzOffset, y - horzOffset - (vertOffset ? arrowSize : 0));
    }

    /**
     * The bar's height is the canvas height plus barHeight, and its thumb follows topIndex and
     * visibleRows against the size of the current list.
     */
    private void paintScrollbar(Graphics g, int x, int y) {
        GraphicsUtil.drawScrollBar(g, x, y, this.scrollbarWidth, this.getHeight() + super.barHeight, this.topIndex, this.visibleRows, this.getCurrentList().size(), GraphicsUtil.rgbToInt(197, 188, 123), GraphicsUtil.rgbToInt(0x94, 107, 2));
    }

    public void paintContent(Graphics g) {
        this.paintItems(g, 0, super.barHeight + 2);
    }

    /**
     * Paints the full-height check-box strip for bit 4 and, next to it, the image strip for bit
     * 16, each as a filled box with a border.
     */
    protected void paintBackground(Graphics g, int x, int y) {
        int height = this.getHeight() + super.barHeight - y - 4;
        if ((this.flags & 4) != 0) {
            x += 2;
            g.setColor(237, 229, 206);
            g.fillRect(x, y, this.markSize + 4, height);
            g.setColor(192, 192, 128);
            g.drawRect(x, y, this.markSize + 4, height);
            x += this.markSize + 4;
        }

        if ((this.flags & 16) != 0) {
            x += 2;
            g.setColor(204, 185, 116);
            g.fillRect(x, y, this.imageSize + 1, height);
            g.setColor(166, 136, 84);
            g.drawRect(x, y, this.imageSize + 1, height);
        }

    }

    /**
     * Lays out the list from the current canvas size on each paint and stores the results in
     * fields that the key handlers use. A width of 176 gives a 17-pixel letter column, a 5-pixel
     * scrollbar and, with grouping, 176 - 17 - 5 - 4 = 150 pixels of rows.
     */
    protected synchronized void paintItems(Graphics g, int x, int y) {
        int w = this.getWidth();
        this.letterColumnWidth = (int) (w * 0.1D);
        this.scrollbarWidth = (int) (w * 0.03D);
        if ((this.flags & 1) != 0) {
            this.itemWidth = w - this.letterColumnWidth - this.scrollbarWidth - 4;
        } else {
            this.itemWidth = w - this.scrollbarWidth - 2;
        }

        this.imageSize = this.rowHeight - 4;
        int h = this.getHeight() + super.barHeight - y;
        this.visibleRows = h / this.rowHeight;
        int i;
        if ((this.flags & 1) != 0) {
            // Letter rows are one small-font line high; when they overflow, two are given up for
            // the arrows.
            this.visibleLetters = h / this.smallFont.getHeight();
            if (this.visibleLetters < this.letters.size()) {
                this.visibleLetters -= 2;
            }
        }

        // Space left under the whole rows is spread between them; for example h 200 and row height
        // 30 gives 6 rows, 20 pixels over, and 20 / 5 = 4 extra pixels per gap.
        int ry = h - this.visibleRows * this.rowHeight;
        if (this.visibleRows > 1) {
            ry /= this.visibleRows - 1;
        }

        if ((this.flags & 32) != 0) {
            ry -= 2;
        }

        this.paintBackground(g, x, y);
        int dy = y;
        Vector list;
        if ((list = this.getCurrentList()) != null && list.size() > 0) {
            int lastIndex;
            if (this.visibleRows < list.size()) {
                lastIndex = this.topIndex + this.visibleRows;
            } else {
                lastIndex = this.topIndex + list.size();
            }

            for (i = this.topIndex; i < lastIndex; ++i) {
                Record obj = (Record) list.elementAt(i);
                boolean isSelected = i == this.selectedIndex;
                this.paintListItem(g, obj, x, dy, isSelected);
                dy += this.rowHeight + ry;
            }

            if ((this.flags & 1) != 0) {
                this.paintLetters(g, x + w - this.letterColumnWidth - 2, y);
            }

            if ((this.flags & 1) != 0) {
                this.paintScrollbar(g, x + w - this.letterColumnWidth - 4 - this.scrollbarWidth, y);
            } else {
                this.paintScrollbar(g, x + w - this.scrollbarWidth - 2, y);
            }

        }
    }

    /**
     * Draws one row from left to right: highlight, check box, thumbnail, then wrapped text. Each
     * step moves textX past what it drew.
     */
    private void paintListItem(Graphics g, Record item, int x, int y, boolean selected) {
        int itemX = x + 2;
        int textX = itemX;
        Vector list = this.getCurrentList();
        int rowWidth;
        // A row is narrowed when the scrollbar is shown, which happens only when the list has more
        // items than visible rows.
        if (this.visibleRows < list.size()) {
            rowWidth = this.itemWidth - this.scrollbarWidth + 1;
        } else {
            rowWidth = this.itemWidth + 2;
        }

        if (selected) {
            int highlightHeight = this.rowHeight - 2;
            int[] pixels = new int[rowWidth * highlightHeight];
            int color;
            // half-transparent highlight while the list has focus, fully transparent otherwise
            if (this.selectionActive) {
                color = 2147483520;
            } else {
                color = 16777088;
            }

            for (int p = 0; p < pixels.length; ++p) {
                pixels[p] = color;
            }

            // drawRGB with alpha processing on blends the fill over the background instead of
            // covering it.
            g.drawRGB(pixels, 0, rowWidth, itemX, y, rowWidth, highlightHeight, true);
            g.setColor(181, 174, 96);
            if ((this.flags & 8) != 0) {
                g.drawRect(itemX, y, rowWidth, highlightHeight + 1);
            } else {
                g.drawRect(itemX, y, rowWidth, highlightHeight);
            }
        }

        if ((this.flags & 4) != 0) {
            textX += 2;
            boolean isMarked = this.marked.indexOf(item) != -1;
            g.setColor(140, 70, 70);
            // Centres the check box vertically in the row.
            int markY = y + (this.rowHeight - this.markSize) / 2;
            if (isMarked) {
                g.drawImage(this.markedImage, textX - 1, markY - 1, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(this.unmarkedImage, textX - 1, markY - 1, Graphics.TOP | Graphics.LEFT);
            }

            textX += this.markSize + 2;
        }

        g.setColor(181, 174, 96);
        textX += 2;
        // Bit 8 rows have no thumbnail and no image space. A failure to load or draw the image for
        // lack of memory is ignored, so the row is drawn without it.
        if ((this.flags & 8) == 0) {
            Image image = null;
            try {
                int thumbSize = this.imageSize - 2 - 1;
                image = this.getItemImage(item, thumbSize, thumbSize);
            } catch (OutOfMemoryError e) {
            }

            textX += 2;
            if (image != null) {
                try {
                    g.drawImage(image, textX, y + 2 + 1, Graphics.TOP | Graphics.LEFT);
                } catch (OutOfMemoryError e) {
                }
            }

            textX += this.imageSize + 2;
        }

        if (item.getLabel() != null) {
            int lineHeight = this.font.getHeight();
            String[] lines;
            int length;
            int textY;
            // Centres the text block on at most lineCount lines; for example a 24-pixel row with
            // one 12-pixel line starts the text 6 pixels down.
            if ((length = (lines = StringUtils.wrapText(item.getLabel(), rowWidth - textX - 2, this.font)).length) >= this.lineCount) {
                textY = y + (this.rowHeight - lineHeight * this.lineCount) / 2;
            } else {
                textY = y + (this.rowHeight - lineHeight * length) / 2;
            }

            g.setFont(this.font);
            g.setColor(this.textColor[0], this.textColor[1], this.textColor[2]);
            int firstLine = 0;
            // the selected row scrolls through its text lines when it has more than fit
            if (selected && this.selectionActive) {
                if (this.roller != null) {
                    // A newly selected item resets the roller with its number of wrapped lines and
                    // the number that fit, and the roller's current frame then gives the first
                    // line to draw.
                    if (this.roller.isModelChanged(item)) {
                        this.roller.setModel(item);
                        this.roller.setFrameCount(lines.length);
                        this.roller.setThreshold(this.lineCount);
                    }

                    firstLine = this.roller.getFrame();
                } else {
                    firstLine = 0;
                }
            }

            int drawn = 0;
            // Draws at most lineCount lines starting at firstLine, stopping early when the label
            // runs out.
            for (; firstLine < length && drawn < this.lineCount; ++firstLine) {
                ++drawn;
                g.drawString(lines[firstLine], textX, textY, Graphics.TOP | Graphics.LEFT);
                textY += lineHeight;
            }
        }
    }

    /**
     * Returns a thumbnail scaled to width by height from the cache, or scales and caches the
     * item's own image. Null is returned, and nothing cached, when the item has no image.
     */
    private Image getItemImage(Record item, int width, int height) {
        if (this.imageCache == null) {
            this.imageCache = new Hashtable();
        }

        // the cache is dropped whenever another letter group is shown
        if ((this.flags & 1) != 0) {
            String cachedLetter;
            // With grouping, images belong to one letter group; switching letter empties the cache
            // before the new letter is recorded.
            if ((cachedLetter = (String) this.imageCache.get("LIST")) != null && !cachedLetter.equals(this.getSelectedLetter())) {
                this.imageCache.clear();
            }

            this.imageCache.put("LIST", this.getSelectedLetter());
        }

        Image cached;
        if ((cached = (Image) this.imageCache.get(item.getRecordId())) != null) {
            return cached;
        }

        int limit = this.visibleRows;
        // Once the cache holds one more entry than visibleRows, one image is evicted to make room.
        // It is the item a page above this one, or a page below when there is none above; with
        // five rows, item 7 evicts item 2 and item 3 evicts item 8.
        if (this.imageCache.size() - 1 == limit) {
            // evict the image of the item one page away from this one
            Vector list;
            int evictIndex;
            if ((evictIndex = (list = this.getCurrentList()).indexOf(item) - this.visibleRows) < 0) {
                evictIndex = list.indexOf(item) + this.visibleRows;
            }

            this.imageCache.remove(((Record) list.elementAt(evictIndex)).getRecordId());
        }

        Image image;
        if ((image = item.getImage()) != null) {
            image = GraphicsUtil.scaleImage(image, width, height);
        }

        if (image != null) {
            this.imageCache.put(item.getRecordId(), image);
        }
        return image;
    }

    /**
     * Moves the letter selection up one and scrolls when it is already at the top; above the first
     * letter it wraps to the last, for example 10 letters with 6 visible give top 4 and selection
     * 9. With forceScroll true the caller does the notify and repaint itself.
     */
    private void scrollLetterUp(boolean forceScroll) {
        if (this.letterSelectedIndex > this.letterTopIndex) {
            --this.letterSelectedIndex;
        } else {
            int testTopIndex = this.letterTopIndex - 1;
            if (testTopIndex >= 0) {
                --this.letterTopIndex;
                --this.letterSelectedIndex;
            } else {
                testTopIndex = this.letters.size();
                this.letterSelectedIndex = testTopIndex - 1;
                this.letterTopIndex = testTopIndex <= this.visibleLetters ? 0 : testTopIndex - this.visibleLetters;
            }
        }

        if (!forceScroll) {
            this.notifyChanged();
            this.repaint();
        }

    }

    /**
     * Moves the letter selection down one, scrolling the column by one when it is on the last
     * visible letter, and wraps to the first letter past the end; forceScroll suppresses notify
     * and repaint as in scrollLetterUp.
     */
    private void scrollLetterDown(boolean forceScroll) {
        int lastIndex;
        if (this.visibleLetters < this.letters.size()) {
            lastIndex = this.letterTopIndex + this.visibleLetters;
        } else {
            lastIndex = this.letterTopIndex + this.letters.size();
        }

        if (this.letterSelectedIndex < lastIndex - 1) {
            ++this.letterSelectedIndex;
        } else {
            int testTopIndex;
            if ((testTopIndex = lastIndex + 1) <= this.letters.size()) {
                ++this.letterTopIndex;
                ++this.letterSelectedIndex;
            } else {
                this.letterSelectedIndex = 0;
                this.letterTopIndex = 0;
            }
        }

        if (!forceScroll) {
            this.notifyChanged();
            this.repaint();
        }

    }

    /**
     * Held keys are handled just like new presses, so holding a direction keeps scrolling.
     */
    public final synchronized void onKeyRepeat(int keyCode) {
        this.onUnhandledKey(keyCode);
    }

    /**
     * A key that maps to a letter jumps to that group's first item and gives focus back to the
     * rows. Other keys are turned into a game-action bit and matched against the pressed-key
     * masks. Up and down move the item selection while the rows have focus and the letter
     * selection otherwise, and right and left move focus between rows and letters.
     */
    public synchronized void onUnhandledKey(int keyCode) {
        String letter;
        if ((this.flags & 1) != 0 && (letter = this.keyObserver.letterForKey(keyCode)) != null) {
            this.getKeyStates();
            this.topIndex = 0;
            this.selectedIndex = 0;
            this.selectionActive = true;
            this.scrollToLetter(letter);
        } else {
            int testIndex;
            int keyStates;
            if (((keyStates = 1 << this.getGameAction(keyCode)) & UP_PRESSED) != 0 && this.getItemCount() > 0) {
                if (this.selectionActive) {
                    if (this.selectedIndex > this.topIndex) {
                        --this.selectedIndex;
                    } else {
                        if ((testIndex = this.topIndex - 1) >= 0) {
                            --this.topIndex;
                            --this.selectedIndex;
                        } else {
                            // Moving up past the first item of a group goes to the previous letter
                            // first, so the selection lands on the last item of that group,
                            // scrolled so it is in view.
                            if ((this.flags & 1) != 0) {
                                this.scrollLetterUp(true);
                            }

                            testIndex = this.getCurrentList().size();
                            this.selectedIndex = testIndex - 1;
                            this.topIndex = testIndex <= this.visibleRows ? 0 : testIndex - this.visibleRows;
                        }
                    }

                    this.notifyChanged();
                    this.repaint();
                } else {
                    this.selectedIndex = this.topIndex = 0;
                    this.scrollLetterUp(false);
                }
            } else if (keyStates == DOWN_PRESSED && this.getItemCount() > 0) {
                if (!this.selectionActive) {
                    this.selectedIndex = this.topIndex = 0;
                    this.scrollLetterDown(false);
                } else {
                    Vector list;
                    if ((list = this.getCurrentList()) != null && list.size() != 0) {
                        int lastIndex;
                        if (this.visibleRows < list.size()) {
                            lastIndex = this.topIndex + this.visibleRows;
                        } else {
                            lastIndex = this.topIndex + list.size();
                        }

                        if (this.selectedIndex < lastIndex - 1) {
                            ++this.selectedIndex;
                        } else {
                            // Past the last item the selection returns to the top, and with
                            // grouping the next letter group is shown.
                            if ((testIndex = lastIndex + 1) <= list.size()) {
                                ++this.topIndex;
                                ++this.selectedIndex;
                            } else {
                                if ((this.flags & 1) != 0) {
                                    this.scrollLetterDown(true);
                                }

                                this.selectedIndex = 0;
                                this.topIndex = 0;
                            }
                        }

                        this.notifyChanged();
                        this.repaint();
                    }
                }
            } else if (keyStates == RIGHT_PRESSED && (this.flags & 1) != 0) {
                if (this.selectionActive) {
                    this.repaint();
                }

                this.selectionActive = false;
            } else if (keyStates == LEFT_PRESSED && (this.flags & 1) != 0) {
                if (!this.selectionActive) {
                    this.repaint();
                }

                this.selectionActive = true;
            }

        }
    }

    /**
     * Always runs the toggle step, since this class is itself a CommandListener, so the mark and
     * unmark commands match the new selection.
     */
    private void notifyChanged() {
        if (this instanceof CommandListener) {
            this.commandAction(toggleCommand, this);
        }

    }
}
