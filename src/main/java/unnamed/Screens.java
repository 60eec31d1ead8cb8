package unnamed;

import java.io.OutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import jimm.Jimm;

public final class Screens {
	/** Lays the text screen out at its size and shows it. */
	public static void show(ItemEvent view) {
		view.layout(view.getWidth(), view.getHeight(), 0, 0, 1);
		Jimm.display.setCurrent(view);
	}

	/** Shows the lines, one group each, in a text screen whose Back goes to back. */
	public static void showLines(String title, String[] lines, final Navigator back) {
		WrappedText text = new WrappedText(title);
		for (int i = 0; i < lines.length; i++) {
			text.appendLine(lines[i], text.defaultColor, 0, i).startLine(i);
		}
		text.addCommand(new Command(Strings.get("back"), Command.BACK, 0));
		text.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				back.show();
			}
		});
		show(text);
	}

	/** Writes the text to log.txt in the folder Config.dirs[0]; nothing when text is null. */
	public static void export(String text) {
		if (text == null) {
			return;
		}
		StreamHandle file = ConnectionFactory.create();
		try {
			file.open(Config.dirs[0] + "log.txt");
			OutputStream out = file.openOutput();
			out.write(Utils.toBytes(text));
			out.close();
			Alerts.show(Strings.get("saved") + " " + Config.dirs[0] + "log.txt");
		} catch (Exception exc) {
			LogScreen.log("export " + exc);
			Alerts.show(Strings.get("not_saved") + " " + exc);
		} finally {
			file.close();
		}
	}
}
