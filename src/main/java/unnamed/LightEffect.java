package unnamed;

/**
 * A light that the program turns on while it is used and off when idle or hidden.
 */
public abstract class LightEffect {
	public abstract void apply(boolean active);
}
