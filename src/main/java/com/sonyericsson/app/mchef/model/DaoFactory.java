package com.sonyericsson.app.mchef.model;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;

import javax.microedition.midlet.MIDlet;

import unnamed.CookbookDao;
import unnamed.MenuDao;
import unnamed.RecipeDao;
import unnamed.ShoppingCartStore;

/**
 * This class defines the methods that creates EmptyModelStore of different
 * type. Subclasses supply the actual implementation.
 * 
 */
public abstract class DaoFactory {
    /**
     * Used to hold a single instance of DAOCreator in the application.
     */
    private static DaoFactory instance;

    /**
     * Retrieves the DAOCreator. The class named by the application property
     * is loaded while no instance is held, but the RMS implementation is
     * always the one returned.
     * 
     * @return DAOCreator, or null if creating it failed
     */
    public static DaoFactory getInstance() {

        // Any exception from looking up, loading or instantiating the named class ends in the
        // catch below, so callers must handle null.
        try {
            if (instance == null) {
                // getMIDlet is null before the MIDlet is constructed. That case also ends in the
                // null result.
                MIDlet midlet = MobileChefMIDlet.getMIDlet();
                instance =
                        (DaoFactory) Class.forName(
                                midlet
                                        .getAppProperty("mobile_chef_dao_creator_class"))
                                .newInstance();

            }
            // Replaces whatever was loaded above, so every successful call returns a new
            // RMSDAOCreator.
            instance = new RMSDAOCreator();
            return instance;
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * Create and return an empty RecipeStoreDAO.
     * 
     * @return RecipeStoreDAO
     */
    public abstract CookbookDao createRecipeStore();

    /**
     * Create and return an empty MenuStoreDAO.
     * 
     * @return MenuStoreDAO
     */
    public abstract MenuDao createMenuStore();

    /**
     * Create and return an empty IngredientStoreDAO.
     * 
     * @return IngredientStoreDAO
     */
    public abstract RecipeDao createIngredientStore();

    /**
     * Create and return and empty PreferenceStoreDAO
     * 
     * @return PreferenceStoreDAO
     */
    public abstract ShoppingCartStore createPreferenceStore();

}
