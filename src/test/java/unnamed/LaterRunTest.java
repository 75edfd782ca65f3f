package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;

/** J2: later runs show the main menu at once; an unreadable store is reported and the content imported again, or the main menu shown when none is to be imported. */
public class LaterRunTest {

	@Test
	public void laterRunShowsMainMenuAndUnreadableStoreIsReset() throws Exception {
		Phone.firstRun();
		Phone.stop();
		Phone.start();
		assertTrue(Phone.current() instanceof MainMenu);
		// One imported recipe is deleted here so that the re-import below can be seen: it brings
		// the count back to 8.
		new RecipeDao().deleteRecipe(new RecipeDao().searchRecipes(null, null)[0]);

		// the program's open handle of the recipe store breaks: its records can no longer be enumerated
		Field handle = RecordStoreWrapper.class.getDeclaredField("store");
		handle.setAccessible(true);
		((RecordStore) handle.get(new RecordStoreWrapper(RecipeDao.getStoreName()))).closeRecordStore();
		Phone.stop();
		Phone.start();
		Alert alert = Phone.waitFor(Alert.class);
		assertEquals(Phone.text("JAVA_APP_CHEF_CORRUPTED_CONTENT"), alert.getString());

		((CommandListener) MobileChefMIDlet.getMIDlet()).commandAction(Alert.DISMISS_COMMAND, alert);
		Phone.waitFor(ItemListCanvas.class);
		Phone.press(Phone.FIRE);
		Phone.waitFor(MainMenu.class);
		assertEquals(8, new RecipeDao().searchRecipes(null, null).length);

		// broken again, and the stores are there when the alert is dismissed: nothing to import, the main menu follows
		((RecordStore) handle.get(new RecordStoreWrapper(RecipeDao.getStoreName()))).closeRecordStore();
		Phone.stop();
		Phone.start();
		alert = Phone.waitFor(Alert.class);
		// Both stores are opened before the dismiss. The MIDlet then finds its recipe store and
		// default cookbook store and imports nothing.
		new RecordStoreWrapper(RecipeDao.getStoreName());
		new RecordStoreWrapper(CookbookDao.getDefaultStoreName());
		((CommandListener) MobileChefMIDlet.getMIDlet()).commandAction(Alert.DISMISS_COMMAND, alert);
		Phone.waitFor(MainMenu.class);
	}
}
