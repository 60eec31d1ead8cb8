package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * How to use the program, one paragraph a topic.
 */
public final class HelpScreen implements CommandListener {
	private static final String[] topics = {"help_connect", "help_status", "help_log", "help_settings"};
	private Navigator back;

	public HelpScreen(Navigator back) {
		this.back = back;
		WrappedText text = new WrappedText(Strings.get("help"));
		for (int i = 0; i < topics.length; i++) {
			text.appendLine(Strings.get(topics[i]), text.defaultGroup, 0, i).startLine(i);
		}
		text.addCommand(new Command(Strings.get("back"), Command.BACK, 0));
		text.setCommandListener(this);
		Screens.show(text);
	}

	public final void commandAction(Command c, Displayable d) {
		back.show();
	}
}
