package unnamed;

import jimm.Jimm;

/**
 * The program's name and version, the date and time, and how long it has been running.
 */
public final class AboutScreen {

	public AboutScreen(Navigator back) {
		Screens.showLines(Strings.get("about"), new String[] {
			Strings.get("program"),
			Strings.get("version") + ": " + Jimm.midlet.getAppProperty("MIDlet-Version"),
			Strings.get("date") + ": " + TimeUtil.formatDateNow(false) + TimeUtil.weekdayCode(),
			Strings.get("time") + ": " + TimeUtil.formatNow(true, false),
			Strings.get("running") + ": " + TimeUtil.formatDuration((System.currentTimeMillis() - Jimm.startTime) / 1000)
		}, back);
	}
}
