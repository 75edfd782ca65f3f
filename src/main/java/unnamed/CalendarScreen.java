package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A calendar screen with OK and edit commands.
 */
public class CalendarScreen extends CalendarCanvas implements CommandListener {
    
     /**
      * The OK command and the back command both leave the calendar; the listener is always sent
      * backCommand, so it cannot tell which of the two was pressed.
      */
     protected Command calendarOkCommand = new Command(Messages.getString(
                "JAVA_APP_CHEF_UC18_VIEW_CALENDAR_OK"), Command.OK, 0);
     private Command calendarEditCommand = new Command(Messages.getString(
             "JAVA_APP_CHEF_UC18_EDIT"), Command.BACK, 0);
    private Widget selectedItem;
    
    /**
     * Constructor
     *
     * @param title The title of the screen
     */
    public CalendarScreen(String title) {
        super(title);

        setBarColor(197, 105, 4);
        setAltBarColor(225, 143, 61);
        
        addCommand(calendarOkCommand);
        addCommand(calendarEditCommand);
        setCommandListener(this);
    }
    
    /**
     * Sets the item that is notified when the calendar is left.
     *
     * @param selected the item to notify
     */
    public final void setSelectedItem(Widget selected) {
        this.selectedItem = selected;
    }
    
    /**
     * Handles the OK, back and edit commands.
     *
     * @param c The Command to be handled
     * @param d The Displayable the command came from
     */
    public void commandAction(Command c, Displayable d) {
        if (c == backCommand || c == calendarOkCommand) {
            // With a selected item, only that item is told and this screen does not return itself;
            // the item must implement CommandListener or the cast fails.
            if (selectedItem != null) {
                ((CommandListener) selectedItem).commandAction(backCommand, this);
            } else {
                // Without a selected item, the previous screen is notified first and then shown
                // again.
                Displayable pd = getReturnDisplayable();
                if (pd != null && pd instanceof CommandListener) {
                    ((CommandListener) pd).commandAction(backCommand, this);
                }
                returnToPrevious();
            }
            return;
        } if (c == calendarEditCommand) {
            setEditMode(true);
        }
    }
    
    public final void onUnhandledKey(int keyCode) {
        // In edit mode the back key does not leave the calendar; every key is passed on to the
        // superclass afterwards.
        if (!editMode) {
            // Back key
            if (keyCode == -11) {
                returnToPrevious();
            }
        }
        super.onUnhandledKey(keyCode);
    }
}
