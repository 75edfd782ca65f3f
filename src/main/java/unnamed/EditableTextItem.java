package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text item for a form.
 */
public final class EditableTextItem extends Widget implements CommandListener {

    /** Sent when the field loses focus. */
    public static final Command finishedCommand =
            new Command("", Command.ITEM, 1);

    /** Sent when the text has changed. */
    public static final Command changedCommand =
            new Command("", Command.ITEM, 1);

    /** The padding in the field. */
    private int padding = 2;

    /** Optional title. */
    private String title;

    /** The current number of lines. */
    private int maxLines;

    /** The text area. */
    private TextBox textBox;

    /** The visible text. */
    private String text;

    /** Lines that were created by wrapping the text. */
    private String[] wrappedLines;

    /**
     * Created only by show in calendar mode. commandAction reads the chosen date from it.
     */
    private CalendarScreen calendarScreen;

    /** Command to accept text changes. */
    private Command okCommand;

    /** Command to discard text changes. */
    private Command cancelCommand;

    /** Header font. */
    private Font titleFont;

    /** Text font. */
    private Font textFont;

    /** Current display, passed to show. */
    private Display display;

    /** Maximum number of characters. */
    private int maxLength = 100;

    /** The field constraints for {@link #textBox}. */
    private int constraints = TextField.ANY;

    /**
     * Text mode edits through a TextBox. Calendar mode edits through a CalendarScreen. The
     * constructor used decides the mode.
     */
    private static final int MODE_TEXT = 1;

    private static final int MODE_CALENDAR = 0;

    private int mode;

    private Date date;

