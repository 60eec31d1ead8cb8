package unnamed;

/**
 * A node of a list entry; task is the StepTask running for it, or null.
 */
public class Screen {
	public StepTask task;
}
