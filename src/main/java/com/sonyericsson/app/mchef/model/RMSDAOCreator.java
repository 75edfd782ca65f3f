package com.sonyericsson.app.mchef.model;

import unnamed.CookbookDao;
import unnamed.MenuDao;
import unnamed.RecipeDao;
import unnamed.ShoppingCartStore;

/**
 * Actual implementation of the Data Access Object with RMS.
 * 
 */
public class RMSDAOCreator extends DaoFactory {

    /**
     * Create and return an empty IngredientStoreDAO.
     * 
     * @return IngredientStoreDAO
     */
    public final RecipeDao createIngredientStore() {
        // Every create method returns a new object on each call. Nothing is cached or shared
        // between callers.
        return new RecipeDao();
    }

    /**
     * Create and return an empty RecipeStoreDAO.
     * 
     * @return RecipeStoreDAO
     */

    public final CookbookDao createRecipeStore() {
        return new CookbookDao();
    }

    /**
     * Create and return an empty MenuStoreDAO.
     * 
     * @return MenuStoreDAO
     */

    public final MenuDao createMenuStore() {
        return new MenuDao();
    }

    /**
     * Create and return and empty PreferenceStoreDAO
     * 
     * @return PreferenceStoreDAO
     */

    public final ShoppingCartStore createPreferenceStore() {
        return new ShoppingCartStore();
    }
}
