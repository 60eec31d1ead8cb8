/*
 * Shows a form, fetches the version text from the address in Config.texts[3] on its own thread,
 * and replaces the form's text with the verdict once the fetch ends or fails. The fetched text is
 * compared with the MIDlet-Version property part by part. Any command on the form returns to the
 * navigator given at construction.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import jimm.Jimm;

/**
 * Reads the newest version from the address in Config.texts[3] and says whether it is newer than
 * this one.
 */
public final class UpdateScreen implements CommandListener, Runnable {
	private Navigator back;
	private Form form = new Form(Strings.get("update"));

	public UpdateScreen(Navigator back) {
		this.back = back;
		form.append(Strings.get("checking") + " " + Config.texts[3]);
		form.addCommand(new Command(Strings.get("back"), Command.BACK, 0));
		form.setCommandListener(this);
		Jimm.display.setCurrent(form);
		// The fetch runs on its own thread, so the form is already on screen while the connection
		// waits.
		new Thread(this).start();
	}

	public final void run() {
		String version = Jimm.midlet.getAppProperty("MIDlet-Version");
		String text;
		try {
			HttpConnection http = (HttpConnection)Connector.open(Config.texts[3]);
			try {
				InputStream in = http.openInputStream();
				StringBuffer newest = new StringBuffer();
				// Each byte becomes one char, so the version text is read as single-byte
				// characters.
				for (int b = in.read(); b != -1; b = in.read()) {
					newest.append((char)b);
				}
				in.close();
				String latest = newest.toString().trim();
				text = (compare(latest, version) > 0) ? Strings.get("newer_version") + " " + latest : Strings.get("up_to_date");
			} finally {
				http.close();
			}
		} catch (Exception exc) {
			// Any failure, from opening the address to reading from it, ends in the same message
			// naming the address.
			text = Strings.get("cannot_reach") + " " + Config.texts[3];
		}
		form.deleteAll();
		form.append(text);
	}

	/** Compares dotted version numbers part by part; no version counts as the oldest. */
	private static int compare(String a, String b) {
		if (b == null) {
			return 1;
		}
		while ((a.length() > 0) || (b.length() > 0)) {
			int dotA = (a + ".").indexOf('.');
			int dotB = (b + ".").indexOf('.');
			int diff = Utils.parseInt(a.substring(0, dotA), 0) - Utils.parseInt(b.substring(0, dotB), 0);
			if (diff != 0) {
				return diff;
			}
			// Math.min keeps the cut inside the string when no dot is left: for "10", dotA is 2
			// and substring(3) would throw. Comparing "1.10" with "1.9" gives 1-1 = 0, then 10-9 =
			// 1, so 1.10 is newer. A missing part reads as 0, so "1.2" equals "1.2.0".
			a = a.substring(Math.min(dotA + 1, a.length()));
			b = b.substring(Math.min(dotB + 1, b.length()));
		}
		return 0;
	}

	public final void commandAction(Command c, Displayable d) {
		back.show();
	}
}
