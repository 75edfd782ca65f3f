/*
 * Returns a new MmsSender whatever kind is passed.
 */
package unnamed;

public final class SenderFactory {
    public static MmsSender createSender(int kind) {
        return new MmsSender();
    }
}
