/*
 * Draws a tabbed screen where only the tab at index pos shows its content, either wrapped plain
 * text or a striped grid of string columns, with the titles from pos onward laid out as a strip
 * across the top. Titles, content types and content live in three Vectors indexed by tab, filled
 * through init and later by setContent or setTable. paintContent recomputes the layout fields top,
 * size, visiblerow and rowCount on every paint. onUnhandledKey then uses them to move firstRow for
 * scrolling and pos for switching tabs, each followed by a repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TabPanel extends BaseScreen {
	public static final int PLAIN_TEXT = 6;
	public static final int GRID = 3;
	
	/**
	 * Row background colours: grid rows alternate between index 1 and 0, and plain text uses index
	 * 1.
	 */
	private int[][] palette = {
	    { 246, 242, 231 },
	    { 237, 229, 206 }
	};
	
	private final Font tabFont;
	private final Font fixed;
	
	private String[] tabs;
	private int[] type;
	
	private Vector titles;
	private Vector types;
	private Vector container;
	private int pos;
	private int size;
	private int offsetY;
	/**
	 * Index of the first wrapped line or grid row shown; scrolling moves it and switching tabs
	 * resets it to 0.
	 */
	private int firstRow;
	
	private int top;
	/**
	 * Column start positions as percentages of the screen width, shared by every grid tab and
	 * replaced on each setTable call.
	 */
	private int[] cwidth;
	private int yref;
	private int row;
	private int visiblerow;
	private int rowCount;
	private int scrollBarWidth;
	private int width;
	
	private int[] back = {203, 181, 114};
	private int[] front = {237, 229, 206};
	private int[] brown;
	
	
	/**
	 * The mode argument is not read; with no type array, every tab defaults to PLAIN_TEXT.
	 */
	public TabPanel(String title, String[] tabs, int mode) {
		super(title);
		brown = new int[]{ 153, 102, 0 };
		this.tabFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.fixed = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.cwidth = new int[]{5,40};
		this.width = getWidth();
		this.tabs = tabs;
		this.offsetY = 0;
		init();
	}
	
	public TabPanel(String title, String[] tabs, int[] type, int mode) {
		super(title);
		brown = new int[]{153, 102, 0};
		this.tabFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.fixed = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.cwidth = new int[]{5,40};
        this.width = getWidth();
		// Any type other than PLAIN_TEXT or GRID rejects the construction with an
		// IllegalArgumentException before the tabs are stored.
		for (int i = 0; i < type.length; i++) 
			if (type[i] != TabPanel.PLAIN_TEXT && type[i] != TabPanel.GRID) 
				throw new IllegalArgumentException("Invalid argument used in the TabPanel creation. Please, use PLAIN_TEXT or GRID.");
		this.tabs = tabs;
		this.type = type;
		this.offsetY = 0;
		init();
	}
	
	private void init() {
		super.setBarColor(202, 121, 13);
		super.setAltBarColor(240, 147, 21);
		this.titles = new Vector();
		this.types = new Vector();
		this.container = new Vector();
				
		// Slot i of container holds the content of tab i and starts as null, so paintContent draws
		// no content for that tab until it is set.
		for (int i = 0; i < tabs.length; i++) {
			this.titles.addElement(tabs[i]);
			this.container.addElement(null);
		}
				
		// A type array whose length differs from tabs is ignored, and every tab falls back to
		// PLAIN_TEXT.
		if (type != null && type.length == tabs.length) {
			for (int i = 0; i < type.length; i++) {
				this.types.addElement(new Integer(type[i]));
				this.container.addElement(null);
			}
		}
		else {
			for (int i = 0; i < tabs.length; i++) {
				this.types.addElement(new Integer(TabPanel.PLAIN_TEXT));
				this.container.addElement(null);
			}
		} 
	}
	
	private void drawScrollBar(Graphics g, int x, int y) {    	
		GraphicsUtil.drawScrollBar(g, x, y, scrollBarWidth, super.getHeight()+super.barHeight, firstRow, visiblerow, rowCount, 
				GraphicsUtil.rgbToInt(197, 188, 123), 
				GraphicsUtil.rgbToInt(148, 107, 2));
    }

	public final void setContent(int index, String text) {
		this.container.setElementAt(text, index);
	}
	
	/**
	 * s is indexed as s[column][row], and width[i] is the left edge of column i in percent. On a
	 * 200-pixel screen, {5,40} puts column 0 at x=10 with 69 pixels and column 1 at x=80 with 119
	 * pixels.
	 */
	public final void setTable(int index, int[] width, String[][] s) {
		this.cwidth = width;
		this.container.setElementAt(s, index);
		super.repaint();
	}
	
	public final void setOffsetY(int offset) {
		this.offsetY = offset;
	}
	
	/**
	 * Returns to the first tab and its first row; the argument is not read.
	 */
	public final void resetScroll(int offset) {
		this.pos = 0;
		this.firstRow = 0;
		super.repaint();
	}
	
	/**
	 * Marks tab 0 as GRID whatever arguments are passed.
	 */
	public final void setGridFirst(int tabIndex, int offset) {
		this.types.setElementAt(new Integer(TabPanel.GRID), 0);
	}
	
	public void paintContent(Graphics g) {
		this.top = this.offsetY;
		this.size = this.tabFont.getHeight() + 2;
		// Count of fixed-font lines derived from the screen height, top and tab height; it caps
		// the plain-text lines drawn and the scroll limit in onUnhandledKey.
		this.visiblerow = (super.getHeight() - (this.top - this.size)) / fixed.getHeight();
		this.scrollBarWidth = (int)(this.width * 0.03);
		String s = titles.elementAt(this.pos).toString();
		int wid = tabFont.stringWidth(s) + (int)(this.width * 0.05);
		// A title wider than 90% of the screen is cut to 85% of the width so the selected tab
		// still fits.
		if (wid >= this.width - (int)(this.width * 0.10)) {
			s = StringUtils.truncateText(s, (int)(this.width * 0.85), tabFont);
			wid = tabFont.stringWidth(s) + (int)(this.width * 0.05);
		}
		
		// #1 Drawing tab
		g.setColor(back[0], back[1], back[2]);
		g.fillRect(0, this.top+this.size-2, (int)(this.width*0.06)+1, this.size);
		g.setColor(front[0], front[1], front[2]);
		
		g.fillRoundRect((int)(this.width*0.06), this.top-2, wid, this.size+2, 6, 6);
		g.setColor(back[0], back[1], back[2]);
		g.drawRoundRect((int)(this.width*0.06)+1, this.top-1, wid-2, this.size+2, 6, 6);
		
		// #2 Drawing buttons
		int titleX = (int)(this.width * 0.08);
		int dist;
		g.setColor(brown[0], brown[1], brown[2]);
		g.setFont(tabFont);
		// Each title from pos onward is drawn once: the first in brown on the light selected tab,
		// and each later one in the front colour over a brown rounded box placed just after the
		// previous title.
		for (int i = this.pos, len = this.titles.size(); i < len; i++) {
			g.drawString(s, titleX, top, Graphics.TOP | Graphics.LEFT);
			
			dist = titleX + (tabFont.stringWidth(s) + (int)(this.width * 0.03));
			s = titles.elementAt(i).toString();
			
			if (i + 1 < len) {
				s = titles.elementAt(i+1).toString();
				wid = tabFont.stringWidth(s) + (int)(this.width * 0.08);
				g.setColor(brown[0], brown[1], brown[2]);
				g.fillRoundRect(dist, this.top, wid, this.size+2, 6, 6);
			}

			g.setColor(back[0], back[1], back[2]);
			g.fillRect(dist-1, this.top+this.size-2, this.width, this.size);
			
			titleX = dist + (int)(this.width * 0.05); 
			g.setColor(front[0], front[1], front[2]);			
		}
		// The arrows show that earlier tabs (left) or later tabs (right) can be reached with the
		// LEFT and RIGHT keys.
		if (this.pos != 0) {
			g.setColor(153, 102, 0);
			g.fillTriangle(0, this.top+this.size/2, (int)(this.width*0.05), this.top+4, (int)(this.width*0.05), this.top+this.size-4);
		}
		if (this.pos < this.titles.size() - 1) {
			g.setColor(255, 255, 239);
			g.fillRect((int)(this.width*0.94), this.top, (int)(this.width*0.07), this.size-2);
			g.setColor(153, 102, 0);
			g.fillTriangle((int)(this.width*0.99), this.top+this.size/2, (int)(this.width*0.95), this.top+4, (int)(this.width*0.95), this.top+this.size-4);
		}
		
//      #3 Drawing content
		int compH = super.getHeight()+super.barHeight+2;
		g.setFont(fixed); 
		this.row = 0;
		this.yref = this.top+this.size-1;
		int type;
		
		// A type that does not parse as an integer falls back to PLAIN_TEXT.
		try {type = Integer.parseInt(this.types.elementAt(this.pos).toString());}
		catch (NumberFormatException ne) {type = TabPanel.PLAIN_TEXT;}
		int idx = 0, stripe;
		switch (type) {
			case TabPanel.PLAIN_TEXT:
				g.setColor(palette[1][0], palette[1][1], palette[1][2]); 
				g.fillRect(0,this.yref,this.width,super.getHeight());
				g.setColor(153, 102, 0);
				if (this.container.size() > this.pos && this.container.elementAt(this.pos) != null) {
					String[] lines = StringUtils.wrapText(this.container.elementAt(this.pos).toString(), (int)(this.width * 0.90), this.fixed);
					this.rowCount = lines.length;
					int max = (this.visiblerow < this.rowCount) ?this.firstRow + this.visiblerow : this.firstRow + this.rowCount;
					for (int i = this.firstRow; i < max; i++) {
					
						g.drawString(lines[i], (int)(this.width*0.05), this.yref, Graphics.TOP | Graphics.LEFT); // Text starts at pixel 5% of width
						this.yref += (int)(this.size*0.89);
						this.row++;
					}
					this.drawScrollBar(g, this.width - this.scrollBarWidth - 2, this.top + this.size + 2);
				}
			break;
			
			case TabPanel.GRID: 
				g.setColor(palette[0][0], palette[0][1], palette[0][2]); 
				g.fillRect(0,this.yref,this.width,super.getHeight());
				g.setColor(153, 102, 0);
				if (this.container.size() > this.pos && this.container.elementAt(this.pos) != null && this.cwidth != null) {
					String[][] t = (String[][])this.container.elementAt(this.pos);
					// rowCount starts as the number of table rows and grows by one for each extra
					// line a wrapped cell needs, so the scroll limit follows the drawn height.
					this.rowCount = t[0].length;
					
					String[] lines = null;
					String toDisp = null;
					int cellX;
					int w;
					int cellY = this.yref, rowBottom = -1;
					for (stripe = 1, idx = this.firstRow; idx < t[0].length; idx++) {		
						g.setColor(palette[stripe][0], palette[stripe][1], palette[stripe][2]); 
						// Fills from this row down to the bottom in the row's stripe colour, and
						// each later row paints over the rest.
						g.fillRect(0,this.yref,this.width,compH-this.yref);
						g.setColor(153, 102, 0);
						
						for (int i = 0; i < t.length; i++) {
							// Cell x and width come from the percentage positions in cwidth, and
							// the last column extends to the right edge.
							cellX = (int)(this.width*(0.01*this.cwidth[i]));
							if (i+1 == t.length) w = (int)(this.width - this.width*(0.01*this.cwidth[i]))-1;
							else w = (int)(this.width*(0.01*this.cwidth[i+1]) - this.width*(0.01*this.cwidth[i]))-1;
							
							// When the next column's cell is empty, this cell wraps to the full
							// screen width and advances yref line by line. It steps back one line
							// at the end because the row advance below adds that line again.
							if (i + 1 < t.length && t[i+1][idx] == null) {
								lines = StringUtils.wrapText(t[i][idx], this.width, fixed);
								for (int j=0; j<lines.length; j++) {
									g.drawString(lines[j], cellX, this.yref, Graphics.TOP | Graphics.LEFT);
									this.yref += (int)(this.size*0.89);
								}
								this.yref -= (int)(this.size*0.89);
							}
							else if (t[i][idx] != null) {
								toDisp = t[i][idx];
								lines = StringUtils.wrapText(toDisp, w, fixed);
								// Multi-line cells are drawn downward from cellY, and rowBottom
								// records the lowest point so the next row starts below the
								// tallest cell.
								if (lines.length > 1) { 
									for (int j=0; j<lines.length; j++) {
										g.drawString(lines[j], cellX, cellY+1, Graphics.TOP | Graphics.LEFT);
										cellY += (int)(this.size*0.89);
										this.rowCount++;
										this.row++;
									}
									this.row--;
									this.rowCount--;
								}
								else {
									g.drawString(t[i][idx], cellX, this.yref, Graphics.TOP | Graphics.LEFT);
									this.row++;
								}
							}
							
							if (rowBottom < cellY) rowBottom = cellY;
						}
						
						stripe = (stripe == 1) ? 0 : 1;
						// The next row starts one line down, or at rowBottom if a wrapped cell
						// reached further.
						if (this.yref+(int)(this.size*0.89) < rowBottom) this.yref = rowBottom;
						else this.yref += (int)(this.size*0.89);
						cellY = this.yref;
					}
					
					// Fill the remaining area with alternating stripes
					g.setColor(palette[stripe][0], palette[stripe][1], palette[stripe][2]);
					int fillY = this.yref;
					// The area below already has the last row's colour, so painting the other
					// colour on every second line continues the alternating stripes down to compH.
					while(fillY <= compH) {
						g.fillRect(0, fillY, this.width, (int)(this.size*0.89));
						fillY += (((int)(this.size*0.89))<<1);
					}
					this.row /= t.length;
					this.drawScrollBar(g, this.width - this.scrollBarWidth - 2, this.top + this.size + 2);
				}
			break;
		}
		
		// Bar footer
		g.setColor(brown[0], brown[1], brown[2]);
		// Bottom rule drawn after the content on every paint, so it stays visible.
		g.fillRect(0, compH-3, this.width, 2);
	}
	
	public void onUnhandledKey(int keyCode) {
		// Turns the game action into a single bit so it can be tested against the
		// DOWN_PRESSED-style masks, each of which is 1 shifted by its action.
		int keyState = 1 << getGameAction(keyCode);
		if ((keyState & DOWN_PRESSED) != 0) {
			if (this.rowCount != 0) {
				// Scrolling down is allowed only while the last visible row lies before the end.
				// When everything fits (visiblerow >= rowCount), the test never passes.
				int i = (this.visiblerow < this.rowCount) ? this.firstRow + this.visiblerow : this.firstRow + this.rowCount;
				if (i + 1 <= this.rowCount) {
					this.firstRow++;
					super.repaint();
				}
			}
		} else if ((keyState & UP_PRESSED) != 0) {
			if (this.firstRow - 1 >= 0) {
				this.firstRow--;
				super.repaint();
			}
		} else if ((keyState & LEFT_PRESSED) != 0) {
			if (this.pos <= this.titles.size() - 1) {
				// Changing tabs resets firstRow so the new tab starts at its top, and pos stays
				// between 0 and the last tab.
				if (this.pos > 0) {
					this.firstRow = 0;
					this.pos--;
					super.repaint();
				}
			}
		} else if ((keyState & RIGHT_PRESSED) != 0) {
			if (this.pos >= 0) {
				if (this.pos < this.titles.size() - 1) {
					this.firstRow = 0;
					this.pos++;
					super.repaint();
				}
			}
		}
	}
	
	/**
	 * Held keys repeat the same scrolling or tab switch.
	 */
	protected void keyRepeated(int keyCode) {
		onUnhandledKey(keyCode);
	}
}
