package unnamed;

/**
 * Base interface that any class needs to implement to be able to work with
 * content
 */
public interface ContentConsumer {
    /**
     * Accepts a message content object
     * 
     * @param item
     *            Message content object
     */
    void accept(MessageContent item);
}
