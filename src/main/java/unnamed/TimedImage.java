package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Wraps an image and a timestamp. The timestamp indicates
 * when the wrapper was created.
 */
final class TimedImage {

    protected Image image;

    protected long timestamp;

    /**
     * Constructor.
     * 
     * @param image
     *            Image.
     */
    public TimedImage(final Image image) {
        this.image = image;
        // Milliseconds at construction. An age can be computed against System.currentTimeMillis.
        timestamp = System.currentTimeMillis();
    }

}
