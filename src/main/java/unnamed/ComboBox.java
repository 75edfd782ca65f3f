package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Combo box style drop-down list.
 */
public final class ComboBox extends Widget implements CommandListener {
    /** Padding between box border and box content */
    private int padding = 2;
    /** Combo box label */
    private String label;
    /** Combo box list */
    private Object[] items;
    /** Currently selected item index in the list. May be <tt>-1</tt> */
    private int selectedIndex = -1;
    /** Previously selected item index in the list */
    private int savedSelectedIndex;
    /** List state. <tt>false</tt> - collapsed, <tt>true</tt> - expanded */
    private boolean open;
    /** Height of the combo box row */
    private int rowHeight;
    /** Width of the combo box */
    private int boxWidth;
    /** Index of the first visible list item */
    private int scrollTop;
    /** Previous value of the {@link #scrollTop} field */
    private int savedScrollTop;
    /** Number of currently visible list items */
    private int visibleRows;
    /** Visual representation of label */
    private Font boldFont;
    /** Visual representation of combo box contents and list items */
    private Font font;
    /** For UI command handling */
    private Command[] savedCommands;
    /** For UI command handling */
    private CommandListener savedListener;
    /** For UI command handling */
    public final Command selectCommand;
    /** Width of the list item scroll bar element */
    private int scrollBarWidth;
    
