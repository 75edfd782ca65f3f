package unnamed;

import java.util.Vector;

import com.sonyericsson.app.mchef.model.Record;

/**
 * One course of a meal menu (appetizer, soup, ...) and the recipes chosen
 * for it. The label and the image of a section are set by
 * {@link MealMenu#loadSectionImages()}.
 */
public class MenuSection extends Record {

    /**
     * Recipes of this section, never null.
     */
    private Vector items = new Vector();

    /**
     * String key of the course this section stands for.
     */
    private String courseKey;

    /**
     * Default constructor.
     */
    public MenuSection() {
    }

    /**
     * Returns the recipes of this section.
     * 
     * @return Vector of Recipe, never null
     */
    public final Vector getItems() {
        // The live vector is returned, so changes made through it change this section.
        return items;
    }

    /**
     * Replaces the recipes of this section.
     * 
     * @param someItems
     *            Vector of Recipe; null empties the section.
     */
    public final void setItems(final Vector someItems) {
        if (someItems == null) {
            this.items = new Vector();
        } else {
            // The given vector is stored as is, not copied, so later addItem and removeItem calls
            // also change the caller's vector.
            this.items = someItems;
        }
    }

    /**
     * Replaces the recipes of this section with the given ones.
     * 
     * @param recipes
     *            recipes of the section; null empties the section.
     */
    public final void setItemArray(final Recipe[] recipes) {
        // A new vector is built so later changes to the section never touch the array; a null or
        // empty array leaves the section empty.
        Vector v = new Vector();
        if (recipes != null) {
            for (int i = 0; i < recipes.length; i++) {
                v.addElement(recipes[i]);
            }
        }
        this.items = v;
    }

    /**
     * Adds a recipe at the end of this section.
     * 
     * @param item
     *            recipe to add.
     */
    public final void addItem(final Record item) {
        items.addElement(item);
    }

    /**
     * Removes the recipe at the given position of this section.
     * 
     * @param index
     *            position of the recipe.
     */
    public final void removeItem(final int index) {
        items.removeElementAt(index);
    }

    /**
     * Returns the string key of the course of this section.
     * 
     * @return String
     */
    public final String getCourseKey() {
        return courseKey;
    }

    /**
     * Updates the string key of the course of this section.
     * 
     * @param aCourseKey
     *            String
     */
    public final void setCourseKey(final String aCourseKey) {
        this.courseKey = aCourseKey;
    }
}
