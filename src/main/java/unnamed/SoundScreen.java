package unnamed;

/**
 * Sound on or off; the choice is kept and alerts sound only when it is on.
 */
public final class SoundScreen extends ListScreen {

	public SoundScreen(Navigator back) {
		super(Strings.get("sound"), new String[] {Strings.get("on"), Strings.get("off")}, null, null, back);
		setSelectedIndex(Config.flags[0] ? 0 : 1);
		show();
	}

	public final void onItemChosen(int index) {
		Config.flags[0] = (index == 0);
		Config.save();
		callback.show();
	}
}
