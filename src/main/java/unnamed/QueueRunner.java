package unnamed;

final class QueueRunner extends Thread {
	private CookbookEditScreen hub;
	
	QueueRunner(CookbookEditScreen hub) {
		this.hub = hub;
	}
	
	public final void run() {
		Recipe[] recipes = CookbookEditScreen.getCookbook(hub).getRecipes();
		if (recipes != null) {
			for (int i = 0; i < recipes.length; i++) {
				try {
					CookbookEditScreen.getRecipeService(hub).deleteRecipe(recipes[i]);
				} catch (Exception e) {}
			}
		}
		
	}
}
