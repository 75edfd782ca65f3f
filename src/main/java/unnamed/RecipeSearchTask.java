package unnamed;

/**
 * A task used to show a message screen while the search is in progress.
 * Once the search is completed and recipes are found then the recipe 
 * results are shown.
 *
 */
final class RecipeSearchTask implements Runnable {

    /** The recipe list screen. */
    private RecipeListScreen owner;
    
    /** The keywords. */
    private final String[] keywords;
    
    /** The categories. */
    private final String[] categories;
    
    /** The search type. */
    private final int matchMode;

    /** The In progress screen. */
    private BaseScreen canvas;
    
    /**
     * Instantiates a new task for searching recipes.
     *
     * @param owner       the owner of this task.
     * @param canvas      the In progress screen.
     * @param keywords    the keywords to search for.
     * @param categories  the categories to search for.
     * @param matchMode   the search type.
     */
    RecipeSearchTask(RecipeListScreen owner, BaseScreen canvas, final String[] keywords,
                     final String[] categories, final int matchMode) {
        this.owner = owner;
        this.keywords = keywords;
        this.categories = categories;
        this.matchMode = matchMode;
        this.canvas = canvas;
    }

    public void run() {
    	
        try {
            // The search starts only after one second; an interrupted sleep is ignored and the
            // search still runs.
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            // ignored
        }
        int numRecipes = owner.searchRecipes(
            keywords, categories, matchMode);
        if (numRecipes == 0) {
        	
            BaseScreen uc02Alert =
                new MessageDialog(
                    owner,
                    Messages.getString("JAVA_APP_CHEF_UC02_NO_RECIPE_FOUND"),
                    MessageDialog.TYPE_WARNING);
            if(canvas != null){
            	// The same key code -7 goes to the in-progress screen on both outcomes.
            	canvas.onUnhandledKey(-7);
            }
            
            BaseScreen.getDisplay().setCurrent(uc02Alert);
            // The dialog returns to the list screen when dismissed.
            uc02Alert.setReturnDisplayable(owner);
            
        } else {
        	// When results were found, the list screen is made current only when an in-progress
        	// screen was given.
        	if(canvas != null){
        		canvas.onUnhandledKey(-7);
            	BaseScreen.getDisplay().setCurrent(owner);
        	}
            
        }
    }

}