    /**
     * Create a new empty text field.
     * 
     * @param aTitle
     *            Label of the field.
     * @param width
     *            Width of the field.
     * @param aLines
     *            Requested number of lines; one line is always used.
     */
    public EditableTextItem(final String aTitle, final int width,
            final int aLines) {
        this.title = aTitle;
        this.width = width;
        // maxLines is always 1 whatever aLines is, so both drawing and getHeight allow one text
        // line.
        maxLines = 1;
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                Font.SIZE_SMALL);
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        mode = MODE_TEXT;
    }

    /**
     * Create a new empty text field.
     * 
     * @param aTitle
     *            Label of the field.
     * @param width
     *            Width of the field.
     * @param aLines
     *            Requested number of lines; one line is always used.
     * @param calendarMode
     *            MODE_CALENDAR
     */
    public EditableTextItem(final String aTitle, final int width,
            final int aLines, final int calendarMode) {
        // The value of the fourth argument is never read. Choosing this constructor is what
        // selects calendar mode.
        this.title = aTitle;
        this.width = width;
        maxLines = 1;
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                Font.SIZE_SMALL);
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        mode = MODE_CALENDAR;
    }

    /**
     * Sets display.
     * 
     * @param aDisplay
     *            Display.
     */
    public final void show(final Display aDisplay) {
        // Stored so that commandAction can return to the owner after editing.
        display = aDisplay;
        switch (mode) {
        case MODE_CALENDAR:
            calendarScreen =
                    new CalendarScreen(Messages
                            .getString("JAVA_APP_CHEF_UC18_VIEW_CALENDAR_TITLE_SCREEN"));
            
            // The calendar screen reports back through CalendarCanvas.backCommand, which
            // commandAction handles.
            calendarScreen.setSelectedItem(this);
            owner.switchTo(calendarScreen);
            break;

        case MODE_TEXT:
            // A new TextBox is built on every show, seeded with the current text. The TextBox
            // constructor throws IllegalArgumentException if the text is longer than maxLength or
            // breaks the constraints. setText keeps the text within maxLength only if maxLength is
            // not lowered afterwards.
            textBox = new TextBox(title, this.text, maxLength, constraints);
            okCommand =
                    new Command(Messages
                            .getString("JAVA_APP_CHEF_TEXT_FIELD_OK"),
                            Command.OK, 0);
            cancelCommand =
                    new Command(Messages
                            .getString("JAVA_APP_CHEF_TEXT_FIELD_CANCEL"),
                            Command.BACK, 0);
            textBox.addCommand(okCommand);
            textBox.addCommand(cancelCommand);
            textBox.setCommandListener(this);
            display.setCurrent(textBox);
            break;
        default:
            break;
        }
    }

    /**
     * Always returns false, since this item doesn't handle any keys.
     * 
     * @param keyCode
     *            The key code.
     * @return false
     */
    public final boolean handleKey(final int keyCode) {
        // Because this is always false, ShareForm handles every key itself.
        return false;
    }

    /**
     * Set the field constraints (TextField) that describes the input.
     * 
     * @param someConstraints
     *            TextField Constants ANY, DECIMAL, EMAILADDR, NUMERIC,
     *            PASSWORD, PHONENUMBER, URL
     */
    public final void setConstraints(final int someConstraints) {
        this.constraints = someConstraints;
    }

    /**
     * Set the maximum number of characters allowed for this field. Longer
     * strings than this are truncated by setText.
     * 
     * @param aMaxLength
     *            Maximum number of characters.
     */
    public final void setMaxLength(final int aMaxLength) {
        this.maxLength = aMaxLength;
    }

    /**
     * Returns the current text.
     * 
     * @return text.
     */
    public final String getText() {
        return text;
    }

    /**
     * Returns the current date.
     * 
     * @return Date.
     */
    public final Date getDate() {
        return date;
    }

    /**
     * Sets the current date.
     * 
     * @param someDate
     *            Date.
     */
    public final void setDate(final Date someDate) {
        // A null date clears both the date and the shown text.
        if (someDate != null) {
            date = someDate;
            setText(Messages.formatDate(someDate));
        } else {
            date = null;
            setText(null);
        }
    }

    /**
     * Draw the widget.
     * 
     * @param g
     *            The Graphics object.
     * @param aX
     *            The x-coordinate of the upper left corner.
     * @param aY
     *            The y-coordinate of the upper left corner.
     */
    public final void draw(final Graphics g, final int aX, int aY) {
        // y is recorded before the title offset, so it marks the top of the title.
        y = aY;
        int textX = aX + padding;
        if (title != null) {
            g.setFont(titleFont);
            g.setColor(0x9f, 0x67, 0x00);
            g.drawString(title, textX, aY, Graphics.LEFT | Graphics.TOP);
            aY += titleFont.getHeight() + padding;
        }

        int textHeight = textFont.getHeight();
        // One line plus padding, e.g. a 12 px font and padding 2 give a 14 px box.
        int fieldHeight = textHeight * maxLines + padding;

        // Box
        g.setFont(textFont);
        g.setColor(0xff, 0xff, 0xbe);
        // The box is the width less two paddings and one pixel, e.g. width 100 gives 95.
        g.fillRect(textX, aY, width - (padding << 1) - 1, fieldHeight);
        g.setColor(0xb3, 0xb1, 0x64);
        g.drawRect(textX, aY, width - (padding << 1) - 1, fieldHeight);

        // Focus box
        if (this.focused) {
            g.setColor(0x00, 0xff, 0x80);
            // The focus frame sits one pixel outside the box on every side.
            g.drawRect(textX - 1, aY - 1, (width - (padding << 1)) + 1,
                    fieldHeight + padding);
        }

        if ((text != null) && (!text.trim().equals(""))) {
            textX += padding;
            g.setColor(0x9f, 0x67, 0x00);

            for (int i = 0; (i < maxLines) && (i < wrappedLines.length); i++) {
                // On the last visible line, when more wrapped lines exist, three characters are
                // dropped and "..." added, e.g. "Tomatoes" becomes "Tomat...". Lines under three
                // characters are kept whole.
                if (((i + 1) == maxLines) && (wrappedLines.length > maxLines)) {
                    String s = wrappedLines[i];
                    g.drawString((s.length() >= 3 ? s.substring(0, s.length() - 3)
                            : s) + "...",
                            textX, aY, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawString(wrappedLines[i], textX, aY, Graphics.LEFT
                            | Graphics.TOP);
                }
                aY += textHeight;
            }
        }
    }

    /**
     * The height of the widget.
     * 
     * @return height.
     */
    public final int getHeight() {
        // One text line plus padding, then the title height plus two paddings, or one padding
        // without a title. E.g. 12 + 2 + 14 + 4 = 32.
        int h = textFont.getHeight() * maxLines + padding;
        if (title != null) {
            h += (titleFont.getHeight() + (padding << 1));
        } else {
            h += padding;
        }
        return h;
    }

    /**
     * Set the current text, truncated at maxLength characters.
     * 
     * @param aText
     *            The text to show
     */
    public final void setText(final String aText) {
        if (aText == null) {
            this.text = null;
            wrappedLines = null;
        } else {

            String s = aText;
            // Truncation keeps the stored text within the TextBox capacity used by show.
            if (s.length() > maxLength) {
                s = s.substring(0, maxLength);
            }
            this.text = s;

            // Wraps to the width less four paddings, e.g. 100 - 8 = 92 px. This leaves room for
            // the inner offset used in draw.
            this.wrappedLines =
                    StringUtils.wrapText(s, width - (padding << 2), textFont);
        }
    }

    /**
     * Handle commands from the TextBox.
     * 
     * @param command
     *            Command.
     * @param displayable
     *            Displayable.
     */
    public final void commandAction(final Command command,
            final Displayable displayable) {
        if (command == okCommand) {
            // A null text compares as "", so entering text into an empty field counts as a change.
            String old = (text == null ? "" : text);
            this.setText(textBox.getString());
            // Send changedCommand if the text has changed
            if (!old.equals(textBox.getString())) {
                notifyListener(changedCommand);
            }
        } else if (command == CalendarCanvas.backCommand) {
        	// A calendar return always sends changedCommand, even when the same date is picked
        	// again.
        	Date d = calendarScreen.getDate();
            setDate(d);
            setText(Messages.formatDate(d));
            notifyListener(changedCommand);
        }

        // Send finishedCommand if the field losing focus
        if ((command == okCommand) || (command == cancelCommand)) {
            notifyListener(finishedCommand);
        }
        // Every command, cancel included, returns the display to the owner.
        this.display.setCurrent(owner);
    }

    /**
     * Notify the parent that a command is available.
     * 
     * @param c
     *            Available command.
     */
    private void notifyListener(final Command c) {
        // The owner gets the command with itself as the displayable. Owners that are not
        // CommandListeners are not notified.
        if (owner instanceof CommandListener) {
            ((CommandListener) owner).commandAction(c, owner);
        }
    }

}
