/*
 * Creates a new menu named Weekend in the emulator, then walks its schedule screen through each
 * Done warning before a valid schedule is accepted. Dates are set by opening the calendar with
 * Edit and moving it with the arrow keys; pick and done wrap those steps and both end back on
 * MenuScheduleScreen. After a stop and start, the test reads the saved menu from RMS and reopens
 * its schedule. It then checks that finishing the schedule twice still counts as a change, and
 * compares the calendar view's markedDays array with the expected weekdays.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** J13: a menu's schedule is picked through the calendar, checked, kept after a restart and marked in the calendar view. */
public class ScheduleTest {

	/** Opens the calendar of the focused date field, moves by the keys and picks the day. */
	static void pick(int... keys) throws Exception {
		Phone.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.waitFor(CalendarScreen.class);
		Phone.press(keys);
		Phone.press(Phone.FIRE);
		Phone.waitFor(MenuScheduleScreen.class);
	}

	/**
	 * Done is expected to be refused here: the warning text is compared, FIRE dismisses it, and
	 * the schedule screen must return.
	 */
	static void done(String warningKey) throws Exception {
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		assertEquals(Phone.text(warningKey), CookbookTest.message());
		Phone.press(Phone.FIRE);
		Phone.waitFor(MenuScheduleScreen.class);
	}

	/**
	 * markedDays is indexed by day of the month minus one, as the check at the end of the test
	 * reads it.
	 */
	static boolean[] marked(CalendarCanvas calendar) throws Exception {
		Field f = CalendarCanvas.class.getDeclaredField("markedDays");
		f.setAccessible(true);
		return (boolean[]) f.get(calendar);
	}

	/**
	 * The date n days from today by the default calendar, so the expected dates follow the clock
	 * when the test runs.
	 */
	static Date inDays(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return c.getTime();
	}

	@Test
	public void scheduleIsCheckedKeptAndMarked() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(2);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC18_NO_MENU_FOUND"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		Phone.waitFor(MenuListScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_NEW"));
		Phone.waitFor(MenuDetailScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC03_EDIT"));
		Phone.type("Weekend");
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_SCHEDULE"));
		Phone.waitFor(MenuScheduleScreen.class);

		done("JAVA_APP_CHEF_UC18_SCHEDULE_STARTDATE_EMPTY");
		pick(Phone.LEFT);
		done("JAVA_APP_CHEF_UC18_SCHEDULE_START_DATE_AFTER");
		// DOWN on the schedule screen moves the focus from the start date field to the end date
		// field, and UP moves it back.
		pick(Phone.DOWN, Phone.DOWN, Phone.RIGHT);
		Phone.press(Phone.DOWN);
		pick(Phone.RIGHT);
		// Done is refused with the end date warning here. The start date is then picked again with
		// RIGHT and the end date with DOWN, DOWN, RIGHT, which are the values checked after the
		// restart.
		done("JAVA_APP_CHEF_UC18_SCHEDULE_END_DATE_AFTER");
		Phone.press(Phone.UP);
		pick(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		pick(Phone.DOWN, Phone.DOWN, Phone.RIGHT);
		done("JAVA_APP_CHEF_UC18_SCHEDULE_DAYS_EMPTY");
		// the weekday list: mark Sunday and Monday
		Phone.press(Phone.DOWN, Phone.DOWN);
		// MARK toggles the focused weekday; the two marks are stored as "Sunday;Monday".
		Phone.command(Phone.text("JAVA_APP_CHEF_LIST_MARK"));
		Phone.press(Phone.DOWN);
		Phone.command(Phone.text("JAVA_APP_CHEF_LIST_MARK"));
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		Phone.waitFor(MenuDetailScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
		Phone.press(Phone.FIRE);
		Phone.waitFor(MenuListScreen.class);

		// The MIDlet runs again with the same home folder and file RMS, so the checks below read
		// what the first run saved.
		Phone.stop();
		Phone.start();
		Phone.mainMenu(2);
		Phone.waitFor(MenuListScreen.class);
		// Only one menu is saved in this test, so it is the one found at index 0.
		Schedule kept = ((MealMenu) MenuDao.loadMenus(null).elementAt(0)).getSchedule();
		assertEquals(Messages.formatDate(inDays(1)), kept.getStart());
		assertEquals(Messages.formatDate(inDays(15)), kept.getEnd());
		assertEquals(Phone.text("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_DAYS"), kept.getInterval());
		assertEquals("Sunday;Monday", kept.getDays());
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_EDIT"));
		Phone.waitFor(MenuDetailScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_SCHEDULE"));
		MenuScheduleScreen shown = Phone.waitFor(MenuScheduleScreen.class);
		// The reopened weekday list shows the kept days marked, with Monday second after Sunday.
		assertEquals("Monday", shown.getMarkedItems()[1].getLabel());
		// Two right soft keys leave the schedule and detail screens without Done, so nothing is
		// saved there.
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.waitFor(MenuListScreen.class);

		// a schedule done twice is still a change to save
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_EDIT"));
		Phone.waitFor(MenuDetailScreen.class);
		// The schedule is opened and finished twice with no edits; leaving with RIGHT_SOFT must
		// still ask whether to save the menu.
		for (int i = 0; i < 2; i++) {
			Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_SCHEDULE"));
			Phone.waitFor(MenuScheduleScreen.class);
			Phone.command(Phone.text("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"));
			Phone.waitFor(MenuDetailScreen.class);
		}
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC18_MENU_HAS_BEEN_CHANGED"), CookbookTest.message());
		// No leaves the menu unsaved and returns to the list.
		Phone.press(Phone.LEFT_SOFT); // No
		Phone.waitFor(MenuListScreen.class);

		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_VIEW_CALENDAR"));
		ScheduleScreen calendar = Phone.waitFor(ScheduleScreen.class);
		boolean[] marked = marked(calendar);
		Calendar day = Calendar.getInstance();
		int month = day.get(Calendar.MONTH);
		// The test checks days 1 to 16 from today. A day is expected to be marked only if it is on
		// or before the end date (15 days on) and falls on a Sunday or Monday, so day 16 must stay
		// unmarked. Days outside today's month are not compared; if today is the 20th of a 30-day
		// month, i = 11 and later are skipped.
		for (int i = 1; i <= 16; i++) {
			day.setTime(inDays(i));
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			if (day.get(Calendar.MONTH) == month) {
				assertEquals(i + " days on", i < 16 && (weekday == Calendar.SUNDAY || weekday == Calendar.MONDAY),
						marked[day.get(Calendar.DATE) - 1]);
			}
		}
		Phone.press(Phone.FIRE);
		Phone.waitFor(MenuListScreen.class);
	}
}
