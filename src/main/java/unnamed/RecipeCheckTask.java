package unnamed;

import java.util.Vector;

final class RecipeCheckTask implements Runnable {

    private DownloadController screen;

    RecipeCheckTask(DownloadController controller) {
        this.screen = controller;
    }

    public final void run() {
        try {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            Vector downloadedRecipes = ContentDownloader.downloadRecipeList(Settings.getInstance().getLanguage());
            if (downloadedRecipes != null) {
                String source = String.valueOf(downloadedRecipes.size());
                int size = 1;
                Object[] result = new Object[size];
                result[0] = source;
                DownloadController.setProgressForm(this.screen, new MessageDialog(this.screen, Messages.formatString("JAVA_APP_CHEF_UC05_NEW_RECIPES_FOUND", result), MessageDialog.TYPE_INFO));
                ((BaseScreen) DownloadController.getProgressForm(this.screen)).setReturnDisplayable(DownloadController.getDisplayable(this.screen));
                BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(this.screen));
                DownloadController.getController(this.screen).onItemChanged(null);
                return;
            }
            if (ContentDownloader.isCancelled()) {
                return;
            }
            DownloadController.setProgressForm(this.screen, new MessageDialog(this.screen, Messages.getString("JAVA_APP_CHEF_UC01_NO_NEW_RECIPES"), MessageDialog.TYPE_INFO));
            ((BaseScreen) DownloadController.getProgressForm(this.screen)).setReturnDisplayable(DownloadController.getDisplayable(this.screen));
            BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(this.screen));
        } catch (MessageException messageException) {
            DownloadController.setProgressForm(this.screen, new MessageDialog(this.screen, messageException.getMessage(), MessageDialog.TYPE_ERROR));
            ((BaseScreen) DownloadController.getProgressForm(this.screen)).setReturnDisplayable(DownloadController.getDisplayable(this.screen));
            BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(this.screen));
        }
    }
}
