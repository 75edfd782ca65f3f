/*
 * Checks that the main menu's Exit command ends the MobileChefMIDlet within about five seconds.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;

/** J19: Exit on the main menu ends the MIDlet. */
public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.firstRun();
		Phone.command(Phone.text("JAVA_APP_CHEF_MM_EXIT"));
		// Polls at most 50 times, 100 ms apart, until MIDletBridge no longer reports this MIDlet
		// as current.
		for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() instanceof MobileChefMIDlet; i++) {
			Thread.sleep(100);
		}
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MobileChefMIDlet);
	}
}
