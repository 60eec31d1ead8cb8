/*
 * Checks date arithmetic, the clock offset, skin colours, entry categories and timer tasks in
 * isolation. Each test puts back any setting it changed.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Timer;

import org.junit.Test;

public class SmallPartsTest {
	@Test
	public void timeMapsDatesToSecondsAndBack() {
		assertEquals(86400L, TimeUtil.toEpochSeconds(1970, 1, 1, 0, 0, 0));
		int[][] dates = {{1972, 2, 29}, {1999, 12, 31}, {2024, 3, 1}, {2026, 12, 18}};
		for (int i = 0; i < dates.length; i++) {
			long sec = TimeUtil.toEpochSeconds(dates[i][0], dates[i][1], dates[i][2], 13, 5, 9);
			// Fields come back as seconds, minutes, hours, day, month and year, for a leap day and
			// for year ends alike.
			assertArrayEquals(new int[] {9, 5, 13, dates[i][2], dates[i][1], dates[i][0]}, TimeUtil.toFields(sec));
		}
		assertEquals("18.12.2026 07:03", TimeUtil.formatTime(false, TimeUtil.toEpochSeconds(2026, 12, 18, 7, 3, 0), true));
		// 90061 is 86400 + 3600 + 60 + 1 seconds, one of each unit. A duration under a minute
		// gives empty text.
		assertEquals("1 C1 1 Z2 1 04", TimeUtil.formatDuration(90061));
		assertEquals("", TimeUtil.formatDuration(59));
	}

	@Test
	public void clockAppliesOffsetsAndCountsDaysAhead() {
		int[] now = TimeUtil.toFields(TimeUtil.refreshClock(false));
		Config.options[23] = 2;
		int[] later = TimeUtil.toFields(TimeUtil.refreshClock(false));
		Config.options[23] = 0;
		// options[23] adds whole hours, and the remainder by 24 covers a shift past midnight.
		assertEquals((now[2] + 2) % 24, later[2]);
		// The clock is refreshed again after the offset is cleared, so the day counts below start
		// from the unshifted date.
		TimeUtil.refreshClock(false);
		assertEquals(0, TimeUtil.daysUntil(now[5], now[4], now[3]));
		// A year of 0 gives Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, TimeUtil.daysUntil(0, now[4], now[3]));
		int next = now[4] % 12 + 1;
		assertTrue(TimeUtil.daysUntil(now[5], next, 1) > 0);
	}

	@Test
	public void colorsFollowTheSkin() {
		assertEquals(0x0C51FF, Colors.colorOf(9));
		Config.options[10] = 2;
		Config.options[36] = 1;
		assertEquals(0x4040BF, Colors.colorOf(5));
		// With options[10] at 2 and options[36] at 1 the palette changes. Both go back to 0
		// afterwards.
		assertEquals(0x0, Colors.accentOf(2));
		Config.options[10] = 0;
		Config.options[36] = 0;
	}

	@Test
	public void entryCategoryFollowsTheType() {
		NamedEntry chat = new NamedEntry("Ann", "label", 7L, "18.12.2026", true);
		// This constructor stores its fifth argument, the date text, as the label.
		assertEquals("18.12.2026", chat.label);
		assertEquals(1, chat.getCategory());
		Screen screen = new Screen();
		assertEquals(2, new NamedEntry("Bob", screen, 1004, 8L, "d").getCategory());
		assertEquals(1, new NamedEntry("C", screen, 1005, 9L, "d").getCategory());
	}

	@Test
	public void timerTasksStepRefreshAndFireOnce() throws Exception {
		Timer timer = new Timer();
		Screen screen = new Screen();
		screen.task = new StepTask(screen, 3, 2);
		timer.schedule(screen.task, 0, 10);
		final int[] calls = new int[2];
		timer.schedule(new TimeoutTask(new Scheduler() {
			public void fire() {
				calls[0]++;
			}
		}), 0, 10);
		timer.schedule(new RefreshTask(new Refresher() {
			public void refresh() {
				calls[1] = Thread.currentThread().getName().startsWith("Timer") ? 1 : -1;
			}
		}), 0);
		StepTask step = screen.task;
		Thread.sleep(300);
		timer.cancel();
		// StepTask, run every 10 ms, ends in state 4 and clears screen.task. The check uses the
		// reference taken before the wait.
		assertEquals(4, step.state);
		assertNull(screen.task);
		// TimeoutTask calls fire once even though it is scheduled to repeat. RefreshTask runs
		// refresh on the java.util.Timer thread, whose name starts with "Timer".
		assertEquals(1, calls[0]);
		assertEquals(1, calls[1]);
	}
}
