package unnamed;

// Runnable that imports the bundled content, then leaves the settings
final class ImportTask
    implements Runnable
{
    private SettingsScreen midlet;
    private RecipeImporter importer;

    ImportTask(SettingsScreen midlet, RecipeImporter importer) {
        this.midlet = midlet;
        this.importer = importer;
    }

    public final void run() {
        // Relax, so that the loading message is shown first
        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
        }
        try {
            importer.importRecipes();
            importer.importCookbooks();
            BaseScreen.getDisplay().setCurrent(midlet.getReturnDisplayable());
        }
        catch (MessageException e) {
            MessageDialog error = new MessageDialog(midlet, e.getMessage(),
                                                    MessageDialog.TYPE_ERROR);
            error.setReturnDisplayable(midlet.getReturnDisplayable());
            BaseScreen.getDisplay().setCurrent(error);
        }
    }
}
