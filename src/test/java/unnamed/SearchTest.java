package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import com.sonyericsson.app.mchef.model.Record;

/** J8: Search recipes with the filter form lists the matching recipes, or says none was found; the matching rules. */
public class SearchTest {

	@Test
	public void searchListsTheMatchingRecipes() throws Exception {
		UnitsTest.started();
		Phone.mainMenu(3);
		FilterForm form = Phone.waitFor(FilterForm.class);
		Phone.press(Phone.UP); // the first filter, "Name"
		// First the filter type, then its value: Course, then Main course.
		choose((ComboBox) form.getCurrentItem(), Phone.text("JAVA_APP_CHEF_UC02_COURSE"));
		choose((ComboBox) form.getCurrentItem(), Phone.text("JAVA_APP_CHEF_UC01_MAIN_COURSE"));
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC02_SEARCH"));
		RecipeListScreen found = waitForResult(RecipeListScreen.class);
		// ids sorts the record ids, so the list's own order does not matter.
		assertEquals("[chicken_curry, vegetable_stir_fry]", ids(found.getItems()));

		Phone.press(Phone.RIGHT_SOFT);
		Phone.mainMenu(3);
		Phone.waitFor(FilterForm.class);
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC02_EDIT"));
		Phone.type("pizza");
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC02_SEARCH"));
		MessageDialog none = waitForResult(MessageDialog.class);
		Field message = MessageDialog.class.getDeclaredField("message");
		message.setAccessible(true);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC02_NO_RECIPE_FOUND"), message.get(none));
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);

		Phone.mainMenu(3);
		form = Phone.waitFor(FilterForm.class);
		int field = form.selectedIndex;
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC02_EDIT"));
		Phone.type("ab supercalifragilisticexpialidocious"); // wraps after "ab"
		Phone.press(Phone.DOWN); // the form, painted with it, still takes keys
		assertEquals(field + 1, form.selectedIndex);
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC02_FEELING_LUCKY")); // random filters: some recipes or none
		Object lucky = waitForResult(BaseScreen.class);
		// Feeling lucky either finds recipes or shows the no-recipe dialog, and an empty list
		// fails here.
		assertTrue(lucky instanceof MessageDialog || ((RecipeListScreen) lucky).getItemCount() > 0);
	}

	@Test
	public void everyFilterMustMatchOrAnyForFeelingLucky() throws Exception {
		UnitsTest.started();
		RecipeDao recipes = new RecipeDao();
		String[] courseAndCuisine = {"course", "cuisine"};
		// Case is ignored, as "main COURSE", "GARLIC" and "SAL" show.
		String[] values = {"main COURSE", "chinese"};
		// Mode 1 needs every filter to match and mode 2 any one. Main course and chinese gives
		// only the stir fry, while main course or chinese adds the curry.
		recipes.setMatchMode(1);
		assertEquals("[vegetable_stir_fry]", ids(recipes.searchRecipes(courseAndCuisine, values)));
		recipes.setMatchMode(2);
		assertEquals("[chicken_curry, vegetable_stir_fry]", ids(recipes.searchRecipes(courseAndCuisine, values)));
		recipes.setMatchMode(1);
		// A null filter paired with a null value is skipped.
		assertEquals("[apple_crumble, lemonade]", ids(recipes.searchRecipes(new String[] {"serving", null}, new String[] {"6", null})));
		assertEquals("[chicken_curry, spaghetti_bolognese, tomato_soup, vegetable_stir_fry]",
				ids(recipes.searchRecipes(new String[] {"ingredient"}, new String[] {"GARLIC"})));
		assertEquals("[greek_salad, lemonade]", ids(recipes.searchRecipes(new String[] {"season", "name"}, new String[] {"summer", null})));
		// A name filter matches part of the name: SAL finds Greek salad.
		assertEquals("[greek_salad]", ids(recipes.searchRecipes(new String[] {"name", "season"}, new String[] {"SAL", "summer"})));

		// A recipe known from the server's list but not installed matches by name in either mode
		Recipe paella = new Recipe();
		paella.setRecordId("paella");
		paella.setLabel("Paella");
		paella.setSummary("1");
		paella.setIndex(2);
		recipes.saveRecipe(paella);
		String[] name = {"name"};
		assertEquals("[paella]", ids(recipes.searchRecipes(name, new String[] {"paella"})));
		recipes.setMatchMode(2);
		// The uninstalled recipe is found by name in mode 2 as well.
		assertEquals("[paella]", ids(recipes.searchRecipes(name, new String[] {"paella"})));
	}

	@Test
	public void dietFilterReadsItsOwnTerm() throws Exception {
		UnitsTest.started();
		RecipeDao recipes = new RecipeDao();
		recipes.setMatchMode(1);
		// low fat main courses: no butter or cream among the ingredients
		assertEquals("[chicken_curry, vegetable_stir_fry]", ids(recipes.searchRecipes(new String[] {"course", "diet"},
				new String[] {"main course", "low_fat", "butter", "cream"})));
	}

	/** Opens the combo box and moves to the item with the given text, then selects it. */
	private static void choose(ComboBox box, String item) throws Exception {
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC02_EDIT"));
		// DOWN is pressed before the first check, so the item highlighted on opening is passed
		// over at first.
		do {
			Phone.press(Phone.DOWN);
		} while (!item.equals(box.getSelectedItem()));
		Phone.press(Phone.FIRE);
	}

	/** Waits out the "searching" dialog. */
	private static <T> T waitForResult(Class<T> type) throws Exception {
		// A fixed 1.5 s pause lets waitFor meet the result rather than the searching dialog still
		// on screen.
		Thread.sleep(1500);
		return Phone.waitFor(type);
	}

	private static String ids(Record[] items) {
		String[] ids = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			ids[i] = items[i].getRecordId();
		}
		Arrays.sort(ids);
		return Arrays.toString(ids);
	}
}
