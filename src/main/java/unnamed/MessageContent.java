package unnamed;

/**
 * One part of a message to send: its data, MIME type, encoding and content
 * location.
 *
 */
public interface MessageContent {

    /**
     * Returns the List item index.
     *
     * @return the index.
     */
    public int getIndex();

    /**
     * Returns a custom object related to this MessageContent.
     *
     * @return the custom object.
     */
    public Object getData();

    /**
     * Sets a custom object to this MessageContent.
     *
     * @param object the custom object.
     */
    public void setData(Object object);

    /**
     * Returns the MIME type of the content.
     *
     * @return the MIME type.
     */
    public String getMimeType();

    /**
     * Returns the content location.
     *
     * @return the content location.
     */
    public String getLocation();

    /**
     * Sets the MIME type of the content.
     *
     * @param mimeType the MIME type.
     */
    public void setMimeType(String mimeType);

    /**
     * Gets the encoding of the content.
     *
     * @return the encoding, or null.
     */
    public String getEncoding();

    /**
     * Sets the encoding of the content.
     *
     * @param encoding the encoding.
     */
    public void setEncoding(String encoding);

    /**
     *  Sets the content location.
     *
     * @param location the content location.
     */
    public void setLocation(String location);
}
