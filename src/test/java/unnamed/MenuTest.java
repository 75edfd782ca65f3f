/*
 * Exercises the menu screens from a fresh first run, through the Phone helper and
 * CookbookTest.message. The test creates a menu with starters and a main course and reopens it to
 * add a recipe already there. It then renames it, removes a starter, breaks the recipe store to
 * see the error, and finally deletes the menu with its recipes. After each save it reads the menu
 * back from MenuDao.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** J12: a menu is made with recipes in its course sections, edited, and deleted; an empty name warns. */
public class MenuTest {

	/**
	 * Returns the first stored menu with that label, or null.
	 */
	static MealMenu saved(String name) throws Exception {
		Vector all = MenuDao.loadMenus(null);
		for (int i = 0; i < all.size(); i++) {
			MealMenu m = (MealMenu) all.elementAt(i);
			if (name.equals(m.getLabel())) {
				return m;
			}
		}
		return null;
	}

	/** Adds the marked recipes of the picker, marked by moving down from its top. */
	static void add(int... downs) throws Exception {
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_ADD"));
		Phone.waitFor(RecipeListScreen.class);
		for (int i = 0; i < downs.length; i++) {
			for (int j = 0; j < downs[i]; j++) {
				Phone.press(Phone.DOWN);
			}
			Phone.command(Phone.text("JAVA_APP_CHEF_LIST_MARK"));
		}
		Phone.command(Phone.text("JAVA_APP_CHEF_UC01_ADD"));
	}

	@Test
	public void createEditAndDeleteMenu() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(2);
		// With no menus stored, the message shows before the list does.
		assertEquals(Phone.text("JAVA_APP_CHEF_UC18_NO_MENU_FOUND"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		MenuListScreen list = Phone.waitFor(MenuListScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_NEW"));
		MenuDetailScreen detail = Phone.waitFor(MenuDetailScreen.class);
		// Done with no name warns, and FIRE returns to the same detail screen.
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		assertEquals(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_NAME_REQUIRED_MSG"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		assertSame(detail, Phone.waitFor(MenuDetailScreen.class));

		Phone.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("Party");
		Phone.press(Phone.DOWN);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("For friends");
		Phone.press(Phone.DOWN);
		add(0, 1);
		Phone.waitFor(MenuDetailScreen.class);
		// Three more moves reach the main course section, the fourth section of the saved menu.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
		add(2);
		Phone.waitFor(MenuDetailScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		Phone.press(Phone.FIRE);
		assertSame(list, Phone.waitFor(MenuListScreen.class));
		assertEquals(1, list.getItemCount());
		assertEquals("Party", list.getItem(0).getLabel());
		MealMenu menu = saved("Party");
		assertEquals("For friends", menu.getDescription());
		// apple crumble and chicken curry as starters, greek salad as main course
		assertEquals(2, ((MenuSection) menu.getSections().elementAt(0)).getItems().size());
		MenuSection main = (MenuSection) menu.getSections().elementAt(3);
		assertEquals("JAVA_APP_CHEF_UC01_MAIN_COURSE", main.getCourseKey());
		assertEquals("greek_salad", ((Recipe) main.getItems().elementAt(0)).getRecordId());

		// In a fresh editor, recipes added beside one already in the section are a change: Back asks to save
		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainMenu(2);
		list = Phone.waitFor(MenuListScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_EDIT"));
		detail = Phone.waitFor(MenuDetailScreen.class);
		Phone.press(Phone.DOWN, Phone.DOWN);
		add(0, 2); // apple crumble is a starter already, greek salad not
		// Adding a recipe the section already holds shows this warning; greek salad is still
		// added, so the menu counts as changed.
		assertEquals(Phone.text("JAVA_APP_CHEF_UC09_RECIPE_ALREADY_ADDED"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		Phone.waitFor(MenuDetailScreen.class);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC18_MENU_HAS_BEEN_CHANGED"), CookbookTest.message());
		// LEFT_SOFT answers No, so the added greek salad is not saved.
		Phone.press(Phone.LEFT_SOFT); // No
		assertSame(list, Phone.waitFor(MenuListScreen.class));

		// Edit: rename, view the starters and remove the first
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_EDIT"));
		// The list reopens the same detail screen instance.
		assertSame(detail, Phone.waitFor(MenuDetailScreen.class));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("Big party");
		Phone.press(Phone.DOWN, Phone.DOWN);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_VIEW_RECIPES"));
		MenuSectionScreen view = Phone.waitFor(MenuSectionScreen.class);
		assertEquals(2, view.getItemCount());
		// Remove with FIRE to confirm takes the first starter, apple crumble, leaving chicken
		// curry.
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_REMOVE"));
		Phone.press(Phone.FIRE);
		assertSame(view, Phone.waitFor(MenuSectionScreen.class));
		assertEquals(1, view.getItemCount());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(MenuDetailScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		Phone.press(Phone.FIRE);
		assertSame(list, Phone.waitFor(MenuListScreen.class));
		assertEquals("Big party", list.getItem(0).getLabel());
		menu = saved("Big party");
		Vector starters = ((MenuSection) menu.getSections().elementAt(0)).getItems();
		assertEquals(1, starters.size());
		assertEquals("chicken_curry", ((Recipe) starters.elementAt(0)).getRecordId());

		// The recipe store fails: the menu opens with the error shown
		Field handle = RecordStoreWrapper.class.getDeclaredField("store");
		handle.setAccessible(true);
		((RecordStore) handle.get(new RecordStoreWrapper(RecipeDao.getStoreName()))).closeRecordStore();
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_EDIT"));
		// The search error names the recipe item type through the formatted message.
		assertEquals(Messages.formatString("JAVA_APP_CHEF_DAO_SEARCH_OPERATION_ERROR",
				new Object[] {Phone.text("JAVA_APP_CHEF_MM_ITEM_RECIPE")}), CookbookTest.message());
		Phone.press(Phone.FIRE);
		assertSame(detail, Phone.waitFor(MenuDetailScreen.class));
		RecordStoreWrapper.closeAll(); // the store opens again
		Phone.press(Phone.RIGHT_SOFT);
		assertSame(list, Phone.waitFor(MenuListScreen.class));

		// Delete with its recipes
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_DELETE"));
		Phone.press(Phone.FIRE);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_CONFIRM_RECIPE_MSG"), CookbookTest.message());
		// Yes to deleting the recipes removes chicken curry and greek salad, so 8 recipes drop to
		// 6.
		Phone.press(Phone.FIRE);
		assertEquals(0, MenuDao.loadMenus(null).size());
		assertEquals(6, new RecipeDao().searchRecipes(null, null).length);
	}
}
