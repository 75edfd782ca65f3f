/*
 * Switches the language to German and the measurement system to imperial in the settings. It
 * checks that the messages, main menu labels and recipe store follow German, then restarts the
 * MIDlet and reads both choices back through a new Settings object.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** J17: the language and the measurement system chosen in the settings are used and kept. */
public class SettingsTest {

	@Test
	public void languageAndMeasurementSystemAreAppliedAndKept() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(5);
		SettingsScreen settings = Phone.waitFor(SettingsScreen.class);
		Phone.press(Phone.FIRE);
		Phone.choose(settings.getLanguageList(), "de");
		MainMenu menu = Phone.waitFor(MainMenu.class);
		assertEquals("Rezepte", Messages.getString("JAVA_APP_CHEF_MM_ITEM_RECIPE"));
		assertEquals("Rezepte", menu.getItem(0).getLabel());
		// Null filters list every recipe in the German store: the same eight the English list
		// shows at first run.
		assertEquals(8, new RecipeDao().searchRecipes(null, null).length);
		assertTrue(RecipeDao.getStoreName().endsWith("de"));

		Phone.mainMenu(5);
		settings = Phone.waitFor(SettingsScreen.class);
		// DOWN moves to the second settings entry, whose list offers the measurement systems.
		Phone.press(Phone.DOWN, Phone.FIRE);
		Phone.choose((ItemListCanvas) Phone.current(), "imperial");
		Phone.waitFor(SettingsScreen.class);

		Phone.stop();
		Phone.start();
		Phone.waitFor(MainMenu.class);
		Settings kept = new Settings();
		assertEquals("de", kept.getLanguage());
		assertEquals("imperial", kept.getRegion());
	}
}
