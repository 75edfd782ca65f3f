package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Informative message dialog screen. The type of the dialog is chosen on
 * construction time: confirmation, information, warning, error or progress.
 * Each type has its own styling.
 */
public final class MessageDialog extends BaseScreen implements Runnable {
	
    /** Type Confirmation setting constant. */
    public static int TYPE_CONFIRMATION = 0;

    /** Type Information setting constant. */
    public static int TYPE_INFO = 1;
    
    /** Type Error setting constant. */
    public static int TYPE_ERROR = 2;

    /** Type Warning setting constant. */
    public static int TYPE_WARNING = 3;
    
    /** Type progress setting constant. */
    private static int TYPE_PROGRESS = 4;

    /**
     * Listeners compare these commands by reference. initCommands replaces the objects, so only
     * dialogs created after that call carry instances that match the current fields.
     */
    public static Command NO_COMMAND;
    
    public static Command YES_COMMAND;
    
    /** A generic command for disimissing the dialog. */
    public static Command OK_COMMAND = new Command(Messages.getString("JAVA_APP_CHEF_UC01_OK"), Command.OK, 0);
    
    /**
     * This is reassigned by every progress dialog, so it always refers to the command of the most
     * recently built one.
     */
    public static Command CANCEL_COMMAND;
    
    /** Font to be used for output. */
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** The message shown on the dialog. */
    private String message;
        
    /** Current icon type notation. Will be one of the TYPE constants. */
    private int iconType;
    
    /**
     * The sprite exists only in progress dialogs. paintContent touches it only for TYPE_PROGRESS.
     */
    private Sprite  sprite;

    /** The thread that runs the animation. */
    private Thread animationThread;
    
    /** Flag for animation thread creation. */
    private boolean animationStarted;
    
    /**
     * Clearing this ends the loop in run.
     */
    private boolean animating;

    /** Sprite sheet frame's height. */
    private int spriteHeight;

    /** Sprite sheet frame's width.  */
    private int spriteWidth;
    
    /** Code of the key that closed the message dialog. */
    private int resultCode;

    static {
        YES_COMMAND = new Command(Messages.getString("JAVA_APP_CHEF_UC18_DELETE_MENU_YES"), Command.OK, 0);
        NO_COMMAND = new Command(Messages.getString("JAVA_APP_CHEF_UC18_DELETE_MENU_NO"), Command.OK, 1);
    }
    
    /**
     * Create a new note dialog with a plain icon and the given message.
     * 
     * @param	commandListener messages target
     * @param	messageText the message to show in the dialog.
     * @param	iconTypeNotation Integer type value describing the icon.
     */
    public MessageDialog(final CommandListener commandListener, 
            final String messageText, 
            final int iconTypeNotation) {
        // The title, colours and commands are set per type. An unknown type leaves all three
        // unset.
        super("");
        this.iconType = iconTypeNotation;
        this.message = messageText;
        this.setCommandListener(commandListener);
      
        if (iconType == TYPE_INFO) {
            super.setTitle(Messages.getString("JAVA_APP_CHEF_DIALOG_INFO"));
            
            // set the color of title bar
            super.setBarColor(0x81, 0xA4, 0xC8);
            // set the color of title bar's line and top line
            super.setAltBarColor(0xBD, 0xCE, 0xCD);
            
            this.addCommand(OK_COMMAND);
            disableBack(false);
        }
        else if (iconType == TYPE_ERROR) {
            super.setTitle(Messages.getString("JAVA_APP_CHEF_DIALOG_ERROR"));

            // set the color of title bar
            super.setBarColor(0xE9, 0x6B, 0x4D);
            // set the color of title bar's line and top line
            super.setAltBarColor(0xF1, 0xB1, 0x8F);
            
            this.addCommand(OK_COMMAND);
            disableBack(false);
        }
        else if (iconType == TYPE_WARNING) {
            super.setTitle(Messages.getString("JAVA_APP_CHEF_DIALOG_WARNING"));

            // set the color of title bar
            super.setBarColor(0xFF, 0xBE, 0x4F);
            // set the color of title bar's line and top line
            super.setAltBarColor(0xFF, 0xDE, 0x95);
            
            this.addCommand(OK_COMMAND);
            disableBack(false);
        }
        else if (iconType == TYPE_CONFIRMATION) {
            super.setTitle(Messages.getString("JAVA_APP_CHEF_DIALOG_CONFIRMATION"));

            // set the color of title bar
            super.setBarColor(0x8F,0xC1,0x6A);
            
            // set the color of title bar's line and top line
            super.setAltBarColor(0xBF, 0xE7, 0xA3);
            
            this.addCommand(YES_COMMAND);
            this.addCommand(NO_COMMAND);
        }        
    }

