package unnamed;

public final class Profile {
	/** The status icons, in the order of the status values of OptionsMenu. */
	public static Page options = new Page("/status.png");

	/** The status kept by Storage.commit. */
	public static long load() {
		return Config.values[1];
	}
}
