/*
 * Recipe list canvas kept as two cached instances, one for browsing and one for picking recipes
 * (add mode), both handed out by create. It fills itself from the recipe DAO and can keep only
 * recipes whose index has bit 1 set. A single commandAction routes commands from this list, the
 * filter form, the recipe detail screen and message dialogs. Filtered searches run on their own
 * thread while a searching dialog is shown. Every searchRecipes call ends by dispatching
 * toggleCommand, which makes updateCommands fit the menu to the current selection.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;

/**
 * Screen to display recipe list. Provides all the
 * operations that can be done on recipes.
 */
public final class RecipeListScreen extends ItemListCanvas implements RecipeListener,
		CommandListener {

	private Command viewCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_UC02_VIEW"), Command.OK, 1);

	private Command downloadCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_UC02_DOWNLOAD"), Command.ITEM, 1);

	private Command checkUpdatesCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_UC02_CHECK_UPDATES"), Command.ITEM,
			2);

	private Command deleteCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_UC02_DELETE"), Command.ITEM, 3);

	private Command filterCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_UC02_FILTER"), Command.ITEM, 4);
	
	private Command helpCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);

	/**
	 * Parent screens compare against this static field; each add-mode constructor replaces it, so
	 * it matches the command on the most recently built add-mode screen.
	 */
	public static Command addRecipeCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_UC01_ADD"), Command.OK, 0);

	/**
	 * Kept so the YES and NO handlers can tell the empty-list prompt apart from a delete
	 * confirmation.
	 */
	private MessageDialog noRecipeAlert;

	private FilterForm filterForm;

	private RecipeDao recipeStore;
	
	private final boolean addMode;

	private static RecipeListScreen browseScreen;

	private static RecipeListScreen addScreen;

	/**
	 * Created on the first view and reused afterwards; the select, delete and ok branches read its
	 * current recipe, so they rely on a view having happened first.
	 */
	private RecipeScreen recipeScreen;

	/**
	 * Flag indicating whether recipe list contains all of the recipes or just
	 * those downloaded to the phone.
	 */
	private boolean installedOnly;

	/**
	 * Keeps only recipes with bit 1 of their index set, in their original order; for example,
	 * indexes 3, 2 and 1 keep the first and third. Empty input gives an empty array, and a null
	 * array throws NullPointerException.
	 */
	public static Recipe[] filterInstalled(Recipe[] recipes) {
		Vector set = new Vector();
		for (int j = 0; j < recipes.length; j++) {
			if ((recipes[j].getIndex() & 1) != 0) {
				set.addElement(recipes[j]);
			}
		}
		Recipe[] result = new Recipe[set.size()];
		set.copyInto(result);
		return result;
	}

	/**
	 * The next create call after this builds fresh screens.
	 */
	public static void reset() {
		browseScreen = null;
		addScreen = null;
	}

	/**
	 * A reused screen has its marks cleared, its return target set to null and the installed-only
	 * filter turned off, but its items stay until recipes are loaded again.
	 */
	public static RecipeListScreen create(boolean addMode) {
		if (addMode) {
			if (addScreen == null) {
				addScreen = new RecipeListScreen(true);
			}
			else {
				addScreen.clearMarked();
				addScreen.setReturnDisplayable(null);
				addScreen.installedOnly = false;
			}
			return addScreen;
		}
		else {
			if (browseScreen == null) {
				browseScreen = new RecipeListScreen();
			}
			else {
				browseScreen.clearMarked();
				browseScreen.setReturnDisplayable(null);
				browseScreen.installedOnly = false;
			}
			return browseScreen;
		}
	}

	/**
	 * Default constructor.
	 */
	protected RecipeListScreen() {
		this(false);
	}

	/**
	 * Creates new instance with specified operation mode
	 * 
	 * @param addMode
	 *            true if user can check some recipes from the recipe list
	 *            before passing
	 *            control to parent screen 
	 */
	private RecipeListScreen(boolean addMode) {
		super(
				Messages
						.getString("JAVA_APP_CHEF_UC02_RECIPES_LIST"), 0x21 | (addMode ? 4 : 2));
		this.addMode = addMode;
		setBarColor(47, 66, 81);
		setAltBarColor(115,	144, 152);
		if (addMode) {
			addRecipeCommand = new Command(Messages
					.getString("JAVA_APP_CHEF_UC01_ADD"), Command.OK, 0);
			addCommand(addRecipeCommand);
		}
		addCommand(viewCommand);
		addCommand(downloadCommand);
		addCommand(checkUpdatesCommand);
		addCommand(deleteCommand);
		addCommand(filterCommand);
		addCommand(helpCommand);
		// Sends every command on this screen to commandAction below.
		setCommandListener(this);
	}

	private void checkUpdates() {
		DownloadController downloadController = new DownloadController(this,
				this);
		downloadController.checkRecipeUpdates();
	}

	/**
	 * Deletes currently selected recipe.
	 * 
	 * @param askUser
	 *            whether to ask user for confirmation.
	 */
	private void deleteSelected(boolean askUser, Displayable currentScreen) {
		// With askUser set, this only shows a confirmation; the YES branch calls back with askUser
		// false and passes the dialog as currentScreen. The success path needs that non-null
		// currentScreen.
		int selected = getSelectedIndex();
		if (selected != -1) {
			Recipe element = (Recipe) getItem(selected);
			if (askUser) {
				MessageDialog confirmation = new MessageDialog(this, Messages
						.formatString(
								"JAVA_APP_CHEF_UC02_CONF_MSG_DELETE_RECIPE", new String[] { element
										.getLabel() }), MessageDialog.TYPE_CONFIRMATION);
				switchTo(confirmation);
			}
			else {
				try {
					recipeStore.deleteRecipe(element);
					removeItem(selected);
					((BaseScreen) currentScreen).returnToPrevious();
				} catch (DataException e) {
					if (currentScreen != null) {
						((BaseScreen) currentScreen).returnToPrevious();
					}
					// The error dialog appears after leaving the confirmation, and it has no
					// parent.
					MessageDialog message = new MessageDialog(null, e
							.getMessage(), MessageDialog.TYPE_ERROR);
					switchTo(message);
				}
			}
		}
		else {
			MessageDialog message = new MessageDialog(null, Messages
					.getString("JAVA_APP_CHEF_UC02_SELECT_RECIPE"),
					MessageDialog.TYPE_WARNING);
			switchTo(message);
		}
	}

	/**
	 * Returns user-selected list of recipes.
	 */
	public Recipe[] getMarkedRecipes() {
		// Returns null outside add mode or when nothing is marked, and never an empty array.
		if (addMode) {
			Record[] recipes = getMarkedItems();
			if (recipes != null && recipes.length > 0) {
				Recipe[] list = new Recipe[recipes.length];
				System.arraycopy(recipes, 0, list, 0, recipes.length);
				return list;
			}
		}
		return null;
	}

	public void showInstalledOnly(boolean enabled) {
		this.installedOnly = true;
	}

	/**
	 * Runs an unfiltered search in match mode 1. On zero results it asks whether to check for
	 * updates: YES runs checkUpdates, while NO leaves through this screen's return target.
	 */
	public int loadRecipes() {
		recipeStore = DaoFactory.getInstance().createIngredientStore();
		int result = searchRecipes(null, null, 1);
		if (result == 0) {
			noRecipeAlert = new MessageDialog(this, Messages
					.getString("JAVA_APP_CHEF_UC02_NO_RECIPE_FOUND_CHECK_UPDATES"),
					MessageDialog.TYPE_CONFIRMATION);
			switchTo(noRecipeAlert);
		}
		return result;
	}

	/**
	 * Searches recipes matching the given criteria and fills the list with
	 * them.
	 */
	public synchronized int searchRecipes(String[] searchStrings,	String[] searchIn, int modeSearch) {
		recipeStore = DaoFactory.getInstance().createIngredientStore();
		// The list is emptied before the query, so a DataException leaves it empty.
		clear();
		try {
			recipeStore.setMatchMode(modeSearch);
			Recipe[] foundRecipes = recipeStore.searchRecipes(searchStrings, searchIn);
			if (installedOnly && foundRecipes != null) {
				foundRecipes = filterInstalled(foundRecipes);
			}
			if (foundRecipes != null && foundRecipes.length > 0) {
				// Items are added last to first and then sorted, so sortItems decides the final
				// order.
				for (int i = foundRecipes.length - 1; i >= 0; i--) {
					addItem(foundRecipes[i]);
				}
				sortItems();
				// The count is taken after installed-only filtering; for example, 5 found recipes
				// with 2 installed return 2 when installedOnly is set.
				return foundRecipes.length;
			}
		} catch (DataException e) {
			MessageDialog message = new MessageDialog(null, e.getMessage(), MessageDialog.TYPE_ERROR);
			switchTo(message);
		} finally {
			// Runs even after an error or an empty result, so the menu always matches the new
			// selection.
			commandAction(toggleCommand, this);
		}
		return 0;
	}

	/**
	 * Prepares and shows recipe details
	 */
	public void showRecipeDetails() {
		int selected = getSelectedIndex();
		if (selected != -1) {
			if (recipeScreen == null) {
				recipeScreen = new RecipeScreen(addMode);
			}
			// The detail screen pages only through installed recipes. For example, items with
			// indexes 1, 2 and 3 give a two-recipe array, and selecting the third item maps to
			// position 1.
			Recipe[] recipes = filterInstalled((Recipe[]) getItems());
			int index = ObjectSorter.indexOf(recipes, getItem(selected));
			recipeScreen.setRecipes(recipes);
			recipeScreen.showRecipe(index);
			switchTo(recipeScreen);
		}
		else {
			MessageDialog message = new MessageDialog(null, Messages
					.getString("JAVA_APP_CHEF_UC02_SELECT_RECIPE"), MessageDialog.TYPE_WARNING);
			switchTo(message);
		}
	}

	/**
	 * Handled specific to recipe list commands.
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Base list handling runs first for every command, and then one of the branches below.
		super.commandAction(command, displayable);
		if (command == filterCommand) {
			if (filterForm == null) {
				filterForm = new FilterForm();
			}
			switchTo(filterForm);
		}
		else if (command == FilterForm.searchCommand
				|| command == FilterForm.okCommand) {
			// These commands are assumed to come from a FilterForm. Search maps to match mode 1
			// and ok maps to mode 2.
			filterForm = (FilterForm) displayable;
			String[] searchStrings = filterForm.getFilterNames();
			String[] searchIn = filterForm.getFilterValues();
			int modeSearch = command == FilterForm.searchCommand ? 1 : 2;
			BaseScreen screen = null;
			try {
				// If building the dialog throws IOException, screen stays null and the search
				// still starts with that null screen.
				screen = new MessageDialog(this, Messages
						.getString("JAVA_APP_CHEF_UC02_RECIPES_LIST"), Messages
						.getString("JAVA_APP_CHEF_UC02_SEARCHING"),
								"/images/recipe_animation.gif", true);
				screen.setBarColor(47, 66, 81);
				screen.setAltBarColor(115, 144, 152);
				screen.clearCommands();
				BaseScreen.getDisplay().setCurrent(screen);
			} catch (IOException e) {}
			RecipeSearchTask search = new RecipeSearchTask(this, screen, searchStrings, searchIn, modeSearch);
			// The search runs on a separate thread, so the command handler returns right away.
			Thread thread = new Thread(search);
			thread.start();
		}
		else if (command == viewCommand) {
			showRecipeDetails();
		}
		else if (command == checkUpdatesCommand) {
			checkUpdates();
		}
		else if ((command == addRecipeCommand || command == RecipeScreen.selectRecipeCommand)) {
			// Selecting from the detail screen marks exactly the shown recipe before telling the
			// parent, so getMarkedRecipes returns that one recipe.
			if (command == RecipeScreen.selectRecipeCommand) {
				clearMarked();
				Recipe selected = recipeScreen.getCurrentRecipe();
				int index = getItemIndex(selected);
				setMarked(index, true);
			}
			Displayable parent = getReturnDisplayable();
			// The parent always receives addRecipeCommand with this list as the displayable,
			// whichever of the two commands started it.
			if (parent != null && parent instanceof CommandListener) {
				((CommandListener) parent).commandAction(addRecipeCommand,
						this);
			}
			return;
		}
		else if (command == RecipeScreen.deleteCommand) {
			// Removes the recipe from the list only; this branch does not touch the store.
			Recipe selected = recipeScreen.getCurrentRecipe();
			int index = getItemIndex(selected);
			removeItem(index);
		}
		else if (command == RecipeScreen.okCommand) {
			Recipe selected = recipeScreen.getCurrentRecipe();
			String identifier = selected.getRecordId();
			Record[] items = getItems();
			// Replaces the first item, searching from the end, whose record id matches the edited
			// recipe.
			for (int i = items.length - 1; i >= 0; i--) {
				if (items[i].getRecordId().equals(identifier)) {
					setItem(selected, i);
					break;
				}
			}
		}
		else if (command == downloadCommand) {
			int selected = getSelectedIndex();
			if (selected != -1) {
				Recipe recipe = (Recipe) getItem(selected);
				DownloadController downloadController = new DownloadController(
						this, this);
				downloadController.downloadOtherLanguageRecipe(recipe);
			}
			else {
				MessageDialog message = new MessageDialog(null, Messages
						.getString("JAVA_APP_CHEF_UC02_SELECT_RECIPE"), MessageDialog.TYPE_WARNING);
				switchTo(message);
			}
		}
		else if (command == deleteCommand) {
			deleteSelected(true, null);
		}
		else if (command == toggleCommand) {
			updateCommands();
		}
		else if (command == MessageDialog.OK_COMMAND) {
			((BaseScreen) displayable).returnToPrevious();
		}
		else if (command == MessageDialog.YES_COMMAND) {
			// Any YES that does not come from the empty-list prompt is treated as confirming the
			// pending delete of the selected item.
			if (displayable == noRecipeAlert) {
				noRecipeAlert.returnToPrevious();
				checkUpdates();
			}
			else {
				deleteSelected(false, displayable);
			}
		}
		else if (command == MessageDialog.NO_COMMAND) {
			if (displayable == noRecipeAlert) {
				// Gives the dialog this screen's return target, so closing it leaves the recipe
				// list altogether; NO on a delete confirmation does nothing here.
				noRecipeAlert.setReturnDisplayable(getReturnDisplayable());
				noRecipeAlert.returnToPrevious();
			}
		}
		else if (command == helpCommand) {
			HelpScreen helpScreen = new HelpScreen();
			helpScreen.showHelp(2);
			switchTo(helpScreen);
		}
	}

	public void onUnhandledKey(int keyCode) {
		super.onUnhandledKey(keyCode);
		// Drops the cached dialog, forms, detail screen and store before going back.
		if (keyCode == -11) {
			filterForm = null;
			noRecipeAlert = null;
			recipeScreen = null;
			recipeStore = null;
			returnToPrevious();
		}
	}

	/**
	 * With a selection, delete is always added, view only when bit 1 of the item's index is set,
	 * and download only when bit 2 is set. For example, index 3 offers both and index 2 offers
	 * download only. Check updates and filter are not removed here.
	 */
	private void updateCommands() {
		int selectedIndex = getSelectedIndex();
		if (selectedIndex != -1) {
			removeCommand(viewCommand);
			removeCommand(downloadCommand);
			addCommand(deleteCommand);
			Record element = getItem(selectedIndex);
			if ((element.getIndex() & 1) != 0) {
				addCommand(viewCommand);
			}
			if ((element.getIndex() & 2) != 0) {
				addCommand(downloadCommand);
			}
		}
		else {
			addCommand(checkUpdatesCommand);
			addCommand(filterCommand);
			removeCommand(downloadCommand);
			removeCommand(viewCommand);
			removeCommand(deleteCommand);
		}
	}

	/**
	 * A null element reloads the whole list; otherwise the selected item is replaced, the menu
	 * refreshed and a TaskThread started for this screen.
	 */
	public void onItemChanged(Record element) {
		if (element == null) {
			loadRecipes();
		}
		else {
			setItem(element, getSelectedIndex());
			updateCommands();
			TaskThread taskThread = new TaskThread(this);
			taskThread.start();
		}
	}
}
