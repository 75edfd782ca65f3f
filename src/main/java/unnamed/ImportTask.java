/*
 * Runs the recipe import and then the cookbook import on its own thread, then shows the screen the
 * settings return to; a MessageException from either import becomes an error dialog that returns
 * to that same screen.
 */
package unnamed;

// Runnable that imports the bundled content, then leaves the settings
final class ImportTask
    implements Runnable
{
    private SettingsScreen settingsScreen;
    private RecipeImporter importer;

    ImportTask(SettingsScreen settingsScreen, RecipeImporter importer) {
        this.settingsScreen = settingsScreen;
        this.importer = importer;
    }

    public final void run() {
        // Relax, so that the loading message is shown first
        try {
            // A pause cut short by an interrupt is ignored, and the import still runs.
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
        }
        try {
            importer.importRecipes();
            importer.importCookbooks();
            BaseScreen.getDisplay().setCurrent(settingsScreen.getReturnDisplayable());
        }
        catch (MessageException e) {
            MessageDialog error = new MessageDialog(settingsScreen, e.getMessage(),
                                                    MessageDialog.TYPE_ERROR);
            error.setReturnDisplayable(settingsScreen.getReturnDisplayable());
            BaseScreen.getDisplay().setCurrent(error);
        }
    }
}
