package unnamed;

public final class EntryFactory {
    public static MmsSender createEntry(int kind) {
        MmsSender sender = new MmsSender();
        return sender;
    }
}
