/*
 * Checks in the background for new cookbooks and reports the outcome in a dialog. After a
 * one-second pause it downloads the cookbook list for the current language. The resulting
 * MessageDialog is stored as the controller's progress form through DownloadController's static
 * accessors. It is given the controller's displayable as its return target and is then made
 * current. When books are found, the controller's inner controller is also told that the
 * downloaded record changed.
 */
package unnamed;

import java.util.Vector;

/**
 * Checks for new cookbooks.
 * 
 */
final class CookbookCheckTask implements Runnable {

	/** Controller used for status messages. */
	private DownloadController controller;

	/**
	 * Instantiate an object with a controller used for displaying messages.
	 * @param controller the controller
	 */
	CookbookCheckTask(DownloadController controller) {
		this.controller = controller;
	}

	/** {@inheritDoc} */
	public void run() {
		try {
			// Relax...
			try {
				// The check goes ahead even if the sleep is interrupted, because the
				// InterruptedException is ignored.
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
			}
			
		    String language = Settings.getInstance().getLanguage();
	    	Vector newBooks = ContentDownloader.downloadCookbookList(language);
			// A non-null list is reported by its size: a list of 3 books fills the message
			// parameter with "3".
			if (newBooks != null) {
			    Object[] messageParams = new Object[] {
			    		String.valueOf(newBooks.size())
			    };
		    	DownloadController.setProgressForm(controller, new MessageDialog(controller,
			    		Messages.formatString("JAVA_APP_CHEF_UC11_NEW_COOKBOOKS_FOUND",
				    	messageParams), MessageDialog.TYPE_INFO));
		    	DownloadController.getProgressForm(controller).setReturnDisplayable(
		    			DownloadController.getDisplayable(controller));
		    	BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(controller));
		    	
		    	// Only a successful download notifies the inner controller. The "no books" and
		    	// error paths only show a dialog.
		    	DownloadController.getController(controller).onItemChanged(
		    			DownloadController.getDownloadedRecord(controller));
			} else if (!ContentDownloader.isCancelled()) {
		    	// This branch runs only when the list is null and the download was not cancelled.
		    	// A cancelled download shows no dialog.
		    	DownloadController.setProgressForm(controller, new MessageDialog(controller,
				    	Messages.getString("JAVA_APP_CHEF_UC10_NO_NEW_COOKBOOKS"),
				    	MessageDialog.TYPE_INFO));
		    	DownloadController.getProgressForm(controller).setReturnDisplayable(
		    			DownloadController.getDisplayable(controller));
		    	BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(controller));
			}

		} catch (MessageException ex) {
	    	// Only MessageException is caught here, and its message text becomes an error dialog.
	    	// Any other exception leaves run() unhandled.
	    	DownloadController.setProgressForm(controller, new MessageDialog(controller, ex.getMessage(),
		    	MessageDialog.TYPE_ERROR));
	    	DownloadController.getProgressForm(controller).setReturnDisplayable(
	    			DownloadController.getDisplayable(controller));
	    	BaseScreen.getDisplay().setCurrent(DownloadController.getProgressForm(controller));
        }
	}
}
