package unnamed;

public final class EntryFactory {
    public static SmsSender createEntry(int kind) {
        SmsSender sender = new SmsSender();
        return sender;
    }
}
