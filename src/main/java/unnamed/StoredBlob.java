/*
 * Holds one piece of message content: a byte array, an index fixed at construction, and encoding,
 * MIME type and location strings that can be set later.
 */
package unnamed;

public final class StoredBlob implements MessageContent
{
    private byte[] data;
    private int index;

    public StoredBlob(int index)
    {
        this.index = index;
    }
    
    public final Object getData()
    {
        return data;
    }

    public final void setData(Object imageNode)
    {
        // The argument is cast to byte[], so any other non-null type throws ClassCastException;
        // null leaves data null.
        data = (byte[])imageNode;

    }

    public final int getIndex()
    {
        return index;
    }
    
    private String encoding;
    public final String getEncoding()
    {
        return encoding;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    private String mimeType;
    public final void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public final void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    private String location;
    public final String getLocation()
    {
        return location;
    }

    public final void setLocation(String location)
    {
        this.location = location;
    }

}
