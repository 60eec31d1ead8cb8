package unnamed;

import java.util.Timer;

/**
 * Turns the light effect on while the program is shown and used, and off after
 * Config.options[2] seconds without a key or when the program is hidden.
 */
public final class Lifecycle implements Scheduler {
	public static LightEffect light;
	private static Timer timer = new Timer();
	private static TimeoutTask idle;

	public static void onShow() {
		onInput();
	}

	public static synchronized void onInput() {
		if (light == null) {
			return;
		}
		light.apply(true);
		if (idle != null) {
			idle.cancel();
		}
		idle = new TimeoutTask(new Lifecycle());
		timer.schedule(idle, Config.options[2] * 1000L);
	}

	public static synchronized void onHide() {
		if (idle != null) {
			idle.cancel();
			idle = null;
		}
		if (light != null) {
			light.apply(false);
		}
	}

	public void fire() {
		light.apply(false);
	}
}
