package unnamed;

final class QueueRunner extends Thread {
	private RecipeEditScreen hub;
	
	QueueRunner(RecipeEditScreen hub) {
		this.hub = hub;
	}
	
	public final void run() {
		Recipe[] recipes = RecipeEditScreen.getCookbook(hub).getRecipes();
		if (recipes != null) {
			for (int i = 0; i < recipes.length; i++) {
				try {
					RecipeEditScreen.getRecipeService(hub).deleteRecipe(recipes[i]);
				} catch (Exception e) {}
			}
		}
		
	}
}
