/*
 * Shows the recipes in the shopping cart, held both as the inherited item list and as the cart
 * object that is stored and passed to the generate, share and scale screens. After each list edit,
 * cart.setItems(getItems()) brings the cart back in step with the list. Destructive actions run in
 * two steps: the command first opens a confirmation dialog, and a YES from that dialog, recognised
 * by the displayable s, performs the change. Persistence goes through cartStore. The static
 * savedItemCount holds the number of recipes at the last load or save; a mismatch makes Done and
 * the back key save first. updateCommands rebuilds the soft-key menu whenever the item count may
 * have changed.
 */
package unnamed;

import java.util.Vector;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ShoppingCartScreen extends ItemListCanvas
                                      implements CommandListener
{
    private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);
                
    /**
     * Recipe count at the last load or save, shared by every instance. -1 marks the cart as
     * changed, and since no array length is -1 the next Done or back key always saves or asks
     * first.
     */
    private static int savedItemCount;
    private Command addItemCommand;
    private Command clearCommand;
    private Command doneCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_DONE"), Command.OK, 1);
    private Command generateCommand;
    private Command removeCommand;
    private Command scaleCommand;
    private Command shareCommand;

    private MessageDialog clearConfirmAlert;
    private MessageDialog removeConfirmAlert;
    private MessageDialog noCartAlert;
    /**
     * The stored cart; its items must be reset from getItems() after each edit, because Done,
     * generate and share read from the cart, not the list.
     */
    private GroupedItem cart;
    private ShoppingCartStore cartStore = DaoFactory.getInstance().createPreferenceStore();
    private RecipeDao recipeStore = DaoFactory.getInstance().createIngredientStore();
    /**
     * Built once on first use and reused, with the current cart passed in each time.
     */
    private RecipeScaleScreen generateDialog;
    private RecipeListScreen recipePicker;
    private MessageDialog changedAlert;
    private MessageDialog savedAlert;

    /**
     * Creates all commands up front so that updateCommands only has to add or remove them; the
     * screen listens to its own commands.
     */
    public ShoppingCartScreen(int titleMode)
    {        
        super(Messages.getString("JAVA_APP_CHEF_UC09_SHOPPING_CART"), 34);
        setBarColor(49, 93, 138);
        setAltBarColor(104,137,170);
        cart = new GroupedItem();
        
        generateCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_GENERATE"),
                                      Command.OK, 0);
        clearCommand   = new Command(Messages.getString("JAVA_APP_CHEF_UC09_CLEAR"),
                                     Command.SCREEN, 1);
        removeCommand  = new Command(Messages.getString("JAVA_APP_CHEF_UC09_REMOVE"),
                                     Command.SCREEN, 1);
        addItemCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_ADD"),
                                     Command.OK, 0);
       
        shareCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_SHARE"),
                                     Command.SCREEN, 1);
        scaleCommand   = new Command(Messages.getString("JAVA_APP_CHEF_UC09_SCALE"),
                                     Command.SCREEN, 1);

        updateCommands();
        setCommandListener(this);
    }

    /**
     * Handles commands from this screen and from the dialogs and picker it opens, telling dialogs
     * apart by comparing s with the dialog fields. A second if-chain follows the first and handles
     * OK presses, adding recipes, share, scale and help.
     */
    public final void commandAction(Command c, Displayable s)
    {
        if (c == doneCommand) {
            // Done saves without asking when the count differs from the saved one. Example: a cart
            // loaded with 2 recipes and then given a third gives 3 != 2, so it is saved.
            if (cart.getItems() != null && cart.getItems().length != savedItemCount) {
                saveCart(false);
            }
            else {
                returnToPrevious();
            }
        }
        // Generate recipes
        else if (c == generateCommand){

            // The list is copied into the cart before scaling so that the dialog sees the current
            // recipes.
            if (getItems() != null && getItems().length > 0) {
                cart.setItems(getItems());

                scaleRecipes();
                
                if (generateDialog == null) {
                    generateDialog = new RecipeScaleScreen(
                                                   Messages.getString("JAVA_APP_CHEF_UC09_GENERATE"),
                                                   new String[]{ Messages.getString("JAVA_APP_CHEF_UC09_INGREDIENTS") });
                }
                
                generateDialog.setRecipeSelection(cart);
                generateDialog.showIngredients();

                switchTo(generateDialog);
                }
            else {
                MessageDialog dialog = new MessageDialog(this,
                                                         Messages.getString("JAVA_APP_CHEF_UC09_GENERATE_EMPTY_SHOPPING_CART"),
                                                         MessageDialog.TYPE_WARNING);
                switchTo(dialog);
            }
        }
        // Clear the list
        else if (c == clearCommand) {
            if (items.size() > 0) {
                clearCart(true);
            }
        }

        // Remove recipe command
        else if (c == removeCommand) {
             removeRecipe(true);
        }
        // Request to clear the list
        else if ((c == MessageDialog.YES_COMMAND) && (s == clearConfirmAlert)) {
            // Reached only after clearCart(true) has shown clearConfirmAlert, which the clearing
            // step returns from.
            clearCart(false);
        }
        
        // Request to remove recipes
        else if ((c == MessageDialog.YES_COMMAND) && (s == removeConfirmAlert)) {
            removeRecipe(false);
        }
        else if ((c == MessageDialog.YES_COMMAND) && (s == changedAlert)) {
            saveCart(false);

        }
        else if ((c == MessageDialog.NO_COMMAND) && (s == changedAlert)) {
            returnToPrevious();
        }

        // OK on the saved notice leaves the cart screen; OK on any other dialog returns that
        // dialog to its previous screen.
        if ((c == MessageDialog.OK_COMMAND) && (s == savedAlert)) {
            // After the shopping cart has been saved return to previous screen
            returnToPrevious();
        }
        else if (c == MessageDialog.OK_COMMAND) {
            ((BaseScreen)s).returnToPrevious();
        }
        // Add requested
        else if (c == addItemCommand) {
            
            // A fresh picker is opened in marking mode each time, limited to installed recipes,
            // with no marks left over.
            recipePicker = RecipeListScreen.create(true);
            
            recipePicker.clearMarked();
            recipePicker.showInstalledOnly(true);
            recipePicker.loadRecipes();
            
            switchTo(recipePicker);
        }
        // Picked from modal dialog
        else if (c == RecipeListScreen.addRecipeCommand) {
            
            MessageDialog dialog = null;
            // Each marked recipe that is not already in the cart is loaded in full from
            // recipeStore before it is added. A duplicate or a load failure opens a warning over
            // the picker that returns to this screen; with several problems the last dialog is the
            // one shown. Example: marking 3 recipes of which 1 is already present adds 2 and shows
            // one warning.
            Recipe[] currentList = recipePicker.getMarkedRecipes();
            if (currentList != null) {
                for (int i = 0; i < currentList.length; i++) {

                    // Check if already on list
                    if (!containsRecipe(currentList[i])) {
                        try {
                            recipeStore.loadRecipe(currentList[i]);
                        
                            // Add the recipe to the shopping cart list
                            addItem(currentList[i]);
                            savedItemCount = -1; // changed: Done and Back save it
                            
                        }
                        catch (DataException e) {
                            dialog = new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_WARNING);
                            recipePicker.switchTo(dialog);
                            dialog.setReturnDisplayable(this);
                        }
                    }
                    else {
                        dialog = new MessageDialog(this,
                                                   Messages.getString("JAVA_APP_CHEF_UC09_RECIPE_ALREADY_ADDED"),
                                                   MessageDialog.TYPE_WARNING);
                        recipePicker.switchTo(dialog);
                        dialog.setReturnDisplayable(this);
                    }
                    
                }
                cart.setItems(getItems());
            }
            else {
                recipePicker.returnToPrevious();
            }

            // The picker closes by itself only when no warning took over the display.
            if (dialog == null) {
                recipePicker.returnToPrevious();
            }

            updateCommands();
        }
        // Share requested
        else if (c == shareCommand) {
            if (getItems() != null && getItems().length > 0) {
                cart.setItems(getItems());
                scaleRecipes();
                switchTo(new ShoppingCartMessageScreen(cart));
            }
            else {
                MessageDialog dialog = new MessageDialog(this,
                                                         Messages.getString("JAVA_APP_CHEF_UC09_SHARE_EMPTY_SHOPPING_CART"),
                                                         MessageDialog.TYPE_WARNING);
                switchTo(dialog);
            }
        }
        // Scale requested
        else if (c == scaleCommand) {
            if (getItems() != null && getItems().length > 0) {
                switchTo(new ScaleScreen(Messages.getString("JAVA_APP_CHEF_UC09_SCALE")));
            }
            else {
                MessageDialog dialog = new MessageDialog(this,
                                                         Messages.getString("JAVA_APP_CHEF_UC09_SCALE_EMPTY_SHOPPING_CART"),
                                                         MessageDialog.TYPE_WARNING);
                switchTo(dialog);
                
            }
            
        }
        else if (c == helpCommand) {
            HelpScreen screen = new HelpScreen();
            screen.showHelp(256);
            switchTo(screen);
        }
        
    }


    /**
     * Linear search by record id using equals, so a different object for the same stored recipe
     * still counts as present. Every list item is cast to Recipe.
     */
    private boolean containsRecipe(Record recipe)
    {
        int size = items.size();
        for (int i = 0; i < size; i++) 
        {
            Recipe candidate = (Recipe)items.elementAt(i);
            if (recipe.getRecordId().equals((candidate).getRecordId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the requested serving count on the cart and marks the cart as changed.
     */
    protected final void applyScale(int count)
    {
        cart.setCount(count);
        savedItemCount = -1; // changed: Done and Back save it
    }

    /**
     * With a positive count, each recipe's ingredients are rescaled from its own servings to the
     * cart count, and the Recipe objects are changed in place. Example: a recipe for 4 with count
     * 2 calls scale(ingredients, 4, 2) and then has servings 2. Since servings is overwritten, a
     * later call scales from the count to the same count. Unit conversion runs even when the count
     * is 0.
     */
    protected final void scaleRecipes() 
    {
        if (cart.getCount() > 0) {
            ItemScaler itemScaler = new ItemScaler();
            
            Record[] list = cart.getItems();
            Recipe recipe = null;
            Ingredient[] ingredients = null;
            Ingredient[] scaled = null;
            
            // For each recipe
            for (int i = 0; i < list.length; i++) {
                // Get recipe
                recipe = (Recipe)list[i];
                
                // Get the ingredients for that recipe and scale them to correct amount
                ingredients = recipe.getIngredients();

                int portions = recipe.getServings();

                scaled = itemScaler.scale(ingredients,
                                          portions,
                                          cart.getCount());
                
                
                // Set the scaled ingredients to the recipe
                recipe.setIngredients(scaled);

                // Set recipe number of portions
                recipe.setServings(cart.getCount());

            }
            
            cart.setItems(list);
        }

        UnitConverter.convertUnits(cart);

    }

    /**
     * With true, only the confirmation is shown. With false, the list is emptied and the cart
     * replaced by an empty one; updateCommands runs in finally so that the menu matches the list
     * even if returning from the dialog throws.
     */
    private void clearCart(boolean showConfirmDialog) 
    {
        if (showConfirmDialog) {
            clearConfirmAlert = new MessageDialog(this,
                                                  Messages.getString("JAVA_APP_CHEF_UC09_CLEAR_ALL"),
                                                  MessageDialog.TYPE_CONFIRMATION);
            switchTo(clearConfirmAlert);
        }
        else {
            try {
                clear();
                cart = new GroupedItem();
                cart.setItems(getItems());
                clearConfirmAlert.returnToPrevious();
            }
            finally {
                updateCommands();
            }
        }
    }

    /**
     * Works on the selected row; -1 means nothing is selected and nothing happens. As in
     * clearCart, true only asks, and false removes the recipe and closes removeConfirmAlert, so
     * false assumes that dialog was shown.
     */
    private void removeRecipe(boolean show) 
    {
        // Check the selected item
        int selected = getSelectedIndex();
        
        if (selected != -1) {
            Recipe recipe = (Recipe)items.elementAt(selected);
            
            // Ask if user wants to remove
            if (show) {
                removeConfirmAlert = new MessageDialog(this,
                                                       Messages.formatString("JAVA_APP_CHEF_UC09_REMOVE_RECIPE",
                                                                             new String[]{recipe.getLabel()}),
                                                       MessageDialog.TYPE_CONFIRMATION);
                
                switchTo(removeConfirmAlert);
            }
            else 
            {
                // Remove from the list
                if (items.size() == 1) {
                    
                    removeItem(selected);
                    
                    // When the last recipe is removed, the cart object is replaced rather than
                    // updated, which discards anything held on the old cart.
                    cart = new GroupedItem();
                    cart.setItems(getItems());
                    
                    removeConfirmAlert.returnToPrevious();
                }
                else {
                    
                    removeItem(selected);
                    // Update the cart level ingredient items
                    cart.setItems(getItems());
                    removeConfirmAlert.returnToPrevious();
                }
                savedItemCount = -1; // changed: Done and Back save it
            
                updateCommands();
                    
            }
        }
    }

    protected final void keyRepeated(int key)
    {
        super.keyRepeated(key);
    }

    /**
     * Commands are refreshed first because the inherited handling may change the list. A back
     * press with unsaved changes opens changedAlert; YES there saves and NO leaves without saving.
     */
    public final void onUnhandledKey(int key)
    {
        
        super.onUnhandledKey(key);
        updateCommands();
        // Check back key, when in shopping cart back key should not go back if items are changed. Present cancelable dialog
        // after back is pressed.
        if (key == -11) {
            if (cart.getItems() != null && cart.getItems().length != savedItemCount) {
                saveCart(true);
            }
            else {
                returnToPrevious();
            }
                
        }
    }

    /**
     * Replaces the list with the first stored cart, then appends data if no recipe with its id is
     * there, and saves at once. Returns true only when data was appended; saveCart shows its own
     * error dialog on failure, so true does not mean the store write succeeded. With null data the
     * stored cart is loaded and false is returned without a dialog.
     */
    public final boolean addToCart(Record data)
    {
        clear();
        
        try 
        {
            Vector carts = cartStore.loadCarts();
            int count = carts.size();
            if (count != 0) {
                cart = (GroupedItem)carts.elementAt(0);
                Record[] recipes = cart.getItems();
                // Load shopping cart
                if (recipes != null) {
                    for (int i = 0; i < recipes.length; i++) {
                        addItem(recipes[i]);
                    }
                }
            }
            
            // Simple check to avoid adding recipe if already is in the cart
            if (data != null) {
                if (!containsRecipe(data)) {
                    
                    // Add the new recipe to the list
                    addItem(data);
                    
                    // Update the cart level ingredient items
                    cart.setItems(getItems());
                    saveCart(false);
                    return true;
                }


                MessageDialog dialog = new MessageDialog(this,
                                                         Messages.getString("JAVA_APP_CHEF_UC09_RECIPE_ALREADY_ADDED"),
                                                         MessageDialog.TYPE_WARNING);
                // The warning returns to whatever this screen would return to, so dismissing it
                // skips the cart screen.
                dialog.setReturnDisplayable(getReturnDisplayable());
                getDisplay().setCurrent(dialog);
                
                return false;
            }
            
        }
        catch (DataException e) {
            MessageDialog dialog = new MessageDialog(this,
                                                     e.getMessage(),
                                                     MessageDialog.TYPE_ERROR);
            dialog.setReturnDisplayable(getReturnDisplayable());
            getDisplay().setCurrent(dialog);
        }
        return false;
    }

    /**
     * Only the first stored cart is used. An empty store, a null first entry or a cart with no
     * recipe array leaves an empty cart and shows a notice.
     */
    public final void loadCart()
    {
        clear();
        
        try
        {
            Vector carts = cartStore.loadCarts();

            if (carts.size() > 0 && carts.elementAt(0) != null) {
                cart = (GroupedItem)carts.elementAt(0);
                Record[] recipes = cart.getItems();
                
                // Load shopping cart
                if (recipes != null) {

                    for (int i = 0; i < recipes.length; i++) {
                        addItem(recipes[i]);
                    }
                }
                else {
                    cart = new GroupedItem();
                    noCartAlert = new MessageDialog(this,
                                                    Messages.getString("JAVA_APP_CHEF_UC09_NO_SCART_FOUND"),
                                                    MessageDialog.TYPE_WARNING);
                    switchTo(noCartAlert);
                }
            }
            else {
                cart = new GroupedItem();
                noCartAlert = new MessageDialog(this,
                                                Messages.getString("JAVA_APP_CHEF_UC09_NO_SCART_FOUND"),
                                                MessageDialog.TYPE_WARNING);
                switchTo(noCartAlert);
            }
        }
        catch (DataException e) {
            MessageDialog dialog = new MessageDialog(this,
                                                     e.getMessage(),
                                                     MessageDialog.TYPE_ERROR);
            switchTo(dialog);
            
        }
        finally {
            updateCommands();
        }
        // Records the baseline after loading, so Done with no edits simply returns; this also runs
        // after a load error.
        savedItemCount = getItems().length;
        
    }
 
    /**
     * With confirm, only asks; a YES from changedAlert re-enters with false. Otherwise the cart is
     * inserted and the baseline count is updated. The notice is opened from changedAlert when the
     * save came from that dialog, so OK returns past it.
     */
    private void saveCart(boolean confirm)
    {
        if (confirm) {
            changedAlert = new MessageDialog(this,
                                                     Messages.getString("JAVA_APP_CHEF_UC09_SCART_HAS_BEEN_CHANGED"),
                                                     MessageDialog.TYPE_CONFIRMATION);
            switchTo(changedAlert);
        }
        else {
            try {
                cartStore.insert(cart);
                // Set only after a successful insert; on DataException the old count stays, so the
                // cart still counts as changed.
                savedItemCount = cart.getItems().length;
                if (getItemCount() > 0) {
                    savedAlert = new MessageDialog(this,
                                                Messages.getString("JAVA_APP_CHEF_UC09_SCART_SAVED"),
                                                MessageDialog.TYPE_INFO);
                }
                else {
                    savedAlert = new MessageDialog(this,
                                                   Messages.getString("JAVA_APP_CHEF_UC09_NO_SCART_FOUND"),
                                                   MessageDialog.TYPE_INFO);
                }
                
                // If the save was confirmed from the changed dialog, continue from there.
                if (changedAlert != null) {
                    changedAlert.switchTo(savedAlert);
                }
                else {
                    switchTo(savedAlert);
                }
                
                // Reset the changed dialog, when user selects yes
                changedAlert = null;
            }
            catch (DataException e) {
                savedAlert = new MessageDialog(this,
                                               e.getMessage(),
                                               MessageDialog.TYPE_ERROR);
                switchTo(savedAlert);
            }
            
        }

    }

  /**
   * Starts from an empty command set each time; Done, Add and Help are always present, and
   * commands that act on recipes appear only when the list has items.
   */
  private void updateCommands()
  {
      // Add/remove shopping cart commands depending if recipes are present
      clearCommands();

      addCommand(doneCommand);
      
      if (getItemCount() > 0) {    
          addCommand(generateCommand);
          addCommand(clearCommand);
          addCommand(removeCommand);
          addCommand(addItemCommand);

          addCommand(shareCommand);
          addCommand(scaleCommand);
          addCommand(helpCommand);

      }
      else 
      {
          removeCommand(generateCommand);
          removeCommand(clearCommand);
          removeCommand(removeCommand);
          addCommand(addItemCommand);
          
          removeCommand(shareCommand);
          removeCommand(scaleCommand);
          addCommand(helpCommand);
      }

  }

}
