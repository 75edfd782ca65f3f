/*
 * List item that first lets the base class handle an unhandled key, then returns to the previous
 * screen when the key code is -11.
 */
package unnamed;

// LIst item for the list on Settings screen
final class BackCommandItem
    extends ItemListCanvas
{
    BackCommandItem(SettingsScreen settings,
                                final String title,
                                final int style) {
        super(title, 10);
    }

    public final void onUnhandledKey(final int keyCode) {
        super.onUnhandledKey(keyCode);
        if (keyCode == -11) {
            returnToPrevious();
        }
    }
}
