/*
 * Runnable that puts a loading dialog on the display when run. The dialog shows the content
 * loading message with an animation and orange bar colours, and has every command removed.
 */
package unnamed;

import java.io.IOException;

// Runnable that shows the content loading screen
final class LoadingScreenTask
    implements Runnable
{
    private SettingsScreen settingsScreen;

    LoadingScreenTask(SettingsScreen settingsScreen) {
        this.settingsScreen = settingsScreen;
    }

    public final void run() {
        // If building the dialog throws IOException, setCurrent is never reached and the current
        // screen stays visible.
        try {
            // Show the content loading message with an animation
            MessageDialog messageScreen =
                new MessageDialog(settingsScreen,
                                          Messages.getString(
                                              "JAVA_APP_CHEF_MM_SCREEN_TITLE"),
                                          Messages.getString(
                                              "JAVA_APP_CHEF_ST_LOAD_CONTENT"),
                                          "/images/language_animation.gif",
                                          true);
            messageScreen.setBarColor(0xCC, 0x65, 0x00);
            messageScreen.setAltBarColor(0xDB, 0x70, 0x4C);
            // With no commands left, the user has nothing to act on while content loads.
            messageScreen.clearCommands();
            BaseScreen.getDisplay().setCurrent(messageScreen);
        }
        catch (IOException e) {
        }
    }
}
