package unnamed;

/**
 * Task for checking that there is any recipe data related to the given recipe.
 */
final class RelatedRecipeCheckTask implements Runnable {

    /**
     * The screen that is notified when the check has finished; may be null.
     */
    private BaseScreen uiHandler;

    /**
     * The recipe screen where the task was initiated from; 
     * also listens to the commands of the warning dialog.
     */
    private RelatedRecipesScreen recipeRepository;
    
    /**
     * The recipe, corresponding to currently opened one, 
     * for which related recipes are looked up.
     */
    private final Recipe recipe;

    /**
     * Constructor.
     * @param recipeScreen The recipe screen where the task was initiated from.
     * @param uiHandler The screen notified when the check has finished.
     * @param recipe The recipe, corresponding to currently opened one, 
     * for which related recipes are looked up.
     */
    RelatedRecipeCheckTask(RelatedRecipesScreen recipeScreen,
            BaseScreen uiHandler,
            Recipe recipe) {
        this.recipeRepository = recipeScreen;
        this.recipe     = recipe;
        this.uiHandler  = uiHandler;
    }

    /**
     * Starts the task. Should be called via Thread.start();
     */
    public final void run() {
        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            // The exception is irrelevant for this task. 
            // Note there is not message dialog shown for this exception.
        }

        // 0 means no related recipes. The warning then returns to wherever the recipe screen
        // returns, not to the recipe screen itself.
        int referringCount = this.recipeRepository.loadRelatedRecipes(recipe);
        if (referringCount == 0) {
            BaseScreen dialog = new MessageDialog(
                    this.recipeRepository,
                    Messages.getString("JAVA_APP_CHEF_UC04_NO_RECIPE_RELATED"), 
                    MessageDialog.TYPE_WARNING);

            if (uiHandler != null) {
                // uiHandler gets key -7 in both branches before the display changes.
                uiHandler.onUnhandledKey(-7);
            }
            
            BaseScreen.getDisplay().setCurrent(dialog);
            dialog.setReturnDisplayable(this.recipeRepository.getReturnDisplayable());
        }
        else {
            if (uiHandler != null) {
                uiHandler.onUnhandledKey(-7);
                // The recipe screen is shown only when uiHandler is set.
                BaseScreen.getDisplay().setCurrent(this.recipeRepository);
            }
        }            
    }
}
