/*
 * A popup menu drawn on a BaseScreen, whose items are either plain Commands or submenu entries
 * stored as a Hashtable whose first key is the Command to show. The constructors size the box from
 * the owner's menu font: one font height per item plus 4 pixels, and the widest label plus side
 * room. They then anchor it either above the soft-key bar or with its bottom edge at a given
 * point. selectNext and selectPrevious wrap around the list and move highlightY in step with
 * selectedIndex. paint, paintHighlight and paintItems draw the frame, the highlight band and the
 * labels separately, all relative to left and top.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class CommandMenu
{
    private BaseScreen owner;
    protected int top;
    protected int left;
    protected int width;
    private int height;
    private int itemHeight;
    /**
     * Offset in pixels of the highlight band from the menu top. It starts at 3 for item 0 and
     * moves by itemHeight per item, so it must stay equal to 3 + selectedIndex * itemHeight.
     */
    protected int highlightY;
    private int padding;
    private int gap;
    private int margin;
    private Vector items;
    private int selectedIndex;

    /**
     * Places the menu at the bottom of the owner's area, just above the soft keys. With
     * usesSoftKeys it sits against the right edge, otherwise against the left. Example: 3 items
     * with font height 15 give height 3*15+4 = 49; on a 240x320 area with softKeyHeight 20 and
     * width 68, left = 240-68-1 = 171 and top = 320-49-2-20 = 249.
     */
    public CommandMenu(BaseScreen o,
                       Vector items)
    {
        owner = o;
        highlightY = 3;
        selectedIndex = 0;
        padding = 4;
        itemHeight = owner.menuFont.getHeight();

        gap = 1;
        margin = 2;

        height = items.size() * itemHeight + 4;
        this.items = items;

        // Raises the width field to the widest label; the following line then sets width to the
        // padded value from computeWidth.
        measureItems(items);

        width = computeWidth(items);

        if (BaseScreen.usesSoftKeys) {
            left = BaseScreen.getSuperWidth(owner) - width - gap;
        }
        else {
            left = gap;
        }
        top = BaseScreen.getSuperHeight(owner) - height - margin - owner.softKeyHeight;

    }

    /**
     * Places the menu with its left edge at x and its bottom edge at y, so the box grows upward
     * from the given point.
     */
    public CommandMenu(BaseScreen o, Vector items, int x, int y)
    {
        owner = o;
        highlightY = 3;
        selectedIndex = 0;
        padding = 4;
        itemHeight = owner.menuFont.getHeight();

        gap = 1;
        margin = 2;

        height = items.size() * itemHeight + 4;
        this.items = items;

        measureItems(items);

        width = computeWidth(items);

        left = x;
        top = y - height;

    }
  
    /**
     * Finds the widest label by scanning from last to first item. For a Hashtable item the label
     * is taken from the Command returned first by its key enumeration. -1 marks "nothing measured
     * yet", so an empty list yields a label width of 0.
     */
    private int computeWidth(Vector items)
    {
        int width = -1;
        boolean hasSubMenus = false;
        
        for (int i = items.size() - 1; i >= 0; i--) {
            Command c = null;
            if (items.elementAt(i) instanceof Command) {
                c = (Command)items.elementAt(i);
            }
            else {
                Hashtable item = (Hashtable)items.elementAt(i);
                Enumeration e = item.keys();
                c = (Command)e.nextElement();
                hasSubMenus = true;
            }
            if (width != -1) {
                width = Math.max(owner.menuFont.stringWidth(c.getLabel()), width);
            }
            else {
                width = owner.menuFont.stringWidth(c.getLabel());
            }
        }
        if (width == -1) {
            width = 0;
        }
        // If any item is a submenu, 25 pixels are added to leave room for the arrow; otherwise
        // padding is added on each side. Example: widest label 60 gives 68 without submenus and 85
        // with one.
        return width + (hasSubMenus ? 16 + 9 : padding << 1);
    }


    private void measureItems(Vector items)
    {
        for (int i = 0; i < items.size(); i++) {
            Object o = items.elementAt(i);
            if (o instanceof Command) {
                Command c = (Command)o;
                String item = c.getLabel();
                int itemWidth = owner.menuFont.stringWidth(item);
                if (width < itemWidth) {
                    width = itemWidth;
                }
            }
            else if (o instanceof Hashtable) {
                Hashtable item = (Hashtable)o;
                Enumeration e = item.keys();
                Command c = (Command)e.nextElement();
                String t = c.getLabel();
                int itemWidth = owner.menuFont.stringWidth(t);
                if (width < itemWidth) {
                    width = itemWidth;
                }
            }
        }
        
    }


    public final Vector getItems()
    {
        return items;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Moves the selection up one item; from item 0 it wraps to the last item and recomputes
     * highlightY directly.
     */
    public final void selectPrevious()
    {
        if (selectedIndex > 0) {
            selectedIndex--;
            highlightY -= itemHeight;
        }
        else {
            selectedIndex = items.size() - 1;
            // Example: 3 items with itemHeight 15 put the band at 15*2+3 = 33.
            highlightY = ((itemHeight * (items.size() - 1)) + 3);
        }
    }

    /**
     * Moves the selection down one item; from the last item it wraps to item 0 and resets the band
     * to its start offset.
     */
    public final void selectNext()
    {
        if (selectedIndex < items.size() - 1) {
            selectedIndex++;
            highlightY += itemHeight;
        }
        else {
            selectedIndex = 0;
            highlightY = 3;
        }
    }
  

    public final void paint(Graphics g)
    {
        // Fill the whole area with white color
        g.setColor(255, 255, 255);
        g.fillRect(left, top, width, height);

        g.setColor(150, 115, 7);
        g.drawRect(left, top, width - 1, height - 1);

        // Semi-transparent background
        fillRectRgb(g,
                    left + 1, top + 1,
                    width - 2, height - 2, 0x7FFBF8B3);
    }

    /**
     * The band starts one pixel above highlightY and is one item tall, so it lines up with the
     * label that paintItems draws at that row.
     */
    public final void paintHighlight(Graphics g)
    {
        g.setColor(194, 176, 135);
        // Semi-transparent highlight
        fillRectRgb(g,
                    left + 2, top + highlightY - 1,
                    width - 5, itemHeight, 0x7FC2B087);
    }


    /**
     * Draws each label one item height apart starting at margin, using the light color for the
     * selected row so that it stands out on the highlight band.
     */
    public final void paintItems(Graphics g)
    {
        // Draw items
        g.setFont(owner.menuFont);
        int y = margin;
        int x1 = left + padding;
        // Right edge of the menu plus gap; the submenu arrow is drawn 12 pixels in from this
        // point.
        int softRight = left + width + gap;
        for (int i = 0; i < items.size(); ++i) {

            // Highlight the selected item
            if (i == selectedIndex) {
                g.setColor(251, 248, 179);
            }
            else {
                g.setColor(150, 115, 7);
            }
            Object o = items.elementAt(i);
            if (o instanceof Command) {
                Command item = (Command)o;

                g.drawString(item.getLabel(),
                             left + padding,
                             top + y, Graphics.LEFT | Graphics.TOP);
            }
            else if (o instanceof Hashtable) {
                Hashtable item = (Hashtable)o;
                
                Enumeration e = item.keys();
                Command c = (Command)e.nextElement();

                g.drawString(c.getLabel(),
                             x1,
                             top + y,
                             Graphics.LEFT | Graphics.TOP);

                // Sub menu arrow
                g.drawLine(softRight - 12 + 1 - gap, top + y + 2,
                           softRight - 12 + 1 - gap, top + y + 12);
                g.drawLine(softRight - 12 + 2 - gap, top + y + 3,
                           softRight - 12 + 6 - gap, top + y + 7);
                g.drawLine(softRight - 12 + 2 - gap, top + y + 11,
                           softRight - 12 + 6 - gap, top + y + 7);
     
                // The triangle fills the arrow outlined by the three lines above, inside the
                // right-hand room that computeWidth reserves for submenus.
                g.fillTriangle(softRight - 12 + 2 - gap, top + y + 2,
                               softRight - 12 + 1 - gap, top + y + 12,
                               softRight - 12 + 6 - gap, top + y + 7);
            }
            y += itemHeight;
        }
    }
    
    /**
     * Blends a solid ARGB color over a rectangle by building a pixel array for it, since drawing
     * with setColor gives no alpha blending.
     */
    private static void fillRectRgb(Graphics g, int x, int y, int width, int height, int argb) 
    {
        
        // One int per pixel is allocated on every call, e.g. a 68x49 box needs 3332 entries.
        int[] rgb = new int[width * height];
        int i = 0;
        int arrayLength = rgb.length;
        for (i = 0; i < arrayLength; i++) {
            rgb[i] = argb;
        }
        // The scan length equals the width, so each row of the array maps onto one row of the
        // rectangle; processAlpha true makes the alpha byte blend with what is already drawn.
        g.drawRGB(rgb,
                  0, // offset
                  width,
                  x, y,
                  width, height,
                  true);
    }


}
