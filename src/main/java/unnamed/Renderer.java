package unnamed;

/**
 * Repaints the canvas shown last.
 */
public final class Renderer {
	public static void refresh() {
		if (CommandCanvas.current != null) {
			CommandCanvas.current.repaintIfUnlocked();
		}
	}
}
