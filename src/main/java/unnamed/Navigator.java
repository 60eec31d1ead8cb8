package unnamed;

/**
 * A screen that can be shown again, e.g. when a screen opened from it goes back.
 */
public interface Navigator {
	public void show();

	public void goBack();
}
