/*
 * Loops forever, clearing the image cache every 30 seconds; an interrupt only cuts a wait short.
 */
package unnamed;

final class PeriodicRefreshTask implements Runnable {

    public final void run() {
        while (true) {
            try {
                Thread.sleep(30000L);
            } catch (InterruptedException e) {
            }
            ImageCache.cleanCache();
        }
    }
}
