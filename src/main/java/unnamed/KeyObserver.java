package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns the keypad keys of a list into letters for its A-Z jump: repeated
 * presses of a key within a moment step through that key's letters.
 */
final class KeyObserver implements Runnable {
    /** The letters of the keys 2 to 9. */
    private static final String[] KEY_LETTERS = {
        "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"
    };

    /** How long a tap sequence lasts after its last press, in ms. */
    private static final long TAP_TIMEOUT = 1000;

    private ItemListCanvas list;
    private int lastKey = -1;
    private int tapCount;
    private long lastTapTime;

    KeyObserver(ItemListCanvas list) {
        this.list = list;
    }

    /**
     * @param keyCode the key pressed
     * @return the letter of that key press, or null if it has none
     */
    public final synchronized String letterForKey(int keyCode) {
        // KEY_NUM2 to KEY_NUM9 are consecutive key codes, so keyCode - KEY_NUM2 indexes
        // KEY_LETTERS. Keys 0 and 1, star, hash and other keys give no letter.
        if (keyCode < Canvas.KEY_NUM2 || keyCode > Canvas.KEY_NUM9) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (keyCode == lastKey && now - lastTapTime < TAP_TIMEOUT) {
            tapCount++;
        } else {
            lastKey = keyCode;
            tapCount = 0;
        }
        lastTapTime = now;
        String letters = KEY_LETTERS[keyCode - Canvas.KEY_NUM2];
        // For example, pressing 7 five times, each within a second of the last, gives P, Q, R, S,
        // then wraps back to P.
        return String.valueOf(letters.charAt(tapCount % letters.length()));
    }

    /**
     * Ends a tap sequence after its timeout, as long as the list is shown.
     */
    public final void run() {
        // Polling four times per timeout ends a sequence at most a quarter second late. The loop
        // stops once the list is hidden or the thread is interrupted.
        do {
            try {
                Thread.sleep(TAP_TIMEOUT / 4);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (System.currentTimeMillis() - lastTapTime >= TAP_TIMEOUT) {
                    // Clearing lastKey makes the next press start a new sequence, even on the same
                    // key.
                    lastKey = -1;
                }
            }
        } while (list.isShown());
    }
}
