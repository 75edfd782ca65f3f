/*
 * Shows a two-entry settings list, for language and measurement system, and builds a selection
 * list for each on demand. A single commandAction serves this screen and both sub-lists, telling
 * them apart by the Displayable it receives. Picking a value loads Settings, changes one field and
 * saves. After a language change it relabels this screen, recreates its commands, drops the cached
 * measurement list, and then either starts a loading screen and an import on two new threads or
 * goes straight back to the return screen. A failed save shows an error MessageDialog over the
 * list that was in use.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.sonyericsson.app.mchef.model.Record;

/**
 * SettingsScreen is a UI sub-menu of the main menu
 * that allows the user to change one setting at a time.
 */
public final class SettingsScreen extends ItemListCanvas implements CommandListener {

    /** select command for this screen's list items */
    private Command selectCommand = new Command(Messages
            .getString("JAVA_APP_CHEF_MM_SELECT"), Command.OK, 0);

    /** language selection list */
    private ItemListCanvas languageList;

    /** measurement system selection list */
    private ItemListCanvas measurementList;

    /** help command to launch help, while in this screen */
    private Command helpCommand = new Command(Messages
            .getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);

    /** language menu item */
    private Record languageItem;

    /** measurement systems menu item */
    private Record measurementItem;

    /**
     * Constructor builds the menu item list.
     */
    public SettingsScreen() {
        super(Messages.getString("JAVA_APP_CHEF_ST_SCREEN_TITLE"), //$NON-NLS-1$
                18);
        // The same bar, alternate bar and text colours are set on both sub-lists so they match
        // this screen.
        setBarColor(204, 101, 0);
        setAltBarColor(219, 112, 76);
        setTextColor(153, 102, 0);
        addCommand(selectCommand);
        addCommand(helpCommand);
        setCommandListener(this);

        // commandAction recognises these two entries by object identity, not by their record ids,
        // so they must stay the same instances that were added to the list.
        languageItem = new Record();
        languageItem.setRecordId("language"); //$NON-NLS-1$
        languageItem
                .setLabel(Messages
                        .getString("JAVA_APP_CHEF_ST_ITEM_LANGUAGE")); //$NON-NLS-1$

        measurementItem = new Record();
        measurementItem.setRecordId("units"); //$NON-NLS-1$
        measurementItem
                .setLabel(Messages
                        .getString("JAVA_APP_CHEF_ST_ITEM_MEASUREMENT_SYSTEM")); //$NON-NLS-1$

        languageItem.setImage(ImageCache.loadImage("/images/Language_01.jpg")); //$NON-NLS-1$
        measurementItem.setImage(ImageCache.loadImage("/images/Measurements_01.jpg")); //$NON-NLS-1$

        addItem(languageItem);
        addItem(measurementItem);
    }

