/*
 * Drives the app through its simulated phone. One recipe each is added to the cart from a recipe,
 * a cookbook and a new menu's course section, more are picked in the cart and one is removed. The
 * shopping list is then scaled and switched to imperial units, and the cart is saved, reloaded
 * after a restart, rescaled and cleared.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** J15: recipes go into the cart from a recipe, a cookbook and a menu section; the list is summed, scaled, switched and kept. */
public class CartTest {

	static void addToCart() throws Exception {
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC09_ADD_TO_CART"));
		// The confirmation dialog must appear before FIRE dismisses it.
		assertEquals(Phone.text("JAVA_APP_CHEF_UC09_RECIPE_ADDED_TO_SCART"), CookbookTest.message());
		Phone.press(Phone.FIRE);
	}

	static String ids(ItemListCanvas list) {
		String s = "";
		for (int i = 0; i < list.getItemCount(); i++) {
			s += " " + list.getItem(i).getRecordId();
		}
		// trim drops the leading space, so an empty list gives an empty string.
		return s.trim();
	}

	/** The amount shown for an ingredient on the shopping list. */
	static String amount(String ingredient) throws Exception {
		// Reads the first tab's grid, with names in row 0 and amounts in row 1; a missing name
		// fails the test.
		String[][] rows = (String[][]) RecipesTest.tab(Phone.waitFor(RecipeScaleScreen.class), 0);
		for (int i = 0; i < rows[0].length; i++) {
			if (rows[0][i].equals(ingredient)) {
				return rows[1][i];
			}
		}
		throw new AssertionError("no " + ingredient);
	}

	@Test
	public void addGenerateScaleSwitchUnitsAndKeepTheCart() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(0);
		Phone.choose(Phone.waitFor(RecipeListScreen.class), "pancakes");
		Phone.waitFor(RecipeScreen.class);
		addToCart();
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.mainMenu(1);
		Phone.choose(Phone.waitFor(CookbookListScreen.class), "kitchen_basics");
		Phone.waitFor(CookbookEditScreen.class);
		// That first recipe is greek_salad, as the cart's order later shows.
		addToCart(); // its first recipe
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.mainMenu(2);
		Phone.press(Phone.FIRE); // no menu yet
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_NEW"));
		Phone.press(Phone.DOWN, Phone.DOWN); // the first course section
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_ADD"));
		Phone.choose(Phone.waitFor(RecipeListScreen.class), "lemonade"); // marks it
		Phone.command(Phone.text("JAVA_APP_CHEF_UC01_ADD"));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_VIEW_RECIPES"));
		Phone.waitFor(MenuSectionScreen.class);
		addToCart();
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT); // asks to save the menu
		// Declining to save the menu still keeps lemonade in the cart, as checked below.
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_DELETE_MENU_NO"));
		Phone.press(Phone.RIGHT_SOFT);

		Phone.mainMenu(4);
		ShoppingCartScreen cart = Phone.waitFor(ShoppingCartScreen.class);
		// The cart keeps the order in which recipes were added.
		assertEquals("pancakes greek_salad lemonade", ids(cart));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_ADD"));
		RecipeListScreen picker = Phone.waitFor(RecipeListScreen.class);
		Phone.choose(picker, "apple_crumble"); // marks it
		// Both picked recipes are appended after the existing three.
		Phone.choose(picker, "tomato_soup");
		Phone.command(Phone.text("JAVA_APP_CHEF_UC01_ADD"));
		assertEquals("pancakes greek_salad lemonade apple_crumble tomato_soup", ids(cart));
		// DOWN selects the second entry, greek_salad, whose name the removal prompt shows.
		Phone.press(Phone.DOWN);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_REMOVE"));
		assertEquals(Messages.formatString("JAVA_APP_CHEF_UC09_REMOVE_RECIPE", new String[] {"Greek salad"}), CookbookTest.message());
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_DELETE_MENU_YES"));
		assertEquals("pancakes lemonade apple_crumble tomato_soup", ids(cart));

		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_SCALE"));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("0");
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		// Zero servings are refused, and FIRE returns to the scale screen.
		assertEquals(Phone.text("JAVA_APP_CHEF_UC09_GENERATE_SCALED_ZERO_NUMBER"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		Phone.waitFor(ScaleScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("3");
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_GENERATE"));
		assertEquals("181.50 g", amount("Plain flour")); // 125 g for 4 and 175 g for 6, for 3 each, up to a half
		assertEquals("2 whole", amount("Eggs")); // 1.5 eggs: whole units round up
		// Switching to imperial converts the same scaled flour amount, while the unitless salt row
		// keeps only its unit text.
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UNITS_imperial"));
		assertEquals("6.50 oz", amount("Plain flour"));
		assertEquals("to taste", amount("Salt and black pepper")); // no amount
		Phone.press(Phone.RIGHT_SOFT);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_DONE"));
		assertEquals(Phone.text("JAVA_APP_CHEF_UC09_SCART_SAVED"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		Phone.stop();
		// Restarting the app checks that the saved cart and its recipes persist.
		Phone.start();
		Phone.mainMenu(4);
		cart = Phone.waitFor(ShoppingCartScreen.class);
		assertEquals("pancakes lemonade apple_crumble tomato_soup", ids(cart));
		// The stored count is the 3 servings entered earlier.
		assertEquals(3, ((GroupedItem) new ShoppingCartStore().loadCarts().elementAt(0)).getCount());
		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_GENERATE"));
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC09_SCALE")); // from the shopping list
		Phone.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("12");
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_DONE"));
		assertEquals(Phone.text("JAVA_APP_CHEF_UC09_SCART_SAVED"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		// Scaling from the shopping list replaces that count with 12.
		assertEquals(12, ((GroupedItem) new ShoppingCartStore().loadCarts().elementAt(0)).getCount());
		Phone.mainMenu(4);
		cart = Phone.waitFor(ShoppingCartScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_CLEAR"));
		assertEquals(Phone.text("JAVA_APP_CHEF_UC09_CLEAR_ALL"), CookbookTest.message());
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_DELETE_MENU_YES"));
		// Confirming the clear empties the shown list.
		assertEquals(0, cart.getItemCount());
	}
}
