package unnamed;

import java.util.Vector;

/**
 * Checks for new cookbooks.
 * 
 */
final class CookbookCheckTask implements Runnable {

	/** Controller used for status messages. */
	private DownloadController screen;

	/**
	 * Instantiate an object with a controller used for displaying messages.
	 * @param controller the controller
	 */
	CookbookCheckTask(DownloadController controller) {
		this.screen = controller;
	}

	/** {@inheritDoc} */
	public void run() {
		try {
			// Relax...
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
			}
			
		    String language = Settings.getInstance().getLanguage();
	    	Vector newBooks = ContentDownloader.downloadCookbookList(language);
			if (newBooks != null) {
			    Object[] messageParams = new Object[] {
			    		String.valueOf(newBooks.size())
			    };
		    	DownloadController.setProgressForm(screen, new MessageDialog(screen,
			    		Messages.formatString("JAVA_APP_CHEF_UC11_NEW_COOKBOOKS_FOUND",
				    	messageParams), MessageDialog.TYPE_INFO));
		    	DownloadController.getProgressForm(screen).setReturnDisplayable(
		    			DownloadController.getDisplayable(screen));
		    	BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(screen));
		    	
		    	DownloadController.getController(screen).onItemChanged(
		    			DownloadController.getDownloadedRecord(screen));
			} else if (!ContentDownloader.isCancelled()) {
		    	DownloadController.setProgressForm(screen, new MessageDialog(screen,
				    	Messages.getString("JAVA_APP_CHEF_UC10_NO_NEW_COOKBOOKS"),
				    	MessageDialog.TYPE_INFO));
		    	DownloadController.getProgressForm(screen).setReturnDisplayable(
		    			DownloadController.getDisplayable(screen));
		    	BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(screen));
			}

		} catch (MessageException ex) {
	    	DownloadController.setProgressForm(screen, new MessageDialog(screen, ex.getMessage(),
		    	MessageDialog.TYPE_ERROR));
	    	DownloadController.getProgressForm(screen).setReturnDisplayable(
	    			DownloadController.getDisplayable(screen));
	    	BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(screen));
        }
	}
}
