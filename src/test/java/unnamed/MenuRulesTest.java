/*
 * Holds rule tests that call codecs, DAOs and the schedule screen directly rather than through key
 * presses. The codec tests serialize and decode in memory with no MIDlet. The store tests call
 * started(), which runs the first run only if no home screen exists, so several tests of the class
 * can share one started MIDlet and its stores.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Vector;

import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSerializer;

import org.junit.Test;

/**
 * The cookbook and menu codecs' round trips, the days the calendar view marks for each kind of schedule,
 * a recipe removed from menus and a cookbook kept in the store of its language.
 */
public class MenuRulesTest {

	/**
	 * A recipe with only its record id set, which is all the codecs and DAOs use here.
	 */
	static Recipe recipe(String id) { Recipe r = new Recipe(); r.setRecordId(id); return r; }

	/** Starts the MIDlet once for the tests of this class that use its stores. */
	static void started() throws Exception {
		// No home screen means the MIDlet has not run yet; otherwise the existing stores are
		// reused.
		if (Phone.home() == null) {
			Phone.firstRun();
		}
	}

	@Test
	public void cookbookCodecRoundTrip() {
		Cookbook book = new Cookbook();
		book.setRecordId("basics");
		book.setLabel("Kitchen basics");
		book.setTitle("Simple dishes");
		book.setSummary("3"); // version
		book.setName("de"); // language
		book.setIndex(1);
		book.setRecipes(new Recipe[] {recipe("pancakes"), recipe("tomato_soup")});
		// Decodes into a fresh Cookbook, so every field compared below comes from the bytes.
		byte[] bytes = new CookbookCodec().serialize(book);
		Cookbook back = new Cookbook();
		new CookbookCodec().decode(bytes, back);
		assertEquals("basics|Kitchen basics|Simple dishes|3|de|1", back.getRecordId() + "|" + back.getLabel() + "|"
				+ back.getTitle() + "|" + back.getSummary() + "|" + back.getName() + "|" + back.getIndex());
		assertEquals("tomato_soup", back.getRecipes()[1].getRecordId());
		Record id = new Record();
		RecordSerializer.readStringInto(bytes, id); // the id first, as the store's search reads it
		assertEquals("basics", id.getRecordId());
		// A cookbook with null recipes decodes to an empty array, not null.
		book.setRecipes(null);
		new CookbookCodec().decode(new CookbookCodec().serialize(book), back);
		assertEquals(0, back.getRecipes().length);
	}

	@Test
	public void menuCodecRoundTripWithSchedule() {
		MealMenu menu = new MealMenu();
		menu.setRecordId("m1");
		menu.setTitle("Party");
		menu.setLabel("Party list");
		menu.setDescription("For friends");
		menu.setPosition(4);
		MenuSection starters = new MenuSection();
		starters.setCourseKey("JAVA_APP_CHEF_UC01_APPETIZER");
		starters.setItemArray(new Recipe[] {recipe("greek_salad"), recipe("tomato_soup")});
		menu.getSections().addElement(starters);
		// An empty section still round-trips, as a section with zero items.
		menu.getSections().addElement(new MenuSection());
		Schedule schedule = new Schedule();
		schedule.setStart("1/3/2030");
		schedule.setInterval("On chosen days");
		schedule.setDays("Sunday;Monday");
		menu.setSchedule(schedule);
		MealMenu back = new MealMenu();
		new MenuCodec().decode(new MenuCodec().serialize(menu), back);
		assertEquals("m1|Party|Party list|For friends|4", back.getRecordId() + "|" + back.getTitle() + "|"
				+ back.getLabel() + "|" + back.getDescription() + "|" + back.getPosition());
		MenuSection first = (MenuSection) back.getSections().elementAt(0);
		assertEquals("JAVA_APP_CHEF_UC01_APPETIZER", first.getCourseKey());
		assertEquals("tomato_soup", ((Recipe) first.getItems().elementAt(1)).getRecordId());
		assertEquals(0, ((MenuSection) back.getSections().elementAt(1)).getItems().size());
		Schedule kept = back.getSchedule();
		// The end was never set, so it comes back empty between the two separators.
		assertEquals("1/3/2030||On chosen days|Sunday;Monday",
				kept.getStart() + "|" + kept.getEnd() + "|" + kept.getInterval() + "|" + kept.getDays());
		menu.setSchedule(null);
		new MenuCodec().decode(new MenuCodec().serialize(menu), back = new MealMenu());
		// Without a schedule, the decoded menu has none either.
		assertNull(back.getSchedule());
	}

