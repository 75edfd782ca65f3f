package unnamed;

/**
 * Base interface that any class needs to implement to be able to work with
 * content
 */
public interface ContentConsumer {
    /**
     * Accepts a menu item object
     * 
     * @param item
     *            Menu item object
     */
    void accept(MenuItemData item);
}
