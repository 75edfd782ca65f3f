/*
 * Seeds a menu and a shopping cart that both hold pancakes, greek_salad and tomato_soup. It then
 * deletes pancakes from the recipe list and greek_salad from its detail screen. The test checks
 * that the menu, the cart, the list, the recipe store and every cookbook keep only what was not
 * deleted. A second part stores a menu that holds one recipe in two sections and deletes it with
 * its recipes from the menu detail screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sonyericsson.app.mchef.model.Record;

/** J7: Delete, confirmed, removes a recipe from the list and from the cookbooks, menus and cart that held it. */
public class DeleteRecipeTest {

	@Test
	public void deletedRecipesAreGoneEverywhere() throws Exception {
		Phone.firstRun();
		Recipe[] all = new RecipeDao().searchRecipes(null, null);
		// find fails the test at once when a recipe from the first run is missing.
		Recipe pancakes = find(all, "pancakes"), salad = find(all, "greek_salad"), soup = find(all, "tomato_soup");
		MealMenu menu = new MealMenu();
		menu.setRecordId("sunday");
		menu.setLabel("Sunday");
		MenuSection section = new MenuSection();
		section.setLabel("Main");
		section.setItemArray(new Recipe[] {pancakes, salad, soup});
		menu.setSections(new Vector());
		menu.getSections().addElement(section);
		new MenuDao().insert(menu);
		GroupedItem cart = new GroupedItem();
		cart.setItems(new Record[] {pancakes, salad, soup});
		// The cart is stored directly, like the menu, so the deletions below must reach both
		// stores.
		new ShoppingCartStore().insert(cart);

		Phone.mainMenu(0);
		RecipeListScreen list = Phone.waitFor(RecipeListScreen.class);
		Phone.press(Canvas.KEY_NUM7); // P: Pancakes
		Phone.command(Phone.text("JAVA_APP_CHEF_UC02_DELETE"));
		Phone.waitFor(MessageDialog.class);
		Phone.press(Phone.FIRE); // Yes
		assertSame(list, Phone.waitFor(RecipeListScreen.class));

		Phone.press(Canvas.KEY_NUM4, Phone.FIRE); // G: Greek salad, View
		Phone.waitFor(RecipeScreen.class);
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC01_DELETE"));
		Phone.waitFor(MessageDialog.class);
		Phone.press(Phone.FIRE); // Yes
		assertSame(list, Phone.waitFor(RecipeListScreen.class));

		// Each of the menu's single section and the cart now holds only tomato_soup.
		assertEquals("[tomato_soup]", ids(((MenuSection) ((MealMenu) MenuDao.loadMenus(null).elementAt(0)).getSections().elementAt(0)).getItems()));
		assertEquals("[tomato_soup]", ids(((GroupedItem) new ShoppingCartStore().loadCarts().elementAt(0)).getItems()));
		// Collects, as Record arrays, the list's items, the store's recipes and each cookbook's
		// recipes, so that one loop can check them all.
		Vector gone = new Vector();
		gone.addElement(list.getItems());
		gone.addElement(new RecipeDao().searchRecipes(null, null));
		Vector cookbooks = new CookbookDao().loadAll();
		for (int i = 0; i < cookbooks.size(); i++) {
			gone.addElement(((Cookbook) cookbooks.elementAt(i)).getRecipes());
		}
		// Six entries: the eight from the first run minus the two deleted.
		assertEquals(6, list.getItemCount());
		for (int i = 0; i < gone.size(); i++) {
			String held = ids((Record[]) gone.elementAt(i));
			// ids joins the ids into one string, so contains works as a substring test over the
			// whole array.
			assertFalse(held, held.contains("pancakes") || held.contains("greek_salad"));
		}

		// A menu that holds a recipe in two sections, deleted from its detail screen with its
		// recipes, deletes that recipe twice; the other recipes stay
		Recipe bolognese = find(new RecipeDao().searchRecipes(null, null), "spaghetti_bolognese");
		MealMenu twice = new MealMenu();
		twice.setRecordId("alpha");
		twice.setLabel("Alpha");
		twice.setSections(new Vector());
		for (int i = 0; i < 2; i++) {
			MenuSection both = new MenuSection();
			both.setItemArray(new Recipe[] {bolognese});
			twice.getSections().addElement(both);
		}
		new MenuDao().insert(twice);
		// RIGHT_SOFT leaves the recipe list so that the main menu can open the menu list.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainMenu(2);
		MenuListScreen menus = Phone.waitFor(MenuListScreen.class);
		Phone.choose(menus, "alpha");
		Phone.waitFor(MenuDetailScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DELETE"));
		Phone.press(Phone.FIRE); // Yes
		Phone.press(Phone.FIRE); // Yes, with its recipes
		assertSame(menus, Phone.waitFor(MenuListScreen.class));
		Recipe[] left = new RecipeDao().searchRecipes(null, null);
		// 6 recipes minus spaghetti bolognese gives 5, so the second deletion of the same recipe
		// takes no other recipe with it.
		assertEquals(5, left.length);
		find(left, "apple_crumble"); // read from the record that held spaghetti bolognese
	}

	/**
	 * Linear search by record id; a missing id throws AssertionError, so the test fails naming the
	 * id.
	 */
	private static Recipe find(Recipe[] recipes, String id) {
		for (int i = 0; i < recipes.length; i++) {
			if (recipes[i].getRecordId().equals(id)) {
				return recipes[i];
			}
		}
		throw new AssertionError("no recipe " + id);
	}

	/**
	 * Accepts a Vector or an array of Records and returns their ids in the form Vector.toString
	 * gives, for example "[tomato_soup]".
	 */
	private static String ids(Object items) {
		Vector v = new Vector();
		Object[] array = items instanceof Vector ? ((Vector) items).toArray() : (Object[]) items;
		for (int i = 0; i < array.length; i++) {
			v.addElement(((Record) array[i]).getRecordId());
		}
		return v.toString();
	}
}
