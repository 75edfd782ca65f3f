/*
 * Checks how ingredient amounts are shown in each measurement system. The first test drives the
 * UI: it opens Greek salad, switches units through screen commands and reads the feta amount from
 * the recipe screen after each switch, so going back to international must give 200 g again. The
 * second test calls MeasurementSystem.convertAll and Messages.formatNumber through shown,
 * bypassing the screens. Both tests call started first.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** J4: Switch units shows a recipe's ingredient amounts in each measurement system; the conversion and rounding rules. */
public class UnitsTest {

	@Test
	public void switchUnitsConvertsTheIngredients() throws Exception {
		started();
		Phone.mainMenu(0);
		Phone.waitFor(RecipeListScreen.class);
		Phone.press(Canvas.KEY_NUM4, Phone.FIRE); // G: Greek salad, View
		RecipeScreen screen = Phone.waitFor(RecipeScreen.class);
		assertEquals("200 g", feta(screen));
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UNITS_imperial"));
		assertEquals("7.05 oz", feta(screen));
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UNITS_chinese_tr"));
		assertEquals("4 liang", feta(screen));
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UNITS_international"));
		assertEquals("200 g", feta(screen));
	}

	@Test
	public void amountsTakeTheLargestUnitThatFitsAndShowTwoDecimals() throws Exception {
		started();
		MeasurementSystem imperial = MeasurementSystem.createSystem("imperial");
		// The result takes the largest unit that the amount fills at least once: 1 kg is 2.20 lb,
		// while 5 g stays below every larger imperial unit and becomes 1.28 dram.
		assertEquals("2.20 lb", shown(imperial, 1, "kg"));
		assertEquals("1.28 dram", shown(imperial, 5, "g"));
		assertEquals("0.71 grain", shown(imperial, 0.05f, "g")); // below every unit: the smallest
		assertEquals("52.79 fl oz", shown(imperial, 1.5f, "l"));
		assertEquals("1.09 gal", shown(imperial, 5, "l"));
		assertEquals("2 tbsp", shown(imperial, 2, "tbsp")); // not a unit of the systems
		MeasurementSystem chinese = MeasurementSystem.createSystem("chinese_tr");
		assertEquals("3.20 jin", shown(chinese, 1.6f, "kg"));
		// Whole results print without decimals, as in 8 qian, 4 liang and 200 g; other results
		// print with two decimals.
		assertEquals("8 qian", shown(chinese, 40, "g"));
		assertEquals("1.50 sheng", shown(chinese, 1500, "ml"));
		assertEquals("1.50 kg", shown(MeasurementSystem.createSystem("international"), 1500, "g"));
		// Rounds up to the next multiple of 0.5: 7.05 gives 7.5 and 7.51 gives 8, while 7.0 stays
		// 7.0.
		assertEquals(7.5, HalfUnitRounder.roundUpToHalf(7.05), 0);
		assertEquals(8.0, HalfUnitRounder.roundUpToHalf(7.51), 0);
		assertEquals(7.0, HalfUnitRounder.roundUpToHalf(7.0), 0);
	}

	/** An amount as RecipeScreen shows it in the given system. */
	private static String shown(MeasurementSystem system, float amount, String unit) {
		Ingredient ingredient = new Ingredient();
		ingredient.setName("x");
		ingredient.setUnit(unit);
		ingredient.setAmount(amount);
		Ingredient converted = system.convertAll(new Ingredient[] {ingredient})[0];
		return Messages.formatNumber(converted.getAmount()) + " " + converted.getUnit();
	}

	private static String feta(RecipeScreen screen) throws Exception {
		// Tab 2 holds parallel rows: row 0 has ingredient names, and row 1 has each amount with
		// its unit in the same column.
		String[][] ingredients = (String[][]) RecipesTest.tab(screen, 2);
		for (int i = 0; i < ingredients[0].length; i++) {
			if (ingredients[0][i].equals("Feta")) {
				return ingredients[1][i];
			}
		}
		throw new AssertionError("no feta");
	}

	static void started() throws Exception {
		// The first-run setup happens only when Phone.home() returns null; otherwise the app
		// already running is reused.
		if (Phone.home() == null) {
			Phone.firstRun();
		}
	}
}
