/*
 * Abstract thread that collects the address, subject and content items of a message. It keeps them
 * in one MessageData created by the constructor, and getAttachments returns that object's item
 * vector. Subclasses supply run.
 */
package unnamed;

import java.util.Vector;

public abstract class MessageThread
    extends Thread
    implements ContentConsumer
{
    private MessageData data;

    public MessageThread() {
        data = new MessageData();
    }

    public final String getAddress() {
        return data.getAddress();
    }

    public final void setAddress(String address) {
        data.setAddress(address);
    }

    public final String getSubject() {
        return data.getSubject();
    }

    public final void setSubject(String subject) {
        data.setSubject(subject);
    }

    /**
     * Each accepted item is passed on to the data, so it appears in the vector from
     * getAttachments.
     */
    public final void accept(MessageContent item) {
        data.accept(item);
    }

    public final Vector getAttachments() {
        return data.getItems();
    }
}
