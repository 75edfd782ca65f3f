package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** J6: Show tips shows the recipe's tips (its ingredients, in the units chosen); Back returns to the recipe. */
public class TipsTest {

	@Test
	public void tipsShowTheRecipeInTheChosenUnits() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(0);
		Phone.waitFor(RecipeListScreen.class);
		Phone.press(Canvas.KEY_NUM4, Phone.FIRE); // G: Greek salad, View
		RecipeScreen screen = Phone.waitFor(RecipeScreen.class);
		// Units are switched before the tips open, so the tips must show imperial too.
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UNITS_imperial"));
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC01_SHOW_TIPS"));

		TipsScreen tips = Phone.waitFor(TipsScreen.class);
		assertEquals(screen.getCurrentRecipe().getLabel(), tips.title);
		String[][] shown = (String[][]) RecipesTest.tab(tips, 0);
		String[][] recipe = (String[][]) RecipesTest.tab(screen, 2);
		// The names and amounts must equal the recipe's ingredients table row for row.
		assertArrayEquals(recipe[0], shown[0]);
		assertArrayEquals(recipe[1], shown[1]);
		assertEquals("7.05 oz", shown[1][5]); // feta

		Phone.press(Phone.RIGHT_SOFT);
		// Back returns to the same RecipeScreen, not a new one.
		assertSame(screen, Phone.waitFor(RecipeScreen.class));
	}
}
