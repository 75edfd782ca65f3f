package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Basklass för grafiska element som ritas i en BaseScreen.
 */
public abstract class Widget {
	
	/** Den BaseScreen som widgeten lades till i. */
    protected BaseScreen owner;
    protected int y;
    protected int width;
    protected boolean focused;
	
	/**
	 * Sätter instansvariabeln owner till angiven BaseScreen-instans. 
	 * @param owner Den BaseScreen som widgeten tillhör.
	 */
	public final void setOwner(BaseScreen owner) {
		this.owner = owner;
	}
	
	public final void setFocused(boolean focused) {
		this.focused = focused;
	}
	
	/**
	 * By default the widget takes no vertical space; widgets that occupy space override this.
	 */
	public int getHeight() {
		return 0;
	}
	
	/**
     * @return Aktuell bredd (i pixlar) på Widgeten.
     */
	public final int getWidth() {
		return width;
	}
	
	/**
     * @return Aktuell y-position (i pixlar) på Widgeten.
     */
    public final int getY() {
    	return y;
    }
    
    public final boolean isFocused() {
    	return focused;
    }
    
	/**
     * Ritar widgeten. Abstrakt metod som ska overridas av programmeraren.
     * @param g Grafiskt ritningsobjekt.
     */
    public abstract void draw(Graphics g, int x, int y);
    
    /**
     * Klickhantering av widgeten. Override av programmeraren.
     * @param dir Det klick som har gjorts.
     * @return true om klicket hanterades, annars false.
     */
    public boolean handleKey(int dir) {
    	// By default no key is consumed; returning false reports the key as unhandled.
    	return false;
    }
    
    /** 
     * Begär omritning av ägaren, om en sådan finns.
     */
    public final void requestRepaint() {
		// Before setOwner is called, repaint requests are ignored.
		if (owner != null)
			owner.repaint();
    }
}
