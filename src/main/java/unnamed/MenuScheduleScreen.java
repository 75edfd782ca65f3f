package unnamed;

import java.util.Calendar;
import java.util.Date;

import com.sonyericsson.app.mchef.model.Record;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A screen that allows the user to schedule a menu.
 *
 */
public final class MenuScheduleScreen extends ItemListCanvas implements CommandListener {

	/** The done command. */
	private Command doneCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_DONE"), Command.OK,
			0);

	/** The edit command. */
	private Command editCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_UC03_EDIT"), Command.OK, 0);

	/**
	 * Priority 10 ranks Help below Edit and Done, which have priority 0.
	 */
	private Command helpCommand = new Command(Messages
			.getString("JAVA_APP_CHEF_HELP_CMD"), Command.HELP, 10);

	/** The start field. */
	private EditableTextItem startField;

	/** The end field. */
	private EditableTextItem endField;

	/** The interval field. */
	private ComboBox intervalField;

	/** The position in the open interval list. */
	private int dayIndex;

	/** The step index. */
	private int stepIndex;

	/** The previous step. */
	private int previousStep;

	/** The in done mode flag. */
	private boolean inDoneMode;

	/** The showing days flag. */
	private boolean showingDays;

	/** The pending select flag. */
	private boolean pendingSelect;

	/** The old date. */
	private Date originalStart;

	// build a list with the days names.
	/** The day names. */
	private String[] dayNames = new String[] {
			Messages.getString("JAVA_APP_CHEF_UC18_DAYS_SUNDAY"),
			Messages.getString("JAVA_APP_CHEF_UC18_DAYS_MONDAY"),
			Messages.getString("JAVA_APP_CHEF_UC18_DAYS_TUESDAY"),
			Messages.getString("JAVA_APP_CHEF_UC18_DAYS_WEDNESDAY"),
			Messages.getString("JAVA_APP_CHEF_UC18_DAYS_THURSDAY"),
			Messages.getString("JAVA_APP_CHEF_UC18_DAYS_FRIDAY"),
			Messages.getString("JAVA_APP_CHEF_UC18_DAYS_SATURDAY") };

	/** The schedule. */
	private Schedule schedule;

	/**
	 * Constructor.
	 */
	public MenuScheduleScreen() {
		super(Messages.getString("JAVA_APP_CHEF_UC18_MENU_DETAIL_SCHEDULE"),
				12);

		// replacing colors for schedule screen
		setBarColor(197, 105, 4);
		setAltBarColor(225, 143, 61);

		startField = new EditableTextItem(Messages
				.getString("JAVA_APP_CHEF_UC18_SCHEDULE_START"), getWidth(),
				1, 0);
		startField.setOwner(this);

		endField = new EditableTextItem(Messages
				.getString("JAVA_APP_CHEF_UC18_SCHEDULE_END"), getWidth(),
				1, 0);
		endField.setOwner(this);

		String[] intervals = { Messages
				.getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_DAYS"),
				Messages.getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_DAY"),
				Messages.getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_WEEK"),
				Messages.getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_MONTH"),
				Messages.getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_YEAR") };

		intervalField = new ComboBox(Messages
				.getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL"), getWidth(),
				intervals);
		// Index 0 is the "days" interval, the only one that shows the day list.
		intervalField.setSelectedIndex(0);

		intervalField.setOwner(this);

		setCommandListener(this);
		// Sets the first focus on the start field, along with the matching commands.
		updateCommands();
	}

	/**
	 * Gets the selected day/days and sets it to the schedule.
	 *
	 * @return            true if day/days are selected, false otherwise.
	 */
	private boolean updateSchedule() {
		String selected = "";
		Record[] markedDays = this.getMarkedItems();

		// The interval is compared, ignoring case, with the label in the current language, because
		// the stored interval is that label's text.
		if (schedule.getInterval().equalsIgnoreCase(
							Messages.getString(
									"JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_DAYS"))) {
			// Checking if day(s) is/are selected
			if (markedDays != null) {
				// Marked titles are joined with ';'; for example, Monday and Friday give
				// "Monday;Friday". setSchedule splits on the same character. A null from
				// getMarkedItems is taken as no day marked.
				for (int i = 0; i < markedDays.length - 1; i++) {
					selected = selected + markedDays[i].getTitle() + ';';
				}
				selected = selected + markedDays[markedDays.length - 1]
						.getTitle();
			} else {
				// if no day selected, alert is presented
				switchTo(new MessageDialog(this,
						Messages
								.getString(
										"JAVA_APP_CHEF_UC18_SCHEDULE_DAYS_EMPTY"),
						MessageDialog.TYPE_WARNING));
				// The new interval is already set, but days, start and end stay unchanged and the
				// screen stays open.
				return false;
			}
			// setting the days in the schedule
			schedule.setDays(selected);

			schedule.setStart(startField.getText());

			// A missing end date is stored as an empty string.
			schedule.setEnd(endField.getText() == null ? "" : endField
					.getText());
		} else {
			// Other intervals store no days, dropping any earlier day choice.
			schedule.setDays("");

			schedule.setStart(startField.getText());

			schedule.setEnd(endField.getText() == null ? "" : endField
					.getText());
		}
		return true;
	}

	/**
	 * Updates the field visibility and the done mode for the current step.
	 */
	private void updateFields() {
		// While the interval list is open, focus and step are left as they are.
		if (!intervalField.isOpen()) {
			switch (stepIndex) {
			case 0:
				startField.setFocused(true);
				endField.setFocused(false);
				intervalField.setFocused(false);
				inDoneMode = false;
				break;
			case 1:
				startField.setFocused(false);
				endField.setFocused(true);
				intervalField.setFocused(false);
				inDoneMode = false;
				break;
			case 2:
				startField.setFocused(false);
				endField.setFocused(false);
				intervalField.setFocused(true);
				inDoneMode = false;
				break;
			// Step 3 is the day list and exists only if the last paint drew it. Otherwise the step
			// falls back to the interval field with no day selected.
			case 3:
				startField.setFocused(false);
				endField.setFocused(false);
				intervalField.setFocused(false);
				if (showingDays) {
					inDoneMode = true;
				} else {
					stepIndex = 2;
					setSelectedIndex(-1);
					inDoneMode = false;
				}

				break;
			}
		}
	}

	/**
	 * Updates the commands for the current step.
	 */
	private void updateCommands() {
		// Fields come first, since updateFields can change inDoneMode and stepIndex.
		updateFields();

		// All three commands are removed before adding, so each appears once and in a fixed order.
		// In done mode Edit is left out because no field has focus.
		removeCommand(editCommand);
		removeCommand(doneCommand);
		removeCommand(helpCommand);

		if (inDoneMode) {
			addCommand(doneCommand);
			addCommand(helpCommand);
		} else {
			addCommand(editCommand);
			addCommand(doneCommand);
			addCommand(helpCommand);
		}
	}

	protected final void paintBackground(Graphics g, int x, int y) {

		int h = getHeight() + this.barHeight - y;

		g.setColor(254, 255, 193);

		g.fillRect(x + 1, y - 2, getWidth() - 2, h + 2); // fills the background

		// paints upper line of the pop up
		g.setColor(188, 173, 92);
		g.drawLine(x, y - 2, getWidth(), y - 2);
	}

	
	public final void onUnhandledKey(int key) {

		// A field that consumes the key ends handling here.
		if (startField.handleKey(key) || endField.handleKey(key)) {
			return;
		}

		int gameKey = getGameAction(key);

		if (!inDoneMode) {
			// While the interval list is open, UP and DOWN move through its entries. Otherwise
			// they move through the four steps 0 to 3.
			previousStep = intervalField.isOpen() ? dayIndex : stepIndex;
			int screenLimit = intervalField.isOpen()? intervalField
					.getItemCount() : 4;

				if (gameKey == Canvas.UP) {
					if (previousStep <= screenLimit - 1 && previousStep > 0) {
						if (intervalField.isOpen()) {
							dayIndex = previousStep - 1;
						} else {
							stepIndex = previousStep - 1;
						}
						// selects the first day when moving up to the interval field
						if (!intervalField.isOpen() && stepIndex == 2) {
							setSelectedIndex(0);
						}
						repaint();
					}
				} else if (gameKey == Canvas.DOWN) {
					if (previousStep >= 0 && previousStep < screenLimit - 1) {
						if (intervalField.isOpen()) {
							dayIndex = previousStep + 1;
						} else {
							stepIndex = previousStep + 1;
						}
						// Checks and selects first item when moving down
						if (!intervalField.isOpen() && stepIndex == 3) {
							// Reaching step 3 enters the day list in done mode. It selects the
							// first day and sends the toggle command as if it were chosen.
							setSelectedIndex(0);
							inDoneMode = true;
							commandAction(ItemListCanvas.toggleCommand, this);
							updateCommands();
						}
						repaint();
					}
				} else if (key == -8) {
					// Key code -8 empties the date of whichever date field has focus.
					if (startField.isFocused()) {
						startField.setDate(null);
					} else if (endField.isFocused()) {
						endField.setDate(null);
					}
					repaint();
				}

		} else {

				// In done mode the list handles keys, except UP while the first day is selected or
				// was just reached. That UP leaves the list.
				if (!pendingSelect && getSelectedIndex() != 0 
						|| gameKey != Canvas.UP) {
					super.onUnhandledKey(key);

					int sel = getSelectedIndex();

					// With no selection left, the step moves back one.
					if (sel == -1) {
						stepIndex = stepIndex - 1;
					} else {
						if (gameKey == Canvas.UP && sel == 0) {
							// An UP that lands on the first day is remembered, so the next UP
							// leaves the list.
							pendingSelect = true;
						} else {
							pendingSelect = false;
						}
					}
				} else {

					inDoneMode = false;
					pendingSelect = false;
					setSelectedIndex(-1);

					// Leaving the list from steps 1 to 3 moves back one step and sends the toggle
					// again; step 0 stays.
					if (stepIndex > 3 || stepIndex <= 0) {
						//do nothing
					} else {
						--stepIndex;
						commandAction(ItemListCanvas.toggleCommand, this);
					}
				}
				updateCommands();
		}
		boolean processed = false;
		// the key is offered to the fields from the current step onwards
		switch (stepIndex) {
		case 0:
			if (startField.handleKey(key)) {
				processed = true;
				break;
			}
		case 1:
			if (endField.handleKey(key)) {
				processed = true;
				break;
			}
		case 2:
			if (intervalField.handleKey(key)) {
				processed = true;
				break;
			}
		}
		
		// if the key was not consumed then dismiss the screen.
		if (!processed && key == -11) {
			// Key code -11 left unconsumed closes the screen, but never while the interval list is
			// open.
			if (!intervalField.isOpen()) {
				this.returnToPrevious();
			}
		}

	}

	
	public final void paintContent(Graphics g) {
		updateFields();

		String interval = (String) intervalField.getSelectedItem();

		startField.draw(g, 0, barHeight - 1);

		endField.draw(g, 0, startField.getY() + startField.getHeight() - 1);

		// When the interval list is open, the days are painted first and the interval field is
		// drawn over them.
		if (intervalField.isOpen()) {

			if (interval
					.equalsIgnoreCase(Messages.
							getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_DAYS"))) {
				super.paintItems(g, 0, intervalField.getY()
						+ intervalField.getHeight() + 4);
				// showingDays is set only while painting, so updateFields sees the state of the
				// last paint.
				showingDays = true;
			} else {
				showingDays = false;
			}

			intervalField.draw(g, 0, endField.getY() + endField.getHeight() - 1);
		} else {
			intervalField
					.draw(g, 0, endField.getY() + endField.getHeight());
			if (interval
					.equalsIgnoreCase(Messages.
							getString("JAVA_APP_CHEF_UC18_SCHEDULE_INTERVAL_DAYS"))) {
				super.paintItems(g, 0, intervalField.getY()
						+ intervalField.getHeight() + 4);
				showingDays = true;
			} else {
				showingDays = false;
			}

		}
	}

	/**
	 * Sets the schedule to be used in this screen.
	 *
	 * @param schedule the new schedule
	 */
	public final void setSchedule(Schedule schedule) {
		// keeping the schedule being edited
		this.schedule = schedule;

		// Preparing the list of days with their names
		this.clear();
		this.clearMarked();
		Record item = null;
		for (int i = 0; i < 7; i++) {
			item = new Record();
			item.setLabel(dayNames[i]);
			item.setTitle(dayNames[i]);
			this.addItem(item);
		}

		// Checks schedule interval and selects the interval type.
		String days = schedule.getDays();
		// Null or empty days leaves every day unmarked.
		if (days == null || days.equals("")) {
			// do nothing
		} else {
			// Categorizes days from String to array
			Record[] items = this.getItems();
			// Days are matched by their title in the current language, ignoring case. Names saved
			// in another language match no day and stay unmarked.
			String[] daysInWeek = StringUtils.split(days, ';');
			for (int i = 0; i < daysInWeek.length; i++) {
				for (int j = 0; j < items.length; j++) {
					if (daysInWeek[i]
							.equalsIgnoreCase(items[j].getTitle())) {
						this.setMarked(j, true);
					}
				}
			}

		}
		String interval = schedule.getInterval();
		if (interval == null || interval.equals("")) {
			intervalField.setSelectedIndex(0);

		} else {
			Object[] intervals = intervalField.getItems();
			// An interval matching no entry keeps whichever entry was selected before.
			for (int i = 0; i < intervals.length; i++) {
				if (interval
						.equalsIgnoreCase((String) intervals[i])) {
					intervalField.setSelectedIndex(i);
					break;
				}
			}
		}

		// Checks start and end fields.
		startField.setText(schedule.getStart());
		// originalStart is null only for a schedule without a start. In that case Done also
		// rejects a start date in the past.
		if (schedule.getStart() == null || schedule.getStart().equals("")) {
			originalStart = null;
		} else {
			startField.setDate(Messages.parseDate(schedule.getStart()));
			originalStart = startField.getDate();
		}
		endField.setText(schedule.getEnd());
		if (schedule.getEnd() == null || schedule.getEnd().equals("")) {
			// do nothing
		} else {
			endField.setDate(Messages.parseDate(schedule.getEnd()));
		}

		// Resets the item selection
		stepIndex = 0;
		// Editing always restarts at the start field with no day selected.
		setSelectedIndex(-1);

		updateCommands();
	}


	public final void commandAction(Command command, Displayable source) {
		// The parent runs first, so list commands such as toggle are handled before this screen's
		// own.
		super.commandAction(command, source);

		boolean processed = false;
		if (command == editCommand && startField.isFocused()) {
			startField.show(getDisplay());
			return;
		} else if (command == editCommand && endField.isFocused()) {
			endField.show(getDisplay());
			return;
		} else if (command == editCommand && intervalField.isFocused()) {
			// opens the interval list
			intervalField.setOpen(true);
			return;
		} else if (command == doneCommand) {
			
			// date parsing handleing

			// check if the start date is set.
			Date startDate = startField.getDate();

			// A start date is required; without it nothing is saved.
			if (startDate == null) {
				switchTo(new MessageDialog(this,
						Messages
								.getString(
										"JAVA_APP_CHEF_UC18_SCHEDULE_STARTDATE_EMPTY"),
						MessageDialog.TYPE_WARNING));
			} else {
				Calendar startDateCal = Calendar.getInstance();

				startDateCal.setTime(startDate);

				// check if the end date is set.
				Date endDate = endField.getDate();

				// today date

				Calendar today = Calendar.getInstance();
				
				// For example, with today being 10 March, a start of 9 March fails because its day
				// is earlier. A start earlier today passes, since before is true but month, day
				// and year are all equal.
				if (originalStart == null && startDateCal.before(today)
						&& (today.get(Calendar.MONTH) > startDateCal.get(Calendar.MONTH) 
								|| today.get(Calendar.DATE) > startDateCal
										.get(Calendar.DATE) 
								|| today.get(Calendar.YEAR) > startDateCal
										.get(Calendar.YEAR))) {

					// Both dates are cleared before the warning.
					startField.setDate(null);
					endField.setDate(null);

					switchTo(new MessageDialog(this,
							Messages
									.getString(
											"JAVA_APP_CHEF_UC18_SCHEDULE_START_DATE_AFTER"),
							MessageDialog.TYPE_WARNING));

				} else if (endDate == null) {
					// check and add the date to the schedule.
					schedule.setInterval(intervalField
							.getSelectedItem().toString());

					//checks if any days are selected
					processed = updateSchedule();
				} else {
					// A start equal to the end is accepted. Only a start after the end is
					// rejected, which clears both dates.
					Calendar endDateCal = Calendar.getInstance();
					endDateCal.setTime(endDate);
					// check if the start date is after the end date date.
					if (endDate == null
							|| !startDateCal.after(endDateCal)) {

						// check and add the date to the schedule.
						schedule.setInterval(intervalField
								.getSelectedItem().toString());

						processed = updateSchedule();
					} else {
						startField.setDate(null);
						endField.setDate(null);

						switchTo(new MessageDialog(this,
								Messages
										.getString(
												"JAVA_APP_CHEF_UC18_SCHEDULE_END_DATE_AFTER"),
								MessageDialog.TYPE_WARNING));
					}
				}
			}

			// processed is true only when updateSchedule succeeded. The return screen must be a
			// MenuDetailScreen; its menu gets the schedule and is marked modified.
			if (processed) {
				// return to the previous screen.
				Displayable previous = getReturnDisplayable();
				((MenuDetailScreen) previous).getMenu()
						.setSchedule(schedule);
				((MenuDetailScreen) previous).setModified();
				
				
				//reset the old date

				originalStart = null;
				
				//return to previous screen
				returnToPrevious();
						
			}
			
			
		} else if (command == helpCommand) {
			HelpScreen help = new HelpScreen();
			help.showHelp(64);
			switchTo(help);
		} else if (command == MessageDialog.OK_COMMAND) {
			((BaseScreen) source).returnToPrevious();
		}
		}

}