    /**
     * Create a new progress dialog with an animated icon and the given message.
     * 
     * @param	commandListener messages target
     * @param	title the title of the dialog.
     * @param	message the message to show in the dialog.
     * @param	iconPath the path through which the icon image can be loaded.
     * @param	loadAnimation not used; the animation always runs.
     * @throws	IOException if the icon image cannot be loaded.
     */     
    public MessageDialog(final CommandListener commandListener, 
            final String title,
            final String message, 
            final String iconPath,
            final boolean loadAnimation) throws IOException {
    	super(title);
    	this.iconType = TYPE_PROGRESS;
 
        final Image icon = Image.createImage(iconPath);
        // The frame size is fixed at 122x56. Sprite requires the icon's width and height to be
        // whole multiples of these values.
        spriteWidth = 122; 
        spriteHeight = 56;
        sprite = new Sprite(icon, spriteWidth, spriteHeight);
		this.message = message;
		this.animating = true;
            
	    // set the color of title bar
	    super.setBarColor(0xCC,0x65,0x00);
	    // set the color of title bar's line and top line
	    super.setAltBarColor(0xDB, 0x70, 0x4C);
	    
	    this.setCommandListener(commandListener);
	    // set progresswait cancel command
	    CANCEL_COMMAND = new Command(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_CANCEL"), Command.BACK, 0);
	    this.addCommand(CANCEL_COMMAND);
	    disableBack(false);
	    // The thread is created here but started only on the first paint. animationStarted guards
	    // that start, because starting a Thread twice throws.
	    animationThread = new Thread(this);

    }
	    
    /**
     * Returns the type of the dialog as an integer value.  
     * @return type value.
     */
    public final int getType() {
        return this.iconType;
    }
    
    /**
     * Paints the dialog.
     * 
     * @param   g Graphics object to be used for drawing the background.
     */
    public final void paintContent(Graphics g) {
    	if (this.iconType != TYPE_PROGRESS) {
            int xLoc = 0;
            int yLoc = 0;
            
            Image img = null;
            if (this.iconType == TYPE_INFO) {
                img = ImageCache.loadImage("/images/information_icon.gif");
            }
            else if (this.iconType == TYPE_WARNING) {
                img = ImageCache.loadImage("/images/warning_icon.gif");
            }
            else if (this.iconType == TYPE_CONFIRMATION) {
                img = ImageCache.loadImage("/images/confirmation_icon.gif");
            }
            
            else if (this.iconType == TYPE_ERROR) {
                img = ImageCache.loadImage("/images/error_icon.gif");
            }
            
            if (img != null) {    
                xLoc = (this.getWidth() - img.getWidth()) / 2;
            
                yLoc = (this.getHeight() - img.getHeight())
                    + this.barHeight;
                
                g.drawImage(img, xLoc, yLoc,
                        Graphics.TOP | Graphics.LEFT);
            }
            
            drawMessage(g, super.barHeight);
    	}
    	else {
            int xLoc = 0;
            int yLoc = 0;
            
            xLoc = (this.getWidth() - this.spriteWidth)/2;
            // Integer division runs first. With a height of 320 and a bar of 20, this gives 16*3 +
            // 19 = 67.
            yLoc = (this.getHeight()/20 * 3) + (super.barHeight - 1);

            this.sprite.setPosition(xLoc, yLoc);
            this.sprite.paint(g);
            
            // The message starts below the sprite. With the same numbers, this gives 56 + 16 + 24
            // = 96.
            yLoc = this.spriteHeight+(this.getHeight()/20) + (super.barHeight + 4);
            drawMessage(g, yLoc);
            if (this.animating && !this.animationStarted) {
                this.animationStarted = true;
                this.animationThread.start();
            }

            // Each paint advances one frame. The repaints in run drive the animation.
            this.sprite.nextFrame();
	    }
    }  

    /**
     * Draws the dialog message.
     * 
     * @param	g the graphics object to be used for the drawing.
     * @param	yLoc y of the start location.
     */
    private void drawMessage(Graphics g, int yLoc) {
        g.setColor(151, 114, 0);
        g.setFont(font);
       
        // wrap into multiple lines
        int maxTextWidth = (int)(this.getWidth() * 0.9);
        final String[] words = StringUtils.wrapText(message,
                maxTextWidth,
                font);    		

        int x = 0;
        int y = 0;
        // Lines start at three line heights and are two line heights apart. With a height of 320,
        // the offsets from yLoc are 46, 78, 110 and so on.
        int lineHeight = this.getHeight()/20;
        int lineNumber = 3;
        for(int i = 0; i < words.length; i++) {
            final String word = words[i];
            int textWidth = font.stringWidth(word);
            
            x = (this.getWidth() - textWidth)/2;
            y = (yLoc + (lineHeight * lineNumber)-2);
            g.drawString(word, x, y ,Graphics.TOP | Graphics.LEFT);    
            lineNumber=lineNumber+2;        
        }   
    }
    
    /**
     * Updates labels according to the current locale.
     * 
     */
    public static void initCommands() {
        OK_COMMAND = new Command(Messages.getString("JAVA_APP_CHEF_UC01_OK"), Command.OK, 0);
        YES_COMMAND = new Command(Messages.getString("JAVA_APP_CHEF_UC18_DELETE_MENU_YES"), Command.OK, 0);
        NO_COMMAND =  new Command(Messages.getString("JAVA_APP_CHEF_UC18_DELETE_MENU_NO"), Command.OK, 1);
    }
    
    /**
     * Handles "unhandled" keypress events.
     * 
     * This implementation goes back to previous screen for CLEAR or BACK.
     * 
     * @param keyCode the code of the pressed key
     */    
	public final void onUnhandledKey(final int keyCode) {
	    // Keys are ignored while the dialog has no commands. Otherwise the last key code is kept
	    // for getResultCode.
	    if(this.getCommands().length > 0) {
	    	resultCode = keyCode;
	    	
	    	if (this.iconType == TYPE_CONFIRMATION) {
	    		// CLEAR (-6 or -11) closes the dialog, and -7 does so only on soft-key devices. A
	    		// confirmation dialog just returns and dispatches no command.
	    		if (keyCode == -11 || keyCode == -6 || 
	                (BaseScreen.usesSoftKeys &&
	                        keyCode == -7)) {
	    			// Stopping the animation lets run finish instead of repainting a dialog that
	    			// is no longer shown.
	    			if (animationThread != null && animationThread.isAlive()) {
	    				animating = false;
	    			}	    			
	    			returnToPrevious();
	    		}
	    	}
	    	else {
	    	    if (keyCode == -11 || keyCode == -6 ||
	                    (BaseScreen.usesSoftKeys &&
	                            keyCode == -7)) {
	    	    	if (animationThread != null && animationThread.isAlive()) {
	    				animating = false;
	    			}	    	    	
	                  // on CLEAR, activate the soft key command
	                  if (keyCode == -11) {
	                      // On CLEAR, the right command is dispatched, or the left one when there
	                      // is no right command, before returning.
	                      this.dispatchCommand(
	                              super.rightCommand != null ?
	                                      super.rightCommand :
	                                      super.leftCommand);
	                  }
	                
	                  returnToPrevious();
                }  
	    	}
	    	
	    }
    }  
	
	/**
     * Animate.
     *
     */
    public final void run() {
    	int delays;
    	final int sum = 300;
    	
        // spread 300 ms over the frames of the sprite
    		delays = sum / sprite.getFrameSequenceLength();

    		    		
        // run while animating and the dialog is shown
        while (animating && BaseScreen.getDisplay().getCurrent() == this) {
            try {
                Thread.sleep(delays);
            } 
            catch (Exception ex) {
            	// nothing to be done
            }

            this.repaint();
            System.gc();
        }
    }
    
    /**
     * Returns 0 until a key has reached onUnhandledKey while commands were present.
     */
    public final int getResultCode() {
    	return this.resultCode;
    }
}
