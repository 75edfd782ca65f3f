package unnamed;

import com.sonyericsson.app.mchef.model.Record;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Provides help screens for various parts of the application.
 * 
 */
public final class HelpScreen
		extends ItemListCanvas implements CommandListener {

	/** Application key. */
	private static final String APP_CHEF_HELP_RECIPE_LIST = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_RECIPE_LIST";

	/** Application key. */
	private static final String APP_CHEF_HELP_VIEW_RECIPE = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_VIEW_RECIPE";

	/** Application key. */
	private static final String APP_CHEF_HELP_SCALE_RECIPE = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SCALE_RECIPE";

	/** Application key. */
	private static final String APP_CHEF_HELP_SHOW_TIPS = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SHOW_TIPS";

	/** Application key. */
	private static final String APP_CHEF_HELP_SHOPPING_CART = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SHOPPING_CART";

	/** Application key. */
	private static final String APP_CHEF_HELP_SHARE_SHOPPING_CART = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SHARE_SHOPPING_CART";

	/** Application key. */
	private static final String APP_CHEF_HELP_SHARE_RECIPE = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SHARE_RECIPE";

	/** Application key. */
	private static final String APP_CHEF_HELP_COOKBOOK = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_COOKBOOK";

	/** Application key. */
	private static final String APP_CHEF_HELP_MENU = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_MENU";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_FAST_MENU = "JAVA_APP_CHEF_UC18_WIZARD_FAST_MENU";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_LOW_CARB = "JAVA_APP_CHEF_UC18_WIZARD_LOW_CARB";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_LOW_FAT = "JAVA_APP_CHEF_UC18_WIZARD_LOW_FAT";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_VEGETARIAN_DIET = "JAVA_APP_CHEF_UC18_WIZARD_CATEGORY_VEGETARIAN_DIET";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_VEGETARIAN_SEMI = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_SEMI";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_VEGETARIAN_OVO_LACTO = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_OVO_LACTO";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_VEGETARIAN_LACTO = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_LACTO";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_VEGETARIAN_OVO = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_OVO";

	/** Application key. */
	private static final String APP_CHEF_HELP_WIZARD_VEGETARIAN_VEGAN = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_VEGAN";

	/** Application key. */
	private static final String APP_CHEF_HELP_SETTINGS = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SETTINGS";

	/** Suffix for the content items. */
	private static final String APP_CHEF_HELP_ITEM_TEXT = "_TEXT";

	private Command selectTopicCommand;
	private Command backCommand;
	private HelpForm detailScreen;

	/** The action constructor. */
	public HelpScreen() {
		super(Messages.getString("JAVA_APP_CHEF_MM_ITEM_HELP"),
				10);
		setBarColor(148, 148, 148);
		setAltBarColor(181, 181, 181);
		setTextColor(153, 102, 0);

		selectTopicCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_SELECT_CMD"), Command.SCREEN, 0);
		addCommand(selectTopicCommand);
		setCommandListener(this);
	}

	/**
	 * Dynamic help screen population.
	 * @param source bit mask of the source screens; bit 1 selects all general topics
	 */
	public final void showHelp(int source) {
		// Drops topics from any earlier call, so the list holds only this call's topics.
		clear();
		// Bit 1 adds every general topic plus the fast-menu topic (11 in all) but never the diet
		// wizard topics. Those appear only when 0x800 is set itself, e.g. source 0x840 gives the
		// menu, fast menu and eight wizard topics.
		if ((source & 2) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_RECIPE_LIST);
		}
		if ((source & 4) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_VIEW_RECIPE);
		}
		if ((source & 8) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SCALE_RECIPE);
		}
		if ((source & 0x10) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SHOW_TIPS);
		}
		if ((source & 0x200) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SHARE_RECIPE);
		}
		if ((source & 0x20) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_COOKBOOK);
		}
		if ((source & 0x40) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_MENU);
			addTopic(APP_CHEF_HELP_WIZARD_FAST_MENU); // fast menu
		}
		if ((source & 0x800) != 0) {
			addTopic(APP_CHEF_HELP_WIZARD_LOW_FAT); // low fat
			addTopic(APP_CHEF_HELP_WIZARD_LOW_CARB); // low carb
			addTopic(APP_CHEF_HELP_WIZARD_VEGETARIAN_DIET); // vegetarian diet
			addTopic(APP_CHEF_HELP_WIZARD_VEGETARIAN_SEMI); // semi
			addTopic(APP_CHEF_HELP_WIZARD_VEGETARIAN_OVO_LACTO); // ovo lacto
			addTopic(APP_CHEF_HELP_WIZARD_VEGETARIAN_LACTO); // lacto
			addTopic(APP_CHEF_HELP_WIZARD_VEGETARIAN_OVO); // ovo
			addTopic(APP_CHEF_HELP_WIZARD_VEGETARIAN_VEGAN); // vegan
		}
		if ((source & 0x100) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SHOPPING_CART);
		}
		if ((source & 0x400) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SHARE_SHOPPING_CART);
		}
		if ((source & 0x80) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SETTINGS);
		}
		// Items are sorted after adding, so the order of the checks above does not decide the
		// displayed order.
		sortItems();
		// With a single topic the list is skipped and its detail screen opens at once.
		if (getItemCount() == 1) {
			commandAction(selectTopicCommand, this);
		}
	}

	/**
	 * Adds an item to the list.
	 * @param key language key
	 */
	private void addTopic(String key) {
		Record item = new Record();
		// The record id becomes the key of the body text, e.g. APP_CHEF_HELP_MENU gives
		// "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_MENU_TEXT", which commandAction looks up. The label
		// is the text of the key itself.
		item.setRecordId(key + APP_CHEF_HELP_ITEM_TEXT);
		item.setLabel(Messages.getString(key));
		addItem(item);
	}

	public final void commandAction(Command cmd, Displayable d) {
		if (cmd == selectTopicCommand) {
			Record item = getItem(getSelectedIndex());
			// The detail form is created on the first select and reused afterwards. This screen is
			// its command listener, so its back command arrives here too.
			if (detailScreen == null) {
				detailScreen = new HelpForm(this);
				detailScreen.setCommandListener(this);
			}
			detailScreen.setTitle(item.getLabel());
			detailScreen.setText(Messages.getString(item.getRecordId()));
			switchTo(detailScreen);
		} else if (cmd == backCommand) {
			// With one topic this list was never really shown, so back from the detail goes
			// straight to whatever this list would return to.
			if (getItemCount() == 1) {
				detailScreen.setReturnDisplayable(getReturnDisplayable());
			}
			// The back branch uses detailScreen without a null check, so it depends on a select
			// having created it first.
			detailScreen.returnToPrevious();
		}
	}

	/** {@inheritDoc} */
	public final void onUnhandledKey(int key) {
		super.onUnhandledKey(key);
		// Back key
		if (key == -11) {
			returnToPrevious();
		}
	}

	/**
	 * Sets the command that closes the detail screen.
	 * @param screen the help screen
	 * @param command the back command
	 */
	static void setBackCommand(HelpScreen screen, Command command) {
		// backCommand stays null until set here. Until then, the back branch of commandAction does
		// not match any non-null command.
		screen.backCommand = command;
	}

	/**
	 * Returns the command that closes the detail screen.
	 * @param screen the help screen
	 * @return the back command
	 */
	static Command getBackCommand(HelpScreen screen) {
		return screen.backCommand;
	}
}
