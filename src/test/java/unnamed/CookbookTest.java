/*
 * Exercises the cookbook screens through the Phone helper, from a fresh first run. The test
 * creates a cookbook from the picker, edits it, and deletes it once from the editor and once from
 * the list. After each step it compares what the screens show with what CookbookDao and RecipeDao
 * hold.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** J10: a cookbook is made with recipes from the picker, edited, and deleted with its recipes; an empty name warns. */
public class CookbookTest {

	/** The text of the message dialog shown. */
	static String message() throws Exception {
		// The dialog keeps its text in a private field named message, so reflection reads it after
		// waiting for the dialog to become current.
		MessageDialog dialog = Phone.waitFor(MessageDialog.class);
		Field f = MessageDialog.class.getDeclaredField("message");
		f.setAccessible(true);
		return (String) f.get(dialog);
	}

	/**
	 * Loads every stored cookbook and returns the first whose label equals the name, or null when
	 * none does.
	 */
	static Cookbook saved(String name) {
		Vector all = new CookbookDao().loadAll();
		for (int i = 0; i < all.size(); i++) {
			Cookbook c = (Cookbook) all.elementAt(i);
			if (name.equals(c.getLabel())) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void createEditAndDeleteCookbook() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(1);
		CookbookListScreen list = Phone.waitFor(CookbookListScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_NEW"));
		CookbookEditScreen edit = Phone.waitFor(CookbookEditScreen.class);
		// Done with no name entered must not save: the warning shows, and FIRE returns to the same
		// editor instance.
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_DONE"));
		assertEquals(Phone.text("JAVA_APP_CHEF_UC10_NAME_MISSING"), message());
		Phone.press(Phone.FIRE);
		assertSame(edit, Phone.waitFor(CookbookEditScreen.class));

		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_EDIT"));
		// The first edited field takes the label and the second the title, as the saved cookbook's
		// getLabel and getTitle show below.
		Phone.type("Sunday");
		Phone.press(Phone.DOWN);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_EDIT"));
		Phone.type("Slow food");
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_ADD_RECIPE"));
		Phone.waitFor(RecipeListScreen.class);
		// mark chicken curry, then apple crumble: the cookbook keeps them in that order
		Phone.press(Phone.DOWN);
		Phone.command(Phone.text("JAVA_APP_CHEF_LIST_MARK"));
		Phone.press(Phone.UP);
		Phone.command(Phone.text("JAVA_APP_CHEF_LIST_MARK"));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC01_ADD"));
		assertSame(edit, Phone.waitFor(CookbookEditScreen.class));
		// Both marked recipes are in the editor before it is saved.
		assertEquals(2, edit.getItemCount());
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_DONE"));
		Phone.press(Phone.FIRE);
		assertSame(list, Phone.waitFor(CookbookListScreen.class));
		// Three cookbooks: the two present after the first run and the new one.
		assertEquals(3, list.getItemCount());
		Cookbook book = saved("Sunday");
		assertEquals("Slow food", book.getTitle());
		assertEquals(2, book.getRecipes().length);

		// Edit: remove the recipe shown first (apple crumble); Back asks to save
		Phone.choose(list, book.getRecordId());
		edit = Phone.waitFor(CookbookEditScreen.class);
		// The editor opens with the selection on the first recipe, apple crumble, although it was
		// marked second.
		assertEquals("apple_crumble", edit.getItem(edit.getSelectedIndex()).getRecordId());
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_REMOVE_RECIPE"));
		// RIGHT_SOFT is Back; since a recipe was removed, the editor asks whether to save.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC10_COOKBOOK_HAS_BEEN_CHANGED"), message());
		// Two FIRE presses confirm the save and close what follows, leaving the list with one
		// recipe stored.
		Phone.press(Phone.FIRE, Phone.FIRE);
		Phone.waitFor(CookbookListScreen.class);
		book = saved("Sunday");
		assertEquals(1, book.getRecipes().length);
		assertEquals("chicken_curry", book.getRecipes()[0].getRecordId());

		// Delete from the editor, with its recipes
		Phone.choose(list, book.getRecordId());
		Phone.waitFor(CookbookEditScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_DELETE"));
		Phone.press(Phone.FIRE);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC10_DELETE_COOKBOOK_RECIPES"), message());
		// Yes to deleting its recipes as well removes chicken curry, the cookbook's only recipe,
		// so 8 recipes drop to 7.
		Phone.press(Phone.FIRE);
		assertSame(list, Phone.waitFor(CookbookListScreen.class));
		assertNull(saved("Sunday"));
		assertEquals(2, list.getItemCount());
		Recipe[] left = new RecipeDao().searchRecipes(null, null);
		assertEquals(7, left.length);
		for (int i = 0; i < left.length; i++) {
			assertFalse("chicken_curry".equals(left[i].getRecordId()));
		}

		// Delete from the list, the cookbook alone (No to its recipes)
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_DELETE"));
		// FIRE confirms the delete and LEFT_SOFT answers No to its recipes, so the recipe count
		// stays 7 while one cookbook remains.
		Phone.press(Phone.FIRE, Phone.LEFT_SOFT);
		assertSame(list, Phone.waitFor(CookbookListScreen.class));
		assertEquals(1, new CookbookDao().loadAll().size());
		assertEquals(1, list.getItemCount());
		assertEquals(7, new RecipeDao().searchRecipes(null, null).length);
	}
}
