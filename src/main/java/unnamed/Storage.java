package unnamed;

import jimm.Jimm;

public final class Storage {
	/** Shows a new main menu, built in the current language and state. */
	public static void reset() {
		new MainMenu(Jimm.midlet).show();
	}

	/** Keeps the current status for the next start. */
	public static void commit() {
		Config.values[1] = Settings.status;
		Config.save();
	}
}
