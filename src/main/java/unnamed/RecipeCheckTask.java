/*
 * After a one-second pause, downloads the recipe list for the configured language and shows the
 * outcome in a message dialog that returns to the controller's displayable. A non-null list
 * reports how many recipes were found and calls onItemChanged(null) on the object
 * DownloadController.getController returns. A null list reports no new recipes unless the download
 * was cancelled, and a MessageException is shown as an error dialog.
 */
package unnamed;

import java.util.Vector;

final class RecipeCheckTask implements Runnable {

    private DownloadController controller;

    RecipeCheckTask(DownloadController controller) {
        this.controller = controller;
    }

    public final void run() {
        try {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            Vector downloadedRecipes = ContentDownloader.downloadRecipeList(Settings.getInstance().getLanguage());
            if (downloadedRecipes != null) {
                Object[] result = new Object[1];
                // The count is the single format argument, e.g. "3" for three recipes.
                result[0] = String.valueOf(downloadedRecipes.size());
                DownloadController.setProgressForm(this.controller, new MessageDialog(this.controller, Messages.formatString("JAVA_APP_CHEF_UC05_NEW_RECIPES_FOUND", result), MessageDialog.TYPE_INFO));
                DownloadController.getProgressForm(this.controller).setReturnDisplayable(DownloadController.getDisplayable(this.controller));
                BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(this.controller));
                DownloadController.getController(this.controller).onItemChanged(null);
                return;
            }
            // A cancelled download ends silently, with no dialog.
            if (ContentDownloader.isCancelled()) {
                return;
            }
            DownloadController.setProgressForm(this.controller, new MessageDialog(this.controller, Messages.getString("JAVA_APP_CHEF_UC01_NO_NEW_RECIPES"), MessageDialog.TYPE_INFO));
            DownloadController.getProgressForm(this.controller).setReturnDisplayable(DownloadController.getDisplayable(this.controller));
            BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(this.controller));
        } catch (MessageException messageException) {
            DownloadController.setProgressForm(this.controller, new MessageDialog(this.controller, messageException.getMessage(), MessageDialog.TYPE_ERROR));
            DownloadController.getProgressForm(this.controller).setReturnDisplayable(DownloadController.getDisplayable(this.controller));
            BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(this.controller));
        }
    }
}
