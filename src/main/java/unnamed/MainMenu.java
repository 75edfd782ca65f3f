/*
 * Builds the app's main menu as a list canvas of seven labelled, image-backed entries, and opens
 * the matching screen when one is chosen. buildMenu fills the list and creates the Open and Exit
 * commands. commandAction identifies the chosen entry by comparing its label with the stored label
 * strings, so buildMenu must run first. keyPressed and paintSoftKeys handle soft-key input and
 * drawing through a stack of CommandMenu popups, whose top is always currentMenu.
 */
package unnamed;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;
import com.sonyericsson.app.mchef.model.Record;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The <code>MainMenu</code> canvas implements
 * the main menu of the MIDlet.  From here, the user
 * can move to the following screens:
 *
 * <ul><li>Recipes</li><li>Cookbook</li><li>Menus</li>
 * <li>Search Recipes</li><li>Shopping Cart</li><li>Settings</li>
 * <li>Help</li></ul>
 */
public final class MainMenu extends ItemListCanvas implements CommandListener {

	/**
	 * Localized labels are kept so that commandAction can match the selected item's text against
	 * them.
	 */
	private String recipeItem;
	private String cookbookItem;
	private String menuItem;
	private String searchItem;
	private String shoppingCartItem;
	private String settingsItem;
	private String helpItem;
	private String screenTitle;

	/**
	 * These hold the most recently opened child screens; buildMenu sets them back to null.
	 */
	private CookbookListScreen cookbookScreen;
	private MenuListScreen menuScreen;
	private ShoppingCartScreen shoppingCartScreen;

	/* Commands for this Screen */
	private Command exitCommand;
	private Command openCommand;



	/**
	 * The title passed to super is empty; buildMenu sets the real one with setTitle.
	 */
	public MainMenu() {
		super("", 18);
		disableBack(false);
		buildMenu();
	}

	protected final void buildMenu()
	{
		// The list is emptied before refilling, so calling buildMenu again rebuilds the entries
		// instead of appending duplicates.
		this.clear();
		this.recipeItem = Messages.
				getString("JAVA_APP_CHEF_MM_ITEM_RECIPE");
		this.cookbookItem = Messages.
				getString("JAVA_APP_CHEF_MM_ITEM_COOKBOOK");
		this.menuItem = Messages.
				getString("JAVA_APP_CHEF_MM_ITEM_MENU");
		this.searchItem = Messages.
				getString("JAVA_APP_CHEF_MM_ITEM_SEARCH_RECIPE");
		this.shoppingCartItem = Messages.
				getString("JAVA_APP_CHEF_MM_ITEM_SHOPPING_CART");
		this.settingsItem = Messages.
				getString("JAVA_APP_CHEF_MM_ITEM_SETTINGS");
		this.helpItem = Messages.
				getString("JAVA_APP_CHEF_MM_ITEM_HELP");
		screenTitle = Messages.
				getString("JAVA_APP_CHEF_MM_SCREEN_TITLE");
		setTitle(screenTitle);
		setBarColor(0xCC, 0x65, 0x00);
		setAltBarColor(0xDB, 0x70, 0x4C);
		setTextColor(0x99, 0x66, 0x00);

		// Existing commands are removed first; new Command objects are then created, and
		// commandAction compares against these exact instances by identity.
		clearCommands();
		openCommand = new Command(Messages.
				getString("JAVA_APP_CHEF_MM_SELECT"), Command.OK, 0);
		exitCommand = new Command(Messages.
				getString("JAVA_APP_CHEF_MM_EXIT"), Command.EXIT, 0);
		addCommand(openCommand);
		addCommand(exitCommand);
		addMenuItem(recipeItem, "/images/Recipe_01.jpg");
		addMenuItem(cookbookItem, "/images/CookBook_01.jpg");
		addMenuItem(menuItem, "/images/Menu_01.jpg");
		addMenuItem(searchItem, "/images/Search_01.jpg");
		addMenuItem(shoppingCartItem, "/images/ShoppingCart_01.jpg");
		addMenuItem(settingsItem, "/images/Settings_01.jpg");
		addMenuItem(helpItem, "/images/Help_01.jpg");
		setCommandListener(this);
		// Rebuilding also resets the recipe list and drops the cached child screens, so each is
		// created fresh on next use.
		RecipeListScreen.reset();
		cookbookScreen = null;
		menuScreen = null;
		shoppingCartScreen = null;
	}

