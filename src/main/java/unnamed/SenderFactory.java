package unnamed;

public final class SenderFactory {
    public static SmsSender createSender(int kind) {
        return new SmsSender();
    }
}
