/*
 * Works out which days of the shown month any saved menu falls on. Each menu with a start date is
 * checked day by day against its start, its optional end and its repetition, and the matching days
 * are handed to the calendar as marks before a repaint. Dates come from the schedule strings
 * through Messages.parseDate. Weekday and interval names are compared with the localized strings,
 * ignoring case.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import com.sonyericsson.app.mchef.model.DataException;

/**
 * The calendar that marks the days on which the saved menus are scheduled.
 */
public final class ScheduleScreen extends CalendarScreen {

    /** The day names, Sunday first, as the schedule keeps them. */
    private static final String[] DAY_KEYS = {
            "JAVA_APP_CHEF_UC18_DAYS_SUNDAY", "JAVA_APP_CHEF_UC18_DAYS_MONDAY",
            "JAVA_APP_CHEF_UC18_DAYS_TUESDAY", "JAVA_APP_CHEF_UC18_DAYS_WEDNESDAY",
            "JAVA_APP_CHEF_UC18_DAYS_THURSDAY", "JAVA_APP_CHEF_UC18_DAYS_FRIDAY",
            "JAVA_APP_CHEF_UC18_DAYS_SATURDAY" };

    /**
     * Constructor
     *
     * @param title The title of the screen
     */
    public ScheduleScreen(String title) {
        super(title);
    }

    /**
     * Marks the days of the shown month on which a menu is scheduled.
     */
    public final void onDateChanged() {
        // One flag per day of the month, index 0 for day 1; a failed load leaves every flag false,
        // so the month shows no marks.
        boolean[] marked = new boolean[31];
        Calendar day = Calendar.getInstance();
        try {
            Vector menus = MenuDao.loadMenus(null);
            for (int i = 0; i < menus.size(); i++) {
                Schedule schedule = ((MealMenu) menus.elementAt(i)).getSchedule();
                if (schedule == null || schedule.getStart() == null
                        || schedule.getStart().equals("")) {
                    continue;
                }
                Calendar start = Calendar.getInstance();
                start.setTime(Messages.parseDate(schedule.getStart()));
                Calendar end = null;
                if (schedule.getEnd() != null && !schedule.getEnd().equals("")) {
                    end = Calendar.getInstance();
                    end.setTime(Messages.parseDate(schedule.getEnd()));
                }
                // A day such as 31 that a shorter month lacks rolls into the next month, so the
                // month check skips it.
                for (int d = 1; d <= 31; d++) {
                    day.set(selectedYear, selectedMonth, d);
                    if (day.get(Calendar.MONTH) == selectedMonth
                            && isScheduled(schedule, start, end, day)) {
                        marked[d - 1] = true;
                    }
                }
            }
        } catch (DataException e) {
            // nothing to mark
        }
        setMarkedDays(marked);
        repaint();
    }

    /**
     * The month runs 0 to 11 and the date 1 to 31, so month*100+date stays under 10000 and keys
     * compare in calendar order: month 1 day 31 gives 131, below month 2 day 5 at 205.
     */
    private static int dayKey(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100
                + c.get(Calendar.DATE);
    }

    private static boolean isScheduled(Schedule schedule, Calendar start,
            Calendar end, Calendar day) {
        // Days before the start, or after the end when there is one, are never scheduled; the
        // start and end days themselves count.
        if (dayKey(day) < dayKey(start) || (end != null && dayKey(day) > dayKey(end))) {
            return false;
        }
        String interval = schedule.getInterval();
        if (interval == null || interval.equalsIgnoreCase(Messages
                .getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_DAY"))) {
            return true;
        }
        if (interval.equalsIgnoreCase(Messages
                .getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_DAYS"))) {
            // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes DAY_KEYS, which starts on
            // Sunday.
            String[] days = StringUtils.split(schedule.getDays(), ';');
            String name = Messages.getString(DAY_KEYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
            for (int i = 0; i < days.length; i++) {
                if (days[i].equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
        if (interval.equalsIgnoreCase(Messages
                .getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_WEEK"))) {
            return day.get(Calendar.DAY_OF_WEEK) == start.get(Calendar.DAY_OF_WEEK);
        }
        // A monthly schedule starting on the 31st matches no day in shorter months; any interval
        // not named above matches only the start's day and month, once a year.
        if (interval.equalsIgnoreCase(Messages
                .getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_MONTH"))) {
            return day.get(Calendar.DATE) == start.get(Calendar.DATE);
        }
        return day.get(Calendar.DATE) == start.get(Calendar.DATE)
                && day.get(Calendar.MONTH) == start.get(Calendar.MONTH);
    }

    /**
     * OK and Back return to the menu list.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand || c == calendarOkCommand) {
            returnToPrevious();
        } else {
            super.commandAction(c, d);
        }
    }
}
