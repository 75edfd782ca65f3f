/*
 * Asks for a whole-number amount and passes it to the screen that opened this one, which must be a
 * shopping cart or a recipe scale screen. A return screen of any other type just gets control back
 * without applyScale being called. Input that is not a number, or is zero or less, brings up a
 * warning dialog. The OK of that dialog sends the dialog back to this screen. The field and
 * commands are built in initItems, not in the constructor, so amountField stays null until
 * initItems has run.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class ScaleScreen extends ScrollableList implements CommandListener {
	private Command editCommand;

	private Command doneCommand;

	private Command helpCommand;

	private EditableTextItem amountField;

	public ScaleScreen(String title) {
		super(title);
	}

	protected final void initItems() {
		super.initItems();
		this.setBarColor(49, 93, 138);
		this.setAltBarColor(104, 137, 170);
		amountField = new EditableTextItem(Messages.getString("JAVA_APP_CHEF_UC09_AMOUNT"), this.getWidth() - 10,
				1);
		// The numeric constraint does not prevent empty text, which parseInt rejects.
		amountField.setConstraints(TextField.NUMERIC);

		editCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC03_EDIT"), Command.OK, 0);
		doneCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"), Command.OK, 1);

		helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);

		addCommand(editCommand);
		addCommand(doneCommand);

		addCommand(helpCommand);

		this.setCommandListener(this);

		// create item list
		this.addItem(amountField);
	}

	public final void commandAction(Command command, Displayable display) {
		if (command == editCommand) {
			this.amountField.show(BaseScreen.getDisplay());
		} else if (command == doneCommand) {
			try {
				// For example, "3" calls applyScale(3) and goes back, "0" or "-2" gives the
				// zero-amount warning, and "" gives the invalid-number warning.
				int amount = Integer.parseInt(amountField.getText());
				if (amount > 0) {
					Displayable rtDis = this.getReturnDisplayable();
					if (rtDis instanceof ShoppingCartScreen) {
						((ShoppingCartScreen) rtDis).applyScale(amount);
					} else if (rtDis instanceof RecipeScaleScreen) {
						((RecipeScaleScreen) rtDis).applyScale(amount);
					}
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
			helpScreen.showHelp(256);
			this.switchTo(helpScreen);
		}
	}

	public final void onUnhandledKey(int keyCode) {
		// The amount field gets the first chance at every key. Key code -11 goes back only when
		// neither the field nor the base class consumed it.
		if (amountField.handleKey(keyCode)) {
			return;
		}
		super.onUnhandledKey(keyCode);
		if (!this.keyConsumed && keyCode == -11) {
			returnToPrevious();
		}
	}
}
