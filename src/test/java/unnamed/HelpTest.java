package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** J18: Help lists the topics of the screen it is asked from and shows each topic's text. */
public class HelpTest {

	@Test
	public void helpShowsTopicsAndTheirTexts() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(6);
		HelpScreen help = Phone.waitFor(HelpScreen.class);
		assertEquals(11, help.getItemCount());
		// The selected topic's record id is the message key of its text, which is why it must end
		// in _TEXT and resolve in Messages.
		String topic = help.getItem(help.getSelectedIndex()).getRecordId();
		Phone.press(Phone.FIRE);
		HelpForm form = Phone.waitFor(HelpForm.class);
		assertTrue(topic.endsWith("_TEXT"));
		assertNotNull(Messages.getString(topic));
		Phone.command(Phone.text("JAVA_APP_CHEF_HELP_OK_CMD"));
		assertSame(help, Phone.waitFor(HelpScreen.class));

		// Help on the settings screen has a single topic, shown at once
		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainMenu(5);
		Phone.waitFor(SettingsScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_HELP_CMD"));
		Phone.waitFor(HelpForm.class);
		// Help from Settings opens a new form at once, with no topic list in between. So it cannot
		// be the form shown from the main menu.
		assertNotSame(form, Phone.current());
	}
}
