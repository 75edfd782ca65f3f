package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import com.sonyericsson.app.mchef.model.Record;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;

/**
 * Test harness: starts the real MIDlet headless in MicroEmulator, with the
 * project's descriptor and file RMS in a fresh home folder, and drives it
 * through the emulator's key events.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private static File home;

	/** Starts the MIDlet; a later call in the same test class is a later run. */
	static void start() throws Exception {
		// The home folder is set up once. A later start reads the same RMS files and so is a later
		// run.
		if (home == null) {
			home = new File("target/phone-" + System.nanoTime());
			home.mkdirs();
			// The file RMS lives under user.home, so a new home means the first run starts with
			// empty stores.
			System.setProperty("user.home", home.getAbsolutePath());
			System.setProperty("mms.outbox", new File(home, "outbox").getAbsolutePath());
			System.setProperty("pim.contacts", "stubs/contacts.txt");
		}
		// The previous instance is kept so the loop below waits for a new MIDlet, not the one just
		// stopped.
		MobileChefMIDlet old = (MobileChefMIDlet) MobileChefMIDlet.getMIDlet();
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file",
				"-d", "device/device.xml", "--propertiesjad", "MobileChef.jad",
				MobileChefMIDlet.class.getName()});
		// Waits up to 100 × 100 ms (10 s) for a new MIDlet that shows a screen.
		for (int i = 0; i < 100 && (MobileChefMIDlet.getMIDlet() == old || current() == null); i++) {
			Thread.sleep(100);
		}
		settle();
	}

	/** Starts the MIDlet the first time and chooses the preselected language. */
	static MainMenu firstRun() throws Exception {
		start();
		waitFor(ItemListCanvas.class);
		press(FIRE);
		return waitFor(MainMenu.class);
	}

	/** Opens the main menu item at the given index (0 Recipes ... 6 Help). */
	static void mainMenu(int index) throws Exception {
		MainMenu menu = waitFor(MainMenu.class);
		while (menu.getSelectedIndex() < index) {
			press(DOWN);
		}
		while (menu.getSelectedIndex() > index) {
			press(UP);
		}
		press(FIRE);
	}

	/** Moves the selection of a list to the item with the given record id by key presses, then selects it. */
	static void choose(ItemListCanvas list, String recordId) throws Exception {
		Record[] items = list.getItems();
		int target = -1;
		// There is no break, so with duplicate ids the last match is chosen.
		for (int i = 0; i < items.length; i++) {
			if (recordId.equals(items[i].getRecordId())) {
				target = i;
			}
		}
		if (target < 0) {
			throw new AssertionError("no item " + recordId);
		}
		while (list.getSelectedIndex() < target) {
			press(DOWN);
		}
		while (list.getSelectedIndex() > target) {
			press(UP);
		}
		press(FIRE);
	}

	/** Ends the running MIDlet as the phone does before a later run. */
	static void stop() throws Exception {
		// With true, the call is unconditional: the MIDlet may not refuse to end.
		MIDletBridge.getMIDletAccess().destroyApp(true);
		settle();
	}

	static File home() {
		return home;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		// Returns null while no MIDlet is running, for example between stop and start.
		return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
	}

	/** Presses and releases each key in turn. */
	static void press(int... keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			display().keyPressed(keys[i]);
			display().keyReleased(keys[i]);
			// Each key settles before the next, so a key acts on the screen left by the one
			// before.
			settle();
		}
	}

	/** Fires the command of the current screen with the given label, as its menu does. */
	static void command(String label) throws Exception {
		BaseScreen screen = (BaseScreen) current();
		Command[] commands = screen.getCommands();
		for (int i = 0; i < commands.length; i++) {
			// The label is matched exactly against Messages text in the chosen language.
			if (commands[i].getLabel().equals(label)) {
				screen.dispatchCommand(commands[i]);
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	/** Types the text into the text box shown (as an Edit command opens it) and confirms it with its OK command. */
	static void type(String text) throws Exception {
		TextBox box = waitFor(TextBox.class);
		box.setString(text);
		// The text box's commands have no public accessor, so they are read by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(box);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			// The text is set before OK fires, so the listener reads the new string.
			if (c.getCommandType() == Command.OK) {
				display().commandAction(c, box);
				settle();
				return;
			}
		}
		throw new AssertionError("no OK command on the text box");
	}

	/** Waits until a screen of the given class is shown. */
	static <T> T waitFor(Class<T> type) throws Exception {
		// Waits up to 150 × 100 ms (15 s).
		for (int i = 0; i < 150; i++) {
			if (type.isInstance(current())) {
				return type.cast(current());
			}
			Thread.sleep(100);
		}
		throw new AssertionError("expected " + type.getSimpleName() + " but " + current() + " is shown");
	}

	static String text(String key) {
		return Messages.getString(key);
	}

	static void settle() throws InterruptedException {
		// There is no signal that an input has been handled. This fixed pause gives the display
		// time to act before the next step.
		Thread.sleep(400);
	}
}
