/*
 * Shows one grid tab listing a recipe's ingredients, converted with the chosen measurement system,
 * and makes itself the current screen once it is filled. setUnitSystem must come before setRecipe,
 * which uses that system.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Shows the tips of a recipe: its ingredients in the chosen unit system.
 */
public final class TipsScreen extends TabPanel implements CommandListener {
	private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);

	private MeasurementSystem unitSystem;

	public TipsScreen() {
		super(Messages.getString("JAVA_APP_CHEF_UC01_SHOW_TIPS"),
				new String[] {Messages.getString("JAVA_APP_CHEF_UC01_INGREDIENTS")},
				new int[] {TabPanel.GRID}, 0);
		setOffsetY(barHeight + 10);
		addCommand(helpCommand);
		setCommandListener(this);
	}

	public final void setUnitSystem(MeasurementSystem unitSystem) {
		this.unitSystem = unitSystem;
	}

	/**
	 * Fills the screen from the recipe and shows it.
	 */
	public final void setRecipe(Recipe recipe) {
		setTitle(recipe.getLabel());
		Ingredient[] ingredients = unitSystem.convertAll(recipe.getIngredients());
		// Row 0 holds the names and row 1 the amounts, one column per ingredient.
		String[][] grid = new String[][] {new String[ingredients.length], new String[ingredients.length]};
		for (int i = 0; i < ingredients.length; i++) {
			grid[0][i] = ingredients[i].getName();
			// An amount of -1 marks an ingredient with none, so only its unit text is shown, such
			// as to taste.
			grid[1][i] = ingredients[i].getAmount() != -1
				? Messages.formatNumber(ingredients[i].getAmount()) + " " + ingredients[i].getUnit()
				: ingredients[i].getUnit();
		}
		setTable(0, new int[] {5, 55}, grid);
		BaseScreen.getDisplay().setCurrent(this);
	}

	public final void commandAction(Command command, Displayable display) {
		if (command == helpCommand) {
			HelpScreen helpScreen = new HelpScreen();
			helpScreen.showHelp(16);
			this.switchTo(helpScreen);
		}
	}

	public final void onUnhandledKey(int keyCode) {
		super.onUnhandledKey(keyCode);
		// Key code -11 leaves whether or not the panel used the key.
		if (keyCode == -11) {
			this.returnToPrevious();
		}
	}
}
