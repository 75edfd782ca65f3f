package unnamed;

/**
 * Thread that shows the recipe details of the given screen.
 */
final class TaskThread extends Thread {

    private RecipeListScreen screen = null;

    TaskThread(RecipeListScreen screen) {
        super();
        this.screen = screen;
    }

    /**
     * Calls showRecipeDetails on this thread rather than on the thread that starts it.
     */
    public final void run() {
        this.screen.showRecipeDetails();
    }
}
