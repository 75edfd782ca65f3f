package unnamed;

import com.sonyericsson.app.mchef.model.Record;

/**
 * A record that groups other records and sections.
 * 
 */
public final class GroupedItem extends Record {

    private Record[] items;

    private int count;

    private Ingredient[] sections;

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
     * @return the sections.
     */
    public final Ingredient[] getSections() {
        return sections;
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
     * @param someSections
     *            Ingredient[].
     */
    public final void setSections(final Ingredient[] someSections) {
        this.sections = someSections;
    }

}
