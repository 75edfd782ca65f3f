package unnamed;

/**
 * A task for searching the recipes in other languages and downloading them
 * once they are found.
 */
final class RecipeDownloadTask implements Runnable {

    /** The UI handler for downloading recipes. */
    private DownloadController owner;
    
    /** The recipe that is downloaded. */
    private final Recipe recipe;
    
    /**
     * Creates a new instance for searching and downloading recipes.
     * 
     * @param downloadController the <code>DownloadController</code> which is the UI
     * facade for the download operation
     * @param recipe the recipe that will be downloaded
     */
    RecipeDownloadTask(DownloadController downloadController,
            Recipe recipe) {
        this.owner = downloadController;
        this.recipe = recipe;
    }
    
    /**
     * Searches and downloads the recipe from the content server.
     * If the recipe is not found, a message is displayed to the user
     * about it.
     * 
     * This method is blocking, it should always be called from
     * a separate worker thread.
     */
    public final void run() {
        // Declared outside the try so the finally block can tell whether the last attempted
        // download returned a recipe.
        Recipe localized = null;
        try {
        	// Give some time to execute together with the loading animation
        	try {
        		Thread.sleep(1000);
        	}
        	catch (InterruptedException e) {
        		// nothing to be done
        	}
        	
            String resultLanguage = null;
            
            String currentLanguage = Settings.getInstance().getLanguage();
            String recipeMatchId = recipe.getRecordId();
            int recipePosition = recipe.getPosition();
            // One download per selected language code, in list order.
            int numOfSelectedLanguages = DownloadController.getSelectedCodes(this.owner).size();
            
            for (int i = 0; i < numOfSelectedLanguages; i++) {
            	resultLanguage = DownloadController.getSelectedCodes(this.owner).elementAt(i).toString();
                int targetPosition = -1;
                
                // The position of the recipe has to be known for the current
                // selected language.
                if (currentLanguage.equals(resultLanguage)) {
                	targetPosition = recipePosition;
                }
                
                localized = null;
                
                localized = ContentDownloader.downloadRecipe(
                        recipeMatchId,
                        targetPosition,
                        resultLanguage);
                
                String message;
                if (localized != null) {
                    if (resultLanguage.equals(currentLanguage)) {
                        // Only the result in the current language is kept as the record to show.
                        // Results in other languages are not kept here.
                        DownloadController.setDownloadedRecord(
                                this.owner,
                                localized);
                        
                        // Download the recipe image if any exists. The download should
                        // be done only if the recipe is in the language to be shown
                        // after the download is complete.
                        ContentDownloader.downloadImage(
                                this.recipe.getRecordId());
                        // Continue with the downloaded recipe
                    }
                }
                else {
                    // Recipe was not found. Decide an appropriate message,
                    // depending on if user cancelled the download or not
                    if (ContentDownloader.isCancelled()) {
                    	// After a cancel, no message is shown; the finally block still runs.
                    	return;
                    }
                    else if (resultLanguage.equals(currentLanguage)) {
                        message = Messages.getString("JAVA_APP_CHEF_UC05_RECIPE_NOT_FOUND");
                    }
                    else {
                        message = Messages.formatString("JAVA_APP_CHEF_UC05_RECIPE_FROM_LANG_NOT_FOUND",
                                new Object[]{Messages.getString("JAVA_APP_CHEF_LANG_" + resultLanguage)});
                    }
                    
                    DownloadController.setProgressForm(
                    		this.owner, 
                            new MessageDialog(this.owner,
                                    message,
                                    MessageDialog.TYPE_WARNING));
                    
                    // Return to the originating screen when the dialog closes
                    DownloadController.getProgressForm(
                    		this.owner).setReturnDisplayable(
                            DownloadController.getDisplayable(
                            		this.owner));
                    
                    BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(
                    		this.owner));
                    // The first language that is not found ends the loop; the remaining languages
                    // are not tried.
                    return;
                }
                
                // Stop if the user cancelled the download
                if (ContentDownloader.isCancelled()) {
                	return;
                }
            }
        }
        catch (MessageException me) {
            // The download failed; show the error.
            DownloadController.setProgressForm(
            		this.owner, 
                    new MessageDialog(this.owner,
                            me.getMessage(),
                            MessageDialog.TYPE_ERROR));
            
            // Return to the originating screen when the dialog closes
            DownloadController.getProgressForm(
            		this.owner).setReturnDisplayable(
                    DownloadController.getDisplayable(
                    		this.owner));
            
            BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(
            		this.owner));
            return;
        }
        finally {
            // This runs on every exit, including cancel and errors, so a recipe already downloaded
            // in the current language still reaches the listener. The progress form is closed only
            // when the last download succeeded; otherwise a dialog has replaced it.
            if (DownloadController.getDownloadedRecord(this.owner) != null) {
                // Successfully retrieved the recipe to be shown after the
                // download is complete. Pass it on to the listener.
            	DownloadController.getController(
            			this.owner).onItemChanged(
            				DownloadController.getDownloadedRecord(
            					this.owner)); 
                // Close the progress form if the last download succeeded
                if (localized != null) {
                    DownloadController.getProgressForm(
                    		this.owner).returnToPrevious();
                }
            }
        }
    }
}
