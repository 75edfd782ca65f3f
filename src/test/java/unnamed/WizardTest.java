package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** J14: the quick menu wizard fills a menu with the matching recipes, which Done saves; none matching warns. */
public class WizardTest {

	@Test
	public void wizardMenuIsGeneratedAndSaved() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(2);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC18_NO_MENU_FOUND"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		MenuListScreen list = Phone.waitFor(MenuListScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_WIZARD_FAST_MENU"));
		WizardScreen wizard = Phone.waitFor(WizardScreen.class);
		// course "Starter" (the first): no recipe has it
		Phone.command(Phone.text("JAVA_APP_CHEF_COMBOBOX_SELECT"));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		// the "searching" dialog, then the warning
		for (int i = 0; i < 50 && CookbookTest.message().equals(Phone.text("JAVA_APP_CHEF_UC02_SEARCHING")); i++) {
			Thread.sleep(200);
		}
		assertEquals(Phone.text("JAVA_APP_CHEF_UC02_NO_RECIPE_FOUND"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		// With no match, the same wizard stays open.
		assertSame(wizard, Phone.waitFor(WizardScreen.class));

		// season "Summer": greek salad and lemonade
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_EDIT"));
		Phone.press(Phone.DOWN, Phone.DOWN);
		Phone.command(Phone.text("JAVA_APP_CHEF_COMBOBOX_SELECT"));
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
		Phone.command(Phone.text("JAVA_APP_CHEF_COMBOBOX_SELECT"));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		MenuDetailScreen detail = Phone.waitFor(MenuDetailScreen.class);
		assertEquals(6, detail.getItemCount());
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		// This waits for the confirmation dialog; its text is not checked.
		CookbookTest.message();
		Phone.press(Phone.FIRE);
		assertSame(list, Phone.waitFor(MenuListScreen.class));
		assertEquals(1, list.getItemCount());
		MealMenu menu = (MealMenu) MenuDao.loadMenus(null).elementAt(0);
		// The menu is named after the season chosen.
		assertEquals(Phone.text("JAVA_APP_CHEF_UC01_SUMMER"), menu.getLabel());
		// one matching recipe to a course section, from the first
		String first = ((Recipe) ((MenuSection) menu.getSections().elementAt(0)).getItems().elementAt(0)).getRecordId();
		String second = ((Recipe) ((MenuSection) menu.getSections().elementAt(1)).getItems().elementAt(0)).getRecordId();
		// The two recipes may land in either section, so they are compared sorted.
		assertEquals("greek_salad lemonade", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
		// The third section stays empty, since only two recipes matched.
		assertEquals(0, ((MenuSection) menu.getSections().elementAt(2)).getItems().size());
	}
}
