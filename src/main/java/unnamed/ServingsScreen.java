/*
 * Lets the user type a number of servings for one recipe. When the number is positive, it hands
 * applyCommand to the return screen's listener before going back, so that listener can read
 * getServings and getScaledIngredients. setup must follow initItems, because it writes into the
 * field that initItems creates. setup also fixes the servings and ingredients that scaling starts
 * from.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * The screen that scales one recipe to a number of servings.
 */
public final class ServingsScreen extends ScrollableList implements CommandListener {
	/** Done: handed to the return screen when the servings are valid. */
	public static Command applyCommand;

	private Command editCommand;

	private Command helpCommand;

	private EditableTextItem amountField;

	private Ingredient[] ingredients;

	private int originalServings;

	public ServingsScreen() {
		super(Messages.getString("JAVA_APP_CHEF_UC01_SCALE"));
	}

	protected final void initItems() {
		super.initItems();
		this.setBarColor(49, 93, 138);
		this.setAltBarColor(104, 137, 170);
		amountField = new EditableTextItem(Messages.getString("JAVA_APP_CHEF_UC01_SERVINGS"), this.getWidth() - 10,
				1);
		// Only digits can be typed, yet an empty field still fails to parse.
		amountField.setConstraints(TextField.NUMERIC);

		editCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC03_EDIT"), Command.OK, 0);
		applyCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"), Command.OK, 1);
		helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);

		addCommand(editCommand);
		addCommand(applyCommand);
		addCommand(helpCommand);

		this.setCommandListener(this);
		this.addItem(amountField);
	}

	/**
	 * Sets the recipe to scale; its servings and ingredients now are the ones scaled from.
	 */
	public final void setup(Recipe recipe, MeasurementSystem unitSystem) {
		this.ingredients = recipe.getIngredients();
		this.originalServings = recipe.getServings();
		amountField.setText(String.valueOf(originalServings));
	}

	/**
	 * @return the servings entered
	 */
	public final int getServings() {
		// Throws NumberFormatException on empty or non-numeric text, which commandAction turns
		// into a warning.
		return Integer.parseInt(amountField.getText());
	}

	/**
	 * @return the recipe's ingredients scaled to the servings entered
	 */
	public final Ingredient[] getScaledIngredients() {
		// Scales from the servings given at setup to the entered count, so it can throw just as
		// getServings does.
		return new ItemScaler().scale(ingredients, originalServings, getServings());
	}

	public final void commandAction(Command command, Displayable display) {
		if (command == editCommand) {
			this.amountField.show(BaseScreen.getDisplay());
		} else if (command == applyCommand) {
			try {
				// Zero or a negative count keeps this screen open with a warning instead of
				// notifying the return screen.
				if (getServings() > 0) {
					((CommandListener) this.getReturnDisplayable()).commandAction(applyCommand, this);
					this.returnToPrevious();
				} else {
					this.switchTo(new MessageDialog(this,
							Messages.getString("JAVA_APP_CHEF_UC09_GENERATE_SCALED_ZERO_NUMBER"),
							MessageDialog.TYPE_WARNING));
				}
			} catch (NumberFormatException e) {
				this.switchTo(new MessageDialog(this,
						Messages.getString("JAVA_APP_CHEF_UC09_GENERATE_SCALED_WARNING"),
						MessageDialog.TYPE_WARNING));
			}
		} else if (command == MessageDialog.OK_COMMAND) {
			((BaseScreen) display).returnToPrevious();
		} else if (command == helpCommand) {
			HelpScreen helpScreen = new HelpScreen();
			helpScreen.showHelp(8);
			this.switchTo(helpScreen);
		}
	}

	public final void onUnhandledKey(int keyCode) {
		// The servings field gets the key first; key code -11 leaves only when neither the field
		// nor the list used the key.
		if (amountField.handleKey(keyCode)) {
			return;
		}
		super.onUnhandledKey(keyCode);
		if (!this.keyConsumed && keyCode == -11) {
			returnToPrevious();
		}
	}
}
