package unnamed;

import java.util.Vector;

public abstract class MessageThread
    extends Thread
    implements ContentConsumer
{
    private RecipeCategory data;

    public MessageThread() {
        data = new RecipeCategory();
    }

    public final String getAddress() {
        return data.getTitle();
    }

    public final void setAddress(String address) {
        data.setTitle(address);
    }

    public final String getSubject() {
        return data.getDescription();
    }

    public final void setSubject(String subject) {
        data.setDescription(subject);
    }

    public final void accept(MenuItemData item) {
        data.accept(item);
    }

    public final Vector getAttachments() {
        return data.getItems();
    }
}
