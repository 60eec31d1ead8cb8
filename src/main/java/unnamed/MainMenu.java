/*
 * Main menu list. menuOrder maps each visible row to one of 11 fixed slots, each pairing a label
 * read from Strings with a numeric id, and two slots appear only when configuration allows.
 * fillItem supplies a row's text and id, and openItem opens the screen for the selected slot. The
 * select command runs openItem, and back returns to the navigator given to the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class MainMenu extends ScreenBase implements CommandListener {

	/**
	 * Maps a visible position to a slot in itemLabels and itemIds, with room for all 11 slots.
	 */
	private int[] menuOrder = new int[11];
	private int menuCount = 0;

	public String[] itemLabels = new String[] {
		"s4",
		"C4",
		"4",
		"v4",
		"w4",
		"U3",
		"N3",
		"B4",
		"E4",
		"s7",
		"n7"
	};

	public int[] itemIds = new int[] {
		13, 14, 16,
		15, 20, 27,
		28, 17, 18,
		21, 19
	};

	private Command selectCommand = new Command(Strings.get("X"), Command.OK, Config.flags[73] ? 0 : 1);
	private Command backCommand = new Command(Strings.get("00"), Command.BACK, Config.flags[73] ? 1 : 0);
	public Navigator navigator;

	public MainMenu(Navigator owner) {
		this.navigator = owner;
		setTitle(Strings.get("r4"), 1);
		setStyle(ScreenBase.style);
		for (int i = 0; i < itemLabels.length; i++) {
			// Keys are replaced by their text in place, so after construction the array holds
			// display text.
			itemLabels[i] = Strings.get(itemLabels[i]);
		}
		initMenuItems();
		addCommand(selectCommand);
		addCommand(backCommand);
		setCommandListener(this);
		setSelectedIndex(0);
	}

	// Builds the list of visible entries; some entries depend on configuration.
	private void initMenuItems() {
		menuCount = 0;
		menuOrder[menuCount++] = 0;
		menuOrder[menuCount++] = 1;
		// Example: with neither this check nor hasFeature passing, menuCount is 9 and visible
		// position 2 maps to slot 3.
		if (Config.numbers[19] == 2) {
			menuOrder[menuCount++] = 2;
		}
		menuOrder[menuCount++] = 3;
		menuOrder[menuCount++] = 4;
		menuOrder[menuCount++] = 5;
		if (Settings.hasFeature()) {
			menuOrder[menuCount++] = 6;
		}
		menuOrder[menuCount++] = 7;
		menuOrder[menuCount++] = 8;
		menuOrder[menuCount++] = 9;
		menuOrder[menuCount++] = 10;
	}

	public final void fillItem(int index, Chunk out) {
		try {
			out.text = itemLabels[menuOrder[index]];
			out.value = itemIds[menuOrder[index]];
			out.images[0] = null;
		} catch (Exception exc) {
			out.text = exc.toString();
		}
	}

	public final int getVisibleCount() {
		return menuCount;
	}

	public final void openItem(ItemEvent event) {
		// Switches on the slot, not the visible position, so hidden entries never change which
		// screen a row opens.
		switch (menuOrder[event.selectedIndex]) {
			case 0:
				new ConnectScreen(this);
				break;
			case 1:
				new RegistrationForm(this);
				break;
			case 2:
				new AboutScreen(this);
				break;
			case 3:
				new LanguageScreen(this);
				break;
			case 4:
				new OptionsMenu(this).show();
				break;
			case 5:
				new ExitScreen(this);
				break;
			case 6:
				new HelpScreen(this);
				break;
			case 7:
				new MenuScreen(this).show();
				break;
			case 8:
				LogScreen.show();
				break;
			case 9:
				new SoundScreen(this);
				break;
			case 10:
				new UpdateScreen(this);
				break;
		}
    }

    public final void commandAction(Command command, Displayable displayable) {
		try {
			if (command == backCommand) {
				navigator.show();
				return;
			}
			if (command == selectCommand) {
				// Passes itself as the event, so this menu's own selectedIndex picks the entry.
				openItem(this);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
}
