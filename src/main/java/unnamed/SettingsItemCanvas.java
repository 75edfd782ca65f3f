/*
 * List canvas that, after the superclass handles an unmatched key, returns to the previous screen
 * on key code -11.
 */
package unnamed;

final class SettingsItemCanvas extends ItemListCanvas {
    SettingsItemCanvas(BaseScreen parent, String title, int style) {
        super(title, 10);
    }

    public final void onUnhandledKey(int keyCode) {
        super.onUnhandledKey(keyCode);
        if (keyCode == -11) {
            this.returnToPrevious();
        }

    }
}
