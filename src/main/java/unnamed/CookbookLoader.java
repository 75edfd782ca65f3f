/*
 * Downloads one cookbook, identified by its record id, once for each language selected in the
 * download controller, and runs as a Runnable. The controller's selected codes, progress form,
 * displayable and downloaded record are all read and written through static DownloadController
 * accessors that take the owning controller. Only the copy in the current system language is
 * stored as the downloaded record. A missing copy ends the loop with a warning dialog, and a
 * thrown exception replaces the progress form with an error dialog. After any outcome, a stored
 * record is passed to the controller's onItemChanged.
 */
package unnamed;

/**
 * Used to download cookbook of a specified language from the server.
 */
final class CookbookLoader implements Runnable {
    /**
     * The downloadController this class is working for.
     */
    private DownloadController owner;

    private final Cookbook cookbook;

    CookbookLoader(DownloadController controller, Cookbook cookbook) {
        this.owner = controller;
        this.cookbook = cookbook;
    }

    /**
     * Download selected cookbook from the server.
     */
    public final void run() {
        // Declared outside the try so the finally block can tell whether the last download in the
        // loop returned a cookbook.
        Cookbook newCookbook = null;
            try {
                try {
                    // Waits one second before the first request; an interrupt only shortens the
                    // wait.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // Ignored
                }
    
                String systemLanguage = Settings.getInstance().getLanguage();
                String cookbookId = cookbook.getRecordId();
                int cookbookPosition = cookbook.getPosition();
                // The count is read once, so the vector of selected codes must not change size
                // while the loop runs.
                int nbrOfSelectedLanguages = DownloadController.getSelectedCodes(owner).size();
                for (int n = 0; n < nbrOfSelectedLanguages; n++) {
                    String currentLanguage = DownloadController.getSelectedCodes(owner).elementAt(n).toString();
                    newCookbook = null;
                    // Only the download in the system language gets the cookbook's list position;
                    // every other language passes -1.
                    int pos = -1;
                    if (systemLanguage.equals(currentLanguage)) {
                        pos = cookbookPosition;
                    }
                    newCookbook = ContentDownloader.downloadCookbook(cookbookId, pos, currentLanguage);
                    if (newCookbook == null) {
                        if (ContentDownloader.isCancelled()) {
                            // A null result after cancellation ends the loop without showing a
                            // dialog.
                            break;
                        }
    
                        if (currentLanguage.equals(systemLanguage)) {
                            DownloadController.setProgressForm(owner, new MessageDialog(owner,
                                    Messages.getString("JAVA_APP_CHEF_UC11_COOKBOOK_NOT_FOUND"),
                                    MessageDialog.TYPE_WARNING));
                        } else {
                            DownloadController.setProgressForm(owner, new MessageDialog(owner,
                                    Messages.formatString("JAVA_APP_CHEF_UC11_COOKBOOK_FROM_LANG_NOT_FOUND",
                                            new Object[]{Messages
                                                    .getString("JAVA_APP_CHEF_LANG_" + currentLanguage)}),
                                    MessageDialog.TYPE_WARNING));
                        }
                        DownloadController.getProgressForm(owner).setReturnDisplayable(DownloadController.getDisplayable(owner));
                        BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(owner));
                        // The finally block still runs after this return, but newCookbook is null
                        // here, so the warning dialog stays on screen.
                        return;
                    } else {
                        if (currentLanguage.equals(systemLanguage)) {
                            // Copies in other languages are downloaded but not stored, so only
                            // this one reaches onItemChanged.
                            DownloadController.setDownloadedRecord(owner, newCookbook);
                        }
                        if (ContentDownloader.isCancelled()) {
                            break;
                        }
                    }
                }
    
            } catch (Exception ex) {
                // The error dialog replaces the progress form and returns to the controller's
                // displayable, as the warning dialogs do.
                DownloadController.setProgressForm(owner, new MessageDialog(owner, ex.getMessage(), MessageDialog.TYPE_ERROR));
                DownloadController.getProgressForm(owner).setReturnDisplayable(DownloadController.getDisplayable(owner));
                BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(owner));
                
            } finally {
                // Example: with selected codes en then sv and system language en, a successful en
                // download is stored; if sv then fails, onItemChanged still runs, but newCookbook
                // is null, so the warning stays up instead of the progress form closing.
                if (DownloadController.getDownloadedRecord(owner) != null) {
                    DownloadController.getController(owner).onItemChanged(DownloadController.getDownloadedRecord(owner));

                    if (newCookbook != null) {
                        DownloadController.getProgressForm(owner).returnToPrevious();
                    }
                }
            }
    }
}
