/*
 * Runs at most once: the task cancels its own schedule, then calls the owner's fire method.
 */
package unnamed;

import java.util.TimerTask;

public final class TimeoutTask
extends TimerTask {

	public Scheduler owner;

	public TimeoutTask(Scheduler scheduler) {
		owner = scheduler;
	}

	public final void run() {
		cancel();
		owner.fire();
	}

}
