/*
 * Edits one cookbook through a name field and a description field drawn above a sorted list of its
 * recipes. The constructor picks add or edit mode, and in edit mode loadRecipes swaps the
 * cookbook's recipe entries for full records from the recipe store. commandAction handles adding
 * recipes picked in a RecipeListScreen, removing the selected one, saving, deleting and adding to
 * the shopping cart, and updateCommands rebuilds the menu whenever focus or selection changes. The
 * flags deleteMode, changedWarningShown and cookbookChanged are shared by the dialogs and key
 * handling, so what a YES or NO means depends on which question was asked last.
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
import com.sonyericsson.app.mchef.model.RecordRepository;

public final class CookbookEditScreen extends ItemListCanvas implements RecipeListener, CommandListener {
    private static final int ADD_NEW_COOKBOOK = 1;
    private static final int EDIT_COOKBOOK = 2;
    private int mode;
    private Cookbook cookbook;
    private Command editCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_EDIT"), Command.OK, 0);
    private Command viewRecipeCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_VIEW_RECIPE"), Command.OK, 1);
    private Command doneCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_DONE"), Command.ITEM, 0);
    private Command addRecipeCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_ADD_RECIPE"), Command.ITEM, 0);
    private Command removeRecipeCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_REMOVE_RECIPE"), Command.ITEM, 0);
    private Command downloadCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_DOWNLOAD"), Command.ITEM, 0);
    private Command deleteCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_DELETE"), Command.ITEM, 0);
    private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 0);
    private Command addToCartCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_ADD_TO_CART"), Command.ITEM, 0);
    private EditableTextItem nameField;
    private EditableTextItem descriptionField;
    private RecipeListScreen recipeList;
    private MessageDialog alertScreen;
    /**
     * Flipped by each YES or NO answer to the delete dialogs, so it is true only between the first
     * YES and the answer to the follow-up question.
     */
    private boolean deleteMode;
    /**
     * Set by field edits, recipe additions and removals, and downloads, and cleared when
     * onItemChanged installs a cookbook; the clear key checks it before leaving.
     */
    private boolean cookbookChanged;
    /**
     * Set when the clear key raises the unsaved-changes dialog; from then on YES saves and NO
     * leaves instead of stepping through deletion, and nothing here resets it.
     */
    private boolean changedWarningShown;
    private RecipeDao recipeService;
    private ShoppingCartScreen cartScreen;
    private MessageDialog cartAlert;

    public CookbookEditScreen() {
        this(null);
    }

    public CookbookEditScreen(Cookbook editedCookbook) {
        super(Messages.getString("JAVA_APP_CHEF_UC10_TITLE_SCREEN_NEW"), 33);
        recipeService = DaoFactory.getInstance().createIngredientStore();
        setBarColor(103, 152, 1);
        setAltBarColor(151, 179, 76);
        setTextColor(135, 109, 24);
        nameField = new EditableTextItem(Messages.getString("JAVA_APP_CHEF_UC10_NAME"), getWidth(), 1);
        descriptionField = new EditableTextItem(Messages.getString("JAVA_APP_CHEF_UC10_DESCRIPTION"), getWidth(), 1);
        nameField.setOwner(this);
        descriptionField.setOwner(this);
        cookbookChanged = false;

        if (editedCookbook == null) {
            mode = ADD_NEW_COOKBOOK;
            cookbook = new Cookbook();
            // Index 1 leaves bit 2 clear, so updateCommands offers no download for a new cookbook
            // until onItemChanged installs another one.
            cookbook.setIndex(1);
            nameField.setFocused(true);
        } else {
            mode = EDIT_COOKBOOK;
            setTitle(Messages.getString("JAVA_APP_CHEF_UC10_TITLE_SCREEN"));
            cookbook = editedCookbook;
            nameField.setText(cookbook.getLabel());
            descriptionField.setText(cookbook.getTitle());
            loadRecipes();
            // loadRecipes clears the row selection, so this puts focus on the first recipe; an
            // empty cookbook focuses the name field instead.
            if (getItemCount() > 0) {
                setSelectedIndex(0);
            } else {
                nameField.setFocused(true);
            }
        }

        setCommandListener(this);
        updateCommands();
    }

    /**
     * Rebuilds the list from the cookbook's recipes, which need only carry a record id: every
     * stored recipe is scanned from last to first, and each one whose id matches an entry takes
     * that entry's place and is added to the list. Ids not found in the store are left out, and a
     * DataException shows an error dialog that returns here.
     */
    private void loadRecipes() {
        clear();
        Recipe[] cookbookRecipes = cookbook.getRecipes();
        if (cookbookRecipes == null) {
            return;
        }
        try {
            int foundCount = 0;
            String recordId;
            Recipe[] recipes = recipeService.searchRecipes(null, null);
            for (int i = recipes.length - 1; i >= 0; --i) {
                recordId = recipes[i].getRecordId();
                for (int j = cookbookRecipes.length - 1; j >= 0; --j) {
                    if (cookbookRecipes[j].getRecordId().equals(recordId)) {
                        // The stored record replaces the entry in the array getRecipes returned,
                        // and that same object becomes the list item, which the remove command's
                        // identity comparison depends on.
                        cookbookRecipes[j] = recipes[i];
                        addItem(cookbookRecipes[j]);
                        ++foundCount;
                        break;
                    }
                }
                // Stops once every entry is matched: with 3 entries and 40 stored recipes, the
                // scan ends at the third match instead of visiting all 40.
                if (foundCount == cookbookRecipes.length) {
                    break;
                }
            }
            sortItems();
            setSelectedIndex(-1);
        } catch (DataException e) {
            alertScreen = new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR);
            alertScreen.setReturnDisplayable(this);
            BaseScreen.getDisplay().setCurrent(alertScreen);
        }
    }

    /**
     * Rebuilds the list straight from the cookbook's array with no store lookup, so each row is
     * the array's own object.
     */
    private void showRecipes() {
        clear();
        Recipe[] cookbookRecipes = cookbook.getRecipes();
        if (cookbookRecipes == null) {
            return;
        }
        for (int i = 0; i < cookbookRecipes.length; i++) {
            addItem(cookbookRecipes[i]);
        }
        if (getItemCount() <= 0) {
            return;
        } else {
            sortItems();
        }
        // Row selection is cleared only while a text field holds focus, so focus never shows in
        // both places.
        if (nameField.isFocused() || descriptionField.isFocused()) {
            setSelectedIndex(-1);
        }
    }

    /**
     * Stacks the name field just under the title bar, the description below it with a one-pixel
     * overlap, and the recipe rows two pixels below the description.
     */
    public final void paintContent(Graphics g) {
        nameField.draw(g, 0, barHeight - 1);
        descriptionField.draw(g, 0, nameField.getY() + nameField.getHeight() - 1);
        super.paintItems(g, 0, descriptionField.getY() + descriptionField.getHeight() + 2);
    }

    /**
     * Runs the delete thread and waits on isAlive until it ends, then reloads the cookbook list;
     * the return screen must be a CookbookListScreen or the cast throws.
     */
    private void deleteCookbook() {
        Thread cookbookDeleteThread = new CookbookDeleteThread(this);
        cookbookDeleteThread.start();
        while (cookbookDeleteThread.isAlive()) {
        }
        ((CookbookListScreen) getReturnDisplayable()).loadCookbooks();
        returnToPrevious();
    }

    private void deleteCookbookRecipes() {
        // Spins until the queue thread finishes, so a following deleteCookbook starts only after
        // it.
        Thread queueRunner = new QueueRunner(this);
        queueRunner.start();
        while (queueRunner.isAlive()) {
        }
    }

    private boolean saveCookbook() {
        RecordRepository cookbookService;
        // Saves only when the name field holds non-blank text. Returns true after a successful
        // insert; a blank name or a DataException shows a dialog that returns to this screen and
        // yields false.
        String title = nameField.getText();
        // JAVA_APP_CHEF_UC10_NAME_MISSING
        if (title != null && title.trim().length() != 0) {
            try {
                cookbookService = DaoFactory.getInstance().createRecipeStore();
                cookbook.setLabel(nameField.getText());
                cookbook.setTitle(descriptionField.getText());
                // The name is set to the current language setting and the summary to the save time
                // in milliseconds; a new cookbook also takes that timestamp string as its record
                // id, while an edited one keeps its id.
                cookbook.setName(Settings.getInstance().getLanguage());
                cookbook.setSummary(String.valueOf(System.currentTimeMillis()));
                if (mode == ADD_NEW_COOKBOOK) {
                    cookbook.setRecordId(cookbook.getSummary());
                }
                cookbookService.insert(cookbook);
                // JAVA_APP_CHEF_UC10_DONE_SUCCESS
                alertScreen = new MessageDialog(this,
                        Messages.formatString("JAVA_APP_CHEF_UC10_DONE_SUCCESS", new Object[]{title}),
                        MessageDialog.TYPE_INFO);
                // This dialog returns to the screen before this one; its OK is handled by the
                // TYPE_INFO branch in commandAction.
                alertScreen.setReturnDisplayable(getReturnDisplayable());
                BaseScreen.getDisplay().setCurrent(alertScreen);
                ((CookbookListScreen) getReturnDisplayable()).loadCookbooks();
                return true;
            } catch (DataException e) {
                alertScreen = new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR);
                alertScreen.setReturnDisplayable(this);
                BaseScreen.getDisplay().setCurrent(alertScreen);
            }
        } else {
            alertScreen = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC10_NAME_MISSING"),
                    MessageDialog.TYPE_WARNING);
            alertScreen.setReturnDisplayable(this);
            BaseScreen.getDisplay().setCurrent(alertScreen);
        }
        return false;
    }

    /**
     * Handles this screen's own commands plus the YES, NO and OK of its dialogs and the add
     * command of the recipe picker; dialog answers are told apart by deleteMode,
     * changedWarningShown and the dialog's identity or type.
     */
    public final void commandAction(Command command, Displayable screen) {
        if (command == addRecipeCommand) {
            // The picker's marked recipes come back through the RecipeListScreen.addRecipeCommand
            // branch below.
            recipeList = RecipeListScreen.create(true);
            recipeList.loadRecipes();
            switchTo(recipeList);
            recipeList.setReturnDisplayable(this);
        } else if (command == removeRecipeCommand) {
            Recipe[] recipes = cookbook.getRecipes();
            if (recipes != null && recipes.length > 0) {
                cookbookChanged = true;
                // Remove is only on the menu while a row is selected, so recipeIndex is a real row
                // here.
                int recipeIndex = getSelectedIndex();
                // The new array is one shorter and keeps every entry that is not the very object
                // shown in the selected row: removing the second of 4 recipes leaves 3.
                Recipe[] remainingRecipes = new Recipe[recipes.length - 1];
                int index = 0;
                for (int i = 0; i < recipes.length; i++) {
                    if (recipes[i] != getItem(recipeIndex)) {
                        remainingRecipes[index++] = recipes[i];
                    }
                }
                cookbook.setRecipes(remainingRecipes);
                removeItem(recipeIndex);
                // With the last recipe gone, focus moves to the description field.
                if (getItemCount() == 0) {
                    descriptionField.setFocused(true);
                }
                updateCommands();
            } else {
                // JAVA_APP_CHEF_UC10_SELECT_RECIPE_TO_REMOVE
                alertScreen = new MessageDialog(this,
                        Messages.getString("JAVA_APP_CHEF_UC10_SELECT_RECIPE_TO_REMOVE"),
                        MessageDialog.TYPE_WARNING);
                switchTo(alertScreen);
            }
        } else if (command == doneCommand) {
            saveCookbook();
        } else if (command == editCommand) {
            if (nameField.isFocused()) {
                nameField.show(BaseScreen.getDisplay());
            } else if (descriptionField.isFocused()) {
                descriptionField.show(BaseScreen.getDisplay());
            }
        } else if (command == deleteCommand) {
            // JAVA_APP_CHEF_UC10_DELETE_COOKBOOK
            alertScreen = new MessageDialog(this,
                    Messages.formatString("JAVA_APP_CHEF_UC10_DELETE_COOKBOOK", new Object[]{cookbook.getLabel()}),
                    MessageDialog.TYPE_CONFIRMATION);
            // The reply arrives as YES_COMMAND or NO_COMMAND and is read together with deleteMode
            // below.
            switchTo(alertScreen);
        } else if (command == downloadCommand) {
            new DownloadController(this, this).downloadOtherLanguageCookbook(cookbook);
            cookbookChanged = true;
        } else if (command == viewRecipeCommand) {
            int currentIndex = getSelectedIndex();
            if (currentIndex != -1) {
                // Pages only through installed list items, opening the recipe screen at the
                // selected recipe's position in that filtered array rather than at its row.
                Recipe[] allRecipes = (Recipe[]) getItems();
                allRecipes = RecipeListScreen.filterInstalled(allRecipes);
                int recipeIndex = ObjectSorter.indexOf(allRecipes, getItem(currentIndex));
                RecipeScreen recipeScreen = new RecipeScreen();
                recipeScreen.setRecipes(allRecipes);
                recipeScreen.showRecipe(recipeIndex);
                switchTo(recipeScreen);
            }
        } else if (command == toggleCommand) {
            updateCommands();
        } else if (command == RecipeListScreen.addRecipeCommand) {
            // With an empty cookbook all marked recipes are taken as they are; otherwise each is
            // checked by record id against the current recipes, and those not found are appended.
            Recipe[] recipes = recipeList.getMarkedRecipes();
            if (recipes != null) {
                Recipe[] currentRecipes = cookbook.getRecipes();
                if (currentRecipes == null) {
                    cookbook.setRecipes(recipes);
                    recipeList.returnToPrevious();
                    showRecipes();
                    cookbookChanged = true;
                    updateCommands();
                } else {
                    // With current recipes A and B and marked B and C, C is appended to give A, B,
                    // C, and the already-on-list warning is still shown because of B.
                    boolean itemExistAlready = false;
                    boolean itemAdded = false;
                    Vector newRecipes = new Vector();
                    for (int i = 0; i < recipes.length; i++) {
                        Recipe recipe = recipes[i];
                        boolean found = false;
                        for (int j = 0; j < currentRecipes.length; j++) {
                            Recipe current = currentRecipes[j];
                            if (recipe.getRecordId().equals(current.getRecordId())) {
                                itemExistAlready = true;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            newRecipes.addElement(recipe);
                            itemAdded = true;
                        }
                    }
                    if (itemAdded) {
                        Recipe[] allRecipes = new Recipe[currentRecipes.length + newRecipes.size()];
                        for (int i = 0; i < currentRecipes.length; i++) {
                            allRecipes[i] = currentRecipes[i];
                        }
                        for (int i = 0; i < newRecipes.size(); i++) {
                            allRecipes[currentRecipes.length + i] = (Recipe) newRecipes.elementAt(i);
                        }
                        cookbook.setRecipes(allRecipes);
                        showRecipes();
                        cookbookChanged = true;
                        updateCommands();
                    }

                    if (itemExistAlready) {
                        // JAVA_APP_CHEF_UC10_RECIPE_ALREADY_ON_LIST
                        alertScreen = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC10_RECIPE_ALREADY_ON_LIST"), MessageDialog.TYPE_WARNING);
                        // The warning is shown over the picker and returns to this screen when
                        // dismissed.
                        recipeList.switchTo(alertScreen);
                        alertScreen.setReturnDisplayable(this);
                    } else {
                        recipeList.returnToPrevious();
                    }
                }
            } else {
                recipeList.returnToPrevious();
            }
        } else if (command == MessageDialog.YES_COMMAND) {
            // The first YES to the delete question sets deleteMode and asks whether the cookbook's
            // recipes should go too; a second YES clears it and deletes the recipes, then the
            // cookbook. After the unsaved-changes dialog, YES saves instead.
            if (!changedWarningShown) {
                deleteMode = !deleteMode;
                if (deleteMode) {
                    // JAVA_APP_CHEF_UC10_DELETE_COOKBOOK_RECIPES
                    alertScreen = new MessageDialog(this,
                            Messages.getString("JAVA_APP_CHEF_UC10_DELETE_COOKBOOK_RECIPES"),
                            MessageDialog.TYPE_CONFIRMATION);
                    alertScreen.setReturnDisplayable(this);
                    BaseScreen.getDisplay().setCurrent(alertScreen);
                } else {
                    deleteCookbookRecipes();
                    deleteCookbook();
                    returnToPrevious();
                }
            } else {
                saveCookbook();
            }
        } else if (command == MessageDialog.NO_COMMAND) {
            // NO to the first delete question flips deleteMode to true and straight back, deleting
            // nothing; NO to the second question turns it false and deletes only the cookbook.
            // After the unsaved-changes dialog, NO leaves without saving.
            if (!changedWarningShown) {
                deleteMode = !deleteMode;
                if (!deleteMode) {
                    deleteCookbook();
                    returnToPrevious();
                } else {
                    deleteMode = !deleteMode;
                }
            } else {
                returnToPrevious();
            }
        } else if (command == MessageDialog.OK_COMMAND && screen == cartAlert) {
            cartAlert.returnToPrevious();
        } else if (command == MessageDialog.OK_COMMAND) {
            // The save-success dialog is the other TYPE_INFO one, and its OK skips this screen to
            // reach the one before it; other dialogs return to their own previous screen.
            if (((MessageDialog) screen).getType() == MessageDialog.TYPE_INFO) {
                BaseScreen.getDisplay().setCurrent(getReturnDisplayable());
            } else {
                alertScreen.returnToPrevious();
            }
        } else if (command == helpCommand) {
            HelpScreen helpScreen = new HelpScreen();
            helpScreen.showHelp(32);
            switchTo(helpScreen);
        } else if (command == EditableTextItem.finishedCommand) {
            // A field counts as changed when its text differs from the stored value, or when the
            // stored value is null and the field has non-blank text: label "Soups" against name
            // "Soup" sets the flag, while both null does not.
            if (((cookbook.getLabel() != null) && (nameField.getText() != null) && !cookbook.getLabel().equals(nameField.getText()))
                    || ((cookbook.getTitle() != null) && (descriptionField.getText() != null) && !cookbook.getTitle().equals(descriptionField.getText()))
                    || ((cookbook.getLabel() == null) && (nameField.getText() != null) && nameField.getText().trim().length() > 0)
                    || ((cookbook.getTitle() == null) && (descriptionField.getText() != null) && descriptionField.getText().trim().length() > 0)) {
                cookbookChanged = true;
            }
        } else if (command == addToCartCommand) {
            //JAVA_APP_CHEF_UC09_ADD_TO_CART
            int currentIndex = getSelectedIndex();
            if (currentIndex != -1) {
                if (cartScreen == null) {
                    cartScreen = new ShoppingCartScreen(34);
                }
                // The return target is captured before switching to the cart and restored after a
                // successful add, with the confirmation returning to this screen; if the add fails
                // the cart screen stays shown.
                final BaseScreen currentScreen = (BaseScreen) getReturnDisplayable();

                switchTo(cartScreen);
                boolean addSuccess = cartScreen.addToCart(getItem(currentIndex));
                if (addSuccess) {
                    // show confirm message to user
                    //JAVA_APP_CHEF_UC09_RECIPE_ADDED_TO_SCART
                    cartAlert = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC09_RECIPE_ADDED_TO_SCART"), MessageDialog.TYPE_INFO);
                    cartAlert.setReturnDisplayable(this);
                    BaseScreen.getDisplay().setCurrent(cartAlert);

                    setReturnDisplayable(currentScreen);
                }
            }
        }
    }

    /**
     * Edit appears only while a text field has focus, done and add always, and a selected row adds
     * remove, plus view and add-to-cart when that recipe's index has bit 1 set. Download needs bit
     * 2 in the cookbook's index, delete needs edit mode, and help comes last.
     */
    private void updateCommands() {
        clearCommands();
        // Actions menu
        if (nameField.isFocused() || descriptionField.isFocused()) {
            addCommand(editCommand);
        }
        int currentIndex = getSelectedIndex();
        if (currentIndex != -1) {
            // save cookbook
            addCommand(doneCommand);
            if ((getItem(currentIndex).getIndex() & 1) != 0) {
                addCommand(viewRecipeCommand);
                addCommand(addToCartCommand);
            }
            // add recipe command
            addCommand(addRecipeCommand);
            // remove recipe command
            addCommand(removeRecipeCommand);
        } else {
            // save cookbook
            addCommand(doneCommand);
            // add recipe command
            addCommand(addRecipeCommand);
        }
        if ((cookbook.getIndex() & 2) != 0) {
            addCommand(downloadCommand);
        }
        if (mode == EDIT_COOKBOOK) {
            // delete cookbook
            addCommand(deleteCommand);
        }
        addCommand(helpCommand);
    }

    /**
     * Keys go first to the two text fields; if neither takes the key, up and down move focus along
     * name, description and the first row, left and right are swallowed while a field has focus,
     * and the rest falls to the base list handling.
     */
    public final void onUnhandledKey(int keyCode) {
        if (!nameField.handleKey(keyCode) && !descriptionField.handleKey(keyCode)) {
            int action = getGameAction(keyCode);
            boolean horizontalKey = action == RIGHT || action == LEFT;
            if (horizontalKey && ((nameField.isFocused() || descriptionField.isFocused()))) {
                return;
            } else {
                boolean defaultAction = false;
                if (super.selectionActive) {
                    if (action == DOWN) {
                        if (nameField.isFocused()) {
                            nameField.setFocused(false);
                            descriptionField.setFocused(true);
                        } else if (descriptionField.isFocused()) {
                            // Down from the description enters the list at row 0; with no rows the
                            // base class gets the key.
                            if (getItemCount() > 0) {
                                descriptionField.setFocused(false);
                                setSelectedIndex(0);
                            } else {
                                defaultAction = true;
                            }
                        } else {
                            defaultAction = true;
                        }
                    } else if (action == UP) {
                        if (!nameField.isFocused()) {
                            if (descriptionField.isFocused()) {
                                nameField.setFocused(true);
                                descriptionField.setFocused(false);
                            } else if (getItemCount() > 0 && getSelectedIndex() == 0) {
                                descriptionField.setFocused(true);
                                setSelectedIndex(-1);
                            } else {
                                defaultAction = true;
                            }
                        }
                    } else {
                        defaultAction = true;
                    }
                } else {
                    defaultAction = true;
                }
                // When focus moved here the menu is rebuilt; otherwise the base class handles the
                // key.
                if (defaultAction) {
                    super.onUnhandledKey(keyCode);
                } else {
                    updateCommands();
                }
                // clear soft key
                if (keyCode == -11) {
                    // Unsaved changes raise a confirmation whose YES saves and NO leaves; without
                    // changes the screen just returns.
                    if (cookbookChanged) {
                        changedWarningShown = true;
                        alertScreen = new MessageDialog(this,
                                Messages.getString("JAVA_APP_CHEF_UC10_COOKBOOK_HAS_BEEN_CHANGED"),
                                MessageDialog.TYPE_CONFIRMATION);
                        alertScreen.setReturnDisplayable(this);
                        BaseScreen.getDisplay().setCurrent(alertScreen);
                    } else {
                        returnToPrevious();
                    }
                }
            }
        }
    }

    /**
     * A record whose index is exactly 4 is ignored; any other is taken as the cookbook, refilling
     * both fields and the list and clearing cookbookChanged. It must be a Cookbook or the cast
     * throws.
     */
    public final void onItemChanged(Record item) {
        if (item.getIndex() != 4) {
            cookbook = (Cookbook) item;
            nameField.setText(cookbook.getLabel());
            descriptionField.setText(cookbook.getTitle());
            loadRecipes();
            cookbookChanged = false;
        }
    }

    /**
     * Static accessors giving code in this package a screen's private cookbook and recipe store.
     */
    static Cookbook getCookbook(CookbookEditScreen screen) {
        return screen.cookbook;
    }

    static RecipeDao getRecipeService(CookbookEditScreen screen) {
        return screen.recipeService;
    }
}
