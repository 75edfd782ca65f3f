package unnamed;

/**
 * Thread that runs CookbookListScreen.editSelected for a screen.
 */
final class LoaderThread extends Thread {
    
    /** screen passed to editSelected */
    private CookbookListScreen target;
    
    /**
     * Constructor.
     */
    LoaderThread(CookbookListScreen itemList) {
        target = itemList;
    }
    
    /**
     * Runs editSelected on the target screen.
     */
    public void run() {
        // Called from run, so editSelected executes on this thread rather than on the thread that
        // calls start.
        CookbookListScreen.editSelected(target);
    }

}
