package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Used by <code>{@link BaseScreen}</code> to dispatch commands if there
 * is one registered.
 */
final class CommandDispatchTask implements Runnable {

	/**
	 * Screen from which the command was issued.
	 */
	private BaseScreen screen;

	/**
	 * Command to dispatch.
	 */
	private final Command command;

	/**
	 * Creates a new instance of the dispatch task.
	 */
	CommandDispatchTask(BaseScreen screen, Command command) {
		this.screen = screen;
		this.command = command;
	}

	/**
	 * Delegate command to the registered listener.
	 */
	public void run() {
		// The listener is read when the task runs, not when it was created, so one set or cleared
		// in between is honoured.
		if (screen.commandListener != null) {
			screen.commandListener.commandAction(command, screen);
		}
	}
}
