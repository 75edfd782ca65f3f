package unnamed;

/**
 * The schedule of a meal menu: the day it starts, the day it ends, how
 * often it repeats and, for a repetition on given weekdays, the names of
 * those days. Dates are kept as {@link Messages#formatDate} writes them and
 * read back with {@link Messages#parseDate}; the day names are separated by
 * <code>';'</code>.
 */
public class Schedule {

    /**
     * First day of the schedule.
     */
    private String start;

    /**
     * Last day of the schedule, empty when it has none.
     */
    private String end;

    /**
     * Repetition of the schedule, one of the localized interval names.
     */
    private String interval;

    /**
     * Names of the weekdays the menu is scheduled on, separated by ';'.
     */
    private String days;

    /**
     * Creates an empty schedule.
     */
    public Schedule() {
    }

    /**
     * Creates a copy of the given schedule, so that it can be edited
     * without changing the original.
     * 
     * @param other
     *            schedule to copy.
     */
    public Schedule(final Schedule other) {
        // A null source gives an empty schedule with all four fields null, rather than failing.
        if (other != null) {
            // Strings cannot change, so copying the references is enough for this copy to be
            // edited apart from the source.
            this.start = other.start;
            this.end = other.end;
            this.interval = other.interval;
            this.days = other.days;
        }
    }

    /**
     * Retrieves the first day of the schedule.
     * 
     * @return String
     */
    public final String getStart() {
        // Null on a new schedule; ScheduleScreen skips a schedule whose start is null or empty.
        return start;
    }

    /**
     * Updates the first day of the schedule.
     * 
     * @param aStart
     *            date as formatted by Messages.formatDate.
     */
    public final void setStart(final String aStart) {
        this.start = aStart;
    }

    /**
     * Retrieves the last day of the schedule.
     * 
     * @return String
     */
    public final String getEnd() {
        return end;
    }

    /**
     * Updates the last day of the schedule.
     * 
     * @param anEnd
     *            date as formatted by Messages.formatDate, or empty.
     */
    public final void setEnd(final String anEnd) {
        // Any string is stored, null included; ScheduleScreen reads null and empty alike as a
        // schedule with no end.
        this.end = anEnd;
    }

    /**
     * Retrieves the repetition of the schedule.
     * 
     * @return String
     */
    public final String getInterval() {
        return interval;
    }

    /**
     * Updates the repetition of the schedule.
     * 
     * @param anInterval
     *            localized interval name.
     */
    public final void setInterval(final String anInterval) {
        this.interval = anInterval;
    }

    /**
     * Retrieves the weekdays of the schedule.
     * 
     * @return day names separated by ';'
     */
    public final String getDays() {
        return days;
    }

    /**
     * Updates the weekdays of the schedule.
     * 
     * @param someDays
     *            day names separated by ';', or empty.
     */
    public final void setDays(final String someDays) {
        // Each name must equal a localized weekday name, ignoring case, for ScheduleScreen to mark
        // that weekday.
        this.days = someDays;
    }
}
