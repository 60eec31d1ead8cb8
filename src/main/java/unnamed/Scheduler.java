package unnamed;

/**
 * What a TimeoutTask fires once its time is up.
 */
public interface Scheduler {
	public void fire();
}
