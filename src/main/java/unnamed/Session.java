package unnamed;

/**
 * A request and its replies, run by the connection (Net): start sends the request, onPacket gets
 * every packet that arrives, and the connection's refresh ends the session with onCommand 1 when
 * it is done, 3 when it expired and 2 when it was cancelled.
 */
public abstract class Session {
	/** A persistent session is not ended when done or expired, only by a cancel. */
	public boolean persistent;
	public boolean cancellable;

	public Session(boolean persistent, boolean cancellable) {
		this.persistent = persistent;
		this.cancellable = cancellable;
	}

	public abstract void start() throws RetryException;

	/** @return true when the packet is used up and goes to no other session */
	public abstract boolean onPacket(Packet packet) throws RetryException;

	public abstract void onCommand(int event);

	public abstract boolean isDone();

	public abstract boolean isExpired();
}
