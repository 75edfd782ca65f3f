/*
 * Shows a meal menu as an editable name field, an editable description field and a list of its
 * sections with a recipe count on each row. It handles editing, scheduling, adding recipes and
 * deleting the menu. setMenu or editMenu sets the menu that loadMenuData, refreshCommands and the
 * command handlers read. A step counter moves key focus from the name field (0) to the description
 * (1) to the section list (2). Done and delete are passed on to the return screen through
 * commandAction. Deletion and unsaved changes go through confirmation dialogs, whose answers come
 * back to commandAction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;

/**
 * A screen for viewing and editing menu details.
 *
 */
public final class MenuDetailScreen extends ItemListCanvas implements CommandListener {

    private Command scheduleCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_SCHEDULE"), Command.ITEM, 2);
    private Command addRecipeCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_ADD"), Command.ITEM, 0);
    private Command viewRecipesCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_VIEW_RECIPES"), Command.ITEM, 0);
    private Command editCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_UC03_EDIT"), Command.OK, 3);
    /**
     * Public and static so that other screens can recognize the done and delete commands by
     * identity; updateCommands swaps in new instances when the language changes.
     */
    public static Command doneCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"), Command.ITEM, 1);
    public static Command deleteCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DELETE"), Command.ITEM, 2);
    private Command helpCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);

    /*
     * The language code the shared commands were created for.
     */
    private static String language = Settings.getInstance().getLanguage();

    private EditableTextItem nameField;
    private EditableTextItem descriptionField;
    private RecipeListScreen recipePicker;

    /** The menu scheduler */
    private MenuScheduleScreen scheduleScreen;

    /** The recipe view screen */
    private MenuSectionScreen recipeView;

    /**
     * Focus position: 0 is the name field, 1 the description field and 2 the section list;
     * paintContent and onUnhandledKey keep it within 0..2.
     */
    private int step;
    private boolean inEditMode;
    /**
     * Set when recipes are added or deleted, or when a flagged menu is loaded; together with
     * changed field text, it makes the back key ask for confirmation.
     */
    private boolean modified;
    /**
     * Set when an UP press has just moved the list selection to the first section, so that the
     * next UP leaves the list for the description field.
     */
    private boolean pendingAction;

    private MealMenu menu;
    /**
     * Working schedule handed to the schedule screen; it is reused across schedule commands until
     * it is cleared.
     */
    private Schedule editedSchedule;
    private MenuDao menuStore;
    private RecipeDao recipeCatalog;

    /**
     *  Message dialog asking to confirm deletion of the menu
     */
    private MessageDialog confirmDialog;

    /**
     *  Message dialog asking whether the recipes of the menu are deleted too
     */
    private MessageDialog recipeConfirmDialog;
    
    /**
     *  Message dialog used to inform user the current menu has been changed.
     */
    private MessageDialog changedDialog;

    /**
     * Constructor
     */
    public MenuDetailScreen() {
        super("", 18);

        // Use orange theme.
        setBarColor(197, 105, 4);
        setAltBarColor(225, 143, 61);
        setTextColor(159, 103, 0);

        // Leaves 5 pixels on each side, since paintContent draws both fields at x = 5.
        int w = getWidth() - 10;
        nameField =
            new EditableTextItem(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_NAME"),
                        w, 1);
        // Matches step 0, where the name field holds focus.
        nameField.setFocused(true);
        nameField.setOwner(this);
        descriptionField =
            new EditableTextItem(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DESCRIPTION"),
                        w, 1);
        descriptionField.setOwner(this);

        setCommandListener(this);
        // With inEditMode false this adds only the edit, done, schedule, delete and help commands,
        // so no menu is needed yet.
        refreshCommands();
        menuStore = DaoFactory.getInstance().createMenuStore();
        recipeCatalog = DaoFactory.getInstance().createIngredientStore();
    }

    // Fills the list from the menu, replacing section items with the stored recipes
    private void loadMenuData() {
        // Rebuilds the list from scratch; each section is added only after its items have been
        // swapped for the stored recipes.
        clear();
        Recipe[] savedRecipes = new Recipe[0];
        Vector sections = menu.getSections();
        int sectionSize = sections.size();
        try {
            savedRecipes = recipeCatalog.searchRecipes(null, null);
        } catch (DataException ex) {
            // If the search fails, an error dialog is shown and savedRecipes stays empty, so no
            // items are replaced and the sections are still listed.
            switchTo(new MessageDialog(this, ex.getMessage(), MessageDialog.TYPE_ERROR));
        }

        for (int i = 0; i < sectionSize; i++) {
            MenuSection section = (MenuSection) sections.elementAt(i);
            Vector sectionItems = section.getItems();
            int itemSize = sectionItems.size();
            for (int j = 0; j < itemSize; j++) {
                Record item = (Record) sectionItems.elementAt(j);
                String recipeId = item.getRecordId();

                for (int k = 0; k < savedRecipes.length; k++) {
                    Recipe recipe = savedRecipes[k];
                    if (recipe.getRecordId().equals(recipeId)) {
                        // Writes the matching Recipe into the getItems vector at the same
                        // position; the inner loop continues past a match, so a later recipe with
                        // the same id wins.
                        sectionItems.setElementAt(recipe, j);
                    }
                }
            }
            addItem(section);
        }

        nameField.setText(menu.getTitle());
        nameField.setFocused(true);
        descriptionField.setText(menu.getDescription());
        // Resets focus to the name field with no section selected, as step 0 requires.
        step = 0;
        setSelectedIndex(-1);
    }
    
    /**
     * Deletes the recipes of the menu together with the menu.
     * @param confirm true to ask for confirmation first
     */
    private void deleteRecipesAndMenu(boolean confirm) {
        // With confirm set, only the question is shown; the YES or NO answer on
        // recipeConfirmDialog comes back to commandAction, which calls this method with false or
        // calls deleteMenu(false).
        if (confirm) {
            recipeConfirmDialog = new MessageDialog(this,
                    Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_CONFIRM_RECIPE_MSG"),
                    MessageDialog.TYPE_CONFIRMATION);
            recipeConfirmDialog.setReturnDisplayable(this);
            BaseScreen.getDisplay().setCurrent(recipeConfirmDialog);

        } else {
            try {
                Vector sections = menu.getSections();
                int size = sections.size();
                MenuSection section;
                Vector items;
                Recipe recipe;
                for (int i = 0; i < size; i++) {
                    int itemSize;
                    section = (MenuSection) sections.elementAt(i);
                    items = section.getItems();
                    itemSize = items.size();
                    // Walks each section backwards so that removing item j does not shift the
                    // indices still to be visited; each item is cast to Recipe, the type
                    // loadMenuData stores.
                    for (int j = itemSize - 1; j >= 0; j--) {
                        recipe = (Recipe) items.elementAt(j);
                        recipeCatalog.deleteRecipe(recipe);
                        section.removeItem(j);
                    }
                }

                // Deletes the menu itself without asking again, which also returns to the previous
                // screen.
                deleteMenu(false);
                modified = true;

            } catch (DataException e) {
                // A failed recipe deletion stops the loops; recipes already deleted stay deleted
                // and the menu is kept.
                switchTo(new MessageDialog(null, e.getMessage(), MessageDialog.TYPE_ERROR));
            }
        }
    }

    /**
     * Flow: deleteCommand calls this with true; YES on confirmDialog calls
     * deleteRecipesAndMenu(true), which asks whether the recipes go too; YES there deletes the
     * recipes and the menu, and NO deletes only the menu.
     */
    private void deleteMenu(boolean confirm) {
        if (confirm) {
            confirmDialog =
                    new MessageDialog(this, Messages.formatString(
                            "JAVA_APP_CHEF_UC18_MENU_DETAIL_CONFIRM_MSG",
                            new String[] {menu.getTitle()}), MessageDialog.TYPE_CONFIRMATION);
            switchTo(confirmDialog);
        } else {
            try {
                menuStore.delete(menu);

                // The return screen receives deleteCommand first, and then its commands are
                // refreshed; the cast requires that screen to be a MenuListScreen.
                Displayable pd = getReturnDisplayable();
                if (pd != null && pd instanceof CommandListener) {
                    ((CommandListener) pd).commandAction(deleteCommand, this);
                }
                ((MenuListScreen) getReturnDisplayable()).refreshCommands();
                returnToPrevious();
            } catch (DataException ex) {
                switchTo(new MessageDialog(null, ex.getMessage(), MessageDialog.TYPE_ERROR));
            }
        }
    }

    protected final MealMenu getMenu() {
        return menu;
    }

    // Paint background
    protected final void paintBackground(Graphics g, int x, int y) {
        // Height from y to the bottom of the screen, less a 4-pixel margin; both fills add 2 of it
        // back.
        int h = getHeight() + barHeight - y - 4;
        g.setColor(254, 255, 193);
        g.fillRect(x, y, getWidth(), h + 2);
        g.setColor(202, 178, 114);
        // A darker strip imageSize plus 6 pixels wide runs down the left edge.
        g.fillRect(x, y, imageSize + 6,  h + 2);
        g.setColor(188, 173, 92);
        g.drawRect(x, y, getWidth(), h + 2);
    }

    // Rebuilds the commands for the current state
    protected final void refreshCommands() {
        clearCommands();
        addCommand(editCommand);
        addCommand(doneCommand);        
        // Section commands appear only in edit mode with a section selected; edit is then removed,
        // since commandAction acts on it only while a field is focused.
        if (inEditMode) {
            int index = getSelectedIndex();
            if (index != -1) {
                Vector sections = menu.getSections();
                MenuSection section = (MenuSection) sections.elementAt(index);
                // Both commands are added either way; only the order differs, with view recipes
                // first when the section has recipes and add recipe first when it is empty.
                if (section.getItems().size() > 0) {
                    addCommand(viewRecipesCommand);
                    addCommand(addRecipeCommand);
                } else {
                    addCommand(addRecipeCommand);
                    addCommand(viewRecipesCommand);
                }
                removeCommand(editCommand);
            }
        }

        addCommand(scheduleCommand);
        addCommand(deleteCommand);
        addCommand(helpCommand);
    }

    // Recreates the shared commands when the language has changed
    private void updateCommands() {
        String currentLanguage = Settings.getInstance().getLanguage();
        // Compared ignoring case; the old done and delete instances are removed before they are
        // replaced, because removeCommand needs the instance that was added.
        if (!currentLanguage.equalsIgnoreCase(language)) {
            language = currentLanguage;
            removeCommand(doneCommand);
            removeCommand(deleteCommand);

            doneCommand =
                new Command(
                        Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"),
                            Command.ITEM, 1);
            deleteCommand =
                new Command(
                        Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DELETE"),
                        Command.ITEM, 2);
        }
        // Runs even without a language change, so the current done and delete instances are added
        // for the current state.
        refreshCommands();
    }

    // Paint items with the number of recipes in each section
    protected final void paintItems(Graphics g, int x, int y) {
        super.paintItems(g, x, y);
        g.setFont(font);
        g.setColor(textColor[0], textColor[1], textColor[2]);
        int h = getHeight() + barHeight - y;
        // Rows that fit below y; the leftover pixels are spread over the gaps between rows.
        // Example: h = 100 and rowHeight = 30 give 3 rows and a 10-pixel remainder, which becomes
        // a gap of 5 between each pair of rows.
        visibleRows = h / rowHeight;
        int gap = h - (visibleRows * rowHeight);
        if (visibleRows > 1) {
            gap /= (visibleRows - 1);
        }
        // Centers the count text vertically in the first row.
        int textY = y + ((rowHeight - font.getHeight()) / 2);
        MenuSection section = null;
        int n = getItemCount();
        for (int i = topIndex; i < n; i++) {
            section = (MenuSection) getItem(i);
            // Draws each section's recipe count right-aligned at 94% of the width, for every item
            // from topIndex on.
            g.drawString(String.valueOf(section.getItems().size()), (int) (getWidth() * 0.94), textY,
                    Graphics.RIGHT | Graphics.TOP);
            textY += rowHeight + gap;
        }
    }
    
    // Forgets the schedule being edited
    protected final void clearEditedSchedule(Schedule schedule) {
        // Makes the next schedule command start again from the menu's own schedule.
        editedSchedule = null;
    }

    /**
     * Sets the meal selected from the menu list.
     *
     * @param menu The MealMenu
     */
    public final void setMenu(MealMenu menu) {

        // A flagged menu counts as changed from the start, so leaving with back asks whether to
        // save it.
        if (menu.isFlagged()) {
            modified = true;
        }
        setTitle(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_TITLE_SCREEN_NEW"));
        this.menu = menu;
        loadMenuData();
        updateCommands();
    }

    /**
     * Edits details of a meal menu definition.
     *
     * @param menu The meal menu
     */
    public final void editMenu(MealMenu menu) {
        if (menu == null) {
            setTitle(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_TITLE_SCREEN_NEW"));
            this.menu = new MealMenu();
            this.menu.loadSectionImages();
        } else {
            setTitle(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_TITLE_SCREEN_EDIT"));
            this.menu = menu;
            this.menu.loadSectionImages();
            // The menu's own schedule becomes the edited schedule, so schedule edits act on that
            // object rather than on a copy.
            this.editedSchedule = this.menu.getSchedule();
        }
        inEditMode = false;
        refreshCommands();
        loadMenuData();
        updateCommands();
    }

    // Sets the modified flag of the meal menu details
    protected final void setModified() {
        modified = true;
    }

    /**
     * Handle preset events
     *
     * @param c The Command to be handled
     * @param d The Displayable representing the screen
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == scheduleCommand) {
            if (scheduleScreen == null) {
                scheduleScreen = new MenuScheduleScreen();
            }

            // Without a menu schedule, every schedule command creates a new Schedule; with one, a
            // copy is made only when no edited schedule exists, so repeated edits continue on the
            // same object.
            if (menu.getSchedule() == null) {
                editedSchedule = new Schedule();
            } else {
                if (editedSchedule == null) {
                    editedSchedule = new Schedule(menu.getSchedule());
                }
            }
            scheduleScreen.setSchedule(editedSchedule);
            switchTo(scheduleScreen);

        } else if (c == doneCommand) {
            boolean submit = true;
            // The name is required: null or empty text blocks submission and shows a warning;
            // otherwise the name, label and description are copied into the menu, and a null
            // description is stored as an empty string.
            if (nameField.getText() != null) {
                if (nameField.getText() != null && nameField.getText().equals("")) {
                    submit = false;
                } else {
                    menu.setTitle(nameField.getText());
                    menu.setLabel(nameField.getText());
                    menu.setDescription((descriptionField.getText() == null) ? "" : descriptionField.getText());
                }
            } else {
                submit = false;
            }

            // Not all fields are filled
            if (!submit) {
                MessageDialog warn =
                            new MessageDialog(
                                    this,
                                    Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_NAME_REQUIRED_MSG"),
                                MessageDialog.TYPE_WARNING);
                warn.setReturnDisplayable(this);
                BaseScreen.getDisplay().setCurrent(warn);
            }

            Displayable pd = getReturnDisplayable();
            // The return screen receives doneCommand only when the name was accepted.
            if (submit && pd != null && pd instanceof CommandListener) {
                ((CommandListener) pd).commandAction(doneCommand, this);
            }
            
        } else if (c == addRecipeCommand) {
            // A new picker is created for each add; its marked recipes come back through
            // RecipeListScreen.addRecipeCommand.
            recipePicker = RecipeListScreen.create(true);
            recipePicker.loadRecipes();
            switchTo(recipePicker);
            recipePicker.setReturnDisplayable(this);
        } else if (c == deleteCommand) {
            deleteMenu(true);

        } else if (c == viewRecipesCommand) {
            // Needs a selected section; refreshCommands adds this command only while one is
            // selected.
            MenuSection section = (MenuSection) getItem(getSelectedIndex());
            if (recipeView == null) {
                recipeView = new MenuSectionScreen();
            }
            recipeView.clear();
            recipeView.setSection(section);
            recipeView.setTitle(section.getTitle());
            switchTo(recipeView);

        } else if (c == editCommand && nameField.isFocused()) {
            nameField.show(BaseScreen.getDisplay());
        } else if (c == editCommand && descriptionField.isFocused()) {
            descriptionField.show(BaseScreen.getDisplay());
        } else if (c == RecipeListScreen.addRecipeCommand) {
            // Recipes chosen in the recipe list
            Recipe[] recipes = recipePicker.getMarkedRecipes();
            BaseScreen warning = null;
            // Recipes go into the selected section; a recipe whose label matches one already there
            // is skipped, and a warning is shown over the picker that returns to this screen.
            MenuSection selected = (MenuSection) getItem(getSelectedIndex());
            // Recipe to be added
            Recipe recipe;
            if (recipes != null) {
                for (int i = 0; i < recipes.length; i++) {
                    recipe = recipes[i];
                    MenuSection section = (MenuSection) getItem(getSelectedIndex());
                    boolean isRecipeInSection = false;
                    Vector items = section.getItems();
                    int size = items.size();
                    for (int j = 0; j < size; j++) {
                        if (recipe.getLabel().equals(((Recipe) items.elementAt(j)).getLabel())) {
                            isRecipeInSection = true;
                            break;
                        }
                    }
                    if (!isRecipeInSection) {
                        selected.addItem(recipes[i]);
                        modified = true;
                    } else {
                      /**
                        * if the recipe is already in the section this message is displayed
                        */
                        warning = new MessageDialog(this,
                                    Messages.getString("JAVA_APP_CHEF_UC09_RECIPE_ALREADY_ADDED"),
                                    MessageDialog.TYPE_WARNING);
                       recipePicker.switchTo(warning);
                       warning.setReturnDisplayable(this);
                    }
                }
            }
            // With no duplicates the picker closes; with a duplicate the warning stays on top
            // instead.
            if (warning == null) {
                modified = true;
                recipePicker.returnToPrevious();
            }
            refreshCommands();
        }

        // The list toggle changes the selection, so the commands are rebuilt for it.
        if (c == ItemListCanvas.toggleCommand) {
            refreshCommands();
            return;
        }

        // Answer is yes - deleting recipes and menu
        if (c == MessageDialog.YES_COMMAND && d == recipeConfirmDialog) {
            deleteRecipesAndMenu(false);
            return;
        }

        // Answer is no - deleting menu only
        if (c == MessageDialog.NO_COMMAND && d == recipeConfirmDialog) {
            deleteMenu(false);
            return;
        }

        // Answer is yes - deleting menu
        if (c == MessageDialog.YES_COMMAND && d == confirmDialog) {
            deleteRecipesAndMenu(true);
            return;
        }

        // Answer is yes - has been changed
        if (c == MessageDialog.YES_COMMAND && d == changedDialog) {
            // YES reuses the done handling, including the required-name check.
            commandAction(doneCommand, this);
            return;
        }

        // Answer is no - has been changed
        if (c == MessageDialog.NO_COMMAND && d == changedDialog) {
            // NO clears the flag and closes the screen without copying the field text into the
            // menu.
            modified = false;
            returnToPrevious();
            return;
        }

        // Handle help command
        if (c == helpCommand) {
            HelpScreen screen = new HelpScreen();
            screen.showHelp(64);
            switchTo(screen);
            return;
        }

        // OK closes the dialog d, which must be a BaseScreen.
        if (c == MessageDialog.OK_COMMAND) {
            ((BaseScreen) d).returnToPrevious();
        }
    }

    // Paint meal menu details
    public final void paintContent(Graphics g) {
        // Focus and edit mode are derived from step on every paint, so key handling only has to
        // change step and repaint.
        switch (step) {
        case 0:
            nameField.setFocused(true);
            descriptionField.setFocused(false);
            inEditMode = false;
            break;

        case 1:
            descriptionField.setFocused(true);
            nameField.setFocused(false);
            inEditMode = false;
            break;

        case 2:
            nameField.setFocused(false);
            descriptionField.setFocused(false);
            inEditMode = true;
            break;

        default:
        }

        nameField.draw(g, 5, barHeight);
        // The description sits directly below the name field, and the section list starts 5 pixels
        // below the description.
        descriptionField.draw(g, 5, nameField.getY() + nameField.getHeight());
        paintItems(
                g,
                0,
                descriptionField.getY() + descriptionField.getHeight() + 5);
    }

    // Step through the menu details and handle keyboard presses
    public final void onUnhandledKey(int keyCode) {
        // Keys go to the name and description fields first; only keys that neither field handles
        // move focus or the list selection.
        if (!nameField.handleKey(keyCode) && !descriptionField.handleKey(keyCode)) {
            int gameAction = getGameAction(keyCode);
            if (inEditMode) {
                int index = getSelectedIndex();
                // Example: with section 1 selected, UP goes to the list, which selects section 0
                // and sets pendingAction; the next UP takes the else branch, clears the selection
                // and moves step from 2 to 1, focusing the description.
                if ((index != 0 && !pendingAction) || gameAction != ItemListCanvas.UP) {
                    super.onUnhandledKey(keyCode);
                    if ((index = getSelectedIndex()) != -1) {
                        if (gameAction == ItemListCanvas.UP && index == 0) {
                            pendingAction = true;
                        } else {
                            pendingAction = false;
                        }
                    } else {
                        // If the list has dropped its selection, focus moves from the list back to
                        // the description field.
                        step--;
                        repaint();
                    }
                } else {
                    inEditMode = false;
                    pendingAction = false;
                    setSelectedIndex(-1);
                    if (step <= 2 && step > 0) {
                        step--;
                        refreshCommands();
                        repaint();
                    }
                }
            } else {
                switch (step) {
                    case 0:
                        if (nameField.handleKey(keyCode)) {
                            break;
                        }
                        //$FALL-THROUGH$
                    case 1:
                        if (descriptionField.handleKey(keyCode)) {
                        }
                        break;
                    default:
                }
                if (gameAction == ItemListCanvas.UP) {
                    if (step <= 2 && step > 0) {
                        step--;
                        if (step == 1) {
                            setSelectedIndex(-1);
                        }
                        repaint();
                    }
                } else if (gameAction == ItemListCanvas.DOWN && step >= 0 && step < 2) {
                    // DOWN from the description (step 1 to 2) selects the first section and enters
                    // edit mode, so the section commands appear.
                    step++;
                    if (step == 2) {
                        setSelectedIndex(0);
                        inEditMode = true;
                        refreshCommands();
                    }
                    repaint();
                }
            }

            // Back key
            if (keyCode == -11) {
                // Changed field text or the modified flag opens a confirmation; YES runs the done
                // handling, and NO discards the changes and returns.
                if ((nameField.getText() != null
                        && !nameField.getText().equals(menu.getTitle()))
                        || (descriptionField.getText() != null
                        && !descriptionField.getText().equals(menu.getDescription()))
                        || modified) {
                    changedDialog =
                            new MessageDialog(this,
                                    Messages.getString("JAVA_APP_CHEF_UC18_MENU_HAS_BEEN_CHANGED"),
                                    MessageDialog.TYPE_CONFIRMATION);
                    switchTo(changedDialog);
                } else {
                    // No changes, release all references.
                    editedSchedule = null;
                    confirmDialog = null;
                    changedDialog = null;
                    recipeConfirmDialog = null;
                    returnToPrevious();
                }
            }
        }
    }
}