	/**
	 * The month is 1-based here and converted to Calendar's 0-based month; the result is the text
	 * form used by Messages.formatDate.
	 */
	static String date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day);
		return Messages.formatDate(c.getTime());
	}

	/**
	 * Stores a menu whose id and label are the interval name, with the interval text taken from
	 * the JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_ key of that name.
	 */
	static void save(String interval, String start, String end, String days) throws Exception {
		Schedule schedule = new Schedule();
		schedule.setStart(start);
		schedule.setEnd(end);
		schedule.setInterval(Phone.text("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_" + interval));
		schedule.setDays(days);
		MealMenu menu = new MealMenu();
		menu.setRecordId(interval);
		menu.setLabel(interval);
		menu.setSchedule(schedule);
		new MenuDao().insert(menu);
	}

	@Test
	public void calendarMarksTheScheduledDaysOfTheMonth() throws Exception {
		started();
		save("WEEK", date(2030, 3, 5), "", "");
		save("MONTH", date(2030, 1, 20), "", "");
		save("YEAR", date(2029, 3, 3), "", "");
		save("DAY", date(2030, 3, 29), date(2030, 4, 10), "");
		save("DAYS", date(2030, 2, 1), date(2030, 3, 10), "Saturday");
		// Setting the calendar to 15 March 2030 and calling onDateChanged has the screen compute
		// the marks for that month.
		ScheduleScreen screen = new ScheduleScreen("");
		Calendar march = Calendar.getInstance();
		march.set(2030, 2, 15);
		screen.setCalendar(march);
		screen.onDateChanged();
		// Entry d-1 holds the mark for day d of the month.
		boolean[] marked = ScheduleTest.marked(screen);
		String days = "";
		// Worked result for March 2030: weekly 5, 12, 19, 26; monthly 20; yearly 3; daily 29, 30,
		// 31; Saturdays 2 and 9. Sorted, that gives the expected "2 3 5 9 12 19 20 26 29 30 31 ".
		for (int d = 1; d <= 31; d++) {
			days += marked[d - 1] ? d + " " : "";
		}
		// weekly from Tue 5th, monthly on the 20th, yearly on 3 March, daily from the 29th, Saturdays to the 10th
		assertEquals("2 3 5 9 12 19 20 26 29 30 31 ", days);
	}

	@Test
	public void removingARecipeFromMenusKeepsTheOrderOfTheOthers() throws Exception {
		started();
		MealMenu menu = new MealMenu();
		menu.setRecordId("order");
		menu.setLabel("Order");
		MenuSection section = new MenuSection();
		section.setItemArray(new Recipe[] {recipe("greek_salad"), recipe("tomato_soup"), recipe("pancakes"), recipe("apple_crumble")});
		menu.getSections().addElement(section);
		new MenuDao().insert(menu);
		// Removes tomato_soup from the stored menus.
		new MenuDao().removeRecipe(recipe("tomato_soup"));
		MealMenu back = new MealMenu();
		// update fills back from the record at the stored menu's position, so the items read below
		// come from the store.
		back.setPosition(menu.getPosition());
		new MenuDao().update(back);
		String ids = "";
		Vector items = ((MenuSection) back.getSections().elementAt(0)).getItems();
		for (int i = 0; i < items.size(); i++) {
			ids += ((Recipe) items.elementAt(i)).getRecordId() + " ";
		}
		// Deletes the menu again, because later tests of this class may reuse the same stores.
		new MenuDao().delete(back);
		assertEquals("greek_salad pancakes apple_crumble ", ids);
	}

	@Test
	public void aCookbookOfAnotherLanguageIsLoadedAndDeletedInTheStoreOfItsLanguage() throws Exception {
		started(); // English: its cookbooks are kitchen_basics and quick_dinners
		Cookbook book = new Cookbook();
		book.setRecordId("sunday_lunch");
		book.setLabel("Sonntagsessen");
		book.setSummary("1");
		book.setName("de");
		// Stored with name "de", so it goes to the German store, not to the English one that holds
		// kitchen_basics and quick_dinners.
		new CookbookDao().insert(book);
		Cookbook back = new Cookbook();
		back.setName("de");
		back.setPosition(book.getPosition());
		// With the name and position set, update reads the German record, so the label comes back
		// as Sonntagsessen.
		assertEquals("Sonntagsessen", new CookbookDao().update(back).getLabel());
		new CookbookDao().delete(back);
		// Only the two English cookbooks remain after the delete.
		assertEquals(2, new CookbookDao().loadAll().size());
		try {
			// Reading the deleted record again must throw DataException.
			new CookbookDao().update(back);
			fail("the German cookbook is still stored");
		} catch (DataException expected) {
		}
	}
}
