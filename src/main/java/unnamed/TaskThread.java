package unnamed;

/**
 * Thread that shows the recipe details of the given screen.
 */
final class TaskThread extends Thread {

    private RecipeListScreen task = null;

    TaskThread(RecipeListScreen item) {
        super();
        this.task = item;
    }

    public final void run() {
        this.task.showRecipeDetails();
    }
}
