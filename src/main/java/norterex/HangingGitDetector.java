/*
 * Watches for a hanging process: run starts a HangWatchdog on the executor for each command, and
 * notifyActivity and dispose set flags that the watchdog polls under this object's monitor. Each
 * poll consumes the communicated flag, so only activity since the last poll restarts the timeout.
 * Both notifications also post a HangStateCheck to the GUI thread.
 */
package norterex;

import java.util.List;

/**
 * Watches a started git process and shows a dialog, if there was no communication for the configured timeout.
 */
public class HangingGitDetector implements ProcessListener {

	static final Log log = Logs.get("norterex.hangingGitDetector");

	/**
	 * Seconds of silence the watchdog counts before posting a dialog task; read once when the
	 * class loads.
	 */
	static final int processTimeout = Config.getInt("process.timeout", 5, 3600, 300);

	final String label;
	final DialogMonitor dialogState;
	final HangReporter sink;

	private final TaskExecutor executor;
	private boolean communicated, disposed;

	HangDialog hangDialog;

	private long lastStart;

	public HangingGitDetector(final String label, final TaskExecutor executor, final DialogMonitor dialogState, final HangReporter sink) {
		if (executor == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (sink == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}

		this.label = label;
		this.dialogState = dialogState;
		this.sink = sink;
		this.executor = executor;
	}

	@Override
	public void run(final List command, final ProcessStopper stopHandler) {
		if (stopHandler == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		final String commandStr = joinCommand(command);

		executor.execute(
				new HangWatchdog(this, commandStr, stopHandler)
		);
	}

	@Override
	public void notifyActivity() {
		synchronized (this) {
			communicated = true;

			/* schedule at most one check per 500 ms */
			final long now = System.currentTimeMillis();
			// Example: with lastStart at 1000 ms, a call at 1300 ms only sets the flag, while one
			// at 1600 ms schedules a check and moves lastStart to 1600. The flag is set before
			// this test, so throttled activity still resets the watchdog.
			if ((now - lastStart) < 500L) {
				return;
			}
			lastStart = now;
		}

		scheduleCheck();
	}

	@Override
	public void dispose() {
		synchronized (this) {
			disposed = true;
		}

		scheduleCheck();
	}

	private void scheduleCheck() {
		com.syntevo.common.gui.GuiThread.invokeLater(new HangStateCheck(this));
	}

	synchronized boolean isDisposed() {
		return disposed;
	}

	final synchronized boolean consumeActivity() {
		final boolean result = communicated;
		communicated = false;
		return result;
	}

	/**
	 * Joins parts with single spaces and no quoting; a non-String element fails the cast.
	 */
	private static String joinCommand(final List command) {
		final StringBuilder buf = new StringBuilder();
		for (final Object o : command) {
			if (buf.length() > 0) {
				buf.append(' ');
			}
			buf.append((String)o);
		}

		return buf.toString();
	}
}
