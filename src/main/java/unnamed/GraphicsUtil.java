package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image scaling, colour and scrollbar drawing helpers.
 */
public final class GraphicsUtil {
    private static String[] hexTable = new String[256];

    static {
        String[] base = new String[] {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"
        };
        int idx = 0;
        for (int high = 0; high < 0x0010; high++) {
            for (int low = 0; low < 0x0010; low++) {
                hexTable[idx] = new StringBuffer().append(base[high]).append(base[low]).toString();
                idx++;
            }
        }
    }

    /**
     * Scales the image to the specified dimensions.
     * The original image is not altered. 
     *
     * @param image
     * @param newWidth
     * @param newHeight
     * @return Scaled image
     */
    public static final Image scaleImage(Image image, int newWidth, int newHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Returns the same instance, not a copy, when the size is unchanged.
        if (height == newHeight && width == newWidth) {
            return image;
        }

        // Scale horizontally, one column at a time
        Image output = Image.createImage(newWidth, height);
        Graphics g = output.getGraphics();

        // Step in 16.16 fixed point: source columns per output column. For width 100 and newWidth
        // 50, incX is 131072 (2.0) and startX is 65536, so output columns take source x 1, 3, 5
        // and so on. (1<<16)*width overflows int from width 32768.
        int incX = (1<<16) * width / newWidth;
        int startX = incX / 2;
        for (int i = 0; i < newWidth; i++) {
            g.setClip(i, 0, 1, height);
            // With the clip one pixel wide, shifting the image left by startX>>16 leaves exactly
            // that source column in output column i.
            g.drawImage(image, i - (startX>>16), 0, Graphics.TOP | Graphics.LEFT);
            startX += incX;
        }

        // Scale vertically, one row at a time
        Image result = Image.createImage(newWidth, newHeight);
        Graphics resultGraphics = result.getGraphics();

        // Same 16.16 step for rows, applied to the horizontally scaled image.
        int incY = (1<<16) * height / newHeight;
        int startY = incY / 2;
        for (int j = 0; j < newHeight; j++) {
            resultGraphics.setClip(0, j, newWidth, 1);
            resultGraphics.drawImage(output, 0, j - (startY>>16), Graphics.TOP | Graphics.LEFT);
            startY += incY;
        }

        return result;
    }

    /**
     * Calculates an integer that represents a RGB triplet.
     * @param red
     * @param green
     * @param blue
     * @return
     */
    public static final int rgbToInt(int red, int green, int blue){
        // Each component must be 0..255 to index hexTable. For 255, 128, 0 the text "FF8000"
        // parses to 16744448.
        return Integer.parseInt((new StringBuffer().append(hexTable[red]).append(hexTable[green]).append(hexTable[blue])).toString(), 16);
    }

    /**
     * Draws a scrollbar on the specified Graphics context, according to
     * the given parameters.
     * The thumb is at least 5px high.
     *
     * @param g The graphics context on which to draw the scrollbar
     * @param x The x coordinate of the scrollbar
     * @param y The y coordinate of the scrollbar
     * @param width The width of the scrollbar
     * @param bottom The y coordinate of the bottom of the scrollbar
     * @param position The position of the selection
     * @param visible The number of rows shown
     * @param total The number of rows
     * @param fillColor The color to be used to fill the trail and the thumb
     * @param borderColor The color for the border
     */
    public static void drawScrollBar(
        Graphics g,
        int x, int y,
        int width, int bottom,
        int position, int visible, int total,
        int fillColor, int borderColor) {

        // Number of rows that cannot be shown; when none are hidden, no scrollbar is drawn.
        int count = total - visible;

        if (count <= 0) {
            return;
        }

        // Calculate the height and y-position of the thumb
        int h = bottom - y - 4;
        int thumbHeight = h / (count + 1);
        if (thumbHeight < 5) 
            thumbHeight = 5;

        int posY = 0; 

        if (position > 0) {
            // Maps position 0..count onto 0..h-thumbHeight. For h 100, count 10 and thumb 9,
            // position 5 gives 45.
            posY = (int)(position / ((float) count / (h - thumbHeight)));
            if ((position + visible) == total)
                posY++;
        }

        // Fill the trail
        g.setColor(fillColor);
        // Only every second line is drawn, which gives a dotted trail.
        for (int j = 0; j < (h + 2); j += 2) {
            g.drawLine(x, y + 0 + j, x + width, y + 0 + j);
        }

        // Paint the thumb area
        g.fillRect(x, y + posY, width, thumbHeight);

        // Draw the border over the thumb area
        g.setColor(borderColor);
        g.drawRect(x, y + posY, width, thumbHeight);
    }
}
