/*
 * Loads resource images and keeps them, optionally scaled, in a static Hashtable keyed by width,
 * height and path. Each entry is wrapped in a TimedImage whose timestamp is refreshed on every
 * hit. Loading the class starts a minimum-priority thread running PeriodicRefreshTask. evictStale,
 * reachable through cleanCache, drops entries unused for two minutes.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {

    private static Hashtable cache;

    private ImageCache() {
    }

    public static synchronized Image loadImage(String path) {
        return loadScaledImage(path, -1, -1);
    }

    public static synchronized Image loadScaledImage(String path, int width,
        int height) {

        if (cache == null) {
            cache = new Hashtable();
        }

        // E.g. loadImage("/a.png") uses key "-1|-1|/a.png", separate from a scaled "100|80|/a.png"
        // entry of the same file.
        String key = new StringBuffer().append(width).append('|').append(height)
            .append('|').append(path).toString();

        TimedImage entry = (TimedImage)cache.get(key);
        if (entry == null) {
            Image scaled;
            if (path.startsWith("/")) {
                try {
                    // A failed load returns null and caches nothing, so the next call retries.
                    System.gc();
                    Image original = Image.createImage(path);

                    // -1 keeps the original size
                    if (width == -1 || height == -1) {
                        width = original.getWidth();
                        height = original.getHeight();
                    }

                    scaled = GraphicsUtil.scaleImage(original, width, height);

                    cache.put(key, new TimedImage(scaled));

                    return scaled;

                } catch (IOException ex) {
                    return null;

                } catch (OutOfMemoryError e) {
                    return null;
                }
            } else {
                throw new IllegalArgumentException(new StringBuffer().append(
                    "Invalid path: ").append(path).toString());
            }
        } else {
            entry.timestamp = System.currentTimeMillis();

            return entry.image;
        }
    }

    private static synchronized void evictStale() {
        if (cache != null) {
            final long TWO_MIN = 120000;

            long currTime = System.currentTimeMillis();

            Enumeration keys = cache.keys();

            String key = null;

            TimedImage entry = null;
            while (keys.hasMoreElements()) {
                key = keys.nextElement().toString();

                entry = (TimedImage)cache.get(key);

				// An entry is dropped once it has gone unused for 120000 ms or more.
				if ((currTime - entry.timestamp) >= TWO_MIN) {
					cache.remove(key);
                }
            }

            System.gc();
        }
    }

    static void cleanCache() {
        evictStale();
    }

    static {
        final PeriodicRefreshTask task = new PeriodicRefreshTask();

        Thread disposerThread = new Thread(task, "Image pool disposer");

        disposerThread.setPriority(Thread.MIN_PRIORITY);
        disposerThread.start();
    }
}
