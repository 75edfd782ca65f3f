/*
 * Advances a looping frame counter on a background loop and asks the screen to repaint after each
 * step. run loops only while its screen is the display's current screen, waking every 1500 ms. The
 * setters, getFrame and the loop body all lock on this instance, so they share frame, frameCount,
 * threshold, dirty and model safely across threads.
 */
package unnamed;

import com.sonyericsson.app.mchef.model.Record;

public final class AnimationTicker implements Runnable {

    private BaseScreen screen;

    private int frameCount;

    private int threshold;

    private int frame;

    private boolean dirty;

    private Record model;

    public AnimationTicker(BaseScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        while (screen == BaseScreen.getDisplay().getCurrent()) {
            try {
                Thread.sleep(1500);
                synchronized (this) {
                    // A model set since the last wake-up costs one tick, so frame 0 stays on
                    // screen for at least one full interval.
                    if (dirty) {
                        dirty = false;
                    } else {
                        if (frameCount > threshold) {
                            advanceFrame();
                        }
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public final synchronized void setModel(Record model) {
        this.model = model;
        dirty = true;
        frame = 0;
    }

    public final synchronized boolean isModelChanged(Record model) {
        if (this.model != model) {
            return true;
        }
		return false;
	}

    public final synchronized void setFrameCount(int frames) {
        frameCount = frames;
    }

    public final synchronized void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public final synchronized int getFrame() {
        return frame;
    }

    /**
     * Wraps at frameCount; e.g. with frameCount 3 the frames run 0, 1, 2, 0.
     */
    private synchronized void advanceFrame() {
        frame++;
        if (frame == frameCount) {
            frame = 0;
        }
        screen.repaint();
    }
}
