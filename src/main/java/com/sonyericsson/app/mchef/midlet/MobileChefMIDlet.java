package com.sonyericsson.app.mchef.midlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.MainMenu;
import unnamed.Messages;
import unnamed.RecipeImporter;
import unnamed.MessageDialog;
import unnamed.SettingsScreen;

/**
 * Main class for the Mobile Chef MIDlet
 */
public class MobileChefMIDlet extends MIDlet implements CommandListener {

    private MainMenu mainScreen; // MainScreen

    /**
     * Holds the last constructed instance. It is null until the constructor runs, so getMIDlet
     * must not be called before that.
     */
    private static MIDlet midlet; // Instance of the midlet.

    private static Display display; // Display instance.

    private Alert warningAlert; // Alert for warning on wrong
                                // resolution.

    private Alert corruptedAlert; // Alert for corrupted stores.

    /**
     * Retrives the MIDlet instance
     * 
     * @return MIDlet instance
     */
    public static final MIDlet getMIDlet() {
        return midlet;
    }

    /**
     * Constructor
     */
    public MobileChefMIDlet() {
        // Publishes this instance for static callers such as DaoFactory.getInstance, which reads
        // an application property through it.
        midlet = this;
    }

    /**
     * Application startup method. Initializes the application and displays the
     * main menu.
     */
    public void startApp() {
       	// Each startApp call fetches the display and builds a new MainMenu, so a restart after
       	// pause replaces the previous main screen.
       	display = Display.getDisplay(this);
        BaseScreen.setDisplay(display);
        // Create a main screen and get the screen size.
        mainScreen = new MainMenu();
        int screenWidth = mainScreen.getCanvasWidth();
        int screenHeight = mainScreen.getCanvasHeight();

        // The canvas size in the same form as the property, e.g. 240 by 320 gives "240x320".
        String targetSize = screenWidth + "x" + screenHeight; 
        // The property uses a comma, e.g. "240,320", which is rewritten to "240x320". A missing
        // property becomes "" and counts as a match, so any screen is accepted.
        String resolution = getAppProperty("SEMC-Screen-Size");
        boolean wrongResolution = false;
        if (resolution != null) {
            resolution = resolution.replace(',', 'x');
        } else {
            resolution = "";
        }

        if (resolution.trim().equals(targetSize) ||
                resolution.equals("")) {
            wrongResolution = false;
        } else {
            wrongResolution = true;
        }

        if (!wrongResolution) {
            if(verifyContent(true)) {
                display.setCurrent(mainScreen);
            }
        } else {
            // The property is read again here. It is non-null in this branch, because a missing
            // property takes the other branch.
            String[] args = {this.getAppProperty("SEMC-Screen-Size")};
            args[0] = args[0].replace(',', 'x');
            warningAlert =
                    new Alert(Messages
                            .getString("JAVA_APP_CHEF_DIALOG_WARNING"),
                            Messages.formatString(
                                    "JAVA_APP_CHEF_ST_RES_AVAILABLE", args),
                            null, AlertType.WARNING);
            // FOREVER keeps the warning up until the user dismisses it, and dismissing it exits
            // through commandAction.
            warningAlert.setTimeout(Alert.FOREVER);
            warningAlert.setCommandListener(this);
            MobileChefMIDlet.display.setCurrent(warningAlert);
        }
    }

    /**
     * Application pause method. Do nothing.
     */
    public void pauseApp() {
    }

    /**
     * Application shutdown method. Exits the application.
     * 
     * @param unconditional
     *            boolean
     */
    public void destroyApp(final boolean unconditional) {
        // commandAction also calls this to exit after the resolution warning.
        notifyDestroyed();
    }

    /**
     * Command listener interface actionPerformed method.
     * 
     * @param c
     *            Command to invoke.
     * @param d
     *            Displayable object to invoke command on.
     */
    public void commandAction(final Command c, final Displayable d) {
        // Dismissing the resolution warning always ends the application.
        if (c == Alert.DISMISS_COMMAND && d == warningAlert) {
            destroyApp(true);
        } else

            if (c == Alert.DISMISS_COMMAND && d == corruptedAlert) {
                // After the corrupted-store alert, content is checked again without the store
                // check, so the same alert cannot come back.
                if (verifyContent(false)) {
                    display.setCurrent(mainScreen);
                }
            } else

                if (c == MessageDialog.OK_COMMAND) {
                    // Assumes every screen that carries OK_COMMAND is a BaseScreen.
                    BaseScreen s = (BaseScreen) d;
                    s.returnToPrevious();
                }

    }

    /**
     * Checks the stores (if the parameter is true) and starts the settings
     * screen when there are resources to import.
     * 
     * @param checkStores
     *            if true the stores are checked first.
     * @return returns true if the main screen can be shown.
     */
    private boolean verifyContent(boolean checkStores) {

        RecipeImporter importer = new RecipeImporter();
        // Check for Corrupted Stores
        if (checkStores && !RecipeImporter.resetStores()) {
            // A failed reset shows a blocking alert and returns false, so the caller does not
            // cover it with the main screen.
            corruptedAlert =
                    new Alert(Messages
                            .getString("JAVA_APP_CHEF_DIALOG_WARNING"),
                            Messages.getString("JAVA_APP_CHEF_CORRUPTED_CONTENT"),
                            null, AlertType.WARNING);
            corruptedAlert.setTimeout(Alert.FOREVER);
            corruptedAlert.setCommandListener(this);
            MobileChefMIDlet.display.setCurrent(corruptedAlert);
            return false;
        } else {
            // When there are resources to import, the language list is shown first. The main
            // screen is set as its return target, and false stops the caller from switching
            // displays.
            if (importer.hasResources()) {
                SettingsScreen settingsScreen = new SettingsScreen();
                
                settingsScreen.showLanguageList();
                BaseScreen cl = settingsScreen.getLanguageList();
                cl.disableBack(false);
                display.setCurrent(settingsScreen.getLanguageList());
                settingsScreen.setReturnDisplayable(mainScreen);
                return false;
            } else {
                return true;
            }
        }
    }
}
