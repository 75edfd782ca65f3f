/*
 * Shows one recipe at a time from an array across four tabs: general information, preparation
 * text, ingredients and nutrition. Menu commands move to the next or previous recipe, switch
 * units, scale, share, download, delete or add to the cart. showRecipe reloads the selected entry
 * from the store, writes it back into the array, fills every tab and rebuilds the commands that
 * depend on position. commandAction handles menu choices and also replies from child screens
 * (servings apply, dialog yes/ok). The recipe array must be set before the screen is painted. The
 * shared unit system decides how every ingredient list is shown.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;

public final class RecipeScreen extends TabPanel implements RecipeListener, CommandListener {
	
	/**
	 * Static, and replaced by each constructor call made with showSelect true. commandAction
	 * compares by identity against whichever instance is current.
	 */
	public static Command selectRecipeCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_SELECT"), Command.OK, 0);
	/**
	 * Has an empty label and is never added to the menu here. onItemChanged sends it to the return
	 * screen as a signal that the current record changed.
	 */
	public static final Command okCommand = new Command("", Command.ITEM, 0);
	/**
	 * Static, and replaced on every construction. deleteRecipe passes this field to the return
	 * screen, which can recognise it by identity.
	 */
	public static Command deleteCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_DELETE"), Command.ITEM, 1);
	private Command shareCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_SHARE"), Command.ITEM, 1);
	private Command downloadCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_DOWNLOAD"), Command.ITEM, 1);
	private Command showTipsCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_SHOW_TIPS"), Command.ITEM, 1);
	private Command switchUnitsCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_SWITCH_UNITS"), Command.ITEM, 1);
	private Command scaleCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_SCALE"), Command.OK, 1);
	private Command nextCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_NEXT"), Command.ITEM, 1);
	private Command previousCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_PREVIOUS"), Command.ITEM, 2);

	private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);
	private Command addToCartCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC09_ADD_TO_CART"), Command.ITEM, 4);

	/**
	 * Index into recipes of the recipe on show. The next and previous handlers keep it between 0
	 * and recipes.length - 1.
	 */
	private int currentIndex;
	private RecipeDao recipeStore;
	/**
	 * showRecipe replaces an entry with the fully loaded record, and onItemChanged replaces it
	 * with a changed record.
	 */
	private Recipe[] recipes;
	
	/**
	 * Taken from the saved region at construction, or from "international" on failure. The unit
	 * submenu and setUnitSystem replace it. It is used to convert ingredients and is passed to the
	 * servings and tips screens.
	 */
	private MeasurementSystem unitSystem;
	
	/**
	 * One ticker shared by every thread that showNotify starts. paintContent reads its frame to
	 * choose the first title line to draw.
	 */
	private AnimationTicker roller;
	private Thread rollerThread;
	
	/**
	 * Maps each generated unit submenu command to its measurement system name. A hit in
	 * commandAction means a unit system was chosen.
	 */
	private Hashtable unitCommands = new Hashtable();
	
	/**
	 * Caches the scaled recipe image across repaints. showRecipe clears it so the next paint loads
	 * the new recipe's image.
	 */
	private Image recipeImage;
	
	/**
	 * Set only by init. When true, showRecipe never adds the download command.
	 */
	private boolean readOnly;
	
	/**
	 * Created on first use by the add-to-cart command and reused after that.
	 */
	private ShoppingCartScreen cartForm;
	
	/**
	 * Sets up four tabs with layouts GRID, PLAIN_TEXT, GRID, GRID, adds the menu and a unit
	 * submenu, and picks the starting unit system from the settings. showSelect adds a select
	 * command that is forwarded to the return screen.
	 */
	public RecipeScreen(boolean showSelect) {
		super(Messages.getString("JAVA_APP_CHEF_UC01_RECIPE"),
				new String[] {
					Messages.getString("JAVA_APP_CHEF_UC01_GENERAL_INFORMATION"),
					Messages.getString("JAVA_APP_CHEF_UC01_PREPARATION_METHOD"),
					Messages.getString("JAVA_APP_CHEF_UC01_INGREDIENTS"),
					Messages.getString("JAVA_APP_CHEF_UC01_NUTRITIONAL")
				},
				new int[] {
					TabPanel.GRID,
					TabPanel.PLAIN_TEXT,
					TabPanel.GRID,
					TabPanel.GRID
				},
				0
		);
		setBarColor(183, 103, 40);
		setAltBarColor(203, 152, 87);
                
		if (showSelect) {
			selectRecipeCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_SELECT"), Command.OK, 0);
			addCommand(selectRecipeCommand);
		}
		deleteCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC01_DELETE"), Command.ITEM, 1);
		addCommand(scaleCommand);
		addCommand(downloadCommand);
		addCommand(showTipsCommand);
		addCommand(deleteCommand);
		addCommand(switchUnitsCommand);
		addCommand(shareCommand);
		addCommand(addToCartCommand);
		addCommand(helpCommand);
		
		String[] systemNames = MeasurementSystem.getSupportedSystems();
		Command command;
		
		for (int i = 0; i < systemNames.length; i++) {
			// The label key is built from the lowercased system name. For example, "International"
			// gives the key JAVA_APP_CHEF_UNITS_international.
			command = new Command(Messages.getString("JAVA_APP_CHEF_UNITS_" + systemNames[i].toLowerCase()), Command.ITEM, 1);
			addSubCommand(command, switchUnitsCommand);
			unitCommands.put(command, systemNames[i]);
		}
		
		this.setCommandListener(this);

		this.recipeStore = DaoFactory.getInstance().createIngredientStore();
		
		Settings settings = Settings.getInstance();
		// If loading the settings or building the system for the region throws MessageException,
		// the international system is used instead.
		try {
			settings.load();
			this.unitSystem = MeasurementSystem.createSystem(settings.getRegion());
		} catch (MessageException e) {
			this.unitSystem = MeasurementSystem.createSystem("international");
		}
		
		// create ticker
		this.roller = new AnimationTicker(this);
	}
	
	public RecipeScreen() {
		this(false);
	}
	
	/**
	 * Starts a new thread that runs the shared ticker each time the screen is shown, at minimum
	 * priority so the animation yields to other threads.
	 */
	protected final void showNotify() {
		super.showNotify();
		rollerThread = new Thread(roller, "RollerName: " + title);
		rollerThread.setPriority(Thread.MIN_PRIORITY);
		rollerThread.start();
	}
	
	/**
	 * Loads the full recipe at the index, fills all four tabs, and then sets the download,
	 * previous and next commands for the new position. On DataException an error dialog is shown
	 * instead.
	 */
	public final void showRecipe(int index) {
		this.currentIndex = index;
		recipeImage = null;
		try {
			Recipe rcp =  (Recipe) recipeStore.loadRecipe(recipes[currentIndex]);
			recipes[currentIndex] = rcp;
			showGeneralInfo(rcp);
			this.setContent(1, rcp.getPreparationMethod());
			showIngredients(rcp.getIngredients());
			showNutritional(rcp);
			// These three are removed first so that only the ones that apply at the new position
			// are added back.
			this.removeCommand(downloadCommand);
			this.removeCommand(nextCommand);
			this.removeCommand(previousCommand);

			// Download appears only when the screen is not read-only and bit value 2 of the record
			// index is set. For example, index 3 gives 3 & 2 = 2, so it is shown; index 4 gives 0,
			// so it is hidden.
			if (!readOnly && (getCurrentRecipe().getIndex() & 2) != 0) {
				addCommand(downloadCommand);
			}
			if (currentIndex > 0) {
				addCommand(previousCommand);
			}
			// With 3 recipes at index 2, previous is added but next is not, because 2 + 1 < 3 is
			// false.
			if ((currentIndex + 1) < (recipes.length)) {
				addCommand(nextCommand);
			}
			this.resetScroll(0);
		} catch (DataException e) {
			this.switchTo(new MessageDialog(null, e.getMessage(), MessageDialog.TYPE_ERROR));
		}
	}
	
	/**
	 * Only stores the array and resets the index. Nothing is loaded or displayed until showRecipe
	 * is called.
	 */
	public final void setRecipes(Recipe[] recipes) {
		this.recipes = recipes;
		this.currentIndex = 0;
	}
	
	/**
	 * Wraps a single recipe and shows it at once. With one entry, neither next nor previous is
	 * added and paintTitleBar draws no counter.
	 */
	public final void setRecipe(Recipe rcp) {
		this.recipes = new Recipe[] {rcp};
		this.currentIndex = 0;
		this.showRecipe(currentIndex);
	}
	
	public final void setUnitSystem(MeasurementSystem unitSystem) {
		this.unitSystem = unitSystem;
	}
	
	/**
	 * Handles commands by identity, covering both this screen's menu and commands coming back from
	 * dialogs and child screens.
	 */
	public final void commandAction(Command command, Displayable display) {
		if (command == nextCommand) {
			if ((currentIndex + 1) < recipes.length) {
				currentIndex++;
				this.showRecipe(currentIndex);
			}
		} else if (command == previousCommand) {
			if (currentIndex > 0) {
				currentIndex--;
				this.showRecipe(currentIndex);
			}
		} else if (command == selectRecipeCommand) {
			Displayable rtDis = this.getReturnDisplayable();
			// If the screen that opened this one listens for commands, it is told about the
			// selection before control returns to it.
			if (rtDis != null && rtDis instanceof CommandListener) {
				((CommandListener) rtDis).commandAction(selectRecipeCommand, this);
			}
			this.returnToPrevious();
		} else if (command == deleteCommand) {
			// The first delete step only asks for confirmation. The YES from that dialog runs the
			// actual deletion.
			deleteRecipe(true);
		} else if (command == MessageDialog.YES_COMMAND) {
			deleteRecipe(false);
		} else if (command == MessageDialog.OK_COMMAND) {
			((BaseScreen)display).returnToPrevious();
		} else if (command == downloadCommand) {
			DownloadController controller = new DownloadController(this, this);
			controller.downloadOtherLanguageRecipe(getCurrentRecipe());
		} else if (command == scaleCommand) {
			// The servings screen later sends ServingsScreen.applyCommand back here, which the
			// last branch handles.
			ServingsScreen servingsScreen = new ServingsScreen();
			servingsScreen.setup(getCurrentRecipe(), this.unitSystem);
			this.switchTo(servingsScreen);
		} else if (command == shareCommand) {
                    this.switchTo(new SendRecipeScreen(getCurrentRecipe()));
		} else if (command == showTipsCommand) {
			TipsScreen tips = new TipsScreen();
			tips.setUnitSystem(this.unitSystem);
			tips.setReturnDisplayable(this);
			tips.setRecipe(getCurrentRecipe());
		} else if (unitCommands.get(command) != null) {
			// detect & change
			String unit = unitCommands.get(command).toString();
			this.unitSystem = MeasurementSystem.createSystem(unit);
			showIngredients(getCurrentRecipe().getIngredients());
		} else if (command == addToCartCommand) {
			if (cartForm == null) {
				cartForm = new ShoppingCartScreen(34);
			}
			// This screen's return target is captured before switchTo and restored after a
			// successful add. That way, returnToPrevious still leads to the screen that opened the
			// recipe, and the info dialog returns here.
			BaseScreen rtDis = (BaseScreen) this.getReturnDisplayable();
			this.switchTo(cartForm);
			boolean addSuccess = cartForm.addToCart(getCurrentRecipe());
			if (addSuccess) {
				MessageDialog msg = new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC09_RECIPE_ADDED_TO_SCART"), MessageDialog.TYPE_INFO);
				msg.setReturnDisplayable(this);
				BaseScreen.getDisplay().setCurrent(msg);
				setReturnDisplayable(rtDis);
			}
		} else if (command == helpCommand) {
			HelpScreen helpScreen = new HelpScreen();
			helpScreen.showHelp(4);
			this.switchTo(helpScreen);
		} else if (command == ServingsScreen.applyCommand) {
			// Runs when the servings screen applies a new count. An unchanged count returns at
			// once, so a recipe at 4 servings kept at 4 is left as it is.
			Recipe rcp = getCurrentRecipe();
			
			ServingsScreen servingsScreen = (ServingsScreen) display;
			if (rcp.getServings() != servingsScreen.getServings()) {
				rcp.setServings(servingsScreen.getServings());
			} else {
				return;
			}
			// The scaled ingredients replace the recipe's own ingredients. The general tab is
			// redrawn to show the new servings count.
			rcp.setIngredients(servingsScreen.getScaledIngredients());
			showGeneralInfo(rcp);
			
			showIngredients(servingsScreen.getScaledIngredients());
		}
	}
	
	/**
	 * Switches to read-only mode with only help and add-to-cart. Later showRecipe calls still add
	 * next and previous as needed, but never download.
	 */
	public final void init() {
		readOnly = true;
		
		this.clearCommands();
		this.addCommand(helpCommand);
		this.addCommand(addToCartCommand);
	}
	
	/**
	 * Has no guard, so recipes must be set and currentIndex must be in range.
	 */
	public final Recipe getCurrentRecipe() {
		return recipes[currentIndex];
	}
	
	public final void onUnhandledKey(int keyCode) {
		super.onUnhandledKey(keyCode);
		// Key code -11 goes back once the base class has handled the key.
		if (keyCode == -11) {
			this.returnToPrevious();
		}
	}
	
	/**
	 * Draws a header block: a framed square image at the left under the bar, and the wrapped
	 * recipe label beside it. The label shows a window of lines that starts at the ticker's frame.
	 * The tab content is then pushed below this block.
	 */
	public final void paintContent(Graphics g) {
		Recipe rcp = getCurrentRecipe();
		
		// The image square is 40% of the screen height. For example, a height of 300 gives 120.
		int imageHeight = (int) (this.getHeight() * 0.4);
		
		int x = 5;
		int y = 0;
		int startX = x;
		int startY = this.barHeight + 5;
		
		// The image is scaled once and cached. If scaling throws OutOfMemoryError, the unscaled
		// image stays cached and is drawn as it is.
		if (recipeImage == null) {
			recipeImage = rcp.getImage();
			if (recipeImage != null) {
				try {
					recipeImage = GraphicsUtil.scaleImage(recipeImage, imageHeight, imageHeight);
				} catch (OutOfMemoryError e) {
				}
			}
		}
		if (recipeImage != null) {
			try {
				g.drawImage(recipeImage, startX, startY, Graphics.LEFT | Graphics.TOP);
			} catch (OutOfMemoryError e) {
			}
		}

		// The frame is drawn even when there is no image or drawing failed.
		g.setColor(190, 191, 133);
		g.drawRect(startX, startY, imageHeight, imageHeight);

		// The label column starts after the image, with a 5 pixel gap.
		startX += imageHeight + x;
		
		Font bfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(bfont);
		g.setColor(164, 98, 2);
		String[] lines = StringUtils.wrapText(rcp.getLabel(), this.getWidth() - startX - 10, bfont);
		
		int lineHeight = bfont.getHeight();
		// For example, an image height of 120 and a line height of 16 give 7 visible lines.
		int maxLines = imageHeight / lineHeight;
		
		int startIndex;
		// The ticker is set up again only when the recipe changes. Its frame count is the number
		// of wrapped lines, and its threshold is the number of visible lines.
		if (roller != null) {
			if (roller.isModelChanged(rcp)) {
				roller.setModel(rcp);
				roller.setFrameCount(lines.length);
				roller.setThreshold(maxLines);
			}
			startIndex = roller.getFrame();
		} else {
			startIndex = 0;
		}
		
		// Centres the drawn lines in the image height. With 7 lines of 16 in 120, 8 pixels are
		// left over and 4 are added. With 3 lines, 72 are left over and 36 are added.
		if (lines.length >= maxLines) {
			startY += (imageHeight - lineHeight * maxLines) / 2;
		} else {
			startY += (imageHeight - lineHeight * lines.length) / 2;
		}
		// The loop reuses y as the line index and x as the vertical pixel position. It stops after
		// maxLines lines or at the last line.
		for (y = startIndex, x = startY; y < lines.length && ((y - startIndex) < maxLines); y++) {
			g.drawString(lines[y], startX, x, Graphics.LEFT | Graphics.TOP);
			x += lineHeight;
		}
		
		// Starts the tab content 12 pixels below the bottom of the image square.
		this.setOffsetY(this.barHeight + (imageHeight) + 10 + 2);
		
		super.paintContent(g);
	}
	
	/**
	 * Course and servings always appear. Cuisine and season are added only when they are not
	 * blank.
	 */
	private void showGeneralInfo(Recipe rcp) {
		Vector labels = new Vector();
		Vector values = new Vector();
		
		labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_COURSE"));
		values.addElement(rcp.getCourse());
		labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_SERVINGS"));
		values.addElement(String.valueOf(rcp.getServings()));
		
		String cuisine = rcp.getCuisine();
		if (cuisine != null && cuisine.trim().length() > 0) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_CUISINE"));
			values.addElement(cuisine);
		}
		String season = rcp.getSeason();
		if (season != null && season.trim().length() > 0) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_SEASON"));
			values.addElement(season);
		}
		
		this.setPanel(0, labels, values);
	}
	
	/**
	 * Converts the ingredients with the current unit system before listing them. An amount of -1
	 * means no amount, so only the unit text is shown.
	 */
	private void showIngredients(Ingredient[] ingredients) {
		float value;
		Ingredient ingredient;
		Vector labels = new Vector();
		Vector values = new Vector();
		
		Ingredient[] converted = unitSystem.convertAll(ingredients);
		
		for (int i = 0; i < converted.length; i++) {
			ingredient = converted[i];
			labels.addElement(ingredient.getName());
			value = ingredient.getAmount();
			if (value != -1) {
				values.addElement(String.valueOf(Messages.formatNumber(value)) + " " + ingredient.getUnit());
			} else {
				values.addElement(ingredient.getUnit());
			}
		}
		
		this.setPanel(2, labels, values);
	}
	
	/**
	 * The first row is a heading with no value. Each nutrient is added only when its value is not
	 * -1.
	 */
	private void showNutritional(Recipe rcp) {
		Vector labels = new Vector();
		Vector values = new Vector();
		// per serving
		labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_VALUES_PER_SERVING"));
		values.addElement(null);
		if (rcp.getCalories() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_CALORIES"));
			values.addElement(Messages.formatNumber(rcp.getCalories()));
		}
		if (rcp.getCholesterol() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_CHOLESTEROL"));
			values.addElement(Messages.formatNumber(rcp.getCholesterol()));
		}
		if (rcp.getFiber() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_FIBER"));
			values.addElement(Messages.formatNumber(rcp.getFiber()));
		}
		if (rcp.getFat() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_FAT"));
			values.addElement(Messages.formatNumber(rcp.getFat()));
		}
		if (rcp.getSodium() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_SODIUM"));
			values.addElement(Messages.formatNumber(rcp.getSodium()));
		}
		if (rcp.getPercentCaloriesFromFat() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_PERC_CALORIES_FAT"));
			values.addElement(Messages.formatNumber(rcp.getPercentCaloriesFromFat()));
		}
		if (rcp.getCarbohydrates() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_CARBOHYDRATES"));
			values.addElement(Messages.formatNumber(rcp.getCarbohydrates()));
		}
		if (rcp.getProtein() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_PROTEINS"));
			values.addElement(Messages.formatNumber(rcp.getProtein()));
		}
		if (rcp.getPercentCaloriesFromCarbohydrates() != -1) {
			labels.addElement(Messages.getString("JAVA_APP_CHEF_UC01_PERC_CALORIES_CARBOHYDRATES"));
			values.addElement(Messages.formatNumber(rcp.getPercentCaloriesFromCarbohydrates()));
		}
		this.setPanel(3, labels, values);
	}
	
	/**
	 * When there is more than one recipe, draws a position counter such as "2/5" in a filled,
	 * framed box at the right of the title bar.
	 */
	protected final void paintTitleBar(Graphics g) {
		super.paintTitleBar(g);
		if (recipes.length > 1) {
			Font plain = g.getFont();
			
			int scrollBarHeight = plain.getHeight();
			int scrollBarWidth = this.getWidth();
			// Centres the box vertically in the bar. For example, a bar of 20 and a font of 15
			// give ceil(2.5) = 3.
			int ry = (int) Math.ceil((float) (this.barHeight - scrollBarHeight) / 2);
			
			int w;
			String scrollValue = String.valueOf(currentIndex + 1) + "/" + String.valueOf(recipes.length);
			// The box is 4 pixels wider than the text and ends 4 pixels from the right edge. The
			// text starts 3 pixels inside the box.
			w = plain.stringWidth(scrollValue) + 4;
			g.setColor(206, 176, 124);
			g.fillRect(scrollBarWidth - w - 4, ry, w, scrollBarHeight);
			g.setColor(0, 0, 0);
			g.drawRect(scrollBarWidth - w - 4, ry, w, scrollBarHeight);
			g.drawString(scrollValue, scrollBarWidth - w - 1, ry + 1, Graphics.LEFT | Graphics.TOP);
		}
	}
	/**
	 * With isAlert true, shows a confirmation dialog that names the recipe. With false, deletes
	 * the recipe, tells the return screen through deleteCommand and goes back. On DataException an
	 * error dialog is shown and the screen stays.
	 */
	private void deleteRecipe(boolean isAlert) {
		if (isAlert) {
			String msg = Messages.formatString("JAVA_APP_CHEF_UC01_CONF_MSG_DELETE_RECIPE", new String[] {getCurrentRecipe().getLabel()});
			this.switchTo(new MessageDialog(this, msg, MessageDialog.TYPE_CONFIRMATION));
		} else {
			try {
				recipeStore.deleteRecipe(getCurrentRecipe());
				Displayable rtDis = this.getReturnDisplayable();
				
				if (rtDis != null && rtDis instanceof CommandListener) {
					((CommandListener) rtDis).commandAction(RecipeScreen.deleteCommand, this);
				}
				this.returnToPrevious();
			} catch (DataException e) {
				this.switchTo(new MessageDialog(null, e.getMessage(), MessageDialog.TYPE_ERROR));
			}
		}
	}
	
	/**
	 * Turns the two vectors into a two-column table with column widths 5 and 55. Every element
	 * must be a String or null, because copyInto stores them into String arrays.
	 */
	private void setPanel(int panel, Vector labels, Vector values) {
		int[] widths = new int[] {5, 55};
		String[] vLabels = new String[labels.size()];
		labels.copyInto(vLabels);
		String[] vValues = new String[values.size()];
		values.copyInto(vValues);
		this.setTable(panel, widths, new String[][] {vLabels, vValues});
	}
	
	/**
	 * A null record is ignored. Otherwise the current entry is replaced and shown again, which
	 * reloads it from the store, and the return screen is then told through okCommand.
	 */
	public final void onItemChanged(Record record) {
		if (record != null) {
			this.recipes[currentIndex] = (Recipe) record;
			showRecipe(currentIndex);
		
			Displayable rtDis = this.getReturnDisplayable();
			if (rtDis != null && rtDis instanceof CommandListener) {
				((CommandListener) rtDis).commandAction(RecipeScreen.okCommand, this);
			}
		}
	}
}
