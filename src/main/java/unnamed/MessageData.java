package unnamed;

import java.util.Vector;

/**
 * Collects the parts of a message in the order they are accepted. The parts vector is never null
 * and is returned live.
 */
public final class MessageData implements ContentConsumer {

    /** The address the message is sent to. */
    private String address;

    /** The subject of the message. */
    private String subject;

    /** The parts of the message. */
    private Vector items;

    {
        items = new Vector();
    }

    public MessageData() {
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void accept(MessageContent data) {
        items.addElement(data);
    }

    public final Vector getItems() {
        return items;
    }

}
