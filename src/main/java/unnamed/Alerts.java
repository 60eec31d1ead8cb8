package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

public final class Alerts {
	/**
	 * Shows the text over the current screen; the alert sounds only when Config.flags[0] is on.
	 */
	public static void show(String text) {
		Alert alert = new Alert(Strings.get("program"), text, null, Config.flags[0] ? AlertType.INFO : null);
		alert.setTimeout(Alert.FOREVER);
		Displayable current = Jimm.display.getCurrent();
		if ((current == null) || (current instanceof Alert)) {
			Jimm.display.setCurrent(alert);
		} else {
			Jimm.display.setCurrent(alert, current);
		}
	}
}
