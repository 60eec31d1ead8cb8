package unnamed;

/**
 * How to use the program, one paragraph a topic.
 */
public final class HelpScreen {
	private static final String[] topics = {"help_connect", "help_status", "help_log", "help_settings"};

	public HelpScreen(Navigator back) {
		String[] lines = new String[topics.length];
		for (int i = 0; i < topics.length; i++) {
			lines[i] = Strings.get(topics[i]);
		}
		Screens.showLines(Strings.get("help"), lines, back);
	}
}
