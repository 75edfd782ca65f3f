/*
 * Shows help text on a scrollable screen with a striped scroll bar, and passes the back key and
 * its OK command on to the parent HelpScreen. setText trims and wraps the text into lines and
 * resets scrollOffset. paintContent draws the lines starting at scrollOffset and recomputes
 * visibleLines, which scroll uses to limit downward movement. Up and down game actions, including
 * repeats, move scrollOffset one line at a time and repaint. Nothing is painted until setText has
 * received non-blank text.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class HelpForm extends BaseScreen {
    /** Parent screen instance (to support "OK" button events) */
    private HelpScreen parent;
    private Font font;
    private String text;
    private String[] lines;
    private int scrollOffset;
    private int visibleLines;
    private int scrollBarWidth;
    
    
    public HelpForm(final HelpScreen parent) {
        super(Messages.getString("JAVA_APP_CHEF_MM_ITEM_HELP"));
        this.parent = parent;
        disableBack(false);
        setBarColor(148, 148, 148);
        setAltBarColor(181, 181, 181);
        // The OK command is stored on the parent and fetched back here and in onUnhandledKey, so
        // the parent sees the same Command object in commandAction.
        HelpScreen.setBackCommand(parent, new Command(Messages.getString("JAVA_APP_CHEF_HELP_OK_CMD"), Command.OK, 0));
        addCommand(HelpScreen.getBackCommand(parent));
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        scrollBarWidth = (int) (getWidth() * .03);
    }
    
    public final void paintContent(final Graphics g) {
        if (text == null) {
            return;
        }
        final int fontHeight = font.getHeight();
        int drawX = 5;
        // Strings are anchored at BOTTOM, so the first baseline starts one font height below the
        // bar.
        int drawY = super.barHeight + fontHeight;
        final int width = getWidth() - 5;
        final int height = getHeight();
        visibleLines = height / fontHeight;

        int drawSX = width;
        int drawSY = super.barHeight;
        int scRealHeight = getHeight() + super.barHeight - drawSY;
        int scHeight = 0, stemp = 0;

        if (lines.length - visibleLines > 0) {
            // Thumb height is the track height divided by the number of scroll positions, with a
            // minimum of 5 pixels; e.g. a 300-pixel track with 40 lines and 20 visible gives 300 /
            // 21 = 14.
            if ((scHeight = scRealHeight / (lines.length - visibleLines + 1)) < 5) {
                scHeight = 5;
            }
            if (scrollOffset > 0) {
                // Maps scrollOffset onto the free track length; in the example, offset 10 of 20
                // gives 10 / (20 / 286) = 143, and the last position gets one extra pixel.
                stemp = (int) (scrollOffset / ((float) (lines.length - visibleLines) / (scRealHeight - scHeight)));
                if ((scrollOffset + visibleLines) == lines.length) {
                    stemp += 1;
                }
            }
            g.setColor(197, 188, 123);
            // The track is drawn as a line on every second pixel row.
            for (int i = 0; i < scRealHeight; i += 2) {
                g.drawLine(drawSX, drawSY + i, drawSX + scrollBarWidth, drawSY + i);
            }
            g.fillRect(drawSX, drawSY + stemp, scrollBarWidth, scHeight);
            g.setColor(148, 107, 2);
            g.drawRect(drawSX, drawSY + stemp, scrollBarWidth, scHeight);
        }

        int bottom = (visibleLines < lines.length) 
            ? (scrollOffset + visibleLines) 
            : (scrollOffset + lines.length);
        
        g.setFont(font);
        g.setColor(0, 0, 0);
        for (int i = scrollOffset; i < bottom; ++i) {
            g.drawString(lines[i], drawX, drawY, Graphics.BOTTOM | Graphics.LEFT);
            drawY += fontHeight;
        }
    }
    
    public final void setText(final String text) {
        if (text == null) {
            return;
        }
        final String trimmed = text.trim();
        if (trimmed.length() == 0) {
            return;
        }
        this.text = trimmed;
        // The wrap width leaves room for the 5-pixel left margin and three scroll bar widths.
        lines = StringUtils.wrapText(this.text, getWidth() - 5 - scrollBarWidth * 3, font);
        scrollOffset = 0;
    }

    public final void onKeyRepeat(final int keyCode) {
        onUnhandledKey(keyCode);
    }
    
    public final void onUnhandledKey(final int keyCode) {
        // Key code -11 is handled as back and forwarded as the OK command.
        if (keyCode == -11) { // back key
            parent.commandAction(HelpScreen.getBackCommand(parent), this);
        } else {
            final int action = getGameAction(keyCode);
            if (action == Canvas.UP) {
                scroll(true);
            } else if (action == Canvas.DOWN) {
                scroll(false);
            }
        }
    }
    
    public final void setTitle(final String title) {
        super.setTitle(new StringBuffer(20).append(Messages.getString("JAVA_APP_CHEF_HELP_CMD")).append(" - ").append(title).toString()); //$NON-NLS-1$
    }
    
    private void scroll(final boolean up) {
        if (up) {
            final int topIndex = scrollOffset - 1;
            if (topIndex >= 0) {
                scrollOffset = topIndex;
                repaint();
            }
        } else {
            // Moving down is allowed only while lines remain below the visible window, so the last
            // line stops at the bottom.
            final int bottomIndex = scrollOffset + visibleLines + 1;
            if (bottomIndex <= lines.length) {
                scrollOffset = scrollOffset + 1;
                repaint();
            }
        }
    }
}
