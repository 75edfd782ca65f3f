package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

/** J3: the recipe list with its A-Z letter jump, and a recipe's four tabs, Next and Previous. */
public class RecipesTest {

	@Test
	public void browseTheListAndViewRecipes() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(0);
		RecipeListScreen list = Phone.waitFor(RecipeListScreen.class);
		assertEquals(8, list.getItemCount());
		Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2); // A, B (none), C
		assertEquals("chicken_curry", list.getItem(list.getSelectedIndex()).getRecordId());
		Thread.sleep(1200); // the tap sequence ends
		Phone.press(Canvas.KEY_NUM7);
		assertEquals("pancakes", list.getItem(list.getSelectedIndex()).getRecordId());

		Phone.press(Phone.FIRE); // View
		RecipeScreen screen = Phone.waitFor(RecipeScreen.class);
		Recipe pancakes = (Recipe) new RecipeDao().loadRecipe(list.getItem(list.getSelectedIndex()));
		// Grid tabs are arrays of columns: [0] holds the labels and [1] the values, one row per
		// field.
		String[][] general = (String[][]) tab(screen, 0);
		assertEquals(pancakes.getCourse(), general[1][0]);
		assertEquals(String.valueOf(pancakes.getServings()), general[1][1]);
		assertEquals(pancakes.getCuisine(), general[1][2]);
		assertEquals(pancakes.getSeason(), general[1][3]);
		assertEquals(pancakes.getPreparationMethod(), tab(screen, 1));
		String[][] ingredients = (String[][]) tab(screen, 2);
		// The name column has one row per ingredient.
		assertEquals(pancakes.getIngredients().length, ingredients[0].length);
		assertEquals("Plain flour", ingredients[0][0]);
		assertEquals("125 g", ingredients[1][0]);
		String[][] nutrition = (String[][]) tab(screen, 3);
		// Numbers are shown through Messages.formatNumber, so the value is compared formatted.
		assertEquals(Messages.formatNumber(pancakes.getCalories()), nutrition[1][1]); // calories

		// In list order, Next goes from pancakes to spaghetti_bolognese.
		command(Phone.text("JAVA_APP_CHEF_UC01_NEXT"));
		assertEquals("spaghetti_bolognese", screen.getCurrentRecipe().getRecordId());
		assertEquals("Pasta", ((String[][]) tab(screen, 0))[1][0]);
		command(Phone.text("JAVA_APP_CHEF_UC01_PREVIOUS"));
		assertEquals("pancakes", screen.getCurrentRecipe().getRecordId());
		Phone.press(Phone.RIGHT_SOFT);
		assertSame(list, Phone.waitFor(RecipeListScreen.class));

		// A recipe with a long method (over 32 KB stored) joins the last record; it and its record are listed
		Recipe paella = new Recipe();
		paella.setRecordId("paella");
		paella.setLabel("Paella");
		paella.setIndex(1);
		StringBuffer method = new StringBuffer();
		// At least 40000 characters, enough for the stored record to exceed 32 KB.
		while (method.length() < 40000) {
			method.append("Stir the rice gently. ");
		}
		paella.setPreparationMethod(method.toString());
		new RecipeDao().saveRecipe(paella);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainMenu(0);
		assertSame(list, Phone.waitFor(RecipeListScreen.class));
		// The 8 imported recipes plus paella, listed once even though it spans records.
		assertEquals(9, list.getItemCount());
		Phone.press(Canvas.KEY_NUM7); // P: Paella, then Pancakes
		Phone.press(Phone.FIRE);
		// The whole method comes back, so the records are rejoined in order.
		assertEquals(method.toString(), tab(Phone.waitFor(RecipeScreen.class), 1));

		// settings that cannot be read: the recipe is shown in the international units
		new FileOutputStream(new File(Phone.home(), ".microemulator/suite-null/mobile_chef_settings.rs")).close();
		Phone.stop();
		Phone.start();
		Phone.mainMenu(0);
		Phone.waitFor(RecipeListScreen.class);
		Phone.press(Canvas.KEY_NUM7, Phone.DOWN, Phone.FIRE); // Pancakes, after Paella
		// 125 g is the same international amount shown before the settings were lost.
		assertEquals("125 g", ((String[][]) tab(Phone.waitFor(RecipeScreen.class), 2))[1][0]);
	}

	@Test
	public void keypadKeysStepThroughTheirLetters() {
		KeyObserver keys = new KeyObserver(null);
		String taps = "";
		for (int i = 0; i < 5; i++) {
			// Five taps of 7 step through P, Q, R, S and wrap back to P.
			taps += keys.letterForKey(Canvas.KEY_NUM7);
		}
		assertEquals("PQRSP", taps);
		assertEquals("W", keys.letterForKey(Canvas.KEY_NUM9));
		// Keys 1 and 0 carry no letters, and non-digit keys give null too.
		assertNull(keys.letterForKey(Canvas.KEY_NUM1));
		assertNull(keys.letterForKey(Canvas.KEY_NUM0));
		assertNull(keys.letterForKey(Phone.DOWN));
	}

	/** The content of a tab: the text of a text tab, the columns of a grid tab. */
	static Object tab(TabPanel panel, int index) throws Exception {
		// container is private to TabPanel. It holds one entry per tab, in tab order.
		Field container = TabPanel.class.getDeclaredField("container");
		container.setAccessible(true);
		return ((Vector) container.get(panel)).elementAt(index);
	}

	/** Fires a command of the current screen as its menu does, also one in a submenu (which Phone.command cannot list). */
	static void command(String label) throws Exception {
		BaseScreen screen = (BaseScreen) Phone.current();
		// The copy lets the loop append submenu entries without changing the screen's own list.
		Vector all = new Vector(screen.subCommands);
		all.addElement(screen.leftCommand);
		// Soft key commands may be null, and the loop skips nulls.
		all.addElement(screen.rightCommand);
		for (int i = 0; i < all.size(); i++) {
			Object item = all.elementAt(i);
			if (item instanceof Hashtable) {
				// A Hashtable is a submenu. Its first key and the Vector of its first value are
				// appended so this same loop searches them.
				all.addElement(((Hashtable) item).keys().nextElement());
				all.addAll((Vector) ((Hashtable) item).elements().nextElement());
			} else if (item != null && ((Command) item).getLabel().equals(label)) {
				screen.dispatchCommand((Command) item);
				Phone.settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}
}
