package unnamed;

public final class ListEntry
    implements MenuItemData {

    private String name;

    private int index;

    private String summary;

    private String value;

    private String title;

    public ListEntry(int idx) {
        index = idx;
    }

    public final Object getData() {
        return value;
    }

    public final void setData(Object data) {
        value = (String)data;
    }

    public final int getIndex() {
        return index;
    }

    public final String getVersion() {
        return name;
    }

    public final void setId(String id) {
        this.name = id;
    }

    public final String getName() {
        return title;
    }

    public final void setName(String name) {
        title = name;
    }

    public final String getDescription() {
        return summary;
    }

    public final void setVersion(String version) {
        summary = version;
    }
}
