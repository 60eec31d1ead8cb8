package unnamed;

/**
 * The shipped languages; the chosen one is kept and the main menu comes back in it.
 */
public final class LanguageScreen extends ListScreen {

	public LanguageScreen(Navigator back) {
		super(Strings.get("language"), labels(), null, null, back);
		for (int i = 0; i < Strings.languages.length; i++) {
			if (Strings.languages[i].equals(Config.texts[2])) {
				setSelectedIndex(i);
			}
		}
		show();
	}

	private static String[] labels() {
		String[] labels = new String[Strings.languages.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = Strings.get("lang_" + Strings.languages[i]);
		}
		return labels;
	}

	public final void onItemChosen(int index) {
		Config.texts[2] = Strings.languages[index];
		Config.save();
		Storage.reset();
	}
}
