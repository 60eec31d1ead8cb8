/*
 * Option list screen. It passes 13 labels, Profile.options and a table of numbers to ListScreen,
 * then selects the entry matching the value from Profile.load. Choosing an entry turns its
 * position into an option value and applies it with Settings.set and Storage.commit. For values 1,
 * 2 and 4 it then asks for a text kept in Config.texts[5]. Both paths end by showing callback.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

public final class OptionsMenu
extends ListScreen
implements CommandListener {

	public OptionsMenu(Navigator back) {
		super(
			Strings.get("l5"),
			new String[] {
				Strings.get("h6"),
				Strings.get("a6"),
				Strings.get("96"),
				Strings.get("e6"),
				Strings.get("f6"),
				Strings.get("b6"),
				Strings.get("c6"),
				Strings.get("d6"),
				Strings.get("i6"),
				Strings.get("j6"),
				Strings.get("k6"),
				Strings.get("l6"),
				Strings.get("m6")
			},
			Profile.options,
			new int[] {
				0, 10, 2,
				8, 6, 7,
				4, 5, 9,
				12, 11, 13,
				14
			},
			back
		);
		long options = Profile.load();
		// Values not listed leave position 0. Each case is the inverse of one in onItemChosen: a
		// stored 4 selects position 3, and choosing position 3 stores 4.
		int index = 0;
		// Maps the stored option value to its position in the list.
		switch ((int) options) {
			case 0:
				index = 0;
				break;
			case 1:
				index = 2;
				break;
			case 2:
				index = 5;
				break;
			case 4:
				index = 3;
				break;
			case 16:
				index = 4;
				break;
			case 32:
				index = 1;
				break;
			case 256:
				index = 6;
				break;
			case 512:
				index = 7;
				break;
			case 8192:
				index = 8;
				break;
			case 12288:
				index = 9;
				break;
			case 16384:
				index = 10;
				break;
			case 20480:
				index = 11;
				break;
			case 24576:
				index = 12;
				break;
		}
		setSelectedIndex(index);
	}

	private static TextBox inputBox;

	public final void onItemChosen(int index) {
		int option = 0;
		// Works from the selectedIndex field; position 0 and any unlisted position store 0.
		switch (selectedIndex) {
			case 1:
				option = 32;
				break;
			case 2:
				option = 1;
				break;
			case 3:
				option = 4;
				break;
			case 4:
				option = 16;
				break;
			case 5:
				option = 2;
				break;
			case 6:
				option = 256;
				break;
			case 7:
				option = 512;
				break;
			case 8:
				option = 8192;
				break;
			case 9:
				option = 12288;
				break;
			case 10:
				option = 16384;
				break;
			case 11:
				option = 20480;
				break;
			case 12:
				option = 24576;
				break;
		}
		try {
			// A RetryException with retry set is reported and ends the choice here without
			// committing; otherwise the commit and the rest go on.
			Settings.set(option);
		} catch (RetryException exc) {
			RetryException.report(exc);
			if (exc.retry) {
				return;
			}
		}
		Storage.commit();
		// These options need an additional text value from the user.
		if ((option == 1) || (option == 2) || (option == 4)) {
			// The box is prefilled with the current text and limited to 255 characters. It is
			// kept in a static field so commandAction can recognise it.
			inputBox = new TextBox(Strings.get("76"), Config.texts[5], 255, TextField.INITIAL_CAPS_SENTENCE);
			inputBox.addCommand(okCommand);
			inputBox.setCommandListener(this);
			Jimm.display.setCurrent(inputBox);
			return;
		}
		callback.show();
	}

	public final void commandAction(Command c, Displayable d) {
		// Only OK on the text box is handled here: the text is saved with Config.save before
		// callback is shown, and everything else goes to ListScreen.
		if ((c == okCommand) && (d == inputBox)) {
			Config.texts[5] = inputBox.getString();
			Config.save();
			callback.show();
			return;
		} 
		super.commandAction(c, d);
	}
}