    /**
     * {@inheritDoc}
     */
    public void commandAction(Command c, Displayable s) {
        // selectCommand is added to this screen and to both sub-lists, each with this listener, so
        // the branches below use s to tell which list fired.
        if (c == selectCommand) {
            // getItem and getSelectedIndex exist only on ItemListCanvas, so any other displayable
            // is ignored.
            if (!(s instanceof ItemListCanvas)) {
                return;
            }

            ItemListCanvas itc = (ItemListCanvas) s;
            Record selected = itc.getItem(itc.getSelectedIndex());

            if (s == this) {
                if (selected == languageItem) {
                    showLanguageList();
                } else if (selected == measurementItem) {
                    {
                        // The list is built once and cached; a language change sets it to null so
                        // that it is rebuilt with new labels and the new select command.
                        if (measurementList == null) {
                            measurementList = new SettingsItemCanvas(this,
                                    Messages
                                            .getString("JAVA_APP_CHEF_ST_ITEM_MEASUREMENT_SYSTEM"), //$NON-NLS-1$
                                    10);
                            measurementList.setBarColor(204, 101, 0);
                            measurementList.setAltBarColor(219, 112, 76);
                            measurementList.setTextColor(153, 102, 0);
                            measurementList.resetBackground(251, 248, 179);
                            measurementList.addCommand(selectCommand);
                            measurementList.setCommandListener(this);

                            // Load settings
                            Settings preferences = Settings.getInstance();
                            // If loading fails, activeSystem stays null, no item matches it and no
                            // entry is preselected.
                            String activeSystem = null;
                            try {
                                preferences.load();
                                activeSystem = preferences.getRegion();
                            } catch (MessageException e) {
                                // nothing to do
                            }
                            Record defaultItem = null;

                            String[] supportedSystems = MeasurementSystem
                                    .getSupportedSystems();
                            for (int i = 0; i < supportedSystems.length; i++) {
                                Record item = new Record();
                                item.setRecordId(supportedSystems[i]);
                                item
                                        .setLabel(Messages
                                                .getString("JAVA_APP_CHEF_UNITS_" + supportedSystems[i].toUpperCase())); //$NON-NLS-1$
                                measurementList.addItem(item);
                                if (supportedSystems[i]
                                        .equals(activeSystem)) {
                                    defaultItem = item;
                                }
                            }

                            // Sorting can move items, so the default is located afterwards with
                            // getItemIndex on the remembered object rather than by the loop index.
                            measurementList.sortItems();

                            if (defaultItem != null) {
                                int defaultIndex = measurementList
                                        .getItemIndex(defaultItem);
                                measurementList.setSelectedIndex(defaultIndex);
                            }
                        }
                    }

                    switchTo(measurementList);
                }
            } else if (s == languageList) {
                // Language items carry their locale code as the record id, as set in
                // showLanguageList.
                String languageCode = selected.getRecordId();

                Settings preferences = Settings.getInstance();
                try {
                    // Stored settings are loaded before the change so that save writes the current
                    // values of the other settings together with the new language.
                    preferences.load();
                    preferences.setLanguage(languageCode);
                    preferences.save();
                    
                    // The main menu is rebuilt only when it is the screen this one returns to.
                    Displayable returnDisplayable = getReturnDisplayable();
                    if (returnDisplayable instanceof MainMenu) {
                    	((MainMenu) returnDisplayable).buildMenu();
                    }
                    
                    // Labels are fetched again from Messages after setLanguage, so they appear in
                    // the newly chosen language.
                    setTitle(Messages
                            .getString("JAVA_APP_CHEF_ST_SCREEN_TITLE")); //$NON-NLS-1$
                    languageItem
                            .setLabel(Messages
                                    .getString("JAVA_APP_CHEF_ST_ITEM_LANGUAGE")); //$NON-NLS-1$
                    measurementItem
                    .setLabel(Messages
                            .getString("JAVA_APP_CHEF_ST_ITEM_MEASUREMENT_SYSTEM")); //$NON-NLS-1$	
                    
                    // Recreate the commands with labels in the new language
                    clearCommands();
            		// The field itself is replaced, so the identity checks at the top of
            		// commandAction match the new object; showLanguageList adds whatever
            		// selectCommand currently holds, so the language list picks it up on its next
            		// build.
            		selectCommand = new Command(Messages
            	            .getString("JAVA_APP_CHEF_MM_SELECT"), Command.OK, 0); //$NON-NLS-1$
            		helpCommand = new Command(Messages
            	            .getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);
                    addCommand(selectCommand);
                    addCommand(helpCommand);
            		setCommandListener(this);
                    // the measurement list is built again with the new select command
                    measurementList = null;
            		// MessageDialog's shared commands are reinitialised in the same step as this
            		// screen's commands.
            		MessageDialog.initCommands();
            		
                    RecipeImporter importer = new RecipeImporter();

                    // With resources to import, the progress screen and the import run on separate
                    // threads at the same time; both receive this screen.
                    if (importer.hasResources()) {
                        LoadingScreenTask progressScreen = new LoadingScreenTask(
                                this);
                        Thread progressThread = new Thread(progressScreen);
                        progressThread.start();

                        ImportTask importTask = new ImportTask(this, importer);
                        Thread importThread = new Thread(importTask);
                        importThread.start();
                    } else {
                        // Without an import, control returns directly to this screen's return
                        // displayable and skips the language list.
                        BaseScreen.getDisplay().setCurrent(getReturnDisplayable());
                    }
                } catch (MessageException e) {
                    String message = Messages.formatString(
                            "JAVA_APP_CHEF_DAO_SAVE_OPERATION_ERROR", //$NON-NLS-1$
                            new Object[] { Messages
                                    .getString("JAVA_APP_CHEF_ST_SCREEN_TITLE") }); //$NON-NLS-1$
                    // The error dialog is opened from the language list; its OK command is handled
                    // by the last branch of this method, which returns to the previous screen.
                    languageList.switchTo(new MessageDialog(null, message,
                            MessageDialog.TYPE_ERROR));
                }
            } else if (s == measurementList) {
                // Measurement items carry the system id as their record id.
                String measurementSystem = selected.getRecordId();

                Settings preferences = Settings.getInstance();
                try {
                    preferences.load();
                    preferences.setRegion(measurementSystem);
                    preferences.save();
                    // The measurement list is left only after the save succeeds; on failure it
                    // stays and shows the error dialog instead.
                    measurementList.returnToPrevious();
                } catch (MessageException e) {
                    String message = Messages.formatString(
                            "JAVA_APP_CHEF_DAO_SAVE_OPERATION_ERROR", //$NON-NLS-1$
                            new Object[] { Messages
                                    .getString("JAVA_APP_CHEF_ST_SCREEN_TITLE") }); //$NON-NLS-1$
                    measurementList.switchTo(new MessageDialog(null, message,
                            MessageDialog.TYPE_ERROR));
                }
            }
        } else if (c == helpCommand) {
    			// A new HelpScreen is created for each help request.
    			HelpScreen helpScreen = new HelpScreen();
    			helpScreen.showHelp(128);
    			switchTo(helpScreen);

        } else if (c == MessageDialog.OK_COMMAND) {
            ((BaseScreen) s).returnToPrevious();
        }
    }

