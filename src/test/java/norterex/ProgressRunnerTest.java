/*
 * Tests ProgressRunner with a recording progress bar. events collects the listener's start and end
 * calls, and work collects what tasks and the result handler record. shown collects the progress
 * values that reach the monitor, and skip decides whether the bar drops updates.
 */
package norterex;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.junit.Before;
import org.junit.Test;

public class ProgressRunnerTest {
	private final List<String> events = new ArrayList<>();
	private final List<String> work = new ArrayList<>();
	private final List<long[]> shown = new ArrayList<>();
	private boolean skip;
	private ProgressRunner runner;

	private final class Bar extends AbstractProgress {
		Bar() {
			super(new ProgressMonitor() {
				@Override
				public void setProgress(final long value, final long maxValue) {
					shown.add(new long[] {value, maxValue});
				}
			});
		}

		@Override
		protected boolean shouldSkip() {
			// Read when an update is delivered, so changing skip also affects updates already
			// posted.
			return skip;
		}
	}

	@Before
	public void setUp() {
		GuiTestSupport.display();
		final Bar bar = new Bar();
		runner = new ProgressRunner(bar, bar, new ProgressListener() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onEnd() {
				events.add("end");
			}
		}, result -> work.add("result " + result));
	}

	@Test
	public void taskRunsInBackgroundAndNotifiesOnce() {
		final Thread gui = Thread.currentThread();
		runner.run((progress, cancel) -> {
			work.add("task on GUI thread: " + (Thread.currentThread() == gui));
			progress.setProgress(1, 2);
			return new TaskResult() {
				@Override
				public String toString() {
					return "done";
				}
			};
		});
		GuiTestSupport.pumpUntil(() -> events.contains("end"), 5000);
		assertEquals(List.of("start", "end"), events);
		assertEquals(List.of("task on GUI thread: false", "result done"), work);
		// Waits for a second reported value, which must be the task's 1 of 2.
		GuiTestSupport.pumpUntil(() -> shown.size() == 2, 5000);
		assertArrayEquals(new long[] {1, 2}, shown.get(1));
	}

	@Test
	public void overlappingTasksGiveOneStartAndOneEnd() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		runner.run((progress, cancel) -> {
			await(release);
			return null;
		});
		// Queued behind the first task, which blocks on the latch.
		runner.run((progress, cancel) -> null);
		GuiTestSupport.pumpUntil(() -> events.contains("start"), 5000);
		release.countDown();
		runner.waitForIdle();
		GuiTestSupport.pumpUntil(() -> events.contains("end"), 5000);
		// Extra pumping catches any late second start or end.
		pump(200);
		assertEquals(List.of("start", "end"), events);
	}

	@Test
	public void cancelEndsOnlyTheRunningTaskWithoutResult() {
		final CountDownLatch running = new CountDownLatch(1);
		runner.run((progress, cancel) -> {
			running.countDown();
			while (!cancel.isCancelled()) {
				Thread.onSpinWait();
			}
			throw new CanceledException();
		});
		// Records whether cancelling the first task leaked into this one.
		runner.run((progress, cancel) -> new TaskResult() {
			@Override
			public String toString() {
				return "second cancelled=" + cancel.isCancelled();
			}
		});
		await(running);
		GuiTestSupport.pumpUntil(() -> events.contains("start"), 5000);
		runner.cancelProgress();
		GuiTestSupport.pumpUntil(() -> events.contains("end"), 5000);
		assertEquals(List.of("start", "end"), events);
		// The cancelled task delivers no result, while the queued task still runs, uncancelled.
		assertEquals(List.of("result second cancelled=false"), work);
	}

	@Test
	public void backwardsProgressFailsWhenDebugProgressIsOn() {
		System.setProperty("norterex.commit.debugProgress", "true");
		try {
			final List<Throwable> failures = new ArrayList<>();
			runner.run((progress, cancel) -> {
				progress.setProgress(2, 4);
				try {
					// Going from 2 of 4 back to 1 of 4 throws inside the task while the debug
					// property is set.
					progress.setProgress(1, 4);
				} catch (final AssertionFailedException e) {
					failures.add(e);
				}
				return null;
			});
			runner.waitForIdle();
			assertEquals(1, failures.size());
		} finally {
			System.clearProperty("norterex.commit.debugProgress");
		}
	}

	@Test
	public void progressIsDroppedOnTheGuiThreadWhenSkipped() {
		final Bar bar = new Bar();
		// Posted while skip is false but still dropped, because skip is already true when the GUI
		// thread handles it.
		bar.setProgress(1, 3);
		skip = true;
		bar.setProgress(2, 3);
		pump(200);
		assertTrue(shown.isEmpty());
		skip = false;
		bar.setProgress(3, 3);
		GuiTestSupport.pumpUntil(() -> !shown.isEmpty(), 5000);
		// Only the 3 of 3 update, posted after skip was cleared, arrives.
		assertEquals(1, shown.size());
		assertArrayEquals(new long[] {3, 3}, shown.get(0));
	}

	private static void pump(final long millis) {
		final long end = System.currentTimeMillis() + millis;
		// The condition is the elapsed time and the timeout is a second longer, so this only pumps
		// events.
		GuiTestSupport.pumpUntil(() -> System.currentTimeMillis() > end, millis + 1000);
	}

	private static void await(final CountDownLatch latch) {
		try {
			// Fails when the latch is not released within 5 seconds.
			assertTrue(latch.await(5, TimeUnit.SECONDS));
		} catch (final InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
