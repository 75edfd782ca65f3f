/*
 * Shows a month as a seven-column, six-row grid of day numbers below a month/year heading, and
 * lets the user move a selected date with the direction keys. fillDays rebuilds dayGrid for the
 * selected month and year, and locateDay then finds the selected day's row and column; the key
 * handler, the command listener and setCalendar repeat that pair whenever the month changes, and
 * paintContent draws from the grid. In edit mode the screen's commands and listener are swapped
 * for OK and Cancel, and up/down change the month or year directly. Outside edit mode, moving past
 * the grid edge or onto a blank cell steps into the neighbouring month.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CalendarCanvas extends BaseScreen {

    /**
     * Shared command with an empty label; pressing fire outside edit mode sends it to this canvas
     * when the canvas is itself a CommandListener.
     */
    public static final Command backCommand = new Command("", Command.ITEM, 1);
    /**
     * The month is zero-based as in java.util.Calendar, so 0 is January; the Cancel listener
     * writes these fields directly.
     */
    protected int selectedDay, selectedMonth, selectedYear;
    protected boolean editMode;
    /**
     * Six week rows by seven weekday columns; each cell holds a day of the month, or -1 for a
     * blank cell.
     */
    private int[][] dayGrid;
    private String[] dayNames;
    /**
     * Cell of selectedDay in dayGrid, set by locateDay and moved by the grid navigation in
     * onUnhandledKey.
     */
    private int selectedRow;
    private int selectedColumn;
    private Font font;
    private int fontHeight;
    private int cellWidth;
    private int gridHeight;
    private int gridWidth;
    /**
     * Indexed by day minus one; a true entry tints that day's cell.
     */
    private boolean[] markedDays;
    /**
     * Date whose number is drawn in black when its month is shown; set at construction and by
     * setCalendar.
     */
    private int todayDay;
    private int todayMonth;
    private int todayYear;
    /**
     * In edit mode, true when up/down change the month and false when they change the year.
     */
    private boolean monthFocused;
    private Command okCommand;
    private Command cancelCommand;
    /**
     * Commands and listener in place before edit mode, put back when it ends.
     */
    private Command[] savedCommands;
    private CommandListener savedListener;
    /**
     * Selection at the moment edit mode began, restored by the Cancel command.
     */
    private int savedDay;
    private int savedMonth;
    private int savedYear;

    public CalendarCanvas(String title) {
        super(title);
        setBarColor(205, 102, 7);
        setAltBarColor(220, 148, 66);
        // Six rows fit any month: a 31-day month starting in the last column fills 1 day in row 0,
        // 28 in rows 1 to 4 and the last 2 in row 5.
        dayGrid = new int[6][7];
        dayNames = StringUtils.split(Messages.getString("JAVA_APP_CHEF_CALENDAR_ABBR_DAYS"), ',');
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        // Cells are sized from the first abbreviated day name: a 12-pixel name gives 10 + 24 =
        // 34-pixel cells and a 238-pixel grid.
        cellWidth = 10 + font.stringWidth(dayNames[0]) * 2;
        // Seven font lines tall: one for the weekday header and six for the weeks.
        gridHeight = fontHeight * 7;
        gridWidth = cellWidth * 7;
        Calendar calendar = Calendar.getInstance();
        todayDay = calendar.get(Calendar.DATE);
        todayMonth = calendar.get(Calendar.MONTH);
        todayYear = calendar.get(Calendar.YEAR);
        selectedDay = todayDay;
        selectedMonth = todayMonth;
        selectedYear = todayYear;
        // The grid must be built before locateDay can find the day's cell.
        fillDays(selectedMonth, selectedYear);
        locateDay(selectedDay);
    }

    public final void paintContent(Graphics grp) {
        int x = (getWidth() - gridWidth) / 2;
        // Centres the heading plus the grid, together gridHeight + fontHeight tall, in the screen
        // height, then shifts it down by the bar height and a 2-pixel gap.
        int y = super.barHeight + 2 + (getHeight() - gridHeight - fontHeight) / 2;
        if (editMode) {
            // Month/year selector box with arrows; the focused part is highlighted
            String monthText = new StringBuffer(String.valueOf(selectedMonth + 1)).toString();
            String yearText = new StringBuffer(String.valueOf(selectedYear)).toString();
            // The box fits both numbers plus padding and the small up/down arrows drawn after each
            // number.
            int boxWidth = font.stringWidth(monthText + yearText) + 8 + 10;
            int left = (getWidth() - boxWidth) / 2;
            grp.setColor(184, 172, 98);
            grp.drawRect(left, y - 2, boxWidth, fontHeight);
            int arrowSize = fontHeight / 2;
            // Large triangles outside the box show that left and right switch between month and
            // year.
            grp.fillTriangle(left - arrowSize - 5, y + arrowSize / 2 + 2, left - 5, y + 2 - 1, left - 5, y + arrowSize + 2);
            grp.fillTriangle(left + boxWidth + 5, y + 2, left + boxWidth + 5 + arrowSize, y + arrowSize / 2 + 2, left + boxWidth + 5, y + arrowSize + 2);
            if (monthFocused) {
                grp.setColor(164, 98, 2);
                // The focused number gets a filled background with white text, and the other is
                // drawn in the plain text colour.
                grp.fillRect(left + 1, y - 1, font.stringWidth(monthText) + 4 + 5, fontHeight - 2 + 1);
                grp.setColor(255, 255, 255);
            } else {
                grp.setColor(164, 98, 2);
            }
            grp.setFont(font);
            left += 2;
            grp.drawString(monthText, left + 1, y - 2, Graphics.TOP | Graphics.LEFT);
            int cursor = left + (2 + font.stringWidth(monthText));
            // Small up and down triangles after the month show that up and down change it.
            grp.fillTriangle(cursor, y + 5, cursor + 2 + 1, y, cursor + 5, y + 5);
            grp.fillTriangle(cursor, y + 5 + 2, cursor + 2, y + 10 + 2, cursor + 5, y + 5 + 2);
            cursor += 5;
            if (!monthFocused) {
                grp.setColor(164, 98, 2);
                grp.fillRect(cursor + 1, y - 1, font.stringWidth(yearText) + 4 + 5, fontHeight - 2 + 1);
                grp.setColor(255, 255, 255);
            } else {
                grp.setColor(164, 98, 2);
            }
            grp.setFont(font);
            cursor += 2;
            grp.drawString(yearText, cursor, y - 2, Graphics.TOP | Graphics.LEFT);
            // Moves the cursor past the year to place the year's up/down triangles.
            cursor += 2 + font.stringWidth(yearText);
            grp.fillTriangle(cursor, y + 5, cursor + 2 + 1, y, cursor + 5, y + 5);
            grp.fillTriangle(cursor, y + 5 + 2, cursor + 2, y + 10 + 2, cursor + 5, y + 5 + 2);
        } else {
            grp.setFont(font);
            grp.setColor(164, 98, 2);
            // Outside edit mode a plain heading with a one-based month is drawn, e.g. 3/2024 for
            // selectedMonth 2.
            String text = new StringBuffer(String.valueOf(selectedMonth + 1)).append("/").append(selectedYear).toString();
            grp.drawString(text, (getWidth() - font.stringWidth(text)) / 2, y, Graphics.TOP | Graphics.LEFT);
        }
        int gridTop = y + fontHeight;
        drawWeekdayHeader(grp, x, gridTop);
        drawDays(grp, x, gridTop);
    }

    /**
     * Resets both today's date and the selection to the given calendar, then rebuilds the grid; it
     * does not repaint or call onDateChanged.
     */
    public final void setCalendar(Calendar calendar) {
        todayDay = calendar.get(Calendar.DATE);
        todayMonth = calendar.get(Calendar.MONTH);
        todayYear = calendar.get(Calendar.YEAR);
        selectedDay = todayDay;
        selectedMonth = todayMonth;
        selectedYear = todayYear;
        fillDays(selectedMonth, selectedYear);
        locateDay(selectedDay);
    }

    /**
     * Only day, month and year are overwritten, so the time of day comes from the current time
     * given by Calendar.getInstance.
     */
    public final Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, this.selectedDay);
        calendar.set(Calendar.MONTH, this.selectedMonth);
        calendar.set(Calendar.YEAR, this.selectedYear);
        return calendar.getTime();
    }

    /**
     * Held keys get the same handling as single presses, so holding a direction keeps moving.
     */
    public final void onKeyRepeat(int keyCode) {
        onUnhandledKey(keyCode);
    }

    /**
     * In edit mode, keys change the focus, month or year, or confirm or cancel; outside it,
     * direction keys walk the grid and fire sends backCommand.
     */
    public void onUnhandledKey(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (this.editMode) {
            // Left/right switch focus between month and year
            if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
                // LEFT focuses the month and RIGHT the year.
                monthFocused = gameAction == Canvas.LEFT;
                repaint();
                return;
            }
            // Up/down change the focused value, wrapping around
            if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
                if (monthFocused) {
                    switch (selectedMonth) {
                        case 0:
                            // Months wrap within 0..11: down from January gives December, and up
                            // from December (case 11) gives January.
                            selectedMonth = gameAction == Canvas.UP ? selectedMonth + 1 : 11;
                            break;
                        case 11:
                            selectedMonth = gameAction == Canvas.UP ? 0 : selectedMonth - 1;
                            break;
                        default:
                            selectedMonth += gameAction == Canvas.UP ? 1 : -1;
                            break;
                    }
                } else {
                    switch (selectedYear) {
                        case 1970:
                            // Years wrap within 1970..2070: down from 1970 gives 2070, and up from
                            // 2070 gives 1970.
                            selectedYear = gameAction == Canvas.UP ? selectedYear + 1 : 2070;
                            break;
                        case 2070:
                            selectedYear = gameAction == Canvas.UP ? 1970 : selectedYear - 1;
                            break;
                        default:
                            selectedYear += gameAction == Canvas.UP ? 1 : -1;
                            break;
                    }
                }
                // The grid for the new month must be rebuilt before the kept day is looked up in
                // it.
                fillDays(selectedMonth, selectedYear);
                if (!locateDay(selectedDay)) {
                    // Selected day does not exist in the new month: use its last day
                    selectedDay = 32;
                    while (!isValidDay(--selectedDay, selectedMonth, selectedYear)) {
                    }
                    locateDay(selectedDay);
                }
                onDateChanged();
                repaint();
                return;
            }
            // A key code of -11 acts as the Cancel command.
            if (keyCode == -11) {
                getCommandListener().commandAction(cancelCommand, this);
                return;
            }
            // Fire confirms through the OK command; both commands go to the listener installed by
            // setEditMode.
            if (gameAction == Canvas.FIRE) {
                getCommandListener().commandAction(okCommand, this);
                return;
            }
        } else {
            // LEFT and RIGHT wrap to the end of the previous or the start of the next row; UP and
            // DOWN stop at the grid edge and mark outOfGrid instead.
            if (gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
                boolean outOfGrid = false;
                if (gameAction == Canvas.UP) {
                    if (selectedRow - 1 >= 0) {
                        --selectedRow;
                    } else {
                        outOfGrid = true;
                    }
                } else if (gameAction == Canvas.DOWN) {
                    if (selectedRow + 1 < dayGrid.length) {
                        ++selectedRow;
                    } else {
                        outOfGrid = true;
                    }
                } else if (gameAction == Canvas.LEFT) {
                    if (selectedColumn - 1 >= 0) {
                        --selectedColumn;
                    } else if (selectedRow - 1 >= 0) {
                        selectedColumn = dayGrid[0].length - 1;
                        --selectedRow;
                    } else {
                        outOfGrid = true;
                    }
                } else if (gameAction == Canvas.RIGHT) {
                    if (selectedColumn + 1 < dayGrid[0].length) {
                        ++selectedColumn;
                    } else if (selectedRow + 1 < dayGrid.length) {
                        selectedColumn = 0;
                        ++selectedRow;
                    } else {
                        outOfGrid = true;
                    }
                }
                // A blocked move leaves the cursor unchanged, so this rereads the current day; a
                // -1 means the move landed on a blank cell outside the month.
                this.selectedDay = dayGrid[selectedRow][selectedColumn];
                if (this.selectedDay == -1 || outOfGrid) {
                    // Moved past the current month: switch to the neighbouring one
                    if (gameAction != Canvas.UP && gameAction != Canvas.LEFT) {
                        ++selectedMonth;
                    } else {
                        --selectedMonth;
                    }
                    // Month stepping carries into the year, so stepping back from January gives
                    // December of the year before.
                    if (selectedMonth == -1) {
                        selectedMonth = 11;
                        --selectedYear;
                    } else if (selectedMonth == 12) {
                        selectedMonth = 0;
                        ++selectedYear;
                    }
                    fillDays(selectedMonth, selectedYear);
                    switch (gameAction) {
                        case Canvas.UP:
                            // UP enters the previous month at the lowest row holding a day in the
                            // same column, which is the same weekday in its last week.
                            selectedRow = dayGrid.length - 1;
                            while (dayGrid[selectedRow][selectedColumn] == -1) {
                                --selectedRow;
                            }
                            selectedDay = dayGrid[selectedRow][selectedColumn];
                            break;
                        case Canvas.LEFT:
                            // LEFT lands on the previous month's last day, found by counting up
                            // from 28 until isValidDay is true.
                            selectedDay = 27;
                            while (!isValidDay(++selectedDay, selectedMonth, selectedYear)) {
                            }
                            break;
                        case Canvas.RIGHT:
                            // RIGHT lands on day 1 of the next month.
                            selectedDay = 1;
                            break;
                        case Canvas.DOWN:
                            // DOWN lands on the first row holding a day in the same column, which
                            // is the same weekday in the first week.
                            selectedRow = 0;
                            while (dayGrid[selectedRow][selectedColumn] == -1) {
                                ++selectedRow;
                            }
                            selectedDay = dayGrid[selectedRow][selectedColumn];
                            break;
                    }
                    // Puts the cursor on the chosen day in the rebuilt grid.
                    locateDay(selectedDay);
                    onDateChanged();
                }
                repaint();
                return;
            }
            // Outside edit mode, fire hands backCommand to this canvas if the canvas listens for
            // commands.
            if (gameAction == Canvas.FIRE && this instanceof CommandListener) {
                ((CommandListener) this).commandAction(backCommand, this);
            }
        }
    }

    /**
     * Stores the reference as given and reads it on each paint; null turns marking off.
     */
    public final void setMarkedDays(boolean[] markedDays) {
        this.markedDays = markedDays;
    }

    /**
     * Called when up/down change the month or year in edit mode, when navigation crosses into
     * another month, and on Cancel; it does nothing here.
     */
    public void onDateChanged() {
    }

    /**
     * Calls that would not change the mode return at once, so commands are saved and restored once
     * per edit session.
     */
    public final void setEditMode(boolean enabled) {
        if (editMode && enabled || (!editMode && !enabled)) {
            return;
        }
        this.editMode = enabled;
        if (enabled) {
            monthFocused = true;
            // The current commands are removed, so only OK and Cancel show while editing.
            savedCommands = getCommands();
            savedListener = getCommandListener();
            for (int i = 0; i < savedCommands.length; ++i) {
                removeCommand(savedCommands[i]);
            }
            okCommand = new Command(Messages.getString("JAVA_APP_CHEF_CALENDAR_OK"), Command.OK, 0);
            cancelCommand = new Command(Messages.getString("JAVA_APP_CHEF_CALENDAR_CANCEL"), Command.BACK, 0);
            addCommand(okCommand);
            addCommand(cancelCommand);
            // The new listener leaves edit mode on OK or Cancel, and Cancel restores the date
            // saved just below.
            setCommandListener(new CalendarCommandListener(this));
            savedDay = selectedDay;
            savedMonth = selectedMonth;
            this.savedYear = selectedYear;
        } else {
            removeCommand(okCommand);
            removeCommand(cancelCommand);
            // Re-adds the commands removed when edit mode began; savedCommands comes from that
            // earlier call.
            for (int i = 0; i < savedCommands.length; ++i) {
                addCommand(savedCommands[i]);
            }
            setCommandListener(savedListener);
        }
    }

    /**
     * Paints the grid background, header band, outline and weekday names, then the inner lines;
     * drawDays later fills the six week rows.
     */
    private void drawWeekdayHeader(Graphics graphics, int x, int y) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x, y, gridWidth, gridHeight);
        graphics.setColor(205, 185, 112);
        graphics.fillRect(x, y, gridWidth, fontHeight);
        graphics.setColor(184, 172, 98);
        graphics.drawRect(x, y, gridWidth, gridHeight);
        int textX = x;
        graphics.setFont(font);
        graphics.setColor(164, 98, 2);
        for (int i = 0; i < dayNames.length; ++i) {
            // Each name is centred in its cell, one pixel below the header top.
            graphics.drawString(dayNames[i], textX + (cellWidth - font.stringWidth(dayNames[i])) / 2, y + 1, Graphics.TOP | Graphics.LEFT);
            textX += cellWidth;
        }
        int lineX = x;
        int lineY = y;
        graphics.setColor(184, 172, 98);
        // Six passes draw the line under the header and under each of the first five weeks, plus
        // the six inner column separators; the outline covers the outer edges.
        for (int j = 0; j < 6; ++j) {
            lineY += fontHeight;
            lineX += cellWidth;
            graphics.drawLine(x, lineY, x + gridWidth, lineY);
            graphics.drawLine(lineX, y, lineX, y + gridHeight);
        }
    }

    /**
     * Draws each non-blank cell's number centred, after any background for marked or selected
     * days.
     */
    private void drawDays(Graphics graphics, int x, int y) {
        graphics.setFont(font);
        graphics.setColor(147, 135, 66);
        // Starts true, so the first drawn number resets the colour; after that it is set only once
        // today's number has been drawn in black.
        boolean colorChanged = true;
        for (int row = 0; row < 6; ++row) {
            y += fontHeight;
            int cellX = x;
            for (int col = 0; col < 7; ++col) {
                boolean marked = false;
                int day;
                if ((day = dayGrid[row][col]) != -1) {
                    // Day d is held at markedDays[d - 1]; the length check skips days beyond the
                    // array.
                    if (markedDays != null && day <= markedDays.length && markedDays[day - 1]) {
                        graphics.setColor(236, 227, 204);
                        graphics.fillRect(cellX + 1, y + 1, cellWidth - 1, fontHeight - 1);
                        marked = true;
                        graphics.setColor(147, 135, 66);
                    }
                    // The selected day gets a yellow fill, or a darker tint if it is also marked.
                    if (day == selectedDay) {
                        if (marked) {
                            graphics.setColor(209, 190, 139);
                        } else {
                            graphics.setColor(254, 255, 193);
                        }
                        graphics.fillRect(cellX + 1, y + 1, cellWidth - 1, fontHeight - 1);
                        graphics.setColor(147, 135, 66);
                    }
                    String string = new StringBuffer(String.valueOf(day)).toString();
                    // Today's number is black only when the shown month and year are today's.
                    if (day == todayDay && selectedMonth == todayMonth && selectedYear == todayYear) {
                        graphics.setColor(0, 0, 0);
                        colorChanged = true;
                    }
                    graphics.drawString(string, cellX + (cellWidth - font.stringWidth(string)) / 2, y + 1, Graphics.TOP | Graphics.LEFT);
                    if (colorChanged) {
                        graphics.setColor(147, 135, 66);
                        colorChanged = false;
                    }
                }
                cellX += cellWidth;
            }
        }
    }

    /**
     * Blanks every cell to -1, then writes 1, 2, 3 and so on from the column of the month's first
     * weekday, wrapping to column 0 on each new row, and stops after the month's last day.
     */
    protected final void fillDays(int month, int year) {
        for (int i = dayGrid.length - 1; i >= 0; --i) {
            for (int j = dayGrid[0].length - 1; j >= 0; --j) {
                dayGrid[i][j] = -1;
            }
        }
        int day = 1;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        int firstColumn = -1;
        // Column 0 is Sunday; for a month starting on Wednesday, row 0 holds 1 to 4 in columns 3
        // to 6 and row 1 begins with 5.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY: {
                firstColumn = 0;
                break;
            }
            case Calendar.MONDAY: {
                firstColumn = 1;
                break;
            }
            case Calendar.TUESDAY: {
                firstColumn = 2;
                break;
            }
            case Calendar.WEDNESDAY: {
                firstColumn = 3;
                break;
            }
            case Calendar.THURSDAY: {
                firstColumn = 4;
                break;
            }
            case Calendar.FRIDAY: {
                firstColumn = 5;
                break;
            }
            case Calendar.SATURDAY: {
                firstColumn = 6;
                break;
            }
        }
        for (int i = 0; i < dayGrid.length; ++i) {
            for (int j = firstColumn; j < dayGrid[0].length; ++j) {
                dayGrid[i][j] = day;
                // No day before 28 can end a month, so isValidDay is checked only from 28 on;
                // returning here leaves the remaining cells at -1.
                if (day >= 28 && isValidDay(day, month, year)) {
                    return;
                }
                ++day;
            }
            firstColumn = 0;
        }
    }

    // Returns true when day is the last day of the given month
    private boolean isValidDay(int day, int month, int year) {
        // Months with 31 days
        int[] longMonths = new int[]{0, 2, 4, 6, 7, 9, 11};
        // February ends on 29 in Gregorian leap years (divisible by 4, except centuries not
        // divisible by 400, so 2000 but not 1900), and on 28 otherwise.
        if (month == 1) {
            boolean leapYear = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
            if (leapYear) {
                return day == 29;
            }
            return day == 28;
        }
        boolean longMonth = false;
        for (int i = longMonths.length - 1; i >= 0; --i) {
            if (longMonths[i] == month) {
                longMonth = true;
                break;
            }
        }
        // The listed months end on 31 and the rest on 30.
        if (longMonth) {
            return day == 31;
        }
        return day == 30;
    }

    /**
     * Stores the cell holding day as the cursor; returns false and leaves the cursor unchanged
     * when the month has no such day, e.g. 31 in a 30-day month.
     */
    private boolean locateDay(int day) {
        for (int row = dayGrid.length - 1; row >= 0; row--) {
            for (int col = dayGrid[0].length - 1; col >= 0; col--) {
                if (dayGrid[row][col] == day) {
                    selectedRow = row;
                    selectedColumn = col;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * These static accessors let CalendarCommandListener read the private command and saved-date
     * state.
     */
    static Command getOkCommand(CalendarCanvas calendarCanvas) {
        return calendarCanvas.okCommand;
    }

    static Command getCancelCommand(CalendarCanvas calendarCanvas) {
        return calendarCanvas.cancelCommand;
    }

    static int getSavedDay(CalendarCanvas calendarCanvas) {
        return calendarCanvas.savedDay;
    }

    static int getSavedMonth(CalendarCanvas calendarCanvas) {
        return calendarCanvas.savedMonth;
    }

    static int getSavedYear(CalendarCanvas calendarCanvas) {
        return calendarCanvas.savedYear;
    }

    static boolean findDay(CalendarCanvas calendarCanvas, int day) {
        return calendarCanvas.locateDay(day);
    }
}
