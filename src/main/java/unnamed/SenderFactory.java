package unnamed;

public final class SenderFactory {
    public static SmsSender createSender(int kind) {
        SmsSender sender = new SmsSender();
        return sender;
    }
}
