package unnamed;

/**
 * Makes the file access used for transfers and exports.
 */
public final class ConnectionFactory {
	public static StreamHandle create() {
		return new StreamHandle();
	}
}
