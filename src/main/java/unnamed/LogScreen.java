/*
 * Shared log viewer. The static initializer builds one WrappedText with back, two save and clear
 * commands, and a LogScreen instance as their listener. log appends numbered entries and works
 * before the screen is ever shown; show displays the form. Back and clear call Storage.reset, and
 * the save commands pass text to Screens.export.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

public final class LogScreen
implements CommandListener {

	/**
	 * Config.flags[73] swaps priorities 0 and 1 between back and save-message.
	 */
	private static Command backCommand = new Command(Strings.get("00"), Command.BACK, Config.flags[73] ? 1 : 0);
	private static Command saveMessageCommand = new Command(Strings.get("61"), Command.ITEM, Config.flags[73] ? 0 : 1);
	private static Command saveCommand = new Command(Strings.get("71"), Command.ITEM, 2);
	private static Command clearCommand = new Command(Strings.get("Z0"), Command.ITEM, 3);

	private static WrappedText logForm = new WrappedText(null);
	private static LogScreen instance;
	private static boolean initialized;
	public static int messageCount;

	public LogScreen() {
		instance = this;
	}

	static {
		logForm.addCommand(backCommand);
		logForm.addCommand(saveMessageCommand);
		logForm.addCommand(saveCommand);
		logForm.addCommand(clearCommand);
		logForm.setCommandListener(new LogScreen());
		logForm.setLineLimit(8);
		logForm.setTitle(Strings.get("h7"), 1);
		logForm.setPadding(Config.flags[69] ? 4 : 2);
		initialized = false;
		messageCount = 0;
	}

	public static void show() {
		// Only the first call goes through Screens.show; later calls just make the form current.
		if (!initialized) {
			Screens.show(logForm);
			initialized = true;
		}
		Jimm.display.setCurrent(logForm);
	}

	public final void commandAction(Command c, Displayable d) {
		if ((d == logForm) && (c == backCommand)) {
			synchronized (instance) {
				Storage.reset();
			}
			return;
		}
		if ((d == logForm) && ((c == saveMessageCommand) || (c == saveCommand))) {
			synchronized (instance) {
				// Both save commands share one export; the second argument is true only for the
				// whole log, false for the current message.
				Screens.export(logForm.getGroupText(0, c == saveCommand));
			}
			return;
		}
		if ((d == logForm) && (c == clearCommand)) {
			try {
				logForm.reset();
				System.gc();
				Storage.reset();
			} catch (Exception gcError) {
				gcError.printStackTrace();
			}
			return;
		}
	}

	public static void log(String message) {
		synchronized (logForm) {
			// Each entry is a 1-based prefix such as [1]: followed by the text, both tagged with
			// the 0-based messageCount as their group, before a new line starts. Locking logForm
			// keeps entries from different threads whole.
			logForm.appendLine("[" + Integer.toString(messageCount + 1) + "]: ", 255, 0, messageCount);
			logForm.appendLine(message, 0, 0, messageCount);
			logForm.startLine(messageCount);
			messageCount++;
		}
	}

}
