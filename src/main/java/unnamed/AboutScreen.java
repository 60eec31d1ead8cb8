package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

/**
 * The program's name and version, the date and time, and how long it has been running.
 */
public final class AboutScreen implements CommandListener {
	private Navigator back;

	public AboutScreen(Navigator back) {
		this.back = back;
		WrappedText text = new WrappedText(Strings.get("about"));
		String[] lines = {
			Strings.get("program"),
			Strings.get("version") + ": " + Jimm.midlet.getAppProperty("MIDlet-Version"),
			Strings.get("date") + ": " + TimeUtil.formatDateNow(false) + TimeUtil.weekdayCode(),
			Strings.get("time") + ": " + TimeUtil.formatNow(true, false),
			Strings.get("running") + ": " + TimeUtil.formatDuration((System.currentTimeMillis() - Jimm.startTime) / 1000)
		};
		for (int i = 0; i < lines.length; i++) {
			text.appendLine(lines[i], text.defaultGroup, 0, i).startLine(i);
		}
		text.addCommand(new Command(Strings.get("back"), Command.BACK, 0));
		text.setCommandListener(this);
		Screens.show(text);
	}

	public final void commandAction(Command c, Displayable d) {
		back.show();
	}
}
