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
	private static final String APP_CHEF_HELP_RECIPE_ITEM_S = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_RECIPE_LIST";

	/** Application key. */
	private static final String APP_CHEF_HELP_RECIPE_ITEM_SM = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_VIEW_RECIPE";

	/** Application key. */
	private static final String APP_CHEF_HELP_RECIPE_ITEM_GR = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SCALE_RECIPE";

	/** Application key. */
	private static final String APP_CHEF_HELP_RECIPE_ITEM_T = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SHOW_TIPS";

	/** Application key. */
	private static final String APP_CHEF_HELP_CART_ITEM_S = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SHOPPING_CART";

	/** Application key. */
	private static final String APP_CHEF_HELP_CART_ITEM_SH = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SHARE_SHOPPING_CART";

	/** Application key. */
	private static final String APP_CHEF_HELP_SHARE_ITEM_S = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SHARE_RECIPE";

	/** Application key. */
	private static final String APP_CHEF_HELP_SEARCH_ITEM_S = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_COOKBOOK";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_ITEM_S = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_MENU";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD = "JAVA_APP_CHEF_UC18_WIZARD_FAST_MENU";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD_2 = "JAVA_APP_CHEF_UC18_WIZARD_LOW_CARB";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD_3 = "JAVA_APP_CHEF_UC18_WIZARD_LOW_FAT";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD_4 = "JAVA_APP_CHEF_UC18_WIZARD_CATEGORY_VEGETARIAN_DIET";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD_5 = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_SEMI";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD_6 = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_OVO_LACTO";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD_7 = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_LACTO";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD_8 = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_OVO";

	/** Application key. */
	private static final String APP_CHEF_HELP_FILTER_WIZARD_9 = "JAVA_APP_CHEF_UC18_WIZARD_VEGETARIAN_VEGAN";

	/** Application key. */
	private static final String APP_CHEF_HELP_SETTINGS_ITEM_S = "JAVA_APP_CHEF_HELP_ITEM_GET_STARTED_SETTINGS";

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
		clear();
		if ((source & 2) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_RECIPE_ITEM_S);
		}
		if ((source & 4) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_RECIPE_ITEM_SM);
		}
		if ((source & 8) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_RECIPE_ITEM_GR);
		}
		if ((source & 0x10) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_RECIPE_ITEM_T);
		}
		if ((source & 0x200) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SHARE_ITEM_S);
		}
		if ((source & 0x20) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SEARCH_ITEM_S);
		}
		if ((source & 0x40) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_FILTER_ITEM_S);
			addTopic(APP_CHEF_HELP_FILTER_WIZARD); // fast menu
		}
		if ((source & 0x800) != 0) {
			addTopic(APP_CHEF_HELP_FILTER_WIZARD_3); // low fat
			addTopic(APP_CHEF_HELP_FILTER_WIZARD_2); // low carb
			addTopic(APP_CHEF_HELP_FILTER_WIZARD_4); // vegetarian diet
			addTopic(APP_CHEF_HELP_FILTER_WIZARD_5); // semi
			addTopic(APP_CHEF_HELP_FILTER_WIZARD_6); // ovo lacto
			addTopic(APP_CHEF_HELP_FILTER_WIZARD_7); // lacto
			addTopic(APP_CHEF_HELP_FILTER_WIZARD_8); // ovo
			addTopic(APP_CHEF_HELP_FILTER_WIZARD_9); // vegan
		}
		if ((source & 0x100) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_CART_ITEM_S);
		}
		if ((source & 0x400) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_CART_ITEM_SH);
		}
		if ((source & 0x80) != 0
				|| (source & 1) != 0) {
			addTopic(APP_CHEF_HELP_SETTINGS_ITEM_S);
		}
		sortItems();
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
		item.setRecordId(key + APP_CHEF_HELP_ITEM_TEXT);
		item.setLabel(Messages.getString(key));
		addItem(item);
	}

	public final void commandAction(Command cmd, Displayable d) {
		if (cmd == selectTopicCommand) {
			Record item = getItem(getSelectedIndex());
			if (detailScreen == null) {
				detailScreen = new HelpForm(this);
				detailScreen.setCommandListener(this);
			}
			detailScreen.setTitle(item.getLabel());
			detailScreen.setText(Messages.getString(item.getRecordId()));
			switchTo(detailScreen);
		} else if (cmd == backCommand) {
			if (getItemCount() == 1) {
				detailScreen.setReturnDisplayable(getReturnDisplayable());
			}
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
