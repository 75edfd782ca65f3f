package unnamed;

import com.sonyericsson.app.mchef.model.Record;

/**
 * A record that groups other records and ingredients.
 * 
 */
public final class GroupedItem extends Record {

    /**
     * Items and count are set separately, so count need not equal items.length. The arrays are
     * stored as given, without copying.
     */
    private Record[] items;

    private int count;

    private Ingredient[] ingredients;

    /**
     * @return the count.
     */
    public final int getCount() {
        return count;
    }

    /**
     * @return the items.
     */
    public final Record[] getItems() {
        return items;
    }

    /**
     * @return the ingredients.
     */
    public final Ingredient[] getIngredients() {
        return ingredients;
    }

    /**
     * @param someCount
     *            integer.
     */
    public final void setCount(final int someCount) {
        this.count = someCount;
    }

    /**
     * @param someItems
     *            Record[]
     */
    public final void setItems(final Record[] someItems) {
        this.items = someItems;
    }

    /**
     * @param someIngredients
     *            Ingredient[].
     */
    public final void setIngredients(final Ingredient[] someIngredients) {
        this.ingredients = someIngredients;
    }

}
