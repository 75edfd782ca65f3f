package unnamed;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

// The list of saved menus.
public final class MenuListScreen extends ItemListCanvas implements CommandListener {

    // command to create new menu
    private Command newCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_NEW"), Command.OK, 1);
    // command to create new Wizard menu
    private Command wizardCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_FAST_MENU"), Command.OK, 2);
    // command to edit menu
    private Command editCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_EDIT"), Command.OK, 0);
    // command to delete menu
    private Command deleteCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_DELETE"), Command.ITEM, 2);
    // command to view calendar
    private Command calendarCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_VIEW_CALENDAR"), Command.ITEM, 3);
    // command to help information
    private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);
    // the support screen for menu details
    private MenuDetailScreen menuEditor;
    // wizard screen used to create menu
    private WizardScreen wizard;
    // menu being created or edited
    private MealMenu editedMenu;
    // Calendar screen to display available menu to day
    private ScheduleScreen calendarScreen;
    // menu item list containing menu elements
    private MenuDao menuStore;
    // recipe item list containing recipe elements
    private RecipeDao recipeStore;
    // dialog confirming deletion of the selected menu
    private MessageDialog confirmDeleteAlert;
    // dialog asking whether the recipes referenced by the menu are removed too
    private MessageDialog confirmScreen;
    // alert if not found menu
    private MessageDialog noMenuAlert;
    // image shown next to each menu in the list
    protected static final Image menuImage = ImageCache.loadImage("/images/Menu_02.jpg");
    // date displayed in calendar screen
    private static Calendar calendar = Calendar.getInstance();


    // Default Instance of MenuListScreen.
    public MenuListScreen() {
        // The bar and text colours set below are RGB triples, each from 0 to 255.
        super(Messages.getString("JAVA_APP_CHEF_UC18_MENU_LIST"), 18);
        setBarColor(197, 105, 4);
        setAltBarColor(225, 143, 61);
        setTextColor(164, 49, 5);
        // commandAction also expects the commands of this screen's dialogs and tells them apart by
        // comparing the Displayable with the dialog fields.
        setCommandListener(this);
    }

    // asks whether referenced recipes are removed too, or deletes the recipes of the selected menu and the menu
    private void deleteRecipesAndMenu(boolean confirm) {
        // With confirm true only the question is shown; the deletion itself runs later from the
        // YES or NO branch of commandAction.
        if (confirm) {
            confirmScreen = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_CONFIRM_RECIPE_MSG"), MessageDialog.TYPE_CONFIRMATION);
            confirmScreen.setReturnDisplayable(this);
            BaseScreen.getDisplay().setCurrent(confirmScreen);
        } else {
            try {
                // The menu is read from the current selection when the answer arrives, so the
                // selection must not change while the dialog is open.
                MealMenu menu = (MealMenu) this.getItem(this.getSelectedIndex());
                Vector sections = menu.getSections();
                Vector recipes = null;
                // Every recipe of every section is deleted before the menu; a DataException stops
                // the loop and leaves the recipes deleted so far gone while the menu stays.
                int count = sections.size();
                for (int i = 0; i < count; i++) {
                    MenuSection section = (MenuSection) sections.elementAt(i);
                    recipes = section.getItems();
                    int size = recipes.size();
                    for (int y = 0; y < size; y++) {
                        Recipe tempRecipe = (Recipe) recipes.elementAt(y);
                        this.recipeStore.deleteRecipe(tempRecipe);
                    }
                }
                // deleteMenu(false) removes the menu and reloads the list, so this happens only
                // after all its recipes are gone.
                this.deleteMenu(false);

            } catch (DataException e) {
                switchTo(new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR));
            }
        }
        // Once the last menu is gone the commands are rebuilt, so edit and delete disappear.
        if (super.items.size() == 0) {
            refreshCommands();
        }
    }

    // asks for confirmation or deletes the selected menu and reloads the list
    private void deleteMenu(boolean confirm) {
        // With no selection (-1) nothing happens and no dialog is shown.
        int index = super.getSelectedIndex();
        if (index != -1) {
            // editedMenu is kept so the confirmation text can name the menu.
            this.editedMenu = (MealMenu) super.getItem(index);
            if (confirm) {
                confirmDeleteAlert = new MessageDialog(this, Messages.formatString("JAVA_APP_CHEF_UC18_MENU_DETAIL_CONFIRM_MSG", new String[]{this.editedMenu.getLabel()}), MessageDialog.TYPE_CONFIRMATION);
                switchTo(confirmDeleteAlert);
            } else {
                try {
                    this.menuStore.delete(this.editedMenu);
                    // The entry is removed by position, then the whole list is reloaded from the
                    // store, so the list always ends up in stored, sorted order.
                    super.removeItem(index);
                    this.loadMenus();
                } catch (DataException e) {
                    switchTo(new MessageDialog(null, e.getMessage(), MessageDialog.TYPE_ERROR));
                }
            }
        }
    }

    // loads the saved menus into the list
    public final void loadMenus() {
        // Both stores are recreated on every load; onUnhandledKey sets them to null, and this is
        // where they come back.
        this.menuStore = DaoFactory.getInstance().createMenuStore();
        /*create recipe db item list used for save recipes */
        this.recipeStore = DaoFactory.getInstance().createIngredientStore();
        // The list is cleared before loading, so a failed load leaves it empty.
        super.clear();
        try {
            Vector menuVector = ObjectSorter.sortVector(this.menuStore.loadMenus(null));
            Record menu = null;
            int size = menuVector.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    menu = (MealMenu) menuVector.elementAt(i);
                    menu.setImage(this.menuImage);
                    this.addItem(menu);
                }
            } else {
                /*No menu found, display as alert*/
                this.noMenuAlert = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC18_NO_MENU_FOUND"), MessageDialog.TYPE_WARNING);
                // An empty store shows a warning instead of an empty list; the OK_COMMAND branch
                // for noMenuAlert closes it.
                switchTo(this.noMenuAlert);
            }
        } catch (DataException e) {
            switchTo(new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR));
        } finally {
            // Runs on success and on failure, so the commands always match what the list holds.
            this.refreshCommands();
        }
    }

    /**
     * React after command has been performed.
     * @param c Command activated by user.
     * @param d Screen on which action was performed.
     */
    public final void commandAction(Command c, Displayable d) {
        // Commands are matched by identity; the dialog-specific branches must stay before the
        // generic OK_COMMAND branch, which would otherwise catch them.
        if (c == this.newCommand) {
            if (menuEditor == null) {
                menuEditor = new MenuDetailScreen();
            }
            editedMenu = new MealMenu();
            editedMenu.loadSectionImages();
            // A new menu takes its hash code as record id; the done branch compares ids to tell a
            // new menu from one already in the list.
            editedMenu.setRecordId(String.valueOf(editedMenu.hashCode()));
            editedMenu.setImage(menuImage);
            menuEditor.setMenu(editedMenu);
            switchTo(menuEditor);
        }
        // Wizard menu view use case here
        else if (c == this.wizardCommand) {
            if (this.wizard == null) {
                this.wizard = new WizardScreen(Messages.getString("JAVA_APP_CHEF_UC18_WIZARD_FAST_MENU"));
            }
            if (this.menuEditor == null) {
                this.menuEditor = new MenuDetailScreen();
            }
            this.editedMenu = new MealMenu();
            this.wizard.start(this.editedMenu, this.menuEditor);
            switchTo(this.wizard);
        } else if (c == this.editCommand) {
            if (menuStore == null) {
                menuStore = DaoFactory.getInstance().createMenuStore();
            }
            if (menuEditor == null) {
                menuEditor = new MenuDetailScreen();
            }
            int selectedIndex = super.getSelectedIndex();
            if (selectedIndex == -1) {
                switchTo(new MessageDialog(null, Messages.getString("JAVA_APP_CHEF_UC18_SELECT_MENU"), MessageDialog.TYPE_WARNING));
                return;
            }
            editedMenu = (MealMenu) super.getItem(selectedIndex);
            try {
                // editedMenu becomes the object returned by update, and the editor receives that
                // object.
                editedMenu = (MealMenu) menuStore.update(editedMenu);
                menuEditor.editMenu(editedMenu);
                switchTo(menuEditor);
            } catch (DataException ie) {
                switchTo(new MessageDialog(null, ie.getMessage(), MessageDialog.TYPE_ERROR));
            }
        } else if (c == this.deleteCommand) {
            this.deleteMenu(true);
        } else if (c == calendarCommand) {
            if (calendarScreen == null) {
                this.calendarScreen = new ScheduleScreen(Messages.getString("JAVA_APP_CHEF_UC18_VIEW_CALENDAR_TITLE_SCREEN"));
                // The calendar screen shares the help command and this listener, so its commands
                // come here; ones not matched above are passed back to it at the end.
                this.calendarScreen.addCommand(helpCommand);
                this.calendarScreen.setCommandListener(this);
            }
            // The calendar is static, so the chosen date is shared by all instances and kept
            // across openings.
            calendarScreen.setCalendar(calendar);
            calendarScreen.onDateChanged();
            switchTo(calendarScreen);
        } else if (c == MenuDetailScreen.doneCommand) {
            try {
                // insert is used for both new and edited menus.
                this.menuStore.insert(editedMenu);
                Record[] items = super.getItems();
                boolean found = false;
                // Return chain after saving: editor, then the saved message, then this list.
                MessageDialog messageScreen = new MessageDialog(this, Messages.formatString("JAVA_APP_CHEF_UC18_MENU_SAVED", new String[]{this.editedMenu.getLabel()}), MessageDialog.TYPE_INFO);
                menuEditor.setReturnDisplayable(messageScreen);
                messageScreen.setReturnDisplayable(this);
                for (int i = 0; i < items.length; i++) {
                    // Ids are compared ignoring case; an id not yet in the list means a new menu,
                    // which triggers a reload, while an existing entry keeps its place without
                    // one.
                    if (this.editedMenu.getRecordId().equalsIgnoreCase(items[i].getRecordId())) {
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    editedMenu = null;
                    this.loadMenus();
                }

                menuEditor.clearEditedSchedule(null);
                menuEditor.returnToPrevious();
                this.refreshCommands();
            } catch (DataException e) {
                switchTo(new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR));
            }
        } else if (c == MenuDetailScreen.deleteCommand) {
            super.removeItem(super.getSelectedIndex());
        } else if (c == MessageDialog.YES_COMMAND && d == this.confirmScreen) {
            /*delete the recipes of the menu, then the menu*/
            this.deleteRecipesAndMenu(false);
            ((BaseScreen) d).returnToPrevious();
        } else if (c == MessageDialog.NO_COMMAND && d == this.confirmScreen) {
            /*delete only the menu*/
            this.deleteMenu(false);
            ((BaseScreen) d).returnToPrevious();
        } else if (c == MessageDialog.YES_COMMAND && d == this.confirmDeleteAlert) {
            /*A menu with flag 4 set is deleted without asking about its recipes*/
            MealMenu menu = (MealMenu) super.getItem(super.getSelectedIndex());
            // A menu whose getIndex() has bit 4 set skips the question about its recipes, and only
            // the menu is deleted.
            if ((menu.getIndex() & 4) != 0) {
                this.deleteMenu(false);
                ((BaseScreen) d).returnToPrevious();
            } else {
                this.deleteRecipesAndMenu(true);
            }
        } else if (c == MessageDialog.OK_COMMAND && d == noMenuAlert) {
            // With result code -11, closing the dialog goes to this list's own previous screen
            // instead of back to the list.
            if (noMenuAlert.getResultCode() == -11) {
                noMenuAlert.setReturnDisplayable(getReturnDisplayable());
            }
            noMenuAlert.returnToPrevious();
        } else if (c == helpCommand) {
            HelpScreen help = new HelpScreen();
            help.showHelp(64);
            // Help opens over whichever screen issued the command.
            if (d == this) {
                switchTo(help);
            } else if (calendarScreen != null && d == calendarScreen) {
                calendarScreen.switchTo(help);
            }
        } else if (c == MessageDialog.OK_COMMAND) {
            ((BaseScreen) d).returnToPrevious();
        } else if (c == toggleCommand) {
            // The toggle can change the selection, so the commands are rebuilt.
            refreshCommands();
        } else if (calendarScreen != null) {
            //handle calendar screen commands here
            calendarScreen.commandAction(c, d);
        }
    }

    /**
     * React on key not handled by ItemListCanvas.
     * @param key Code of the key which was pressed.
     */
    public final void onUnhandledKey(int key) {
        // Key -11 drops the sub-screens, dialogs and stores before leaving; loadMenus and the null
        // checks in commandAction recreate them.
        super.onUnhandledKey(key);
        if (key == -11) {
            calendarScreen = null;
            this.wizard = null;
            this.menuEditor = null;
            this.confirmDeleteAlert = null;
            this.confirmScreen = null;
            this.menuStore = null;
            this.recipeStore = null;
            returnToPrevious();
        }
    }

    /**
     * Sets actual screen commands to list concrete.
     */
    protected final void refreshCommands() {
        // Commands are rebuilt from scratch; edit and delete appear only when an item is selected.
        clearCommands();
        addCommand(wizardCommand);
        addCommand(newCommand);
        int index = super.getSelectedIndex();
        if (index != -1) {
            Record record = super.getItem(index);
            // System
            if (record.getIndex() == 4) {
                // getIndex() equal to 4 hides edit, but delete is still offered.
                removeCommand(editCommand);
            } else {
                addCommand(editCommand);
            }
            addCommand(deleteCommand);
        }
        addCommand(calendarCommand);
        addCommand(helpCommand);
    }
}
