package unnamed;

/**
 * A content consumer.
 */
public interface Selectable extends ContentConsumer {
}
