package unnamed;

import jimm.Jimm;

/**
 * Leaving the program: the settings are saved and the connection closed first.
 */
public final class ExitScreen {

	public ExitScreen(Navigator back) {
		Jimm.midlet.destroyApp(true);
		Jimm.midlet.notifyDestroyed();
	}
}
