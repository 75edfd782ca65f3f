/*
 * Waits one second, runs the wizard's recipe search, then shows either a warning that returns to
 * the wizard or the built menu screen, which returns wherever the wizard itself returns.
 */
package unnamed;

// Runnable that runs the fast menu wizard's search behind its progress dialog
final class ProgressTask
    implements Runnable
{
    private WizardScreen wizard;

    ProgressTask(WizardScreen wizard) {
        this.wizard = wizard;
    }

    public final void run() {
        // Relax...
        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
        }
        // A count of zero means no recipe matched; any other count leads to the menu.
        if (WizardScreen.searchRecipes(wizard) == 0) {
            MessageDialog warning = new MessageDialog(wizard,
                    Messages.getString("JAVA_APP_CHEF_UC02_NO_RECIPE_FOUND"),
                    MessageDialog.TYPE_WARNING);
            warning.setReturnDisplayable(wizard);
            BaseScreen.getDisplay().setCurrent(warning);
        }
        else {
            MenuDetailScreen menuScreen = WizardScreen.getMenuScreen(wizard);
            menuScreen.setReturnDisplayable(wizard.getReturnDisplayable());
            BaseScreen.getDisplay().setCurrent(menuScreen);
        }
    }
}
