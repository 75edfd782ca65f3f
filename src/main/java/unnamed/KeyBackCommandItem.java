/*
 * List item bound to a download controller; on key code -11 it asks that controller's language
 * list to return to the previous screen.
 */
package unnamed;

// List item that returns to the previous screen on key -11
final class KeyBackCommandItem
    extends ItemListCanvas
{
    /**
     * Controller passed in at construction, used only to reach its language list.
     */
    private DownloadController owner;

    KeyBackCommandItem(DownloadController controller,
                                final String title,
                                final int style) {
        super(title, 12);
        owner = controller;
    }

    public final synchronized void onUnhandledKey(final int keyCode) {
        super.onUnhandledKey(keyCode);
        if (keyCode == -11) {
            // The language list is fetched through the controller's static accessor each time the
            // key is pressed.
            DownloadController.getLanguageList(owner).returnToPrevious();
        }
    }
}
