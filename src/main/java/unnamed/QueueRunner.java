/*
 * Runs on its own thread and asks the editor's recipe service to delete every recipe in the
 * editor's cookbook, one at a time.
 */
package unnamed;

final class QueueRunner extends Thread {
	private CookbookEditScreen editor;
	
	QueueRunner(CookbookEditScreen editor) {
		this.editor = editor;
	}
	
	public final void run() {
		Recipe[] recipes = CookbookEditScreen.getCookbook(editor).getRecipes();
		if (recipes != null) {
			for (int i = 0; i < recipes.length; i++) {
				// A failed deletion is ignored so the remaining recipes are still attempted.
				try {
					CookbookEditScreen.getRecipeService(editor).deleteRecipe(recipes[i]);
				} catch (Exception e) {}
			}
		}
		
	}
}
