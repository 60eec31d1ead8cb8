package unnamed;

/**
 * An error with its code and detail; retry says the user may try the same again.
 */
public final class RetryException extends Exception {
	public int code;
	public int detail;
	public boolean retry;

	public RetryException(int code, int detail, boolean retry) {
		super("error " + code + "." + detail);
		this.code = code;
		this.detail = detail;
		this.retry = retry;
	}

	/**
	 * Shows the error and writes it to the log.
	 */
	public static void report(RetryException exc) {
		String text = Strings.get("error") + " #" + exc.code + "." + exc.detail + ": " + Strings.get("error_" + exc.code);
		LogScreen.log(text);
		Alerts.show(text);
	}
}
