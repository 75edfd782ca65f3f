/*
 * Lists the recipes of one menu section and lets the user open one, remove it or add it to the
 * shopping cart. setSection fills the list in section order and builds the menu; removal takes two
 * steps, with the remove command asking for confirmation and the dialog's YES removing the recipe
 * from the menu store, the section and the list. The menu is rebuilt after every unhandled key,
 * and the clear key refreshes the menu detail screen's commands before going back to it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;

public final class MenuSectionScreen extends ItemListCanvas implements CommandListener {
    private final Command viewRecipesCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_VIEW_RECIPES_VIEW"), Command.OK, 1);
    private final Command removeCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_REMOVE"), Command.OK, 1);
    private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);
    private Command addToCartCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_ADD_TO_CART"), Command.ITEM, 4);

    private RecipeScreen recipeDetail;
    private MenuSection section;
    private MenuDao menuStore;
    private MessageDialog confirmAlert;

    private ShoppingCartScreen cartScreen;
    private MessageDialog cartAlert;

    public MenuSectionScreen() {
        super("", 34);
        setBarColor(197, 105, 4);
        setAltBarColor(225, 143, 61);
        setCommandListener(this);
        menuStore = DaoFactory.getInstance().createMenuStore();
    }

    /**
     * With confirm true only the question is shown; with false the recipe is removed from the
     * store, then from the section and the list at the same index, which relies on the rows
     * keeping section order. A DataException from the store leaves section and list unchanged and
     * shows an error. Nothing happens when no row is selected.
     */
    private void removeRecipe(boolean confirm) {
        int currentIndex = getSelectedIndex();
        if (currentIndex != -1) {
            Recipe recordFound = (Recipe) getItem(currentIndex);
            try {

                if (confirm) {
                    confirmAlert = new MessageDialog(this,
                            Messages.formatString("JAVA_APP_CHEF_UC18_VIEW_RECIPES_CONFIRM_DELETE", new String[]{
                                        recordFound.getLabel()
                                    }),
                            MessageDialog.TYPE_CONFIRMATION);
                    switchTo(confirmAlert);
                } else {
                    menuStore.removeRecipe(recordFound);
                    section.removeItem(currentIndex);
                    removeItem(currentIndex);
                    // Closes the confirmation dialog opened by the earlier call with confirm true.
                    confirmAlert.returnToPrevious();
                }
            } catch (DataException e) {
                switchTo(new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR));
            }
            updateCommands();
        }
    }

    /**
     * An empty list gets help only; otherwise remove and help, plus view and add-to-cart unless
     * the selected item's index equals 2.
     */
    private void updateCommands() {
        clearCommands();
        Record item = getItem(getSelectedIndex());
        if (getItemCount() > 0) {
            if (item.getIndex() == 2) {
                removeCommand(viewRecipesCommand);
            } else {
                addCommand(viewRecipesCommand);
                addCommand(addToCartCommand);
            }
            addCommand(removeCommand);
            addCommand(helpCommand);
        } else {
            removeCommand(viewRecipesCommand);
            removeCommand(addToCartCommand);
            removeCommand(removeCommand);
            addCommand(helpCommand);
        }
    }

    protected final void setSection(MenuSection menuSection) {
        section = menuSection;
        Vector items = menuSection.getItems();
        int itemsCount = 0;
        if (items != null) {
            itemsCount = items.size();
        }
        if (itemsCount > 0) {
            for (int i = 0; i < itemsCount; i++) {
                addItem((Record) items.elementAt(i));
            }
        }
        updateCommands();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == viewRecipesCommand) {
            Recipe recordFound = (Recipe) getItem(getSelectedIndex());
            // One recipe screen is created on first use and reused for every later view.
            if (recipeDetail == null) {
                recipeDetail = new RecipeScreen();
            }
            recipeDetail.setRecipe(recordFound);
            switchTo(recipeDetail);
        } else if (command == removeCommand) {
            removeRecipe(true);
        } else if (command == toggleCommand) {
            updateCommands();
        } else if (command == MessageDialog.YES_COMMAND) {
            // The confirmation's YES performs the removal.
            removeRecipe(false);
        } else if (command == helpCommand) {
            HelpScreen helpScreen = new HelpScreen();
            helpScreen.showHelp(64);
            switchTo(helpScreen);
        } else if (command == addToCartCommand) {
            //JAVA_APP_CHEF_UC09_ADD_TO_CART
            int currentIndex = getSelectedIndex();
            if (currentIndex != -1) {
                if (cartScreen == null) {
                    cartScreen = new ShoppingCartScreen(34);
                }
                // The return target is saved before switching to the cart and restored after a
                // successful add; the confirmation returns to this screen.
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
        } else if (command == MessageDialog.OK_COMMAND) {
            ((BaseScreen) displayable).returnToPrevious();
        }
    }

    public final void onUnhandledKey(int keyCode) {
        // The base list moves the selection first, so the menu is rebuilt for the newly selected
        // row; on the clear key the return screen must be a MenuDetailScreen or the cast throws.
        super.onUnhandledKey(keyCode);
        updateCommands();
        // clear soft key
        if (keyCode == -11) {
            ((MenuDetailScreen) getReturnDisplayable()).refreshCommands();
            returnToPrevious();
        }
    }
}
