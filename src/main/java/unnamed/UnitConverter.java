package unnamed;

import com.sonyericsson.app.mchef.model.Record;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects and merges the ingredients of several recipes, converting
 * spoon and cup measures to milliliters.
 */
public final class UnitConverter {

    // Keep a single measurement system instance for conversions.
    private static final MeasurementSystem measurementSystem;
    /**
     * Maps uppercased localized unit names to milliliter factors held as strings; refilled on
     * every convertUnits call.
     */
    private static Hashtable unitFactors = new Hashtable();
    
    static {
        // Initialise the measurement system for unit conversions
        measurementSystem = MeasurementSystem.createSystem(Settings.getInstance().getRegion());
    }

    /** private constructor */
    private UnitConverter() {}

    /**
     * Merges entries whose names match ignoring case and whose units match after normalize. The
     * first entry keeps the summed amount and is converted; the later one is removed. Cost is
     * quadratic in the list size.
     */
    private static void mergeDuplicates(Vector ingredientsVector){
        Ingredient ing1 = null;
        Ingredient ing2 = null;
        float fSum = 0.0f;

        int iSize = ingredientsVector.size();

        for (int p1=0; p1 < iSize; p1++){
            ing1 = (Ingredient) ingredientsVector.elementAt(p1);

            for (int p2=p1+1; p2 < iSize; p2++){
                ing2 = (Ingredient) ingredientsVector.elementAt(p2);

                // Optimization - We do not compare the ingredient names unless the unit of measure is the same...
                if (ing1.getName().equalsIgnoreCase(ing2.getName())){

                    // Normalize the UMs, just to be sure
                    MeasurementSystem.normalize(ing1);
                    MeasurementSystem.normalize(ing2);

                    if (ing1.getUnit().equalsIgnoreCase(ing2.getUnit())){
                        // We have a match of name and UM => let's sum the amounts.
                        fSum = ing1.getAmount() + ing2.getAmount();

                        // Keep the unit that derives from the conversion and sum up the amounts
                        ing1.setAmount(fSum);

                        // This call may change the UM from the original one to some other one.
                        // The changes are kept in memory through ing1 (above)
                        measurementSystem.convert(ing1);

                        // Remove ingredient2, it is useless now
                        ingredientsVector.removeElementAt(p2);

                        // The loop indexes must be updated, as the size of the vector has changed
                        iSize = ingredientsVector.size();
                        // Removal shifts the next element into p2, so the index is stepped back to
                        // examine it.
                        p2--;
                    }
                }
            }
        }
    }

    /**
     * Gathers the ingredients of all the recipes in the group, converts them
     * and merges duplicates, so that the list has no repeated entries.
     */
    public static void convertUnits(GroupedItem items) {
        // Keys are the current localized names uppercased, so the table is rebuilt each call and
        // lookups compare unit names ignoring case.
        unitFactors.clear();

        // Measuring spoons and cups must be converted to milliliters
        unitFactors.put(Messages.getString("JAVA_APP_CHEF_UM_DROP").toUpperCase(), "0.07");
        unitFactors.put(Messages.getString("JAVA_APP_CHEF_UM_TABLESPOON").toUpperCase(), "15");
        unitFactors.put(Messages.getString("JAVA_APP_CHEF_UM_TEASPOON").toUpperCase(), "5");
        unitFactors.put(Messages.getString("JAVA_APP_CHEF_UM_DESSERTSPOON").toUpperCase(), "10");
        unitFactors.put(Messages.getString("JAVA_APP_CHEF_UM_CUP").toUpperCase(), "285");
        unitFactors.put(Messages.getString("JAVA_APP_CHEF_UM_PINT").toUpperCase(), "568");
        unitFactors.put(Messages.getString("JAVA_APP_CHEF_UM_QUART").toUpperCase(), "1136");

        Vector mIngredients = new Vector();
        Recipe r = null;
        // Every item in the group must be a Recipe with a non-null ingredient array.
        Record[] recipes = new Record[items.getItems().length];
        System.arraycopy(items.getItems(), 0, recipes, 0, recipes.length);
        
        Ingredient[] ia = null;
        Ingredient[] iaConverted = null;
        float fAmount = 0;
        float fFactor = 0;

        for (int i = 0; i < recipes.length; i++) {
            r = (Recipe) recipes[i];

            // All ingredients for this recipe
            ia = new Ingredient[r.getIngredients().length];

            // We must clone the ingredients
            System.arraycopy(r.getIngredients(), 0, ia, 0, ia.length);
            // The factors apply to units as returned by convertAll, not as stored in the recipe.
            iaConverted = measurementSystem.convertAll(ia);

            String unitName = null;
            // Convert spoon and cup measures into milliliters
            for (int p=0; p < iaConverted.length; p++){
                
                unitName = iaConverted[p].getUnit().toUpperCase();
                
                if (unitFactors.containsKey(unitName)){

                    fAmount = iaConverted[p].getAmount();

                    // Obtain the factor
                    fFactor = Float.parseFloat((String)unitFactors.get(unitName));

                    iaConverted[p].setUnit(Messages.getString("JAVA_APP_CHEF_UM_MILLILITER_ABBRV"));
                    // For example, 2 tablespoons become 30 milliliters.
                    iaConverted[p].setAmount(fAmount*fFactor);
                }
                mIngredients.addElement(iaConverted[p]);
            }
        }
        
        // Merging runs once over the ingredients of all recipes, so the same ingredient from
        // different recipes is combined.
        mergeDuplicates(mIngredients);

        // Convert the Vector into a simple array
        Ingredient[] allIngredients = new Ingredient[mIngredients.size()];
        mIngredients.copyInto(allIngredients);
        items.setIngredients(allIngredients);
    }
}
