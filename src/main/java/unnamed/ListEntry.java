/*
 * Holds one indexed entry for the MessageContent interface: a fixed index plus settable data,
 * encoding, MIME type and location strings.
 */
package unnamed;

public final class ListEntry
    implements MessageContent {

    private String encoding;

    private int index;

    private String location;

    private String data;

    private String mimeType;

    public ListEntry(int idx) {
        index = idx;
    }

    public final Object getData() {
        return data;
    }

    public final void setData(Object data) {
        // Data is stored as a String; any other object type makes this cast throw
        // ClassCastException.
        this.data = (String)data;
    }

    public final int getIndex() {
        return index;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }
}
