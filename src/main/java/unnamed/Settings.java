package unnamed;

/**
 * The current status; it goes to the server while connected.
 */
public final class Settings {
	public static int status = 0;

	public static void set(int value) throws RetryException {
		if (Net.connection != null) {
			Net.connection.sendStatus(value);
		}
		status = value;
	}

	public static boolean hasFeature() {
		return Net.connection != null;
	}
}