	private void addMenuItem(String label, String imageName) {
		try {
			// Any exception while building the record, such as a failed image load, is swallowed
			// and that entry is left out, so the list can hold fewer than seven items. Selection
			// still works because it is matched by label, not by index.
			Record r = new Record();
			r.setLabel(label);
			r.setImage(ImageCache.loadImage(imageName));

			this.addItem(r);
		} catch (Exception ex) {
		} // ignore
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.
	 * microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(final Command command,
			final Displayable displayable) {
		RecipeListScreen recipeScreen;

		// Release unused resources
		System.gc();

		// Exit is checked by reference identity against the command created in buildMenu.
		if (command == exitCommand) {
			MobileChefMIDlet midlet = (MobileChefMIDlet) MobileChefMIDlet.
			getMIDlet();
			midlet.destroyApp(false);

		} else if (command == openCommand) {
			// Dispatch is by label text. If two translations were identical, the first matching
			// branch would win. A label that matches nothing does nothing.
			String title = getItem(this.getSelectedIndex()).getLabel();

			if (title.equals(recipeItem)) {
				// List screens are created, then loaded, and only then shown, so they appear
				// already populated.
				recipeScreen = RecipeListScreen.create(false);
				recipeScreen.loadRecipes();
				this.switchTo(recipeScreen);
			} else if (title.equals(cookbookItem)) {
				cookbookScreen = new CookbookListScreen();
				cookbookScreen.loadCookbooks();
				this.switchTo(cookbookScreen);
			} else if (title.equals(menuItem)) {
				menuScreen = new MenuListScreen();
				menuScreen.loadMenus();
				this.switchTo(menuScreen);
			} else if (title.equals(searchItem)) {
				this.switchTo(new FilterForm());
			} else if (title.equals(shoppingCartItem)) {
				shoppingCartScreen = new ShoppingCartScreen(34);
				shoppingCartScreen.loadCart();
				this.switchTo(shoppingCartScreen);
			} else if (title.equals(settingsItem)) {
				this.switchTo(new SettingsScreen());
			} else if (title.equals(helpItem)) {
				HelpScreen helpScreen = new HelpScreen();
				helpScreen.showHelp(1);
				this.switchTo(helpScreen);
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		// Clear the press state if last was a long press
		if (pressState == 1) {
			pressState = 0;
		}

		// If key is -11 and currently idle, this must be a long press
		if (keyCode == -11 && pressState == 0) {
			pressState = 1;
			return;
		} else {
			pressState = 0;
		}

		// Without soft keys, key -11 is ignored here
		if (!usesSoftKeys && keyCode == -11) {
			return;
		}

		// getGameAction returns an action number, and shifting turns it into the same bit mask as
		// the GameCanvas *_PRESSED constants. For example, UP_PRESSED equals 1 << UP.
		int gameAction = 1 << getGameAction(keyCode);

		// A non-empty menuStack means a popup is open; its keys move within it, open submenus or
		// close it.
		if (menuStack.size() > 0){
			// Inside a menu
			if (gameAction == GameCanvas.UP_PRESSED){
				currentMenu.selectPrevious();
				contentVisible = false;
			} else if (gameAction == GameCanvas.DOWN_PRESSED){
				currentMenu.selectNext();
				contentVisible = false;
			} else if (gameAction == GameCanvas.LEFT_PRESSED){
				contentVisible = true;
				if (!menuStack.isEmpty()) {
					// Left closes only the top popup. When the stack becomes empty, the left
					// command saved in pendingCommand is restored.
					menuStack.removeElement(currentMenu);
					if (menuStack.size() > 0) {
						currentMenu = (CommandMenu)menuStack.
						elementAt(menuStack.size() - 1);
					} else {
						// Set left command manually, as current command item
						// may not be left command
						leftCommand = pendingCommand;
					}
				}

			} else if (gameAction == GameCanvas.RIGHT_PRESSED) {
				contentVisible = true;
				int selectedIndex = currentMenu.getSelectedIndex();
				Vector items = currentMenu.getItems();
				Object selected = items.elementAt(selectedIndex);

				// A Hashtable entry is a submenu, and its first value is the Vector of sub-items.
				// The submenu is placed beside the current one, at the y of its highlighted row
				// (top + highlightY).
				if (selected instanceof Hashtable) {
					Vector currentSubItems = (Vector)
					((Hashtable)selected).elements().
					nextElement();
					int subX = usesSoftKeys ? currentMenu.left - 5 :
						currentMenu.width - 5;
						int subY = currentMenu.top + currentMenu.highlightY;
						CommandMenu subMenu = new CommandMenu(this,
								currentSubItems, subX, subY);
						menuStack.addElement(subMenu);
						currentMenu = subMenu;
				}

			} else if (keyCode == -6 || gameAction == GameCanvas.FIRE_PRESSED ||
					keyCode == -7) {
				// Shortcut for selecting item
				contentVisible = true;
				int selectedIndex = currentMenu.getSelectedIndex();
				Vector items = currentMenu.getItems();
				Object selected = items.elementAt(selectedIndex);

				if (selected instanceof Command) {
					// The command is dispatched only when a listener exists and the key fits the
					// mode: any select key except -7 with soft keys, or fire without them.
					// Otherwise the key only flashes feedback.
					if (commandListener != null &&
							((usesSoftKeys && keyCode != -7) ||
									(!usesSoftKeys &&
											gameAction == GameCanvas.FIRE_PRESSED))) {
						// Dispatch the selected command
						if (usesSoftKeys) {
							leftPressed = true;

						} else {
							centerPressed = true;
						}

						flashFeedback();
						dispatchCommand ((Command) selected);
						commandFired = true;
					} else {
						// Otherwise only give feedback
						if (usesSoftKeys) {
							rightPressed = true;
						} else {
							leftPressed = true;
						}

						flashFeedback();
					}

					// Close the whole soft key menu (no matter which key is
					// pressed)
					leftCommand = pendingCommand;
					menuStack.removeAllElements();
				} else if (selected instanceof Hashtable) {
					Vector currentSubItems = (Vector)
					((Hashtable) selected).elements().
					nextElement();
					int subX = usesSoftKeys ? currentMenu.left - 5 :
						currentMenu.width - 5;
						int subY = currentMenu.top + currentMenu.highlightY;
						CommandMenu subMenu = new CommandMenu(this,
								currentSubItems, subX, subY);
						menuStack.addElement(subMenu);
						currentMenu = subMenu;
				}
			} else if ((usesSoftKeys && keyCode == -11) ||
					(showBack && !usesSoftKeys && keyCode == -7)) {
				// Shortcut for "Back"
				contentVisible = true;

				if (!menuStack.isEmpty()) {
					menuStack.removeElement(currentMenu);

					if (menuStack.size() > 0) {
						currentMenu = (CommandMenu)
						menuStack.elementAt(menuStack.size() - 1);
					} else {
						// Set left command manually, as current command item
						// may not be left command
						leftCommand = pendingCommand;
					}
				}
			}

		} else { // Main soft keys in use
			// With no popup open, the key-to-action mapping swaps depending on usesSoftKeys: -6
			// acts here with soft keys, and -7 without them.
			if ((usesSoftKeys && keyCode == -6) ||
					(!usesSoftKeys && keyCode == -7)) {
				// Key -6 with soft keys, -7 without
				contentVisible = true;

				if (usesSoftKeys) {
					if (leftCommand != null) {
						leftPressed = true;
						flashFeedback();

						if (commandListener != null) {
							dispatchCommand(leftCommand);
						}

						// Let the subclass handle the key as well
						onUnhandledKey (keyCode);
					}
				} else {
					rightPressed = true;
					flashFeedback();

					// Without soft keys, when Back is shown, this key is passed on as -11 instead
					// of its own code.
					if (showBack) {
						onUnhandledKey (-11);
					} else {
						onUnhandledKey (keyCode);
					}
				}

			} else if ((usesSoftKeys && keyCode == -7)
					|| (!usesSoftKeys && keyCode == -6)) {
				// Key -7 with soft keys, -6 without
				contentVisible = true;

				if (rightCommand != null && usesSoftKeys) {
					rightPressed = true;
					flashFeedback();

					// The more command opens a popup of subCommands. The current left command is
					// kept in pendingCommand while selectCommand takes its place, and it is
					// restored when the popup closes.
					if (rightCommand == moreCommand) {
						CommandMenu subMenu = new CommandMenu(this,
								subCommands);
						menuStack.addElement(subMenu);
						currentMenu = subMenu;
						pendingCommand = leftCommand;
						leftCommand = selectCommand;
					} else if (commandListener != null) {

						dispatchCommand(rightCommand);
					}
				}



			} else if (gameAction == GameCanvas.FIRE_PRESSED && keyCode != KEY_NUM5) {
				// No menu open: fire dispatches the left command
				if (usesSoftKeys) {
					leftPressed = true;
				} else {
					centerPressed = true;
				}

				flashFeedback();
				dispatchCommand(leftCommand);

			} else {
				// Unknown keys, pass to the default handler
				contentVisible = true;
				onUnhandledKey (keyCode);
			}
		}
		// A repaint happens after every key that reaches the end; early returns skip it.
		repaint();
	}

	protected final void paintSoftKeys(final Graphics g) {
		int screenWidth = getWidth();
		int screenHeight = getFullHeight();
		// fontSkip centres the font in the soft-key bar, and keyY is that distance above the
		// bottom of the full height. For example, a bar of 20 and a font of 14 give a fontSkip of
		// 3.
		int fontSkip = (softKeyHeight - this.menuFont.getHeight()) / 2;
		int keyY = screenHeight - fontSkip;

		// Set the menu font for this canvas
		g.setFont(menuFont);

		if (usesSoftKeys) {
			// Draw the command labels
			int keyMaxX = screenWidth / 2;

			if (leftCommand != null) {
				drawSoftKey(g, leftCommand.getLabel(), 5, keyY, keyMaxX,
						leftPressed);
			}

			if (rightCommand != null) {
				String label = rightCommand.getLabel();
				int labelWidth = menuFont.stringWidth(label);
				drawSoftKey(g, label, screenWidth - labelWidth - 5, keyY,
						keyMaxX, rightPressed);
			}
		} else {
			// No soft keys
			Command leftCmd = null;
			Command centerCmd;

			// Decide what the various commands are
			centerCmd = (leftCommand != null) ? leftCommand : rightCommand;

			// The right command also gets a key of its own unless it is the center one
			if (centerCmd != rightCommand) {
				leftCmd = rightCommand;
			}

			// Without soft keys, each label gets a third of the width.
			int maxWidth = screenWidth / 3;

			if (leftCmd != null) {
				if(this instanceof MainMenu) {
					drawSoftKey(g, leftCmd.getLabel(), (screenWidth -
							menuFont.stringWidth(leftCmd.getLabel())) - 5, keyY,
							maxWidth, leftPressed);
				} else {
					drawSoftKey(g, leftCmd.getLabel(), 5, keyY, maxWidth,
							leftPressed);
				}
			}

			if (centerCmd != null) {
				String centerLabel = StringUtils.truncateText(centerCmd.getLabel(),
						maxWidth, menuFont);

				// Symmetrically align Center key between the two other labels
				int keyX = maxWidth + (maxWidth - menuFont.stringWidth(
						centerLabel)) / 2;
				drawSoftKey(g, centerLabel, keyX, keyY, maxWidth, centerPressed);
			}

			// The Back label is right-aligned 5 pixels from the screen edge.
			if (showBack) {
				String label = Messages.getString("JAVA_APP_CHEF_UC01_BACK");
				int labelWidth = menuFont.stringWidth(label);
				drawSoftKey(g, label, screenWidth - labelWidth - 5, keyY,
						maxWidth, rightPressed);
			}
		}

	}
	public final void onUnhandledKey(int keyCode) {
		// The parent's handling runs first. Afterwards, -7 without soft keys fires the right
		// command, and -11 with soft keys fires Exit.
		super.onUnhandledKey(keyCode);

		/**
		 * This method overrides ItemListCanvas method, since there are
		 * other keys to be handled.
		 */
		if (!usesSoftKeys && keyCode == -7) {
			dispatchCommand(rightCommand);

		} else if (usesSoftKeys && keyCode == -11) {
			dispatchCommand(exitCommand);
		}

	}

}
