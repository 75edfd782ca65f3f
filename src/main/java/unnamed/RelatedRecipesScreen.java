package unnamed;

import javax.microedition.lcdui.CommandListener;

/**
 * A screen that can look up the recipes related to a recipe.
 */
abstract class RelatedRecipesScreen extends BaseScreen implements CommandListener {

    /**
     * Constructor.
     * 
     * @param title
     *            title of the screen.
     */
    RelatedRecipesScreen(String title) {
        // The title is passed to BaseScreen as is; the lookup itself is left to each subclass
        // through loadRelatedRecipes.
        super(title);
    }

    /**
     * Looks up the recipes related to the given recipe.
     * 
     * @param recipe
     *            the recipe whose related recipes are looked up.
     * @return number of related recipes found
     */
    abstract int loadRelatedRecipes(Recipe recipe);
}
