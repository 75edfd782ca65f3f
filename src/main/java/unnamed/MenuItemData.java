package unnamed;

/**
 * Recipe list item interface.
 *
 */
public interface MenuItemData {

    /**
     * Returns the List item index.
     *
     * @return the index.
     */
    public int getIndex();

    /**
     * Returns a custom object related to this MenuItemData.
     *
     * @return the custom object.
     */
    public Object getData();

    /**
     * Sets a custom object to this MenuItemData.
     *
     * @param object the custom object.
     */
    public void setData(Object object);

    /**
     * Returns the List item name.
     *
     * @return the name.
     */
    public String getName();

    /**
     * Returns the List item description.
     *
     * @return the description.
     */
    public String getDescription();

    /**
     * Sets the name for the List item.
     *
     * @param name the name.
     */
    public void setName(String name);

    /**
     * Gets the version of the associated recipe list item.
     *
     * @return version code of the recipe list item.
     */
    public String getVersion();

    /**
     * Sets the id of the List item.
     *
     * @param id the id.
     */
    public void setId(String id);

    /**
     *  Sets the version for the associated recipe list item.
     *
     * @param version version code of the recipe list item.
     */
    public void setVersion(String version);
}
