package unnamed;

import java.util.Vector;

public final class RecipeCategory implements ContentConsumer {

    /** The category header. */
    private String title;

    /** The category description. */
    private String description;

    /** The category items. */
    private Vector items;

    {
        items = new Vector();
    }

    public RecipeCategory() {
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void accept(MessageContent data) {
        items.addElement(data);
    }

    public final Vector getItems() {
        return items;
    }

}
