package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * The commands of a canvas as popup items: choosing one hides the popup and runs the command.
 */
public final class PopupItems {
	private Vector commands;
	private CommandCanvas canvas;
	private CommandListener listener;

	public PopupItems(Vector commands, CommandCanvas canvas, CommandListener listener) {
		this.commands = commands;
		this.canvas = canvas;
		this.listener = listener;
	}

	public final int count() {
		return commands.size();
	}

	public final String labelAt(int index) {
		return ((Command)commands.elementAt(index)).getLabel();
	}

	public final void run(int index) {
		canvas.setPopupVisible(false);
		listener.commandAction((Command)commands.elementAt(index), canvas);
	}
}
