/*
 * Drives the Scale flow on the Pancakes recipe through the emulator harness, then checks
 * ItemScaler on its own. The UI test opens the servings screen from the recipe view and enters 0,
 * then an empty string; each is refused with a warning dialog that leads back to the servings
 * screen. Finally 8 is entered, and the same RecipeScreen must show the doubled servings and
 * amounts. The second test scales from 6 servings to 4 and checks that the input ingredients keep
 * their amounts.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** J5: Scale changes a recipe's servings and scales its ingredients; zero and non-numbers are refused. */
public class ScaleTest {

	@Test
	public void scaleChangesServingsAndAmounts() throws Exception {
		UnitsTest.started();
		Phone.mainMenu(0);
		Phone.waitFor(RecipeListScreen.class);
		Phone.press(Canvas.KEY_NUM7, Phone.FIRE); // P: Pancakes (4 servings), View
		RecipeScreen screen = Phone.waitFor(RecipeScreen.class);
		// Tab 2 holds the ingredient columns: row 0 has the names and row 1 the amounts, so [1][0]
		// is the first ingredient's amount.
		String[][] before = (String[][]) RecipesTest.tab(screen, 2);
		assertEquals("125 g", before[1][0]);

		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC01_SCALE"));
		Phone.waitFor(ServingsScreen.class);
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("0");
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		// assertWarning compares the message, dismisses it with FIRE and waits for the servings
		// screen, so the next Edit acts on that screen again.
		assertWarning("JAVA_APP_CHEF_UC09_GENERATE_SCALED_ZERO_NUMBER");
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("");
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		assertWarning("JAVA_APP_CHEF_UC09_GENERATE_SCALED_WARNING");
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("8");
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));

		assertSame(screen, Phone.waitFor(RecipeScreen.class));
		// Going from 4 to 8 servings doubles every amount: 125 g of flour becomes 250 g, and so on
		// for the other rows.
		assertEquals("8", ((String[][]) RecipesTest.tab(screen, 0))[1][1]);
		String[][] after = (String[][]) RecipesTest.tab(screen, 2);
		assertEquals("250 g", after[1][0]); // plain flour
		assertEquals("4 whole", after[1][1]); // eggs
		assertEquals("600 ml", after[1][2]); // milk
		assertEquals(8, screen.getCurrentRecipe().getServings());
	}

	@Test
	public void itemScalerScalesFromTheOldServings() {
		Ingredient apples = new Ingredient();
		apples.setName("Cooking apples");
		apples.setUnit("kg");
		apples.setAmount(1.5f);
		Ingredient mint = new Ingredient();
		mint.setName("Fresh mint");
		mint.setUnit("");
		mint.setAmount(-1);
		// The arguments are the ingredients, then the old servings 6 and the new 4, so 1.5 kg
		// times 4 / 6 gives 1.0 kg.
		Ingredient[] scaled = new ItemScaler().scale(new Ingredient[] {apples, mint}, 6, 4);
		assertEquals(1.0f, scaled[0].getAmount(), 0.0001f);
		assertEquals("kg", scaled[0].getUnit());
		assertEquals("Cooking apples", scaled[0].getName());
		assertEquals(1.5f, apples.getAmount(), 0); // the recipe's own ingredients stay
		// An amount of -1 marks an ingredient without a quantity, and the scaler must leave it as
		// -1.
		assertEquals(-1, scaled[1].getAmount(), 0); // no amount: as it is
	}

	/** Checks the warning shown, confirms it and expects the servings screen again. */
	private static void assertWarning(String key) throws Exception {
		MessageDialog dialog = Phone.waitFor(MessageDialog.class);
		// The text is read from the dialog's private message field by reflection.
		Field message = MessageDialog.class.getDeclaredField("message");
		message.setAccessible(true);
		assertEquals(Phone.text(key), message.get(dialog));
		Phone.press(Phone.FIRE);
		Phone.waitFor(ServingsScreen.class);
	}
}