    /**
     * 	Builds the language selection list and switches to it.
     *
     */
    public void showLanguageList() {

    	// The list object is created once, but it is cleared and fully set up again on every call,
    	// so its title, commands and language names follow the current language.
    	if (languageList == null) {
            languageList = new BackCommandItem(this, Messages
                    .getString("JAVA_APP_CHEF_ST_ITEM_LANGUAGE"), //$NON-NLS-1$
                    10);
        }
        languageList.clear();
        languageList.clearCommands();
        languageList.setTitle(Messages
                .getString("JAVA_APP_CHEF_ST_ITEM_LANGUAGE")); //$NON-NLS-1$
        languageList.setBarColor(204, 101, 0);
        languageList.setAltBarColor(219, 112, 76);
        languageList.setTextColor(153, 102, 0);
        // The background and colours are set again after clearCommands, using the same values as
        // the measurement list.
        languageList.resetBackground(251, 248, 179);
        languageList.addCommand(selectCommand);
        languageList.setCommandListener(this);

        // Load settings
        Settings preferences = Settings.getInstance();
        String activeLocale = null;
        try {
            preferences.load();
            // A failed load leaves activeLocale null, so no entry is preselected.
            activeLocale = preferences.getLanguage();
        } catch (MessageException e) {
            // nothing to do
        }
        Record defaultItem = null;

        String[] supportedLocales = Messages.getSupportedLocales();
        for (int i = 0; i < supportedLocales.length; i++) {
            Record item = new Record();
            item.setRecordId(supportedLocales[i]);
            //build correct raw text for the language name
            String languageName;
            // Each language name is read as raw bytes from the resource table, keyed by the locale
            // code.
            byte [] langNameBytes = (byte[]) Messages.resourceTable.get(supportedLocales[i]);
    		try {
				// The test is a substring search in the comma-joined string, so a code counts as
				// listed when it appears anywhere in it, for example zh-TW or de; those codes
				// decode as UTF-8 and all others as ISO-8859-1.
				if ("zh-CHT,zh-HK,zh-TW,de".indexOf(supportedLocales[i]) != -1) {// these names are stored as UTF-8 //$NON-NLS-1$
					languageName = new String(langNameBytes, "UTF8"); //$NON-NLS-1$
				} else {
					languageName = new String(langNameBytes, "ISO-8859-1"); //$NON-NLS-1$
				}
				
			} catch (UnsupportedEncodingException e) {
				// try to get from our fallback resources instead
				String prop = "JAVA_APP_CHEF_LANG_" + supportedLocales[i].toUpperCase(); //$NON-NLS-1$
				// The fallback key is derived from the code: de looks up JAVA_APP_CHEF_LANG_DE.
				languageName = new String(Messages.getString(prop));
			}
    		
            item.setLabel(languageName);  
            languageList.addItem(item);
            if (supportedLocales[i].equals(activeLocale)) {
                defaultItem = item;
            }
        }

        // The default is found by object after sorting, just as in the measurement list.
        languageList.sortItems();

        if (defaultItem != null) {
            int defaultIndex = languageList.getItemIndex(defaultItem);
            languageList.setSelectedIndex(defaultIndex);
        }

        // The selection list becomes the current screen only after its items and default are in
        // place.
        switchTo(languageList);
    
    }
    
    /**
     * Returns the language selection list.
     * @return the language list, or null if it has not been built yet.
     */
    public ItemListCanvas getLanguageList() {
    	// The list stays null until showLanguageList has run at least once.
    	return languageList;
    }
    
    /**
     * {@inheritDoc}
     */
    public void onUnhandledKey(int keyCode) {
        // The superclass handles the key first; key code -11 then also returns to the previous
        // screen.
        super.onUnhandledKey(keyCode);
        switch (keyCode) {
        case -11:
            returnToPrevious();
            break;
        }
    }
}
