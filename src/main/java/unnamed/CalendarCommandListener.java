/*
 * Handles the OK and Cancel commands that CalendarCanvas installs in edit mode, matching them by
 * identity; OK leaves edit mode and keeps the new selection.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CalendarCommandListener implements CommandListener {
    private CalendarCanvas owner;

    CalendarCommandListener(CalendarCanvas canvas) {
        this.owner = canvas;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == CalendarCanvas.getOkCommand(this.owner)) {
            this.owner.setEditMode(false);
            return;
        }
        // Cancel leaves edit mode, restores the saved date and calls onDateChanged before it
        // rebuilds the grid and the cursor for that date.
        if (command == CalendarCanvas.getCancelCommand(this.owner)) {
            this.owner.setEditMode(false);
            this.owner.selectedDay = CalendarCanvas.getSavedDay(this.owner);
            this.owner.selectedMonth = CalendarCanvas.getSavedMonth(this.owner);
            this.owner.selectedYear = CalendarCanvas.getSavedYear(this.owner);
            this.owner.onDateChanged();
            this.owner.fillDays(this.owner.selectedMonth, this.owner.selectedYear);
            CalendarCanvas.findDay(this.owner, this.owner.selectedDay);
        }
    }
}
