/*
 * Shows the settings as a TreeList of three groups of switches, with this class drawing each row
 * and handling each choice as the list's NodeRenderer. Choosing a switch changes Config at once
 * and redraws the list. The Back command saves Config and shows the screen this one was opened
 * from.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

/**
 * The settings as a tree: groups of switches, each changed at once when chosen and kept on back.
 */
public final class MenuScreen implements NodeRenderer, CommandListener {
	/** The switches: their keys and the Config.flags index each sets; -1 is the skin (Config.options[10]). */
	private static final String[] keys = {"full_screen", "soft_key_gradient", "soft_key_frames", "swapped_soft_keys", "cycling_text", "wide_margins", "lifecycle_off", "skin"};
	private static final int[] flags = {15, 76, 77, 73, 45, 69, 10, -1};
	/** The groups: their keys and the first switch of each. */
	private static final String[] groups = {"settings_display", "settings_lifecycle", "settings_skin"};
	/**
	 * Has one more entry than groups: group i holds switches firsts[i] to firsts[i+1]-1, so
	 * display gets 0 to 5, lifecycle gets 6 and skin gets 7.
	 */
	private static final int[] firsts = {0, 6, 7, 8};

	private Navigator back;
	private TreeList tree = new TreeList(Strings.get("settings"), true);

	public MenuScreen(Navigator back) {
		this.back = back;
		tree.renderer = this;
		for (int i = 0; i < groups.length; i++) {
			TreeNode group = tree.addChild(null, groups[i]);
			for (int j = firsts[i]; j < firsts[i + 1]; j++) {
				tree.addChild(group, new Integer(j));
			}
		}
		tree.addCommand(new Command(Strings.get("back"), Command.BACK, 0));
		tree.setCommandListener(this);
	}

	public final void show() {
		tree.show();
	}

	public final RenderInfo render(TreeNode node) {
		RenderInfo info = new RenderInfo();
		info.color = Colors.colorOf(2);
		// Group rows carry their String key and are drawn bold, while switch rows carry an Integer
		// index into keys and flags.
		if (node.data instanceof String) {
			info.text = Strings.get((String)node.data);
			info.font = Font.STYLE_BOLD;
			return info;
		}
		int i = ((Integer)node.data).intValue();
		// The skin shows its number, and every other switch shows its flag as on or off.
		String value = (flags[i] < 0) ? Integer.toString(Config.options[10]) : Strings.get(Config.flags[flags[i]] ? "on" : "off");
		info.text = Strings.get(keys[i]) + ": " + value;
		return info;
	}

	public final void onSelect(TreeNode node) {
		if (node.data instanceof String) {
			return;
		}
		int flag = flags[((Integer)node.data).intValue()];
		// Full screen is set through CommandCanvas.setFullScreenDefault with the new value, not
		// flipped here.
		if (flag == 15) {
			CommandCanvas.setFullScreenDefault(!Config.flags[15]);
		} else if (flag < 0) {
			// The skin cycles through 0 to 3, so 3 goes back to 0.
			Config.options[10] = (Config.options[10] + 1) % 4;
		} else {
			Config.flags[flag] = !Config.flags[flag];
		}
		tree.refresh();
	}

	public final void commandAction(Command c, Displayable d) {
		// Changes stay only in memory until this save.
		Config.save();
		back.show();
	}
}
