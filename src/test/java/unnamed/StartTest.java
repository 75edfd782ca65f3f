package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** J1: the first run asks for the language, imports the bundled content and shows the main menu. */
public class StartTest {

	@Test
	public void firstRunImportsBundledContentAfterTheLanguageIsChosen() throws Exception {
		Phone.start();
		// The language list comes first: it is not the main menu, and it offers 2 languages.
		ItemListCanvas languages = Phone.waitFor(ItemListCanvas.class);
		assertFalse(languages instanceof MainMenu);
		assertEquals(2, languages.getItemCount());
		Phone.press(Phone.FIRE);
		Phone.waitFor(MainMenu.class);
		// Content is imported only after the choice: 8 recipes and 2 cookbooks.
		assertEquals(8, new RecipeDao().searchRecipes(null, null).length);
		assertEquals(2, new CookbookDao().loadAll().size());
	}
}
