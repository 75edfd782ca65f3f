/*
 * Full-screen GameCanvas base that composes every frame in an off-screen back buffer: checkered
 * title bar, background image or fill, the subclass's paintContent, soft-key labels and any open
 * command menus, then copies the buffer to the screen. Added commands fill a left and a right
 * soft-key slot by type and priority. Any overflow goes into subCommands, and the right key then
 * shows "More" and opens a stack of CommandMenu popups. keyPressed routes keys to open menus, to
 * the soft-key commands, or to the onUnhandledKey and onKeyRepeat hooks. Chosen commands are
 * queued through the static Display, which setDisplay must supply first. switchTo and
 * returnToPrevious chain screens through returnDisplayable and a shared pendingDisplay.
 */
package unnamed;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public abstract class BaseScreen
    extends GameCanvas {

    /**
     * True selects the two-label layout (left and right commands). False selects a three-slot
     * layout: secondary command at left, primary centred and a back label at right.
     */
    public static final boolean usesSoftKeys;

    // Two-soft-key layout unless the SEMC-2SK property is set to something other than "yes"
    static {
        MIDlet midlet = MobileChefMIDlet.getMIDlet();
        String appProperty = midlet.getAppProperty("SEMC-2SK");
        // A missing property also counts as two-key mode.
        usesSoftKeys = appProperty == null
            || appProperty.trim().equalsIgnoreCase("yes");
    }

    /**
     * Controls the back label in the three-slot layout and whether key -7 acts as back inside
     * menus; starts as the inverse of usesSoftKeys.
     */
    protected boolean showBack;

    /**
     * 0 is idle. 1 means key -11 went down and is waiting for its release. 2 means keyReleased is
     * replaying -11 through keyPressed, so -11 acts only on a clean press and release.
     */
    protected int pressState;

    /**
     * When true, the next paint skips rebuilding the buffer and only copies it; paint clears it on
     * every call, so the skip lasts one call.
     */
    private boolean painting;

    private Image backBuffer;

    private Graphics backBufferGraphics;

    /**
     * RGB triples, indexes 0 to 2 passed straight to Graphics.setColor.
     */
    private int[] barColor;

    private int[] altBarColor;

    private int[] backgroundColor;

    /**
     * Non-null draws the scaled image below the title bar; null (after resetBackground) fills with
     * backgroundColor instead.
     */
    private String backgroundPath;

    protected Command rightCommand;

    protected Command leftCommand;

    /**
     * Holds the real left command while the More menu shows selectCommand on that key; restored
     * when the menus close.
     */
    protected Command pendingCommand;

    /**
     * Overflow commands. Each element is a Command or a one-entry Hashtable mapping a parent
     * Command to a Vector of children, nested the same way.
     */
    protected Vector subCommands;

    protected Font menuFont;

    protected Command moreCommand;

    protected Command selectCommand;

    private Font titleFont;

    protected CommandMenu currentMenu;

    /**
     * Open menus, bottom first; currentMenu is the top one, and a non-empty stack sends keys to
     * menu handling.
     */
    protected Vector menuStack;

    protected CommandListener commandListener;

    /**
     * Target requested by switchTo from a screen that was not current, applied by the next
     * switchTo made from the current screen.
     */
    private static Displayable pendingDisplay;

    private Displayable returnDisplayable;

    private static Display display;

    protected boolean leftPressed;

    protected boolean rightPressed;

    protected boolean centerPressed;

    protected String title;

    protected int softKeyHeight;

    protected int barHeight;

    private Image backgroundImage;

    /**
     * 0 or softKeyHeight, set only in showNotify and subtracted by getHeight.
     */
    private int paintOffset;

    /**
     * False after menu up and down moves, so paint redraws only the menus over the existing
     * buffer.
     */
    protected boolean contentVisible;

    /**
     * Set after a menu item is dispatched so the next keyRepeated is swallowed.
     */
    protected boolean commandFired;

    public BaseScreen(String title) {
        super(false);
        pressState = 0;
        barColor = new int[3];
        altBarColor = new int[] {
            255, 255, 255
        };
        backgroundColor = new int[] {
            255, 255, 255
        };
        backgroundPath = "/images/BackGround_MobileChef.jpg";
        subCommands = new Vector();
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        moreCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_UC02_MORE"), Command.ITEM, 0);
        selectCommand = new Command(
            Messages.getString("JAVA_APP_CHEF_MM_SELECT"), Command.ITEM, 0);
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        menuStack = new Vector();
        contentVisible = true;
        // Full-screen mode is set before the sizes are read, so the back buffer covers the whole
        // canvas.
        setFullScreenMode(true);
        this.title = title;
        // Both heights derive from the medium title font: bar is font height plus 8, soft-key
        // strip plus 4.
        barHeight = titleFont.getHeight() + 8;
        softKeyHeight = titleFont.getHeight() + 4;
        // super.getHeight because the overridden getHeight excludes the bar and the soft-key
        // strip.
        backBuffer = Image.createImage(getWidth(), super.getHeight());
        backBufferGraphics = backBuffer.getGraphics();

        showBack = !usesSoftKeys;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public final void setBarColor(int red, int green, int blue) {
        barColor = new int[] {
            red, green, blue
        };
    }

    public final void setAltBarColor(int red, int green, int blue) {
        altBarColor = new int[] {
            red, green, blue
        };
    }

    /**
     * backgroundImage stays cached but paint no longer draws it once the path is null.
     */
    public final void resetBackground(int red, int green, int blue) {
        backgroundColor = new int[] {
            red, green, blue
        };
        backgroundPath = null;
    }

    public final void disableBack(boolean state) {
        showBack = false;
    }

    protected void paintTitleBar(Graphics g) {
        // The loop adds sqSize minus 1 and then 1, so squares abut. With barHeight 24, the
        // 12-pixel squares sit at y 2 and 14. The alternate flag flips between the two fills,
        // giving a checkerboard.
        int sqSize = barHeight / 2;

        g.setColor(barColor[0], barColor[1], barColor[2]);
        g.drawLine(0, 0, getWidth(), 0);

        boolean alternate = true;

        // Two rows of alternating squares
        for (int x = 0, endX = getWidth(); x < endX; x += (sqSize - 1), x++) {
            if (alternate) {
                g.setColor(barColor[0], barColor[1], barColor[2]);

            } else {
                g.setColor(altBarColor[0], altBarColor[1], altBarColor[2]);
            }
            alternate = !alternate;
            g.fillRect(x, 2, sqSize, sqSize);

            if (alternate) {
                g.setColor(barColor[0], barColor[1], barColor[2]);
            } else {
                g.setColor(altBarColor[0], altBarColor[1], altBarColor[2]);
            }
            g.fillRect(x, sqSize + 2, sqSize, sqSize);
        }

        g.setColor(barColor[0], barColor[1], barColor[2]);
        g.drawLine(0, barHeight - 1, getWidth(), barHeight - 1);

        g.setFont(titleFont);

        // Shadow first, then the light title text on top
        g.setColor(0, 0, 0);

        // With the constructor's barHeight of font height plus 8, this is 8 / 2 rounded up, i.e.
        // 4.
        int chUp = (int)Math.ceil((barHeight - titleFont.getHeight()) / 2f);

        int width = getWidth();

        String str = StringUtils.truncateText(title, width - 4, titleFont);

        // Black copy offset 1 pixel right and 2 down, then the light copy, producing a drop
        // shadow.
        g.drawString(str, 4, 2 + chUp, Graphics.TOP | Graphics.LEFT);

        g.setColor(239, 239, 239);

        g.drawString(str, 3, chUp, Graphics.TOP | Graphics.LEFT);
    }

    protected void paintSoftKeys(Graphics g) {
        int width = getWidth();

		// Bottom anchor for labels, leaving half the spare strip height below the menu font.
		int valy = super.getHeight()
            - (softKeyHeight - menuFont.getHeight()) / 2;

        g.setFont(menuFont);

        if (usesSoftKeys) {
            int halfWidth = width / 2;

            if (leftCommand != null) {
                drawSoftKey(g, leftCommand.getLabel(), 5, valy, halfWidth,
                    leftPressed);
            }

            if (rightCommand != null) {
                String rightLabel = rightCommand.getLabel();
                int valx = width - menuFont.stringWidth(rightLabel) - 5;
                drawSoftKey(g, rightLabel, valx, valy, halfWidth, rightPressed);
            }
        } else {
            Command left, right;

            // Picks the centred primary command, falling back to the right one; e.g. only
            // rightCommand set gives left = rightCommand, right = null, so it is drawn centred and
            // the left slot stays empty.
            left = leftCommand != null ? leftCommand : rightCommand;
            right = left != rightCommand ? rightCommand : null;

            int third = width / 3;

            if (right != null) {
                drawSoftKey(g, right.getLabel(), 5, valy, third, leftPressed);
            }

            if (left != null) {
                String label = StringUtils.truncateText(left.getLabel(),
                    third, menuFont);
                drawSoftKey(g, label, third
                    + (third - menuFont.stringWidth(label)) / 2, valy,
					third, centerPressed);
            }

            if (showBack) {
                String back = Messages.getString("JAVA_APP_CHEF_UC01_BACK");

                drawSoftKey(g, back, width - menuFont.stringWidth(back) - 5,
					valy, third, rightPressed);
            }
        }
    }

    protected final void drawSoftKey(Graphics g, String title, int valx,
		int valy, int width, boolean highlight) {

		if (highlight) {
			g.setColor(232, 0, 0);
		} else {
			g.setColor(150, 115, 7);
		}

        // Truncated to the slot width and anchored BOTTOM|LEFT, so valy is the text's bottom edge.
        g.drawString(StringUtils.truncateText(title, width, menuFont), valx,
		valy, Graphics.BOTTOM | Graphics.LEFT);
	}

    /**
     * Painted from the bottom of the stack up, so nested menus overlap their parents.
     */
    private void paintMenus(Graphics g) {
        CommandMenu menu = null;
        for (int i = 0; i < menuStack.size(); i++) {
            menu = (CommandMenu)menuStack.elementAt(i);
            menu.paint(g);
            menu.paintHighlight(g);
            menu.paintItems(g);
        }
    }

    /**
     * Recomputes paintOffset before rendering, because getHeight, and with it the content clip,
     * depends on it. It then fills the buffer once so the following system paint only copies it.
     */
    protected void showNotify() {
        painting = false;
        paintOffset = (leftCommand == null && rightCommand == null)
            ? 0 : softKeyHeight;
        paint(getGraphics());
        painting = true;
    }

    public void paint(Graphics g) {
        if (!painting) {
            int width = getWidth();
            int height = getHeight();
            int fullHeight = super.getHeight();

            if (contentVisible) {
                // Bar and background use the full canvas height; content is then clipped to the
                // area between the bar and the soft-key strip.
                backBufferGraphics.setClip(0, 0, width, fullHeight);

                paintTitleBar(backBufferGraphics);

                if (backgroundPath != null) {
                    if (backgroundImage == null) {
                        backgroundImage = ImageCache.loadScaledImage(
                            backgroundPath, getWidth(), super.getHeight()
                            - barHeight);
                    }

                    backBufferGraphics.drawImage(backgroundImage, 0, barHeight,
                        Graphics.TOP | Graphics.LEFT);
                } else {
                    backBufferGraphics.setColor(backgroundColor[0], backgroundColor[1],
                        backgroundColor[2]);
                    backBufferGraphics.fillRect(0, barHeight + 1, getWidth(), super.getHeight()
                        - barHeight);
                }

                backBufferGraphics.setClip(0, barHeight, width, height);

                paintContent(backBufferGraphics);

                // Soft keys and menus may draw anywhere below the bar, including over content.
                backBufferGraphics.setClip(0, barHeight, width, fullHeight);

                if (leftCommand == null && rightCommand == null) {
                } else {
                    paintSoftKeys(backBufferGraphics);
                }
                paintMenus(backBufferGraphics);
            } else {
                // Only the open menus changed
                backBufferGraphics.setClip(0, barHeight, width, fullHeight);

                paintMenus(backBufferGraphics);
            }
        }

        painting = false;

        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        // When the incoming clip stops above the canvas bottom, a full-canvas repaint is queued so
        // the soft-key strip is refreshed too.
        if (g.getClipY() + g.getClipHeight() < super.getHeight()) {
            repaint(0, 0, getWidth(), super.getHeight());
        }
    }

    public abstract void paintContent(Graphics g);

    /**
     * Content height, e.g. 320 total minus bar 24 minus strip 20 gives 276; before the first
     * showNotify the strip is not subtracted.
     */
    public int getHeight() {
        return super.getHeight() - barHeight - paintOffset;
    }

    public final int getCanvasHeight() {
        return super.getHeight();
    }

    public final int getCanvasWidth() {
        return super.getWidth();
    }

    public void setCommandListener(CommandListener cl) {
        commandListener = cl;
    }

    protected final CommandListener getCommandListener() {
        return commandListener;
    }

    protected final int getFullHeight() {
        return super.getHeight();
    }

    /**
     * While a slot is free, OK commands go left and BACK commands go right. A lower priority
     * number wins when two of the same kind compete, and the loser moves to the other slot; e.g.
     * OK priority 2 then OK priority 1 leaves priority 1 left and priority 2 right. Other listed
     * types fill left first, then right.
     */
    public void addCommand(Command cmd) {
        if (rightCommand == null || leftCommand == null) {
            if (cmd.getCommandType() == Command.OK && leftCommand == null) {
                leftCommand = cmd;
            } else if (cmd.getCommandType() == Command.OK
                && leftCommand != null) {

                if (leftCommand.getCommandType() == Command.OK) {
                    if (cmd.getPriority() < leftCommand.getPriority()) {
                        rightCommand = leftCommand;
                        leftCommand = cmd;
                    } else {
                        rightCommand = cmd;
                    }
                } else {
                    rightCommand = leftCommand;
                    leftCommand = cmd;
                }
            } else if (cmd.getCommandType() == Command.BACK
                && rightCommand == null) {
                rightCommand = cmd;
            } else if (cmd.getCommandType() == Command.BACK
                && rightCommand != null) {

                if (rightCommand.getCommandType() == Command.BACK) {
                    if (cmd.getPriority() < rightCommand.getPriority()) {
                        leftCommand = rightCommand;
                        rightCommand = cmd;
                    } else {
                        leftCommand = cmd;
                    }
                } else {
                    leftCommand = rightCommand;
                    rightCommand = cmd;
                }
            } else if (cmd.getCommandType() == Command.EXIT
                || cmd.getCommandType() == Command.HELP
                || cmd.getCommandType() == Command.ITEM
                || cmd.getCommandType() == Command.SCREEN
                || cmd.getCommandType() == Command.STOP
                || cmd.getCommandType() == Command.CANCEL) {

                if (leftCommand == null && rightCommand == null) {
                    leftCommand = cmd;
                } else if (leftCommand != null && rightCommand == null) {
                    rightCommand = cmd;
                } else if (leftCommand == null && rightCommand != null) {
                    leftCommand = cmd;
                }
            }
        } else {
            // Both soft keys taken: further commands go into the "More" menu
            if (!subCommands.contains(cmd)) {
                if ((leftCommand != cmd) && (rightCommand != cmd)) {
                    // The first overflow moves the right command into subCommands and puts "More"
                    // in its place.
                    if (rightCommand != moreCommand) {
                        subCommands.addElement(rightCommand);
                        rightCommand = moreCommand;
                    }

                    // cmd takes the left slot if it is OK and the current left is not, or if both
                    // share the OK or non-OK kind and cmd's priority number is lower; the
                    // displaced or losing command joins the overflow.
                    if ((cmd.getCommandType() == Command.OK
                            && leftCommand.getCommandType() != Command.OK)
                        || (cmd.getCommandType() == Command.OK
                            && leftCommand.getCommandType() == Command.OK
                            && cmd.getPriority() < leftCommand.getPriority())
                        || (cmd.getCommandType() != Command.OK
                            && leftCommand.getCommandType()
                                != Command.OK
                            && cmd.getPriority() < leftCommand.getPriority())) {
                        subCommands.addElement(leftCommand);
                        leftCommand = cmd;
                    } else {
                        subCommands.addElement(cmd);
                    }
                }
            }
        }

        repaint();
    }

    /**
     * Attaches cmd under parent anywhere in the overflow tree; a parent held only in a soft-key
     * slot is not found, and a null parent is ignored.
     */
    public final void addSubCommand(Command cmd, Command parent) {
        if (parent != null) {
            addSubCommandTo(cmd, parent, subCommands);
        }
    }

    /**
     * Without overflow this only clears the matching slot. With overflow, removing the left
     * command promotes an overflow entry, and the right slot then collapses from "More" back to a
     * single command, or to null, as the list shrinks.
     */
    public void removeCommand(Command command) {
        if (subCommands.isEmpty()) {
            if (leftCommand == command) {
                leftCommand = null;
            } else if (rightCommand == command) {
                rightCommand = null;
            }
        } else {
            if (leftCommand == command) {
                // Promote the sub command with the best priority
                Command selectCMD = null;
                int priority = 0;
                int selectIndex = 0;
                for (int i = 0; i < subCommands.size(); i++) {
                    if (subCommands.elementAt(i) instanceof Command) {
                        int workPrio = ((Command)subCommands.elementAt(i))
                            .getPriority();
                        // The first element seeds the best priority and only a strictly lower
                        // number replaces it; e.g. priorities 3, 1, 1 select index 1. Hashtable
                        // entries are skipped.
                        if (i == 0) {
                            priority = workPrio;
                            selectCMD = (Command)subCommands.elementAt(i);
                        } else if (priority > workPrio) {
                            priority = workPrio;
                            selectCMD = (Command)subCommands.elementAt(i);
                        }
                    }
                }

                leftCommand = selectCMD;
                subCommands.removeElement(selectCMD);
            } else {
                removeSubCommand(command, subCommands);
            }

            // A single remaining Command replaces "More" directly on the right key.
            if (subCommands.size() == 1) {
                if (subCommands.elementAt(0) instanceof Command) {
                    rightCommand = (Command)subCommands.elementAt(0);
                    subCommands.removeAllElements();
                }
            } else if (subCommands.size() == 0) {
                rightCommand = null;
            }
        }

        repaint();
    }

    /**
     * Resets slots, overflow and open menus; no repaint is requested here.
     */
    public final void clearCommands() {
        subCommands.removeAllElements();
        menuStack.removeAllElements();
        leftCommand = null;
        rightCommand = null;
        pendingCommand = null;
        currentMenu = null;
    }

    /**
     * Order is right, left, then the top-level overflow entries.
     */
    public final Command[] getCommands() {
        Vector cmds = new Vector();

        if (rightCommand != null) {
            cmds.addElement(rightCommand);
        }

        if (leftCommand != null) {
            cmds.addElement(leftCommand);
        }

        for (int i = 0; i < subCommands.size(); i++) {
            cmds.addElement(subCommands.elementAt(i));
        }

        Command[] commands = new Command[cmds.size()];
        cmds.copyInto(commands);

        return commands;
    }

    /**
     * Depth-first. A holder whose key matches is removed together with its whole child list;
     * otherwise its children are searched.
     */
    private void removeSubCommand(Command cmd, Vector v) {
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof Command) {
                Command workCMD = (Command)obj;
                if (workCMD == cmd) {
                    v.removeElement(workCMD);
                    return;
                }
            } else if (obj instanceof Hashtable) {
                // Each holder is created with a single put, so its first value and first key are
                // the child list and the parent.
                Vector subVector = (Vector)((Hashtable)obj).elements()
                    .nextElement();

                if (cmd == (Command)((Hashtable)obj).keys().nextElement()) {
                    v.removeElement(obj);
                } else {
                    removeSubCommand(cmd, subVector);
                }
            }
        }
    }

    /**
     * A plain parent is replaced in place by a holder mapping it to a one-item child list, keeping
     * its menu position. An existing holder gets cmd appended unless it is already present;
     * otherwise the search recurses into the children.
     */
    private void addSubCommandTo(Command cmd, Command parent, Vector v) {
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof Command) {
                if (obj == parent) {
                    // Turn the parent into a submenu holder
                    Hashtable hash = new Hashtable();
                    Vector subVector = new Vector();
                    subVector.addElement(cmd);
                    hash.put(parent, subVector);
                    v.setElementAt(hash, i);
                    return;
                }
            } else if (obj instanceof Hashtable) {
	    		Command mainKey = (Command)((Hashtable)obj).keys().nextElement();
                Vector subVector = (Vector)((Hashtable)obj).get(mainKey);
				if (mainKey == parent) {
					if (!subVector.contains(cmd)) {
						subVector.addElement(cmd);
                    }
					return;
				}
	    		addSubCommandTo(cmd, parent, subVector);
			}
		}
	}

	/**
	 * Replays -11 only if no other key was pressed since it went down.
	 */
	protected void keyReleased(int keyCode) {
		if (keyCode == -11 && pressState == 1) {
			pressState = 2;
			keyPressed(keyCode);
		}
    }

    /**
     * Tried in order: menu navigation while menus are open, then the left-key action, the
     * right-key action, fire, and finally onUnhandledKey. Every path ends in a repaint.
     */
    protected void keyPressed(int keyCode) {
        int gameAction;

        // Any press clears a pending -11, so a -11 released after another key does nothing.
        if (pressState == 1) {
            pressState = 0;
        }

        // The back key (-11) is handled on release
        if (keyCode == -11 && pressState == 0) {
            pressState = 1;
            return;
        }

        if (pressState != 0) {
            pressState = 0;
        }

        if (!usesSoftKeys && keyCode == -11) {
            return;
        }

        // getGameAction is turned into the GameCanvas *_PRESSED bit form; keys with no game action
        // give 1 << 0, which matches none of them.
        gameAction = 1 << getGameAction(keyCode);

        if (menuStack.size() > 0) {
            if (gameAction == GameCanvas.UP_PRESSED) {
                currentMenu.selectPrevious();
                contentVisible = false;
            } else if (gameAction == GameCanvas.DOWN_PRESSED) {
                currentMenu.selectNext();
                contentVisible = false;
            } else if (gameAction == GameCanvas.LEFT_PRESSED) {
                // Closes the top menu; when the last one closes, the real left command returns.
                contentVisible = true;

                if (!menuStack.isEmpty()) {
                    menuStack.removeElement(currentMenu);
                    if (menuStack.size() > 0) {
                        currentMenu = (CommandMenu)menuStack.elementAt(menuStack
                            .size() - 1);

                    } else {
                        leftCommand = pendingCommand;
                    }
                }
            } else if (gameAction == GameCanvas.RIGHT_PRESSED) {
                // Opens a submenu only if the highlighted item is a holder, placed from the
                // current menu's position and highlight row.
                contentVisible = true;

                int id = currentMenu.getSelectedIndex();

                Object obj = currentMenu.getItems().elementAt(id);
                if (obj instanceof Hashtable) {
                    Vector subItems = (Vector)((Hashtable)obj).elements()
                        .nextElement();

                    CommandMenu menu;
                    if (usesSoftKeys) {
                        menu = new CommandMenu(this, subItems,
                            currentMenu.left - 5,
                            currentMenu.top + currentMenu.highlightY);
					} else {
						menu = new CommandMenu(this, subItems,
							currentMenu.width - 5,
							currentMenu.top + currentMenu.highlightY);
                    }

                    menuStack.addElement(menu);
                    currentMenu = menu;
                }

            }
            else
		if (keyCode == -6 || gameAction == GameCanvas.FIRE_PRESSED || keyCode == -7) {
                contentVisible = true;

                int id = currentMenu.getSelectedIndex();

                Object selectedItem = currentMenu.getItems().elementAt(id);
                if (selectedItem instanceof Command) {

                    if (commandListener != null
                        && ((usesSoftKeys && keyCode != -7)
                            || (!usesSoftKeys && gameAction == GameCanvas.FIRE_PRESSED))) {

                        if (usesSoftKeys) {
                            leftPressed = true;
                        } else {
                            centerPressed = true;
                        }
                        flashFeedback();

						dispatchCommand((Command)selectedItem);
						commandFired = true;
					} else {
						if (usesSoftKeys) {
							rightPressed = true;
                        } else {
                            leftPressed = true;
                        }
                        flashFeedback();
                    }

                    leftCommand = pendingCommand;
                    menuStack.removeAllElements();
                } else if (selectedItem instanceof Hashtable) {
                    Vector subItems = (Vector)((Hashtable)selectedItem).elements()
                        .nextElement();

                    CommandMenu menu;
                    if (usesSoftKeys) {
                        menu = new CommandMenu(this, subItems,
                            currentMenu.left - 5,
                            currentMenu.top + currentMenu.highlightY);
					} else {
                        menu = new CommandMenu(this, subItems,
                            currentMenu.width - 5,
                            currentMenu.top + currentMenu.highlightY);
                    }

                    menuStack.addElement(menu);
                    currentMenu = menu;
                }
            }
            else
if ((usesSoftKeys && keyCode == -11)
			|| (showBack && !usesSoftKeys && keyCode == -7)) {
				// Back pops one menu; in three-slot mode key -7 does this only when showBack is
				// set.
				contentVisible = true;

				if (!menuStack.isEmpty()) {
					menuStack.removeElement(currentMenu);
					if (menuStack.size() > 0) {
						currentMenu = (CommandMenu) menuStack
								.elementAt(menuStack.size() - 1);

					} else {
						leftCommand = pendingCommand;
					}
				}
            }
        }
        else
if ((usesSoftKeys && keyCode == -6)
			|| (!usesSoftKeys && keyCode == -7)) {
				// Left-key action. Two-key mode dispatches leftCommand and still passes the key to
				// onUnhandledKey. Three-slot mode never dispatches and reports -11 to the hook
				// when showBack is set.
				contentVisible = true;

            if (usesSoftKeys) {
                if (leftCommand != null) {
					leftPressed = true;
					flashFeedback();

					if (commandListener != null) {
						dispatchCommand(leftCommand);
                    }

                    onUnhandledKey(keyCode);
                }
			} else {
				rightPressed = true;
				flashFeedback();

				if (showBack) {
                    onUnhandledKey(-11);
                } else {
                    onUnhandledKey(keyCode);
                }
            }
        }
        else
if ((usesSoftKeys && keyCode == -7)
			|| (!usesSoftKeys && keyCode == -6)) {

            // Right-key action: "More" opens the overflow menu and parks the left command in
            // pendingCommand; any other command is dispatched and the key also reaches
            // onUnhandledKey.
            contentVisible = true;

            if (rightCommand != null) {
                if (usesSoftKeys) {
                    rightPressed = true;
                } else {
                    leftPressed = true;
                }
                flashFeedback();

                if (rightCommand == moreCommand) {
                    // Open the "More" menu and turn the left key into "Select"
                    CommandMenu menu = new CommandMenu(this, subCommands);
                    menuStack.addElement(menu);
                    currentMenu = menu;
                    pendingCommand = leftCommand;
                    leftCommand = selectCommand;
                } else {
                    if (commandListener != null) {
                        dispatchCommand(rightCommand);
                    }

                    onUnhandledKey(keyCode);
                }
            }
        }
        else
if (gameAction == GameCanvas.FIRE_PRESSED
            && keyCode != Canvas.KEY_NUM5) {
            	// Fire runs the primary command (left, else right); KEY_NUM5 is excluded even when
            	// it maps to FIRE, so it reaches onUnhandledKey.
            	if (usesSoftKeys) {
                	leftPressed = true;
                } else {
                	centerPressed = true;
                }
	            flashFeedback();
    	        dispatchCommand(leftCommand != null ? leftCommand : rightCommand);
			}
        else
{
            contentVisible = true;
            onUnhandledKey(keyCode);
        }

        repaint();

	}

	/**
	 * Renders the highlighted labels into the buffer and flushes only the soft-key strip. It then
	 * clears the flags and blocks the calling thread for 200 ms, so the later repaint shows the
	 * labels unhighlighted.
	 */
	protected final void flashFeedback() {
		paint(getGraphics());
		flushGraphics(0, super.getHeight() - softKeyHeight, getWidth(),
			softKeyHeight);

        leftPressed = false;
        rightPressed = false;
        centerPressed = false;

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
    }

	/**
	 * Runs the command later on the display's event thread through callSerially, not inside the
	 * current key event.
	 */
	protected final synchronized void dispatchCommand(Command cmd) {
        CommandDispatchTask dispatchTask;

        dispatchTask = new CommandDispatchTask(this, cmd);

        display.callSerially(dispatchTask);
	}

    /**
     * Repeats of -11 are ignored, and onKeyRepeat is reached only while no menu is open.
     */
    protected void keyRepeated(int keyCode) {

        if (keyCode == -11) {
            return;
        }

        // Swallow the repeat that follows a command dispatched from a menu
        if (commandFired) {
            commandFired = false;
            return;
        }

        if (menuStack.size() == 0) {
            onKeyRepeat(keyCode);
        }
    }

    public static void setDisplay(Display display) {
        BaseScreen.display = display;
    }

    public static Display getDisplay() {
        return display;
    }

    /**
     * The target gets this screen as its return point. If this screen is current it switches now,
     * showing the pending screen instead when disp is that screen's return point. If this screen
     * is not current the request is only stored. E.g. A not current calls switchTo(B) and stores
     * B; later current C calls switchTo(A), and since B returns to A, B is shown.
     */
    public final void switchTo(Displayable disp) {
        if (disp instanceof BaseScreen) {
            ((BaseScreen)disp).returnDisplayable = this;
        }

        if (this == display.getCurrent()) {
            if (pendingDisplay != null) {
                if (pendingDisplay instanceof BaseScreen
                    && disp == ((BaseScreen)pendingDisplay).returnDisplayable) {
                    disp = pendingDisplay;
                }
                pendingDisplay = null;
            }
            display.setCurrent(disp);
        } else {
            pendingDisplay = disp;
        }
    }

    public final void returnToPrevious() {
        if (returnDisplayable == null) {
            return;
        }

        // When called on a screen that is not current, the current screen's return link is dropped
        // as well.
        if (this != display.getCurrent()
            && display.getCurrent() instanceof BaseScreen) {
            ((BaseScreen)display.getCurrent()).returnDisplayable = null;
        }

        display.setCurrent(returnDisplayable);

        returnDisplayable = null;
    }

    public final void setReturnDisplayable(Displayable returnDisp) {
        returnDisplayable = returnDisp;
    }

    /**
     * Default no-op hooks for subclasses.
     */
    public void onUnhandledKey(int keyCode) {
    }

    public void onKeyRepeat(int keyCode) {
    }

    public final Displayable getReturnDisplayable() {
        return returnDisplayable;
    }

    /**
     * Package access to the unoverridden canvas size, since getHeight here excludes the bar and
     * strip.
     */
    static int getSuperWidth(BaseScreen screen) {
        return screen.superWidth();
    }

    static int getSuperHeight(BaseScreen screen) {
        return screen.superHeight();
    }

    private int superHeight() {
        return super.getHeight();
    }

    private int superWidth() {
        return super.getWidth();
    }
}
