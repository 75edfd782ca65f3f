package unnamed;

public final class StoredBlob implements MenuItemData
{
    private byte[] data;
    private int id;

    public StoredBlob(int id)
    {
        this.id = id;
    }
    
    public final Object getData()
    {
        return data;
    }

    public final void setData(Object imageNode)
    {
        data = (byte[])imageNode;

    }

    public final int getIndex()
    {
        return id;
    }
    
    private String mime;
    public final String getVersion()
    {
        return mime;
    }

    public final String getName()
    {
        return name;
    }

    private String name;
    public final void setId(String id)
    {
        this.mime = id;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    private String desc;
    public final String getDescription()
    {
        return desc;
    }

    public final void setVersion(String version)
    {
        this.desc = version;
    }

}