    /**
     * Creates new combo box.
     * 
     * @param label label to display
     * @param width combo box width
     * @param items list of items to display
     * @see Object#toString()
     */
    public ComboBox(final String label, final int width, final Object[] items) {
        // Placed on the owner screen as its only command while the list is open; its command
        // action toggles the list.
        selectCommand = new Command(Messages.getString("JAVA_APP_CHEF_COMBOBOX_SELECT"), Command.OK, 1); //$NON-NLS-1$
        this.label = label;
        this.items = items;
        super.width = width;
        final int fontSize = Font.SIZE_SMALL;
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, fontSize);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
        rowHeight = font.getHeight() + padding;
        // Leaves padding on both sides plus one pixel for the outline; for example, width 100
        // gives 100 - 4 - 1 = 95.
        boxWidth = width - (padding << 1) - 1;
        // Three percent of getWidth(), truncated; for example, 100 gives 3.
        scrollBarWidth = (int) (getWidth() * .03);
    }
    
    /**
     * Opens/closes combo box list.
     * 
     * @param open <tt>true</tt> - open the list, <tt>false</tt> - close it
     */
    public final void setOpen(final boolean open) {
        // Calls setOpenState only when the state actually changes, and always with owner
        // notification.
        if (!this.open && open) {
            setOpenState(true, true);
        } else if (this.open && !open) {
            setOpenState(false, true);
        }
    }
    
    /**
     * Changes combo box list state. Overrides all commands of current canvas with select command.
     * Next time returns everything back to normal order.
     * 
     * @param open the list state to set
     * @param notifyOwner <tt>true</tt> - owner will be notified about selected item;
     * <tt>false</tt> - this is a simple keyboard event, owner isn't waiting or doesn't need to be
     * notified
     */
    private void setOpenState(final boolean open, final boolean notifyOwner) {
        // Only on a real transition, so the owner's commands and listener are saved once and
        // restored once. They must be captured before removal, because closing re-adds exactly the
        // saved array.
        if (!this.open && open) {
            savedCommands = owner.getCommands();
            for (int i = 0; i < savedCommands.length; ++i) {
                owner.removeCommand(savedCommands[i]);
            }
            owner.addCommand(selectCommand);
            savedListener = owner.getCommandListener();
            owner.setCommandListener(this);
        } else if (this.open && !open) {
            owner.removeCommand(selectCommand);
            for (int i = 0; i < savedCommands.length; ++i) {
                owner.addCommand(savedCommands[i]);
            }
            owner.setCommandListener(savedListener);
        }
        
        // Assigned after the command swap, because the swap tests the old state. A notifying close
        // fires selectCommand to the owner only if the selection changed and the owner is a
        // CommandListener.
        this.open = open;
        if (open) 
        {
            // Snapshot that lets a cancelled list (back key) restore the previous selection and
            // scroll position.
            savedSelectedIndex = this.selectedIndex;
            savedScrollTop = this.scrollTop;
        } 
        else if (!notifyOwner) 
        {
            // Cancel path: the selection is rolled back and the owner is not notified.
            selectedIndex = savedSelectedIndex;
            scrollTop = savedScrollTop;
        } 
        else if ((selectedIndex != savedSelectedIndex) && (owner != null) && (owner instanceof CommandListener))
        {
            ((CommandListener) owner).commandAction(selectCommand, owner);
        }
        requestRepaint();
    }
    
    /**
     * Returns currently selected item.
     * 
     * @return the selected item or <tt>null</tt> if no items found
     */
    public final Object getSelectedItem() {
        // Relies on selectedIndex being -1 or a valid index; setItems resets it to -1.
        return (selectedIndex != -1) ? items[selectedIndex] : null;
    }
    
    /**
     * Returns currently selected item index.
     * 
     * @return item index (from zero) or <tt>-1</tt> if no items found
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * Moves item selection up or down.
     * 
     * @param moveDown <tt>true</tt> - moves down, <tt>false</tt> - moves up
     */
    private void moveSelection(final boolean moveDown) {
        // With no items there is nothing to select, so scrollTop and selectedIndex stay untouched.
        if ((items == null) || (items.length == 0)) {
            return;
        }
        if (moveDown) {
            // Exclusive index past the last visible row. visibleRows comes from the last draw()
            // with the list open.
            int listBottom = (visibleRows < items.length) 
                ? (scrollTop + visibleRows) 
                : (scrollTop + items.length);
            // A selection of -1 moves to the first visible row.
            if (selectedIndex < (listBottom - 1)) {
                selectedIndex++;
            } else if ((listBottom + 1) <= items.length) {
                scrollTop++;
                selectedIndex++;
            } else {
                // Wraps from the last item to the top; for example, 5 items, 3 rows, scrollTop 2,
                // selected 4 gives 0 and 0.
                selectedIndex = 0;
                scrollTop = 0;
            }
        } else {
            if (selectedIndex > scrollTop) {
                selectedIndex--;
            } else if ((scrollTop - 1) >= 0) {
                scrollTop--;
                selectedIndex--;
            } else {
                // Wraps to the last item and scrolls so the final page is full; for example, 5
                // items and 3 rows give scrollTop 2.
                selectedIndex = items.length - 1;
                scrollTop = (items.length <= visibleRows) ? 0 : (items.length - visibleRows);
            }
        }
        requestRepaint();
    }
    
    /*- Painting -----------------------------------------------------*/
    
    public final void draw(final Graphics g, final int parentX, final int parentY) {
        // Records the vertical position used for this paint.
        super.y = parentY;
        int drawX = parentX + padding;
        int drawY = parentY;
        
        // label
        if (label != null) {
            g.setFont(boldFont);
            g.setColor(159, 103, 0);
            g.drawString(StringUtils.truncateText(label, boxWidth, boldFont), drawX, drawY,
                Graphics.TOP | Graphics.LEFT);
            // The label pushes the box down by one bold line plus padding.
            drawY += boldFont.getHeight() + padding;
        }
        final int boxX = drawX;
        final int boxY = drawY;

        // combo box
        g.setColor(255, 255, 190);
        g.fillRect(drawX, drawY, boxWidth, rowHeight);
        g.setColor(179, 177, 100);
        g.drawRect(drawX, drawY, boxWidth, rowHeight);
        
        // combo arrow
        final int arrowEdge = rowHeight - (padding << 1) + 1;
        // Right-aligned inside the box, one pixel in from its border.
        final int arrowX = drawX + (boxWidth - arrowEdge) - 1;
        final int arrowY = drawY + padding;
        if (open) {
            g.setColor(171, 145, 52);
        } else {
            g.setColor(207, 175, 98);
        }
        g.fillRect(arrowX, arrowY, arrowEdge, arrowEdge);
        // The triangle is half the button edge and centred; for example, edge 11 gives size 5 and
        // offset 3.
        final int arrowSize = (int) (arrowEdge * .5);
        final int arrowAxis = (arrowEdge - arrowSize) / 2;
        g.setColor(255, 255, 190);
        g.fillTriangle(arrowX + arrowAxis, arrowY + arrowAxis, arrowX + arrowAxis + (arrowSize / 2),
            arrowY + arrowSize + arrowAxis, arrowX + arrowSize + arrowAxis, arrowY + arrowAxis);
        
        // item list
        if (open) {
            if ((items != null) && (items.length > 0)) {
                final int itemCount = items.length;
                final int itemHeight = font.getHeight();
                // Free space above and below the box inside the current clip, each less padding.
                final int topSpace = (drawY - g.getClipY()) - padding;
                final int bottomSpace = ((g.getClipHeight() + g.getClipY()) - (drawY + rowHeight)) - padding;
                final int listHeight;
                // Opens downward when there is at least as much room below as above; otherwise it
                // opens upward.
                if (bottomSpace >= topSpace) {
                    int maxHeight = itemHeight * itemCount;
                    if (maxHeight > bottomSpace) {
                        // Rounded down to whole rows so no item is cut off.
                        maxHeight = (bottomSpace / itemHeight) * itemHeight;
                    }
                    drawY += rowHeight;
                    listHeight = maxHeight;
                } else {
                    int maxHeight = itemHeight * itemCount;
                    if (maxHeight > topSpace) {
                        maxHeight = (topSpace / itemHeight) * itemHeight;
                    }
                    // The upward list ends padding pixels above the top of the box.
                    drawY = g.getClipY() + topSpace - maxHeight;
                    listHeight = maxHeight;
                }
                // Recomputed on every open paint; moveSelection depends on this value.
                visibleRows = listHeight / itemHeight;
                g.setColor(253, 255, 157);
                g.fillRect(drawX, drawY, boxWidth, listHeight);
                g.setColor(179, 177, 100);
                g.drawRect(drawX, drawY, boxWidth, listHeight);
                int listBottom;
                // The scroll bar is drawn only when some items are hidden.
                if (visibleRows < itemCount) {
                    listBottom = scrollTop + visibleRows;
                    GraphicsUtil.drawScrollBar(g, drawX + boxWidth - scrollBarWidth, drawY,
                        scrollBarWidth, drawY + (visibleRows * font.getHeight()) + padding, scrollTop, visibleRows, 
                        items.length, GraphicsUtil.rgbToInt(197, 188, 123), GraphicsUtil.rgbToInt(148, 107, 2));
                } else {
                    listBottom = scrollTop + itemCount;
                }
                g.setFont(font);
                g.setColor(159, 103, 0);
                drawX += padding;
                for (int i = scrollTop; i < listBottom; ++i) {
                    // Items are narrowed so they do not overlap the scroll bar.
                    final int curItemWidth = (visibleRows < itemCount) ? (boxWidth - scrollBarWidth) : boxWidth;
                    if (i == selectedIndex) {
                        g.setColor(179, 177, 100);
                        g.fillRect(drawX - padding, drawY, curItemWidth, itemHeight);
                        g.setColor(159, 103, 0);
                    }
                    final String itemText = StringUtils.truncateText(items[i].toString(), curItemWidth, font);
                    g.drawString(itemText, drawX, drawY, Graphics.TOP | Graphics.LEFT);
                    drawY += itemHeight;
                }
            }
        }

        // focus border
        if (focused) {
            g.setColor(0, 255, 128);
            g.drawRect(boxX - 1, boxY - 1, boxWidth + padding, rowHeight + padding);
        }
        
        // currently selected item
        if (selectedIndex != -1) {
            drawX = boxX + padding;
            drawY = boxY;
            g.setFont(font);
            g.setColor(159, 103, 0);
            String itemText = items[selectedIndex].toString();
            // Leaves room for the arrow button.
            itemText = StringUtils.truncateText(itemText, (boxWidth - arrowEdge), font);
            g.drawString(itemText, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Keys are consumed only while focused and open. Anything else returns false so the owner can
     * handle it.
     */
    public final boolean handleKey(int keyCode) {
        if (!focused) {
            return false;
        }
        final int action = owner.getGameAction(keyCode);
        if (open && (action == Canvas.UP)) {
            moveSelection(false);
        } else if (open && (action == Canvas.DOWN)) {
            moveSelection(true);
        } else if (open && (keyCode == -11)) { // back key
            setOpenState(false, false);
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * The collapsed height only; an open list is drawn over neighbouring content.
     */
    public final int getHeight() {
        int height = rowHeight;
        if (label != null) {
            height += boldFont.getHeight() + (padding << 1);
        } else {
            height += padding;
        }
        return height;
    }
    
    /*- Item modification -----------------------------------------------------*/
    
    /**
     * Sets new items in this combo box.
     * 
     * @param items list of <tt>Object</tt>'s (will be visualized with <tt>toString()</tt> method)
     */
    public final void setItems(final Object[] items) {
        this.items = items;
        // Cleared so the old index cannot point past the new array.
        selectedIndex = -1;
        requestRepaint();
    }
    
    /**
     * Returns <tt>true</tt> if this combo box is currently opened. 
     * 
     * @return <tt>true</tt> - this combo is opened, <tt>false</tt> - closed
     */
    public final boolean isOpen() {
        return open;
    }
    
    /**
     * Sets new item index to this combo-box selection.
     * New index must be between <tt>-1</tt> and <tt>items.length - 1</tt>. Otherwise index will not be
     * changed.
     * Pass <tt>-1</tt> to clear selection.
     * 
     * @param itemIndex the new item index (from zero)
     */
    public final void setSelectedIndex(final int itemIndex) {
        // Ignored for a null or empty list; -1 is accepted to clear the selection.
        if (items == null) {
            return;
        } else if (items.length <= 0) {
            return;
        } else if ((itemIndex < -1) || (itemIndex >= items.length)) {
            return;
        }
        selectedIndex = itemIndex;
        requestRepaint();
    }
    
    /**
     * Selects the last item in the list equal to the given one. If no item matches, the selection
     * is left unchanged.
     * 
     * @param item search keyword or <tt>null</tt> to clear selection
     */
    public final void selectItem(final Object item) {
        // A null item clears the selection. Otherwise items must be non-null; the search runs from
        // the end so the last equal item wins.
        if (item == null) {
            selectedIndex = -1;
        } else {
        	for (int i = items.length - 1; i >= 0; --i) {
        		if (items[i].equals(item)) {
        			selectedIndex = i;
                    requestRepaint();
        			return;
        		}
        	}
            return;
        }
        requestRepaint();
    }

    /**
     * Sorts this combo box items.
     */
    public final void sortItems() {
        if (items != null) {
            // selectedIndex keeps its position, so after sorting it may refer to a different item.
            ObjectSorter.sort(items, 0, items.length);
            requestRepaint();
        }
    }
    
    /**
     * Returns number of items in this combo box.
     * 
     * @return the number of items
     */
    public final int getItemCount() {
        // Requires items to be non-null.
        return items.length;
    }
    
    /**
     * Returns all items of this combo box. Objects will be returned as is without copying, so all 
     * changes made to them will be also reflected in combo box.
     * 
     * @return all items in this combo box
     */
    public final Object[] getItems() {
        return items;
    }
    
    /*- Event handling -----------------------------------------------------*/
    
    public final void commandAction(final Command command, final Displayable screen) {
        if (command == selectCommand) {
            setOpenState(!open, true);
        }
    }
}
