package unnamed;

/**
 * Called by a RefreshTask on the Timer thread.
 */
public interface Refresher {
	public void refresh();
}
